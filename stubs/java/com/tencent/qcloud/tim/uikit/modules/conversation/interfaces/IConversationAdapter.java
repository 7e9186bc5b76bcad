// Stand-in for TUIKit's IConversationAdapter: a RecyclerView adapter fed by a conversation provider.
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import android.support.v7.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public abstract class IConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void setDataProvider(IConversationProvider provider);

    public abstract ConversationInfo getItem(int position);
}
