/*
 * A single callback that tells a list page to reload its data.
 */
package com.fennoro.olftb.interfaces.view;

/**
 * 类描述 ：公共列表页面，刷新列表数据
 */
public interface IPublicListPage {
    void refreshData();
}
