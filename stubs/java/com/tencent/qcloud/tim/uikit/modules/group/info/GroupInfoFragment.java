// Stand-in for TUIKit's GroupInfoFragment: hosts a GroupInfoLayout and adds, removes and lists members through dialogs.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.qcloud.tim.uikit.modules.group.interfaces.ICustomListener;
import com.tencent.qcloud.tim.uikit.modules.group.interfaces.JumpInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.IAndFriendBean;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosting activity may be an ICustomListener (QR code) and a JumpInfo (member profile). The
 * friends that can be added come from setBundle, else from the arguments, as "friends".
 */
public class GroupInfoFragment extends Fragment {
    private String groupId = "";
    private Bundle bundle;
    private GroupInfoLayout layout;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        layout = new GroupInfoLayout(activity);
        if (activity instanceof ICustomListener) {
            layout.setCustomListener((ICustomListener) activity);
        }
        if (activity instanceof JumpInfo) {
            layout.setJumpInfo((JumpInfo) activity);
        }
        layout.setRouter(router);
        // The group id comes only from setGroupId and stays empty when that is not called, so the
        // layout then shows nothing; TUIKit's fragment reads it from its arguments.
        layout.setGroupId(groupId);
        return layout;
    }

    private ArrayList<IAndFriendBean> friends() {
        Bundle source = bundle != null ? bundle : getArguments();
        if (source == null) {
            return new ArrayList<>();
        }
        source.setClassLoader(IAndFriendBean.class.getClassLoader());
        ArrayList<IAndFriendBean> friends = source.getParcelableArrayList("friends");
        return friends == null ? new ArrayList<IAndFriendBean>() : friends;
    }

    /** The IM account of a friend: personId when set, else account. */
    private static String imAccount(IAndFriendBean friend) {
        return friend.getPersonId() != null && !friend.getPersonId().isEmpty() ? friend.getPersonId() : friend.getAccount();
    }

    private static String name(GroupMemberInfo member) {
        return member.getNickName() == null || member.getNickName().isEmpty() ? member.getAccount() : member.getNickName();
    }

    /**
     * Handles the taps itself with dialogs and direct IM calls, where TUIKit's fragment opens its
     * member list, invite and delete screens.
     */
    private final IGroupMemberRouter router = new IGroupMemberRouter() {
        @Override
        public void forwardListMember(GroupInfo info) {
            final List<GroupMemberInfo> members = info.getMemberDetails();
            String[] names = new String[members.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = name(members.get(i));
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle("群成员")
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() instanceof JumpInfo) {
                                ((JumpInfo) getActivity()).jump(members.get(which).getAccount());
                            }
                        }
                    })
                    .show();
        }

        @Override
        public void forwardAddMember(GroupInfo info) {
            List<String> inGroup = new ArrayList<>();
            for (GroupMemberInfo member : info.getMemberDetails()) {
                inGroup.add(member.getAccount());
            }
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (IAndFriendBean friend : friends()) {
                String account = imAccount(friend);
                if (account != null && !account.isEmpty() && !inGroup.contains(account) && !ids.contains(account)) {
                    ids.add(account);
                    names.add(friend.getNickName() == null || friend.getNickName().isEmpty() ? account : friend.getNickName());
                }
            }
            if (ids.isEmpty()) {
                ToastUtil.toastShortMessage("没有可以添加的好友");
                return;
            }
            chooseMembers("添加群成员", ids, names, true);
        }

        @Override
        public void forwardDeleteMember(GroupInfo info) {
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (GroupMemberInfo member : info.getMemberDetails()) {
                if (!member.isSelf()) {
                    ids.add(member.getAccount());
                    names.add(name(member));
                }
            }
            if (ids.isEmpty()) {
                ToastUtil.toastShortMessage("群里没有其他成员");
                return;
            }
            chooseMembers("移除群成员", ids, names, false);
        }
    };

    private void chooseMembers(String title, final List<String> ids, List<String> names, final boolean add) {
        final boolean[] checked = new boolean[ids.size()];
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMultiChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> chosen = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                chosen.add(ids.get(i));
                            }
                        }
                        if (chosen.isEmpty()) {
                            return;
                        }
                        TIMCallBack callBack = new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                ToastUtil.toastShortMessage(desc);
                            }

                            @Override
                            public void onSuccess() {
                                layout.loadGroupInfo();
                            }
                        };
                        if (add) {
                            TIMGroupManager.getInstance().inviteGroupMember(groupId, chosen, callBack);
                        } else {
                            TIMGroupManager.getInstance().deleteGroupMember(groupId, chosen, callBack);
                        }
                    }
                })
                .show();
    }
}
