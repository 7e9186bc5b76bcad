/*
 * Shows the current user's reimbursement groups for one list type in a pull-to-refresh list that
 * loads page by page. newInstance stores the list type in the arguments. initView reads it and
 * wires the refresh and scroll listeners, and initData installs the adapter and requests page 1.
 * getMyReimbursements shares page, pageTotal and loading with the scroll listener; its callback
 * replaces the rows for page 1 and appends them for later pages. After every response or failed
 * post, the handler stops the spinner 1.5 seconds later, and tapping a row opens its detail
 * screen.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.ReimburseDetailActivity;
import com.fennoro.olftb.bean.jsonbean.GetMyReimbursementsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.VerticalSwipeRefreshLayout1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报销列表
 */
public class ReimburseListFragment extends BaseFragment {

    /**
     * Fields marked with ViewInject are filled by ViewUtils.inject in initView and stay null until
     * then.
     */
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.swipeLayout)
    private VerticalSwipeRefreshLayout1 swipeLayout;
    @ViewInject(R.id.nodata)
    private FrameLayout nodata;

    ReportListAdapter reportListAdapter;
    /**
     * Footer row marking the end of the list. It is added only when the list has no footer yet,
     * and it is removed on pull-to-refresh.
     */
    private View notMoredata;

    /**
     * Sent as the listType request parameter. When it equals 4, it is also passed on as the type
     * extra when a row is opened.
     */
    private int listType;

    /**
     * page is the last page requested and pageTotal is the count from the latest good response.
     * loading is true while a request is outstanding, and it stops the scroll listener from
     * starting another.
     */
    int page, pageTotal;//分页参数
    boolean loading;
    /**
     * Any message, whatever its content, re-enables the swipe layout and hides the spinner.
     * Callers post it with a 1500 ms delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
    };

    public static ReimburseListFragment newInstance(int listType) {
        ReimburseListFragment reimburseListFragment = new ReimburseListFragment();
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        reimburseListFragment.setArguments(args);
        return reimburseListFragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View View = inflater.inflate(R.layout.layout_fragment_2, null);
        ViewUtils.inject(this, View);
        listType = getArguments().getInt("listType");
        notMoredata = inflater.inflate(R.layout.layout_notmoredata, null);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and drops the end-of-list footer so that later
                // pages can load again. The page-1 response then replaces every row.
                page = 1;
                mListView.removeFooterView(notMoredata);
                getMyReimbursements(page);
                swipeLayout.setEnabled(true);
            }
        });
        mListView.setDividerHeight(DeviceUtils.dip2px(getActivity(), 0));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling has stopped, no request is running, and the last
                // adapter position is visible; getCount() includes the footer. With page 2 and
                // pageTotal 2, 2 + 1 > 2, so the footer is shown instead of a request. With
                // pageTotal 3, page becomes 3 and that page is fetched.
                if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (page + 1 > pageTotal) {//最后一页了
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(notMoredata);
                        }

                    } else {
                        page++;
                        getMyReimbursements(page);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        return View;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        reportListAdapter = new ReportListAdapter();
        mListView.setAdapter(reportListAdapter);
        page = 1;
        getMyReimbursements(page);
        // Shows the spinner for the first load; the handler message posted after the response
        // turns it off.
        swipeLayout.setRefreshing(true);
    }

    void getMyReimbursements(final int page) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                GetMyReimbursementsBean getMyReimbursementsBean = GsonUtils.jsonToBean(json, GetMyReimbursementsBean.class, getActivity());
                if (getMyReimbursementsBean != null && getMyReimbursementsBean.getData() != null) {
                    // pageTotal is taken from the count field of the response data, and the scroll
                    // listener compares page + 1 against it.
                    pageTotal = getMyReimbursementsBean.getData().getCount();
                    if (page == 1) {
                        if (getMyReimbursementsBean.getData().getList().size() != 0) {
                            reportListAdapter.setGetReportListBeanList(getMyReimbursementsBean.getData().getList());
                            nodata.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            reportListAdapter.setGetReportListBeanList(new ArrayList<GetMyReimbursementsBean.DataBean.ListBean>());
                            nodata.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (page <= ReimburseListFragment.this.page) {
                        if (getMyReimbursementsBean.getData().getList().size() != 0) {
                            reportListAdapter.addGetReportListBeanList(getMyReimbursementsBean.getData().getList());
                        } else if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(notMoredata);
                        }
                    }
                } else {
                    // On a null result, page steps back by one, but only if no newer request has
                    // moved it. A failed page 3 leaves page at 2, so the next idle scroll to the
                    // bottom asks for page 3 again. Page 1 is never rolled back.
                    if (ReimburseListFragment.this.page == page && page > 1) {
                        ReimburseListFragment.this.page = page - 1;
                    }
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                }
                loading = false;
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/reimburse/getMyReimbursements.html";
        Map<String, String> parmas = new HashMap<String, String>();
        // The saved token defaults to an empty string, and the page number is sent as decimal
        // text.
        parmas.put("token", SPManager.getString(getActivity(), "token", ""));
        parmas.put("page", page + "");
        parmas.put("listType", String.valueOf(listType));
        loading = true;
        try {
            httpClientUtil.postRequest(url, parmas);
        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
            if (this.page == page && page > 1) {
                this.page = page - 1;
            }
            handler.sendEmptyMessageDelayed(0, 1500);
        }
    }

    class ReportListAdapter extends BaseAdapter {

        List<GetMyReimbursementsBean.DataBean.ListBean> listBeanList = new ArrayList<GetMyReimbursementsBean.DataBean.ListBean>();

        public List<GetMyReimbursementsBean.DataBean.ListBean> getGetReportListBeanList() {
            return listBeanList;
        }

        /**
         * Keeps the given list itself rather than a copy, so later appends grow that list. Null
         * becomes a new empty list.
         */
        public void setGetReportListBeanList(List<GetMyReimbursementsBean.DataBean.ListBean> listBeanList) {
            if (listBeanList != null) {
                this.listBeanList = listBeanList;
            } else {
                this.listBeanList = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        public void addGetReportListBeanList(List<GetMyReimbursementsBean.DataBean.ListBean> listBeanList) {
            if (listBeanList != null) {
                this.listBeanList.addAll(listBeanList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return listBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ct).inflate(R.layout.layout_reimburse_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.layout_item1 = (LinearLayout) convertView.findViewById(R.id.layout_item1);
                viewHolder.tv_createTime1 = (TextView) convertView.findViewById(R.id.tv_createTime1);
                viewHolder.tv_summary1 = (TextView) convertView.findViewById(R.id.tv_summary1);
                viewHolder.tv_invoiceNum1 = (TextView) convertView.findViewById(R.id.tv_invoiceNum1);
                viewHolder.tv_reimburseMoney1 = (TextView) convertView.findViewById(R.id.tv_reimburseMoney1);
                viewHolder.layout_item2 = (LinearLayout) convertView.findViewById(R.id.layout_item2);
                viewHolder.tv_createTime2 = (TextView) convertView.findViewById(R.id.tv_createTime2);
                viewHolder.tv_summary2 = (TextView) convertView.findViewById(R.id.tv_summary2);
                viewHolder.tv_invoiceNum2 = (TextView) convertView.findViewById(R.id.tv_invoiceNum2);
                viewHolder.tv_reimburseMoney2 = (TextView) convertView.findViewById(R.id.tv_reimburseMoney2);
                viewHolder.line_more = convertView.findViewById(R.id.line_more);
                viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                viewHolder.tv_totalMoney = (TextView) convertView.findViewById(R.id.tv_totalMoney);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The first entry is always shown, so every group needs at least one reimbursement or
            // get(0) throws. Its time includes seconds, while the second entry below shows minutes
            // only.
            viewHolder.tv_createTime1.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(listBeanList.get(position).getReimbursements().get(0).getCreateTime()));
            viewHolder.tv_summary1.setText(listBeanList.get(position).getReimbursements().get(0).getSummary());
            viewHolder.tv_invoiceNum1.setText(String.valueOf(listBeanList.get(position).getReimbursements().get(0).getInvoiceNum()));
            viewHolder.tv_reimburseMoney1.setText(String.valueOf(listBeanList.get(position).getReimbursements().get(0).getReimburseMoney()));
            viewHolder.tv_totalMoney.setText(String.valueOf(listBeanList.get(position).getTotalMoney()));
            // Both branches set visibility because a recycled row keeps the state of the item it
            // showed before. A group with 1 entry hides the second block and the more marks. With
            // 2 entries only the second block shows, and with 3 or more line_more and tv_more show
            // too.
            if (listBeanList.get(position).getReimbursements().size() > 1) {
                viewHolder.layout_item2.setVisibility(View.VISIBLE);
                viewHolder.tv_createTime2.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(listBeanList.get(position).getReimbursements().get(1).getCreateTime()));
                viewHolder.tv_summary2.setText(listBeanList.get(position).getReimbursements().get(1).getSummary());
                viewHolder.tv_invoiceNum2.setText(String.valueOf(listBeanList.get(position).getReimbursements().get(1).getInvoiceNum()));
                viewHolder.tv_reimburseMoney2.setText(String.valueOf(listBeanList.get(position).getReimbursements().get(1).getReimburseMoney()));

                if (listBeanList.get(position).getReimbursements().size() > 2) {
                    viewHolder.line_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.line_more.setVisibility(View.GONE);
                    viewHolder.tv_more.setVisibility(View.GONE);
                }
            } else {
                viewHolder.layout_item2.setVisibility(View.GONE);
                viewHolder.line_more.setVisibility(View.GONE);
                viewHolder.tv_more.setVisibility(View.GONE);
            }
            // A new listener is set on every bind and captures this call's final position, so a
            // recycled row opens its current group.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the group id and isSelf 1. The type extra is added
                    // only for list type 4.
                    Intent intent = new Intent(ct, ReimburseDetailActivity.class);
                    intent.putExtra("reimburseId", listBeanList.get(position).getId());
                    intent.putExtra("isSelf", 1);
                    if (listType == 4) {
                        intent.putExtra("type", 4);
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    public class ViewHolder {
        LinearLayout layout_item1, layout_item2;
        TextView tv_createTime1, tv_summary1, tv_invoiceNum1, tv_reimburseMoney1;
        TextView tv_createTime2, tv_summary2, tv_invoiceNum2, tv_reimburseMoney2;
        TextView tv_more;
        TextView tv_totalMoney;
        View line_more;
    }


}
