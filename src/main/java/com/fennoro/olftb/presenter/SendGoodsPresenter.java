/*
 * Presenter that fetches a paged, filtered list of community posts and the category tabs for a
 * goods screen, and pushes both into ISendGoodsView. getGoodsData posts through the shared
 * httpClientUtil, which was built with this presenter as its listener, so those replies arrive in
 * OnGetData. getBProductCategoryList uses its own client with a lambda, so its reply never reaches
 * OnGetData. groupId is read from the view in getGoodsData and reused as postId for the category
 * request, so that request sends an empty postId until getGoodsData has run once. The view must be
 * a SendGoodsActivity, because it is cast both to that class and to Context.
 */
package com.fennoro.olftb.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.fennoro.olftb.activity.SendGoodsActivity;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityPostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.view.ISendGoodsView;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendGoodsPresenter implements OnGetResponseData {
    ISendGoodsView view;
    String groupId = "";
    HttpClientUtil httpClientUtil;

    public SendGoodsPresenter(ISendGoodsView view) {
        this.view = view;
        httpClientUtil = new HttpClientUtil(this);
    }

    /**
     * 加载商品数据
     *
     * @param page
     */
    public void getGoodsData(int page) {
        // groupId is refreshed from the view on every call and later reused by
        // getBProductCategoryList. The loading dialog opened on the next line is dismissed in
        // OnGetData.
        groupId = view.getGroupId();
        ((SendGoodsActivity) view).showLoadingDialog();
        String searchWord = view.getSearchWord();
        Sort sortId = view.getSortId();
        Map<String, String> queryParam = new HashMap<>();

        queryParam.put("token", SPManager.getString((Context) view, "token", ""));
        queryParam.put("groupId", groupId);
        queryParam.put("page", String.valueOf(page));
        queryParam.put("sortString", searchWord);
        queryParam.put("pageSize", "10");
        // sortId must be non-null, because a switch on a null enum throws NullPointerException.
        // All matches no case and adds no flag; each other value adds exactly one is* flag.
        switch (sortId) {
            case Bargain:
                queryParam.put("isBargain", "1");
                break;
            case Other:
                queryParam.put("isOther", "1");
                break;
            case TheSale:
                queryParam.put("isSale", "1");
                break;
            case Group:
                queryParam.put("isfGroup", "1");
                break;

        }
        queryParam.put("isOnSell", "1");

        try {
            httpClientUtil.postRequest(RequestUrlPaths.getBasePath() +
                            "forumjson/getCommunityPostByAdmin.html",
                    queryParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载TabLayout分类信息
     */
    public void getBProductCategoryList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(json -> {
            GetBProductCategoryListBean getBProductCategoryListBean = GsonUtils.jsonToBean(json,
                    GetBProductCategoryListBean.class);
            if (getBProductCategoryListBean != null) {
                List<GetBProductCategoryListBean.DataBean.ListBean> list =
                        getBProductCategoryListBean.getData().getList();
                view.setTabLayout(list);
            } else {
                ToastUtil.toastShortMessage("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getBProductCategoryList.html";
        Map<String, String> map = new HashMap<>(3);
        map.put("token", SPManager.getString((Context) view, "token", ""));
        map.put("postId", groupId);
        map.put("type", "2");

        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loading dialog is dismissed first, so it closes even if parsing fails. A body without a
     * data object leaves the list as it was.
     */
    @Override
    public void OnGetData(String json) {
        ((SendGoodsActivity) view).dismissLoadingDialog();

        // Gson returns null for an empty body, which the check below covers; malformed JSON throws
        // JsonSyntaxException instead.
        GetCommunityPostBean communityPostBean = new Gson().fromJson(json, GetCommunityPostBean
                .class);
        if (communityPostBean == null || communityPostBean.getData() == null) return;
        GetCommunityPostBean.DataBean data = communityPostBean.getData();
        List<UserPostBean> list = data.getCircleGroup();
        view.setListData(list);

    }

    /**
     * 筛选的分类
     */
    public enum Sort {
        /**
         * All is the unfiltered choice, for which getGoodsData sends no is* flag.
         */
        All, Other, TheSale, Bargain, Group
    }


}
