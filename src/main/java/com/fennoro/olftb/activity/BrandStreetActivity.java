/*
 * Shows ten fixed brand image slots and opens product search for the brand behind the tapped slot.
 * initView starts with an empty brand list and registers the clicks, then getNetData posts the
 * saved token. processData parses the reply and replaces the brands field when the reply contains
 * a brand list. Each tap maps a slot to an index from 0 to 9, and getBrandProduct opens search
 * only when the list holds a non-null entry at that index.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BrandStreet;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.brand_street)
public class BrandStreetActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.brand1)
	private ImageView brand1;
	@ViewInject(R.id.brand2)
	private ImageView brand2;
	@ViewInject(R.id.brand3)
	private ImageView brand3;
	@ViewInject(R.id.brand4)
	private ImageView brand4;
	@ViewInject(R.id.brand5)
	private ImageView brand5;
	@ViewInject(R.id.brand6)
	private ImageView brand6;
	@ViewInject(R.id.brand7)
	private ImageView brand7;
	@ViewInject(R.id.brand8)
	private ImageView brand8;
	@ViewInject(R.id.brand9)
	private ImageView brand9;
	@ViewInject(R.id.brand10)
	private ImageView brand10;
	
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	private List<BrandStreet.Brand> brands;
	private BrandStreet brandStreet;

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@Override
	public void initView() {
		// Starting with an empty list lets getBrandProduct's size check work before any reply
		// arrives; the 10 is only the initial capacity, matching the ten slots.
		brands = new ArrayList<BrandStreet.Brand>(10);
		back_ll.setOnClickListener(this);
		brand1.setOnClickListener(this);
		brand2.setOnClickListener(this);
		brand3.setOnClickListener(this);
		brand4.setOnClickListener(this);
		brand5.setOnClickListener(this);
		brand6.setOnClickListener(this);
		brand7.setOnClickListener(this);
		brand8.setOnClickListener(this);
		brand9.setOnClickListener(this);
		brand10.setOnClickListener(this);
		getNetData();
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * 得到网络上的数据
	 */
	private void getNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(BrandStreetActivity.this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processData(result);
						}
					});
			
			String url = "https://www.shop.example/app/brandStreet.html";
			Map<String, String> datas = new HashMap<String, String>();
			// The saved token is sent as the only form field, with an empty string when none is
			// saved.
			datas.put("token", SPManager.getString(this, "token", ""));
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				// If posting throws, processData never runs, so the overlay is hidden here
				// instead.
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	private void processData(String result) {
		if (brandStreet != null) {
			brandStreet = null;
		}
		brandStreet = GsonUtils.jsonToBean(result, BrandStreet.class,
				BrandStreetActivity.this);
		if (brandStreet == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (brandStreet.data != null) {
				// A reply with no data or no brands keeps the previous list, which is empty before
				// the first good reply.
				if(brandStreet.data.brands != null){
					brands = brandStreet.data.brands;
					
				}
			} 
		}
		load_content.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		// The cases are not in order, but each slot maps to its number minus one; for example,
		// brand4 leads to index 3.
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.brand1:
			getBrandProduct(0);
			break;
		case R.id.brand4:
			getBrandProduct(3);
			break;
		case R.id.brand2:
			getBrandProduct(1);
			break;
		case R.id.brand5:
			getBrandProduct(4);
			break;
		case R.id.brand3:
			getBrandProduct(2);
			break;
		case R.id.brand6:
			getBrandProduct(5);
			break;
		case R.id.brand7:
			getBrandProduct(6);
			break;
		case R.id.brand8:
			getBrandProduct(7);
			break;
		case R.id.brand9:
			getBrandProduct(8);
			break;
		case R.id.brand10:
			getBrandProduct(9);
			break;
		default:
			break;
		}
	}

	private void getBrandProduct(int brandNumber) {
		// Taps on slots the server did not fill do nothing: with 6 brands returned, brand8 gives
		// index 7, and 7 < 6 fails. Null entries are skipped too.
		if(brandNumber < brands.size()){
			if(brands.get(brandNumber) != null){
				Intent intent = new Intent(BrandStreetActivity.this, ProductSearchActivity.class);
				intent.putExtra("brandcode", brands.get(brandNumber).code);
				intent.putExtra("brandname", brands.get(brandNumber).name);
				// This screen stays open, so back from search returns to the brand slots.
				startActivity(intent);
			}
		}
		
	}
}
