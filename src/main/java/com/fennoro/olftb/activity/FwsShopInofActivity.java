/*
 * Shows one product in two tabs, product and detail, fed with proCode and proid from the intent,
 * and lets the user add it to the stock cart. A quantity field with minus and plus buttons sets
 * the count, and the add button posts that count with proid, opening the cart when the server
 * accepts it. When no proid is passed, the product fragment reports one through a callback into
 * the proid field, and the add request and the detail tab use that field.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.FwsIndexProductFragment;
import com.fennoro.olftb.fragment.IndexShopInfoFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_shopinfo)
public class FwsShopInofActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate; toasts in the request callback use it.
     */
    public Context context;
    @ViewInject(R.id.leve_viewPager)
    private ViewPager leve_viewPager;
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.shop_back)
    private ImageView shop_back;
    TabPageIndicatorAdapter leve_adapter;
    private List<String> titleList;
    @ViewInject(R.id.tv_less)
    private TextView tv_less;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.bt_add_car)
    private Button bt_add_car;
    @ViewInject(R.id.ed_number)
    private EditText ed_number;
    private String proCode;
    /**
     * May be empty from the intent and filled later by the product fragment's callback.
     */
    private String proid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before any content is set, and the injection that
        // inflates the @ContentView layout and binds the fields has to come before initView, which
        // uses them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyStatusBarUtil.setNavigationBarDark(getWindow());
        MyStatusBarUtil.setColor(getWindow(), getResources().getColor(R.color.white));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ViewUtils.inject(this);
        AppManager.getAppManager().addActivity(this);
        context = this;
        initView();
        proCode = getIntent().getStringExtra("proCode");
        proid = getIntent().getStringExtra("proid");

        tv_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Non-numeric or empty text throws NumberFormatException and resets to 1; "0"
                    // or "-3" becomes 1, and "4" becomes 3.
                    int currNum = Integer.valueOf(ed_number.getText().toString());
                    if (currNum <= 1){
                        ed_number.setText("1");
                    }else {
                        currNum--;
                        ed_number.setText(String.valueOf(currNum));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ed_number.setText("1");
                }


            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // "4" becomes 5, and empty text becomes 1 through the catch; there is no upper
                    // limit here.
                    int currNum = Integer.valueOf(ed_number.getText().toString());
                    currNum++;
                    ed_number.setText(String.valueOf(currNum));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ed_number.setText("1");
                }
            }
        });

        bt_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stockCartAdd();
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void initView(){
        titleList = new ArrayList<>();
        titleList.add("商品" );
        titleList.add("详情" );
        shop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               FwsShopInofActivity.this.finish();
            }
        });

        leve_adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        leve_viewPager.setAdapter(leve_adapter);
        tab_layout.setupWithViewPager(leve_viewPager);
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);


    }


    void stockCartAdd(){
        // proid comes either from the intent or from the product fragment; while it is empty, only
        // a toast is shown and no request is sent.
        if (TextUtils.isEmpty(proid)){
            Toast.makeText(context, "未获取到相关信息", Toast.LENGTH_LONG).show();
            return;
        }
        final HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String arg0) {


                // The server's msg is shown for every parsed reply, success or not; result 1 also
                // opens FwsCartActivity, and this screen stays in place.
                BaseBean bb = GsonUtils.jsonToBean(arg0, BaseBean.class, FwsShopInofActivity.this);
                if (bb != null) {
                    Toast.makeText(FwsShopInofActivity.this.context, bb.msg, Toast.LENGTH_LONG).show();
                    if (bb.result == 1) {
                        Intent intent = new Intent(FwsShopInofActivity.this.context, FwsCartActivity.class);
                        startActivity(intent);
                    }
                } else {

                    Toast.makeText(FwsShopInofActivity.this.context, "服务器连接失败", Toast.LENGTH_LONG).show();
                }

            }
        });
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/stockCartAdd.html";
        Map<String, String> fileParams = new HashMap<String, String>();
        fileParams.put("token", SPManager.getString(this, "fws_token",""));
        // The field text is posted as it stands, without checking it here.
        fileParams.put("num",ed_number.getText().toString());
        fileParams.put("id",proid);
        try {
            httpClientUtil.postRequest(url, fileParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages match titleList, so there are two: product at 0 and detail at 1.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The product tab gets both ids; when proid is empty it also registers a callback that
            // stores the id the fragment finds, which lets the add button work later.
            if (position == 0){
                FwsIndexProductFragment productFragment = new FwsIndexProductFragment();
                Bundle bundle = new Bundle();
                bundle.putString("proCode",proCode);
                bundle.putString("proid", proid);
                productFragment.setArguments(bundle);
                if (TextUtils.isEmpty(proid)){
                    productFragment.setOnSetProId(new FwsIndexProductFragment.OnSetProId() {
                        @Override
                        public void onSetProId(String proId) {
                            FwsShopInofActivity.this.proid = proId;
                        }
                    });
                }

                return productFragment;
            }else  if (position == 1){
                IndexShopInfoFragment infoFragment = new IndexShopInfoFragment();
                Bundle bundle = new Bundle();
                // The detail tab gets a single "proid" argument that holds proCode when one exists
                // and proid otherwise.
                if (TextUtils.isEmpty(proCode)){
                    bundle.putString("proid", proid);
                }else {
                    bundle.putString("proid", proCode);
                }

                infoFragment.setArguments(bundle);
                return infoFragment;
            }
            // getCount is 2, so positions past 1 are never asked for.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The modulo keeps the index inside titleList for any position.
            return titleList.get(position % titleList.size());
        }

        @Override
        public int getCount() {

            return titleList.size();
        }
    }


}
