// Part of the backend stand-in (with Legacy): the legacy mall's category lists, the custom-made ("个性订制") and
// auction ("即拍即卖") items users post, the attribute pickers they use, and the local trade list's shops.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LegacyPosts {

    /** The auction zone's plates (休闲家居, 设计文创, 其他), after the home zones. */
    public static final String AUCTION = "z5";

    /** A custom-made or auction item a user posts: a mall product and what only the post has. */
    public static final class Service {
        public String userId, kind, color = "", material = "", style = "", size = "", contact = "", phone = "", comment = "";
        public Shop.Product product;
        public double priceMater;
        /** 1 under review, 2 online. */
        public int proCheck = 1, pictures;
        public long time = System.currentTimeMillis();
    }

    private final Legacy legacy;
    private final Backend backend;
    private final Map<String, String> colors = new LinkedHashMap<>(), materials = new LinkedHashMap<>(),
            styles = new LinkedHashMap<>();
    /** Product id to the post it belongs to. */
    public final Map<String, Service> services = new LinkedHashMap<>();

    LegacyPosts(Legacy legacy, Backend backend) {
        this.legacy = legacy;
        this.backend = backend;
        colors.put("c1", "原木色");
        colors.put("c2", "胡桃色");
        materials.put("m1", "实木");
        materials.put("m2", "藤编");
        styles.put("s1", "中式");
        styles.put("s2", "北欧");
        List<Legacy.Plate> plates = new ArrayList<>();
        for (String name : new String[]{"休闲家居", "设计文创", "其他"}) {
            Legacy.Plate p = new Legacy.Plate();
            p.zoneId = AUCTION;
            p.plateId = legacy.nextId("pl");
            p.categoryId = legacy.nextId("ca");
            p.name = name;
            plates.add(p);
        }
        legacy.zones.put(AUCTION, plates);
    }

    void register() {
        attribute("app/getcolors", "colors", colors);
        attribute("app/getmaterials", "materials", materials);
        attribute("app/getstyles", "styles", styles);
        zone("app/designArt", "app/designArtPros", Legacy.DESIGN);
        zone("app/personalTailorTop", "app/personalTailorPros", Legacy.CUSTOM);
        zone("app/addValueService", "app/addValueServicePros", Legacy.GARDEN);
        zone("app/buyandsell", "app/buyandsellPros", AUCTION);
        zone("app/houseWare", "app/houseWarePros", Legacy.OUTDOOR);
        backend.route("app/getBrandByPlate", call -> {
            synchronized (legacy) {
                List<Object> brands = new ArrayList<>();
                brands.add(Backend.map("code", "", "name", "全部品牌"));
                Set<String> seen = new LinkedHashSet<>();
                for (Shop.Product p : placed(call.get("plateId"))) {
                    if (seen.add(p.supCode)) {
                        brands.add(Backend.map("code", p.supCode, "name", p.supName));
                    }
                }
                return Backend.ok(Backend.map("brands", brands));
            }
        });
        backend.route("app/sorting", call -> Backend.ok(Backend.map("sorts", Legacy.SORTS)));
        backend.route("app/getCategorysByPlateId", call -> {
            synchronized (legacy) {
                List<Object> list = new ArrayList<>();
                for (Legacy.Plate p : plates()) {
                    if (p.plateId.equals(call.get("id"))) {
                        list.add(Backend.map("id", p.categoryId, "name", p.name));
                    }
                }
                return Backend.ok(Backend.map("categorys", list));
            }
        });
        legacy.on("app/personalTailorForAndriod", (u, c) -> post(u, c, "custom"));
        legacy.on("app/JPJMForAndriod", (u, c) -> post(u, c, "auction"));
        legacy.on("app/getSelfPersonalTailorPros", (u, c) -> Backend.ok(Legacy.paged(mine(u, "custom"), c, "pros")));
        legacy.on("app/getMyAuction", (u, c) -> Backend.ok(Legacy.paged(mine(u, "auction"), c, "pros")));
        // The publish pages ask for "deleteServicePro.html.html", which a suffix-tolerant server maps to the page.
        legacy.on("app/deleteServicePro.html", (u, c) -> {
            Service s = services.get(c.get("id"));
            if (s == null || !s.userId.equals(u.id)) {
                return Shop.success(false, "该信息不存在");
            }
            services.remove(c.get("id"));
            backend.shop.products.remove(c.get("id"));
            return Shop.success(true, null);
        });
        backend.route("app/deployProduct", call -> {
            synchronized (legacy) {
                Shop.Product p = backend.shop.products.get(call.get("id"));
                if (p == null) {
                    return Backend.fail("商品不存在");
                }
                Service s = services.get(p.id);
                Accounts.User u = call.user();
                Map<String, Object> pro = Backend.map("id", p.id, "name", p.name, "price", p.price, "num", p.stock,
                        "proImgShow", p.image, "isFavor", u != null && legacy.favoursOf(u.id).contains(p.id) ? 1 : -1);
                if (s != null) {
                    pro.putAll(Backend.map("content", s.comment, "color", colors.get(s.color), "met", materials.get(s.material),
                            "style", styles.get(s.style), "proSpecSize", s.size, "priceMater", s.priceMater,
                            "contractPerson", s.contact, "phone", s.phone, "time", Fws.day(s.time)));
                }
                return Backend.ok(Backend.map("pro", pro));
            }
        });
        registerShops();
    }

    /** A posted item of the user: kind "custom" (个性订制) or "auction" (即拍即卖), in colour c1, material m1, style s1. */
    public Service service(String userId, String kind, String name, double price) {
        synchronized (legacy) {
            Service s = new Service();
            s.product = backend.shop.product(name, price);
            s.userId = userId;
            s.kind = kind;
            s.color = "c1";
            s.material = "m1";
            s.style = "s1";
            services.put(s.product.id, s);
            return s;
        }
    }

    private void attribute(String route, String key, Map<String, String> values) {
        backend.route(route, call -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, String> e : values.entrySet()) {
                list.add(Backend.map("id", e.getKey(), "code", e.getKey(), "name", e.getValue(), "dflag", 0));
            }
            return Backend.ok(Backend.map(key, list));
        });
    }

    /** A zone's page (its adverts and plates) and its product list, filtered as the list screens ask. */
    private void zone(String top, String pros, String zoneId) {
        backend.route(top, call -> {
            synchronized (legacy) {
                List<Object> adverts = new ArrayList<>();
                for (Legacy.Ad a : legacy.ads) {
                    Legacy.Plate at = legacy.placed.get(a.product.id);
                    if (at != null && at.zoneId.equals(zoneId)) {
                        adverts.add(Backend.map("id", a.id, "icon", a.thumb, "name", a.title, "proCode", a.product.id,
                                "isGroup", 0));
                    }
                }
                List<Object> plates = new ArrayList<>();
                for (Legacy.Plate p : legacy.zones.get(zoneId)) {
                    plates.add(Backend.map("id", p.plateId, "name", p.name));
                }
                return Backend.ok(Backend.map("success", "true", "adverts", adverts, "plates", plates));
            }
        });
        backend.route(pros, call -> {
            synchronized (legacy) {
                Accounts.User u = call.user();
                Set<String> mine = u == null ? new LinkedHashSet<>() : legacy.favoursOf(u.id);
                List<Shop.Product> found = new ArrayList<>();
                String plate = call.get("plateId"), category = call.get("platecategoryId");
                for (Map.Entry<String, Legacy.Plate> e : legacy.placed.entrySet()) {
                    Legacy.Plate at = e.getValue();
                    Shop.Product p = backend.shop.products.get(e.getKey());
                    // Screens name a plate by its id or (from the home tiles) by its category.
                    if (p != null && at.zoneId.equals(zoneId)
                            && (plate.isEmpty() || plate.equals(at.plateId) || plate.equals(at.categoryId))
                            && (category.isEmpty() || category.equals(at.categoryId))
                            && p.name.contains(call.get("sortString"))
                            && (call.get("brandcode").isEmpty() || call.get("brandcode").equals(p.supCode))) {
                        found.add(p);
                    }
                }
                if (call.get("orderBy").startsWith("price")) {
                    found.sort((a, b) -> Double.compare(a.price, b.price) * (call.get("orderBy").endsWith("desc") ? -1 : 1));
                }
                List<Object> list = new ArrayList<>();
                for (Shop.Product p : found) {
                    list.add(Backend.map("id", p.id, "title", p.name, "price", p.price, "pic", p.image, "outTotal", p.sold,
                            "proRes", p.stock, "isFavor", mine.contains(p.id) ? 1 : 0, "isGroup", 0, "proCheck", 2,
                            "specsize", "", "speccolor", "", "intro", "", "phone", ""));
                }
                return Backend.ok(Legacy.paged(list, call, "pros"));
            }
        });
    }

    private List<Legacy.Plate> plates() {
        List<Legacy.Plate> all = new ArrayList<>();
        legacy.zones.values().forEach(all::addAll);
        return all;
    }

    private List<Shop.Product> placed(String plateId) {
        List<Shop.Product> list = new ArrayList<>();
        for (Map.Entry<String, Legacy.Plate> e : legacy.placed.entrySet()) {
            Shop.Product p = backend.shop.products.get(e.getKey());
            if (p != null && (e.getValue().plateId.equals(plateId) || e.getValue().categoryId.equals(plateId))) {
                list.add(p);
            }
        }
        return list;
    }

    /** Posts a new item, or saves the user's item "id": the pickers send codes, left empty to keep a value. */
    private Object post(Accounts.User u, Backend.Call c, String kind) {
        Service s = c.get("id").isEmpty() ? new Service() : services.get(c.get("id"));
        if (s == null || (s.userId != null && !s.userId.equals(u.id)) || (s.kind != null && !s.kind.equals(kind))) {
            return Shop.success(false, "该信息不存在");
        }
        double price, priceMater;
        int num;
        try {
            price = Double.parseDouble(c.get("price"));
            priceMater = kind.equals("auction") ? Double.parseDouble(c.get("priceMater")) : 0;
            num = Integer.parseInt(c.get("proRes").trim());
        } catch (NumberFormatException e) {
            return Shop.success(false, "请完善产品信息！");
        }
        boolean fresh = s.product == null;
        if (c.get("name").isEmpty() || (fresh && c.files.isEmpty())
                || !known(colors, c.get("color"), fresh) || !known(materials, c.get("material"), fresh)
                || (kind.equals("custom") && !known(styles, c.get("style"), fresh))) {
            return Shop.success(false, "请完善产品信息！");
        }
        if (fresh) {
            s.product = backend.shop.product(c.get("name"), price);
            s.userId = u.id;
            s.kind = kind;
            services.put(s.product.id, s);
        }
        s.product.name = c.get("name");
        s.product.price = price;
        s.product.retailPrice = price;
        s.product.stock = num;
        s.priceMater = priceMater;
        s.color = c.get("color").isEmpty() ? s.color : c.get("color");
        s.material = c.get("material").isEmpty() ? s.material : c.get("material");
        s.style = c.get("style").isEmpty() ? s.style : c.get("style");
        s.size = c.get("proSpecSize");
        s.contact = c.get("contractPerson");
        s.phone = c.get("phone");
        s.comment = c.get("comment");
        s.pictures += c.files.size();
        return Shop.success(true, null);
    }

    private static boolean known(Map<String, String> values, String code, boolean required) {
        return code.isEmpty() ? !required : values.containsKey(code);
    }

    private List<Object> mine(Accounts.User u, String kind) {
        List<Object> list = new ArrayList<>();
        for (Service s : services.values()) {
            if (s.userId.equals(u.id) && s.kind.equals(kind)) {
                Shop.Product p = s.product;
                list.add(Backend.map("id", p.id, "title", p.name, "price", p.price, "priceretail", String.valueOf(p.retailPrice),
                        "pic", p.image, "isFavor", legacy.favoursOf(u.id).contains(p.id) ? 1 : 0, "isGroup", 0,
                        "proCheck", s.proCheck, "speccolor", colors.getOrDefault(s.color, ""), "specsize", s.size,
                        "outTotal", p.sold, "proRes", p.stock));
            }
        }
        return list;
    }

    /** The shops published to the local trade list: by kind and city, their detail, deleting one's own. */
    private void registerShops() {
        backend.route("app/localMerchants", call -> {
            List<Object> plates = new ArrayList<>();
            for (Map.Entry<String, String> k : legacy.shopKinds.entrySet()) {
                plates.add(Backend.map("id", k.getKey(), "name", k.getValue()));
            }
            return Backend.ok(Backend.map("success", "true", "adverts", new ArrayList<>(), "plates", plates));
        });
        backend.route("app/shopInfomations", call -> {
            synchronized (legacy) {
                String city = call.get("recCity").isEmpty() ? call.get("city") : call.get("recCity");
                List<Object> list = new ArrayList<>();
                for (Legacy.ShopInfo i : legacy.shopInfos) {
                    if ((call.get("plateId").isEmpty() || call.get("plateId").equals(i.plateId))
                            && (city.isEmpty() || city.equals(i.city)) && i.name.contains(call.get("sortString"))) {
                        list.add(Backend.map("id", i.id, "name", i.name, "phone", i.phone, "address", i.address, "pic1", "",
                                "recProv", i.prov, "recCity", i.city, "recArea", i.area));
                    }
                }
                return Backend.ok(Legacy.paged(list, call, "shops"));
            }
        });
        backend.route("app/shopInfomationDetail", call -> {
            synchronized (legacy) {
                for (Legacy.ShopInfo i : legacy.shopInfos) {
                    if (i.id.equals(call.get("id"))) {
                        return Backend.ok(Backend.map("shopInfo", Backend.map("id", i.id, "name", i.name, "kindId", i.plateId,
                                "kindName", legacy.shopKinds.get(i.plateId), "details", i.details, "contractName",
                                i.contractName, "phone", i.phone, "address", i.address, "recProv", i.prov, "recCity",
                                i.city, "recArea", i.area, "createTimeStr", "")));
                    }
                }
                return Backend.fail("店铺不存在");
            }
        });
        legacy.on("app/deleteShopInfomation", (u, c) -> Shop.success(
                legacy.shopInfos.removeIf(i -> i.id.equals(c.get("id")) && i.userId.equals(u.id)), "店铺不存在"));
    }
}
