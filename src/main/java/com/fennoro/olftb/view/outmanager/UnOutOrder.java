/*
 * Shows a paged pull-to-refresh list of orders requested with type 0, where the user selects rows
 * and either deletes them or confirms them as out. initView wires the list and starts a refresh,
 * initData requests page 1, and processData merges each page into the adapter. Both the confirm
 * and the delete request end in processDeleteData, which removes the chosen rows from the adapter
 * on success. Tapping a row opens OutDetailActivity through OutManagerActivity with request code
 * 100, so its result goes back to that activity.
 */
package com.fennoro.olftb.view.outmanager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.OutDetailActivity;
import com.fennoro.olftb.activity.OutManagerActivity;
import com.fennoro.olftb.adapter.OutListAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.OutList;
import com.fennoro.olftb.bean.jsonbean.OutWithState;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待出库的订单
 */
public class UnOutOrder extends BasePage implements View.OnClickListener {
	private LinearLayout all_chose_ll;
	private FrameLayout unout_content;
	private ImageView all_chose_iv;
	private FrameLayout load_content;
	private TextView sure_out_tv, delete_tv;
	private OutList outList;
	private OutListAdapter outListAdapter;
	private DeleteItemResult deleteItemResult;

	/**
	 * Page number the server last reported; load-more asks for the one after it.
	 */
	private int currentPage;
	/**
	 * Cleared when the reported page equals pagetotal; only a page-1 reload over an existing
	 * adapter sets it back to true.
	 */
	private boolean hasMoreData = true;
	/**
	 * True for page-1 loads, false for scroll load-more; decides whether processData replaces or
	 * appends rows.
	 */
	private boolean mIsStart = true;

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * Select-all flag; flipped by inAllChose and cleared after each parsed page and each
	 * successful delete or confirm.
	 */
	private boolean isAllChose = false;

	public UnOutOrder(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.unout, null);
		unout_content=(FrameLayout)view.findViewById(R.id.unout_content);
		hasMoreData = true;
		mIsStart = true;
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		all_chose_ll = (LinearLayout) view.findViewById(R.id.all_chose_ll);
		all_chose_iv = (ImageView) view.findViewById(R.id.all_chose_iv);
		sure_out_tv = (TextView) view.findViewById(R.id.sure_out_tv);
		delete_tv = (TextView) view.findViewById(R.id.delete_tv);
		all_chose_ll.setOnClickListener(this);
		delete_tv.setOnClickListener(this);
		sure_out_tv.setOnClickListener(this);
		mPullListView = new PullToRefreshListView(ct);
		// Further pages come from scrolling to the end, not from pulling up.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		unout_content.addView(mPullListView);
		mListView = mPullListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes straight into the adapter's list; isover is false
						// here, and the launch goes through OutManagerActivity for a result, so ct
						// must be that activity or the cast throws.
						Intent intent = new Intent(ct,
								OutDetailActivity.class);
						intent.putExtra("isover", false);
						intent.putExtra(
								"id",
								outListAdapter.getList().get(position).out.id);
						((OutManagerActivity)ct).startActivityForResult(intent,100);
					}
				});
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Without a network no response will come, so the indicators are stopped
						// here.
						if (NetWorkUtil.isNetWork(ct)) {

							mIsStart = true;
							getNetData(1);
						} else {
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							Toast.makeText(ct, R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							mIsStart = false;
							// Requests the next page after the last reported one; currentPage 2
							// gives page 3.
							getNetData(currentPage + 1);
						} else {
							Toast.makeText(ct, R.string.network_not_connected,
									Toast.LENGTH_SHORT).show();
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}

					}

				});
		// Asks the pull-to-refresh view to begin a pull-down refresh straight away; it sits after
		// setOnRefreshListener so the listener is already in place.
		mPullListView.doPullRefreshing(true, 0);
		return view;
	}

	@Override
	public void initData() {
		// The overlay stays until processData, a posting failure or the no-network branch hides
		// it.
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			mIsStart = true;
			getNetData(1);
		} else {
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			Toast.makeText(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Posts a page request that ends in processData through the callback, sending the stored token
	 * (empty if none), type 0 and a page size of 15.
	 */
	private void getNetData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						processData(result);

					}
				});
		String url = "https://www.outstore.example/app/getOutList.html";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("type", 0 + "");
		datas.put("page", page + "");
		datas.put("pagecount", "15");
		try {
			httpClientUtil.postRequest(url, datas);
		} catch (Exception e) {
			// Posting threw, so no callback will come: clear the overlay and indicators and tell
			// the user.
			load_content.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			e.printStackTrace();
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}

	}

	private void processData(String result) {
		if (outList != null) {
			outList = null;
		}
		// Parsing requires ct to be an OutManagerActivity; null means the response could not be
		// read as an OutList.
		outList = GsonUtils.jsonToBean(result, OutList.class,
				(OutManagerActivity) ct);
		if (outList == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (outList.data != null) {
				// Each order gets a fresh OutWithState, so new rows start unselected.
				List<OutWithState> outWithStates = new ArrayList<OutWithState>();
				for (OutList.Out out : outList.data.outs) {
					OutWithState outWithState = new OutWithState();
					outWithState.out = out;
					outWithStates.add(outWithState);
				}
				// The first parsed page creates and attaches the adapter; later pages reuse it.
				if (outListAdapter == null) {
					outListAdapter = new OutListAdapter(ct, outWithStates);
					mListView.setAdapter(outListAdapter);
					setLastUpdateTime();
				} else {
					if (!mIsStart) {
						// Load-more appends to the adapter's existing list; 15 rows plus 15
						// fetched gives 30, earlier selections kept.
						List<OutWithState> list = outListAdapter.getList();
						for (OutList.Out out : outList.data.outs) {
							OutWithState newOutWithState = new OutWithState();
							newOutWithState.out = out;
							list.add(newOutWithState);
						}
						outListAdapter.setList(list);
					} else {
						// A page-1 reload replaces all rows and reopens paging.
						outListAdapter.setList(outWithStates);
						hasMoreData = true;
						setLastUpdateTime();
					}
					outListAdapter.notifyDataSetChanged();
				}
				// Every parsed page, appended or replacing, clears the select-all flag and icon,
				// while rows kept from earlier pages keep their own isChose values.
				isAllChose = false;
				all_chose_iv.setImageResource(R.drawable.circle);
				// With pagetotal 3 and page 3 the footer is told there is nothing more to load.
				currentPage = outList.data.page.page;
				if (outList.data.page.pagetotal == currentPage) {
					hasMoreData = false;
				}
			}
		}
		// Runs after every response, parse failures included, so the overlay and indicators never
		// stay on.
		load_content.setVisibility(View.GONE);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	/**
	 * 设置上次刷新的时间
	 */
	private void setLastUpdateTime() {
		// Called on the first load and on page-1 reloads only, so appends leave the label as it
		// was.
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_chose_ll:
			inAllChose();
			break;
		case R.id.delete_tv:
			List<String> ids = getSelectData();
			// Delete and confirm each run only when at least one row is chosen.
			if (ids.size() != 0) {
				deleteNetInto(ids);
			}
			break;
		case R.id.sure_out_tv:
			List<String> ids2=getSelectData();
			if(ids2.size()!=0){
				sureNetOut(ids2);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 承认出库
	 * @param ids
	 */
	private void sureNetOut(List<String> ids) {
		// The overlay is hidden again in processDeleteData, on a posting failure, or right away
		// without a network.
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							// The confirm response is handled by processDeleteData too, so on
							// success the confirmed rows leave this list just as deleted ones do.
							processDeleteData(result);

						}
					});
			String url = "https://www.outstore.example/app/sureOut.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));
			// Comma-joins the chosen ids with no trailing comma; ids 4, 5 and 6 become 4,5,6.
			StringBuffer proids = new StringBuffer();
			for (int i = 0; i < ids.size(); i++) {
				if (i == ids.size() - 1) {
					proids.append(ids.get(i));
				} else {
					proids.append(ids.get(i) + ",");
				}
			}
			datas.put("outids", proids.toString());
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				// A posting failure clears the overlay and shows an error; the list is untouched.
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
				Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			}
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 *删除 
	 * 
	 * @param ids
	 */
	private void deleteNetInto(List<String> ids) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processDeleteData(result);

						}
					});
			String url = "https://www.outstore.example/app/deleteOut.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", SPManager.getString(ct, "token", ""));
			// Same comma joining as in sureNetOut; a single id is sent with no comma.
			StringBuffer proids = new StringBuffer();
			for (int i = 0; i < ids.size(); i++) {
				if (i == ids.size() - 1) {
					proids.append(ids.get(i));
				} else {
					proids.append(ids.get(i) + ",");
				}
			}
			datas.put("outids", proids.toString());
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				// On failure here only the overlay is cleared, with no message.
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}

	}

	private void processDeleteData(String result) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		// Serves both delete and confirm responses; needs ct to be an OutManagerActivity.
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, (OutManagerActivity) ct);
		if (deleteItemResult == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if(deleteItemResult.data!=null){
				// Rows are removed only when success is the string true; otherwise only the
				// overlay is hidden.
				if(deleteItemResult.data.success.equals("true")){
					List<OutWithState> outWithStates=outListAdapter.getList();
					// Keeps rows with isChose 0, the complement of the ids getSelectData gathered,
					// so the chosen rows drop out.
					List<OutWithState> newOutWithStates=new ArrayList<OutWithState>();
					for(int i=0;i<outWithStates.size();i++){
						OutWithState outWithState=outWithStates.get(i);
						if(outWithState.isChose==0){
							newOutWithStates.add(outWithState);
						}
					}
					outListAdapter.setList(newOutWithStates);
					outListAdapter.notifyDataSetChanged();
					isAllChose = false;
					all_chose_iv.setImageResource(R.drawable.circle);
					
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * 获取选中数据
	 */
	private List<String> getSelectData() {
		List<OutWithState> outWithStates;
		// No adapter means no rows, so the result is empty and onClick sends nothing.
		if (outListAdapter == null) {
			outWithStates = new ArrayList<OutWithState>();
		} else {
			outWithStates = outListAdapter.getList();
		}
		List<String> ids = new ArrayList<String>();
		for (OutWithState outWithState : outWithStates) {
			if (outWithState.isChose == 1) {
				ids.add(outWithState.out.id);
			}
		}
		return ids;
	}

	/**
	 * 全选
	 */
	private void inAllChose() {
		List<OutWithState> outWithStates;
		// Making an empty adapter here lets later page loads reuse it rather than create another.
		if (outListAdapter == null) {
			outWithStates = new ArrayList<OutWithState>();
			outListAdapter = new OutListAdapter(ct, outWithStates);
			mListView.setAdapter(outListAdapter);
		} else {
			outWithStates = outListAdapter.getList();
		}
		// Toggles every row between isChose 0 with the circle icon and isChose 1 with circle1.
		if (isAllChose) {
			all_chose_iv.setImageResource(R.drawable.circle);
			for (int i = 0; i < outWithStates.size(); i++) {
				outWithStates.get(i).isChose = 0;
			}
			isAllChose = false;
		} else {
			all_chose_iv.setImageResource(R.drawable.circle1);
			for (int i = 0; i < outWithStates.size(); i++) {

				outWithStates.get(i).isChose = 1;
			}
			isAllChose = true;
		}
		outListAdapter.setList(outWithStates);
		outListAdapter.notifyDataSetChanged();
	}

}
