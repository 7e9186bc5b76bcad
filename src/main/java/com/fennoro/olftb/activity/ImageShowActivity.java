/*
 * Shows one picture and, when Delete is tapped, returns the incoming position and type so the
 * screen that opened it can remove the picture; back returns no result.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

import java.io.File;

/**
 * 发布页里点已选图片的预览，可删除。
 * photopath 图片路径；state 为 0 时是本机文件，否则是网络地址；position、type 原样带回。
 * 删除时返回 RESULT_OK，由发起页按 position（和 type）把图片从列表里去掉。
 */
@ContentView(R.layout.activity_image_show)
public class ImageShowActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.iv_photo)
    private ImageView iv_photo;

    @Override
    public void initView() {
        tv_title.setText("预览");
        tv_right.setText("删除");
        tv_right.setVisibility(View.VISIBLE);
        back_ll.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String path = getIntent().getStringExtra("photopath");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // An absent state counts as 0, so the path is loaded as a local file unless the caller
        // sets state to another value.
        if (getIntent().getIntExtra("state", 0) == 0) {
            Glide.with(this).load(new File(path)).into(iv_photo);
        } else {
            Glide.with(this).load(path).into(iv_photo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_right:
                Intent data = new Intent();
                // If the caller passed no position, it gets 0 back; if it passed no type, it gets
                // 1.
                data.putExtra("position", getIntent().getIntExtra("position", 0));
                data.putExtra("type", getIntent().getIntExtra("type", 1));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
