// Part of the backend stand-in: users, SMS codes and sessions (sign-in by SMS code).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Accounts implements Backend.Module {

    public static final class User {
        public String id;
        public String phone;
        public String name;
        public String head = "";
        public String password = "";
        public String token;
        public String fourmUserId;
    }

    private final Map<String, User> byPhone = new LinkedHashMap<>();
    /** The SMS messages "sent": phone number to the last code. */
    private final Map<String, String> outbox = new LinkedHashMap<>();
    private final Random random = new Random();

    @Override
    public void register(Backend backend) {
        backend.route("app/loginSendMessage", this::sendCode);
        backend.route("app/messageLogin", this::messageLogin);
    }

    /** The code last sent to the phone by SMS, or null. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    /** A user with this phone, made on first use. */
    public synchronized User user(String phone) {
        User u = byPhone.get(phone);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(1000 + byPhone.size());
            u.fourmUserId = "f" + u.id;
            u.phone = phone;
            u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            byPhone.put(phone, u);
        }
        return u;
    }

    /** Opens a session for the user and returns its token. */
    public synchronized String signIn(User u) {
        u.token = UUID.randomUUID().toString();
        return u.token;
    }

    synchronized User byToken(String token) {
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

    private synchronized Object sendCode(Backend.Call call) {
        String phone = call.get("telNumber");
        if (!phone.matches("1\\d{10}")) {
            return Backend.fail("手机号格式不正确");
        }
        outbox.put(phone, String.format("%06d", random.nextInt(1000000)));
        return Backend.ok(null);
    }

    private synchronized Object messageLogin(Backend.Call call) {
        String phone = call.get("phone");
        String code = outbox.get(phone);
        Map<String, Object> data = new LinkedHashMap<>();
        if (code == null || !code.equals(call.get("checkCode"))) {
            data.put("state", 0);
            return Backend.ok(data);
        }
        outbox.remove(phone);
        User u = user(phone);
        data.put("state", 1);
        data.put("id", u.id);
        data.put("token", signIn(u));
        data.put("name", u.name);
        data.put("head", u.head);
        data.put("psd", u.password);
        data.put("isHavePassword", u.password.isEmpty() ? 0 : 1);
        data.put("fourmUserId", u.fourmUserId);
        data.put("haveShop", "N");
        data.put("customerService", "");
        data.put("isOpenColumn", "N");
        data.put("newUserRed", "N");
        data.put("vip", 0);
        data.put("isB", 0);
        return Backend.ok(data);
    }
}
