/*
 * Shows a red-packet card as a full-screen dialog, configured entirely from Intent extras.
 * onCreate picks one of three card states from the isRod and isGrab flags: already received (the
 * amount is fetched by getRed), fully claimed, or openable. An "over" extra replaces the text with
 * an expiry message. Tapping open calls getRedEnvelopes, which posts the claim and on success
 * broadcasts it on EventBus, saves the packet id, flags two index screens for reload and forwards
 * to a detail screen picked much like the tv_more handler picks one. Both network methods wrap the
 * request in showLoadingDialog and dismissLoadingDialog.
 */
package com.fennoro.olftb.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.im.GetRedPackagePageActivity;
import com.fennoro.olftb.bean.RedBean;
import com.fennoro.olftb.bean.RedDetailBean;
import com.fennoro.olftb.bean.RedPacketIdBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.view.CircularImage;
import com.fennoro.olftb.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivityRed extends Activity implements View.OnClickListener {


    @ViewInject(R.id.iv_bottom)
    private ImageView iv_bottom;
    @ViewInject(R.id.iv_head)
    private CircularImage iv_head;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;
    @ViewInject(R.id.rl_red)
    private RelativeLayout rl_red;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.iv_open)
    private TextView iv_open;
    @ViewInject(R.id.ll_money)
    private LinearLayout ll_money;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_more)
    private TextView tv_more;

    /**
     * Created on first use by showLoadingDialog and reused by both requests.
     */
    public LoadingDialog loadingDialog;
    /**
     * postId and the other post* values come from the launching Intent and are forwarded unchanged
     * to whichever screen opens next.
     */
    String postId;
    String postContent;
    String postName;
    String postPic;
    /**
     * "1" means the current user already received this packet; any other value, including null,
     * counts as not received.
     */
    String isRod;
    /**
     * "1" means no share of the packet is left to claim.
     */
    String isGrab;
    /**
     * 24 selects the interest-circle destinations; it is 0 when the extra is absent.
     */
    int postType;
    /**
     * For a postType 24 packet that has a fourmId, a non-empty bproId sends the more link to the
     * product page for that id.
     */
    String bproId;
    private Animation animationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red);
        ViewUtils.inject(this);
        MyStatusBarUtil.setStatusBarTransparent(getWindow());
        // setAnimation only attaches the animation; it plays when rl_red is next drawn.
        animationLayout = AnimationUtils.loadAnimation(this, R.anim.award_anima);
        rl_red.setAnimation(animationLayout);
        postId = getIntent().getStringExtra("postId");
        postContent = getIntent().getStringExtra("postContent");
        postPic = getIntent().getStringExtra("postPic");
        postName = getIntent().getStringExtra("postName");
        isRod = getIntent().getStringExtra("isRod");
        isGrab = getIntent().getStringExtra("isGrab");
        bproId = getIntent().getStringExtra("bproId");
        postType = getIntent().getIntExtra("postType",0);
        // isRod is tested first, so a packet already received shows the amount and the more link
        // even when isGrab is also "1".
        if ("1".equals(isRod)) {
            tv_content.setVisibility(View.GONE);
            iv_open.setVisibility(View.INVISIBLE);
            // getRed fills tv_money asynchronously, so ll_money is shown straight away and holds
            // its layout text until the response arrives.
            getRed();
            ll_money.setVisibility(View.VISIBLE);
            tv_more.setVisibility(View.VISIBLE);
        } else if ("1".equals(isGrab)) {
            tv_content.setText("打赏已领完！");
            iv_open.setClickable(false);
            iv_open.setEnabled(false);
            tv_more.setVisibility(View.VISIBLE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            iv_open.setVisibility(View.VISIBLE);
            ll_money.setVisibility(View.GONE);
        }
        // Read after the state branch, so it only changes the text; in the isRod state tv_content
        // is already GONE and the message is not seen.
        boolean isOver =getIntent().getBooleanExtra("over",false);
        if(isOver){
            tv_content.setText("红包超过24小时，已经失效，无法领取。");
        }
        BitmapHelp.getBitmapHelp().displayProductBitmap(DialogActivityRed.this, iv_head, postPic);
        tv_name.setText(postName);
        // Post content is shown only for a claimable, unexpired packet; for example with isGrab
        // "1" the claimed text set above stays, and with over=true the expiry text stays.
        if (!"1".equals(isGrab) && !isOver) {
            tv_content.setText(postContent);
        }
        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same test is repeated here so the button does nothing for an expired or
                // fully claimed packet, even though it stays visible in the expired case.
                if (!"1".equals(isGrab) && !isOver) {
                    getRedEnvelopes();
                }
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only marks this activity to close, so the intent below is still built
                // and started from it.
                finish();
                Intent intent = new Intent(DialogActivityRed.this, GetRedPackagePageActivity.class);
                // A product packet from another user: isPro is 1 and the stored fourmUserId
                // differs from the packet's userId (a null userId also counts as different), so
                // the shop page opens for shareId.
                if (getIntent().getIntExtra("isPro", 0) == 1
                        && !SPManager.getString(DialogActivityRed.this, "fourmUserId", "")
                        .equals(getIntent().getStringExtra("userId"))) {
                    intent = new Intent(DialogActivityRed.this, ShopInfoActivity.class);
                    intent.putExtra("proid", getIntent().getStringExtra("shareId"));
                    intent.putExtra("isFws", 2);
                    intent.putExtra("yyjlId", getIntent().getStringExtra("yyjlId"));
                    intent.putExtra("isRedPacket", 1);
                } else if (postType == 24) {
                    if (TextUtils.isEmpty(getIntent().getStringExtra("fourmId"))) {
                        intent = new Intent(DialogActivityRed.this, InterestCirclePromotionDetailActivity.class);
                    } else {
                        if (!TextUtils.isEmpty(bproId)) {
                            intent = new Intent(DialogActivityRed.this, ProductInfoActivity.class);
                            intent.putExtra("proid", bproId);
                        } else {
                            intent = new Intent(DialogActivityRed.this, InterestCircleAcRedPackDetailActivity.class);
                            intent.putExtra("fourmId", getIntent().getStringExtra("fourmId"));
                            intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                            intent.putExtra("proid",getIntent().getStringExtra("proid"));
                        }

                    }
                    // These three extras go to whichever postType 24 destination was chosen above.
                    intent.putExtra("shareId", getIntent().getStringExtra("shareId"));
                    intent.putExtra("chatId", getIntent().getStringExtra("chatId"));
                    intent.putExtra("userId", getIntent().getStringExtra("userId"));
                }
                // The post fields are added to every destination, including the default one.
                intent.putExtra("postId", postId);
                intent.putExtra("postContent", postContent);
                intent.putExtra("postName", postName);
                intent.putExtra("postPic", postPic);
                startActivity(intent);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);


            }
        });

        // Taps on the dimmed background outside the card close the dialog.
        findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Swallows taps on the card so they don't close the dialog through ll_root
        findViewById(R.id.rl_red).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Empty; every listener is set as an anonymous class in onCreate instead.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Claims the packet with a POST of token and postId. The response code decides the outcome: 1
     * opens the card and moves on, -1 switches the card to the claimed state, any other code shows
     * the server message. If Gson parsing yields null, the raw JSON is still read so that -1 is
     * caught.
     */
    void getRedEnvelopes() {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                // A null result means the request itself failed; the loading dialog has already
                // been dismissed above.
                if (result == null) {
                    YGApplication.showToast(DialogActivityRed.this, "网络请求失败", Toast.LENGTH_LONG).show();
                    return;
                }
                RedBean bean = GsonUtils.jsonToBean(result, RedBean.class, DialogActivityRed.this);
                if (bean != null) {
                    if (bean.result == 1) {
                        // Only sent when a senderId extra is present; subscribers receive a plain
                        // Intent carrying sender, getter and postId.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("senderId"))) {
                            Intent intent = new Intent();
                            intent.putExtra("senderId", getIntent().getStringExtra("senderId"));
                            intent.putExtra("senderName", getIntent().getStringExtra("senderName"));
                            intent.putExtra("geterId", getIntent().getStringExtra("geterId"));
                            intent.putExtra("geterName", getIntent().getStringExtra("geterName"));
                            intent.putExtra("postId", postId);
                            EventBus.getDefault().post(intent);
                        }
                        // Opening effect: the top half slides up 600px and the bottom half down
                        // 600px while the head, name, content, open button and both halves fade
                        // out. The translationX animators run from 0 to 0, keeping x fixed.
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator top_outx = ObjectAnimator.ofFloat(iv_top, "translationX", 0f ,0);
                        ObjectAnimator top_outy = ObjectAnimator.ofFloat(iv_top, "translationY", 0f ,-600);
                        ObjectAnimator head_out = ObjectAnimator.ofFloat(iv_head, "alpha", 1f,0f);
                        ObjectAnimator name_out = ObjectAnimator.ofFloat(tv_name, "alpha", 1f,0f);
                        ObjectAnimator content_out = ObjectAnimator.ofFloat(tv_content, "alpha", 1f,0f);
                        ObjectAnimator top_ouy = ObjectAnimator.ofFloat(iv_top, "alpha", 1f,0f);
                        ObjectAnimator bottom_outx = ObjectAnimator.ofFloat(iv_bottom, "translationX", 0f,0);
                        ObjectAnimator bottom_outy = ObjectAnimator.ofFloat(iv_bottom, "translationY", 0f,600);
                        ObjectAnimator bottom_ouy = ObjectAnimator.ofFloat(iv_bottom, "alpha", 1f,0f);
                        ObjectAnimator more_anima = ObjectAnimator.ofFloat(iv_open, "alpha", 1f,0f);
                        // Duration and interpolator set on the AnimatorSet apply to every child
                        // animator.
                        set.setDuration(1000);
                        set.setInterpolator(new DecelerateInterpolator());
                        set.playTogether(top_outx,top_outy,bottom_outx,more_anima,bottom_outy,top_ouy,bottom_ouy,head_out,name_out,content_out);
                        set.start();
                        YGApplication.showToast(DialogActivityRed.this, "领取成功", Toast.LENGTH_LONG).show();


                        // Records the claimed packet id in local storage through the bean's
                        // save().
                        RedPacketIdBean redPacketIdBean=new RedPacketIdBean();
                        redPacketIdBean.setRedPacketId(postId);
                        redPacketIdBean.save();

                        // Static flags tell both index screens to reload their lists.
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate=true;
                        finish();
                        Intent intent = new Intent(DialogActivityRed.this, GetRedPackagePageActivity.class);
                        // Same rules as the tv_more handler, except that a postType 24 packet with
                        // a fourmId always opens the circle red-pack detail without checking
                        // bproId, and yyjlId and proid are not forwarded; this path also adds the
                        // claimed amount.
                        if (getIntent().getIntExtra("isPro", 0) == 1
                                && !SPManager
                                .getString(DialogActivityRed.this, "fourmUserId", "")
                                .equals(getIntent().getStringExtra("userId"))) {
                            intent = new Intent(DialogActivityRed.this, ShopInfoActivity.class);
                            intent.putExtra("proid", getIntent().getStringExtra("shareId"));
                            intent.putExtra("isFws", 2);
                            intent.putExtra("isRedPacket", 1);
                        } else if (postType == 24) {
                            if (TextUtils.isEmpty(getIntent().getStringExtra("fourmId"))) {
                                intent = new Intent(DialogActivityRed.this, InterestCirclePromotionDetailActivity
                                        .class);
                            } else {
                                intent = new Intent(DialogActivityRed.this,
                                        InterestCircleAcRedPackDetailActivity.class);
                                intent.putExtra("fourmId", getIntent().getStringExtra("fourmId"));
                                intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                            }
                            intent.putExtra("shareId", getIntent().getStringExtra("shareId"));
                            intent.putExtra("chatId", getIntent().getStringExtra("chatId"));
                            intent.putExtra("userId", getIntent().getStringExtra("userId"));
                        }
                        intent.putExtra("postId", postId);
                        intent.putExtra("postContent", postContent);
                        intent.putExtra("postName", postName);
                        intent.putExtra("postPic", postPic);
                        // The amount is taken from the claim response and passed as text.
                        intent.putExtra("money", bean.getData().getMoney().toString());
                        startActivity(intent);
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    } else if (bean.result == -1) {
                        YGApplication.showToast(DialogActivityRed.this, "已被抢完！", Toast.LENGTH_LONG).show();
                        tv_content.setText("已被抢完！");
                        iv_open.setVisibility(View.INVISIBLE);
                        tv_more.setVisibility(View.VISIBLE);
                    } else {
                        YGApplication.showToast(DialogActivityRed.this, bean.msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Gson gave null, so the raw JSON is read for a result of -1; parse errors are
                    // only logged and the card is left unchanged.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        try {
                            if (jsonObject.getInt("result") == -1) {
                                YGApplication.showToast(DialogActivityRed.this, "已被抢完！", Toast.LENGTH_LONG).show();
                                tv_content.setText("已被抢完！");
                                iv_open.setVisibility(View.INVISIBLE);
                                tv_more.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The token comes from SPManager and is empty when none is stored.
        String url = RequestUrlPaths.BASE_PATH + "redEnvelope/getRedPacketInCommunity.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the recorded amount for a packet the user already received and writes it into
     * tv_money. A null bean or null data shows a server-error toast and leaves tv_money unchanged.
     */
    void getRed() {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                RedDetailBean bean = GsonUtils.jsonToBean(result, RedDetailBean.class, DialogActivityRed.this);
                if (bean != null && bean.getData() != null) {
                    // Appending "" turns the amount value into text for setText.
                    tv_money.setText(bean.getData().getRecord().getMoney() + "");
                } else {
                    YGApplication.showToast(DialogActivityRed.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A different endpoint from the claim request, with the same token and postId parameters.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getRechargeRecordList.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeated calls do not stack dialogs, and nothing is shown once the activity is destroyed.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).create();
        }
        if (!loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.show();
        }
    }

    /**
     * Checked against isDestroyed because a response can arrive after the activity has closed.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }
}
