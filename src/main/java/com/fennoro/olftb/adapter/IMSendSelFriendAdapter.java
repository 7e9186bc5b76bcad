/*
 * Shows the avatar of each chat conversation offered as a send target, using the IM UI kit's
 * ConversationIconView.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人适配器
 */

public class IMSendSelFriendAdapter extends BaseRecyclerAdapter<ConversationInfo> {
    public IMSendSelFriendAdapter(Context context) {
        super(context, R.layout.item_send_sel_friend);
    }

    @Override
    protected void convert(ViewHolder holder, ConversationInfo info, int position) {
        ConversationIconView civt_header = holder.getView(R.id.conversation_icon);
        // Group conversations pass the kit's list of member icon URLs. A single chat wraps its one
        // icon URL in a new one-element list, because setIconUrls takes a list.
        if (info.isGroup()) {
            civt_header.setIconUrls(info.getUserIconUr());
        } else {
            List<String> list = new ArrayList<>();
            list.add(info.getIconUrl());
            civt_header.setIconUrls(list);
        }
    }
}
