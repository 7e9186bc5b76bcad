/*
 * Shows one forum promotion post and lets the viewer comment, like, share, report, pin and buy the
 * promoted item. The post's author is sent to a separate owner screen instead. On load,
 * getRewardReceivingByUser fetches the post detail. On the first load its response fills the
 * header, author, content, red-packet and circle sections. Every load updates the buy button and
 * the like, comment and repost lists. The comment, like, report, pin, share and payment requests
 * each run through their own callback. Comment and like re-fetch the detail, and several of them
 * set the isUpdate flags of the circle index screens.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amap.api.services.core.LatLonPoint;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.MomentsDetailsCommentAdapter;
import com.fennoro.olftb.adapter.MomentsDetailsPraiseAdapter;
import com.fennoro.olftb.adapter.NewsPicAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.CollectPost;
import com.fennoro.olftb.bean.jsonbean.GetPersonalBasicDataBean;
import com.fennoro.olftb.bean.jsonbean.GetProDetailShare;
import com.fennoro.olftb.bean.jsonbean.GetWalletBalanceBean;
import com.fennoro.olftb.bean.jsonbean.PayByMembershipCardBean;
import com.fennoro.olftb.bean.jsonbean.PostDetail;
import com.fennoro.olftb.bean.jsonbean.PraiseUser;
import com.fennoro.olftb.bean.jsonbean.TipOffForumPostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.InterestCircleProPayPopup;
import com.fennoro.olftb.view.convenientbanner.NetworkImageHolderView;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePromote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.event.PhotoOnLongClick;
import me.iwf.photopicker.event.PhotoOnLongClickManager;

/**
 * 推广详情
 */
@ContentView(R.layout.activity_interestcircle_promotion_detail)
public class InterestCirclePromotionDetailActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Built in showPostInfo as a share payload of type 22. It holds the post id, author id, content
   * as title, price as summary, and the first picture or the video cover as image.
   */
  ShareBean chatBean;

  /*1.头部*/
  @ViewInject(R.id.tv_goInterestCircle)
  TextView tvGoInterestCircle;
  @ViewInject(R.id.layoutGroup)
  RelativeLayout layoutGroup;
  @ViewInject(R.id.iv_interestCircleHead)
  ImageView ivInterestCircleHead;
  @ViewInject(R.id.tv_interestCircleName)
  TextView tvInterestCircleName;
  @ViewInject(R.id.tv_interestCircleUserNum)
  TextView tvInterestCircleUserNum;
  @ViewInject(R.id.tv_sendMessage)
  TextView tvSendMessage;

  /*2.用户信息*/
  @ViewInject(R.id.iv_head)
  ImageView ivHead;
  @ViewInject(R.id.tv_name)
  TextView tvName;
  @ViewInject(R.id.tv_time)
  TextView tvTime;
  @ViewInject(R.id.tv_location)
  TextView tvLocation;

  /*3.帖子内容*/
  @ViewInject(R.id.tv_content)
  TextView tvContent;
  /*3.1图片*/
  @ViewInject(R.id.rvImage)
  RecyclerView rvImage;
  /**
   * Grid adapter for a normal post's pictures; initPostInfoView lays it out in 3 columns.
   */
  NewsPicAdapter picAdapter;
  @ViewInject(R.id.rl_video)
  FrameLayout rlVideo;
  @ViewInject(R.id.video)
  VideoView videoPlayer;
  @ViewInject(R.id.iv_videoPay)
  ImageView iv_videoPay;
  @ViewInject(R.id.iv_mainImage)
  ImageView ivMainImage;
  @ViewInject(R.id.ivUrlImage)
  ImageView ivUrlImage;
  @ViewInject(R.id.tvUrlTitle)
  TextView tvUrlTitle;
  @ViewInject(R.id.llUrl)
  LinearLayout llUrl;

  /*商品*/
  @ViewInject(R.id.price)
  TextView tvPrice;
  @ViewInject(R.id.ll_money)
  LinearLayout ll_money;
  /**
   * Shows the red-packet amount when showRedPacketMoney finds the packet was grabbed.
   */
  @ViewInject(R.id.tv_money)
  private TextView tvRedPacketMoney;
  @ViewInject(R.id.tv_over)
  TextView tv_over;
  /**
   * Auto-turning image carousel, filled only for promotion posts (non-empty shareId) by
   * initProImage.
   */
  @ViewInject(R.id.proImageBanner)
  ConvenientBanner proImageBanner;
  /**
   * Shows the carousel position as "current/total", for example "2/5".
   */
  @ViewInject(R.id.tvBannerPageSelected)
  TextView tvBannerPageSelected;
  @ViewInject(R.id.tvProPrice)
  TextView tvProPrice;
  @ViewInject(R.id.llProInfo)
  LinearLayout llProInfo;
  @ViewInject(R.id.tvProLocation)
  TextView tvProLocation;
  @ViewInject(R.id.tvProName)
  TextView tvProName;

  /**
   * A third of the screen height, the minimum change in root-view bottom that initView treats as
   * the soft keyboard opening or closing.
   */
  int keyHeight;
  @ViewInject(R.id.tv_reply)
  TextView tvReply;
  @ViewInject(R.id.tv_cancelReply)
  TextView tvCancelReply;


  /*4.点赞评论转发*/
  @ViewInject(R.id.iv_like)
  ImageView ivLike;
  @ViewInject(R.id.iv_share)
  ImageView ivShare;
  @ViewInject(R.id.tv_like)
  TextView tvLike;
  @ViewInject(R.id.tv_share)
  TextView tvShare;
  @ViewInject(R.id.ll_more)
  LinearLayout llMore;

  @ViewInject(R.id.ll_commentNum)
  LinearLayout llCommentNum;
  @ViewInject(R.id.tv_commentNum)
  TextView tvCommentNum;
  @ViewInject(R.id.view_commentNum)
  View viewCommentNum;

  @ViewInject(R.id.ll_likeNum)
  LinearLayout llLikeNum;
  @ViewInject(R.id.tv_likeNum)
  TextView tvLikeNum;
  @ViewInject(R.id.view_likeNum)
  View viewLikeNum;

  @ViewInject(R.id.ll_shareNum)
  LinearLayout llShareNum;
  @ViewInject(R.id.tv_shareNum)
  TextView tvShareNum;
  @ViewInject(R.id.view_shareNum)
  View viewShareNum;

  @ViewInject(R.id.rvData)
  RecyclerView rvData;
  /**
   * The comment, like and repost lists share rvData. The tab handlers in onClick swap which of
   * these adapters is attached.
   */
  MomentsDetailsCommentAdapter momentsDetailsCommentAdapter;
  MomentsDetailsPraiseAdapter momentsDetailsPraiseAdapter;
  /**
   * Same adapter type as the like list, but it holds the repost users (reposteList).
   */
  MomentsDetailsPraiseAdapter momentsDetailsPreotAdapter;

  /*5.评论区*/
  @ViewInject(R.id.tv_edComment)
  TextView tvEdComment;

  @ViewInject(R.id.ll_comment)
  LinearLayout llComment;
  @ViewInject(R.id.tv_edComment1)
  TextView tvEdComment1;
  @ViewInject(R.id.ed_commentContent)
  EmojiEdiText edCommentContent;
  @ViewInject(R.id.tv_commentSend)
  TextView tvCommentSend;
  @ViewInject(R.id.ll_reply)
  LinearLayout llReply;
  @ViewInject(R.id.back_ll)
  private LinearLayout back_ll;

  /**
   * Set from the post's shareId. getWalletBalance refuses to open payment while it is empty, and
   * it is passed to the pay popup.
   */
  private String proId;
  /**
   * postId and chatId come from the intent. groupId is set by showGroup and used by the circle and
   * group-chat buttons.
   */
  String postId, groupId, chatId;
  /**
   * Post author's id. It stays empty until the first detail response, and that emptiness is how
   * getRewardReceivingByUser tells a first load from a refresh.
   */
  String userId;
  /**
   * Only filled for video posts (one entry, the cover image), which is what the main-image preview
   * shows.
   */
  ArrayList<String> imageUlr;
  /**
   * Built only when the post has an address; the location taps do nothing while it is null.
   */
  Location loaction;
  @ViewInject(R.id.tv_buy)
  TextView tvBuy;
  /**
   * Post price as a string from the server, used for display, the share message and the pay popup.
   */
  String price;
  /**
   * isCreate and isTop come from each detail response. showMorePopupWindow uses them to offer pin
   * or unpin, and setTopicPostIsTop flips isTop after a successful request.
   */
  private boolean isConcern, isCreate, isTop;
  /**
   * commentedUserId is the user a new comment replies to; it falls back to the author whenever a
   * reply is cancelled or sent. proid is read from the intent and is separate from proId.
   */
  private String commentedUserId, proid;
  SpannableUtils spannableUtils;
  /**
   * Last known like state of the viewer, set from the detail response and used by collectPost to
   * flip the icons optimistically.
   */
  private boolean isPraise;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the stored forum user id equals the "userId" extra, the viewer is the author. The
    // extras are forwarded to the owner version of this screen, and this one finishes and returns
    // before the keyboard layout listener is attached.
    if (SPManager.getString(context, "fourmUserId", "").equals(getIntent().getStringExtra("userId"))) {
      Intent intent = new Intent(context, InterestCirclePromotionDetailForMeActivity.class);
      intent.putExtra("shareId", getIntent().getStringExtra("shareId"));
      intent.putExtra("postId", getIntent().getStringExtra("postId"));
      intent.putExtra("postName", getIntent().getStringExtra("postName"));
      intent.putExtra("postPic", getIntent().getStringExtra("postPic"));
      intent.putExtra("chatId", getIntent().getStringExtra("chatId"));
      intent.putExtra("proid", getIntent().getStringExtra("proid"));
      startActivity(intent);
      finish();
      return;
    }

    // Keeps the comment bar above the soft keyboard by scrolling the root view (see
    // addLayoutListener).
    addLayoutListener(findViewById(R.id.rl_root), findViewById(R.id.ll_comment));
  }

  @Override
  public void initView() {
    MyStatusBarUtil.setColor(getWindow(), Color.parseColor("#d42718"));
    MyStatusBarUtil.setStatusBarLightMode(getWindow(), false);
    postId = getIntent().getStringExtra("postId");
    proid = getIntent().getStringExtra("proid");
    chatId = getIntent().getStringExtra("chatId");
    // Example: on a 1920-pixel-tall screen keyHeight is 640. The root bottom moving from 1920 to
    // 1100 (a drop of 820) counts as the keyboard opening.
    keyHeight = DeviceUtils.getScreenHeight(this) / 3;
    findViewById(R.id.rl_root).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Both bottoms must be non-zero so the first layout pass is ignored. Only a growth larger
        // than keyHeight (keyboard closing) acts, by hiding the comment input bar.
        if ((oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight)) {
          //显示软件盘
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
          //隐藏软键盘
          llComment.setVisibility(View.GONE);
        }
      }
    });
    edCommentContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The send button is enabled only while the input has text; it starts disabled below.
        if (TextUtils.isEmpty(edCommentContent.getText())) {
          tvCommentSend.setEnabled(false);
          tvCommentSend.setClickable(false);
        } else {
          tvCommentSend.setEnabled(true);
          tvCommentSend.setClickable(true);
        }
      }
    });
    tvCommentSend.setEnabled(false);
    tvCommentSend.setClickable(false);
    initOnClick();
    // Must run before any detail response arrives, because showPostInfo and showPostComment use
    // the adapters created here.
    initPostInfoView();
    spannableUtils = new SpannableUtils(context);
  }

  @Override
  public void initData() {
    // First detail request; userId is still empty here, so the full post view is filled from the
    // response.
    getRewardReceivingByUser();
  }

  void initOnClick() {
    llMore.setOnClickListener(this);
    back_ll.setOnClickListener(this);
    llLikeNum.setOnClickListener(this);
    llCommentNum.setOnClickListener(this);
    llShareNum.setOnClickListener(this);
    tvEdComment.setOnClickListener(this);
    tvLike.setOnClickListener(this);
    tvShare.setOnClickListener(this);
    tvEdComment1.setOnClickListener(this);

    ivLike.setOnClickListener(this);
    ivShare.setOnClickListener(this);

    tvCommentSend.setOnClickListener(this);
    tvCancelReply.setOnClickListener(this);
    ivHead.setOnClickListener(this);
    ivMainImage.setOnClickListener(this);
    tvSendMessage.setOnClickListener(this);
    tvBuy.setOnClickListener(this);
    tvGoInterestCircle.setOnClickListener(this);
    tvLocation.setOnClickListener(this);
    tvProLocation.setOnClickListener(this);
  }

  /**
   * Clears the indicator and selected state of all three tabs, so each tab handler only has to
   * mark its own.
   */
  void initTab() {
    viewCommentNum.setVisibility(View.INVISIBLE);
    viewShareNum.setVisibility(View.INVISIBLE);
    viewLikeNum.setVisibility(View.INVISIBLE);
    tvShareNum.setSelected(false);
    tvLikeNum.setSelected(false);
    tvCommentNum.setSelected(false);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_ll:
        finish();
        break;
      case R.id.tv_goInterestCircle:
        Intent intent = new Intent(context, InterestCircleIndexActivity.class);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
        break;
      // Each tab case resets the tabs, highlights its own, and attaches its adapter to the shared
      // list.
      case R.id.ll_likeNum:
        initTab();
        viewLikeNum.setVisibility(View.VISIBLE);
        tvLikeNum.setSelected(true);
        rvData.setAdapter(momentsDetailsPraiseAdapter);
        break;
      case R.id.ll_commentNum:
        initTab();
        viewCommentNum.setVisibility(View.VISIBLE);
        tvCommentNum.setSelected(true);
        rvData.setAdapter(momentsDetailsCommentAdapter);
        break;
      case R.id.ll_shareNum:
        initTab();
        viewShareNum.setVisibility(View.VISIBLE);
        tvShareNum.setSelected(true);
        rvData.setAdapter(momentsDetailsPreotAdapter);
        break;
      //评论
      case R.id.tv_edComment:
      // A plain comment targets the author: the reply banner is hidden and commentedUserId is
      // reset before the input bar and keyboard open.
      case R.id.tv_edComment1:
        commentedUserId = userId;
        llReply.setVisibility(View.GONE);
        llComment.setVisibility(View.VISIBLE);
        edCommentContent.requestFocus();
        openSoftInput(edCommentContent);
        break;

      case R.id.tv_share:
      case R.id.iv_share:
        sharePost();
        break;
      // Resets the reply target to the author and closes both the input bar and the reply banner.
      case R.id.tv_cancelReply://取消回复
        commentedUserId = userId;
        llComment.setVisibility(View.GONE);
        llReply.setVisibility(View.GONE);
        break;
      case R.id.tv_commentSend:
        if (TextUtils.isEmpty(edCommentContent.toString())) {
          showToast("说点什么吧");
          return;
        }
        // Hides the keyboard and input bar and shows the loading dialog. sendComment's callback
        // dismisses the dialog.
        hideSoftInput(edCommentContent.getWindowToken());
        showLoadingDialog();
        if (llComment.getVisibility() == View.VISIBLE) {
          llComment.setVisibility(View.GONE);
        }
        sendComment();
        break;
      case R.id.iv_head:
        Intent intent1 = new Intent(this, UserInfoActivity.class);
        intent1.putExtra("userid", userId);
        startActivity(intent1);
        break;
      case R.id.iv_like:
      case R.id.tv_like:
        collectPost();
        break;
      case R.id.ll_more:
        showMorePopupWindow();
        break;
      case R.id.tv_sendMessage:
        IMChatActivity.startChatByGroupId(context, groupId);
        break;

      case R.id.tv_buy:
        // Buying is blocked when the author equals the stored "fourmUserId" value, the same key
        // as the redirect in onCreate.
        if(SPManager.getString(context, "fourmUserId", "").equals(userId)){
          showToast("自己不能购买自己的商品");
          return;
        }
        // Buying starts with the balance request; the pay popup opens only after it returns.
        getWalletBalance();
        break;
      case R.id.tv_location:
      case R.id.tvProLocation:
        // Both address labels open the same location screen with the Location built in
        // showPostInfo.
        if (loaction != null) {
          Intent intent2 = new Intent(context, LocationDetailActivity.class);
          intent2.putExtra("latlng", loaction);
          startActivity(intent2);
        }
        break;
      case R.id.iv_mainImage:
        // The long-press listener is registered on the shared manager before the preview opens.
        // Choosing the single "保存" entry saves the pressed image through ImageUtils.
        if (imageUlr != null && imageUlr.size() > 0) {
          PhotoOnLongClickManager.getInstance().setOnLongClickListener(new PhotoOnLongClick() {
            @Override
            public void sendOnLongClick(int position, String url) {
              if (onLongClickListData.get(position).equals("保存")) {
                ImageUtils.savePic(context, url);
              }
            }
          });
          PhotoPreview.builder()
                  .setPhotos(imageUlr).setShowToolbar(false)
                  .setOnLongClickListData(onLongClickListData)
                  .start(this);
        }
        break;
    }
  }

  /**
   * Menu shown on long-press in the photo preview; its only entry means "save".
   */
  private ArrayList<String> onLongClickListData = new ArrayList<>(Collections.singletonList("保存"));

  /**
   * 帖子详情
   */
  void getRewardReceivingByUser() {
    // The loading dialog is shown only on the first load; refreshes after a comment or like happen
    // without it.
    if (TextUtils.isEmpty(userId)) {
      showLoadingDialog();
    }
    HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
      @Override
      public void OnGetData(String Data) {
        // Drops the response if the activity has already been destroyed.
        if (isDestroyed())
          return;
        InterestCirclePromotionDetailActivity.this.dismissLoadingDialog();
        PostDetail postDetail = GsonUtils.jsonToBean(Data, PostDetail.class, InterestCirclePromotionDetailActivity.this);
        if (postDetail == null || postDetail.data == null) {
          showToast("网络请求失败");
          return;
        } else {
          PostDetail.Post fourmPost = postDetail.data.fourmPost;
          isCreate = postDetail.data.isCreate == 1;
          isTop = fourmPost.isTop == 1;
          // The post, red-packet and circle sections are filled only on the first load.
          // showPostInfo sets userId, so later refreshes skip this block.
          if (TextUtils.isEmpty(userId)) {
            showPostInfo(fourmPost);

            showRedPacketMoney(postDetail.data.record);
            showGroup(postDetail.data.group);
          }
          // proRes is parsed as an integer. A positive count enables the buy button; zero or less
          // disables it and shows the sold-out text.
          if(NumberUtils.strToInteger(fourmPost.proRes)>0){
              tvBuy.setEnabled(true);
              tvBuy.setClickable(true);
          }else {
            tvBuy.setEnabled(false);
            tvBuy.setClickable(false);
            tvBuy.setText("已售完");
          }


          // Compared with "1" to get the follow state.
          isConcern = fourmPost.isFollow.equals("1");
          // Runs on every load so the like, comment and repost counts and lists reflect the latest
          // response.
          showPostComment(postDetail.data);
        }
      }
    });
    String path = RequestUrlPaths.BASE_PATH + "forumjson/getRewardReceivingByUser.html";
    // Posts the user token and postId to the detail endpoint; exceptions thrown while sending are
    // only printed.
    Map<String, String> parmas = new HashMap<>(2);
    parmas.put("token", SPManager.getString(this, "token", ""));
    parmas.put("postId", postId);
    try {
      httpClientUtil.postRequest(path, parmas);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void initPostInfoView() {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivMainImage.getLayoutParams();
    // Example: a 1080-pixel-wide screen gives (1080 - 30) * 4 / 5 = 840 as the main image's layout
    // weight.
    params.weight = (DeviceUtils.getScreenWidth(this) - 30) * 4 / 5;
    ivMainImage.setLayoutParams(params);

    /*图集*/
    picAdapter = new NewsPicAdapter(context);
    rvImage.setLayoutManager(new GridLayoutManager(context, 3));
    rvImage.setAdapter(picAdapter);

    // When a video ends the play icon reappears so it can be replayed.
    videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        iv_videoPay.setVisibility(View.VISIBLE);
      }
    });

    // The video path is set in showPostInfo, but playback starts only when this icon is tapped,
    // and the icon hides while playing.
    iv_videoPay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        videoPlayer.start();
        iv_videoPay.setVisibility(View.GONE);
      }
    });

    // The comment tab starts selected, matching the adapter attached to rvData just below.
    viewCommentNum.setVisibility(View.VISIBLE);
    tvCommentNum.setSelected(true);
    momentsDetailsCommentAdapter = new MomentsDetailsCommentAdapter(context);
    rvData.setAdapter(momentsDetailsCommentAdapter);
    rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    momentsDetailsPraiseAdapter = new MomentsDetailsPraiseAdapter(context);
    momentsDetailsPreotAdapter = new MomentsDetailsPraiseAdapter(context);

    /*评论列表*/
    momentsDetailsCommentAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

      @Override
      public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Tapping a comment switches to reply mode. The banner shows that comment's author name,
        // and commentedUserId becomes that author, so the next send replies to them.
        llComment.setVisibility(View.VISIBLE);
        llReply.setVisibility(View.VISIBLE);
        edCommentContent.requestFocus();
        openSoftInput(edCommentContent);
        tvReply.setText(String.format("正在回复：%s", momentsDetailsCommentAdapter.getItem(position).name));
        commentedUserId = momentsDetailsCommentAdapter.getItem(position).userId;
      }
    });
  }

  void showPostInfo(PostDetail.Post post) {
    // A post without shareId shows the first bottom bar; a promotion post shows the second.
    if (TextUtils.isEmpty(post.shareId)) {//普通帖
      findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
    } else {//推广帖
      findViewById(R.id.ll_bottom1).setVisibility(View.VISIBLE);
    }
    proId = post.shareId;
    userId = post.userId;
    commentedUserId = userId;
    momentsDetailsCommentAdapter.setPostUserId(userId);
    price = post.price;
    // The price label is filled only when the parsed price is above zero.
    if (NumberUtils.strToDouble(price) > 0) {
      tvPrice.setText("¥" + price);
    }

    GlideHelper.with(context, "http://img.example/" + post.head, 3).into(ivHead);
    tvName.setText(post.name);

    // createTime is converted by DateUtil.getTimeByCurrentTime13 and then formatted by
    // getOffsetDays for display.
    tvTime.setText(DateUtil.getOffsetDays(DateUtil.getTimeByCurrentTime13(post.createTime)));
    chatBean = new ShareBean();
    chatBean.setType(22);
    chatBean.setId(postId);
    chatBean.setUserId(userId);
    chatBean.setTitle(post.content);
    chatBean.setSummary(price);
    if (!TextUtils.isEmpty(post.address)) {
      tvLocation.setVisibility(View.VISIBLE);
      tvLocation.setText(post.address);
      loaction = new Location();
      loaction.setTitle(post.address);
      loaction.setSnippet(post.detailAddress);
      // Both coordinates are parsed from strings. The map point is set only when neither is zero,
      // so an address with zero coordinates still gets a Location, just without a point.
      double latitude = Double.valueOf(post.latitude);
      double longitude = Double.valueOf(post.longitude);
      if (latitude != 0 && longitude != 0) {
        loaction.setLatLonPoint(new LatLonPoint(latitude, longitude));
      }
    }
    // Promotion post: the plain content is hidden and the item name, price, address and carousel
    // are shown instead. The early return skips the picture, video and link sections below.
    if (!TextUtils.isEmpty(post.shareId)) {
      tvContent.setVisibility(View.GONE);
      if (post.pics == null || post.pics.size() == 0) {
        chatBean.setImageUrl(post.videoPic);
      } else {
        chatBean.setImageUrl(post.pics.get(0).getUrl());
      }

      tvPrice.setVisibility(View.GONE);
      llProInfo.setVisibility(View.VISIBLE);
      List<String> mImageUrl = new ArrayList<>();
      // With no pictures, the carousel gets the video cover with the image host prefix added.
      // Otherwise it takes each picture's getPicUrl as returned, with no prefix added here.
      if (post.pics == null || post.pics.size() == 0) {
        mImageUrl.add("http://img.example/" + post.videoPic);
      } else {
        for (PicBean picBean : post.pics) {
          mImageUrl.add(picBean.getPicUrl());
        }
      }

      if (TextUtils.isEmpty(post.content)) {
        tvProName.setVisibility(View.GONE);
      } else {
        tvProName.setText(spannableUtils.setAt(post.content));
      }
      tvProPrice.setText("¥" + price);
      if (!TextUtils.isEmpty(post.address)) {
        tvProLocation.setVisibility(View.VISIBLE);
        tvProLocation.setText(post.address);
      }
      initProImage(mImageUrl);

      return;
    }

    if (TextUtils.isEmpty(post.content)) {
      tvContent.setVisibility(View.GONE);
    } else {
      tvContent.setText(spannableUtils.setAt(post.content));
    }

    // Normal post: pictures take priority. The video is used only when there are no pictures but a
    // cover exists.
    if (post.pics != null && post.pics.size() > 0) {
      chatBean.setImageUrl(post.pics.get(0).getUrl());

      rvImage.setVisibility(View.VISIBLE);
      picAdapter.setPicList(post.pics);
    } else if (!TextUtils.isEmpty(post.videoPic)) {//视频
      chatBean.setImageUrl(post.videoPic);
      imageUlr = new ArrayList<>();
      imageUlr.add("http://img.example/" + post.videoPic);

      // The cover is loaded into the main image through a SimpleTarget, so Glide hands back the
      // drawable and the view is set by hand.
      Glide.with(context).load("http://img.example/" + post.videoPic).into(new SimpleTarget<GlideDrawable>() {
        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
          ivMainImage.setImageDrawable(resource);
        }
      });
      rlVideo.setVisibility(View.VISIBLE);
      videoPlayer.requestFocus();
      videoPlayer.setVideoPath("http://img.example/" + post.videoSrc);
    }

    /*链接*/
    if (post.postType == 24 && !TextUtils.isEmpty(post.weburl)) {
      llUrl.setVisibility(View.VISIBLE);

      GlideHelper.with(context, "http://img.example/" + post.shareImg).into(ivUrlImage);
      tvUrlTitle.setText(post.categorys);
      llUrl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String url = "";
          if (post.weburl.startsWith("http")) {
            url = post.weburl;
          } else {
            url = "http://" + post.weburl;
          }
          Intent intent = new Intent(context, WebAdvActivity.class);
          intent.putExtra("url", url);
          intent.putExtra("title", "示例社区");
          startActivity(intent);
        }
      });
    }
  }


  void showPostComment(PostDetail.Data data) {
    // Returns without touching any list when the like list is missing, so the comment and repost
    // lists are also left as they were.
    List<PraiseUser> praiseList;
    if (data.praiseList == null)
      return;
    praiseList = data.praiseList;
    // Collections.reverse changes the response lists in place, so each adapter shows them in the
    // reverse of the order the server sent.
    Collections.reverse(praiseList);
    tvLikeNum.setText(String.format("赞 %s", praiseList.size()));
    momentsDetailsPraiseAdapter.setDatas(praiseList);

    List<CommentBean> mListData = data.comments;
    Collections.reverse(mListData);
    tvCommentNum.setText(String.format("评论 %s", mListData.size()));
    momentsDetailsCommentAdapter.setDatas(mListData);

    List<PraiseUser> preotList = data.reposteList;
    Collections.reverse(preotList);
    tvShareNum.setText(String.format("转发 %s", preotList.size()));
    momentsDetailsPreotAdapter.setDatas(preotList);

    // Sets both like icons to the server's like state; collectPost relies on this refresh to
    // correct its optimistic toggle.
    isPraise = data.fourmPost.isPraise == 1;
    tvLike.setSelected(isPraise);
    ivLike.setSelected(isPraise);
  }

  void initProImage(final List<String> mImageUrl) {
    // Auto-turns every 3000 ms.
    proImageBanner.startTurning(3000);
    proImageBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // ViewPager positions are zero-based. Position 0 with 3 images shows "1/3".
        tvBannerPageSelected.setText((position + 1) + "/" + mImageUrl.size());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    // Each page is rendered by a NetworkImageHolderView created through the constructor reference.
    proImageBanner.setPages(NetworkImageHolderView::new, mImageUrl);
  }

  void showGroup(PostDetail.Group group) {
    // Stored for the go-to-circle and group-chat buttons.
    groupId = group.id;
    // The circle header stays hidden only for this one fixed group id; every other circle shows
    // it.
    if (!"f9a893a9685c0ad001685f9186ed3b3e".equals(groupId)) {
      layoutGroup.setVisibility(View.VISIBLE);
    }
    // Absolute heads are loaded as they are; relative ones get the image host prefix.
    if (group.head.startsWith("http")) {
      GlideHelper.with(context, group.head, 3).into(ivInterestCircleHead);
    } else {
      GlideHelper.with(context, ("http://img.example/" + group.head), 3).into(ivInterestCircleHead);
    }
    tvInterestCircleName.setText(group.shareTitle);
    tvInterestCircleUserNum.setText(String.format("%s名成员", group.partakeNum));
  }

  void showRedPacketMoney(PostDetail.Record record) {
    // isRob == 1 shows the amount formatted by getDoubleTwoToStr; any other value hides it and
    // shows the over label.
    if (record.isRob == 1) {
      tvRedPacketMoney.setText(NumberUtils.getDoubleTwoToStr(record.money));
      ll_money.setVisibility(View.VISIBLE);
    } else {
      ll_money.setVisibility(View.GONE);
      tv_over.setVisibility(View.VISIBLE);
    }
  }

  BottomMenuDialog morePopupWindow;

  private void showMorePopupWindow() {
    // The dialog is created once and reused; only its menu list is rebuilt on each open.
    if (morePopupWindow == null) {
      morePopupWindow = new BottomMenuDialog();
      morePopupWindow.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(String item, int position) {
          // Any item other than the report entry triggers the pin toggle, since that is the only
          // other entry ever added.
          if (item.equals("举报")) {
            showTipOffForumPostDialog();
          } else {
            setTopicPostIsTop();
          }
        }
      });
    }
    List<String> strings = new ArrayList<>();
    // For the viewer's own post the menu list stays empty and only the delete flag is set. Others
    // get report, plus pin or unpin when isCreate is true.
    if (SPManager.getString(this, "fourmUserId", "").equals(userId)) {//自己
      morePopupWindow.setShowDel(true);
    } else {
      strings.add("举报");
      if (isCreate) {
        strings.add(isTop ? "取消置顶" : "置顶");
      }
    }

    morePopupWindow.setMenus(strings);
    morePopupWindow.show(getSupportFragmentManager(), "morePopupWindow");
  }


  BottomMenuDialog tipOffForumPostPopupWindow;


  /**
   * TipOffForumPost
   */
  private void showTipOffForumPostDialog() {
    // The reason list and click handler are set up once; later opens reuse the same dialog.
    if (tipOffForumPostPopupWindow == null) {
      List<String> strings = new ArrayList<>();
      strings.add("色情、暴力、赌博");
      strings.add("敏感信息");
      strings.add("民族、宗教歧视");
      strings.add("恶意广告");
      strings.add("谣言");
      strings.add("人身攻击");
      tipOffForumPostPopupWindow = new BottomMenuDialog();
      tipOffForumPostPopupWindow.setMenus(strings);
      tipOffForumPostPopupWindow.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(String item, int position) {
          // The chosen menu text itself is sent as the report reason.
          tipOffForumPost(item);
        }
      });
    }

    tipOffForumPostPopupWindow.show(getSupportFragmentManager(), "tipOffForumPostPopupWindow");
  }

  void tipOffForumPost(String reason) {
    HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
      @Override
      public void OnGetData(String Data) {
        // A null response means no server reply and shows the connection-error toast.
        if (Data == null) {
          YGApplication.showToast(InterestCirclePromotionDetailActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
          return;
        }
        TipOffForumPostBean bean = GsonUtils.jsonToBean(Data, TipOffForumPostBean.class);

        // A missing data or code object throws a NullPointerException, which is reported as a
        // failed report. A non-"success" code shows nothing.
        try {
          if (bean.getData().getCode().equals("success")) {
            YGApplication.showToast(InterestCirclePromotionDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();

          }
        } catch (NullPointerException e) {
          YGApplication.showToast(InterestCirclePromotionDetailActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
        }

      }
    });
    String path = RequestUrlPaths.BASE_PATH + "forumjson/TipOffAndComplaintForumPost.html";
    Map<String, String> parmas = new HashMap<String, String>();
    parmas.put("token", SPManager.getString(this, "token", ""));
    parmas.put("postId", postId);
    parmas.put("reason", reason);
    // tableType "0" is sent with every report from this screen.
    parmas.put("tableType", "0");
    try {
      httpClientUtil.postRequest(path, parmas);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void sendComment() {
    HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
      @Override
      public void OnGetData(String Data) {
        // Dismisses the dialog shown by the send handler before parsing.
        dismissLoadingDialog();
        BaseBean bean = GsonUtils.jsonToBean(Data, BaseBean.class, InterestCirclePromotionDetailActivity.this);
        if (bean != null) {
          // On success the input is cleared and the reply target resets to the author. The circle
          // index activity and fragment are flagged to update, and the detail is re-fetched to
          // show the new comment.
          if (bean.result == 1) {
            edCommentContent.setText("");
            llReply.setVisibility(View.GONE);
            commentedUserId = userId;
            InterestCircleIndexActivity.isUpdate = true;
            InterestCircleIndexFragment.isUpdate = true;
            YGApplication.showToast(InterestCirclePromotionDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
            getRewardReceivingByUser();
          } else {
            showToast(bean.msg);
          }
        } else {
          YGApplication.showToast(InterestCirclePromotionDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
        }
      }
    });
    try {
      Map<String, String> params = new HashMap<>(5);
      params.put("token", SPManager.getString(context, "token", ""));
      // The author for a plain comment, or the tapped comment's user when replying.
      params.put("commentedUserId", commentedUserId);
      params.put("postId", postId);
      // The emoji text is converted by parseToAliases before sending.
      params.put("write", edCommentContent.parseToAliases());
      httpClientUtil.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/replyComment.html", params);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  /**
   * CollectPost
   */
  private void collectPost() {
    HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
      @Override
      public void OnGetData(String Data) {
        com.fennoro.olftb.bean.jsonbean.CollectPost bean = GsonUtils.jsonToBean(Data, CollectPost.class, InterestCirclePromotionDetailActivity.this);
        // Only a data.success of "true" counts. The icons are flipped from the old isPraise at
        // once, then the re-fetch sets the real state through showPostComment.
        if (bean != null && bean.data != null && "true".equals(bean.data.getSuccess())) {
          InterestCircleIndexActivity.isUpdate = true;
          InterestCircleIndexFragment.isUpdate = true;
          tvLike.setSelected(!isPraise);
          ivLike.setSelected(!isPraise);
          getRewardReceivingByUser();
        }
      }
    });
    String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "praisePost.html";
    Map<String, String> parmas = new HashMap<>(2);
    parmas.put("token", SPManager.getString(this, "token", ""));
    parmas.put("postId", postId);
    try {
      httpClientUtil.postRequest(path, parmas);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取钱包余额
   */
  private void getWalletBalance() {
    // proId and price are filled only by showPostInfo, so buying is refused until the first detail
    // response has arrived.
    if (TextUtils.isEmpty(price) || TextUtils.isEmpty(proId)) {
      showToast("商品信息获取失败");
      return;
    }
    showLoadingDialog();
    HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
      @Override
      public void OnGetData(String Data) {
        dismissLoadingDialog();
        GetWalletBalanceBean bean = GsonUtils.jsonToBean(Data, GetWalletBalanceBean.class,
                InterestCirclePromotionDetailActivity.this);
        if (bean != null) {
          // The balance from the pay-method response is passed to the pay popup with proId and the
          // parsed price. The popup's onPay callback hands its number to payByMembershipCard.
          double balance = bean.getData().getBalance();
          XPopup.get(InterestCirclePromotionDetailActivity.this)
                  .asCustom(new InterestCircleProPayPopup(InterestCirclePromotionDetailActivity.this.context,
                          proId, balance,NumberUtils.strToDouble(price),new InterestCircleProPayPopup.OnPayListener() {

                    @Override
                    public void onPay(String number) {
                      payByMembershipCard(number);
                    }
                  }))
                  .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                  .show();

        } else {
          showToast("请求失败");
        }
      }
    });
    String path = RequestUrlPaths.BASE_PATH + "app/getPayMethod.html";
    Map<String, String> parmas = new HashMap<>();
    parmas.put("token", SPManager.getString(this, "token", ""));

    try {
      httpClientUtil.postRequest(path, parmas);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 使用会员卡支付
   */
  private void payByMembershipCard(String number) {
    showLoadingDialog();
    HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
      @Override
      public void OnGetData(String Data) {
        dismissLoadingDialog();
        PayByMembershipCardBean bean = GsonUtils.jsonToBean(Data, PayByMembershipCardBean.class,
                InterestCirclePromotionDetailActivity.this);
        if (bean != null) {
          if (bean.result == 1) {
            showToast("支付成功");
          } else if (bean.result == -1 && bean.msg.contains("余额不足")) {
            getPersonalBasicData();
          } else {
            showToast(bean.msg);
          }
        }
      }
    });
    String path = RequestUrlPaths.BASE_PATH + "forumjson/payByMembershipCard.html";
    Map<String, String> parmas = new HashMap<>();
    parmas.put("token", SPManager.getString(this, "token", ""));
    // The number from the pay popup is sent under the postId key.
    parmas.put("postId", number);

    try {
      httpClientUtil.postRequest(path, parmas);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取用户基础数据，余额不足时打开充值页
   */
  public void getPersonalBasicData() {

    HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
      @Override
      public void OnGetData(String Data) {
        GetPersonalBasicDataBean bean = GsonUtils.jsonToBean(Data, GetPersonalBasicDataBean.class);
        if (bean != null) {
          // The recharge page opens only when the server returns a non-empty recharge url;
          // otherwise nothing happens.
          String rechargeUrl = bean.getData().getRechargeUrl();
          if (!TextUtils.isEmpty(rechargeUrl)) {
            Intent intent = new Intent(context, WebAdvActivity.class);
            intent.putExtra("url", rechargeUrl);
            intent.putExtra("isShowTitle", -1);
            startActivity(intent);
          }
        }

      }
    });
    String path = RequestUrlPaths.BASE_PATH + "app/getPersonalBasicData.html";
    Map<String, String> parmas = new HashMap<>(1);
    parmas.put("token", SPManager.getString(context, "token", ""));
    try {
      httpClientUtil.postRequest(path, parmas);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  BottomMenuDialog showDialog;

  private void sharePost() {
    // The share dialog is built after the first successful share-info request and cached. Later
    // taps reuse it without asking the server again.
    if (showDialog != null) {
      showDialog.show(getSupportFragmentManager(), "show");
    } else {
      HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
        @Override
        public void OnGetData(String Data) {
          GetProDetailShare bean = GsonUtils.jsonToBean(Data, GetProDetailShare.class, InterestCirclePromotionDetailActivity.this);
          if (bean == null || bean.data == null) {
            showToast("请求失败");
            return;
          }

          showDialog = new BottomMenuDialog();
          String[] items = {"发送给公社好友", "发送给微信好友"};
          showDialog.setMenus(Arrays.asList(items));
          showDialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(String item, int position) {
              // Entry 0 sends a promote message built from the share info to a friend picker.
              // Entry 1 shares to a friend through WXShareUtil.
              if (position == 0) {
                IMCustomMessagePromote customMessagePromote = new IMCustomMessagePromote();
                customMessagePromote.setImagePath(bean.data.icon);
                customMessagePromote.setPostId(postId);
                customMessagePromote.setPrice(price);
                customMessagePromote.setTitle(bean.data.title);

                Intent intent = new Intent(InterestCirclePromotionDetailActivity.this, IMSendSelFriendActivity.class);
                intent.putExtra("type", "promote");
                intent.putExtra("promote", customMessagePromote);

                startActivity(intent);
              } else if (position == 1) {
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle(bean.data.title);
                shareBean.setId(postId);
                shareBean.setType(0);
                String pathUserId = SPManager.getString(InterestCirclePromotionDetailActivity.this, "fourmUserId", "");
                // The shared path embeds the post id and the viewer's own forum user id.
                shareBean.setUrl(String.format("pages/home/productDetail/productDetail?postId=%s&userId=%s", postId, pathUserId));
                shareBean.setImageUrl(bean.data.icon);
                shareBean.setContent(bean.data.content);
                WXShareUtil.shareToWXFriend(InterestCirclePromotionDetailActivity.this, shareBean);
              }

            }
          });
          showDialog.show(getSupportFragmentManager(), "show");
        }
      });
      String path = RequestUrlPaths.BASE_URL_PATH + "getPostDetailShare.html";
      Map<String, String> parmas = new HashMap<>(4);
      parmas.put("token", SPManager.getString(this, "token", ""));
      parmas.put("postId", postId);
      // Sends the viewer's forum user id and invite code along with the post id.
      parmas.put("userId", SPManager.getString(this, "fourmUserId", ""));
      parmas.put("inviteCode", SPManager.getString(this, "inviteCode", ""));
      try {
        httpClientUtil.postRequest(path, parmas);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * SetTopicPostIsTop
   */
  void setTopicPostIsTop() {
    HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
      @Override
      public void OnGetData(String Data) {
        BaseBean bean = GsonUtils.jsonToBean(Data, BaseBean.class, InterestCirclePromotionDetailActivity.this);
        if (bean != null && bean.result == 1) {
          // isTop still holds the state before the request, so it picks the pin or unpin toast and
          // is only flipped afterwards.
          if (!isTop) {
            showToast("置顶成功");
          } else {
            showToast("取消成功");
          }
          isTop = !isTop;
          InterestCircleIndexActivity.isUpdate = true;
          InterestCircleIndexFragment.isUpdate = true;
        }
      }
    });
    String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "setTopicPostIsTop.html";
    Map<String, String> parmas = new HashMap<>();
    parmas.put("token", SPManager.getString(this, "token", ""));
    // Requests the opposite of the current state: "0" unpins a pinned post, "1" pins an unpinned
    // one.
    parmas.put("isTop", isTop ? "0" : "1");
    parmas.put("id", postId);
    try {
      httpClientUtil.postRequest(path, parmas);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void addLayoutListener(final View main, final View scroll) {
    main.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                // Height of the root view hidden below the visible frame, which is mostly the soft
                // keyboard.
                int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                // Example: root 2000 tall, visible bottom 1200, hidden 800, which is more than
                // 2000 / 4 = 500. If the bar sits at y 1700 and is 100 tall, main scrolls up by
                // 1700 + 100 - 1200 = 600, putting the bar's bottom at the visible edge.
                if (mainInvisibleHeight > main.getRootView().getHeight() / 4) {
                  int[] location = new int[2];
                  scroll.getLocationInWindow(location);
                  int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                  main.scrollTo(0, srollHeight);
                } else {
                  // When the hidden part is a quarter of the root height or less, the keyboard
                  // counts as closed and the scroll is undone.
                  main.scrollTo(0, 0);
                }
              }
            });
  }
}
