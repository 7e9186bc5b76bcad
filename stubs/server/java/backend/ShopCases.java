// Part of the backend stand-in (the Shop module): the cases (案例) a company shows in its circle. A case is a product
// of the company card of the circle's owner (the Office module keeps the cards and deletes their products); here are
// its category in the circle, its article and the reviews of visitors with the owner's replies.
package backend;

import static backend.Shop.map;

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

    private final Shop shop;
    private Backend backend;
    /** The category (in the owner's circle shop) of each case, by product id. */
    public final Map<String, String> categories = new LinkedHashMap<>();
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
    }

    // ---- data the tests set up ----

    /** A case of the company card, in the category of its owner's circle ("" for none). */
    public synchronized Office.Product add(Office.Card card, String title, String intro, String category) {
        Office.Product p = backend.office.product(card, title, "");
        p.intro = intro;
        p.pics.add("case/" + p.id + ".jpg");
        categories.put(p.id, category);
        return p;
    }

    public synchronized List<Review> reviewsOf(Office.Product p) {
        return reviews.computeIfAbsent(p.id, k -> new ArrayList<>());
    }

    // ---- helpers ----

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
                        "proImgOne", p.pics.isEmpty() ? "" : p.pics.get(0), "category", k == null ? "" : k.name));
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
            pics.add(map("id", pic, "url", pic));
        }
        return Backend.ok(map(
                "group", circle == null ? null : map("groupId", circle.id, "groupName", circle.title),
                "shop", map("buserId", card.owner.id, "telPhone", card.phone, "islocal", 0, "brandId", card.id,
                        "brandName", card.name),
                "product", map("id", p.id, "isEdit", p.isEdit, "pics", pics, "intro", p.intro, "proName", p.title,
                        "proIntro", p.intro, "isGroup", 0, "proImgShow", p.pics.isEmpty() ? "" : p.pics.get(0),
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
                    "content", r.content, "time", String.valueOf(r.time), "createTime", r.time, "commentedName", "",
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
}
