/*
 * Lets the user pick a begin and an end time with one shared wheel picker and hands both back to
 * the calling activity as result extras. The two text fields act as tabs: tapping one highlights
 * it, shows its close icon and the picker, and copies the picker's current value into it. Picker
 * changes then go to whichever field's icon is visible. The close icons hide the picker. Submit
 * returns only when both fields hold text.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.view.WheelTime;

import java.util.Calendar;

@ContentView(R.layout.activity_fws_stockorder_selecttime)
public class FwsStockOrderSelectTimeActivity extends BaseActivity {

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    @ViewInject(R.id.timepicker)
    private LinearLayout timepicker;

    @ViewInject(R.id.tv_end)
    private TextView tv_end;
    /**
     * The visibility of this icon is the selection state. onTimeSelect reads it to decide where a
     * picked time is written.
     */
    @ViewInject(R.id.iv_end)
    private ImageView iv_end;
    @ViewInject(R.id.tv_Begin)
    private TextView tv_Begin;
    /**
     * onTimeSelect never reads this icon. Whenever iv_end is not visible, selections are written
     * to tv_Begin, even after either icon has hidden the picker.
     */
    @ViewInject(R.id.iv_Begin)
    private ImageView iv_Begin;


    @ViewInject(R.id.line_end)
    private View line_end;
    @ViewInject(R.id.line_Begin)
    private View line_Begin;

    @Override
    public void initView() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty. Their text comes only from wheelTime.getTime() or
                // onTimeSelect. The caller reads the extras under the case-sensitive keys "end"
                // and "Begin".
                if(!TextUtils.isEmpty(tv_end.getText().toString())&&!TextUtils.isEmpty(tv_Begin.getText().toString())){
                    Intent intent = new Intent();
                    intent.putExtra("end",tv_end.getText().toString());
                    intent.putExtra("Begin",tv_Begin.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    // On failure the activity stays open and no result is set.
                    YGApplication.showToast(context,"选择正确的时间",Toast.LENGTH_LONG).show();
                }

            }
        });
        // A single picker serves both fields, so switching fields keeps the wheel's current
        // position. It is final because the anonymous listeners below capture it.
        final WheelTime wheelTime = new WheelTime(timepicker);
        Calendar calendar = Calendar.getInstance();
        // The picker starts at today's date. Calendar.MONTH is zero-based (January is 0) and is
        // passed unchanged.
        wheelTime.setPicker(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        wheelTime.setCyclic(false);
        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_end.setTextColor(Color.parseColor("#f04848"));
                line_end.setBackgroundColor(Color.parseColor("#f04848"));

                tv_Begin.setTextColor(getResources().getColor(R.color.textColor_small));
                line_Begin.setBackgroundColor(Color.parseColor("#dadada"));
                iv_Begin.setVisibility(View.INVISIBLE);

                iv_end.setVisibility(View.VISIBLE);
                timepicker.setVisibility(View.VISIBLE);
                // The current picker value is written straight away, so the field is filled even
                // if the wheel is never scrolled.
                tv_end.setText(wheelTime.getTime());
            }
        });
        tv_Begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_Begin.setTextColor(Color.parseColor("#f04848"));
                line_Begin.setBackgroundColor(Color.parseColor("#f04848"));

                iv_end.setVisibility(View.INVISIBLE);
                iv_Begin.setVisibility(View.VISIBLE);

                tv_end.setTextColor(getResources().getColor(R.color.textColor_small));
                line_end.setBackgroundColor(Color.parseColor("#dadada"));


                timepicker.setVisibility(View.VISIBLE);
                tv_Begin.setText(wheelTime.getTime());
            }
        });
        iv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_end.setTextColor(getResources().getColor(R.color.textColor_small));
                line_end.setBackgroundColor(Color.parseColor("#dadada"));

                // Hiding the picker keeps tv_end's text. With iv_end now invisible, any later
                // selection goes to tv_Begin.
                timepicker.setVisibility(View.GONE);
                iv_end.setVisibility(View.INVISIBLE);
            }
        });
        iv_Begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_Begin.setTextColor(getResources().getColor(R.color.textColor_small));
                line_Begin.setBackgroundColor(Color.parseColor("#dadada"));
                // tv_Begin keeps its text. Selections still route to tv_Begin unless tv_end is
                // tapped again.
                timepicker.setVisibility(View.GONE);
                iv_Begin.setVisibility(View.INVISIBLE);
            }
        });

        wheelTime.setOnTimeSelectListener(new WheelTime.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String date) {
                // the visible close icon marks which field is being edited
                if(iv_end.getVisibility()==View.VISIBLE){
                    tv_end.setText(date);
                }else {
                    tv_Begin.setText(date);
                }

            }
        });

    }

    /**
     * No data is loaded here. All setup happens in initView.
     */
    @Override
    public void initData() {
    }


}
