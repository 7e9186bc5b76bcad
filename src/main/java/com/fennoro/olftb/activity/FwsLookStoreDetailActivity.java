/*
 * Shows the detail of one stock check, with its products split into three lists that the server
 * pages by a state code: 1 for abnormal stock, 0 for normal stock and -1 for unchecked items. The
 * intent supplies the check id, user name, time and avatar URL. initView wires the views and
 * adapters, then initData loads page 1 of all three lists through abnormalListView, whose callback
 * fills the matching adapter and section title. Scrolling to the bottom raises one shared page
 * counter and fetches the next page of each list that still has pages. Each row's cart button
 * opens a quantity dialog that posts the product to the stock cart.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetLookStoreDetail;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.EarlyWarningAlertDialog;
import com.fennoro.olftb.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_lookstore_detail)
public class FwsLookStoreDetailActivity extends BaseActivity {

    @ViewInject(R.id.back_ll_leave_info)
    private LinearLayout back_ll_leave_info;
    @ViewInject(R.id.ly_choose_car)
    private LinearLayout ly_choose_car;
    @ViewInject(R.id.normalListView)
    private ListView normalListView;
    @ViewInject(R.id.abnormalListView)
    private ListView abnormalListView;
    @ViewInject(R.id.unLookListView)
    private ListView unLookListView;
    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_title_abnormal)
    private TextView tv_title_abnormal;
    @ViewInject(R.id.tv_title_normal)
    private TextView tv_title_normal;
    @ViewInject(R.id.tv_title_unLook)
    private TextView tv_title_unLook;

    /**
     * Footer view for the abnormal list; the other two lists inflate their own. A list that has
     * a footer is not requested again on scroll.
     */
    private View notMoredata;

    /**
     * Stock-check id taken from the intent and sent as lookStoreId with every page request.
     */
    private String lookStoreId;
    /**
     * Single page counter shared by all three lists. It starts at 1 in initData and rises by one
     * on each bottom scroll, even when no list is requested, so each list can only fetch the page
     * number the counter has reached.
     */
    int page;
    /**
     * True while a scroll-triggered request for the unchecked list is pending; onBottom ignores
     * scrolls until that list's reply clears it.
     */
    private boolean isRes;

    /**
     * Page limits the server reports through getCount, one per list. A further page is fetched
     * only while the shared counter is at or below a list's limit, and a reply for a page at or
     * past the limit adds the no-more footer.
     */
    int abnormalCount;
    int normalCount;
    int unLookCount;

    /**
     * Adapters for the normal, abnormal and unchecked lists; only the abnormal one is switched to
     * state 1, and the other two keep the default 0.
     */
    LookStoreAdapter normalLookStoreAdater;
    LookStoreAdapter abnormalLookStoreAdater;
    LookStoreAdapter unLookLookStoreAdater;

    @Override
    public void initView() {
        // Inflated once and used only as the abnormal list's footer.
        notMoredata = LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null);
        lookStoreId = getIntent().getStringExtra("id");
        tv_name.setText(getIntent().getStringExtra("name"));
        tv_time.setText(getIntent().getStringExtra("time"));
        // The head extra already holds the full image URL, so it is loaded without adding a host.
        GlideHelper.with(context, getIntent().getStringExtra("head"), 3).into(iv_head);
        ly_choose_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购物车
                Intent intent = new Intent(context, FwsCartActivity.class);
                startActivity(intent);
            }
        });
        back_ll_leave_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Trace with limits abnormal 2, normal 3 and unchecked 1. The first bottom raises page to
        // 2 and requests abnormal and normal but not unchecked (2 > 1), so isRes stays false. The
        // next bottom raises page to 3 and requests only normal, because abnormal's page-2 reply
        // has added its footer.
        scrollView.setOnBorderListener(new MyScrollView.OnBorderListener() {
            @Override
            public void onBottom() {
                if (isRes) {
                    return;
                }
                page++;
                // A list that already has a footer is treated as exhausted and is skipped from
                // then on.
                if (abnormalListView.getFooterViewsCount() == 0 && page <= abnormalCount) {
                    abnormalListView(1, page);
                }
                if (normalListView.getFooterViewsCount() == 0 && page <= normalCount) {
                    abnormalListView(0, page);
                }
                if (unLookListView.getFooterViewsCount() == 0 && page <= unLookCount) {
                    abnormalListView(-1, page);
                    // Only the unchecked request locks further scrolling, and only that list's
                    // reply releases the lock.
                    isRes = true;
                }
            }

            @Override
            public void onTop() {

            }
        });
        unLookLookStoreAdater = new LookStoreAdapter();
        unLookListView.setAdapter(unLookLookStoreAdater);
        normalLookStoreAdater = new LookStoreAdapter();
        normalListView.setAdapter(normalLookStoreAdater);
        abnormalLookStoreAdater = new LookStoreAdapter();
        abnormalLookStoreAdater.setState(1);
        abnormalListView.setAdapter(abnormalLookStoreAdater);
    }

    @Override
    public void initData() {
        // Each list starts at page 1, and a page-1 reply replaces that adapter's data instead of
        // appending to it.
        page = 1;
        abnormalListView(1, page);
        abnormalListView(0, page);
        abnormalListView(-1, page);
    }

    /**
     * Loads one page of the list picked by state: 1, 0 or -1 selects the server filter and also
     * which adapter, title and page limit the reply updates. The callback keeps state and page as
     * final values, so each reply is applied to the list and page that asked for it.
     */
    void abnormalListView(final int state, final int page) {
        // Each call shows the loading dialog and its reply dismisses it, so initData's three calls
        // each pair one show with one dismiss.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                // The lock is released before the null and parse checks, so a failed
                // unchecked-list request does not leave scrolling blocked.
                if (state == -1) {
                    isRes = false;
                }
                if (result == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                GetLookStoreDetail bean = GsonUtils.jsonToBean(result, GetLookStoreDetail.class, FwsLookStoreDetailActivity.this);
                if (bean == null || bean.getData() == null) {
                    YGApplication.showToast(context, "数据错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if (state == 1) {
                    // The title shows the item total, while getCount is kept separately as the
                    // page limit.
                    tv_title_abnormal.setText("库存异常(" + bean.getData().getTotal() + ")");
                    abnormalCount = bean.getData().getCount();
                    // Page 1 replaces the adapter's list; any later page appends to it.
                    if (page == 1) {
                        abnormalCount = bean.getData().getCount();
                        abnormalLookStoreAdater.setListBeans(bean.getData().getList());
                    } else {
                        // The footer goes on when a page comes back empty or reaches the limit.
                        // For example, with a limit of 2 the page-2 reply adds it, and onBottom
                        // then stops requesting this list.
                        if (bean.getData().getList().size() == 0||page >= abnormalCount) {
                            abnormalListView.addFooterView(notMoredata);
                        }
                        abnormalLookStoreAdater.addListBeans(bean.getData().getList());
                    }
                } else if (state == 0) {
                    normalCount = bean.getData().getCount();
                    tv_title_normal.setText("库存正常(" + bean.getData().getTotal() + ")");
                    if (page == 1) {
                        normalCount = bean.getData().getCount();
                        normalLookStoreAdater.setListBeans(bean.getData().getList());
                    } else {
                        if (bean.getData().getList().size() == 0||page >= normalCount) {
                            // A fresh footer view is inflated here because a view can have only
                            // one parent, and notMoredata belongs to the abnormal list.
                            normalListView.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null));
                        }
                        normalLookStoreAdater.addListBeans(bean.getData().getList());
                    }
                } else {
                    unLookCount = bean.getData().getCount();
                    tv_title_unLook.setText("未盘点(" + bean.getData().getTotal() + ")");
                    if (page == 1) {
                        unLookCount = bean.getData().getCount();
                        unLookLookStoreAdater.setListBeans(bean.getData().getList());
                    } else {
                        if (bean.getData().getList().size() == 0||page >= unLookCount) {
                            unLookListView.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null));
                        }
                        unLookLookStoreAdater.addListBeans(bean.getData().getList());
                    }
                    isRes = false;
                }
            }
        });
        // Posts the token, page, state and check id; the reply is handled by the callback above.
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/lookStoreDetail.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "fws_token", ""));
        params.put("page", String.valueOf(page));
        params.put("state", String.valueOf(state));
        params.put("lookStoreId", lookStoreId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds one list's products. State 1 shows the physical-stock line and colors the title with
     * the primary color; other states hide that line. Book stock shows getProRes for state -1. For
     * other states it shows getBookStock when that is non-empty and falls back to getProRes
     * otherwise.
     */
    class LookStoreAdapter extends BaseAdapter {
        List<GetLookStoreDetail.DataBean.ListBean> listBeans = new ArrayList<>();
        private int state;

        public LookStoreAdapter() {
        }

        public void setState(int state) {
            this.state = state;
        }

        public List<GetLookStoreDetail.DataBean.ListBean> getListBeans() {
            return listBeans;
        }

        /**
         * Keeps the given list object itself, so later addListBeans calls append to that same
         * list.
         */
        public void setListBeans(List<GetLookStoreDetail.DataBean.ListBean> listBeans) {
            this.listBeans = listBeans;
            notifyDataSetChanged();
        }

        public void addListBeans(List<GetLookStoreDetail.DataBean.ListBean> listBeans) {
            this.listBeans.addAll(listBeans);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return listBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row caches its child views in its tag, and a recycled row reads them back.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_lookstore_detail_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.tv_proRes = (TextView) convertView.findViewById(R.id.tv_proRes);
                viewHolder.tv_add_car = (ImageView) convertView.findViewById(R.id.tv_add_car);
                viewHolder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (state == 1) {
                viewHolder.tv_store.setVisibility(View.VISIBLE);
                viewHolder.tv_title.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                viewHolder.tv_store.setVisibility(View.GONE);
            }

            // The product image path is appended to the image host URL.
            GlideHelper.with(context, "http://image.shop.example/" + listBeans.get(position).getProImgShow(), 2).into(viewHolder.iv_head);
            viewHolder.tv_title.setText(listBeans.get(position).getProName());
            // A new listener is set on each bind, so a recycled row opens the dialog for the
            // product at its current position.
            viewHolder.tv_add_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去加入购物车，填写数量
                    showStockCartAddAlertDialog(listBeans.get(position).getId());
                }
            });
            if (state == 1) {
                viewHolder.tv_store.setText("实物库存：" + listBeans.get(position).getStore());
            }
            if (state == -1) {
                viewHolder.tv_proRes.setText("账面库存：" + listBeans.get(position).getProRes());
            } else if (!TextUtils.isEmpty(listBeans.get(position).getBookStock())) {
                viewHolder.tv_proRes.setText("账面库存：" + listBeans.get(position).getBookStock());
            } else {
                viewHolder.tv_proRes.setText("账面库存：" + listBeans.get(position).getProRes());
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView iv_head;
            public TextView tv_title;
            public TextView tv_proRes;
            public ImageView tv_add_car;
            public TextView tv_store;
        }
    }


    // 显示输入购买数量dialog
    void showStockCartAddAlertDialog(final String proId) {
        final EarlyWarningAlertDialog earlyWarningAlertDialog = new EarlyWarningAlertDialog(context);
        earlyWarningAlertDialog.show();
        earlyWarningAlertDialog.setTitle("购买数量");
        earlyWarningAlertDialog.setMessage("请输入购买数量");
        earlyWarningAlertDialog.setProId(proId);
        earlyWarningAlertDialog.setOnSubmitClickListener(new EarlyWarningAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(String proId, int num) {
                // A num of -1 means the dialog rejected the input, so the dialog stays open with a
                // toast and the user can retry; any other value closes it and adds the product to
                // the cart.
                if (num == -1) {
                    Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    earlyWarningAlertDialog.dismiss();
                }
                stockCartAdd(proId, num);
            }
        });
    }


    /**
     * Posts the product id and quantity to the stock cart. It shows the server's msg, or a
     * connection-failure toast when the reply cannot be parsed. An empty id stops the method
     * before any request is made.
     */
    void stockCartAdd(String proId, int num) {
        if (TextUtils.isEmpty(proId)) {
            Toast.makeText(context, "未获取到相关信息", Toast.LENGTH_LONG).show();
            return;
        }
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class, FwsLookStoreDetailActivity.this);
                if (bean != null) {
                    Toast.makeText(context, bean.msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/stockCartAdd.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "fws_token", ""));
        params.put("num", String.valueOf(num));
        params.put("id", proId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
