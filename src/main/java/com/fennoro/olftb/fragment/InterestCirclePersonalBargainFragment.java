/*
 * Lists the signed-in user's bargains, either all of them or those in one state, and lets the user
 * share a bargain to WeChat friends or order its item at the current price. initView reads the
 * state, wires pull-to-refresh to getData and sets up the adapter's share, order and item-click
 * callbacks. getData posts the token and the optional filter, and on success replaces the whole
 * list with the reply. There is no paging.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCirclePostOrderActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.adapter.PersonalBargainAdapter;
import com.fennoro.olftb.bean.InterestCircleOrderProBean;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.GetMeBargainBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;

import java.util.HashMap;
import java.util.Map;

public class InterestCirclePersonalBargainFragment extends BaseFragment {
    SwipeRefreshLayout swipeLayout;
    RecyclerView rvData;
    TextView tvNoData;
    PersonalBargainAdapter personalBargainAdapter;

    /**
     * @param states 砍价状态，-1 为全部
     */
    public static InterestCirclePersonalBargainFragment newInstance(int states) {
        Bundle args = new Bundle();
        args.putInt("states", states);
        InterestCirclePersonalBargainFragment fragment = new InterestCirclePersonalBargainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bargain state filter from the arguments, 0 when missing. -1 leaves the filter out of the
     * request.
     */
    int states;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_list, null);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        rvData = (RecyclerView) view.findViewById(R.id.rv_data);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);

        states = getArguments().getInt("states", 0);

        // Each pull reloads the full list through getData, which also shows the loading dialog.
        swipeLayout.setOnRefreshListener(() -> {
            getData();
        });
        personalBargainAdapter = new PersonalBargainAdapter(ct);
        personalBargainAdapter.setOnItemButtonClickListener(new PersonalBargainAdapter.OnItemButtonClickListener() {
            @Override
            public void onShare(GetMeBargainBean.DataBean dataBean) {
                // Title and content use the same fixed text. The shared page path carries the
                // bargain id, and the image is the bargain's picture appended to a fixed host.
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle("只差一点点，我真的很想要这个宝贝，麻烦帮帮我");
                shareBean.setUrl(String.format("/page-shopping/pages/store/inviteBargain/inviteBargain?barId=%s", dataBean.getId()));
                shareBean.setImageUrl("http://images.example/" + dataBean.getPic());
                shareBean.setContent("只差一点点，我真的很想要这个宝贝，麻烦帮帮我");
                WXShareUtil.shareToWXFriend(ct, shareBean);
            }

            @Override
            public void onPostOrder(GetMeBargainBean.DataBean dataBean) {
                // Builds a one-item order at the bargain's current price and passes it to the
                // order screen as the proOrderBean extra. The spec id comes from the bargain, but
                // the spec text is left empty.
                InterestCircleOrderProBean proOrderBean = new InterestCircleOrderProBean();
                proOrderBean.setCount(1);
                //规格id
                proOrderBean.setSpecId(dataBean.getSpecId());
                //商品规格
                proOrderBean.setProSpec("");
                //商品价格
                proOrderBean.setMonery(dataBean.getCurrentPrice());
                //帖子id
                proOrderBean.setPostId(dataBean.getPostId());
                //商品图片
                proOrderBean.setGoodsPic(dataBean.getPic());
                //商品名字
                proOrderBean.setGoodsName(dataBean.getContent());

                Intent intent = new Intent(ct, InterestCirclePostOrderActivity.class);
                intent.putExtra("proOrderBean", proOrderBean);
                startActivity(intent);
            }
        });
        personalBargainAdapter.setOnItemClickListener((itemView, viewHolder, position) -> {
            Intent intent = new Intent(ct, InterestCircleProDetailsActivity.class);
            // A row click opens the product by the bargain's postId, not by the bargain id.
            intent.putExtra("postId", personalBargainAdapter.getItem(position).getPostId());
            startActivity(intent);
        });

        rvData.setLayoutManager(new LinearLayoutManager(ct, LinearLayoutManager.VERTICAL, false));
        rvData.setAdapter(personalBargainAdapter);
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        getData();
    }

    /**
     * 获取个人的砍价信息
     */
    void getData() {
        // The dialog is shown for every load, including a pull-to-refresh, and the callback
        // dismisses it first, whatever the reply.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String s) {
                dismissLoadingDialog();
                // The spinner stops before parsing, so a failed reply still ends the refresh.
                if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
                GetMeBargainBean getMeBargainBean = GsonUtils.jsonToBean(s, GetMeBargainBean.class);
                if (getMeBargainBean != null) {
                    if (getMeBargainBean.result == 1) {
                        // The empty view is set from the reply's size before the list is replaced.
                        // A result other than 1 keeps the old list and shows the server's msg.
                        tvNoData.setVisibility(getMeBargainBean.getData().size() == 0 ? View.VISIBLE : View.GONE);
                        personalBargainAdapter.setDatas(getMeBargainBean.getData());
                    } else showToast(getMeBargainBean.msg);
                } else showToast("请求失败");
            }
        });

        String path = RequestUrlPaths.BASE_PATH + "forumjson/bargain/getMeBargain.html";

        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", SPManager.getString(ct, "token", ""));
        // -1 means all states, so the parameter is sent only for a specific state.
        if (states!=-1) {
            params.put("states", String.valueOf(states));
        }
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
