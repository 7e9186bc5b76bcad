/*
 * Shows a merchant's settlement screen: a balance with several amount figures, a banner of
 * adverts, an invite count and a paged list of balance records. initData starts four separate
 * requests (statistics, settlement summary, transactions page 1, banner), and their callbacks fill
 * views and fields as each reply arrives. The statistics reply stores urlBean, which onClick needs
 * to choose the web page for a tapped view, so taps do nothing until it arrives. The record list
 * pages on scroll, using currPage, postTotalPage and loading, which the scroll listener and
 * getBankTransactionInfo share.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetBankTransactionInfoBean;
import com.fennoro.olftb.bean.jsonbean.GetGroupMasterStatisticsBean;
import com.fennoro.olftb.bean.jsonbean.GetMerchantSlideShowBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.convenientbanner.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 吉圈商家管理--结算Activity
 */
@ContentView(R.layout.activity_interestcircle_manage_settlement)
public class InterestCircleManageSettlementActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.cb)
    ConvenientBanner convenientBanner;
    @ViewInject(R.id.tvWithdraw)
    TextView tvWithdraw;
    @ViewInject(R.id.tvCard)
    TextView tvCard;
    @ViewInject(R.id.tvBalance)
    TextView tvBalance;
    @ViewInject(R.id.tvMoney1)
    TextView tvMoney1;
    @ViewInject(R.id.tvMoney2)
    TextView tvMoney2;
    @ViewInject(R.id.tvMoney3)
    TextView tvMoney3;
    @ViewInject(R.id.tvMoney4)
    TextView tvMoney4;
    @ViewInject(R.id.tvMoney5)
    TextView tvMoney5;
    @ViewInject(R.id.tvMoney6)
    TextView tvMoney6;
    @ViewInject(R.id.tvAllRecording)
    TextView tvAllRecording;

    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    @ViewInject(R.id.tv_my_invite_count)
    TextView tvMyInviteCount;

    @ViewInject(R.id.llMoney1)
    LinearLayout llMoney1;
    @ViewInject(R.id.llMoney2)
    LinearLayout llMoney2;
    @ViewInject(R.id.llMoney5)
    LinearLayout llMoney5;
    @ViewInject(R.id.llMoney6)
    LinearLayout llMoney6;

    /**
     * Holds the balance records. getBankTransactionInfo replaces its data for page 1 and appends
     * for later pages.
     */
    BalanceRecordsAdapter balanceRecordsAdapter;


    /**
     * Set only by a getGroupMasterStatistics reply whose code is 1. Until then it is null, and
     * onClick returns at once.
     */
    GetGroupMasterStatisticsBean.DataBean urlBean;

    @Override
    public void initView() {
        findViewById(R.id.back_ll).setOnClickListener(v -> finish());
        convenientBanner.setPageIndicator(
                new int[]{R.drawable.point_normal1, R.drawable.point_focus1});//设置指示器的图片
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // The seven tappable views all share onClick, which maps each view id to one of urlBean's
        // URL getters.
        tvWithdraw.setOnClickListener(this);
        tvCard.setOnClickListener(this);
        tvAllRecording.setOnClickListener(this);
        llMoney1.setOnClickListener(this);
        llMoney2.setOnClickListener(this);
        llMoney5.setOnClickListener(this);
        llMoney6.setOnClickListener(this);
        balanceRecordsAdapter = new BalanceRecordsAdapter(context);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvData.setAdapter(balanceRecordsAdapter);

        rvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when the list is scrolled to its end, currPage is below
                // postTotalPage and no page request is pending. postTotalPage stays 0 until the
                // first transaction reply, so nothing loads before then.
                if (isSlideToBottom(recyclerView) && currPage < postTotalPage && !loading) {
                    onLoadMoreRequested();
                }
            }
        });
        // Passes communities as lordSettlement last stored it. Before that reply arrives, this is
        // the empty list from the field initializer.
        tvMyInviteCount.setOnClickListener((v) -> {
            Intent intent = new Intent(this, PublicNumberInvitedByMeActivity.class);
            intent.putParcelableArrayListExtra("list", communities);
            startActivity(intent);
        });

    }

    @Override
    public void initData() {
        getGroupMasterStatistics();
        lordSettlement();
        // getBankTransactionInfo reads currPage both for the page parameter and, in its reply, to
        // choose between replace and append. So currPage must be 1 before that call.
        currPage = 1;
        getBankTransactionInfo();
        getMerchantSlideShow();
    }

    /**
     * Current transaction page. It is 0 until initData sets it to 1, and onLoadMoreRequested
     * raises it.
     */
    int currPage;
    /**
     * Holds getCount from the latest transaction reply and serves as the page limit in the scroll
     * check. For example, a count of 3 lets scrolling load pages 2 and 3, then stops once currPage
     * is 3.
     */
    int postTotalPage;
    /**
     * True from the posting of a transaction request until its callback runs, or until the post
     * throws. This keeps repeated scroll events from sending duplicate requests.
     */
    boolean loading;

    /**
     * Raises the page before the request, because getBankTransactionInfo sends whatever currPage
     * holds at that moment.
     */
    void onLoadMoreRequested() {
        currPage += 1;
        getBankTransactionInfo();
    }

    void getMerchantSlideShow() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetMerchantSlideShowBean getMerchantSlideShowBean = GsonUtils.jsonToBean(response, GetMerchantSlideShowBean.class);
            if (getMerchantSlideShowBean != null) {
                List<GetMerchantSlideShowBean.DataBean.AdvertsBean> adverts = getMerchantSlideShowBean.getData().getAdverts();
                List<String> mList = new ArrayList<>();
                // Each advert's icon name is appended to a fixed image host. mList keeps the order
                // of adverts, so a banner position indexes the matching advert in the click
                // handler below.
                for (GetMerchantSlideShowBean.DataBean.AdvertsBean item : adverts) {
                    mList.add("http://img.example/" + item.getIcon());
                }
                // Only more than one image starts auto-turning every 3000 ms and shows the
                // indicator dots. With zero or one image the banner stays still and the dots are
                // hidden.
                if (mList.size() > 1) {
                    convenientBanner.startTurning(3000);
                    convenientBanner.setPointViewVisible(true);
                } else {
                    convenientBanner.stopTurning();
                    convenientBanner.setPointViewVisible(false);
                }
                convenientBanner.setPages(() -> new NetworkImageHolderView(), mList);
                convenientBanner.setOnItemClickListener((v) -> {
                    Intent intent = new Intent(context, DistributionMallActivity.class);
                    // An isSale of "1" redirects the intent to SpecialSaleActivity; anything else
                    // keeps DistributionMallActivity. Either way the advert's YyjlId is passed as
                    // "shareId".
                    if ("1".equals(adverts.get(v).getIsSale())) {
                        intent.setClass(context, SpecialSaleActivity.class);
                    }
                    intent.putExtra("shareId", adverts.get(v).getYyjlId());
                    startActivity(intent);
                });
            }
        });
        String uriAPI = RequestUrlPaths.BASE_PATH + "forumjson/getMerchantSlideShow.html";
        Map<String, String> map = new HashMap<>(1);
        map.put("token", SPManager.getString(context, "token", ""));

        try {
            httpClientUtil.postRequest(uriAPI, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getBankTransactionInfo() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            // Cleared before parsing, so an empty or unparsable reply still lets the next scroll
            // to the bottom try again.
            loading = false;
            GetBankTransactionInfoBean getBankTransactionInfoBean = GsonUtils.jsonToBean(response, GetBankTransactionInfoBean.class);
            if (getBankTransactionInfoBean != null) {
                if (currPage == 1) {
                    balanceRecordsAdapter.setDatas(getBankTransactionInfoBean.getData().getBalanceRecords());
                } else {
                    balanceRecordsAdapter.addDatas(getBankTransactionInfoBean.getData().getBalanceRecords());
                }
                // The limit is updated on every successful reply, so a later reply can widen or
                // narrow how far scrolling may page.
                postTotalPage = getBankTransactionInfoBean.getData().getCount();

            }
        });
        String uriAPI = RequestUrlPaths.BASE_PATH_OA + "memberJson/getBankTransactionInfo.html";
        Map<String, String> map = new HashMap<>(3);
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("page", String.valueOf(currPage));
        map.put("type", "50");
        try {
            // Set just before posting. If postRequest throws, the catch clears it again so paging
            // is not blocked for good.
            loading = true;
            httpClientUtil.postRequest(uriAPI, map);
        } catch (Exception e) {
            loading = false;
            e.printStackTrace();
        }
    }

    void getGroupMasterStatistics() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetGroupMasterStatisticsBean getGroupMasterStatisticsBean = GsonUtils.jsonToBean(response, GetGroupMasterStatisticsBean.class);
            if (getGroupMasterStatisticsBean != null) {
                // Only code 1 counts as success. The data is kept in urlBean for onClick and fills
                // the balance and four amount views. Any other code shows the server's msg, and a
                // null parse shows a generic failure toast.
                if (getGroupMasterStatisticsBean.getCode() == 1) {
                    urlBean = getGroupMasterStatisticsBean.getData();
                    tvBalance.setText(urlBean.getBalance());
                    tvMoney1.setText(urlBean.getMoney1());
                    tvMoney2.setText(urlBean.getMoney2());
                    tvMoney5.setText(urlBean.getMoney3());
                    tvMoney6.setText(urlBean.getMoney4());
                } else {
                    showToast(getGroupMasterStatisticsBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String uriAPI = RequestUrlPaths.BASE_PATH_OA + "memberJson/getGroupMasterStatistics.html";
        Map<String, String> map = new HashMap<>(1);
        map.put("token", SPManager.getString(context, "token", ""));

        try {
            httpClientUtil.postRequest(uriAPI, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ArrayList<GetGroupMasterStatisticsBean.Community> communities = new ArrayList<>();

    void lordSettlement() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetGroupMasterStatisticsBean getGroupMasterStatisticsBean = GsonUtils.jsonToBean(response, GetGroupMasterStatisticsBean.class);
            if (getGroupMasterStatisticsBean != null) {
                // This reply is judged by its result field, not code. On success it replaces
                // communities for the invite screen, shows the group list size as the invite
                // count, and fills the third and fourth amount views.
                if (getGroupMasterStatisticsBean.result == 1) {
                    communities = getGroupMasterStatisticsBean.getData().getGroupData().getCommunity();
                    tvMyInviteCount.setText(String.valueOf(getGroupMasterStatisticsBean.getData().getGroupList().size()));
                    tvMoney3.setText(getGroupMasterStatisticsBean.getData().getPendingWriteOff());
                    tvMoney4.setText(getGroupMasterStatisticsBean.getData().getCashDeductionCoupons());
                } else {
                    showToast(getGroupMasterStatisticsBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String uriAPI = RequestUrlPaths.BASE_PATH + "forumjson/lordSettlement.html";
        Map<String, String> map = new HashMap<>(1);
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("keyword", "");
        map.put("isApp", "1");
        try {
            httpClientUtil.postRequest(uriAPI, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCount() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without urlBean there is no URL to open, so a tap before the statistics reply does
        // nothing.
        if (urlBean == null) {
            return;
        }
        String url = null;
        // Every target is the same WebAdvActivity with isShowTitle set to -1. Only the url extra
        // differs by the view tapped.
        Intent intent = new Intent(context, WebAdvActivity.class);
        intent.putExtra("isShowTitle", -1);
        switch (v.getId()) {
            case R.id.tvWithdraw:
                url = urlBean.getUrl1();
                break;
            case R.id.tvCard:
                url = urlBean.getUrl2();
                break;
            case R.id.llMoney1:
                url = urlBean.getUrl3();
                break;
            case R.id.llMoney2:
                url = urlBean.getUrl4();
                break;
            case R.id.llMoney5:
                url = urlBean.getUrl5();
                break;
            case R.id.llMoney6:
                url = urlBean.getUrl6();
                break;
            case R.id.tvAllRecording:
                url = urlBean.getUrl7();
                break;
        }
        // A null or empty URL (also for any id not in the switch) starts no activity.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
            startActivity(intent);
        }

    }

    /**
     * The list counts as at the bottom when visible extent plus scroll offset reaches the full
     * range. For example, extent 800 + offset 1200 >= range 2000 is true. A null view gives false.
     */
    protected boolean isSlideToBottom(RecyclerView view) {
        if (view == null) return false;
        return view.computeVerticalScrollExtent() + view.computeVerticalScrollOffset() >= view.computeVerticalScrollRange();
    }


    /**
     * Binds each balance record to item_balance_records, showing the project name, time, signed
     * amount and an income or expense icon.
     */
    class BalanceRecordsAdapter extends BaseRecyclerAdapter<GetBankTransactionInfoBean.DataBean.BalanceRecordsBean> {
        public BalanceRecordsAdapter(Context context) {
            super(context, R.layout.item_balance_records);
        }

        @Override
        protected void convert(ViewHolder viewHolder, GetBankTransactionInfoBean.DataBean.BalanceRecordsBean item, int position) {
            viewHolder.setText(R.id.tvTypeTitle, item.getProject());
            viewHolder.setText(R.id.tvTime, item.getCreateTimeStr());
            // Project types 3, 5, 42 and 72 are shown as income, with "+" and the income icon.
            // Every other type is shown as an expense, with "-" before the absolute value, so an
            // amount stored as -12.5 or as 12.5 both show as "-12.5".
            if (item.getProjectType() == 3 || item.getProjectType() == 5 || item.getProjectType() == 42 || item.getProjectType() == 72) {
                viewHolder.setText(R.id.tvMoney, "+" + item.getMoney());
                viewHolder.setImageResource(R.id.ivType, R.drawable.ic_interestcircle_manage_income);
            } else {
                viewHolder.setImageResource(R.id.ivType, R.drawable.ic_interestcircle_manage_expenses);
                viewHolder.setText(R.id.tvMoney, "-" + Math.abs(item.getMoney()));
            }
        }
    }
}
