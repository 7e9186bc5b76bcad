/*
 * A screen that reads a code typed into a text field and returns it to the activity that started
 * it, under the extra key "proCode". The xUtils annotations bind the layout and the four views
 * before initView runs. The back control closes the screen without setting a result.
 */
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
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;

@ContentView(R.layout.write_product_code)
public class WriteProductCodeActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.product_code_et)
	private EditText product_code_et;
	@ViewInject(R.id.sure_tv)
	private TextView sure_tv;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		sure_tv.setOnClickListener(this);
		// Callers pass isOut=true to replace the title text. If the extra is absent it defaults to
		// false, and the layout's own title stays.
		boolean isOut = getIntent().getBooleanExtra("isOut", false);
		if (isOut) {
			title_tv.setText("新增出库");
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.sure_tv:
			String proCode = product_code_et.getText().toString();
			// TextUtils.isEmpty rejects only null or zero-length text, so input made only of
			// spaces is returned as it is.
			if (TextUtils.isEmpty(proCode)) {
				MyApplication.showToast(WriteProductCodeActivity.this, "产品或组合号不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				// The caller reads the code from onActivityResult under "proCode", paired with
				// RESULT_OK.
				intent.putExtra("proCode", proCode);
				setResult(RESULT_OK, intent);
				finish();
			}

			break;
		default:
			break;
		}
	}

}
