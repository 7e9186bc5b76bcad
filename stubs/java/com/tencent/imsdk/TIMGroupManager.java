// Stand-in for the Tencent IM SDK's TIMGroupManager (its native core can't load here): keeps groups, their owners and members in memory.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private int nextGroupNo = 1;

    private static class Group {
        final String id;
        final String name;
        String owner;
        /** 群主在前, 其余按入群先后 */
        final List<String> members = new ArrayList<>();

        Group(String id, String name, String owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
        }
    }

    /** 建群参数: 群名和初始成员 (创建者自动入群并成为群主) */
    public static class CreateGroupParam {
        private final String groupName;
        private List<TIMGroupMemberInfo> members = new ArrayList<>();

        /**
         * The SDK's CreateGroupParam also takes a group type, such as Private or Public, that sets
         * the group's join and invite rules. This stub has no types, so every group follows the
         * same rules.
         */
        public CreateGroupParam(String groupName) {
            this.groupName = groupName;
        }

        public void setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members == null ? new ArrayList<TIMGroupMemberInfo>() : members;
        }
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Creates a group owned by the logged-in user and answers its new id. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            callBack.onError(6014, "IM 未登录");
            return;
        }
        if (param.groupName == null || param.groupName.isEmpty()) {
            callBack.onError(6017, "群名称为空");
            return;
        }
        Group group = new Group("@TGS#" + (nextGroupNo++), param.groupName, self);
        group.members.add(self);
        for (TIMGroupMemberInfo member : param.members) {
            String user = member.getUser();
            if (user != null && !user.isEmpty() && !group.members.contains(user)) {
                group.members.add(user);
            }
        }
        groups.put(group.id, group);
        callBack.onSuccess(group.id);
    }

    /** The groups the logged-in user belongs to. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            callBack.onError(6014, "IM 未登录");
            return;
        }
        List<TIMGroupBaseInfo> result = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.contains(self)) {
                result.add(new TIMGroupBaseInfo(group.id, group.name));
            }
        }
        callBack.onSuccess(result);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        Group group = joined(groupId);
        if (group == null) {
            callBack.onError(10007, "群组不存在或不是群成员");
            return;
        }
        List<TIMGroupMemberInfo> result = new ArrayList<>();
        for (String member : group.members) {
            result.add(new TIMGroupMemberInfo(member));
        }
        callBack.onSuccess(result);
    }

    /** 本地查询已加入群的资料; 未加入或不存在时为 null */
    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        Group group = joined(groupId);
        return group == null ? null : new TIMGroupDetailInfo(group.id, group.name, group.owner);
    }

    /** Any member may bring in new members. */
    public void inviteGroupMember(String groupId, List<String> users, TIMCallBack callBack) {
        Group group = joined(groupId);
        if (group == null) {
            callBack.onError(10007, "群组不存在或不是群成员");
            return;
        }
        for (String user : users) {
            if (user != null && !user.isEmpty() && !group.members.contains(user)) {
                group.members.add(user);
            }
        }
        callBack.onSuccess();
    }

    /** Only the owner may remove members, and not himself. */
    public void deleteGroupMember(String groupId, List<String> users, TIMCallBack callBack) {
        Group group = joined(groupId);
        if (group == null) {
            callBack.onError(10007, "群组不存在或不是群成员");
            return;
        }
        if (!group.owner.equals(TIMManager.getInstance().getLoginUser())) {
            callBack.onError(10004, "只有群主可以删除成员");
            return;
        }
        for (String user : users) {
            if (!group.owner.equals(user)) {
                group.members.remove(user);
            }
        }
        callBack.onSuccess();
    }

    /**
     * The logged-in user leaves the group. An owner hands the group to the longest-standing member;
     * the last member leaving dissolves it.
     */
    public void quitGroup(String groupId, TIMCallBack callBack) {
        Group group = joined(groupId);
        if (group == null) {
            callBack.onError(10007, "群组不存在或不是群成员");
            return;
        }
        String self = TIMManager.getInstance().getLoginUser();
        group.members.remove(self);
        if (group.members.isEmpty()) {
            groups.remove(group.id);
        } else if (group.owner.equals(self)) {
            group.owner = group.members.get(0);
        }
        callBack.onSuccess();
    }

    /** A copy of the group's members, or null when there is no such group. */
    List<String> membersOf(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : new ArrayList<>(group.members);
    }

    private Group joined(String groupId) {
        Group group = groups.get(groupId);
        String self = TIMManager.getInstance().getLoginUser();
        return group != null && !self.isEmpty() && group.members.contains(self) ? group : null;
    }
}
