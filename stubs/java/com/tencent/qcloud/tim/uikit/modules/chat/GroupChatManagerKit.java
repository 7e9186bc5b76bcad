// Stand-in for TUIKit's GroupChatManagerKit: the avatars that make up a group's icon.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupChatManagerKit {
    private static final String TAG = GroupChatManagerKit.class.getSimpleName();
    /** 群头像最多拼 9 个成员头像 */
    private static final int MAX_HEADS = 9;

    /** Answers an ArrayList of the avatar URLs of the group's first nine members, later on the main thread as TUIKit does. */
    public static void getGroupMembersHead(String groupId, final IUIKitCallBack callBack) {
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> members) {
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < members.size() && i < MAX_HEADS; i++) {
                    ids.add(members.get(i).getUser());
                }
                TIMFriendshipManager.getInstance().getUsersProfile(ids, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(TAG, code, desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        final ArrayList<String> heads = new ArrayList<>();
                        for (TIMUserProfile profile : profiles) {
                            heads.add(profile.getFaceUrl());
                        }
                        new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(heads));
                    }
                });
            }
        });
    }
}
