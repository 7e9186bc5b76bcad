/*
 * Collects an advertising slogan. Submit rejects empty input with a toast; otherwise it returns
 * the text under the "content" extra with RESULT_OK and closes. The back row closes without
 * setting a result.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;

/**
 * 广告语填写
 */
@ContentView(R.layout.activity_interestcircle_manage_adv)
public class InterestCircleManageAdvActivity extends BaseActivity {
    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;
    @ViewInject(R.id.tv_content)
    EditText tvContent;
    @ViewInject(R.id.bt_submit)
    Button btSubmit;

    @Override
    public void initView() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty string is rejected; text made only of spaces passes and
                // is returned exactly as typed.
                if (TextUtils.isEmpty(tvContent.getText().toString())) {
                    Toast.makeText(context, "请填写广告语", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("content", tvContent.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Nothing is loaded, so the field starts empty every time.
     */
    @Override
    public void initData() {

    }
}
