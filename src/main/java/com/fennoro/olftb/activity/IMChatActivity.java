/*
 * Runs a chat screen on the Tencent IM UI kit, either one-to-one or group, and adds app-specific
 * custom messages on top: product and goods cards, business cards, locations, red packets and
 * red-packet notices. Static start methods pack a ChatInfo, a group id or a card into the Intent.
 * initView reads those extras, picks the conversation, and wires title-bar menus and extra input
 * actions that open other screens with request codes in the 9000 range. Results come back through
 * onActivityResult, which wraps each payload as a typed CustomMessageType, turns it into JSON with
 * Gson and sends it through chatLayout. Three form posts to the app server find a group's creator,
 * the user's followed people, and whether the user created a community; their replies update the
 * shared groupId and groupMemberInfos fields. EventBus delivers red-packet-claimed Intents, which
 * become notice messages in the chat.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.im.GetRedPackagePageActivity;
import com.fennoro.olftb.activity.im.GroupInfoActivity;
import com.fennoro.olftb.activity.im.SendRedPackagePageActivity;
import com.fennoro.olftb.bean.MyShareMsgBean;
import com.fennoro.olftb.bean.RedPacketIdBean;
import com.fennoro.olftb.bean.jsonbean.GetCreatorIdByGroupIdBean;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.bean.jsonbean.JudegIsCreateCommunityBean;
import com.fennoro.olftb.bean.jsonbean.PostDetail;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.imchat.CustomMessageDraw;
import com.fennoro.olftb.imchat.IMChatHelper;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.utils.RedPacketInfoUtil;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.custommessage.CustomMessageType;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageAddress;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageGetRedPacket;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageGoods;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePerson;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePromote;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageRedPacket;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.IAndFriendBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Overrides initView and initData from BaseActivity and uses its context field and showToast.
 * initData is left empty, so all setup happens in initView.
 */
public class IMChatActivity extends BaseActivity {
    /**
     * Points at the most recent instance to run initView; onDestroy sets it back to null.
     */
    public static IMChatActivity INSTANCE;
    /**
     * Found in initView. Every send path and the suspension bar go through it, so it must be set
     * before any callback here runs.
     */
    public ChatLayout chatLayout;
    /**
     * Current conversation, filled from the Intent in initView or later by getCreatorIdByGroupId
     * when only a group id was passed. Click handlers read it at tap time, so they see whichever
     * value is set by then.
     */
    ChatInfo mChatInfo;
    /**
     * Written from three places: the groupId extra, setChatInfo (with the chat id, even for
     * one-to-one chats), and judegIsCreateCommunity (with the community's group id). The last
     * write wins. The product picker and the group-info button both read it.
     */
    String groupId;
    MyShareMsgBean shareMsgBean = new MyShareMsgBean();
    /**
     * Opens a one-to-one chat pinned to the top. The ChatInfo goes in as a Serializable extra
     * under chatInfo, the key initView reads first.
     */
    public static void startChat(Context context, String conversationId, String conversationName) {
        Intent intent = new Intent(context, IMChatActivity.class);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(conversationId);
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setTopChat(true);
        chatInfo.setChatName(conversationName);
        intent.putExtra("chatInfo", chatInfo);
        context.startActivity(intent);
    }
    /**
     * Passes a caller-built ChatInfo unchanged, so its type decides whether initView sets up the
     * group or the one-to-one title bar.
     */
    public static void startChat(Context context, ChatInfo chatInfo) {
        Intent intent = new Intent(context, IMChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        context.startActivity(intent);
    }

    /**
     * Member-ordered group info, written by startGroupChat's nested callback. The activity is
     * started before that callback runs, so when the chat opens this may still be null or hold an
     * earlier group's data.
     */
    public static GroupInfo tempdGroupInfo;
    /**
     * Loads the group through the kit, then fetches the signed-in user's profile and every
     * member's profile to rebuild the member list with the owner first. A failure of loadGroupInfo
     * or of the self-profile lookup shows a toast. The chat opens as soon as loadGroupInfo
     * succeeds and does not wait for the profile lookups.
     */
    public static void startGroupChat(Context context, String groupId, String chatName) {
        GroupInfoProvider groupInfoProvider = new GroupInfoProvider();
        groupInfoProvider.loadGroupInfo(groupId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                final GroupInfo info = (GroupInfo) data;

                TIMFriendshipManager friendshipManager = TIMFriendshipManager.getInstance();
                // The self profile is needed to mark which rebuilt member is the current user.
                friendshipManager.getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage("页面启动失败了~");
                    }

                    @Override
                    public void onSuccess(TIMUserProfile timUserProfile) {
                        List<String> ids = new ArrayList<>();
                        for (GroupMemberInfo memberInfo:info.getMemberDetails()){
                            ids.add(memberInfo.getAccount());
                        }
                        TIMFriendshipManager.getInstance().getUsersProfile(ids, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int code, String desc) {

                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

                            }
                        });
                // Held in a final local so the nested callback below can compare each member's
                // identifier with the current user's.
                final TIMUserProfile userProfile = timUserProfile;
                List<String> ids2 = new ArrayList<>();
                for (GroupMemberInfo memberInfo:info.getMemberDetails()){
                    ids2.add(memberInfo.getAccount());
                }
                // This lookup of the member ids supplies the profiles from which the ordered
                // member list is rebuilt.
                friendshipManager.getUsersProfile(ids2, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        // Reads the owner from the SDK's local group info. When that is null or
                        // has no owner, owner stays empty and no member matches it.
                        TIMGroupDetailInfo timGroupDetailInfo = TIMGroupManager.getInstance().queryGroupInfo(info.getId());
                        String owner = "";
                        if(timGroupDetailInfo != null && !TextUtils.isEmpty(timGroupDetailInfo.getGroupOwner())){
                        owner = timGroupDetailInfo.getGroupOwner();
                    }
                        List<GroupMemberInfo> groupMemberInfos = new ArrayList<>();
                        GroupMemberInfo ownerInfo = new GroupMemberInfo();
                        // Each returned profile becomes a GroupMemberInfo with id, nickname and
                        // avatar. The owner is held aside and the rest are collected in reply
                        // order.
                        for(TIMUserProfile profile : timUserProfiles){
                    GroupMemberInfo memberInfo = new GroupMemberInfo();
                    memberInfo.setAccount(profile.getIdentifier());
                    memberInfo.setNickName(profile.getNickName());
                    memberInfo.setIconUrl(profile.getFaceUrl());

                    // Identifiers are compared ignoring case here, while the owner match below is
                    // case-sensitive.
                    if(userProfile.getIdentifier().equalsIgnoreCase(profile.getIdentifier())) {
                        memberInfo.setSelf(true);
                    }

                    if(owner.equals(profile.getIdentifier())){
                        ownerInfo = memberInfo;
                    }else {
                        groupMemberInfos.add(memberInfo);
                    }
                }
                    // Reversing and then inserting the owner at index 0 gives, for replies A
                    // (owner), B, C, the order A, C, B. If no profile matched the owner, a blank
                    // GroupMemberInfo still takes index 0.
                    Collections.reverse(groupMemberInfos);
                    groupMemberInfos.add(0,ownerInfo);
                    info.setMemberDetails(groupMemberInfos);
                        tempdGroupInfo = info;
                    }
                });
                    }
                });
                // Runs inside loadGroupInfo's success callback, so a failed load never opens the
                // chat. The Intent carries only a Group-type ChatInfo.
                Intent intent = new Intent(context, IMChatActivity.class);
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setId(groupId);
                chatInfo.setType(TIMConversationType.Group);
                chatInfo.setChatName(chatName);
                intent.putExtra("chatInfo", chatInfo);
                context.startActivity(intent);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage("请稍后再试~");
            }

            @Override
            public void bySuccess(List<IMCustomMessagePro> abs) {

            }
        });
    }

    /**
     * Sends only a group id. initView then finds no chatInfo extra, asks the server for the
     * group's creator, and opens a one-to-one chat with that person.
     */
    public static void startChatByGroupId(Context context, String groupId) {
        Intent intent = new Intent(context, IMChatActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }
    public static void startChatByPro(Context context, IMCustomMessagePerson person) {
        Intent intent = new Intent(context, IMChatActivity.class);
        intent.putExtra("shareMsgBean", person);
        context.startActivity(intent);
    }
    /**
     * Opens a pinned one-to-one chat with the given user and attaches the goods card, which
     * initView shows in the suspension bar with send and cancel buttons. A null or empty name
     * becomes an empty chat name.
     */
    public static void startChatByGoods(Context context,String username, String userId,IMCustomMessageGoods goods) {
        Intent intent = new Intent(context, IMChatActivity.class);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(userId);
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setTopChat(true);
        chatInfo.setChatName(TextUtils.isEmpty(username)?"":username);
        intent.putExtra("chatInfo", chatInfo);
        intent.putExtra("shopInfoGoods",goods);
        context.startActivity(intent);
    }
    IMCustomMessagePerson thePerson;
    IMCustomMessageGoods shopInfoGoods;

    /**
     * Combines the group-id path of startChatByGroupId with a product card. initView shows the
     * card in the suspension bar until it is sent or dismissed.
     */
    public static void startChatByPro(Context context, String groupId, IMCustomMessagePro pro) {
        Intent intent = new Intent(context, IMChatActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("proData",pro);
        context.startActivity(intent);
    }

    String shareType = "";

    IMCustomMessagePro proData;
    /**
     * Sends plain text to a one-to-one conversation without opening this screen. A non-zero result
     * from addElement ends the call with nothing sent. Both send callbacks are empty, so the
     * caller gets no report of success or failure.
     */
    public static void sendTextMessage(String id, String content) {
        TIMMessage msg = new TIMMessage();
        //添加文本内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        //将elem添加到消息
        if (msg.addElement(elem) != 0) {
            return;
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        //发送消息
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(TIMMessage msg) {

            }
        });
    }
    /**
     * Builds the screen in a fixed order. First come the layout, the static handle and the
     * EventBus registration. Then the kit defaults and title bar, then the conversation from the
     * Intent, and last the message click handlers and the extra input actions. findViewById must
     * follow setContentView, and this EventBus registration is matched by the unregister in
     * onDestroy.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_im_chat);
        INSTANCE = this;
        EventBus.getDefault().register(this);
        // Copies the avatar stored locally under head into the IM profile field
        // Tag_Profile_IM_Image. Both callbacks are empty, so a failed update is ignored.
        HashMap<String, Object> profile = new HashMap<>(1);
        profile.put("Tag_Profile_IM_Image", SPManager.getString(context,"head",""));
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }
            @Override
            public void onSuccess() {

            }
        });


        chatLayout = findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        // Video recording and file sending are turned off for every conversation; photo and
        // capture are turned off later, for groups only.
        chatLayout.getInputLayout().disableVideoRecordAction(true);
        chatLayout.getInputLayout().disableSendFileAction(true);
        // The product button opens the goods picker with the current groupId. Picked items return
        // under request code 9001 and are sent one by one through sendPro. judegIsCreateCommunity
        // calls disableSendProAction(false) when the server reports isCreate 1.
        chatLayout.getInputLayout().setInputLayoutsendpro(() -> {
            Intent intent = new Intent();
            intent.setClass(IMChatActivity.this, SendGoodsActivity.class);
            intent.putExtra("groupId",groupId);
            startActivityForResult(intent, 9001);
        });
        TitleBarLayout titleBar = chatLayout.getTitleBar();
        titleBar.getLeftGroup().setVisibility(View.VISIBLE);
        titleBar.getLeftGroup().setOnClickListener(view -> finish());
        // The right group stays hidden until the conversation type is known further down.
        titleBar.getRightGroup().setVisibility(View.GONE);
        titleBar.getMiddleTitle().setTextSize(18);

        Intent intent = getIntent();
        // 获取会话扩展数据
        mChatInfo = (ChatInfo) intent.getSerializableExtra("chatInfo");
        // When there is no direct chatInfo extra, the same key is looked up inside a Bundle stored
        // under data. If both are missing, mChatInfo stays null and the group-id path runs further
        // down.
        if (mChatInfo == null) {
            Bundle bundle = getIntent().getBundleExtra("data");
            if (bundle != null) {
                mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
            }
        }

        // A product card from startChatByPro fills the suspension bar. Cancel hides it; send posts
        // the card through sendPro, which also hides it.
        proData = getIntent().getParcelableExtra("proData");
        if(proData!=null){
            View suspensionLayout = LayoutInflater.from(context).inflate(R.layout.chat_suspension_pro_layout,null);
            chatLayout.getSuspensionLayout().setContentView(suspensionLayout);
            chatLayout.getSuspensionLayout().setVisibility(View.VISIBLE);
            suspensionLayout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatLayout.getSuspensionLayout().setVisibility(View.GONE);
                }
            });
            suspensionLayout.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPro(proData);
                }
            });

        }

        // The goods card uses the same suspension layout. If an Intent carried both a product and
        // goods, this setContentView replaces the product view, so only the goods card is shown.
        shopInfoGoods = getIntent().getParcelableExtra("shopInfoGoods");
        if(shopInfoGoods !=null){
            View suspensionLayout = LayoutInflater.from(context).inflate(R.layout.chat_suspension_pro_layout,null);
            chatLayout.getSuspensionLayout().setContentView(suspensionLayout);
            chatLayout.getSuspensionLayout().setVisibility(View.VISIBLE);
            suspensionLayout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatLayout.getSuspensionLayout().setVisibility(View.GONE);
                }
            });
            suspensionLayout.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wraps the goods in a CustomMessageType of type goods, turns it into JSON
                    // with Gson and sends it through the kit. The bar is hidden after the send
                    // call.
                    CustomMessageType customMessageType = new CustomMessageType();
                    customMessageType.setType("goods");
                    customMessageType.setData(shopInfoGoods);
                    chatLayout.sendMessage(MessageInfoUtil.buildCustomMessage(new Gson().toJson(customMessageType)), false);
                    chatLayout.getSuspensionLayout().setVisibility(View.GONE);
                }
            });

        }

        // No ChatInfo means the screen was opened by group id. getCreatorIdByGroupId resolves the
        // creator asynchronously; until its reply arrives, mChatInfo stays null and the title bar
        // keeps its right group hidden.
        if (mChatInfo == null) {
            groupId = getIntent().getStringExtra("groupId");
            getCreatorIdByGroupId(groupId);
        } else {
            // checkUser finishes the screen and returns false when the id is the user's own, so
            // none of the conversation setup below runs in that case.
            if (checkUser(mChatInfo.getId())) {
                setChatInfo(mChatInfo);
                if (mChatInfo.getType() == TIMConversationType.Group) {
                    titleBar.getRightGroup().setVisibility(View.VISIBLE);
                    titleBar.setRightIcon(R.drawable.chat_group_dark);
                    // Fetches the member list only to show its size in the title: a chat named
                    // Team with 12 members reads Team(12). On error the title is left unchanged.
                    TIMGroupManager.getInstance().getGroupMembers(mChatInfo.getId(), new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                            titleBar.setTitle(String.format("%s(%s)", mChatInfo.getChatName(), timGroupMemberInfos.size()), ITitleBarLayout.POSITION.MIDDLE);
                        }
                    });

                    // Opens group info with the group id, the user's own identifier, and the
                    // followed-people list built by getFriends. That list is filled
                    // asynchronously, so an early tap passes it empty or partial. setChatInfo set
                    // groupId to the chat id above, so the toast branch runs only if groupId was
                    // empty at tap time.
                    titleBar.getRightGroup().setOnClickListener(v -> {
                        if (!TextUtils.isEmpty(groupId)) {
                            String selfIdentifier = SPManager.getString(IMChatActivity.this, "identifier", "");
                            Intent intent1 = new Intent(IMChatActivity.this, GroupInfoActivity.class);
                            intent1.putExtra("group_id", mChatInfo.getId());
                            intent1.putExtra("identifier", selfIdentifier);
                            intent1.putExtra("chatName", mChatInfo.getChatName());
                            intent1.putParcelableArrayListExtra("friends", groupMemberInfos);
                            for(IAndFriendBean sss:groupMemberInfos){
                                Log.e("IM", sss.getNickName() + " " + sss.getAccount() + " " + sss.getPersonId());
                            }
                            startActivityForResult(intent1, 9003);
                        }else {
                            ToastUtil.toastLongMessage("请稍后再试试~");
                        }
                    });
                    // Loads the followed-people list that the group-info button passes on. It is
                    // called only for group chats.
                    getFriends();
                    // 群聊界面隐藏发送图片和拍照按钮
                    chatLayout.getInputLayout().disableSendPhotoAction(true);
                    chatLayout.getInputLayout().disableCaptureAction(true);
                } else {
                    titleBar.getRightGroup().setVisibility(View.VISIBLE);
                    titleBar.setRightIcon(R.drawable.brand_more);
                    // One-to-one chats get a menu that first reads the blacklist, so each time it
                    // opens, its first entry reflects the peer's current block state.
                    titleBar.getRightGroup().setOnClickListener(v -> TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess(List<TIMFriend> timFriends) {
                            List<String> ids = new ArrayList<>();
                            for(TIMFriend timFriend:timFriends){
                                ids.add(timFriend.getIdentifier());
                            }
                            BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
                            List<String> strings = new ArrayList<>();
                            // Blocked identifiers are collected into a list, and the menu
                            // offers "unblock" when the peer id is in that list.
                            if(ids.contains(mChatInfo.getId())){
                                strings.add("取消屏蔽");
                            }else {
                                strings.add("屏蔽");
                            }
                            strings.add("查看用户");
                            bottomMenuDialog.setMenus(strings);
                            bottomMenuDialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(String id, int position) {
                                    if("取消屏蔽".equals(id)){
                                        // Unblocks only the current peer; the result list is not
                                        // inspected.
                                        TIMFriendshipManager.getInstance().deleteBlackList(Arrays.asList(mChatInfo.getId()), new TIMValueCallBack<List<TIMFriendResult>>() {
                                            @Override
                                            public void onError(int i, String s) {

                                            }

                                            @Override
                                            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                                timFriendResults.size();
                                            }
                                        });
                                    }else if("屏蔽".equals(id)){
                                        // Blocks the peer with a null callback, so the toast shows
                                        // right away whatever the outcome.
                                        TIMFriendshipManager.getInstance().addBlackList(Arrays.asList(mChatInfo.getId()),null);
                                        showToast("屏蔽后将不再接收到该用户的消息");
                                    }else if("查看用户".equals(id)){
                                        Intent intent1 = new Intent(IMChatActivity.this, UserInfoActivity.class);
                                        intent1.putExtra("userid", mChatInfo.getId());
                                        startActivity(intent1);
                                    }
                                }
                            });
                            bottomMenuDialog.show(getSupportFragmentManager(), "showMenu");
                        }
                    }));
                }
            }
        }
        // CustomMessageDraw draws the custom message rows, and taps on them come back to
        // myCustomClick below.
        chatLayout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDraw(this, myCustomClick));
        chatLayout.getMessageLayout().setAvatarRadius(4);
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The kit's pop menu is given the position minus one, so a long press reported at
                // position 5 passes 4.
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                Intent intent1 = new Intent(IMChatActivity.this, UserInfoActivity.class);
                intent1.putExtra("userid", messageInfo.getFromUser());
                startActivity(intent1);
            }
        });
        // Runs for every conversation type. Its reply may overwrite groupId and enable the product
        // button.
        judegIsCreateCommunity();
        // The business-card action opens the contact chooser in choose mode. The chosen card
        // returns under 9004 and is sent as a person message.
        InputMoreActionUnit card = new InputMoreActionUnit();
        card.setTitleId(R.string.business_card);
        card.setIconResId(R.drawable.ic_business);
        card.setOnClickListener(v -> {
            Intent intent1 = new Intent(IMChatActivity.this, StartChatActivity.class);
            intent1.putExtra("chooseCard", true);
            startActivityForResult(intent1, 9004);
        });
        chatLayout.getInputLayout().addAction(card);
        InputMoreActionUnit red = new InputMoreActionUnit();
        red.setTitleId(R.string.red_packet);
        red.setIconResId(R.drawable.ic_im_send_action_red_packet);
        // Tells the red-packet page whether the chat is one-to-one, reading mChatInfo at tap time.
        // The created packet returns under 9006.
        red.setOnClickListener(v -> {
            boolean isC2C = mChatInfo.getType()==TIMConversationType.C2C;
            Intent intent1 = new Intent(IMChatActivity.this, SendRedPackagePageActivity.class);
            intent1.putExtra("isC2C",isC2C);
            startActivityForResult(intent1, 9006);
        });
        chatLayout.getInputLayout().addAction(red);
        InputMoreActionUnit address = new InputMoreActionUnit();
        address.setTitleId(R.string.send_address);
        address.setIconResId(R.drawable.ic_im_send_action_location);
        // Gets a fix from LocationUtils first, then opens the map picker at those coordinates in
        // select mode. The picked place returns under 9005 and is sent as an address message.
        address.setOnClickListener(v -> new LocationUtils(IMChatActivity.this).startLocation(new LocationUtils.OnLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                double latitude = aMapLocation.getLatitude();
                double lontitude = aMapLocation.getLongitude();
                Intent intent1 = new Intent(IMChatActivity.this, SettingLocationActivity.class);
                intent1.putExtra("latitude", latitude);
                intent1.putExtra("longitude", lontitude);
                intent1.putExtra("select", true);
                startActivityForResult(intent1, 9005);
            }
        }));
        chatLayout.getInputLayout().addAction(address);
    }

    /**
     * Created with the activity, before initView runs, and handed to CustomMessageDraw. Each
     * method opens a page for a tapped promotion, red packet or red-packet notice.
     */
    CustomMessageDraw.MessageViewCustomClick myCustomClick = new CustomMessageDraw.MessageViewCustomClick() {
        @Override
        public void promoteGoodsClick(IMCustomMessagePromote customMessagePromote) {
            // Fetches the post behind the promotion first; its reply decides which page opens.
            new RedPacketInfoUtil(new RedPacketInfoUtil.RedpacketCallback() {
                @Override
                public void setInfo(PostDetail.Post thePost) {

                    // A post whose isGrab or isRod is "1" opens the promotion detail page.
                    // Otherwise the claim dialog opens under 9008, with the sender taken from the
                    // post and the claimer from local preferences.
                    if ("1".equals(thePost.isGrab) || "1".equals(thePost.isRod)) {
                        Intent intent = new Intent(IMChatActivity.this, InterestCirclePromotionDetailActivity.class);
                        intent.putExtra("postId", customMessagePromote.getPostId());
                        intent.putExtra("chatId", mChatInfo.getId());
                        intent.putExtra("userId", thePost.userId);
                        intent.putExtra("postPic", thePost.head);
                        IMChatActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(IMChatActivity.this, DialogActivityRed.class);
                        intent.putExtra("postId", customMessagePromote.getPostId());
                        intent.putExtra("postContent", customMessagePromote.getTitle());
                        intent.putExtra("postName", thePost.name);
                        intent.putExtra("postPic", thePost.head);
                        intent.putExtra("isRod", thePost.isRod);
                        intent.putExtra("isGrab", thePost.isGrab);
                        intent.putExtra("senderId", thePost.userId);
                        intent.putExtra("senderName", thePost.name);
                        intent.putExtra("geterName", SPManager.getString(IMChatActivity.this, "name", ""));
                        intent.putExtra("geterId", SPManager.getString(IMChatActivity.this, "fourmUserId", ""));
                        IMChatActivity.this.startActivityForResult(intent, 9008);
                    }
                }

                @Override
                public void onFailed() {
                    IMChatActivity.this.showToast("网络请求失败");
                }
            }).getRedPackInfo(IMChatActivity.this, customMessagePromote.getPostId());

        }

        // Picks one of three outcomes: the detail page, the claim dialog, or a waiting toast. The
        // choice uses the post fetched from the server and the local table of opened packet ids.
        @Override
        public void receivedRedpacket(final IMCustomMessageRedPacket messageRedPacket, final boolean isMe) {
            String userHead = SPManager.getString(IMChatActivity.this, "head", "");
                final String userName = SPManager.getString(IMChatActivity.this, "name", "");

            new RedPacketInfoUtil(new RedPacketInfoUtil.RedpacketCallback() {
                @Override
                public void setInfo(PostDetail.Post thePost) {
                    // Red packet ids this device has already opened are kept in the local LitePal
                    // table. They are collected into a list, and each check below tests
                    // membership in it.
                    List<RedPacketIdBean> usersIDs = LitePal.findAll(RedPacketIdBean.class);
                    List<String> idsStr = new ArrayList<>();
                    for (RedPacketIdBean u : usersIDs) {
                        idsStr.add(u.getRedPacketId());
                    }
                    // For the sender in a one-to-one chat: once isGrab is "1", the id is recorded
                    // as opened and the detail page shows; before that, only a waiting toast
                    // shows. Group chats never take this branch, even for the sender.
                    if (isMe && mChatInfo.getType() == TIMConversationType.C2C) {
                        if ("1".equals(thePost.isGrab)) {
                            if (!idsStr.contains(messageRedPacket.getPostId())) {
                                RedPacketIdBean redPacketIdBeam = new RedPacketIdBean();
                                redPacketIdBeam.setRedPacketId(messageRedPacket.getPostId());
                                redPacketIdBeam.save();
                            }
                            Intent intent = new Intent(IMChatActivity.this, GetRedPackagePageActivity.class);
                            intent.putExtra("postId", messageRedPacket.getPostId());
                            intent.putExtra("postContent", messageRedPacket.getMessage());
                            if (mChatInfo.getType() == TIMConversationType.C2C) {
                                intent.putExtra("isC2C", true);
                            }
                            // Packets count as expired 24 hours after creation, 24*60*60*1000 =
                            // 86,400,000 ms. With createTime compared directly against
                            // currentTimeMillis, a packet created 90,000,000 ms earlier gets over
                            // set to true.
                            if (System.currentTimeMillis() - thePost.createTime > 24 * 60 * 60 * 1000) {
                                intent.putExtra("over", true);
                            }
                            intent.putExtra("postName", thePost.name);
                            intent.putExtra("postPic", thePost.head);
                            IMChatActivity.this.startActivity(intent);
                        } else {
                            IMChatActivity.this.showToast("等待对方领取");
                        }
                    } else {
                        // On the first open on this device, the id is saved before the dialog
                        // starts. For example, tapping unseen packet p1 opens the dialog; tapping
                        // p1 again finds it in the table and goes to the detail page.
                        if (!idsStr.contains(messageRedPacket.getPostId())) {
                            RedPacketIdBean redPacketIdBeam = new RedPacketIdBean();
                            redPacketIdBeam.setRedPacketId(messageRedPacket.getPostId());
                            redPacketIdBeam.save();
                            Intent intent = new Intent(IMChatActivity.this, DialogActivityRed.class);
                            intent.putExtra("postId", messageRedPacket.getPostId());
                            intent.putExtra("postName", thePost.name);
                            intent.putExtra("postPic", thePost.head);
                            intent.putExtra("isRod", thePost.isRod);
                            intent.putExtra("isGrab", thePost.isGrab);
                            // When the post is already grabbed, the dialog shows a fixed
                            // all-claimed notice in place of the sender's message.
                            if ("1".equals(thePost.isGrab)) {
                                intent.putExtra("postContent", "手慢了, 红包领完了");
                            } else {
                                intent.putExtra("postContent", messageRedPacket.getMessage());
                            }
                            if (System.currentTimeMillis() - thePost.createTime > 24 * 60 * 60 * 1000) {
                                intent.putExtra("over", true);
                            }
                            intent.putExtra("senderId", thePost.userId);
                            intent.putExtra("senderName", thePost.name);
                            intent.putExtra("geterName", userName);
                            intent.putExtra("geterId", SPManager.getString(IMChatActivity.this, "fourmUserId", ""));
                            // Opened under 9007, which has no branch in onActivityResult.
                            IMChatActivity.this.startActivityForResult(intent, 9007);
                        } else {
                            // Already opened here, so the detail page opens directly, with the
                            // same expiry rule.
                            Intent intent = new Intent(IMChatActivity.this, GetRedPackagePageActivity.class);
                            intent.putExtra("postId", messageRedPacket.getPostId());
                            intent.putExtra("postContent", messageRedPacket.getMessage());
                            if (mChatInfo.getType() == TIMConversationType.C2C) {
                                intent.putExtra("isC2C", true);
                            }
                            if (System.currentTimeMillis() - thePost.createTime > 24 * 60 * 60 * 1000) {
                                intent.putExtra("over", true);
                            }
                            intent.putExtra("postName", thePost.name);
                            intent.putExtra("postPic", thePost.head);
                            IMChatActivity.this.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailed() {
                    IMChatActivity.this.showToast("网络请求失败");
                }
            }).getRedPackInfo(IMChatActivity.this, messageRedPacket.getPostId());
        }

        // Opens the detail page for the noticed packet without a server call. It uses the current
        // user's own stored name and avatar and an empty message.
        @Override
        public void redPacketNoticeClick(IMCustomMessageGetRedPacket customMessageGetRedPacket) {
            String head = SPManager.getString(IMChatActivity.this, "head", "");
            String name = SPManager.getString(IMChatActivity.this, "name", "");
            Intent intent = new Intent(IMChatActivity.this, GetRedPackagePageActivity.class);
            intent.putExtra("postId", customMessageGetRedPacket.getPostId());
            intent.putExtra("postContent", "");
            intent.putExtra("postName", name);
            intent.putExtra("postPic", head);
            IMChatActivity.this.startActivity(intent);
        }
    };

    /**
     * Makes every message row rebind whenever the screen comes back from the stopped state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        chatLayout.getMessageLayout().getAdapter().notifyDataSetChanged();
    }

    /**
     * Drops the static handle and the EventBus subscription so no further event reaches this
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        INSTANCE = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each Intent posted to the default bus while the
     * screen is registered. It copies the sender, claimer and post id extras into a getRedPacket
     * notice, sends it into the current chat, and refreshes the list.
     */
    public void onEventMainThread(Intent intent) {
        CustomMessageType customMessageType = new CustomMessageType();
        customMessageType.setType("getRedPacket");
        IMCustomMessageGetRedPacket getRedPacket = new IMCustomMessageGetRedPacket();
        String senderId = intent.getStringExtra("senderId");
        String senderName = intent.getStringExtra("senderName");
        String geterId = intent.getStringExtra("geterId");
        String geterName = intent.getStringExtra("geterName");
        String postId = intent.getStringExtra("postId");

        getRedPacket.setSenderId(senderId);
        getRedPacket.setSenderName(senderName);
        getRedPacket.setGeterId(geterId);
        getRedPacket.setGeterName(geterName);
        getRedPacket.setPostId(postId);
        customMessageType.setData(getRedPacket);
        chatLayout.sendMessage(MessageInfoUtil.buildCustomMessage(new Gson().toJson(customMessageType)), false);
        chatLayout.getMessageLayout().getAdapter().notifyDataSetChanged();
    }

    /**
     * Followed users shown in group info. getFriends appends to it and nothing here clears it;
     * getFriends runs at most once per screen, from initView.
     */
    public ArrayList<IAndFriendBean> groupMemberInfos = new ArrayList<>();

    /**
     * Posts the token with page 1 and a page size of 10000, so a list of up to 10000 users comes
     * back in one page. Each user becomes an IAndFriendBean with the nickname, personId as the
     * account, and the head turned into an image URL by RequestUrlPaths. An unparsable reply or
     * null data adds nothing.
     */
    private void getFriends() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                GetMyConcerned myFoots = GsonUtils.jsonToBean(jsonData, GetMyConcerned.class);
                if (myFoots != null) {
                    if (myFoots.data != null) {
                        for (GetMyConcerned.User f : myFoots.data.users) {
                            IAndFriendBean friendBean = new IAndFriendBean();
                            // 跳过官方助手账号
                            if(f.getNickName().equals("云帆小秘书") && f.getId().equals("f9a893a951d6c18f0151d6c318100001")){
                                continue;
                            }
                            friendBean.setNickName(f.getNickName());
                            friendBean.setAccount(f.getPersonId());
                            friendBean.setIconUrl(RequestUrlPaths.getImageUrl(f.getHead()));
                            groupMemberInfos.add(friendBean);
                        }
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernedPerson.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(IMChatActivity.this, "token", ""));
        map.put("page", "1");
        map.put("pagecount", "10000");

        // An exception thrown while sending the request is only printed, and the list stays as it
        // was.
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Asks the server for the creator of groupId. Unless that is the user, it opens a pinned
     * one-to-one chat with the creator through setChatInfo. An unparsable reply shows a failure
     * toast; if the creator is the user, checkUser closes the screen.
     */
    void getCreatorIdByGroupId(String groupId) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                GetCreatorIdByGroupIdBean bean = GsonUtils.jsonToBean(jsonData, GetCreatorIdByGroupIdBean.class);
                if (bean != null) {
                    if (checkUser(bean.getData().getId())) {
                        // This ChatInfo is stored in the mChatInfo field, and the layout and
                        // groupId also receive the new info.
                        mChatInfo = new ChatInfo();
                        mChatInfo.setId(bean.getData().getId());
                        mChatInfo.setType(TIMConversationType.C2C);
                        mChatInfo.setTopChat(true);
                        mChatInfo.setChatName(bean.getData().getName());
                        setChatInfo(mChatInfo);
                    }
                }else {
                    showToast("获取聊天信息失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCreatorIdByGroupId.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("groupId", groupId);

        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the user has created a community. When isCreate is 1, groupId becomes that
     * community's group id and the product button is enabled; any other reply leaves both
     * unchanged.
     */
    private void judegIsCreateCommunity() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                JudegIsCreateCommunityBean bean = GsonUtils.jsonToBean(jsonData, JudegIsCreateCommunityBean.class);
                if (bean != null) {
                    if (bean.getData().getIsCreate() == 1) {
                        groupId = bean.getData().getGroupId();
                        chatLayout.getInputLayout().disableSendProAction(false);
                    }

                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/judegIsCreateCommunity.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPerson(IMCustomMessagePerson group) {
        CustomMessageType groupCust = new CustomMessageType();
        groupCust.setData(group);
        groupCust.setType("person");
        MessageInfoUtil.buildCustomMessage(new Gson().toJson(groupCust));
    }

    /**
     * Normalises a product before sending. Image paths not starting with http, a test that also
     * passes https, get the fixed image host prefixed, so img/1.png becomes a full URL. Buy method
     * 1 links to the product detail page and any other value to the store page. An empty original
     * price takes the current price. The card is sent as type product and the suspension bar is
     * hidden.
     */
    public void sendPro(IMCustomMessagePro data) {
        if (!data.getImagePath().startsWith("http")) {
            data.setImagePath("http://image.chat-app.example/" + data.getImagePath());
        }
        if (data.getBuyMethod() == 1) {
            data.setProductPageUrl("/pages/home/productDetail/productDetail");
        } else {
            data.setProductPageUrl("/page-shopping/pages/store/shopDetail/shopDetail");
        }
        if (TextUtils.isEmpty(data.getOriginalPrice()))
            data.setOriginalPrice(data.getPrice());
        CustomMessageType group = new CustomMessageType();
        group.setData(data);
        group.setType("product");
        MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(group));
        chatLayout.sendMessage(info, false);
        chatLayout.getSuspensionLayout().setVisibility(View.GONE);
    }

    /**
     * Only RESULT_OK results are handled, and only codes 9001, 9003, 9004, 9005 and 9006 have
     * branches. Codes 9007 and 9008 from the red-packet pages get nothing beyond the superclass
     * call. Every branch except 9003 builds a CustomMessageType, turns it into JSON with Gson, and
     * sends it with chatLayout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("imchat", "" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 9001) {

                ArrayList<IMCustomMessagePro> goods = data.getParcelableArrayListExtra("goods");
                // Each picked product goes through sendPro, so every item is normalised and sent
                // as its own message.
                for (IMCustomMessagePro pro : goods) {
                    sendPro(pro);
                }
            } else if (requestCode == 9003) {
                // A successful return from group info deletes the local group conversation under
                // the current chat id and closes the chat.
                TIMManager.getInstance().deleteConversation(TIMConversationType.Group, mChatInfo.getId());
                finish();
            } else if (requestCode == 9004) {
                IMCustomMessagePerson person = data.getParcelableExtra("person");
                CustomMessageType customMessagePerson = new CustomMessageType();
                customMessagePerson.setType("person");
                customMessagePerson.setData(person);
                MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(customMessagePerson));
                chatLayout.sendMessage(info, false);

            } else if (requestCode == 9005) {
                String addressName = data.getStringExtra("addressName");
                String addressDetail = data.getStringExtra("addressDetail");
                // Missing coordinates default to 0.0. Both are stored as strings, so 31.23 becomes
                // "31.23", and the soft keyboard is hidden after sending.
                double longitude = data.getDoubleExtra("longitude", 0.00);
                double latitude = data.getDoubleExtra("latitude", 0.00);
                CustomMessageType customMessagePerson = new CustomMessageType();
                customMessagePerson.setType("address");
                IMCustomMessageAddress address = new IMCustomMessageAddress();
                address.setAddress(addressName);
                address.setDetailAddress(addressDetail);
                address.setLatitude(String.valueOf(latitude));
                address.setLongitude(String.valueOf(longitude));
                customMessagePerson.setData(address);
                MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(customMessagePerson));
                chatLayout.sendMessage(info, false);
                chatLayout.getInputLayout().hideSoftInput();
            } else if (requestCode == 9006) {
                // The packet's post id arrives under the fourmUserId extra, and isGet starts at 0
                // for a new packet.
                String message = data.getStringExtra("message");
                String redPackageId = data.getStringExtra("fourmUserId");
                CustomMessageType customMessagePerson = new CustomMessageType();
                customMessagePerson.setType("redPacket");
                IMCustomMessageRedPacket address = new IMCustomMessageRedPacket();
                address.setMessage(message);
                address.setPostId(redPackageId);
                address.setIsGet(0);
                customMessagePerson.setData(address);
                MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(customMessagePerson));
                chatLayout.sendMessage(info, false);
            }
        }
    }

    /**
     * Compares the id with the user id saved under userid. A match shows a toast, calls finish()
     * and returns false. finish() does not stop the caller, so callers skip their own work when
     * the result is false.
     */
    public boolean checkUser(String userId) {
        boolean isOk = true;
        if (SPManager.getString(context, "userid", "").equals(userId)) {
            showToast("不能和自己聊天");
            finish();
            isOk = false;
        }
        return isOk;
    }

    /**
     * Points groupId at the conversation id, hands the ChatInfo to the kit layout, and asks
     * IMChatHelper for the profile of that one id. It is called from initView and from the
     * getCreatorIdByGroupId reply, in both cases only after checkUser passes.
     */
    void setChatInfo(ChatInfo mChatInfo) {
        groupId = mChatInfo.getId();
        chatLayout.setChatInfo(mChatInfo);
        List<String> idList = new ArrayList<>();
        idList.add(mChatInfo.getId());
        IMChatHelper.getUsersProfile(idList);
    }
}
