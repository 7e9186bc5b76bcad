/*
 * Shows the user's cart as a pull-to-refresh list grouped by supplier, and lets them select
 * products, check out or delete them. Each load posts the stored token and wraps every returned
 * group in a CartGroupWithState. Each of its ChildState entries carries one product's selection
 * state: 1 for selected and -1 for pending deletion. The resulting list goes to CartListAdapter.
 * The running total and count live in totalmoney and totalnumber. The adapter's price callback and
 * selectAll update them, and every load or successful delete resets them. Checkout fills proids
 * and numbers with comma lists, which processSumData later forwards to OrderPostActivity, so they
 * must be built before that response arrives. Deletion goes through a confirmation sheet, marks
 * rows as -1, posts their ids and rebuilds the groups from the rows that remain.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.CartListAdapter;
import com.fennoro.olftb.bean.jsonbean.CartGroupWithState;
import com.fennoro.olftb.bean.jsonbean.CartList;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.cart_activity_layout)
public class CartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built in initView rather than injected; mListView below is its inner list and is the view
     * that receives the adapter.
     */
    private PullToRefreshListView mPullListView;
    private ListView mListView;

    @ViewInject(R.id.sum_btn)
    private TextView sum_btn;

    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;

    @ViewInject(R.id.tv_heji)
    private TextView tv_heji;

    @ViewInject(R.id.total_tv)
    private TextView total_tv;

    @ViewInject(R.id.select_btn)
    private ImageView select_btn;

    @ViewInject(R.id.select_ll)
    private LinearLayout select_ll;

    @ViewInject(R.id.cart_del_ll)
    private LinearLayout cart_del_ll;

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.empty_cart_iv)
    private ImageView empty_cart_iv;
    @ViewInject(R.id.text1)
    private TextView text1;


    private CartListAdapter cartListAdapter;


    //首次
    private boolean isFirst = true;

    /**
     * Last parsed cart response, replaced on every load; only its groups feed mycarts.
     */
    private CartList cartList;

    /**
     * Toggled by selectAll and forced to false after each load and in onResume, so the select icon
     * and this flag stay in step.
     */
    private boolean isSelectAll = false;

    /**
     * Sum of price times quantity over selected products; the price listener updates it
     * incrementally and selectAll recomputes it from scratch.
     */
    private double totalmoney = 0;

    /**
     * Selected quantity; checkout from sum_btn runs only when this is non-zero.
     */
    private int totalnumber = 0;

    private DeleteItemResult deleteItemResult;

    @ViewInject(R.id.bottom)
    private RelativeLayout bottom;
    /**
     * True while in edit mode, where sum_btn asks to delete instead of checking out; cart_del_ll
     * toggles it.
     */
    private boolean isDelect = false;
    /**
     * Set during checkout when any included product has supplier code "hy01", and passed on to
     * OrderPostActivity.
     */
    private boolean isHy = false;

    @ViewInject(R.id.cart_list_content)
    private FrameLayout cart_list_content;

    @Override
    public void initView() {
        select_ll.setOnClickListener(this);
        cart_del_ll.setOnClickListener(this);
        sum_btn.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        mPullListView = new PullToRefreshListView(this);
        // Pull-up loading is off, so onPullDownToRefresh is the only callback that fetches data.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        cart_list_content.addView(mPullListView);
        mListView = mPullListView.getRefreshableView();
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(null);
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mListView.setScrollingCacheEnabled(false);
        mPullListView.doPullRefreshing(true, 0);
        // refreshListener is the only place that clears isFirst; until it has run, onResume does
        // not reload.
        mPullListView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_ll:
                selectAll();
                break;
            case R.id.sum_btn:
                //可以进行删除
                if (isDelect) {
                    // In edit mode the same button opens the delete confirmation instead of
                    // checking out.
                    canDelete();
                } else {
                    // Checkout is requested only when at least one unit is selected.
                    if (totalnumber != 0) {
                        getSumNetData();
                    }
                }

                break;
            case R.id.back_ll:
                this.finish();
                break;
            case R.id.cart_del_ll:
                // Toggles edit mode: swaps both button labels and hides the total and its label
                // while deleting; isDelect then decides what sum_btn does.
                if (!isDelect) {
                    tv_delete.setText("\u5b8c\u6210");
                    sum_btn.setText("\u5220\u9664\u6240\u9009");
                    total_tv.setVisibility(View.GONE);
                    tv_heji.setVisibility(View.GONE);
                    isDelect = true;
                } else {
                    tv_delete.setText("\u7f16\u8f91");
                    sum_btn.setText("\u7ed3\u7b97");
                    total_tv.setVisibility(View.VISIBLE);
                    tv_heji.setVisibility(View.VISIBLE);
                    isDelect = false;
                }
                break;
        }
    }


    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Clearing isFirst lets every later onResume reload the cart directly.
            isFirst = false;

            if (NetWorkUtil.isNetWork(CartActivity.this)) {
                getNetData();
            } else {
                // Offline, the refresh state is ended at once so the header does not keep
                // spinning, then a toast is shown.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                YGApplication.showToast(CartActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    /**
     * 请求网络数据
     */
    private void getNetData() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                if (json != null) {
                    processData(json);

                } else {
                    // A null body only ends the refresh; the current list and totals stay as they
                    // were.
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getCartListBySupNew.html";
        Map<String, String> param = new HashMap<String, String>();
        // Token from shared preferences, or an empty string if none is stored; it is the only
        // parameter sent.
        String token = SPManager.getString(this, "token", "");
        param.put("token", token);
        try {
            httpClientUtil.postRequest(url, param);
        } catch (Exception e) {
            // If posting throws, the refresh is still ended so the header stops.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            e.printStackTrace();
        }
    }

    //解析数据
    private void processData(String json) {
        //释放空间
        if (cartList != null) {
            cartList = null;
        }
        // A failed parse yields null and a server error toast; the adapter keeps its previous
        // data.
        cartList = GsonUtils.jsonToBean(json, CartList.class, this);
        if (cartList == null) {
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (cartList.data != null) {
                if (cartList.data.groups == null || cartList.data.groups.size() == 0) {
                    bottom.setVisibility(View.GONE);
                } else {
                    bottom.setVisibility(View.VISIBLE);
                }
                if (cartList.data.groups != null) {
                    //释放空间
                    mycarts = null;

                    mycarts = new ArrayList<>();
                    int sum = 0;
                    for (CartList.CartItem cartItem : cartList.data.groups) {
                        CartGroupWithState groupWith = new CartGroupWithState();
                        groupWith.cartItem = cartItem;
                        // One ChildState per product, index-aligned with cartItem.pros; checkout,
                        // delete and selectAll all pair childstates.get(j) with pros.get(j).
                        List<CartGroupWithState.ChildState> childstates = new ArrayList<>(cartItem.pros.size());
                        for (int i = 0; i < cartItem.pros.size(); i++) {
                            CartGroupWithState.ChildState child = new CartGroupWithState.ChildState();
                            childstates.add(child);
                        }
                        // Counts products (rows), not quantities: groups holding 3 and 2 products
                        // give a sum of 5.
                        sum = sum + cartItem.pros.size();
                        groupWith.childstates = childstates;
                        mycarts.add(groupWith);
                    }

                    // The adapter is created once and reused, so later loads only swap its data.
                    if (cartListAdapter == null) {
                        cartListAdapter = new CartListAdapter(this, mycarts);
                        cartListAdapter.setOnPriceChangeListener(onPriceChangeListener);
                        mListView.setAdapter(cartListAdapter);
                    } else {
                        cartListAdapter.setCarts(mycarts);
                        cartListAdapter.notifyDataSetChanged();
                    }


                    // The product count is stored as a string, with the request name as its key.
                    SPManager.saveString(CartActivity.this, "getCartListBySupNew.html", String.valueOf(sum));
                    //金额和数量初始化
                    totalmoney = 0;
                    // Selection restarts after every load, so the total, the count and select-all
                    // are reset together.
                    totalnumber = 0;
                    total_tv.setText("\u00a5" + NumberUtils.getDoubleTwo(totalmoney));
                    select_btn.setImageResource(R.drawable.address_not_selected);
                    isSelectAll = false;

                    // mycarts was just built, so the check picks the empty placeholder whenever no
                    // groups came back.
                    if (mycarts == null || mycarts.size() == 0) {
                        showEmpty();
                    } else {
                        hideEmpty();
                    }

                    setLastUpdateTime();
                }


            }

        }
        // Ends the refresh in every outcome, including a parse failure.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
    }

    private void hideEmpty() {
        empty_cart_iv.setVisibility(View.GONE);
        text1.setVisibility(View.GONE);
    }

    private void showEmpty() {
        empty_cart_iv.setVisibility(View.VISIBLE);
        text1.setVisibility(View.VISIBLE);
    }

    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Current wrapped cart groups, shared with the adapter through setCarts; loads, deletes and
     * the selectAll fallback replace it.
     */
    private List<CartGroupWithState> mycarts;


    /**
     * 结算请的网络数据
     */
    private void getSumNetData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // The body goes to processSumData even when null; that method handles the empty
                // case.
                dismissLoadingDialog();
                processSumData(json);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getCartOrderBySupNew.html";
        Map<String, String> param = new HashMap<>();
        String token = SPManager.getString(this, "token", "");
        param.put("token", token);
        // Reads the adapter's list, so cartListAdapter must already exist; proids and numbers are
        // rebuilt on every call.
        List<CartGroupWithState> myCartList = cartListAdapter.getCarts();
        proids = new StringBuilder();
        numbers = new StringBuilder();

        List<String> listsupcode = new ArrayList<>();


        for (int i = 0; i < myCartList.size(); i++) {

            CartGroupWithState cartItem = myCartList.get(i);
            String supcode = cartItem.cartItem.supCode;

            for (int j = 0; j < cartItem.childstates.size(); j++) {

                // Only selected rows with a positive quantity go into the order.
                if (cartItem.childstates.get(j).childstate == 1 && cartItem.cartItem.pros.get(j).number > 0) {
                    // One entry is added per included product, so the list's size counts products,
                    // not distinct suppliers.
                    listsupcode.add(supcode);
                    CartList.Product p = cartItem.cartItem.pros.get(j);


                    // Each id and quantity is followed by a comma: ids 12 and 15 with quantities 2
                    // and 1 give "12,15," and "2,1,".
                    proids.append(p.id).append(",");
                    numbers.append(p.number).append(",");
                }

            }


        }


        isHy = listsupcode.contains("hy01");

        // Two or more included products, any of them with code hy01, get a toast and no request; a
        // single hy01 product, or any mix without it, is posted.
        if (listsupcode.size() > 1 && isHy) {
            showToast("\u4f18\u54c1\u5546\u57ce\u7684\u5546\u54c1\u4e0d\u80fd\u4e0e\u5176\u4ed6\u5546\u54c1\u4e00\u8d77\u4e0b\u5355");
        } else {
            param.put("cartids", proids.toString());
            param.put("numbers", numbers.toString());
            // The loading dialog appears only when a request is actually sent; the callback
            // dismisses it.
            showLoadingDialog();
            try {
                httpClientUtil.postRequest(url, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processSumData(String json) {
        if (TextUtils.isEmpty(json)) {
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // getInt, getJSONObject and getString throw JSONException when a key is missing,
                // which leads to the server error toast below.
                int result = jsonObject.getInt("result");
                if (result == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String success = data.getString("success");
                    if (success.equals("true")) {
                        //跳转确认页面
                        Intent intent = new Intent(this, OrderPostActivity.class);
                        // The confirm page receives the raw response plus the same cartids and
                        // numbers strings that were posted, read from the fields filled by
                        // getSumNetData.
                        intent.putExtra("result", json);
                        intent.putExtra("isGotoBuy", true);
                        intent.putExtra("isHy", isHy);
                        intent.putExtra("cartids", proids.toString());
                        intent.putExtra("numbers", numbers.toString());
                        startActivity(intent);
                    } else {
                        YGApplication.showToast(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    YGApplication.showToast(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }


    }

    /**
     * Only button 0 acts; any other choice leaves the selection untouched.
     */
    private ActionDialog.OnActionSheetSelected actionSheetSelected2 = new ActionDialog.OnActionSheetSelected() {

        @Override
        public void onClick(int whichButton) {
            switch (whichButton) {
                case 0:
                    deleteCart();
                    break;
            }
        }
    };

    private void deleteCart() {
        if (cartListAdapter != null) {
            List<String> ids = new ArrayList<>();
            List<CartGroupWithState> carts = cartListAdapter.getCarts();
            for (int i = 0; i < carts.size(); i++) {
                CartGroupWithState myCart = carts.get(i);
                for (int j = 0; j < myCart.childstates.size(); j++) {
                    if (myCart.childstates.get(j).childstate == 1) {
                        // Selected rows are marked -1 before the request so processDeleteData can
                        // drop exactly them; restoreMarked turns any mark left over back into 1.
                        ids.add(myCart.cartItem.pros.get(j).id);
                        //设置一个不在屏幕上显示的flag
                        myCart.childstates.get(j).childstate = -1;
                    }
                }
            }
            // With nothing selected, no request is made.
            if (ids.size() != 0) {
                deleteNetCart(ids);
            }

        }
    }

    private void canDelete() {
        if (cartListAdapter != null) {
            // Ids are collected here only to check that something is selected; deleteCart gathers
            // them again after confirmation.
            List<String> ids = new ArrayList<>();
            List<CartGroupWithState> carts = cartListAdapter.getCarts();
            for (int i = 0; i < carts.size(); i++) {
                CartGroupWithState myCart = carts.get(i);
                for (int j = 0; j < myCart.childstates.size(); j++) {
                    if (myCart.childstates.get(j).childstate == 1) {
                        ids.add(myCart.cartItem.pros.get(j).id);
                    }
                }
            }
            if (ids.size() != 0) {
                // Confirmation sheet; its button 0 runs deleteCart.
                ActionDialog.showSheet(this, actionSheetSelected2, null, "", "");

            }

        }
    }

    private void deleteNetCart(List<String> ids) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                processDeleteData(json);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "deleteCart.html";
        Map<String, String> param = new HashMap<>();
        String token = SPManager.getString(this, "token", "");
        param.put("token", token);
        StringBuffer buffer = new StringBuffer();
        // Joins the ids with commas and no trailing comma: ids a, b and c give "a,b,c".
        for (int i = 0; i < ids.size(); i++) {
            if (i == ids.size() - 1) {
                buffer.append(ids.get(i));
            } else {
                buffer.append(ids.get(i) + ",");
            }
        }
        param.put("ids", buffer.toString());
        try {
            httpClientUtil.postRequest(url, param);
        } catch (Exception e) {
            // If posting throws, the rows marked -1 become selected again.
            restoreMarked();
            e.printStackTrace();
        }
    }

    //解析数据
    private void processDeleteData(String json) {
        //释放空间
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        // A null parse, or a success other than "true", leaves the -1 marks for restoreMarked at
        // the end, which reselects those rows.
        deleteItemResult = GsonUtils.jsonToBean(json, DeleteItemResult.class, this);
        if (deleteItemResult == null) {
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (deleteItemResult.data != null) {
                if (deleteItemResult.data.success.equals("true")) {
                    List<CartGroupWithState> carts = cartListAdapter.getCarts();
                    List<CartGroupWithState> newList = new ArrayList<>();

                    // Rebuilds each group from the rows not marked -1, keeping each ChildState and
                    // its product aligned by index.
                    for (int i = 0; i < carts.size(); i++) {
                        CartGroupWithState myCart = carts.get(i);
                        List<CartGroupWithState.ChildState> childstates = new ArrayList<>();
                        List<CartList.Product> pros = new ArrayList<>();
                        for (int j = 0; j < myCart.childstates.size(); j++) {
                            if (myCart.childstates.get(j).childstate != -1) {
                                //不是要删除的项，重新添加到新列表中
                                childstates.add(myCart.childstates.get(j));
                                pros.add(myCart.cartItem.pros.get(j));
                            }
                        }
                        // A group with no remaining rows is dropped: groups of 3 and 1 products
                        // with the single one deleted leave one group of 3.
                        if (childstates.size() != 0 && pros.size() != 0) {
                            // Only name, supCode and the filtered pros are copied into the fresh
                            // CartItem.
                            CartList.CartItem item = new CartList.CartItem();
                            item.name = myCart.cartItem.name;
                            item.supCode = myCart.cartItem.supCode;
                            item.pros = pros;
                            CartGroupWithState cartWithState = new CartGroupWithState();
                            cartWithState.cartItem = item;
                            cartWithState.childstates = childstates;
                            cartWithState.groupstate = myCart.groupstate;
                            newList.add(cartWithState);
                        } else {
                            // For an emptied group, the bottom bar is hidden and isDelect set; the
                            // check after the loop shows the bar again if any group remains.
                            isDelect = true;
                            bottom.setVisibility(View.GONE);
                        }
                    }
                    mycarts = newList;
                    cartListAdapter.setCarts(newList);
                    cartListAdapter.notifyDataSetChanged();

                    if (mycarts == null || mycarts.size() == 0) {
                        showEmpty();
                    } else {
                        hideEmpty();
                        bottom.setVisibility(View.VISIBLE);
                    }

                    //金额和数量初始化
                    totalmoney = 0;
                    // After a successful delete the totals restart at zero.
                    totalnumber = 0;
                    total_tv.setText("\u00a5" + NumberUtils.getDoubleTwo(totalmoney));

                }
            }
        }
        // Runs in every outcome, so rows that were not removed never stay marked -1.
        restoreMarked();
    }

    /**
     * Turns every -1 mark back into 1 and redraws; after a successful delete no marks remain, so
     * this only refreshes the list.
     */
    private void restoreMarked() {
        for (CartGroupWithState myCart : cartListAdapter.getCarts()) {
            for (CartGroupWithState.ChildState child : myCart.childstates) {
                if (child.childstate == -1) {
                    child.childstate = 1;
                }
            }
        }
        cartListAdapter.notifyDataSetChanged();
    }

    /**
     * 全选
     */
    private void selectAll() {
        // Select-all before any load creates an empty adapter and attaches it to the list, so
        // the loops below run over nothing.
        if (cartListAdapter == null) {
            mycarts = new ArrayList<>();
            cartListAdapter = new CartListAdapter(this, mycarts);
            cartListAdapter.setOnPriceChangeListener(onPriceChangeListener);
            mListView.setAdapter(cartListAdapter);
        }
        // When everything is selected, the toggle sets every group and row state to 0 and zeroes
        // the totals.
        if (isSelectAll) {
            select_btn.setImageResource(R.drawable.address_not_selected);
            for (int i = 0; i < mycarts.size(); i++) {
                mycarts.get(i).groupstate = 0;
                for (int j = 0; j < mycarts.get(i).childstates.size(); j++) {
                    mycarts.get(i).childstates.get(j).childstate = 0;
                }
            }
            //金额和数量初始化
            totalmoney = 0;
            totalnumber = 0;
            total_tv.setText("\u00a5" + NumberUtils.getDoubleTwo(totalmoney));
            isSelectAll = false;
        } else {
            // Otherwise it marks everything 1 and recomputes the totals: rows of 3.5 x 2 and 10 x
            // 1 give totalmoney 17 and totalnumber 3.
            select_btn.setImageResource(R.drawable.address_is_selected);
            //金额和数量初始化
            totalmoney = 0;
            totalnumber = 0;

            for (int i = 0; i < mycarts.size(); i++) {
                mycarts.get(i).groupstate = 1;
                for (int j = 0; j < mycarts.get(i).childstates.size(); j++) {
                    mycarts.get(i).childstates.get(j).childstate = 1;
                    totalmoney = totalmoney + mycarts.get(i).cartItem.pros.get(j).price * mycarts.get(i).cartItem.pros.get(j).number;
                    totalnumber = totalnumber + mycarts.get(i).cartItem.pros.get(j).number;
                }
            }
            total_tv.setText("\u00a5" + NumberUtils.getDoubleTwo(totalmoney));
            isSelectAll = true;
        }
        // Passing back the same list and notifying redraws the rows with their new states.
        cartListAdapter.setCarts(mycarts);
        cartListAdapter.notifyDataSetChanged();
    }

    /**
     * Comma-terminated id and quantity lists from the last checkout attempt; getSumNetData writes
     * them and processSumData reads them, so they are null until the first checkout.
     */
    StringBuilder proids;
    StringBuilder numbers;
    /**
     * 用来设置金额和数量显示
     */
    private CartListAdapter.OnPriceChangeListener onPriceChangeListener = new CartListAdapter.OnPriceChangeListener() {
        @Override
        public void OnPriceChange(double totalPrice, int num) {
            // Adds totalPrice times num to the total, and a negative totalPrice lowers the count
            // instead: (-4.0, 2) subtracts 8 from totalmoney and 2 from totalnumber.
            totalmoney = totalmoney + totalPrice * num;
            total_tv.setText("\u00a5" + NumberUtils.getDoubleTwo(totalmoney));
            if (totalPrice < 0) {
                totalnumber = totalnumber - num;
            } else {
                totalnumber = totalnumber + num;
            }
        }
    };

    @Override
    public void onResume() {
        // Select-all is cleared on every resume; the list reloads only once a pull-down refresh
        // has cleared isFirst, so coming back from another screen fetches fresh data.
        select_btn.setImageResource(R.drawable.address_not_selected);
        isSelectAll = false;
        if (!isFirst) {
            getNetData();
        }
        super.onResume();
    }
}
