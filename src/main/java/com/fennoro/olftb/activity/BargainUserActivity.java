/*
 * Lists the bargain users passed in through the intent's "bargainList" parcelable list in a
 * RecyclerView. It turns pull-to-refresh off and loads nothing from the network; `initData` is
 * empty.
 */
package com.fennoro.olftb.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.BargainUserAdapter;

import java.util.ArrayList;

/**
 * 砍价用户页面
 */
@ContentView(R.layout.activity_layout_list)
public class BargainUserActivity extends BaseActivity {

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;


    @Override
    public void initView() {
        swipeRefreshLayout.setEnabled(false);
        findViewById(R.id.back_ll).setOnClickListener(view -> finish());
        // The raw list goes to the adapter as received, and is null when the extra is absent.
        ArrayList list = getIntent().getParcelableArrayListExtra("bargainList");
        BargainUserAdapter bargainUserAdapter = new BargainUserAdapter(context, list);
        rvData.setAdapter(bargainUserAdapter);
    }

    @Override
    public void initData() {

    }
}
