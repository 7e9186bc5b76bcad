/*
 * Shows a group message setting screen with three option rows. initView stores tribeid from the
 * intent and makes this activity the click listener for the three rows and the back bar. onClick
 * acts only on the back bar, so tapping a row has no effect, and initData does nothing.
 */
package com.fennoro.olftb.activity.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BaseActivity;

@ContentView(R.layout.group_message_set)
public class GroupMessageSetActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.rl_type1)
    private RelativeLayout rl_type1;
    @ViewInject(R.id.rl_type2)
    private RelativeLayout rl_type2;
    @ViewInject(R.id.rl_type3)
    private RelativeLayout rl_type3;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.iv_type1)
    private ImageView iv_type1;
    @ViewInject(R.id.iv_type2)
    private ImageView iv_type2;
    @ViewInject(R.id.iv_type3)
    private ImageView iv_type3;
    private String tribeid;

    @Override
    public void initView() {

        rl_type1.setOnClickListener(this);
        rl_type2.setOnClickListener(this);
        rl_type3.setOnClickListener(this);
        back_ll.setOnClickListener(this);

        tribeid = getIntent().getStringExtra("tribeid");


    }

    @Override
    public void initData() {




    }

    @Override
    public void onClick(View view) {
        // Clicks on rl_type1, rl_type2 or rl_type3 match no case and fall through the switch
        // without effect.
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
        }
    }



}
