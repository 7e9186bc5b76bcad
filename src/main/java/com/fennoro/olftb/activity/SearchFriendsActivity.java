/*
 * Shows two search pages, friends and strangers, in a tabbed ViewPager and hands the typed keyword
 * to whichever page is in view. initView builds two parallel lists, one of titles and one of
 * fragments, and the pager adapter reads both by the same position. Each fragment in the list is
 * cast to OnSetKeywordListener, so each must implement it. A keyword is pushed to a page either
 * when the keyboard's search action fires or when the user switches to that page.
 */
package com.fennoro.olftb.activity;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.fragment.SearchFriendsFragment;
import com.fennoro.olftb.fragment.SearchUserFragment;
import com.fennoro.olftb.view.XTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索好友界面
 * 两个页面 : 1.好友   2.陌生人
 */
@ContentView(R.layout.activity_search_friends)
public class SearchFriendsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tabLayout)
    XTabLayout tabLayout;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    /**
     * Index i of titles names the page at index i of fragmentList; the two must keep the same
     * length and order.
     */
    List<String> titles = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();

    /**
     * fragment页面实现接口,设置关键词搜索
     */
    public interface OnSetKeywordListener {
        /**
         * Receives the current search text, which may be an empty string when nothing has been
         * typed.
         */
        void setKeyword(String keyword);
    }

    @Override
    public void initView() {
        // Adding a title and its fragment as pairs keeps both lists aligned, so page 0 is titled
        // 好友 and page 1 is titled 陌生人.
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add("好友");
        fragmentList.add(new SearchFriendsFragment());
        titles.add("陌生人");
        fragmentList.add(new SearchUserFragment());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // A page that comes into view gets the text now in the box, so both pages search for
            // the same word. This text is not trimmed, unlike the text sent by the search action
            // below.
            @Override
            public void onPageSelected(int position) {
                ((OnSetKeywordListener) fragmentList.get(position)).setKeyword(search_key_et.getText().toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter so the tabs can read the two page titles.
        tabLayout.setupWithViewPager(viewPager);
        tv_cancel.setOnClickListener(this);
        search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled here; returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Surrounding spaces are trimmed, and only the page now shown receives the
                    // keyword.
                    String name = search_key_et.getText().toString().trim();
                    ((OnSetKeywordListener) fragmentList.get(viewPager.getCurrentItem())).setKeyword(name);
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

}
