/*
 * Loads the suppliers offering one product and lets the user add any supplier's goods to the cart.
 * getNetData posts the saved token and proId, and processData parses the reply into bean. When the
 * supplier list is non-empty it fills the list with price, supplier name, city, stock and an add
 * button per row. A tap on a row's button carries its position to onAddCartListener, which reads
 * proSupCode from the same bean list and posts an add-to-cart request. A successful reply sets the
 * application's upDataCart flag and shows a confirmation.
 */
package com.fennoro.olftb.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.HLWProductDetailActivity;
import com.fennoro.olftb.activity.IndexProductDetailActivity;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetProDetailSupplyInfo;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页中的供货商列表，可将各供货商的货品加入购物车
 */

@SuppressLint("ValidFragment")
public class ProductServiceFragment extends BaseFragment {
	
	private ListViewForScrollView lv;
	private String proid;
	private GetProDetailSupplyInfo bean;
	private DeleteItemResult deleteItemResult;
	
	public ProductServiceFragment() {
	}
	public ProductServiceFragment(String proid) {
		this.proid = proid;
		// 也存进 arguments：系统重建 fragment 时走无参构造，initData 从这里取回商品 id
		Bundle arguments = new Bundle();
		arguments.putString("proid", proid);
		setArguments(arguments);
	}
		
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_detail_service, null);
		lv = (ListViewForScrollView) view.findViewById(R.id.lv_service);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The id is read from arguments rather than the field, so a fragment rebuilt through the
		// no-argument constructor still gets the id saved in the bundle; getNetData needs it set
		// first.
		proid = getArguments().getString("proid");
		getNetData();
	}
	
	/**
	 * The response comes back through OnGetData and goes to processData. Exceptions thrown while
	 * building or sending the request are only printed, with no toast to the user.
	 */
	public void getNetData(){
		
		HttpClientUtil clientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					
					@Override
					public void OnGetData(String data) {
						processData(data);
					}
				});
		try {
			String url = "https://www.shop.example/app/getProDetailSupplyInfo.html";
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", SPManager.getString(ct, "token",""));
			params.put("proId",proid);
			clientUtil.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  void  processData(String data) {
		if (bean!=null) {
			bean = null;
		}
		try {
			 // The fragment can sit in either detail activity. If ct is not an
			 // IndexProductDetailActivity the cast throws, and the catch retries with the other
			 // host type. Any other exception from the first attempt also leads to this retry.
			 bean = GsonUtils.jsonToBean(data,GetProDetailSupplyInfo.class, (IndexProductDetailActivity) ct);
		} catch (Exception e) {
			bean = GsonUtils.jsonToBean(data,GetProDetailSupplyInfo.class, (HLWProductDetailActivity) ct);
		}
		
		 // A null result from parsing is reported as a server connection error.
		 if (bean == null) {
			MyApplication.showToast(ct,R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}else {
			// An adapter is set only when there is at least one supplier; an empty or missing list
			// leaves the list view as it was.
			if (bean.data!=null&&bean.data.supplylist!=null&&bean.data.supplylist.size()!=0) {
				lv.setAdapter(new MyAdapter(bean.data.supplylist));
			}
			
		}
	}
	
	
	private class MyAdapter extends BaseAdapter implements View.OnClickListener{
		
		private Holder holder = null;
		private List<GetProDetailSupplyInfo.Supplylist> list;
		
		public MyAdapter(List<GetProDetailSupplyInfo.Supplylist> list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row's button gets this adapter as its click listener and its row position as tag,
		 * so onClick can tell which supplier was tapped.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView==null) {
				convertView = View.inflate(ct, R.layout.item_product_detail_service, null);
			}
			if (holder==null) {
				holder = new Holder();
			}
			
			holder.proPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.proSupName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.proSupCity = (TextView) convertView.findViewById(R.id.tv_location);
			holder.proRes = (TextView) convertView.findViewById(R.id.tv_number);
			holder.bt = (Button) convertView.findViewById(R.id.bt_add_car);
			
			// Appending "" turns proRes into a String, so setText treats it as text whatever type
			// proRes has.
			holder.proPrice.setText("¥"+list.get(position).proPrice);
			holder.proSupName.setText(list.get(position).proSupName);
			holder.proSupCity.setText(list.get(position).proSupCity);
			holder.proRes.setText(list.get(position).proRes+"");
			holder.bt.setOnClickListener(this);
			holder.bt.setTag(position);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			
			// The tag set in getView is read back here as the row index.
			int position = (Integer) v.getTag();
			onAddCartListener.onAddCart(position);
		}
		
		private class Holder{
			//商品价格
			public TextView proPrice;
			//服务商当地名称
			public TextView proSupName;
			//服务商供货地
			public TextView proSupCity;
			//商品库存
			public TextView proRes;
			//加入购物车按钮
			public Button bt;
		}
	}
	
	/**
	 * The position indexes the same bean.data.supplylist that fed the adapter, so row and supplier
	 * code match. supCode stays null when the list is empty. Without a network connection the
	 * listener only shows a toast and sends nothing.
	 */
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {
		
		@Override
		public void onAddCart(int position) {
			
			String supCode = null;
			if (bean.data!=null&&bean.data.supplylist!=null&&bean.data.supplylist.size()!=0) {
				supCode = bean.data.supplylist.get(position).proSupCode;
			}
			if (NetWorkUtil.isNetWork(ct)) {
				getAddCartData(supCode);
			}else {
				MyApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	//加入到购物车接口
		private void getAddCartData(String supCode) {
			// Posts token, supCode and the product id under the key id. An exception while sending
			// shows the server error toast, and the reply is handled with type 0.
			HttpClientUtil clientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						
						@Override
						public void OnGetData(String data) {
							processHandleMyFavorData(data,0,0);
							}
					});
			try {
				String url = "https://www.shop.example/app/addCart.html";
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", SPManager.getString(ct, "token",""));
				params.put("supCode",supCode);
				params.put("id",proid);
				clientUtil.postRequest(url, params);
			} catch (Exception e) {
				MyApplication.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		
		/**
		 * 0 is the only type passed in this class, and only type 0 sets upDataCart and shows the
		 * added message. Success needs data.success to equal the string "true". Any other value,
		 * including null, shows msg from the reply instead. A null data shows nothing.
		 */
		private void processHandleMyFavorData(String data, final int type,int position) {
			if (deleteItemResult!=null) {
				deleteItemResult = null;
			}
			try {
				deleteItemResult = GsonUtils.jsonToBean(data,DeleteItemResult.class, (IndexProductDetailActivity) ct);
			} catch (Exception e) {
				deleteItemResult = GsonUtils.jsonToBean(data,DeleteItemResult.class, (HLWProductDetailActivity) ct);
			}
			
			if (deleteItemResult==null) {
				MyApplication.showToast(ct,R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			}else {
				if (deleteItemResult.data!=null) {
					if (deleteItemResult.data.success!=null&&deleteItemResult.data.success.equals("true")) {
						if (type==0) {
							((MyApplication) ct.getApplicationContext()).upDataCart = true;
							MyApplication.showToast(ct,"已加入到购物车！",Toast.LENGTH_SHORT).show();
						}
						
					}else {
						MyApplication.showToast(ct, deleteItemResult.msg,Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
}
