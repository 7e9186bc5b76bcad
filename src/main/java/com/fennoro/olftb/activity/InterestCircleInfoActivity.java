/*
 * Displays a title and an introduction passed in the "title" and "intro" extras, with a back
 * button that closes the screen.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

@ContentView(R.layout.activity_interestcircle_info)
public class InterestCircleInfoActivity extends BaseActivity {


    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.tv_intro)
    TextView tv_intro;
    @Override
    public void initView() {
        findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_intro.setText(getIntent().getStringExtra("intro"));
    }

    /**
     * Nothing is fetched here, because all content comes from the launching intent in initView.
     */
    @Override
    public void initData() {

    }
}
