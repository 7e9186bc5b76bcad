/*
 * Shows a paged, vertical list of products for a category and post id and lets the user pick one.
 * newInstance packs the arguments, initView reads them and wires the adapter, and initData asks
 * for page 1. Each later page is requested through onLoadMoreRequested, which is registered on the
 * adapter only while the last response held at least ten products. What a tap does depends on the
 * type argument.
 */
package com.fennoro.olftb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ProductInfoActivity;
import com.fennoro.olftb.adapter.InterestCircleManageProductAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;
import com.fennoro.olftb.bean.jsonbean.ShopInfoJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class InterestCircleProductFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {

    /**
     * Arguments travel in a Bundle and are read back in initView through getArguments; type falls
     * back to 0 there when absent.
     */
    public static InterestCircleProductFragment newInstance(String categoryId, String postId, int type) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("postId", postId);
        args.putInt("type", type);

        InterestCircleProductFragment fragment = new InterestCircleProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    RecyclerView rvData;

    /**店铺商品列表*/
    InterestCircleManageProductAdapter interestCircleManageProductAdapter;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_list, null);
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // Pull-to-refresh is switched off, so the list changes only through load-more or when
        // initData runs again.
        swipeLayout.setEnabled(false);

        rvData = (RecyclerView) view.findViewById(R.id.rv_data);
        FrameLayout flContent = (FrameLayout) view.findViewById(R.id.fl_content);
        flContent.setBackgroundColor(Color.parseColor("#FFF7F7F7"));
        // The cast assumes rv_data sits directly in a FrameLayout; each 8dp margin is converted to
        // pixels for the current screen density.
        FrameLayout.LayoutParams rvDataLayoutParams = (FrameLayout.LayoutParams) rvData.getLayoutParams();
        rvDataLayoutParams.leftMargin = DeviceUtils.dip2px(ct, 8);
        rvDataLayoutParams.rightMargin = DeviceUtils.dip2px(ct, 8);
        rvDataLayoutParams.topMargin = DeviceUtils.dip2px(ct, 8);

        type = getArguments().getInt("type", 0);//0打开商品详情，其他返回所选商品
        postId = getArguments().getString("postId");
        categoryId = getArguments().getString("categoryId");

        interestCircleManageProductAdapter = new InterestCircleManageProductAdapter(ct, false);
        rvData.setAdapter(interestCircleManageProductAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(ct, OrientationHelper.VERTICAL, false));

        // getItem(position) reads the tapped product from the adapter's current list, which
        // includes any pages appended by load-more.
        interestCircleManageProductAdapter.setOnItemClickListener((v, holder, position) -> {
            if (type == 0) {
                Intent intent = new Intent(ct, ProductInfoActivity.class);
                intent.putExtra("proid", interestCircleManageProductAdapter.getItem(position).getProId());
                startActivity(intent);
            } else {
                // For any type other than 0 the tapped product is packed into a
                // PostAdRedEnvelopeBean with advertisType 8 and the image path prefixed by the
                // image host. It is returned to the calling activity as the "postBean" extra with
                // RESULT_OK, and the host activity is finished.
                PostAdRedEnvelopeBean postBean = new PostAdRedEnvelopeBean();
                postBean.setContent(interestCircleManageProductAdapter.getItem(position).getProName());
                postBean.setCategorys(interestCircleManageProductAdapter.getItem(position).proIntro);
                postBean.setAdvertisType(8);
                postBean.setShareImg("http://image.shop.example/" + interestCircleManageProductAdapter.getItem(position).getProImgOne());
                postBean.setPostId(interestCircleManageProductAdapter.getItem(position).getProId());

                Intent intent = new Intent();
                intent.putExtra("postBean", postBean);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        return view;
    }

    String postId;
    String categoryId;
    int type;

    /**
     * Starts at 1, so the first request made by initData loads page 1, which replaces the adapter
     * contents.
     */
    int currPage = 1;//当前页数

    @Override
    public void initData(Bundle state) {
        bclientProductList();
    }

    void bclientProductList() {
        // When the result is null or fails to parse, the list and the load-more state stay as they
        // were, and a raised page number is stepped back so the same page is asked for again.
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            if (result != null) {
                ShopInfoJson shopInfoBean = GsonUtils.jsonToBean(result, ShopInfoJson.class);
                if (shopInfoBean != null) {
                    // Page 1 replaces the adapter contents and any later page appends to them.
                    // currPage is raised in onLoadMoreRequested and only lowered again after a
                    // failed request.
                    if(currPage == 1){
                        interestCircleManageProductAdapter.setDatas(shopInfoBean.getData().getProducts());
                    }else{
                        interestCircleManageProductAdapter.addDatas(shopInfoBean.getData().getProducts());
                    }

                    // A page of fewer than ten products is taken as the last one, so the listener
                    // and footer are removed and no further page is asked for. Example: page 1
                    // returns 10 items, so load-more stays on and the next scroll asks for page 2.
                    // If page 2 returns 4 items, they are appended and load-more is switched off.
                    if (shopInfoBean.getData().getProducts().size() < 10) {
                        interestCircleManageProductAdapter.setOnLoadMoreListener(null);
                        interestCircleManageProductAdapter.setLoadMoreView(0);
                    } else {
                        interestCircleManageProductAdapter.setOnLoadMoreListener(this);
                        interestCircleManageProductAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                    }
                    return;
                }
            }
            if (currPage > 1) {
                currPage--;
            }
        });

        // The token is read from shared preferences and is an empty string when none is stored;
        // page is sent as text, for example "2" after one load-more.
        String url = RequestUrlPaths.BASE_PATH + "app/bclientProductList.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("page", String.valueOf(currPage));
        params.put("categoryId", categoryId);
        params.put("postId", postId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number is raised before the request, so the request asks for the next page. It
        // is lowered again if the callback gets a null or unparsable result.
        currPage++;
        bclientProductList();
    }
}
