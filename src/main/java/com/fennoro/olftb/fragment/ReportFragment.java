/*
 * Shows two monthly reports in a ViewPager, an in/out report on page 0 and an order report on page
 * 1, with buttons to step one month back or forward. year and month hold the month on screen, with
 * month counted 1 to 12. calendar keeps the date read at start and caps forward steps at that
 * month. Each change of month or page first updates the labels through initTimeView. It then
 * reloads only the report on the current page, calling setTime, setRefresh and initData in that
 * order.
 */
package com.fennoro.olftb.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ReportActivity;
import com.fennoro.olftb.activity.ReportChartActivity;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.reportpage.OrderReport;
import com.fennoro.olftb.view.reportpage.OutOrIntoReport;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 报表页面视图
 */
public class ReportFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.report_pager)
	private ViewPager report_pager;
	@ViewInject(R.id.report_chart_ll)
	private LinearLayout report_chart_ll;
	@ViewInject(R.id.left_month_ll)
	private LinearLayout left_month_ll;
	@ViewInject(R.id.left_month_tv)
	private TextView left_month_tv;
	@ViewInject(R.id.right_month_ll)
	private LinearLayout right_month_ll;
	@ViewInject(R.id.right_month_tv)
	private TextView right_month_tv;
	@ViewInject(R.id.current_time)
	private TextView current_time;
	@ViewInject(R.id.out_into_tv)
	private TextView out_into_tv;
	@ViewInject(R.id.order_tv)
	private TextView order_tv;

	private OutOrIntoReport outOrIntoReport;
	private OrderReport orderReport;
	private Calendar calendar;
	private int year;
	private int month;
	private ArrayList<BasePage> pages;// 存放报表页对象集合

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.report_fragment, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData(Bundle savedInstanceState) {
		initTime();
		back_ll.setOnClickListener(this);
		report_chart_ll.setOnClickListener(this);
		left_month_ll.setOnClickListener(this);
		right_month_ll.setOnClickListener(this);
		out_into_tv.setOnClickListener(this);
		order_tv.setOnClickListener(this);
		pages = new ArrayList<BasePage>();
		outOrIntoReport = new OutOrIntoReport(ct);
		outOrIntoReport.setFragment(this);
		orderReport = new OrderReport(ct);
		orderReport.setFragment(this);
		// Only the first page is loaded here. The order report gets its month and first load when
		// page 1 is selected through changePage.
		outOrIntoReport.setTime(year, month);
		outOrIntoReport.initData();
		pages.add(outOrIntoReport);
		pages.add(orderReport);
		MyPageAdapter reportPageAdapter = new MyPageAdapter(pages);
		report_pager.setAdapter(reportPageAdapter);
		report_pager.setOnPageChangeListener(onPageChangeListener);
	}

	private void initTime() {
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to keep month in 1..12 as the labels and
		// rollover checks expect.
		month = calendar.get(Calendar.MONTH) + 1;
		initTimeView();
	}

	private void initTimeView() {
		current_time.setText(year + "年" + DateUtil.getMonthStr(month) + "月");
		// The previous-month label wraps January to 12月; for month 1 the left button reads 12月.
		if (month == 1) {
			left_month_tv.setText("12月");
		} else {
			left_month_tv.setText(month - 1 + "月");
		}
		// When the shown month equals the starting month the forward button is hidden, so the user
		// cannot step past it. Started in month 5, moving back to 4 shows the button with label
		// 5月.
		if (calendar.get(Calendar.YEAR) == year
				&& calendar.get(Calendar.MONTH) + 1 == month) {
			right_month_ll.setVisibility(View.GONE);
		} else {
			right_month_ll.setVisibility(View.VISIBLE);
			// December wraps forward to 1月.
			if (month == 12) {
				right_month_tv.setText("1月");
			} else {
				right_month_tv.setText(month + 1 + "月");
			}
		}
	}

	/**
	 * setTime comes before initData so the reload uses the newly chosen month.
	 */
	private void initOutOrIntoData() {
		outOrIntoReport.setTime(year, month);
		outOrIntoReport.setRefresh();
		outOrIntoReport.initData();
	}

	private void initOrderData() {
		orderReport.setTime(year, month);
		orderReport.setRefresh();
		orderReport.initData();
	}

	/**
	 * Fires for swipes and for setCurrentItem from the tab labels, so both routes restyle the tabs
	 * and reload the selected report.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				changePage(0);
				break;
			case 1:
				changePage(1);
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

	private void changePage(int page) {
		if (page == 0) {
			out_into_tv
					.setBackgroundResource(R.drawable.report_btn_left_bg);
			out_into_tv.setTextColor(ct.getResources()
					.getColor(R.color.white));
			order_tv
					.setBackgroundResource(R.drawable.report_btn_right_nomal_bg);
			order_tv.setTextColor(ct.getResources().getColor(
					R.color.text_black));
			initOutOrIntoData();
		} else if (page == 1) {
			order_tv.setBackgroundResource(R.drawable.report_btn_right_bg);
			order_tv.setTextColor(ct.getResources().getColor(R.color.white));
			out_into_tv
					.setBackgroundResource(R.drawable.report_btn_left_nomal_bg);
			out_into_tv.setTextColor(ct.getResources().getColor(
					R.color.text_black));
			initOrderData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			((ReportActivity) ct).finish();
			break;
		case R.id.report_chart_ll:
			Intent intent = new Intent(ct,
					ReportChartActivity.class);
			startActivity(intent);
			break;
		case R.id.left_month_ll:
			// The year rollover is decided from the label text. Month 1 shows 12月, so stepping
			// back gives year - 1 and month 12; otherwise month just drops by one.
			if (left_month_tv.getText().toString().equals("12月")) {
				year = year - 1;
				month = 12;
				initTimeView();
			} else {
				month = month - 1;
				initTimeView();
			}
			// Only the visible report is reloaded. The other one picks up the new month when its
			// page is selected.
			if (report_pager.getCurrentItem() == 0) {
				initOutOrIntoData();
			} else {
				initOrderData();
			}
			break;
		case R.id.right_month_ll:
			// Mirrors the back step: month 12 shows 1月, so stepping forward gives year + 1 and
			// month 1.
			if (right_month_tv.getText().toString().equals("1月")) {
				year = year + 1;
				month = 1;
				initTimeView();
			} else {
				month = month + 1;
				initTimeView();
			}
			if (report_pager.getCurrentItem() == 0) {
				initOutOrIntoData();
			} else {
				initOrderData();
			}
			break;
		case R.id.out_into_tv:
			report_pager.setCurrentItem(0);
			break;
		case R.id.order_tv:
			report_pager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
