/*
 * Shows three selectable rows, checks the one given by the launching intent's "position" extra,
 * and returns the tapped row's index to the caller. onCreate inflates the layout, then initView
 * binds the rows and fills imageViews, then initData reads the extras. That order matters because
 * initData indexes into imageViews. A tap unchecks every icon, checks the tapped one, returns
 * RESULT_OK with the index under "type", and finishes.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennoro.olftb.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeSettingActivity extends Activity {


    private RelativeLayout rl_type1;
    private ImageView iv_type1;
    private RelativeLayout rl_type2;
    private ImageView iv_type2;
    private RelativeLayout rl_type3;
    private ImageView iv_type3;
    /**
     * Check icons in row order, so list index 0, 1 and 2 match the position received and the type
     * sent back.
     */
    List<ImageView> imageViews = new ArrayList<>();
    /**
     * -1 means nothing is preselected, and initData then leaves every icon as the layout draws it.
     */
    int choosePosition = -1;
    String groupId = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_message_set);
        initView();
        initData();
    }


    public void initView() {
        rl_type1 = findViewById(R.id.rl_type1);
        rl_type2 = findViewById(R.id.rl_type2);
        rl_type3 = findViewById(R.id.rl_type3);
        iv_type1 = findViewById(R.id.iv_type1);
        iv_type2 = findViewById(R.id.iv_type2);
        iv_type3 = findViewById(R.id.iv_type3);

        imageViews.add(iv_type1);
        imageViews.add(iv_type2);
        imageViews.add(iv_type3);

        rl_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChoose(0);
            }
        });

        rl_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChoose(1);
            }
        });

        rl_type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChoose(2);
            }
        });
    }

    public void initData() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        if (intent != null) {
            choosePosition = intent.getIntExtra("position", -1);
        }

        if (choosePosition != -1) {
            imageViews.get(choosePosition).setImageResource(R.drawable.pay_vip_check);
        }
    }

    /**
     * Tapping the second row runs clickChoose(1), so the caller gets type 1.
     */
    private void clickChoose(int position) {
        for (ImageView imageView : imageViews) {
            imageView.setImageResource(R.drawable.pay_vip_uncheck);
        }
        imageViews.get(position).setImageResource(R.drawable.pay_vip_check);
        Intent intent = new Intent();
        intent.putExtra("type", position);
        setResult(RESULT_OK, intent);
        finish();
    }

}
