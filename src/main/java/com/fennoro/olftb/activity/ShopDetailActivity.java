/*
 * Shows one shop's details, fetched by the id passed in the intent: name, contact, creation time,
 * phone, an address built from province, city and area, a description, and its non-null pictures
 * in a horizontal strip. initView wires the buttons and reads the id; initData then calls getData,
 * whose response processData uses to fill the views and attach MyAdapter over pictures. Tapping a
 * picture opens a full-screen viewer with the whole list and the tapped index, and the call icon
 * opens a dialog carrying the phone number.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.ShopDetail;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ShareUtil;
import com.fennoro.olftb.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.shop_detail)
public class ShopDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Shop id from the "id" extra, sent both to the server and to the share call.
	 */
	private String id;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.iv_call)
	private ImageView iv_call;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_detail)
	private TextView tv_detail;
	@ViewInject(R.id.hlv)
	private HorizontalListView hlv;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.iv_share)
	private ImageView iv_share;
	@ViewInject(R.id.iv_favour)
	private ImageView iv_favour;
	@ViewInject(R.id.tv_contractName)
	private TextView tv_contractName;
	@ViewInject(R.id.tv_name_1)
	private TextView tv_name_1;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_favour.setOnClickListener(this);
		iv_call.setOnClickListener(this);
		// Created here so processData and MyAdapter always have a list to use.
		pictures = new ArrayList<String>();
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void initData() {
		// Needs id, which initView reads from the intent.
		getData();
	}

	/**
	 * Non-null picture URLs in pic1..pic6 order; MyAdapter and the viewer both read this list.
	 */
	private ArrayList<String> pictures;

	private void getData() {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						// A null result only hides the overlay; the views keep their layout
						// defaults.
						if (result != null) {
							processData(result);
						} else {
							load_content.setVisibility(View.GONE);
						}
					}
				});
		String url = "https://www.shop.example/app/shopInfomationDetail.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", null));
		datas.put("id", id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	private void processData(String result) {
		ShopDetail bean = GsonUtils.jsonToBean(result, ShopDetail.class, this);
		if (bean != null && bean.data != null) {
			String recProv = bean.data.shopInfo.recProv;
			String recCity = bean.data.shopInfo.recCity;
			String recArea = bean.data.shopInfo.recArea;
			String address = "";
			// A province equal to the city is written once, and an area equal to the city is
			// dropped. E.g. "A","A","B" gives "A B", and "A","C","C" gives "A C".
			if (recProv != null && recCity != null && recProv.equals(recCity)) {
				address += recProv;
			} else {
				address += (recProv != null ? recProv : "")
						+ (recCity != null ? " " + recCity : "");
			}
			if (recArea != null && !recArea.equals(recCity)) {
				address += " " + recArea;
			}
			tv_name.setText(bean.data.shopInfo.name);
			tv_name_1.setText(bean.data.shopInfo.name);
			tv_contractName.setText(bean.data.shopInfo.contractName);
			tv_time.setText(bean.data.shopInfo.createTimeStr);
			tv_phone.setText(bean.data.shopInfo.phone);
			// The street address follows the region part after a space.
			tv_address.setText(address + " " + bean.data.shopInfo.address);
			tv_detail.setText(bean.data.shopInfo.details);
			// Null slots are skipped, so the list has no gaps and strip positions match list
			// indexes.
			if (bean.data.shopInfo.pic1 != null)
				pictures.add(bean.data.shopInfo.pic1);
			if (bean.data.shopInfo.pic2 != null)
				pictures.add(bean.data.shopInfo.pic2);
			if (bean.data.shopInfo.pic3 != null)
				pictures.add(bean.data.shopInfo.pic3);
			if (bean.data.shopInfo.pic4 != null)
				pictures.add(bean.data.shopInfo.pic4);
			if (bean.data.shopInfo.pic5 != null)
				pictures.add(bean.data.shopInfo.pic5);
			if (bean.data.shopInfo.pic6 != null)
				pictures.add(bean.data.shopInfo.pic6);
			hlv.setAdapter(new MyAdapter());
		}

		// Hidden whether or not the parse succeeded.
		load_content.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.iv_share:
			 ShareUtil.showShareProduct(this, id);

			break;
		case R.id.iv_call:
			// The call dialog opens only when a phone number was shown.
			if (tv_phone.getText().toString() != null
					&& tv_phone.getText().toString().length() > 0) {
				Intent intent = new Intent(ShopDetailActivity.this,
						DialogActivity_callus.class);
				intent.putExtra("phone", tv_phone.getText().toString());
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Renders one image per entry in pictures.
	 */
	public class MyAdapter extends BaseAdapter {
		private BitmapHelp bitmapHelp = BitmapHelp.getBitmapHelp();

		@Override
		public int getCount() {

			return pictures.size();
		}

		@Override
		public Object getItem(int position) {

			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given.
			if (convertView == null) {
				convertView = View.inflate(ShopDetailActivity.this,
						R.layout.item_shop_detail_picture, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			// The tag is rewritten on each bind, so a recycled view reports its current index when
			// clicked. Each image is 140dp wide and fills the row's height.
			iv.setTag(position);
			// 宽高设置
			iv.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dip2px(
					ShopDetailActivity.this, 140), LinearLayout.LayoutParams.MATCH_PARENT));
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopDetailActivity.this,
							ShowBigPictrue.class);
					// The viewer gets the tapped index and the full list, so it can page through
					// all the pictures.
					intent.putExtra("position", (Integer) v.getTag());
					intent.putStringArrayListExtra("pics", pictures);
					startActivity(intent);
				}
			});
			// Loads the image from its URL into this view.
			bitmapHelp.displayProductBitmap(ShopDetailActivity.this, iv,
					pictures.get(position));
			return convertView;
		}

	}
}
