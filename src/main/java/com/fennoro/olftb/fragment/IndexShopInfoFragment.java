/*
 * Shows a product's details as two swipeable tabs, titled from list, under a tab indicator bound
 * to a ViewPager. initView reads proid and isGroup from the arguments before initview builds the
 * adapter. The adapter passes both values to each page fragment it creates: a ProductIntroFragment
 * for the first tab and a ShopProductParaFragment for the second.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商品信息
 */
public class IndexShopInfoFragment extends BaseFragment {
    @ViewInject(R.id.shop_info_indicator)
    private TabPageIndicator shop_info_indicator;
    @ViewInject(R.id.shop_info_viewPager)
    private ViewPager shop_info_viewPager;
    private FragmentPagerAdapter shopinfo_adapter;
    private List<String> list;
    private String proid;
    private int isGroup;

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.index_shop_info, null);
        ViewUtils.inject(this, v);
        // The creator must set arguments; without them getArguments returns null and the reads
        // below throw. A missing isGroup reads as 0 and a missing proid as null.
        Bundle bundle = getArguments();
        proid = bundle.getString("proid");
        isGroup = bundle.getInt("isGroup");
        // Called after injection, because initview uses the injected pager and indicator.
        initview();
        return v;
    }

    private void initview() {
        list = new ArrayList<>();
        list.add("图文详情");
        list.add("产品参数");
        // Pages are managed by this fragment's child fragment manager, not by the activity's
        // manager.
        shopinfo_adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        shop_info_viewPager.setAdapter(shopinfo_adapter);
        // The pager receives its adapter before the indicator is bound to it.
        shop_info_indicator.setViewPager(shop_info_viewPager);
        shop_info_indicator.notifyDataSetChanged();
        shop_info_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each call creates a new fragment with its own arguments bundle. Because getCount returns
         * the title count of 2, the pager requests only positions 0 and 1 and never reaches the
         * null return.
         */
        @Override
        public Fragment getItem(int position) {
            ProductIntroFragment productIntroFragment;
            if (position == 0) {
                productIntroFragment = new ProductIntroFragment();
                Bundle bundle = new Bundle();
                bundle.putString("proid", proid);
                bundle.putInt("isGroup", isGroup);
                productIntroFragment.setArguments(bundle);
                return productIntroFragment;
            } else if (position == 1) {
                ShopProductParaFragment shopProductParaFragment = new ShopProductParaFragment();
                Bundle bundle = new Bundle();
                bundle.putString("proid", proid);
                bundle.putInt("isGroup", isGroup);
                shopProductParaFragment.setArguments(bundle);
                return shopProductParaFragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the title list; with 2 titles, position 3 maps to
            // index 1.
            return list.get(position % list.size());
        }

        @Override
        public int getCount() {
            // The tab count follows the title list, so adding a tab means adding both a title and
            // a getItem branch.
            return list.size();
        }

    }
}
