/*
 * Chat message holder for the red packet item. It supplies item_im_get_red_packet as its variable
 * layout, does no extra setup, and looks up two text views in the constructor.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;

public class MessageRedPackageHolder extends MessageEmptyHolder {
    TextView tvWho;
    TextView tvRedPacket;
    public MessageRedPackageHolder(View itemView) {
        super(itemView);
        // findViewById returns null for ids that the item view doesn't contain.
        tvWho = itemView.findViewById(R.id.tv_who);
        tvRedPacket = itemView.findViewById(R.id.tv_red_packet);
    }

    @Override
    public void initVariableViews() {
    }

    @Override
    public int getVariableLayout() {
        return R.layout.item_im_get_red_packet;
    }
}
