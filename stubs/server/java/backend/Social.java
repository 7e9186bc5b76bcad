// Part of the backend stand-in: contacts, follows, profiles, IM-side server calls, red packets and promotions.
package backend;

import static backend.Backend.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Social implements Backend.Module {

    /** What one user noted about another (SetInformationActivity). */
    public static final class Remark {
        public String remarkName = "";
        public String phones = "";
        public String introduce = "";
        public String remarkCompany = "";
    }

    /** A red packet: money split evenly among number claims. */
    public static final class RedPacket {
        /** For a paid promotion, the id of its promotion post (SocialPromotions). */
        public String id;
        public Accounts.User sender;
        public double money;
        public int number;
        public String title;
        /** The circle it was given to (the sender's forum id for one sent in a chat). */
        public String groupId;
        /** For a paid promotion: the post, product or case promoted, and its kind ("advertis"). */
        public String postId;
        public String advertis;
        public long createTime = System.currentTimeMillis();
        /** A circle's new-member packet (its banner picture in pic); stopped once its sender ends it, refund paid back. */
        public boolean newUser;
        public String pic = "";
        public boolean stopped;
        public double refund;
        public final Map<String, Double> claims = new LinkedHashMap<>();
        public final Map<String, Long> claimTimes = new LinkedHashMap<>();
    }

    /** Users this part knows: those who called it and those a test brought in, by user id. */
    private final Map<String, Accounts.User> users = new LinkedHashMap<>();
    /** "follower>followee" (user ids), in the order they were made. */
    private final Set<String> follows = new LinkedHashSet<>();
    /** Followers each user has not yet seen in the "new follows" list. */
    private final Map<String, Set<String>> unseenFollowers = new LinkedHashMap<>();
    /** "owner>other" -> the owner's remark about other. */
    public final Map<String, Remark> remarks = new LinkedHashMap<>();
    public final Map<String, String> intros = new LinkedHashMap<>();
    public final Map<String, RedPacket> redPackets = new LinkedHashMap<>();

    /** Paid promotions, new-member packets and the home banner they make. */
    public final SocialPromotions promotions = new SocialPromotions(this);
    /** The older group chats kept on the server. */
    public final SocialGroupChats groupChats = new SocialGroupChats(this);

    /** For the wallet, which the Shop part keeps. */
    Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("app/getUserSig", this::getUserSig);
        backend.route("forumjson/getMyConcerned", this::following);
        backend.route("forumjson/getConcernedPerson", this::following);
        backend.route("forumjson/getConcernMessage", this::concernMessage);
        backend.route("forumjson/getConcernMeUsers", this::followers);
        backend.route("forumjson/getInterestedUsers", this::strangers);
        backend.route("forumjson/recommendAttention", this::strangers);
        backend.route("forumjson/searchUserList", this::search);
        backend.route("forumjson/changefocus", this::changeFocus);
        backend.route("forumjson/getChannelHead", this::channelHead);
        backend.route("forumjson/getChannelShop", this::channelShop);
        backend.route("app/getUserInfoByQrId", this::userByInviteCode);
        backend.route("forumjson/getCreatorIdByGroupId", this::groupCreator);
        backend.route("forumjson/workgroup/getusersdetails", this::userDetails);
        backend.route("forumjson/workgroup/updateFriendInfo", this::updateFriendInfo);
        backend.route("forumjson/saveRedPacketsByUser", this::saveRedPacket);
        backend.route("redEnvelope/getRedPacketInCommunity", this::claimRedPacket);
        backend.route("forumjson/getRechargeRecordList", this::redPacketRecords);
        backend.route("app/getPromotionPayMethod", this::promotionPayMethod);
        backend.route("forumjson/saveRedPacketsByPromotion", this::saveRedPacket);
        promotions.register(backend);
        groupChats.register(backend);
    }

    /** Makes the user known here (listed by searches and suggestions). */
    public synchronized Accounts.User known(Accounts.User u) {
        users.put(u.id, u);
        return u;
    }

    synchronized List<Accounts.User> knownUsers() {
        return new ArrayList<>(users.values());
    }

    public synchronized void follow(Accounts.User follower, Accounts.User followee) {
        known(follower);
        known(followee);
        if (follows.add(follower.id + ">" + followee.id)) {
            unseenFollowers.computeIfAbsent(followee.id, k -> new LinkedHashSet<>()).add(follower.id);
        }
    }

    public synchronized boolean follows(Accounts.User follower, Accounts.User followee) {
        return follows.contains(follower.id + ">" + followee.id);
    }

    public double balance(Accounts.User u) {
        return backend.shop.wallet(u.id).balance;
    }

    void pay(Accounts.User u, double money) {
        Shop.Wallet w = backend.shop.wallet(u.id);
        synchronized (backend.shop) {
            w.balance = Math.round((w.balance + money) * 100) / 100.0;
        }
    }

    Accounts.User me(Backend.Call call) {
        Accounts.User u = call.user();
        if (u != null) {
            known(u);
        }
        return u;
    }

    /** Any account by user id (the IM id, "personId") or by forum id. */
    Accounts.User find(String id) {
        for (Accounts.User u : backend.accounts.users()) {
            if (u.id.equals(id) || u.fourmUserId.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> row(Accounts.User me, Accounts.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        Remark r = remarks.get(me.id + ">" + u.id);
        m.put("id", u.fourmUserId);
        m.put("personId", u.id);
        m.put("nickName", u.name);
        m.put("head", u.head);
        m.put("phone", u.phone);
        m.put("remarkName", r == null ? "" : r.remarkName);
        m.put("isConcern", follows(me, u) ? "1" : "0");
        return m;
    }

    /** One page of rows, as the lists read it: data.users, data.page and (recommendAttention) data.count pages. */
    private Map<String, Object> page(Accounts.User me, List<Accounts.User> list, Backend.Call call) {
        int size = Math.max(1, call.getInt("pagecount", 20));
        int page = Math.max(1, call.getInt("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            rows.add(row(me, list.get(i)));
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("page", page);
        p.put("pagetotal", (list.size() + size - 1) / size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("users", rows);
        data.put("page", p);
        data.put("count", p.get("pagetotal"));
        return data;
    }

    private synchronized Object getUserSig(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        Accounts.toIm(me);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userSig", "sig-" + me.id + "-" + me.token);
        data.put("expired", System.currentTimeMillis() + 180L * 24 * 3600 * 1000);
        return Backend.ok(data);
    }

    private synchronized Object following(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        List<Accounts.User> list = new ArrayList<>();
        for (Accounts.User u : users.values()) {
            if (follows(me, u)) {
                list.add(u);
            }
        }
        return Backend.ok(page(me, list, call));
    }

    /** The caller's followers, newest first; seen, they no longer count as new. */
    private synchronized Object followers(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        List<Accounts.User> list = new ArrayList<>();
        for (String f : follows) {
            if (f.endsWith(">" + me.id)) {
                list.add(0, users.get(f.substring(0, f.indexOf('>'))));
            }
        }
        unseenFollowers.remove(me.id);
        return Backend.ok(page(me, list, call));
    }

    private synchronized Object concernMessage(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        Set<String> unseen = unseenFollowers.get(me.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", unseen == null ? 0 : unseen.size());
        return Backend.ok(data);
    }

    /** Known users that the caller does not follow yet (interested / recommended). */
    private synchronized Object strangers(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        List<Accounts.User> list = new ArrayList<>();
        for (Accounts.User u : users.values()) {
            if (u != me && !follows(me, u)) {
                list.add(u);
            }
        }
        return Backend.ok(page(me, list, call));
    }

    private synchronized Object search(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        List<Accounts.User> list = new ArrayList<>();
        String key = call.get("search");
        for (Accounts.User u : users.values()) {
            if (u != me && !key.isEmpty() && (u.name.contains(key) || u.phone.contains(key))) {
                list.add(u);
            }
        }
        return Backend.ok(page(me, list, call));
    }

    /** Follows the user, or unfollows one already followed. */
    private synchronized Object changeFocus(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        Accounts.User other = find(call.get("userId"));
        if (other == null || other == me) {
            return Backend.fail("用户不存在");
        }
        if (!follows.remove(me.id + ">" + other.id)) {
            follow(me, other);
        } else if (unseenFollowers.containsKey(other.id)) {
            unseenFollowers.get(other.id).remove(me.id);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("success", "true");
        return Backend.ok(data);
    }

    private int count(String prefix, String suffix) {
        int n = 0;
        for (String f : follows) {
            if (f.startsWith(prefix) && f.endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }

    private List<String> phones(Remark r) {
        return r == null || r.phones.isEmpty() ? new ArrayList<String>() : Arrays.asList(r.phones.split(","));
    }

    private synchronized Object channelHead(Backend.Call call) {
        Accounts.User me = me(call);
        Accounts.User u = find(call.get("userid"));
        if (u == null) {
            return Backend.fail("用户不存在");
        }
        Remark r = me == null ? null : remarks.get(me.id + ">" + u.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", u.fourmUserId);
        data.put("userId", u.id);
        data.put("nickName", u.name);
        data.put("head", u.head);
        data.put("background", u.background);
        data.put("phone", u.phone);
        data.put("intro", intros.get(u.id));
        data.put("remarkName", r == null ? "" : r.remarkName);
        data.put("company", r == null ? "" : r.remarkCompany);
        for (Circles.Circle c : backend.circles.circles.values()) {
            if (c.owner == u && c.isDel == 0) {
                data.putAll(map("groupId", c.id, "groupName", c.title, "groupTitle", c.content, "groupHead", c.head, "state", c.state));
            }
        }
        data.put("phones", phones(r));
        data.put("gznumber", count(u.id + ">", ""));
        data.put("fsnumber", count("", ">" + u.id));
        data.put("isAttention", u == me ? "self" : String.valueOf(me != null && follows(me, u)));
        return Backend.ok(data);
    }

    /** The user's company card (the Office part keeps the cards), shown as the shop on the user's card. */
    private Object channelShop(Backend.Call call) {
        Accounts.User u = find(call.get("userid"));
        if (u == null) {
            return Backend.fail("用户不存在");
        }
        for (Office.Card c : backend.office.cards) {
            if (c.owner == u) {
                // no route records favourites or visits of a card
                return Backend.ok(map("shop", map("isexist", 1, "data", map("id", c.id, "name", c.name, "logo", c.head,
                        "clickNum", "0", "selectTotal", 0))));
            }
        }
        return Backend.ok(map("shop", map("isexist", 0)));
    }

    /** The user whose invite code a QR code carries. */
    private synchronized Object userByInviteCode(Backend.Call call) {
        for (Accounts.User u : backend.accounts.users()) {
            if (u.inviteCode.equals(call.get("inviteCode"))) {
                return Backend.ok(map("userId", u.fourmUserId, "name", u.name, "head", u.head, "intro", intros.get(u.id),
                        "inviteCode", u.inviteCode));
            }
        }
        return Backend.fail("用户不存在");
    }

    /** Who to chat with about a circle (or a work group): its owner, by IM id. */
    private Object groupCreator(Backend.Call call) {
        Posts.Group g = backend.posts.groupOf(call.get("groupId"));
        if (g == null || g.owner == null) {
            return Backend.fail("公社号不存在");
        }
        return Backend.ok(map("id", g.owner.id, "name", g.owner.name));
    }

    private synchronized Object userDetails(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        Accounts.User u = find(call.get("userId"));
        if (u == null) {
            return Backend.fail("用户不存在");
        }
        Remark r = remarks.get(me.id + ">" + u.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", u.fourmUserId);
        data.put("personId", u.id);
        data.put("name", u.name);
        data.put("trueName", u.name);
        data.put("head", u.head);
        data.put("phone", u.phone);
        data.put("isConcerned", follows(me, u) ? "1" : "0");
        data.put("remarkName", r == null ? "" : r.remarkName);
        data.put("phones", phones(r));
        data.put("introduce", r == null ? "" : r.introduce);
        data.put("intro", intros.get(u.id));
        data.put("remarkCompany", r == null ? "" : r.remarkCompany);
        return Backend.ok(data);
    }

    /** Saves the caller's remark about a user they follow. */
    private synchronized Object updateFriendInfo(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        Accounts.User u = find(call.get("concernedId"));
        if (u == null || !follows(me, u)) {
            return Backend.fail("还未关注对方");
        }
        Remark r = new Remark();
        r.remarkName = call.get("remarkName");
        r.phones = call.get("phones");
        r.introduce = call.get("introduce");
        r.remarkCompany = call.get("remarkCompany");
        remarks.put(me.id + ">" + u.id, r);
        return Backend.ok(null);
    }

    /** Sends a red packet paid from the wallet; the whole amount is split among number claims. */
    private synchronized Object saveRedPacket(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        double money;
        int number = call.getInt("number", 0);
        try {
            money = Double.parseDouble(call.get("money"));
        } catch (NumberFormatException e) {
            return Backend.fail("金额不正确");
        }
        if (money <= 0 || number <= 0 || money / number < 0.01) {
            return Backend.fail("金额不正确");
        }
        if (balance(me) < money) {
            Map<String, Object> m = Backend.fail("钱包余额不足！");
            m.put("result", -1);
            return m;
        }
        pay(me, -money);
        RedPacket p = new RedPacket();
        // a paid promotion is a post of its own in the circle, the packet going with it
        p.id = call.name.endsWith("ByPromotion") ? promotions.post(me, call).id : "red" + (redPackets.size() + 1);
        p.sender = me;
        p.money = money;
        p.number = number;
        p.title = call.get("title");
        p.groupId = call.get("groupId");
        p.postId = call.get("postId");
        p.advertis = call.get("advertis");
        redPackets.put(p.id, p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("redId", p.id);
        return Backend.ok(data);
    }

    /** How a promotion can be paid: the wallet (with its balance) or online; url tops the wallet up. */
    private synchronized Object promotionPayMethod(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", balance(me));
        data.put("isWxPay", 1);
        data.put("isAliPay", 1);
        data.put("url", SocialPromotions.RECHARGE);
        return Backend.ok(data);
    }

    /** Claims one share of the packet into the caller's wallet; -1 when none is left. */
    private synchronized Object claimRedPacket(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        RedPacket p = redPackets.get(call.get("postId"));
        if (p == null) {
            return Backend.fail("红包不存在");
        }
        if (p.claims.containsKey(me.id)) {
            return Backend.fail("已经领取过了");
        }
        if (p.stopped) {
            return Backend.fail("活动已结束");
        }
        if (p.claims.size() >= p.number) {
            Map<String, Object> m = Backend.fail("已被抢完！");
            m.put("result", -1);
            return m;
        }
        long cents = Math.round(p.money * 100);
        long share = cents / p.number + (p.claims.size() == p.number - 1 ? cents % p.number : 0);
        double money = share / 100.0;
        p.claims.put(me.id, money);
        p.claimTimes.put(me.id, System.currentTimeMillis());
        pay(me, money);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("money", String.valueOf(money));
        return Backend.ok(data);
    }

    /** The packet's claims, newest first, and what the caller got. */
    private synchronized Object redPacketRecords(Backend.Call call) {
        Accounts.User me = me(call);
        if (me == null) {
            return Backend.expired();
        }
        RedPacket p = redPackets.get(call.get("postId"));
        if (p == null) {
            return Backend.fail("红包不存在");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("money", p.claims.containsKey(me.id) ? p.claims.get(me.id) : 0);
        record.put("isRob", p.claims.containsKey(me.id) ? 1 : 0);
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("fixedNum", String.valueOf(p.number));
        activity.put("sendNum", String.valueOf(p.claims.size()));
        activity.put("createTime", p.createTime);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Double> c : p.claims.entrySet()) {
            Accounts.User u = users.get(c.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("createTime", p.claimTimes.get(c.getKey()));
            m.put("money", String.valueOf(c.getValue()));
            m.put("trueName", u == null ? "" : u.name);
            m.put("head", u == null ? "" : u.head);
            list.add(0, m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("record", record);
        data.put("activity", activity);
        data.put("list", list);
        return Backend.ok(data);
    }
}
