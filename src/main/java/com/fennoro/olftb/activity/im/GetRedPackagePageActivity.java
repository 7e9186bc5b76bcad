/*
 * Shows who opened a red packet and how much each person got. initView fills the header from
 * intent extras and binds the adapter to userData. initData posts the token and postId to
 * getRechargeRecordList. onSuccess sets the status line and the viewer's own amount, appends the
 * claim list to userData, and marks the highest amount once sendNum equals fixedNum. It then
 * refreshes the adapter.
 */
package com.fennoro.olftb.activity.im;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.adapter.GetRedpackageAdapter;
import com.fennoro.olftb.bean.RedDetailBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_get_red_package)
public class GetRedPackagePageActivity extends BaseActivity implements ClientUtils.IRequestCallback {


    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.iv_head)
    ImageView ivHead;
    @ViewInject(R.id.tv_who)
    TextView tvWho;
    @ViewInject(R.id.tv_account)
    TextView tvAccount;
    @ViewInject(R.id.tv_money)
    TextView tvMoney;
    @ViewInject(R.id.tv_message)
    TextView tvMessage;
    @ViewInject(R.id.ll_money)
    LinearLayout llMoney;

    GetRedpackageAdapter adapter;
    /**
     * For one-to-one packets the status line is later hidden, or replaced with the timeout text
     * when the "over" extra is true.
     */
    boolean isC2C = false;


    ClientUtils clientUtils = new ClientUtils(this);


    /**
     * This list object is given to the adapter in initView and later only appended to, so the
     * adapter and the activity always share the same instance.
     */
    List<RedDetailBean.DataBean.ListBean> userData = new ArrayList<>();

    @Override
    public void initView() {
        isC2C = getIntent().getBooleanExtra("isC2C", false);
        String postName = getIntent().getStringExtra("postName");
        String postPic = getIntent().getStringExtra("postPic");
        String postContent = getIntent().getStringExtra("postContent");
        GlideHelper.with(this, postPic, 4).into(ivHead);
        // Header text is formatted from the poster's name, for example "张三" becomes "张三的红包".
        tvWho.setText(String.format("%s的红包", postName));
        tvMessage.setText(postContent);
        adapter = new GetRedpackageAdapter(userData);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        String postId = getIntent().getStringExtra("postId");
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getRechargeRecordList.html";
        String token = SPManager.getString(this, "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("postId", postId);
        clientUtils.postRequest(url, map);
    }

    @Override
    public void onSuccess(String json, String url) {
        RedDetailBean redDetailBean = GsonUtils.jsonToBean(json, RedDetailBean.class, this);
        if (redDetailBean != null && redDetailBean.result == 1) {
            RedDetailBean.DataBean.ActivityBean activity = redDetailBean.getData().getActivity();
            // sendNum and fixedNum are compared with equals, so they must match exactly to count
            // as the finished case.
            if (activity.getFixedNum().equals(activity.getSendNum())) {
                if (redDetailBean.getData().getList().size() == 0) {
                    tvAccount.setText("红包尚未被领取");
                    // The "over" extra replaces the not-yet-claimed text with the timeout message.
                    if (getIntent().getBooleanExtra("over", false)) {
                        tvAccount.setText("红包已超过24小时, 仍无人领取");
                    }
                } else {
                    // Elapsed time runs from the packet's creation to the createTime of the first
                    // list entry, formatted by TimeUtil.longTimeToDay; the result depends on the
                    // order of the server list.
                    String s = TimeUtil.longTimeToDay(
                            redDetailBean.getData().getList().get(0).getCreateTime() - activity.getCreateTime());
                    tvAccount.setText(String.format("%s个红包, %s抢完", activity.getFixedNum(), s));
                }

            } else {
                // When sendNum and fixedNum differ, the text is "领取" plus sendNum/fixedNum; for
                // example sendNum 3 and fixedNum 5 give "领取3/5".
                tvAccount.setText("领取" + redDetailBean.getData().getActivity().getSendNum() + "/" + redDetailBean.getData().getActivity().getFixedNum());
            }
            // An isRob of 1 on the viewer's own record shows that record's money; any other value
            // hides the amount row.
            if (redDetailBean.getData().getRecord().getIsRob() == 1) {
                tvMoney.setText(NumberUtils.getDoubleTwoToStr(redDetailBean.getData().getRecord().getMoney()));
                llMoney.setVisibility(View.VISIBLE);
            } else {
                llMoney.setVisibility(View.GONE);
            }

            List<RedDetailBean.DataBean.ListBean> list = redDetailBean.getData().getList();
            // Entries are appended rather than replaced, so rows from an earlier response would
            // stay in the list.
            userData.addAll(list);
            if (redDetailBean.getData().getActivity().getSendNum().equals(redDetailBean.getData().getActivity().getFixedNum())) {
                // Scans the claims for the largest amount: money values "1.20", "3.50" and "0.80"
                // give 3.5 for setMostMoney. A money string that is not numeric makes parseDouble
                // throw.
                double max = 0D;
                for (RedDetailBean.DataBean.ListBean listBean : list) {
                    double rob = Double.parseDouble(listBean.getMoney());
                    if (rob > max) {
                        max = rob;
                    }
                }
                adapter.setMostMoney(max);
            }
            // For one-to-one packets this overrides the status text set above.
            if (isC2C) {
                if (getIntent().getBooleanExtra("over", false)) {
                    tvAccount.setVisibility(View.VISIBLE);
                    tvAccount.setText("红包已超过24小时, 对方仍未领取");
                } else {
                    tvAccount.setVisibility(View.GONE);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // Shown both when parsing returns null and when result is not 1.
            showToast("服务器异常");
        }
    }

    @Override
    public void onFailed() {

    }
}
