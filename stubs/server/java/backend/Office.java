// Part of the backend stand-in: OA (attendance, leave, plans, reports, reimbursement, approvals, notes, work groups, teams) and business cards.
// OA users are known by their forum user id (Accounts.User.fourmUserId), as the app sends and compares them.
package backend;

import static backend.Backend.map;
import static backend.Backend.time;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class Office implements Backend.Module {

    /** A company card (企业名片) with its products and cases. */
    public static final class Card {
        public String id;
        public Accounts.User owner;
        public String name = "";
        public String phone = "";
        public String head = "";
        public String details = "";
        public String address = "";
        public String latitude = "";
        public String longitude = "";
        public List<String> pics = new ArrayList<>();
        public final List<Product> products = new ArrayList<>();
    }

    public static final class Product {
        public String id;
        public String proCode;
        public String title = "";
        public String intro = "";
        public String price = "";
        public int isFace;
        /** 0: may be edited in the app; other values only on the PC site. */
        public int isEdit;
        public final List<String> pics = new ArrayList<>();
        public final long createTime = System.currentTimeMillis();
    }

    /** The attendance rules an examiner sets for the staff that clock in with them. */
    public static final class Exam {
        public String clockInTime = "09:00";
        public String clockOutTime = "18:00";
        /** Monday first. */
        public int[] days = {1, 1, 1, 1, 1, 0, 0};
        public String legalHoliday = "0";
        public double latitude;
        public double longitude;
        public String placeName = "";
        public String address = "";
        public int range = 300;
    }

    /** One user's clock record of one day ("yyyy-MM-dd"); states -2 not clocked, -1 missing, 0 late/early, 1 normal. */
    public static final class Clock {
        public String userId;
        public String examinerId;
        public String date;
        public int inState = -2;
        public String inTime = "";
        public int outState = -2;
        public String outTime = "";
    }

    public static final class Comment {
        public Accounts.User user;
        /** 1 a comment, 8 submitted, 2 an approval step (content 已同意 / 已驳回). */
        public int type;
        public String content;
        public String targetUserId = "";
        public final List<String> pics = new ArrayList<>();
        public final long createTime = System.currentTimeMillis();
    }

    /** What leaves, plans and reports share: an owner, approvers and a comment thread. */
    public abstract static class Item {
        public String id;
        public Accounts.User owner;
        public List<String> approvers = new ArrayList<>();
        public int state = 1;
        public final long createTime = System.currentTimeMillis();
        public final List<String> pics = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    /** States: 1 pending, 2 disapproved, 4 approved (8 once it has ended), 32 cancelled. */
    public static final class Leave extends Item {
        public int type;
        public long beginTime;
        public long endTime;
        public String days = "";
        public String reason = "";
        public boolean unreadDecision;

        public int state() {
            return state == 4 && endTime < System.currentTimeMillis() ? 8 : state;
        }
    }

    /** States: 1 pending, 2 not passed, 4 passed, 8 finish rejected, 16 finished, 32 cancelled, 64 finish to check. */
    public static final class Plan extends Item {
        public String content = "";
        public List<String> copyers = new ArrayList<>();
        public final Set<String> important = new LinkedHashSet<>();
        public final Set<String> watchers = new LinkedHashSet<>();
        /** The state before a cancel, given back by a recover. */
        public int before = 1;
    }

    /** States: 1 pending, 2 approved. */
    public static final class Report extends Item {
        public long date;
        public String addr = "";
        public String reason = "";
        public double latitude;
        public double longitude;
    }

    /** States: 0 pending, 1 agreed (to be paid), 2 paid, -1 disagreed, -2 payment failed. */
    public static final class Reimbursement {
        public String id;
        public Accounts.User owner;
        public Accounts.User auditor;
        public int state;
        public boolean unread;
        public final long createTime = System.currentTimeMillis();
        public final List<Expense> expenses = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();

        public double total() {
            double t = 0;
            for (Expense e : expenses) {
                t += e.money;
            }
            return t;
        }
    }

    public static final class Expense {
        public long date;
        public String summary = "";
        public int invoiceNum;
        public double money;
        public final List<String> pics = new ArrayList<>();
    }

    public static final class Notebook {
        public String id;
        public Accounts.User owner;
        public String title;
    }

    public static final class Note {
        public String id;
        public Accounts.User owner;
        public String bookId = "";
        public String title = "";
        public String content = "";
        public long lastUpdateTime = System.currentTimeMillis();
    }

    /** A work group; its posts are the forum posts made into the group of the same id. */
    public static final class WorkGroup {
        public String id;
        public String name;
        /** 0 working, 5 finished. */
        public int state;
        public Accounts.User owner;
        public final List<Accounts.User> members = new ArrayList<>();
    }

    /** A merchant's team (战队): its leader and the members they invited. */
    public static final class Team {
        public String id;
        public Accounts.User leader;
        public final List<Accounts.User> members = new ArrayList<>();
    }

    private Backend backend;
    private int nextId = 1;
    /** The staff directory: every user the OA has seen, by forum user id. */
    private final Map<String, Accounts.User> people = new LinkedHashMap<>();
    /** A user's supervisors (forum ids), who examine their attendance and audit their reimbursements. */
    public final Map<String, List<String>> supervisors = new LinkedHashMap<>();
    public final Map<String, Exam> exams = new LinkedHashMap<>();
    public final List<Clock> clocks = new ArrayList<>();
    /** The examiner each user clocked in with last (forum ids). */
    public final Map<String, String> lastExaminer = new LinkedHashMap<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<Leave> leaves = new ArrayList<>();
    public final List<Plan> plans = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Reimbursement> reimbursements = new ArrayList<>();
    public final List<Notebook> notebooks = new ArrayList<>();
    public final List<Note> notes = new ArrayList<>();
    /** Notes forwarded to the user's column: user id, title and content. */
    public final List<String[]> columns = new ArrayList<>();
    public final Map<String, WorkGroup> groups = new LinkedHashMap<>();
    public final Map<String, Team> teams = new LinkedHashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        // uploads
        // the file is kept on the image host (https://image.mall-cdn.example/<path>) that the screens load it from
        on("forumjson/uploadFileajax", call -> "\"" + (files(call) == 0 ? upload("up")
                : backend.shop.cases.picture(upload("up"), call.files.values().iterator().next().get(0))) + "\"");
        on("forumjson/saveNotePic", call -> call.files.isEmpty() ? Backend.fail("没有图片") : Backend.ok(map("pic", upload("note"))));
        // business cards
        on("app/getShopIndexUp", this::cardHead);
        on("app/getShopIndexPros", this::cardProducts);
        on("app/shopInfoDetailShare", this::cardShare);
        on("app/productDelete", this::deleteProducts);
        on("app/bClientAddShopNew", this::saveCard);
        on("app/viewBclientProductDetail", this::productDetail);
        on("app/bclientAddProduct", this::saveProduct);
        // attendance
        on("forumjson/work/getClockInfoToday", this::clockToday);
        on("forumjson/work/clockIn", call -> clock(call, true));
        on("forumjson/work/clockOut", call -> clock(call, false));
        on("forumjson/work/getClockInfoByDate", this::clockMonth);
        on("forumjson/work/getExamInfo", this::examInfo);
        on("forumjson/work/saveExamInfo", this::saveExam);
        on("forumjson/work/getStaffList", this::staffList);
        on("forumjson/work/getSupervisors", this::supervisorList);
        on("forumjson/work/setSupervisors", this::setSupervisors);
        on("forumjson/work/deleteReportStaffList", this::dropStaff);
        on("forumjson/work/getExamRecord", this::examRecord);
        on("forumjson/work/getActionRecord", this::actionRecord);
        on("app/getUserSummary", call -> {
            Accounts.User u = find(call.get("userId"));
            return u == null ? Backend.fail("用户不存在") : Backend.ok(map("head", u.head, "trueName", u.name));
        });
        // leave
        on("forumjson/work/addLeave", this::addLeave);
        on("forumjson/work/getPendingLeaves", call -> myLeaves(call, l -> l.state() == 1));
        on("forumjson/work/getDisapprovedLeaves", call -> myLeaves(call, l -> l.state() == 2));
        on("forumjson/work/getApprovedLeaves", call -> myLeaves(call, l -> l.state() == 4 || l.state() == 8));
        on("forumjson/work/cancelLeave", call -> ownLeave(call, true));
        on("forumjson/work/deleteLeave", call -> ownLeave(call, false));
        on("forumjson/work/getLeaveDetail", this::leaveDetail);
        on("forumjson/work/getLeaveComments", this::itemComments);
        on("forumjson/work/approveLeave", call -> decide(call, leaves, call.get("leaveId"), 1, 4));
        on("forumjson/work/disapproveLeave", call -> decide(call, leaves, call.get("leaveId"), 1, 2));
        on("forumjson/work/addLeaveComment", call -> comment(call, call.get("leaveId")));
        // plans
        on("forumjson/work/addPlan", this::addPlan);
        on("forumjson/work/getUnfinishedPlans", call -> myPlans(call, 1, 2, 4, 8, 64));
        on("forumjson/work/getFinishedPlans", call -> myPlans(call, 16));
        on("forumjson/work/getCanceledPlans", call -> myPlans(call, 32));
        on("forumjson/work/finishMyPlan", call -> ownPlan(call, call.get("planId"), 4, 64));
        on("forumjson/work/cancelMyPlan", call -> ownPlan(call, call.get("planId"), -1, 32));
        on("forumjson/work/recoverMyPlan", call -> ownPlan(call, call.get("planId"), 32, -1));
        on("forumjson/work/deletePlan", this::deletePlan);
        on("forumjson/work/getPlanDetail", this::planDetail);
        on("forumjson/work/getPlanComments", this::planComments);
        on("forumjson/work/approvePlan", call -> decide(call, plans, call.get("planId"), 1, 4));
        on("forumjson/work/disapprovePlan", call -> decide(call, plans, call.get("planId"), 1, 2));
        on("forumjson/work/approveFinishedPlan", call -> decide(call, plans, call.get("planId"), 64, 16));
        on("forumjson/work/disapproveFinishedPlan", call -> decide(call, plans, call.get("planId"), 64, 8));
        on("forumjson/work/markWatched", call -> mark(call, call.get("id"), true, true));
        on("forumjson/work/unmarkWatched", call -> mark(call, call.get("id"), true, false));
        on("forumjson/work/markMyPlanImportant", call -> mark(call, call.get("planId"), false, true));
        on("forumjson/work/cancelMarkMyPlanImportant", call -> mark(call, call.get("planId"), false, false));
        on("forumjson/work/ccWorkItem", this::copyPlan);
        on("forumjson/work/addPlanComment", call -> comment(call, call.get("planId").isEmpty() ? call.get("leaveId") : call.get("planId")));
        // reports
        on("forumjson/work/addReport", this::addReport);
        on("forumjson/work/getPendingReports", call -> myReports(call, 1));
        on("forumjson/work/getApprovedReports", call -> myReports(call, 2));
        on("forumjson/work/deleteReport", this::deleteReport);
        on("forumjson/work/getReportDetail", this::reportDetail);
        on("forumjson/work/approveReport", call -> decide(call, reports, call.get("reportId"), 1, 2));
        on("forumjson/work/addReportComment", call -> comment(call, call.get("reportId")));
        // approvals inbox
        on("forumjson/work/getPendingApprovalsOfLeave", call -> inbox(call, leaves, 1));
        on("forumjson/work/getPassedApprovalsOfLeave", call -> inbox(call, leaves, 2, 4));
        on("forumjson/work/getFinishedApprovalsOfLeave", call -> inbox(call, leaves, 8));
        on("forumjson/work/getPendingApprovalsOfPlan", call -> inbox(call, plans, 1));
        on("forumjson/work/getPassedApprovalsOfPlan", call -> inbox(call, plans, 2, 4, 8, 64));
        on("forumjson/work/getFinishedApprovalsOfPlan", call -> inbox(call, plans, 16));
        on("forumjson/work/getCanceledApprovalsOfPlan", call -> inbox(call, plans, 32));
        on("forumjson/work/getPendingApprovalsOfReport", call -> inbox(call, reports, 1));
        on("forumjson/work/getPassedApprovalsOfReport", call -> inbox(call, reports, 2));
        on("forumjson/work/getCopyItems", this::copyItems);
        // reimbursement
        on("app/reimburse/getAuditorInfo", call -> {
            Accounts.User me = me(call);
            Accounts.User a = auditor(me);
            return a == null ? Backend.fail("请先设置监管人") : Backend.ok(map("head", a.head, "name", a.name));
        });
        on("app/reimburse/getUnread", this::reimburseUnread);
        on("app/reimburse/saveReimbursement", this::saveReimbursement);
        on("app/reimburse/getMyReimbursements", this::myReimbursements);
        on("app/reimburse/getReimbursementDetail", this::reimbursementDetail);
        on("app/reimburse/getComments", call -> {
            Reimbursement r = reimbursement(call.get("id"));
            return r == null ? Backend.fail("报销单不存在") : Backend.ok(map("comments", comments(r.comments)));
        });
        on("app/reimburse/saveComment", this::reimbursementComment);
        on("app/approval/agreeReimbursement", call -> audit(call, 1));
        on("app/approval/disagreeReimbursement", call -> audit(call, -1));
        on("app/approval/getReimbursementsByAuditor", this::audits);
        // notes
        on("forumjson/getNoteList", this::noteList);
        on("forumjson/saveNote", this::saveNote);
        on("forumjson/getNoteDetail", call -> {
            Note n = note(call);
            return n == null ? Backend.fail("笔记不存在") : Backend.ok(map("note", map("id", n.id, "title", n.title, "content", n.content)));
        });
        on("forumjson/updateNote", this::updateNote);
        on("forumjson/deleteNote", call -> {
            Note n = note(call);
            return n == null ? Backend.fail("笔记不存在") : Backend.ok(map("success", String.valueOf(notes.remove(n))));
        });
        on("forumjson/moveNote", this::moveNote);
        on("forumjson/saveColumn", this::saveColumn);
        on("forumjson/getNotebookList", this::notebookList);
        on("forumjson/saveNotebook", this::saveNotebook);
        on("forumjson/updateNoteBook", call -> notebookChange(call, false));
        on("forumjson/deleteNoteBook", call -> notebookChange(call, true));
        // work groups
        on("forumjson/getWorkGroupPost", call -> groupPosts(call, null));
        on("forumjson/workgroup/getuserspostdetails", call -> groupPosts(call, call.get("userId")));
        on("forumjson/workgroup/getusers", this::groupUsers);
        on("forumjson/workgroup/exit", this::groupExit);
        on("forumjson/workgroup/update", this::groupUpdate);
        on("forumjson/workgroup/add", this::groupAdd);
        on("forumjson/workgroup/join", this::groupJoin);
        on("forumjson/getAddGroupUser", this::groupCandidates);
        // teams
        on("web/getUnJoinTeamUser", this::teamCandidates);
        on("web/InviteCorpsMembers", this::teamInvite);
    }

    // ---- directory -------------------------------------------------------------------------------------------------

    /** Every endpoint here is for signed-in users: a request without a live session gets the expired answer. */
    private void on(String name, Backend.Route r) {
        backend.route(name, call -> me(call) == null ? Backend.expired() : r.handle(call));
    }

    /** Puts the user in the staff directory (as their first request to the OA does). */
    public synchronized Accounts.User join(Accounts.User u) {
        if (u != null) {
            people.put(u.fourmUserId, u);
        }
        return u;
    }

    private Accounts.User me(Backend.Call call) {
        return join(call.user());
    }

    private Accounts.User find(String fid) {
        return fid == null ? null : people.get(fid);
    }

    private synchronized String nextId(String prefix) {
        return prefix + nextId++;
    }

    private String upload(String prefix) {
        return prefix + "/" + nextId("") + ".jpg";
    }

    /** The number of files the request carried (whatever the field they came under). */
    private static int files(Backend.Call call) {
        int n = 0;
        for (List<byte[]> list : call.files.values()) {
            n += list.size();
        }
        return n;
    }

    private static List<String> ids(String csv) {
        List<String> list = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty() && !list.contains(s.trim())) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(time);
    }

    /** The rows of one page and the page numbers, under the list name the screen reads. */
    private static Map<String, Object> page(String name, List<?> rows, int page, int size) {
        page = Math.max(1, page);
        int total = Math.max(1, (rows.size() + size - 1) / size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(name, new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))));
        data.put("page", map("page", page, "pagetotal", total));
        data.put("count", total);
        return data;
    }

    private List<Map<String, Object>> comments(List<Comment> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Comment c : list) {
            rows.add(map("userId", c.user.fourmUserId, "userName", c.user.name, "userHead", c.user.head, "commentType", c.type,
                    "content", c.content, "createTime", c.createTime, "pics", c.pics));
        }
        return rows;
    }

    private static Comment note(Accounts.User u, int type, String content) {
        Comment c = new Comment();
        c.user = u;
        c.type = type;
        c.content = content;
        return c;
    }

    // ---- business cards --------------------------------------------------------------------------------------------

    /** Opens a card for the user, as the open-card screens leave it. */
    public synchronized Card card(Accounts.User owner, String name) {
        Card c = new Card();
        c.id = nextId("c");
        c.owner = join(owner);
        c.name = name;
        cards.add(c);
        return c;
    }

    public synchronized Product product(Card card, String title, String price) {
        Product p = new Product();
        p.id = nextId("pr");
        p.proCode = "P" + p.id;
        p.title = title;
        p.price = price;
        card.products.add(0, p);
        return p;
    }

    public synchronized Card card(String id) {
        for (Card c : cards) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Card cardOf(Accounts.User u) {
        for (Card c : cards) {
            if (c.owner == u) {
                return c;
            }
        }
        return null;
    }

    private synchronized Object cardHead(Backend.Call call) {
        Accounts.User me = me(call);
        Card c = card(call.get("id"));
        if (c == null) {
            return Backend.fail("企业名片不存在");
        }
        List<String> urls = new ArrayList<>();
        for (String p : c.pics) {
            urls.add("http://image.host.example/" + p);
        }
        return Backend.ok(map("name", c.name, "phone", c.phone, "head", c.head, "details", c.details, "address", c.address,
                "latitude", c.latitude, "longitude", c.longitude, "pics", c.pics, "picUrls", urls, "userId", c.owner.id,
                "isSelf", c.owner == me ? 1 : 0));
    }

    private synchronized Object cardProducts(Backend.Call call) {
        Card c = card(call.get("id"));
        if (c == null) {
            return Backend.fail("企业名片不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Product p : c.products) {
            double price = p.price.isEmpty() ? 0 : Double.parseDouble(p.price);
            rows.add(map("id", p.id, "proId", p.proCode, "title", p.title, "proIntro", p.intro, "price", price, "isFace", p.isFace,
                    "isEdit", p.isEdit, "pic", p.pics.isEmpty() ? "" : "http://image.host.example/" + p.pics.get(0)));
        }
        Map<String, Object> data = page("products", rows, call.getInt("page", 1), 10);
        data.put("total", String.valueOf(rows.size()));
        return Backend.ok(data);
    }

    private synchronized Object cardShare(Backend.Call call) {
        Card c = card(call.get("id"));
        return c == null ? Backend.fail("企业名片不存在") : Backend.ok(map("title", c.name, "content", c.details, "icon", c.head,
                "url", "webres/lantinH5/index.htm#/share/companyCard?id=" + c.id));
    }

    private synchronized Object deleteProducts(Backend.Call call) {
        Accounts.User me = me(call);
        Card c = cardOf(me);
        int removed = 0;
        for (String id : ids(call.get("ids"))) {
            for (Product p : c == null ? new ArrayList<Product>() : new ArrayList<>(c.products)) {
                if (p.id.equals(id) && c.products.remove(p)) {
                    removed++;
                }
            }
        }
        return removed == 0 ? Backend.fail("案例不存在") : Backend.ok(map("success", "true", "num", removed));
    }

    private synchronized Object saveCard(Backend.Call call) {
        Accounts.User me = me(call);
        Card c = call.get("shopId").isEmpty() ? null : card(call.get("shopId"));
        if (!call.get("shopId").isEmpty() && (c == null || c.owner != me)) {
            return Backend.fail("不能修改他人的企业名片");
        }
        if (c == null && cardOf(me) != null) {
            return Backend.fail("您已开通企业名片");
        }
        if (call.get("name").trim().isEmpty() || ids(call.get("pics")).isEmpty()) {
            return Backend.fail("请填写完整的资料");
        }
        if (c == null) {
            c = card(me, call.get("name"));
        }
        c.name = call.get("name");
        c.pics = ids(call.get("pics"));
        c.address = call.get("address");
        c.phone = call.get("telPhone");
        c.head = call.get("head");
        c.details = call.get("introduce");
        c.longitude = call.get("longitude");
        c.latitude = call.get("latitude");
        return Backend.ok(map("id", c.id));
    }

    private Product productByCode(String code) {
        for (Card c : cards) {
            for (Product p : c.products) {
                if (p.proCode.equals(code)) {
                    return p;
                }
            }
        }
        return null;
    }

    private synchronized Object productDetail(Backend.Call call) {
        Product p = productByCode(call.get("proCode"));
        if (p == null) {
            return Backend.fail("商品不存在");
        }
        return Backend.ok(map("proCode", p.proCode, "proName", p.title, "proIntro", p.intro, "isFace", p.isFace,
                "price", p.price, "priceOne", p.price, "priceTwo", p.price, "pics", p.pics));
    }

    private synchronized Object saveProduct(Backend.Call call) {
        Accounts.User me = me(call);
        Card c = cardOf(me);
        Product p = productByCode(call.get("proCode"));
        if (c == null || (p != null && !c.products.contains(p))) {
            return Backend.ok(map("success", "false"));
        }
        if (p == null) {
            p = product(c, "", "");
        }
        p.title = call.get("proName");
        p.intro = call.get("proIntro");
        p.isFace = call.getInt("isFace", 0);
        p.price = call.get("price");
        for (int k = 0; k < files(call); k++) {
            p.pics.add(upload("pro"));
        }
        return Backend.ok(map("success", "true"));
    }

    // ---- attendance ------------------------------------------------------------------------------------------------

    /** The attendance rules that the examiner's staff clock in by. */
    public synchronized Exam exam(Accounts.User examiner) {
        join(examiner);
        return exams.computeIfAbsent(examiner.fourmUserId, k -> new Exam());
    }

    public synchronized Clock clock(String userId, String date) {
        for (Clock c : clocks) {
            if (c.userId.equals(userId) && c.date.equals(date)) {
                return c;
            }
        }
        return null;
    }

    private static String today() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    private synchronized Object clockToday(Backend.Call call) {
        Accounts.User me = me(call);
        String examinerId = call.get("examinerId").isEmpty() ? lastExaminer.get(me.fourmUserId) : call.get("examinerId");
        Accounts.User examiner = find(examinerId);
        Map<String, Object> data = map("currentTime", System.currentTimeMillis());
        if (examiner != null) {
            data.put("lastExaminer", map("examinerId", examiner.fourmUserId, "examinerName", examiner.name, "examinerHead", examiner.head));
            Exam e = exams.get(examiner.fourmUserId);
            if (e != null) {
                int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
                data.put("examInfo", map("range", e.range, "latitude", e.latitude, "longitude", e.longitude, "isHoliday", 1 - e.days[day],
                        "workBeginTime", e.clockInTime, "workEndTime", e.clockOutTime));
            }
            Clock c = clock(me.fourmUserId, today());
            data.put("clockInfo", c == null ? map("clockInState", -2, "clockInTime", "", "clockOutState", -2, "clockOutTime", "")
                    : map("clockInState", c.inState, "clockInTime", c.inTime, "clockOutState", c.outState, "clockOutTime", c.outTime));
        }
        return Backend.ok(data);
    }

    private synchronized Object clock(Backend.Call call, boolean in) {
        Accounts.User me = me(call);
        Exam e = exams.get(call.get("examinerId"));
        if (e == null) {
            return Backend.fail("考勤人还未设置考勤");
        }
        Clock c = clock(me.fourmUserId, today());
        if (in && c != null && c.inState != -2) {
            return Backend.fail("今天已经签到过了");
        }
        if (c == null) {
            c = new Clock();
            c.userId = me.fourmUserId;
            c.date = today();
            clocks.add(c);
        }
        c.examinerId = call.get("examinerId");
        lastExaminer.put(me.fourmUserId, c.examinerId);
        String now = format(System.currentTimeMillis(), "HH:mm");
        if (in) {
            c.inTime = now;
            c.inState = now.compareTo(e.clockInTime) <= 0 ? 1 : 0;
            return Backend.ok(map("clockInState", c.inState));
        }
        if (c.inState == -2) {
            c.inState = -1;
        }
        c.outTime = now;
        c.outState = now.compareTo(e.clockOutTime) >= 0 ? 1 : 0;
        return Backend.ok(map("clockOutState", c.outState));
    }

    private synchronized Object clockMonth(Backend.Call call) {
        Calendar cal = Calendar.getInstance();
        long month = time(call.get("date"), "yyyy-MM");
        if (month < 0) {
            return Backend.fail("日期格式错误");
        }
        cal.setTimeInMillis(month);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int d = 1, n = cal.getActualMaximum(Calendar.DAY_OF_MONTH); d <= n; d++) {
            cal.set(Calendar.DAY_OF_MONTH, d);
            Clock c = clock(call.get("userId"), format(cal.getTimeInMillis(), "yyyy-MM-dd"));
            String worked = c == null || c.inTime.isEmpty() || c.outTime.isEmpty() ? ""
                    : (time(c.outTime, "HH:mm") - time(c.inTime, "HH:mm")) / 60000 + "分钟";
            rows.add(map("clockInState", c == null ? -2 : c.inState, "clockOutState", c == null ? -2 : c.outState,
                    "clockInTime", c == null ? "" : c.inTime, "clockOutTime", c == null ? "" : c.outTime, "workTime", worked, "isHoliday", 0));
        }
        return Backend.ok(map("list", rows));
    }

    private synchronized Object examInfo(Backend.Call call) {
        Exam e = exams.get(call.get("examinerId"));
        if (e == null) {
            return Backend.fail("还未设置考勤");
        }
        return Backend.ok(map("exam", map("monday", e.days[0], "tuesday", e.days[1], "wednesday", e.days[2], "thursday", e.days[3],
                "friday", e.days[4], "saturday", e.days[5], "sunday", e.days[6], "legalHoliday", e.legalHoliday,
                "longitude", String.valueOf(e.longitude), "latitude", String.valueOf(e.latitude), "clockInTime", e.clockInTime,
                "clockOutTime", e.clockOutTime, "placeName", e.placeName, "address", e.address, "range", String.valueOf(e.range))));
    }

    private synchronized Object saveExam(Backend.Call call) {
        Accounts.User me = me(call);
        String in = call.get("clockInTime");
        String out = call.get("clockOutTime");
        if (time(in, "HH:mm") < 0 || time(out, "HH:mm") < 0 || in.compareTo(out) >= 0) {
            return Backend.fail("上下班时间不正确");
        }
        int range = call.getInt("range", -1);
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(call.get("latitude"));
            lng = Double.parseDouble(call.get("longitude"));
        } catch (NumberFormatException ex) {
            return Backend.fail("请选择考勤地点");
        }
        if (range <= 0) {
            return Backend.fail("请选择考勤范围");
        }
        Exam e = exam(me);
        e.clockInTime = in;
        e.clockOutTime = out;
        String[] days = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
        for (int i = 0; i < 7; i++) {
            e.days[i] = call.getInt(days[i], 0);
        }
        e.legalHoliday = call.get("legalHoliday");
        e.latitude = lat;
        e.longitude = lng;
        e.placeName = call.get("placeName");
        e.address = call.get("address");
        e.range = range;
        return Backend.ok(null);
    }

    /** Makes the users supervisors of the staff member, in this order. */
    public synchronized void supervise(Accounts.User staff, Accounts.User... bosses) {
        List<String> list = supervisors.computeIfAbsent(join(staff).fourmUserId, k -> new ArrayList<>());
        for (Accounts.User b : bosses) {
            list.add(join(b).fourmUserId);
        }
    }

    private Accounts.User auditor(Accounts.User u) {
        List<String> list = supervisors.get(u.fourmUserId);
        return list == null || list.isEmpty() ? null : find(list.get(0));
    }

    private synchronized Object staffList(Backend.Call call) {
        Accounts.User me = me(call);
        List<Map<String, Object>> staff = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : supervisors.entrySet()) {
            Accounts.User u = find(e.getKey());
            if (u != null && e.getValue().contains(me.fourmUserId)) {
                staff.add(map("userId", u.fourmUserId, "userName", u.name, "userHead", u.head));
            }
        }
        return Backend.ok(map("total", String.valueOf(staff.size()), "staff", staff));
    }

    private synchronized Object supervisorList(Backend.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : supervisors.getOrDefault(call.get("userId"), new ArrayList<>())) {
            Accounts.User u = find(id);
            rows.add(map("id", id, "userName", u.name, "head", u.head));
        }
        return Backend.ok(map("supervisors", rows));
    }

    private synchronized Object setSupervisors(Backend.Call call) {
        Accounts.User me = me(call);
        if (!call.get("groupId").isEmpty()) {
            // The member list hands the work group over to another member.
            WorkGroup g = groups.get(call.get("groupId"));
            Accounts.User to = find(call.get("userId"));
            if (g == null || g.owner != me || to == null || !g.members.contains(to)) {
                return Backend.fail("只有组长可以转让给组员");
            }
            g.owner = to;
            return Backend.ok(null);
        }
        List<String> list = ids(call.get("supervisorIds"));
        for (String id : list) {
            if (find(id) == null) {
                return Backend.fail("用户不存在");
            }
        }
        if (list.contains(me.fourmUserId)) {
            return Backend.fail("不能设置自己为监管人");
        }
        supervisors.put(me.fourmUserId, list);
        return Backend.ok(null);
    }

    private synchronized Object dropStaff(Backend.Call call) {
        Accounts.User me = me(call);
        int dropped = 0;
        for (String id : ids(call.get("staffIds"))) {
            List<String> list = supervisors.get(id);
            if (list != null && list.remove(me.fourmUserId)) {
                dropped++;
            }
        }
        return dropped == 0 ? Backend.fail("不是您的汇报人") : Backend.ok(null);
    }

    private synchronized Object examRecord(Backend.Call call) {
        Accounts.User u = find(call.get("userId"));
        long begin = time(call.get("beginDate"), "yyyy-MM-dd");
        long end = time(call.get("endDate"), "yyyy-MM-dd");
        if (u == null || begin < 0 || end < begin) {
            return Backend.fail("参数错误");
        }
        Exam e = exams.get(lastExaminer.get(u.fourmUserId));
        int total = 0, rest = 0, present = 0, normal = 0, late = 0, early = 0;
        Calendar cal = Calendar.getInstance();
        for (cal.setTimeInMillis(begin); cal.getTimeInMillis() <= end; cal.add(Calendar.DAY_OF_MONTH, 1)) {
            boolean workday = e == null || e.days[(cal.get(Calendar.DAY_OF_WEEK) + 5) % 7] == 1;
            if (workday) {
                total++;
            } else {
                rest++;
            }
            Clock c = clock(u.fourmUserId, format(cal.getTimeInMillis(), "yyyy-MM-dd"));
            if (c != null) {
                present++;
                normal += c.inState == 1 && c.outState == 1 ? 1 : 0;
                late += c.inState == 0 ? 1 : 0;
                early += c.outState == 0 ? 1 : 0;
            }
        }
        double leaveDays = 0;
        for (Leave l : leaves) {
            if (l.owner == u && (l.state() == 4 || l.state() == 8) && l.beginTime <= end + 86400000L && l.endTime >= begin) {
                leaveDays += Double.parseDouble(l.days);
            }
        }
        return Backend.ok(map("totalDays", String.valueOf(total), "normalDays", String.valueOf(normal), "presentDays", String.valueOf(present),
                "restDays", String.valueOf(rest), "lateDays", String.valueOf(late), "absentDays", String.valueOf(Math.max(0, total - present)),
                "earlyDays", String.valueOf(early), "leaveDays", String.valueOf(leaveDays), "userInfo", map("name", u.name, "head", u.head)));
    }

    private synchronized Object actionRecord(Backend.Call call) {
        Accounts.User u = find(call.get("userId"));
        if (u == null) {
            return Backend.fail("用户不存在");
        }
        long begin = time(call.get("beginDate"), "yyyy-MM-dd");
        long end = time(call.get("endDate"), "yyyy-MM-dd") + 86400000L;
        Card c = cardOf(u);
        int added = 0;
        for (Product p : c == null ? new ArrayList<Product>() : c.products) {
            added += p.createTime >= begin && p.createTime < end ? 1 : 0;
        }
        int posts = 0;
        for (Posts.Post p : backend.posts.posts) {
            posts += p.author == u && p.createTime >= begin && p.createTime < end ? 1 : 0;
        }
        return Backend.ok(map("postCount", posts, "inviteUserCount", 0, "totalBProductCount", c == null ? 0 : c.products.size(),
                "newBProductCount", added, "hasShop", c == null ? 0 : 1, "activeNum", posts + added));
    }

    // ---- approvals shared by leaves, plans and reports ---------------------------------------------------------------

    private static <T extends Item> T item(List<T> list, String id) {
        for (T t : list) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Item anyItem(String id) {
        Item i = item(leaves, id);
        i = i == null ? item(plans, id) : i;
        return i == null ? item(reports, id) : i;
    }

    /** An approver moves the item from one state to the next; the step shows in its thread. */
    private synchronized Object decide(Backend.Call call, List<? extends Item> list, String id, int from, int to) {
        Accounts.User me = me(call);
        Item i = item(list, id);
        if (i == null) {
            return Backend.fail("审批项不存在");
        }
        if (!i.approvers.contains(me.fourmUserId)) {
            return Backend.fail("您不是审批人");
        }
        if (i.state != from) {
            return Backend.fail("该审批已处理");
        }
        i.state = to;
        if (i instanceof Leave) {
            ((Leave) i).unreadDecision = true;
        }
        i.comments.add(note(me, 2, to == 2 || to == 8 ? "已驳回" : "已同意"));
        return Backend.ok(null);
    }

    private synchronized Object comment(Backend.Call call, String id) {
        Accounts.User me = me(call);
        Item i = anyItem(id);
        if (i == null) {
            return Backend.fail("审批项不存在");
        }
        if (call.get("content").trim().isEmpty() && call.files.isEmpty()) {
            return Backend.fail("评论内容不能为空");
        }
        Comment c = note(me, 1, call.get("content"));
        c.targetUserId = call.get("targetUserId");
        for (int k = 0; k < files(call); k++) {
            c.pics.add(upload("comment"));
        }
        i.comments.add(c);
        return Backend.ok(null);
    }

    private synchronized Object itemComments(Backend.Call call) {
        Item i = anyItem(call.get("leaveId"));
        return i == null ? Backend.fail("审批项不存在") : Backend.ok(map("comments", comments(i.comments)));
    }

    private Map<String, Object> inboxRow(Item i) {
        Map<String, Object> m = map("id", i.id, "state", i.state, "userName", i.owner.name, "userHead", i.owner.head, "createTime", i.createTime);
        if (i instanceof Leave) {
            Leave l = (Leave) i;
            m.putAll(map("workItemType", 1, "state", l.state(), "leaveType", l.type, "beginTime", l.beginTime, "endTime", l.endTime,
                    "leaveDays", l.days, "leaveReason", l.reason));
        } else if (i instanceof Plan) {
            m.putAll(map("workItemType", 2, "planContent", ((Plan) i).content, "isWatched", 0));
        } else {
            Report r = (Report) i;
            m.putAll(map("workItemType", 3, "reportAddr", r.addr, "reportReason", r.reason, "attachNum", String.valueOf(r.pics.size())));
        }
        return m;
    }

    private synchronized Object inbox(Backend.Call call, List<? extends Item> list, Integer... states) {
        Accounts.User me = me(call);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Item i : list) {
            int state = i instanceof Leave ? ((Leave) i).state() : i.state;
            if (i.approvers.contains(me.fourmUserId) && Arrays.asList(states).contains(state)) {
                Map<String, Object> row = inboxRow(i);
                if (i instanceof Plan) {
                    row.put("isWatched", ((Plan) i).watchers.contains(me.fourmUserId) ? 1 : 0);
                }
                rows.add(0, row);
            }
        }
        return Backend.ok(page("items", rows, call.getInt("page", 1), 10));
    }

    private void approvers(Item i, Backend.Call call) {
        i.approvers = ids(call.get("approverId"));
    }

    // ---- leave -----------------------------------------------------------------------------------------------------

    private synchronized Object addLeave(Backend.Call call) {
        Accounts.User me = me(call);
        Leave l = new Leave();
        l.owner = me;
        approvers(l, call);
        l.type = call.getInt("leaveType", 9);
        l.beginTime = time(call.get("beginTime"), "yyyy-MM-dd HH:mm");
        l.endTime = time(call.get("endTime"), "yyyy-MM-dd HH:mm");
        l.days = call.get("leaveDays").trim();
        l.reason = call.get("leaveReason");
        if (l.approvers.isEmpty()) {
            return Backend.fail("请选择审批人");
        }
        if (l.beginTime < 0 || l.endTime <= l.beginTime) {
            return Backend.fail("请假时间不正确");
        }
        if (l.type < 1 || l.type > 9 || !l.days.matches("\\d+(\\.\\d+)?") || l.reason.trim().isEmpty()) {
            return Backend.fail("请填写完整的请假信息");
        }
        l.id = nextId("l");
        l.comments.add(note(me, 8, "提交"));
        leaves.add(l);
        return Backend.ok(null);
    }

    /** A leave the user asked the approver for, as the leave screen leaves it. */
    public synchronized Leave leave(Accounts.User owner, Accounts.User approver, long begin, long end) {
        Leave l = new Leave();
        l.id = nextId("l");
        l.owner = join(owner);
        l.approvers.add(join(approver).fourmUserId);
        l.type = 1;
        l.beginTime = begin;
        l.endTime = end;
        l.days = "1";
        l.reason = "家中有事";
        l.comments.add(note(owner, 8, "提交"));
        leaves.add(l);
        return l;
    }

    private synchronized Object myLeaves(Backend.Call call, Predicate<Leave> which) {
        Accounts.User me = me(call);
        Accounts.User who = call.get("userId").isEmpty() ? me : find(call.get("userId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        boolean unreadDisapproved = false;
        boolean unreadApproved = false;
        for (Leave l : leaves) {
            if (l.owner != who) {
                continue;
            }
            if (which.test(l)) {
                rows.add(0, map("id", l.id, "leaveType", l.type, "beginTime", l.beginTime, "endTime", l.endTime, "state", l.state()));
            }
            unreadDisapproved |= l.unreadDecision && l.state() == 2;
            unreadApproved |= l.unreadDecision && l.state() != 2;
        }
        Map<String, Object> data = page("leaves", rows, call.getInt("page", 1), Math.max(1, call.getInt("pageSize", 15)));
        data.put("isUnreadDisapproved", unreadDisapproved ? "1" : "0");
        data.put("isUnreadApproved", unreadApproved ? "1" : "0");
        return Backend.ok(data);
    }

    private synchronized Object ownLeave(Backend.Call call, boolean cancel) {
        Accounts.User me = me(call);
        Leave l = item(leaves, call.get("id"));
        if (l == null || l.owner != me) {
            return Backend.fail("请假不存在");
        }
        if (cancel) {
            if (l.state() != 4) {
                return Backend.fail("只能取消已同意且未结束的请假");
            }
            l.state = 32;
        } else {
            leaves.remove(l);
        }
        return Backend.ok(null);
    }

    private synchronized Object leaveDetail(Backend.Call call) {
        Accounts.User me = me(call);
        Leave l = item(leaves, call.get("leaveId"));
        if (l == null) {
            return Backend.fail("请假不存在");
        }
        if (l.owner == me) {
            l.unreadDecision = false;
        }
        return Backend.ok(map("detail", map("userName", l.owner.name, "userHead", l.owner.head, "createTime", l.createTime,
                "leaveType", l.type, "beginTime", l.beginTime, "endTime", l.endTime, "leaveDays", l.days, "leaveReason", l.reason,
                "state", l.state())));
    }

    // ---- plans -----------------------------------------------------------------------------------------------------

    private synchronized Object addPlan(Backend.Call call) {
        Accounts.User me = me(call);
        Plan p = new Plan();
        p.owner = me;
        p.content = call.get("content");
        approvers(p, call);
        p.copyers = ids(call.get("copyerId"));
        if (p.content.trim().isEmpty() || p.approvers.isEmpty()) {
            return Backend.fail("请填写计划内容并选择审核人");
        }
        if ("1".equals(call.get("isImportant"))) {
            p.important.add(me.fourmUserId);
        }
        for (int i = 0; i < files(call); i++) {
            p.pics.add(upload("plan"));
        }
        p.id = nextId("w");
        p.comments.add(note(me, 8, "提交"));
        plans.add(p);
        return Backend.ok(null);
    }

    /** A plan the user wrote for the approver, in the given state. */
    public synchronized Plan plan(Accounts.User owner, Accounts.User approver, String content, int state) {
        Plan p = new Plan();
        p.id = nextId("w");
        p.owner = join(owner);
        p.approvers.add(join(approver).fourmUserId);
        p.content = content;
        p.state = state;
        plans.add(p);
        return p;
    }

    private synchronized Object myPlans(Backend.Call call, Integer... states) {
        Accounts.User me = me(call);
        Accounts.User who = call.get("userId").isEmpty() ? me : find(call.get("userId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Plan p : plans) {
            if (p.owner == who && Arrays.asList(states).contains(p.state)) {
                rows.add(0, map("id", p.id, "planContent", p.content, "state", p.state, "commentCount", String.valueOf(count(p.comments, 1)),
                        "isImportant", p.important.contains(who.fourmUserId) ? 1 : 0));
            }
        }
        return Backend.ok(page("plans", rows, call.getInt("page", 1), Math.max(1, call.getInt("pageSize", 15))));
    }

    private static int count(List<Comment> list, int type) {
        int n = 0;
        for (Comment c : list) {
            n += c.type == type ? 1 : 0;
        }
        return n;
    }

    /** The owner's own moves: from state "from" (-1: any open state) to "to" (-1: back to the state before the cancel). */
    private synchronized Object ownPlan(Backend.Call call, String id, int from, int to) {
        Accounts.User me = me(call);
        Plan p = item(plans, id);
        if (p == null || (p.owner != me && !p.copyers.contains(me.fourmUserId))) {
            return Backend.fail("工作计划不存在");
        }
        boolean open = p.state != 16 && p.state != 32;
        if (from == -1 ? !open : p.state != from) {
            return Backend.fail(from == 4 ? "计划还未通过审核" : "计划状态已改变");
        }
        if (to == 32) {
            p.before = p.state;
        }
        p.state = to == -1 ? p.before : to;
        return Backend.ok(null);
    }

    private synchronized Object deletePlan(Backend.Call call) {
        Accounts.User me = me(call);
        Plan p = item(plans, call.get("id"));
        if (p == null || p.owner != me) {
            return Backend.fail("工作计划不存在");
        }
        plans.remove(p);
        return Backend.ok(null);
    }

    private synchronized Object planDetail(Backend.Call call) {
        Accounts.User me = me(call);
        Plan p = item(plans, call.get("planId"));
        if (p == null) {
            return Backend.fail("工作计划不存在");
        }
        List<Map<String, Object>> approvers = new ArrayList<>();
        for (String id : p.approvers) {
            Accounts.User a = find(id);
            approvers.add(map("id", id, "head", a == null ? "" : a.head));
        }
        return Backend.ok(map("detail", map("state", p.state, "userName", p.owner.name, "userHead", p.owner.head, "createTime", p.createTime,
                "planContent", p.content, "isImportant", p.important.contains(me.fourmUserId) ? 1 : 0,
                "isWatched", p.watchers.contains(me.fourmUserId) ? "1" : "0"), "pics", p.pics, "approvers", approvers));
    }

    private synchronized Object planComments(Backend.Call call) {
        Plan p = item(plans, call.get("planId"));
        return p == null ? Backend.fail("工作计划不存在") : Backend.ok(map("comments", comments(p.comments)));
    }

    /** Watch marks (approvers) and importance marks (owner and copied users) are kept per user. */
    private synchronized Object mark(Backend.Call call, String id, boolean watch, boolean on) {
        Accounts.User me = me(call);
        Plan p = item(plans, id);
        if (p == null) {
            return Backend.fail("工作计划不存在");
        }
        Set<String> marks = watch ? p.watchers : p.important;
        if (on ? !marks.add(me.fourmUserId) : !marks.remove(me.fourmUserId)) {
            return Backend.fail(on ? "已经标记过了" : "还没有标记");
        }
        return Backend.ok(null);
    }

    private synchronized Object copyPlan(Backend.Call call) {
        Plan p = item(plans, call.get("id"));
        if (p == null) {
            return Backend.fail("工作计划不存在");
        }
        for (String id : ids(call.get("copyerId"))) {
            if (!p.copyers.contains(id)) {
                p.copyers.add(id);
            }
        }
        return Backend.ok(null);
    }

    private synchronized Object copyItems(Backend.Call call) {
        Accounts.User me = me(call);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Plan p : plans) {
            if (p.copyers.contains(me.fourmUserId)) {
                rows.add(0, map("id", p.id, "userName", p.owner.name, "userHead", p.owner.head, "planContent", p.content,
                        "unreadCommentCount", 0, "isImportant", p.important.contains(me.fourmUserId) ? "1" : "0"));
            }
        }
        return Backend.ok(page("leaves", rows, call.getInt("page", 1), 10));
    }

    // ---- reports ---------------------------------------------------------------------------------------------------

    private synchronized Object addReport(Backend.Call call) {
        Accounts.User me = me(call);
        Report r = new Report();
        r.owner = me;
        approvers(r, call);
        r.date = time(call.get("date"), "yyyy-MM-dd");
        r.addr = call.get("addr");
        r.reason = call.get("reason");
        r.latitude = call.get("latitude").isEmpty() ? 0 : Double.parseDouble(call.get("latitude"));
        r.longitude = call.get("longitude").isEmpty() ? 0 : Double.parseDouble(call.get("longitude"));
        if (r.reason.trim().isEmpty() || r.approvers.isEmpty() || r.date < 0) {
            return Backend.fail("请填写汇报事由并选择审批人");
        }
        for (int i = 0; i < files(call); i++) {
            r.pics.add(upload("report"));
        }
        r.id = nextId("r");
        r.comments.add(note(me, 8, "提交"));
        reports.add(r);
        return Backend.ok(null);
    }

    public synchronized Report report(Accounts.User owner, Accounts.User approver, String reason) {
        Report r = new Report();
        r.id = nextId("r");
        r.owner = join(owner);
        r.approvers.add(join(approver).fourmUserId);
        r.date = System.currentTimeMillis();
        r.reason = reason;
        reports.add(r);
        return r;
    }

    private synchronized Object myReports(Backend.Call call, int state) {
        Accounts.User me = me(call);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Report r : reports) {
            if (r.owner == me && r.state == state) {
                rows.add(0, map("id", r.id, "reportDate", r.date, "reportAddr", r.addr, "reportReason", r.reason, "reportRemark", "",
                        "attachNum", String.valueOf(r.pics.size())));
            }
        }
        return Backend.ok(page("list", rows, call.getInt("page", 1), 10));
    }

    private synchronized Object deleteReport(Backend.Call call) {
        Accounts.User me = me(call);
        Report r = item(reports, call.get("reportId"));
        if (r == null || r.owner != me) {
            return Backend.fail("汇报不存在");
        }
        reports.remove(r);
        return Backend.ok(null);
    }

    private synchronized Object reportDetail(Backend.Call call) {
        Report r = item(reports, call.get("reportId"));
        if (r == null) {
            return Backend.fail("汇报不存在");
        }
        return Backend.ok(map("detail", map("userName", r.owner.name, "userHead", r.owner.head, "reportDate", r.date, "createTime", r.createTime,
                "reportReason", r.reason, "reportRemark", "", "reportAddr", r.addr, "latitude", r.latitude, "longitude", r.longitude),
                "pics", r.pics));
    }

    // ---- reimbursement ---------------------------------------------------------------------------------------------

    public synchronized Reimbursement reimbursement(String id) {
        for (Reimbursement r : reimbursements) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** A claim of one expense, sent to the owner's first supervisor. */
    public synchronized Reimbursement reimbursement(Accounts.User owner, String summary, double money) {
        Reimbursement r = new Reimbursement();
        r.id = nextId("b");
        r.owner = join(owner);
        r.auditor = auditor(owner);
        Expense e = new Expense();
        e.date = System.currentTimeMillis();
        e.summary = summary;
        e.invoiceNum = 1;
        e.money = money;
        r.expenses.add(e);
        reimbursements.add(r);
        return r;
    }

    /** The owner's list a claim shows in: 1 pending, 2 to be paid, 3 paid or failed, 4 disagreed. */
    private static int listOf(Reimbursement r) {
        return r.state == 0 ? 1 : r.state == 1 ? 2 : r.state == -1 ? 4 : 3;
    }

    private synchronized Object reimburseUnread(Backend.Call call) {
        Accounts.User me = me(call);
        int[] n = new int[5];
        for (Reimbursement r : reimbursements) {
            if (r.owner == me && r.unread) {
                n[listOf(r)]++;
            }
        }
        return Backend.ok(map("type1", n[1], "type2", n[2], "type3", n[3], "type4", n[4]));
    }

    private synchronized Object saveReimbursement(Backend.Call call) {
        Accounts.User me = me(call);
        Reimbursement r = call.get("id").isEmpty() ? new Reimbursement() : reimbursement(call.get("id"));
        if (r == null || (r.owner != null && (r.owner != me || r.state != -1))) {
            return Backend.fail("只能重新提交被驳回的报销");
        }
        Accounts.User auditor = auditor(me);
        if (auditor == null) {
            return Backend.fail("请先设置监管人");
        }
        // The items come as parallel arrays, one value an item; picNum[] says how many of the pictures (the files of a
        // new claim, or picsUrl[] on a resubmission) belong to each item, in item order.
        List<String> dates = call.all("reimburseDate[]");
        List<String> urls = call.all("picsUrl[]");
        int files = files(call);
        int pic = 0;
        List<Expense> items = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            Expense e = new Expense();
            e.date = time(dates.get(i), "yyyy-MM-dd HH:mm");
            e.summary = item(call, "summary[]", i);
            try {
                e.invoiceNum = Integer.parseInt(item(call, "invoiceNum[]", i).trim());
                e.money = Double.parseDouble(item(call, "reimburseMoney[]", i));
            } catch (NumberFormatException ex) {
                e.money = -1;
            }
            if (e.date < 0 || e.summary.trim().isEmpty() || e.invoiceNum < 0 || e.money <= 0) {
                return Backend.fail("请填写完整的报销项目");
            }
            int n = Integer.parseInt("0" + item(call, "picNum[]", i));
            for (int k = 0; k < n; k++, pic++) {
                if (pic < files) {
                    e.pics.add(upload("invoice"));
                } else if (pic < urls.size()) {
                    e.pics.add(urls.get(pic).replace("http://img.example/", ""));
                }
            }
            items.add(e);
        }
        if (items.isEmpty()) {
            return Backend.fail("请填写完整的报销项目");
        }
        r.expenses.clear();
        r.expenses.addAll(items);
        r.auditor = auditor;
        r.state = 0;
        r.unread = false;
        r.comments.add(note(me, 8, "提交"));
        if (r.owner == null) {
            r.owner = me;
            r.id = nextId("b");
            reimbursements.add(r);
        }
        return Backend.ok(null);
    }

    /** The i-th value of an item array, "" when the item lacks it. */
    private static String item(Backend.Call call, String key, int i) {
        List<String> v = call.all(key);
        return i < v.size() ? v.get(i) : "";
    }

    private List<Map<String, Object>> expenses(Reimbursement r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        int i = 0;
        for (Expense e : r.expenses) {
            List<Map<String, Object>> invoices = new ArrayList<>();
            for (String p : e.pics) {
                invoices.add(map("picUrl", p));
            }
            rows.add(map("createTime", e.date, "reimburseDate", e.date, "summary", e.summary, "invoiceNum", e.invoiceNum,
                    "reimburseMoney", e.money, "sorting", String.valueOf(e.invoiceNum), "id", r.id + "_" + i++, "invoices", invoices));
        }
        return rows;
    }

    private Map<String, Object> reimbursementRow(Reimbursement r) {
        return map("id", r.id, "userName", r.owner.name, "userHead", r.owner.head, "createTime", r.createTime,
                "createTimeStr", format(r.createTime, "yyyy-MM-dd HH:mm"), "totalMoney", String.valueOf(r.total()), "state", r.state,
                "reimbursements", expenses(r));
    }

    private synchronized Object myReimbursements(Backend.Call call) {
        Accounts.User me = me(call);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Reimbursement r : reimbursements) {
            if (r.owner == me && listOf(r) == call.getInt("listType", 1)) {
                rows.add(0, reimbursementRow(r));
            }
        }
        return Backend.ok(page("list", rows, call.getInt("page", 1), 10));
    }

    private synchronized Object reimbursementDetail(Backend.Call call) {
        Accounts.User me = me(call);
        Reimbursement r = reimbursement(call.get("id"));
        if (r == null) {
            return Backend.fail("报销单不存在");
        }
        if (r.owner == me) {
            r.unread = false;
        }
        Map<String, Object> main = reimbursementRow(r);
        main.put("userId", r.owner.fourmUserId);
        main.put("auditorId", r.auditor == null ? "" : r.auditor.fourmUserId);
        main.put("totalMoney", r.total());
        return Backend.ok(map("reimbursementMain", main));
    }

    private synchronized Object reimbursementComment(Backend.Call call) {
        Accounts.User me = me(call);
        Reimbursement r = reimbursement(call.get("id"));
        if (r == null || call.get("content").trim().isEmpty()) {
            return Backend.fail(r == null ? "报销单不存在" : "评论内容不能为空");
        }
        r.comments.add(note(me, 1, call.get("content")));
        return Backend.ok(null);
    }

    private synchronized Object audit(Backend.Call call, int to) {
        Accounts.User me = me(call);
        Reimbursement r = reimbursement(call.get("id"));
        if (r == null || r.auditor != me) {
            return Backend.fail("您不是该报销单的审批人");
        }
        if (r.state != 0) {
            return Backend.fail("该报销单已审批");
        }
        r.state = to;
        r.unread = true;
        r.comments.add(note(me, 2, to == 1 ? "已同意" : "已驳回"));
        return Backend.ok(null);
    }

    private synchronized Object audits(Backend.Call call) {
        Accounts.User me = me(call);
        int type = call.getInt("listType", 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Reimbursement r : reimbursements) {
            boolean in = type == 1 ? r.state == 0 : type == 2 ? r.state == 1 || r.state == 2 || r.state == -2 : r.state == -1;
            if (r.auditor == me && in) {
                rows.add(0, reimbursementRow(r));
            }
        }
        return Backend.ok(page("list", rows, call.getInt("page", 1), 10));
    }

    // ---- notes -----------------------------------------------------------------------------------------------------

    public synchronized Notebook notebook(Accounts.User owner, String title) {
        Notebook b = new Notebook();
        b.id = nextId("nb");
        b.owner = join(owner);
        b.title = title;
        notebooks.add(b);
        return b;
    }

    public synchronized Note note(Accounts.User owner, Notebook book, String title, String content) {
        Note n = new Note();
        n.id = nextId("n");
        n.owner = join(owner);
        n.bookId = book == null ? "" : book.id;
        n.title = title;
        n.content = content;
        notes.add(n);
        return n;
    }

    private Note note(Backend.Call call) {
        Accounts.User me = me(call);
        for (Note n : notes) {
            if (n.id.equals(call.get("noteId")) && n.owner == me) {
                return n;
            }
        }
        return null;
    }

    private Notebook book(Accounts.User me, String id) {
        for (Notebook b : notebooks) {
            if (b.id.equals(id) && b.owner == me) {
                return b;
            }
        }
        return null;
    }

    private synchronized Object noteList(Backend.Call call) {
        Accounts.User me = me(call);
        String key = call.get("sortString").trim();
        String book = call.get("noteId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Note n : notes) {
            if (n.owner == me && (book.isEmpty() || book.equals(n.bookId)) && (n.title.contains(key) || n.content.contains(key))) {
                rows.add(0, map("id", n.id, "title", n.title, "content", n.content, "lastUpdateTime", n.lastUpdateTime));
            }
        }
        return Backend.ok(map("notes", rows));
    }

    private synchronized Object saveNote(Backend.Call call) {
        Accounts.User me = me(call);
        if (call.get("content").trim().isEmpty()) {
            return Backend.fail("笔记内容不能为空");
        }
        if (!call.get("bookId").isEmpty() && book(me, call.get("bookId")) == null) {
            return Backend.fail("笔记本不存在");
        }
        Note n = note(me, book(me, call.get("bookId")), call.get("title"), call.get("content"));
        return Backend.ok(map("noteId", n.id));
    }

    private synchronized Object updateNote(Backend.Call call) {
        Note n = note(call);
        if (n == null) {
            return Backend.fail("笔记不存在");
        }
        if (call.get("content").trim().isEmpty()) {
            return Backend.fail("笔记内容不能为空");
        }
        n.title = call.get("title");
        n.content = call.get("content");
        n.lastUpdateTime = System.currentTimeMillis();
        return Backend.ok(null);
    }

    private synchronized Object moveNote(Backend.Call call) {
        Note n = note(call);
        Notebook b = book(me(call), call.get("bookId"));
        if (n == null || (b == null && !call.get("bookId").isEmpty())) {
            return Backend.fail("笔记或笔记本不存在");
        }
        n.bookId = call.get("bookId");
        return Backend.ok(null);
    }

    private synchronized Object saveColumn(Backend.Call call) {
        Accounts.User me = me(call);
        if (call.get("content").trim().isEmpty()) {
            return Backend.fail("内容不能为空");
        }
        columns.add(new String[]{me.fourmUserId, call.get("title"), call.get("content")});
        return Backend.ok(null);
    }

    private synchronized Object notebookList(Backend.Call call) {
        Accounts.User me = me(call);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Notebook b : notebooks) {
            if (b.owner == me) {
                int n = 0;
                for (Note note : notes) {
                    n += b.id.equals(note.bookId) ? 1 : 0;
                }
                rows.add(map("id", b.id, "title", b.title, "noteNum", String.valueOf(n)));
            }
        }
        return Backend.ok(map("notebooks", rows));
    }

    private synchronized Object saveNotebook(Backend.Call call) {
        Accounts.User me = me(call);
        String title = call.get("title").trim();
        for (Notebook b : notebooks) {
            if (b.owner == me && b.title.equals(title)) {
                return Backend.fail("笔记本已存在");
            }
        }
        if (title.isEmpty()) {
            return Backend.fail("名字不能为空");
        }
        notebook(me, title);
        return Backend.ok(null);
    }

    /** Renames the notebook, or deletes it (its notes stay, outside any notebook). */
    private synchronized Object notebookChange(Backend.Call call, boolean delete) {
        Notebook b = book(me(call), call.get("bookId"));
        if (b == null) {
            return Backend.fail("笔记本不存在");
        }
        if (delete) {
            notebooks.remove(b);
            for (Note n : notes) {
                n.bookId = b.id.equals(n.bookId) ? "" : n.bookId;
            }
        } else if (call.get("title").trim().isEmpty()) {
            return Backend.fail("名字不能为空");
        } else {
            b.title = call.get("title").trim();
        }
        return Backend.ok(null);
    }

    // ---- work groups -----------------------------------------------------------------------------------------------

    /** A work group of the owner and members; the forum keeps its posts under the same group id. */
    public synchronized WorkGroup group(String name, Accounts.User owner, Accounts.User... members) {
        WorkGroup g = new WorkGroup();
        g.id = nextId("g");
        g.name = name;
        g.owner = join(owner);
        g.members.add(owner);
        for (Accounts.User m : members) {
            g.members.add(join(m));
        }
        groups.put(g.id, g);
        backend.posts.group(g.id, name, owner);
        return g;
    }

    private static Map<String, Object> success(boolean ok) {
        return Backend.ok(map("success", String.valueOf(ok)));
    }

    private synchronized Object groupPosts(Backend.Call call, String userId) {
        Accounts.User me = me(call);
        WorkGroup g = groups.get(call.get("groupId"));
        if (g == null || !g.members.contains(me)) {
            return Backend.fail("您不是该工作组成员");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Posts.Post p : backend.posts.posts) {
            if (p.group != null && p.group.id.equals(g.id) && (userId == null || p.author.fourmUserId.equals(userId))
                    && p.content.contains(call.get("search"))) {
                List<Map<String, Object>> pics = new ArrayList<>();
                for (String pic : p.pics) {
                    pics.add(map("url", pic));
                }
                rows.add(map("id", p.id, "userId", p.author.fourmUserId, "name", p.author.name, "head", p.author.head, "content", p.content,
                        "createTimeStr", format(p.createTime, "yyyy-MM-dd HH:mm"), "commentNum", p.comments.size(),
                        "commentList", new ArrayList<>(), "pics", pics, "shareId", p.shareId, "shareName", p.shareName,
                        "shareImg", p.shareImg, "houseId", p.houseId));
            }
        }
        return Backend.ok(page("posts", rows, call.getInt("page", 1), 10));
    }

    private List<Map<String, Object>> userRows(Collection<Accounts.User> users) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Accounts.User u : users) {
            rows.add(map("id", u.fourmUserId, "userId", u.id, "personId", u.id, "nickName", u.name, "head", u.head, "remarkName", ""));
        }
        return rows;
    }

    private synchronized Object groupUsers(Backend.Call call) {
        Accounts.User me = me(call);
        WorkGroup g = groups.get(call.get("groupId"));
        if (g == null || !g.members.contains(me)) {
            return Backend.fail("您不是该工作组成员");
        }
        List<Map<String, Object>> rows = userRows(g.members);
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("isSelf", g.members.get(i) == me ? 1 : 0);
        }
        return Backend.ok(map("groupId", g.id, "isOwner", g.owner == me ? 1 : 0, "users", rows));
    }

    /** A member leaves (their own id, or none), or the owner removes a member. */
    private synchronized Object groupExit(Backend.Call call) {
        Accounts.User me = me(call);
        WorkGroup g = groups.get(call.get("groupId"));
        Accounts.User who = call.get("userId").isEmpty() ? me : find(call.get("userId"));
        if (g == null || who == null || !g.members.contains(who) || (who != me && g.owner != me) || who == g.owner) {
            return success(false);
        }
        g.members.remove(who);
        return success(true);
    }

    private synchronized Object groupUpdate(Backend.Call call) {
        Accounts.User me = me(call);
        WorkGroup g = groups.get(call.get("id"));
        if (g == null || g.owner != me || call.get("name").trim().isEmpty()) {
            return success(false);
        }
        g.name = call.get("name").trim();
        g.state = call.getInt("state", g.state);
        backend.posts.groups.get(g.id).name = g.name;
        return success(true);
    }

    @SuppressWarnings("unchecked")
    private synchronized Object groupAdd(Backend.Call call) {
        Accounts.User me = me(call);
        if (call.get("name").trim().isEmpty()) {
            return success(false);
        }
        List<Accounts.User> members = new ArrayList<>();
        for (String id : ids(call.get("userIds"))) {
            if (find(id) != null && find(id) != me) {
                members.add(find(id));
            }
        }
        WorkGroup g = group(call.get("name").trim(), me, members.toArray(new Accounts.User[0]));
        Map<String, Object> answer = success(true);
        ((Map<String, Object>) answer.get("data")).put("groupId", g.id);
        return answer;
    }

    /** The people of the directory, flagged when they are in the group already. */
    private synchronized Object groupCandidates(Backend.Call call) {
        Accounts.User me = me(call);
        WorkGroup g = groups.get(call.get("groupId"));
        if (g == null || !g.members.contains(me)) {
            return Backend.fail("您不是该工作组成员");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Accounts.User u : people.values()) {
            if (u != me) {
                rows.add(map("id", u.fourmUserId, "nickName", u.name, "head", u.head, "isGroup", g.members.contains(u) ? 1 : 0));
            }
        }
        return Backend.ok(map("friends", rows));
    }

    private synchronized Object groupJoin(Backend.Call call) {
        Accounts.User me = me(call);
        WorkGroup g = groups.get(call.get("groupId"));
        List<String> list = ids(call.get("userIds"));
        if (g == null || !g.members.contains(me) || list.isEmpty()) {
            return success(false);
        }
        for (String id : list) {
            Accounts.User u = find(id);
            if (u != null && !g.members.contains(u)) {
                g.members.add(u);
            }
        }
        return success(true);
    }

    // ---- teams -----------------------------------------------------------------------------------------------------

    public synchronized Team team(Accounts.User leader, Accounts.User... members) {
        Team t = new Team();
        t.id = nextId("t");
        t.leader = join(leader);
        for (Accounts.User m : members) {
            t.members.add(join(m));
        }
        teams.put(t.id, t);
        return t;
    }

    private boolean inTeam(Accounts.User u) {
        for (Team t : teams.values()) {
            if (t.leader == u || t.members.contains(u)) {
                return true;
            }
        }
        return false;
    }

    /** The staff that the user (userId: their user id) follows and that are in no team yet. */
    private synchronized Object teamCandidates(Backend.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Accounts.User leader : people.values()) {
            if (leader.id.equals(call.get("userId"))) {
                for (Accounts.User u : people.values()) {
                    if (backend.social.follows(leader, u) && !inTeam(u)) {
                        rows.add(map("id", u.fourmUserId, "name", u.name, "head", u.head, "isSelect", 0));
                    }
                }
            }
        }
        return Backend.ok(map("friends", rows));
    }

    /** The leader's invitation: the chosen (memberId "id1,id2,") who are in no team join theirs. */
    private synchronized Object teamInvite(Backend.Call call) {
        Accounts.User me = me(call);
        Team t = teams.get(call.get("teamId"));
        if (t == null || t.leader != me || !me.id.equals(call.get("userId"))) {
            return Backend.fail("您不是该战队的队长");
        }
        List<Accounts.User> chosen = new ArrayList<>();
        for (String id : ids(call.get("memberId"))) {
            Accounts.User u = find(id);
            if (u == null || inTeam(u)) {
                return Backend.fail((u == null ? id : u.name) + "不能加入战队");
            }
            chosen.add(u);
        }
        if (chosen.isEmpty()) {
            return Backend.fail("未选择队员");
        }
        t.members.addAll(chosen);
        return Backend.ok(null);
    }
}
