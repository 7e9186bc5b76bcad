/*
 * Lets the user pick chat conversations and send each one a custom IM message built from what the
 * launching Intent carried (article, goods, product, invite or promote). In the card-picking and
 * QR modes it instead returns the tapped conversation to the caller. initView reads the Intent
 * into customMessageType and shareImgPath and wires both lists and the mode button. initData then
 * loads conversations asynchronously and hands the provider to the adapter. A row tap goes through
 * onItemClick to either setResult/finish or the share dialog, whose confirm sends to
 * conversationInfo. In multi-select mode checkboxes fill selConversation and
 * SharePeoplesDialogListen sends one message per entry; tvMulSel's label doubles as the mode
 * state.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.IMSendSelFriendAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.view.dialog.ShareToFriendsDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.custommessage.CustomMessageType;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageGoods;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageInvite;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePerson;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePromote;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//聊天c2c会话列表界面
@ContentView(R.layout.activity_send_selfriend)
public class IMSendSelFriendActivity extends BaseActivity
        implements MultiItemTypeAdapter.OnItemClickListener, ShareToFriendsDialog.DialogClickListen {


    /**
     * Full conversation list; rows are bound by ConversationListAdapter and clicks are routed to
     * onItemClick.
     */
    @ViewInject(R.id.rvData)
    RecyclerView rvData;

    /**
     * Starts empty and only gets rows once initData's loadConversation callback supplies the
     * provider.
     */
    ConversationListAdapter adapter;
    /**
     * Assigned only when loading succeeds; onItemClick indexes its data source with the adapter
     * position, so both read the same list.
     */
    IConversationProvider iConversationProvider;
    @ViewInject(R.id.tvSendNew)
    TextView tvSendNew;
    /**
     * Row clicks in onBindViewHolder are forwarded through this field to this activity's
     * onItemClick.
     */
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = this;
    /**
     * Strip of avatars for the currently checked conversations, refreshed by checkSel.
     */
    @ViewInject(R.id.rvDataSel)
    RecyclerView rvDataSel;
    @ViewInject(R.id.tvMulSel)
    TextView tvMulSel;
    IMSendSelFriendAdapter selFriendAdapter;
    /**
     * Checked conversations in multi-select mode; as a HashSet it holds each entry once, and its
     * iteration order sets both the avatar order and the send order.
     */
    Set<ConversationInfo> selConversation = new HashSet<>();
    ShareToFriendsDialog shareDialog;
    /**
     * Launching Intent, kept so the QR mode can return it with extra fields and the new-chat
     * button can forward its extras.
     */
    Intent getIntent;
    @SuppressWarnings("all")
            CustomMessageType customMessageType = new CustomMessageType();


    /**
     * Image shown in the share dialog; it stays empty when the type is unknown or a card is being
     * chosen.
     */
    String shareImgPath = "";
    //  选择模式的标记符，当为true时为我的名片选取名片
     boolean chooseCard=false;

     //  当是否多选标记符为true时，选取好友分享时为群发分享
    boolean checkdMore=false;
    /**
     * Last tapped conversation; shareDialogSure and its success callback read it, so onItemClick
     * must set it before the dialog is confirmed.
     */
    ConversationInfo conversationInfo;


      //标记是否为解析二维码  需要返回群id或者 返回人 id
      boolean fromQrcode =false;

    @Override
    public void initView() {
        shareDialog = new ShareToFriendsDialog(this);
        // Default type, overwritten by getIntentTypeAndData for any recognized payload.
        customMessageType.setType("goods");
        shareDialog.setClickListen(IMSendSelFriendActivity.this);
        getIntentTypeAndData();
        selFriendAdapter = new IMSendSelFriendAdapter(context);
        // Seven selected avatars per row.
        rvDataSel.setLayoutManager(new GridLayoutManager(context, 7));
        rvDataSel.setAdapter(selFriendAdapter);
        //有关联 单选改为多选
        adapter = new ConversationListAdapter();
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvData.setAdapter(adapter);
        // Mode button with three labels: "多选" means single mode and a tap enters multi mode; "单选"
        // means multi mode with nothing checked and a tap leaves it; "确定(n)" opens the multi-send
        // dialog. Example: tap "多选" → "单选"; check two rows → checkSel shows "确定(2)".
        tvMulSel.setOnClickListener(view -> {
            if (tvMulSel.getText().toString().contains("确定")) {
                // Avatar URLs are collected in the set's iteration order, matching the order
                // SharePeoplesDialogListen sends in.
                String urls[] = new String[selConversation.size()];
                List<ConversationInfo> list = new ArrayList<>(selConversation);
                for (int i = 0; i < list.size(); i++) {
                    urls[i] = list.get(i).getIconUrl();
                }
                shareDialog.setHeads(Arrays.asList(urls));
                shareDialog.setClickListen(new SharePeoplesDialogListen());
                shareDialog.show();
            } else if (tvMulSel.getText().equals("多选")) {
                checkdMore=true;
                tvMulSel.setText("单选");
                checkSel();
            } else {
                checkdMore=false;
                tvMulSel.setText("多选");
            }
            // Rebinds all rows so checkboxes appear or hide according to the new label.
            adapter.notifyDataSetChanged();
        });
        // Forwards the launching Intent's extras bundle, including any share payload, under
        // "data".
        tvSendNew.setOnClickListener(view -> {
            Intent intent = new Intent(context, StartChatActivity.class);
            intent.putExtra("data", getIntent.getExtras());
            startActivity(intent);
        });
        // When a card is being chosen the mode button stays inert, so every row tap goes straight
        // to onItemClick.
        if (chooseCard){
            //  如果是选取名片的话 关闭多选功能
            tvMulSel.setClickable(false);}
    }

    /**
     * Sets the label to the selection count and refreshes the avatar strip; for example 3 checked
     * gives "确定(3)", while 0 gives "单选" so multi mode stays on. It is called after every checkbox
     * change and when multi mode starts.
     */
    void checkSel() {
        if (selConversation.size() > 0) {
            tvMulSel.setText(String.format("确定(%s)", selConversation.size()));
        } else {
            tvMulSel.setText("单选");
        }
        selFriendAdapter.setDatas(new ArrayList<>(selConversation));
    }

    @Override
    public void initData() {
        // 所有会话列表
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The adapter and onItemClick both take their rows from this provider.
                iConversationProvider = (ConversationProvider) data;
                adapter.setDataProvider(iConversationProvider);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // On failure the list stays empty and only a toast is shown.
                ToastUtil.toastLongMessage("加载消息失败");
            }

            @Override
            public void bySuccess(List<IMCustomMessagePro> categoryBeen) {

            }
        });
    }

    /**
     * Reads the two mode flags, then, unless a card is being chosen, unpacks the payload named by
     * the "type" extra into customMessageType and shareImgPath.
     */
    private void getIntentTypeAndData() {
        getIntent = getIntent();
        //判断是否来自二维码解析
        fromQrcode =getIntent.getBooleanExtra("fromQrcode",false);
        //判断是否为选择名片
        chooseCard =getIntent.getBooleanExtra("chooseCard",false);
        //判断是否为选择名片
        if (!chooseCard) {
            String type = getIntent.getStringExtra("type");
            if ("article".equals(type)) {
                IMCustomMessageArticle article = getIntent.getParcelableExtra("article");
                // Article, goods and product image paths get a fixed base URL prefixed; invite and
                // promote paths are used as given.
                article.setImagePath("http://image.example/" + article.getImagePath());
                shareImgPath = article.getImagePath();

                customMessageType.setData(article);
                customMessageType.setType("post");
            } else if ("goods".equals(type)) {
                IMCustomMessageGoods goods = getIntent.getParcelableExtra("goods");
                shareImgPath = "http://image.example/" + goods.getImagePath();
                goods.setImagePath(shareImgPath);

                customMessageType.setData(goods);
                customMessageType.setType("goods");
            } else if ("product".equals(type)) {
                IMCustomMessagePro product = getIntent.getParcelableExtra("product");
                shareImgPath = "http://image.example/" + product.getImagePath();
                product.setImagePath(shareImgPath);
                customMessageType.setData(product);
                customMessageType.setType("product");
            } else if ("invite".equals(type)) {
                IMCustomMessageInvite invite = getIntent.getParcelableExtra("invite");
                shareImgPath = invite.getImagePath();
                customMessageType.setData(invite);
                customMessageType.setType("invite");
            }else if ("promote".equals(type)){
                IMCustomMessagePromote promote=getIntent.getParcelableExtra("promote");
                shareImgPath=promote.getImagePath();
                customMessageType.setData(promote);
                // Promote payloads are sent with message type "goodsRedPacket", not the extra's
                // name.
                customMessageType.setType("goodsRedPacket");
            }

        }
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Position indexes the provider's list, the same list the adapter binds.
        conversationInfo = iConversationProvider.getDataSource().get(position);


        // Card mode wins over QR mode, and both win over sharing.
        if (chooseCard) {

                  //选择名片
                  IMCustomMessagePerson person=new IMCustomMessagePerson();
                  // Builds a person card from the conversation's id, title and icon and returns it
                  // under "person".
                  person.setPersonId(conversationInfo.getId());
                  person.setTitle(conversationInfo.getTitle());
                  person.setImagePath(conversationInfo.getIconUrl());
                  Intent intent=new Intent();
                  intent.putExtra("person",person);
                  setResult(RESULT_OK,intent);
                  finish();
              }

          else if (fromQrcode) {
              // Writes into the launching Intent itself, so the caller gets back its own extras
              // plus conversationId and name.
              getIntent.putExtra("conversationId",conversationInfo.getId());
              getIntent.putExtra("name",conversationInfo.getTitle());
              setResult(RESULT_OK,getIntent);
              finish();
              
        } else {
            // Restores this activity as listener in case the multi-send listener was set earlier.
            shareDialog.setClickListen(IMSendSelFriendActivity.this);
            shareDialog.setHeadAndName(conversationInfo.getIconUrl(), conversationInfo.getTitle());
            shareDialog.setIvContent(shareImgPath);
            shareDialog.show();
        }

    }

    /**
     * Serializes customMessageType with Gson, stores the bytes (platform default charset) in one
     * custom element, and sends it to a group or C2C conversation chosen by
     * conversationInfo.isGroup().
     */
    @Override
    public void shareDialogSure(String remake) {

        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        Gson gson=new Gson();
        String str=gson.toJson(customMessageType);
        customElem.setData(str.getBytes());
        timMessage.addElement(customElem);
        TIMConversationType conversationType = conversationInfo.isGroup() ?
                TIMConversationType.Group : TIMConversationType.C2C;
        TIMConversation conversation = TIMManager.getInstance().getConversation(conversationType, conversationInfo.getId());
        conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                char[] chs = s.toCharArray();
                // A failed send only shows a toast; the page stays open.
                showToast("分享失败");
            }

            @Override
            public void onSuccess(TIMMessage message) {
                Log.i("prince", "分享给好友");
                if (checkdMore){
                    showToast("分享成功");
                }else {
                    // Groups open through startGroupChat, one-to-one conversations through
                    // startChat, both with id and title.
                    if (conversationInfo.isGroup()) {
                        IMChatActivity.startGroupChat(IMSendSelFriendActivity.this, conversationInfo.getId(), conversationInfo.getTitle());
                    } else {
                        IMChatActivity.startChat(IMSendSelFriendActivity.this, conversationInfo.getId(), conversationInfo.getTitle());
                    }

                }

            }
        });
    }

    @Override
    public void shareDialogCancel() {

    }


    /**
     * Multi-send listener: builds a separate message per selected conversation and sends them all
     * at once; the callbacks return asynchronously, in no set order.
     */
    class SharePeoplesDialogListen implements ShareToFriendsDialog.DialogClickListen {

        @Override
        public void shareDialogSure(String remake) {
            // The loop variable shadows the conversationInfo field, so each send uses its own
            // entry.
            for (ConversationInfo conversationInfo : selConversation) {
                TIMMessage timMessage = new TIMMessage();
                TIMCustomElem customElem = new TIMCustomElem();
                Gson gson=new Gson();
                customElem.setData(gson.toJson(customMessageType).getBytes());
                timMessage.addElement(customElem);
                TIMConversationType conversationType = conversationInfo.isGroup() ?
                        TIMConversationType.Group : TIMConversationType.C2C;
                TIMConversation conversation = TIMManager.getInstance().getConversation(conversationType, conversationInfo.getId());
                conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        char[] chs = s.toCharArray();
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {
                        Log.i("prince", "分享给好友");
                        // Each successful send shows its own toast, so n recipients can produce n
                        // toasts.
                        if (checkdMore){
                            showToast("分享成功");
                        }
                    }
                });
            }

        }

        @Override
        public void shareDialogCancel() {

        }
    }

    /**
     * Binds rows from the provider's data source and reads the activity's mode label and selection
     * set for each row.
     */
    class ConversationListAdapter extends IConversationAdapter {
        private List<ConversationInfo> mDataSource = new ArrayList<>();

        @Override
        public void setDataProvider(IConversationProvider provider) {
            mDataSource = provider.getDataSource();
            notifyDataSetChanged();
        }

        @Override
        public ConversationInfo getItem(int pos) {
            // Returns null for an empty list; a non-empty list with an out-of-range position
            // throws from List.get.
            if (mDataSource.size() == 0) {
                return null;
            }
            return mDataSource.get(pos);
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_im_sel_friend, parent, false);
            return new VH(view);
        }

        class VH extends RecyclerView.ViewHolder {
            View theView;
            TextView tv_name;
            CheckBox selCb;
            ConversationIconView conversation_icon;

            public VH(View theView) {
                super(theView);
                this.theView = theView;
                tv_name = theView.findViewById(R.id.tv_name);
                selCb = theView.findViewById(R.id.check);
                conversation_icon = theView.findViewById(R.id.conversation_icon);
            }
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VH) {
                // The checkbox is hidden only while the label reads "多选". Its listener is removed
                // before setChecked, so a recycled row's old listener cannot change the selection.
                ConversationInfo conversation = getItem(position);
                ((VH) holder).tv_name.setText(conversation.getTitle());
                ((VH) holder).selCb.setVisibility(tvMulSel.getText().equals("多选") ? View.GONE : View.VISIBLE);
                ((VH) holder).selCb.setOnCheckedChangeListener(null);
                ((VH) holder).selCb.setChecked(selConversation.contains(conversation));
                ((VH) holder).selCb.setOnCheckedChangeListener((compoundButton, b) -> {
                    // Uses the position captured at bind time, then checkSel updates the label and
                    // the avatar strip.
                    if (b) {
                        selConversation.add(getItem(position));
                    } else {
                        selConversation.remove(getItem(position));
                    }
                    checkSel();
                });
                ((VH) holder).theView.setOnClickListener(view -> {
                    // In multi mode a row tap does nothing; selection happens only through the
                    // checkbox.
                    if (!checkdMore){
                        itemClickListener.onItemClick(((VH) holder).theView, holder, position);
                    }
                });
                if (conversation.isGroup()) {
                    // A group without member avatars shows the default image and fetches member
                    // heads. It stores them on the conversation and rebinds this row, and that
                    // bind takes the else branch when the list is non-empty.
                    if (conversation.getUserIconUr().size() == 0) {
                        ((VH) holder).conversation_icon.setDefaultImageResId(R.drawable.conversation_group);
                        GroupChatManagerKit.getGroupMembersHead(conversation.getId(), new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                conversation.setUserIconUr((List<String>) data);
                                notifyItemChanged(position);
                            }

                            @Override
                            public void bySuccess(List<IMCustomMessagePro> categoryBeen) {

                            }


                            @Override
                            public void onError(String module, int errCode, String errMsg) {

                            }
                        });

                    } else {
                        ((VH) holder).conversation_icon.setIconUrls(conversation.getUserIconUr());
                    }
                } else {
                    // One-to-one rows wrap the single icon URL in a list, or show the default
                    // drawable when the URL is empty.
                    if (!TextUtils.isEmpty(conversation.getIconUrl())) {
                        List<String> userIconUr = new ArrayList<>();
                        userIconUr.add(conversation.getIconUrl());
                        ((VH) holder).conversation_icon.setIconUrls(userIconUr);
                        userIconUr.clear();
                    } else {
                        ((VH) holder).conversation_icon.setDefaultImageResId(R.drawable.conversation_c2c);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero until setDataProvider runs, so the list shows nothing before loading succeeds.
            return mDataSource.size();
        }
    }
}
