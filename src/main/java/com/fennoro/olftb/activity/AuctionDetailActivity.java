/*
 * Shows one custom-made or auction product, fetched by a POST to deployProduct.html with the saved
 * token and the "proid" extra. The "flog" extra chooses which labels and buttons appear.
 * processData fills the text views and gathers the image URLs into pictures, which MyAdapter shows
 * in the horizontal list. The favourite and cart buttons first check for a saved token, opening
 * LoginActivity (request code 40) when there is none. Their replies all go through
 * processHandleMyFavorData, which takes a type code of 1, -1 or 0. load_content is a loading
 * overlay: it is shown before each request and hidden when the reply has been handled or the
 * request throws.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.DeployProduct;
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

/**
 *竞拍 订制产品详情
 */
@ContentView(R.layout.auction_detail)
public class AuctionDetailActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.hlv)
	private HorizontalListView hlv;


	@ViewInject(R.id.tv_contractName)
	private TextView tv_contractName;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_style)
	private TextView tv_style;
	@ViewInject(R.id.tv_size)
	private TextView tv_size;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_name_1)
	private TextView tv_name_1;
	@ViewInject(R.id.tv_color)
	private TextView tv_color;
	@ViewInject(R.id.tv_material)
	private TextView tv_material;

	@ViewInject(R.id.tv_reserve)
	private TextView tv_reserve;

	@ViewInject(R.id.iv_share)
	private ImageView iv_share;
	@ViewInject(R.id.iv_favour)
	private ImageView iv_favour;
	@ViewInject(R.id.iv_call)
	private ImageView iv_call;
	@ViewInject(R.id.iv_car)
	private ImageView iv_car;
	@ViewInject(R.id.tv_detail)
	private TextView tv_detail;
	//1：订制，2：拍卖
	private int flog;
	
	/**
	 * Image URLs in gallery order, shared by MyAdapter and passed whole to ShowBigPictrue.
	 */
	private ArrayList<String> pictures;
	
	/**
	 * Last parsed product; null until a reply arrives, so the click handlers check it before use.
	 */
	private DeployProduct bean;
	
	private String id;
	
	private DeleteItemResult deleteItemResult;
	
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.tv_title_size)
	private TextView tv_title_size;
	@ViewInject(R.id.tv_title_reserve)
	private TextView tv_title_reserve;
	@ViewInject(R.id.tv_title_detail)
	private TextView tv_title_detail;
	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_call.setOnClickListener(this);
		iv_favour.setOnClickListener(this);
		iv_car.setOnClickListener(this);
		pictures=new ArrayList<String>();
		id=getIntent().getStringExtra("proid");
		flog=getIntent().getIntExtra("flog", -1);
	}

	@Override
	public void initData() {
		getData();
	}
	/**
	 * The token default here is null, while the favourite and cart requests use an empty string as
	 * the default.
	 */
	private void getData() {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData(){
			@Override
			public void OnGetData(String result) {
				// A null reply only hides the overlay; a non-null one is hidden at the end of
				// processData instead.
				if (result!=null) {	
					processData(result);
				}else {
					load_content.setVisibility(View.GONE);
				}
			}
		});
		String url="https://www.shop-server.example/app/deployProduct.html";
		Map<String, String> datas=new HashMap<String, String>();
		datas.put("token", SPManager.getString(AuctionDetailActivity.this, "token", null));
		datas.put("id", id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}		
	}
	private void processData(String result) {
		bean=GsonUtils.jsonToBean(result, DeployProduct.class,this);
		// If parsing fails or data is missing, no view is filled, but the overlay is still hidden
		// below.
		if (bean!=null && bean.data!=null) {
			tv_name.setText(bean.data.pro.name);
			tv_name_1.setText(bean.data.pro.name);
			tv_contractName.setText(bean.data.pro.contractPerson);
			tv_time.setText(bean.data.pro.time);
			tv_phone.setText(bean.data.pro.phone);
			tv_detail.setText(bean.data.pro.content);
			// A price of 120 is shown as "¥120".
			tv_price.setText("¥"+bean.data.pro.price);
			tv_color.setText(bean.data.pro.color);
			tv_material.setText(bean.data.pro.met);
			// Concatenating with an empty string makes the stock number a String, so setText shows
			// it as text.
			tv_reserve.setText(bean.data.pro.num+"");
			
			// Images are added in the order show, one to five, and null slots are skipped, so the
			// gallery holds 0 to 6 entries. With only proImgShow and proImgTwo set, they take
			// positions 0 and 1.
			if (bean.data.pro.proImgShow!=null) {
				pictures.add(bean.data.pro.proImgShow);
			}
			if (bean.data.pro.proImgOne!=null) {
				pictures.add(bean.data.pro.proImgOne);
			}
			if (bean.data.pro.proImgTwo!=null) {
				pictures.add(bean.data.pro.proImgTwo);
			}
			if (bean.data.pro.proImgThree!=null) {
				pictures.add(bean.data.pro.proImgThree);
			}
			if (bean.data.pro.proImgFour!=null) {
				pictures.add(bean.data.pro.proImgFour);
			}
			if (bean.data.pro.proImgFive!=null) {
				pictures.add(bean.data.pro.proImgFive);
			}
			
			// add_favor1 marks a product that is not yet a favourite and add_favor0 one that is.
			// processHandleMyFavorData swaps the icons the same way after a successful change.
			if (bean.data.pro.isFavor==-1) {
				iv_favour.setImageResource(R.drawable.add_favor1);
			}else {
				iv_favour.setImageResource(R.drawable.add_favor0);
			}
			// The adapter is set only after pictures has been filled, so getCount sees the full
			// list.
			hlv.setAdapter(new MyAdapter());
			
			if (flog==1) {
				//订制
				tv_title_size.setText("规格");
				tv_title_reserve.setText("库存");
				tv_title_detail.setText("产品简介");
				iv_car.setVisibility(View.GONE);
				iv_favour.setVisibility(View.GONE);
				tv_size.setText(bean.data.pro.proSpecSize);
				tv_style.setText("私人订制");
			}else if (flog==2) {
				//竞拍
				tv_title_size.setText("风格");
				tv_title_reserve.setText("数量");
				tv_title_detail.setText("订制要求");
				iv_car.setVisibility(View.VISIBLE);
				iv_favour.setVisibility(View.VISIBLE);
				tv_size.setText(bean.data.pro.style);
				tv_style.setText("即拍寄买");
			}
		}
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
		case R.id.iv_favour:
			// The request is chosen from the current isFavor, which processHandleMyFavorData
			// updates on success, so repeated taps alternate between adding and removing.
			if (bean!=null) {
				//-1，没有收藏
				if (bean.data.pro.isFavor==-1) {
					getAddFavorData(bean.data.pro.id);
				}else {
					getDeleteFavorData(bean.data.pro.id);
				}
			}
			break;
		case R.id.iv_call:
			//联系客服 如果没有号码 不弹出联系 电话
			if (tv_phone.getText().toString()!=null&&tv_phone.getText().toString().length()>0) {
				Intent i=new Intent(this,DialogActivity_callus.class);
				i.putExtra("phone", tv_phone.getText().toString());
				startActivity(i);
			}

			break;
		case R.id.iv_car:
			//点击直接把商品添加到购物车
			if (bean!=null) {
				if (bean.data.pro.id!=null) {
					getAddCartData(bean.data.pro.id);
				}
			}
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * 完成提交商品的收藏
	 */
	private void getAddFavorData(String proid) {					
		// Without a token, the request is replaced by the login screen, and the tap has no other
		// effect.
		if (SPManager.getString(this, "token", "").equals("")) {
			Intent i =new Intent(this,LoginActivity.class);
			startActivityForResult(i, 40);
		}else {
			load_content.setVisibility(View.VISIBLE);
			HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {		
				@Override
				public void OnGetData(String result) {
					// Type 1 tells the shared handler that a favourite was added.
					processHandleMyFavorData(result,1);
				}
			});
			
			String url="https://www.shop-server.example/app/addFavor.html";
			Map<String, String> datas=new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("id", proid);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(AuctionDetailActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

	}
	/**
	 * 完成提交商品的删除收藏
	 */
	private void getDeleteFavorData(String proid) {					
		if (SPManager.getString(this, "token", "").equals("")) {
			Intent i =new Intent(this,LoginActivity.class);
			startActivityForResult(i, 40);
		}else {
			load_content.setVisibility(View.VISIBLE);
			HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {		
				@Override
				public void OnGetData(String result) {
					// Type -1 tells the shared handler that a favourite was removed.
					processHandleMyFavorData(result,-1);
				}
			});
			
			String url="https://www.shop-server.example/app/deleteFavor.html";
			Map<String, String> datas=new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("id", proid);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(AuctionDetailActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
	/**
	 * 完成加入购物车
	 */
	private void getAddCartData(String proid) {					
		if (SPManager.getString(this, "token", "").equals("")) {
			Intent i =new Intent(this,LoginActivity.class);
			startActivityForResult(i, 40);
		}else {
			load_content.setVisibility(View.VISIBLE);
			HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {		
				@Override
				public void OnGetData(String result) {
					// Type 0 tells the shared handler that the cart was updated.
					processHandleMyFavorData(result,0);
				}
			});
			
			String url="https://www.shop-server.example/app/addCart.html";
			Map<String, String> datas=new HashMap<String, String>();
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("id", proid);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(AuctionDetailActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 解析 收藏、购物车 的json
	 */
	private void processHandleMyFavorData(String result,int type) {
		if (deleteItemResult!=null) {
			deleteItemResult=null;
		}
		// A null result means the reply could not be parsed, and it is reported as a server
		// connection error.
		deleteItemResult=GsonUtils.jsonToBean(result, DeleteItemResult.class,this);
		if (deleteItemResult==null) {
			MyApplication.showToast(AuctionDetailActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}else {
			// Success requires data.success to be the exact string "true". Any other reply changes
			// nothing and shows no message.
			if (deleteItemResult.data!=null &&  deleteItemResult.data.success.equals("true")) {
				if (type==0) {
					//加入购物车
					((MyApplication)getApplicationContext()).upDataCart=true;
					MyApplication.showToast(AuctionDetailActivity.this, "已加入购物车", Toast.LENGTH_SHORT).show();
				}else if(type==1){
					iv_favour.setImageResource(R.drawable.add_favor0);
					// Keeps the stored state in step with the icon, so the next tap sends the
					// opposite request.
					bean.data.pro.isFavor=1;
				}else if(type==-1) {
					iv_favour.setImageResource(R.drawable.add_favor1);
					bean.data.pro.isFavor=-1;
				}


			}
		}
		// Runs on every path through this handler, so the overlay shown by the three request
		// methods is always cleared.
		load_content.setVisibility(View.GONE);

	}
	
	/**
	 * Reads pictures directly, so the list must be filled before the adapter is set.
	 */
	public class MyAdapter extends BaseAdapter{
		private BitmapHelp bitmapHelp;
		public MyAdapter() {
			bitmapHelp=BitmapHelp.getBitmapHelp();
		}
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
			// Recycled rows are reused; only the first use of a row inflates a layout.
			if (convertView==null) {
				convertView=View.inflate(AuctionDetailActivity.this, R.layout.item_shop_detail_picture, null);
			}
			ImageView iv=(ImageView)convertView.findViewById(R.id.iv);
			// The tag holds the row position, so the shared click code can tell which image was
			// tapped.
			iv.setTag(position);
			// Each image is 140dp wide, converted to pixels for the device, and fills the row
			// height.
			iv.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dip2px(AuctionDetailActivity.this, 140.0F), LinearLayout.LayoutParams.MATCH_PARENT));
			iv.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent i=new Intent(AuctionDetailActivity.this,ShowBigPictrue.class);
					// ShowBigPictrue receives the tapped index and the whole URL list, so it can
					// open at that image.
					i.putExtra("position", (Integer)v.getTag());
					i.putStringArrayListExtra("pics", pictures);
					startActivity(i);
					
				}
			});
			bitmapHelp.displayProductBitmap(AuctionDetailActivity.this, iv, pictures.get(position));
			return convertView;
		}
		
	}
	

}
