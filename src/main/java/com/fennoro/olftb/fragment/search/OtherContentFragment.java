/*
 * Searches one content category for a keyword and shows the results in a single RecyclerView.
 * initData reads the token and the type and keyword arguments and then posts a search for the
 * first 30 results. onSuccess parses the response, picks the data list and a new adapter that
 * match the type, and attaches it to the RecyclerView. The adapter field is shared by initView,
 * initData and onSuccess. search can be called again with a new keyword and reuses the stored
 * token and type.
 */
package com.fennoro.olftb.fragment.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.HomeIndexProAdapter;
import com.fennoro.olftb.adapter.IndexSearchCircleGroupAdapter;
import com.fennoro.olftb.adapter.InterestCirclePostAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * postType：23：特卖信息，14：二手商品，10：圈子
 */
public class OtherContentFragment extends BaseFragment implements ClientUtils.IRequestCallback{
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * The client reports back through this fragment's onFailed and onSuccess.
     */
    ClientUtils clientUtils = new ClientUtils(this);
    String token = "";
    /**
     * Read from the "type" argument. It is sent as postType and decides which response list and
     * adapter are used.
     */
    String postType = "";
    String keyWord = "";

    //查到的内容
    IndexSearchCircleGroupAdapter circleGroupAdapter;
    InterestCirclePostAdapter postAdapter;
    HomeIndexProAdapter proAdapter;
    /**
     * Adapter currently in use; initData assigns it and each successful response assigns it again.
     */
    BaseRecyclerAdapter adapter;

    /**
     * Stores the type under "type" and the keyword under "keyWord", the keys initData reads.
     */
    public static OtherContentFragment newInstance(String postType, String keyWord){
        Bundle args = new Bundle();
        args.putString("type",postType);
        args.putString("keyWord",keyWord);
        OtherContentFragment fragment = new OtherContentFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_search_result, null);
        ViewUtils.inject(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Built once here; initData chooses among these instances.
        postAdapter = new InterestCirclePostAdapter(getContext());
        circleGroupAdapter = new IndexSearchCircleGroupAdapter(getContext());
        proAdapter = new HomeIndexProAdapter(getContext());

        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        token = SPManager.getString(getContext(),"token", "");

        Bundle args = getArguments();
        postType = args.getString("type");
        // Code 10 maps to circle groups, 23 to products, and any other code to posts.
        if ("10".equals(postType)) {
            adapter = circleGroupAdapter;
        }else if ("23".equals(postType)) {
            adapter = proAdapter;
        }else {
            adapter = postAdapter;
        }

        adapter = circleGroupAdapter;
        keyWord = args.getString("keyWord");
        search(keyWord);
    }

    public void search(String keyWord) {
        // Always asks for page 1 with 30 items; the keyword travels as sortString.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/homeDynamicSearch.html";
        Map<String, String> maps = new HashMap<>();
        maps.put("token", token);
        maps.put("page", "1");
        maps.put("pageSize", "30");
        maps.put("sortString", keyWord);
        maps.put("postType", postType);
        // Sent without a tag, and onSuccess does not check tags, so every response is parsed as
        // InterestCirclePostBean.
        clientUtils.postRequest(url, maps);
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onSuccess(String response, String tag) {
        // A null parse leaves the current list on screen.
        InterestCirclePostBean interestCirclePostBean = GsonUtils.jsonToBean(response, InterestCirclePostBean.class);
        if(interestCirclePostBean != null){
            // Example: postType "14" takes getPersonals with a new InterestCirclePostAdapter. A
            // type other than 23, 14 or 10 leaves datas null and keeps the adapter set in
            // initData.
            List datas = null;
            if ("23".equals(postType)) {
                datas = interestCirclePostBean.getData().getProducts();
                adapter = new HomeIndexProAdapter(getContext());
            } else if ("14".equals(postType)) {
                datas = interestCirclePostBean.getData().getPersonals();
                adapter = new InterestCirclePostAdapter(getContext());
            } else if ("10".equals(postType)) {
                datas = interestCirclePostBean.getData().getCommunties();
                adapter = new IndexSearchCircleGroupAdapter(getContext());
            }
            adapter.setDatas(datas);
            // Attaching the adapter replaces whatever the RecyclerView showed, so each response
            // fully replaces the previous results.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
