// Part of the backend stand-in: users, SMS codes, sessions, passwords, the profile and the settings endpoints.
package backend;

import com.tencent.imsdk.TIMFriendshipManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Accounts implements Backend.Module {

    /**
     * One account; id is 1000 plus the number of accounts that existed when it was made, and
     * fourmUserId and inviteCode derive from it, so id 1001 gives f1001 and I1001.
     */
    public static final class User {
        public String id;
        public String phone;
        /** The nickname: "name" at sign-in, "trueName" in the profile. */
        public String name;
        /**
         * Empty until an avatar upload sets a URL; toIm passes the current value to IM.
         */
        public String head = "";
        /** The background picture of the user's space (a path on the image host). */
        public String background = "";
        /**
         * Empty means no password: password sign-in skips such accounts and the session answer
         * reports isHavePassword 0.
         */
        public String password = "";
        /**
         * The single live session: null, or a UUID that each sign-in replaces, so an older token
         * stops matching.
         */
        public String token;
        public String fourmUserId;
        public String inviteCode;
        /** The profile's other fields, under the keys the profile answer uses (name is the real name). */
        public final Map<String, String> profile = new LinkedHashMap<>();
        /**
         * Set to 1 only by upgradeMember and sent with every session answer.
         */
        public int vip;
        public int privacy;
        /**
         * Feedback texts, only ever appended to.
         */
        public final List<String> feedback = new ArrayList<>();
    }

    /** The app release the version check offers. */
    public static final class Release {
        /**
         * The version route reads these fields at call time, so a test can change them between
         * calls.
         */
        public String code = "1.0";
        public String msg = "";
        public String url = "";
        public int rank;
    }

    public final Release release = new Release();
    /**
     * All accounts by phone; LinkedHashMap keeps creation order, which the login, lookup and
     * invite scans follow and which users returns.
     */
    private final Map<String, User> byPhone = new LinkedHashMap<>();
    /** The SMS messages "sent": phone number to the last code. */
    private final Map<String, String> outbox = new LinkedHashMap<>();
    /** Phones whose password-reset code was checked, allowed one password change. */
    private final List<String> resetAllowed = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Set in register; uploadBackground reaches the shop module through it, so register must run
     * before any upload.
     */
    private Backend backend;
    /** The customer-service account (客服), made at start: the sign-in answer and the mall front give its IM id. */
    public User service;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        // Made before any other account, so on a fresh instance the service account gets id 1000.
        service = user("4008000000");
        service.name = "客服";
        toIm(service);
        backend.route("app/loginSendMessage", this::sendCode);
        backend.route("app/messageLogin", this::messageLogin);
        backend.route("app/login", this::passwordLogin);
        backend.route("app/postMessage", this::registerCode);
        backend.route("app/msgRegisterVerify", this::register);
        backend.route("app/checkPsdMessage", this::resetCode);
        backend.route("app/checkMessage", this::checkResetCode);
        backend.route("app/changePsd", this::resetPassword);
        backend.route("app/modifyPassword", this::changePassword);
        backend.route("app/logout", this::logout);
        backend.route("app/version", call -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("code", release.code);
            version.put("msg", release.msg);
            version.put("url", release.url);
            version.put("rank", release.rank);
            return Backend.ok(one("version", version));
        });
        backend.route("app/getInfoDetail", this::profile);
        backend.route("app/modifyInfo", this::modifyInfo);
        backend.route("app/uploadPic", this::uploadHead);
        backend.route("app/uploadBackgroundImg", this::uploadBackground);
        backend.route("forumjson/updateIntro", this::updateIntro);
        backend.route("app/upgradeMember", this::upgradeMember);
        backend.route("app/getPhonePrivacy", call -> {
            User u = call.user();
            return u == null ? Backend.expired() : Backend.ok(one("privacy", u.privacy));
        });
        backend.route("app/updatePhonePrivacy", call -> {
            User u = call.user();
            if (u == null) {
                return Backend.expired();
            }
            // The current value is passed as getInt's default.
            u.privacy = call.getInt("privacy", u.privacy);
            return Backend.ok(null);
        });
        backend.route("app/postMessageFeedback", call -> {
            User u = call.user();
            if (u == null) {
                return Backend.expired();
            }
            // Blank content is refused, but accepted content is stored untrimmed.
            if (call.get("content").trim().isEmpty()) {
                return Backend.fail("反馈内容不能为空");
            }
            u.feedback.add(call.get("content"));
            return Backend.ok(null);
        });
    }

    /** The code last sent to the phone by SMS, or null. */
    public synchronized String lastCode(String phone) {
        // Also null once a sign-in or check has taken the code, because takeCode removes it.
        return outbox.get(phone);
    }

    public synchronized boolean exists(String phone) {
        return byPhone.containsKey(phone);
    }

    /** A user with this phone, made on first use. */
    public synchronized User user(String phone) {
        User u = byPhone.get(phone);
        if (u == null) {
            u = new User();
            // Ids count existing accounts, so the first user made after the service account gets
            // 1001.
            u.id = String.valueOf(1000 + byPhone.size());
            u.fourmUserId = "f" + u.id;
            u.inviteCode = "I" + u.id;
            u.phone = phone;
            // The default nickname is 用户 plus the last four digits, e.g. 13800138000 gives 用户8000;
            // a phone shorter than four digits is used whole.
            u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            byPhone.put(phone, u);
            toIm(u);
        }
        return u;
    }

    /** Every account, in the order they were made. */
    public synchronized List<User> users() {
        // A copy, so callers may iterate while handlers add accounts.
        return new ArrayList<>(byPhone.values());
    }

    /** Puts the account's name and avatar into IM, as the real server does through IM's REST API. */
    static void toIm(User u) {
        // Called again whenever the name or head changes, so IM keeps the latest values.
        TIMFriendshipManager.getInstance().importAccount(u.id, u.name, u.head);
    }

    /** The user of this nickname or forum id (an "@name" in a text, a user named by a post), or null. */
    public synchronized User lookup(String nameOrForumId) {
        // A null or blank key matches nothing; the first account in creation order whose nickname
        // or forum id equals the trimmed key wins, so a duplicate nickname resolves to the oldest
        // account.
        String key = nameOrForumId == null ? "" : nameOrForumId.trim();
        for (User u : byPhone.values()) {
            if (!key.isEmpty() && (key.equals(u.name) || key.equals(u.fourmUserId))) {
                return u;
            }
        }
        return null;
    }

    /** Opens a session for the user and returns its token. */
    public synchronized String signIn(User u) {
        // Overwrites any earlier token, so only the newest session stays valid.
        u.token = UUID.randomUUID().toString();
        return u.token;
    }

    synchronized User byToken(String token) {
        // Accounts without a session hold a null token, which equals no string and so never
        // matches.
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : byPhone.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** The {"success": "true"|"false"} data of the yes/no answers. */
    private static Map<String, Object> success(boolean yes, String msg) {
        // The flag is the string "true" or "false"; msg is added only on failure, on the map
        // Backend.ok returns.
        Map<String, Object> m = Backend.ok(one("success", String.valueOf(yes)));
        if (!yes) {
            m.put("msg", msg);
        }
        return m;
    }

    private synchronized boolean send(String phone) {
        // Only 11 digits starting with 1 get a code; %06d pads small numbers, e.g. 4207 becomes
        // 004207, and a new send overwrites the previous code.
        if (!phone.matches("1\\d{10}")) {
            return false;
        }
        outbox.put(phone, String.format("%06d", random.nextInt(1000000)));
        return true;
    }

    /** Takes the code if it is the one last sent to the phone (a code is good once). */
    private synchronized boolean takeCode(String phone, String code) {
        // An empty code never matches; a matching one is removed, so replaying it fails.
        if (code.isEmpty() || !code.equals(outbox.get(phone))) {
            return false;
        }
        outbox.remove(phone);
        return true;
    }

    private Object sendCode(Backend.Call call) {
        return send(call.get("telNumber")) ? Backend.ok(null) : Backend.fail("手机号格式不正确");
    }

    /** The session fields that the sign-in screens save (beans Login and Register4Json). */
    private Map<String, Object> session(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("state", 1);
        data.put("id", u.id);
        // Each sign-in answer opens a new session, ending the previous one.
        data.put("token", signIn(u));
        data.put("name", u.name);
        data.put("head", u.head);
        data.put("psd", u.password);
        // isHavePassword is 1 only when a password is set; the flags after fourmUserId are fixed
        // values.
        data.put("isHavePassword", u.password.isEmpty() ? 0 : 1);
        data.put("fourmUserId", u.fourmUserId);
        data.put("haveShop", "N");
        data.put("customerService", service.id);
        data.put("isOpenColumn", "N");
        data.put("newUserRed", "N");
        data.put("vip", u.vip);
        data.put("isB", 0);
        return data;
    }

    private synchronized Object messageLogin(Backend.Call call) {
        String phone = call.get("phone");
        // A wrong or reused code answers state 0; a right one creates the account on first use.
        if (!takeCode(phone, call.get("checkCode"))) {
            return Backend.ok(one("state", 0));
        }
        return Backend.ok(session(user(phone)));
    }

    private synchronized Object passwordLogin(Backend.Call call) {
        String name = call.get("name");
        for (User u : byPhone.values()) {
            // The name may be the phone or the nickname; the first account in creation order with
            // a non-empty matching password wins.
            if ((name.equals(u.phone) || name.equals(u.name)) && !u.password.isEmpty()
                    && u.password.equals(call.get("password"))) {
                return Backend.ok(session(u));
            }
        }
        Map<String, Object> data = one("state", 0);
        data.put("des", "帐号或密码错误");
        return Backend.ok(data);
    }

    private synchronized Object registerCode(Backend.Call call) {
        String phone = call.get("telNumber");
        // A registered phone is refused before the format check; for a new phone a bad format is a
        // Backend.fail.
        if (exists(phone)) {
            return success(false, "该手机号已被注册");
        }
        return send(phone) ? success(true, null) : Backend.fail("手机号格式不正确");
    }

    private synchronized Object register(Backend.Call call) {
        String phone = call.get("telNumber");
        // exists is checked first, so a code sent to a registered phone is not consumed here.
        if (exists(phone) || !takeCode(phone, call.get("checkCode"))) {
            Map<String, Object> m = Backend.ok(one("state", 0));
            m.put("msg", "验证码错误");
            return m;
        }
        return Backend.ok(session(user(phone)));
    }

    private synchronized Object resetCode(Backend.Call call) {
        String phone = call.get("telNumber");
        // A registered phone that fails send's format check, such as the service account's, also
        // gets the "not registered" answer.
        return exists(phone) && send(phone) ? success(true, null) : success(false, "该手机号未注册");
    }

    private synchronized Object checkResetCode(Backend.Call call) {
        String phone = call.get("telNumber");
        if (!exists(phone) || !takeCode(phone, call.get("checkCode"))) {
            return success(false, "验证码错误");
        }
        // Added once per checked code, so two checks allow two changes.
        resetAllowed.add(phone);
        return success(true, null);
    }

    private synchronized Object resetPassword(Backend.Call call) {
        String phone = call.get("telNumber");
        // remove runs first and takes one allowance, which is used up even when the new password
        // is empty.
        if (!resetAllowed.remove(phone) || call.get("password").isEmpty()) {
            return success(false, "请先验证手机号");
        }
        user(phone).password = call.get("password");
        return success(true, null);
    }

    private synchronized Object changePassword(Backend.Call call) {
        User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        if (!u.password.equals(call.get("oldPass"))) {
            return success(false, "原密码错误");
        }
        // An empty newPass leaves the account without a password, which password sign-in then
        // refuses.
        u.password = call.get("newPass");
        // Ends the session, so the app must sign in again.
        u.token = null;
        return success(true, null);
    }

    private synchronized Object logout(Backend.Call call) {
        User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        u.token = null;
        return success(true, null);
    }

    private synchronized Object profile(Backend.Call call) {
        User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        Map<String, Object> data = new LinkedHashMap<>(u.profile);
        // Put after copying profile, so these four keys always come from the account fields, never
        // from modifyInfo.
        data.put("trueName", u.name);
        data.put("tel", u.phone);
        data.put("inviteCode", u.inviteCode);
        data.put("pics", new ArrayList<>());
        return Backend.ok(data);
    }

    private synchronized Object modifyInfo(Backend.Call call) {
        User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        String type = call.get("type");
        String value = call.get("value").trim();
        if (value.isEmpty()) {
            return success(false, "填写信息不能为空");
        }
        switch (type) {
            case "trueName":
                // trueName changes the nickname used by sign-in, lookup and IM; the "name" case
                // below stores the real name in profile instead.
                u.name = value;
                toIm(u);
                break;
            case "rec": {
                // The -1 limit keeps empty parts, so "A,,C" has three parts and is stored, while
                // "A,B" is refused.
                String[] parts = value.split(",", -1);
                if (parts.length != 3) {
                    return success(false, "地区格式不正确");
                }
                u.profile.put("recProv", parts[0]);
                u.profile.put("recCity", parts[1]);
                u.profile.put("recArea", parts[2]);
                break;
            }
            case "age":
                // One to three digits: "25" passes, "1000" and "-1" fail.
                if (!value.matches("\\d{1,3}")) {
                    return success(false, "年龄不正确");
                }
                u.profile.put("age", value);
                break;
            case "detail":
                u.profile.put("recDetail", value);
                break;
            case "sex":
            case "email":
            case "name":
            case "company":
            case "job":
                u.profile.put(type, value);
                break;
            default:
                return success(false, "不能修改此项");
        }
        return success(true, null);
    }

    private synchronized Object uploadHead(Backend.Call call) {
        User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        byte[] pic = picture(call, "head");
        if (pic == null) {
            return Backend.ok(one("success", "false"));
        }
        // Only a URL is built from the user id and the byte count, e.g. id 1001 with 2048 bytes
        // ends in head/1001-2048.jpg; this method keeps no bytes.
        u.head = "http://image.appserver.example/head/" + u.id + "-" + pic.length + ".jpg";
        toIm(u);
        Map<String, Object> data = one("success", "true");
        data.put("head", u.head);
        return Backend.ok(data);
    }

    /** The background of the user's space; the app loads it from the image host. */
    private synchronized Object uploadBackground(Backend.Call call) {
        User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        byte[] pic = picture(call, "background");
        if (pic == null) {
            return Backend.fail("图片上传失败");
        }
        // kept on the image host that the space loads it from
        u.background = backend.shop.cases.picture("background/" + u.id + "-" + pic.length + ".jpg", pic);
        return Backend.ok(one("background", u.background));
    }

    /** The picture sent under the field, or null for none. */
    private static byte[] picture(Backend.Call call, String field) {
        List<byte[]> files = call.files.get(field);
        // With no part under the field but exactly one part in all, that part is used.
        if (files == null && call.files.size() == 1) {
            // Backend's multipart parsing files the part under its file name (it reads the last name="..." of the part).
            files = call.files.values().iterator().next();
        }
        // Only the first file counts; a missing list, an empty list or a zero-length file gives
        // null.
        return files == null || files.isEmpty() || files.get(0).length == 0 ? null : files.get(0);
    }

    private synchronized Object updateIntro(Backend.Call call) {
        User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        if (call.get("introduction").trim().isEmpty()) {
            return Backend.fail("签名不能为空");
        }
        // Blank text is refused above; accepted text is stored untrimmed under intro.
        u.profile.put("intro", call.get("introduction"));
        Map<String, Object> m = Backend.ok(null);
        m.put("msg", "修改成功");
        return m;
    }

    private synchronized Object upgradeMember(Backend.Call call) {
        User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        User inviter = null;
        for (User other : byPhone.values()) {
            // Skips the caller's own account, so a user can't use their own invite code; with
            // several matches the last in creation order wins.
            if (other != u && other.inviteCode.equals(call.get("inviteCode"))) {
                inviter = other;
            }
        }
        if (inviter == null) {
            return Backend.fail("邀请码不存在");
        }
        // Reached only once an inviter exists, so a refused code leaves vip and the profile
        // unchanged.
        u.profile.put("name", call.get("trueName"));
        u.profile.put("company", call.get("company"));
        u.vip = 1;
        return Backend.ok(null);
    }
}
