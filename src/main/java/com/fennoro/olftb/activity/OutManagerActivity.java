/*
 * Shows outbound orders in two swipeable pages, not yet shipped and already shipped, under two
 * header tabs. initView builds both pages into a ViewPager and wires the back, add and tab clicks.
 * Each page change recolors the tabs and reloads that page's data. The add button opens
 * OutAddActivity for a result, and a success result reloads whichever page is showing.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.outmanager.OutedOrder;
import com.fennoro.olftb.view.outmanager.UnOutOrder;

import java.util.ArrayList;

/**
 * 出库管理工单列表界面
 *
 */
@ContentView(R.layout.out_manager)
public class OutManagerActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;//返回按钮
    
    @ViewInject(R.id.add_ll)
    private LinearLayout add_ll;//添加按钮
    
    @ViewInject(R.id.into_tv)
    private TextView into_tv;//未出库的订单
    
    @ViewInject(R.id.into_over_tv)
    private TextView into_over_tv;//已经出库的订单
    
    @ViewInject(R.id.out_manager_pager)
    private ViewPager out_manager_pager;
    
    private ArrayList<BasePage> pages;
    private UnOutOrder unOutOrder;
    private OutedOrder outedOrder;
    
    /**
     * Request code for the add screen; onActivityResult matches it to show the add toast.
     */
    private static final int ADD_OUT_ORDER_RESULT = 1;
    
    /**
     * Highlights the selected tab in bottom_red with white text and resets the other to white,
     * then calls initData on the selected page, so every page switch reloads its list.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				into_tv.setBackgroundColor(getResources().getColor(R.color.bottom_red));
				into_tv.setTextColor(getResources().getColor(R.color.white));
				
				into_over_tv.setBackgroundColor(getResources().getColor(R.color.white));
				into_over_tv.setTextColor(getResources().getColor(R.color.into_tv_color));
				
				unOutOrder.initData();
				break;
			case 1:
				into_tv.setBackgroundColor(getResources().getColor(R.color.white));
				into_tv.setTextColor(getResources().getColor(R.color.into_tv_color));
				
				into_over_tv.setBackgroundColor(getResources().getColor(R.color.bottom_red));
				into_over_tv.setTextColor(getResources().getColor(R.color.white));
				
				outedOrder.initData();
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};

    @Override
    public void initView() {
    	// List order fixes the index mapping: 0 is UnOutOrder and 1 is OutedOrder, matching the
    	// tab taps, the listener cases and the lookup in onActivityResult.
    	pages = new ArrayList<BasePage>();
    	
    	unOutOrder = new UnOutOrder(this);
    	pages.add(unOutOrder);
    	
    	outedOrder = new OutedOrder(this);
    	pages.add(outedOrder);
    	
    	MyPageAdapter intoPageAdapter = new MyPageAdapter(pages);
    	out_manager_pager.setAdapter(intoPageAdapter);
    	
    	out_manager_pager.setOnPageChangeListener(onPageChangeListener);
    	
    	back_ll.setOnClickListener(this);
    	add_ll.setOnClickListener(this);
    	into_tv.setOnClickListener(this);
    	into_over_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
    	
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.add_ll:
			Intent intent = new Intent(this,OutAddActivity.class);
			startActivityForResult(intent,ADD_OUT_ORDER_RESULT);
			break;
		case R.id.into_tv:
			// Switching the pager lets the page listener do the recoloring and reloading.
			out_manager_pager.setCurrentItem(0);
			break;
		case R.id.into_over_tv:
			out_manager_pager.setCurrentItem(1);
			break;
		default:
			break;
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_OUT_ORDER_RESULT:
				// A missing "success" extra defaults to false, so no toast and no reload happen.
				if (data.getBooleanExtra("success", false)) {
					MyApplication.showToast(this, "新增成功！", Toast.LENGTH_SHORT).show();
					// Reloads only the visible page; for example, if the shipped page (index 1) is
					// showing, OutedOrder.initData runs.
					pages.get(out_manager_pager.getCurrentItem()).initData();
				}
				break;
			case 100:
				if (data.getBooleanExtra("success", false)) {
					MyApplication.showToast(this, "出库成功！", Toast.LENGTH_SHORT).show();
					pages.get(out_manager_pager.getCurrentItem()).initData();
				}
				break;
			case 30:
				// "state" defaults to 0 when absent, so any value other than 1 closes this screen.
				int restate = data.getIntExtra("state", 0);
	            if (restate == 1) {
	                // Rebuilding creates new page objects and a new adapter and re-registers every
	                // listener.
	                initView();
	            } else {
	                finish();
	                return;
	            }
				break;
			}
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
}
