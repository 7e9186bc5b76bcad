// Part of the backend stand-in (the Social module): the older group chats kept on the server ("tribes"): members,
// adding the users one follows, removing members and renaming (the owner), leaving (the owner's leaving ends it).
package backend;

import static backend.Backend.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SocialGroupChats {

    public static final class GroupChat {
        public String id;
        /** The chat's number in the IM service, which the screens open it by. */
        public String tribeId;
        public String name;
        public Accounts.User owner;
        /** The owner first. */
        public final List<Accounts.User> members = new ArrayList<>();
    }

    private final Social social;
    public final Map<String, GroupChat> chats = new LinkedHashMap<>();

    SocialGroupChats(Social social) {
        this.social = social;
    }

    void register(Backend backend) {
        backend.route("forum/groupChat/getPersonChat", this::members);
        backend.route("forum/groupChat/getGroupChatUninto", this::addable);
        backend.route("forum/groupChat/addGroupChatUser", call -> change(call, true));
        backend.route("forum/groupChat/deleteGroupChatUser", call -> change(call, false));
        backend.route("forum/groupChat/quitGroupChat", this::quit);
        backend.route("forum/groupChat/renameGroupChat", this::rename);
    }

    /** A group chat of the owner with these members. */
    public synchronized GroupChat chat(String name, Accounts.User owner, Accounts.User... members) {
        GroupChat g = new GroupChat();
        g.id = "gc" + (chats.size() + 1);
        g.tribeId = String.valueOf(6100 + chats.size());
        g.name = name;
        g.owner = social.known(owner);
        g.members.add(owner);
        for (Accounts.User m : members) {
            g.members.add(social.known(m));
        }
        chats.put(g.id, g);
        return g;
    }

    private GroupChat byTribe(String tribeId) {
        for (GroupChat g : chats.values()) {
            if (g.tribeId.equals(tribeId)) {
                return g;
            }
        }
        return null;
    }

    private static Map<String, Object> success() {
        return Backend.ok(map("success", "true"));
    }

    /** The chat's members, as the caller sees them. */
    private synchronized Object members(Backend.Call call) {
        Accounts.User me = social.me(call);
        if (me == null) {
            return Backend.expired();
        }
        GroupChat g = byTribe(call.get("tribeId"));
        if (g == null || !g.members.contains(me)) {
            return Backend.fail("群聊不存在");
        }
        List<Object> friends = new ArrayList<>();
        for (Accounts.User u : g.members) {
            friends.add(map("id", u.id, "userId", u.fourmUserId, "nickName", u.name, "head", u.head,
                    "isSelf", u == me ? "1" : "0", "isGroup", "1", "rank", "0"));
        }
        return Backend.ok(map("friends", friends, "owerPerson", String.valueOf(g.owner == me),
                "groupId", g.id, "groupName", g.name));
    }

    /** The users the caller follows, isGroup "1" for those already in the chat. */
    private synchronized Object addable(Backend.Call call) {
        Accounts.User me = social.me(call);
        GroupChat g = chats.get(call.get("groupId"));
        if (me == null) {
            return Backend.expired();
        }
        if (g == null || !g.members.contains(me)) {
            return Backend.fail("群聊不存在");
        }
        List<Object> users = new ArrayList<>();
        for (Accounts.User u : social.knownUsers()) {
            if (social.follows(me, u)) {
                users.add(map("id", u.id, "userId", u.fourmUserId, "name", u.name, "head", u.head,
                        "isGroup", g.members.contains(u) ? "1" : "0"));
            }
        }
        return Backend.ok(map("users", users));
    }

    /** A member adds users they follow; the owner removes members (not themselves). */
    private synchronized Object change(Backend.Call call, boolean add) {
        Accounts.User me = social.me(call);
        if (me == null) {
            return Backend.expired();
        }
        GroupChat g = chats.get(call.get("groupId"));
        if (g == null || !g.members.contains(me) || (!add && g.owner != me)) {
            return Backend.fail("没有权限");
        }
        List<Accounts.User> users = new ArrayList<>();
        for (String id : call.get("userIds").split(",")) {
            Accounts.User u = social.find(id.trim());
            if (u == null || (add ? !social.follows(me, u) || g.members.contains(u) : u == me || !g.members.contains(u))) {
                return Backend.fail(add ? "只能添加关注的人" : "不能移除该成员");
            }
            users.add(u);
        }
        if (add) {
            g.members.addAll(users);
        } else {
            g.members.removeAll(users);
        }
        return success();
    }

    /** A member leaves; when the owner leaves, the chat is ended. */
    private synchronized Object quit(Backend.Call call) {
        Accounts.User me = social.me(call);
        if (me == null) {
            return Backend.expired();
        }
        GroupChat g = chats.get(call.get("groupId"));
        if (g == null || !g.members.remove(me)) {
            return Backend.fail("不在群聊中");
        }
        if (g.owner == me) {
            chats.remove(g.id);
        }
        return success();
    }

    private synchronized Object rename(Backend.Call call) {
        Accounts.User me = social.me(call);
        if (me == null) {
            return Backend.expired();
        }
        GroupChat g = chats.get(call.get("groupId"));
        String name = call.get("name").trim();
        if (g == null || g.owner != me) {
            return Backend.fail("只有群主可以修改群名");
        }
        if (name.isEmpty()) {
            return Backend.fail("群名称不能为空");
        }
        g.name = name;
        return success();
    }
}
