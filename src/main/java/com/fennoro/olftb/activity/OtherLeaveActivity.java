package com.fennoro.olftb.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.bean.jsonbean.LeavaListDjson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.orderpage.LeavaW;
import com.fennoro.olftb.view.orderpage.LeaveD;
import com.fennoro.olftb.view.orderpage.LeaveY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Three-tab leave list for the user given in the "userId" extra. Tabs 0, 1 and 2 hold LeaveD,
 * LeavaW and LeaveY.
 */
@ContentView(R.layout.activity_leave)
public class OtherLeaveActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.leave_viewpager)
    private ViewPager leave_viewpager;
    @ViewInject(R.id.daishengpi)
    private LinearLayout daishengpi;
    @ViewInject(R.id.daishengpi_tv)
    private TextView daishengpi_tv;
    @ViewInject(R.id.weitongyi)
    private LinearLayout weitongyi;
    @ViewInject(R.id.weitongyi_tv)
    private TextView weitongyi_tv;
    @ViewInject(R.id.yitongyi)
    private LinearLayout yitongyi;
    @ViewInject(R.id.yitongyi_tv)
    private TextView yitongyi_tv;
    @ViewInject(R.id.line_01)
    private ImageView line_01;
    @ViewInject(R.id.line_02)
    private ImageView line_02;
    @ViewInject(R.id.line_03)
    private ImageView line_03;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.layout_title)
    private RelativeLayout layout_title;
    @ViewInject(R.id.weitongyi_iv)
    private ImageView weitongyi_iv;
    @ViewInject(R.id.yitongyi_iv)
    private ImageView yitongyi_iv;
    @ViewInject(R.id.leave_button)
    private ImageView leave_button;
    private ArrayList<BasePage> pages;
    private LeaveD unsureOrder;
    private LeavaW unsureOrder1;
    private LeaveY unsureOrder2;
    private String userId;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        layout_title.setVisibility(View.VISIBLE);
        daishengpi.setOnClickListener(this);
        weitongyi.setOnClickListener(this);
        yitongyi.setOnClickListener(this);
        leave_button.setVisibility(View.GONE);
        pages = new ArrayList<>();
        userId = getIntent().getStringExtra("userId");
        unsureOrder = new LeaveD(this,userId);
        unsureOrder1 = new LeavaW(this,userId);
       unsureOrder2 = new LeaveY(this,userId);

        // The order of these adds sets the page indexes. It must match the cases in onPageSelected
        // and onClick.
        pages.add(unsureOrder);
        pages.add(unsureOrder1);
        pages.add(unsureOrder2);

        MyPageAdapter myPageAdapter = new MyPageAdapter(pages);
        leave_viewpager.setAdapter(myPageAdapter);
        // The listener is attached before setCurrentItem, so a non-zero starting tab gets
        // highlighted and loaded. Starting at 0 is no change of page, so onPageSelected does not
        // run for it.
        leave_viewpager.setOnPageChangeListener(onPageChangeListener);
        int currentItem = getIntent().getIntExtra("currentItem", 0);
        leave_viewpager.setCurrentItem(currentItem);

        // The request runs once per creation and only sets the unread badges.
        getNetData();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the visible page on every resume, including the first one. A tab chosen through
        // onPageSelected can therefore load twice.
        pages.get(leave_viewpager.getCurrentItem()).initData();
    }

    /**
     * Resets all three tab titles and underlines so that exactly one tab can then be highlighted.
     */
    private void initTitle() {
        daishengpi_tv.setTextColor(getResources().getColor(R.color.order_title));
        line_01.setVisibility(View.GONE);
        weitongyi_tv.setTextColor(getResources().getColor(R.color.order_title));
        line_02.setVisibility(View.GONE);
        yitongyi_tv.setTextColor(getResources().getColor(R.color.order_title));
        line_03.setVisibility(View.GONE);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            switch (position) {
                case 0:
                    initTitle();
                    daishengpi_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                    line_01.setVisibility(View.VISIBLE);
                    unsureOrder.initData();
                    break;
                case 1:
                    initTitle();
                    weitongyi_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                    line_02.setVisibility(View.VISIBLE);
                    unsureOrder1.initData();
                    break;
                case 2:
                    initTitle();
                    yitongyi_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                    line_03.setVisibility(View.VISIBLE);
                    unsureOrder2.initData();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daishengpi:
                leave_viewpager.setCurrentItem(0);
                break;
            case R.id.weitongyi:
                leave_viewpager.setCurrentItem(1);
                break;
            case R.id.yitongyi:
                leave_viewpager.setCurrentItem(2);
                break;
            case R.id.back_ll:
                finish();
                break;
        }
    }



    /**
     * 获取网络数据
     */
    private void getNetData() {

        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                    System.out.println("------hongd"+data);
                LeavaListDjson json=GsonUtils.jsonToBean(data, LeavaListDjson.class);
                if (json!=null){

                    // A badge is shown for any value other than "0". Nothing in this class hides
                    // it again.
                    if (!json.getData().getIsUnreadDisapproved().equals("0")){
                        weitongyi_iv.setVisibility(View.VISIBLE);
                    }
                    if (!json.getData().getIsUnreadApproved().equals("0")){
                        yitongyi_iv.setVisibility(View.VISIBLE);
                    }
                }


            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getPendingLeaves.html";
        Map<String, String> params = new HashMap<String, String>();
        String server_token = SPManager.getString(this, "token", "");
        params.put("token", server_token);
        // Requests only the first page of 10 entries, since the response is read only for its
        // unread flags.
        params.put("page",1+"");
        params.put("userId",userId);
        params.put("pageSize",10+"");
        try {
            util.postRequest(url, params);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
