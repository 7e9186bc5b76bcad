/*
 * Shows two circle lists, "mine" and "more", as ViewPager pages under tabs, together with a search
 * box and a drop-down grid of industries that filters the second page. The custom view on the
 * second tab opens and closes the grid, which slides by translationY animation. isShowIndustry
 * tracks whether the grid is open, isRunAnimator rejects new animations while one runs, and
 * tabIcon is enabled exactly when the grid is closed. dispatchTouchEvent closes the grid when the
 * user touches outside it. initData loads the industries, puts an "all" entry first, and collapses
 * the grid once it has a measured height.
 */
package com.fennoro.olftb.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestCircleListIndustryAdapter;
import com.fennoro.olftb.bean.jsonbean.GetCommunityIndustryBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleListFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.XTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_list)
public class InterestCircleListActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;
    @ViewInject(R.id.tabLayout)
    XTabLayout tabLayout;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.ed_search)
    EditText edSearch;

    @ViewInject(R.id.rvDataIndustry)
    RecyclerView rvDataIndustry;
    /**
     * Inflated without a parent and set as tab 1's custom view. Its text toggles the grid, and its
     * icon's enabled state marks the grid as closed.
     */
    View tabItem;
    TextView tabText;
    ImageView tabIcon;
    List<String> titleList;
    List<InterestCircleListFragment> fragmentList;
    InterestCircleListIndustryAdapter interestCircleListIndustryAdapter;
    /**
     * isShowIndustry becomes true only when the show animation ends. isRunAnimator is true while
     * either animation runs.
     */
    boolean isShowIndustry;
    boolean isRunAnimator;
    /**
     * Holds the last submitted search. It is null until the first search and is reapplied whenever
     * a page is selected.
     */
    String sortString;
    GetCommunityIndustryBean.DataBean.ListBean industry;

    @Override
    public void initView() {
        tabItem = LayoutInflater.from(this).inflate(R.layout.layout_interestcircle_list_tab, null);
        tabText = (TextView) tabItem.findViewById(R.id.tabText);
        tabIcon = (ImageView) tabItem.findViewById(R.id.tabIcon);

        ll_back.setOnClickListener(v -> finish());

        titleList = new ArrayList<>();
        titleList.add("我的公社号");
        titleList.add("更多公社号");
        fragmentList = new ArrayList<>();
        // Index 0 is the "mine" page and index 1 the "more" page. These positions match titleList
        // and the tab indices used below.
        fragmentList.add(InterestCircleListFragment.newInstance(0));
        fragmentList.add(InterestCircleListFragment.newInstance(1));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The stored query is applied again to the page just shown, so both pages follow
                // the same search.
                fragmentList.get(i).search(sortString);
                // The tab text appears selected only on page 1. Moving to page 0 re-enables the
                // icon.
                tabText.setSelected(i == 1);
                if (i == 0 && !tabIcon.isEnabled()) {
                    tabIcon.setEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Only the search action runs a query. Returning false leaves the editor's default
        // handling in place.
        edSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                sortString = v.getText().toString();
                fragmentList.get(viewPager.getCurrentItem()).search(sortString);
                hideSoftInput(v.getWindowToken());
                return false;
            }
            return false;
        });
        // The tabs exist only after setupWithViewPager, so this call must come after it.
        tabLayout.getTabAt(1).setCustomView(tabItem);


        // On page 0, a tap only switches to page 1. On page 1, the tap opens the grid if the icon
        // is enabled and closes it otherwise.
        tabText.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() == 1) {
                if (tabIcon.isEnabled()) {
                    showIndustryLayout();
                } else {
                    closedIndustryLayout();
                }
            } else {
                viewPager.setCurrentItem(1);
            }
        });
        rvDataIndustry.setLayoutManager(new GridLayoutManager(context, 3));
        interestCircleListIndustryAdapter = new InterestCircleListIndustryAdapter(context);
        rvDataIndustry.setAdapter(interestCircleListIndustryAdapter);
        // The grid starts fully transparent. The first closedIndustryLayout moves it up and then
        // sets alpha to 1, so it never shows at its laid-out position before being hidden.
        rvDataIndustry.setAlpha(0);

        // The chosen industry filters page 1 only while page 1 is showing, and the grid closes
        // either way.
        interestCircleListIndustryAdapter.setOnItemClickListener((itemView, holder, position) -> {
            industry = interestCircleListIndustryAdapter.getDatas().get(position);
            if (viewPager.getCurrentItem() == 1) {
                fragmentList.get(viewPager.getCurrentItem()).setIndustryId(industry.getId());
            }
            closedIndustryLayout();
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. A touch inside the grid is dispatched normally. While the
        // grid is open, a touch on tab 0 closes it and is still dispatched so the tab can switch.
        // Any other touch closes the grid and is consumed, so it does not reach the views
        // underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchPointInView(rvDataIndustry, ev)) {
                // touches inside the industry list are passed on unchanged
            } else if (isShowIndustry && isTouchPointInView(tabLayout.getTabAt(0).getView(), ev)) {
                closedIndustryLayout();
            } else if (isShowIndustry) {
                closedIndustryLayout();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(json -> {
            GetCommunityIndustryBean bean = GsonUtils.jsonToBean(json, GetCommunityIndustryBean.class, InterestCircleListActivity.this);
            if (bean != null && bean.getData() != null) {
                // This entry has only a name and no id, and it is inserted at index 0, so the
                // first grid cell is the "all industries" choice.
                GetCommunityIndustryBean.DataBean.ListBean listBean = new GetCommunityIndustryBean.DataBean.ListBean();
                listBean.setName("全部行业");
                bean.getData().getList().add(0, listBean);
                interestCircleListIndustryAdapter.setDatas(bean.getData().getList());
                // Posting delays the collapse until after layout, when getMeasuredHeight is no
                // longer zero. Without it, the animation would move the grid by 0 and leave it in
                // view.
                rvDataIndustry.post(() -> {
                    closedIndustryLayout();
                });
            }
        });


        String url = RequestUrlPaths.BASE_PATH + "forumjson/getExistingCommunityIndustry.html";
        Map<String, String> map = new HashMap<>(1);
        map.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void closedIndustryLayout() {
        // A request that arrives during an animation is dropped, not queued.
        if (isRunAnimator) {
            return;
        }
        // Slides the grid from its place to minus its own height. For a height of 300,
        // translationY goes from 0 to -300 over 200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rvDataIndustry, "translationY", 0, -rvDataIndustry.getMeasuredHeight());
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isRunAnimator = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On finish, the icon is enabled to mark the grid as closed, and alpha is set to 1
                // so later openings are visible.
                tabIcon.setEnabled(true);
                rvDataIndustry.setAlpha(1f);
                isShowIndustry = false;
                isRunAnimator = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    void showIndustryLayout() {
        if (isRunAnimator) {
            return;
        }
        // This is the reverse slide, from minus the height back to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rvDataIndustry, "translationY", -rvDataIndustry.getMeasuredHeight(), 0);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isRunAnimator = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A disabled icon marks the grid as open, and that makes the next tab text tap
                // close it.
                tabIcon.setEnabled(false);
                isShowIndustry = true;
                isRunAnimator = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * A null view counts as a miss.
     */
    private boolean isTouchPointInView(View view, MotionEvent ev) {
        if (view == null) {
            return false;
        }
        int[] leftTop = {0, 0};
        //获取view所在的位置
        view.getLocationOnScreen(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        // The edges are inclusive. A view at (0, 200) measuring 1080 by 300 matches y values from
        // 200 to 500 and x values from 0 to 1080.
        int bottom = top + view.getMeasuredHeight();
        int right = left + view.getMeasuredWidth();
        if (ev.getY() >= top && ev.getY() <= bottom && ev.getX() >= left
                && ev.getX() <= right) {
            return true;
        } else {
            return false;
        }
    }

}
