// Part of the backend stand-in: the legacy furniture-mall screens (addresses named outright, e.g.
// http://www.shop.example/app/...). Its catalogue is the mall's (backend.shop products, the cart there too);
// this part keeps what only the legacy screens use: the home zones and adverts, favourites, published shops, the
// merchants (membership, their products and bundles, stock-in and stock-out orders, brand authorisation, custom
// orders taken). LegacyPosts keeps the category lists and the items users post.
package backend;

import static backend.Backend.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the legacy screens' data in memory and registers their routes on the backend, each of
 * which reads and changes these maps while holding this object's lock, so one shared id counter
 * numbers merchants, shops, products, bundles and orders one call at a time; routes added through
 * on() answer expired when the call carries no signed-in user.
 */
public final class Legacy implements Backend.Module {

    /** A category plate of a home zone (户外家具, 图文设计, 个性订制, 园丁管家). */
    public static final class Plate {
        public String zoneId, plateId, categoryId, name;
    }

    /** A home-page advert pointing at a product. */
    public static final class Ad {
        public String id, thumb, title;
        public Shop.Product product;
    }

    /** A merchant's application to join ("会员商家"); approved ones manage products, stock, brands, orders. */
    public static final class Merchant {
        public String id, userId, name, trueName, phone, intro, idCard, telephone, prov, city, area, address;
        public long created = System.currentTimeMillis();
        /** Approved by the platform; an application waits until then. */
        public boolean approved;
        /** Picture kind (businessLicense, mainPicOne, innerPicTwo...) to its stored path. */
        public final Map<String, String> pictures = new LinkedHashMap<>();
        /** Pictures uploaded since, that a saved membership may use. */
        public final Set<String> uploads = new LinkedHashSet<>();
    }

    /** A brand of the mall; merchants ask to be authorised for it (0 no, 1 asked, 2 authorised). */
    public static final class Brand {
        public String id, code, name, kindId = "k1", kindName = "家具", intro = "", mainBusiness = "", phone = "", trueName = "";
        public final Map<String, Integer> audit = new LinkedHashMap<>();
    }

    /** A product of a merchant: 1 waiting for review, 2 reviewed (in the warehouse once it has repertory). */
    public static final class MerchantProduct {
        public String id, userId, code, name, color = "", size = "";
        public Brand brand;
        public int state = 1, repertory;
        public boolean recycled;
    }

    /** A merchant's product bundle ("套系"), states as a product's; groupId names the bundle itself. */
    public static final class Group {
        public String id, groupId, userId, code, name, color = "", size = "";
        public Brand brand;
        public int state = 1, repertory;
        public boolean recycled;
    }

    /** A merchant's stock-in order; confirmed ones have added to the products' repertory. */
    public static final class Into {
        public String id, userId, number, person, addr, remark = "";
        public boolean confirmed;
        public long time = System.currentTimeMillis();
        public final Map<MerchantProduct, Integer> lines = new LinkedHashMap<>();
    }

    /** A custom order a merchant takes ("接单"): 1 to confirm, 2 confirmed, 3 done, -1 voided (the list types of its tabs). */
    public static final class Develop {
        public String id, userId, ordNumber, title, buyer, recName, demand = "", remark = "", forecast = "";
        public int state = 1;
        public long finished;
        public final List<Shop.Product> pros = new ArrayList<>();
    }

    /** A shop a user publishes for the local trade list ("商贸地接"). */
    public static final class ShopInfo {
        public String id, userId, name, contractName, phone, prov, city, area, address, details, plateId;
        public int pictures;
    }

    /** A weather reading (DialogPhotoActivity asks the weather service for the one where the user is). */
    public static final class Weather {
        public String city, text, temperature;
    }

    /** The kinds of shop a published shop can be. */
    public final Map<String, String> shopKinds = new LinkedHashMap<>();
    public final List<ShopInfo> shopInfos = new ArrayList<>();
    public final Map<String, Merchant> merchants = new LinkedHashMap<>();
    public final Map<String, Brand> brands = new LinkedHashMap<>();
    public final Map<String, MerchantProduct> merchantProducts = new LinkedHashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, Into> intos = new LinkedHashMap<>();
    /** Stock-out orders (person: who sends, addr: who receives); confirmed ones have left the repertory. */
    public final Map<String, Into> outs = new LinkedHashMap<>();
    public final Map<String, Develop> develops = new LinkedHashMap<>();
    /** Product id to the plate of a home zone it is shown under. */
    public final Map<String, Plate> placed = new LinkedHashMap<>();
    /** The weather that a run sets; none until then, and the weather service fails without one. */
    public Weather weather;
    private int next = 1;

    public static final String OUTDOOR = "z1", DESIGN = "z2", CUSTOM = "z3", GARDEN = "z4";
    /** The search screen's orders. */
    static final List<Object> SORTS = java.util.Arrays.asList(map("code", "", "name", "智能排序"),
            map("code", "price asc", "name", "价格从低到高"), map("code", "price desc", "name", "价格从高到低"));

    /** Home zone id to its plates, in the order the home tiles use them. */
    public final Map<String, List<Plate>> zones = new LinkedHashMap<>();
    public final List<Ad> ads = new ArrayList<>();
    /** The products the home page lists, newest first. */
    public final List<Shop.Product> listed = new ArrayList<>();
    /** User id to the ids of the products they keep as favourites. */
    public final Map<String, Set<String>> favours = new LinkedHashMap<>();
    private Backend backend;
    /** The category lists and the items users post. */
    public LegacyPosts posts;

    public Legacy() {
        shopKinds.put("sk1", "家具卖场");
        shopKinds.put("sk2", "建材市场");
        shopKinds.put("sk3", "装修公司");
        String[][] names = {
                {OUTDOOR, "秋千/吊椅", "遮阳伞", "藤编制品", "沙发躺椅", "实木桌椅", "铸铝桌椅"},
                {DESIGN, "图文设计", "空间设计", "创意空间", "创意空间"},
                {CUSTOM, "常规订制", "个性订制", "活动订制"},
                {GARDEN, "设计", "产品", "施工", "服务"}};
        int n = 1;
        for (String[] zone : names) {
            List<Plate> plates = new ArrayList<>();
            for (int i = 1; i < zone.length; i++) {
                Plate p = new Plate();
                p.zoneId = zone[0];
                p.plateId = "pl" + n;
                p.categoryId = "ca" + n++;
                p.name = zone[i];
                plates.add(p);
            }
            zones.put(zone[0], plates);
        }
    }

    /** Lists the mall product on the home page. */
    public synchronized Shop.Product list(Shop.Product p) {
        listed.add(0, p);
        return p;
    }

    /** An approved member merchant of the user, with the licence, a main picture and two inside pictures. */
    public synchronized Merchant merchant(Accounts.User u, String name) {
        Merchant m = new Merchant();
        m.id = "ms" + next++;
        m.userId = u.id;
        m.name = name;
        m.trueName = u.name;
        m.phone = u.phone;
        m.intro = name;
        m.idCard = "110101199001011234";
        m.telephone = "020-1234567";
        m.prov = "浙江省";
        m.city = "杭州市";
        m.area = "西湖区";
        m.address = "家具城12号";
        m.approved = true;
        for (String kind : new String[]{"businessLicense", "mainPicOne", "innerPicOne", "innerPicTwo"}) {
            m.pictures.put(kind, "merchant/" + m.id + "/" + kind + ".jpg");
        }
        merchants.put(u.id, m);
        return m;
    }

    /** A shop the user published to the local trade list, of the kind, in the city. */
    public synchronized ShopInfo shopInfo(String userId, String name, String kind, String city) {
        ShopInfo i = new ShopInfo();
        i.id = "si" + next++;
        i.userId = userId;
        i.name = name;
        i.plateId = kind;
        i.city = city;
        i.prov = "浙江省";
        i.area = "";
        i.address = "家具大道8号";
        i.phone = "13800000000";
        i.contractName = "林先生";
        i.details = name;
        shopInfos.add(0, i);
        return i;
    }

    public synchronized Ad ad(String title, Shop.Product p) {
        Ad a = new Ad();
        a.id = "ad" + (ads.size() + 1);
        a.title = title;
        a.thumb = "ad/" + a.id + ".jpg";
        a.product = p;
        ads.add(a);
        return a;
    }

    public synchronized Shop.Product place(Shop.Product p, Plate plate) {
        placed.put(p.id, plate);
        return p;
    }

    public synchronized Brand brand(String code, String name) {
        Brand b = new Brand();
        b.id = "b" + next++;
        b.code = code;
        b.name = name;
        brands.put(code, b);
        return b;
    }

    public synchronized MerchantProduct merchantProduct(String userId, Brand b, String code, String name) {
        MerchantProduct p = new MerchantProduct();
        p.id = "mp" + next++;
        p.userId = userId;
        p.brand = b;
        p.code = code;
        p.name = name;
        merchantProducts.put(p.id, p);
        return p;
    }

    public synchronized Group group(String userId, Brand b, String code, String name) {
        Group g = new Group();
        g.id = "g" + next;
        g.groupId = "G" + next++;
        g.userId = userId;
        g.brand = b;
        g.code = code;
        g.name = name;
        groups.put(g.id, g);
        return g;
    }

    public synchronized Develop develop(String userId, String title, String buyer, Shop.Product p) {
        Develop d = new Develop();
        d.id = "dv" + next++;
        d.ordNumber = "JD" + d.id;
        d.userId = userId;
        d.title = title;
        d.buyer = buyer;
        d.recName = buyer;
        d.pros.add(p);
        develops.put(d.id, d);
        return d;
    }

    public synchronized Set<String> favoursOf(String userId) {
        return favours.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    interface UserRoute {
        Object handle(Accounts.User u, Backend.Call call) throws Exception;
    }

    /** A route for a signed-in user (the request's token). */
    void on(String name, UserRoute r) {
        backend.route(name, call -> {
            synchronized (Legacy.this) {
                Accounts.User u = call.user();
                return u == null ? Backend.expired() : r.handle(u, call);
            }
        });
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("app/getIndex", call -> {
            synchronized (this) {
                List<Object> adPic = new ArrayList<>();
                for (Ad a : ads) {
                    adPic.add(map("id", a.id, "thumb", a.thumb, "title", a.title, "proCode", a.product.id, "isGroup", 0));
                }
                return Backend.ok(map("adPic", adPic, "outHourseCategorys", plates(OUTDOOR), "designArts", plates(DESIGN),
                        "personalizedCustoms", plates(CUSTOM), "gardenHousekeepers", plates(GARDEN)));
            }
        });
        backend.route("app/getIndexPros", call -> {
            synchronized (this) {
                Accounts.User u = call.user();
                Set<String> mine = u == null ? new LinkedHashSet<>() : favoursOf(u.id);
                List<Object> pros = new ArrayList<>();
                for (Shop.Product p : listed) {
                    pros.add(map("id", p.id, "title", p.name, "isGroup", 0, "price", p.price, "priceretail", p.retailPrice,
                            "pic", p.image, "outTotal", p.sold, "proRes", p.stock, "isFavor", mine.contains(p.id) ? 1 : 0));
                }
                return Backend.ok(paged(pros, call, "pros"));
            }
        });
        backend.route("app/getBrandsAndSmartSort", call -> {
            synchronized (this) {
                List<Object> brands = new ArrayList<>();
                brands.add(map("code", "", "name", "全部品牌"));
                Set<String> seen = new LinkedHashSet<>();
                for (Shop.Product p : backend.shop.products.values()) {
                    if (seen.add(p.supCode)) {
                        brands.add(map("code", p.supCode, "name", p.supName));
                    }
                }
                return Backend.ok(map("brands", brands, "sorts", SORTS));
            }
        });
        backend.route("app/getFilterPros", call -> {
            synchronized (this) {
                Accounts.User u = call.user();
                Set<String> mine = u == null ? new LinkedHashSet<>() : favoursOf(u.id);
                List<Shop.Product> found = new ArrayList<>();
                for (Shop.Product p : backend.shop.products.values()) {
                    if (p.name.contains(call.get("keyword")) && (call.get("brand").isEmpty() || p.supCode.equals(call.get("brand")))) {
                        found.add(p);
                    }
                }
                if (call.get("orderby").startsWith("price")) {
                    found.sort((a, b) -> Double.compare(a.price, b.price) * (call.get("orderby").endsWith("desc") ? -1 : 1));
                }
                List<Object> pros = new ArrayList<>();
                for (Shop.Product p : found) {
                    pros.add(map("id", p.id, "title", p.name, "pic", p.image, "price", p.price, "priceretail", p.retailPrice,
                            "isFavor", mine.contains(p.id) ? 1 : 0, "specsize", "", "speccolor", "", "outTotal", p.sold,
                            "proRes", p.stock, "isGroup", 0));
                }
                return Backend.ok(paged(pros, call, "pros"));
            }
        });
        backend.route("app/getProDetailup", call -> {
            synchronized (this) {
                Shop.Product p = backend.shop.products.get(call.get("id"));
                if (p == null) {
                    return Backend.fail("商品不存在");
                }
                Accounts.User u = call.user();
                int likes = 0;
                for (Set<String> f : favours.values()) {
                    likes += f.contains(p.id) ? 1 : 0;
                }
                return Backend.ok(map("product", map("proId", p.id, "proCode", p.id, "proName", p.name, "price", p.price,
                        "retailPrice", p.retailPrice, "proRes", p.stock, "sellNum", p.sold, "proImgOne", p.image,
                        "intro", p.name, "isUpline", 1, "isGroup", 0),
                        "isFavor", u != null && favoursOf(u.id).contains(p.id) ? 1 : -1, "sellNum", p.sold, "likeNum", likes,
                        "brand", map("brandId", p.supCode, "brandName", p.supName, "tel", ""),
                        "comments", Backend.page(reviews(p.id), 1, 2)));
            }
        });
        on("app/addFavor", (u, c) -> {
            if (!backend.shop.products.containsKey(c.get("id"))) {
                return Shop.success(false, "商品不存在");
            }
            favoursOf(u.id).add(c.get("id"));
            return Shop.success(true, null);
        });
        on("app/deleteFavor", (u, c) -> Shop.success(favoursOf(u.id).remove(c.get("id")), "未收藏该商品"));
        // The legacy cart's checkout (the mall's own is app/getCartOrderBySupNew): the chosen cart lines, by supplier,
        // and the user's default address, as the mall's order form reads them.
        on("app/getCartOrderBySup", (u, c) -> {
            String[] ids = c.get("cartids").split(","), numbers = c.get("numbers").split(",");
            List<Shop.CartLine> lines = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                Shop.CartLine l = backend.shop.cart.get(ids[i]);
                if (l == null || !l.userId.equals(u.id) || i >= numbers.length) {
                    return Shop.success(false, "购物车商品已失效");
                }
                l.number = Integer.parseInt(numbers[i].trim());
                lines.add(l);
            }
            Map<String, Object> rec = map("id", "", "name", "", "phone", "", "provice", "", "city", "", "area", "", "address", "");
            for (Shop.Address a : backend.shop.addressesOf(u.id)) {
                if (a.isDefault == 1) {
                    rec = map("id", a.id, "name", a.name, "phone", a.phone, "provice", a.prov, "city", a.city, "area", a.area,
                            "address", a.address);
                }
            }
            Map<String, Object> r = Shop.success(true, null);
            r.put("data", map("success", "true", "rec", rec, "groups", groups(lines)));
            return r;
        });
        // The mine tab: the user's name and picture, the mall orders waiting to be confirmed or paid, and whether
        // the user is a member merchant (1), has applied (-1) or neither (0).
        on("app/getSelfIndex", (u, c) -> {
            int unsure = 0, unpay = 0;
            for (Shop.Order o : backend.shop.ordersOf(u.id)) {
                unsure += o.state == 0 ? 1 : 0;
                unpay += o.state == 1 ? 1 : 0;
            }
            Merchant m = merchants.get(u.id);
            return Backend.ok(map("name", u.name, "head", u.head, "unsure", unsure, "unpay", unpay,
                    "isB", m == null ? 0 : m.approved ? 1 : -1));
        });
        on("app/getFavorListNew", (u, c) -> {
            List<Object> pros = new ArrayList<>();
            for (String id : favoursOf(u.id)) {
                Shop.Product p = backend.shop.products.get(id);
                if (p != null) {
                    pros.add(map("id", p.id, "protitle", p.name, "image", p.image, "price", p.price,
                            "priceRetail", p.retailPrice, "isGroup", 0, "detailType", 0, "spec", "", "speccolor", ""));
                }
            }
            return Backend.ok(paged(pros, c, "pros"));
        });
        // 评价管理: the user's finished mall orders not reviewed yet (type 0) or reviewed (type 1).
        on("app/getAppraiseOrderListByType", (u, c) -> {
            List<Object> orders = new ArrayList<>();
            for (Shop.Order o : backend.shop.ordersOf(u.id)) {
                if (o.state == 4 && o.appraised == "1".equals(c.get("type"))) {
                    orders.add(map("id", o.id, "ordNumber", o.number, "pricetotal", o.total() + o.otherMoney,
                            "groups", groups(o.lines)));
                }
            }
            return Backend.ok(paged(orders, c, "orders"));
        });
        backend.route("app/getComments", call -> {
            synchronized (this) {
                return Backend.ok(paged(reviews(call.get("id")), call, "comments"));
            }
        });
        // A weather service answers for the location the request names, while this stub ignores
        // the request, always reports the single reading a run stored in weather, under that
        // reading's own city, and throws instead of answering when no reading has been stored.
        backend.route("v3/weather/now.json", call -> {
            Weather w = weather;
            if (w == null) {
                throw new IllegalStateException("no weather reading");
            }
            return map("results", java.util.Collections.singletonList(map("location", map("name", w.city),
                    "now", map("text", w.text, "temperature", w.temperature))));
        });
        registerMerchant();
        registerBundles();
        registerMembership();
        posts = new LegacyPosts(this, backend);
        posts.register();
    }

    private void registerMerchant() {
        on("app/getLocalPlates", (u, c) -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, String> k : shopKinds.entrySet()) {
                list.add(map("id", k.getKey(), "name", k.getValue()));
            }
            return Backend.ok(map("plates", list));
        });
        on("app/postShopInfomation", (u, c) -> {
            if (c.get("name").isEmpty() || !shopKinds.containsKey(c.get("plateId")) || c.files.isEmpty()) {
                return Shop.success(false, "请完善店铺信息！");
            }
            // A new shop, or (ShopInfoUpdateActivity) the user's shop "id" saved again.
            ShopInfo i = c.get("id").isEmpty() ? new ShopInfo() : null;
            for (ShopInfo mine : shopInfos) {
                i = mine.id.equals(c.get("id")) && mine.userId.equals(u.id) ? mine : i;
            }
            if (i == null) {
                return Shop.success(false, "店铺不存在");
            }
            if (i.id == null) {
                i.id = "si" + next++;
                i.userId = u.id;
                shopInfos.add(0, i);
            }
            i.name = c.get("name");
            i.contractName = c.get("contractName");
            i.phone = c.get("phone");
            i.prov = c.get("recProv");
            i.city = c.get("recCity");
            i.area = c.get("recArea");
            i.address = c.get("address");
            i.details = c.get("details");
            i.plateId = c.get("plateId");
            i.pictures += c.files.size();
            return Shop.success(true, null);
        });
        on("app/myShopInfomations", (u, c) -> {
            List<Object> list = new ArrayList<>();
            for (ShopInfo i : shopInfos) {
                if (i.userId.equals(u.id)) {
                    list.add(map("id", i.id, "name", i.name, "phone", i.phone, "address", i.address, "pic1", "",
                            "recProv", i.prov, "recCity", i.city, "recArea", i.area));
                }
            }
            return Backend.ok(paged(list, c, "shops"));
        });
        on("app/participate", (u, c) -> {
            if (c.get("name").isEmpty() || c.get("trueName").isEmpty() || c.get("phone").isEmpty()) {
                return Shop.success(false, "请完善店铺信息！");
            }
            if (c.files.size() < 3) {
                return Shop.success(false, "请上传营业执照、店铺主图和内部图");
            }
            Merchant m = new Merchant();
            m.id = "ms" + next++;
            m.userId = u.id;
            m.name = c.get("name");
            m.trueName = c.get("trueName");
            m.phone = c.get("phone");
            m.intro = c.get("intro");
            m.idCard = c.get("idCard");
            m.telephone = c.get("telephone");
            m.prov = c.get("recProv");
            m.city = c.get("recCity");
            m.area = c.get("recArea");
            m.address = c.get("detailAddress");
            for (String field : c.files.keySet()) {
                String kind = field.replace("pic", "").replace("main", "mainPic").replace("inner", "innerPic")
                        .replace("1", "One").replace("2", "Two").replace("3", "Three").replace("4", "Four");
                m.pictures.put(kind, "merchant/" + m.id + "/" + kind + ".jpg");
            }
            merchants.put(u.id, m);
            return Shop.success(true, null);
        });
        on("app/getMerchantShop", (u, c) -> {
            Merchant m = merchants.get(u.id);
            if (m == null) {
                return Backend.fail("尚未申请");
            }
            return Backend.ok(map("merchantShop", map("id", m.id, "name", m.name, "workday", 3,
                    "createTime", String.valueOf(m.created),
                    "createTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(m.created)))));
        });
        // products of the merchant, by brand
        on("app/getProGroupBrands", (u, c) -> {
            List<Object> list = new ArrayList<>();
            Set<Brand> seen = new LinkedHashSet<>();
            List<Brand> mine = new ArrayList<>();
            for (MerchantProduct p : merchantProducts.values()) {
                if (p.userId.equals(u.id)) {
                    mine.add(p.brand);
                }
            }
            for (Group g : groups.values()) {
                if (g.userId.equals(u.id)) {
                    mine.add(g.brand);
                }
            }
            for (Brand b : mine) {
                if (seen.add(b)) {
                    list.add(map("id", b.id, "brandname", b.name, "brandcode", b.code, "username", u.name, "tel", u.phone));
                }
            }
            return Backend.ok(paged(list, c, "brands"));
        });
        on("app/getBrandPros", (u, c) -> {
            Brand b = brands.get(c.get("brandCode"));
            if (b == null) {
                return Backend.fail("品牌不存在");
            }
            List<Object> list = new ArrayList<>();
            for (MerchantProduct p : merchantProducts.values()) {
                if (p.userId.equals(u.id) && p.brand == b && listed(p.state, p.repertory, p.recycled, c.getInt("type", 0))) {
                    list.add(map("id", p.id, "proId", p.id, "proCode", p.code, "proName", p.name, "proSpecColor", p.color,
                            "proSpecSize", p.size, "proImg", "", "repertory", p.repertory));
                }
            }
            Map<String, Object> data = paged(list, c, "pros");
            data.put("brand", map("brandCode", b.code, "brandName", b.name, "name", u.name, "phone", u.phone));
            return Backend.ok(data);
        });
        on("app/productchecked", (u, c) -> move(merchantProducts, c, p -> p.userId.equals(u.id) && p.state == 1 && !p.recycled,
                p -> p.state = 2, "产品状态已改变"));
        // the recycle bin: putting products back, deleting them for good
        on("app/getRecyclePros", (u, c) -> {
            List<Object> list = new ArrayList<>();
            for (MerchantProduct p : merchantProducts.values()) {
                if (p.userId.equals(u.id) && p.recycled) {
                    list.add(map("id", p.id, "proId", p.id, "proCode", p.code, "proName", p.name, "proSpecColor", p.color,
                            "proSpecSize", p.size, "proImg", "", "brandName", p.brand.name));
                }
            }
            return Backend.ok(paged(list, c, "pros"));
        });
        on("app/backpro", (u, c) -> move(merchantProducts, c, p -> p.userId.equals(u.id) && p.recycled,
                p -> p.recycled = false, "产品状态已改变"));
        on("app/productDeleteTrue", (u, c) -> move(merchantProducts, c, p -> p.userId.equals(u.id) && p.recycled,
                p -> merchantProducts.remove(p.id), "产品状态已改变"));
        on("app/getMyProDetail", (u, c) -> {
            MerchantProduct p = merchantProducts.get(c.get("id"));
            if (p == null || !p.userId.equals(u.id)) {
                return Backend.fail("产品不存在");
            }
            return Backend.ok(map("proName", p.name, "proCode", p.code, "proSpecColor", p.color, "proSpecSize", p.size,
                    "proBrand", p.brand.name));
        });
        // stock-in orders
        on("app/addIntoPro", (u, c) -> {
            MerchantProduct p = merchantProduct(u, c.get("code"));
            return p == null ? Shop.success(false, "没有该产品") : Backend.ok(map("success", "true", "pro", map("id", p.id,
                    "procode", p.code, "proname", p.name, "proSpecColor", p.color, "proSpecSize", p.size, "store", p.repertory,
                    "isgroup", 0)));
        });
        on("app/addInto", (u, c) -> {
            String[] codes = c.get("intoids").split(","), numbers = c.get("numbers").split(",");
            Into in = new Into();
            for (int i = 0; i < codes.length; i++) {
                MerchantProduct p = merchantProduct(u, codes[i]);
                if (p == null || i >= numbers.length || c.get("intoPerson").isEmpty()) {
                    return Shop.success(false, "入库信息有误");
                }
                in.lines.merge(p, Integer.parseInt(numbers[i].trim()), Integer::sum);
            }
            in.id = "in" + next++;
            in.number = "RK" + in.id;
            in.userId = u.id;
            in.person = c.get("intoPerson");
            in.addr = c.get("intoAddr");
            intos.put(in.id, in);
            return Shop.success(true, null);
        });
        on("app/getIntoList", (u, c) -> {
            List<Object> list = new ArrayList<>();
            for (Into in : intos.values()) {
                if (in.userId.equals(u.id) && in.confirmed == "1".equals(c.get("type"))) {
                    list.add(map("id", in.id, "intonumber", in.number, "intoperson", in.person, "intoaddr", in.addr,
                            "intotime", String.valueOf(in.time), "intotimeStr", Fws.day(in.time)));
                }
            }
            return Backend.ok(paged(list, c, "intos"));
        });
        on("app/getIntoDetail", (u, c) -> {
            Into in = intos.get(c.get("id"));
            if (in == null || !in.userId.equals(u.id)) {
                return Backend.fail("入库单不存在");
            }
            return Backend.ok(map("id", in.id, "intonumber", in.number, "intoperson", in.person, "intoaddr", in.addr,
                    "pros", lines(in)));
        });
        on("app/sureInto", (u, c) -> stockAction(intos, u, c.get("intoids"), 1, true));
        on("app/deleteInto", (u, c) -> stockAction(intos, u, c.get("intoids"), 1, false));
        // stock-out orders, the mirror of stock-in
        on("app/addOutPro", (u, c) -> {
            MerchantProduct p = merchantProduct(u, c.get("code"));
            return p == null ? Shop.success(false, "没有该产品") : Backend.ok(map("success", "true", "pro", map("id", p.id,
                    "procode", p.code, "proname", p.name, "proSpecColor", p.color, "proSpecSize", p.size, "store", p.repertory,
                    "isgroup", 0)));
        });
        on("app/addOut", (u, c) -> {
            String[] codes = c.get("outids").split(","), numbers = c.get("numbers").split(",");
            Into out = new Into();
            for (int i = 0; i < codes.length; i++) {
                MerchantProduct p = merchantProduct(u, codes[i]);
                if (p == null || i >= numbers.length || c.get("outPerson").isEmpty()) {
                    return Shop.success(false, "出库信息有误");
                }
                out.lines.merge(p, Integer.parseInt(numbers[i].trim()), Integer::sum);
            }
            out.id = "out" + next++;
            out.number = "CK" + out.id;
            out.userId = u.id;
            out.person = c.get("outPerson");
            out.addr = c.get("recPerson");
            out.remark = c.get("remark");
            outs.put(out.id, out);
            return Shop.success(true, null);
        });
        on("app/getOutList", (u, c) -> {
            List<Object> list = new ArrayList<>();
            for (Into o : outs.values()) {
                if (o.userId.equals(u.id) && o.confirmed == "1".equals(c.get("type"))) {
                    list.add(map("id", o.id, "outnumber", o.number, "outperson", o.person, "recperson", o.addr,
                            "outtime", String.valueOf(o.time), "outtimeStr", Fws.day(o.time)));
                }
            }
            return Backend.ok(paged(list, c, "outs"));
        });
        on("app/getOutDetail", (u, c) -> {
            Into out = outs.get(c.get("outid"));
            if (out == null || !out.userId.equals(u.id)) {
                return Backend.fail("出库单不存在");
            }
            return Backend.ok(map("id", out.id, "outnumber", out.number, "remark", out.remark, "pros", lines(out)));
        });
        on("app/sureOut", (u, c) -> stockAction(outs, u, c.get("outids"), -1, true));
        on("app/deleteOut", (u, c) -> stockAction(outs, u, c.get("outids"), -1, false));
        // brands and their authorisation
        on("app/brandManager", (u, c) -> {
            Map<String, Map<String, Object>> kinds = new LinkedHashMap<>();
            for (Brand b : brands.values()) {
                int audit = b.audit.getOrDefault(u.id, 0);
                if ((audit == 2) == "1".equals(c.get("isAudit"))) {
                    Map<String, Object> k = kinds.computeIfAbsent(b.kindId,
                            id -> map("kindId", b.kindId, "kindName", b.kindName, "brands", new ArrayList<>()));
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) k.get("brands");
                    list.add(map("id", b.id, "code", b.code, "name", b.name, "intro", b.intro, "mainBusiness", b.mainBusiness,
                            "isShow", 1, "icon", "", "showImg", "", "dflag", 0));
                }
            }
            return Backend.ok(map("kinds", new ArrayList<Object>(kinds.values())));
        });
        on("app/brandDetail", (u, c) -> {
            Brand b = brands.get(c.get("brandCode"));
            if (b == null) {
                return Backend.fail("品牌不存在");
            }
            return Backend.ok(map("brand", map("id", b.id, "name", b.name, "phone", b.phone, "intro", b.intro,
                    "trueName", b.trueName, "mainBusiness", b.mainBusiness, "head", "", "isAudit", b.audit.getOrDefault(u.id, 0))));
        });
        on("app/unAuditBrand", (u, c) -> {
            Brand b = brands.get(c.get("brandCode"));
            if (b == null || b.audit.getOrDefault(u.id, 0) != 2) {
                return Shop.success(false, "该品牌未授权");
            }
            b.audit.put(u.id, 0);
            return Shop.success(true, null);
        });
        // custom orders taken by the merchant
        on("app/developList", (u, c) -> {
            List<Object> list = new ArrayList<>();
            for (Develop d : develops.values()) {
                if (d.userId.equals(u.id) && d.state == c.getInt("type", 0)) {
                    list.add(map("id", d.id, "ordNumber", d.ordNumber, "recName", d.recName, "userName", d.buyer,
                            "ordTitle", d.title, "requireFinishDateStr", "", "pricetotal", total(d), "pros", developPros(d)));
                }
            }
            return Backend.ok(paged(list, c, "orders"));
        });
        on("app/developDetail", (u, c) -> {
            Develop d = develops.get(c.get("id"));
            if (d == null || !d.userId.equals(u.id)) {
                return Backend.fail("订单不存在");
            }
            return Backend.ok(map("order", map("id", d.id, "ordNumber", d.ordNumber, "recName", d.recName, "userName", d.buyer,
                    "ordTitle", d.title, "bname", d.buyer, "btel", "", "baddress", "", "demand", d.demand, "remark", d.remark,
                    "requireFinishDateStr", "", "forecastFinishDateStr", d.forecast, "pros", developPros(d))));
        });
        on("app/suredevelop", (u, c) -> {
            Develop d = develops.get(c.get("id"));
            int type = c.getInt("type", 0);
            if (d == null || !d.userId.equals(u.id)) {
                return Shop.success(false, "订单不存在");
            }
            if (type == 1 && d.state == 1 && !c.get("forecastFinishDate").isEmpty()) {
                d.state = 2;
                d.forecast = c.get("forecastFinishDate");
            } else if ((type == 2 || type == 1) && d.state == 2) { // the list sends 2, the detail screen 1
                d.state = 3;
                d.finished = System.currentTimeMillis();
            } else if (type == -1 && d.state > 0) {
                d.state = -1;
            } else if (type == 0 && d.state == -1) {
                d.state = 1;
            } else if (type == -2 && d.state == -1) {
                develops.remove(d.id);
            } else {
                return Shop.success(false, "订单状态已改变");
            }
            return Shop.success(true, null);
        });
    }

    synchronized String nextId(String prefix) {
        return prefix + next++;
    }

    /** Whether a product or bundle shows in the list of the type asked for: 1 waiting, 2 reviewed, 3 in the warehouse. */
    private static boolean listed(int state, int repertory, boolean recycled, int type) {
        return !recycled && (type == 3 ? state == 2 && repertory > 0 : state == type);
    }

    private void registerBundles() {
        on("app/getBrandGroups", (u, c) -> {
            Brand b = brands.get(c.get("brandCode"));
            if (b == null) {
                return Backend.fail("品牌不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.userId.equals(u.id) && g.brand == b && listed(g.state, g.repertory, g.recycled, c.getInt("type", 0))) {
                    list.add(map("id", g.id, "groupId", g.groupId, "groupCode", g.code, "groupName", g.name, "groupImg", "",
                            "groupSpecColor", g.color, "groupSpecSize", g.size, "repertory", g.repertory));
                }
            }
            Map<String, Object> data = paged(list, c, "groups");
            data.put("brand", map("brandCode", b.code, "brandName", b.name, "name", u.name, "phone", u.phone));
            return Backend.ok(data);
        });
        on("app/getGroupDetail", (u, c) -> {
            for (Group g : groups.values()) {
                if (g.userId.equals(u.id) && g.groupId.equals(c.get("id"))) {
                    return Backend.ok(map("id", g.id, "groupName", g.name, "groupCode", g.code, "groupSpecColor", g.color,
                            "groupSpecSize", g.size, "groupBrand", g.brand.name, "pros", new ArrayList<>())); // no lines kept
                }
            }
            return Backend.fail("套系不存在");
        });
        on("app/groupchecked", (u, c) -> moveGroups(u, c, g -> g.state == 1 && !g.recycled, g -> g.state = 2));
        on("app/groupDelete", (u, c) -> moveGroups(u, c, g -> !g.recycled, g -> g.recycled = true));
        on("app/backgroup", (u, c) -> moveGroups(u, c, g -> g.recycled, g -> g.recycled = false));
        on("app/groupDeleteTrue", (u, c) -> moveGroups(u, c, g -> g.recycled, g -> groups.remove(g.id)));
        on("app/getRecycleGroups", (u, c) -> {
            List<Object> list = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.userId.equals(u.id) && g.recycled) {
                    list.add(map("id", g.id, "groupId", g.groupId, "groupCode", g.code, "groupName", g.name,
                            "groupSpecColor", g.color, "groupSpecSize", g.size, "groupImg", "", "brandName", g.brand.name));
                }
            }
            return Backend.ok(paged(list, c, "groups"));
        });
        // Business cards (Office) delete their products here too: the ids say whose they are.
        Backend.Route cards = backend.routeOf("app/productDelete");
        backend.route("app/productDelete", call -> {
            synchronized (this) {
                Accounts.User u = call.user();
                List<MerchantProduct> chosen = new ArrayList<>();
                for (String id : call.get("ids").split(",")) {
                    MerchantProduct p = merchantProducts.get(id);
                    if (p != null && u != null && p.userId.equals(u.id) && !p.recycled) {
                        chosen.add(p);
                    }
                }
                if (!chosen.isEmpty()) {
                    chosen.forEach(p -> p.recycled = true);
                    return Shop.success(true, null);
                }
            }
            return cards == null ? Backend.fail("产品不存在") : cards.handle(call);
        });
    }

    /** Applies the change to the user's bundles of the comma list "ids", all or none. */
    private Object moveGroups(Accounts.User u, Backend.Call c, java.util.function.Predicate<Group> may,
                             java.util.function.Consumer<Group> change) {
        return move(groups, c, g -> g.userId.equals(u.id) && may.test(g), change, "套系状态已改变");
    }

    /** Applies the change to the items of the comma list "ids" if it may apply to each, else answers refused. */
    private static <T> Object move(Map<String, T> items, Backend.Call c, java.util.function.Predicate<T> may,
                                   java.util.function.Consumer<T> change, String refused) {
        List<T> chosen = new ArrayList<>();
        for (String id : c.get("ids").split(",")) {
            T item = items.get(id);
            if (item == null || !may.test(item)) {
                return Shop.success(false, refused);
            }
            chosen.add(item);
        }
        chosen.forEach(change);
        return Shop.success(true, null);
    }

    /** The member merchant's own details, their pictures, and asking for a brand's authorisation. */
    private void registerMembership() {
        on("app/membershipDetail", (u, c) -> {
            Merchant s = merchants.get(u.id);
            if (s == null) {
                return Backend.fail("尚未申请");
            }
            Map<String, Object> shop = map("id", s.id, "userId", s.userId, "name", s.name, "trueName", s.trueName,
                    "idCard", s.idCard, "intro", s.intro, "recProv", s.prov, "recCity", s.city, "recArea", s.area,
                    "detailAddress", s.address, "phone", s.phone, "telephone", s.telephone, "contactPerson", s.trueName);
            for (Map.Entry<String, String> e : s.pictures.entrySet()) {
                shop.put(e.getKey(), "show/" + e.getValue());
                shop.put(e.getKey() + "Origin", e.getValue());
            }
            return Backend.ok(map("merchantShop", shop));
        });
        on("app/modifymemberpic", (u, c) -> {
            Merchant s = merchants.get(u.id);
            if (s == null || !c.files.containsKey("pic")) {
                return Shop.success(false, "上传失败");
            }
            String path = "merchant/" + s.id + "/" + nextId("up") + ".jpg";
            s.uploads.add(path);
            Map<String, Object> r = Shop.success(true, null);
            r.put("data", map("success", "true", "picpath", path, "picpathshow", "show/" + path));
            return r;
        });
        on("app/modifymembership", (u, c) -> {
            Merchant s = merchants.get(u.id);
            if (s == null || !s.id.equals(c.get("id"))) {
                return Shop.success(false, "会员信息无效！");
            }
            Map<String, String> pics = new LinkedHashMap<>();
            for (String kind : new String[]{"businessLicense", "mainPicOne", "mainPicTwo", "innerPicOne", "innerPicTwo",
                    "innerPicThree", "innerPicFour"}) {
                String path = c.get(kind);
                if (!path.isEmpty() && !s.pictures.containsValue(path) && !s.uploads.contains(path)) {
                    return Shop.success(false, "图片无效");
                }
                if (!path.isEmpty()) {
                    pics.put(kind, path);
                }
            }
            s.pictures.clear();
            s.pictures.putAll(pics);
            s.name = c.get("name");
            s.trueName = c.get("trueName");
            s.phone = c.get("phone");
            s.intro = c.get("intro");
            s.idCard = c.get("idCard");
            s.telephone = c.get("telephone");
            s.prov = c.get("recProv");
            s.city = c.get("recCity");
            s.area = c.get("recArea");
            s.address = c.get("detailAddress");
            return Shop.success(true, null);
        });
        on("app/applyBrandAudit", (u, c) -> {
            Brand b = brands.get(c.get("brandCode"));
            Merchant s = merchants.get(u.id);
            if (b == null || s == null || !s.id.equals(c.get("merchantShopId"))) {
                return Shop.success(false, "错误信息！");
            }
            if (b.audit.getOrDefault(u.id, 0) != 0) {
                return Shop.success(false, "已申请过该品牌");
            }
            b.audit.put(u.id, 1);
            return Shop.success(true, null);
        });
        // The member merchants of the city ("本地商家").
        backend.route("app/localBusiness", call -> {
            synchronized (this) {
                List<Object> list = new ArrayList<>();
                for (Merchant m : merchants.values()) {
                    if (m.approved && (call.get("city").isEmpty() || call.get("city").equals(m.city))) {
                        list.add(map("name", m.name, "image", m.pictures.getOrDefault("mainPicOne", ""),
                                "address", m.prov + m.city + m.area + m.address));
                    }
                }
                return Backend.ok(map("MerchantShop", list));
            }
        });
        // The month's finished custom orders, and its confirmed stock-in (type 1) and stock-out (2) lines, by day.
        on("app/orderReport", (u, c) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Develop d : develops.values()) {
                if (d.userId.equals(u.id) && d.state == 3 && Fws.day(d.finished).startsWith(month(c))) {
                    list.add(map("id", d.id, "orderNumber", d.ordNumber, "orderPrice", total(d), "time", Fws.day(d.finished)));
                }
            }
            list.sort(java.util.Comparator.comparing(r -> (String) r.get("time")));
            return Backend.ok(map("orders", list));
        });
        on("app/repertoryReport", (u, c) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Into> orders = new ArrayList<>(intos.values());
            orders.addAll(outs.values());
            for (Into in : orders) {
                if (in.userId.equals(u.id) && in.confirmed && Fws.day(in.time).startsWith(month(c))) {
                    for (Map.Entry<MerchantProduct, Integer> e : in.lines.entrySet()) {
                        list.add(map("id", in.id, "proName", e.getKey().name, "procode", e.getKey().code, "num", e.getValue(),
                                "type", intos.containsValue(in) ? 1 : 2, "time", Fws.day(in.time)));
                    }
                }
            }
            list.sort(java.util.Comparator.comparing(r -> (String) r.get("time")));
            return Backend.ok(map("pros", list));
        });
        // The month's finished custom orders by brand.
        on("app/census", (u, c) -> {
            Map<String, Double> byBrand = new LinkedHashMap<>();
            double total = 0;
            for (Develop d : develops.values()) {
                if (d.userId.equals(u.id) && d.state == 3 && Fws.day(d.finished).startsWith(month(c))) {
                    for (Shop.Product p : d.pros) {
                        byBrand.merge(p.supName, p.price, Double::sum);
                        total += p.price;
                    }
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Double> e : byBrand.entrySet()) {
                list.add(map("categoryName", e.getKey(), "categoryRate", e.getValue() / total));
            }
            return Backend.ok(map("totalMoney", total, "categorys", list));
        });
    }

    /** The month a report asks for, as "yyyy-MM". */
    private static String month(Backend.Call c) {
        return c.get("year") + "-" + (c.get("month").length() == 1 ? "0" : "") + c.get("month");
    }

    private MerchantProduct merchantProduct(Accounts.User u, String code) {
        for (MerchantProduct p : merchantProducts.values()) {
            if (p.userId.equals(u.id) && p.code.equals(code)) {
                return p;
            }
        }
        return null;
    }

    /** Confirms (adding to the repertory, or taking from it when sign is -1) or deletes the user's orders. */
    private Object stockAction(Map<String, Into> orders, Accounts.User u, String ids, int sign, boolean confirm) {
        List<Into> chosen = new ArrayList<>();
        for (String id : ids.split(",")) {
            Into in = orders.get(id);
            if (in == null || !in.userId.equals(u.id) || in.confirmed) {
                return Shop.success(false, "单据状态已改变");
            }
            for (Map.Entry<MerchantProduct, Integer> e : in.lines.entrySet()) {
                if (confirm && e.getKey().repertory + sign * e.getValue() < 0) {
                    return Shop.success(false, e.getKey().name + "库存不足");
                }
            }
            chosen.add(in);
        }
        for (Into in : chosen) {
            if (confirm) {
                in.confirmed = true;
                for (Map.Entry<MerchantProduct, Integer> e : in.lines.entrySet()) {
                    e.getKey().repertory += sign * e.getValue();
                }
            } else {
                orders.remove(in.id);
            }
        }
        return Shop.success(true, null);
    }

    /** The products of a stock-in or stock-out order and their numbers. */
    private static List<Object> lines(Into in) {
        List<Object> pros = new ArrayList<>();
        for (Map.Entry<MerchantProduct, Integer> e : in.lines.entrySet()) {
            pros.add(map("id", e.getKey().id, "procode", e.getKey().code, "proname", e.getKey().name, "number", e.getValue(),
                    "proSpecColor", e.getKey().color, "proSpecSize", e.getKey().size));
        }
        return pros;
    }

    private static double total(Develop d) {
        double t = 0;
        for (Shop.Product p : d.pros) {
            t += p.price;
        }
        return t;
    }

    private static List<Object> developPros(Develop d) {
        List<Object> list = new ArrayList<>();
        for (Shop.Product p : d.pros) {
            list.add(map("id", p.id, "proCode", p.id, "protitle", p.name, "proSpecColor", "", "proSpecSize", "",
                    "price", p.price, "number", 1, "image", p.image));
        }
        return list;
    }

    /** The mall lines by supplier, as the order forms read them. */
    private static List<Object> groups(List<Shop.CartLine> lines) {
        Map<String, Map<String, Object>> bySup = new LinkedHashMap<>();
        for (Shop.CartLine l : lines) {
            Shop.Product p = l.product;
            Map<String, Object> g = bySup.computeIfAbsent(p.supCode,
                    k -> map("name", p.supName, "supCode", p.supCode, "pros", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Object> pros = (List<Object>) g.get("pros");
            pros.add(map("id", l.id, "proId", p.id, "proCode", p.id, "protitle", p.name, "price", p.price,
                    "number", l.number, "total", p.price * l.number, "image", p.image, "supCode", p.supCode,
                    "supName", p.supName));
        }
        return new ArrayList<Object>(bySup.values());
    }

    /** The reviews given of the mall product in finished orders ("product:stars:text"), newest first. */
    private List<Object> reviews(String productId) {
        List<Object> list = new ArrayList<>();
        for (Shop.Order o : backend.shop.orders.values()) {
            for (String r : o.reviews) {
                String[] review = r.split(":", 3);
                if (review[0].equals(productId)) {
                    // The order's owner wrote it (Accounts finds a user by forum id, "f" and the user id).
                    Accounts.User by = backend.accounts.lookup("f" + o.userId);
                    list.add(0, map("id", o.id + ":" + productId, "name", by == null ? "" : by.name,
                            "head", by == null ? "" : by.head, "content", review[2], "datetime", "", "datetimeStr", ""));
                }
            }
        }
        return list;
    }

    private List<Object> plates(String zone) {
        List<Object> list = new ArrayList<>();
        for (Plate p : zones.get(zone)) {
            list.add(map("zoneId", p.zoneId, "plateId", p.plateId, "categoryId", p.categoryId));
        }
        return list;
    }

    /** The page asked for (page, pagecount) of the list under the key, with {page, pagetotal}. */
    static Map<String, Object> paged(List<Object> all, Backend.Call c, String key) {
        int size = Math.max(1, c.getInt("pagecount", 10));
        int page = Math.max(1, c.getInt("page", 1));
        List<Object> part = new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * size),
                Math.min(all.size(), page * size)));
        return map(key, part, "page", map("page", page, "pagetotal", Math.max(1, (all.size() + size - 1) / size)));
    }
}
