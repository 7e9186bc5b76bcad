/*
 * Shows the user's reports from the endpoint path given to newInstance in a pull-to-refresh list
 * that loads page by page, and lets a long press delete a report. initView reads the path and
 * wires the refresh and scroll listeners, and initData installs the adapter and requests page 1.
 * getReportList's callback replaces or appends rows and shares page, pageTotal and loading with
 * the scroll listener. A successful delete reloads from page 1, and after each list response or
 * failed post the handler stops the spinner 1.5 seconds later.
 */
package com.fennoro.olftb.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.fennoro.olftb.activity.ReportDetailActivity;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetReportListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.VerticalSwipeRefreshLayout1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报告列表
 */
public class ReportListFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.swipeLayout)
    private VerticalSwipeRefreshLayout1 swipeLayout;
    @ViewInject(R.id.nodata)
    private FrameLayout nodata;

    ReportListAdapter reportListAdapter;
    /**
     * Path relative to RequestUrlPaths.BASE_PATH, read from the arguments in initView; every list
     * request is posted to it.
     */
    private String url;
    /**
     * End-of-list footer. It is added only when no footer is present, and it is removed when a
     * response reports page 1.
     */
    private View notMoredata;
    /**
     * Any message re-enables the swipe layout and hides the spinner; it is posted with a 1500 ms
     * delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
    };

    /**
     * Keeps the path in the fragment arguments so that initView can read it.
     */
    public static ReportListFragment newInstance(String url) {
        ReportListFragment reportListFragment = new ReportListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        reportListFragment.setArguments(args);
        return reportListFragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View View = inflater.inflate(R.layout.layout_fragment_2, null);
        ViewUtils.inject(this, View);
        url = getArguments().getString("url");
        notMoredata = inflater.inflate(R.layout.layout_notmoredata, null);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh does not remove the footer here; the response reporting page 1 does
                // that.
                page = 1;
                getReportList(page);
                swipeLayout.setEnabled(true);
            }
        });
        mListView.setDivider(new ColorDrawable(0xD5D5D5));
        mListView.setDividerHeight(DeviceUtils.dip2px(getActivity(), 10));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling is idle, no request is outstanding and the last
                // adapter position, footer included, is visible. With page 4 and pageTotal 4 the
                // footer is shown instead. With pageTotal 5, page becomes 5 and that page is
                // fetched.
                if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (page + 1 > pageTotal) {//最后一页了
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(notMoredata);
                        }

                    } else {
                        page++;
                        getReportList(page);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        return View;
    }

    /**
     * page is the last page requested and pageTotal is the page count from the latest good
     * response. loading keeps the scroll listener from starting overlapping requests.
     */
    int page, pageTotal;//分页参数
    boolean loading;

    @Override
    public void initData(Bundle savedInstanceState) {
        reportListAdapter = new ReportListAdapter();
        mListView.setAdapter(reportListAdapter);
        page = 1;
        getReportList(page);
        swipeLayout.setRefreshing(true);
    }

    /**
     * The final page argument lets the callback compare the page it asked for with the page field
     * at the time the answer arrives.
     */
    void getReportList(final int page) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                GetReportListBean getReportListBean = GsonUtils.jsonToBean(json, GetReportListBean.class, getActivity());
                if (getReportListBean != null && getReportListBean.getData() != null) {
                    // pageTotal is overwritten on every good response, so the scroll listener
                    // always compares against the latest count.
                    pageTotal = getReportListBean.getData().getPage().getPagetotal();
                    // The first-page test uses the page number echoed in the response, while the
                    // append test below uses the requested page. Page 1 clears the footer and
                    // replaces all rows. When page 1 is empty, the list is swapped for the nodata
                    // view.
                    if (getReportListBean.getData().getPage().getPage() == 1) {
                        mListView.removeFooterView(notMoredata);
                        if (getReportListBean.getData().getList().size() != 0) {
                            reportListAdapter.setGetReportListBeanList(getReportListBean.getData().getList());
                            nodata.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            reportListAdapter.setGetReportListBeanList(new ArrayList<GetReportListBean.DataBean.ListBean>());
                            nodata.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (page <= ReportListFragment.this.page) {
                        if (getReportListBean.getData().getList().size() != 0) {
                            reportListAdapter.addGetReportListBeanList(getReportListBean.getData().getList());
                        } else if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(notMoredata);
                        }
                    }
                } else {
                    // On a null result, page steps back by one only if no newer request moved it,
                    // and page 1 stays put. For example, if page 3 fails, page becomes 2, and the
                    // next idle scroll to the bottom asks for page 3 again.
                    if (ReportListFragment.this.page == page && page > 1) {
                        ReportListFragment.this.page = page - 1;
                    }
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                }
                loading = false;
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        });
        String requestUrl = RequestUrlPaths.BASE_PATH + url;
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("token", SPManager.getString(getActivity(), "token", ""));
        // The page number goes out as decimal text next to the saved token, which defaults to an
        // empty string.
        parmas.put("page", page + "");
        loading = true;
        try {
            httpClientUtil.postRequest(requestUrl, parmas);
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

        List<GetReportListBean.DataBean.ListBean> getReportListBeanList = new ArrayList<GetReportListBean.DataBean.ListBean>();

        public List<GetReportListBean.DataBean.ListBean> getGetReportListBeanList() {
            return getReportListBeanList;
        }

        /**
         * Keeps the given list itself rather than a copy, so later appends grow it. Null becomes a
         * new empty list.
         */
        public void setGetReportListBeanList(List<GetReportListBean.DataBean.ListBean> getReportListBeanList) {
            if (getReportListBeanList != null) {
                this.getReportListBeanList = getReportListBeanList;
            } else {
                this.getReportListBeanList = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        public void addGetReportListBeanList(List<GetReportListBean.DataBean.ListBean> getReportListBeanList) {
            if (getReportListBeanList != null) {
                this.getReportListBeanList.addAll(getReportListBeanList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return getReportListBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return getReportListBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ct).inflate(R.layout.item_report_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.layout_addr = (LinearLayout) convertView.findViewById(R.id.layout_addr);
                viewHolder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
                viewHolder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
                viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                viewHolder.tv_annex = (TextView) convertView.findViewById(R.id.tv_annex);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GetReportListBean.DataBean.ListBean getReportListBean = getReportListBeanList.get(position);
            viewHolder.tv_date.setText(DateUtil.getTimeToDayByCurrentTime(getReportListBean.getReportDate()));
            // Both branches set visibility and text because a recycled row keeps its previous
            // item's state. A null or empty address hides the address row.
            if (TextUtils.isEmpty(getReportListBean.getReportAddr())) {
                viewHolder.layout_addr.setVisibility(View.GONE);
                viewHolder.tv_addr.setText("");
            } else {
                viewHolder.layout_addr.setVisibility(View.VISIBLE);
                viewHolder.tv_addr.setText(getReportListBean.getReportAddr());
            }
            viewHolder.tv_reason.setText(getReportListBean.getReportReason());
            viewHolder.tv_remark.setText(getReportListBean.getReportRemark());
            // An attachment count that is null, empty or "0" hides the label; a count of "3" shows
            // "3个附件".
            if (TextUtils.isEmpty(getReportListBean.getAttachNum()) || getReportListBean.getAttachNum().equals("0")) {
                viewHolder.tv_annex.setVisibility(View.GONE);
            } else {
                viewHolder.tv_annex.setVisibility(View.VISIBLE);
                viewHolder.tv_annex.setText(getReportListBean.getAttachNum() + "个附件");
            }
            // The listeners capture this position's item through the final local, so a recycled
            // row opens and deletes its current report.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ct, ReportDetailActivity.class);
                    intent.putExtra("reportId", getReportListBean.getId());
                    intent.putExtra("isSelf", 1);
                    ct.startActivity(intent);
                }
            });
            // Returning true consumes the long press, so the click listener does not also open the
            // detail screen. Only the confirm button deletes; cancel just closes the dialog.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(ct, R.style.AppTheme_Dialog_Material)
                            .setTitle("提示").setMessage("确定删除吗？")
                            .setIcon(R.drawable.icon_log)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteReport(getReportListBean.getId());
                        }
                    }).show();
                    return true;
                }
            });
            return convertView;
        }

    }

    /**
     * Posts the report id with the saved token. Result 1 shows a success toast and reloads from
     * page 1. Any other result shows a failure toast, and a null parse result shows a network
     * error. It leaves loading and the spinner alone.
     */
    private void deleteReport(String reportId) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        YGApplication.showToast(ct, "删除成功", Toast.LENGTH_LONG).show();
                        // Resetting page before the reload means a later page that is still
                        // loading fails the page check and is dropped.
                        page = 1;
                        getReportList(page);
                    } else {
                        YGApplication.showToast(ct, "删除失败", Toast.LENGTH_LONG).show();
                    }
                } else {
                    YGApplication.showToast(ct, "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/deleteReport.html";
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("token", SPManager.getString(ct, "token", ""));
        parmas.put("reportId", reportId);
        try {
            httpClientUtil.postRequest(url, parmas);
        } catch (Exception e) {
            // A failed post is only logged; no toast is shown and the list stays as it is.
            e.printStackTrace();
        }
    }

    /**
     * Child views of one report row, kept in the row's tag.
     */
    public class ViewHolder {
        TextView tv_date, tv_addr, tv_reason, tv_remark, tv_annex;
        LinearLayout layout_addr;
    }

}
