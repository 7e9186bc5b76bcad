/*
 * Lets the user pick followed contacts and then open a chat, return a contact card, or send a
 * prepared custom message. initView reads the launch extras into flags and the message payload,
 * and wires the index bar, the multi-select toggle and the share dialog. initData then posts for
 * the contact list, which is sorted in place and shown by the inner adapter. Row taps reach
 * onItemClick only in single mode and record the tapped user. Confirming the share dialog sends
 * the Gson-encoded payload as a custom IM element, either to that user or to every checked
 * contact. The adapter reads shared state: the selection set, the mode flag and the toggle label's
 * text.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.IMSendSelFriendAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.QuickIndexBar;
import com.fennoro.olftb.view.dialog.ShareToFriendsDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.custommessage.CustomMessageType;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageGoods;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageInvite;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePerson;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePromote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own row-click listener and as the share dialog's listener, so both the adapter and
 * the dialog call back into this activity.
 */
@ContentView(R.layout.activity_startchat)
public class StartChatActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemClickListener, ShareToFriendsDialog.DialogClickListen {
    //通讯录
    @ViewInject(R.id.tv_center_tip)
    TextView tv_center_tip;
    @ViewInject(R.id.listView)
    private ListView lvContact;
    @ViewInject(R.id.quickIndexBar)
    QuickIndexBar quickIndexBar;
    @ViewInject(R.id.tvMulSel)
    TextView tvMulSel;//多选
    @ViewInject(R.id.tvSelGroup)
    TextView tvSelGroup;//选择群聊
    @ViewInject(R.id.rvDataSel)
    RecyclerView rvDataSel;  //选中的好友
    IMSendSelFriendAdapter selFriendAdapter;


    ConversationListAdapter adapter;
    /**
     * Kept as a field so the inner adapter's row listener can call the activity's onItemClick with
     * its own holder.
     */
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = this;
    /**
     * Payload sent to every recipient: getIntentData sets its type string and data, and
     * shareDialogSure serializes it with Gson for each send.
     */
    CustomMessageType customMessageType = new CustomMessageType();
    /**
     * Same list object the adapter holds, so the in-place sort in setmDataSource also reorders it,
     * and list positions index it correctly.
     */
    List<GetMyConcerned.User> userList = new ArrayList<>();
    /**
     * Contacts checked in multi-select mode. A new ConversationInfo is built from the user on each
     * add, remove and lookup, so matching depends on how ConversationInfo compares.
     */
    Set<ConversationInfo> selConversation = new HashSet<>();

    /**
     * Last contact tapped in single mode; shareDialogSure reads it both for the single-recipient
     * send and for opening the chat afterwards.
     */
    GetMyConcerned.User user;

    String[] headPaths;
    ShareToFriendsDialog shareDialog;

    boolean chooseCard = false;//点击名片 
    boolean isBegainChat = false;//是否为开启聊天 点击单个跳转聊天界面

    String shareImgPath = "";//分享图片
    /**
     * Multi-select flag; the checkboxes follow the toggle label text instead, so the two must
     * change together.
     */
    boolean checkdMore = false;//是否是多选

    /**
     * Launch mode from the "type" extra: 0 opens a chat on a list item click, 1 also shows the
     * multi-select toggle.
     */
    int type = 0;
    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        getIntentData();
        if(type == 1){//显示多选标志
            tvMulSel.setVisibility(View.VISIBLE);
        }
        shareDialog = new ShareToFriendsDialog(this);
        shareDialog.setClickListen(this);
        selFriendAdapter = new IMSendSelFriendAdapter(context);
        // Selected contacts are shown seven to a row.
        rvDataSel.setLayoutManager(new GridLayoutManager(context,7));
        rvDataSel.setAdapter(selFriendAdapter);
        //通讯录
        adapter = new ConversationListAdapter();
        quickIndexBar.setOnLetterUpdateListener(new QuickIndexBar.OnLetterUpdateListener() {    //索引监听
            @Override
            public void onLetterUpdate(String letter) {
                //滚动到首字母为letter的第一个条目
                tv_center_tip.setText(letter);
                tv_center_tip.setVisibility(View.VISIBLE);
                // Linear scan for the first contact whose pinyin equals the letter; when none
                // matches, the list does not move.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).getPinyin().equals(letter)) {
                        lvContact.smoothScrollToPositionFromTop(i, 0, 100);//ListView 快速滚动到指定位置
                        // 参1: 要显示在第一个可见位置的数据性对应的位置
                        // 参2: 新条目距离顶部的距离(px)
                        // 参3: 动画执行的时间(ms)
                        break;
                    }
                }

            }

            @Override
            public void onHiddenLetter() {
                tv_center_tip.setVisibility(View.GONE);
            }
        });
        lvContact.setAdapter(adapter);
        // The label doubles as state: "多选" means single mode, "单选" means multi mode with nothing
        // checked, and "确定(n)" means n contacts are checked.
        tvMulSel.setOnClickListener(v -> {
            if(tvMulSel.getText().equals("多选")){
                tvMulSel.setText("单选");
                checkdMore = true;
                // checkSel turns the label into "确定(n)" at once if contacts are still checked from
                // an earlier round.
                checkSel();
            }else {
                // With at least one selection the label reads "确定(n)", and pressing it shows the
                // share dialog with the selected icons. With none selected it falls back to single
                // mode.
                if(selConversation.size() >0 ){
                    checkdMore = true;
                    // The icons follow the set's iteration order, which is not the list order.
                    headPaths = new String[selConversation.size()];
                    List<ConversationInfo> list = new ArrayList<ConversationInfo>(selConversation);
                    for(int i=0;i < list.size(); i ++){
                        headPaths[i] = list.get(i).getIconUrl();
                    }
                    shareDialog.setHeads(Arrays.asList(headPaths));
                    shareDialog.show();
                }else {
                    tvMulSel.setText("多选");
                    checkdMore = false;
                }
            }
            // Redraws the rows so the checkboxes appear or disappear with the new label text.
            adapter.notifyDataSetChanged();
        });

        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 0) {
                    // Indexing userList with the list position works because userList and the
                    // adapter share the same sorted list.
                    IMChatActivity.startChat(context,userList.get(position).getPersonId(),adapter.getItem(position).getNickName());
                } else if(type == 1){

                }
            }
        });
        tvSelGroup.setOnClickListener(v -> {//选择群聊天
            // The group list gets the same launch mode.
            Intent intent = new Intent(context,CircleTrideListActivity.class);
            intent.putExtra("type",type);
            startActivity(intent);
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 0x123 and RESULT_OK closes this screen as well.
        if(resultCode == RESULT_OK && requestCode == 0x123){//群聊选择返回finish;
            finish();
        }
    }

    @Override
    public void initData() {
        getMyConcerned();
    }

    /**
     * 解析intent
     */
    private void getIntentData() {

        isBegainChat = getIntent().getBooleanExtra("chat", false);

        if (getIntent().getExtras() != null) {
            // The "data" bundle carries what is to be shared; without it no payload is set and the
            // group entry stays visible.
            Bundle b = getIntent().getExtras().getBundle("data");

            chooseCard = getIntent().getBooleanExtra("chooseCard", false);

            if (b != null) {
                if (!chooseCard) {
                    tvSelGroup.setVisibility(View.GONE);
                    // This local String shadows the int field type, so the field keeps the launch
                    // mode.
                    String type = b.getString("type");
                    if ("article".equals(type)) {
                        // Each kind stores its image for the dialog preview and maps to a message
                        // type string, for example "promote" is sent as "goodsRedPacket" and
                        // "article" as "post". An unknown kind leaves the payload unset.
                        IMCustomMessageArticle article = b.getParcelable("article");//通过type区分实体
                        shareImgPath = article.getImagePath();
                        customMessageType.setData(article);
                        customMessageType.setType("post");
                    } else if ("goods".equals(type)) {
                        IMCustomMessageGoods goods = b.getParcelable("goods");
                        shareImgPath = goods.getImagePath();
                        customMessageType.setData(goods);
                        customMessageType.setType("goods");
                    } else if ("product".equals(type)) {
                        IMCustomMessagePro product = b.getParcelable("product");
                        shareImgPath = product.getImagePath();
                        customMessageType.setData(product);
                        customMessageType.setType("product");
                    } else if ("invite".equals(type)) {
                        IMCustomMessageInvite invite = b.getParcelable("invite");
                        shareImgPath = invite.getImagePath();
                        customMessageType.setData(invite);
                        customMessageType.setType("invite");
                    } else if ("promote".equals(type)) {
                        IMCustomMessagePromote promote = b.getParcelable("promote");
                        shareImgPath = promote.getImagePath();
                        customMessageType.setData(promote);
                        customMessageType.setType("goodsRedPacket");
                    }
                } else {
                    tvSelGroup.setVisibility(View.GONE);
                    //名片发送
                    IMCustomMessagePerson msg = new IMCustomMessagePerson();
                    customMessageType.setType("person");
                    customMessageType.setData(msg);
                }
            }
        }
    }
    void checkSel(){
        if(selConversation.size()>0){
            // For example, three checked contacts give "确定(3)".
            tvMulSel.setText(String.format("确定(%s)",selConversation.size()));
        }else {
            tvMulSel.setText("单选");
        }
        // The grid gets a copy of the set, so later changes to the set only show after another
        // checkSel call.
        selFriendAdapter.setDatas(new ArrayList<>(selConversation));
    }
    //获取通讯录
    private void getMyConcerned() {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                GetMyConcerned data = GsonUtils.jsonToBean(result, GetMyConcerned.class, StartChatActivity.this);
                // If parsing fails or any level is null, the previous list stays on screen.
                if (data != null && data.data != null && data.data.users != null) {
                    userList = data.data.users;
                    adapter.setmDataSource(userList);
                }
            }

        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getMyConcerned.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(this, "token", ""));
        // Only page 1 is requested, with a page count of 1000.
        map.put("page", "1");
        map.put("pagecount", "1000");
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The position comes from the adapter, whose list is userList itself, so the index picks
        // the contact that was tapped.
        user = userList.get(position);
        // The branches are tested in order: the chat flag wins over card choice, and sharing is
        // the fallback.
        if (isBegainChat) {//开始聊天
            IMChatActivity.startChat(this, user.getPersonId(), user.getNickName());
        } else if (chooseCard) {//发送名片
            IMCustomMessagePerson msg = new IMCustomMessagePerson();
            // The card carries the user's id, while chats are opened with personId.
            msg.setPersonId(user.getId());
            msg.setTitle(user.getNickName());
            msg.setImagePath(user.getHead());
            Intent intent = new Intent();
            intent.putExtra("person", msg);
            setResult(RESULT_OK, intent);
            finish();
        } else {//_分享给朋友_
            shareDialog.setHeadAndName(user.getHead(),user.getNickName());
            shareDialog.setIvContent(shareImgPath);
            shareDialog.show();
        }
    }
    @Override
    public void shareDialogSure(String message) {//分享给朋友
        // In multi mode each checked contact gets a separate send; otherwise only the last tapped
        // user is sent to.
        for (ConversationInfo info : checkdMore ? selConversation : Collections.singleton(user.toConversationInfo())) {
            TIMMessage timMessage = new TIMMessage();
            // The same payload is serialized afresh for each recipient and carried as JSON bytes
            // in a custom element.
            String strMsg = new Gson().toJson(customMessageType);
            TIMCustomElem msg = new TIMCustomElem();
            msg.setData(strMsg.getBytes());
            timMessage.addElement(msg);
            // A one-to-one conversation keyed by the last tapped user's personId, or in multi-select
            // mode by each selected contact's.
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,info.getId());
            conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    char[] chars = s.toCharArray();
                }
                @Override
                public void onSuccess(TIMMessage sentMessage) {
                    Log.i("prince","分享给好友");
                    // In multi mode each successful send shows its own toast, so n recipients give
                    // up to n toasts; in single mode success opens the chat with that user.
                    if(checkdMore){
                        showToast("分享成功");
                    }else {
                        TIMTextElem textElem = new TIMTextElem();
                        textElem.setText(message);
                        TIMMessage timMessage = new TIMMessage();
                        IMChatActivity.startChat(StartChatActivity.this, user.getPersonId(), user.getNickName());
                    }
                }
            });
        }
    }

    @Override
    public void shareDialogCancel() {

    }

    //通讯录
    class ConversationListAdapter extends BaseAdapter {
        private List<GetMyConcerned.User> mDataSource = new ArrayList<>();
        public void setmDataSource(List<GetMyConcerned.User> mDataSource) {
            // Keeps the caller's list object and sorts it in place, which requires the user type
            // to be Comparable, so the caller's list is reordered too.
            this.mDataSource = mDataSource;
            Collections.sort(mDataSource);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDataSource.size();
        }

        @Override
        public GetMyConcerned.User getItem(int position) {
            return mDataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View theView;
            if (convertView == null) {
                theView = View.inflate(context, R.layout.item_im_sel_friend, null);
                holder = new ViewHolder(theView);
                holder.tvCatalog = (TextView) theView.findViewById(R.id.contact_item_header);
                holder.conversation_icon = (ConversationIconView) theView.findViewById(R.id.conversation_icon);
                holder.tv_name = (TextView) theView.findViewById(R.id.tv_name);
                holder.selCb = (CheckBox)theView.findViewById(R.id.check);
                theView.setTag(holder);
            }else {
                theView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // Set again on every bind so the captured position matches this row. In multi mode
            // taps do nothing here and only the checkbox acts.
            holder.theView.setOnClickListener(v -> {
                if(!checkdMore){
                    itemClickListener.onItemClick(holder.theView,holder,position);
                }
            });
            // The header letter appears only where the pinyin changes. For example, pinyins A, A,
            // B show A at 0, nothing at 1 and B at 2, which relies on the list being sorted.
            if (position == 0) {//首项显示分组字母
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(mDataSource.get(position).getPinyin());
            } else {
                String str = mDataSource.get(position - 1).getPinyin();
                if (mDataSource.get(position).getPinyin().equals(str)) {//index与index-1 拼音相同的时候 隐藏相同的字母
                    holder.tvCatalog.setVisibility(View.GONE);
                } else {
                    holder.tvCatalog.setVisibility(View.VISIBLE);
                    holder.tvCatalog.setText(mDataSource.get(position).getPinyin());
                }
            }
            holder.tv_name.setText(mDataSource.get(position).getNickName());
            // Checkboxes are hidden only while the label reads "多选", that is, in single mode.
            holder.selCb.setVisibility(tvMulSel.getText().equals("多选") ? View.GONE : View.VISIBLE);
            // A recycled row shows this contact's selection; the old listener is dropped first so
            // it does not fire for the row it was bound to before.
            holder.selCb.setOnCheckedChangeListener(null);
            holder.selCb.setChecked(selConversation.contains(getItem(position).toConversationInfo()));
            // Each change updates the set and then refreshes the label and the grid through
            // checkSel.
            holder.selCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    selConversation.add(getItem(position).toConversationInfo());
                }else {
                    selConversation.remove(getItem(position).toConversationInfo());
                }
                checkSel();
            });
            List<String> images =new ArrayList<>();
            images.add(RequestUrlPaths.getImageUrl(mDataSource.get(position).head));
            holder.conversation_icon.setIconUrls(images);
            images.clear();
            return theView;
        }

        /**
         * Extends RecyclerView.ViewHolder so it can be passed to the MultiItemTypeAdapter click
         * callback; ListView reuse keeps it in the row's tag.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvCatalog;
            ConversationIconView conversation_icon;
            TextView tv_name;
            View theView;
            CheckBox selCb;
            public ViewHolder(View itemView) {
                super(itemView);
                theView = itemView;
            }
        }
    }
}
