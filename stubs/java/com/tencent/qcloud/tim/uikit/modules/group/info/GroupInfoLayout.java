// Stand-in for TUIKit's GroupInfoLayout: a group's name, member grid and actions (QR code, clear history, quit).
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;
import com.tencent.qcloud.tim.uikit.modules.group.interfaces.ICustomListener;
import com.tencent.qcloud.tim.uikit.modules.group.interfaces.JumpInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

/**
 * Member taps go to the JumpInfo, the 添加/移除 tiles and the member count to the router, the QR row
 * to the ICustomListener. Quitting sets RESULT_OK on the hosting activity and closes it.
 */
public class GroupInfoLayout extends ScrollView {
    private static final int PLACEHOLDER_COLOR = 0xFFDDDDDD;

    private String groupId = "";
    private GroupInfo groupInfo;
    private IGroupMemberRouter router;
    private ICustomListener customListener;
    private JumpInfo jumpInfo;
    private TextView nameView;
    private TextView countView;
    private GridLayout membersView;

    public GroupInfoLayout(Context context) {
        super(context);
        init();
    }

    public GroupInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.group_info_layout, this);
        nameView = findViewById(R.id.group_info_name);
        countView = findViewById(R.id.group_info_member_count);
        membersView = findViewById(R.id.group_info_members);
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (router != null && groupInfo != null) {
                    router.forwardListMember(groupInfo);
                }
            }
        });
        findViewById(R.id.group_info_qrcode).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListener != null) {
                    customListener.forwardQrcode();
                }
            }
        });
        findViewById(R.id.group_info_clear_history).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm("确定清空本群的聊天记录?", new Runnable() {
                    @Override
                    public void run() {
                        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).deleteLocalMessage(new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                ToastUtil.toastShortMessage(desc);
                            }

                            @Override
                            public void onSuccess() {
                                ToastUtil.toastShortMessage("聊天记录已清空");
                            }
                        });
                    }
                });
            }
        });
        findViewById(R.id.group_info_quit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm("确定退出本群?", new Runnable() {
                    @Override
                    public void run() {
                        quitGroup();
                    }
                });
            }
        });
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId == null ? "" : groupId;
        loadGroupInfo();
    }

    public void setRouter(IGroupMemberRouter router) {
        this.router = router;
    }

    public void setCustomListener(ICustomListener customListener) {
        this.customListener = customListener;
    }

    public void setJumpInfo(JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    /** Reads the group again and redraws; an empty group id shows nothing. */
    public void loadGroupInfo() {
        if (groupId.isEmpty()) {
            show(null);
            return;
        }
        new GroupInfoProvider().loadGroupInfo(groupId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                show((GroupInfo) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                show(null);
                ToastUtil.toastShortMessage(errMsg);
            }

            @Override
            public void bySuccess(List<IMCustomMessagePro> list) {
            }
        });
    }

    private void show(final GroupInfo info) {
        groupInfo = info;
        membersView.removeAllViews();
        nameView.setText(info == null ? "" : info.getGroupName());
        countView.setText(String.format("群成员(%s)", info == null ? 0 : info.getMemberDetails().size()));
        if (info == null) {
            return;
        }
        boolean selfIsOwner = false;
        for (final GroupMemberInfo member : info.getMemberDetails()) {
            String name = member.getNickName() == null || member.getNickName().isEmpty() ? member.getAccount() : member.getNickName();
            addTile(member.getIconUrl(), 0, name, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jumpInfo != null) {
                        jumpInfo.jump(member.getAccount());
                    }
                }
            });
            if (member.isSelf() && member.getAccount().equals(info.getOwner())) {
                selfIsOwner = true;
            }
        }
        addTile(null, android.R.drawable.ic_input_add, "添加", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (router != null) {
                    router.forwardAddMember(info);
                }
            }
        });
        if (selfIsOwner) {
            addTile(null, android.R.drawable.ic_delete, "移除", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (router != null) {
                        router.forwardDeleteMember(info);
                    }
                }
            });
        }
    }

    private void addTile(String iconUrl, int iconResId, String name, OnClickListener listener) {
        View tile = inflate(getContext(), R.layout.group_member_tile, null);
        ImageView icon = tile.findViewById(R.id.group_member_icon);
        if (iconResId != 0) {
            icon.setImageResource(iconResId);
        } else if (iconUrl == null || iconUrl.isEmpty()) {
            icon.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
        } else {
            Glide.with(getContext()).load(iconUrl).placeholder(new ColorDrawable(PLACEHOLDER_COLOR)).into(icon);
        }
        ((TextView) tile.findViewById(R.id.group_member_name)).setText(name);
        tile.setOnClickListener(listener);
        membersView.addView(tile);
    }

    /**
     * Quits whether or not the user owns the group; TUIKit's layout dismisses the group instead
     * when the user is its owner.
     */
    private void quitGroup() {
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }

            @Override
            public void onSuccess() {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }

    private void confirm(String message, final Runnable action) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .show();
    }
}
