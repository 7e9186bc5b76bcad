/*
 * Shows the merchant's product list, loaded page by page from the server, with actions to add,
 * delete and open each product. initView wires the RecyclerView adapter and its click handlers.
 * initData runs again on every onResume; it resets currPage to 1 and requests that page.
 * onLoadMoreRequested raises currPage and requests the next page, and each reply either replaces
 * or appends the adapter's data. A page with fewer than 10 items removes the load-more listener
 * and footer, which stops paging, and a successful delete reloads from page 1.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestCircleManageProductAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.PraisePost;
import com.fennoro.olftb.bean.jsonbean.ShopInfoJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 吉圈商家管理--产品列表Activity
 */
@ContentView(R.layout.activity_interestcircle_manage_product_list)
public class InterestCircleManageProductListActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener {

    @ViewInject(R.id.fl_content)
    FrameLayout flContent;
    @ViewInject(R.id.tv_tabBarTitle)
    TextView tvTabBarTitle;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;
    @ViewInject(R.id.tvNoPro)
    TextView tvNoPro;
    @ViewInject(R.id.tvAdd)
    TextView tvAdd;
    InterestCircleManageProductAdapter interestCircleManageProductAdapter;
    /**
     * The most recently requested page, starting at 1. initData, onLoadMoreRequested and the reply
     * check in bclientProductList all read or change it.
     */
    int currPage = 1;

    @Override
    public void initView() {
        flContent.setBackgroundColor(Color.parseColor("#FFF7F7F7"));
        findViewById(R.id.back_ll).setOnClickListener(v -> finish());
        tvTabBarTitle.setText("案例列表");
        tvAdd.setText("新增案例");
        tvAdd.setOnClickListener((v) -> {
            startActivity(new Intent(context, AddProductActivity.class));
        });
        interestCircleManageProductAdapter = new InterestCircleManageProductAdapter(context);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvData.setAdapter(interestCircleManageProductAdapter);
        // A delete first asks for confirmation. The cancel callback is empty, so dismissing the
        // dialog leaves the list unchanged.
        interestCircleManageProductAdapter.setOnDelClickListener((bean -> {
            showAlertDialog("确认删除这个案例吗？删除之后将无法恢复！！！", "提示", () -> {
                delete(bean.getProId());
            }, () -> {
            });
        }));
        interestCircleManageProductAdapter.setOnItemClickListener((v, holder, position) -> {
            // An isEdit value of 0 opens UpProductActivity; any other value opens
            // ProductInfoActivity. Both pass the row's product id under the "proid" extra.
            if (interestCircleManageProductAdapter.getItem(position).getIsEdit() == 0) {
                Intent intent = new Intent(context, UpProductActivity.class);
                intent.putExtra("proid", interestCircleManageProductAdapter.getItem(position).getProId());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ProductInfoActivity.class);
                intent.putExtra("proid", interestCircleManageProductAdapter.getItem(position).getProId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        currPage = 1;
        bclientProductList(currPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes the list show products added or edited on other screens.
        // It also drops any pages loaded past the first.
        initData();
    }

    /**
     * Posts the token and page number. A null reply string is ignored, so the list keeps what it
     * already shows.
     */
    void bclientProductList(int pageno) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            if (response != null) {
                ShopInfoJson shopInfoJson = GsonUtils.jsonToBean(response, ShopInfoJson.class, this);
                if (shopInfoJson != null && pageno == currPage) {
                    // A reply whose page no longer matches currPage is dropped; otherwise replace
                    // or append is decided by the currPage field when the reply arrives.
                    if (currPage == 1) {
                        interestCircleManageProductAdapter.setDatas(shopInfoJson.getData().getProducts());
                    } else {
                        interestCircleManageProductAdapter.addDatas(shopInfoJson.getData().getProducts());
                    }
                    // Fewer than 10 products is treated as the last page. For example, 7 items
                    // clear the listener and set no footer (0). A full page of 10 reattaches this
                    // activity with the footer, so reaching the end calls onLoadMoreRequested.
                    if (shopInfoJson.getData().getProducts().size() < 10) {
                        interestCircleManageProductAdapter.setOnLoadMoreListener(null);
                        interestCircleManageProductAdapter.setLoadMoreView(0);
                    } else {
                        interestCircleManageProductAdapter.setOnLoadMoreListener(this);
                        interestCircleManageProductAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                    }
                    // This checks the adapter's whole list, not only this page, so the empty
                    // message shows only when no product is loaded at all.
                    if (interestCircleManageProductAdapter.getDatas().size() == 0) {
                        tvNoPro.setVisibility(View.VISIBLE);
                    } else {
                        tvNoPro.setVisibility(View.GONE);
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/bclientProductList.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("page", String.valueOf(pageno));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ids carries the single product id from the row's delete callback. The loading dialog is
     * dismissed in the callback before the result is checked.
     */
    private void delete(String ids) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            PraisePost data = GsonUtils.jsonToBean(response, PraisePost.class, (Activity) context);
            dismissLoadingDialog();
            if (data != null) {
                showToast("删除成功");
                // After a delete the list is fetched again from page 1, not edited locally.
                initData();
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "productDelete.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("ids", ids);
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // currPage is raised before the request so the reply passes the pageno == currPage check.
        // For example, a move from 2 to 3 requests page 3, and that reply is appended.
        currPage += 1;
        bclientProductList(currPage);
    }
}
