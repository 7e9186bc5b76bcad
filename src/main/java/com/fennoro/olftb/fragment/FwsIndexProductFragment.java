/*
 * Fragment that shows one supplier product and a strip of matching products. It reads "proCode"
 * and "proid" from its arguments and posts a details request. The response replaces both ids and
 * fills the price, name, image banner and stock labels, then starts a second request for matching
 * products. The listener and the history button get the ids from that response. getBoolean sets
 * the price-mode flags, and HomeAdapter reads them only when rows are bound.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.FwsProduceHistoryListActivity;
import com.fennoro.olftb.activity.FwsShopInofActivity;
import com.fennoro.olftb.bean.jsonbean.GetProductDetailsBean;
import com.fennoro.olftb.bean.jsonbean.ProductRecommend;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.convenientbanner.NetworkImageHolderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are bound by xUtils ViewUtils.inject in initView, so none of the annotated fields may be
 * touched before that call.
 */
public class FwsIndexProductFragment extends BaseFragment {
    @ViewInject(R.id.id_top_banner)
    private ConvenientBanner convenientBanner;
    @ViewInject(R.id.tv_bannerPageSelected)
    TextView tv_bannerPageSelected;
    /**
     * Banner image URLs from the details response. The page counter divides by its size, so it is
     * assigned before setPages gives the banner any pages.
     */
    private List<String> mImageUrl;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;

    @ViewInject(R.id.product_name)
    TextView product_name;
    @ViewInject(R.id.product_money)
    TextView product_money;
    /**
     * Starts as the "proid" argument and is replaced by the id in the details response.
     * getProductList does nothing while it is empty.
     */
    private String proid;
    private ProductRecommend productRecommend;
    /**
     * Optional and may stay null. If present, it gets the product id from each successful details
     * response.
     */
    OnSetProId onSetProId;
    @ViewInject(R.id.tv_priceMater)
    TextView tv_priceMater;
    @ViewInject(R.id.tv_realRes)
    TextView tv_realRes;
    @ViewInject(R.id.tv_proRes)
    TextView tv_proRes;//订单库存
    @ViewInject(R.id.tv_proResLow)
    TextView tv_proResLow;//预警库存

    @ViewInject(R.id.tv_before)
    TextView tv_before;
    @ViewInject(R.id.tv_in)
    TextView tv_in;
    @ViewInject(R.id.tv_out)
    TextView tv_out;
    /**
     * Starts as the "proCode" argument and is replaced from the response. When it is non-empty,
     * the details request sends it instead of the id, and the history button needs it.
     */
    private String proCode;

    @ViewInject(R.id.tv_produceHistoryList)
    TextView tv_produceHistoryList;

    /**
     * To get the id from the first response, set this before initData sends the request.
     */
    public void setOnSetProId(OnSetProId onSetProId) {
        this.onSetProId = onSetProId;
    }

    public interface OnSetProId {
        public void onSetProId(String proid);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_fws_index_product_detail, null);
        ViewUtils.inject(FwsIndexProductFragment.this, view);
        Bundle arguments = getArguments();
        // An arguments bundle is required. A missing key just leaves the matching field null.
        proCode = arguments.getString("proCode");
        proid = arguments.getString("proid");
        // Banner height is the screen width times 15/14 with integer division, so a 1080 px wide
        // screen gives 16200 / 14 = 1157 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getActivity().getWindowManager().getDefaultDisplay().getWidth() * 15 / 14);
        convenientBanner.setLayoutParams(layoutParams);
        // A staggered grid with one span and horizontal orientation lays items out as a single
        // horizontal row.
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        // Making the list non-focusable keeps it from taking focus from the rest of the page.
        recyclerview.setFocusable(false);
        recyclerview.setFocusableInTouchMode(false);
        // The banner turns to the next page every 3000 ms.
        convenientBanner.startTurning(3000);
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 0 of four images shows "1/4".
                tv_bannerPageSelected.setText((position + 1) + "/" + mImageUrl.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_produceHistoryList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen is keyed by product code, so without one a failure toast is
                // shown instead.
                if (TextUtils.isEmpty(proCode)) {
                    YGApplication.showToast(ct, "信息获取失败", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(ct, FwsProduceHistoryListActivity.class);
                    intent.putExtra("proCode", proCode);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The details request goes out first. getBoolean's flags matter only to HomeAdapter, which
        // reads them when it binds rows.
        productDetails();
        getBoolean();
    }

    /**
     * VIP pricing shows only for a VIP user, where "Vip" defaults to false, whose "VipPrice"
     * setting is on (default true). For example, Vip=true with VipPrice unset gives true, and
     * Vip=false gives false whatever VipPrice holds.
     */
    private void getBoolean() {
        VIPPrice = SPManager.getBoolean(ct, "VipPrice", true);
        boolean vip = SPManager.getBoolean(ct, "Vip", false);
        if (!vip) {
            showVIPPrice = false;
        } else {
            showVIPPrice = VIPPrice;
        }
    }

    boolean VIPPrice;
    boolean showVIPPrice;

    /**
     * Posts the supplier token plus either the product code or the id, and fills the page from the
     * response.
     */
    private void productDetails() {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                GetProductDetailsBean getProductDetailsBean = GsonUtils.jsonToBean(response, GetProductDetailsBean.class, getActivity());
                // The page is updated only when parsing yields a bean whose data holds supplier
                // product info; otherwise every view is left as it was.
                if (getProductDetailsBean != null && getProductDetailsBean.getData().getSupProductInfo() != null) {
                    // Server values overwrite the ids so the matches request, the listener and the
                    // history button all use the same product.
                    proid = getProductDetailsBean.getData().getSupProductInfo().getId();
                    proCode = getProductDetailsBean.getData().getSupProductInfo().getProCode();
                    if (onSetProId != null) {
                        onSetProId.onSetProId(proid);
                    }
                    // Starts the matches request with the proid just assigned, before the labels
                    // below are filled.
                    getProductList();
                    product_money.setText("\u00a5" + getProductDetailsBean.getData().getSupProductInfo().getPricePro());
                    tv_priceMater.setText("成本价：\u00a5" + getProductDetailsBean.getData().getSupProductInfo().getPriceMater());
                    // The name and banner are set only when the nested product info exists, so
                    // without it the banner keeps no pages.
                    if (getProductDetailsBean.getData().getSupProductInfo().getProductInfo() != null) {
                        product_name.setText(getProductDetailsBean.getData().getSupProductInfo().getProductInfo().getProName());
                        mImageUrl = getProductDetailsBean.getData().getSupProductInfo().getProductInfo().getImageUlrs();
                        convenientBanner.setPages(
                                new CBViewHolderCreator<NetworkImageHolderView>() {
                                    @Override
                                    public NetworkImageHolderView createHolder() {
                                        return new NetworkImageHolderView();
                                    }
                                }, getProductDetailsBean.getData().getSupProductInfo().getProductInfo().getImageUlrs());
                    }
                    // Stock figures are pasted into their labels unformatted, each followed by a
                    // unit suffix.
                    tv_realRes.setText("实际库存：" + getProductDetailsBean.getData().getSupProductInfo().getProRes() + "件");
                    tv_proRes.setText("订单库存：" + getProductDetailsBean.getData().getSupProductInfo().getProResOrder() + "件");
                    tv_proResLow.setText("预警库存：" + getProductDetailsBean.getData().getSupProductInfo().getProResLow() + "件");
                    tv_before.setText("月初库存：" + getProductDetailsBean.getData().getBefore() + "件");
                    tv_in.setText("本月入库：" + getProductDetailsBean.getData().getIn() + "件");
                    tv_out.setText("本月出库：" + getProductDetailsBean.getData().getOut() + "件");
                }
            }
        });
        // This endpoint uses BASE_PATH and the "fws_token" preference, while getProductList uses
        // BASE_URL_PATH and the "token" preference.
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/productDetails.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(getActivity(), "fws_token", ""));
        // The product code takes priority, and the id is sent only when there is no code.
        if (TextUtils.isEmpty(proCode)) {
            params.put("id", proid);
        } else {
            params.put("proCode", proCode);
        }

        // A failure from postRequest is only printed, and the page keeps its empty labels.
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the first page of matches for proid and attaches an adapter when any come back.
     */
    private void getProductList() {
        if (TextUtils.isEmpty(proid)) {
            return;
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                productRecommend = GsonUtils.jsonToBean(response, ProductRecommend.class, getActivity());
                // An adapter is set only for a non-empty list, so empty or failed results leave
                // the strip as it was.
                if (productRecommend != null && productRecommend.data != null && productRecommend.data.pros != null && productRecommend.data.pros.size() > 0) {
                    HomeAdapter mAdapter = new HomeAdapter();
                    recyclerview.setAdapter(mAdapter);
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getMatches.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(getActivity(), "token", ""));
        params.put("id", proid);
        params.put("page", "1");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter has no copy of its data. It reads productRecommend on every call, so its count
     * and rows follow whatever that field holds.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                    getActivity()).inflate(R.layout.item_home,
                    parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(HomeAdapter.MyViewHolder holder, final int position) {
            BitmapHelp.getBitmapHelp().displayProductBitmap(getActivity(), holder.iv_pro, productRecommend.data.pros.get(position).pic);
            if (!TextUtils.isEmpty(productRecommend.data.pros.get(position).name)) {
                holder.index_product_name.setText(productRecommend.data.pros.get(position).name);
            }
            // In VIP mode the main label shows price and the second label shows retailPrice struck
            // through, only when it differs. For example, price "80" and retailPrice "100" give
            // "￥80" and a struck "￥100", while equal prices leave the second label blank.
            if (showVIPPrice) {
                if (!TextUtils.isEmpty(productRecommend.data.pros.get(position).price)) {
                    holder.index_product_money.setText("\uffe5" + productRecommend.data.pros.get(position).price);
                }
                if (!TextUtils.isEmpty(productRecommend.data.pros.get(position).retailPrice) && !productRecommend.data.pros.get(position).retailPrice.equals(productRecommend.data.pros.get(position).price)) {
                    holder.index_product_no_money.setText("\uffe5" + productRecommend.data.pros.get(position).retailPrice);
                    holder.index_product_no_money.getPaint().setAntiAlias(true);
                    // setFlags replaces the paint's flags outright, leaving anti-aliasing plus
                    // strike-through.
                    holder.index_product_no_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    // Only the text is cleared; the paint flags set on an earlier bind stay on the
                    // view.
                    holder.index_product_no_money.setText("");
                }
            } else {
                // Outside VIP mode the retail price is the main price, and the second label is
                // hidden but still takes its space.
                if (!TextUtils.isEmpty(productRecommend.data.pros.get(position).retailPrice)) {
                    holder.index_product_money.setText("\uffe5" + productRecommend.data.pros.get(position).retailPrice);
                }
                holder.index_product_no_money.setVisibility(View.INVISIBLE);
            }
            // The click uses the final position captured at bind time to open the shop screen with
            // that item's id.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ct, FwsShopInofActivity.class);
                    intent.putExtra("proid", productRecommend.data.pros.get(position).id);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count comes from the same list that getProductList checked was non-empty before
            // creating this adapter.
            return productRecommend.data.pros.size();
        }

        /**
         * Looks up the row's views once, so each bind reuses them.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            public MyViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.iv_pro = (ImageView) rootView.findViewById(R.id.iv_pro);
                this.index_product_money = (TextView) rootView.findViewById(R.id.index_product_money);
                this.index_product_name = (TextView) rootView.findViewById(R.id.index_product_name);
                this.index_product_no_money = (TextView) rootView.findViewById(R.id.index_product_no_money);
            }

            View rootView;
            ImageView iv_pro;
            TextView index_product_money;
            TextView index_product_name;
            TextView index_product_no_money;
        }

    }

}
