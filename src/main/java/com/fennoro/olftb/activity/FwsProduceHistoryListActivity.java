/*
 * Shows a paged list of production-history orders for the product code passed in the starting
 * intent, filtered by optional search text and a begin/end date range. initView wires up the title
 * bar, the search bar, the date fields, scroll-to-end paging and pull-to-refresh, and sets the
 * default range to the last 30 days; initData then loads page 1. Every load goes through
 * getNetData, which posts the filters and the shared page counter. Its reply either replaces the
 * adapter's list (page 1) or appends to it, adding a "no more data" footer when a later page comes
 * back empty. That footer also marks the end of the list and stops further scroll loads, and one
 * lazily built date dialog serves both date fields, with selectDatePickerDialogType saying which
 * one it edits.
 */
package com.fennoro.olftb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetProduceHistoryListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout is set through the xUtils ContentView annotation, and each ViewInject field below is
 * filled from the view id it names before initView runs.
 */
@ContentView(R.layout.activity_fws_produce_historylist)
public class FwsProduceHistoryListActivity extends BaseActivity {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.layout_title)
    private RelativeLayout layout_title;
    @ViewInject(R.id.layout_search)
    private LinearLayout layout_search;
    @ViewInject(R.id.fws_choose)
    private LinearLayout fws_choose;
    @ViewInject(R.id.tv_searchCancel)
    private TextView tv_searchCancel;
    @ViewInject(R.id.ed_search)
    private EditText ed_search;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.tv_beganDate)
    private TextView tv_beganDate;
    @ViewInject(R.id.tv_endDate)
    private TextView tv_endDate;

    /**
     * Footer shown under the list once a later page comes back empty; whether it is attached is
     * the only end-of-data flag, checked before each scroll load.
     */
    private View notMoredata;
    /**
     * One-based page of the most recent request; search, refresh, date confirmation and initData
     * reset it to 1, and reaching the list end adds 1.
     */
    private int page;
    FwsOrderAdapter fwsOrderAdapter;
    AlertDialog.Builder datePickerDialogBuilder;
    AlertDialog alertDialog;
    /**
     * 1 when the shared date dialog edits the begin date, -1 when it edits the end date; it is set
     * just before the dialog is shown.
     */
    private int selectDatePickerDialogType;
    /**
     * Pending picker values in yyyy-MM-dd form; they reach the date text views, and so the
     * requests, only when the dialog's positive button is pressed.
     */
    private String selectBeganDate;
    private String selectEndDate;
    /**
     * Sent with every request as a filter; it stays null if the starting intent has no "proCode"
     * extra.
     */
    private String proCode;

    @Override
    public void initView() {
        proCode=getIntent().getStringExtra("proCode");
        // Inflated once with no parent so the same view can be added and removed as a list footer
        // again and again.
        notMoredata = LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null);
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fws_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the title bar for the search bar; the list itself is not reloaded here.
                layout_title.setVisibility(View.GONE);
                layout_search.setVisibility(View.VISIBLE);
            }
        });
        tv_searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_title.setVisibility(View.VISIBLE);
                layout_search.setVisibility(View.GONE);
                // Clearing the text does not reload the list, but any later request sends an empty
                // sortString, so the next reload is unfiltered.
                ed_search.setText("");
            }
        });
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-empty text starts a fresh page-1
                // search; returning false lets the editor's default handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(view.getText().toString())) {
                        page = 1;
                        hideSoftInput(view.getWindowToken());
                        getNetData();
                    }
                }
                return false;
            }
        });
        tv_endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dialog is reused, so the type must be set before showing it so that the
                // picker's changes and the confirm button target the right field.
                selectDatePickerDialogType = -1;
                showDatePickerDialog();
            }
        });
        tv_beganDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDatePickerDialogType = 1;
                showDatePickerDialog();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // ListView's count includes the footer, so this fires when the last row is
                    // visible; the footer check below then keeps it from paging past the end.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (listView.getFooterViewsCount() == 0) {
                            page += 1;
                            getNetData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getNetData();
            }
        });
        Calendar calendar = Calendar.getInstance();
        // Default range runs from 30 days before today to today; Calendar.add rolls across month
        // and year boundaries, so a day early in a month gives a begin date in the previous month.
        selectEndDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        selectBeganDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        tv_beganDate.setText(selectBeganDate);
        tv_endDate.setText(selectEndDate);
        fwsOrderAdapter = new FwsOrderAdapter(context);
        listView.setAdapter(fwsOrderAdapter);
    }

    @Override
    public void initData() {
        page = 1;
        getNetData();
    }

    private void getNetData() {
        // Captured so the reply can tell whether a refresh or a further scroll changed page while
        // the request was in flight.
        final int requestPage = page;
        swipeRefreshLayout.setRefreshing(true);
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/produceHistoryList.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String str) {
                swipeRefreshLayout.setEnabled(true);
                // The spinner is hidden one second after the reply rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
                // A null bean means the reply could not be parsed; the checks below treat that as
                // a failed load.
                GetProduceHistoryListBean getProduceHistoryListBean = GsonUtils.jsonToBean(str, GetProduceHistoryListBean.class, FwsProduceHistoryListActivity.this);
                // A later page that fails gives its number back, so the next scroll asks for it again.
                if (getProduceHistoryListBean == null && requestPage == page && page > 1) {
                    page -= 1;
                }
                // A reply that cannot be parsed leaves the list and the footer as they were. A reply
                // for a page above the current one belongs to a list since reloaded and is dropped.
                if (getProduceHistoryListBean != null && requestPage <= page) {
                    // Example: scrolling to page 3 and then pulling to refresh sets page back to
                    // 1, so a late page-3 reply (3 > 1) is dropped and only the page-1 reply
                    // rebuilds the list.
                    if (requestPage == 1) {
                        // Removing the footer on a page-1 load lets scroll paging resume after an
                        // earlier end of data.
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(notMoredata);
                        }
                        fwsOrderAdapter.setList(getProduceHistoryListBean.getData().getList());
                    } else {
                        // An empty later page marks the end: nothing is appended and the footer is
                        // attached, while page keeps its incremented value until the next reset.
                        if (getProduceHistoryListBean.getData().getList().size() > 0) {
                            fwsOrderAdapter.addList(getProduceHistoryListBean.getData().getList());
                        } else {
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(notMoredata);
                            }
                        }
                    }
                }
            }
        });
        // At this point page still equals requestPage, so the page sent matches the one the reply
        // is checked against.
        Map<String, String> params = new HashMap<>();
        // The token comes from shared preferences, with an empty string when none has been stored.
        params.put("token", SPManager.getString(context, "fws_token", ""));
        params.put("page", page + "");
        params.put("sortString", ed_search.getText().toString());
        // Dates are read from the text views, not from the pending picker fields, so an
        // unconfirmed picker change does not affect the query.
        params.put("beganDate", tv_beganDate.getText().toString());
        params.put("endDate", tv_endDate.getText().toString());
        params.put("proCode", proCode);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            // If the request cannot even be posted, a later page is given back, just as with an
            // unparseable reply.
            if (requestPage == page && page > 1) {
                page -= 1;
            }
        }
    }

    /**
     * Builds the single picker dialog; the positive button copies the pending value for the
     * current type into its text view and reloads from page 1.
     */
    void initDatePickerDialog() {
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);
        DatePicker datePicker = (DatePicker) linearLayout.findViewById(R.id.datepicker);
        datePicker.setVisibility(View.VISIBLE);
        datePickerDialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Material).setView(linearLayout).setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectDatePickerDialogType == 1) {
                    tv_beganDate.setText(selectBeganDate);
                } else {
                    tv_endDate.setText(selectEndDate);
                }
                page = 1;
                getNetData();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Calendar calendar = Calendar.getInstance();
        // The picker starts at today, not at the field's current value, and its listener fires
        // only on a change, so confirming without moving the picker applies whatever pending value
        // is already stored for that field.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // The date parts are set on a calendar that keeps the current time of day; only
                // the date reaches the formatted string.
                calendar.set(year, monthOfYear, dayOfMonth);
                if (selectDatePickerDialogType == 1) {
                    selectBeganDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                } else {
                    selectEndDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                }
            }
        });
    }

    /**
     * The builder and the dialog are each created once and then reused, so the picker keeps its
     * last position between begin- and end-date edits.
     */
    void showDatePickerDialog() {
        if (alertDialog == null) {
            if (datePickerDialogBuilder == null) {
                initDatePickerDialog();
            }
            alertDialog = datePickerDialogBuilder.show();
        } else {
            alertDialog.show();
        }
    }

    /**
     * Holds the order rows; setList replaces them for a first page and addList appends a later
     * page, and each call refreshes the list view.
     */
    private class FwsOrderAdapter extends BaseAdapter {
        public List<GetProduceHistoryListBean.DataBean.ListBean> list = new ArrayList();
        public Context context;

        public FwsOrderAdapter(Context context) {
            this.context = context;
        }

        public void addList(List<GetProduceHistoryListBean.DataBean.ListBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void setList(List<GetProduceHistoryListBean.DataBean.ListBean> list) {
            // The caller's list is kept as is, so a later addList appends into that same list
            // object.
            this.list = list;
            notifyDataSetChanged();
        }

        public List<GetProduceHistoryListBean.DataBean.ListBean> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View currentView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (currentView == null) {
                currentView = View.inflate(context, R.layout.item_fwsorder, null);
                viewHolder = new ViewHolder();
                // Buttons and sections this screen does not use are hidden only when a row is
                // first inflated; recycled rows keep them hidden, so they need no reset.
                currentView.findViewById(R.id.bt_delete).setVisibility(View.GONE);
                currentView.findViewById(R.id.bt_sure).setVisibility(View.GONE);
                viewHolder.tv_madeCount = (TextView) currentView.findViewById(R.id.tv_madeCount);
                viewHolder.tv_rec = (TextView) currentView.findViewById(R.id.tv_rec);
                viewHolder.tv_ordNumber = (TextView) currentView.findViewById(R.id.tv_ordNumber);
                viewHolder.order_list = (LinearLayout) currentView.findViewById(R.id.order_list);
                currentView.findViewById(R.id.layout_bottom).setVisibility(View.GONE);
                currentView.findViewById(R.id.tv_state).setVisibility(View.GONE);
                currentView.findViewById(R.id.layout_outData_key).setVisibility(View.GONE);
                currentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) currentView.getTag();
            }
            final GetProduceHistoryListBean.DataBean.ListBean t = list.get(position);
            viewHolder.tv_ordNumber.setText("订单编号:" + t.getOrdNumber());
            // The count field is filled with the order's money value.
            viewHolder.tv_madeCount.setText(String.valueOf(t.getOrdMoney()));
            viewHolder.tv_rec.setText(t.getRecName() + "/" + t.getRectelPhone());
            // a recycled row still holds the product rows of its previous order
            viewHolder.order_list.removeAllViews();
            // Each product of the order gets a freshly inflated row, so visibility set on it below
            // never carries over between orders.
            for (final GetProduceHistoryListBean.DataBean.ListBean.ProduceListBean orderProsBean : t.getProduceList()) {
                View view = View.inflate(context, R.layout.item_fwsorderlist, null);
                // Tapping a product row opens the product's info screen for its proCode.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FwsShopInofActivity.class);
                        intent.putExtra("proCode", orderProsBean.getProCode());
                        context.startActivity(intent);
                    }
                });
                ((TextView) view.findViewById(R.id.tv_title)).setText(orderProsBean.getProName());
                ((TextView) view.findViewById(R.id.tv_numer)).setText("x" + orderProsBean.getProNumber());
                // The price, with a yen sign, is shown only when proOut is positive; otherwise its
                // view is hidden.
                if(orderProsBean.getProOut()>0){
                    ((TextView) view.findViewById(R.id.tv_price)).setText("\u00A5"+orderProsBean.getProOut());
                }else{
                    view.findViewById(R.id.tv_price).setVisibility(View.GONE);
                }
                // The image address is a fixed prefix followed by the product's image path.
                GlideHelper.with(context, "http://img.example/" + orderProsBean.getProImg(), 2).into((ImageView) view.findViewById(R.id.head_icon));
                currentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FwsShopInofActivity.class);
                        intent.putExtra("proCode", orderProsBean.getProCode());
                        context.startActivity(intent);
                    }
                });
                viewHolder.order_list.addView(view);
            }
            // Set after the loop, this is the listener the order row keeps, so tapping the row
            // outside a product opens the order detail for its order number.
            currentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FwsProduceHistoryDetatilActivity.class);
                    intent.putExtra("ordNumber", t.getOrdNumber());
                    startActivity(intent);
                }
            });

            return currentView;
        }

        /**
         * Caches the row's looked-up views in the row's tag so a recycled row skips the
         * findViewById calls.
         */
        public class ViewHolder {
            public TextView tv_ordNumber;
            public TextView tv_outData;
            public TextView tv_madeCount;
            public LinearLayout order_list;
            public TextView tv_rec;
        }
    }
}
