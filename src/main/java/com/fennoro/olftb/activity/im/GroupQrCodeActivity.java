/*
 * Shows a group's QR code screen. initData reads the group name and id from the launching intent,
 * encodes them into a QR bitmap and loads member avatars into the group head view. The save button
 * renders the ll_body layout to an image file once and caches its path in imageNativePath. The
 * share menu then either opens a friend picker, whose result sends that cached file as an image
 * message and opens the chat, or renders the layout to a fresh bitmap for WX sharing. Sending to
 * an in-app friend needs the save step first, since both the menu handler and sendToLTFriend check
 * for the cached path.
 */
package com.fennoro.olftb.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.IMSendSelFriendActivity;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.QrcodeImageUtils;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_group_qr_code)
public class GroupQrCodeActivity extends BaseActivity implements BottomMenuDialog.OnMenuItemClickListener, View.OnClickListener {

    @ViewInject(R.id.iv_qr_code)
    ImageView ivQrcode;
    @ViewInject(R.id.iv_group_head)
    ConversationIconView ivGroupHead;
    @ViewInject(R.id.tv_group_name)
    TextView tvGroupName;

    /**
     * Created once with the activity; initView fills its two entries, and their order fixes the
     * positions onMenuItemClick handles: 0 for the in-app friend, anything else for WX.
     */
    BottomMenuDialog shareBottom = new BottomMenuDialog();



    @Override
    public void initView() {
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);

        shareBottom.setMenus(Arrays.asList("发送给公社好友", "发送给微信好友"));
        shareBottom.setOnMenuItemClickListener(this);

    }

    @Override
    public void initData() {
        String groupName = getIntent().getStringExtra("groupName");
        String groupId = getIntent().getStringExtra("groupId");

        tvGroupName.setText(groupName);
        // The QR payload is the literal prefix plus name and id joined by hyphens, e.g. name
        // "Test" and id "g1" give "LTGroupId-Test-g1".
        Bitmap bitmap = QrcodeImageUtils.createQRCodeBitmap(String.format("LTGroupId-%s-%s", groupName, groupId), null);
        ivQrcode.setImageBitmap(bitmap);

        getGroupHead(groupId);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 matches the startActivityForResult call in onMenuItemClick; the
            // picked friend's conversation id and display name come back as extras.
            if (requestCode == 1) {
                showLoadingDialog();
                sendToLTFriend(data.getStringExtra("conversationId"), data.getStringExtra("name"));
            }
        }
    }

    /**
     * 获取群头像url列表
     * @param groupId
     */
    private void getGroupHead(String groupId) {
        GroupChatManagerKit.getGroupMembersHead(groupId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The callback result is cast to a raw ArrayList of avatar URLs with no type
                // check; the error callback leaves the head view as it was.
                ArrayList datas = (ArrayList) data;
                ivGroupHead.setIconUrls(datas);

            }

            @Override
            public void bySuccess(List<IMCustomMessagePro> msgs) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });

    }

    /**
     * 保存到本机图片文件夹
     */
    String imageNativePath;
    private void saveImage() {
        // The layout is rendered only on the first save; later taps reuse the cached path, so the
        // same file is reported and no new file is written.
        if (TextUtils.isEmpty(imageNativePath)) {
            imageNativePath = ImageUtils.viewSaveToImage(findViewById(R.id.ll_body));
        }
        // An empty path from the render call counts as a failed save.
        if (!TextUtils.isEmpty(imageNativePath)) {
            showToast("图片已保存至 " + imageNativePath +" 文件夹");
        } else {
            showToast("保存失败");
        }
    }

    /**
     * 发送给公社好友
     * @param conversationId
     */
    private void sendToLTFriend(String conversationId, String name) {
        if (!TextUtils.isEmpty(imageNativePath)) {

            TIMImageElem timImageElem = new TIMImageElem();
            timImageElem.setPath(imageNativePath);
            TIMMessage mTIMMessage = new TIMMessage();
            // 将 elem 添加到消息
            mTIMMessage.addElement(timImageElem);
            // Opens a one-to-one conversation with the chosen id; the loading dialog shown in
            // onActivityResult is dismissed on both callback paths.
            TIMConversation c2C = TIMManager.getInstance().getConversation(TIMConversationType.C2C, conversationId);
            c2C.sendMessage(mTIMMessage, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {
                    dismissLoadingDialog();
                    showToast(desc);
                }
                @Override
                public void onSuccess(TIMMessage timMessage) {//发送消息成功
                    dismissLoadingDialog();
                    // On success the user goes straight into that chat, where the sent QR image
                    // appears.
                    IMChatActivity.startChat(GroupQrCodeActivity.this, conversationId, name);
                }
            });
        } else {
            showToast("先将图片保存至本地后, 才可分享给公社好友");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                //存本地图片
                saveImage();
                break;

            case R.id.tv_share:
                //分享
                shareBottom.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onMenuItemClick(String text, int position) {
        if (position == 0) {
            // Same guard as sendToLTFriend, checked here so the user is told before leaving for
            // the friend picker.
            if (!TextUtils.isEmpty(imageNativePath)) {
                Intent intent = new Intent(this, IMSendSelFriendActivity.class);
                intent.putExtra("fromQrcode", true);
                startActivityForResult(intent, 1);
            } else {
                showToast("先将图片保存至本地后, 才可分享给公社好友");

            }
        } else {
            //发送给微信好友
            Bitmap bitmap = ImageUtils.viewSaveToBitmap(findViewById(R.id.ll_body));
            // WX sharing renders its own bitmap on each tap and does not depend on the saved file.
            WXShareUtil.shareAPictureToFriend(bitmap);
        }

    }
}
