/*
 * Lets the user pick what kind of post to add. The long article row only shows a not-yet-available
 * toast, and the case row opens AddProductActivity, passing on the groupId extra this screen
 * received.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

@ContentView(R.layout.activity_add_product_type)
public class AddProductTypeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.rl_long_article)
    RelativeLayout rlLongArticle;
    @ViewInject(R.id.rl_example)
    RelativeLayout rlExample;

    @Override
    public void initView() {
        rlLongArticle.setOnClickListener(this);
        rlExample.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_long_article://长文
                showToast("暂未开通, 敬请期待");
                break;
            case R.id.rl_example://案例
                Intent intent = new Intent(this, AddProductActivity.class);
                // The groupId is copied through unchanged; it is null when this screen got none.
                intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                startActivity(intent);
                break;
        }
    }
}
