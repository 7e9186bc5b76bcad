/*
 * Builds the home screen: a tab strip over a view pager that holds six child fragments, a location
 * label, and a popup menu on the search icon. Coordinates come from one of two sources. The map
 * SDK supplies them once location permissions are granted, either already or after a request. A
 * place-list activity supplies them as its returned result. Both paths store longitude and
 * latitude in fields and post a LocationEvent on the default EventBus. Menu taps are dispatched by
 * item text. The community branch may send a POST and cache the parsed reply, which decides the
 * activity to open.
 */
package com.fennoro.olftb.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DialogCode;
import com.fennoro.olftb.activity.IndexSearchActivity;
import com.fennoro.olftb.activity.InterestCircleCreateActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.LocationListActivity;
import com.fennoro.olftb.activity.ShareActivity;
import com.fennoro.olftb.bean.MenuItemBean;
import com.fennoro.olftb.bean.jsonbean.JudegIsCreateCommunityBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.eventbus.LocationEvent;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.fragment.HomeFollowFragment;
import com.fennoro.olftb.fragment.HomeIndexOtherFragment;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.fragment.NearbyFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.view.XTabLayout;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.MenuPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des:(首页主界面)
 */

public class IndexNewFragment extends BaseFragment implements View.OnClickListener, MenuPopup.OnItemMenuClickListener {
    /**
     * Shared instance handed out by getInstance and cleared in onDestroy, so a destroyed fragment
     * is never handed out again.
     */
    private static IndexNewFragment instance;
    /**
     * Indexed in step with titles: position i in the pager shows fragmentList[i] under titles[i],
     * so both lists must be appended together.
     */
    private List<Fragment> fragmentList;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.index_search_iv)
    private ImageView index_search_iv;

    @ViewInject(R.id.tabLayout)
    XTabLayout tabLayout;

    @ViewInject(R.id.tvSearch)
    TextView tvSearch;

    @ViewInject(R.id.tv_location)
    TextView tvLocation;

    LocationUtils locationUtils;

    List<MenuItemBean> menuItemBeanList;

    private List<String> titles;

    /**
     * Last known coordinates, overwritten by whichever source reported most recently: the SDK
     * callback or the picked place.
     */
    double longitude;

    double latitude;

    /**
     * Cached reply of the community check; it stays null until a request parses successfully, and
     * onItemMenu reuses it to skip further requests.
     */
    JudegIsCreateCommunityBean judegIsCreateCommunityBean;

    /**
     * Creates the instance lazily, re-checking inside the class lock so two threads racing past
     * the first null test still create only one fragment.
     */
    public static IndexNewFragment getInstance() {
        if (instance == null) {
            synchronized (IndexNewFragment.class) {
                if (instance == null) {
                    instance = new IndexNewFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference makes the next getInstance call build a fresh fragment
        // instead of returning this destroyed one.
        instance = null;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.home_index_fragemt, null);
        // Injection must run before any annotated view field is used below; otherwise tvSearch,
        // tabLayout and viewPager would still be null.
        ViewUtils.inject(this, view);
        // 状态栏占位高度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.findViewById(R.id.statusBar).getLayoutParams();
        // Sizes the placeholder to the device status bar height, so content starts below it.
        linearParams.height = DeviceUtils.getStatusBarHeight(ct);

        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();

        titles.add("关注");
        fragmentList.add(new HomeFollowFragment());

        titles.add("最新");
        fragmentList.add(new InterestCircleIndexFragment());


        titles.add("附近");
        fragmentList.add(new NearbyFragment());

        titles.add("商品");
        // Three tabs share HomeIndexOtherFragment and differ only by the integer passed to
        // newInstance.
        fragmentList.add(HomeIndexOtherFragment.newInstance(36));

        titles.add("活动");
        fragmentList.add(HomeIndexOtherFragment.newInstance(7));

        titles.add("长文");
        fragmentList.add(HomeIndexOtherFragment.newInstance(25));

        tvSearch.setOnClickListener(v ->
                this.startActivity(new Intent(ct, IndexSearchActivity.class)));

        // Runs before the pager is set up, so a location request or permission prompt starts while
        // the tabs are still being built.
        initLocation();

        // The limit equals the tab count (six), so every page stays alive once created and keeps
        // its state when the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.size());

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Called after the adapter is set so the tab layout can read getCount and getPageTitle to
        // build one tab per page.
        tabLayout.setupWithViewPager(viewPager);

        index_search_iv.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        viewPager.setCurrentItem(0);

        return view;
    }

    /**
     * Starts location updates only when both fine and coarse permissions are already granted;
     * otherwise it asks for both under request code 564, and onRequestPermissionsResult finishes
     * the job.
     */
    private void initLocation() {

        int hasFinePermission = ContextCompat.checkSelfPermission(ct, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarsePermission = ActivityCompat.checkSelfPermission(ct, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasFinePermission == PackageManager.PERMISSION_GRANTED && hasCoarsePermission == PackageManager.PERMISSION_GRANTED) {

            locationUtils = new LocationUtils(ct);

            locationUtils.startLocation(new LocationUtils.OnLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    String city = location.getCity();
                    // A non-empty city name loses its final character, so a four-character name
                    // shows as three; an empty or null name is set unchanged.
                    tvLocation.setText(TextUtils.isEmpty(city) ? city : city.substring(0, city.length() - 1));
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    // Subscribers elsewhere receive the new coordinates through this event rather
                    // than by reading this fragment's fields.
                    EventBus.getDefault().post(new LocationEvent(longitude, latitude));
                }
            });

        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 564);
        }
    }

    /**
     * Handles only the 564 request sent by initLocation and repeats its startup code, so the
     * listener bodies must be kept identical when one is changed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 564) {
            // Location starts only when both requested permissions come back granted; any denial
            // shows a failure toast instead.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                locationUtils = new LocationUtils(ct);

                locationUtils.startLocation(new LocationUtils.OnLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        String city = location.getCity();
                        tvLocation.setText(TextUtils.isEmpty(city) ? city : city.substring(0, city.length() - 1));
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        EventBus.getDefault().post(new LocationEvent(longitude, latitude));
                    }
                });

            } else {
                showToast("开启定位服务失败");
            }
        }
    }

    @Override
    public void initData(Bundle saveInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the search icon opens the popup menu anchored at the tapped view,
        // and the location label opens the place list expecting a result.
        switch (v.getId()) {
            case R.id.index_search_iv:
                XPopup.get(ct)
                        .hasShadowBg(false)
                        .atView(v)
                        .asCustom(new MenuPopup(ct)
                                .setItemBeanList(initMenuItemList())
                                .setOnItemMenuClickListener(this))
                        .show();
                break;
            case R.id.tv_location:
                // Request code 291 ties this launch to the branch in onActivityResult, so changing
                // one means changing the other.
                startActivityForResult(new Intent(ct, LocationListActivity.class), 291);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the label and coordinates keep their previous
        // values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 291) {
                tvLocation.setText(data.getStringExtra("location"));
                // Missing extras fall back to 0, and that value is still stored and broadcast.
                longitude = data.getDoubleExtra("longitude", 0);
                latitude = data.getDoubleExtra("latitude", 0);
                EventBus.getDefault().post(new LocationEvent(longitude, latitude));
            }
        }
    }

    @Override
    public void onItemMenu(int position, String text) {
        // Dispatch matches the visible item text, so renaming a MenuItemBean label without
        // changing the matching case label here leaves that item doing nothing.
        switch (text) {
            case "发动态":
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;
            case "我的社群":
                // The first tap fetches the community state from the server; later taps reuse the
                // cached bean and open the activity at once.
                if (judegIsCreateCommunityBean == null) {
                    judegIsCreateCommunity();
                } else {
                    // An isCreate of 1 means a group exists, so the group index opens with its
                    // groupId; any other value leads to the create screen.
                    if (judegIsCreateCommunityBean.getData().getIsCreate() == 1) {
                        Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
                        intent.putExtra("groupId", judegIsCreateCommunityBean.getData().getGroupId());
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), InterestCircleCreateActivity.class));
                    }
                }
                break;
            case "扫一扫":
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case "会员码":
                startActivity(new Intent(getActivity(), DialogCode.class));
                break;
        }
    }

    /**
     * Builds the three menu entries once on first use and returns the same list on every later
     * popup.
     */
    public List<MenuItemBean> initMenuItemList() {
        if (menuItemBeanList == null) {
            menuItemBeanList = new ArrayList<>();
            menuItemBeanList.add(new MenuItemBean("发动态", R.drawable.ic_hoem_index_share));
            menuItemBeanList.add(new MenuItemBean("扫一扫", R.drawable.ic_hoem_store_scan));
            menuItemBeanList.add(new MenuItemBean("会员码", R.drawable.ic_hoem_store_code));
        }
        return menuItemBeanList;
    }

    /**
     * Posts the stored token to the community-check endpoint and, in the callback, caches the
     * parsed reply and then opens an activity based on it.
     */
    private void judegIsCreateCommunity() {
        HttpClientUtil httpClient = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                judegIsCreateCommunityBean = GsonUtils.jsonToBean(result, JudegIsCreateCommunityBean.class);
                // If the reply cannot be parsed into the bean, the create screen opens, and the
                // cache stays null so the next tap asks the server again.
                if (judegIsCreateCommunityBean == null) {
                    startActivity(new Intent(getActivity(), InterestCircleCreateActivity.class));

                } else {
                    if (judegIsCreateCommunityBean.getData().getIsCreate() == 1) {
                        Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
                        intent.putExtra("groupId", judegIsCreateCommunityBean.getData().getGroupId());
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(ct, InterestCircleCreateActivity.class));
                    }
                }

            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/judegIsCreateCommunity.html";
        Map<String, String> parameters = new HashMap<>();
        // The token is read from preferences under the key "token", with an empty string as the
        // default when none is stored.
        parameters.put("token", SPManager.getString(getActivity(), "token", ""));
        try {
            httpClient.postRequest(url, parameters);
        } catch (Exception e) {
            // A failure while sending is only printed; no callback result arrives, so no activity
            // opens and the cache stays unchanged.
            e.printStackTrace();
        }
    }
}
