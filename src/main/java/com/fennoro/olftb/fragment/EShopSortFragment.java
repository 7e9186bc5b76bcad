/*
 * Splits a shop's goods by category: a list of category names beside a container that shows one
 * goods-list fragment at a time. initView builds the category list and adds an all-goods fragment
 * with an empty category id. initData reads the token and the host activity's groupId, then posts
 * the category request. onSuccess prepends a "全部" entry to the categories, creates one
 * EShopSortGoodsFragment per real category and adds them all hidden. Tapping row n shows
 * homeFragment when n is 0 and goodsFragments[n-1] otherwise, so the two lists must stay offset by
 * exactly one.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleShopMainActivity;
import com.fennoro.olftb.adapter.EShopSortAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺分类
 */
public class EShopSortFragment extends BaseFragment implements ClientUtils.IRequestCallback{

    /**
     * Registers this fragment as the callback; the "getSort" tag passed to postRequest is how
     * onSuccess recognises the category response.
     */
    ClientUtils clientUtils = new ClientUtils(this);
    @ViewInject(R.id.rv_sort_item)
    RecyclerView rvSortItem;

    List<Fragment> goodsFragments = new ArrayList<>();
    List<GetBProductCategoryListBean.DataBean.ListBean> sortData = new ArrayList<>();

    BaseQuickAdapter sortAdapter;
    FragmentManager fragmentManager;
    Fragment homeFragment;
    String token = "";
    String groupId = "";
    /**
     * Starts at 0 to match homeFragment, which is the fragment shown first; a tap on the row
     * already selected is ignored.
     */
    int lastClickPosition = 0;

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.fragment_e_shop_sort,null);
        ViewUtils.inject(this, view);
        initSortRV();
        initGoodsView();
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        token = SPManager.getString(getContext(), "token", "");
        // Assumes the host is InterestCircleShopMainActivity; any other host makes this cast
        // throw.
        groupId = ((InterestCircleShopMainActivity) getActivity()).groupId;
        getSortData();
    }

    private void initSortRV() {
        sortAdapter = new EShopSortAdapter(sortData);
        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(lastClickPosition != position) {
                    ((EShopSortAdapter) sortAdapter).selectItem(position);
                    // Updates the highlighted row and the visible fragment before remembering the
                    // position, so a repeated tap on the same row does nothing.
                    chooseFragment(position);
                    lastClickPosition = position;
                }
            }
        });

        rvSortItem.setAdapter(sortAdapter);
        rvSortItem.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initGoodsView() {
        // An empty category id with the "全部" label stands for all goods, and this fragment is the
        // one behind row 0.
        homeFragment = EShopSortGoodsFragment.getInstance("", "全部");
        fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment, homeFragment);
        fragmentTransaction.commit();
    }

    private void getSortData(){
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getBProductCategoryList.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("postId", groupId);
        map.put("type", "2");
        clientUtils.postRequest(url, map, "getSort");
    }

    /**
     * Adds and hides each category fragment in one transaction, so only homeFragment stays visible
     * until a row is tapped.
     */
    private void addOtherSortViews(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : goodsFragments) {
            transaction.add(R.id.fl_fragment, fragment);
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    /**
     * Hides every fragment, then shows one. For example, position 3 shows goodsFragments.get(2),
     * the third real category, because row 0 is the synthetic entry.
     */
    private void chooseFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(homeFragment);
        for (Fragment fragment : goodsFragments) {
            transaction.hide(fragment);
        }
        if (position == 0){
            transaction.show(homeFragment);
        }else {
            transaction.show(goodsFragments.get(position - 1));
        }
        transaction.commit();
    }

    @Override
    public void onSuccess(String response, String tag) {
        // Checks the common result field first, and only a result of 1 is processed.
        BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class, getActivity());
        if (baseBean != null && baseBean.result == 1){
            if ("getSort".equals(tag)) {
                GetBProductCategoryListBean bean = GsonUtils.jsonToBean(response, GetBProductCategoryListBean.class, getActivity());
                List<GetBProductCategoryListBean.DataBean.ListBean> data = bean.getData().getList();
                sortData.clear();
                // The synthetic row has only a name and no id, and it maps to homeFragment rather
                // than to an entry in goodsFragments.
                GetBProductCategoryListBean.DataBean.ListBean sortBean = new GetBProductCategoryListBean.DataBean.ListBean();
                sortBean.setName("全部");
                sortData.add(sortBean);
                sortData.addAll(data);
                sortAdapter.notifyDataSetChanged();

                // Rebuilt in the same order as data, so sortData index n matches goodsFragments
                // index n-1.
                goodsFragments.clear();
                for(GetBProductCategoryListBean.DataBean.ListBean sort : data){
                    EShopSortGoodsFragment goodsFragment = EShopSortGoodsFragment.getInstance(sort.getId(), sort.getName());
                    goodsFragments.add(goodsFragment);
                }
                addOtherSortViews();
            }
        }
    }

    @Override
    public void onFailed() {

    }
}
