// Part of the backend stand-in (the Social module): paid promotions, which are posts of their own in a circle with a
// red packet going with them; a circle's new-member red packet, whose banner is shown on the home page; buying the
// goods a promotion shows, paid from the wallet.
package backend;

import static backend.Backend.map;
import static backend.Backend.number;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SocialPromotions {

    private final Social social;

    SocialPromotions(Social social) {
        this.social = social;
    }

    void register(Backend backend) {
        backend.route("forumjson/getRewardReceivingByUser", this::promotion);
        backend.route("forumjson/stopRedPacketsActivity", this::stop);
        backend.route("forumjson/payByMembershipCard", this::buy);
        backend.route("app/getPersonalBasicData", c -> c.user() == null ? Backend.expired()
                : Backend.ok(map("balance", social.balance(c.user()), "rechargeUrl", RECHARGE)));
        backend.route("forumjson/commodityNewUserRedDetail", this::newUserPacket);
        backend.route("forumjson/updateNewUserRedPackets", this::saveNewUserPacket);
        backend.route("forumjson/getFourmIndexAdverts", this::adverts);
    }

    static final String RECHARGE = "http://www.shop.example/webres/recharge.html";

    private Backend backend() {
        return social.backend;
    }

    /** The promotion post of a paid promotion, at the place the call names. */
    Posts.Post post(Accounts.User me, Backend.Call call) {
        Posts.Post p = post(me, call.get("groupId"), call.get("postId"), "3".equals(call.get("advertis")));
        p.address = call.get("address");
        p.detailAddress = call.get("detailAddress");
        p.latitude = call.get("latitude");
        p.longitude = call.get("longitude");
        return p;
    }

    /** The promotion post: the promoted post's text and pictures; for goods their price, shareId naming them. */
    private Posts.Post post(Accounts.User me, String groupId, String promotedId, boolean goods) {
        Posts posts = backend().posts;
        Posts.Post promoted = posts.post(promotedId);
        Posts.Post p = posts.addPost(me, promoted == null ? "" : promoted.content);
        p.postType = 24;
        p.group = groupId.isEmpty() ? null : posts.groupOf(groupId);
        if (promoted != null) {
            p.pics.addAll(promoted.pics);
        }
        ShopCircle.Goods g = backend().shop.circle.goods.get(promotedId);
        if (goods && g != null) {
            p.shareId = g.post.id;
            p.price = String.valueOf(g.price);
        }
        return p;
    }

    /** A promotion already paid: the promotion post in the circle and its packet of money split among number claims. */
    public Social.RedPacket promote(Accounts.User me, Circles.Circle circle, Posts.Post promoted, double money, int number) {
        Social.RedPacket r = new Social.RedPacket();
        r.id = post(me, circle.id, promoted.id, backend().shop.circle.goods.containsKey(promoted.id)).id;
        r.sender = social.known(me);
        r.money = money;
        r.number = number;
        r.groupId = circle.id;
        r.postId = promoted.id;
        synchronized (social) {
            social.redPackets.put(r.id, r);
        }
        return r;
    }

    /** The promotion as its detail screens read it: the post, its packet and what the viewer got of it. */
    @SuppressWarnings("unchecked")
    private Object promotion(Backend.Call call) {
        Accounts.User me = call.user();
        Posts.Post p = backend().posts.post(call.get("postId"));
        Social.RedPacket packet = social.redPackets.get(call.get("postId"));
        if (p == null || packet == null) {
            return Backend.fail("推广不存在");
        }
        Map<String, Object> data = backend().posts.detailData(p, me);
        Map<String, Object> post = (Map<String, Object>) data.get("post");
        ShopCircle.Goods goods = backend().shop.circle.goods.get(p.shareId);
        post.put("proRes", goods == null ? "0" : String.valueOf(goods.stock()));
        data.put("fourmPost", post);
        data.put("praiseList", data.get("userList"));
        data.put("reposteList", data.get("userRepostList"));
        Posts.Group g = p.group;
        data.put("group", map("id", g == null ? "" : g.id, "head", g == null ? "" : g.head,
                "shareTitle", g == null ? "" : g.name, "partakeNum", g == null ? 0 : g.members));
        synchronized (social) {
            boolean got = me != null && packet.claims.containsKey(me.id);
            data.put("record", map("isRob", got ? 1 : 0, "money", got ? packet.claims.get(me.id) : 0.0));
            double sent = 0;
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Double> c : packet.claims.entrySet()) {
                Accounts.User u = social.find(c.getKey());
                sent += c.getValue();
                list.add(0, map("createTime", packet.claimTimes.get(c.getKey()), "money", String.valueOf(c.getValue()),
                        "trueName", u == null ? "" : u.name, "head", u == null ? "" : u.head));
            }
            data.put("activity", map("activityMoney", packet.money, "sendMoney", sent, "fixedNum", packet.number,
                    "sendNum", packet.claims.size(), "isDel", packet.stopped ? 1 : 0, "refund", packet.refund));
            data.put("list", list);
        }
        data.put("isMember", 0);
        return Backend.ok(data);
    }

    /** Ends a promotion (by its post) or a circle's new-member packet: what is left goes back to the sender's wallet. */
    private Object stop(Backend.Call call) {
        Accounts.User me = call.user();
        if (me == null) {
            return Backend.expired();
        }
        synchronized (social) {
            Social.RedPacket p = social.redPackets.get(call.get("groupId"));
            p = p == null ? newUserPacketOf(call.get("groupId")) : p;
            if (p == null || p.stopped || p.sender != me) {
                return Backend.fail("活动不存在或已结束");
            }
            double sent = 0;
            for (double each : p.claims.values()) {
                sent += each;
            }
            p.stopped = true;
            p.refund = Math.round((p.money - sent) * 100) / 100.0;
            social.pay(me, p.refund);
            return Backend.ok(null);
        }
    }

    /** Buys one of the goods a promotion shows, paid from the wallet (-1 when it is short). */
    private Object buy(Backend.Call call) {
        Accounts.User me = call.user();
        if (me == null) {
            return Backend.expired();
        }
        ShopCircle shop = backend().shop.circle;
        synchronized (shop) {
            ShopCircle.Goods g = shop.goods.get(call.get("postId"));
            if (g == null || g.isOnSell == 0 || g.stock() == 0) {
                return Backend.fail("商品已售完");
            }
            if (social.balance(me) < g.price) {
                Map<String, Object> m = Backend.fail("消费券余额不足");
                m.put("result", -1);
                return m;
            }
            social.pay(me, -g.price);
            ShopCircle.Order o = shop.order(me, g, 1);
            o.lines.get(0).spec.stock--;
            g.volume++;
            return Backend.ok(map("orderId", o.id));
        }
    }

    /** The live new-member packet of the circle, or null. */
    private Social.RedPacket newUserPacketOf(String circleId) {
        for (Social.RedPacket p : social.redPackets.values()) {
            if (p.newUser && !p.stopped && p.groupId.equals(circleId)) {
                return p;
            }
        }
        return null;
    }

    private Object newUserPacket(Backend.Call call) {
        if (call.user() == null) {
            return Backend.expired();
        }
        synchronized (social) {
            Social.RedPacket p = newUserPacketOf(call.get("groupId"));
            double sent = 0;
            for (double each : p == null ? new ArrayList<Double>() : p.claims.values()) {
                sent += each;
            }
            return Backend.ok(map("redSet", p == null ? map("id", "", "isDel", 0) : map("id", p.id, "pic", p.pic,
                    "isDel", 0, "activityMoney", p.money, "fixedNum", p.number, "sendNum", p.claims.size(), "sendMoney", sent)));
        }
    }

    /**
     * The circle owner funds the circle's new-member packet from the wallet: money in all, red for each new member;
     * a live packet is topped up with more of the same. -1 when the wallet is short.
     */
    private Object saveNewUserPacket(Backend.Call call) {
        Accounts.User me = call.user();
        if (me == null) {
            return Backend.expired();
        }
        Circles.Circle c = backend().circles.circles.get(call.get("groupId"));
        double money = number(call.get("money"), 0);
        synchronized (social) {
            Social.RedPacket p = newUserPacketOf(call.get("groupId"));
            double each = p != null ? p.money / p.number : number(call.get("red"), 0);
            int number = each < 0.01 ? 0 : (int) Math.round(money / each);
            if (c == null || c.owner != me) {
                return Backend.fail("只有圈主可以设置");
            }
            if (money <= 0 || number <= 0) {
                return Backend.fail("金额不正确");
            }
            if (social.balance(me) < money) {
                Map<String, Object> m = Backend.fail("钱包余额不足！");
                m.put("result", -1);
                return m;
            }
            social.pay(me, -money);
            if (p == null) {
                p = new Social.RedPacket();
                p.id = "red" + (social.redPackets.size() + 1);
                p.sender = me;
                p.newUser = true;
                p.groupId = c.id;
                p.title = c.title;
                p.pic = call.get("pic");
                social.redPackets.put(p.id, p);
            }
            p.money = Math.round((p.money + money) * 100) / 100.0;
            p.number += number;
            return Backend.ok(null);
        }
    }

    /** The home page's banner: the circles' live new-member packets with their banner picture (link type 3). */
    private Object adverts(Backend.Call call) {
        List<Object> adverts = new ArrayList<>();
        synchronized (social) {
            for (Social.RedPacket p : social.redPackets.values()) {
                Circles.Circle c = p.newUser && !p.stopped && p.claims.size() < p.number
                        ? backend().circles.circles.get(p.groupId) : null;
                if (c != null && c.isDel == 0) {
                    adverts.add(0, map("pic", p.pic, "linkType", 3, "groupId", c.id, "groupName", c.title,
                            "operatorId", "", "yyjlId", ""));
                }
            }
        }
        return Backend.ok(map("adverts", adverts));
    }
}
