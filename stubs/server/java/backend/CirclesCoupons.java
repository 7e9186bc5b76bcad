// Part of the backend stand-in (the Circles module): coupons a circle issues (1 new-member, 2 spend-and-save, 3 cash
// coupons sold for a price), the tickets users get or buy, and their write-off in the shop.
package backend;

import static backend.Backend.map;
import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.time;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CirclesCoupons {

    private static final long DAY = 86400000L;

    public static final class Coupon {
        public String id;
        public Circles.Circle circle;
        public int type;
        public String name = "", leftMoney = "0", rightMoney = "0", storeName = "", storeAddress = "", storePhone = "";
        public String content = "", businessHours = "";
        public long startTime, endTime;
        public int count;
        public double latitude, longitude;
        /** "1" while it is handed out, "0" when the circle stopped it. */
        public String isStart = "1";
        public Posts.Post post;
        public final List<Ticket> tickets = new ArrayList<>();

        int used() {
            int n = 0;
            for (Ticket t : tickets) {
                n += t.status == 1 ? 1 : 0;
            }
            return n;
        }
    }

    /** A coupon a user holds: valid 30 days from when it was got; status 1 once written off in the shop. */
    public static final class Ticket {
        public String number;
        public Coupon coupon;
        public Accounts.User user;
        public long createTime = System.currentTimeMillis(), endTime = createTime + 30 * DAY;
        public int status;

        boolean expired() {
            return status == 0 && endTime < System.currentTimeMillis();
        }
    }

    private final Backend backend;
    private final Circles circles;
    public final Map<String, Coupon> coupons = new LinkedHashMap<>();
    public final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private int nextId = 1;

    CirclesCoupons(Backend backend, Circles circles) {
        this.backend = backend;
        this.circles = circles;
    }

    void register(Circles.Routes r) {
        r.route("ticket/listDiscountCoupon", this::list);
        r.route("ticket/amendDiscountCoupon", this::amend);
        r.route("ticket/addDiscountCoupon", this::save);
        r.route("ticket/getDiscountDetails", this::holders);
        r.route("ticket/getDiscountCoupon", this::coupon);
        r.route("ticket/getTicketDetails", this::ticket);
        r.route("ticket/getTicketByType", this::myTickets);
        r.route("ticket/writeOff", this::writeOff);
        r.route("getMyCouponList", this::myCouponList);
    }

    // ---- data the tests set up ----

    /** A coupon of the circle handed out from now for a month, posted in the circle. */
    public synchronized Coupon coupon(Circles.Circle circle, int type, String name, String left, String right, int count) {
        Coupon c = new Coupon();
        c.id = "k" + nextId++;
        c.circle = circle;
        c.type = type;
        c.name = name;
        c.leftMoney = left;
        c.rightMoney = right;
        c.count = count;
        c.storeName = circle.title;
        c.storeAddress = circle.detailAddress;
        c.storePhone = circle.owner.phone;
        c.content = "本券不兑换现金，不找零。";
        c.businessHours = "06:00 - 18:00";
        c.startTime = System.currentTimeMillis() - 60000;
        c.endTime = c.startTime + 30 * DAY;
        c.post = backend.circles.posts.topic(circle, circle.owner, name);
        c.post.postType = 26;
        coupons.put(c.id, c);
        backend.route("forumjson/ticket/receiveTicket/" + c.id, call -> receive(call, c));
        for (int way = 1; way <= 3; way++) {
            final int payWay = way;
            backend.route("forumjson/ticket/fourmPayByWeixin/" + c.id + "/" + way, call -> buy(call, c, payWay));
        }
        return c;
    }

    /** Gives the user a ticket of the coupon (as getting or buying it does). */
    public synchronized Ticket give(Coupon c, Accounts.User u) {
        Ticket t = new Ticket();
        t.number = String.format("%08d", 10000000 + tickets.size() + 1);
        t.coupon = c;
        t.user = u;
        c.tickets.add(t);
        tickets.put(t.number, t);
        return t;
    }

    // ---- the circle's side ----

    /** The coupon as the circle's lists read it (DiscountCouponBean). */
    Map<String, Object> json(Coupon c) {
        int expired = 0;
        for (Ticket t : c.tickets) {
            expired += t.expired() ? 1 : 0;
        }
        return map("id", c.id, "name", c.name, "type", String.valueOf(c.type), "status", c.endTime < System.currentTimeMillis() ? "2" : "1",
                "isStart", c.isStart, "startTime", String.valueOf(c.startTime), "endTime", String.valueOf(c.endTime),
                "count", String.valueOf(c.count), "sued", String.valueOf(c.tickets.size()), "writeOff", String.valueOf(c.used()),
                "expired", String.valueOf(expired), "leftMoney", c.leftMoney, "rightMoney", c.rightMoney,
                "storeName", c.storeName, "storeAddress", c.storeAddress, "storePhone", c.storePhone, "content", c.content,
                "circlegroupId", c.circle.id, "longitude", String.valueOf(c.longitude), "latitude", String.valueOf(c.latitude),
                "businessHours", c.businessHours, "createTime", String.valueOf(c.startTime));
    }

    synchronized Coupon ofPost(Posts.Post p) {
        for (Coupon c : coupons.values()) {
            if (c.post == p) {
                return c;
            }
        }
        return null;
    }

    /** status 1: still running, 2: ended; pageSize a page. */
    private synchronized Object list(Backend.Call call) {
        Circles.Circle circle = circles.circle(call.get("groupId"));
        if (circle == null || !circle.canManage(call.user())) {
            return Backend.fail("没有权限");
        }
        boolean ended = call.getInt("status", 1) == 2;
        List<Object> list = new ArrayList<>();
        for (Coupon c : coupons.values()) {
            if (c.circle == circle && (c.endTime < System.currentTimeMillis()) == ended) {
                list.add(0, json(c));
            }
        }
        return Backend.ok(map("list", page(list, call.getInt("page", 1), call.getInt("pageSize", 10))));
    }

    /** type 1 deletes the coupon (and its post), 2 starts handing it out, 3 stops it. */
    private synchronized Object amend(Backend.Call call) {
        Coupon c = coupons.get(call.get("id"));
        if (c == null || !c.circle.canManage(call.user())) {
            return Backend.fail("没有权限");
        }
        switch (call.getInt("type", 0)) {
            case 1:
                coupons.remove(c.id);
                synchronized (backend.posts) {
                    backend.posts.posts.remove(c.post);
                }
                break;
            case 2:
                c.isStart = "1";
                break;
            case 3:
                c.isStart = "0";
                break;
            default:
                return Backend.fail("操作类型错误");
        }
        return Backend.ok(null);
    }

    /** The owner or an admin adds a coupon (or, with id, changes it). */
    private synchronized Object save(Backend.Call call) {
        Circles.Circle circle = circles.circle(call.get("circlegroupId"));
        Coupon c = coupons.get(call.get("id"));
        if (circle == null || !circle.canManage(call.user()) || c != null && c.circle != circle) {
            return Backend.fail("只有群主和管理员可以发券");
        }
        long start = time(call.get("startTime"), "yyyy-MM-dd HH:mm:ss"), end = time(call.get("endTime"), "yyyy-MM-dd HH:mm:ss");
        double left = number(call.get("leftMoney"), -1), right = number(call.get("rightMoney"), -1);
        int count = call.getInt("count", 0), type = call.getInt("type", 0);
        if (start < 0 || end <= start) {
            return Backend.fail("结束时间须晚于开始时间");
        }
        if (left <= 0 || right <= 0 || count <= 0) {
            return Backend.fail("金额和数量须大于0");
        }
        if (type == 2 && right >= left || type == 3 && left >= right) {
            return Backend.fail(type == 2 ? "立减金额须小于消费金额" : "优惠金额须小于抵扣金额");
        }
        if (c == null) {
            c = coupon(circle, type, call.get("name"), call.get("leftMoney"), call.get("rightMoney"), count);
        }
        c.name = call.get("name");
        c.post.content = c.name;
        c.leftMoney = call.get("leftMoney");
        c.rightMoney = call.get("rightMoney");
        c.count = count;
        c.startTime = start;
        c.endTime = end;
        c.storeName = call.get("storeName");
        c.storeAddress = call.get("storeAddress");
        c.storePhone = call.get("storePhone");
        c.content = call.get("content");
        c.businessHours = call.get("businessHours");
        c.latitude = number(call.get("latitude"), -1);
        c.longitude = number(call.get("longitude"), -1);
        return Backend.ok(null);
    }

    /** Who holds the coupon: status 0 all handed out, 1 written off, 3 expired. */
    private synchronized Object holders(Backend.Call call) {
        Coupon c = coupons.get(call.get("id"));
        if (c == null || !c.circle.canManage(call.user())) {
            return Backend.fail("没有权限");
        }
        int status = call.getInt("status", 0);
        List<Object> list = new ArrayList<>();
        for (Ticket t : c.tickets) {
            if (status == 0 || status == 1 && t.status == 1 || status == 3 && t.expired()) {
                list.add(map("nickName", t.user.name, "head", t.user.head, "createTime", t.createTime, "discountCoupon", c.name));
            }
        }
        Map<String, Object> m = Backend.ok(null);
        m.put("data", list);
        return m;
    }

    /** The shop writes a ticket off when its holder uses it. */
    private synchronized Object writeOff(Backend.Call call) {
        Ticket t = tickets.get(call.get("number"));
        if (t == null) {
            return Backend.fail("券码不存在");
        }
        if (!t.coupon.circle.canManage(call.user())) {
            return Backend.fail("只有本公社号可以核销");
        }
        if (t.status == 1 || t.expired()) {
            return Backend.fail(t.status == 1 ? "该券已使用" : "该券已过期");
        }
        t.status = 1;
        return Backend.ok(null);
    }

    // ---- the user's side ----

    private static String faceValue(Coupon c) {
        return c.type == 3 ? c.rightMoney : "0";
    }

    private synchronized Object coupon(Backend.Call call) {
        Coupon c = coupons.get(call.get("id"));
        if (c == null) {
            return Backend.fail("优惠券不存在");
        }
        boolean got = false;
        for (Ticket t : c.tickets) {
            got |= t.user == call.user();
        }
        return Backend.ok(map("id", c.id, "name", c.name, "head", c.circle.head, "type", c.type, "money", faceValue(c),
                "leftMoney", c.leftMoney, "rightMoney", c.rightMoney, "isReceive", got ? 1 : 0, "count", c.count,
                "sued", c.tickets.size(), "businessHours", c.businessHours, "storeName", c.storeName,
                "storeAddress", c.storeAddress, "storePhone", c.storePhone, "content", c.content,
                "latitude", c.latitude, "longitude", c.longitude));
    }

    /** Why the user may not have a ticket of the coupon now, or null. */
    private String refusal(Coupon c, Accounts.User u) {
        long now = System.currentTimeMillis();
        if (!"1".equals(c.isStart) || now < c.startTime || now > c.endTime) {
            return "该券未在发放中";
        }
        if (c.tickets.size() >= c.count) {
            return "优惠券已领完";
        }
        if (c.type == 1 && c.circle.member(u) == null) {
            return "新人券仅限关注公社号后领取";
        }
        for (Ticket t : c.tickets) {
            if (t.user == u && c.type != 3) {
                return "每人限领一次";
            }
        }
        return null;
    }

    private synchronized Object receive(Backend.Call call, Coupon c) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        if (c.type == 3) {
            return Backend.fail("该券需购买");
        }
        String refused = refusal(c, u);
        if (refused != null) {
            return Backend.fail(refused);
        }
        give(c, u);
        return Backend.ok(null);
    }

    /** Buys a cash coupon for its price (leftMoney): way 3 from the balance, 1 WeChat or 2 Alipay (given once paid). */
    private synchronized Object buy(Backend.Call call, Coupon c, int way) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        String refused = c.type != 3 ? "该券无需购买" : refusal(c, u);
        if (refused != null) {
            return Backend.fail(refused);
        }
        double price = number(c.leftMoney, -1);
        if (way != 3) {
            return circles.payOrder(way == 1, price, () -> sold(c, u, price));
        }
        Shop.Wallet w = backend.shop.wallet(u.id);
        if (w.balance < price) {
            return Backend.fail("余额不足");
        }
        w.balance -= price;
        return sold(c, u, price);
    }

    /** The coupon is paid for: the circle takes its price and the buyer holds a ticket. */
    private synchronized Object sold(Coupon c, Accounts.User u, double price) {
        circles.earn(c.circle, "售出代金券：" + c.name, 72, price);
        give(c, u);
        return Backend.ok(null);
    }

    private synchronized Object ticket(Backend.Call call) {
        Ticket t = tickets.get(call.get("number"));
        if (t == null || t.user != call.user() && !t.coupon.circle.canManage(call.user())) {
            return Backend.fail("券码不存在");
        }
        Coupon c = t.coupon;
        return Backend.ok(map("id", c.id, "name", c.name, "head", c.circle.head, "money", faceValue(c), "leftMoney", c.leftMoney,
                "rightMoney", c.rightMoney, "number", t.number, "qrCode", "qr/" + t.number + ".png", "endTime", t.endTime,
                "status", t.status == 1 || t.expired() ? 1 : 0,
                "discountCoupon", map("name", c.name, "type", c.type, "businessHours", c.businessHours, "storeName", c.storeName,
                        "storeAddress", c.storeAddress, "storePhone", c.storePhone, "content", c.content,
                        "latitude", c.latitude, "longitude", c.longitude, "circlegroupId", c.circle.id)));
    }

    /** The user's tickets: status 0 usable, 1 used, 3 expired. */
    private synchronized List<Ticket> mine(Accounts.User u, int status) {
        List<Ticket> list = new ArrayList<>();
        for (Ticket t : tickets.values()) {
            if (t.user == u && (status == 1 ? t.status == 1 : status == 3 ? t.expired() : t.status == 0 && !t.expired())) {
                list.add(0, t);
            }
        }
        return list;
    }

    private Object myTickets(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        List<Object> list = new ArrayList<>();
        for (Ticket t : mine(u, call.getInt("status", 0))) {
            Coupon c = t.coupon;
            list.add(map("number", t.number, "name", c.name, "head", c.circle.head, "endTime", t.endTime, "type", c.type,
                    "leftMoney", c.leftMoney, "rightMoney", c.rightMoney, "money", c.type == 1 ? c.rightMoney : faceValue(c),
                    "storeName", c.storeName));
        }
        Map<String, Object> m = Backend.ok(null);
        m.put("data", list);
        return m;
    }

    /** The user's usable tickets, to attach one to a promotion (pageSize a page). */
    private Object myCouponList(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        List<Object> list = new ArrayList<>();
        for (Ticket t : page(mine(u, 0), call.getInt("page", 1), call.getInt("pageSize", 12))) {
            list.add(map("id", t.number, "number", t.number, "money", t.coupon.rightMoney,
                    "createTime", t.createTime));
        }
        return Backend.ok(map("list", list));
    }
}
