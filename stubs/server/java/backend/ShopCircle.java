// Part of the backend stand-in (the Shop module): the shop inside an interest circle: goods (posts with a price),
// specs, the circle cart, paying from the balance, orders of buyers and sellers, shipping, receipt, complaints.
package backend;

import static backend.Backend.map;
import static backend.Backend.money;
import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.time;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShopCircle {

    /** A spec of goods: its own price and stock. */
    public static final class Spec {
        public String id;
        public String name;
        public double price;
        public double memberPrice;
        public double specialPrice;
        public int stock;
        public int dayRes;
    }

    /** Goods for sale in a circle: a post of the seller with a price, stock and specs. */
    public static final class Goods {
        public Posts.Post post;
        public Circles.Circle circle;
        public Accounts.User seller;
        public String name;
        public double price;
        public int volume;
        public int isOnSell = 1;
        /** 0 by express, 1 used in the shop, 2 delivered in the city. */
        public int buyMethod;
        public String details = "";
        public String categoryId = "";
        public int top;
        /** 1 while the goods are in the platform's special sale, at the specs' special prices. */
        public int isSale;
        public String saleCategoryId = "";
        public int dayPeople;
        /** 1 while the seller recommends the goods (店长推荐). */
        public int recommend;
        /** Where goods used in the shop are used, and when, as the seller publishes them. */
        public String detailAddress = "";
        public String businessHours = "";
        public double latitude;
        public double longitude;
        /** Set when the goods are sold by bargaining: buyers cut the price down, friends helping. */
        public Bargain bargain;
        /** Set when the goods are sold as a group buy: cheaper once enough people join. */
        public GroupBuy group;
        public final List<Spec> specs = new ArrayList<>();

        public int stock() {
            int n = 0;
            for (Spec s : specs) {
                n += s.stock;
            }
            return n;
        }
    }

    /** A bargain on goods: from the price down to the reserve price, between two times. */
    public static final class Bargain {
        public double reservePrice;
        public long startTime = System.currentTimeMillis() - 3600000;
        public long endTime = System.currentTimeMillis() + 86400000;
        public int frequency = 5;
        public int stock = 10;
        public String address = "";
        public final List<Accounts.User> reminded = new ArrayList<>();
    }

    /** A group buy of goods: the group price once the number of people join, between two times. */
    public static final class GroupBuy {
        public double groupPrice;
        public int number;
        public long startTime;
        public long endTime;
        public int stock;
        public String address = "";
    }

    /** A group that a buyer opened on a group buy: its buyers, the opener first; it succeeds once number joined. */
    public static final class FightGroup {
        public String id;
        public Goods goods;
        public int number;
        public final List<Accounts.User> users = new ArrayList<>();
        public final long createTime = System.currentTimeMillis();
    }

    /** A buyer's bargain: the price cut so far; state 1 once it reached the reserve price. */
    public static final class UserBargain {
        public String id;
        public Accounts.User user;
        public Goods goods;
        public double currentPrice;
        public int states;
        public final List<Accounts.User> helpers = new ArrayList<>();
        public final List<Double> cuts = new ArrayList<>();
    }

    /** A seller's sign-up of goods for the platform's special sale: 0 being checked, 1 accepted, -1 turned down. */
    public static final class SignUp {
        public Accounts.User user;
        /** The goods of the shop signed up, or null for goods the seller describes in the sign-up. */
        public Goods goods;
        public String productName = "";
        public String contactName = "";
        public String pics = "";
        public String remark = "";
        public double specialPrice;
        public int status;
        public String rejection = "";
        public final long createTime = System.currentTimeMillis();
    }

    /** What the seller tells of the circle's mall and of themselves (names, ID card pictures, industry). */
    public static final class Mall {
        public String mallName = "";
        public String fullName = "";
        public String idCard = "";
        public String idCardUpImg = "";
        public String idCardDownImg = "";
        public String handIdCardImg = "";
        public String industryId = "";

        /** How much of the details is filled in, in percent. */
        int completion() {
            String[] all = {mallName, fullName, idCard, idCardUpImg, idCardDownImg, handIdCardImg, industryId};
            int filled = 0;
            for (String f : all) {
                filled += f.isEmpty() ? 0 : 1;
            }
            return filled * 100 / all.length;
        }
    }

    /** A category of a circle shop's goods. */
    public static final class Category {
        public String id;
        public Circles.Circle circle;
        public String name;
        public int hidden;
    }

    /** A line of a user's circle cart. */
    public static final class CartLine {
        public String id;
        public Accounts.User user;
        public Goods goods;
        public Spec spec;
        public int count;
        /** The price of one, as bought (a bargain's price, else the spec's). */
        public double price;
    }

    /** An order in a circle shop. States: 1 paid, to ship; 3 shipped; 5 received; 7 finished. */
    public static final class Order {
        public String id;
        public String number;
        public Accounts.User buyer;
        public Circles.Circle circle;
        public final List<CartLine> lines = new ArrayList<>();
        public int isPay;
        public int state = 1;
        public String username = "";
        public String phone = "";
        public String receiptContent = "";
        public String remark = "";
        public int logisticStatus;
        public String logisticCompany = "";
        public String logisticNum = "";
        public int isLogisticPic;
        public int isComplaint;
        public int isRefund;
        /** The group bought in, or null. */
        public FightGroup group;
        public String complaintType = "";
        public String complaintReason = "";
        public final long createTime = System.currentTimeMillis();
        public long receiptTime;
        public boolean appraised;

        public double total() {
            double t = 0;
            for (CartLine l : lines) {
                t += l.price * l.count;
            }
            return t;
        }
    }

    private final Shop shop;
    private Backend backend;
    public final Map<String, Goods> goods = new LinkedHashMap<>();
    public final Map<String, CartLine> cart = new LinkedHashMap<>();
    public final Map<String, Category> categories = new LinkedHashMap<>();
    public final Map<String, UserBargain> bargains = new LinkedHashMap<>();
    public final Map<String, FightGroup> fightGroups = new LinkedHashMap<>();
    /** The platform's special-sale categories: id to name. */
    public final Map<String, String> saleCategories = new LinkedHashMap<>();
    public final List<SignUp> signUps = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** The malls' details, by circle id. */
    public final Map<String, Mall> malls = new LinkedHashMap<>();
    /** The platform's agreement (HTML) that a seller accepts before publishing goods. */
    public String agreement = "";
    private int nextId = 1;

    ShopCircle(Shop shop) {
        this.shop = shop;
    }

    void register(Backend backend) {
        this.backend = backend;
        Backend.Route postDetail = backend.routeOf("forumjson/getNewPostDetail");
        backend.route("forumjson/getNewPostDetail", c -> goodsDetail(c, postDetail.handle(c)));
        Backend.Route reply = backend.routeOf("forumjson/replyComment");
        backend.route("forumjson/replyComment", c -> appraise(c, reply.handle(c)));
        backend.route("forumjson/getProductSpecList", this::specList);
        backend.route("forumjson/bargain/initiateBargaining", this::startBargain);
        backend.route("forumjson/bargain/bargainPush", c -> remind(c, true));
        backend.route("forumjson/bargain/cancelBargainPush", c -> remind(c, false));
        backend.route("forumjson/bargain/postBargain", this::postBargain);
        backend.route("forumjson/bargain/cancelBargain", c -> endSale(c, true));
        backend.route("forumjson/bargain/getMeBargain", this::myBargains);
        backend.route("forumjson/fightGroup/releaseGroup", this::releaseGroup);
        backend.route("forumjson/fightGroup/getfGroupById", c -> saleOf(c, goods.get(c.get("postId"))));
        backend.route("forumjson/fightGroup/cancelGroup", c -> endSale(c, false));
        backend.route("forumjson/getMyMall", this::myMall);
        backend.route("forumjson/getXcxMallConfigure", this::mallDetails);
        backend.route("forumjson/updateXcxMallConfigureNew", this::saveMall);
        backend.route("forumjson/getBProductCategoryList", c -> categoryList(c, 0));
        backend.route("forumjson/getHideCategoryList", c -> categoryList(c, 1));
        backend.route("forumjson/createBProductCategory", this::createCategory);
        backend.route("forumjson/ShowAndHideCategory", this::hideCategory);
        backend.route("forumjson/getCommunityPostByAdmin", this::adminGoods);
        backend.route("forumjson/saveGoodsByUser", this::saveGoods);
        backend.route("forumjson/getCommunityProductDetail", this::editDetail);
        backend.route("forumjson/updateGoodsByUser", this::updateGoods);
        backend.route("forumjson/getCommunityMsg", this::shopInfo);
        backend.route("forumjson/getMallProductCarouselMap", this::carousel);
        backend.route("forumjson/saveSaleByPost", this::saveSale);
        backend.route("forumjson/getPlatformCategoryList", this::saleCategoryList);
        backend.route("forumjson/getNearbyProduct", this::saleGoods);
        backend.route("forumjson/saleSignUp/saveSignUpForGoods", this::signUp);
        backend.route("forumjson/saleSignUp/getSignUp", this::signUpList);
        backend.route("forumjson/saleSignUp/saveSignUp", this::signUpNew);
        backend.route("forumjson/getNearbySale", this::saleGoods);
        backend.route("forumjson/getCommunityAgreement", c -> Backend.ok(map("agreement", agreement)));
        backend.route("forumjson/getExtensionProductByPost", c -> promoted(c, true));
        backend.route("forumjson/getRecommendProductByPost", c -> promoted(c, false));
        backend.route("forumjson/updateGoodsExtension", c -> promote(c, true));
        backend.route("forumjson/updateGoodsRecommend", c -> promote(c, false));
        backend.route("forumjson/getShareCommunity", c -> Backend.ok(map("groupId", "")));
        backend.route("forumjson/updateGoodsByState", this::shelf);
        backend.route("forumjson/deleteGoodsByState", this::deleteGoods);
        backend.route("forumjson/updateGoodsTop", this::top);
        // the circle's feed belongs to the posts of circles; its goods (postType 230) are answered here
        Backend.Route feed = backend.routeOf("forumjson/getCommunityPost");
        backend.route("forumjson/getCommunityPost", c -> feed == null || "230".equals(c.get("postType"))
                ? shopGoods(c) : feed.handle(c));
        backend.route("forumjson/forumProductBuyerList", this::buyers);
        backend.route("forumjson/getSortGoodsListByCat", c -> Backend.ok(map("list", page(goodsOf(c, "1"), c.getInt("page", 1), 10))));
        backend.route("app/cart/addCart", this::addCart);
        backend.route("app/cart/listCart", this::listCart);
        backend.route("app/cart/delCart", this::delCart);
        backend.route("app/cart/order/toSettlement", this::toSettlement);
        // the address picker of the checkout asks for page 0, the first; the stand-in keeps no coordinates of
        // addresses, so each is within the shop's range
        Backend.Route addresses = backend.routeOf("app/getDeliveryAddress");
        backend.route("app/getDeliveryAddressAndRange", c -> {
            c.params.put("page", "1");
            return addresses.handle(c);
        });
        backend.route("app/getDeliveryTime", c -> Backend.ok(map("businessStart", 3600000L, "businessEnd", 36000000L)));
        backend.route("forumjson/payByMembershipCardNew", this::buyNow);
        backend.route("app/cart/order/payByMembershipCardNew", this::payCartOrder);
        backend.route("forumjson/fourmOrderList", this::orderList);
        backend.route("forumjson/getFourmOrderDetail", this::orderDetail);
        backend.route("forumjson/confirmReceiptOrder", this::confirmReceipt);
        backend.route("forumjson/writeOffOrder", this::writeOff);
        backend.route("forumjson/addFourmOrderLogistics", this::ship);
        backend.route("forumjson/getLogisticsCompany", c -> Backend.ok(map("logistics", java.util.Arrays.asList(
                map("logisticCode", "SF", "logisticsName", "顺丰速运"), map("logisticCode", "YTO", "logisticsName", "圆通速递")))));
        backend.route("forumjson/getExpressInfoNew", this::express);
        backend.route("forumjson/orderXcxFourmRefund", this::refund);
        backend.route("forumjson/complaintOrder", this::complain);
        backend.route("forumjson/revokeComplaintOrder", this::revokeComplaint);
    }

    // ---- data the tests set up ----

    /** Goods of the circle's owner with one spec of this price and stock. */
    public synchronized Goods goods(Circles.Circle circle, String name, double price, int stock) {
        Goods g = new Goods();
        g.circle = circle;
        g.seller = circle.owner;
        g.name = name;
        g.price = price;
        g.post = backend.posts.addPost(circle.owner, name);
        g.post.pics.add("goods/" + g.post.id + ".png");
        spec(g, "默认", price, stock);
        add(g);
        return g;
    }

    public synchronized Spec spec(Goods g, String name, double price, int stock) {
        Spec s = new Spec();
        s.id = "s" + nextId++;
        s.name = name;
        s.price = price;
        s.memberPrice = price;
        s.specialPrice = price;
        s.stock = stock;
        g.specs.add(s);
        return s;
    }

    public synchronized Category category(Circles.Circle circle, String name) {
        Category k = new Category();
        k.id = "k" + nextId++;
        k.circle = circle;
        k.name = name;
        categories.put(k.id, k);
        return k;
    }

    public synchronized List<Order> ordersOf(Accounts.User buyer) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.buyer == buyer) {
                list.add(o);
            }
        }
        return list;
    }

    public synchronized List<CartLine> cartOf(Accounts.User u) {
        List<CartLine> list = new ArrayList<>();
        for (CartLine l : cart.values()) {
            if (l.user == u) {
                list.add(l);
            }
        }
        return list;
    }

    public synchronized CartLine putInCart(Accounts.User u, Goods g, int count) {
        CartLine l = line(u, g, g.specs.get(0), count);
        cart.put(l.id, l);
        return l;
    }

    /** A paid order of the buyer for the goods' first spec. */
    public synchronized Order order(Accounts.User buyer, Goods g, int count) {
        Order o = newOrder(buyer, g.circle);
        o.lines.add(line(buyer, g, g.specs.get(0), count));
        o.isPay = 1;
        return o;
    }

    // ---- helpers ----

    private Order newOrder(Accounts.User buyer, Circles.Circle circle) {
        Order o = new Order();
        o.id = "co" + nextId++;
        o.number = "CO" + (200000 + nextId);
        o.buyer = buyer;
        o.circle = circle;
        orders.put(o.id, o);
        return o;
    }

    private CartLine line(Accounts.User u, Goods g, Spec s, int count) {
        CartLine l = new CartLine();
        l.id = "cc" + nextId++;
        l.user = u;
        l.goods = g;
        l.spec = s;
        l.count = count;
        l.price = g.isSale == 1 ? s.specialPrice : s.price;
        return l;
    }

    private static Spec spec(Goods g, String specId) {
        for (Spec s : g.specs) {
            if (s.id.equals(specId)) {
                return s;
            }
        }
        return g.specs.size() == 1 && specId.isEmpty() ? g.specs.get(0) : null;
    }

    /** A line of an order made at the time. */
    private static Map<String, Object> lineJson(CartLine l, long createTime) {
        Goods g = l.goods;
        return map("postId", g.post.id, "cartId", l.id, "specId", l.spec.id, "proSpec", l.spec.name,
                "count", l.count, "monery", l.price, "goodsName", g.name, "goodsPic", g.post.pics.get(0),
                "offline", g.buyMethod, "createTime", createTime);
    }

    /** Takes the order's money from the buyer's balance and the stock from its specs; null when done. */
    private String pay(Order o) {
        Shop.Wallet w = shop.wallet(o.buyer.id);
        if (o.isPay == 1) {
            return "订单已支付";
        }
        for (CartLine l : o.lines) {
            if (l.goods.isOnSell == 0) {
                return l.goods.name + "已下架";
            }
            if (l.count > l.spec.stock) {
                return l.goods.name + "库存不足";
            }
        }
        if (w.balance < o.total()) {
            return "余额不足";
        }
        w.balance -= o.total();
        for (CartLine l : o.lines) {
            l.spec.stock -= l.count;
            l.goods.volume += l.count;
        }
        o.isPay = 1;
        o.state = 1;
        return null;
    }

    private void receipt(Order o, Backend.Call c) {
        o.username = c.get("username");
        o.phone = c.get("phone");
        o.receiptContent = c.get("receiptContent");
        o.remark = c.get("remark");
    }

    private Order ownOrder(Backend.Call c, Accounts.User u) {
        Order o = orders.get(c.get("id"));
        return o != null && o.buyer == u ? o : null;
    }

    // ---- goods ----

    @SuppressWarnings("unchecked")
    private synchronized Object goodsDetail(Backend.Call c, Object answer) {
        Goods g = goods.get(c.get("postId"));
        if (g == null || !(answer instanceof Map) || !((Map<String, Object>) answer).containsKey("data")) {
            return answer;
        }
        Accounts.User viewer = c.user();
        Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) answer).get("data");
        Map<String, Object> post = (Map<String, Object>) data.get("post");
        Spec first = g.specs.get(0);
        post.putAll(map("isOnSell", g.isOnSell, "details", g.details, "isVideo", 0, "buyMethod", g.buyMethod,
                "readNum", "0", "volume", String.valueOf(g.volume), "proRes", g.stock(), "isBargain", 0,
                "isGroup", g.group == null ? 0 : 1, "isSale", g.isSale, "dayRes", String.valueOf(first.dayRes),
                "price", String.valueOf(g.price), "memberPrice", String.valueOf(g.price),
                "specialPrice", String.valueOf(first.specialPrice), "contentDetail", g.name, "shareTitle", g.circle.title,
                "businessHours", g.businessHours, "detailAddress", g.detailAddress, "latitude", g.latitude,
                "longitude", g.longitude, "phone", g.seller.phone, "isFollow", "0"));
        data.put("group", map("groupId", g.circle.id, "groupName", g.circle.title, "groupHead", g.circle.head));
        Order paid = null;
        for (Order o : orders.values()) {
            if (o.buyer == viewer && o.isPay == 1 && o.lines.get(0).goods == g) {
                paid = o;
            }
        }
        data.put("isPay", paid == null ? 0 : 1);
        data.put("orderId", paid == null ? "" : paid.id);
        if (g.bargain != null) {
            Bargain b = g.bargain;
            Spec s = g.specs.get(0);
            post.put("isBargain", 1);
            data.put("bargainGoods", map("priceRetail", g.price, "startTime", b.startTime, "endTime", b.endTime,
                    "specId", s.id, "specification", s.name, "reservePrice", String.valueOf(b.reservePrice)));
            data.put("isBargainPush", b.reminded.contains(viewer) ? 1 : 0);
            UserBargain mine = bargainOf(viewer, g);
            data.put("isToBargain", mine == null ? 0 : 1);
            if (mine != null) {
                data.put("userBargain", map("id", mine.id, "currentPrice", mine.currentPrice, "states", mine.states));
                List<Object> helpers = new ArrayList<>();
                for (int i = 0; i < mine.helpers.size(); i++) {
                    Accounts.User h = mine.helpers.get(i);
                    helpers.add(map("id", mine.id + "-" + i, "userBarId", mine.id, "userId", h.fourmUserId,
                            "postId", g.post.id, "monery", mine.cuts.get(i), "userName", h.name, "head", h.head));
                }
                data.put("bargainList", helpers);
            }
        }
        if (g.group != null) {
            GroupBuy b = g.group;
            data.put("fightGroupGoods", map("startTime", b.startTime, "endTime", b.endTime, "number", b.number,
                    "groupPrice", String.valueOf(b.groupPrice), "specId", first.id, "specification", first.name,
                    "stock", b.stock, "priceRetail", String.valueOf(g.price)));
            List<Object> open = new ArrayList<>();
            List<String> heads = new ArrayList<>();
            for (FightGroup f : fightGroups.values()) {
                if (f.goods != g) {
                    continue;
                }
                List<String> in = new ArrayList<>();
                for (Accounts.User u : f.users) {
                    in.add(u.head);
                }
                heads.addAll(in);
                Map<String, Object> json = map("id", f.id, "number", f.users.size(), "userName", f.users.get(0).name,
                        "heads", in, "createTime", f.createTime);
                if (f.users.contains(viewer)) {
                    data.put("isToGroup", 1);
                    data.put("userFightGroup", json);
                } else if (f.users.size() < f.number) {
                    open.add(json);
                }
            }
            data.put("userFightGroups", open);
            data.put("userHeads", heads);
        }
        return answer;
    }

    /** A comment sent from a received order is its review: the order is finished. */
    @SuppressWarnings("unchecked")
    private synchronized Object appraise(Backend.Call c, Object answer) {
        Order o = orders.get(c.get("orderId"));
        if (o != null && o.buyer == c.user() && o.state == 5 && answer instanceof Map
                && Integer.valueOf(1).equals(((Map<String, Object>) answer).get("result"))) {
            o.appraised = true;
            o.state = 7;
        }
        return answer;
    }

    private UserBargain bargainOf(Accounts.User u, Goods g) {
        for (UserBargain b : bargains.values()) {
            if (b.user == u && b.goods == g) {
                return b;
            }
        }
        return null;
    }

    /** A cut by the user: half of what is left above the reserve price (at least 0.01), to two places. */
    private static double cut(UserBargain b, Accounts.User by) {
        double left = b.currentPrice - b.goods.bargain.reservePrice;
        double cut = Math.max(0.01, Math.round(left * 50) / 100.0);
        cut = Math.min(cut, left);
        b.currentPrice = Math.round((b.currentPrice - cut) * 100) / 100.0;
        b.states = b.currentPrice <= b.goods.bargain.reservePrice ? 1 : 0;
        b.helpers.add(by);
        b.cuts.add(cut);
        return cut;
    }

    /** The buyer starts a bargain on goods and makes the first cut. */
    private synchronized Object startBargain(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Goods g = goods.get(c.get("postId"));
        long now = System.currentTimeMillis();
        if (g == null || g.bargain == null || now < g.bargain.startTime || now > g.bargain.endTime || g.stock() <= 0) {
            return Backend.fail("砍价活动未开始或已结束");
        }
        if (bargainOf(u, g) != null) {
            return Backend.fail("您已发起过砍价");
        }
        UserBargain b = bargain(u, g);
        return Backend.ok(map("money", b.cuts.get(0), "barId", b.id));
    }

    /** The user's bargain on the goods, started with the user's own first cut. */
    public synchronized UserBargain bargain(Accounts.User u, Goods g) {
        UserBargain b = new UserBargain();
        b.id = "b" + nextId++;
        b.user = u;
        b.goods = g;
        b.currentPrice = g.price;
        bargains.put(b.id, b);
        cut(b, u);
        return b;
    }

    private synchronized Object remind(Backend.Call c, boolean on) {
        Accounts.User u = c.user();
        Goods g = goods.get(c.get("postId"));
        if (u == null || g == null || g.bargain == null) {
            return u == null ? Backend.expired() : Backend.fail("商品不存在");
        }
        g.bargain.reminded.remove(u);
        if (on) {
            g.bargain.reminded.add(u);
        }
        return Backend.ok(null);
    }

    private synchronized Object specList(Backend.Call c) {
        Goods g = goods.get(c.get("postId"));
        List<Object> list = new ArrayList<>();
        if (g != null && g.isOnSell == 1) {
            for (Spec s : g.specs) {
                list.add(map("id", s.id, "specification", s.name, "price", s.price,
                        "memberPrice", String.valueOf(s.memberPrice), "specialPrice", String.valueOf(s.specialPrice),
                        "originalPrice", String.valueOf(s.price), "proRes", s.stock));
            }
        }
        return Backend.ok(map("list", list, "dayPeople", "0", "dayPeopleLimit", "0"));
    }

    private synchronized Object buyers(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.isPay == 1 && o.lines.get(0).goods.post.id.equals(c.get("proId"))) {
                list.add(map("userId", o.buyer.fourmUserId, "name", o.buyer.name, "head", o.buyer.head));
            }
        }
        return Backend.ok(map("list", list, "count", String.valueOf(list.size())));
    }

    // ---- bargains and group buys set up by the seller ----

    /** Puts goods on sale; each has its own address for the page of its bargain or group buy. */
    private void add(Goods g) {
        // a goods post of the circle, listed with its posts (CirclesPosts)
        g.post.group = backend.posts.groupOf(g.circle.id);
        g.post.postType = 23;
        goods.put(g.post.id, g);
        backend.route("forumjson/bargain/getBargainById/" + g.post.id, c -> saleOf(c, g));
    }

    /** What bargains and group buys share: the seller's goods of one spec, free of both, a stock and a time span. */
    private String saleError(Backend.Call c, Goods g) {
        if (g == null) {
            return "没有权限";
        }
        if (g.bargain != null || g.group != null) {
            return "该商品已在活动中";
        }
        if (g.specs.size() != 1) {
            return "只能选择是单个规格的商品";
        }
        int stock = c.getInt("stock", 0);
        if (stock < 1 || stock > g.stock()) {
            return "活动库存须在1至" + g.stock() + "之间";
        }
        long start = time(c.get("startTime"), "yyyy-MM-dd HH:mm:ss");
        long end = time(c.get("endTime"), "yyyy-MM-dd HH:mm:ss");
        if (start < 0 || end <= start) {
            return "开始时间不能大于结束时间";
        }
        return c.get("address").trim().isEmpty() ? "请选择活动地点" : null;
    }

    private synchronized Object postBargain(Backend.Call c) {
        Goods g = ownGoods(c, "postId");
        double reserve = number(c.get("reservePrice"), 0);
        String error = saleError(c, g);
        if (error == null && (reserve <= 0 || reserve >= g.price)) {
            error = "砍后底价必须小于零售价";
        }
        if (error == null && c.getInt("frequency", 0) < 1) {
            error = "请填写砍价次数";
        }
        if (error != null) {
            return Backend.fail(error);
        }
        Bargain b = new Bargain();
        b.reservePrice = reserve;
        b.frequency = c.getInt("frequency", 0);
        b.stock = c.getInt("stock", 0);
        b.startTime = time(c.get("startTime"), "yyyy-MM-dd HH:mm:ss");
        b.endTime = time(c.get("endTime"), "yyyy-MM-dd HH:mm:ss");
        b.address = c.get("address");
        g.bargain = b;
        return Backend.ok(null);
    }

    private synchronized Object releaseGroup(Backend.Call c) {
        Goods g = ownGoods(c, "postId");
        double price = number(c.get("groupPrice"), 0);
        int number = c.getInt("number", 0);
        String error = saleError(c, g);
        if (error == null && (price <= 0 || price >= g.price)) {
            error = "拼团价必须小于零售价";
        }
        if (error == null && (number < 2 || number > 10)) {
            error = "拼团人数为2至10人";
        }
        if (error != null) {
            return Backend.fail(error);
        }
        GroupBuy b = new GroupBuy();
        b.groupPrice = price;
        b.number = number;
        b.stock = c.getInt("stock", 0);
        b.startTime = time(c.get("startTime"), "yyyy-MM-dd HH:mm:ss");
        b.endTime = time(c.get("endTime"), "yyyy-MM-dd HH:mm:ss");
        b.address = c.get("address");
        g.group = b;
        return Backend.ok(null);
    }

    /** The bargain or group buy on the goods, as the seller's page shows it. */
    private synchronized Object saleOf(Backend.Call c, Goods g) {
        if (g == null || (g.bargain == null && g.group == null)) {
            return Backend.fail("活动不存在");
        }
        Map<String, Object> data = map("specification", g.specs.get(0).name, "priceRetail", String.valueOf(g.price));
        if (g.bargain != null) {
            Bargain b = g.bargain;
            data.putAll(map("reservePrice", String.valueOf(b.reservePrice), "frequency", String.valueOf(b.frequency),
                    "startTime", b.startTime, "endTime", b.endTime, "stock", String.valueOf(b.stock), "address", b.address));
        } else {
            GroupBuy b = g.group;
            data.putAll(map("groupPrice", String.valueOf(b.groupPrice), "number", String.valueOf(b.number),
                    "startTime", b.startTime, "endTime", b.endTime, "stock", String.valueOf(b.stock), "address", b.address));
        }
        return Backend.ok(data);
    }

    /** The seller ends the bargain (or the group buy) on goods; buyers' bargains on them end too. */
    private synchronized Object endSale(Backend.Call c, boolean bargain) {
        Goods g = ownGoods(c, "postId");
        if (g == null || (bargain ? g.bargain == null : g.group == null)) {
            return Backend.fail(g == null ? "没有权限" : "活动不存在");
        }
        if (bargain) {
            g.bargain = null;
            bargains.values().removeIf(b -> b.goods == g && b.states != 3);
        } else {
            g.group = null;
        }
        return Backend.ok(null);
    }

    /** A buyer's bargains: 0 going on, 1 down to the reserve price, 2 run out of time, 3 bought. */
    private synchronized Object myBargains(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (UserBargain b : bargains.values()) {
            long left = b.goods.bargain == null ? 0 : b.goods.bargain.endTime - now;
            int states = b.states == 0 && left <= 0 ? 2 : b.states;
            if (b.user == u && (c.get("states").isEmpty() || c.getInt("states", -1) == states)) {
                list.add(0, map("id", b.id, "postId", b.goods.post.id, "specId", b.goods.specs.get(0).id,
                        "pic", b.goods.post.pics.get(0), "content", b.goods.name, "currentPrice", b.currentPrice,
                        "priceRetail", String.valueOf(b.goods.price), "states", states, "remainderTime", left(left)));
            }
        }
        return Backend.ok(list);
    }

    /** The time left as the lists show it (h:mm:ss), "" once it has run out. */
    private static String left(long millis) {
        return millis <= 0 ? "" : String.format("%d:%02d:%02d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60);
    }

    // ---- shop management ----

    public synchronized Mall mall(Circles.Circle circle) {
        return malls.computeIfAbsent(circle.id, k -> new Mall());
    }

    /** The seller's board of the circle's mall: money taken, orders by what is left to do, goods off the shelf. */
    private synchronized Object myMall(Backend.Call c) {
        Circles.Circle circle = ownCircle(c, c.user());
        if (circle == null) {
            return c.user() == null ? Backend.expired() : Backend.fail("没有权限");
        }
        double total = 0, toWriteOff = 0, writtenOff = 0, express = 0, today = 0;
        int complaints = 0, refunds = 0, toShip = 0, toWriteOffCount = 0, shipped = 0, off = 0, on = 0;
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (Order o : orders.values()) {
            if (o.circle != circle || o.isPay != 1) {
                continue;
            }
            boolean inShop = o.lines.get(0).goods.buyMethod == 1;
            total += o.total();
            today += o.createTime >= midnight ? o.total() : 0;
            complaints += o.isComplaint;
            refunds += o.isRefund;
            if (inShop) {
                toWriteOff += o.state == 1 ? o.total() : 0;
                writtenOff += o.state >= 5 ? o.total() : 0;
                toWriteOffCount += o.state == 1 ? 1 : 0;
            } else {
                express += o.total();
                toShip += o.state == 1 ? 1 : 0;
                shipped += o.state == 3 ? 1 : 0;
            }
        }
        for (Goods g : goods.values()) {
            if (g.circle == circle) {
                off += g.isOnSell == 0 ? 1 : 0;
                on += g.isOnSell;
            }
        }
        Mall m = mall(circle);
        return Backend.ok(map("groupId", circle.id, "mallName", m.mallName, "completion", m.completion(),
                "totalMoney", money(total), "totayMoney", money(today), "todayIncome", money(today), "totalCost", money(0),
                "pendingWriteOff", money(toWriteOff), "hasBeenWrittenOff", money(writtenOff),
                "expressOrderAmount", money(express), "maxMoney", money(total),
                "complaintNumber", complaints, "notOnShelfNumber", off, "hasOnShelfNumber", String.valueOf(on),
                "receiptNumber", String.valueOf(toShip), "writeOffNumber", String.valueOf(toWriteOffCount),
                "shippedNumber", String.valueOf(shipped), "refundNumber", String.valueOf(refunds)));
    }

    private synchronized Object mallDetails(Backend.Call c) {
        Circles.Circle circle = ownCircle(c, c.user());
        if (circle == null) {
            return c.user() == null ? Backend.expired() : Backend.fail("没有权限");
        }
        Mall m = mall(circle);
        return Backend.ok(map("mallName", m.mallName, "fullName", m.fullName, "idCard", m.idCard,
                "idCardUpImg", m.idCardUpImg, "idCardDownImg", m.idCardDownImg, "handIdCardImg", m.handIdCardImg,
                "industryId", m.industryId, "industry", ""));
    }

    /** Saves the details sent (the board sends the mall's name alone); the name may not be emptied. */
    private synchronized Object saveMall(Backend.Call c) {
        Circles.Circle circle = ownCircle(c, c.user());
        if (circle == null) {
            return c.user() == null ? Backend.expired() : Backend.fail("没有权限");
        }
        if (c.get("mallName").trim().isEmpty()) {
            return Backend.fail("商城名称不能为空");
        }
        Mall m = mall(circle);
        m.mallName = c.get("mallName").trim();
        m.fullName = c.params.containsKey("fullName") ? c.get("fullName") : m.fullName;
        m.idCard = c.params.containsKey("idCard") ? c.get("idCard") : m.idCard;
        m.idCardUpImg = c.params.containsKey("idCardUpImg") ? c.get("idCardUpImg") : m.idCardUpImg;
        m.idCardDownImg = c.params.containsKey("idCardDownImg") ? c.get("idCardDownImg") : m.idCardDownImg;
        m.handIdCardImg = c.params.containsKey("handIdCardImg") ? c.get("handIdCardImg") : m.handIdCardImg;
        m.industryId = c.params.containsKey("industryId") ? c.get("industryId") : m.industryId;
        return Backend.ok(null);
    }

    /**
     * The circle of the request (groupId, or postId as the category calls name it) if the user runs it; a call
     * that names none is for the shop of the user's own circle.
     */
    private Circles.Circle ownCircle(Backend.Call c, Accounts.User u) {
        Circles.Circle circle = backend.circles.circles.get(c.get("groupId"));
        circle = circle == null ? backend.circles.circles.get(c.get("postId")) : circle;
        if (circle == null && c.get("groupId").isEmpty() && c.get("postId").isEmpty()) {
            for (Circles.Circle mine : backend.circles.circles.values()) {
                if (mine.owner == u && circle == null) {
                    circle = mine;
                }
            }
        }
        return circle != null && u != null && circle.owner == u ? circle : null;
    }

    private synchronized Object categoryList(Backend.Call c, int hidden) {
        List<Object> list = new ArrayList<>();
        Circles.Circle mine = c.get("postId").isEmpty() ? ownCircle(c, c.user()) : null;
        for (Category k : categories.values()) {
            if ((k.circle.id.equals(c.get("postId")) || k.circle == mine) && k.hidden == hidden) {
                list.add(map("id", k.id, "name", k.name));
            }
        }
        return Backend.ok(map("list", list, "chatId", ""));
    }

    private synchronized Object createCategory(Backend.Call c) {
        Circles.Circle circle = ownCircle(c, c.user());
        String name = c.get("name").trim();
        if (circle == null) {
            return Backend.fail("没有权限");
        }
        if (name.isEmpty() || name.length() > 5) {
            return Backend.fail("分类名称不能大于5个字");
        }
        for (Category k : categories.values()) {
            if (k.circle == circle && k.name.equals(name)) {
                return Backend.fail("分类已存在");
            }
        }
        return Backend.ok(map("id", category(circle, name).id));
    }

    private synchronized Object hideCategory(Backend.Call c) {
        Category k = categories.get(c.get("categoryId"));
        if (k == null || k.circle.owner != c.user()) {
            return Backend.fail("没有权限");
        }
        k.hidden = c.getInt("isHide", 0);
        return Backend.ok(null);
    }

    /** Goods as the lists read them (UserPostBean). */
    static Map<String, Object> goodsJson(Goods g) {
        List<Object> pics = new ArrayList<>();
        for (String p : g.post.pics) {
            pics.add(map("url", p, "picUrl", ""));
        }
        List<Object> specs = new ArrayList<>();
        for (Spec s : g.specs) {
            specs.add(map("id", s.id, "specification", s.name, "price", s.price, "proRes", s.stock));
        }
        return map("id", g.post.id, "content", g.name, "contentDetail", g.name, "title", g.name,
                "price", String.valueOf(g.price), "memberPrice", String.valueOf(g.price),
                "specialPrice", g.isSale == 1 ? String.valueOf(g.specs.get(0).specialPrice) : "0",
                "proRes", g.stock(), "volume", String.valueOf(g.volume), "isOnSell", g.isOnSell, "isSale", g.isSale,
                "readNum", "0", "distance", "",
                "isApp", "1", "buyMethod", g.buyMethod, "postType", 230, "categoryId", g.categoryId,
                "sort", String.valueOf(g.top), "pics", pics, "videoPic", "", "userId", g.seller.fourmUserId,
                "name", g.seller.name, "head", g.seller.head, "circlegroupId", g.circle.id,
                "isBargain", g.bargain == null ? 0 : 1, "isGroup", g.group == null ? 0 : 1, "productSpecs", specs,
                "reservePrice", g.bargain == null ? "" : String.valueOf(g.bargain.reservePrice),
                "groupPrice", g.group == null ? "" : String.valueOf(g.group.groupPrice), "recommend", g.recommend);
    }

    /**
     * The goods of the circle in the category ("" for all) whose name holds the search word (sortString), on sale
     * first by their pin, newest first; isOther asks for those in no sale, bargain or group buy.
     */
    private List<Object> goodsOf(Backend.Call c, String onSell) {
        List<Object> list = new ArrayList<>();
        String category = c.get("categoryId");
        for (Goods g : goods.values()) {
            boolean other = g.isSale == 0 && g.bargain == null && g.group == null;
            if (g.circle.id.equals(c.get("groupId")) && (category.isEmpty() || category.equals(g.categoryId))
                    && g.name.contains(c.get("sortString")) && (!"1".equals(c.get("isOther")) || other)
                    && (onSell.isEmpty() || onSell.equals(String.valueOf(g.isOnSell)))
                    && (c.get("isSale").isEmpty() || c.get("isSale").equals(String.valueOf(g.isSale)))
                    && (c.get("isBargain").isEmpty() || c.get("isBargain").equals(g.bargain == null ? "0" : "1"))
                    && (c.get("isfGroup").isEmpty() || c.get("isfGroup").equals(g.group == null ? "0" : "1"))) {
                list.add(0, g);
            }
        }
        list.sort((a, b) -> ((Goods) b).top - ((Goods) a).top);
        List<Object> out = new ArrayList<>();
        for (Object g : list) {
            out.add(goodsJson((Goods) g));
        }
        return out;
    }

    private synchronized Object adminGoods(Backend.Call c) {
        if (ownCircle(c, c.user()) == null) {
            return Backend.fail("没有权限");
        }
        List<Object> list = goodsOf(c, c.get("isOnSell"));
        int size = c.getInt("pageSize", 10);
        int page = c.getInt("page", 1);
        return Backend.ok(map("circleGroup", page(list, page, size), "page", page,
                "count", Math.max(1, (list.size() + size - 1) / size)));
    }

    /** Publishes goods in the user's circle: a post with its pictures (the cover first) and its specs. */
    private synchronized Object saveGoods(Backend.Call c) {
        Accounts.User u = c.user();
        Circles.Circle circle = ownCircle(c, u);
        if (circle == null) {
            return u == null ? Backend.expired() : Backend.fail("没有权限");
        }
        String error = goodsError(c);
        if (error != null) {
            return Backend.fail(error);
        }
        Goods g = new Goods();
        g.circle = circle;
        g.seller = u;
        g.post = backend.posts.addPost(u, c.get("content").trim());
        write(g, c);
        g.isSale = c.getInt("isSale", 0);
        add(g);
        return Backend.ok(map("postId", g.post.id));
    }

    /** What is wrong with the goods the publish screen sends (name, cover, specs as parallel lists), or null. */
    private static String goodsError(Backend.Call c) {
        List<String> specs = c.all("proSpec[]");
        List<String> prices = c.all("proPrice[]");
        List<String> stocks = c.all("proStock[]");
        if (c.get("content").trim().isEmpty() || c.all("pics[]").isEmpty() || c.all("pics[]").get(0).isEmpty()) {
            return "请填写商品名称和主图";
        }
        if (specs.isEmpty() || prices.size() != specs.size() || stocks.size() != specs.size()) {
            return "请填写完整的规格信息";
        }
        for (int i = 0; i < specs.size(); i++) {
            if (number(prices.get(i), 0) <= 0 || number(stocks.get(i), 0) < 0 || specs.get(i).trim().isEmpty()) {
                return "请填写完整的规格信息";
            }
        }
        return null;
    }

    /** Takes the goods as the publish screen sends them; a spec sent with its id (specId[]) is kept and changed. */
    private void write(Goods g, Backend.Call c) {
        List<String> names = c.all("proSpec[]");
        List<String> prices = c.all("proPrice[]");
        List<String> stocks = c.all("proStock[]");
        List<String> members = c.all("memberPrice[]");
        List<String> specials = c.all("specialPrice[]");
        List<String> ids = c.all("specId[]");
        List<Spec> specs = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            Spec s = null;
            for (Spec old : g.specs) {
                s = i < ids.size() && old.id.equals(ids.get(i)) ? old : s;
            }
            double price = number(prices.get(i), 0);
            if (s == null) {
                s = new Spec();
                s.id = "s" + nextId++;
                s.specialPrice = price;
            }
            s.name = names.get(i).trim();
            s.price = price;
            s.stock = (int) number(stocks.get(i), 0);
            s.memberPrice = i >= members.size() || members.get(i).isEmpty() ? price : number(members.get(i), 0);
            s.specialPrice = i < specials.size() ? number(specials.get(i), 0) : s.specialPrice;
            specs.add(s);
        }
        g.specs.clear();
        g.specs.addAll(specs);
        g.name = c.get("content").trim();
        g.post.content = g.name;
        g.price = specs.get(0).price;
        g.buyMethod = c.getInt("buyMethod", 0);
        g.detailAddress = c.get("detailAddress");
        // the edit screen sends the hours only when they are picked again
        g.businessHours = c.get("businessStart").isEmpty() ? g.businessHours : c.get("businessStart") + "-" + c.get("businessEnd");
        g.latitude = number(c.get("latitude"), 0);
        g.longitude = number(c.get("longitude"), 0);
        g.categoryId = categories.containsKey(c.get("categoryId")) ? c.get("categoryId") : "";
        g.post.pics.clear();
        g.post.pics.addAll(c.all("pics[]"));
    }

    /** The seller's goods as the edit screen starts from them: the goods, their specs and the shop's categories. */
    private synchronized Object editDetail(Backend.Call c) {
        Goods g = ownGoods(c, "postId");
        if (g == null) {
            return c.user() == null ? Backend.expired() : Backend.fail("没有权限");
        }
        List<Object> specs = new ArrayList<>();
        for (Spec s : g.specs) {
            specs.add(map("id", s.id, "specification", s.name, "price", s.price, "originalPrice", String.valueOf(s.price),
                    "memberPrice", String.valueOf(s.memberPrice), "specialPrice", String.valueOf(s.specialPrice),
                    "costPrice", "", "proRes", s.stock));
        }
        List<Object> kinds = new ArrayList<>();
        for (Category k : categories.values()) {
            if (k.circle == g.circle && k.hidden == 0) {
                kinds.add(map("id", k.id, "name", k.name));
            }
        }
        Map<String, Object> pro = goodsJson(g);
        pro.putAll(map("details", g.details, "phone", g.seller.phone, "detailAddress", g.detailAddress,
                "shareTitle", g.circle.title, "businessHours", g.businessHours, "latitude", g.latitude,
                "longitude", g.longitude));
        return Backend.ok(map("pro", pro, "specs", specs, "categorys", kinds));
    }

    /** The seller changes goods: all of them from the edit screen, or only whether they are in the special sale. */
    private synchronized Object updateGoods(Backend.Call c) {
        Goods g = ownGoods(c, "postId");
        if (g == null) {
            return c.user() == null ? Backend.expired() : Backend.fail("没有权限");
        }
        String error = c.params.containsKey("content") ? goodsError(c) : null;
        if (error != null) {
            return Backend.fail(error);
        }
        if (c.params.containsKey("content")) {
            write(g, c);
        }
        g.isSale = c.getInt("isSale", g.isSale);
        return Backend.ok(null);
    }

    /** The shop's own details that publishing goods starts from. */
    private synchronized Object shopInfo(Backend.Call c) {
        Circles.Circle circle = backend.circles.circles.get(c.get("groupId"));
        if (circle == null) {
            return Backend.fail("圈子不存在");
        }
        return Backend.ok(map("detailAddress", circle.detailAddress, "phone", circle.owner.phone,
                "shareTitle", circle.title, "latitude", circle.latitude, "longitude", circle.longitude,
                "businessStart", "3600000", "businessEnd", "36000000"));
    }

    /** The seller puts goods in the special sale: a special price and a daily amount per spec, a daily limit per buyer. */
    private synchronized Object saveSale(Backend.Call c) {
        Goods g = ownGoods(c, "postId");
        if (g == null) {
            return Backend.fail("没有权限");
        }
        String[] ids = c.get("specIds").split(",");
        String[] prices = c.get("specPrices").split(",");
        String[] amounts = c.get("dayRess").split(",");
        int dayPeople = c.getInt("dayPeople", 0);
        if (dayPeople <= 0 || ids.length != prices.length || ids.length != amounts.length) {
            return Backend.fail("请填写完整的特卖信息");
        }
        for (int i = 0; i < ids.length; i++) {
            Spec s = spec(g, ids[i]);
            double price = number(prices[i], 0);
            if (s == null || price <= 0 || price >= s.price) {
                return Backend.fail("特卖价须低于原价");
            }
        }
        for (int i = 0; i < ids.length; i++) {
            Spec s = spec(g, ids[i]);
            s.specialPrice = number(prices[i], 0);
            s.dayRes = Integer.parseInt(amounts[i].trim());
        }
        g.dayPeople = dayPeople;
        g.isSale = 1;
        return Backend.ok(null);
    }

    /** The seller offers goods to the platform's special sale at a price below their own; the platform checks it. */
    private synchronized Object signUp(Backend.Call c) {
        Goods g = ownGoods(c, "goodsId");
        double price = number(c.get("specialPrice"), 0);
        if (g == null) {
            return Backend.fail("没有权限");
        }
        if (price <= 0 || price >= g.price) {
            return Backend.fail("特卖价须低于原价");
        }
        for (SignUp old : signUps) {
            if (old.goods == g && old.status == 0) {
                return Backend.fail("该商品已在审核中");
            }
        }
        signUp(g.seller, g.name, g.seller.name, g.post.pics.get(0), price).goods = g;
        return Backend.ok(null);
    }

    private SignUp signUp(Accounts.User u, String productName, String contactName, String pics, double price) {
        SignUp s = new SignUp();
        s.user = u;
        s.productName = productName;
        s.contactName = contactName;
        s.pics = pics;
        s.specialPrice = price;
        signUps.add(s);
        return s;
    }

    /** The seller offers goods described in the sign-up (name, pictures, contact) at a special price. */
    private synchronized Object signUpNew(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        double price = number(c.get("specialPrice"), 0);
        if (price <= 0 || c.get("productName").trim().isEmpty() || c.get("pics").isEmpty()) {
            return Backend.fail("请输入完整信息");
        }
        signUp(u, c.get("productName").trim(), c.get("contactName").trim(), c.get("pics").replaceFirst(",$", ""), price)
                .remark = c.get("remark");
        return Backend.ok(null);
    }

    private synchronized Object signUpList(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        List<Object> list = new ArrayList<>();
        for (SignUp s : signUps) {
            if (s.user == u && s.status == c.getInt("status", 0)) {
                list.add(0, map("contactName", s.contactName, "productName", s.productName,
                        "specialPrice", String.valueOf(s.specialPrice), "remark", s.remark, "pics", s.pics,
                        "status", s.status, "rejection", s.rejection, "createTime", s.createTime));
            }
        }
        return Backend.ok(list);
    }

    private synchronized Object saleCategoryList(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : saleCategories.entrySet()) {
            list.add(map("id", e.getKey(), "name", e.getValue()));
        }
        return Backend.ok(list);
    }

    /** The special-sale mall: goods on sale at special prices, by category and name. */
    private synchronized Object saleGoods(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (g.isSale == 1 && g.isOnSell == 1 && g.name.contains(c.get("keyword"))
                    && (c.get("sPclassif").isEmpty() || c.get("sPclassif").equals(g.saleCategoryId))) {
                list.add(goodsJson(g));
            }
        }
        int size = c.getInt("pageSize", 10);
        return Backend.ok(map("pros", page(list, c.getInt("page", 1), size),
                "count", Math.max(1, (list.size() + size - 1) / size)));
    }

    /** The shop front's pictures: the goods on sale, each leading to its page. */
    private synchronized Object carousel(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (g.circle.id.equals(c.get("groupId")) && g.isOnSell == 1) {
                list.add(map("pic", g.post.pics.get(0), "proId", g.post.id));
            }
        }
        return Backend.ok(map("operatorId", "", "list", list));
    }

    private synchronized Object shopGoods(Backend.Call c) {
        return Backend.ok(map("circleGroup", page(goodsOf(c, "1"), c.getInt("page", 1), 10)));
    }

    private Goods ownGoods(Backend.Call c, String key) {
        Goods g = goods.get(c.get(key));
        return g != null && g.seller == c.user() ? g : null;
    }

    private synchronized Object shelf(Backend.Call c) {
        Goods g = ownGoods(c, "postId");
        if (g == null) {
            return Backend.fail("没有权限");
        }
        g.isOnSell = c.getInt("isOnSell", g.isOnSell);
        return Backend.ok(null);
    }

    private synchronized Object deleteGoods(Backend.Call c) {
        Goods g = ownGoods(c, "postId");
        if (g == null) {
            return Backend.fail("没有权限");
        }
        goods.remove(g.post.id);
        backend.posts.posts.remove(g.post);
        return Backend.ok(null);
    }

    private synchronized Object top(Backend.Call c) {
        Goods g = ownGoods(c, "proId");
        if (g == null) {
            return Backend.fail("没有权限");
        }
        g.top = c.getInt("isTop", 0);
        return Backend.ok(null);
    }

    /** The seller's goods on sale that are promoted (in the special sale) or recommended. */
    private synchronized Object promoted(Backend.Call c, boolean extension) {
        if (ownCircle(c, c.user()) == null) {
            return Backend.fail("没有权限");
        }
        List<Object> list = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (g.circle.id.equals(c.get("groupId")) && g.isOnSell == 1 && (extension ? g.isSale : g.recommend) == 1) {
                list.add(goodsJson(g));
            }
        }
        return Backend.ok(map("pros", page(list, c.getInt("page", 1), 10)));
    }

    /** The seller promotes or recommends goods (recommend 1) or stops it (0); a promotion ended sells at the price again. */
    private synchronized Object promote(Backend.Call c, boolean extension) {
        Goods g = ownGoods(c, "proId");
        if (g == null) {
            return Backend.fail("没有权限");
        }
        int on = c.getInt("recommend", 0) == 1 ? 1 : 0;
        if (extension) {
            g.isSale = on;
        } else {
            g.recommend = on;
        }
        return Backend.ok(null);
    }

    // ---- cart ----

    private synchronized Object addCart(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Goods g = goods.get(c.get("postId"));
        Spec s = g == null ? null : spec(g, c.get("specId"));
        int count = c.getInt("count", 0);
        if (s == null || g.isOnSell == 0) {
            return Backend.fail("商品已下架");
        }
        if (count < 1 || count > s.stock) {
            return Backend.fail("库存不足");
        }
        for (CartLine l : cartOf(u)) {
            if (l.spec == s) {
                l.count += count;
                return Backend.ok(null);
            }
        }
        CartLine l = line(u, g, s, count);
        cart.put(l.id, l);
        return Backend.ok(null);
    }

    private synchronized Object listCart(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Circles.Circle circle = backend.circles.circles.get(c.get("groupId"));
        List<Object> list = new ArrayList<>();
        for (CartLine l : cartOf(u)) {
            if (circle == null || l.goods.circle == circle) {
                list.add(map("id", l.id, "goodPic", l.goods.post.pics.get(0), "goodsName", l.goods.name,
                        "proSpec", l.spec.name, "monery", l.price, "count", l.count));
            }
        }
        return Backend.ok(map("shoppingCarts", list, "mallName", circle == null ? "" : circle.title));
    }

    /** The user's own cart lines of the ids, or null when one is not in their cart. */
    private List<CartLine> ownLines(Accounts.User u, List<String> ids) {
        List<CartLine> lines = new ArrayList<>();
        for (String id : ids) {
            CartLine l = cart.get(id);
            if (l == null || l.user != u) {
                return null;
            }
            lines.add(l);
        }
        return lines;
    }

    private synchronized Object delCart(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        List<CartLine> lines = ownLines(u, c.all("carIds[]"));
        if (lines == null || lines.isEmpty()) {
            return Backend.fail("商品不在购物车中");
        }
        for (CartLine l : lines) {
            cart.remove(l.id);
        }
        return Backend.ok(null);
    }

    /** Makes an unpaid order of the chosen cart lines with the counts chosen (paired by position); the lines leave the cart. */
    private synchronized Object toSettlement(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        List<CartLine> lines = ownLines(u, c.all("cartIds[]"));
        if (lines == null || lines.isEmpty()) {
            return Backend.fail("请选择要结算的商品");
        }
        List<String> counts = c.all("count[]");
        for (int i = 0; i < lines.size(); i++) {
            CartLine l = lines.get(i);
            int count = i < counts.size() ? (int) number(counts.get(i), 0) : l.count;
            if (count < 1 || count > l.spec.stock) {
                return Backend.fail(l.goods.name + "库存不足");
            }
        }
        Order o = newOrder(u, lines.get(0).goods.circle);
        List<Object> carts = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            CartLine l = lines.get(i);
            l.count = i < counts.size() ? (int) number(counts.get(i), 0) : l.count;
            o.lines.add(l);
            cart.remove(l.id);
            carts.add(lineJson(l, o.createTime));
        }
        return Backend.ok(map("carts", carts, "orderId", o.id, "monery", o.total()));
    }

    // ---- paying ----

    /** Buys goods at once from the balance (the goods page's "buy now"). */
    private synchronized Object buyNow(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Goods g = goods.get(c.get("postId"));
        Spec s = g == null ? null : spec(g, c.get("specId"));
        if (s == null) {
            return Backend.fail("商品不存在");
        }
        if (g.buyMethod != 1 && c.get("username").isEmpty()) {
            return Backend.fail("请填写收货地址");
        }
        // a group buy opens a group (no ufgId) or joins one, at the group price
        FightGroup group = null;
        if ("1".equals(c.get("isGroup"))) {
            long now = System.currentTimeMillis();
            group = c.get("ufgId").isEmpty() ? new FightGroup() : fightGroups.get(c.get("ufgId"));
            if (g.group == null || now < g.group.startTime || now > g.group.endTime || g.group.stock < 1 || group == null
                    || group.users.contains(u) || group.id != null && group.users.size() >= group.number) {
                return Backend.fail("拼团已结束或已满员");
            }
        }
        Order o = newOrder(u, g.circle);
        CartLine l = line(u, g, s, c.getInt("quantity", 1));
        if (group != null) {
            l.price = g.group.groupPrice;
        }
        UserBargain bargain = g.bargain == null ? null : bargainOf(u, g);
        bargain = bargain != null && bargain.states == 3 ? null : bargain;
        if (bargain != null) {
            l.price = bargain.currentPrice;
        }
        o.lines.add(l);
        receipt(o, c);
        String error = pay(o);
        if (error != null) {
            orders.remove(o.id);
            return Backend.fail(error);
        }
        if (bargain != null) {
            bargain.states = 3;
        }
        if (group != null) {
            if (group.id == null) {
                group.id = "g" + nextId++;
                group.goods = g;
                group.number = g.group.number;
                fightGroups.put(group.id, group);
            }
            group.users.add(u);
            g.group.stock--;
            o.group = group;
        }
        return Backend.ok(map("orderId", o.id));
    }

    private synchronized Object payCartOrder(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = orders.get(c.get("orderId"));
        if (o == null || o.buyer != u) {
            return Backend.fail("订单不存在");
        }
        receipt(o, c);
        String error = pay(o);
        return error == null ? Backend.ok(map("orderId", o.id)) : Backend.fail(error);
    }

    // ---- orders ----

    /**
     * Whether the order belongs in the list asked for. The buyer's tabs: 9 in progress, 4 done, -10 complaints;
     * the seller's: 1 paid and not shipped, 2 shipped, 7 to be used in the shop, -1 complaints, -2 refunded (only there).
     */
    private static boolean listed(Order o, Backend.Call c, boolean self) {
        if (o.isPay != 1 || !c.get("isPay").isEmpty()) {
            return o.isPay == 1;
        }
        int buyMethod = o.lines.get(0).goods.buyMethod;
        int state = c.getInt("state", 0);
        if (state == -2) {
            return o.isRefund == 1;
        }
        if (state == -10 || state == -1) {
            return o.isComplaint == 1;
        }
        if (o.isComplaint == 1 || o.isRefund == 1 && !self) {
            return false;
        }
        if (self) {
            return state == 9 ? o.state == 1 || o.state == 3 : state == 4 ? o.state >= 5 : o.state == state;
        }
        switch (state) {
            case 1:
                return o.logisticStatus == 0 && o.state == 1 && String.valueOf(buyMethod).equals(c.get("buyMethod"));
            case 2:
                return o.logisticStatus == 1;
            case 7:
                return buyMethod == 1 && o.state == 1;
            default:
                return o.state == state;
        }
    }

    private Map<String, Object> orderJson(Order o) {
        List<Object> lines = new ArrayList<>();
        for (CartLine l : o.lines) {
            lines.add(lineJson(l, o.createTime));
        }
        Goods g = o.lines.get(0).goods;
        return map("id", o.id, "orderNumber", o.number, "goodId", g.post.id, "groupName", o.circle.title,
                "circlegroupId", o.circle.id, "isPay", o.isPay, "state", o.state, "buyMethod", g.buyMethod,
                "logisticStatus", o.logisticStatus, "isDelivery", o.state >= 5 ? 1 : 0, "isRefund", o.isRefund,
                "isComplaint", o.isComplaint, "isDel", o.isComplaint, "complaintType", o.complaintType,
                "complaintReason", o.complaintReason, "isIntervention", 0, "isGroup", o.group != null, "isBargain", 0,
                "ufgId", o.group == null ? "" : o.group.id,
                "ufgStates", o.group != null && o.group.users.size() >= o.group.number ? 1 : 0,
                "remainderTime", o.group == null ? "" : left(o.group.createTime + 86400000 - System.currentTimeMillis()),
                "username", o.username, "phone", o.phone, "receiptContent", o.receiptContent, "remark", o.remark,
                "userId", o.buyer.id, "groupUserId", o.circle.owner.id, "groupUserName", o.circle.owner.name,
                "groupPhone", o.circle.owner.phone, "logisticCompany", o.logisticCompany, "logisticNum", o.logisticNum,
                "isLogisticPic", String.valueOf(o.isLogisticPic), "logisticPicUrl", "", "isAppraise", o.appraised ? 1 : 0,
                "createTime", o.createTime, "lastUpdateTime", o.createTime,
                "receiptTime", o.receiptTime, "ordMoney", String.valueOf(o.total()),
                "orderDetailedInfos", lines);
    }

    private synchronized Object orderList(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        boolean self = "1".equals(c.get("isSelf"));
        List<Object> list = new ArrayList<>();
        for (Order o : orders.values()) {
            boolean mine = self ? o.buyer == u : o.circle.owner == u;
            String circle = c.get("circlegroupId");
            if (mine && (circle.isEmpty() || circle.equals(o.circle.id)) && listed(o, c, self)) {
                list.add(0, orderJson(o));
            }
        }
        int size = c.getInt("pageSize", 10);
        int page = c.getInt("page", 1);
        return Backend.ok(map("list", page(list, page, size), "page", page,
                "count", Math.max(1, (list.size() + size - 1) / size)));
    }

    /** The order by its id, or by its number as the write-off screen asks; a failure carries no detail to read. */
    private synchronized Object orderDetail(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = byNumber(c.get("orderNumber"));
        o = o == null ? orders.get(c.get("id")) : o;
        if (o == null || (o.buyer != u && o.circle.owner != u)) {
            Map<String, Object> m = Backend.fail("订单不存在");
            m.put("data", "");
            return m;
        }
        Map<String, Object> m = orderJson(o);
        m.put("isGroup", o.group == null ? 0 : 1);
        Goods g = o.lines.get(0).goods;
        m.put("data", map("isShow", g.buyMethod == 1 ? 1 : 0, "shareTitle", o.circle.title,
                "detailAddress", g.detailAddress, "businessHours", g.businessHours, "phone", o.circle.owner.phone,
                "latitude", g.latitude, "longitude", g.longitude));
        return Backend.ok(m);
    }

    private Order byNumber(String number) {
        for (Order o : orders.values()) {
            if (o.number.equals(number)) {
                return o;
            }
        }
        return null;
    }

    /** The seller takes an order to be used in the shop off the buyer's hands. */
    private synchronized Object writeOff(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = byNumber(c.get("orderNum"));
        if (o == null || o.circle.owner != u) {
            return Backend.fail("不是本店的订单");
        }
        if (o.isPay != 1 || o.state != 1 || o.lines.get(0).goods.buyMethod != 1) {
            return Backend.fail("订单已核销或不能核销");
        }
        o.state = 5;
        o.receiptTime = System.currentTimeMillis();
        return Backend.ok(null);
    }

    private synchronized Object confirmReceipt(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = ownOrder(c, u);
        if (o == null || o.state != 3) {
            return Backend.fail("订单未发货");
        }
        o.state = 5;
        o.receiptTime = System.currentTimeMillis();
        return Backend.ok(null);
    }

    /** The seller enters the shipping: the order goes out. */
    private synchronized Object ship(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = orders.get(c.get("id"));
        if (o == null || o.circle.owner != u || o.isPay != 1 || o.state > 3) {
            return Backend.fail("订单不能发货");
        }
        String company = c.get("isLogisticPic").equals("1") ? c.get("logisticPicUrl") : c.get("logisticCompany");
        if (company.trim().isEmpty()) {
            return Backend.fail("请填写物流信息");
        }
        o.isLogisticPic = c.getInt("isLogisticPic", 0);
        o.logisticCompany = company.trim();
        o.logisticNum = c.get("logisticNum").trim();
        o.logisticStatus = 1;
        o.state = 3;
        return Backend.ok(null);
    }

    /** The shipping of an order as the carrier's answer reads it: the carrier and number the seller entered. */
    private synchronized Object express(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = byNumber(c.get("orderId"));
        if (o == null || (o.buyer != u && o.circle.owner != u) || o.logisticStatus != 1) {
            return Backend.fail("暂无物流信息");
        }
        return expressInfo(o.logisticCompany, o.logisticNum);
    }

    /** The carrier's answer as the logistics screens read it; the stand-in follows no parcel: the trace is empty. */
    static Map<String, Object> expressInfo(String company, String number) {
        return Backend.ok(map("expressInfo", map("showapi_res_body", map("expTextName", company,
                "mailNo", number, "data", new ArrayList<>()))));
    }

    /** The seller gives a paid order's money back to the buyer's balance; the order moves to the refunds. */
    private synchronized Object refund(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = orders.get(c.get("orderId"));
        if (o == null || o.circle.owner != u || o.isPay != 1) {
            return Backend.fail("订单不存在");
        }
        if (o.isRefund == 1) {
            return Backend.fail("订单已退款");
        }
        o.isRefund = 1;
        shop.wallet(o.buyer.id).balance += o.total();
        return Backend.ok(null);
    }

    private synchronized Object complain(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = orders.get(c.get("id"));
        if (o == null || o.buyer != u) {
            return Backend.fail("订单不存在");
        }
        if (o.isComplaint == 1) {
            return Backend.fail("订单已投诉");
        }
        o.isComplaint = 1;
        o.complaintType = c.get("complaintType");
        o.complaintReason = c.get("complaintReason");
        return Backend.ok(null);
    }

    private synchronized Object revokeComplaint(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = ownOrder(c, u);
        if (o == null || o.isComplaint == 0) {
            return Backend.fail("订单未投诉");
        }
        o.isComplaint = 0;
        o.complaintType = "";
        o.complaintReason = "";
        return Backend.ok(null);
    }
}
