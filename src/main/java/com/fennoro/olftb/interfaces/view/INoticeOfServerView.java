package com.fennoro.olftb.interfaces.view;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 类描述 ：服务通知页面View
 */
public interface INoticeOfServerView extends BaseQuickAdapter.OnItemClickListener,BaseQuickAdapter.RequestLoadMoreListener{

}
