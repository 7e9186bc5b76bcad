/*
 * Hosts a two-page pager that switches between the UnComment page and the Commented page, either
 * by swiping or by tapping the two tab headers. initView builds both pages, hands them to the
 * adapter in index order 0 and 1, and registers the page listener. onPageSelected restyles the
 * tabs and reloads the chosen page. onResume and onActivityResult also reload a page in response
 * to outside events, and onResume does so only when a flag on the application object is set.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.acommentpage.Commented;
import com.fennoro.olftb.view.acommentpage.UnComment;

import java.util.ArrayList;

/**
 * description： 评价管理页
 */

@ContentView(R.layout.comment_manager)
public class CommentMangerActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.uncomment_rl)
    private RelativeLayout uncomment_rl;

    @ViewInject(R.id.uncomment_tv)
    private TextView uncomment_tv;

    @ViewInject(R.id.uncomment_line)
    private View uncomment_line;

    @ViewInject(R.id.commented_rl)
    private RelativeLayout commented_rl;


    @ViewInject(R.id.commented_tv)
    private TextView commented_tv;

    @ViewInject(R.id.commented_line)
    private View commented_line;

    @ViewInject(R.id.comment_pager)
    private ViewPager comment_pager;

    /**
     * The order pages are added in fixes the indexes used everywhere else: position 0 is unComment
     * and 1 is commented, matching the switch cases in onPageSelected, onClick and onResume.
     */
    private ArrayList<BasePage> pages;
    private UnComment unComment;
    private Commented commented;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // initTitle first greys both tabs and hides both underlines, so only the selected tab
            // ends up red with its line visible. The page's initData is then called, so its
            // content is loaded again each time it is selected.
            switch (position) {
                case 0:
                    initTitle();
                    uncomment_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                    uncomment_line.setVisibility(View.VISIBLE);
                    unComment.initData();
                    break;
                case 1:
                    initTitle();
                    commented_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                    commented_line.setVisibility(View.VISIBLE);
                    commented.initData();
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        uncomment_rl.setOnClickListener(this);
        commented_rl.setOnClickListener(this);
        pages = new ArrayList<BasePage>();
        unComment = new UnComment(this);
        pages.add(unComment);

        commented = new Commented(this);
        pages.add(commented);

        MyPageAdapter myPageAdapter = new MyPageAdapter(pages);
        comment_pager.setAdapter(myPageAdapter);

        comment_pager.setOnPageChangeListener(onPageChangeListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.uncomment_rl:
                // Tapping a header only moves the pager; the styling and the reload happen in
                // onPageSelected when the page actually changes.
                comment_pager.setCurrentItem(0);
                break;
            case R.id.commented_rl:
                comment_pager.setCurrentItem(1);
                break;

        }
    }

    private void initTitle() {
        uncomment_tv.setTextColor(getResources().getColor(R.color.order_title));
        uncomment_line.setVisibility(View.GONE);

        commented_tv.setTextColor(getResources().getColor(R.color.order_title));
        commented_line.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        YGApplication yApplication = (YGApplication) getApplicationContext();
        // The application-wide handlerResult flag decides whether returning here reloads the
        // visible page. It is cleared on every resume, whether or not a reload happened, so each
        // time the flag is set it causes at most one refresh.
        if (comment_pager != null && yApplication.handlerResult) {
            switch (comment_pager.getCurrentItem()) {
                case 0:
                    unComment.initData();
                    break;
                case 1:
                    commented.initData();
                    break;

            }
        }
        yApplication.handlerResult = false;
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored before the request code is looked at.
        if(resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 30:
                 // For code 30, a state extra of 1 rebuilds the pages and the adapter through
                 // initView. Any other value, including a missing extra that defaults to 0, closes
                 // the screen and returns without reaching super.
                 int isStore = data.getIntExtra("state",0);
                if(isStore==1)
                {
                    initView();
                }else
                {
                    finish();
                    return;
                }

                break;

            case 100://评论成功返回页面

                // For code 100, a true success extra shows a toast and reloads only the unComment
                // page; a missing extra defaults to false and does nothing.
                boolean success = data.getBooleanExtra("success", false);
                if (success) {
                    Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
                    unComment.initData();
                }


                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
