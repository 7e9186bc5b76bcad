// Part of the backend stand-in (the Shop module): the cases (案例) a company shows in its circle. A case is a product
// of the company card of the circle's owner (the Office module keeps the cards and deletes their products); here are
// its category in the circle, its article, its pictures (served at the image host's address) and the reviews of
// visitors with the owner's replies. The owner adds and edits cases in the app.
package backend;

import static backend.Backend.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShopCases {

    /** A visitor's review of a case, and the company's reply to it. */
    public static final class Review {
        public String id;
        public Accounts.User user;
        public String content;
        public String reply = "";
        public final long time = System.currentTimeMillis();
    }

    /** The host of the pictures, as the app reads their addresses. */
    static final String IMAGES = "http://image.host.example/";
    /** The picture of a case that a test sets up: a 1x1 PNG. */
    private static final byte[] SAMPLE = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final Shop shop;
    private Backend backend;
    /** The category (in the owner's circle shop) of each case, by product id. */
    public final Map<String, String> categories = new LinkedHashMap<>();
    /** The article of a case added in the app ("☆#图片☆#" where its pictures go, in order), by product id. */
    public final Map<String, String> articles = new LinkedHashMap<>();
    /** The cover of a case added in the app, by product id; other cases show their first picture. */
    public final Map<String, String> covers = new LinkedHashMap<>();
    public final Map<String, List<Review>> reviews = new LinkedHashMap<>();
    private int nextId = 1;

    ShopCases(Shop shop) {
        this.shop = shop;
    }

    void register(Backend backend) {
        this.backend = backend;
        backend.route("app/bclientProductList", this::list);
        backend.route("app/getCaseDetailup", this::detail);
        backend.route("app/getCaseAppraises", this::reviewList);
        backend.route("app/caseReview", this::review);
        backend.route("app/shopkeeperReview", this::reply);
        backend.route("app/bclientAddCase", this::addCase);
        backend.route("app/saveOrUpdateCase", this::saveCase);
    }

    // ---- data the tests set up ----

    /** A case of the company card, in the category of its owner's circle ("" for none). */
    public synchronized Office.Product add(Office.Card card, String title, String intro, String category) {
        Office.Product p = backend.office.product(card, title, "");
        p.intro = intro;
        p.pics.add(picture("case/" + p.id + ".jpg", SAMPLE));
        categories.put(p.id, category);
        return p;
    }

    public synchronized List<Review> reviewsOf(Office.Product p) {
        return reviews.computeIfAbsent(p.id, k -> new ArrayList<>());
    }

    // ---- helpers ----

    /** Keeps a picture at its address on the image host (the circles' uploads too). */
    String picture(String path, byte[] bytes) {
        backend.route(path, c -> bytes);
        return path;
    }

    private String cover(Office.Product p) {
        return covers.containsKey(p.id) ? covers.get(p.id) : p.pics.isEmpty() ? "" : p.pics.get(0);
    }

    private Office.Card cardOf(Accounts.User owner) {
        for (Office.Card c : backend.office.cards) {
            if (c.owner == owner) {
                return c;
            }
        }
        return null;
    }

    private Office.Card cardOf(Office.Product p) {
        for (Office.Card c : backend.office.cards) {
            if (c.products.contains(p)) {
                return c;
            }
        }
        return null;
    }

    private Office.Product product(String id) {
        for (Office.Card c : backend.office.cards) {
            for (Office.Product p : c.products) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    private Circles.Circle circleOf(Accounts.User owner) {
        for (Circles.Circle c : backend.circles.circles.values()) {
            if (c.owner == owner) {
                return c;
            }
        }
        return null;
    }

    // ---- endpoints ----

    /** The cases of the circle's company, newest first, in the category asked for ("" for all). */
    private synchronized Object list(Backend.Call c) {
        Circles.Circle circle = backend.circles.circles.get(c.get("postId"));
        Office.Card card = circle == null ? null : cardOf(circle.owner);
        List<Object> rows = new ArrayList<>();
        String category = c.get("categoryId");
        for (Office.Product p : card == null ? new ArrayList<Office.Product>() : card.products) {
            String mine = categories.containsKey(p.id) ? categories.get(p.id) : "";
            ShopCircle.Category k = shop.circle.categories.get(mine);
            if (category.isEmpty() || category.equals(mine)) {
                rows.add(map("id", p.id, "proId", p.id, "proName", p.title, "proIntro", p.intro, "isEdit", p.isEdit,
                        "proImgOne", cover(p), "category", k == null ? "" : k.name));
            }
        }
        int page = c.getInt("page", 1);
        int from = Math.min(rows.size(), (page - 1) * 10);
        return Backend.ok(map("products", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + 10))),
                "total", String.valueOf(rows.size()), "page", map("page", page, "pagetotal", Math.max(1, (rows.size() + 9) / 10))));
    }

    private synchronized Object detail(Backend.Call c) {
        Office.Product p = product(c.get("id"));
        Office.Card card = p == null ? null : cardOf(p);
        if (card == null) {
            return Backend.fail("案例不存在");
        }
        Circles.Circle circle = circleOf(card.owner);
        List<Object> pics = new ArrayList<>();
        for (String pic : p.pics) {
            pics.add(map("id", pic, "url", IMAGES + pic));
        }
        return Backend.ok(map(
                "group", circle == null ? null : map("groupId", circle.id, "groupName", circle.title),
                "shop", map("buserId", card.owner.id, "telPhone", card.phone, "islocal", 0, "brandId", card.id,
                        "brandName", card.name),
                "product", map("id", p.id, "isEdit", p.isEdit, "pics", pics, "intro", articles.getOrDefault(p.id, p.intro),
                        "proName", p.title, "proIntro", p.intro, "isGroup", 0, "proImgShow", IMAGES + cover(p),
                        "commentNum", reviewsOf(p).size(), "categoryId", categories.getOrDefault(p.id, ""),
                        "isFace", p.isFace, "videoCover", "", "videoUrl", "")));
    }

    /** The reviews of a case, newest first; the company's owner may answer those not answered yet. */
    private synchronized Object reviewList(Backend.Call c) {
        Office.Product p = product(c.get("proCode"));
        if (p == null) {
            return Backend.fail("案例不存在");
        }
        Accounts.User viewer = c.user();
        boolean owner = viewer != null && cardOf(p).owner == viewer;
        List<Object> rows = new ArrayList<>();
        for (Review r : reviewsOf(p)) {
            rows.add(0, map("id", r.id, "commentId", r.id, "userId", r.user.id, "name", r.user.name, "head", r.user.head,
                    "content", r.content, "time", Backend.time(r.time), "createTime", r.time, "commentedName", "",
                    "isReply", owner ? 1 : 0, "wName", r.reply.isEmpty() ? "" : "[企业回复]：", "wContent", r.reply));
        }
        int size = c.getInt("pagecount", 16);
        int from = Math.min(rows.size(), (c.getInt("page", 1) - 1) * size);
        return Backend.ok(map("comments", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)))));
    }

    private synchronized Object review(Backend.Call c) {
        Accounts.User u = c.user();
        Office.Product p = product(c.get("proCode"));
        if (u == null) {
            return Backend.expired();
        }
        if (p == null || c.get("content").trim().isEmpty()) {
            return Backend.fail(p == null ? "案例不存在" : "评论不能为空");
        }
        Review r = new Review();
        r.id = "cr" + nextId++;
        r.user = u;
        r.content = c.get("content");
        reviewsOf(p).add(r);
        return Backend.ok(null);
    }

    /** The company's owner answers a review of one of its cases, once. */
    private synchronized Object reply(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        for (Map.Entry<String, List<Review>> e : reviews.entrySet()) {
            for (Review r : e.getValue()) {
                if (r.id.equals(c.get("commentId"))) {
                    Office.Product p = product(e.getKey());
                    if (p == null || cardOf(p).owner != u || !r.reply.isEmpty()) {
                        return Backend.fail("不能回复此评论");
                    }
                    r.reply = c.get("content");
                    return Backend.ok(null);
                }
            }
        }
        return Backend.fail("评论不存在");
    }

    /** The owner of a company card adds a case: its name, brief, article, category, pictures and cover. */
    private synchronized Object addCase(Backend.Call c) {
        Accounts.User u = c.user();
        Office.Card card = u == null ? null : cardOf(u);
        if (card == null) {
            return u == null ? Backend.expired() : Backend.fail("请先开通企业名片");
        }
        if (c.get("proName").trim().isEmpty() || !c.files.containsKey("coverPics")) {
            return Backend.fail("请填写案例名称并上传封面");
        }
        write(backend.office.product(card, "", ""), c);
        return Backend.ok(null);
    }

    /** The owner edits a case (bProCode is its id); pictures and cover not sent again are kept. */
    private synchronized Object saveCase(Backend.Call c) {
        Accounts.User u = c.user();
        Office.Product p = product(c.get("bProCode"));
        if (u == null) {
            return Backend.expired();
        }
        if (p == null || cardOf(p).owner != u) {
            return Backend.fail("不能修改此案例");
        }
        if (c.get("proName").trim().isEmpty()) {
            return Backend.fail("请填写案例名称");
        }
        write(p, c);
        return Backend.ok(null);
    }

    private void write(Office.Product p, Backend.Call c) {
        p.title = c.get("proName").trim();
        p.intro = c.get("proIntro");
        articles.put(p.id, c.get("intro"));
        categories.put(p.id, shop.circle.categories.containsKey(c.get("categoryId")) ? c.get("categoryId") : "");
        if (c.files.containsKey("pics")) {
            p.pics.clear();
            for (byte[] bytes : c.files.get("pics")) {
                p.pics.add(picture("case/cp" + nextId++ + ".jpg", bytes));
            }
        }
        if (c.files.containsKey("coverPics")) {
            covers.put(p.id, picture("case/cc" + nextId++ + ".jpg", c.files.get("coverPics").get(0)));
        }
    }
}
