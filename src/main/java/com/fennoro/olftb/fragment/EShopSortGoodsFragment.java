/*
 * Lists the goods in one shop category and lets the user send a product as a custom chat message
 * through the host activity. getInstance stores the category id and display name as arguments.
 * initData reads them, sets the title and posts a request for page 1 of that category's goods in
 * the host activity's group. onSuccess refills goodsData, the list the adapter shows.
 * onItemChildClick builds an IMCustomMessagePro from the tapped item and hands it to
 * InterestCircleShopMainActivity.getProductSpecList.
 */
package com.fennoro.olftb.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleShopMainActivity;
import com.fennoro.olftb.adapter.EShopSortGoodsAdapter;
import com.fennoro.olftb.bean.EShopSortGoodsBean;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.view.MatchTextView;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺分类下的商品列表
 */
public class EShopSortGoodsFragment extends BaseFragment implements ClientUtils.IRequestCallback, BaseQuickAdapter.OnItemChildClickListener {

    String token;
    /**
     * Static, so the value is shared by every instance; each initData overwrites it with the host
     * activity's groupId before its request is sent.
     */
    private static String groupId;


    ClientUtils clientUtils = new ClientUtils(this);
    String typeId;
    String typeName;

    EShopSortGoodsAdapter adapter;
    /**
     * The adapter is built on this list, so responses change it in place with clear and addAll
     * rather than replacing it.
     */
    List<UserPostBean> goodsData = new ArrayList<>();

    @ViewInject(R.id.rv_goods)
    RecyclerView rvGoods;
    @ViewInject(R.id.tv_type_name)
    TextView tvTypeName;

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.fragment_e_shop_sort_goods,null);
        ViewUtils.inject(this, view);
        adapter = new EShopSortGoodsAdapter(goodsData);
        // The MatchTextView is shown whenever goodsData is empty.
        adapter.setEmptyView(new MatchTextView(getContext()));
        adapter.setOnItemChildClickListener(this);
        rvGoods.setAdapter(adapter);
        rvGoods.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        token = SPManager.getString(getContext(), "token", "");
        // Assumes the host is InterestCircleShopMainActivity; any other host makes this cast
        // throw.
        groupId = ((InterestCircleShopMainActivity) getActivity()).groupId;
        Bundle bundle1 = getArguments();
        // typeId is "" for the all-goods fragment that EShopSortFragment creates, and it is sent
        // as the categoryId.
        typeId = bundle1.getString("typeId");
        typeName = bundle1.getString("typeName");
        tvTypeName.setText(typeName);
        getGoodsData(typeId);

    }

    public static EShopSortGoodsFragment getInstance(String typeId, String typeName){
        EShopSortGoodsFragment fragment = new EShopSortGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        bundle.putString("typeName", typeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getGoodsData(String typeId) {
        // The dialog is dismissed in onSuccess or onFailed.
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getSortGoodsListByCat.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("groupId", groupId);
        map.put("categoryId", typeId);
        map.put("sortString", "");
        // Only page 1, with an empty sort string, is ever requested, so the list shows just the
        // first page of goods.
        map.put("page", "1");
        clientUtils.postRequest(url, map, "getGoods");
    }

    @Override
    public void onSuccess(String response, String tag) {
        BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
        // Any result other than 1 closes the dialog and shows the server's message.
        if(baseBean.result == 1){
            if("getGoods".equals(tag)){
                dismissLoadingDialog();
                EShopSortGoodsBean bean = GsonUtils.jsonToBean(response, EShopSortGoodsBean.class, getActivity());
                List<UserPostBean> data = bean.getData().getList();
                goodsData.clear();
                goodsData.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }else {
            dismissLoadingDialog();
            showToast(baseBean.msg);
        }
    }

    @Override
    public void onFailed() {
        dismissLoadingDialog();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes goodsData directly, which holds because the adapter shows exactly that
        // list.
        UserPostBean bean = goodsData.get(position);
        IMCustomMessagePro customCallMessage = new IMCustomMessagePro();
        customCallMessage.setTitle(bean.getContent());
        String imgUrl = "";
        // Uses the first picture when the item has any, and otherwise the video cover image.
        if (bean.getPics().size() > 0){
            imgUrl = bean.getPics().get(0).getPicUrl();
        }else {
            imgUrl = bean.getVideoPic();
        }
        customCallMessage.setImagePath(imgUrl);
        // The product id and the bargain, resource and sale fields travel with the message to the
        // host activity.
        customCallMessage.setPrice(bean.getPrice());
        ((InterestCircleShopMainActivity)getActivity()).getProductSpecList(goodsData.get(position).getId(), customCallMessage,
                bean.getIsBargain(),bean.getProRes(),bean.getIsSale());
    }
}
