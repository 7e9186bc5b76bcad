/*
 * Shows one product's detail screen. onCreate injects the views, and initView wires the listeners,
 * builds the three tab fragments for a ProductFragmentManager, then asks for the product data. The
 * JSON reply goes to processData, which fills the image pager and its dots, the text fields and up
 * to two comments; productDetail then holds the state that the click handlers read. Callbacks from
 * the two scroll views fade the title bar background and move title_rl between two containers. The
 * favour and cart actions post requests, or open the login screen when no token is stored, and all
 * share processHandleMyFavorData, where a type code picks the update.
 */
package com.fennoro.olftb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.ProductDetail;
import com.fennoro.olftb.fragment.ProductMatchFragment;
import com.fennoro.olftb.fragment.ProductParaFragment2;
import com.fennoro.olftb.fragment.ProductServiceFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.ProductFragmentManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.CircularImage;
import com.fennoro.olftb.view.MyScrollView;
import com.fennoro.olftb.view.ObservableScrollView;
import com.fennoro.olftb.view.ScrollViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every clickable view, which onClick routes by view id, and as the
 * scroll listener of the lower scroll view through onScroll.
 */
@SuppressLint("NewApi")
public class IndexProductDetailActivity extends FragmentActivity implements
		View.OnClickListener, MyScrollView.OnScrollListener {
	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.product_name)
	private TextView product_name;
	@ViewInject(R.id.product_money)
	private TextView product_money;
	@ViewInject(R.id.tv_detail)
	private TextView tv_detail;
	@ViewInject(R.id.favor_iv)
	private ImageView favor_iv;
	@ViewInject(R.id.cart_iv)
	private ImageView cart_iv;
	@ViewInject(R.id.tv_rest_number)
	private TextView tv_rest_number;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.point_group)
	private LinearLayout point_group;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.product_intro_tv)
	private TextView product_intro_tv;
	@ViewInject(R.id.product_para_tv)
	private TextView product_para_tv;
	@ViewInject(R.id.match_intro_tv)
	private TextView match_intro_tv;
	@ViewInject(R.id.sell_number_tv)
	private TextView sell_number_tv;
	@ViewInject(R.id.favor_number_tv)
	private TextView favor_number_tv;
	@ViewInject(R.id.brand_tv)
	private TextView brand_tv;
	@ViewInject(R.id.down_scroll)
	private MyScrollView down_scroll;
	@ViewInject(R.id.go_up_iv)
	private ImageView go_up_iv;
	@ViewInject(R.id.title_rl)
	private RelativeLayout title_rl;
	@ViewInject(R.id.title_container1)
	private LinearLayout title_container1;
	@ViewInject(R.id.title_container2)
	private LinearLayout title_container2;
	@ViewInject(R.id.rl_brand)
	private RelativeLayout rl_brand;
	@ViewInject(R.id.ll_call)
	private LinearLayout ll_call;
	@ViewInject(R.id.top_scroll)
	private ObservableScrollView top_scroll;
	@ViewInject(R.id.title_bar)
	private RelativeLayout title_bar;
	@ViewInject(R.id.add_favor_iv)
	private ImageView add_favor_iv;
	@ViewInject(R.id.contaoner)
	private ScrollViewContainer contaoner;
	@ViewInject(R.id.line_view)
	private View line_view;
	@ViewInject(R.id.line_view2)
	private View line_view2;
	@ViewInject(R.id.line_view3)
	private View line_view3;
	@ViewInject(R.id.title_bar_bg)
	private View title_bar_bg;
	@ViewInject(R.id.ll)
	private LinearLayout ll;
	@ViewInject(R.id.view)
	private View view;
	@ViewInject(R.id.get_comment_more)
	private TextView get_comment_more;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.cover_user_photo)
	private CircularImage cover_user_photo;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.comment_line)
	private View comment_line;
	@ViewInject(R.id.comment_item_rl)
	private RelativeLayout comment_item_rl;
	@ViewInject(R.id.comment_item1_rl)
	private RelativeLayout comment_item1_rl;
	@ViewInject(R.id.comment_line1)
	private View comment_line1;
	@ViewInject(R.id.name1)
	private TextView name1;
	@ViewInject(R.id.cover_user_photo1)
	private CircularImage cover_user_photo1;
	@ViewInject(R.id.content1)
	private TextView content1;
	@ViewInject(R.id.time1)
	private TextView time1;
	/**
	 * Screen y of add_favor_iv at the first top_scroll callback; zero means it has not been
	 * measured yet, so the first callback fixes this reference once.
	 */
	private float y1 = 0;
	/**
	 * Scroll distance over which the title bar background fades in, two thirds of y1; zero makes
	 * the next callback recompute it and reset the alpha to 0.
	 */
	private float y2 = 0;
	/**
	 * Either the fragments the support fragment manager restored or the three new ones, in the
	 * order intro, parameters, match; handed to ProductFragmentManager.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ProductServiceFragment productIntroFragment;
	private ProductParaFragment2 productParaFragment;
	private ProductMatchFragment productMatchFragment;
	public ProductFragmentManager fragmentManager;
	/**
	 * Pager pages, one ImageView per image; index i matches imageStrList and the i-th dot in
	 * point_group.
	 */
	private ArrayList<ImageView> imageList;
	/**
	 * Stays null until a reply parses, which is why several click cases check it before use.
	 */
	private ProductDetail productDetail;
	private String proid;
	private int isGroup;
	private String id;
	/**
	 * Last parsed reply of a favour or cart request.
	 */
	private DeleteItemResult deleteItemResult;
	private BitmapHelp bitmapHelp;
	/**
	 * Comes from the launching intent; true shows the call row and makes it clickable.
	 */
	private boolean flag = false;
	/**
	 * Index of the dot that is currently enabled; starts at 0 to match initPoint, which enables
	 * only the first dot.
	 */
	protected int lastPosition;
	/**
	 * Moves the enabled state from the previous page's dot to the newly selected one, then records
	 * the new index.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			point_group.getChildAt(position).setEnabled(true);
			point_group.getChildAt(lastPosition).setEnabled(false);
			lastPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	/**
	 * Non-empty image strings in a fixed order; the whole list is also sent to the big picture
	 * screen, so positions there match the pager.
	 */
	private ArrayList<String> imageStrList;
	/**
	 * Hides the go-up button when the container is back at its top part and shows it once the user
	 * has moved to the lower part.
	 */
	private ScrollViewContainer.OnScrollTopOrDownListener onScrollTopOrDownListener = new ScrollViewContainer.OnScrollTopOrDownListener() {

		@Override
		public void onScrollTop() {
			go_up_iv.setVisibility(View.GONE);
		}

		@Override
		public void onScrollDown() {
			go_up_iv.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_product_detail);
		// Registers the activity with AppManager.
		AppManager.getAppManager().addActivity(this);
		// Must run before initView, since the annotated view fields are null until injection fills
		// them.
		ViewUtils.inject(this);
		initView();
	}

	public void initView() {
		flag = getIntent().getBooleanExtra("flag", false);
		if (flag) {
			view.setVisibility(View.VISIBLE);
			ll_call.setVisibility(View.VISIBLE);
			ll_call.setOnClickListener(this);
		}
		down_scroll.setOnScrollListener(this);
		go_up_iv.setOnClickListener(this);
		rl_brand.setOnClickListener(this);
		// The title bar starts fully transparent; the top_scroll callback fades it in.
		title_bar_bg.setAlpha(0);
		contaoner.setOnScrollTopOrDownListener(onScrollTopOrDownListener);
		top_scroll
				.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
							int x, int y, int oldx, int oldy) {
						// Alpha is (y1 - y3) / y2. Example: the icon is first seen at y 600, so y1
						// = 600, y2 = 400, and y3 is forced to y1, giving alpha 0; with the icon
						// scrolled up to 400 the alpha is 200 / 400 = 0.5, and at 200 it reaches
						// 1.
						int[] location = new int[2];
						add_favor_iv.getLocationOnScreen(location);
						float y3 = location[1];
						if (y1 == 0) {
							y1 = location[1];
						}
						if (y2 == 0) {
							title_bar_bg.setAlpha(0);
							y2 = y1 / 3 * 2;
							y3 = y1;
						}
						title_bar_bg.setAlpha((1 / y2) * (y1 - y3));
					}
				});
		bitmapHelp = BitmapHelp.getBitmapHelp();
		proid = getIntent().getStringExtra("proid");
		isGroup = getIntent().getIntExtra("isGroup", 0);
		get_comment_more.setOnClickListener(this);
		back_iv.setOnClickListener(this);
		favor_iv.setOnClickListener(this);
		cart_iv.setOnClickListener(this);
		add_favor_iv.setOnClickListener(this);
		imageList = new ArrayList<ImageView>();
		title_rl.setFocusable(true);
		title_rl.setFocusableInTouchMode(true);
		title_rl.requestFocus();
		// Selects the first page before any adapter exists, so lastPosition 0 and the first dot
		// agree.
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(onPageChangeListener);
		product_intro_tv.setOnClickListener(this);
		product_para_tv.setOnClickListener(this);
		match_intro_tv.setOnClickListener(this);
		// Each fragment gets the product id from the intent; the parameter fragment also gets
		// isGroup.
		productIntroFragment = new ProductServiceFragment(proid);
		productParaFragment = new ProductParaFragment2(proid, isGroup);
		productMatchFragment = new ProductMatchFragment(proid, 0);
		// After the activity is recreated, the fragment manager already holds the restored
		// fragments; reusing them avoids adding a second set, and the three instances built above
		// stay unused in that case.
		if (!getSupportFragmentManager().getFragments().isEmpty()) {
			fragments = getSupportFragmentManager().getFragments();
			fragmentManager = new ProductFragmentManager(this, fragments,
					R.id.product_fragment, title_rl, 0, down_scroll);
		} else {
			fragments.add(productIntroFragment);
			fragments.add(productParaFragment);
			fragments.add(productMatchFragment);
			fragmentManager = new ProductFragmentManager(this, fragments,
					R.id.product_fragment, title_rl, 0, down_scroll);
		}
		// Loads data only after the listeners and fragments are ready, because the reply updates
		// these views.
		initData();
	}

	public void initData() {
		// Without a network only a toast is shown; nothing here retries the request later.
		if (NetWorkUtil.isNetWork(this)) {
			getNetData();
		} else {
			MyApplication
					.showToast(getApplicationContext(),
							R.string.network_not_connected, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void getNetData() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processData(result);
					}
				});
		String url = "https://www.shop.example/app/getProDetailup.html";
		Map<String, String> datas = new HashMap<String, String>();
		// An empty string is sent when no token is stored, so the detail request is made for
		// guests too.
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("id", DataUtil.clearNullStr(proid));
		// A failed post is only printed, so the screen stays unfilled with no message.
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the detail reply. A null parse result means the reply could not be read and gives a
	 * toast; a parsed reply without data leaves every view unchanged.
	 */
	public void processData(String result) {
		if (productDetail != null) {
			productDetail = null;
		}
		productDetail = GsonUtils.jsonToBean(result, ProductDetail.class, this);
		if (productDetail == null) {
			MyApplication
					.showToast(getApplicationContext(),
							R.string.server_connect_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (productDetail.data != null) {
				// Must come before the adapter is set, since getCount reads imageList, which
				// initPoint fills.
				initPoint();
				viewpager.setAdapter(new MyPagerAdapter());
				product_name.setText(productDetail.data.product.proName);
				// Prefixes the price with the currency sign.
				product_money.setText("\u00a5" + productDetail.data.product.price);
				// isFavor -1 means not favoured and shows add_favor1; any other value shows
				// add_favor0. processHandleMyFavorData keeps to the same coding.
				if (productDetail.data.isFavor == -1) {
					add_favor_iv.setImageResource(R.drawable.add_favor1);
				} else {
					add_favor_iv.setImageResource(R.drawable.add_favor0);
				}
				tv_detail.setText(productDetail.data.product.intro);
				// The counts are padded with a space on each side for display.
				tv_rest_number.setText(" " + productDetail.data.product.proRes
						+ " ");
				sell_number_tv.setText(" " + productDetail.data.sellNum + " ");
				favor_number_tv.setText(" " + productDetail.data.likeNum + " ");
				brand_tv.setText(productDetail.data.brand.brandName);
				id = productDetail.data.product.proId;
				initComments();
			}
		}
	}

	/**
	 * Handles only lists of 0, 1 or 2 comments; any other size leaves both comment rows as the
	 * layout defines them.
	 */
	private void initComments() {
		if (productDetail.data.comments.size() == 2) {
			name.setText(productDetail.data.comments.get(0).name);
			bitmapHelp.displayProductBitmap(this, cover_user_photo,
					productDetail.data.comments.get(0).head);
			time.setText(productDetail.data.comments.get(0).datetimeStr);
			content.setText(productDetail.data.comments.get(0).content);
			name1.setText(productDetail.data.comments.get(1).name);
			bitmapHelp.displayProductBitmap(this, cover_user_photo1,
					productDetail.data.comments.get(1).head);
			time1.setText(productDetail.data.comments.get(1).datetimeStr);
			content1.setText(productDetail.data.comments.get(1).content);
		} else if (productDetail.data.comments.size() == 1) {
			name.setText(productDetail.data.comments.get(0).name);
			bitmapHelp.displayProductBitmap(this, cover_user_photo,
					productDetail.data.comments.get(0).head);
			time.setText(productDetail.data.comments.get(0).datetimeStr);
			content.setText(productDetail.data.comments.get(0).content);
			// With one comment, the second row and its divider are hidden.
			comment_item1_rl.setVisibility(View.GONE);
			comment_line1.setVisibility(View.GONE);
		} else if (productDetail.data.comments.size() == 0) {
			comment_item_rl.setVisibility(View.GONE);
			comment_item1_rl.setVisibility(View.GONE);
			comment_line1.setVisibility(View.GONE);
			// Replacing the label also turns off the link to all comments, because onClick opens
			// that screen only while the label reads the view-more text.
			get_comment_more.setText("暂无评论");
		}
	}

	/**
	 * Collects up to five non-empty image strings, then for each one builds a pager page and a
	 * matching indicator dot, so pages and dots always have the same count.
	 */
	private void initPoint() {
		imageStrList = new ArrayList<String>();
		if (!TextUtils.isEmpty(productDetail.data.product.proImgOne)) {
			imageStrList.add(productDetail.data.product.proImgOne);
		}
		if (!TextUtils.isEmpty(productDetail.data.product.proImgTwo)) {
			imageStrList.add(productDetail.data.product.proImgTwo);
		}
		if (!TextUtils.isEmpty(productDetail.data.product.proImgThree)) {
			imageStrList.add(productDetail.data.product.proImgThree);
		}
		if (!TextUtils.isEmpty(productDetail.data.product.proImgFour)) {
			imageStrList.add(productDetail.data.product.proImgFour);
		}
		if (!TextUtils.isEmpty(productDetail.data.product.proImgFive)) {
			imageStrList.add(productDetail.data.product.proImgFive);
		}
		for (int i = 0; i < imageStrList.size(); i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bitmapHelp.displayProductBitmap(this, image, imageStrList.get(i));
			// The tag stores the page index, which the click handler passes as the start position
			// of the big picture screen.
			image.setTag(i);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(IndexProductDetailActivity.this,
							ShowBigPictrue.class);
					intent.putExtra("position", (Integer) v.getTag());
					intent.putStringArrayListExtra("pics", imageStrList);
					startActivity(intent);
				}
			});
			imageList.add(image);
			// 创建一个点并添加到linearLayout中
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Spaces the dots 20 pixels apart.
			params.rightMargin = 20;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			// Only the first dot starts enabled, matching lastPosition 0 and the first page.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			point_group.addView(point);
		}
	}

	/**
	 * 实现滚动监听
	 */
	@Override
	public void onScroll(int scrollY) {
		// Any scroll of the lower view makes the title bar fully opaque, whatever the fade had
		// reached.
		if (title_bar_bg.getAlpha() < 1)
			title_bar_bg.setAlpha(1);
		// At or above the top of the lower view the title goes to container 2, otherwise to
		// container 1; the parent check moves it only when it changes, since adding a view that
		// already has a parent throws IllegalStateException.
		if (scrollY <= 0) {
			if (title_rl.getParent() != title_container2) {
				title_container1.removeView(title_rl);
				title_container2.addView(title_rl);
			}
		} else {
			if (title_rl.getParent() != title_container1) {
				title_container2.removeView(title_rl);
				title_container1.addView(title_rl);
			}
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_call:
			// Ignores the tap until detail data has arrived.
			if (productDetail == null || productDetail.data == null) {
				break;
			}
			intent = new Intent(this, DialogActivity_callus.class);
			intent.putExtra("phone", productDetail.data.brand.tel);
			startActivity(intent);
			break;
		case R.id.get_comment_more:
			// 全部评论
			if (get_comment_more.getText().toString().equals("查看更多")) {
				intent = new Intent(this, BuyerCommentActivity.class);
				intent.putExtra("id", productDetail.data.product.proId);
				startActivity(intent);
			}
			break;
		case R.id.back_iv:
			finish();
			break;
		case R.id.favor_iv:
			intent = new Intent(this, MyFavorActivity.class);
			startActivity(intent);
			break;
		case R.id.cart_iv:
			Intent cartIntent = new Intent(this, CartActivity.class);
			startActivity(cartIntent);
			break;
		case R.id.go_up_iv:
			// Sends both scroll views and the container back to the top; clearing y2 makes the
			// next top_scroll callback reset the fade to alpha 0 and recompute it.
			contaoner.BackToTop();
			y2 = 0;
			top_scroll.scrollTo(0, 0);
			down_scroll.scrollTo(0, 0);
			// Any exception while moving the title back is swallowed, so the go-up button may then
			// stay visible.
			try {
				if (title_rl.getParent() != title_container2) {
					title_container1.removeView(title_rl);
					title_container2.addView(title_rl);
					go_up_iv.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.add_favor_iv:
			if (productDetail != null) {
				// Toggles: not favoured (-1) sends an add request, otherwise a delete request.
				if (productDetail.data.isFavor == -1) {
					getAddFavorData(productDetail.data.product.proId,
							productDetail.data.product.isGroup);
				} else {
					getDeleteFavorData(productDetail.data.product.proId);
				}
			}
			break;
		case R.id.rl_brand:
			if (productDetail == null || productDetail.data == null) {
				break;
			}
			intent = new Intent(this, BroadSearchActivity.class);
			intent.putExtra("brandcode", productDetail.data.brand.brandId);
			startActivity(intent);
			break;
		// Adds the product to the cart with its group flag.
		case R.id.add_cart_tv:
			getAddCartData(productDetail.data.product.proId,
					productDetail.data.product.isGroup);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加收藏接口
	 */
	private void getAddFavorData(String proid, int isGroup) {
		// With no stored token the login screen opens with request code 40; the favour request is
		// not resent after login.
		if (SPManager.getString(this, "token", "").equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 40);
		} else {
			// Shows the loading overlay; processHandleMyFavorData hides it when the reply comes,
			// and the catch block hides it if posting fails.
			load_content.setVisibility(View.VISIBLE);
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processHandleMyFavorData(result, 1);
						}
					});
			String url = "https://www.shop.example/app/addFavor.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			// The group flag is sent as its decimal string.
			datas.put("isGroup", isGroup + "");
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
	 * 删除收藏的接口
	 * 
	 * @param proid
	 */
	private void getDeleteFavorData(String proid) {
		// Same login check and request code as adding a favour.
		if (SPManager.getString(this, "token", "").equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 40);
		} else {
			load_content.setVisibility(View.VISIBLE);
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							// Type -1 marks the reply of a delete request.
							processHandleMyFavorData(result, -1);
						}
					});
			String url = "https://www.shop.example/app/deleteFavor.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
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
	 * 添加购物车接口
	 */
	private void getAddCartData(String proid, int isGroup) {
		// Same login check and request code as the favour requests.
		if (SPManager.getString(this, "token", "").equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 40);
		} else {
			load_content.setVisibility(View.VISIBLE);
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							// Type 0 marks the reply of a cart request.
							processHandleMyFavorData(result, 0);
						}
					});
			String url = "https://www.shop.example/app/addCart.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("isGroup", isGroup + "");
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
	 * 处理收藏和购物车请求返回的数据
	 * 
	 * @param result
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
					&& deleteItemResult.data.success.equals("true")) {
				if (type == 0) {
					((MyApplication) getApplicationContext()).upDataCart = true;
					MyApplication.showToast(this, "已加入购物车",
							Toast.LENGTH_SHORT).show();
				} else if (type == 1) {
					add_favor_iv.setImageResource(R.drawable.add_favor0);
					// Keeps productDetail in step with the icon so that the next tap picks the
					// opposite request.
					productDetail.data.isFavor = 1;
				} else if (type == -1) {
					add_favor_iv.setImageResource(R.drawable.add_favor1);
					productDetail.data.isFavor = -1;
				}
			}
		}
		// Hides the overlay in every outcome, including a parse failure or a refused request.
		load_content.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 40:
				load_content.setVisibility(View.GONE);
				break;
			}
			break;
		}
	}

	/**
	 * Serves the prebuilt views in imageList as pages. instantiateItem adds the view itself and
	 * returns it as the key, so isViewFromObject is an identity test, and destroyItem removes it
	 * from the pager while imageList keeps it for reuse.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageList.get(position));
			return imageList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
