/*
 * Shows a brand or service-provider storefront page. onCreate reads the brand id from the intent
 * or a deep link, then getBrand posts it to getBriefBrand.html, and the response callback fills
 * the header views, chatId, shareBean and a single BrandStoreAllNewFragment page. The isFws field,
 * reset from that response, decides what the bottom button does: when 0 it toggles the favorite
 * through addFavor and deleteFavor, and otherwise it opens a map-app chooser through showSheet
 * using the stored coordinates. A popup menu offers cart and share, and sharing works only after
 * the response has built shareBean.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetBriefBrand;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.BrandStoreAllNewFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MapUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_brand_store_new)
public class BrandStoreNewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Page fragments kept in step with list. The adapter takes the page count from list but the
     * page itself from fragments, so both must grow and shrink together.
     */
    private List<Fragment> fragments;
    private FragmentPagerAdapter friend_adapter;
    private Context context;
    /**
     * Starts from the intent extra (default 1) and is overwritten by each brand response. It is 1
     * when the brand's isFws string is non-empty and 0 otherwise, and onClick branches on it for
     * tv_addfavor.
     */
    private int isFws = 1;
    private GetBriefBrand bean;
    private String inviteCode;
    /**
     * Set only from the brand response, so the search, scan and favor requests send null until
     * getBrand has succeeded.
     */
    private String brandCode;
    /**
     * Sent to the server as brandId. It comes from the "brandcode" extra, or from the deep-link
     * query parameter when that extra is empty.
     */
    private String brandId;
    /**
     * Tab titles; its size is the adapter's page count.
     */
    private List<String> list;
    private String keyword;
    private String sortBrand;
    /**
     * Brand URL from the response; it is forwarded to the detail screen only when non-empty.
     */
    private String url;
    /**
     * 0 means not yet favorited, and any other value is shown as already favorited.
     */
    private int isFavor = 0;
    /**
     * Stay empty strings unless the response marks the brand with a non-empty isFws.
     */
    private String location = "", longitude = "", latitude = "";
    /**
     * Built when the navigation button is clicked; while it is null, showSheet refuses to open.
     */
    private LatLng latLng = null;

    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.shopdetail_bg)
    private ImageView shopdetail_bg;
    @ViewInject(R.id.search_ll)
    private LinearLayout search_ll;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_collectionNum)
    private TextView tv_collectionNum;
    @ViewInject(R.id.tv_clickNum)
    private TextView tv_clickNum;
    @ViewInject(R.id.tv_addfavor)
    private TextView tv_addfavor;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.tab_title)
    private LinearLayout tab_title;
    @ViewInject(R.id.ll_info)
    private LinearLayout ll_info;
    @ViewInject(R.id.iv_customer_service)
    private ImageView iv_customer_service;
    /**
     * Chat id from the response; when empty, the customer-service icon only shows a toast.
     */
    String chatId;
    @ViewInject(R.id.ll_more)
    private LinearLayout ll_more;
    private PopupWindow mPopupWindow;
    /**
     * Created in onCreate and recreated by the share menu item if it is null.
     */
    Dialog shareDialog;
    /**
     * Null until a brand response succeeds, and the share menu item checks for that.
     */
    ShareBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the extra is absent. The value is provisional until getBrand
        // overwrites it.
        isFws = getIntent().getIntExtra("isFws", 1);
        brandId = getIntent().getStringExtra("brandcode");
        MyStatusBarUtil.setNavigationBarDark(getWindow());
        MyStatusBarUtil.setColor(getWindow(), getResources().getColor(R.color.white));
        // Must run before any injected view is touched, such as shopdetail_bg just below.
        ViewUtils.inject(this);
        AppManager.getAppManager().addActivity(this);
        Intent intent = getIntent();
        context = this;
        keyword = intent.getStringExtra("keyword");
        sortBrand = intent.getStringExtra("brandcode");
        inviteCode = SPManager.getString(this, "inviteCode", null);
        // Deep-link fallback: when no extra was passed, the brand id is read from the opening
        // URI's "brandcode" query parameter.
        if (TextUtils.isEmpty(brandId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                brandId = uri.getQueryParameter("brandcode");
            }
        }
        // The banner height is one third of the screen width, using integer division. For example,
        // a 1080 px wide screen gives 1 * 1080 / 3 = 360 px.
        int width = 1 * getWindowManager().getDefaultDisplay().getWidth() / 3;
        shopdetail_bg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, width));
        initView();
        initPopwindow();
        initShareDialog();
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

    /**
     * Attaches the adapter while both lists are empty, so there are zero pages until the brand
     * response adds one. It then starts the brand request and wires the click listeners.
     */
    public void initView() {

        list = new ArrayList();
        fragments = new ArrayList();
        friend_adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        viewPager.setAdapter(friend_adapter);
        // TabLayout builds its tabs from the adapter's page titles, so tabs appear only after
        // notifyDataSetChanged in the response.
        tab_layout.setupWithViewPager(viewPager);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        // onCreate may have read a null inviteCode, so it is read again here with an empty-string
        // default.
        if (TextUtils.isEmpty(inviteCode)) {
            inviteCode = SPManager.getString(context, "inviteCode", "");
        }
        getBrand(inviteCode);
        back_ll.setOnClickListener(this);
        iv.setOnClickListener(this);
        search_ll.setOnClickListener(this);
        // The favor/navigation button starts hidden.
        tv_addfavor.setVisibility(View.GONE);
        tv_addfavor.setOnClickListener(this);
        ll_more.setOnClickListener(BrandStoreNewActivity.this);
        iv_customer_service.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    Dialog dlg;


    /**
     * Opens a bottom sheet offering three map apps for navigating to latLng. Without coordinates
     * it shows a toast and returns. The dialog is built on the first call and reused afterwards,
     * so later calls only show it.
     */
    public void showSheet() {
        if (latLng == null) {
            YGApplication.showToast(this, "该服务商未设置地理位置", Toast.LENGTH_LONG).show();
            return;
        }
        if (dlg == null) {
            dlg = new Dialog(this, R.style.ActionSheet);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.selectmap_dialog, null);
            final Window window = dlg.getWindow();
            layout.findViewById(R.id.bt_tipoffforum_1).setOnClickListener(onClickListener);
            layout.findViewById(R.id.bt_tipoffforum_2).setOnClickListener(onClickListener);
            layout.findViewById(R.id.bt_tipoffforum_3).setOnClickListener(onClickListener);
            layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            // A minimum width far beyond any screen stretches the sheet to the full window width.
            layout.setMinimumWidth(10000);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            // Combined with bottom gravity, this pins the sheet to the bottom edge of the window.
            wl.y = -1000;
            wl.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(wl);
            // Outside touches are ignored, so only Cancel or a map choice closes the sheet.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setContentView(layout);
        }
        dlg.show();
    }


    /**
     * Maps the tapped sheet button to a map app package name and hands it to MapUtil with latLng
     * and location. An unrecognised id leaves the package as an empty string.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // package name of the selected map app
            String url = "";
            switch (v.getId()) {
                case R.id.bt_tipoffforum_1:
                    url = "com.google.android.apps.maps";
                    break;
                case R.id.bt_tipoffforum_2:
                    url = "com.autonavi.minimap";
                    break;
                case R.id.bt_tipoffforum_3:
                    url = "com.baidu.BaiduMap";
                    break;
            }
            dlg.dismiss();
            if (latLng != null) {
                MapUtil.startMapActivity(url, BrandStoreNewActivity.this, latLng, location);
            }

        }
    };

    /**
     * Single click dispatcher for the header, search, more menu, icon, favor/navigation and
     * customer-service views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.search_ll:
                // Passes the server brandCode, not brandId, so a search started before the
                // response carries a null code.
                Intent intent = new Intent(this, BrandStoreSearchActivity.class);
                intent.putExtra("brandcode", brandCode);
                intent.putExtra("isFws", isFws);
                startActivity(intent);
                break;
            case R.id.ll_more:
                mPopupWindow.showAsDropDown(v);
                break;
            case R.id.iv:
                Intent intent2 = new Intent(this, BrandDetail2Activity.class);
                intent2.putExtra("brandId", brandId);
                intent2.putExtra("inviteCode", inviteCode);
                // The url extra is added only when the response supplied a non-empty URL.
                if (url != null && url.length() != 0) {
                    intent2.putExtra("url", url);
                }
                startActivity(intent2);
                break;
            case R.id.tv_addfavor:
                // isFws 0 turns the button into a favorite toggle chosen by isFavor. Any other
                // value turns it into navigation.
                if (isFws == 0) {
                    if (isFavor == 0) {
                        addFavor();
                    } else {
                        deleteFavor();
                    }
                } else {
                    // Parses the latitude and longitude strings saved by the response, then opens
                    // the map chooser.
                    latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    showSheet();
                }
                break;

            case R.id.iv_customer_service:
                if (!TextUtils.isEmpty(chatId)) {
                    IMChatActivity.startChat(BrandStoreNewActivity.this, chatId, "客服");
                } else {
                    YGApplication.showToast(BrandStoreNewActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.sao_yi_sao:
                Intent intent3 = new Intent();
                intent3.setClass(this, CaptureActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing CaptureActivity in the task and
                // finishes the activities above it.
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent3.putExtra("type", 1);
                intent3.putExtra("brandCode", brandCode);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    //初始化PopupWindow
    private void initPopwindow() {
        // Built once; later calls keep the existing popup.
        if (mPopupWindow == null) {
            // Inflated against a throwaway parent with attachToRoot false, so the root's layout
            // params resolve without attaching the view anywhere.
            View popupView = LayoutInflater.from(BrandStoreNewActivity.this).inflate(R.layout.layout_interest_circle_more, new GridLayout(BrandStoreNewActivity.this), false);
            ImageView iv_1 = (ImageView) popupView.findViewById(R.id.iv_1);
            ImageView iv_2 = (ImageView) popupView.findViewById(R.id.iv_2);
            TextView tv_1 = (TextView) popupView.findViewById(R.id.tv_1);
            TextView tv_2 = (TextView) popupView.findViewById(R.id.tv_2);
            iv_1.setImageDrawable(getResources().getDrawable(R.drawable.ic_more_shopscart));
            iv_2.setImageDrawable(getResources().getDrawable(R.drawable.ic_interest_circle_more_share));
            tv_1.setText("购物车");
            tv_2.setText("分享");
            tv_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(BrandStoreNewActivity.this, CartActivity.class);
                    startActivity(intent);
                }
            });
            tv_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    // The share item depends on shareBean from getBrand. Before a successful
                    // response it only shows an error toast.
                    if (shareBean == null) {
                        YGApplication.showToast(context, "数据获取错误,转发失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (shareDialog == null) {
                        initShareDialog();
                    }
                    shareDialog.show();
                }
            });
            // The popup is 2/7 of the screen width and 100 dp tall. For example, a 1080 px screen
            // gives 2 * 1080 / 7 = 308 px.
            mPopupWindow = new PopupWindow(popupView, 2 * getWindowManager().getDefaultDisplay().getWidth() / 7, DeviceUtils.dip2px(this, 100));
            // A background drawable is set so that outside touches can dismiss the popup on older
            // platform versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Fragment加载
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Indexes fragments while getCount uses list. The two lists must stay the same length or
         * this throws.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position);
        }
    }

    //获取服务商信息
    private void getBrand(String inviteCode) {
        // Response handler: it parses GetBriefBrand and, when data is present, refreshes the views
        // and state fields and rebuilds the single page.
        final HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String content) {
                bean = GsonUtils.jsonToBean(content, GetBriefBrand.class, BrandStoreNewActivity.this);
                if (bean != null && bean.data != null) {

                    // The brand icon loads into the header image. The background below loads only
                    // when its URL is non-empty.
                    GlideHelper.with(context, bean.data.brand.brandicon, 4).into(iv);
                    if (!TextUtils.isEmpty(bean.data.brand.brandbrckgroundimg)) {
                        // The "@!app" suffix is removed from the background URL before loading,
                        // and ic_studio_bg is shown if loading fails.
                        GlideHelper.with(context, bean.data.brand.brandbrckgroundimg.replace("@!app", ""))
                                .error(R.drawable.ic_studio_bg)
                                .into(shopdetail_bg);
                    }
                    tv_title.setText(bean.data.brand.brandname);
                    url = bean.data.brand.url;
                    isFavor = bean.data.brand.isFavor;
                    brandCode = bean.data.brand.brandcode;
                    tv_collectionNum.setText("收藏 " + bean.data.brand.collectNum);
                    tv_clickNum.setText("" + bean.data.brand.clickNum);
                    if (isFavor == 0) {
                        tv_addfavor.setText("加入收藏");
                    } else {
                        tv_addfavor.setText("已加收藏");
                    }
                    // On a repeated response the old page is removed first, so the pager never
                    // holds more than one page.
                    if (fragments.size() > 0) {
                        list.clear();
                        fragments.clear();
                        friend_adapter.notifyDataSetChanged();
                    }
                    chatId = bean.data.brand.chatId;
                    shareBean = new ShareBean();
                    shareBean.setTitle(bean.data.brand.brandname);
                    shareBean.setType(5);
                    shareBean.setId(bean.data.brand.id);
                    shareBean.setImageUrl(bean.data.brand.brandicon);
                    // The summary combines both counts. For example, collectNum 12 and clickNum
                    // 340 give "收藏 12 访问量 340".
                    shareBean.setSummary("收藏 " + bean.data.brand.collectNum + " 访问量 " + bean.data.brand.clickNum);

                    // Any non-empty isFws string counts, even "0". This branch sets isFws to 1,
                    // hides the info row and stores the location fields used for navigation.
                    if (!TextUtils.isEmpty(bean.data.brand.isFws)) {
                        isFws = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("brandCode", brandCode);
                        bundle.putInt("isFws", isFws);
                        // INVISIBLE keeps the row's space in the layout, unlike GONE.
                        ll_info.setVisibility(View.INVISIBLE);
                        tv_addfavor.setText("  导航  ");
                        list.add("");
                        fragments.add(BrandStoreAllNewFragment.newInstance(bundle));
                        location = bean.data.brand.location;
                        longitude = bean.data.brand.longitude;
                        latitude = bean.data.brand.latitude;
                    } else {
                        isFws = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("brandCode", brandCode);
                        bundle.putInt("isFws", isFws);
                        list.add("");
                        fragments.add(BrandStoreAllNewFragment.newInstance(bundle));

                    }
                    // Tells the pager, and through it the TabLayout, that the single page now
                    // exists.
                    friend_adapter.notifyDataSetChanged();

                } else {
                    // A null body or missing data only shows a toast, and all fields keep their
                    // previous values.
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Failures while building or sending the request are printed and swallowed, and the user
        // sees no message.
        try {

            String path = RequestUrlPaths.BASE_URL_PATH + "getBriefBrand.html";
            HashMap<String, String> mParams = new HashMap<>();
            // The token may be null here, whereas the favor requests default it to an empty
            // string.
            mParams.put("token", SPManager.getString(this, "token", null));
            mParams.put("brandId", brandId);
            mParams.put("inviteCode", inviteCode);
            httpClientUtil.postRequest(path, mParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加入收藏
    private void addFavor() {
        // Posts brandCode to addBrandFavor.html. Only a data.success string equal to "true" sets
        // isFavor to 1 and relabels the button. Any other reply leaves the state unchanged without
        // a message.
        final HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String content) {
                DeleteItemResult bean = GsonUtils.jsonToBean(content, DeleteItemResult.class, BrandStoreNewActivity.this);
                if (bean != null && bean.data != null && "true".equals(bean.data.success)) {
                    isFavor = 1;
                    tv_addfavor.setText("已加收藏");

                }

            }
        });
        String path = RequestUrlPaths.BASE_URL_PATH + "addBrandFavor.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("brandCode", brandCode);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //取消收藏
    private void deleteFavor() {
        // Mirror of addFavor against deleteBrandFavor.html. On success it resets isFavor to 0 and
        // restores the "add" label.
        final HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String content) {
                DeleteItemResult bean = GsonUtils.jsonToBean(content, DeleteItemResult.class, BrandStoreNewActivity.this);
                if (bean != null && bean.data != null && "true".equals(bean.data.success)) {
                    isFavor = 0;
                    tv_addfavor.setText("加入收藏");
                }

            }
        });
        String path = RequestUrlPaths.BASE_URL_PATH + "deleteBrandFavor.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        // This endpoint takes the brand code under the key "id", not "brandCode".
        params.put("id", brandCode);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; this screen handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        // Removes the activity from the AppManager stack it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }


    /**
     * 初始化分享弹框
     */
    void initShareDialog() {
        // Builds a new bottom share sheet on every call, with two targets that both receive
        // shareBean. onCreate calls it once, and the share menu item calls it again only if the
        // dialog is null.
        shareDialog = new Dialog(this, R.style.ActionSheet);
        LinearLayout layout = (LinearLayout) (LayoutInflater.from(context)).inflate(R.layout.layout_share_dialog, new LinearLayout(context), false);
        layout.findViewById(R.id.tv_forwar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShareActivity.class);
                // shareBean is attached only when present, so ShareActivity may start without the
                // extra.
                if (shareBean != null)
                    intent.putExtra("shareBean", shareBean);
                startActivity(intent);
                shareDialog.dismiss();
            }
        });
        layout.findViewById(R.id.tv_sharetocircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShareSelectCircleGroupActivity.class);
                intent.putExtra("shareBean", shareBean);
                startActivity(intent);
                shareDialog.dismiss();
            }
        });
        layout.setMinimumWidth(10000);
        WindowManager.LayoutParams wl = shareDialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        shareDialog.onWindowAttributesChanged(wl);
        // Unlike the map sheet, this one closes on an outside touch.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(layout);
    }

}
