/*
 * Shows a screen with a fixed title and a back control that closes it; no list is shown and no
 * server request is made here.
 */
package com.fennoro.olftb.activity.circle;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BaseActivity;

@ContentView(R.layout.circle_myindex)
public class CircleGroupManagerActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private String id;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView(){
        tv_title.setText("分组管理");
    }

    @Override
    public void initData() {
        // The back control is wired in initData rather than initView, and pressing it only
        // finishes the activity.
        back_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back_ll:
                finish();
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
