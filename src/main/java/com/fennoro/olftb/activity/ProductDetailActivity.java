/*
 * Shows one product's details, fetched by a POST that sends the product id from the launching
 * intent and the stored token. The response fills an image pager with one indicator dot per image,
 * the text fields, and up to two buyer comments. Clicks either open other screens or send
 * add-favor, remove-favor and add-to-cart requests; these requests share one result handler, keyed
 * by a type code, which updates the favor icon and the cached isFavor flag. imageList is created
 * in initView and filled in initPoint, so initView must have run before a detail response is
 * processed.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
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

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.ProductDetail;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each annotated field below is bound to the view with the id given in its annotation, inside this
 * layout.
 */
@ContentView(R.layout.product_detail)
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	
	@ViewInject(R.id.point_group)
	private LinearLayout point_group;
	
	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	
	@ViewInject(R.id.product_name)
	private TextView product_name;
	
	@ViewInject(R.id.product_money)
	private TextView product_money;
	
	@ViewInject(R.id.favor_iv)
	private ImageView favor_iv;
	
	@ViewInject(R.id.cart_iv)
	private ImageView cart_iv;
	
	@ViewInject(R.id.add_favor_iv)
	private ImageView add_favor_iv;
	
	@ViewInject(R.id.get_product_more_tv)
	private TextView get_product_more_tv;
	
	@ViewInject(R.id.get_comment_more)
	private TextView get_comment_more;

	@ViewInject(R.id.sell_number_tv)
	private TextView sell_number_tv;
	
	@ViewInject(R.id.favor_number_tv)
	private TextView favor_number_tv;
	
	@ViewInject(R.id.brand_tv)
	private TextView brand_tv;

	@ViewInject(R.id.address_tv)
	private TextView address_tv;

	@ViewInject(R.id.addressdetail_tv)
	private TextView addressdetail_tv;
	
	@ViewInject(R.id.supsort_tv)
	private TextView supsort_tv;
	
	@ViewInject(R.id.phone_tv)
	private TextView phone_tv;
	
	@ViewInject(R.id.ll)
	private LinearLayout ll;
	
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	
	@ViewInject(R.id.comment_item_rl)
	private RelativeLayout comment_item_rl;
	
	@ViewInject(R.id.comment_item1_rl)
	private RelativeLayout comment_item1_rl;
	
	@ViewInject(R.id.comment_line)
	private View comment_line;
	
	@ViewInject(R.id.comment_line1)
	private View comment_line1;
	
	@ViewInject(R.id.cover_user_photo)
	private CircularImage cover_user_photo;
	
	@ViewInject(R.id.cover_user_photo1)
	private CircularImage cover_user_photo1;
	
	@ViewInject(R.id.name)
	private TextView name;
	
	@ViewInject(R.id.name1)
	private TextView name1;
	
	@ViewInject(R.id.time)
	private TextView time;
	
	@ViewInject(R.id.time1)
	private TextView time1;
	
	@ViewInject(R.id.content)
	private TextView content;
	
	@ViewInject(R.id.content1)
	private TextView content1;
	
	@ViewInject(R.id.add_cart_tv)
	private TextView add_cart_tv;
	
	/**
	 * Holds the last parsed detail response. Null until a response arrives, so the click handlers
	 * check it before use.
	 */
	private ProductDetail productDetail;
	private String proid;
	private BitmapHelp bitmapHelp;
	/**
	 * Holds the last result of a favor or cart request. It is overwritten on every response.
	 */
	private DeleteItemResult deleteItemResult;
	/** 存储放大查看的图片地址列表 */
	private ArrayList<String> imageStrList;
	
	/** 存放ImageView的集合 */
	private ArrayList<ImageView> imageList;
	
	/** 上一个高亮点的坐标 */
	protected int lastPosition;


	@Override
	public void initView() {
		bitmapHelp = BitmapHelp.getBitmapHelp();
		
		proid = getIntent().getStringExtra("proid");
		
		get_product_more_tv.setOnClickListener(this);
		get_comment_more.setOnClickListener(this);
		back_iv.setOnClickListener(this);
		favor_iv.setOnClickListener(this);
		cart_iv.setOnClickListener(this);
		add_favor_iv.setOnClickListener(this);
		add_cart_tv.setOnClickListener(this);
		imageList = new ArrayList<ImageView>();
		// Pages come from imageList, which is still empty here; the adapter is set only once data
		// arrives in processData.
		viewpager.setCurrentItem(0);
		
		viewpager.setOnPageChangeListener(onPageChangeListener);
		
		// The cast requires the pager's parent to be a RelativeLayout. Any other parent makes this
		// line throw ClassCastException.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
		// Sets the image area to four fifths of the screen width. For example, a 1080 px wide
		// screen gives a pager 864 px tall.
		linearParams.height = DeviceUtils.getScreenWidth(this) * 4 / 5;
		viewpager.setLayoutParams(linearParams);
	}

	@Override
	public void initData() {
		// With no network a toast is shown, no request is sent, and the screen keeps its layout
		// defaults.
		if (NetWorkUtil.isNetWork(this))
			getNetData();
		else
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
	}
	
	public void getNetData(){
		HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processData(result);
			}
		});
		String url="https://www.shop.example/app/getProDetailup.html";
		Map<String, String> datas=new HashMap<String, String>();
		datas.put("token", SPManager.getString(this, "token", ""));
		datas.put("id", DataUtil.clearNullStr(proid));
		
		// The catch covers only exceptions thrown while postRequest runs. Response content is
		// checked later in processData.
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	public void processData(String result){
		if (productDetail != null) productDetail = null;
		productDetail = GsonUtils.jsonToBean(result, ProductDetail.class, this);
		// A response that cannot be parsed gives a toast. A parsed response with null data leaves
		// the screen unchanged.
		if (productDetail == null) MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		else{
			// product, brand and comments inside data are used below without null checks, so the
			// response must contain all three.
			if (productDetail.data != null){
				// initPoint must run before the adapter is set, because getCount returns
				// imageList.size().
				initPoint();
				viewpager.setAdapter(new MyPagerAdapter());//给viewpager设置数据适配器
				product_name.setText(productDetail.data.product.proName);
				// Prefixes the price with the yen/yuan sign, so a price of 99 displays as "¥99".
				product_money.setText("\u00a5" + productDetail.data.product.price);
				// -1 means not favored and shows the add_favor1 icon. Any other value shows
				// add_favor0. processHandleMyFavorData writes the same two values, 1 and -1.
				if (productDetail.data.isFavor == -1)
					add_favor_iv.setImageResource(R.drawable.add_favor1);
				else 
					add_favor_iv.setImageResource(R.drawable.add_favor0);
				sell_number_tv.setText(" " + productDetail.data.sellNum + " ");
				favor_number_tv.setText(" " + productDetail.data.likeNum + " ");
				brand_tv.setText(productDetail.data.brand.brandName);
				address_tv.setText(productDetail.data.brand.address);
				addressdetail_tv.setText(productDetail.data.brand.addressDetail);
				// number is turned into a string with + "" before setText, which keeps it from
				// being read as a resource id if it is numeric.
				supsort_tv.setText(productDetail.data.brand.number+"");
				phone_tv.setText(productDetail.data.brand.tel);
				initComments();
			}
		}
	}

	private void initComments() {
		// Only sizes 0, 1 and 2 are handled. Any other size, such as 3, matches no branch, and
		// both comment slots stay as the layout defines them.
		if (productDetail.data.comments.size() == 2){
			name.setText(productDetail.data.comments.get(0).name);
			bitmapHelp.displayProductBitmap(this, cover_user_photo, productDetail.data.comments.get(0).head);
			time.setText(productDetail.data.comments.get(0).datetime);
			content.setText(productDetail.data.comments.get(0).content);
			name1.setText(productDetail.data.comments.get(1).name);
			bitmapHelp.displayProductBitmap(this, cover_user_photo1, productDetail.data.comments.get(1).head);
			time1.setText(productDetail.data.comments.get(1).datetime);
			content1.setText(productDetail.data.comments.get(1).content);
		}else if (productDetail.data.comments.size() == 1){
			name.setText(productDetail.data.comments.get(0).name);
			bitmapHelp.displayProductBitmap(this, cover_user_photo, productDetail.data.comments.get(0).head);
			time.setText(productDetail.data.comments.get(0).datetime);
			content.setText(productDetail.data.comments.get(0).content);
			comment_item1_rl.setVisibility(View.GONE);
			comment_line1.setVisibility(View.GONE);
		}else if (productDetail.data.comments.size() == 0){
			comment_item_rl.setVisibility(View.GONE);
			comment_item1_rl.setVisibility(View.GONE);
			comment_line1.setVisibility(View.GONE);
			// The new label no longer equals "查看更多", so onClick will not open the comment list
			// when there are no comments.
			get_comment_more.setText("暂无评论");
		}
	}

	/**
	 * Collects the non-empty image addresses in slot order and skips blanks. For example, if only
	 * images one and three are set, the list holds two entries at indices 0 and 1. Each entry gets
	 * a pager ImageView and a dot, so dot i always matches page i.
	 */
	private void initPoint() {
		imageStrList = new ArrayList<String>();
		
		if (!TextUtils.isEmpty(productDetail.data.product.proImgOne))
			imageStrList.add(productDetail.data.product.proImgOne);
		if (!TextUtils.isEmpty(productDetail.data.product.proImgTwo))
			imageStrList.add(productDetail.data.product.proImgTwo);
		if (!TextUtils.isEmpty(productDetail.data.product.proImgThree))
			imageStrList.add(productDetail.data.product.proImgThree);
		if (!TextUtils.isEmpty(productDetail.data.product.proImgFour))
			imageStrList.add(productDetail.data.product.proImgFour);
		if (!TextUtils.isEmpty(productDetail.data.product.proImgFive))
			imageStrList.add(productDetail.data.product.proImgFive);
		
		for ( int i = 0; i < imageStrList.size(); i++) {// 动态添加点
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bitmapHelp.displayProductBitmap(this, image, imageStrList.get(i));
			// The tag stores the page index. The click listener reads it back to open the full
			// list at that picture.
			image.setTag(i);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductDetailActivity.this, ShowBigPictrue.class);
					intent.putExtra("position", (Integer) v.getTag());
					// The whole address list is passed along, so the picture viewer can page
					// through all images, starting from position.
					intent.putStringArrayListExtra("pics", imageStrList);
					startActivity(intent);
				}
			});
			imageList.add(image);
			
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Spaces the dots 20 px apart.
			params.rightMargin = 20;
			point.setLayoutParams(params);

			point.setBackgroundResource(R.drawable.point_bg);

			// Only the first dot starts enabled, to match page 0 and lastPosition 0.
			if (i == 0) {// 第一个设为可用状态
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			point_group.addView(point);
		}
		
	}
	
	private   ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		/** 当viewpager发生切换时调用,传入时哪一页 */
		@Override
		public void onPageSelected(int position) {
			
			// Dot indices follow page indices, which requires the dots to be point_group's only
			// children. The new dot is enabled first, then the previous one is disabled.
			point_group.getChildAt(position).setEnabled(true);
			point_group.getChildAt(lastPosition).setEnabled(false);
			
			// Remembers the page so the next selection can disable its dot.
			lastPosition = position;
		}
		
		/**
		 * 页面在滑动滚动, 时间变化,
		 * positionOffset百分比
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		/** 当页面状态发生变化时回调 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};

	/**
	 * Serves the prebuilt ImageViews as pages instead of inflating new ones.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return imageList.size();
		}
		
		/**
		 * @param view 当前view
		 * @param object instantiateItem 返回值
		 * 表示是否渲染的是同一个对象
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough here.
			return view == object;
		}
		
		/**
		 * 加载item
		 * 
		 * @param container
		 *            viewpager本身
		 * @param position当前加载位置
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view can have only one parent. destroyItem removes it, so it can be added
			// again when the user swipes back.
			container.addView(imageList.get(position));// 添加view对象到viewpager中
			return imageList.get(position);
		}
		
		/**
		 * 释放item
		 * 
		 * @param container
		 *            viewpager本身
		 * @param position当前释放位置
		 * @param object
		 *            要释放的对象
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_comment_more:
			// The comment list opens only while the label reads "查看更多". The list screen is started
			// with no extras.
			if (get_comment_more.getText().toString().equals("查看更多")){
				Intent intent = new Intent(ProductDetailActivity.this, BuyerCommentActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.back_iv:
			finish();
			break;
		case R.id.favor_iv:
			// Opening the favorites screen also finishes this one.
			Intent intent = new Intent(ProductDetailActivity.this, MyFavorActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.cart_iv:
			AppManager.getAppManager().finishAllActivity(MainActivity.class);
			((MyApplication)getApplication()).changeFragment = 3;
			((MyApplication)getApplication()).upDataCart = true;
			finish();
			break;
		case R.id.add_favor_iv://添加到收藏
			// Ignores the tap until a detail response with data has arrived.
			if (productDetail == null || productDetail.data == null)
				break;
			// Toggles based on the cached flag. The flag changes only after the server reports
			// success.
			if (productDetail.data.isFavor == -1)
				getAddFavorData(productDetail.data.product.proId, productDetail.data.product.isGroup);
			else
				getDeleteFavorData(productDetail.data.product.proId);
			break;
		case R.id.add_cart_tv://添加到购物车
			if (productDetail == null || productDetail.data == null)
				break;
			getAddCartData(productDetail.data.product.proId, productDetail.data.product.isGroup);
			break;
		case R.id.get_product_more_tv:
			Intent inten2 = new Intent(ProductDetailActivity.this, ProductDetailDownActivity.class);
			// Without loaded product data the tap does nothing.
			if (productDetail != null && productDetail.data != null && productDetail.data.product != null){
				inten2.putExtra("proid", productDetail.data.product.proId);
				inten2.putExtra("isGroup", productDetail.data.product.isGroup);
				startActivity(inten2);
			}
			break;
		default:
			break;
		}
	}

	private void getAddFavorData(String proid, int isGroup){
		//跳转到登陆页面
		if (SPManager.getString(this, "token", "").equals("")){
			Intent intent2 = new Intent(this, LoginActivity.class);
			startActivityForResult(intent2, 40);
		}else{
			HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
	
				@Override
				public void OnGetData(String result) {
					processHandleMyFavorData(result, 1);
				}
			});
			String url="https://www.shop.example/app/addFavor.html";
			Map<String, String> datas=new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			// The group flag is sent as its decimal string, for example 1 becomes "1".
			datas.put("isGroup", isGroup+"");
			datas.put("id", proid);
			
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				// If the request throws, the loading overlay is hidden and a toast is shown.
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
	
	private void getDeleteFavorData(String proid){
		//跳转到登陆页面
		if (SPManager.getString(this, "token", "").equals("")){
			Intent intent2 = new Intent(this, LoginActivity.class);
			startActivityForResult(intent2, 40);
		}else{
			HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
	
				@Override
				public void OnGetData(String result) {
					// Type -1 tells the shared handler that this was a removal.
					processHandleMyFavorData(result, -1);
				}
			});
			String url="https://www.shop.example/app/deleteFavor.html";
			Map<String, String> datas=new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("id", proid);
			
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
	
	private void getAddCartData(String proid, int isGroup){
		//跳转到登陆页面
		if (SPManager.getString(this, "token", "").equals("")){
			Intent intent2 = new Intent(this, LoginActivity.class);
			startActivityForResult(intent2, 40);
		}else{
			HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					// Type 0 marks a cart add. It reuses the favor handler because the response
					// has the same shape.
					processHandleMyFavorData(result, 0);
				}
			});
			String url="https://www.shop.example/app/addCart.html";
			Map<String, String> datas=new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("isGroup", isGroup+"");
			datas.put("id", proid);
			
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * type is 0 for add-to-cart, 1 for add-favor, and -1 for remove-favor. Only a response whose
	 * data.success is the string "true" changes any state.
	 */
	private void processHandleMyFavorData(String result, int type){
		if (deleteItemResult != null) deleteItemResult = null;
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		if (deleteItemResult == null) 
			MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		else{
			if (deleteItemResult.data != null && (deleteItemResult.data.success.equals("true"))){
				if (type == 0){//添加到购物车
					((MyApplication)getApplicationContext()).upDataCart = true;
					MyApplication.showToast(this, "已加入购物车", Toast.LENGTH_SHORT).show();
				}else if (type == 1){//添加收藏
					add_favor_iv.setImageResource(R.drawable.add_favor0);
					// Updates the cached flag so the next tap sends the opposite request. The icon
					// follows the same mapping as processData.
					productDetail.data.isFavor = 1;
				}else if (type == -1){//删除收藏
					add_favor_iv.setImageResource(R.drawable.add_favor1);
					productDetail.data.isFavor = -1;
				}
			}
		}
		// The overlay is hidden after every response, whether it succeeded, failed or could not be
		// parsed.
		load_content.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored. Code 40 is the login request started by the
		// three request methods, and here it only hides the overlay.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 40: 
				load_content.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

}
