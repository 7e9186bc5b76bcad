// Stand-in for TUIKit's MessageEmptyHolder: a chat list row that inflates its subclass's layout into its item view.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageEmptyHolder extends RecyclerView.ViewHolder {

    /**
     * The subclass's layout is inflated into itemView (a ViewGroup) before initVariableViews runs,
     * so its views can be found on itemView.
     */
    public MessageEmptyHolder(View itemView) {
        super(itemView);
        if (itemView instanceof ViewGroup) {
            LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), (ViewGroup) itemView, true);
        }
        initVariableViews();
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    /** Shows msg at this adapter position; msg is null for a row that is no message. */
    public void layoutViews(MessageInfo msg, int position) {
    }
}
