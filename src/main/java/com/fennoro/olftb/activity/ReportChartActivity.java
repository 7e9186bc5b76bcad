/*
 * Shows the report for one year and month: the total amount and a category chart. It starts at the
 * current month. Tapping the time area opens MenuTimePopupWindow, whose TimePopupWindow callback
 * stores the chosen year and month, updates the labels and requests again. getNetData posts the
 * token, year and month; processData parses the reply into ReportChartData and rebuilds the chart
 * view inside chart_content.
 */
package com.fennoro.olftb.activity;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.ReportChartData;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.MenuTimePopupWindow;
import com.fennoro.olftb.view.ReportChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 报表图表界面
 */
@ContentView(R.layout.report_chart)
public class ReportChartActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.time_chose_rl)
	private RelativeLayout time_chose_rl;
	@ViewInject(R.id.year_tv)
	private TextView year_tv;
	@ViewInject(R.id.month_tv)
	private TextView month_tv;
	@ViewInject(R.id.chart_content)
	private FrameLayout chart_content;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.money)
	private TextView money;


	/**
	 * One chart object is reused; its categories are replaced before each execute call.
	 */
	private ReportChart reportChart;// 图表
	private ReportChartData reportChartData;
	private Calendar calendar;

	/**
	 * The year and month are kept as display strings and shown as they are; the month is converted
	 * with DateUtil.getMonth only when it is sent.
	 */
	private String year;
	private String month;

	private MenuTimePopupWindow menuTimePopupWindow;// 时间选择

	@Override
	public void initView() {
		time_chose_rl.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		initTime();
		// The chart is created before the first request so that it exists when processData runs.
		reportChart = new ReportChart();
		getNetData();
	}

	@Override
	public void initData() {
	}

	/**
	 * 加载网络数据
	 */
	private void getNetData() {
		// The loader is shown first; the no-network path and the request failure path hide it
		// here, and the success path hides it in processData.
		load_content.setVisibility(View.VISIBLE);
		boolean isNetWork = NetWorkUtil.isNetWork(this);
		if (isNetWork) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String msg) {
							processData(msg);
						}
					});
			String url = "https://www.server.example/app/census.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this,
					"token", ""));
			datas.put("year", year);
			datas.put("month", DateUtil.getMonth(month));

			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 解析Json数据
	 * 
	 * @param msg
	 */
	private void processData(String msg) {
		if (reportChartData != null) {
			reportChartData = null;
		}
		reportChartData = GsonUtils.jsonToBean(msg, ReportChartData.class, this);
		if (reportChartData == null) {
			Toast.makeText(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (reportChartData.data != null && reportChartData.data.categorys != null && reportChartData.data.categorys.size() > 0) {
			money.setText(reportChartData.data.totalMoney+"");
			// Old chart views are removed first so that each month's chart replaces the previous
			// one instead of stacking.
			chart_content.removeAllViews();
			// When the total is zero, an empty category list is passed, so the chart is drawn with
			// no categories.
			if (reportChartData.data.totalMoney == 0) {
				reportChart.setCategorys(new ArrayList<>());
			} else {
				reportChart.setCategorys(reportChartData.data.categorys);
			}
			// execute builds a new View each time, which is then placed in the cleared container.
			View view = reportChart.execute(this);
			chart_content.addView(view);
		} else {
			money.setText("");
			chart_content.removeAllViews();
		}
		load_content.setVisibility(View.GONE);
	}



	/**
	 * 初始化年月
	 */
	private void initTime() {
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR) + "";
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; for example, March gives 2 + 1
		// = 3.
		month = DateUtil.getMonthStr(calendar.get(Calendar.MONTH) + 1);
		initTimeView();
	}

	/**
	 * 初始化年月View
	 */
	private void initTimeView() {
		year_tv.setText(year);
		month_tv.setText(month);
	}

	/**
	 * 时间选择确定回调
	 */
	class TimePopupWindow implements OnWheelChoseClickListener {

		@Override
		public void onAddressClick(String years, String months, String qu) {
			// Only the first four characters of the chosen year text are kept; a shorter string
			// would throw here.
			year = years.substring(0, 4);
			month = months;
			ReportChartActivity.this.initTimeView();
			getNetData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.time_chose_rl:
			// The popup is created once and reused, so setTime with the current time runs only on
			// the first open.
			if (menuTimePopupWindow == null) {
				menuTimePopupWindow = new MenuTimePopupWindow(this,
						new TimePopupWindow());
				menuTimePopupWindow.setTime(System.currentTimeMillis());
			}
			// The popup is anchored to the root report_chart_ll and shown at the bottom, centred
			// horizontally.
			menuTimePopupWindow.showAtLocation(findViewById(R.id.report_chart_ll),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}
}
