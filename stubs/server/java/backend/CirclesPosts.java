// Part of the backend stand-in (the Circles module): what is posted in a circle (topics, events, votes), kept as
// posts of the Posts module in the circle's group; events keep their sign-ups here.
package backend;

import static backend.Backend.map;
import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.time;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CirclesPosts {

    /** An event (activity) post and who signed up for it. */
    public static final class Event {
        public Posts.Post post;
        public Circles.Circle circle;
        public long actTime, deadline;
        public int maxNum = -1;
        public String remark = "";
        public double money;
        /** Sign-ups: user id to the address given; paid fees by user id. */
        public final Map<String, String> joined = new LinkedHashMap<>();
        public final Map<String, Double> paid = new LinkedHashMap<>();
        final Map<String, Accounts.User> users = new LinkedHashMap<>();
    }

    private final Backend backend;
    private final Circles circles;
    public final Map<String, Event> events = new LinkedHashMap<>();

    CirclesPosts(Backend backend, Circles circles) {
        this.backend = backend;
        this.circles = circles;
    }

    void register(Circles.Routes r) {
        r.route("getCommunityPost", this::list);
        r.route("saveTopicPostNew", this::saveTopic);
        r.route("updateFourmPost", this::updateTopic);
        r.route("saveActivityPostNew", this::saveEvent);
        r.route("getActivityDetail", this::eventDetail);
        r.route("joinActivity", this::join);
        r.route("quitActivity", this::quit);
        r.route("activitiesMeParticipated", this::myEvents);
        r.route("saveVotePost", this::saveVote);
        r.route("voteDetail", this::voteDetail);
        r.route("judgeCommunityCreator", c -> {
            Circles.Circle circle = circles.circle(c.get("groupId"));
            return Backend.ok(map("isCreate", circle != null && circle.owner == c.user() ? 1 : 0));
        });
        r.route("getCommunityDetail", c -> {
            Circles.Circle circle = circles.circle(c.get("groupId"));
            return circle == null ? Backend.fail("公社号不存在") : Backend.ok(map("groupId", circle.id, "groupHead", circle.head,
                    "groupName", circle.title, "person", String.valueOf(circle.members.size())));
        });
    }

    // ---- data the tests set up ----

    /** A topic by the user in the circle. */
    public Posts.Post topic(Circles.Circle c, Accounts.User author, String text) {
        Posts.Post p = backend.posts.addPost(author, text);
        p.group = backend.posts.groupOf(c.id);
        return p;
    }

    /** An event of the circle's owner, open for sign-up until the deadline. */
    public synchronized Event event(Circles.Circle c, String title, double money, long deadline) {
        Posts.Post p = topic(c, c.owner, title);
        p.postType = 16;
        p.title = title;
        p.shareName = title;
        p.pics.add("event/" + p.id + ".jpg");
        Event e = new Event();
        e.post = p;
        e.circle = c;
        e.money = money;
        e.deadline = deadline;
        e.actTime = deadline + 86400000;
        events.put(p.id, e);
        return e;
    }

    // ---- the circle's posts ----

    /** postType 240 all, 150 all but goods, 230 goods (postType 23); pinned first, newest first; 10 a page. */
    private Object list(Backend.Call call) {
        Accounts.User u = call.user();
        Circles.Circle c = circles.circle(call.get("groupId"));
        if (c == null) {
            return Backend.fail("公社号不存在");
        }
        int kind = call.getInt("postType", 240);
        List<Posts.Post> list = new ArrayList<>();
        synchronized (backend.posts) {
            for (Posts.Post p : backend.posts.posts) {
                boolean goods = p.postType == 23;
                if (p.group != null && c.id.equals(p.group.id) && (kind == 240 || (kind == 230) == goods)
                        && (!p.shield || p.author == u || c.canManage(u))) {
                    list.add(p);
                }
            }
        }
        list.sort((a, b) -> Boolean.compare(b.top, a.top));
        List<Object> items = new ArrayList<>();
        for (Posts.Post p : page(list, call.getInt("page", 1), 10)) {
            items.add(item(p, u));
        }
        return Backend.ok(map("circleGroup", items));
    }

    /** A post as the circle lists read it, with what events, goods and coupons add. */
    Map<String, Object> item(Posts.Post p, Accounts.User viewer) {
        Map<String, Object> m = backend.posts.item(p, viewer);
        m.put("shareName", p.shareName);
        Event e = events.get(p.id);
        if (e != null) {
            m.put("expireDate", String.valueOf(e.deadline));
        }
        ShopCircle.Goods g = backend.shop.circle.goods.get(p.id);
        if (g != null) {
            Map<String, Object> pro = ShopCircle.goodsJson(g);
            for (String key : new String[] {"price", "specialPrice", "reservePrice", "groupPrice", "proRes", "isSale", "isBargain",
                    "isGroup", "buyMethod"}) {
                m.put(key, pro.get(key));
            }
        }
        CirclesCoupons.Coupon k = circles.coupons.ofPost(p);
        if (k != null) {
            m.put("discountCoupon", circles.coupons.json(k));
        }
        return m;
    }

    private Object member(Circles.Circle c, Accounts.User u) {
        if (u == null) {
            return Backend.expired();
        }
        if (c == null || c.isDel != 0) {
            return Backend.fail("公社号已关闭");
        }
        Circles.Member m = c.member(u);
        if (m == null) {
            return Backend.fail("请先关注该公社号");
        }
        return m.isBan == 1 ? Backend.fail("您已被禁言") : null;
    }

    private static void place(Posts.Post p, Backend.Call call) {
        p.address = call.get("address");
        p.detailAddress = call.get("detailAddress");
        p.longitude = call.get("longitude");
        p.latitude = call.get("latitude");
    }

    private Object saveTopic(Backend.Call call) {
        Accounts.User u = call.user();
        Circles.Circle c = circles.circle(call.get("groupId"));
        Object denied = member(c, u);
        if (denied != null) {
            return denied;
        }
        if (call.get("write").trim().isEmpty() && call.get("pics[]").isEmpty() && call.get("video").isEmpty()) {
            return Backend.fail("不能发布空内容");
        }
        Posts.Post p = topic(c, u, call.get("write"));
        topicFields(p, call);
        return Backend.ok(null);
    }

    private static void topicFields(Posts.Post p, Backend.Call call) {
        p.pics.clear();
        if (!call.get("pics[]").isEmpty()) {
            p.pics.add(call.get("pics[]"));
        }
        p.videoSrc = call.get("video");
        p.videoPic = call.get("videoPic");
        place(p, call);
    }

    private Object updateTopic(Backend.Call call) {
        Posts.Post p = backend.posts.post(call.get("id"));
        if (p == null || p.author != call.user()) {
            return Backend.fail("只能编辑自己的动态");
        }
        synchronized (backend.posts) {
            p.content = call.get("content");
            topicFields(p, call);
        }
        return Backend.ok(null);
    }

    // ---- events ----

    /** The owner or an admin posts (or, with postId, edits) an event. */
    private synchronized Object saveEvent(Backend.Call call) {
        Accounts.User u = call.user();
        Circles.Circle c = circles.circle(call.get("groupId"));
        if (c == null || !c.canManage(u)) {
            return Backend.fail("只有群主和管理员可以发活动");
        }
        long act = time(call.get("actTime"), "yyyy-MM-dd HH:mm"), deadline = time(call.get("deadline"), "yyyy-MM-dd HH:mm");
        if (call.get("title").isEmpty() || act < 0 || deadline < 0) {
            return Backend.fail("请填写完整");
        }
        if (deadline < System.currentTimeMillis() - 60000 || act < deadline) {
            return Backend.fail("活动时间不能早于截止日期");
        }
        Event e = events.get(call.get("postId"));
        if (e == null) {
            e = event(c, call.get("title"), 0, deadline);
            e.post.author = u;
            e.post.pics.clear();
        }
        Posts.Post p = e.post;
        p.title = call.get("title");
        p.shareName = p.title;
        p.content = call.get("remark");
        if (!call.get("pics[]").isEmpty()) {
            p.pics.clear();
            p.pics.add(call.get("pics[]"));
        }
        place(p, call);
        e.actTime = act;
        e.deadline = deadline;
        e.maxNum = call.getInt("maxNum", -1);
        e.remark = call.get("remark");
        e.money = call.getInt("isJoinToll", 0) == 1 ? Double.parseDouble(call.get("money")) : 0;
        return Backend.ok(null);
    }

    private synchronized Object eventDetail(Backend.Call call) {
        Event e = events.get(call.get("postId"));
        if (e == null) {
            return Backend.fail("活动不存在");
        }
        Accounts.User u = call.user();
        Posts.Post p = e.post;
        List<Object> pics = new ArrayList<>(), members = new ArrayList<>(), praises = new ArrayList<>(), comments = new ArrayList<>();
        for (String pic : p.pics) {
            pics.add(map("url", pic));
        }
        for (Map.Entry<String, String> j : e.joined.entrySet()) {
            Accounts.User m = e.users.get(j.getKey());
            members.add(map("userId", m.fourmUserId, "name", m.name, "head", m.head, "phone", m.phone, "address", j.getValue()));
        }
        for (Accounts.User m : p.praises) {
            praises.add(map("userId", m.fourmUserId, "name", m.name, "head", m.head));
        }
        for (Posts.Comment c : p.comments) {
            comments.add(map("id", c.id, "userId", c.user.fourmUserId, "name", c.user.name, "head", c.user.head,
                    "content", c.content, "createTimeStr", time(c.createTime)));
        }
        Map<String, Object> activity = map("userId", p.author.fourmUserId, "name", p.author.name, "title", p.title,
                "money", String.valueOf(e.money), "isJoinToll", e.money > 0 ? 1 : 0, "deadline", e.deadline,
                "deadlineStr", time(e.deadline), "actTimeStr", time(e.actTime), "address", p.address,
                "detailAddress", p.detailAddress, "latitude", number(p.latitude, 0), "longitude", number(p.longitude, 0),
                "pics", pics, "joinNum", e.joined.size(), "remark", e.remark, "maxNum", String.valueOf(e.maxNum));
        return Backend.ok(map("activity", activity, "isPraise", p.praises.contains(u) ? 1 : 0,
                "isJoin", u != null && e.joined.containsKey(u.id) ? 1 : 0, "members", members, "userList", praises,
                "comments", comments));
    }

    /** Signs the user up; a fee is paid from the balance (type 3), or by WeChat (1) or Alipay (2): the sign-up stands once paid. */
    private synchronized Object join(Backend.Call call) {
        Accounts.User u = call.user();
        Event e = events.get(call.get("postId"));
        if (u == null) {
            return Backend.expired();
        }
        if (e == null) {
            return Backend.fail("活动不存在");
        }
        int type = call.getInt("type", 0);
        boolean online = type == 1 || type == 2;
        String refused = online ? closed(e, u) : signUp(e, u, call.get("address"), type);
        if (refused != null) {
            return Backend.fail(refused);
        }
        // the fee paid goes to the balance, which pays it as type 3 does
        return online ? circles.payOrder(type == 1, e.money, () -> {
            backend.shop.wallet(u.id).balance += e.money;
            return signUp(e, u, call.get("address"), 3);
        }) : Backend.ok(null);
    }

    /** Why the user can't sign up for the event now, or null. */
    private String closed(Event e, Accounts.User u) {
        if (e.joined.containsKey(u.id)) {
            return "您已报名";
        }
        if (e.deadline < System.currentTimeMillis()) {
            return "报名已截止";
        }
        if (e.maxNum > 0 && e.joined.size() >= e.maxNum) {
            return "名额已满";
        }
        return null;
    }

    /** Signs the user up for the event (payType 3: the fee from the balance); answers why not, or null. */
    public synchronized String signUp(Event e, Accounts.User u, String address, int payType) {
        String closed = closed(e, u);
        if (closed != null) {
            return closed;
        }
        if (e.money > 0) {
            if (payType != 3) {
                return "请使用余额支付";
            }
            Shop.Wallet w = backend.shop.wallet(u.id);
            if (w.balance < e.money) {
                return "余额不足";
            }
            w.balance -= e.money;
            e.paid.put(u.id, e.money);
            circles.earn(e.circle, "活动报名：" + e.post.title, 42, e.money);
        }
        e.joined.put(u.id, address);
        e.users.put(u.id, u);
        return null;
    }

    /** Leaves the event before its deadline; a fee paid from the balance goes back to it. */
    private synchronized Object quit(Backend.Call call) {
        Accounts.User u = call.user();
        Event e = events.get(call.get("postId"));
        if (u == null || e == null || !e.joined.containsKey(u.id)) {
            return Backend.fail("您未报名该活动");
        }
        if (e.deadline < System.currentTimeMillis()) {
            return Backend.fail("报名已截止，不能取消");
        }
        e.joined.remove(u.id);
        Double fee = e.paid.remove(u.id);
        if (fee != null) {
            backend.shop.wallet(u.id).balance += fee;
            circles.earn(e.circle, "退还报名费：" + e.post.title, 43, -fee);
        }
        return Backend.ok(null);
    }

    /** The events the user signed up for, newest first, pageSize a page. */
    private synchronized Object myEvents(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        List<Event> mine = new ArrayList<>();
        for (Event e : events.values()) {
            if (e.joined.containsKey(u.id)) {
                mine.add(0, e);
            }
        }
        List<Object> items = new ArrayList<>();
        for (Event e : page(mine, call.getInt("page", 1), call.getInt("pageSize", 10))) {
            items.add(item(e.post, u));
        }
        return Backend.ok(map("data", items));
    }

    // ---- votes ----

    /** The owner or an admin posts (or, with postId, edits) a vote: options in labelNames ("A;B;"), pictures as files. */
    private Object saveVote(Backend.Call call) {
        Accounts.User u = call.user();
        Circles.Circle c = circles.circle(call.get("groupId"));
        if (c == null || !c.canManage(u)) {
            return Backend.fail("只有群主和管理员可以发投票");
        }
        if (call.get("title").isEmpty() || call.get("labelNames").replace(";", "").isEmpty()) {
            return Backend.fail("请填写问题和选项");
        }
        Posts.Post p = backend.posts.post(call.get("postId"));
        if (p == null) {
            p = topic(c, u, "");
            p.postType = 15;
        }
        synchronized (backend.posts) {
            p.title = call.get("title");
            p.shareName = call.get("labelNames");
            p.content = call.get("content");
            place(p, call);
            List<byte[]> files = call.files.get("pics");
            for (int i = 0; files != null && i < files.size(); i++) {
                p.pics.add("vote/" + p.id + "_" + p.pics.size() + ".jpg");
            }
        }
        return Backend.ok(null);
    }

    private Object voteDetail(Backend.Call call) {
        Posts.Post p = backend.posts.post(call.get("postId"));
        if (p == null || p.postType != 15) {
            return Backend.fail("投票不存在");
        }
        List<Object> pics = new ArrayList<>();
        for (String pic : p.pics) {
            pics.add(map("url", pic));
        }
        return Backend.ok(map("fourmPost", map("title", p.title, "shareName", p.shareName, "content", p.content,
                "address", p.address, "detailAddress", p.detailAddress, "latitude", number(p.latitude, 0),
                "longitude", number(p.longitude, 0), "pics", pics)));
    }
}
