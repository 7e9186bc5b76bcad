package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;

/**
 * Order search screen. The "type" and "flag" extras decide what happens with the keyword after the
 * search button is tapped.
 */
@ContentView(R.layout.order_search)
public class OrderSearchActivity extends BaseActivity
        implements View.OnClickListener {
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    private int type;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        tv_search.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        // A missing "type" extra reads as 0. Only type 0 is handled below, so any other type makes
        // the search button do nothing after the empty check.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_search:
                String keyWord = search_key_et.getText().toString();
                // TextUtils.isEmpty checks only length, so text made only of spaces still goes
                // through as a keyword.
                if (TextUtils.isEmpty(keyWord)) {
                    YGApplication.showToast(this, "请输入关键字！", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (type) {
                    case 0:
                        // With "flag" at 0 or missing, the result screen opens. Any other value
                        // hands the keyword back to the caller with result code 1.
                        if (getIntent().getIntExtra("flag", 0) == 0) {
                            Intent intent = new Intent(this,
                                    OrderSearchResultActivity.class);
                            intent.putExtra("keyWord", keyWord);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("keyWord", keyWord);
                            setResult(1, intent);
                            finish();
                        }
                        break;
                }
                break;
        }
    }

}
