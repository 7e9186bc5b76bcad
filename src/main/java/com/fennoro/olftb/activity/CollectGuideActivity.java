package com.fennoro.olftb.activity;

import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fennoro.olftb.R;

/**
 * 收款码教程
 */
@ContentView(R.layout.activity_collect_guide)
public class CollectGuideActivity extends BaseActivity{
    @Override
    public void initView() {
        // Only the back button is wired up. This screen loads no data, so initData stays empty.
        //返回
        findViewById(R.id.ll_back).setOnClickListener((v) -> finish());
    }

    @Override
    public void initData() {

    }
}
