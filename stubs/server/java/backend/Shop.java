// Part of the backend stand-in: circle shops and the mall: products, cart, orders, payment, addresses.
package backend;

import static backend.Backend.map;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Shop implements Backend.Module {

    /** A product of the mall, sold by a supplier. */
    public static final class Product {
        public String id;
        public String name;
        public double price;
        public double retailPrice;
        public int stock = 100;
        public int sold;
        public String supCode = "sup1";
        public String supName = "家居馆";
        public String image = "p.png";
        public String kindId = "";
    }

    /** Where a supplier's store is, for the map of stores. */
    public static final class Place {
        public String supCode;
        public String address;
        public double latitude;
        public double longitude;
    }

    /** A kind of mall products (a tab of the mall's front). */
    public static final class Kind {
        public String id;
        public String name;
    }

    /** A delivery address of a user. */
    public static final class Address {
        public String id;
        public String userId;
        public String name;
        public String phone;
        public String prov;
        public String city;
        public String area;
        public String address;
        public int isDefault;
        public int isTemporary;
    }

    /** A line of a user's mall cart. */
    public static final class CartLine {
        public String id;
        public String userId;
        public Product product;
        public int number;
    }

    /** A mall order. States: 0 unconfirmed, 1 unpaid, 2 paid, 3 shipped, 4 finished, 5 refunding, 6 cancelled. */
    public static final class Order {
        public String id;
        public String number;
        public String userId;
        public int state = 1;
        public final List<CartLine> lines = new ArrayList<>();
        public Address rec;
        public String msg = "";
        public String expType = "";
        public String payWay = "";
        public double otherMoney;
        /** 1 for an order a distributor may pay from the distributor account. */
        public int isDistribution;
        /** The store whose cashier charged the member's pay code ("" for a mall order). */
        public String supName = "";
        public long commitTime = System.currentTimeMillis();
        public long payTime;
        public long finishTime;
        public boolean appraised;
        /** "product code:stars:text" of each review. */
        public final List<String> reviews = new ArrayList<>();
        /** Supplier code to the {carrier, tracking number} it shipped its goods with (suppliers ship from their own back office). */
        public final Map<String, String[]> shipments = new LinkedHashMap<>();

        public double total() {
            double t = 0;
            for (CartLine l : lines) {
                t += l.product.price * l.number;
            }
            return t;
        }
    }

    /** A user's membership card at a store: its balance and its records, newest first (spending negative, type 1 recharge). */
    public static final class Card {
        public String id;
        public String userId;
        public String supCode;
        public String supName;
        public double balance;
        public final List<Object> records = new ArrayList<>();
    }

    /** The money a user holds with the platform. */
    public static final class Wallet {
        public double balance;
        public double fxsBalance;
        public double supplyBalance;
        public int isFxs;
    }

    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, Kind> kinds = new LinkedHashMap<>();
    /** The stores on the map, by supplier code. */
    public final Map<String, Place> places = new LinkedHashMap<>();
    /** The mall's notice shown over its front ("" for none). */
    public String notice = "";
    public final Map<String, Address> addresses = new LinkedHashMap<>();
    public final Map<String, CartLine> cart = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** The member pay codes handed out, newest last: "code:user id:type" (type 0 wallet, 1 membership card). */
    public final List<String> payCodes = new ArrayList<>();
    private final Map<String, Wallet> wallets = new LinkedHashMap<>();
    /** The shops inside interest circles. */
    public final ShopCircle circle = new ShopCircle(this);
    /** The cases that companies show in their circles. */
    public final ShopCases cases = new ShopCases(this);
    private int nextId = 1;
    public final Map<String, Card> cards = new LinkedHashMap<>();
    /** User id to the codes of the stores they keep as favourites. */
    public final Map<String, Set<String>> storeFavours = new LinkedHashMap<>();
    private Backend backend;
    /** The stand-in's merchant with Alipay and WeChat, and the private key (PKCS8) the app signs its Alipay orders with. */
    private static final String ALIPAY_PARTNER = "2088000000000001", ALIPAY_SELLER = "pay@shop.example",
            WX_APP_ID = "wx0000000000000001", WX_MCH_ID = "1000000001", WX_KEY = "standinmerchantkey", ALIPAY_KEY = rsaKey();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        // mall front and supplier stores
        backend.route("app/getDistributionMallIndexNew", this::mallIndex);
        backend.route("app/getMallIndexBrandPros", this::mallProducts);
        backend.route("app/getMallRecommendMerchant", this::suppliers);
        backend.route("app/getMallNotice", c -> Backend.ok(map("info", map("title", "商城公告", "content", notice))));
        backend.route("app/getBriefBrand", this::store);
        backend.route("app/getsortingsnew", c -> Backend.ok(map("classifys",
                Arrays.asList(map("id", "", "name", "全部", "code", "")))));
        backend.route("app/getBrandOnlineProsnew", this::storeProducts);
        backend.route("app/getSupCategory", this::storeKinds);
        backend.route("app/getMapSupplys", this::storesNearby);
        backend.route("app/getBrandShare", c -> {
            List<Product> sold = productsOf(c.get("brandCode"));
            return sold.isEmpty() ? Backend.fail("店铺不存在") : Backend.ok(map("title", sold.get(0).supName,
                    "content", sold.size() + "件商品", "icon", "sup/" + c.get("brandCode") + ".png",
                    "url", "webres/brand.html?brandCode=" + c.get("brandCode")));
        });
        // mall product, cart, checkout
        backend.route("app/getProDetailupNew", this::productDetail);
        backend.route("app/getProParameters", this::productParameters);
        backend.route("app/getMatches", c -> Backend.ok(map("pros", new ArrayList<>())));
        backend.route("app/getBranchProMatches", c -> Backend.ok(map("pros", new ArrayList<>())));
        backend.route("app/addCart", this::addCart);
        backend.route("app/getCartListBySupNew", this::cartList);
        backend.route("app/getCartOrderBySupNew", this::cartOrder);
        backend.route("app/deleteCart", this::deleteCart);
        backend.route("app/postOrderNew", this::postOrder);
        backend.route("app/createOrderDirectNew", this::createOrderDirect);
        backend.route("app/getPayMethod", this::payMethod);
        backend.route("app/getMallPayMethod", this::payMethod);
        backend.route("app/updateOrderExpType", this::updateOrderExpType);
        backend.route("app/createPaymentQrCode", this::payCode);
        backend.route("app/cardPaySuccessInfo", this::cardPaid);
        backend.route("app/getCashierOrderDetail", this::orderDetail);
        backend.route("app/alipay/createQuickOrder", c -> quickPay(c, false));
        backend.route("app/payCancelNotify", c -> quickPay(c, true));
        // scanning products in a store
        backend.route("app/sweepJoinCart", this::scanned);
        backend.route("app/sweepJoinCartBySup", this::scanned);
        backend.route("app/sweepCreateOrder", this::scanOrder);
        backend.route("app/payOrderByWallet", this::payOrderByWallet);
        // my orders
        backend.route("app/getOrderDetailNew", this::orderDetail);
        backend.route("app/getOrderListTwoByOrderType", this::orderList);
        backend.route("app/sureOrder", this::sureOrder);
        backend.route("app/refundOrder", this::refundOrder);
        backend.route("app/getExpressInfoNew", this::express);
        backend.route("app/newProductReviews", this::review);
        // addresses
        backend.route("app/getDeliveryAddress", this::addressList);
        backend.route("app/updateRec", this::updateAddress);
        backend.route("app/deleteRec", this::deleteAddress);
        backend.route("app/addressDefault", this::defaultAddress);
        backend.route("app/addTemporaryRec", this::temporaryAddress);
        // search, the legacy product pages and brand lists (the catalogue is the mall's; a brand is a supplier)
        backend.route("app/publishkindlist", this::searchKinds);
        backend.route("app/publishpro", this::searchProducts);
        backend.route("app/searchDistributionMallPro", this::searchProducts);
        backend.route("app/getProDetailSupplyInfo", this::supplyInfo);
        backend.route("app/getProDetailDownDetail", this::productParameters);
        backend.route("app/getBrands", this::suppliers);
        backend.route("app/getkindByBrandCode", this::storePlates);
        backend.route("app/getBrandOnlinePros", this::storeProducts);
        backend.route("app/addBrandFavor", c -> favourStore(c, c.get("brandCode"), true));
        backend.route("app/deleteBrandFavor", c -> favourStore(c, c.get("id"), false));
        // membership cards (app/balanceRecharge/<card id> is routed as each card is made)
        backend.route("app/membershipCard", this::cardList);
        backend.route("app/membershipCardInfo", this::cardRecords);
        backend.route("app/alipay/rechargeCard", this::rechargeCardByAlipay);
        // paying online: the pay order the app hands to Alipay or WeChat
        backend.route("app/alipay/createOrder", c -> payOnline(c, false));
        backend.route("app/weixinpay/createWxPrePayOrder", c -> payOnline(c, true));
        backend.route("app/cart/order/fourmPayByAli", c -> payCircleOrder(c, false));
        backend.route("app/cart/order/fourmPayByWeixin", c -> payCircleOrder(c, true));
        circle.register(backend);
        cases.register(backend);
    }

    // ---- data the tests set up ----

    public synchronized Product product(String name, double price) {
        Product p = new Product();
        p.id = "p" + nextId++;
        p.name = name;
        p.price = price;
        p.retailPrice = price;
        products.put(p.id, p);
        return p;
    }

    public synchronized Wallet wallet(String userId) {
        Wallet w = wallets.get(userId);
        if (w == null) {
            w = new Wallet();
            wallets.put(userId, w);
        }
        return w;
    }

    public synchronized Address address(String userId, String name, String phone, String address) {
        Address a = new Address();
        a.id = "r" + nextId++;
        a.userId = userId;
        a.name = name;
        a.phone = phone;
        a.prov = "广东省";
        a.city = "广州市";
        a.area = "天河区";
        a.address = address;
        a.isDefault = addressesOf(userId).isEmpty() ? 1 : 0;
        addresses.put(a.id, a);
        return a;
    }

    public synchronized CartLine putInCart(String userId, Product p, int number) {
        CartLine l = new CartLine();
        l.id = "c" + nextId++;
        l.userId = userId;
        l.product = p;
        l.number = number;
        cart.put(l.id, l);
        return l;
    }

    public synchronized List<CartLine> cartOf(String userId) {
        List<CartLine> list = new ArrayList<>();
        for (CartLine l : cart.values()) {
            if (l.userId.equals(userId)) {
                list.add(l);
            }
        }
        return list;
    }

    public synchronized List<Address> addressesOf(String userId) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses.values()) {
            if (a.userId.equals(userId)) {
                list.add(a);
            }
        }
        return list;
    }

    public synchronized List<Order> ordersOf(String userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(userId)) {
                list.add(o);
            }
        }
        return list;
    }

    /** An order of the user for these lines, in the given state. */
    public synchronized Order order(String userId, int state, CartLine... lines) {
        Order o = newOrder(userId);
        o.state = state;
        o.lines.addAll(Arrays.asList(lines));
        for (CartLine l : lines) {
            cart.remove(l.id);
        }
        List<Address> recs = addressesOf(userId);
        o.rec = recs.isEmpty() ? null : recs.get(0);
        return o;
    }

    // ---- helpers ----

    static Map<String, Object> success(boolean ok, String msg) {
        Map<String, Object> m = ok ? Backend.ok(null) : Backend.fail(msg);
        m.put("data", map("success", String.valueOf(ok)));
        return m;
    }

    private Order newOrder(String userId) {
        Order o = new Order();
        o.id = "o" + nextId++;
        o.number = "NO" + (100000 + nextId);
        o.userId = userId;
        orders.put(o.id, o);
        return o;
    }

    private Order ownOrder(Accounts.User u, String id) {
        Order o = orders.get(id);
        return o != null && o.userId.equals(u.id) ? o : null;
    }

    private Order orderByNumber(Accounts.User u, String number) {
        for (Order o : orders.values()) {
            if (o.number.equals(number) && o.userId.equals(u.id)) {
                return o;
            }
        }
        return null;
    }

    private static List<String> ids(String joined) {
        List<String> list = new ArrayList<>();
        for (String s : joined.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private Map<String, Object> recJson(Address a) {
        if (a == null) {
            return map("id", "", "name", "", "phone", "", "provice", "", "city", "", "area", "", "address", "");
        }
        return map("id", a.id, "name", a.name, "phone", a.phone, "provice", a.prov, "city", a.city, "area", a.area,
                "address", a.address, "isDefault", a.isDefault, "isTemporaryRec", a.isTemporary, "roomNumber", "");
    }

    private Address defaultAddress(String userId) {
        for (Address a : addressesOf(userId)) {
            if (a.isDefault == 1) {
                return a;
            }
        }
        return null;
    }

    /** The lines grouped by supplier, as the cart and the order pages show them. */
    private List<Object> groups(List<CartLine> lines, boolean forCart) {
        return groups(lines, forCart, null);
    }

    private List<Object> groups(List<CartLine> lines, boolean forCart, Order order) {
        Map<String, Map<String, Object>> bySup = new LinkedHashMap<>();
        for (CartLine l : lines) {
            Product p = l.product;
            Map<String, Object> g = bySup.get(p.supCode);
            if (g == null) {
                g = map("name", p.supName, "supCode", p.supCode, "pros", new ArrayList<>());
                bySup.put(p.supCode, g);
            }
            @SuppressWarnings("unchecked")
            List<Object> pros = (List<Object>) g.get("pros");
            pros.add(map("id", l.id, "proId", p.id, "proCode", p.id, "supProCode", p.id, "price", p.price,
                    "number", l.number, "total", p.price * l.number, "supCode", p.supCode, "supName", p.supName,
                    forCart ? "img" : "image", p.image, "protitle", p.name, "specification", "",
                    "isAppraise", order != null && reviewed(order, p.id) ? 1 : 0));
        }
        return new ArrayList<Object>(bySup.values());
    }

    // ---- mall front and stores ----

    public synchronized Kind kind(String name) {
        Kind k = new Kind();
        k.id = "k" + nextId++;
        k.name = name;
        kinds.put(k.id, k);
        return k;
    }

    private synchronized Object mallIndex(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (Kind k : kinds.values()) {
            list.add(map("kindId", k.id, "kindname", k.name, "children", new ArrayList<>()));
        }
        return Backend.ok(map("customerService", backend.accounts.service.id, "kinds", list, "advertList", new ArrayList<>()));
    }

    private synchronized Object mallProducts(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (Product p : sorted(new ArrayList<>(products.values()), c.get("orderBy"))) {
            if (p.kindId.equals(c.get("kindId"))) {
                list.add(map("id", p.id, "pic", p.image, "title", p.name, "price", p.price, "retailPrice", p.retailPrice,
                        "collectNum", 0, "clickNum", 0, "commentNum", 0, "isFace", 0, "isGroup", 0, "rebate", ""));
            }
        }
        return page(list, c.getInt("page", 1), 10, "pros");
    }

    /** The suppliers whose products the mall sells, as the front recommends them. */
    private synchronized Object suppliers(Backend.Call c) {
        Map<String, Object> bySup = new LinkedHashMap<>();
        for (Product p : products.values()) {
            bySup.put(p.supCode, map("name", p.supName, "showImg", "sup/" + p.supCode + ".png", "isFws", 0, "code", p.supCode,
                    "brandcode", p.supCode, "brandname", p.supName));
        }
        return Backend.ok(map("brands", new ArrayList<>(bySup.values())));
    }

    private List<Product> productsOf(String supCode) {
        List<Product> list = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.supCode.equals(supCode)) {
                list.add(p);
            }
        }
        return list;
    }

    private synchronized Object store(Backend.Call c) {
        List<Product> sold = productsOf(c.get("brandId"));
        if (sold.isEmpty()) {
            return Backend.fail("店铺不存在");
        }
        String code = c.get("brandId");
        int favours = 0;
        for (Set<String> f : storeFavours.values()) {
            favours += f.contains(code) ? 1 : 0;
        }
        Accounts.User u = c.user();
        boolean mine = u != null && storeFavours.getOrDefault(u.id, new LinkedHashSet<>()).contains(code);
        return Backend.ok(map("brand", map("id", code, "brandcode", code, "brandname", sold.get(0).supName,
                "brandicon", "sup/" + code + ".png", "brandbrckgroundimg", "", "brandintro", "", "isFavor", mine ? 1 : 0,
                "collectNum", favours, "clickNum", 0, "isFws", "", "chatId", "", "url", "")));
    }

    public synchronized Place place(String supCode, String address, double latitude, double longitude) {
        Place p = new Place();
        p.supCode = supCode;
        p.address = address;
        p.latitude = latitude;
        p.longitude = longitude;
        places.put(supCode, p);
        return p;
    }

    /** The stores within 10 km of the point, with pictures of their products. */
    private synchronized Object storesNearby(Backend.Call c) {
        double lat = Double.parseDouble(c.get("latitude"));
        double lng = Double.parseDouble(c.get("longitude"));
        List<Object> list = new ArrayList<>();
        for (Place place : places.values()) {
            double dy = (place.latitude - lat) * 111.2;
            double dx = (place.longitude - lng) * 111.2 * Math.cos(Math.toRadians(lat));
            List<Product> sold = productsOf(place.supCode);
            if (Math.sqrt(dx * dx + dy * dy) <= 10 && !sold.isEmpty()) {
                List<Object> pros = new ArrayList<>();
                for (Product p : sold) {
                    pros.add(map("id", p.id, "proImg", p.image));
                }
                list.add(map("id", place.supCode, "name", sold.get(0).supName, "location", place.address,
                        "showImg", "sup/" + place.supCode + ".png", "latitude", place.latitude,
                        "longitude", place.longitude, "pros", pros));
            }
        }
        return Backend.ok(map("supModels", list));
    }

    /** The kinds of the supplier's products, each a group of its own, as the store's category panel shows them. */
    private synchronized Object storeKinds(Backend.Call c) {
        Map<String, Object> groups = new LinkedHashMap<>();
        for (Product p : productsOf(c.get("supCode"))) {
            Kind k = kinds.get(p.kindId);
            if (k != null) {
                groups.put(k.id, map("name", k.name, "classifyList", Arrays.asList(map("id", k.id, "name", k.name))));
            }
        }
        return Backend.ok(map("classifys", new ArrayList<>(groups.values())));
    }

    /**
     * The store's products whose name holds the search text, of the kind (or the legacy pages' plate, "category") chosen,
     * in the order asked for (sales or price).
     */
    private synchronized Object storeProducts(Backend.Call c) {
        List<Product> sold = new ArrayList<>();
        String kind = c.get("kindItemItemId"), plate = c.get("category");
        for (Product p : productsOf(c.get("brandCode").isEmpty() ? c.get("brandId") : c.get("brandCode"))) {
            Legacy.Plate on = backend.legacy.placed.get(p.id);
            if (p.name.contains(c.get("sortString")) && (kind.isEmpty() || kind.equals(p.kindId))
                    && (plate.isEmpty() || on != null && plate.equals(on.plateId))) {
                sold.add(p);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Product p : sorted(sold, c.get("orderBy"))) {
            list.add(map("id", p.id, "proCode", p.id, "proName", p.name, "proImg", p.image, "proPrice", p.price,
                    "retailPrice", p.retailPrice, "proRes", p.stock, "outTotal", p.sold, "isFavor", 0));
        }
        int size = c.getInt("pagecount", 16);
        int page = c.getInt("page", 1);
        int from = Math.min(list.size(), (page - 1) * size);
        return Backend.ok(map("pros", new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))),
                "pageMap", map("page", page, "pagetotal", Math.max(1, (list.size() + size - 1) / size))));
    }

    /** The products in the order asked for: by sales ("outTotal desc") or by price ("priceRetail asc", "price desc"). */
    private static List<Product> sorted(List<Product> list, String orderBy) {
        String order = orderBy.replace("eage.", "").trim();
        if (order.startsWith("outTotal")) {
            list.sort((a, b) -> b.sold - a.sold);
        } else if (order.startsWith("price")) {
            list.sort((a, b) -> Double.compare(a.retailPrice, b.retailPrice) * (order.endsWith("desc") ? -1 : 1));
        }
        return list;
    }

    /** The mall's kinds, that the search screen offers to browse. */
    private synchronized Object searchKinds(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (Kind k : kinds.values()) {
            list.add(map("classId", k.id, "name", k.name, "thirdKinds", new ArrayList<>()));
        }
        return Backend.ok(map("kinds", list));
    }

    /** The mall's products whose name holds the search text, of the kind and the store chosen, in the order asked for. */
    private synchronized Object searchProducts(Backend.Call c) {
        List<Product> found = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.name.contains(c.get("sortString")) && (c.get("classId").isEmpty() || c.get("classId").equals(p.kindId))
                    && (c.get("brandCode").isEmpty() || c.get("brandCode").equals(p.supCode))) {
                found.add(p);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Product p : sorted(found, c.get("orderBy"))) {
            list.add(map("id", p.id, "title", p.name, "pic", p.image, "price", p.price, "retailPrice", p.retailPrice));
        }
        return Backend.ok(map("total", String.valueOf(list.size()), "count", Math.max(1, (list.size() + 9) / 10),
                "pros", Backend.page(list, c.getInt("page", 1), 10)));
    }

    /** The plates of the legacy home zones that the store's products (every product, for no store) stand under. */
    private synchronized Object storePlates(Backend.Call c) {
        Map<String, Object> plates = new LinkedHashMap<>();
        plates.put("", map("id", "", "plateId", "", "plateName", "全部分类"));
        for (Product p : c.get("code").isEmpty() ? products.values() : productsOf(c.get("code"))) {
            Legacy.Plate on = backend.legacy.placed.get(p.id);
            if (on != null) {
                plates.put(on.plateId, map("id", on.categoryId, "plateId", on.plateId, "plateName", on.name));
            }
        }
        return Backend.ok(map("kinds", new ArrayList<>(plates.values())));
    }

    private synchronized Object favourStore(Backend.Call c, String code, boolean add) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        if (productsOf(code).isEmpty()) {
            return success(false, "店铺不存在");
        }
        Set<String> mine = storeFavours.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        return success(add ? mine.add(code) : mine.remove(code), add ? "已收藏该店铺" : "未收藏该店铺");
    }

    // ---- product and cart ----

    private synchronized Object productDetail(Backend.Call c) {
        Product p = products.get(c.get("id"));
        if (p == null) {
            return Backend.fail("商品不存在");
        }
        Map<String, Object> product = map("proId", p.id, "proCode", p.id, "proName", p.name, "price", p.price,
                "retailPrice", p.retailPrice, "maxPrice", 0, "proRes", p.stock, "sellNum", p.sold, "likeNum", 0,
                "proImgOne", p.image, "isUpline", 1);
        return Backend.ok(map("product", product, "vip", "", "isDistribution", 0,
                "brand", map("brandId", p.supCode, "brandName", p.supName)));
    }

    private synchronized Object productParameters(Backend.Call c) {
        Product p = products.get(c.get("id"));
        if (p == null) {
            return Backend.fail("商品不存在");
        }
        return Backend.ok(map("product", map("proName", p.name, "proCode", p.id, "proBrand", p.supName)));
    }

    /** Who supplies the product: its store, where the store is, its price and stock there. */
    private synchronized Object supplyInfo(Backend.Call c) {
        Product p = products.get(c.get("proId"));
        if (p == null) {
            return Backend.fail("商品不存在");
        }
        Place at = places.get(p.supCode);
        return Backend.ok(map("isProSpec", 0, "proImgShow", p.image, "supplylist", Arrays.asList(map("id", p.id,
                "proCode", p.id, "proSupCode", p.supCode, "proSupName", p.supName, "proSupCity", at == null ? "" : at.address,
                "proPrice", p.price, "retailPrice", p.retailPrice, "proRes", p.stock, "presell", 0))));
    }

    private synchronized Object addCart(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Product p = products.get(c.get("id"));
        if (p == null) {
            return success(false, "商品不存在");
        }
        CartLine line = null;
        for (CartLine l : cartOf(u.id)) {
            if (l.product == p) {
                line = l;
            }
        }
        if (line == null) {
            putInCart(u.id, p, 1);
        } else {
            line.number++;
        }
        Map<String, Object> m = success(true, null);
        m.put("data", map("success", "true", "cartNum", String.valueOf(cartOf(u.id).size())));
        return m;
    }

    private synchronized Object cartList(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        return Backend.ok(map("groups", groups(cartOf(u.id), true)));
    }

    private synchronized Object cartOrder(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        List<String> ids = ids(c.get("cartids"));
        List<String> numbers = ids(c.get("numbers"));
        List<CartLine> lines = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            CartLine l = cart.get(ids.get(i));
            if (l == null || !l.userId.equals(u.id)) {
                return success(false, "购物车商品已失效");
            }
            l.number = Integer.parseInt(numbers.get(i));
            if (l.number > l.product.stock) {
                return success(false, l.product.name + "库存不足");
            }
            lines.add(l);
        }
        if (lines.isEmpty()) {
            return success(false, "请选择商品");
        }
        Map<String, Object> m = success(true, null);
        m.put("data", map("success", "true", "rec", recJson(defaultAddress(u.id)), "groups", groups(lines, false)));
        return m;
    }

    private synchronized Object deleteCart(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        for (String id : ids(c.get("ids"))) {
            CartLine l = cart.get(id);
            if (l != null && l.userId.equals(u.id)) {
                cart.remove(id);
            }
        }
        return success(true, null);
    }

    // ---- orders and payment ----

    private Object placed(Order o) {
        Map<String, Object> m = success(true, null);
        m.put("data", map("success", "true", "orderId", o.id, "orderNumber", o.number));
        return m;
    }

    private synchronized Object postOrder(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Address rec = addresses.get(c.get("recid"));
        if (rec == null || !rec.userId.equals(u.id)) {
            return success(false, "请选择收货地址");
        }
        List<CartLine> lines = new ArrayList<>();
        for (String id : ids(c.get("cartids"))) {
            CartLine l = cart.get(id);
            if (l == null || !l.userId.equals(u.id)) {
                return success(false, "购物车商品已失效");
            }
            lines.add(l);
        }
        Order o = order(u.id, 1, lines.toArray(new CartLine[0]));
        o.rec = rec;
        o.msg = c.get("msg");
        o.expType = ids(c.get("expTypes")).isEmpty() ? "" : ids(c.get("expTypes")).get(0);
        if (!c.get("otherMoney").isEmpty()) {
            o.otherMoney = Double.parseDouble(c.get("otherMoney"));
        }
        return placed(o);
    }

    private synchronized Object createOrderDirect(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Product p = products.get(c.get("id"));
        Address rec = addresses.get(c.get("recid"));
        if (p == null) {
            return success(false, "商品不存在");
        }
        if (rec == null || !rec.userId.equals(u.id)) {
            return success(false, "请选择收货地址");
        }
        CartLine line = new CartLine();
        line.id = "c" + nextId++;
        line.userId = u.id;
        line.product = p;
        line.number = c.getInt("num", 1);
        Order o = order(u.id, 1, line);
        o.rec = rec;
        o.msg = c.get("msg");
        o.expType = c.get("expType");
        return placed(o);
    }

    private synchronized Object payMethod(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Wallet w = wallet(u.id);
        return Backend.ok(map("balance", w.balance, "fxsBalance", w.fxsBalance, "supplyBalance", w.supplyBalance,
                "isFxs", w.isFxs, "isAliPay", 1, "isWxPay", 1));
    }

    /** Pays an unpaid order from one of the user's balances: 0 wallet, 2 distributor, 3 provider. */
    private String pay(Order o, int payment) {
        if (o.state != 1) {
            return "订单状态已改变";
        }
        Wallet w = wallet(o.userId);
        double due = o.total() + o.otherMoney;
        double have = payment == 2 ? w.fxsBalance : payment == 3 ? w.supplyBalance : w.balance;
        if (have < due) {
            return "余额不足";
        }
        if (payment == 2) {
            w.fxsBalance -= due;
        } else if (payment == 3) {
            w.supplyBalance -= due;
        } else {
            w.balance -= due;
        }
        o.payWay = payment == 2 ? "分销商余额" : payment == 3 ? "服务商余额" : "钱包";
        o.state = 2;
        o.payTime = System.currentTimeMillis();
        for (CartLine l : o.lines) {
            l.product.stock -= l.number;
            l.product.sold += l.number;
        }
        return null;
    }

    /** A fresh code for the user to show the cashier; it pays from the wallet (type 0) or the membership card (1). */
    private synchronized Object payCode(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        String code = String.valueOf(180000000000L + nextId++);
        payCodes.add(code + ":" + u.id + ":" + c.getInt("type", 0));
        return Backend.ok(map("qrCodeUrl", "http://image.appserver.example/paycode/qr" + code + ".png",
                "codeUrl", "http://image.appserver.example/paycode/bar" + code + ".png", "vip", u.vip));
    }

    /**
     * The cashier (another program: sybApp/sweepPay) charges the pay code that the member shows: an order of the
     * amount at the store, paid from the wallet, and the member's pay-code socket hears of it. A membership-card code
     * (type 1) says cardPaySuccess, or isRecharge where the wallet is short; a wallet code (type 0) says paySuccess,
     * or AliQuickPay (the order waits for Alipay). Null for a code never shown or one the card can't pay.
     */
    public synchronized Order sweepPay(String code, double amount, String supName) {
        for (String shown : payCodes) {
            String[] p = shown.split(":");
            if (!p[0].equals(code)) {
                continue;
            }
            boolean card = "1".equals(p[2]);
            if (card && wallet(p[1]).balance < amount) {
                backend.tell(p[1], map("type", "isRecharge", "supName", supName));
                return null;
            }
            Order o = order(p[1], 1);
            o.otherMoney = amount;
            o.supName = supName;
            boolean paid = pay(o, 0) == null;
            backend.tell(p[1], card ? map("type", "cardPaySuccess", "cardId", p[1], "ordNum", o.number)
                    : paid ? map("type", "paySuccess", "orderId", o.id, "ordMoney", Backend.money(amount))
                    : map("type", "AliQuickPay", "orderId", o.id));
            return o;
        }
        return null;
    }

    /** What the membership card paid at the store, and what the wallet holds now. */
    private synchronized Object cardPaid(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = orderByNumber(u, c.get("ordNum"));
        if (o == null || o.state != 2 || !u.id.equals(c.get("cardId"))) {
            return Backend.fail("订单不存在");
        }
        return Backend.ok(map("balance", wallet(u.id).balance, "showImg", u.head, "supName", o.supName,
                "orderTime", Backend.time(o.payTime), "ordNum", o.number, "price", o.otherMoney));
    }

    /**
     * The Alipay quick-pay order of a charge that the wallet could not pay, with the key the app signs it with; or,
     * once Alipay is left unpaid (cancel), the charge's order is cancelled.
     */
    private synchronized Object quickPay(Backend.Call c, boolean cancel) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = orderByNumber(u, c.get("outTradeNo"));
        if (o == null || o.state != 1) {
            return Backend.fail("订单状态已改变");
        }
        if (cancel) {
            o.state = 6;
            return Backend.ok(null);
        }
        return alipaySigned(o, o.supName, o.supName, "http://www.appserver.example/lantin/app/alipay/notify.html");
    }

    /** A product scanned in a store (by its code), for the screen's list; an unknown code has no product to read. */
    private synchronized Object scanned(Backend.Call c) {
        Product p = products.get(c.get("proCode"));
        String sup = c.get("supCode");
        if (p == null || (!sup.isEmpty() && !sup.equals(p.supCode))) {
            Map<String, Object> m = Backend.fail("没有此商品");
            m.put("result", -3);
            m.put("data", "");
            return m;
        }
        return Backend.ok(map("proId", p.id, "proCode", p.id, "proName", p.name, "proImg", p.image,
                "price", p.price, "proRes", p.stock, "num", 1, "supName", p.supName));
    }

    /** An unpaid order of the products scanned, picked up in the store. */
    private synchronized Object scanOrder(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        List<String> ids = ids(c.get("proIds"));
        List<String> nums = ids(c.get("nums"));
        List<CartLine> lines = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Product p = products.get(ids.get(i));
            int n = i < nums.size() ? (int) Double.parseDouble(nums.get(i)) : 0;
            if (p == null || n < 1 || n > p.stock) {
                return Backend.fail(p == null ? "没有此商品" : p.name + "库存不足");
            }
            CartLine l = new CartLine();
            l.id = "c" + nextId++;
            l.userId = u.id;
            l.product = p;
            l.number = n;
            lines.add(l);
        }
        if (lines.isEmpty()) {
            return Backend.fail("没有商品可付款");
        }
        Order o = order(u.id, 1, lines.toArray(new CartLine[0]));
        o.expType = "自提";
        return Backend.ok(map("orderId", o.id, "orderNumber", o.number));
    }

    private synchronized Object updateOrderExpType(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = ownOrder(u, c.get("ordId"));
        if (o == null) {
            return success(false, "订单不存在");
        }
        o.expType = c.get("expType");
        int payment = c.getInt("payment", -1);
        if (payment == 0 || payment == 2 || payment == 3) {
            String error = pay(o, payment);
            if (error != null) {
                return success(false, error);
            }
        }
        return success(true, null);
    }

    private synchronized Object payOrderByWallet(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = orderByNumber(u, c.get("orderNumber"));
        if (o == null) {
            return success(false, "订单不存在");
        }
        String error = pay(o, c.getInt("payment", 0) == 1 ? 2 : 0);
        return success(error == null, error);
    }

    private Map<String, Object> orderJson(Order o) {
        Address r = o.rec == null ? new Address() : o.rec;
        int type = o.state == 3 || o.state == 4 ? 1 : o.state == 5 ? -1 : 0;
        return map("id", o.id, "ordNumber", o.number, "state", o.state, "type", type, "isAppraise", o.appraised ? 1 : 0,
                "recName", r.name, "recPhone", r.phone, "recProv", r.prov, "recCity", r.city, "recArea", r.area,
                "recAddress", r.address, "msg", o.msg, "isReciveMoney", o.state <= 1 ? "0" : "1", "payWay", o.payWay,
                "expType", o.expType, "pricetotal", o.total() + o.otherMoney, "orderMoney", o.total(),
                "otherMoney", o.otherMoney, "commitTime", String.valueOf(o.commitTime),
                "payTime", o.payTime == 0 ? null : String.valueOf(o.payTime),
                "finishTime", o.finishTime == 0 ? null : String.valueOf(o.finishTime), "cancelTime", null,
                "isDistribution", o.isDistribution, "isSweepPay", 0, "groups", groups(o.lines, false, o));
    }

    private synchronized Object orderDetail(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = ownOrder(u, c.get("id"));
        if (o == null) {
            return Backend.fail("订单不存在");
        }
        return Backend.ok(map("order", orderJson(o)));
    }

    /** orderType 1 unconfirmed, 2 unpaid, 3 paid/shipped/refunding, 4 finished, 5 cancelled. */
    private static boolean ofType(Order o, int orderType) {
        switch (orderType) {
            case 1:
                return o.state == 0;
            case 2:
                return o.state == 1;
            case 3:
                return o.state == 2 || o.state == 3 || o.state == 5;
            case 4:
                return o.state == 4;
            case 5:
                return o.state == 6;
            default:
                return true;
        }
    }

    private synchronized Object orderList(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        int type = c.getInt("orderType", 0);
        String keyword = c.get("keyword");
        List<Object> list = new ArrayList<>();
        for (Order o : ordersOf(u.id)) {
            boolean named = keyword.isEmpty() || o.number.contains(keyword);
            for (CartLine l : o.lines) {
                named |= l.product.name.contains(keyword);
            }
            if (ofType(o, type) && named) {
                list.add(orderJson(o));
            }
        }
        return page(list, c.getInt("page", 1), c.getInt("pagecount", 15), "orders");
    }

    static Map<String, Object> page(List<Object> all, int page, int size, String key) {
        int total = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (page - 1) * size);
        return Backend.ok(map(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))),
                "page", map("page", page, "pagetotal", total)));
    }

    private synchronized Object sureOrder(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = ownOrder(u, c.get("id"));
        if (o == null) {
            return success(false, "订单不存在");
        }
        int type = c.getInt("type", 0);
        if (type == 3 && o.state == 3) {
            o.state = 4;
            o.finishTime = System.currentTimeMillis();
        } else if (type == -2 && (o.state == 4 || o.state == 6)) {
            orders.remove(o.id);
        } else if (type == -1 && o.state <= 1) {
            o.state = 6;
        } else {
            return success(false, "订单状态已改变");
        }
        return success(true, null);
    }

    /** The parcel of an order: a mall order's from its supplier's shipment, else a store order's (the order centre's). */
    private synchronized Object express(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = ownOrder(u, c.get("ordId"));
        String[] sent = o == null ? backend.fws.shipment(u.id, c.get("ordId")) : o.shipments.get(c.get("supCode"));
        return sent == null ? Backend.fail("暂无物流信息") : ShopCircle.expressInfo(sent[0], sent[1]);
    }

    /** Cancels an order that is not paid yet, or refunds a paid one that is not shipped to the balance it came from. */
    private synchronized Object refundOrder(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = ownOrder(u, c.get("orderId"));
        if (o == null || o.state > 2) {
            return success(false, "订单不能取消");
        }
        if (o.state == 2) {
            Wallet w = wallet(u.id);
            double paid = o.total() + o.otherMoney;
            if ("分销商余额".equals(o.payWay)) {
                w.fxsBalance += paid;
            } else if ("服务商余额".equals(o.payWay)) {
                w.supplyBalance += paid;
            } else {
                w.balance += paid;
            }
        }
        o.state = 6;
        return success(true, null);
    }

    private static boolean reviewed(Order o, String proCode) {
        for (String r : o.reviews) {
            if (r.startsWith(proCode + ":")) {
                return true;
            }
        }
        return false;
    }

    private synchronized Object review(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = ownOrder(u, c.get("id"));
        if (o == null || o.state != 4 || reviewed(o, c.get("proCode"))) {
            return Backend.fail("订单不能评价");
        }
        o.reviews.add(c.get("proCode") + ":" + c.get("rank") + ":" + c.get("content"));
        o.appraised = true;
        return Backend.ok(null);
    }

    // ---- membership cards ----

    /** A membership card of the user at the store, with the balance; it is recharged at app/balanceRecharge/<its id>. */
    public synchronized Card card(String userId, String supCode, String supName, double balance) {
        Card k = new Card();
        k.id = "mc" + nextId++;
        k.userId = userId;
        k.supCode = supCode;
        k.supName = supName;
        k.balance = balance;
        cards.put(k.id, k);
        backend.route("app/balanceRecharge/" + k.id, c -> recharge(c, k));
        return k;
    }

    private Card ownCard(Accounts.User u, String id) {
        Card k = cards.get(id);
        return k != null && k.userId.equals(u.id) ? k : null;
    }

    private synchronized Object cardList(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        List<Object> vos = new ArrayList<>();
        for (Card k : cards.values()) {
            if (k.userId.equals(u.id)) {
                vos.add(map("cardId", k.id, "supCode", k.supCode, "supName", k.supName, "supHead", "sup/" + k.supCode + ".png",
                        "balance", Backend.money(k.balance)));
            }
        }
        return Backend.ok(map("vos", vos));
    }

    private synchronized Object cardRecords(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Card k = ownCard(u, c.get("cardId"));
        return k == null ? Backend.fail("会员卡不存在") : Backend.ok(map("list", Backend.page(k.records, c.getInt("page", 1), 10)));
    }

    /** Recharges the card from the wallet (type 0, 消费券); the personal and staff cards are not kept here. */
    private synchronized Object recharge(Backend.Call c, Card k) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        double money = Backend.number(c.get("totalFee"), 0);
        Wallet w = wallet(u.id);
        if (!k.userId.equals(u.id)) {
            return Backend.fail("会员卡不存在");
        }
        if (!"0".equals(c.get("type"))) {
            return Backend.fail("暂不支持该支付方式");
        }
        if (money <= 0 || w.balance < money) {
            return Backend.fail(money <= 0 ? "请输入正确的金额" : "余额不足");
        }
        w.balance -= money;
        k.balance += money;
        k.records.add(0, map("monetary", money, "type", 1, "rebate", 0, "createTime", System.currentTimeMillis()));
        return Backend.ok(null);
    }

    private synchronized Object rechargeCardByAlipay(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Card k = ownCard(u, c.get("cardId"));
        return k == null ? Backend.fail("会员卡不存在") : alipayOrder(c.get("totalFee"), k.id);
    }

    // ---- paying online ----

    private static String rsaKey() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer that carries the Alipay order string of the amount in msg, as the app hands it to the Alipay SDK. */
    static Map<String, Object> alipayOrder(String amount, String tradeNo) {
        Map<String, Object> m = Backend.ok(null);
        // The order string carries only app_id, biz_content and out_trade_no and has no sign,
        // unlike the order strings Alipay's app SDK accepts, which must be signed and also name
        // fields such as method and charset.
        m.put("msg", "app_id=2016&biz_content={\"total_amount\":\"" + amount + "\"}&out_trade_no=" + tradeNo);
        return m;
    }

    /** WeChat's prepay order of the trade, signed as WeChat signs it (MD5 of the sorted fields and the merchant key). */
    static Map<String, Object> wxPrePay(String tradeNo) {
        // The prepay id is made here from the trade number, unlike WeChat Pay, where the prepay id
        // comes back from a unified-order request sent to WeChat.
        Map<String, Object> order = new TreeMap<>(map("appid", WX_APP_ID, "noncestr", tradeNo, "package", "Sign=WXPay",
                "partnerid", WX_MCH_ID, "prepayid", "wx" + tradeNo, "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, Object> e : order.entrySet()) {
            fields.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((fields + "key=" + WX_KEY).getBytes(StandardCharsets.UTF_8));
            order.put("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return Backend.ok(order);
    }

    /** The pay order of the user's unpaid mall order (by its number): WeChat's prepay order, or Alipay's with the key to sign it. */
    private synchronized Object payOnline(Backend.Call c, boolean weixin) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Order o = orderByNumber(u, c.get("outTradeNo"));
        if (o == null || o.state != 1) {
            return Backend.fail(o == null ? "订单不存在" : "订单状态已改变");
        }
        return weixin ? wxPrePay(o.number) : alipaySigned(o, o.lines.get(0).product.name, o.lines.size() + "件商品",
                "http://www.shop.example/app/alipay/createOrderCallback.html");
    }

    /** Alipay's order of a mall order, with the merchant key that the app signs it with. */
    private static Map<String, Object> alipaySigned(Order o, String subject, String body, String notifyUrl) {
        return Backend.ok(map("partner", ALIPAY_PARTNER, "seller_id", ALIPAY_SELLER, "out_trade_no", o.number,
                "subject", subject, "body", body, "total_fee", Backend.money(o.total() + o.otherMoney),
                "notify_url", notifyUrl, "rsa_key", ALIPAY_KEY));
    }

    /** The pay order of an unpaid cart order of a circle's shop, for Alipay (the order string) or WeChat. */
    private Object payCircleOrder(Backend.Call c, boolean weixin) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        synchronized (circle) {
            ShopCircle.Order o = circle.orders.get(c.get("orderId"));
            if (o == null || o.buyer != u || o.isPay == 1) {
                return Backend.fail(o == null || o.buyer != u ? "订单不存在" : "订单已支付");
            }
            return weixin ? wxPrePay(o.number) : alipayOrder(Backend.money(o.total()), o.number);
        }
    }

    // ---- addresses ----

    private synchronized Object addressList(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        List<Object> list = new ArrayList<>();
        for (Address a : addressesOf(u.id)) {
            list.add(recJson(a));
        }
        return page(list, c.getInt("page", 1), 10, "recs");
    }

    private synchronized Object updateAddress(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        if (!c.get("tel").matches("1\\d{10}") || c.get("name").trim().isEmpty() || c.get("address").trim().isEmpty()) {
            return success(false, "请填写完整信息");
        }
        Address a = addresses.get(c.get("id"));
        if (a == null || !a.userId.equals(u.id)) {
            a = address(u.id, c.get("name"), c.get("tel"), c.get("address"));
        }
        a.name = c.get("name");
        a.phone = c.get("tel");
        a.prov = c.get("recProv");
        a.city = c.get("recCity");
        a.area = c.get("recArea");
        a.address = c.get("address");
        return success(true, null);
    }

    private synchronized Object deleteAddress(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Address a = addresses.get(c.get("id"));
        if (a == null || !a.userId.equals(u.id)) {
            return success(false, "地址不存在");
        }
        addresses.remove(a.id);
        List<Address> left = addressesOf(u.id);
        if (a.isDefault == 1 && !left.isEmpty()) {
            left.get(0).isDefault = 1;
        }
        return success(true, null);
    }

    private synchronized Object defaultAddress(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        Address chosen = addresses.get(c.get("recId"));
        if (chosen == null || !chosen.userId.equals(u.id)) {
            return success(false, "地址不存在");
        }
        for (Address a : addressesOf(u.id)) {
            a.isDefault = a == chosen ? 1 : 0;
        }
        return success(true, null);
    }

    private synchronized Object temporaryAddress(Backend.Call c) {
        Accounts.User u = c.user();
        if (u == null) {
            return Backend.expired();
        }
        if (!c.get("tel").matches("1\\d{10}")) {
            return Backend.fail("手机号格式不正确");
        }
        Address a = address(u.id, c.get("name"), c.get("tel"), c.get("address"));
        a.prov = c.get("recProv");
        a.city = c.get("recCity");
        a.area = c.get("recArea");
        a.isTemporary = 1;
        a.isDefault = 0;
        return Backend.ok(map("recId", a.id));
    }
}
