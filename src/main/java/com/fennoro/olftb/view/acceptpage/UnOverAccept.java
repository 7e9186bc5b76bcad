/*
 * Shows a paged, pull-to-refresh list of accept orders fetched from developList with type 2, where
 * a row opens AcceptDetailActivity or triggers an action posted to suredevelop. initView builds
 * the list and its refresh callbacks and must run before initData, which asks for page 1. Each
 * list reply goes to processData, which builds the adapter on the first reply and then replaces
 * its list on a refresh or appends to it on load-more, as chosen by mIsStart before the request.
 * An order action posts the row's id through handleOrder; when the reply arrives, indexOfOrder
 * finds that id in the list again and processHandleOrder removes the row on success.
 */
package com.fennoro.olftb.view.acceptpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AcceptDetailActivity;
import com.fennoro.olftb.activity.AcceptManagerActivity;
import com.fennoro.olftb.adapter.UnOverAcceptListAdapter;
import com.fennoro.olftb.bean.jsonbean.AcceptList;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未结束
 *
 */
public class UnOverAccept extends BasePage {

	/**
	 * Loading overlay, shown while a request is pending and hidden on each reply and on each
	 * early-exit path.
	 */
	private FrameLayout load_content;
	private ListView mListView;

    private FrameLayout product_match_list_content;
    private AcceptList acceptList;
    private DeleteItemResult deleteItemResult;

    /**
     * Null until the first list reply with data arrives; after that only its list is swapped or
     * extended.
     */
    private UnOverAcceptListAdapter unOverAcceptListAdapter;
    /**
     * Passed to mPullListView after each reply. It becomes false once the reported page reaches
     * pagetotal, and only a refresh reply after the adapter exists sets it back to true.
     */
    private boolean hasMoreData = true;
    /**
     * True for a first-page load and false for load-more; processData reads it to decide whether
     * to replace or append.
     */
    private boolean mIsStart = true;
    /**
     * Page number from the last reply; load-more requests currentPage + 1.
     */
    private int currentPage;

    private PullToRefreshListView mPullListView;


	public UnOverAccept(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.product_match_list, null);

        product_match_list_content = (FrameLayout) view
                .findViewById(R.id.product_match_list_content);

        load_content = (FrameLayout) view
                .findViewById(R.id.load_content);

        hasMoreData = true;
        mIsStart = true;

        // Built in code and placed inside the inflated content frame.
        mPullListView = new PullToRefreshListView(ct);
        product_match_list_content.addView(mPullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.doPullRefreshing(true, 0);
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Offline, both indicators are ended here, because no reply will arrive to
                        // end them.
                        if (!NetWorkUtil.isNetWork(ct)) {
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();

                            Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT)
                                    .show();

                            return;
                        }

                        // A pull-down always restarts at page 1 and replaces the list.
                        mIsStart = true;

                        getNetData(1);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        if (!NetWorkUtil.isNetWork(ct)) {
                            Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT)
                                    .show();

                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();

                            return;
                        }

                        // A load-more appends; after a reply reporting page 4 this asks for page
                        // 5.
                        mIsStart = false;

                        getNetData(currentPage + 1);

                    }
                });


        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(DeviceUtils.dip2px(ct, 0));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ct, AcceptDetailActivity.class);

                // The position indexes the adapter's current list, so the extra is the id of the
                // tapped order.
                intent.putExtra("acceptid",unOverAcceptListAdapter.getList().get(position).id);

                // Passes the same type value, 2, that this page uses for its list request.
                intent.putExtra("type", 2);
                ct.startActivity(intent);
            }
        });

		return view;
	}


	@Override
	public void initData() {

        // Relies on views created in initView, so initView has to run first.
        load_content.setVisibility(View.VISIBLE);

        if (!NetWorkUtil.isNetWork(ct)) {
            load_content.setVisibility(View.GONE);

            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();

            Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT)
                    .show();

            return;
        }

        mIsStart = true;

        getNetData(1);
	}

    private void getNetData(int page) {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {

                processData(result);
            }
        });

        String url = "https://www.acceptshop.example/app/developList.html";

        Map<String, String> datas = new HashMap<String, String>();
        // An absent stored token is sent as an empty string; pages hold 15 orders.
        datas.put("token", SPManager.getString(ct, "token", ""));
        datas.put("type", "2");
        datas.put("page", page+"");
        datas.put("pagecount", "15");


        // Catches only what postRequest throws directly, and clears the loading state that
        // processData would normally clear.
        try {
            httpClientUtil.postRequest(url, datas);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();

            e.printStackTrace();
        }

    }


    private void processData(String result) {

        if (acceptList != null) {
            acceptList = null;
        }


        // The cast requires ct to be an AcceptManagerActivity; a null parse result is shown as a
        // server error.
        acceptList = GsonUtils.jsonToBean(result,
                AcceptList.class, (AcceptManagerActivity)ct);

        if (acceptList == null) {
            Toast.makeText(ct,R.string.server_connect_error,Toast.LENGTH_SHORT).show();
        } else {
            if (acceptList.data != null) {
                // The first reply with data builds the adapter whatever mIsStart is, without
                // setting the last-updated label.
                if (unOverAcceptListAdapter == null) {
                    unOverAcceptListAdapter = new UnOverAcceptListAdapter(ct,acceptList.data.orders,onOrderClickListener);
                    mListView.setAdapter(unOverAcceptListAdapter);
                } else {

                    // Load-more: the reply's orders are added after the ones already in the
                    // adapter's list.
                    if (!mIsStart) {
                        List<AcceptList.Order> list = unOverAcceptListAdapter.getList();

                        for (AcceptList.Order item : acceptList.data.orders) {
                            list.add(item);
                        }

                        unOverAcceptListAdapter.setList(list);

                    } else {
                        // Refresh: the list is replaced and hasMoreData reset, so paging can
                        // resume after the end had been reached.
                        unOverAcceptListAdapter.setList(acceptList.data.orders);

                        hasMoreData = true;

                        setLastUpdateTime();
                    }

                    unOverAcceptListAdapter.notifyDataSetChanged();


                }

                currentPage = acceptList.data.page.page;

                // Paging stops once the reported page reaches or passes pagetotal. Page 3 with
                // pagetotal 3 ends load-more, as does page 1 with pagetotal 0.
                if (currentPage >= acceptList.data.page.pagetotal) {
                    hasMoreData = false;
                }

            }

        }

        // Runs on every reply, including failed parses, so the overlay and indicators always end
        // and the list knows whether more pages exist.
        load_content.setVisibility(View.GONE);
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);

    }

    /**
     * Sets the refresh header's label to the current time; only refresh replies after the adapter
     * exists call it.
     */
    private void setLastUpdateTime() {
        String text = DateUtil
                .getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }


    /**
     * The adapter calls this with a row position and action type; the overlay is shown first and
     * hidden again if there is no network.
     */
    private OnOrderClickListener onOrderClickListener = new OnOrderClickListener() {
        @Override
        public void onOrderClick(int position,int type) {
            load_content.setVisibility(View.VISIBLE);

            if (!NetWorkUtil.isNetWork(ct)) {
                load_content.setVisibility(View.GONE);
                Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            handleOrder(position,type);
        }
    };


    /**
     * Posts the action for the order at this position with an empty forecastFinishDate.
     * processHandleOrder receives that order's current position, or -1 if it is no longer listed.
     */
    private void handleOrder(final int position,int type){
        // Only the id is kept, not the position, because rows can be added or removed before the
        // reply arrives.
        final String id = unOverAcceptListAdapter.getList().get(position).id;
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {

                // The index is resolved when the reply arrives, so it matches the list as it is at
                // that moment.
                processHandleOrder(result,indexOfOrder(id));
            }
        });

        String url = "https://www.acceptshop.example/app/suredevelop.html";

        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(ct,"token",""));
        datas.put("id", id);
        datas.put("forecastFinishDate","");
        datas.put("type",type+"");

        try {
            httpClientUtil.postRequest(url, datas);
        } catch (Exception e) {
            // Clears only the overlay, since no refresh indicator is running for an order action.
            load_content.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    /**
     * Linear search of the adapter's list for the first order whose id equals the given one. A
     * null id, or one no longer listed, gives -1; with ids a, b, c and id b the result is 1.
     */
    private int indexOfOrder(String id) {
        List<AcceptList.Order> orders = unOverAcceptListAdapter.getList();
        for (int i = 0; i < orders.size(); i++) {
            if (id != null && id.equals(orders.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    private void processHandleOrder(String result,final int position) {

        if (deleteItemResult != null) {
            deleteItemResult = null;
        }


        // Uses the same activity cast as processData; a null result shows the server error toast
        // and leaves the rows alone.
        deleteItemResult = GsonUtils.jsonToBean(result,
                DeleteItemResult.class, (AcceptManagerActivity)ct);

        if (deleteItemResult == null) {
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else if (deleteItemResult.data != null) {
            // On success the row is removed by the index looked up by id when the reply arrives.
            if (deleteItemResult.data.success.equals("true") && position >= 0) {
                List<AcceptList.Order> orders = unOverAcceptListAdapter.getList();
                // Removes by index; the position check above keeps a -1 from indexOfOrder from
                // reaching this call.
                orders.remove(position);
                unOverAcceptListAdapter.setList(orders);
                unOverAcceptListAdapter.notifyDataSetChanged();
            }
        }

        // The overlay is hidden after every reply, whether or not a row was removed.
        load_content.setVisibility(View.GONE);
    }
}
