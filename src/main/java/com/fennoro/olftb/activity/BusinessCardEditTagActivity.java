/*
 * A single-field text editor for the business card. The type extra chooses the field: 2 for name,
 * 3 for phone, 4 for intro. initView sets the title, hint and input limits for that type, and a
 * TextWatcher enables the done button only while the text is valid. Done echoes the type and the
 * text back with RESULT_OK. For the phone type it first checks the format and stays open if the
 * check fails.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.utils.StringUtils;

@ContentView(R.layout.activity_businessvard_edit_tag)
public class BusinessCardEditTagActivity extends BaseActivity {

    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tvOver)
    TextView tvOver;
    @ViewInject(R.id.editText)
    EditText editText;
    @ViewInject(R.id.tvWordCount)
    TextView tvWordCount;
    /**
     * Read from the intent, defaulting to 0. At 0 no case applies, so the title and hint stay
     * empty and no limits are set.
     */
    int type;

    @Override
    public void initView() {
        String title = "";
        String hint = "";
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 2:
                title = "编辑企业名称";
                // LengthFilter stops typing at 10 characters. The phone type below caps at 11 and
                // uses the phone keypad.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                hint = "请填写企业名称，10字以内";
                break;
            case 3:
                title = "编辑联系方式";
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                hint = "请填写企业名称，10字以内";
                break;
            case 4:
                title = "编辑企业简介";
                hint = "请填写企业简介";
                editText.setLines(3);
                // The intro has no filter. Its 40-character limit is enforced by the watcher, so
                // longer text can be typed but the done button is disabled.
                tvWordCount.setVisibility(View.VISIBLE);
                break;
        }
        editText.setHint(hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // bl turns false when the text is empty or an intro is over 40 characters. For
                // example, 41 characters shows "41/40" with the count in the warning colour and a
                // toast on each change.
                boolean bl = true;
                int length = s.length();
                if (!TextUtils.isEmpty(s)) {
                    if (type == 4) {
                        if (length > 40) {
                            tvWordCount.setText(SpannableUtils.setKeywordColor(length + "/40", String.valueOf(length), Color.parseColor("#FFF04848")));
                            bl = false;
                            showToast("字数超过限制");
                        } else {
                            tvWordCount.setText(SpannableUtils.setKeywordColor(length + "/40", String.valueOf(length), Color.parseColor("#FF212121")));
                        }
                    }
                } else {
                    bl = false;
                    if (type == 4) {
                        tvWordCount.setText(SpannableUtils.setKeywordColor(length + "/40", String.valueOf(length), Color.parseColor("#FF212121")));
                    }
                }
                tvOver.setEnabled(bl);
            }
        });
        tvTitle.setText(title);
        // Set after the watcher is attached, so the watcher runs for the initial value and sets
        // the counter and button state. A null or empty value leaves done disabled.
        editText.setText(getIntent().getStringExtra("value"));
        // Puts the cursor after the prefilled text.
        editText.setSelection(editText.getText().toString().length());
        back_ll.setOnClickListener(v -> finish());
        tvOver.setOnClickListener(v -> {
            boolean flag = true;
            // Only the phone type is format-checked, using StringUtils.isPhone.
            if (type == 3) {
                if (!StringUtils.isPhone(editText.getText().toString())) {
                    showToast("请输入正确的手机号");
                    flag = false;
                }
            }
            if (flag) {
                Intent intent = new Intent();
                // The type is sent back so the caller knows which field the value belongs to.
                intent.putExtra("type", type);
                intent.putExtra("value", editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
