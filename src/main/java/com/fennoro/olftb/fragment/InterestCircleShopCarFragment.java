/*
 * Shows the cart for one group, lets the user select items and change their counts, and either
 * settles or deletes the selected items. initData is called from onResume; it posts the stored
 * token and groupId, fills the nested adapter and recomputes the totals. Selection and count
 * changes in the adapter call back into updateTotalPrice. That method keeps the total, the delete
 * icon and the all-select toggle in step with the list, and stores the selected count as the
 * all-select view's tag. Settlement and deletion both build their request bodies from the selected
 * items through getProParams, and a successful delete reloads the cart.
 */
package com.fennoro.olftb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCirclePostOrderActivity;
import com.fennoro.olftb.activity.InterestCircleShopMainActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.InterestCircleCreateOrderBean;
import com.fennoro.olftb.bean.jsonbean.ListCartBean;
import com.fennoro.olftb.bean.jsonbean.ListCartBean.DataBean.ShoppingCartsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestCircleShopCarFragment extends BaseFragment{

    /**
     * groupId is carried in the arguments and read back in initView. It is sent with every cart
     * load and passed on when the user opens the shop.
     */
    public static InterestCircleShopCarFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);

        InterestCircleShopCarFragment fragment = new InterestCircleShopCarFragment();
        fragment.setArguments(args);
        return fragment;
    }


    String groupId;
    String shopName;

    LinearLayout llProList;
    LinearLayout llNoData;
    TextView tvAllChoose;
    TextView tvPrice;
    TextView tvSettlement;
    RecyclerView rvData;
    TextView tvGoShop;
    ImageView ivDel;
    TextView tvShopName;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_interestcircle_shopcar, null);

        groupId = getArguments().getString("groupId");

        llProList = (LinearLayout) view.findViewById(R.id.llProList);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        tvAllChoose = (TextView) view.findViewById(R.id.tv_allChoose);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvSettlement = (TextView) view.findViewById(R.id.tvSettlement);
        rvData = (RecyclerView) view.findViewById(R.id.rvData);
        tvGoShop = (TextView) view.findViewById(R.id.tvGoShop);
        ivDel = (ImageView) view.findViewById(R.id.ivDel);
        tvShopName = (TextView) view.findViewById(R.id.tvShopName);


        interestCircleShopCarAdapter = new InterestCircleShopCarAdapter(ct);
        rvData.setAdapter(interestCircleShopCarAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(ct, OrientationHelper.VERTICAL, false));

        tvGoShop.setOnClickListener(v -> {
            Intent intent = new Intent(ct, InterestCircleShopMainActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("name", shopName);
            startActivity(intent);
        });

        // A tap flips the view's own selected state and copies it to every item, so a tap while
        // all are selected clears them all. updateTotalPrice then resets the selected state from
        // the items; for an empty list it ends up selected, since 0 equals the size 0.
        tvAllChoose.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            for(ShoppingCartsBean shoppingCartsBean:interestCircleShopCarAdapter.getDatas()){
                shoppingCartsBean.setSel(v.isSelected());
            }

            interestCircleShopCarAdapter.notifyDataSetChanged();

            updateTotalPrice();
        });

        // The tag holds the selected count as a string written by updateTotalPrice. Null means no
        // total has been computed yet and "0" means nothing is selected; in both cases no order is
        // created.
        tvSettlement.setOnClickListener(v -> {
            if(tvAllChoose.getTag() == null || "0".equals(tvAllChoose.getTag())){
                showToast("请选择要结算的商品");
                return;
            }

            RequestParams requestParams = getProParams(true);
            createOrder(requestParams);
        });

        // Same guard as settlement, but silent: with nothing selected the tap is ignored.
        ivDel.setOnClickListener(v -> {
            if(tvAllChoose.getTag() == null || "0".equals(tvAllChoose.getTag())){
                return;
            }

            RequestParams requestParams = getProParams(false);
            delCart(requestParams);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData(null);
    }

    /**购物车列表*/
    InterestCircleShopCarAdapter interestCircleShopCarAdapter;

    /**
     * Binds one cart item per row and edits the item objects in place. The row listeners capture
     * the bound item, so selection and count changes land on the same objects that getProParams
     * and updateTotalPrice later read.
     */
    class InterestCircleShopCarAdapter extends BaseRecyclerAdapter<ShoppingCartsBean> {

        public InterestCircleShopCarAdapter(Context context) {
            super(context, R.layout.item_interestcircle_shopcar);
        }

        @Override
        protected void convert(ViewHolder holder, ShoppingCartsBean item, int position) {
            GlideHelper.with(mContext, "http://image.shop.example/" + item.getGoodPic(), 3).into((ImageView) holder.getView(R.id.ivProHead));
            holder.setText(R.id.tvProName, item.getGoodsName());
            holder.setText(R.id.tvProSpec, item.getProSpec());
            holder.setText(R.id.tvProPrice, "¥" + item.getMonery());
            holder.setText(R.id.edNum, String.valueOf(item.getCount()));
            holder.getView(R.id.tvChoose).setSelected(item.isSel());

            holder.getView(R.id.tvChoose).setOnClickListener(v -> {
                item.setSel(!item.isSel());
                // Partial updates use payload 1 for the selection mark and 2 for the count, so the
                // payload overload below refreshes just that view.
                notifyItemChanged(position, 1);
                outerFragment().updateTotalPrice();
            });

            holder.setOnClickListener(R.id.tvLess, v -> {
                // The count never drops below 1: a tap on less at 1 leaves it at 1, so removing an
                // item goes through the delete action.
                item.setCount(Math.max(1, item.getCount() - 1));
                notifyItemChanged(position, 2);
                outerFragment().updateTotalPrice();
            });

            holder.setOnClickListener(R.id.tvAdd, v -> {
                item.setCount(item.getCount() + 1);
                notifyItemChanged(position, 2);
                outerFragment().updateTotalPrice();
            });
        }

        private InterestCircleShopCarFragment outerFragment() {
            return InterestCircleShopCarFragment.this;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);

            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                ShoppingCartsBean item = getItem(position);
                if (payloads.contains(1)) {
                    holder.getView(R.id.tvChoose).setSelected(item.isSel());
                } else {
                    holder.setText(R.id.edNum, String.valueOf(item.getCount()));
                }
            }
        }
    }

    /**获取所选的商品*/
    RequestParams getProParams(boolean toSettlement) {
        // Appends one id and one count per selected item in list order, so the two array fields
        // stay paired by index; the id key is cartIds[] for settlement and carIds[] for deletion.
        // Example: A (selected, count 2), B (not selected) and C (selected, count 1) give ids A, C
        // and counts 2, 1.
        RequestParams requestParams = new RequestParams();
        for (ShoppingCartsBean shoppingCartsBean : interestCircleShopCarAdapter.getDatas()) {
            if (shoppingCartsBean.isSel()) {
                requestParams.addBodyParameter(toSettlement ? "cartIds[]" : "carIds[]", shoppingCartsBean.getId());
                requestParams.addBodyParameter("count[]", String.valueOf(shoppingCartsBean.getCount()));
            }
        }

        return requestParams;
    }

    /**
     * The loading dialog stays up until the response arrives. Result 1 opens the order screen with
     * the carts, order id and amount from the server. Any other result shows the server message,
     * and an unparsable response shows a generic failure toast.
     */
    void createOrder(RequestParams requestParams) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            InterestCircleCreateOrderBean interestCircleCreateOrderBean = GsonUtils.jsonToBean(result, InterestCircleCreateOrderBean.class);
            if (interestCircleCreateOrderBean != null) {
                if (interestCircleCreateOrderBean.result == 1) {
                    Intent intent = new Intent(ct, InterestCirclePostOrderActivity.class);
                    intent.putExtra("groupName", shopName);
                    intent.putParcelableArrayListExtra("proOrderList", interestCircleCreateOrderBean.getData().getCarts());
                    intent.putExtra("orderId", interestCircleCreateOrderBean.getData().getOrderId());
                    intent.putExtra("monery", interestCircleCreateOrderBean.getData().getMonery());
                    startActivity(intent);
                } else {
                    showToast(interestCircleCreateOrderBean.msg);
                }
            }else{
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "app/cart/order/toSettlement.html";
        requestParams.addBodyParameter("token", SPManager.getString(getActivity(), "token", ""));
        try {
            httpClientUtil.postRequest(url, requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On result 1 the cart is fetched again through initData, which also recomputes the total and
     * selection from the fresh list.
     */
    void delCart(RequestParams requestParams) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    showToast("删除成功");
                    initData(null);
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "app/cart/delCart.html";
        requestParams.addBodyParameter("token", SPManager.getString(getActivity(), "token", ""));
        try {
            httpClientUtil.postRequest(url, requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums count times price over the selected items through NumberUtils and counts those items.
     * Example: counts 2 and 1 at prices 3.5 and 10 give 2 × 3.5 + 1 × 10 = 17.0, shown as "¥17.0",
     * with the tag "2". The delete icon shows only when at least one item is selected, and
     * all-select is marked only when every item is selected.
     */
    void updateTotalPrice() {
        double totalPrice = 0;
        int selNum = 0;
        for (ShoppingCartsBean shoppingCartsBean : interestCircleShopCarAdapter.getDatas()) {
            if (shoppingCartsBean.isSel()) {
                totalPrice = NumberUtils.add(totalPrice, NumberUtils.mul(shoppingCartsBean.getCount(), shoppingCartsBean.getMonery()));
                selNum++;
            }
        }

        ivDel.setVisibility(selNum > 0 ? View.VISIBLE : View.GONE);
        tvAllChoose.setSelected(selNum == interestCircleShopCarAdapter.getDatas().size());
        tvAllChoose.setTag(String.valueOf(selNum));
        tvPrice.setText("¥" + totalPrice);
    }

    @Override
    public void initData(Bundle state) {
        // Only a parsed response with result 1 changes the view; otherwise the list, total and
        // empty state stay as they were. An empty cart swaps the list for the no-data panel.
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            ListCartBean listCartBean = GsonUtils.jsonToBean(result, ListCartBean.class);
            if (listCartBean != null) {
                if (listCartBean.result == 1) {
                    // The total and the selection tag are recomputed here from the reloaded list.
                    interestCircleShopCarAdapter.setDatas(listCartBean.getData().getShoppingCarts());
                    updateTotalPrice();
                    tvShopName.setText(listCartBean.getData().getMallName());
                    if (interestCircleShopCarAdapter.getDatas().size() == 0) {
                        llNoData.setVisibility(View.VISIBLE);
                        llProList.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.GONE);
                        llProList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "app/cart/listCart.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(getActivity(), "token", ""));
        params.put("groupId", groupId);

        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
