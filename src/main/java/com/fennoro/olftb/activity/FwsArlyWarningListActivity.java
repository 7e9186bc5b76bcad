/*
 * Shows a paged, searchable list of low-stock warning items and lets the user change an item's
 * warning level or add the item to a stock cart. initView wires the back button, the cart
 * shortcut, search, pull-to-refresh and bottom-of-list paging. Every one of these paths ends in
 * earlyWarningList, whose response either replaces the adapter's list (page 1) or appends to it.
 * The shared field page records the last page that was applied, and the footer view notMoredata
 * doubles as the "stop paging" flag. Row taps open an input dialog that posts a modify or cart-add
 * request. A cart-add reloads page 1.
 */
package com.fennoro.olftb.activity;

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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetEarlyWarningListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.EarlyWarningAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_arlywarning_list)
public class FwsArlyWarningListActivity extends BaseActivity {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.ed_search)
    private EditText ed_search;
    /**
     * Last page whose response was applied to the adapter, so the next bottom scroll asks for page
     * + 1.
     */
    int page;
    @ViewInject(R.id.layout_car)
    private FrameLayout layout_car;
    @ViewInject(R.id.tv_car_number)
    private TextView tv_car_number;
    /**
     * Footer shown once a later page comes back empty. While it is attached, bottom scrolls stop
     * requesting pages.
     */
    private View notMoredata;
    EarlyWarningAdapter earlyWarningAdapter;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void initView() {
        //加载一个view，作为ListView底部提示
        notMoredata = LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null);
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FwsCartActivity.class);
                startActivity(intent);
            }
        });
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty search box is ignored, so pressing search on blank text sends no
                // request. Returning false leaves the default IME handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(v.getText().toString())) {
                        page = 1;
                        earlyWarningList(page);
                        hideSoftInput(v.getWindowToken());
                    }
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断当滚动到最后一行，且停止滚动时。
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // page only advances once the requested page's response is parsed, so a
                    // failed page is requested again on the next scroll to the bottom.
                    if (listView.getFooterViewsCount() == 0) {
                        earlyWarningList(page + 1);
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
                earlyWarningList(page);
            }
        });
        //创建适配器
        earlyWarningAdapter = new EarlyWarningAdapter();
        listView.setAdapter(earlyWarningAdapter);
    }

    @Override
    public void initData() {
        page = 1;
        earlyWarningList(page);
    }

    /**
     * The parameter page shadows the field. The request is sent for the parameter, and the field
     * is only updated inside the callback once that page's data is accepted.
     */
    void earlyWarningList(final int page) {
        swipeRefreshLayout.setRefreshing(true);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // Turns pull-to-refresh back on. The spinner is hidden a second later rather than
                // at once, so a fast reply still shows it briefly.
                swipeRefreshLayout.setEnabled(true);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
                GetEarlyWarningListBean bean = GsonUtils.jsonToBean(json, GetEarlyWarningListBean.class, FwsArlyWarningListActivity.this);
                // On a parse failure or a missing list nothing changes. No footer is added, so
                // paging can be retried. A later page that has already landed is not added twice.
                if (bean != null && bean.getData().getList() != null
                        && (page == 1 || page > FwsArlyWarningListActivity.this.page)) {
                    FwsArlyWarningListActivity.this.page = page;
                    // The toolbar badge shows the cart total only when it is above zero, but its
                    // text is updated either way.
                    if (bean.getData().getTotalCart() > 0) {
                        tv_car_number.setVisibility(View.VISIBLE);
                    } else {
                        tv_car_number.setVisibility(View.GONE);
                    }
                    tv_car_number.setText(String.valueOf(bean.getData().getTotalCart()));
                    if (page == 1) {
                        // Replacing the list and dropping the footer re-enables bottom paging
                        // after a refresh or search.
                        earlyWarningAdapter.setListBeanList(bean.getData().getList());
                        if (listView.getFooterViewsCount() > 0)
                            listView.removeFooterView(notMoredata);

                    } else {
                        if (bean.getData().getList().size() > 0) {
                            earlyWarningAdapter.addListBeanList(bean.getData().getList());
                        } else {
                            // An empty later page means the end was reached. Attaching the footer
                            // here blocks further page requests until page 1 is loaded again.
                            if (listView.getFooterViewsCount() == 0)
                                listView.addFooterView(notMoredata);
                        }
                    }
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        // Uses the stored "fws_token", or an empty string when none is saved.
        map.put("token", SPManager.getString(context, "fws_token", ""));
        map.put("page", page + "");
        // sortString carries the current search text, so paging and refresh keep the active
        // filter. A blank box sends an empty string.
        if (!TextUtils.isEmpty(ed_search.getText().toString())) {
            map.put("sortString", ed_search.getText().toString());
        } else {
            map.put("sortString", "");
        }
        String path = RequestUrlPaths.BASE_PATH + "fwsApp/earlyWarningList.html";
        try {
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class EarlyWarningAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount is 0 before the first response arrives.
         */
        private List<GetEarlyWarningListBean.DataBean.ListBean> listBeanList = new ArrayList<>();

        public EarlyWarningAdapter() {
        }

        public void setListBeanList(List<GetEarlyWarningListBean.DataBean.ListBean> listBeanList) {
            // Keeps the caller's list itself, not a copy, and later appends go into that same
            // list.
            this.listBeanList = listBeanList;
            notifyDataSetChanged();
        }

        public void addListBeanList(List<GetEarlyWarningListBean.DataBean.ListBean> beanList) {
            this.listBeanList.addAll(beanList);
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
            // Row ids are just positions, since nothing here needs a stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are inflated once and then recycled. The holder tag avoids repeating
            // findViewById on each bind.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_earlywarning_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_porName = (TextView) convertView.findViewById(R.id.tv_porName);
                viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_proResLow = (TextView) convertView.findViewById(R.id.tv_proResLow);
                viewHolder.tv_proResOrder = (TextView) convertView.findViewById(R.id.tv_proResOrder);
                viewHolder.tv_proRes = (TextView) convertView.findViewById(R.id.tv_proRes);
                viewHolder.layout_car = (FrameLayout) convertView.findViewById(R.id.layout_car);
                viewHolder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GetEarlyWarningListBean.DataBean.ListBean getEarlyWarningListBean = listBeanList.get(position);
            viewHolder.tv_porName.setText(getEarlyWarningListBean.getProName());
            // Image URL is a fixed host prefix joined with the item's image path.
            GlideHelper.with(context, "http://image.example/" + getEarlyWarningListBean.getProImgShow(), 2).into(viewHolder.iv_pic);
            viewHolder.tv_price.setText("¥" + getEarlyWarningListBean.getListPrice());
            viewHolder.tv_proResLow.setText("预警库存：" + getEarlyWarningListBean.getProResLow());
            viewHolder.tv_proResOrder.setText("订单库存：" + getEarlyWarningListBean.getProResOrder());
            viewHolder.tv_proRes.setText("实际库存：" + getEarlyWarningListBean.getProRes());
            // The per-row cart count badge is hidden when cartNum is empty, so recycled rows do
            // not show a stale count.
            if (!TextUtils.isEmpty(getEarlyWarningListBean.getCartNum())) {
                viewHolder.tv_car_number.setText(getEarlyWarningListBean.getCartNum());
                viewHolder.tv_car_number.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_car_number.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind so a recycled row acts on its current item,
            // not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModifyEarlyWarningAlertDialog(getEarlyWarningListBean.getId());
                }
            });
            viewHolder.layout_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStockCartAddAlertDialog(getEarlyWarningListBean.getId());
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's child views, stored as the row's tag by getView.
     */
    public class ViewHolder {
        public TextView tv_porName;//商品名称
        public ImageView iv_pic;//商品图片
        public TextView tv_price;//商品价格
        public TextView tv_proResLow;//预警库存
        public TextView tv_proResOrder;//订单库存
        public TextView tv_proRes;//实际库存
        public FrameLayout layout_car;//加入进货单布局
        public TextView tv_car_number;//加入进货单数量

    }

    void showStockCartAddAlertDialog(final String proId) {
        final EarlyWarningAlertDialog earlyWarningAlertDialog = new EarlyWarningAlertDialog(context);
        earlyWarningAlertDialog.show();
        earlyWarningAlertDialog.setTitle("购买数量");
        earlyWarningAlertDialog.setMessage("请输入购买数量");
        earlyWarningAlertDialog.setProId(proId);
        earlyWarningAlertDialog.setOnSubmitClickListener(new EarlyWarningAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(String id, int num) {
                // A value of -1 from the dialog is treated as invalid input. The dialog stays open
                // and a toast asks again. Otherwise it closes before the request is sent.
                if (num != -1) {
                    earlyWarningAlertDialog.dismiss();
                    stockCartAdd(id, num);
                } else {
                    Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void showModifyEarlyWarningAlertDialog(final String proId) {
        final EarlyWarningAlertDialog earlyWarningAlertDialog = new EarlyWarningAlertDialog(context);
        earlyWarningAlertDialog.show();
        earlyWarningAlertDialog.setTitle("修改预警库存");
        earlyWarningAlertDialog.setMessage("请输入预警库存");
        earlyWarningAlertDialog.setProId(proId);
        earlyWarningAlertDialog.setOnSubmitClickListener(new EarlyWarningAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(String id, int num) {
                // Same -1 rule as the cart dialog, here for the new warning stock value.
                if (num != -1) {
                    earlyWarningAlertDialog.dismiss();
                    modifyEarlyWarning(id, num);
                } else {
                    Toast.makeText(context, "请输入正确的库存数", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void modifyEarlyWarning(String id, int num) {
        // Without a product id no request is made, only a toast.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(context, "未获取到相关信息", Toast.LENGTH_LONG).show();
            return;
        }
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class, FwsArlyWarningListActivity.this);
                // A null parse result is reported as a connection failure. Otherwise the server's
                // own message is shown. The list is not reloaded after this change.
                if (baseBean != null) {
                    Toast.makeText(context, baseBean.msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "fwsApp/modifyEarlyWarning.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "fws_token", ""));
        map.put("num", String.valueOf(num));
        map.put("id", id);
        try {
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stockCartAdd(String id, int num) {
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(context, "未获取到相关信息", Toast.LENGTH_LONG).show();
            return;
        }
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class, FwsArlyWarningListActivity.this);
                // After any parsed reply the list reloads from page 1, so cart counts and badges
                // reflect the new cart.
                if (baseBean != null) {
                    Toast.makeText(context, baseBean.msg, Toast.LENGTH_LONG).show();
                    page = 1;
                    earlyWarningList(page);
                } else {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "fwsApp/stockCartAdd.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "fws_token", ""));
        map.put("num", String.valueOf(num));
        map.put("id", id);
        try {
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
