/*
 * Shows a fixed layout with no behaviour of its own; both initialisation hooks are left empty.
 */
package com.fennoro.olftb.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fennoro.olftb.R;

@ContentView(R.layout.layout_no_shop_list)
public class NoShopListActivity extends BaseActivity {
    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }
}
