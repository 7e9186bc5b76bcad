// Part of the backend stand-in: the service-provider back office (store orders, stock, products, bills, members).
// Each store ("服务商") signs in with its own login name and password; its token (fws_token) picks the store for
// every other request. A store keeps its products, customer orders, stock-in and stock-out records, its restock
// cart and restock orders, stock-takes and members.
package backend;

import static backend.Backend.map;
import static backend.Backend.money;
import static backend.Backend.number;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Fws implements Backend.Module {

    static final int PAGE = 10;

    public static final class Product {
        public String id, code, name, size = "", color = "", img = "", brand = "品牌";
        public int stock, warn, isSell;
        public double price = 100, cost = 60, priceRetail = 120;
        /** False when the store's product has lost its product record: its details then carry no productInfo. */
        public boolean info = true;
    }

    public static final class Line {
        public Product product;
        public int number;

        public Line(Product product, int number) {
            this.product = product;
            this.number = number;
        }
    }

    /** A customer order: 1 to confirm, 2 to ship, 4 shipped, 5 finished, 6 refund asked. */
    public static final class Order {
        public String id, number, recName, phone, address = "", remarks = "", refundExplain = "";
        public int state = 1;
        public long created = System.currentTimeMillis(), finished;
        public List<Line> lines = new ArrayList<>();
        public Map<String, String> shipping;

        double supply() {
            double s = 0;
            for (Line l : lines) {
                s += l.product.price * l.number;
            }
            return s;
        }

        double cost() {
            double s = 0;
            for (Line l : lines) {
                s += l.product.cost * l.number;
            }
            return s;
        }
    }

    /** A stock-in (into) or stock-out (out) record; confirmed ones have changed the stock. */
    public static final class Record {
        public String id, number, person, remark = "", orderNumber = "";
        public boolean confirmed;
        public long date = System.currentTimeMillis();
        public List<Line> lines = new ArrayList<>();
    }

    /** A restock order to the supplier: -3 to review, -1 to confirm, -4 under way, -5 done, -999 voided. */
    public static final class StockOrder {
        public String id, number, remark, getType, payType, createEnd;
        public int state = -3;
        public long created = System.currentTimeMillis();
        public Map<String, Object> rec;
        /** The supplier's delivery of a done order (logisticsName, logisticsNumber, outTime ...), null before. */
        public Map<String, String> logistics;
        public List<Line> lines = new ArrayList<>();

        double money() {
            double s = 0;
            for (Line l : lines) {
                s += l.product.price * l.number;
            }
            return s;
        }
    }

    public static final class LookStore {
        public String id, userName, head = "";
        public long time = System.currentTimeMillis();
        /** Product id to {counted, book stock}. */
        public Map<String, int[]> counts = new LinkedHashMap<>();
    }

    public static final class Member {
        public String id, name;
        public int liveness, vip;
        public long created = System.currentTimeMillis();
        public double consumption;
    }

    public static final class Store {
        public String id, code, name, login, password;
        public final Map<String, Product> products = new LinkedHashMap<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<Record> intos = new ArrayList<>();
        public final List<Record> outs = new ArrayList<>();
        /** Restock cart: product id to quantity. */
        public final Map<String, Integer> cart = new LinkedHashMap<>();
        public final List<StockOrder> stockOrders = new ArrayList<>();
        public final List<LookStore> lookStores = new ArrayList<>();
        public final List<Member> members = new ArrayList<>();
        public final List<String> messages = new ArrayList<>();
        public final Map<String, byte[]> uploads = new LinkedHashMap<>();
        public final List<Map<String, Object>> addresses = new ArrayList<>();
        public String registrationId;

        public synchronized Product product(String code, String name, int stock) {
            Product p = new Product();
            p.id = String.valueOf(500 + products.size());
            p.code = code;
            p.name = name;
            p.stock = stock;
            p.img = "pro/" + code + ".jpg";
            products.put(p.id, p);
            return p;
        }

        public Product byCode(String code) {
            for (Product p : products.values()) {
                if (p.code.equals(code)) {
                    return p;
                }
            }
            return null;
        }

        /** A customer order waiting for confirmation. */
        public synchronized Order order(String recName, String phone, Product p, int n) {
            Order o = new Order();
            o.id = String.valueOf(9000 + orders.size());
            o.number = "D" + id + o.id;
            o.recName = recName;
            o.phone = phone;
            o.lines.add(new Line(p, n));
            orders.add(o);
            return o;
        }

        public Order order(String number) {
            for (Order o : orders) {
                if (o.number.equals(number)) {
                    return o;
                }
            }
            return null;
        }

        /** A stock-in waiting for confirmation. */
        public synchronized Record into(String person, Product p, int n) {
            Record r = record(intos, "P", person);
            r.lines.add(new Line(p, n));
            return r;
        }

        /** A stock-out waiting for confirmation. */
        public synchronized Record out(String person, Product p, int n) {
            Record r = record(outs, "C", person);
            r.lines.add(new Line(p, n));
            return r;
        }

        public synchronized Member member(String name, int liveness) {
            Member m = new Member();
            m.id = String.valueOf(700 + members.size());
            m.name = name;
            m.liveness = liveness;
            members.add(m);
            return m;
        }
    }

    private final Map<String, Store> stores = new LinkedHashMap<>();
    private final Map<String, Store> sessions = new LinkedHashMap<>();
    /** App user id to the stores that user has signed into. */
    private final Map<String, Set<Store>> linked = new LinkedHashMap<>();
    private Backend backend;

    /** A store that signs in with this login name and password. */
    public synchronized Store store(String login, String password, String name) {
        Store s = new Store();
        s.id = String.valueOf(100 + stores.size());
        s.code = "S" + s.id;
        s.login = login;
        s.password = password;
        s.name = name;
        s.addresses.add(map("id", s.id + "-1", "name", name + "收货", "phone", "13100000000", "provice", "浙江省",
                "city", "杭州市", "area", "", "address", "仓库路1号"));
        stores.put(login, s);
        backend.circles.qr("qr/" + s.code + ".png", s.code);
        return s;
    }

    /** Signs the store in for the app user, as the login screen leaves it; returns the token. */
    public synchronized String signIn(Store s, String userId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, s);
        linked.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(s);
        return token;
    }

    public synchronized List<Store> accounts(String userId) {
        return new ArrayList<>(linked.getOrDefault(userId, new LinkedHashSet<>()));
    }

    /** The {carrier, tracking number} of a shipped order of a store the user has signed into, or null. */
    public synchronized String[] shipment(String userId, String orderId) {
        for (Store s : accounts(userId)) {
            for (Order o : s.orders) {
                if (o.id.equals(orderId) && o.shipping != null) {
                    return new String[]{o.shipping.get("outType"), o.shipping.get("outExpNumber")};
                }
            }
        }
        return null;
    }

    interface StoreRoute {
        Object handle(Store s, Backend.Call call) throws Exception;
    }

    /** A route of the back office: the request's token must belong to a store session. */
    private void on(String name, StoreRoute r) {
        backend.route("fwsApp/" + name, call -> {
            synchronized (Fws.this) {
                Store s = sessions.get(call.get("token"));
                if (s == null) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("result", -1);
                    m.put("msg", "验证失败");
                    return m;
                }
                return r.handle(s, call);
            }
        });
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("fwsApp/login", call -> {
            synchronized (this) {
                Store s = stores.get(call.get("loginname"));
                if (s == null || !s.password.equals(call.get("password"))) {
                    return Backend.fail("用户名或密码错误");
                }
                return Backend.ok(session(s, call.get("userId")));
            }
        });
        on("switchAccount", (s, c) -> {
            for (Store t : accounts(c.get("userId"))) {
                if (t.id.equals(c.get("accountId"))) {
                    return Backend.ok(session(t, c.get("userId")));
                }
            }
            return Backend.fail("账号不存在");
        });
        on("getAccounts", (s, c) -> {
            List<Object> list = new ArrayList<>();
            for (Store t : accounts(c.get("userId"))) {
                list.add(map("accountId", t.id, "isActive", t == s ? 1 : 0, "supName", t.name));
            }
            return Backend.ok(map("accounts", list));
        });
        on("deleteAccounts", (s, c) -> {
            Set<Store> mine = linked.getOrDefault(c.get("userId"), new LinkedHashSet<>());
            mine.removeIf(t -> Arrays.asList(c.get("accountIds").split(",")).contains(t.id));
            return Backend.ok(null);
        });
        on("logout", (s, c) -> {
            sessions.remove(c.get("token"));
            return Backend.ok(null);
        });
        on("setRegistrationId", (s, c) -> {
            s.registrationId = c.get("registrationId");
            return Backend.ok(null);
        });
        on("getIndexUnhandleCounts", (s, c) -> Backend.ok(map(
                "unConfirmOrderCount", count(s.orders, 1), "unShipOrderCount", count(s.orders, 2),
                "shipedOrderCount", count(s.orders, 4), "unokoutCount", pending(s.outs),
                "inManagement", pending(s.intos), "outManagement", pending(s.outs),
                "kucunyujing", warnings(s).size(), "weishenheStock", stockCount(s, -3),
                "weiquerenStock", stockCount(s, -1), "weiwanchengStock", stockCount(s, -4),
                "totalStock", s.stockOrders.size())));
        registerOrders();
        registerStock();
        registerProducts();
        registerRestock();
        registerReports();
    }

    private Map<String, Object> session(Store s, String userId) {
        return map("userId", userId, "qrCode", ShopCases.IMAGES + "qr/" + s.code + ".png", "supCode", s.code, "supId", s.id,
                "supName", s.name, "token", signIn(s, userId));
    }

    // ---- customer orders ----

    private void registerOrders() {
        on("allOrder", (s, c) -> Backend.ok(orderList(s, c, 1, 2, 4, 5, 6)));
        on("unConfirmOrder", (s, c) -> Backend.ok(orderList(s, c, 1)));
        on("unShipOrder", (s, c) -> Backend.ok(orderList(s, c, 2)));
        on("shipedOrder", (s, c) -> Backend.ok(orderList(s, c, 4)));
        on("finishedOrder", (s, c) -> Backend.ok(orderList(s, c, 5)));
        on("refundedOrder", (s, c) -> Backend.ok(orderList(s, c, 6)));
        on("orderConfirm", (s, c) -> {
            Order o = s.order(c.get("ordNumber"));
            if (o == null || o.state != 1) {
                return Backend.fail("订单状态已改变");
            }
            o.state = 2;
            return Backend.ok(null);
        });
        on("startRefund", (s, c) -> {
            Order o = s.order(c.get("ordNumber"));
            if (o == null || (o.state != 1 && o.state != 2)) {
                return Backend.fail("该订单不能退单");
            }
            o.state = 6;
            o.refundExplain = c.get("refundExplain");
            return Backend.ok(null);
        });
        on("getLogisticsCodeInfo", (s, c) -> Backend.ok(map("logistics", Arrays.asList(
                map("logisticCode", "SF", "logisticsName", "顺丰速运"), map("logisticCode", "ZTO", "logisticsName", "中通快递")))));
        on("orderConfirmSendCheck", (s, c) -> {
            Order o = s.order(c.get("orderNum"));
            if (o == null || o.state != 2) {
                return Backend.fail("订单不是待发货状态");
            }
            if (c.get("outExpNumber").isEmpty() || c.get("outTypeCode").isEmpty()) {
                return Backend.fail("物流信息不完整");
            }
            o.shipping = new LinkedHashMap<>(c.params);
            o.state = 4;
            // The goods leave through a stock-out record that the store confirms later.
            Record out = record(s.outs, "C", c.get("outPerson"));
            out.orderNumber = o.number;
            out.lines.addAll(o.lines);
            Map<String, Object> r = Backend.ok(null);
            r.put("msg", "发货成功");
            return r;
        });
        on("getOrderInfoDetail", (s, c) -> {
            Order o = s.order(c.get("ordNumber"));
            if (o == null) {
                return Backend.fail("订单不存在");
            }
            Map<String, String> sh = o.shipping == null ? new LinkedHashMap<>() : o.shipping;
            return Backend.ok(map("order", map("ordNumber", o.number, "codeCode", "HT" + o.id, "recName", o.recName,
                    "rectelPhone", o.phone, "address", o.address, "remarks", o.remarks, "supName", s.name,
                    "madeCount", o.supply(), "madeMetCount", o.cost(), "account", o.supply() - o.cost(),
                    "orderMoney", o.supply() + carriage(o), "expMoney", String.valueOf(carriage(o)),
                    "time", String.valueOf(o.created), "finishDate", String.valueOf(o.finished),
                    "orderPros", o.lines.isEmpty() ? null : lines(o.lines)),
                    "outproInfo", map("outExpNumber", sh.get("outExpNumber"), "outType", sh.get("outType"),
                            "outTypeCode", sh.get("outTypeCode"), "payType", sh.get("payType"))));
        });
    }

    private static double carriage(Order o) {
        return o.shipping == null ? 0 : number(o.shipping.get("carriages"), 0);
    }

    private Map<String, Object> orderList(Store s, Backend.Call c, Integer... states) {
        List<Object> all = new ArrayList<>();
        for (Order o : s.orders) {
            if (Arrays.asList(states).contains(o.state)) {
                all.add(map("ordId", o.id, "ordNumber", o.number, "state", o.state, "recName", o.recName,
                        "rectelPhone", o.phone, "madeCount", o.supply(), "expMoney", carriage(o),
                        "outData", String.valueOf(o.created), "outDate", String.valueOf(o.created),
                        "refundExplain", o.refundExplain, "productCancelId", "", "orderPros", lines(o.lines)));
            }
        }
        return map("count", all.size(), "list", page(all, c));
    }

    // ---- stock in / stock out ----

    private void registerStock() {
        on("uninto", (s, c) -> {
            List<Object> list = new ArrayList<>();
            for (Record r : s.intos) {
                if (r.confirmed == "1".equals(c.get("state"))) {
                    list.add(map("produceNumber", r.number, "producePerson", r.person, "produceAddress", s.name,
                            "modifyPerson", r.person, "intoOrdNumber", "R" + r.id, "produceDate", r.date,
                            "pros", lines(r.lines)));
                }
            }
            return Backend.ok(map("data", page(list, c)));
        });
        on("unokout", (s, c) -> {
            List<Object> list = new ArrayList<>();
            for (Record r : s.outs) {
                if (r.confirmed == "1".equals(c.get("state"))) {
                    list.add(map("productCancelId", r.id, "outCode", r.number, "modifyPerson", r.person,
                            "outOrderNum", r.orderNumber, "codeCode", "", "outMark", r.remark, "outDate", r.date,
                            "cancelItems", lines(r.lines)));
                }
            }
            return Backend.ok(map("list", page(list, c)));
        });
        on("addCoupleProduct", (s, c) -> {
            Product p = s.byCode(c.get("addproductText"));
            if (p == null) {
                return Backend.fail("未找到该产品");
            }
            return Backend.ok(map("code", p.code, "number", 1, "name", p.name, "size", p.size, "proRes", p.stock,
                    "proImg", p.img));
        });
        on("addIntoPostForm", (s, c) -> {
            List<Line> lines = lines(s, c.get("codeStr"), c.get("numberStr"));
            if (lines == null) {
                return Backend.fail("产品信息有误");
            }
            Record r = record(s.intos, "P", c.get("producePerson"));
            r.remark = c.get("inRemark");
            r.lines.addAll(lines);
            return Backend.ok(null);
        });
        on("saveout", (s, c) -> {
            List<Line> lines = lines(s, c.get("outidStr"), c.get("outNumStr"));
            if (lines == null) {
                return Backend.fail("产品信息有误");
            }
            for (Line l : lines) {
                if (l.number > l.product.stock) {
                    return Backend.fail(l.product.name + "库存不足");
                }
            }
            Record r = record(s.outs, "C", c.get("outPerson"));
            r.remark = c.get("outMark");
            r.lines.addAll(lines);
            return Backend.ok(null);
        });
        on("tointoed", (s, c) -> {
            Record r = find(s.intos, c.get("produceNumber"));
            if (r == null || r.confirmed) {
                return Backend.fail("入库单不存在或已入库");
            }
            for (Line l : r.lines) {
                l.product.stock += l.number;
            }
            r.confirmed = true;
            return Backend.ok(null);
        });
        on("deleteInto", (s, c) -> {
            Record r = find(s.intos, c.get("produceNumber"));
            if (r == null || r.confirmed) {
                return Backend.fail("入库单不存在或已入库");
            }
            s.intos.remove(r);
            return Backend.ok(null);
        });
        on("outconfirm", (s, c) -> {
            Record r = byId(s.outs, c.get("id"));
            if (r == null || r.confirmed) {
                return Backend.fail("出库单不存在或已出库");
            }
            for (Line l : r.lines) {
                if (l.number > l.product.stock) {
                    return Backend.fail(l.product.name + "库存不足");
                }
            }
            for (Line l : r.lines) {
                l.product.stock -= l.number;
            }
            r.confirmed = true;
            return Backend.ok(null);
        });
        on("outdel", (s, c) -> {
            Record r = byId(s.outs, c.get("id"));
            if (r == null || r.confirmed) {
                return Backend.fail("出库单不存在或已出库");
            }
            s.outs.remove(r);
            return Backend.ok(null);
        });
    }

    private static Record record(List<Record> list, String prefix, String person) {
        Record r = new Record();
        r.id = String.valueOf(300 + list.size());
        r.number = prefix + r.id;
        r.person = person;
        list.add(r);
        return r;
    }

    private static Record find(List<Record> list, String number) {
        for (Record r : list) {
            if (r.number.equals(number)) {
                return r;
            }
        }
        return null;
    }

    private static Record byId(List<Record> list, String id) {
        for (Record r : list) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The lines of two parallel comma lists of product codes and numbers, or null when one does not fit. */
    private static List<Line> lines(Store s, String codes, String numbers) {
        String[] cs = codes.split(","), ns = numbers.split(",");
        if (codes.isEmpty() || cs.length != ns.length) {
            return null;
        }
        List<Line> lines = new ArrayList<>();
        for (int i = 0; i < cs.length; i++) {
            Product p = s.byCode(cs[i].trim());
            int n = (int) number(ns[i].trim(), 0);
            if (p == null || n <= 0) {
                return null;
            }
            lines.add(new Line(p, n));
        }
        return lines;
    }

    // ---- products, warnings, stock-take ----

    private void registerProducts() {
        on("getSupPros", (s, c) -> {
            List<Object> list = new ArrayList<>();
            for (Product p : s.products.values()) {
                boolean low = p.stock <= p.warn;
                if (("inventory_warning".equals(c.get("listType")) && !low)
                        || (!c.get("sort").isEmpty() && !p.name.contains(c.get("sort")) && !p.code.contains(c.get("sort")))) {
                    continue;
                }
                list.add(map("supProId", p.id, "isSelfPro", 1, "pic", p.img, "name", p.name, "proSize", p.size,
                        "proColor", p.color, "isProresLow", low ? 1 : 0, "prores", String.valueOf(p.stock)));
            }
            return Backend.ok(map("list", page(list, c), "count", pages(list)));
        });
        on("getSupProDetail", (s, c) -> {
            Product p = s.products.get(c.get("id"));
            if (p == null) {
                return Backend.fail("商品不存在");
            }
            return Backend.ok(map("proCode", p.code, "proName", p.name, "proImg", p.img, "proRes", String.valueOf(p.stock),
                    "isSell", p.isSell, "priceRetail", money(p.priceRetail), "priceOne", money(p.priceRetail),
                    "priceTwo", money(p.priceRetail), "priceThree", money(p.priceRetail), "priceIn", money(p.price),
                    "pricePro", money(p.price), "priceMater", money(p.cost)));
        });
        on("addProduct", (s, c) -> {
            if (s.byCode(c.get("proCode")) != null) {
                return Backend.fail("产品编码已存在");
            }
            Product p = s.product(c.get("proCode"), c.get("proName"), 0);
            return saveProduct(p, c);
        });
        on("modifyProduct", (s, c) -> {
            Product p = s.products.get(c.get("supProId"));
            if (p == null) {
                return Backend.fail("商品不存在");
            }
            p.name = c.get("proName");
            return saveProduct(p, c);
        });
        on("uploadFileajax", (s, c) -> {
            // The part of field "attach"; Backend's multipart parsing keys files by their file name.
            List<byte[]> files = c.files.isEmpty() ? null : c.files.values().iterator().next();
            if (files == null || files.isEmpty()) {
                return Backend.fail("没有文件");
            }
            String path = "upload/" + s.id + "-" + s.uploads.size() + ".jpg";
            s.uploads.put(path, files.get(0));
            return "\"" + path + "\"";
        });
        on("productDetails", (s, c) -> {
            // The product page sends its id as "id", the stock-take's product page as "proid".
            String id = c.get("id").isEmpty() ? c.get("proid") : c.get("id");
            Product p = c.get("proCode").isEmpty() ? s.products.get(id) : s.byCode(c.get("proCode"));
            if (p == null) {
                return Backend.fail("商品不存在");
            }
            int in = thisMonth(s.intos, p), out = thisMonth(s.outs, p);
            return Backend.ok(map("in", in, "out", out, "before", p.stock - in + out, "supProductInfo", map("id", p.id,
                    "proCode", p.code, "proName", p.name, "proRes", String.valueOf(p.stock),
                    "proResOrder", String.valueOf(reserved(s, p)), "proResLow", String.valueOf(p.warn),
                    "pricePro", money(p.price), "priceMater", money(p.cost),
                    "productInfo", p.info ? map("proName", p.name, "priceMater", money(p.cost), "proImgShow", p.img) : null)));
        });
        // the orders that carried the product, within the chosen days
        on("produceHistoryList", (s, c) -> {
            Product p = s.byCode(c.get("proCode"));
            String from = c.get("beganDate"), to = c.get("endDate"), key = c.get("sortString");
            List<Object> list = new ArrayList<>();
            for (Order o : s.orders) {
                if (p != null && count(o.lines, p) > 0 && within(o.created, from, to)
                        && (o.number.contains(key) || o.recName.contains(key))) {
                    List<Object> pros = new ArrayList<>();
                    for (Line l : o.lines) {
                        pros.add(map("proCode", l.product.code, "proName", l.product.name, "proNumber",
                                String.valueOf(l.number), "proOut", (int) (l.product.price * l.number), "proImg", l.product.img));
                    }
                    list.add(map("ordNumber", o.number, "ordMoney", money(o.supply()), "recName", o.recName,
                            "rectelPhone", o.phone, "produceList", pros));
                }
            }
            return Backend.ok(map("list", page(list, c)));
        });
        // the stock of this month: at its start, in, out, now
        on("getbrandprostock", (s, c) -> {
            List<Object> list = new ArrayList<>();
            for (Product p : s.products.values()) {
                if (p.name.contains(c.get("sortString")) || p.code.contains(c.get("sortString"))) {
                    int in = thisMonth(s.intos, p), out = thisMonth(s.outs, p);
                    list.add(map("supProId", p.id, "proCode", p.code, "proName", p.name, "proImg", p.img,
                            "putStock", in, "outStock", out, "begStock", p.stock - in + out, "proRes", p.stock,
                            "priceMater", p.cost));
                }
            }
            return Backend.ok(map("count", pages(list), "page", c.getInt("page", 1), "data", page(list, c)));
        });
        on("earlyWarningList", (s, c) -> {
            List<Object> list = new ArrayList<>();
            for (Product p : warnings(s)) {
                if (p.name.contains(c.get("sortString"))) {
                    Integer inCart = s.cart.get(p.id);
                    list.add(map("id", p.id, "proName", p.name, "proImgShow", p.img, "listPrice", money(p.price),
                            "proResLow", String.valueOf(p.warn), "proResOrder", String.valueOf(reserved(s, p)),
                            "proRes", String.valueOf(p.stock), "cartNum", inCart == null ? "" : String.valueOf(inCart)));
                }
            }
            return Backend.ok(map("list", page(list, c), "totalCart", s.cart.size()));
        });
        on("modifyEarlyWarning", (s, c) -> {
            Product p = s.products.get(c.get("id"));
            int n = c.getInt("num", -1);
            if (p == null || n < 0) {
                return Backend.fail("参数错误");
            }
            p.warn = n;
            return Backend.ok(null);
        });
        on("SweepToLookStore", (s, c) -> {
            Product p = s.byCode(c.get("proCode"));
            return Backend.ok(p == null ? map("proId", "") : map("proId", p.id, "proName", p.name, "proPic", p.img));
        });
        on("submitLookStore", (s, c) -> {
            // Parallel id[] / proRes[] fields: the i-th count is the i-th product's.
            List<String> ids = c.all("id[]"), counts = c.all("proRes[]");
            LookStore l = new LookStore();
            for (int i = 0; i < ids.size(); i++) {
                Product p = s.products.get(ids.get(i));
                int n = i < counts.size() ? (int) number(counts.get(i), -1) : -1;
                if (p == null || n < 0) {
                    return Backend.fail("没有盘点的商品");
                }
                l.counts.put(p.id, new int[]{n, p.stock});
            }
            if (ids.isEmpty() || ids.size() != counts.size()) {
                return Backend.fail("没有盘点的商品");
            }
            Accounts.User u = backend.accounts.byToken(c.get("userToken"));
            l.id = String.valueOf(800 + s.lookStores.size());
            l.userName = u == null ? s.name : u.name;
            s.lookStores.add(0, l);
            return Backend.ok(map("id", l.id, "userName", l.userName, "head", l.head, "createTime", l.time));
        });
        on("lookStoreList", (s, c) -> {
            List<Object> list = new ArrayList<>();
            for (LookStore l : s.lookStores) {
                list.add(map("id", l.id, "userName", l.userName, "head", l.head, "createTime", l.time,
                        "state", abnormal(l) ? "1" : "0"));
            }
            return Backend.ok(list);
        });
        on("lookStoreDetail", (s, c) -> {
            LookStore l = null;
            for (LookStore t : s.lookStores) {
                l = t.id.equals(c.get("lookStoreId")) ? t : l;
            }
            if (l == null) {
                return Backend.fail("盘点记录不存在");
            }
            int state = c.getInt("state", 0);
            List<Object> list = new ArrayList<>();
            for (Product p : s.products.values()) {
                int[] n = l.counts.get(p.id);
                int st = n == null ? -1 : n[0] != n[1] ? 1 : 0;
                if (st == state) {
                    list.add(map("id", p.id, "proName", p.name, "proImgShow", p.img,
                            "store", n == null ? "" : String.valueOf(n[0]), "proRes", String.valueOf(p.stock),
                            "bookStock", n == null ? "" : String.valueOf(n[1])));
                }
            }
            return Backend.ok(map("total", String.valueOf(list.size()), "count", pages(list), "list", page(list, c)));
        });
    }

    /** The quantity of the product that confirmed records of this month moved. */
    private static int thisMonth(List<Record> records, Product p) {
        String month = day(System.currentTimeMillis()).substring(0, 7);
        int n = 0;
        for (Record r : records) {
            n += r.confirmed && day(r.date).startsWith(month) ? count(r.lines, p) : 0;
        }
        return n;
    }

    private static Object saveProduct(Product p, Backend.Call c) {
        p.img = c.get("proImg");
        p.isSell = c.getInt("isSell", 0);
        p.stock = c.getInt("proRes", p.stock);
        p.cost = number(c.get("priceMater"), p.cost);
        p.priceRetail = number(c.get("priceRetail"), p.priceRetail);
        p.price = number(c.get("pricePro"), p.price);
        return Backend.ok(null);
    }

    private static boolean abnormal(LookStore l) {
        for (int[] n : l.counts.values()) {
            if (n[0] != n[1]) {
                return true;
            }
        }
        return false;
    }

    private static List<Product> warnings(Store s) {
        List<Product> list = new ArrayList<>();
        for (Product p : s.products.values()) {
            if (p.stock <= p.warn) {
                list.add(p);
            }
        }
        return list;
    }

    /** The quantity of the product in the orders still to ship. */
    private static int reserved(Store s, Product p) {
        int n = 0;
        for (Order o : s.orders) {
            n += o.state == 1 || o.state == 2 ? count(o.lines, p) : 0;
        }
        return n;
    }

    private static int count(List<Line> lines, Product p) {
        int n = 0;
        for (Line l : lines) {
            n += l.product == p ? l.number : 0;
        }
        return n;
    }

    // ---- restock cart and restock orders ----

    private void registerRestock() {
        on("stockCartAdd", (s, c) -> {
            int n = c.getInt("num", -1);
            List<Product> ps = new ArrayList<>();
            for (String id : c.get("id").split(",")) {
                if (!id.isEmpty()) {
                    Product p = s.products.get(id);
                    if (p == null) {
                        return Backend.fail("商品不存在");
                    }
                    ps.add(p);
                }
            }
            if (ps.isEmpty() || n < 0) {
                return Backend.fail("参数错误");
            }
            for (Product p : ps) {
                if (n == 0) {
                    s.cart.remove(p.id);
                } else {
                    s.cart.merge(p.id, n, Integer::sum);
                }
            }
            Map<String, Object> r = Backend.ok(null);
            r.put("msg", n == 0 ? "删除成功" : "已加入进货单");
            return r;
        });
        on("stockCartList", (s, c) -> Backend.ok(cartGroups(s, s.cart, false)));
        on("stockAccount", (s, c) -> {
            // Parallel id[] / num[] fields: the i-th quantity is the i-th cart line's.
            List<String> ids = c.all("id[]"), nums = c.all("num[]");
            Map<String, Integer> chosen = new LinkedHashMap<>();
            for (int i = 0; i < ids.size(); i++) {
                if (!s.cart.containsKey(ids.get(i)) || i >= nums.size()) {
                    return Backend.fail("进货单中没有该商品");
                }
                chosen.put(ids.get(i), Math.max(1, (int) number(nums.get(i), 1)));
            }
            if (chosen.isEmpty()) {
                return Backend.fail("进货单中没有该商品");
            }
            s.cart.putAll(chosen);
            return Backend.ok(map("recList", s.addresses, "list", cartGroups(s, chosen, true)));
        });
        on("submitStock", (s, c) -> {
            List<String> ids = c.all("cartid[]"), nums = c.all("num[]");
            List<Line> lines = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                Product p = s.products.get(ids.get(i));
                if (p == null || !s.cart.containsKey(p.id) || i >= nums.size()) {
                    return Backend.fail("进货单中没有该商品");
                }
                lines.add(new Line(p, Math.max(1, (int) number(nums.get(i), 1))));
            }
            if (lines.isEmpty()) {
                return Backend.fail("进货单中没有该商品");
            }
            Map<String, Object> rec = null;
            for (Map<String, Object> a : s.addresses) {
                rec = a.get("id").equals(c.get("recId")) ? a : rec;
            }
            if (rec == null) {
                return Backend.fail("请选择收货地址");
            }
            StockOrder o = new StockOrder();
            o.id = String.valueOf(600 + s.stockOrders.size());
            o.number = "B" + s.id + o.id;
            o.remark = c.get("remark");
            o.getType = c.get("getType");
            o.payType = c.get("payType");
            o.createEnd = c.get("createEnd");
            o.rec = rec;
            o.lines.addAll(lines);
            lines.forEach(l -> s.cart.remove(l.product.id));
            s.stockOrders.add(0, o);
            Map<String, Object> r = Backend.ok(null);
            r.put("msg", "提交成功");
            return r;
        });
        on("stockOrderList", (s, c) -> {
            List<Object> list = new ArrayList<>();
            for (StockOrder o : s.stockOrders) {
                if ((c.get("state").isEmpty() || c.getInt("state", 0) == o.state)
                        && within(o.created, c.get("createBegin"), c.get("createEnd"))
                        && (c.get("sortString").isEmpty() || o.number.contains(c.get("sortString")))) {
                    List<Object> pros = new ArrayList<>();
                    for (Line l : o.lines) {
                        pros.add(map("proName", l.product.name, "proNumber", String.valueOf(l.number),
                                "proPrice", l.product.price, "proImgShow", l.product.img));
                    }
                    list.add(map("id", o.id, "ordNumber", o.number, "state", o.state, "ordMoney", money(o.money()),
                            "orderPros", pros));
                }
            }
            return Backend.ok(map("data", page(list, c)));
        });
        on("comfirmStockOrder", (s, c) -> {
            StockOrder o = stockOrder(s, c.get("id"));
            if (o == null || (o.state != -1 && o.state != -3)) {
                return Backend.fail("订单状态已改变");
            }
            o.state = -4;
            return Backend.ok(null);
        });
        on("deleteStockOrder", (s, c) -> {
            StockOrder o = stockOrder(s, c.get("id"));
            if (o == null || (o.state != -1 && o.state != -3)) {
                return Backend.fail("订单状态已改变");
            }
            o.state = -999;
            return Backend.ok(null);
        });
        on("stockOrderDetail", (s, c) -> {
            StockOrder o = stockOrder(s, c.get("id"));
            if (o == null) {
                return Backend.fail("订单不存在");
            }
            List<Object> pros = new ArrayList<>();
            for (Line l : o.lines) {
                pros.add(map("proBrand", l.product.brand, "proName", l.product.name, "proNumber", String.valueOf(l.number),
                        "proSpec", l.product.size, "proImgShow", l.product.img, "proCode", l.product.code));
            }
            return Backend.ok(map("total", money(o.money()), "orderInfo", map("isDel", o.state == -999 ? 1 : 0,
                    "recPerson", o.rec.get("name"), "rectelPhone", o.rec.get("phone"), "remarks", o.remark,
                    "ordMoney", money(o.money()), "otherMoney", "0", "ordNumber", o.number,
                    "requireFinishDate", System.currentTimeMillis(), "orderPros", pros),
                    "logisticsInformation", o.logistics == null ? null : map("id", o.id, "getType", o.getType, "payType", o.payType,
                            "outAddress", "" + o.rec.get("provice") + o.rec.get("city") + o.rec.get("area") + o.rec.get("address"),
                            "logisticsName", o.logistics.get("logisticsName"), "logisticsNumber", o.logistics.get("logisticsNumber"))));
        });
        on("logisticsDetail", (s, c) -> {
            StockOrder o = stockOrder(s, c.get("id"));
            if (o == null || o.logistics == null) {
                return Backend.fail("暂无物流信息");
            }
            Map<String, Object> data = new LinkedHashMap<>(o.logistics);
            data.put("getType", o.getType);
            data.put("payType", o.payType);
            return Backend.ok(data);
        });
    }

    private static StockOrder stockOrder(Store s, String id) {
        for (StockOrder o : s.stockOrders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static List<Object> cartGroups(Store s, Map<String, Integer> cart, boolean account) {
        Map<String, List<Object>> byBrand = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            Product p = s.products.get(e.getKey());
            Map<String, Object> info = map("id", p.id, "proName", p.name, "pricePro", money(p.price), "proImgShow", p.img);
            if (account) {
                info.put("proSupCode", p.code);
                info.put("productInfo", map("proName", p.name, "pricePro", money(p.price), "proImgShow", p.img));
            }
            byBrand.computeIfAbsent(p.brand, k -> new ArrayList<>()).add(map("id", p.id, "proNum", e.getValue(),
                    "realProTotal", money(p.price * e.getValue()), "supProductInfo", info));
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byBrand.entrySet()) {
            groups.add(map("brand", e.getKey(), "list", e.getValue()));
        }
        return groups;
    }

    // ---- bills, statistics, members ----

    private void registerReports() {
        on("bill", (s, c) -> {
            Map<String, Double> byDay = new LinkedHashMap<>();
            double total = 0;
            for (Order o : finished(s, c.get("beganDate"), c.get("endDate"))) {
                byDay.merge(day(o.finished), o.supply(), Double::sum);
                total += o.supply();
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Double> e : byDay.entrySet()) {
                list.add(map("od", e.getKey(), "om", money(e.getValue()), "month", e.getKey().substring(0, 7)));
            }
            return Backend.ok(map("list", page(list, c), "totalNumber", money(total)));
        });
        on("billDetails", (s, c) -> {
            List<Object> list = new ArrayList<>();
            for (Order o : finished(s, c.get("date"), c.get("date"))) {
                list.add(map("ordNumber", o.number, "ordMoney", money(o.supply()), "createTime", o.finished,
                        "proName", o.lines.get(0).product.name));
            }
            return Backend.ok(map("list", page(list, c)));
        });
        on("statistical", (s, c) -> {
            double income = 0, cost = 0;
            Map<Product, double[]> byProduct = new LinkedHashMap<>();
            List<Order> done = finished(s, c.get("beganDate"), c.get("endDate"));
            for (Order o : done) {
                income += o.supply();
                cost += o.cost();
                for (Line l : o.lines) {
                    double[] t = byProduct.computeIfAbsent(l.product, k -> new double[3]);
                    t[0] += l.number;
                    t[1] += l.product.price * l.number;
                    t[2] += (l.product.price - l.product.cost) * l.number;
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Product, double[]> e : byProduct.entrySet()) {
                Product p = e.getKey();
                if (c.get("sort").isEmpty() || p.name.contains(c.get("sort"))) {
                    list.add(map("proCode", p.code, "proName", p.name, "proImg", p.img, "proOut", p.price,
                            "proNumberTotal", e.getValue()[0], "proOutTotal", e.getValue()[1], "proMao", e.getValue()[2]));
                }
            }
            return Backend.ok(map("mode", 0, "totalIncome", money(income), "cost", money(cost),
                    "profit", money(income - cost), "number", String.valueOf(done.size()),
                    "count", pages(list), "page", c.getInt("page", 1), "list", page(list, c)));
        });
        on("dlsHyUserList", (s, c) -> {
            String[] order = c.get("orderBy").split(" ");
            Comparator<Member> cmp;
            switch (order[0]) {
                case "vip":
                    cmp = Comparator.comparingInt(x -> x.vip);
                    break;
                case "createTime":
                    cmp = Comparator.comparingLong(x -> x.created);
                    break;
                case "consumption":
                    cmp = Comparator.comparingDouble(x -> x.consumption);
                    break;
                default:
                    cmp = Comparator.comparingInt(x -> x.liveness);
            }
            List<Member> sorted = new ArrayList<>(s.members);
            sorted.sort(order.length > 1 && order[1].equals("desc") ? cmp.reversed() : cmp);
            List<Object> list = new ArrayList<>();
            for (Member x : sorted) {
                list.add(map("id", x.id, "userName", x.name, "liveness", String.valueOf(x.liveness),
                        "vipStr", x.vip > 0 ? "VIP" + x.vip : "普通会员", "createTime", x.created,
                        "consumption", money(x.consumption), "head", ""));
            }
            return Backend.ok(map("data", page(list, c), "count", pages(list)));
        });
        on("sendMemberMessage", (s, c) -> {
            if (c.get("content").trim().isEmpty()) {
                return Backend.fail("内容不能为空");
            }
            if (s.members.isEmpty()) {
                return Backend.fail("暂无会员");
            }
            s.messages.add(c.get("content"));
            return Backend.ok(null);
        });
    }

    /** Finished orders whose finish day lies in [from, to] (yyyy-MM-dd; an empty bound is open). */
    private static List<Order> finished(Store s, String from, String to) {
        List<Order> list = new ArrayList<>();
        for (Order o : s.orders) {
            if (o.state == 5 && within(o.finished, from, to)) {
                list.add(o);
            }
        }
        return list;
    }

    // ---- helpers ----

    private static int count(List<Order> orders, int state) {
        int n = 0;
        for (Order o : orders) {
            n += o.state == state ? 1 : 0;
        }
        return n;
    }

    private static int pending(List<Record> records) {
        int n = 0;
        for (Record r : records) {
            n += r.confirmed ? 0 : 1;
        }
        return n;
    }

    private static int stockCount(Store s, int state) {
        int n = 0;
        for (StockOrder o : s.stockOrders) {
            n += o.state == state ? 1 : 0;
        }
        return n;
    }

    /** The order lines as the app's FwsOrderProsBean reads them (several screens, several key spellings). */
    private static List<Object> lines(List<Line> lines) {
        List<Object> list = new ArrayList<>();
        for (Line l : lines) {
            Product p = l.product;
            list.add(map("proCode", p.code, "procode", p.code, "proName", p.name, "proImg", p.img, "proSpec", p.size,
                    "proNumber", l.number, "pronumber", l.number, "outCount", l.number, "price", p.price,
                    "proprice", p.cost, "proMade", p.cost * l.number, "proOut", p.price * l.number));
        }
        return list;
    }

    private static List<Object> page(List<Object> all, Backend.Call c) {
        int page = Math.max(1, c.getInt("page", 1));
        return new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE)));
    }

    private static int pages(List<Object> all) {
        return Math.max(1, (all.size() + PAGE - 1) / PAGE);
    }

    /** Whether the time's day lies in [from, to] (yyyy-MM-dd; an empty bound is open). */
    private static boolean within(long time, String from, String to) {
        String d = day(time);
        return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
