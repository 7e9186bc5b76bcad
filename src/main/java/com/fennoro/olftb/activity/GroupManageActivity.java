/*
 * Hosts a GroupInfoLayout for managing a group. It is given an empty group id and a router whose
 * three member callbacks (list, delete and add) have empty bodies, and initData does no work.
 */
package com.fennoro.olftb.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoLayout;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;

/**
 * 群管理界面
 */
@ContentView(R.layout.activity_group_manage)
public class GroupManageActivity extends BaseActivity {

    @ViewInject(R.id.group_info_layout)
    GroupInfoLayout groupInfoLayout;//群资料

    @Override
    public void initView() {
        groupInfoLayout.setGroupId("");
        // Member actions routed through this router perform no navigation.
        groupInfoLayout.setRouter(new IGroupMemberRouter() {
            @Override
            public void forwardListMember(GroupInfo data) {
            }

            @Override
            public void forwardDeleteMember(GroupInfo data) {
            }

            @Override
            public void forwardAddMember(GroupInfo groupInfo) {
            }
        });
    }

    @Override
    public void initData() {

    }
}
