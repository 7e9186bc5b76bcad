/*
 * Shows one user's profile: a header with name, company, intro, counts and follow state, plus a
 * paged list of that user's posts. The user is taken from the "userid" extra, or is first looked
 * up by invite code. getChannelHead then fills the header and the state fields that the click
 * handlers read later (phone, phones, pic, introduce, personId, isFollow), and it requests the
 * first page of posts. Post pages and follow changes go through the shared ClientUtils, and their
 * replies return to onSuccess tagged "getListData" or "changeFocus". On one's own profile, tapping
 * the head or background opens a cropping photo picker, and onActivityResult uploads the picked
 * image.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.circle.CircleConcernedMeActivity;
import com.fennoro.olftb.activity.circle.CircleMyConcernedActivity;
import com.fennoro.olftb.adapter.InterestCirclePostAdapter;
import com.fennoro.olftb.bean.UserInfoPostBean;
import com.fennoro.olftb.bean.jsonbean.BackgroundJson;
import com.fennoro.olftb.bean.jsonbean.GetChannelHead;
import com.fennoro.olftb.bean.jsonbean.GetInfoByCode;
import com.fennoro.olftb.bean.jsonbean.PostHead;
import com.fennoro.olftb.chat.ChangeFocus;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.view.xpopup.interfaces.OnCancelListener;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * 描述:
 * 用户信息
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, ClientUtils.IRequestCallback {


    @ViewInject(R.id.iv_bg)
    ImageView ivBg;

    @ViewInject(R.id.user_card_name)
    TextView tvUserCardName;

    @ViewInject(R.id.user_company)
    TextView tvUserCompany;

    @ViewInject(R.id.iv_userHead)
    ImageView ivUserHead;

    @ViewInject(R.id.tv_nickname)
    TextView tvNickname;

    @ViewInject(R.id.tv_followNum)
    TextView tvFollowNum;

    @ViewInject(R.id.tv_fanNum)
    TextView tvFanNum;

    @ViewInject(R.id.tv_self_introduce)
    TextView tvSelfIntroduce;

    @ViewInject(R.id.tv_postNum)
    private TextView tvPostNum;

    @ViewInject(R.id.tv_follow)
    TextView tvFollow;

    @ViewInject(R.id.ll_other)
    LinearLayout llOther;

    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;

    @ViewInject(R.id.ll_call)
    private LinearLayout llCall;

    @ViewInject(R.id.ll_send_message)
    private LinearLayout llSendMessage;

    @ViewInject(R.id.ll_remark)
    private LinearLayout llRemark;

    @ViewInject(R.id.rvData)
    RecyclerView rvData;

    @ViewInject(R.id.rl_public)
    RelativeLayout rlPublic;

    @ViewInject(R.id.tv_entry_public)
    TextView tvEntryPublic;

    @ViewInject(R.id.tvInterestCircle)
    TextView tvInterestCircle;

    @ViewInject(R.id.iv_group_tag)
    ImageView ivGroupTag;

    @ViewInject(R.id.rlInterestCircle)
    RelativeLayout rlInterestCircle;

    @ViewInject(R.id.ivInterestCircleHead)
    ImageView ivInterestCircleHead;

    @ViewInject(R.id.tvInterestCircleTitle)
    TextView tvInterestCircleTitle;

    /**
     * Shared by getChannelArticle and changeFocus. Because this activity is passed as the
     * callback, replies arrive in onSuccess with the tag given to postRequest, or in onFailed.
     */
    ClientUtils clientUtils = new ClientUtils(this);
    // 访问的用户ID
    String userId;
    // 当前用户Token
    String token = "";
    /**
     * pic, introduce, phone and personId are filled from the header reply in getChannelHead and
     * read later by the call, chat and remark handlers. Until that reply arrives they are null.
     */
    String pic;
    String introduce;
    String phone;
    String personId;
    //0表示自己,1表示已关注,2表示未关注
    int isFollow;
    /**
     * Extra phone numbers from the header reply. The list starts empty and is only replaced by a
     * non-null list, so the remark handler can always switch on its size.
     */
    List<String> phones;

    // 页码
    int postCurrPage;
    // 页总数
    private int postTotalPage;
    private boolean isLoad;
    /**
     * Holds the post rows: the first page replaces its data and later pages are appended in
     * onSuccess.
     */
    InterestCirclePostAdapter userInfoPostAdapter;

    /**
     * Registers the click listeners every visitor gets plus the post list. The listeners for the
     * head, background and counts are added later, only for one's own profile, in getChannelHead.
     */
    @Override
    public void initView() {

        //设置状态栏透明
        MyStatusBarUtil.setStatusBarTransparent(getWindow());

        llBack.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        llCall.setOnClickListener(this);
        llSendMessage.setOnClickListener(this);
        llRemark.setOnClickListener(this);

        phones = new ArrayList<>();
        // Paging starts at 1. postTotalPage stays 0 until the first page reply, so the scroll
        // listener cannot ask for more pages before then.
        postCurrPage = 1;

        userInfoPostAdapter = new InterestCirclePostAdapter(context);
        rvData.setAdapter(userInfoPostAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        rvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // More posts load only at the bottom and while the last known page is below the
                // total. For example, page 2 of 3 asks for page 3, while page 3 of 3 stops.
                if (!isSlideToBottom(recyclerView)) return;
                if (postCurrPage < postTotalPage) {
                    UserInfoActivity.this.onLoadMoreRequested();
                }

            }
        });
    }

    @Override
    public void initData() {
        // The token is read once here and reused by getChannelHead, changeFocus and updateHeadPic.
        // The other requests read it again from SPManager.
        token = SPManager.getString(this, "token", "");
        userId = getIntent().getStringExtra("userid");
        // Without a userid extra, the invite code is resolved first, and that lookup's reply
        // starts the header and post requests.
        if (TextUtils.isEmpty(userId)) {
            getUserId(getIntent().getStringExtra("inviteCode"));
        } else {
            getChannelHead();
        }
    }

    /**
     * The counter is advanced before the request. onSuccess then overwrites postCurrPage with the
     * page number the server reports.
     */
    public void onLoadMoreRequested() {
        postCurrPage++;
        getChannelArticle(postCurrPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Either of two request codes is accepted for the cropped image. The path is routed by
            // selectPicType, which onClick sets before starting the picker. While selectPicType is
            // still 0, neither upload runs.
            if (requestCode == 101 || requestCode == 0x00E9) {
                //裁剪后的图片
                String picPath = data.getStringExtra("CAMEAR_PATH");
                if (TextUtils.isEmpty(picPath)) {
                    return;
                }

                if (selectPicType == SELECTPIC_TYPE_BG) {
                    uploadBackgroundImg(picPath);
                } else if (selectPicType == SELECTPIC_TYPE_HEAD) {
                    updateHeadPic(picPath);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_back:
                finish();
                break;

            case R.id.iv_bg:
                //修改背景图
                selectPicType = SELECTPIC_TYPE_BG;
                // A single gallery photo with no camera and no preview, cropped with values 375 by
                // 321, against 1 by 1 for the head below.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setOpenCamera(false)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(375, 321)
                        .start(this);
                break;

            case R.id.iv_userHead:
                //修改头像
                selectPicType = SELECTPIC_TYPE_HEAD;
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setOpenCamera(false)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .start(this);
                break;

            case R.id.tv_follow:
                // Unfollowing (isFollow 1) asks for confirmation first. In any other state
                // changeFocus is called directly.
                if (isFollow == 1) {
                    //执行取消关注
                    showAlertDialog("确定取消关注吗", "提示", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            changeFocus();
                        }
                    });
                } else {
                    changeFocus();
                }
                break;

            case R.id.tv_fanNum:
                //跳转到我的粉丝
                startActivity(new Intent(this, CircleConcernedMeActivity.class));
                break;

            case R.id.tv_followNum:
                //跳转到我的关注
                startActivity(new Intent(this, CircleMyConcernedActivity.class));
                break;

            case R.id.ll_call:
                // The number is offered only while following (isFollow 1). Dialing waits for
                // confirmation, and cancelling does nothing.
                if (isFollow == 1) {//关注后才能查看手机号
                    //调用拨号界面
                    if (!TextUtils.isEmpty(phone)) {
                        showAlertDialog(String.format("是否拨打：%s", phone), "提示", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                call();
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        showToast("对方暂未提供手机号");
                    }
                } else {
                    showToast("还未关注对方，无法查看对方手机号");
                }
                break;

            case R.id.ll_send_message:
                //进入聊天界面
                IMChatActivity.startChat(context, personId, tvNickname.getText().toString());
                break;

            case R.id.ll_remark:
                if (isFollow == 1) {
                    //跳转到信息页面
                    Intent intent = new Intent(context, SetInformationActivity.class);
                    intent.putExtra("groupId", "");
                    intent.putExtra("userId", userId);
                    intent.putExtra("remarkname", tvNickname.getText().toString());
                    intent.putExtra("phone", phone);

                    // With two entries, phone2 is the first entry and phone3 is empty. With three
                    // entries, phone2 and phone3 are the first two entries. Any other size sends
                    // both as empty.
                    switch (phones.size()) {
                        case 2:
                            intent.putExtra("phone2", phones.get(0));
                            intent.putExtra("phone3", "");
                            break;

                        case 3:
                            intent.putExtra("phone2", phones.get(0));
                            intent.putExtra("phone3", phones.get(1));
                            break;
                        default:
                            intent.putExtra("phone2", "");
                            intent.putExtra("phone3", "");
                            break;
                    }
                    intent.putExtra("pic", pic);
                    intent.putExtra("introduce", introduce);
                    //企业信息
                    intent.putExtra("remarkCompany", tvUserCompany.getText().toString());
                    startActivity(intent);
                } else {
                    showToast("还未关注对方");
                }
                break;
        }
    }

    /**
     * Markers for which image a picker result replaces. They are only compared with selectPicType.
     */
    final private int SELECTPIC_TYPE_BG = 0x0123;
    final private int SELECTPIC_TYPE_HEAD = 0x0234;
    private int selectPicType;

    /**
     * 描述:通过邀请码获取详细信息
     */

    private void getUserId(String inviteCode) {
        // Resolves the invite code to a user ID. On success it requests both the header and the
        // first page of posts; otherwise it shows a server error toast.
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                GetInfoByCode getInfoByCode = GsonUtils.jsonToBean(result, GetInfoByCode.class, UserInfoActivity.this);
                if (getInfoByCode != null && getInfoByCode.data != null) {
                    userId = getInfoByCode.data.userId;
                    // Three fixed IDs hide the follow button. The second and third of them are
                    // then replaced by the first before the header is requested.
                    if (userId.equals("f9a893a951d6c18f0151d6c318100001")||
                            userId.equals("402881445da71abd015da725ff470000")||
                            userId.equals("f9a893a951d6be660151d6c25443000e")) {
                        tvFollow.setVisibility(View.GONE);
                        if (userId.equals("402881445da71abd015da725ff470000")||
                                userId.equals("f9a893a951d6be660151d6c25443000e")) {
                            userId = "f9a893a951d6c18f0151d6c318100001";
                        }
                    }
                    getChannelHead();
                    // This is requested alongside getChannelHead. If it is still outstanding when
                    // the header reply calls getChannelArticle again, the isLoad guard makes that
                    // second call return without sending.
                    getChannelArticle(postCurrPage);
                } else {
                    YGApplication.showToast(UserInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            String url = RequestUrlPaths.BASE_URL_PATH + "getUserInfoByQrId.html";
            Map<String, String> params = new HashMap<>(2);
            // The token here is read with a null default, unlike the empty-string default used by
            // the other requests.
            params.put("token", SPManager.getString(this, "token", null));
            params.put("inviteCode", inviteCode);
            clientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述:文章页面头部信息接口
     */
    private void getChannelHead() {
        // The reply handler dismisses this dialog at its end, whether or not the response parses.
        showLoadingDialog();
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {

                GetChannelHead headBean = GsonUtils.jsonToBean(result, GetChannelHead.class, UserInfoActivity.this);
                if (headBean != null && headBean.data != null) {
                    // userId is replaced by the ID the server returns before posts are requested,
                    // so every later request uses that ID.
                    userId = headBean.data.id;
                    getChannelArticle(postCurrPage);

                    GlideHelper.with(UserInfoActivity.this, headBean.data.head, 8)
                            .into(ivUserHead);

                    Glide.with(context)
                            .load("http://images.example/" + headBean.data.background)
                            .error(R.drawable.mingpian_bg)
                            .into(ivBg);
                    //昵称
                    tvNickname.setText(!TextUtils.isEmpty(headBean.data.remarkName) ? headBean.data.remarkName : headBean.data.nickName);
                    tvUserCardName.setText(headBean.data.nickName);
                    tvFollowNum.setText(String.format("关注 %s", headBean.data.gznumber));
                    tvFanNum.setText(String.format("粉丝 %s", headBean.data.fsnumber));

                    introduce = headBean.data.intro;

                    // A non-empty groupId fills the circle section, showing the tag image only
                    // when the state is 2. Without a groupId the whole public section is hidden.
                    if (!TextUtils.isEmpty(headBean.data.groupId)) {
                        if (headBean.data.getState() == 2) {
                            ivGroupTag.setVisibility(View.VISIBLE);
                        } else {
                            ivGroupTag.setVisibility(View.GONE);
                        }
                        tvInterestCircle.setText(headBean.data.groupName);
                        tvInterestCircle.getPaint().setFakeBoldText(true);
                        tvEntryPublic.setOnClickListener(view -> {
                            //进入到兴趣圈
                            Intent intent = new Intent(context, InterestCircleIndexActivity.class);
                            intent.putExtra("groupId", headBean.data.groupId);
                            startActivity(intent);

                        });

                        GlideHelper.with(UserInfoActivity.this, headBean.data.getGroupHead(), 8)
                                .into(ivInterestCircleHead);
                        tvInterestCircleTitle.setText(headBean.data.groupTitle);
                    } else {
                        rlPublic.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(headBean.data.intro)) {
                        tvSelfIntroduce.setText(headBean.data.intro);
                    } else {
                        tvSelfIntroduce.setText("这个人很懒，什么都没有留下");
                    }

                    // The profile counts as one's own when userId equals either stored ID
                    // ("fourmUserId" or "userid"). The follow button and the other-user actions
                    // are then hidden.
                    if (userId.equals(SPManager.getString(UserInfoActivity.this, "fourmUserId", ""))
                            || userId.equals(SPManager.getString(UserInfoActivity.this, "userid", ""))) {
                        tvFollow.setVisibility(View.GONE);
                        llOther.setVisibility(View.GONE);
                    }

                    phone = headBean.data.phone;
                    personId = headBean.data.userId;
                    // isAttention maps "self" to 0, "true" to 1 and "false" to 2. Any other value
                    // leaves isFollow unchanged, and isFollow starts at 0.
                    if ("self".equals(headBean.data.isAttention)) {//自己
                        isFollow = 0;
                        //返回自己,粉丝关注可点击
                        if (userId.equals(SPManager.getString(UserInfoActivity.this, "fourmUserId", ""))
                                || userId.equals(SPManager.getString(UserInfoActivity.this, "userid", ""))) {
                            // Only on one's own profile do the counts open the follow lists and
                            // the head and background open the photo picker.
                            tvFollowNum.setOnClickListener(UserInfoActivity.this);
                            tvFanNum.setOnClickListener(UserInfoActivity.this);
                            ivUserHead.setOnClickListener(UserInfoActivity.this);
                            ivBg.setOnClickListener(UserInfoActivity.this);
                        }
                    } else if ("true".equals(headBean.data.isAttention)) {//已关注
                        isFollow = 1;
                        tvFollow.setText("已关注");
                    } else if ("false".equals(headBean.data.isAttention)) {
                        isFollow = 2;
                        tvFollow.setText("＋关注");
                    }

                    // A null list in the reply keeps the previous list, so the remark handler
                    // never sees null.
                    if (headBean.data.phones != null) {
                        phones = headBean.data.phones;
                    }
                    pic = headBean.data.pic;

                    //处理企业
                    if (!TextUtils.isEmpty(headBean.data.company)) {
                        tvUserCompany.setText(headBean.data.company);
                    } else {
                        tvUserCompany.setText("暂无公司");
                    }
                }
                dismissLoadingDialog();
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getChannelHead.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", token);
        // The header request sends the key "userid", while the post and follow requests send
        // "userId".
        params.put("userid", userId);

        try {
            clientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述:关注取消关注的接口
     */
    private void changeFocus() {
        // The reply reaches onSuccess under the "changeFocus" tag. There the dialog is dismissed
        // and, on success, the header is reloaded so the follow button text and counts update.
        showLoadingDialog();
        String uriPrefix = RequestUrlPaths.BASE_FORUMJSON_PATH + "changefocus.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", token);
        params.put("userId", userId);
        clientUtils.postRequest(uriPrefix, params, "changeFocus");
    }

    /**
     * 描述:修改背景图
     */
    private void uploadBackgroundImg(String background) {
        showLoadingDialog();
        // On a result of 1, the returned background name is loaded into the background view. Any
        // other result, or an unparsable reply, shows the upload failure toast.
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BackgroundJson backgroundJson = GsonUtils.jsonToBean(result, BackgroundJson.class);
                if (backgroundJson != null && backgroundJson.getResult() == 1) {
                    Glide.with(context)
                            .load("http://images.example/" + backgroundJson.getData().getBackground())
                            .into(ivBg);
                    YGApplication.showToast(UserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    showToast("图片上传失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "uploadBackgroundImg.html";

        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));

        Map<String, String> temp = new HashMap<>(1);
        temp.put("background", background);
        try {
            // The token map and the image-path map are passed separately to postRequestByXUtils.
            clientUtil.postRequestByXUtils(url, params, temp, context);
        } catch (Exception e) {
            e.printStackTrace();
            YGApplication.showToast(UserInfoActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 描述:修改头像
     */
    private void updateHeadPic(String head) {
        showLoadingDialog();
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                // A null parse shows both a connection error and the failure toast. Success needs
                // data.success to equal "true"; the new head is then stored under "head" in
                // SPManager and shown.
                PostHead postHead = GsonUtils.jsonToBean(result, PostHead.class, UserInfoActivity.this);
                if (postHead == null) {
                    YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                    showToast("图片上传失败");
                } else {
                    if (postHead.data != null && "true".equals(postHead.data.success)) {
                        SPManager.saveString(UserInfoActivity.this.context, "head", postHead.data.head);
                        GlideHelper.with(UserInfoActivity.this, postHead.data.head, 8)
                                .into(ivUserHead);
                        YGApplication.showToast(UserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        showToast("图片上传失败");
                    }
                }
            }
        });


        String url = RequestUrlPaths.BASE_URL_PATH + "uploadPic.html";

        Map<String, String> params = new HashMap<>(1);
        // This uses the token read in initData, whereas the background upload reads it again from
        // SPManager.
        params.put("token", token);

        Map<String, String> temp = new HashMap<>(1);
        temp.put("head", head);
        try {
            clientUtil.postRequestByXUtils(url, params, temp, context);
        } catch (Exception e) {
            e.printStackTrace();
            YGApplication.showToast(UserInfoActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only one post-list request is in flight at a time. isLoad is cleared when the
     * "getListData" response reaches onSuccess or when a request fails in onFailed, and any call
     * made before that returns without sending.
     */
    final void getChannelArticle(int currPage) {
        if (isLoad) return;
        isLoad = true;
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getChannelPostNew.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("userId", userId);
        // The page number is sent as a string. The page the server returns decides whether the
        // rows replace or extend the list.
        params.put("page", String.valueOf(currPage));

        clientUtils.postRequest(url, params, "getListData");
    }

    /**
     * Opens the dialer with the stored phone number if the CALL_PHONE permission is granted.
     * Otherwise it shows a hint and requests the permission under request code 0x123 without
     * dialing.
     */
    public void call() {
        String permission = "android.permission.CALL_PHONE";
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, permission);
        if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
            UserInfoActivity.this.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } else {
            showToast("请允许拨号权限后再试");
            ActivityCompat.requestPermissions(this, new String[]{permission}, 0x123);
        }
    }

    /**
     * Reports the bottom once the visible extent plus the scroll offset reaches the total range.
     * For example, 800 plus 1200 against a range of 2000 is true, while 800 plus 1100 is false.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * Dispatches on the tag given to clientUtils.postRequest.
     */
    @Override
    public void onSuccess(String data, String uri) {
        if ("getListData".equals(uri)) {
            // isLoad is cleared before the destroyed check, so the paging guard is released even
            // after the screen closes.
            isLoad = false;
            if (isDestroyed()) return;
            UserInfoPostBean infoPostBean = GsonUtils.jsonToBean(data, UserInfoPostBean.class);
            if (infoPostBean != null) {
                // postCurrPage follows the page the server reports. Page 1 also sets the total
                // pages and the post count and replaces the list; any other page is appended.
                postCurrPage = infoPostBean.data.page.page;
                if (postCurrPage == 1) {
                    postTotalPage = infoPostBean.data.page.pagetotal;
                    userInfoPostAdapter.setDatas(infoPostBean.data.posts);
                    tvPostNum.setText(String.format("%s篇动态", infoPostBean.data.total));
                } else {
                    rvData.scrollToPosition(userInfoPostAdapter.getItemCount() - 1);
                    userInfoPostAdapter.addDatas(infoPostBean.data.posts);
                }
            }
        } else if ("changeFocus".equals(uri)) {
            dismissLoadingDialog();
            ChangeFocus changeFocus = GsonUtils.jsonToBean(data, ChangeFocus.class, this);
            if (changeFocus != null && changeFocus.data != null) {
                if ("true".equals(changeFocus.data.success)) {
                    getChannelHead();
                }
                // This flag is set after any parsed follow reply, whether or not it succeeded.
                YGApplication.instance.friendflash = true;
            }
        }
    }

    @Override
    public void onFailed() {
        isLoad = false;
        dismissLoadingDialog();
    }

}
