/*
 * Wraps two IM SDK calls behind static methods. createGroupChat turns account ids into member
 * entries and asks the SDK's group manager to create a group with them. It then relays the SDK's
 * result to an IMChatCallBack, adding the group name on success. getUsersProfile asks the
 * friendship manager for profiles with the second argument true and only logs failures. Neither
 * method keeps any state.
 */
package com.fennoro.olftb.imchat;

import android.util.Log;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 辅助: 建群, 拉取用户资料
 */
public class IMChatHelper {
    private static final String TAG = IMChatHelper.class.getSimpleName();

    /**
     * 创建群聊, 当前用户为群主. 成功时 args[0] 为群 id, args[1] 为群名称.
     *
     * @param memberIds 其他成员的 IM 账号 (personId)
     */
    public static void createGroupChat(final String groupName, List<String> memberIds, final IMChatCallBack callBack) {
        // Each id becomes one member entry. An empty memberIds list adds none, and a null list
        // throws here.
        List<TIMGroupMemberInfo> members = new ArrayList<>();
        for (String id : memberIds) {
            members.add(new TIMGroupMemberInfo(id));
        }
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam(groupName);
        param.setMembers(members);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(String groupId) {
                // The SDK returns only the id, so the name captured from the call is passed after
                // it.
                callBack.onSuccess(groupId, groupName);
            }
        });
    }

    /**
     * 强制从服务器更新这些用户的资料, 聊天界面随后按更新后的昵称和头像显示. 失败只记日志.
     */
    public static void getUsersProfile(List<String> ids) {
        TIMFriendshipManager.getInstance().getUsersProfile(ids, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                // Failures are logged with the SDK's code and description, and the caller gets no
                // callback.
                Log.e(TAG, "getUsersProfile failed, code: " + code + " desc: " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
            }
        });
    }
}
