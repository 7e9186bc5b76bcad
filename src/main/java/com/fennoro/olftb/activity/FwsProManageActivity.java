/*
 * Lists the logged-in supplier's products one page at a time from fwsApp/getSupPros.html, filtered
 * by a tab (all or inventory warning) and a search keyword. Tab taps, search submits,
 * pull-to-refresh and onResume all go through onRefreshSupPros, which resets to page 1 and bumps
 * requestGeneration, so replies to older reloads are dropped. Scrolling to the bottom requests the
 * next page, and a "no more data" footer both marks the last page and blocks further paging. Each
 * row can open a quantity dialog whose submit posts the product to fwsApp/stockCartAdd.html.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetSupProsBean;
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

@ContentView(R.layout.activity_fws_promanage)
public class FwsProManageActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.tvAllPro)
    TextView tvAllPro;
    @ViewInject(R.id.tvWarning)
    TextView tvWarning;

    @ViewInject(R.id.ed_search)
    EditText edSearch;

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;


    FwsProManageAdapter fwsProManageAdapter;

    /**
     * Request filters sent with every page: listType is "all" or "inventory_warning"; sort holds
     * the search text and stays null until the first search or clear.
     */
    String listType;
    String sort;

    @Override
    public void initView() {
        findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The "all" tab starts selected so the highlighted tab and listType agree before the first
        // load.
        tvAllPro.setSelected(true);
        listType = "all";
        tvAllPro.setOnClickListener(this);
        tvWarning.setOnClickListener(this);
        onRefreshSupPros();


        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(textView.getWindowToken());

                    // The keyword is applied only when the keyboard's search action fires, not
                    // while typing.
                    sort = edSearch.getText().toString();
                    onRefreshSupPros();
                    return true;
                }
                return false;
            }
        });


        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only an emptied box triggers a reload, so clearing the text brings back the
                // unfiltered list without pressing search.
                if (TextUtils.isEmpty(edSearch.getText().toString())) {
                    sort = edSearch.getText().toString();
                    onRefreshSupPros();
                }


            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // 停止滚动且到达底部、尚未显示“没有更多”时加载下一页
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes footer views, so once the footer is attached this compares
                    // against the footer's position rather than the last product.
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        // The footer exists only after the last page arrived, so its presence
                        // stops paging; pre-increment keeps currentPage equal to the page just
                        // requested.
                        if (listView.getFooterViewsCount() == 0)
                            getSupPros(++currentPage);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // Inflated once and reused, so the same instance can later be found and removed by
        // removeFooterView.
        notMoreData = LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshSupPros();
            }
        });
    }

    @Override
    public void initData() {
        fwsProManageAdapter = new FwsProManageAdapter();
        listView.setAdapter(fwsProManageAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The footer sits at position getCount(), so a tap on it must not index into the
                // bean list.
                if (i >= fwsProManageAdapter.getCount()) {
                    return;
                }
                Intent intent = new Intent(context, FwsAddProActivity.class);
                intent.putExtra("id", fwsProManageAdapter.getBeanList().get(i).getSupProId());
                context.startActivity(intent);

            }
        });


    }

    private View notMoreData;

    /**
     * Page of the most recent request; reset to 1 by onRefreshSupPros and advanced only by the
     * scroll listener.
     */
    int currentPage = 1;

    /**
     * Bumped on every reload of page 1. Responses carrying an older value are ignored.
     */
    int requestGeneration = 0;

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to this screen reloads page 1, for example after editing a product in
        // FwsAddProActivity.
        onRefreshSupPros();

    }

    /**
     * Bumping the generation before the request means any reply still pending from an earlier
     * reload carries a stale value. Example: tapping Warning while an "all" load is pending moves
     * 3 to 4, and the older reply (tagged 3) is ignored.
     */
    void onRefreshSupPros() {
        currentPage = 1;
        requestGeneration++;
        getSupPros(currentPage);
    }

    void getSupPros(int page) {

        // The spinner appears only for page-1 loads; next-page loads run without it.
        if (page == 1 && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        final int generation = requestGeneration;
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {

                // Runs before the staleness check, so even a discarded reply hides the spinner.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Paging requests do not bump the generation, so page 2 of the current list passes
                // this check; page 2 of a list replaced meanwhile does not.
                if (generation != requestGeneration) {
                    return;
                }


                GetSupProsBean getSupProductBean = GsonUtils.jsonToBean(data, GetSupProsBean.class);
                if (getSupProductBean != null) {

                    // Page 1 replaces the rows so a new filter or keyword never mixes with old
                    // rows; later pages append.
                    if (page == 1) {
                        fwsProManageAdapter.setBeanList(getSupProductBean.getData().getList());
                    } else {
                        fwsProManageAdapter.addBeanList(getSupProductBean.getData().getList());
                    }

                    // 已到最后一页时显示“没有更多数据”
                    if (page == getSupProductBean.getData().getCount()) {
                        // The response's count is compared with the page number, so it is treated
                        // as the last page number. Example: count 3 and page 3 attaches the
                        // footer; page 2 of 3 removes it, which also clears a footer left by an
                        // earlier, shorter list.
                        if (listView.getFooterViewsCount() == 0)
                            listView.addFooterView(notMoreData);
                    } else {
                        if (listView.getFooterViewsCount() > 0)
                            listView.removeFooterView(notMoreData);
                    }

                } else {
                    showToast("网络请求错误");
                }


            }
        });

        String url = RequestUrlPaths.BASE_PATH + "fwsApp/getSupPros.html";

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "fws_token", ""));
        params.put("listType", listType);

        // sort can still be null here when no search has been made; the HashMap accepts a null
        // value.
        params.put("sort", sort);
        params.put("page", String.valueOf(page));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {
        // Both tabs set the opposite selection, change the filter and reload from page 1, keeping
        // the current keyword.
        switch (view.getId()) {
            case R.id.tvAllPro:
                tvAllPro.setSelected(true);
                tvWarning.setSelected(false);
                listType = "all";
                onRefreshSupPros();
                break;
            case R.id.tvWarning:
                tvAllPro.setSelected(false);
                tvWarning.setSelected(true);
                listType = "inventory_warning";
                onRefreshSupPros();
                break;

        }
    }

    /**
     * Starts with an empty list so getCount is 0 before the first reply.
     */
    class FwsProManageAdapter extends BaseAdapter {

        List<GetSupProsBean.DataBean.ListBean> beanList;

        public FwsProManageAdapter() {
            beanList = new ArrayList<>();
        }

        public List<GetSupProsBean.DataBean.ListBean> getBeanList() {
            return beanList;
        }

        /**
         * Keeps the passed list itself rather than a copy, so later addBeanList calls append to
         * the parsed response list.
         */
        public void setBeanList(List<GetSupProsBean.DataBean.ListBean> beanList) {
            this.beanList = beanList;

            notifyDataSetChanged();
        }


        public void addBeanList(List<GetSupProsBean.DataBean.ListBean> list) {
            beanList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;


            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_fws_promanage, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.ivProImage = view.findViewById(R.id.ivProImage);
                viewHolder.tvProName = view.findViewById(R.id.tvProName);
                viewHolder.tvProParameter = view.findViewById(R.id.tvProParameter);
                viewHolder.tvProRes = view.findViewById(R.id.tvProRes);
                viewHolder.ivAddCar = view.findViewById(R.id.ivAddCar);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }


            // The add-to-cart icon shows only for rows whose isSelfPro is 1.
            if (beanList.get(position).getIsSelfPro() == 1) {
                viewHolder.ivAddCar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivAddCar.setVisibility(View.GONE);
            }

            //加入购物车
            viewHolder.ivAddCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is replaced on every bind, so a recycled row opens the dialog
                    // for its current position.
                    showStockCartAddAlertDialog(beanList.get(position).getSupProId());

                }
            });


            GlideHelper.with(context, "http://image.shop.example/" + beanList.get(position).getPic()).into(viewHolder.ivProImage);
            viewHolder.tvProName.setText(beanList.get(position).getName());

            //斜线分割
            if (!TextUtils.isEmpty(beanList.get(position).getProSize())
                    && !TextUtils.isEmpty(beanList.get(position).getProColor())) {
                // Both parts present gives "size/color", e.g. "L/Red".
                viewHolder.tvProParameter.setText(String.format("%s/%s", beanList.get(position).getProSize(), beanList.get(position).getProColor()));
            } else {
                // Otherwise the parts are concatenated with null treated as empty, e.g. size "L"
                // with no color gives "L".
                viewHolder.tvProParameter.setText(String.format("%s%s", beanList.get(position).getProSize() == null ? "" : beanList.get(position).getProSize(), beanList.get(position).getProColor() == null ? "" : beanList.get(position).getProColor()));
            }


            // Stock text turns red when isProresLow is 1 and stays grey otherwise; the color is
            // set on every bind because rows are recycled.
            if (beanList.get(position).getIsProresLow() == 1) {
                viewHolder.tvProRes.setTextColor(Color.parseColor("#F04848"));
            } else {
                viewHolder.tvProRes.setTextColor(Color.parseColor("#666666"));
            }
            viewHolder.tvProRes.setText(String.format("剩余库存：%s", beanList.get(position).getProres()));
            return view;
        }
    }

    class ViewHolder {
        ImageView ivProImage;
        TextView tvProName;
        TextView tvProParameter;
        TextView tvProRes;
        ImageView ivAddCar;

    }


    /**
     * The dialog is shown before its title, message and product id are set, and it passes the
     * product id back with the entered quantity on submit.
     */
    void showStockCartAddAlertDialog(String proId) {
        final EarlyWarningAlertDialog alertDialog = new EarlyWarningAlertDialog(context);
        alertDialog.show();
        alertDialog.setTitle("购买数量");
        alertDialog.setMessage("请输入购买数量");
        alertDialog.setProId(proId);
        alertDialog.setOnSubmitClickListener((proId1, num) -> {
            // A quantity of -1 is treated as invalid: the dialog stays open for a retry and
            // nothing is sent.
            if (num != -1) {
                alertDialog.dismiss();
                stockCartAdd(proId1, num);
            } else {
                Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 添加商品至仓库购物车
     */
    void stockCartAdd(String proId, int num) {


        // Without a product id no request is made and the user sees a toast.
        if (TextUtils.isEmpty(proId)) {
            Toast.makeText(context, "未获取到相关信息", Toast.LENGTH_LONG).show();
            return;
        }

        showLoadingDialog();

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {

                dismissLoadingDialog();
                // On success the server's own msg is shown as the toast; a null parse result is
                // reported as a connection failure.
                BaseBean baseBean = GsonUtils.jsonToBean(data, BaseBean.class, FwsProManageActivity.this);

                if (baseBean != null) {

                    Toast.makeText(context, baseBean.msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
                }

            }
        });

        String url = RequestUrlPaths.BASE_PATH + "fwsApp/stockCartAdd.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "fws_token", ""));
        params.put("num", String.valueOf(num));
        params.put("id", proId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
