// Stand-in for TUIKit's ConversationManagerKit: lists the logged-in user's conversations from the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationManagerKit {
    private static final String TAG = ConversationManagerKit.class.getSimpleName();
    private static final ConversationManagerKit instance = new ConversationManagerKit();

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    /** Answers a ConversationProvider with the conversations, latest first. */
    public void loadConversation(IUIKitCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            callBack.onError(TAG, 6014, "IM 未登录");
            return;
        }
        List<ConversationInfo> infos = new ArrayList<>();
        // The list keeps the order getConversationList returns, and each entry gets only its id,
        // title, group flag and icon URL. TUIKit's own loadConversation also fills in the unread
        // count and the last message, and it sorts pinned conversations first, then by last
        // message time.
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            final ConversationInfo info = new ConversationInfo();
            info.setId(conversation.getPeer());
            info.setTitle(conversation.getPeer());
            if (conversation.getType() == TIMConversationType.Group) {
                info.setGroup(true);
                TIMGroupDetailInfo group = TIMGroupManager.getInstance().queryGroupInfo(conversation.getPeer());
                if (group != null) {
                    info.setTitle(group.getGroupName());
                }
            } else {
                TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(conversation.getPeer()), false,
                        new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int code, String desc) {
                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> profiles) {
                                for (TIMUserProfile profile : profiles) {
                                    if (!profile.getNickName().isEmpty()) {
                                        info.setTitle(profile.getNickName());
                                    }
                                    info.setIconUrl(profile.getFaceUrl());
                                }
                            }
                        });
            }
            infos.add(info);
        }
        callBack.onSuccess(new ConversationProvider(infos));
    }
}
