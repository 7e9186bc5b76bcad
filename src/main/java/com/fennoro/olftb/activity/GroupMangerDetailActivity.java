/*
 * Shows one group's details fetched from the server: initData reads the "id" and "type" extras,
 * getNetData posts them with the saved token, and the HTTP callback hands the JSON to processData.
 * A parsed response with data goes to initResultData, which builds the image pager through
 * initPage and fills the text fields and item list from the same myGroupDetail. initView must run
 * before initPage, because it creates the pages list and inflates page1, which initPage fills.
 * load_content is the loading overlay: it is shown before a request and hidden after each outcome
 * in processData or on a send failure.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyGroupDetailListAdapter;
import com.fennoro.olftb.bean.jsonbean.MyGroupDetail;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套系详情
 */
@ContentView(R.layout.group_manager_detail)
public class GroupMangerDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.product_manager_detail_viewpage)
	private ViewPager product_manager_detail_viewpage;

	@ViewInject(R.id.group_detail_item_list)
	private ListView group_detail_item_list;

	@ViewInject(R.id.product_name_value)
	private TextView product_name_value;
	@ViewInject(R.id.product_nick_value)
	private TextView product_nick_value;
	@ViewInject(R.id.product_code_value)
	private TextView product_code_value;
	@ViewInject(R.id.product_sort_value)
	private TextView product_sort_value;
	@ViewInject(R.id.product_title_value)
	private TextView product_title_value;
	@ViewInject(R.id.product_marker_value)
	private TextView product_marker_value;
	@ViewInject(R.id.product_big_value)
	private TextView product_big_value;
	@ViewInject(R.id.product_color_value)
	private TextView product_color_value;
	@ViewInject(R.id.code_value)
	private TextView code_value;
	@ViewInject(R.id.name_value)
	private TextView name_value;
	@ViewInject(R.id.form_value)
	private TextView form_value;
	@ViewInject(R.id.material_value)
	private TextView material_value;
	@ViewInject(R.id.quailty_value)
	private TextView quailty_value;
	@ViewInject(R.id.style_value)
	private TextView style_value;
	@ViewInject(R.id.size_value)
	private TextView size_value;
	@ViewInject(R.id.volume_value)
	private TextView volume_value;
	@ViewInject(R.id.spec_value)
	private TextView spec_value;

	/**
	 * Latest parsed response; initResultData and initPage read every value from its data, so they
	 * run only after processData has set it with non-null data.
	 */
	private MyGroupDetail myGroupDetail;

	private String groupid;

	private int type;

	private BitmapHelp bitmapHelp;

	/**
	 * Filled only by initPage, page1 first and page2 only when there are more than three images;
	 * the pager adapter reads this same list.
	 */
	private List<View> pages; // 存放两个页面

	private View page1;
	private View page2;

	/**
	 * 图片页Adapter
	 */
	public class HomePageAdapter extends PagerAdapter {

		private Context ct;
		private List<View> list;

		public HomePageAdapter(Context ct, List<View> list) {
			this.ct = ct;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes the same view instance that instantiateItem added, so it can be added again when
		 * the pager comes back to that position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) {

			((ViewPager) container).removeView(list.get(position));
		}

		/**
		 * Adds the already-inflated page at child index 0 and returns the view itself as the page
		 * key, which is why isViewFromObject compares identity; the adapter inflates nothing
		 * itself.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			((ViewPager) container).addView(list.get(position), 0);
			return list.get(position);
		}
	}

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		group_detail_item_list.setFocusable(false);
		pages = new ArrayList<View>();
		page1 = View.inflate(this, R.layout.product_manager_detail_page, null);
		// 按屏幕宽度固定viewpage的高度
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) product_manager_detail_viewpage
				.getLayoutParams();
		// Height is a quarter of the screen width, by integer division, plus
		// DeviceUtils.dip2px(this, 15): a 1080-pixel-wide screen gives 270 plus that value. The
		// cast requires the pager's layout params to be LinearLayout params.
		linearParams.height = DeviceUtils.getScreenWidth(this) / 4
				+ DeviceUtils.dip2px(this, 15);
		product_manager_detail_viewpage.setLayoutParams(linearParams);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		groupid = intent.getStringExtra("id");
		// type defaults to 0 when absent, as when GroupStoreActivity opens this screen with only
		// an id; it is sent to the server as a string.
		type = intent.getIntExtra("type", 0);
		// With a null or empty id no request is made and load_content is not touched.
		if (!TextUtils.isEmpty(groupid)) {
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(this)) {
				getNetData();
			} else {
				load_content.setVisibility(View.GONE);
				Toast.makeText(this, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void getNetData() {
		// Repeats the network check made in initData; when offline it hides the overlay and shows
		// the not-connected toast instead of posting.
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processData(result);
						}
					});
			String url = "https://www.appserver.example/app/getGroupDetail.html";

			Map<String, String> datas = new HashMap<String, String>();
			// The token falls back to an empty string when none is stored in SPManager; id and
			// type come from the intent.
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("id", groupid);
			datas.put("type", type + "");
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

	private void processData(String result) {

		if (myGroupDetail != null) {
			myGroupDetail = null;
		}

		// The old value is dropped before parsing. A null result from jsonToBean shows the server
		// error toast; a non-null result with null data shows nothing and leaves the current views
		// as they are.
		myGroupDetail = GsonUtils
				.jsonToBean(result, MyGroupDetail.class, this);
		if (myGroupDetail == null) {
			Toast.makeText(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (myGroupDetail.data != null) {
				initResultData();
			}
		}
		// Reached on every path, so the overlay is hidden whether or not data arrived.
		load_content.setVisibility(View.GONE);
	}

	private void initResultData() {
		initPage();
		product_name_value.setText(myGroupDetail.data.groupName);
		product_nick_value.setText(myGroupDetail.data.groupAlias);
		product_code_value.setText(myGroupDetail.data.groupCode);
		product_sort_value.setText(myGroupDetail.data.groupType);
		product_title_value.setText(myGroupDetail.data.groupTitle);
		product_marker_value.setText(myGroupDetail.data.groupMaker);
		product_big_value.setText(myGroupDetail.data.groupSpecSize);
		product_color_value.setText(myGroupDetail.data.groupSpecColor);
		code_value.setText(myGroupDetail.data.groupBrand);
		name_value.setText(myGroupDetail.data.groupArea);
		form_value.setText(myGroupDetail.data.groupStruct);
		material_value.setText(myGroupDetail.data.groupMater);
		quailty_value.setText(myGroupDetail.data.groupQuality);
		style_value.setText(myGroupDetail.data.groupStyle);
		size_value.setText(myGroupDetail.data.groupSize);
		volume_value.setText(myGroupDetail.data.groupVolume);
		spec_value.setText(myGroupDetail.data.groupPack);
		// pros is handed directly to MyGroupDetailListAdapter as the rows of the item list.
		group_detail_item_list.setAdapter(new MyGroupDetailListAdapter(this,
				myGroupDetail.data.pros));
	}

	private void initPage() {
		bitmapHelp = BitmapHelp.getBitmapHelp();
		// Collects the non-empty image URLs in fixed order, one through five, so pics holds zero
		// to five entries with gaps closed: if only images one and four are set, they take indexes
		// 0 and 1.
		List<String> pics = new ArrayList<String>();
		if (!TextUtils.isEmpty(myGroupDetail.data.groupImgOne)) {
			pics.add(myGroupDetail.data.groupImgOne);
		}
		if (!TextUtils.isEmpty(myGroupDetail.data.groupImgTwo)) {
			pics.add(myGroupDetail.data.groupImgTwo);
		}
		if (!TextUtils.isEmpty(myGroupDetail.data.groupImgThree)) {
			pics.add(myGroupDetail.data.groupImgThree);
		}
		if (!TextUtils.isEmpty(myGroupDetail.data.groupImgFour)) {
			pics.add(myGroupDetail.data.groupImgFour);
		}
		if (!TextUtils.isEmpty(myGroupDetail.data.groupImgFive)) {
			pics.add(myGroupDetail.data.groupImgFive);
		}
		ImageView product_pic_1 = (ImageView) page1
				.findViewById(R.id.product_pic_1);
		ImageView product_pic_2 = (ImageView) page1
				.findViewById(R.id.product_pic_2);
		ImageView product_pic_3 = (ImageView) page1
				.findViewById(R.id.product_pic_3);
		List<ImageView> imageViews1 = new ArrayList<ImageView>();
		imageViews1.add(product_pic_1);
		imageViews1.add(product_pic_2);
		imageViews1.add(product_pic_3);
		ImageView more_ll_pic = (ImageView) page1
				.findViewById(R.id.more_ll_pic);
		// Up to three images fit on page1; the more indicator is hidden and only the first
		// pics.size() slots get a bitmap, so with zero images no slot is loaded.
		if (pics.size() <= 3) {
			more_ll_pic.setVisibility(View.GONE);
			for (int i = 0; i < pics.size(); i++) {
				bitmapHelp.displayProductBitmap(this, imageViews1.get(i),
						pics.get(i));
			}
			pages.add(page1);
		} else {
			// With four or five images, page1 shows the first three, and its more_ll gets the
			// click listener that makes onClick jump the pager to page2.
			for (int i = 0; i < 3; i++) {
				bitmapHelp.displayProductBitmap(this, imageViews1.get(i),
						pics.get(i));
			}
			pages.add(page1);

			page2 = View
					.inflate(this, R.layout.product_manager_detail_page, null);
			LinearLayout more_ll = (LinearLayout) page1
					.findViewById(R.id.more_ll);
			more_ll.setOnClickListener(this);
			ImageView more_ll_pic1 = (ImageView) page2
					.findViewById(R.id.more_ll_pic);
			// page2 is the last page, so its own more indicator is hidden.
			more_ll_pic1.setVisibility(View.GONE);
			ImageView product_pic_2_1 = (ImageView) page2
					.findViewById(R.id.product_pic_1);
			ImageView product_pic_2_2 = (ImageView) page2
					.findViewById(R.id.product_pic_2);
			ImageView product_pic_2_3 = (ImageView) page2
					.findViewById(R.id.product_pic_3);
			List<ImageView> imageViews2 = new ArrayList<ImageView>();
			imageViews2.add(product_pic_2_1);
			imageViews2.add(product_pic_2_2);
			imageViews2.add(product_pic_2_3);
			// Images four and five go to page2 slot i - 3: five images fill slots 0 and 1, and the
			// third slot on page2 gets no bitmap.
			for (int i = 3; i < pics.size(); i++) {
				bitmapHelp.displayProductBitmap(this,
						imageViews2.get(i - 3), pics.get(i));
			}
			pages.add(page2);
		}

		// A new adapter is set over the shared pages list each time initPage runs.
		product_manager_detail_viewpage.setAdapter(new HomePageAdapter(this,
				pages));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;

		case R.id.more_ll:
			// Index 1 is page2, which exists only when more_ll received this listener in initPage.
			product_manager_detail_viewpage.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
}
