/*
 * Shows five search result pages in a tabbed pager, and each page starts from the keyword passed
 * in the launching Intent. initView creates the fragments in a fixed order and hands them to an
 * adapter whose positions match the tab titles. It also links the tab bar to the pager. When the
 * soft keyboard's search action fires, the pager's current position decides which fragment reruns
 * its search with the edited text. The adapter writes back whatever fragment the manager returns
 * for each position, so the fields and the list point at the pages actually attached.
 */
package com.fennoro.olftb.activity;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.fragment.search.AllTypeSearchFragment;
import com.fennoro.olftb.fragment.search.LinkmanPageFragement;
import com.fennoro.olftb.fragment.search.OtherContentFragment;
import com.fennoro.olftb.view.XTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天信息搜索
 */
@ContentView(R.layout.activity_chat_search_details)
public class ChatSearchDetailsActivity extends BaseActivity implements TextView.OnEditorActionListener {
    
    @ViewInject(R.id.tab_layout)
    XTabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager  viewPager;
    @ViewInject(R.id.et_search)
    EditText   etSearch;
    @ViewInject(R.id.tv_cancel)
    TextView   tvCancel;
    
    /**
     * The order here is binding: indexes 0 to 4 must match the titles in MyPageAdapter and the
     * cases in onEditorAction and instantiateItem.
     */
    List<Fragment> fragments = new ArrayList<>();
    String keyWord = "";
    
    // 五个fragment的引用
    AllTypeSearchFragment allTypeSearchFragment;
    LinkmanPageFragement  linkmanPageFragement;
    OtherContentFragment  publicFragment;
    OtherContentFragment  goodsFragment;
    OtherContentFragment  dongtaiFragment;
    
    
    @Override
    public void initView() {
        
        // 从启动的Intent获取关键字
        keyWord = getIntent().getStringExtra("keyWord");
        etSearch.setText(keyWord);
        // Puts the cursor after the last character, so a keyword of "abc" gives selection 3 and
        // typing appends to it.
        etSearch.setSelection(keyWord.length());
        
        // 把所有的fragment放进去
        allTypeSearchFragment = AllTypeSearchFragment.getInstance(keyWord);
        fragments.add(allTypeSearchFragment);
        
        linkmanPageFragement = LinkmanPageFragement.getInstance(keyWord);
        fragments.add(linkmanPageFragement);
        
        // Positions 2, 3 and 4 use the same fragment class and differ only in the first argument
        // string.
        publicFragment = OtherContentFragment.newInstance("10", keyWord);
        fragments.add(publicFragment);
        
        goodsFragment = OtherContentFragment.newInstance("23", keyWord);
        fragments.add(goodsFragment);
        
        dongtaiFragment = OtherContentFragment.newInstance("14", keyWord);
        fragments.add(dongtaiFragment);
        
        // 给viewPager 设置fragment
        viewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        // 关联viewPager和tabLayout
        tabLayout.setupWithViewPager(viewPager);
        
        // 监听软键盘状态
        etSearch.setOnEditorActionListener(this);
        
        // 取消按钮的点击退出当前页面
        tvCancel.setOnClickListener(view -> finish());
    }
    
    @Override
    public void initData() {
    
    }
    
    /**
     * 切换到指定的选项卡
     * @param index 选项卡索引 从0开始
     */
    public void changeTab(int index) {
        // getTabAt returns null for an index outside the tab range, so index must lie between 0
        // and 4 here.
        tabLayout.getTabAt(index).select();
    }
    
    /**
     * 软键盘的监听
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Other editor actions, such as done or next, fall through and change nothing.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            
            String text = v.getText().toString();
            
            // 获取当前tab的position
            int currentItem = viewPager.getCurrentItem();
            // Position 0 runs both the general search and the friend search, and each other
            // position makes one call on its own fragment. Only the page in view is refreshed; the
            // other tabs keep their earlier results.
            switch (currentItem) {
                case 0:
                    allTypeSearchFragment.search(text);
                    allTypeSearchFragment.searchFriend(text);
                    break;
                case 1:
                    linkmanPageFragement.searchFriend(text);
                    break;
                case 2:
                    publicFragment.search(text);
                    break;
                case 3:
                    goodsFragment.search(text);
                    break;
                case 4:
                    dongtaiFragment.search(text);
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs afterwards.
        return false;
    }
    
    /**
     * viewPager的适配器
     */
    class MyPageAdapter extends FragmentPagerAdapter {
        
        /**
         * One title per entry of fragments. getPageTitle indexes this array directly, so adding a
         * sixth fragment also needs a sixth title here.
         */
        String[] titles = {"全部", "联系人", "公社", "商品", "动态"};
        
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        
        @Override
        public int getCount() {
            return fragments.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager may hand back a restored page, so keep the references on it
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Updating the list as well keeps getItem in step with the fragment the manager
            // actually attached.
            fragments.set(position, fragment);
            // The casts depend on the creation order in initView. Swapping two pages there without
            // changing these cases would throw ClassCastException.
            switch (position) {
                case 0:
                    allTypeSearchFragment = (AllTypeSearchFragment) fragment;
                    break;
                case 1:
                    linkmanPageFragement = (LinkmanPageFragement) fragment;
                    break;
                case 2:
                    publicFragment = (OtherContentFragment) fragment;
                    break;
                case 3:
                    goodsFragment = (OtherContentFragment) fragment;
                    break;
                case 4:
                    dongtaiFragment = (OtherContentFragment) fragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }
        
        /**
         * 重写getPageTitle方法，给TabLayout设置标题
         */
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
    
}
