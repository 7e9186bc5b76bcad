/*
 * Shows the details of a red envelope attached to a post. The sender's avatar, name and message
 * come from intent extras; the claim count, the user's own amount and the list of claims come from
 * the server. initView reads the extras, plays a two-stage entrance animation and starts the
 * request. The response callback either shows the claimed amount or shows the "over" text, then
 * binds the claim list. The ISend flag only changes that over text to a waiting message.
 */
package com.fennoro.olftb.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.RedAdapter;
import com.fennoro.olftb.bean.RedDetailBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包详情
 */
@ContentView(R.layout.activity_red_bag)
public class RedEnvelopeCollectionActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll_back)
    private LinearLayout back_ll_back;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.ll_money)
    LinearLayout ll_money;
    @ViewInject(R.id.tv_over)
    TextView tv_over;
    @ViewInject(R.id.ll_turnTo)
    LinearLayout ll_turnTo;
    @ViewInject(R.id.rvData)
    ListView rvData;

    String postId;
    String postContent;
    String postName;
    String postPic;
    /**
     * Raw text of the latest response, kept before parsing.
     */
    private String result;
    /**
     * Read from the "ISend" extra, defaulting to false; true replaces the over text with a
     * waiting-for-the-other-party message.
     */
    private boolean ISend;
    private int page;
    public List<RedDetailBean> mlist;

    @Override
    public void initView() {
        MyStatusBarUtil.setStatusBarTransparent(getWindow());
        MyStatusBarUtil.setStatusBarLightMode(getWindow(), false);

        postId = getIntent().getStringExtra("postId");
        postContent = getIntent().getStringExtra("postContent");
        postPic = getIntent().getStringExtra("postPic");
        postName = getIntent().getStringExtra("postName");
        ISend = getIntent().getBooleanExtra("ISend", false);


        GlideHelper.with(context, postPic, 4).into(iv_head);
        tv_name.setText(postName);
        tv_content.setText(postContent);
        AnimatorSet set = new AnimatorSet();
        // First stage, 500ms with deceleration: the avatar slides up from a 100px offset to rest,
        // while the name and message fade in and shrink horizontally from 1.2x to normal width.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_head, "translationY", 100.0F, 0.0F);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(tv_name, "alpha", 0.0F, 1.0F);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tv_content, "alpha", 0.0F, 1.0F);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(tv_name, "scaleX", 1.2F, 1.0F);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(tv_content, "scaleX", 1.2F, 1.0F);

        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(animator, animator1, animator2, animator3, animator4);
        set.start();
        AnimatorSet animatorSetsuofangTwo = new AnimatorSet();
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(ll_turnTo, "alpha", 0.0F, 1.0F);
        ObjectAnimator animator22 = ObjectAnimator.ofFloat(rvData, "alpha", 0.0F, 1.0F);
        animatorSetsuofangTwo.setDuration(1000);
        animatorSetsuofangTwo.setInterpolator(new DecelerateInterpolator());
        animatorSetsuofangTwo.playTogether(animator11, animator22);
        // The second stage fades in the lower section over 1000ms. The section is hidden here and
        // the stage starts when the first stage ends.
        ll_turnTo.setAlpha(0.0F);
        rvData.setAlpha(0.0F);
        // Only the end callback does anything: it starts the second stage, chaining the two
        // animations.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animatorSetsuofangTwo.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The request goes out while the animations are running. The lower section it fills stays
        // hidden until the second stage fades it in.
        getRedEnvelopes();
        // The back control has its own listener, which simply closes the screen.
        back_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Posts the stored token and the postId from the intent. On a result of 1 it fills the claim
     * count, amount or over text, and claim list; otherwise it shows a server error toast.
     */
    void getRedEnvelopes() {
        // 请求 ， 查看红包接口
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                result = data;
                RedDetailBean mdata = GsonUtils.jsonToBean(result, RedDetailBean.class, RedEnvelopeCollectionActivity.this);
                if (mdata != null && mdata.result == 1) {
                    // Shows claims sent against the fixed total, e.g. sendNum 3 and fixedNum 10
                    // give "领取3/10".
                    tv_number.setText("领取" + mdata.getData().getActivity().getSendNum() + "/" + mdata.getData().getActivity().getFixedNum());
                    // isRob 1 means the current user has claimed, so the amount, formatted by
                    // NumberUtils, is shown. Any other value hides the amount row and shows the
                    // over text instead.
                    if (mdata.getData().getRecord().getIsRob() == 1) {
                        tv_money.setText(NumberUtils.getDoubleTwoToStr(mdata.getData().getRecord().getMoney()));
                        // Made visible here, but its alpha is still driven by the second animation
                        // stage.
                        ll_turnTo.setVisibility(View.VISIBLE);
                        ll_money.setVisibility(View.VISIBLE);
                    } else {
                        ll_money.setVisibility(View.GONE);
                        tv_over.setVisibility(View.VISIBLE);
                        // When not opened as the sender, the over text keeps whatever the layout
                        // sets.
                        if (ISend) {
                            tv_over.setText("等待对方领取");
                        }


                    }
                    List<RedDetailBean.DataBean.ListBean> list = mdata.getData().getList();
                    // A new adapter is built for each response rather than updating an existing
                    // one.
                    RedAdapter adapter = new RedAdapter(RedEnvelopeCollectionActivity.this, list);
                    rvData.setAdapter(adapter);
                } else {
                    // Shown when parsing fails or the result is not 1; the count, amount and list
                    // keep their layout defaults.
                    YGApplication.showToast(RedEnvelopeCollectionActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }


            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getRechargeRecordList.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("postId", postId);
        try {
            util.postRequest(url, map);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {


    }


}
