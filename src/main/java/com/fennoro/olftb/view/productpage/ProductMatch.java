/*
 * Lists products that go with the current product in a two-column grid loaded from the matches
 * endpoint, and lets each cell open that product, toggle its favourite state or add it to the
 * cart. initView must run before initData, because initData and every request path show or hide
 * the load_content overlay that initView looks up. Each call posts the stored token through
 * HttpClientUtil and passes the reply text to one of two parsers: processData for the list, or
 * processHandleMyFavorData for favourite and cart actions, which updates the adapter's list in
 * place.
 */
package com.fennoro.olftb.view.productpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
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
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductMatch extends BasePage {
	private MatchProList matchProList;
	private ProductMatchListAdapter productMatchListAdapter;
	private MyGridView gridView;
	private DeleteItemResult deleteItemResult;
	private FrameLayout load_content;
	public ProductMatch(Context ct, String proid,int isGroup) {
		super(ct, proid, isGroup);
	}
	
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_match_list_copy, null);
		gridView =(MyGridView)view.findViewById(R.id.product_match_list_content);
		load_content = (FrameLayout)view.findViewById(R.id.load_content);
		gridView.setBackgroundColor(ct.getResources().getColor(R.color.content_bg));
		gridView.setNumColumns(2);
		// Opens a new detail page for the tapped product, passing its id and group flag; position
		// indexes the adapter's current list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ct, IndexProductDetailActivity.class);
				intent.putExtra("proid", productMatchListAdapter.getList().get(position).id);
				intent.putExtra("isGroup", productMatchListAdapter.getList().get(position).isGroup);
				ct.startActivity(intent);
			}
		});
		return view;
	}
	
	/** 获取搭配商品的网络数据 */
	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processData(result);

					}
				});
		String url = "https://www.shop-api.example/app/getMatches.html";
		// Asks for the given page with 16 products per page; this class only ever requests page 1.
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token",""));
		datas.put("id", proid);
		datas.put("page", String.valueOf(page));
		datas.put("pagecount", "16");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// If the request cannot be started, the overlay is hidden here because processData,
			// which normally hides it, will not run.
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/** 处理读取到的数据 */
	private void processData(String result) {
		if (matchProList != null) {
			matchProList = null;
		}
		// The cast needs ct to be an IndexProductDetailActivity; a null result is reported to the
		// user as a connection error.
		matchProList = GsonUtils.jsonToBean(result, MatchProList.class,
				(IndexProductDetailActivity) ct);
		if (matchProList == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT)
					.show();
		} else {

			if (matchProList.data != null) {
				// The first usable reply creates the adapter with both listeners and attaches it,
				// and later replies replace its whole list, so the grid shows only the latest
				// page.
				if(productMatchListAdapter == null){
					productMatchListAdapter = new ProductMatchListAdapter(ct,matchProList.data.pros,onAddFavorListener,onAddCartListener);
					gridView.setAdapter(productMatchListAdapter);
				}else{
					productMatchListAdapter.setList(matchProList.data.pros);
					productMatchListAdapter.notifyDataSetChanged();
				}
			}
		}
		// Runs on every path, including a null or data-less reply, so any reply ends the loading
		// state.
		load_content.setVisibility(View.GONE);
	}
	@Override
	public void initData() {
		// 初始化数据
		load_content.setVisibility(View.VISIBLE);
		// With no network, the overlay shown just above is hidden again and only a toast appears;
		// no request is made.
		if (NetWorkUtil.isNetWork(ct)) {
			getNetData(1);
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(ct,
					R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setProid(String proid) {
		this.proid = proid;
	}
	/** 收藏或取消收藏GridView中的某个条目 */
	private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {

		// A product whose isFavor is 0 is added to favourites, and any other value is treated as
		// already favourited and removed.
		@Override
		public void onAddFavor(int position) {
			MatchProList.Product pro = productMatchListAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(ct)) {
				if(pro.isFavor == 0){
					getAddFavorData(pro,position);
				}else{
					getDeleteFavorData(pro.id,position);
				}
			} else {
				load_content.setVisibility(View.GONE);
				Toast.makeText(ct,
						R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}

	};
	/** 收藏某个条目 */
	private void getAddFavorData(final MatchProList.Product pro,final int position) {
		// Sends the product's group flag and id; the reply is handled as type 1, and position is
		// kept so that the matching list entry can be marked.
		load_content
		.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processHandleMyFavorData(result,1,position);
					}
				});
		String url = "https://www.shop-api.example/app/addFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token",""));
		datas.put("isGroup",pro.isGroup+"");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content
			.setVisibility(View.GONE);
			Toast.makeText(ct,
					R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	
	}
	/** 取消收藏某个条目 */
	private void getDeleteFavorData(String proid,final int position) {
		load_content
		.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						// Only the id is sent for a removal; the reply is handled as type -1 at
						// the same position.
						processHandleMyFavorData(result,-1,position);
					}
				});
		String url = "https://www.shop-api.example/app/deleteFavor.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token",""));
		datas.put("id", proid);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content
			.setVisibility(View.GONE);
			Toast.makeText(ct,
					R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	/** 处理收藏、取消收藏和加入购物车的结果(type: 1收藏, -1取消收藏, 0加入购物车) */
	private void processHandleMyFavorData(String result,int type,int position) {
		if(deleteItemResult != null){
			deleteItemResult = null;
		}
		// All three actions are parsed into the same DeleteItemResult shape; a null result gives a
		// connection-error toast, while a result without data shows nothing before the overlay is
		// hidden.
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, (IndexProductDetailActivity)ct);
		if(deleteItemResult == null){
			Toast.makeText(ct,
					R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		}else{
			if(deleteItemResult.data != null){
				// success is compared as the string "true", and any other value shows the server's
				// msg instead.
				if(deleteItemResult.data.success.equals("true")){
					// For type 0 the list is left unchanged and the upDataCart flag on the
					// MyApplication instance is set to true.
					if(type == 0){
						((MyApplication)ct.getApplicationContext()).upDataCart = true;
						Toast.makeText(ct, "已加入到购物车！", Toast.LENGTH_SHORT).show();
					}else{
						// For favourite changes, the product at position is looked up again when
						// the reply arrives, its isFavor is set to 1 after an add or 0 after a
						// removal, and the grid is redrawn; for example, adding the third cell's
						// product sets list[2].isFavor to 1, so the next tap on that cell removes
						// it.
						List<MatchProList.Product> list = productMatchListAdapter.getList();
						MatchProList.Product pro = list.get(position);
						if(type == 1){
							pro.isFavor = 1;
						}else if(type == -1){
							pro.isFavor = 0;
						}
						list.set(position, pro);
						productMatchListAdapter.setList(list);
						productMatchListAdapter.notifyDataSetChanged();
					}
				}else{
					Toast.makeText(ct, deleteItemResult.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
		load_content
		.setVisibility(View.GONE);
	}
	/** 添加某个条目到购物车 */
	private OnAddCartListener onAddCartListener = new OnAddCartListener() {

		@Override
		public void onAddCart(int position) {
			MatchProList.Product pro = productMatchListAdapter.getList().get(position);
			if (NetWorkUtil.isNetWork(ct)) {
				getAddCartData(pro);
			} else {
				load_content.setVisibility(View.GONE);
				Toast.makeText(ct,
						R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
		}

	};
	/** 添加某个条目到购物车 */
	private void getAddCartData(final MatchProList.Product pro) {
		load_content
		.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						// Position is passed as 0 because processHandleMyFavorData reads it only
						// for types 1 and -1.
						processHandleMyFavorData(result,0,0);
					}
				});
		String url = "https://www.shop-api.example/app/addCart.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token",""));
		datas.put("isGroup", pro.isGroup+"");
		datas.put("id", pro.id);
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			load_content
			.setVisibility(View.GONE);
			Toast.makeText(ct,
					R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
