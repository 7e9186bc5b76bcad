/*
 * Shows a two-column grid of products matching one product id, and lets the user open each one,
 * mark or unmark it as a favorite, or add it to the cart. initData reads the id from the arguments
 * and, when online, posts page 1 to the matches endpoint. processData parses the reply and builds
 * the grid adapter, whose row callbacks lead to the favor and cart requests. Favor, unfavor and
 * cart replies all go through processHandleMyFavorData, which tells them apart by a type code of
 * 1, -1 or 0. The load_content layer is shown before each request and hidden once the reply is
 * handled or the post throws.
 */
package com.fennoro.olftb.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.HLWProductDetailActivity;
import com.fennoro.olftb.activity.IndexProductDetailActivity;
import com.fennoro.olftb.adapter.ProductMatchListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.MatchProList;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表更多推荐
 * @filename ProductMatchFragment
 */
@SuppressLint("ValidFragment")
public class ProductMatchFragment extends BaseFragment{
	/**
	 * Last parsed match list, replaced on every processData call.
	 */
	private MatchProList matchProList;
	private MyGridView gridView;
	private ProductMatchListAdapter productMatchListAdapter;
	private String proid;
	private FrameLayout load_content;
	/**
	 * Last parsed reply of a favor, unfavor or cart request; all three share this field because
	 * they share one handler.
	 */
	private DeleteItemResult deleteItemResult;
	
	/**
	 * Used when the system recreates the fragment; initData then gets the id from the arguments
	 * saved by the other constructor.
	 */
	public ProductMatchFragment(){}
	
	public ProductMatchFragment(String proid,int isGroup){
		this.proid = proid;
		// 也存进 arguments：系统重建 fragment 时走无参构造，initData 从这里取回商品 id
		Bundle arguments = new Bundle();
		arguments.putString("proid", proid);
		setArguments(arguments);
	}
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_match_list_copy, null);
		gridView = (MyGridView) view.findViewById(R.id.product_match_list_content);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		
		gridView.setBackgroundColor(ct.getResources().getColor(R.color.content_bg));
		// Two products per row.
		gridView.setNumColumns(2);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ct, IndexProductDetailActivity.class);
				// position indexes the adapter's current list, so the clicked row's id and isGroup
				// come from there; every row opens IndexProductDetailActivity.
				intent.putExtra("proid", productMatchListAdapter.getList().get(position).id);
				intent.putExtra("isGroup", productMatchListAdapter.getList().get(position).isGroup);
				ct.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Replaces whatever the proid field held with the value saved in the arguments.
		proid = getArguments().getString("proid");
		// Show the loading layer first; the offline branch and processData hide it again.
		load_content.setVisibility(View.VISIBLE);
		if(NetWorkUtil.isNetWork(ct)){
			getNetData(1);
		}else{
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 联网获取数据
	 */
	private void getNetData(int page){
		// The callback hands the raw response text to processData.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				 processData(result);
			}
		});
		String url = "https://www.shop.example/app/getMatches.html";
		Map<String,String> datas = new HashMap<String,String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("id", proid);
		datas.put("page", page+"");
		// Asks for 16 products per page; initData always asks for page 1.
		datas.put("pagecount",16+"");
		try {
			httpClientUtil.postRequest(url,datas);
		} catch (Exception e) {
			// A failed post hides the loading layer without a toast, unlike the favor and cart
			// requests.
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
	/**
	 * 处理数据
	 */
	private void processData(String result){
		if(matchProList!=null){
			matchProList=null;
		}
		try {
			// The parse first casts ct to IndexProductDetailActivity; if anything on this line
			// throws, the parse is retried with a cast to HLWProductDetailActivity, so the
			// fragment can sit in either activity.
			matchProList = GsonUtils.jsonToBean(result, MatchProList.class,(IndexProductDetailActivity)ct);
		} catch (Exception e) {
			matchProList = GsonUtils.jsonToBean(result, MatchProList.class,(HLWProductDetailActivity)ct);
		}
		// A null result means the reply could not be parsed, so the server error toast is shown.
		if(matchProList == null){
			MyApplication.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}else{
			if(matchProList.data!=null){
				// The adapter is built once, from the first reply that has data, and gets both row
				// listeners; later replies only call notifyDataSetChanged on it.
				if(productMatchListAdapter==null){
					productMatchListAdapter = new ProductMatchListAdapter(ct, matchProList.data.pros,onAddFavorListener,onAddCartListener);
					gridView.setAdapter(productMatchListAdapter);
				}else{
					productMatchListAdapter.notifyDataSetChanged();
				}
			}
		}
		// Reached on every path, so the loading layer is hidden whether parsing worked or not.
		load_content.setVisibility(View.GONE);
	}
	
	public void setProid(String proid) {
		this.proid = proid;
	}

	
	/**
	 * The adapter calls this with a row position; it toggles the favorite: isFavor 0 sends an add,
	 * any other value sends a delete.
	 */
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {
		@Override
		public void onAddFavor(int position) {
			MatchProList.Product pro = productMatchListAdapter.getList().get(position);
			if(NetWorkUtil.isNetWork(ct)){
				if(pro.isFavor==0){
					getAddFavorData(pro,position);
				}else{
					getDeleteFavorData(pro.id,position);
				}
				
			}else{
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * The adapter calls this with a row position; it posts that row's product to the cart.
	 */
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {
		@Override
		public void onAddCart(int position) {
			MatchProList.Product pro = productMatchListAdapter.getList().get(position);
			if(NetWorkUtil.isNetWork(ct)){
				getAddCartData(pro);
			}else{
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * position is final so the callback can pass it on; the reply is handled as type 1, which
	 * marks the row as a favorite.
	 */
	private void getAddFavorData(MatchProList.Product pro, final int position) {
		load_content.setVisibility(View.VISIBLE);

		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						processHandleMyFavorData(result, 1,position);
					}
				});
		String url = "https://www.shop.example/app/addFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		// isGroup is sent as text, e.g. 1 becomes "1".
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(ct, R.string.server_connect_error,Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 获取删除收藏数据
	 * 
	 */
	private void getDeleteFavorData(String proid, final int position) {
		// The reply is handled as type -1, which clears the row's favorite flag; the proid
		// parameter is the row product's id, not the fragment's field.
		load_content.setVisibility(View.VISIBLE);

		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						processHandleMyFavorData(result, -1,position);
					}
				});
		String url = "https://www.shop.example/app/deleteFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("id", proid);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(ct, R.string.server_connect_error,Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}


	/**
	 * 处理数据
	 * 
	 */
	private void processHandleMyFavorData(String result, int type,int position) {
		// Shared reply handler: type 0 is a cart add, 1 a favor add and -1 a favor delete;
		// position is read only for 1 and -1.
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		// Same cast fallback as processData, but here only a ClassCastException triggers the
		// retry.
		try {
			deleteItemResult = GsonUtils
					.jsonToBean(result, DeleteItemResult.class,(IndexProductDetailActivity)ct);
		} catch (ClassCastException e) {
			deleteItemResult = GsonUtils
					.jsonToBean(result, DeleteItemResult.class,(HLWProductDetailActivity)ct);
		}
		if (deleteItemResult == null) {
			MyApplication.showToast(ct, R.string.server_connect_error,Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				// success is compared with the string "true"; any other value shows the server's
				// msg as a toast.
				if (deleteItemResult.data.success.equals("true")) {
					// For a cart add, set the application's upDataCart flag to true and confirm
					// with a toast.
					if(type==0){
						((MyApplication)ct.getApplicationContext()).upDataCart = true;
						MyApplication.showToast(ct, "已加入到购物车！", Toast.LENGTH_SHORT).show();
					}else{
						// Update the stored product in place, e.g. after an add reply isFavor goes
						// from 0 to 1, then redraw the grid so the row shows the new state.
						List<MatchProList.Product> list = productMatchListAdapter.getList();
						MatchProList.Product pro = list.get(position);
						if(type==1){
							pro.isFavor = 1;
						}else if(type==-1){
							pro.isFavor = 0;
						}
						list.set(position, pro);
						productMatchListAdapter.setList(list);
						productMatchListAdapter.notifyDataSetChanged();
					}
				} else {
					MyApplication.showToast(ct, deleteItemResult.msg,Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Always hides the loading layer, also when data is null and nothing else happens.
		load_content.setVisibility(View.GONE);
	}
	private void getAddCartData(MatchProList.Product pro) {
		load_content.setVisibility(View.VISIBLE);

		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						// Cart replies use type 0; the position 0 passed here is not read for that
						// type.
						processHandleMyFavorData(result, 0,0);
					}
				});
		String url = "https://www.shop.example/app/addCart.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("isGroup", pro.isGroup + "");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(ct, R.string.server_connect_error,Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
