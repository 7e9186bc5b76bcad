// Part of the backend stand-in: interest circles (communities), their members and roles, events, votes and coupons.
package backend;

import static backend.Backend.map;
import static backend.Backend.number;
import static backend.Backend.page;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Keeps circles, their members and roles, and the money and pay orders around them in memory, and
 * answers the app's circle endpoints from that data. register wires most handlers under
 * "forumjson/" through a wrapper that first adds the calling user to the known users, from which
 * invitations and invite codes are looked up; the posts and coupons helpers register through the
 * same wrapper afterwards. Online payments are two-step: payOrder files what a payment buys under
 * a new trade number, and only a later paid(tradeNo) runs it, so a renewal, a paid new circle, a
 * flagship upgrade or a wallet purchase takes effect only then. A new circle made by
 * saveInterestCircleNew instead needs a fee order filed for no circle first (feeOrders holding
 * ""), and uses it up. Handlers lock this object, and lock the shop or posts object while touching
 * their data.
 */
public final class Circles implements Backend.Module {

    /** A member of a circle and the roles the owner gave them. */
    public static final class Member {
        public final Accounts.User user;
        public int isAdmin, isOperator, isKf, isMember, isBan;
        public int push = 1, top;
        final long joined = System.nanoTime();

        Member(Accounts.User user) {
            this.user = user;
        }
    }

    public static final class Circle {
        public String id, title, head, content = "";
        public Accounts.User owner;
        public String address = "", detailAddress = "", industry = "", industryId = "";
        public double longitude, latitude;
        /** Certification: "0" none, "1" under review, "2" certified, "-1" refused. */
        public String state = "0";
        public final Map<String, String> authentication = new LinkedHashMap<>();
        public int isDel, readNum;
        public long expireDate = System.currentTimeMillis() + 365L * 86400000;
        public double price = 199, ultimatePrice = 299, balance;
        /** The user whose invite code the circle was made with, or null. */
        public Accounts.User inviter;
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** The advert configuration (广告配置) the owner saved: pictures, slogan and which of them are chosen. */
        public final Map<String, String> advert = new LinkedHashMap<>();

        public Member member(Accounts.User u) {
            return u == null ? null : members.get(u.id);
        }

        public Member join(Accounts.User u) {
            Member m = members.get(u.id);
            if (m == null) {
                m = new Member(u);
                members.put(u.id, m);
            }
            return m;
        }

        boolean canManage(Accounts.User u) {
            Member m = member(u);
            return u != null && (u == owner || m != null && m.isAdmin == 1);
        }
    }

    /** Money a circle took (a refund: a negative amount); projectType 42 event fees, 43 their refunds, 72 coupon sales. */
    public static final class Record {
        public final Circle circle;
        public final String project;
        public final int projectType;
        public final double money;
        final long time = System.currentTimeMillis();

        Record(Circle circle, String project, int projectType, double money) {
            this.circle = circle;
            this.project = project;
            this.projectType = projectType;
            this.money = money;
        }
    }

    private static final String[][] INDUSTRIES = {{"1", "", "餐饮"}, {"2", "", "零售"}, {"3", "", "教育"},
            {"11", "1", "火锅"}, {"12", "1", "咖啡"}, {"21", "2", "服装"}, {"31", "3", "培训"}};

    /** Registers forumjson endpoints (for the module's helper parts). */
    interface Routes {
        void route(String name, Backend.Route r);
    }

    private Backend backend;
    /** Topics, events and votes posted in circles. */
    public CirclesPosts posts;
    /** Coupons circles hand out and the tickets users hold. */
    public CirclesCoupons coupons;
    public final Map<String, Circle> circles = new LinkedHashMap<>();
    private final Map<String, Accounts.User> known = new LinkedHashMap<>();
    /** Files uploaded here, by the path the server gave them. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Collection (payment) QR code pictures the circle owners uploaded, by user id. */
    public final Map<String, String> receiptCodes = new LinkedHashMap<>();
    /** Flagship editions paid for: circle id to the contact "name phone". */
    public final Map<String, String> upgradeOrders = new LinkedHashMap<>();
    /** Fee orders handed to Alipay and not yet used: user id to the circle id ("" for a new circle). */
    public final Map<String, String> feeOrders = new LinkedHashMap<>();
    /** What the circles took and gave back, newest first: their owners' settlement records. */
    public final List<Record> records = new ArrayList<>();
    /** Orders handed to Alipay or WeChat and not paid yet: trade number to what the payment buys once reported paid. */
    public final Map<String, Callable<?>> payOrders = new LinkedHashMap<>();
    /** Advert poster templates the platform offers, by kind ("Advert" case, "Mall", "AdSlogan"): their pictures. */
    public final Map<String, List<String>> templates = new LinkedHashMap<>();
    /** Boards and topics users pinned in their own lists: "user id>board or post id". */
    public final Set<String> pinned = new LinkedHashSet<>();
    private int nextId = 1, nextPay = 1;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        route("getMyCommunityByUserId", this::myCircles);
        route("indexSearch", this::search);
        route("getExistingCommunityIndustry", c -> industries(""));
        route("getCommunityIndustry", c -> industries(c.get("parentId")));
        route("getInterestCircleInfo", this::info);
        route("judegCommunityFee", this::fee);
        route("judgeCommunityBanned", this::banned);
        route("getCommunityCarouselNew", c -> Backend.ok(map("list", new ArrayList<>())));
        route("joinInterestCircle", this::joinCircle);
        route("quitInterestCircle", this::quitCircle);
        route("closeOrOpenCircle", this::closeOrOpen);
        route("firstPush", this::push);
        route("stickFourmPostTop", this::pin);
        route("communityAddCity", this::place);
        route("experienceCommunity", this::trial);
        route("getPriceAndUpgradeInfo", this::priceInfo);
        route("saveInterestCircleNew", this::create);
        route("editInterestCircle", this::edit);
        route("getCommunityUpgradeInfo", c -> Backend.ok(map("isOpen", 1, "upgradePrice", "199", "originalPrice", "299",
                "companyPrice", "299", "upgradePic", "", "upgradeSuccessPic", "")));
        route("communityRenewalFee", this::renew);
        for (String sdk : new String[]{"alipay", "wxPay"}) {
            backend.route("app/" + sdk + "/rechargeCommunity", this::feeOrder);
            backend.route("app/" + sdk + "/createCommunity", this::createOrder);
            backend.route("app/" + sdk + "/createUltimateCommunity", this::createOrder);
            backend.route("app/" + sdk + "/openUltimateCommunity", this::upgradeOrder);
        }
        backend.route("app/alipay/recharge", c -> payFor(c, number(c.get("totalFee"), 0), null));
        backend.route("app/getPaymentMethod", this::payMethods);
        route("rechargeCouponByPayType", this::rechargeFrom);
        for (String sdk : new String[]{"Ali", "WeiXin"}) {
            route("saveRedPacketsBy" + sdk, c -> payFor(c, number(c.get("money"), 0), "forumjson/saveRedPacketsByPromotion"));
        }
        route("fourmPayByAli", c -> payFor(c, goodsPrice(c), "forumjson/payByMembershipCardNew"));
        route("fourmPayByWeixin", c -> payFor(c, goodsPrice(c), "forumjson/payByMembershipCardNew"));
        route("getAuthenticationState", this::authState);
        route("getAuthenticationInfo", this::authInfo);
        route("updateAuthenticationInfo", this::authenticate);
        route("getCommunityManagementNumber", this::managementNumbers);
        route("getInterestCircleUsers", this::users);
        route("updateCommunityAdmin", c -> role(c, "isAdmin"));
        route("updateCommunityOperator", c -> role(c, "isOperator"));
        route("updateCommunityKf", c -> role(c, "isKf"));
        route("joinMember", c -> role(c, "isMember"));
        route("outInterestCircle", this::kick);
        route("communityBanned", this::mute);
        route("transferGroupOwner", this::transfer);
        route("getInvitableFriends", this::invitableFriends);
        route("inviteUserJoinInterestCircle", this::invite);
        route("getPosterQrCode", c -> {
            Circle circle = circles.get(c.get("scene"));
            return Backend.ok(map("url", qr("qr/" + c.get("page").replace('/', '_') + "_" + c.get("scene") + ".png",
                    c.get("page") + "?scene=" + c.get("scene")), "groupHead", circle == null ? "" : circle.head));
        });
        route("getCommunityAdvertConfigure", this::advert);
        route("updateCommunityAdvertConfigure", this::saveAdvert);
        for (String kind : new String[]{"Advert", "Mall", "AdSlogan"}) {
            route("get" + kind + "Template", c -> {
                List<Object> list = new ArrayList<>();
                for (String pic : templates.getOrDefault(kind, new ArrayList<String>())) {
                    list.add(map("pic", pic));
                }
                return Backend.ok(map("list", list));
            });
        }
        route("getMyInterestCircles", this::shareCircles);
        backend.route("web/getCommunityPrice", c -> Backend.ok(map("price", 199.0, "ultimatePrice", 299.0, "rebate", 50.0,
                "ultimateRebate", 80.0)));
        route("getCommunityInviteFriends", c -> c.user() == null ? Backend.expired() : Backend.ok(map("inviteCode", c.user().inviteCode)));
        route("lordSettlement", this::settlement);
        // On the OA address (/lantin-oa/).
        backend.route("memberJson/getGroupMasterStatistics", this::statistics);
        backend.route("memberJson/getBankTransactionInfo", this::transactions);
        route("getMerchantSlideShow", c -> Backend.ok(map("adverts", new ArrayList<>())));
        route("getReceiptCode", c -> {
            Circle circle = circle(c.get("groupId"));
            return circle == null ? Backend.fail("公社号不存在") : Backend.ok(map("paymentCode", receiptCodes.getOrDefault(circle.owner.id, "")));
        });
        route("uploadReceiptCode", this::receiptCode);
        route("uploadFilesAjax", this::uploads);
        route("uploadVideoAjax", this::upload);
        posts = new CirclesPosts(backend, this);
        posts.register(this::route);
        coupons = new CirclesCoupons(backend, this);
        coupons.register(this::route);
    }

    /** A forumjson endpoint; the signed-in user who calls it becomes known here. */
    private void route(String name, Backend.Route r) {
        backend.route("forumjson/" + name, call -> {
            Accounts.User u = call.user();
            if (u != null) {
                known(u);
            }
            return r.handle(call);
        });
    }

    // ---- data the tests set up ----

    /** A circle the user owns, paid up for a year. */
    public synchronized Circle create(Accounts.User owner, String title) {
        Circle c = new Circle();
        c.id = "g" + nextId++;
        c.title = title;
        c.head = "head/" + c.id + ".png";
        c.owner = known(owner);
        c.join(owner);
        circles.put(c.id, c);
        return c;
    }

    public synchronized Circle circle(String id) {
        return circles.get(id);
    }

    /** Makes the user known here (a candidate for invitations). */
    public synchronized Accounts.User known(Accounts.User u) {
        known.put(u.id, u);
        return u;
    }

    // ---- circles ----

    private Circle circleOf(Backend.Call call) {
        Circle c = circles.get(call.get("groupId"));
        return c == null ? circles.get(call.get("id")) : c;
    }

    private Map<String, Object> row(Circle c, Accounts.User u) {
        Member m = c.member(u);
        return map("id", c.id, "name", c.title, "head", c.head, "content", c.content, "people", String.valueOf(c.members.size()),
                "address", c.address, "detailAddress", c.detailAddress, "latitude", c.latitude, "longitude", c.longitude,
                "isTop", m == null ? 0 : m.top, "state", c.state, "industry", c.industry, "isDel", c.isDel);
    }

    private synchronized Object myCircles(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        List<Object> own = new ArrayList<>(), joined = new ArrayList<>();
        for (Circle c : circles.values()) {
            if (c.owner == u) {
                own.add(row(c, u));
            } else if (c.member(u) != null) {
                joined.add(row(c, u));
            }
        }
        return Backend.ok(map("publishCircles", own, "list", joined, "count", own.size() + joined.size()));
    }

    /** Open circles whose name holds the search text, optionally of one industry, a page at a time. */
    private synchronized Object search(Backend.Call call) {
        List<Object> found = new ArrayList<>();
        for (Circle c : circles.values()) {
            if (c.isDel == 0 && c.title.contains(call.get("sortString"))
                    && (call.get("industryId").isEmpty() || call.get("industryId").equals(c.industryId))) {
                found.add(row(c, call.user()));
            }
        }
        return Backend.ok(map("searchCommunties", page(found, call.getInt("page", 1), call.getInt("pageSize", 20))));
    }

    private Object industries(String parentId) {
        List<Object> list = new ArrayList<>();
        for (String[] i : INDUSTRIES) {
            if (i[1].equals(parentId)) {
                list.add(map("id", i[0], "name", i[2]));
            }
        }
        return Backend.ok(map("list", list));
    }

    private synchronized Object info(Backend.Call call) {
        Accounts.User u = call.user();
        Circle c = circleOf(call);
        if (c == null) {
            return Backend.fail("公社号不存在");
        }
        Member m = c.member(u);
        c.readNum++;
        if (u != null) {
            backend.posts.visit(u, c.id);
        }
        return Backend.ok(map("groupId", c.id, "title", c.title, "head", c.head, "content", c.content,
                "qrCode", "http://img.example/" + qr("qr/" + c.id + ".png", "pages/home/home/home?groupId=" + c.id),
                "total", c.members.size(), "isTop", m == null ? 0 : m.top, "isAdmin", m == null ? 0 : m.isAdmin,
                "isFirstPush", m == null ? 1 : m.push, "groupReadNum", String.valueOf(c.readNum), "settlement", String.valueOf(c.balance),
                "state", c.state, "industry", c.industry, "industryId", c.industryId, "isDel", c.isDel,
                "isJoin", m == null ? 0 : 1, "isCreate", c.owner == u ? 1 : 0, "address", c.address,
                "detailAddress", c.detailAddress, "longitude", c.longitude, "latitude", c.latitude));
    }

    private synchronized Object fee(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null) {
            return Backend.fail("公社号不存在");
        }
        return Backend.ok(map("expireDate", String.valueOf(c.expireDate), "price", String.valueOf(c.price),
                "ultimatePrice", String.valueOf(c.ultimatePrice), "packageType", 0, "isUpgrading", 0,
                "isExpire", c.expireDate < System.currentTimeMillis() ? 1 : 0, "isCreate", c.owner == call.user() ? 1 : 0));
    }

    private synchronized Object banned(Backend.Call call) {
        Circle c = circleOf(call);
        Member m = c == null ? null : c.member(call.user());
        return m != null && m.isBan == 1 ? Backend.fail("您已被禁言") : Backend.ok(null);
    }

    private synchronized Object joinCircle(Backend.Call call) {
        Accounts.User u = call.user();
        Circle c = circleOf(call);
        if (u == null) {
            return Backend.expired();
        }
        if (c == null || c.isDel != 0) {
            return Backend.fail("公社号已关闭");
        }
        c.join(u);
        return Backend.ok(null);
    }

    private synchronized Object quitCircle(Backend.Call call) {
        Accounts.User u = call.user();
        Circle c = circleOf(call);
        if (c == null || c.member(u) == null) {
            return Backend.fail("您不在该公社号中");
        }
        if (c.owner == u) {
            return Backend.fail("群主不能退出");
        }
        c.members.remove(u.id);
        return Backend.ok(null);
    }

    private synchronized Object closeOrOpen(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || c.owner != call.user()) {
            return Backend.fail("没有权限");
        }
        c.isDel = call.getInt("isDel", 0) == -1 ? -1 : 0;
        return Backend.ok(null);
    }

    private synchronized Object push(Backend.Call call) {
        Circle c = circleOf(call);
        Member m = c == null ? null : c.member(call.user());
        if (m == null) {
            return Backend.fail("您不在该公社号中");
        }
        m.push = call.getInt("isFirstPush", 1) == 1 ? 1 : 0;
        return Backend.ok(null);
    }

    /** Pins a circle, a board or a topic (postId is its id) in the user's own list. */
    private synchronized Object pin(Backend.Call call) {
        String id = call.get("postId");
        Circle c = circles.get(id);
        Member m = c == null ? null : c.member(call.user());
        if (c == null && call.user() != null && (backend.posts.boards.containsKey(id) || backend.posts.post(id) != null)) {
            if (call.getInt("isTop", 0) == 1) {
                pinned.add(call.user().id + ">" + id);
            } else {
                pinned.remove(call.user().id + ">" + id);
            }
            return Backend.ok(null);
        }
        if (m == null) {
            return Backend.fail("请先关注该公社号");
        }
        m.top = call.getInt("isTop", 0) == 1 ? 1 : 0;
        return Backend.ok(null);
    }

    private synchronized Object place(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || !c.canManage(call.user())) {
            return Backend.fail("没有权限");
        }
        c.address = call.get("address");
        c.detailAddress = call.get("detailAddress");
        c.longitude = Double.parseDouble(call.get("longitude"));
        c.latitude = Double.parseDouble(call.get("latitude"));
        return Backend.ok(null);
    }

    // ---- creating, renewing ----

    /** A free trial circle of 7 days, one a user. */
    private synchronized Object trial(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        if (call.get("shareTitle").trim().isEmpty()) {
            return Backend.fail("请填写公社名称");
        }
        for (Circle c : circles.values()) {
            if (c.owner == u) {
                return Backend.fail("您已创建过公社号");
            }
        }
        Circle c = create(u, call.get("shareTitle"));
        c.expireDate = System.currentTimeMillis() + 7L * 86400000;
        c.inviter = inviter(call.get("inviteCode"), u);
        return Backend.ok(map("groupId", c.id));
    }

    /** The known user (other than u) whose invite code this is, or null. */
    private Accounts.User inviter(String inviteCode, Accounts.User u) {
        for (Accounts.User k : known.values()) {
            if (k != u && inviteCode.equals(k.inviteCode)) {
                return k;
            }
        }
        return null;
    }

    private synchronized Object priceInfo(Backend.Call call) {
        for (Circle c : circles.values()) {
            if (c.owner == call.user()) {
                return Backend.ok(map("price", c.price, "ultimatePrice", c.ultimatePrice, "groupId", c.id,
                        "groupHead", c.head, "groupName", c.title));
            }
        }
        return Backend.ok(map("price", 199.0, "ultimatePrice", 299.0, "groupId", "", "groupHead", "", "groupName", ""));
    }

    /** Starts an Alipay or WeChat payment of the yearly fee; a renewal's circle gets its year once the payment is reported paid. */
    private synchronized Object feeOrder(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        Circle c = circles.get(call.get("groupId"));
        if (!call.get("groupId").isEmpty() && (c == null || c.owner != u)) {
            return Backend.fail("公社号不存在");
        }
        feeOrders.put(u.id, call.get("groupId"));
        return payOrder(weixin(call), number(call.get("totalFee"), 0), () -> c == null ? null : renew(call));
    }

    /** A new circle paid for at once (createUltimateCommunity: the flagship edition, with the contact): made once paid. */
    private synchronized Object createOrder(Backend.Call call) {
        Accounts.User u = call.user();
        boolean flagship = call.name.endsWith("UltimateCommunity");
        String title = call.get(flagship ? "groupName" : "shareTitle"), head = call.get(flagship ? "groupHead" : "head");
        if (u == null) {
            return Backend.expired();
        }
        if (title.trim().isEmpty() || head.isEmpty()) {
            return Backend.fail("请填写名称并上传头像");
        }
        if (flagship && (call.get("contact").isEmpty() || !call.get("phone").matches("1\\d{10}"))) {
            return Backend.fail("请填写联系人和手机号");
        }
        Circle fees = new Circle();
        return payOrder(weixin(call), flagship ? fees.price + fees.ultimatePrice : fees.price, () -> {
            Circle c = create(u, title);
            c.head = head;
            c.inviter = inviter(call.get("inviteCode"), u);
            return flagship ? upgradeOrders.put(c.id, call.get("contact") + " " + call.get("phone")) : null;
        });
    }

    /** The owner upgrades the circle to the flagship edition: a pay order of its price; the contact is kept once paid. */
    private synchronized Object upgradeOrder(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || c.owner != call.user()) {
            return Backend.fail("只有群主可以升级");
        }
        if (call.get("contact").isEmpty() || !call.get("phone").matches("1\\d{10}")) {
            return Backend.fail("请填写联系人和手机号");
        }
        if (Math.abs(Double.parseDouble(call.get("totalFee")) - c.ultimatePrice) > 0.001) {
            return Backend.fail("金额错误");
        }
        return payOrder(weixin(call), c.ultimatePrice, () -> upgradeOrders.put(c.id, call.get("contact") + " " + call.get("phone")));
    }

    /** A new circle, once its fee order is paid. */
    private synchronized Object create(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        if (!"".equals(feeOrders.get(u.id))) {
            return Backend.fail("请先支付年费");
        }
        if (call.get("shareTitle").isEmpty() || call.get("head").isEmpty()) {
            return Backend.fail("请填写名称并上传头像");
        }
        feeOrders.remove(u.id);
        Circle c = create(u, call.get("shareTitle"));
        c.head = call.get("head");
        c.content = call.get("content");
        c.industry = call.get("industry");
        c.industryId = call.get("industryId");
        c.address = call.get("address");
        c.detailAddress = call.get("detailAddress");
        return Backend.ok(map("groupId", c.id));
    }

    // ---- paying online ----

    private static boolean weixin(Backend.Call call) {
        return call.name.matches("(?i).*(wxpay|weixin).*");
    }

    /**
     * An order of the amount for the pay SDK (WeChat: the prepay order in data; Alipay: the order string in msg); what it
     * buys is done once the payment is reported paid.
     */
    synchronized Map<String, Object> payOrder(boolean weixin, double amount, Callable<?> onPaid) {
        String no = "pay" + nextPay++;
        payOrders.put(no, onPaid);
        return weixin ? Shop.wxPrePay(no) : Shop.alipayOrder(Backend.money(amount), no);
    }

    /** The pay service's notice that the order is paid (only tests give it: nothing pays here). */
    public void paid(String tradeNo) throws Exception {
        Callable<?> onPaid;
        synchronized (this) {
            onPaid = payOrders.remove(tradeNo);
        }
        if (onPaid != null) {
            onPaid.call();
        }
    }

    /** Pays online for what the wallet route buys (null: a top-up): once paid, the money goes to the wallet and buys it there. */
    private Object payFor(Backend.Call call, double amount, String walletRoute) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        if (!(amount > 0)) {
            return Backend.fail("金额不正确");
        }
        return payOrder(weixin(call), amount, () -> {
            backend.shop.wallet(u.id).balance += amount;
            return walletRoute == null ? null : backend.routeOf(walletRoute).handle(call);
        });
    }

    /** The price of the circle goods bought at once (postId, specId, quantity); 0 when there are none. */
    private double goodsPrice(Backend.Call call) {
        ShopCircle.Goods g = backend.shop.circle.goods.get(call.get("postId"));
        for (ShopCircle.Spec s : g == null ? new ArrayList<ShopCircle.Spec>() : g.specs) {
            if (s.id.equals(call.get("specId")) || call.get("specId").isEmpty()) {
                return s.price * call.getInt("quantity", 1);
            }
        }
        return 0;
    }

    /** How the user may top the wallet up: Alipay, or another balance (3 distributor, 4 service provider) that has money. */
    private Object payMethods(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        Shop.Wallet w = backend.shop.wallet(u.id);
        return Backend.ok(map("isAliPay", 1, "balance", w.balance, "isPerson", 0, "isEmployee", 0,
                "isAgent", w.isFxs, "balanceAgent", w.fxsBalance, "isSupply", w.supplyBalance > 0 ? 1 : 0, "balanceSupply", w.supplyBalance));
    }

    /** Tops the wallet up by money from another balance (payType 3 distributor, 4 service provider). */
    private Object rechargeFrom(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        Shop.Wallet w = backend.shop.wallet(u.id);
        double money = number(call.get("money"), 0);
        int type = call.getInt("payType", 0);
        synchronized (backend.shop) {
            double have = type == 3 ? w.fxsBalance : type == 4 ? w.supplyBalance : 0;
            if (!(money > 0) || have < money) {
                return Backend.fail("余额不足");
            }
            if (type == 3) {
                w.fxsBalance -= money;
            } else {
                w.supplyBalance -= money;
            }
            w.balance += money;
        }
        return Backend.ok(null);
    }

    /** After Alipay reports the fee paid: a year more, counted from the end date when it has not passed. */
    private synchronized Object renew(Backend.Call call) {
        Circle c = circleOf(call);
        Accounts.User u = call.user();
        if (c == null || u == null || !c.id.equals(feeOrders.get(u.id))) {
            return Backend.fail("没有支付记录");
        }
        feeOrders.remove(u.id);
        c.expireDate = Math.max(c.expireDate, System.currentTimeMillis()) + 365L * 86400000;
        return Backend.ok(null);
    }

    private synchronized Object edit(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || c.owner != call.user()) {
            return Backend.fail("没有权限");
        }
        if (call.get("shareTitle").isEmpty()) {
            return Backend.fail("名称不能为空");
        }
        c.title = call.get("shareTitle");
        c.content = call.get("content");
        c.head = call.get("head");
        c.industry = call.get("industry");
        c.industryId = call.get("industryId");
        return Backend.ok(null);
    }

    // ---- advert configuration, sharing ----

    private static final String[] ADVERT = {"caseChoose", "mallChoose", "adSloganChoose", "casePic", "mallPic", "adSloganPic",
            "adSlogan", "imgExtension"};

    private synchronized Object advert(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || !c.canManage(call.user())) {
            return Backend.fail("没有权限");
        }
        Map<String, Object> data = map("groupId", c.id, "shareTitle", c.title);
        for (String k : ADVERT) {
            String v = c.advert.getOrDefault(k, "");
            data.put(k, k.endsWith("Choose") ? (Object) (int) number(v, 0) : v);
        }
        return Backend.ok(data);
    }

    /** The owner or an admin saves the configuration; a chosen slogan needs its text. */
    private synchronized Object saveAdvert(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || !c.canManage(call.user())) {
            return Backend.fail("没有权限");
        }
        if (call.getInt("adSloganChoose", 0) == 1 && call.get("adSlogan").trim().isEmpty()) {
            return Backend.fail("请填写广告语");
        }
        for (String k : ADVERT) {
            c.advert.put(k, call.get(k));
        }
        return Backend.ok(null);
    }

    /** The open circles the user is in, to share into. */
    private synchronized Object shareCircles(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        List<Object> list = new ArrayList<>();
        for (Circle c : circles.values()) {
            if (c.isDel == 0 && c.member(u) != null) {
                list.add(map("id", c.id, "shareTitle", c.title, "shareImg", c.head));
            }
        }
        return Backend.ok(map("circles", list));
    }

    // ---- certification ----

    private synchronized Object authState(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null) {
            return Backend.fail("公社号不存在");
        }
        boolean person = "2".equals(c.authentication.get("type"));
        int state = Integer.parseInt(c.state);
        return Backend.ok(map("personState", person ? state : 0, "companyState", person ? 0 : state));
    }

    private synchronized Object authInfo(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || c.owner != call.user()) {
            return Backend.fail("没有权限");
        }
        Map<String, String> a = c.authentication;
        boolean same = call.get("type").equals(a.get("type"));
        List<Object> others = new ArrayList<>();
        for (String pic : (same ? a.get("others") : "").split(",")) {
            if (!pic.isEmpty()) {
                others.add(map("pic", pic));
            }
        }
        Map<String, Object> info = map("state", same ? c.state : "0", "reason", "", "groupName", c.title, "others", others);
        for (String k : new String[]{"industry", "industryId", "industryLabel", "businessLicense", "frontCard", "backCard"}) {
            info.put(k, same ? a.get(k) : "");
        }
        return Backend.ok(map("info", info));
    }

    /** The owner hands in the certification papers (type 1 company, 2 person): they go under review. */
    private synchronized Object authenticate(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || c.owner != call.user()) {
            return Backend.fail("没有权限");
        }
        if ("1".equals(c.state)) {
            return Backend.fail("审核中，请耐心等待");
        }
        for (String k : new String[]{"groupName", "businessLicense", "frontCard", "backCard", "industryId"}) {
            if (call.get(k).isEmpty()) {
                return Backend.fail("请提交完成信息");
            }
        }
        c.authentication.clear();
        for (String k : new String[]{"type", "groupName", "industry", "industryId", "industryLabel", "businessLicense",
                "frontCard", "backCard", "others"}) {
            c.authentication.put(k, call.get(k));
        }
        c.state = "1";
        return Backend.ok(null);
    }

    // ---- managing members ----

    private synchronized Object managementNumbers(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || !c.canManage(call.user())) {
            return Backend.fail("没有权限");
        }
        return Backend.ok(map("number1", String.valueOf(c.members.size()), "number3", String.valueOf(postCount(c)),
                "balance", String.format("%.2f", c.balance), "url2", "pages/home/home/home?groupId=" + c.id));
    }

    private int postCount(Circle c) {
        int n = 0;
        synchronized (backend.posts) {
            for (Posts.Post p : backend.posts.posts) {
                if (p.group != null && c.id.equals(p.group.id)) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Members, the owner first. type 0 all (createTime desc: newest first), 1 admins and the owner, 2 members (会员),
     * 3 non-members; sortString filters by name; pagecount a page.
     */
    private synchronized Object users(Backend.Call call) {
        Accounts.User u = call.user();
        Circle c = circleOf(call);
        if (c == null || c.member(u) == null) {
            return Backend.fail("您不在该公社号中");
        }
        int type = call.getInt("type", 0);
        List<Member> list = new ArrayList<>();
        for (Member m : c.members.values()) {
            boolean fits = type == 0 || type == 1 && (m.isAdmin == 1 || m.user == c.owner)
                    || type == 2 && m.isMember == 1 || type == 3 && m.isMember == 0;
            if (fits && m.user.name.contains(call.get("sortString"))) {
                list.add(m);
            }
        }
        if (call.get("orderBy").equals("createTime desc")) {
            list.sort((a, b) -> a.user == c.owner ? -1 : b.user == c.owner ? 1 : Long.compare(b.joined, a.joined));
        }
        int size = call.getInt("pagecount", 10);
        List<Object> rows = new ArrayList<>();
        for (Member m : page(list, call.getInt("page", 1), size)) {
            rows.add(map("id", m.user.id, "nickName", m.user.name, "head", m.user.head, "isAdmin", m.isAdmin,
                    "isOperator", m.isOperator, "isKf", m.isKf, "isMember", m.isMember, "isBan", m.isBan,
                    "reposted", "0", "hot", "0", "createTime", String.valueOf(System.currentTimeMillis()), "isSubordinate", 0,
                    "isSelf", m.user == u ? 1 : 0));
        }
        return Backend.ok(map("users", rows, "total", list.size(), "count", (list.size() + size - 1) / size,
                "phone", c.owner.phone, "sumByReposted", "0", "sumByHot", String.valueOf(c.readNum),
                "sumByPeople", String.valueOf(c.members.size())));
    }

    private synchronized Object role(Backend.Call call, String field) {
        Circle c = circleOf(call);
        if (c == null || c.owner != call.user()) {
            return Backend.fail("只有群主可以设置");
        }
        Member m = c.members.get(call.get("userId"));
        if (m == null || m.user == c.owner) {
            return Backend.fail("该用户不是成员");
        }
        int on = call.getInt(field, 0) == 1 ? 1 : 0;
        switch (field) {
            case "isAdmin":
                m.isAdmin = on;
                break;
            case "isOperator":
                m.isOperator = on;
                break;
            case "isKf":
                m.isKf = on;
                break;
            default:
                m.isMember = on;
        }
        return Backend.ok(null);
    }

    /** The members named in userIds (comma separated), the owner left out. */
    private List<Member> named(Circle c, String ids) {
        List<Member> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            Member m = c.members.get(id.trim());
            if (m != null && m.user != c.owner) {
                list.add(m);
            }
        }
        return list;
    }

    private synchronized Object kick(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || !c.canManage(call.user())) {
            return Backend.fail("没有权限");
        }
        List<Member> out = named(c, call.get("userIds"));
        if (out.isEmpty()) {
            return Backend.fail("请选择成员");
        }
        for (Member m : out) {
            c.members.remove(m.user.id);
        }
        return Backend.ok(null);
    }

    private synchronized Object mute(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || !c.canManage(call.user())) {
            return Backend.fail("没有权限");
        }
        List<Member> list = named(c, call.get("userIds"));
        if (list.isEmpty()) {
            return Backend.fail("请选择成员");
        }
        for (Member m : list) {
            m.isBan = call.getInt("isBan", 0) == 1 ? 1 : 0;
        }
        return Backend.ok(null);
    }

    /** The owner hands the circle to an admin, confirmed by the SMS code sent to the owner's phone. */
    private synchronized Object transfer(Backend.Call call) {
        Circle c = circleOf(call);
        if (c == null || c.owner != call.user()) {
            return Backend.fail("只有群主可以转让");
        }
        String code = backend.accounts.lastCode(c.owner.phone);
        if (code == null || !code.equals(call.get("checkCode"))) {
            return Backend.fail("验证码错误");
        }
        Member m = c.members.get(call.get("userId"));
        if (m == null || m.isAdmin != 1) {
            return Backend.fail("只能转让给管理员");
        }
        c.member(c.owner).isAdmin = 1;
        m.isAdmin = 0;
        c.owner = m.user;
        return Backend.ok(null);
    }

    /** The users the signed-in user follows who are not in the circle yet. */
    private List<Accounts.User> invitable(Circle c, Accounts.User u) {
        List<Accounts.User> list = new ArrayList<>();
        for (Accounts.User f : known.values()) {
            if (f != u && backend.social.follows(u, f) && (c == null || c.member(f) == null)) {
                list.add(f);
            }
        }
        return list;
    }

    private synchronized Object invitableFriends(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        List<Object> users = new ArrayList<>();
        for (Accounts.User f : invitable(circleOf(call), u)) {
            users.add(map("id", f.id, "personId", f.id, "nickName", f.name, "head", f.head, "phone", f.phone));
        }
        return Backend.ok(map("users", users, "page", map("page", 1, "pagetotal", 1)));
    }

    /** A member brings friends in (userIds: comma separated, may end with a comma). */
    private synchronized Object invite(Backend.Call call) {
        Accounts.User u = call.user();
        Circle c = circleOf(call);
        if (c == null || c.member(u) == null) {
            return Backend.fail("您不在该公社号中");
        }
        int n = 0;
        for (Accounts.User f : invitable(c, u)) {
            if (("," + call.get("userIds") + ",").contains("," + f.id + ",")) {
                c.join(f);
                n++;
            }
        }
        return n == 0 ? Backend.fail("请选择好友") : Backend.ok(null);
    }

    // ---- income ----

    /** The owner's circles' figures, and the circles made with the user's invite code (keyword filters by name). */
    private synchronized Object settlement(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        List<Object> invited = new ArrayList<>();
        for (Circle c : circles.values()) {
            if (c.inviter == u && c.title.contains(call.get("keyword"))) {
                invited.add(map("shareTitle", c.title, "phone", c.owner.phone, "expireDate", c.expireDate));
            }
        }
        int pending = 0;
        double sold = 0;
        for (CirclesCoupons.Coupon k : coupons.coupons.values()) {
            if (k.circle.owner == u) {
                for (CirclesCoupons.Ticket t : k.tickets) {
                    pending += t.status == 0 && !t.expired() ? 1 : 0;
                    sold += k.type == 3 ? Double.parseDouble(k.leftMoney) : 0;
                }
            }
        }
        return Backend.ok(map("groupData", map("community", invited), "groupList", invited,
                "pendingWriteOff", String.valueOf(pending), "cashDeductionCoupons", String.format("%.2f", sold)));
    }

    /** Books money the circle takes (or gives back: negative) to its balance and its owner's records. */
    public synchronized void earn(Circle c, String project, int projectType, double money) {
        c.balance += money;
        records.add(0, new Record(c, project, projectType, money));
    }

    private List<Record> recordsOf(Accounts.User u) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.circle.owner == u) {
                list.add(r);
            }
        }
        return list;
    }

    /** The owner's balance (all their circles), income today and in all, net event fees and coupon sales (code 1: done). */
    private synchronized Object statistics(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        double balance = 0, today = 0, total = 0, events = 0, sales = 0;
        for (Circle c : circles.values()) {
            balance += c.owner == u ? c.balance : 0;
        }
        for (Record r : recordsOf(u)) {
            total += Math.max(r.money, 0);
            today += r.time >= midnight.getTimeInMillis() ? Math.max(r.money, 0) : 0;
            events += r.projectType == 42 || r.projectType == 43 ? r.money : 0;
            sales += r.projectType == 72 ? r.money : 0;
        }
        Map<String, Object> m = Backend.ok(map("balance", String.format("%.2f", balance), "money1", String.format("%.2f", today),
                "money2", String.format("%.2f", total), "money3", String.format("%.2f", events), "money4", String.format("%.2f", sales)));
        m.put("code", 1);
        return m;
    }

    /** The owner's records, newest first, 10 a page; count is the number of pages. */
    private synchronized Object transactions(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Object> rows = new ArrayList<>();
        for (Record r : recordsOf(u)) {
            rows.add(map("project", r.project, "projectType", r.projectType, "money", r.money, "createTimeStr", time.format(new Date(r.time))));
        }
        return Backend.ok(map("balanceRecords", page(rows, call.getInt("page", 1), 10), "count", (rows.size() + 9) / 10));
    }

    /** The owner's collection QR code (a picture uploaded before). */
    private synchronized Object receiptCode(Backend.Call call) {
        Accounts.User u = call.user();
        boolean owner = false;
        for (Circle c : circles.values()) {
            owner |= c.owner == u;
        }
        if (!owner) {
            return Backend.fail("只有公社号群主可以设置收款码");
        }
        if (call.get("paymentCode").isEmpty()) {
            return Backend.fail("请上传收款码");
        }
        receiptCodes.put(u.id, call.get("paymentCode"));
        return Backend.ok(null);
    }

    // ---- QR codes ----

    /** Serves a QR code of the text at the path (as the image hosts do); answers the path. */
    String qr(String path, String text) {
        backend.route(path, c -> {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });
        return path;
    }

    // ---- uploads ----

    private synchronized String store(byte[] bytes) {
        String path = "upload/" + (files.size() + 1) + ".jpg";
        files.put(path, bytes);
        return backend.shop.cases.picture(path, bytes);
    }

    /** One file (any field): answers its path as a JSON string. */
    private Object upload(Backend.Call call) {
        for (List<byte[]> list : call.files.values()) {
            return "\"" + store(list.get(0)) + "\"";
        }
        return Backend.fail("没有文件");
    }

    /** Several files: answers their paths as a JSON array. */
    private Object uploads(Backend.Call call) {
        List<String> paths = new ArrayList<>();
        for (List<byte[]> list : call.files.values()) {
            for (byte[] f : list) {
                paths.add(store(f));
            }
        }
        return paths;
    }
}
