/*
 * Shows a product across two tabs, with a bottom bar for customer-service chat, the cart and
 * add-to-cart. initView reads the intent extras once into fields. The pager adapter copies proid
 * and isGroup into both fragments' arguments, and passes supCode, isFws and yyjlId only to the
 * first. Cart actions first call checkLogin, which opens the login screen instead when no token is
 * saved. addCart posts proid, isGroup and an optional yyjlId, and on success sets the
 * application's upDataCart flag.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.IndexProductFragment;
import com.fennoro.olftb.fragment.IndexShopInfoFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情（新商城）：“商品”页为 IndexProductFragment，“详情”页为 IndexShopInfoFragment，
 * 底部可联系客服、去购物车、加入购物车。
 * 参数：proid 商品 id；isGroup 是否套系（int 或字符串）；isFws、yyjlId、supCode 交给商品页；
 * customerService 客服的聊天 id，不给时用登录时保存的客服。
 */
@ContentView(R.layout.activity_shop_info)
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.tv_service)
    private TextView tv_service;
    @ViewInject(R.id.tv_cart)
    private TextView tv_cart;
    @ViewInject(R.id.tv_add_cart)
    private TextView tv_add_cart;

    /**
     * These fields are filled in initView before the pager adapter is set, because getItem reads
     * them.
     */
    private String proid;
    private int isGroup;
    private int isFws;
    private String yyjlId;
    private String supCode;

    @Override
    public void initView() {
        Intent intent = getIntent();
        proid = intent.getStringExtra("proid");
        // isGroup and isFws go through intExtra, so a missing or non-numeric value becomes 0.
        isGroup = intExtra(intent, "isGroup");
        isFws = intExtra(intent, "isFws");
        yyjlId = intent.getStringExtra("yyjlId");
        supCode = intent.getStringExtra("supCode");

        back_ll.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_cart.setOnClickListener(this);
        tv_add_cart.setOnClickListener(this);

        view_pager.setAdapter(new ShopInfoPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    public void initData() {
    }

    /**
     * Starters pass isGroup either as an int or as a string such as "1".
     */
    private static int intExtra(Intent intent, String key) {
        // Bundle.get returns the stored value whatever its type, which lets both int and String
        // extras be read here.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        // Example: " 1 " is trimmed and parsed to 1, while "abc" throws NumberFormatException and
        // gives 0.
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // Any other type, including a missing key, also gives 0.
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_service:// 客服
                // The intent's id takes precedence; the saved value is used only when the extra is
                // null or empty.
                String serviceId = getIntent().getStringExtra("customerService");
                if (TextUtils.isEmpty(serviceId)) {
                    serviceId = SPManager.getString(this, "customerService", "");
                }
                if (TextUtils.isEmpty(serviceId)) {
                    showToast("暂无客服");
                } else {
                    IMChatActivity.startChat(this, serviceId, "客服");
                }
                break;
            case R.id.tv_cart:
                // checkLogin returns true when it has opened the login screen, so the cart opens
                // only when a token is saved.
                if (!checkLogin()) {
                    startActivity(new Intent(this, CartActivity.class));
                }
                break;
            case R.id.tv_add_cart:
                if (!checkLogin()) {
                    addCart();
                }
                break;
        }
    }

    /**
     * Returns true when the login screen was opened instead.
     */
    private boolean checkLogin() {
        if (TextUtils.isEmpty(SPManager.getString(this, "token", ""))) {
            startActivityForResult(new Intent(this, LoginActivity.class), 40);
            return true;
        }
        return false;
    }

    private void addCart() {
        // Without a product id no request is sent.
        if (TextUtils.isEmpty(proid)) {
            Toast.makeText(this, "未获取到相关信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked before the dialog is shown, so an offline tap leaves no dialog to dismiss.
        if (!NetWorkUtil.isNetWork(this)) {
            MyApplication.showToast(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                DeleteItemResult bean = GsonUtils.jsonToBean(result, DeleteItemResult.class, ShopInfoActivity.this);
                // A null bean means the reply could not be parsed; a parsed reply counts as
                // success only when data.success is the string "true".
                if (bean == null) {
                    MyApplication.showToast(ShopInfoActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                } else if (bean.data != null && "true".equals(bean.data.success)) {
                    // The cart screens reload when they see this flag.
                    ((MyApplication) getApplicationContext()).upDataCart = true;
                    MyApplication.showToast(ShopInfoActivity.this, "已加入购物车", Toast.LENGTH_SHORT).show();
                } else {
                    // The server's msg is shown when present, otherwise a generic failure text.
                    MyApplication.showToast(ShopInfoActivity.this, TextUtils.isEmpty(bean.msg) ? "加入购物车失败" : bean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + RequestUrlPaths.ADD_TO_CART;
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", ""));
        // isGroup is sent as decimal text, and is 0 when the extra was missing or unparsable.
        datas.put("isGroup", isGroup + "");
        datas.put("id", proid);
        // yyjlId is left out when empty rather than sent blank.
        if (!TextUtils.isEmpty(yyjlId)) {
            datas.put("yyjlId", yyjlId);
        }
        try {
            httpClientUtil.postRequest(url, datas);
        } catch (Exception e) {
            // A throw from postRequest is treated like a connection error: the dialog is closed
            // and the same toast as for a null reply is shown.
            dismissLoadingDialog();
            MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private class ShopInfoPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two labels; their count is the page count, and each index matches the getItem position.
         */
        private final String[] titles = {"商品", "详情"};

        ShopInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new Bundle is made on each call, so the two fragments never share one arguments
            // object.
            Bundle bundle = new Bundle();
            bundle.putString("proid", proid);
            bundle.putInt("isGroup", isGroup);
            // Position 0 is the product tab and gets the extra keys; any other position gets the
            // details fragment with only proid and isGroup.
            if (position == 0) {
                IndexProductFragment productFragment = new IndexProductFragment();
                bundle.putString("supCode", supCode);
                bundle.putInt("isFws", isFws);
                bundle.putString("yyjlId", yyjlId);
                productFragment.setArguments(bundle);
                return productFragment;
            }
            IndexShopInfoFragment infoFragment = new IndexShopInfoFragment();
            infoFragment.setArguments(bundle);
            return infoFragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
