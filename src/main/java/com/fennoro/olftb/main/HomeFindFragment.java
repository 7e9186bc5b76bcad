/*
 * Drives the discovery home screen: a header with a server-fed image banner and a search entry, a
 * five-page pager of interest-circle lists under a tab strip, and an overflow menu. initView
 * builds the widgets and listeners, then initData reads the stored token and fires the industry
 * and banner requests. The response callbacks of those requests fill the shared fields
 * industryList, currIndustry and the industry popup. Pull-to-refresh repeats both requests and
 * asks the visible page to update, while a repeat tap on the fifth tab opens the industry popup
 * and feeds the pick back into that page. The overflow menu first asks the server once whether the
 * user has created a community, then shows a popup whose picks are routed by their label text.
 */
package com.fennoro.olftb.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.zxing.activity.CaptureActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BusinessCardMainActivity;
import com.fennoro.olftb.activity.CartActivity;
import com.fennoro.olftb.activity.DialogCode;
import com.fennoro.olftb.activity.DistributionMallActivity;
import com.fennoro.olftb.activity.IndexSearchActivity;
import com.fennoro.olftb.activity.InterestCircleCreateActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleShopMainActivity;
import com.fennoro.olftb.activity.InviteMyFriendsActivity;
import com.fennoro.olftb.activity.MyInterestCircleActivity;
import com.fennoro.olftb.activity.OrderMangerActivity;
import com.fennoro.olftb.activity.SpecialSaleActivity;
import com.fennoro.olftb.activity.WebAdvActivity;
import com.fennoro.olftb.adapter.HomeBannerHolder;
import com.fennoro.olftb.adapter.HomeMyCircleAdapter;
import com.fennoro.olftb.bean.HomeFindBannerBean;
import com.fennoro.olftb.bean.MenuItemBean;
import com.fennoro.olftb.bean.jsonbean.CommunityCarouselBean;
import com.fennoro.olftb.bean.jsonbean.GetAllIndustryByExistBean;
import com.fennoro.olftb.bean.jsonbean.JudegIsCreateCommunityBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.fragment.HomeFindInterestCircleFragment;
import com.fennoro.olftb.fragment.MyInterestCircleFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.view.IPublicListPage;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.XTabLayout;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.BannerHolder;
import com.fennoro.olftb.widget.HomefindInterestCircleIndustryPopupView;
import com.fennoro.olftb.widget.MenuPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment also receives overflow-menu picks through onItemMenu, so it is passed directly as
 * the MenuPopup listener.
 */
public class HomeFindFragment extends BaseFragment implements MenuPopup.OnItemMenuClickListener {
    /**
     * Shared instance handed out by getInstance; onDestroy clears it so that the next call builds
     * a new fragment.
     */
    private static HomeFindFragment instance;
    ViewPager viewPager;
    XTabLayout tabLayout;

    /**
     * Industries from the last industry response, with the all-industries entry inserted at index
     * 0; the popup is built from this same list.
     */
    List<GetAllIndustryByExistBean.DataBean.ListBean> industryList;

    ConvenientBanner topBanner;
    RecyclerView rvMyCircle;
    TextView tv_myCircleMore;

    View tabLayoutLine;

    SwipeRefreshLayout swipeLayout;
    AppBarLayout appBarLayout;
    ImageView llMore;

    /**
     * Industry picked in the popup. It stays null until the first industry response, and it is
     * handed back to the popup each time the popup is reopened so the popup can mark it.
     */
    GetAllIndustryByExistBean.DataBean.ListBean currIndustry;
    /**
     * Pages of the pager. Index i pairs with titles index i, and every page must implement
     * IPublicListPage because page selection casts to it.
     */
    private List<BaseFragment> fragmentList;
    private List<String> titles;
    HomeMyCircleAdapter homeMyCircleAdapter;
    HomefindInterestCircleIndustryPopupView homefindInterestCircleIndustryPopupView;

    List<MenuItemBean> menuItemBeanList;
    /**
     * -1 means the create-community check has not answered yet. Any response sets 0 or 1, after
     * which the menu opens without another request.
     */
    int isCreate = -1;
    /**
     * Invite link handed to the invite screen. It is assigned only when the check reports isCreate
     * 1, so until then it keeps its previous value, null at first.
     */
    String inviteUrl;
    /**
     * Stored login token posted with the banner and industry requests; it is filled in initData.
     */
    String token = "";
    /**
     * Lazily creates the shared fragment. The null check is repeated inside the class lock so that
     * only the first caller to enter the lock constructs it.
     */
    public static HomeFindFragment getInstance() {
        if (instance == null) {
            synchronized (HomeFindFragment.class) {
                if (instance == null) {
                    instance = new HomeFindFragment();

                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared reference lets a later getInstance return a fresh fragment instead
        // of this destroyed one.
        instance = null;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_home_find, null);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayoutLine = view.findViewById(R.id.tabLayoutLine);
        view.findViewById(R.id.tvSearch).
                setOnClickListener(view1 -> startActivity(new Intent(ct,
                        IndexSearchActivity.class)));
        // Titles and pages are added in the same order. The pages at indexes 0, 2, 3 and 4 are the
        // same list fragment given different endpoint paths, and index 1 is a separate circle
        // fragment.
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add("推荐");
        titles.add("关注");
        titles.add("足迹");
        titles.add("附近");
        titles.add("分类");
        fragmentList.add(HomeFindInterestCircleFragment.newInstance("forumjson/getRecommendCommunity.html"));
        fragmentList.add(new MyInterestCircleFragment());
        fragmentList.add(HomeFindInterestCircleFragment.newInstance("forumjson/getCommunityByHistory.html"));
        fragmentList.add(HomeFindInterestCircleFragment.newInstance("forumjson/getNearbyCommunity.html"));
        fragmentList.add(HomeFindInterestCircleFragment.newInstance("forumjson/getCommunityByIndustryId.html"));


        // A limit of 5 exceeds the four neighbours any page can have, so all five pages stay
        // created while tabs are switched.
        viewPager.setOffscreenPageLimit(5);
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
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every page selection asks the newly shown page to reload. A page that did not
                // implement IPublicListPage would throw ClassCastException at this cast.
                Log.i("prince", "position:" + i);
                ((IPublicListPage) fragmentList.get(i)).refreshData();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                // Only a repeat tap on the fifth tab opens the popup, and only after an industry
                // response has built it. The popup is given the current pick first and is anchored
                // under the tab divider line.
                if (tab.getPosition() == 4 && homefindInterestCircleIndustryPopupView != null) {
                    homefindInterestCircleIndustryPopupView.setCurrIndustry(currIndustry);
                    XPopup.get(getActivity())
                            .asCustom(homefindInterestCircleIndustryPopupView)
                            .atView(tabLayoutLine)
                            .show();
                }
            }
        });
        // Tabs are created from the adapter here, so getTabAt(4) below works only after this call
        // and only while the adapter has at least five pages.
        tabLayout.setupWithViewPager(viewPager);
        Drawable drawable = ContextCompat.getDrawable(ct, R.drawable.search_more);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size first; without bounds the icon on the fifth tab would not appear at its proper
        // size.
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tabLayout.getTabAt(4).getView().setCompoundDrawablePadding(DeviceUtils.dip2px(ct, 6.0F));
        tabLayout.getTabAt(4).getView().setCompoundDrawables(null, null, drawable, null);
        topBanner = view.findViewById(R.id.id_top_banner);
        rvMyCircle = view.findViewById(R.id.rvMyCircle);
        tv_myCircleMore = view.findViewById(R.id.tv_myCircleMore);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        appBarLayout = view.findViewById(R.id.app_bar);
        llMore = view.findViewById(R.id.index_search_iv);
        // The app bar offset is 0 when the bar is fully expanded and negative while it collapses,
        // so pull-to-refresh is enabled only at the top and the swipe does not compete with the
        // collapsing header.
        appBarLayout.addOnOffsetChangedListener((appBarLayout,offset)->{
            if(offset>=0)
                swipeLayout.setEnabled(true);
            else
                swipeLayout.setEnabled(false);
        });
        tv_myCircleMore.setOnClickListener(view1 -> startActivity(new Intent(ct,
                MyInterestCircleActivity.class)));
        rvMyCircle.setLayoutManager(new LinearLayoutManager(ct, LinearLayoutManager.HORIZONTAL, false));
        // A pull reloads the banner and the industries and asks the visible page to update; the
        // spinner itself is cleared inside communityCarousel.
        swipeLayout.setOnRefreshListener(() -> {
            communityCarousel();
            getAllIndustryByExist();
            fragmentList.get(viewPager.getCurrentItem()).updata();
        });
        llMore.setOnClickListener(view1 -> {
            // The first tap sends the create-community check, and the menu then appears from that
            // check's callback; later taps show the menu at once. The menu items are the same
            // whatever isCreate holds.
            if(isCreate==-1){
                judegIsCreateCommunity();
            }else{
                XPopup.get(ct)
                        .hasShadowBg(false)
                        .atView(view1)
                        .asCustom(new MenuPopup(ct).setItemBeanList(initMenuItemList())
                                .setOnItemMenuClickListener(this))
                        .show();
            }

        });
        // Starts on the second page, the one built from MyInterestCircleFragment.
        viewPager.setCurrentItem(1);
        return view;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The token must be read before the requests below, because both of them post this field.
        token = SPManager.getString(ct, "token", "");
        getAllIndustryByExist();
        communityCarousel();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested again each time the fragment resumes, so it shows the adverts
        // from the latest server response.
        communityCarousel();
    }

    /**
     * Posts the token to the forum advert endpoint. A parsable response loads the adverts into
     * topBanner, routes taps by link type and starts auto-turning. A response that fails to parse
     * leaves the banner as it was, and an exception while posting is only printed.
     */
    private void getBannerData() {
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {
                HomeFindBannerBean indexBean = GsonUtils.jsonToBean(jsonStr, HomeFindBannerBean.class);
                if (indexBean != null) {
                    List<HomeFindBannerBean.Advert> adverts = indexBean.getData().getAdverts();
                    topBanner.setPages(new CBViewHolderCreator<HomeBannerHolder>() {
                        @Override
                        public HomeBannerHolder createHolder() {
                            return new HomeBannerHolder();
                        }
                    }, adverts);
                    topBanner.setPageIndicator(new int[]{R.drawable.point_normal1, R.drawable.point_focus1}).setCanLoop(true);
                    topBanner.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            Intent intent = new Intent();
                            // Link types 1 to 4 read the group id and name; type 5 needs neither,
                            // and any other type does nothing on tap. For example, type 2 sends
                            // the operator id under the groupId key together with the name, and
                            // type 4 sends the YyjlId under shareId.
                            int linkType = adverts.get(i).getLinkType();
                            String groupId = "";
                            String name = "";
                            if (linkType == 1 || linkType == 2 || linkType == 3 || linkType == 4) {
                                groupId = adverts.get(i).getGroupId();
                                name = adverts.get(i).getGroupName();
                            }
                            switch (linkType) {
                                case 1:
                                    intent.setClass(getContext(), InterestCircleIndexActivity.class);
                                    intent.putExtra("groupId", groupId);
                                    ct.startActivity(intent);
                                    break;
                                case 2:
                                    intent.setClass(getContext(), InterestCircleShopMainActivity.class);
                                    intent.putExtra("groupId", adverts.get(i).getOperatorId());
                                    intent.putExtra("pos", 0);
                                    intent.putExtra("hideCar", true);
                                    intent.putExtra("name", name);
                                    ct.startActivity(intent);
                                    break;
                                // Type 3 opens the same circle screen as type 1, but with the
                                // isNewUserRedPact flag set.
                                case 3:
                                    intent.setClass(ct, InterestCircleIndexActivity.class);
                                    intent.putExtra("groupId", groupId);
                                    intent.putExtra("isNewUserRedPact", true);
                                    ct.startActivity(intent);
                                    break;
                                case 4:
                                    intent.setClass(ct, DistributionMallActivity.class);
                                    intent.putExtra("shareId", adverts.get(i).getYyjlId());
                                    ct.startActivity(intent);
                                    break;
                                case 5:
                                    intent.setClass(ct, SpecialSaleActivity.class);
                                    ct.startActivity(intent);
                                    break;
                            }
                        }
                    });
                    // Pages flip every 3000 ms. startTurning runs on every successful response,
                    // including the repeated ones triggered by onResume and by refresh.
                    topBanner.startTurning(3000L);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getFourmIndexAdverts.html";
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getAllIndustryByExist() {
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {
                GetAllIndustryByExistBean indexBean = GsonUtils.jsonToBean(jsonStr, GetAllIndustryByExistBean.class);
                if (indexBean != null) {
                    // Each response puts a new "all industries" entry with an empty id at index 0
                    // and rebuilds the popup. The chosen industry is kept when it is still listed.
                    String prevIndustryId = currIndustry == null ? "" : currIndustry.getIndustryId();
                    currIndustry = new GetAllIndustryByExistBean.DataBean.ListBean("全部行业", "");
                    industryList = indexBean.getData().getList();
                    industryList.add(0, currIndustry);
                    // Example: if the previous pick had id 12 and the new list holds entries with
                    // ids 5 and 12, the loop re-points currIndustry to the new id-12 entry. If 12
                    // is gone from the list, the all-industries entry stays selected.
                    for (GetAllIndustryByExistBean.DataBean.ListBean item : industryList) {
                        if (TextUtils.equals(item.getIndustryId(), prevIndustryId)) {
                            currIndustry = item;
                            break;
                        }
                    }
                    // A fresh popup is built on each response and replaces the field, so a repeat
                    // tap on the tab always shows the latest list.
                    homefindInterestCircleIndustryPopupView = new HomefindInterestCircleIndustryPopupView(ct, industryList);
                    homefindInterestCircleIndustryPopupView.setOnIndustrySel(new HomefindInterestCircleIndustryPopupView.OnIndustrySel() {
                        @Override
                        public void onIndustry(GetAllIndustryByExistBean.DataBean.ListBean industry) {
                            // The pick is stored, and it is pushed to the visible page only when
                            // that page is a HomeFindInterestCircleFragment. The page at index 1
                            // is not, so on that page only currIndustry changes.
                            currIndustry=industry;
                            if(fragmentList.get(viewPager.getCurrentItem())instanceof HomeFindInterestCircleFragment){
                                ((HomeFindInterestCircleFragment) fragmentList.get(viewPager.getCurrentItem())).setCurrIndustryId(currIndustry.getIndustryId());
                            }

                        }
                    });
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getAllIndustryByExist.html";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the banner request is issued here. The refresh spinner is stopped right after the
     * request is sent, in this method rather than in the response callback.
     */
    void communityCarousel() {
        getBannerData();
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Shows carousel entries in topBanner using BannerHolder pages. A null or empty list hides the
     * banner, a single entry is shown still and without the page dots, and two or more entries
     * auto-turn every 3000 ms with the dots shown.
     */
    private void setAdImage(final List<CommunityCarouselBean.DataBean.CarouselBean> bannerImageUrl) {
        if (bannerImageUrl == null || bannerImageUrl.size() == 0) {
            topBanner.setVisibility(View.GONE);
            return;
        }
        topBanner.setVisibility(View.VISIBLE);

        List bannerBeanList = new ArrayList<>();
        for (CommunityCarouselBean.DataBean.CarouselBean bannerBean : bannerImageUrl) {
            bannerBeanList.add(bannerBean.toBannerBean());
        }
        topBanner.setPages(() -> new BannerHolder(), bannerBeanList)
                .setPageIndicator(new int[]{R.drawable.point_normal1, R.drawable.point_focus1});
        if (bannerImageUrl.size() > 1) {
            topBanner.startTurning(3000L);
            topBanner.setPointViewVisible(true);
        } else {
            topBanner.stopTurning();
            topBanner.setPointViewVisible(false);
        }
        topBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Positive types are routed first: 1 opens the circle, 2 does nothing, 3 and 4
                // open the circle with the isNewUserRedPact flag, 5 opens the special-sale screen,
                // and any other positive type opens the circle using the post id as groupId.
                if (bannerImageUrl.get(i).getType() == 1) {
                    Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
                    intent.putExtra("groupId", bannerImageUrl.get(i).getGroupId());
                    ct.startActivity(intent);
                } else if (bannerImageUrl.get(i).getType() == 2) {

                } else if (bannerImageUrl.get(i).getType() == 3 || bannerImageUrl.get(i).getType() == 4) {
                    Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
                    intent.putExtra("groupId", bannerImageUrl.get(i).getGroupId());
                    intent.putExtra("isNewUserRedPact", true);
                    ct.startActivity(intent);
                } else if (bannerImageUrl.get(i).getType() == 5) {
                    Intent intent = new Intent(ct, SpecialSaleActivity.class);
                    ct.startActivity(intent);
                }//  圈子信息
                else if (bannerImageUrl.get(i).getType() > 0) {
                    Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
                    intent.putExtra("groupId", bannerImageUrl.get(i).getPostId());
                    ct.startActivity(intent);
                } else if (bannerImageUrl.get(i).getMode() == 1 && bannerImageUrl.get(i).getIsExternal() == 1) {
                    Intent intent = new Intent(ct, BusinessCardMainActivity.class);
                    intent.putExtra("businessCardId", bannerImageUrl.get(i).getCardId());
                    startActivity(intent);
                } else if (TextUtils.isEmpty(bannerImageUrl.get(i).getUrl())) {

                    // An entry with no url opens the circle screen with the isNewUserRedPact flag.
                    Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
                    intent.putExtra("groupId", bannerImageUrl.get(i).getGroupId());
                    intent.putExtra("isNewUserRedPact", true);
                    ct.startActivity(intent);
                } else if (!TextUtils.isEmpty(bannerImageUrl.get(i).getUrl())) {
                    // A url without a group id opens the web screen, while a url that has a group
                    // id opens the circle instead.
                    if (TextUtils.isEmpty(bannerImageUrl.get(i).getGroupId())) {
                        String url = bannerImageUrl.get(i).getUrl();
                        if (!url.startsWith("http")) {
                            url = "http://" + url;
                        }
                        Intent intent = new Intent(ct, WebAdvActivity.class);
                        if (bannerImageUrl.get(i).getMode() == 1) {
                            intent.putExtra("groupId", bannerImageUrl.get(i).getGroupId());
                        }
                        intent.putExtra("url", url + "?userId=" + SPManager.getString(ct, "userid", ""));
                        intent.putExtra("isShowTitle", -1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
                        intent.putExtra("groupId", bannerImageUrl.get(i).getGroupId());
                        ct.startActivity(intent);
                    }
                } else if (!TextUtils.isEmpty(bannerImageUrl.get(i).getYyjlId())) {
                    Intent intent = new Intent(ct, DistributionMallActivity.class);
                    intent.putExtra("shareId", bannerImageUrl.get(i).getYyjlId());
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(bannerImageUrl.get(i).getTitle())) {
                    Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
                    intent.putExtra("groupId", bannerImageUrl.get(i).getGroupId());
                    ct.startActivity(intent);
                } else if (!TextUtils.isEmpty(bannerImageUrl.get(i).getGroupId())) {
                    Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
                    intent.putExtra("groupId", bannerImageUrl.get(i).getGroupId());
                    ct.startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onItemMenu(int position, String text) {
        switch (text) {

            case "购物车":
                startActivity(new Intent(ct,
                        CartActivity.class));
                break;

            case "我的订单":
                startActivity(new Intent(ct,
                        OrderMangerActivity.class));
                break;
            case "扫一扫":
                startActivity(new Intent(ct, CaptureActivity.class));
                break;
            case "会员码":
                startActivity(new Intent(ct, DialogCode.class));
                break;
            case "开通公社号":
                startActivity(new Intent(getActivity(), InterestCircleCreateActivity.class));
                break;
            case "搜索":
                startActivity(new Intent(ct, IndexSearchActivity.class));
                break;
            case "邀请好友":

                // inviteUrl comes from the create-community check and is set only when that check
                // reported isCreate 1, so it may still be null here.
                Intent inviteFriendIntent = new Intent(getActivity(), InviteMyFriendsActivity.class);
                inviteFriendIntent.putExtra("url", inviteUrl);
                inviteFriendIntent.putExtra("isShowTitle", -1);
                startActivity(inviteFriendIntent);

                break;
        }
    }

    /**
     * Opens the circle screen carrying both the group id and a push id.
     */
    void startInterestCircleActivity(String groupId, String pushId) {
        Intent intent = new Intent(ct, InterestCircleIndexActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("pushId", pushId);
        ct.startActivity(intent);
    }
    /**
     * Builds a fresh three-item list on each call and also stores it in menuItemBeanList, so each
     * popup gets its own list.
     */
    public List<MenuItemBean> initMenuItemList() {
        menuItemBeanList = new ArrayList<>();
        menuItemBeanList.add(new MenuItemBean("扫一扫", R.drawable.ic_hoem_store_scan));
        menuItemBeanList.add(new MenuItemBean("会员码", R.drawable.ic_hoem_store_code));
        menuItemBeanList.add(new MenuItemBean("邀请好友", R.drawable.ic_hoem_index_create_interecircle));
        return menuItemBeanList;
    }
    /**
     * Asks the server whether the user has created a community, records the answer in isCreate,
     * and then shows the overflow menu anchored at llMore.
     */
    private void judegIsCreateCommunity() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {

                JudegIsCreateCommunityBean bean = GsonUtils.jsonToBean(jsonStr, JudegIsCreateCommunityBean.class);
                // An unparsable response counts as not created, so the menu still opens and later
                // taps do not repeat the request.
                if (bean == null) {
                    isCreate = 0;

                } else if (bean.getData().getIsCreate() == 1) {
                    isCreate = 1;
                    // The invite url is kept only in the created case.
                    inviteUrl=bean.getData().getUrl();
                } else {
                    isCreate = 0;
                }
                // The menu is shown from this callback because this path runs on the first tap,
                // when the click listener itself showed nothing.
                XPopup.get(ct)
                        .hasShadowBg(false)
                        .atView(llMore)
                        .asCustom(new MenuPopup(ct).setItemBeanList(initMenuItemList())
                                .setOnItemMenuClickListener(HomeFindFragment.this))
                        .show();
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/judegIsCreateCommunity.html";
        Map<String, String> params = new HashMap<>();
        // The token is read from storage here rather than taken from the token field.
        params.put("token", SPManager.getString(getActivity(), "token", ""));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
