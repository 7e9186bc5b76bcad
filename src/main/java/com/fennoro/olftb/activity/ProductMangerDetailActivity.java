/*
 * Shows one product's details: the id and type arrive in the launching Intent, getNetData posts
 * them with the saved token to the server, and processData parses the JSON reply into
 * myProductDetail and copies its fields into the text views. Up to five non-empty image URLs are
 * laid out three per page in a ViewPager built from one or two inflated copies of the same page
 * layout, and tapping an image opens ShowBigPictrue at that image's index in the full picture
 * list. initView must run first, because it creates pages and page1, which initPage later fills.
 * The loading overlay is shown while a request is under way and hidden once the reply is handled
 * or sending throws.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.MyProductDetail;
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
 * @Description 我的商品详情
 */
@ContentView(R.layout.product_manager_detail)
public class ProductMangerDetailActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content; // 加载中视图
	@ViewInject(R.id.product_manager_detail_viewpage)
	private ViewPager product_manager_detail_viewpage;
	@ViewInject(R.id.product_name_value)
	private TextView product_name_value; // 商品名称
	@ViewInject(R.id.product_nick_value)
	private TextView product_nick_value; // 商品昵称
	@ViewInject(R.id.product_code_value)
	private TextView product_code_value; // 商品编码
	@ViewInject(R.id.product_sort_value)
	private TextView product_sort_value; // 商品分类
	@ViewInject(R.id.product_title_value)
	private TextView product_title_value; // 商品标题
	@ViewInject(R.id.product_marker_value)
	private TextView product_marker_value; // 品牌
	@ViewInject(R.id.product_big_value)
	private TextView product_big_value; // 尺码
	@ViewInject(R.id.product_color_value)
	private TextView product_color_value; // 色码
	@ViewInject(R.id.code_value)
	private TextView code_value; // 编码
	@ViewInject(R.id.name_value)
	private TextView name_value; // 简称
	@ViewInject(R.id.form_value)
	private TextView form_value; // 形状
	@ViewInject(R.id.material_value)
	private TextView material_value; // 材料
	@ViewInject(R.id.quailty_value)
	private TextView quailty_value; // 材质
	@ViewInject(R.id.style_value)
	private TextView style_value; // 款式
	@ViewInject(R.id.size_value)
	private TextView size_value; // 尺寸
	@ViewInject(R.id.volume_value)
	private TextView volume_value; // 容量
	@ViewInject(R.id.spec_value)
	private TextView spec_value; // 规格

	/**
	 * Replaced on each reply; when parsing yields null, no text field is touched.
	 */
	private MyProductDetail myProductDetail; // 详情对象
	/**
	 * Pages handed to the adapter: page1 alone for up to three pictures, page1 then page2 for four
	 * or five.
	 */
	private List<View> pages;
	private View page1;
	private View page2;
	/**
	 * Read from the Intent extra "id"; when empty, initData sends no request at all.
	 */
	private String proid; // 商品id
	/**
	 * Defaults to 0 when the Intent has no "type" extra, and is sent to the server as its decimal
	 * string.
	 */
	private int type; // 商品类型
	private BitmapHelp bitmapHelp;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		pages = new ArrayList<View>();
		// Inflated early so that initPage can find its image views once the reply arrives.
		page1 = View.inflate(this, R.layout.product_manager_detail_page, null);
		// 设置viewpager的高度
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) product_manager_detail_viewpage
				.getLayoutParams(); // 取控件当前的布局参数
		// The height is a quarter of the screen width plus 15dp in pixels; for example, on a 1080
		// px wide screen where 15dp is 45 px, it is 270 + 45 = 315 px.
		linearParams.height = DeviceUtils.getScreenWidth(this) / 4
				+ DeviceUtils.dip2px(this, 15);
		product_manager_detail_viewpage.setLayoutParams(linearParams);
	}

	@SuppressWarnings("static-access")
	@Override
	public void initData() {
		// 获取数据
		Intent intent = getIntent();
		proid = intent.getStringExtra("id");
		type = intent.getIntExtra("type", 0);
		// 初始化数据
		if (!TextUtils.isEmpty(proid)) {
			load_content.setVisibility(View.VISIBLE);
			// When offline, the overlay just made visible is hidden again and a toast is shown
			// instead of a request.
			if (NetWorkUtil.isNetWork(ProductMangerDetailActivity.this)) {
				getNetData();
			} else {
				load_content.setVisibility(View.GONE);
				Toast.makeText(ProductMangerDetailActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void getNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ProductMangerDetailActivity.this)) {
			// The callback passes the raw reply to processData, which does all parsing, filling
			// and overlay hiding.
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							processData(result);
						}
					});
			String url = "https://www.app-host.example/app/getMyProDetail.html";
			Map<String, String> datas = new HashMap<String, String>();
			// The token comes from shared preferences and is an empty string when none has been
			// saved.
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("id", proid);
			datas.put("type", type + "");
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				// Only a thrown exception hides the overlay here; otherwise it stays until
				// processData runs.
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
		if (myProductDetail != null) {
			myProductDetail = null;
		}
		// A null result means the reply could not be turned into the bean, and the user gets the
		// server error toast.
		myProductDetail = GsonUtils.jsonToBean(result,
				MyProductDetail.class, this);
		if (myProductDetail == null) {
			Toast.makeText(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// With a parsed reply but null data, nothing is filled and the layout's default texts
			// remain.
			if (myProductDetail.data != null) {
				initResultData();
			}
		}
		// Runs on every outcome of parsing, so the overlay never stays up after a reply.
		load_content.setVisibility(View.GONE);
	}

	private void initResultData() {
		initPage();
		product_name_value.setText(myProductDetail.data.proName);
		product_nick_value.setText(myProductDetail.data.proAlias);
		product_code_value.setText(myProductDetail.data.proCode);
		product_sort_value.setText(myProductDetail.data.proType);
		product_title_value.setText(myProductDetail.data.proTitle);
		product_marker_value.setText(myProductDetail.data.proBrand);
		product_big_value.setText(myProductDetail.data.proSpecSize);
		product_color_value.setText(myProductDetail.data.proSpecColor);
		code_value.setText(myProductDetail.data.unProSupcode);
		name_value.setText(myProductDetail.data.proBirth);
		form_value.setText(myProductDetail.data.proForm);
		material_value.setText(myProductDetail.data.proMat);
		quailty_value.setText(myProductDetail.data.proQua);
		style_value.setText(myProductDetail.data.proStyle);
		size_value.setText(myProductDetail.data.proSize);
		volume_value.setText(myProductDetail.data.proVol);
		spec_value.setText(myProductDetail.data.proRoll);
	}

	/**
	 * Non-empty URLs are collected in the order One to Five with gaps skipped, so a picture's
	 * index in pics can differ from its field name; for example, with only One and Three set, pics
	 * holds two entries and Three sits at index 1.
	 */
	private void initPage() {
		bitmapHelp = BitmapHelp.getBitmapHelp();
		final ArrayList<String> pics = new ArrayList<String>();
		if (!TextUtils.isEmpty(myProductDetail.data.proImgOne)) {
			pics.add(myProductDetail.data.proImgOne);
		}
		if (!TextUtils.isEmpty(myProductDetail.data.proImgTwo)) {
			pics.add(myProductDetail.data.proImgTwo);
		}
		if (!TextUtils.isEmpty(myProductDetail.data.proImgThree)) {
			pics.add(myProductDetail.data.proImgThree);
		}
		if (!TextUtils.isEmpty(myProductDetail.data.proImgFour)) {
			pics.add(myProductDetail.data.proImgFour);
		}
		if (!TextUtils.isEmpty(myProductDetail.data.proImgFive)) {
			pics.add(myProductDetail.data.proImgFive);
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
		// Up to three pictures: the "more" arrow is hidden and only the first pics.size() slots
		// get an image and a listener, so unused slots stay as the layout draws them.
		if (pics.size() <= 3) {
			more_ll_pic.setVisibility(View.GONE);
			for (int i = 0; i < pics.size(); i++) {
				bitmapHelp.displayProductBitmap(this, imageViews1.get(i),
						pics.get(i));
				// The tag holds the index into pics, which the click reads back as the start
				// position for ShowBigPictrue along with the whole list.
				imageViews1.get(i).setTag(i);
				imageViews1.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ProductMangerDetailActivity.this,
								ShowBigPictrue.class);
						intent.putExtra("position", (Integer) v.getTag());
						intent.putStringArrayListExtra("pics", pics);
						startActivity(intent);
					}
				});
			}
			pages.add(page1);
		} else {
			// Four or five pictures: all three page1 slots take pictures 0 to 2.
			for (int i = 0; i < 3; i++) {
				bitmapHelp.displayProductBitmap(this, imageViews1.get(i),
						pics.get(i));
				imageViews1.get(i).setTag(i);
				imageViews1.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ProductMangerDetailActivity.this,
								ShowBigPictrue.class);
						intent.putExtra("position", (Integer) v.getTag());
						intent.putStringArrayListExtra("pics", pics);
						startActivity(intent);
					}
				});
			}
			pages.add(page1);
			// page2 reuses the same layout, with its own "more" arrow hidden because it is the
			// last page.
			page2 = View.inflate(this, R.layout.product_manager_detail_page,
					null);
			// The "more" area on page1 only gets its listener in this branch; onClick then moves
			// the pager to page2.
			LinearLayout more_ll = (LinearLayout) page1
					.findViewById(R.id.more_ll);
			more_ll.setOnClickListener(this);
			ImageView more_ll_pic1 = (ImageView) page2
					.findViewById(R.id.more_ll_pic);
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
			// Pictures 3 and 4 go into page2 slots 0 and 1 through i - 3, while the tag keeps i;
			// for example, the fifth picture sits in slot 1 but is tagged 4, so the big view opens
			// on the right picture.
			for (int i = 3; i < pics.size(); i++) {
				bitmapHelp.displayProductBitmap(this,
						imageViews2.get(i - 3), pics.get(i));
				imageViews2.get(i - 3).setTag(i);
				imageViews2.get(i - 3).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										ProductMangerDetailActivity.this,
										ShowBigPictrue.class);
								intent.putExtra("position",
										(Integer) v.getTag());
								intent.putStringArrayListExtra("pics", pics);
								startActivity(intent);
							}
						});
			}
			pages.add(page2);
		}
		// The adapter is created only after pages is filled, so getCount sees one or two pages
		// from the start.
		product_manager_detail_viewpage.setAdapter(new HomePageAdapter(this,
				pages));
	}

	/**
	 * 适配器
	 */
	public class HomePageAdapter extends PagerAdapter {
		private Context ct;
		/**
		 * Holds the same list instance as pages, so each position always maps to the same
		 * pre-built View, which is added and removed rather than recreated.
		 */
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
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(list.get(position), 0); // 装载
			return list.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.more_ll:
			// Index 1 is page2, which exists only when there are four or five pictures, the only
			// case in which more_ll is wired to this listener.
			product_manager_detail_viewpage.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
