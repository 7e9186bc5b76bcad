/*
 * Draws each custom chat message in the TIM UI kit list by parsing its JSON payload and choosing a
 * view by type. Most types fill one shared card layout with a picture, a title, a description and
 * a kind label. The grab notice inflates its own layout and is added to the container, not the
 * bubble. Payloads that fail to parse, lack a type, or have non-object data or an unknown type all
 * fall back to a plain "[自定义消息]" card. Taps on red packets, grab notices and promotions go to the
 * MessageViewCustomClick given at construction.
 */
package com.fennoro.olftb.imchat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.manager.SPManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.custommessage.CustomMessageType;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageAddress;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageGetRedPacket;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageGoods;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageInvite;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePerson;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePromote;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageRedPacket;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * 聊天列表里自定义消息的绘制. The payload is a CustomMessageType as JSON ({"type":..., "data":{...}});
 * each type is drawn as a card in the bubble, except the grab notice, which takes the whole row.
 * Only red packets, grab notices and promotions react to taps, through MessageViewCustomClick.
 */
public class CustomMessageDraw implements IOnCustomMessageDrawListener {

    /**
     * Taps on the custom bubbles; the chat screen decides where they lead.
     */
    public interface MessageViewCustomClick {
        /**
         * Called when a promotion card is tapped, with its parsed payload.
         */
        void promoteGoodsClick(IMCustomMessagePromote customMessagePromote);

        /**
         * @param isMe whether the current user sent the red packet
         */
        void receivedRedpacket(IMCustomMessageRedPacket messageRedPacket, boolean isMe);

        /**
         * Called when the red-packet text inside a grab notice is tapped.
         */
        void redPacketNoticeClick(IMCustomMessageGetRedPacket customMessageGetRedPacket);
    }

    private final Context context;
    /**
     * Every tap handler calls this listener directly, so it must be supplied wherever red packets,
     * grab notices or promotions can appear.
     */
    private final MessageViewCustomClick customClick;
    /**
     * One Gson is reused for the root object and for every typed payload.
     */
    private final Gson gson = new Gson();

    public CustomMessageDraw(Context context, MessageViewCustomClick customClick) {
        this.context = context;
        this.customClick = customClick;
    }

    @Override
    public void onDraw(ICustomMessageViewGroup parent, final MessageInfo info) {
        String type = null;
        JsonElement data = null;
        try {
            // Any parse error lands in the fallback below, for example text that is not JSON or a
            // "type" value that getAsString cannot read.
            JsonObject root = gson.fromJson(info.getCustomData(), JsonObject.class);
            if (root != null && root.has("type") && root.has("data")) {
                type = root.get("type").getAsString();
                data = root.get("data");
            }
        } catch (Exception e) {
            type = null;
        }
        // For example, {"type":"x","data":"text"} has data, but data is not an object, so it also
        // gets the fallback card.
        if (type == null || data == null || !data.isJsonObject()) {
            parent.addMessageContentView(card(null, "[自定义消息]", null, null, false));
            return;
        }
        switch (type) {
            case CustomMessageType.TYPE_ARTICLE: {
                // Each type is parsed from the data element alone; missing fields come back as
                // null, and the card hides a null picture, description or tag.
                IMCustomMessageArticle article = gson.fromJson(data, IMCustomMessageArticle.class);
                parent.addMessageContentView(card(article.getImagePath(), article.getTitle(), null, "文章", false));
                break;
            }
            case CustomMessageType.TYPE_PRODUCT: {
                IMCustomMessagePro pro = gson.fromJson(data, IMCustomMessagePro.class);
                parent.addMessageContentView(card(pro.getImagePath(), pro.getTitle(), price(pro.getPrice()), "商品", false));
                break;
            }
            case CustomMessageType.TYPE_GOODS: {
                IMCustomMessageGoods goods = gson.fromJson(data, IMCustomMessageGoods.class);
                parent.addMessageContentView(card(goods.getImagePath(), goods.getTitle(), price(goods.getPrice()), "商品", false));
                break;
            }
            case CustomMessageType.TYPE_PERSON: {
                IMCustomMessagePerson person = gson.fromJson(data, IMCustomMessagePerson.class);
                parent.addMessageContentView(card(person.getImagePath(), person.getTitle(), null, "个人名片", false));
                break;
            }
            case CustomMessageType.TYPE_ADDRESS: {
                IMCustomMessageAddress address = gson.fromJson(data, IMCustomMessageAddress.class);
                parent.addMessageContentView(card(null, address.getAddress(), address.getDetailAddress(), "位置", false));
                break;
            }
            case CustomMessageType.TYPE_INVITE: {
                IMCustomMessageInvite invite = gson.fromJson(data, IMCustomMessageInvite.class);
                // The title is fixed text and the invite code goes into the description line.
                parent.addMessageContentView(card(invite.getImagePath(), "邀请你加入公社", "邀请码: " + invite.getInviteCode(), "邀请", false));
                break;
            }
            case CustomMessageType.TYPE_RED_PACKET: {
                final IMCustomMessageRedPacket redPacket = gson.fromJson(data, IMCustomMessageRedPacket.class);
                // The red-packet card has no picture and uses the orange style; a tap also reports
                // whether this message was sent by the current user.
                View view = card(null, redPacket.getMessage(), "领取红包", "红包", true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // info is captured as final, so the tap refers to the sender of this exact
                        // message.
                        customClick.receivedRedpacket(redPacket, info.isSelf());
                    }
                });
                parent.addMessageContentView(view);
                break;
            }
            case CustomMessageType.TYPE_GET_RED_PACKET: {
                final IMCustomMessageGetRedPacket getRedPacket = gson.fromJson(data, IMCustomMessageGetRedPacket.class);
                View view = LayoutInflater.from(context).inflate(R.layout.item_im_get_red_packet, null);
                // 自己领的或领的是自己的红包, 名字换成"你"
                String selfId = SPManager.getString(context, "fourmUserId", "");
                // With an empty stored id neither name is replaced. For example, own id 7, getter
                // 7 and sender 9 named B give "你领取了B的".
                String geter = !selfId.isEmpty() && selfId.equals(getRedPacket.getGeterId()) ? "你" : getRedPacket.getGeterName();
                String sender = !selfId.isEmpty() && selfId.equals(getRedPacket.getSenderId()) ? "你" : getRedPacket.getSenderName();
                ((TextView) view.findViewById(R.id.tv_who)).setText(String.format("%s领取了%s的", geter, sender));
                // Only the red-packet text is tappable, not the whole notice.
                view.findViewById(R.id.tv_red_packet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customClick.redPacketNoticeClick(getRedPacket);
                    }
                });
                // Added to the message container instead of the bubble, so the notice is not drawn
                // as a normal bubble.
                parent.addMessageItemToContainer(view);
                break;
            }
            case CustomMessageType.TYPE_PROMOTE: {
                final IMCustomMessagePromote promote = gson.fromJson(data, IMCustomMessagePromote.class);
                // Promotions use the red-packet colours and show their price as the description.
                View view = card(promote.getImagePath(), promote.getTitle(), price(promote.getPrice()), "推广红包", true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customClick.promoteGoodsClick(promote);
                    }
                });
                parent.addMessageContentView(view);
                break;
            }
            default:
                parent.addMessageContentView(card(null, "[自定义消息]", null, null, false));
                break;
        }
    }

    private static String price(String price) {
        // "9.9" gives "¥9.9"; null or empty gives null, which hides the description line.
        return price == null || price.isEmpty() ? null : "¥" + price;
    }

    /**
     * A card with a title, then the description beside the picture, then the kind at the bottom.
     * Red packets are drawn on orange.
     */
    private View card(String imagePath, String title, String desc, String tag, boolean redPacket) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_custom_message_card, null);
        view.setBackgroundColor(redPacket ? 0xFFFA9D3B : Color.WHITE);
        TextView tvTitle = view.findViewById(R.id.tv_card_title);
        tvTitle.setText(title);
        tvTitle.setTextColor(redPacket ? Color.WHITE : Color.BLACK);
        TextView tvDesc = view.findViewById(R.id.tv_card_desc);
        tvDesc.setText(desc);
        // A null description or tag is hidden instead of left as an empty line, so a card with
        // only a title stays short.
        tvDesc.setVisibility(desc == null ? View.GONE : View.VISIBLE);
        tvDesc.setTextColor(redPacket ? Color.WHITE : 0xFF888888);
        ImageView ivImage = view.findViewById(R.id.iv_card_image);
        // A null or empty path hides the picture; otherwise Glide loads it into the card
        // asynchronously.
        if (imagePath == null || imagePath.isEmpty()) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(imagePath).into(ivImage);
        }
        TextView tvTag = view.findViewById(R.id.tv_card_tag);
        tvTag.setText(tag);
        tvTag.setVisibility(tag == null ? View.GONE : View.VISIBLE);
        tvTag.setTextColor(redPacket ? Color.WHITE : 0xFFAAAAAA);
        return view;
    }
}
