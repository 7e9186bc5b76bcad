/*
 * A product detail screen with three swipeable pages (introduction, parameters, matching), tabs
 * that select them, and a red indicator line under the active tab. It also has shortcuts to
 * favorites and the cart, and a button that adds the product to the cart. initView reads proid and
 * isGroup from the launching Intent, builds the pages in pager order and places the line.
 * onPageSelected slides the line, recolors the tabs, and loads the parameters or matching page's
 * data when that page is selected. Adding to the cart posts to the server, and
 * processHandleMyFavorData parses the reply, raises the application's cart-refresh flag on success
 * and hides the loading overlay.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.productpage.ProductIntro;
import com.fennoro.olftb.view.productpage.ProductMatch;
import com.fennoro.olftb.view.productpage.ProductPara;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.product_detail_next)
public class ProductDetailDownActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.product_intro_tv)
	private TextView product_intro_tv;
	@ViewInject(R.id.product_para_tv)
	private TextView product_para_tv;
	@ViewInject(R.id.match_intro_tv)
	private TextView match_intro_tv;
	@ViewInject(R.id.product_detail_pager)
	private ViewPager product_detail_pager;
	@ViewInject(R.id.line_view)
	private ImageView line_view;
	@ViewInject(R.id.favor_iv)
	private ImageView favor_iv;
	@ViewInject(R.id.cart_iv)
	private ImageView cart_iv;
	@ViewInject(R.id.add_cart_tv)
	private TextView add_cart_tv;

	/**
	 * Device width in pixels; it is divided by three for the line's initial offset and for the
	 * start and end of each slide animation.
	 */
	private int screenWidth;
	/**
	 * Page index the line was last moved to; it starts at 0 and is the from-position of the next
	 * animation.
	 */
	private int lastPosition;
	private ArrayList<BasePage> pages;
	private ProductIntro productIntro;
	private ProductPara productPara;
	private ProductMatch productMatch;
	private String proid;
	/**
	 * Defaults to 0 when the Intent has no "isGroup" extra; it is passed to the introduction page
	 * and sent with the add-to-cart request.
	 */
	private int isGroup;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	/**
	 * Holds the most recent parsed add-to-cart reply and is replaced on every response.
	 */
	private DeleteItemResult deleteItemResult;

	@Override
	public void initView() {
		Intent intent = getIntent();
		proid = intent.getStringExtra("proid");
		isGroup = intent.getIntExtra("isGroup", 0);
		back_ll.setOnClickListener(this);
		product_intro_tv.setOnClickListener(this);
		product_para_tv.setOnClickListener(this);
		match_intro_tv.setOnClickListener(this);
		cart_iv.setOnClickListener(this);
		add_cart_tv.setOnClickListener(this);
		favor_iv.setOnClickListener(this);
		pages = new ArrayList<BasePage>();
		productIntro = new ProductIntro(this, proid, isGroup);
		pages.add(productIntro);
		// The parameters and matching pages are constructed with 0 as their last argument, not
		// isGroup.
		productPara = new ProductPara(this, proid, 0);
		pages.add(productPara);
		productMatch = new ProductMatch(this, proid, 0);
		pages.add(productMatch);
		// List order fixes the pager indices: 0 introduction, 1 parameters, 2 matching, which the
		// tab clicks and onPageSelected rely on.
		MyPageAdapter productPageAdapter = new MyPageAdapter(pages);
		product_detail_pager.setAdapter(productPageAdapter);
		product_detail_pager.setOnPageChangeListener(onPageChangeListener);
		screenWidth = DeviceUtils.getScreenWidth(this);
		// Center the indicator line under the first of the three tabs
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.red_line);
		int linewidth = bitmap.getWidth();
		int offset = (screenWidth / 3 - linewidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		line_view.setImageMatrix(matrix);
	}

	@Override
	public void initData() {

	}

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// X values are the left edges of tab thirds, computed as lastPosition * screenWidth /
			// 3; on a 1080-wide screen, moving from page 0 to 2 animates from 0 to 720. fillAfter
			// keeps the line at the end position, because the view itself is not moved.
			TranslateAnimation animation = new TranslateAnimation(lastPosition
					* screenWidth / 3, screenWidth * position / 3, 0, 0);
			animation.setDuration(300);
			animation.setFillAfter(true);
			line_view.startAnimation(animation);
			// Stored so the next animation starts where this one ended.
			lastPosition = position;
			// All three tabs are reset to the normal color first, so only the selected tab ends up
			// red.
			initTitle();
			switch (position) {
			case 0:
				product_intro_tv.setTextColor(getResources().getColor(
						R.color.bottom_red));
				break;
			case 1:
				product_para_tv.setTextColor(getResources().getColor(
						R.color.bottom_red));
				// Parameters are loaded each time page 1 is selected; the introduction page gets
				// no initData call here.
				productPara.initData();
				break;
			case 2:
				match_intro_tv.setTextColor(getResources().getColor(
						R.color.bottom_red));
				productMatch.initData();
				break;
			default:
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

	private void initTitle() {
		product_intro_tv.setTextColor(getResources().getColor(
				R.color.product_title));
		product_para_tv.setTextColor(getResources().getColor(
				R.color.product_title));
		match_intro_tv.setTextColor(getResources().getColor(
				R.color.product_title));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.product_intro_tv:
			product_detail_pager.setCurrentItem(0);
			break;
		case R.id.product_para_tv:
			product_detail_pager.setCurrentItem(1);
			break;
		case R.id.match_intro_tv:
			product_detail_pager.setCurrentItem(2);
			break;
		case R.id.favor_iv:
			// Favorites: closes MainActivity through AppManager, opens MyFavorActivity, then
			// closes this screen.
			AppManager appManager = AppManager.getAppManager();
			appManager.finishActivity(MainActivity.class);
			Intent intent = new Intent(this,MyFavorActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.cart_iv:
			AppManager appManager0 = AppManager.getAppManager();
			// Before finishing, the application object's changeFragment is set to 3 and upDataCart
			// to true, for other screens to read.
			appManager0.finishAllActivity(MainActivity.class);
			((MyApplication) getApplication()).changeFragment = 3;
			((MyApplication) getApplication()).upDataCart = true;
			finish();
			break;
		case R.id.add_cart_tv:
			getAddCartData(proid, isGroup);
			break;
		default:
			break;
		}

	}

	private void getAddCartData(String proid, int isGroup) {
		// A missing or empty stored token sends the user to LoginActivity with request code 40
		// instead of posting.
		if (SPManager.getString(this, "token", "").equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 40);
		} else {
			// The response is handed to processHandleMyFavorData with type 0, the only type that
			// can trigger the success branch.
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processHandleMyFavorData(result, 0);
						}
					});
			String url = "https://shop.example/app/addCart.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("isGroup", "" + isGroup);
			datas.put("id", proid);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(this, R.string.server_connect_error,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses the server reply into a DeleteItemResult. A failed parse (null) shows the
	 * connection-error toast. Success requires non-null data, a success field equal to the string
	 * "true", and type 0; it sets upDataCart and shows a confirmation toast.
	 */
	private void processHandleMyFavorData(String result, int type) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null
					&& deleteItemResult.data.success.equals("true")
					&& type == 0) {
				((MyApplication) getApplicationContext()).upDataCart = true;
				MyApplication.showToast(this, "已加入到购物车！",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Runs on every path, so the loading overlay is cleared whether parsing failed, the reply
		// reported no success, or it succeeded.
		load_content.setVisibility(View.GONE);
	}

}
