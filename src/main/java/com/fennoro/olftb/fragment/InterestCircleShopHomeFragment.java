/*
 * Shows a group's shop home page: an image carousel at the top and a tabbed pager of product
 * lists, with one page per category after a leading page whose category id is empty. initData
 * sends the carousel request first. Its callback, or the catch when the request throws, sets
 * picturePath and operatorId, fills or hides the banner area, and then calls
 * getBProductCategoryList. That callback rebuilds titles and fragmentList together and notifies
 * the adapter installed in onViewCreated, which reads both lists by position. groupId comes from
 * the arguments set by newInstance and is passed on to both requests, to every page and to both
 * launched activities.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleShopHomeSearchActivity;
import com.fennoro.olftb.bean.jsonbean.BProductCategoryListBean;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyLayout;
import com.fennoro.olftb.view.XTabLayout;
import com.fennoro.olftb.view.convenientbanner.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestCircleShopHomeFragment extends BaseFragment {
    MyLayout myLayout;
    ViewPager viewPager;
    XTabLayout tabLayout;
    ConvenientBanner banner;
    /**
     * Image path of the first carousel item with "@!app" removed and without the host prefix the
     * banner adds. It stays "" when the carousel response is empty or cannot be parsed.
     */
    String picturePath = "";
    /**
     * Set only when the carousel response has at least one item, so otherwise it stays null and
     * every category page receives null.
     */
    String operatorId;

    /**
     * Parallel with titles: index i in titles is the tab label for page i. The adapter reads both
     * lists by position, so they must always be cleared and filled together.
     */
    private List<InterestCircleShopHomeProFragment> fragmentList;
    private List<String> titles;
    String groupId;

    public static InterestCircleShopHomeFragment newInstance(String SupperGroupId) {
        Bundle args = new Bundle();
        args.putString("groupId", SupperGroupId);
        InterestCircleShopHomeFragment fragment = new InterestCircleShopHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater mInflater) {
        // Needs the arguments Bundle built by newInstance, because getArguments returns null for a
        // fragment created any other way.
        groupId = getArguments().getString("groupId");
        View view = mInflater.inflate(R.layout.fragment_interestcircle_home, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (XTabLayout) view.findViewById(R.id.tabLayout);
        banner = (ConvenientBanner) view.findViewById(R.id.id_top_banner);
        myLayout = (MyLayout) view.findViewById(R.id.my_layout);
        view.findViewById(R.id.tvSearch).setOnClickListener(view12 -> {
            Intent intent = new Intent(ct, InterestCircleShopHomeSearchActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        });
        // The pager adapter reads these lists for its count and pages, so they must exist before
        // it is first queried.
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FragmentPagerAdapter looks up pages it has already created by position. A position that
        // already has a fragment keeps that fragment after the lists are rebuilt.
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
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets any number of category tabs fit in the strip.
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The category request is sent only after the carousel request has been handled, because
        // that response sets operatorId and each category page copies operatorId when it is created.
        getMallProductCarouselMap();
    }

    public String getPicturePath() {
        return picturePath;
    }

    void getBProductCategoryList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetBProductCategoryListBean categoryListBean = GsonUtils.jsonToBean(response, GetBProductCategoryListBean.class);
            if (categoryListBean != null) {
                titles.clear();
                fragmentList.clear();
                // The "全部" tab is always first and uses an empty category id; the server's
                // categories follow in the order they arrive.
                titles.add("全部");
                fragmentList.add(InterestCircleShopHomeProFragment.newInstance("", groupId, operatorId));
                for (GetBProductCategoryListBean.DataBean.ListBean listBean : categoryListBean.getData().getList()) {
                    titles.add(listBean.getName());
                    fragmentList.add(InterestCircleShopHomeProFragment.newInstance(listBean.getId(), groupId, operatorId));

                }
                // The adapter must be notified after both lists are complete, so its count matches
                // the new list size; the pager then moves to the first tab.
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getBProductCategoryList.html";
        // Sized for the three parameters put below.
        Map<String, String> params = new HashMap<>(3);
        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("postId", groupId);
        params.put("type", "2");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请求失败");
        }
    }

    void getMallProductCarouselMap() {
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getMallProductCarouselMap.html";
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            BProductCategoryListBean bProductCarouselListBean = GsonUtils.jsonToBean(response, BProductCategoryListBean.class);
            if (bProductCarouselListBean != null && bProductCarouselListBean.getData().getList().size() != 0) {
                // For example, a pic of "a/b.jpg@!app" becomes "a/b.jpg".
                picturePath = bProductCarouselListBean.getData().getList().get(0).getPic().replace("@!app", "");
                List<String> images = new ArrayList<>();
                for (BProductCategoryListBean.DataBean.ListBean listBean : bProductCarouselListBean.getData().getList()) {
                    // Each banner URL is the fixed host prefix plus the item's pic with "@!app"
                    // removed, in the same order as the response list.
                    images.add("http://image.shop.example/" + listBean.getPic().replace("@!app", ""));
                }
                operatorId = bProductCarouselListBean.getData().getOperatorId();
                // With two or more images the banner turns every 3000 ms and shows centred dot
                // indicators. With exactly one image it stays still and shows no dots.
                if (images.size() > 1) {
                    banner.startTurning(3000);
                    banner.setPointViewVisible(true);
                    banner.setPageIndicator(new int[]{R.drawable.point_normal1, R.drawable.point_focus1});
                    banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                } else {
                    banner.stopTurning();
                    banner.setPointViewVisible(false);
                }
                banner.setPages(() -> new NetworkImageHolderView(), images);
                banner.setOnItemClickListener(position ->{
                    Intent intent = new Intent(ct, InterestCircleProDetailsActivity.class);
                    intent.putExtra("chatByGroupId", groupId);
                    // The clicked position indexes the response list directly, which works because
                    // images were built in that same order.
                    intent.putExtra("postId", bProductCarouselListBean.getData().getList().get(position).getProId());
                    startActivity(intent);
                } );
            } else {
                // An empty list or an unparsable response hides myLayout instead of showing an
                // empty banner.
                myLayout.setVisibility(View.GONE);
            }
            // Called on every path through the callback, so the tabs load even when the carousel
            // has nothing to show.
            getBProductCategoryList();
        });
        Map<String, String> params = new HashMap<>(3);
        params.put("token", SPManager.getString(ct, "token", ""));
        params.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            // A request that throws takes the same path as an empty response: hide myLayout and
            // still load the categories.
            myLayout.setVisibility(View.GONE);
            getBProductCategoryList();
        }
    }
}
