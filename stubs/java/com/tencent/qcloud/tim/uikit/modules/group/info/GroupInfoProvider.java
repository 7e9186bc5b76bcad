// Stand-in for TUIKit's GroupInfoProvider: gathers a group's details and members' profiles from the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoProvider {
    private static final String TAG = GroupInfoProvider.class.getSimpleName();

    /** Answers a GroupInfo whose members follow the group's order (owner first). */
    public void loadGroupInfo(final String groupId, final IUIKitCallBack callBack) {
        final TIMGroupDetailInfo detail = TIMGroupManager.getInstance().queryGroupInfo(groupId);
        if (detail == null) {
            callBack.onError(TAG, 10007, "群组不存在或不是群成员");
            return;
        }
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> members) {
                List<String> ids = new ArrayList<>();
                for (TIMGroupMemberInfo member : members) {
                    ids.add(member.getUser());
                }
                TIMFriendshipManager.getInstance().getUsersProfile(ids, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(TAG, code, desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        String self = TIMManager.getInstance().getLoginUser();
                        List<GroupMemberInfo> details = new ArrayList<>();
                        for (TIMUserProfile profile : profiles) {
                            GroupMemberInfo info = new GroupMemberInfo();
                            info.setAccount(profile.getIdentifier());
                            info.setNickName(profile.getNickName());
                            info.setIconUrl(profile.getFaceUrl());
                            info.setSelf(profile.getIdentifier().equals(self));
                            details.add(info);
                        }
                        GroupInfo info = new GroupInfo();
                        info.setId(detail.getGroupId());
                        info.setGroupName(detail.getGroupName());
                        info.setOwner(detail.getGroupOwner());
                        info.setMemberDetails(details);
                        callBack.onSuccess(info);
                    }
                });
            }
        });
    }
}
