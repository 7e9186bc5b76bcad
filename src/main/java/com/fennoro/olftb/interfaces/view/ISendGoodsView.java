/*
 * Getters supply a group id, a search word and a sort choice, while setters receive list items and
 * category tabs. Extending the tab and load-more listeners means every implementer also handles
 * tab selection and paging.
 */
package com.fennoro.olftb.interfaces.view;

import android.support.design.widget.TabLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.presenter.SendGoodsPresenter;

import java.util.List;

public interface ISendGoodsView extends TabLayout.OnTabSelectedListener,BaseQuickAdapter.RequestLoadMoreListener{
    String getGroupId();

    String getSearchWord();

    SendGoodsPresenter.Sort getSortId();

    void setListData(List<UserPostBean> lists);

    void setTabLayout(List<GetBProductCategoryListBean.DataBean.ListBean> list);


}
