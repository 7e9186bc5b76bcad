/*
 * Declares a screen that only shows the comment layout; it loads no data and wires no views.
 */
package com.fennoro.olftb.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fennoro.olftb.R;

@ContentView(R.layout.activity_comment_layout)
public class PizhuCommentActivity extends BaseActivity {
    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }


}
