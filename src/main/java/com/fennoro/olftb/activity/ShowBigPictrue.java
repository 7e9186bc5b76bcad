/*
 * Shows a swipeable full-screen gallery of the image addresses passed in the intent, with a
 * "current/total" label that follows the page. initView reads the list and wires up the pager.
 * initData then picks the start page and draws the first label, and it relies on pics already
 * being set. The adapter builds each page as a new ImageView filled by Glide, and it adds that
 * view to the pager's container and removes it again.
 */
package com.fennoro.olftb.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

import java.util.ArrayList;

/**
 * 看大图：pics 图片地址列表，position 先显示第几张。左右滑动切换，点图片关闭。
 */
@ContentView(R.layout.activity_show_big_pictrue)
public class ShowBigPictrue extends BaseActivity {

    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.tv_indicator)
    private TextView tv_indicator;

    private ArrayList<String> pics;

    @Override
    public void initView() {
        // A missing extra gives null, so an empty list is used instead; after this, the adapter
        // and the label never see a null pics.
        pics = getIntent().getStringArrayListExtra("pics");
        if (pics == null) {
            pics = new ArrayList<String>();
        }
        view_pager.setAdapter(new PicPagerAdapter());
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This fires only when the page changes, so initData draws the label for the first
                // page.
                showIndicator(position);
            }
        });
    }

    @Override
    public void initData() {
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range start falls back to the first page; for example, position 5 with 3
        // pictures shows 1/3, and with no pictures position becomes 0.
        if (position < 0 || position >= pics.size()) {
            position = 0;
        }
        view_pager.setCurrentItem(position);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // Numbering is 1-based, so index 2 of 5 pictures reads "3/5"; an empty list shows an empty
        // label.
        tv_indicator.setText(pics.isEmpty() ? "" : (position + 1) + "/" + pics.size());
    }

    private class PicPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a simple identity check
            // matches a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ShowBigPictrue.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Glide.with(ShowBigPictrue.this).load(pics.get(position)).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned for this page.
            container.removeView((View) object);
        }
    }
}
