/*
 * Renders one month of clock records as table rows, one per list entry, with the row number used
 * as the day of the month. The constructor loads four 16dp status icons once so that getView can
 * reuse them on every bind. getView first resets the status cell and the time colours. It then
 * runs independent checks on the clock-in and clock-out state codes in a fixed order, where later
 * checks overwrite or append to what earlier ones wrote, with the holiday check last. setListBeens
 * replaces the backing list and refreshes.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.ClockInfoByMonthBean;
import com.fennoro.olftb.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AttendnceTableAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so the table shows no rows until setListBeens is called.
     */
    private List<ClockInfoByMonthBean.DataBean.ListBean> listBeens = new ArrayList<>();
    private Drawable drawableNormal, drawableAbsence, drawableLate;
    private Drawable drawableSigin;

    public void setListBeens(List<ClockInfoByMonthBean.DataBean.ListBean> listBeens) {
        this.listBeens = listBeens;
        notifyDataSetChanged();
    }

    public AttendnceTableAdapter(Context context) {
        this.context = context;
        //状态图标
        drawableNormal = context.getResources().getDrawable(R.drawable.ic_signin_normal);
        // setCompoundDrawables draws each icon at the bounds already set on it, so the same 16dp
        // square is applied to all four icons.
        drawableNormal.setBounds(0, 0, DeviceUtils.dip2px(context, 16), DeviceUtils.dip2px(context, 16));//必须设置图片大小，否则不显示

        drawableAbsence = context.getResources().getDrawable(R.drawable.ic_signin_absence);
        drawableAbsence.setBounds(0, 0, DeviceUtils.dip2px(context, 16), DeviceUtils.dip2px(context, 16));

        drawableLate = context.getResources().getDrawable(R.drawable.ic_signin_late);
        drawableLate.setBounds(0, 0, DeviceUtils.dip2px(context, 16), DeviceUtils.dip2px(context, 16));

        drawableSigin = context.getResources().getDrawable(R.drawable.ic_signin);
        drawableSigin.setBounds(0, 0, DeviceUtils.dip2px(context, 16), DeviceUtils.dip2px(context, 16));
    }

    @Override
    public int getCount() {
        return listBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_attendance_table, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            viewHolder.tv_clockInTime = convertView.findViewById(R.id.tv_clockInTime);
            viewHolder.tv_clockOutTime = convertView.findViewById(R.id.tv_clockOutTime);
            viewHolder.tv_clockState = convertView.findViewById(R.id.tv_clockState);
            viewHolder.tv_timeLong = convertView.findViewById(R.id.tv_timeLong);
            // The layout's own background is captured once, at inflation and before any colour is
            // applied, so row 0 can get it back after this view has been used for a striped row.
            Drawable background = convertView.getBackground();
            viewHolder.backgroundState = background != null ? background.getConstantState() : null;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows after the first alternate colours by position: odd positions get #f8f9fb and even
        // positions get #ffffff, so position 1 is #f8f9fb and position 2 is #ffffff.
        if (position>0){
            convertView.setBackgroundColor(Color.parseColor(position%2==0?"#ffffff":"#f8f9fb"));
        } else {
            // newDrawable builds a fresh drawable from the saved state so rows do not share one
            // instance; if the layout had no background, the background is cleared.
            convertView.setBackgroundDrawable(viewHolder.backgroundState != null ? viewHolder.backgroundState.newDrawable() : null);
        }
        ClockInfoByMonthBean.DataBean.ListBean bean = listBeens.get(position);
        // The day label comes from the position, so index 0 shows 1; the list must hold one entry
        // per day in calendar order.
        viewHolder.tv_day.setText(String.valueOf(position + 1));
        viewHolder.tv_clockInTime.setText(bean.getClockInTime());
        viewHolder.tv_clockOutTime.setText(bean.getClockOutTime());
        if (!TextUtils.isEmpty(bean.getWorkTime())) {
            viewHolder.tv_timeLong.setText(bean.getWorkTime());
        } else {
            viewHolder.tv_timeLong.setText("");
        }
        //ClockInState 上班卡打卡状态 正常=1 迟到=0 请假=2 缺勤=-1 未打卡=-2
        //ClockOutState 下班卡打卡状态 正常=1 早退=0 请假=2 缺勤=-1 未打卡=-2
        // Reset so a recycled row does not keep the previous day's status or time colors.
        viewHolder.tv_clockState.setText("");
        viewHolder.tv_clockState.setCompoundDrawables(null, null, null, null);
        viewHolder.tv_clockOutTime.setTextColor(context.getResources().getColor(R.color.textColor_medium));
        viewHolder.tv_clockInTime.setTextColor(context.getResources().getColor(R.color.textColor_medium));
        // The status is normal only when clock-in is 1 and clock-out is 1 or -2. For example,
        // in=-2 with out=1 matches none of the checks below, so the status stays blank from the
        // reset.
        if ((bean.getClockOutState() == -2 && bean.getClockInState() == 1) || (bean.getClockOutState() == 1 && bean.getClockInState() == 1)) {
            //正常
            viewHolder.tv_clockState.setText("正常");
            viewHolder.tv_clockState.setTextColor(context.getResources().getColor(R.color.attendance_norma));
            viewHolder.tv_clockState.setCompoundDrawables(drawableNormal, null, null, null);
            //上下班时间显示普通颜色
            viewHolder.tv_clockOutTime.setTextColor(context.getResources().getColor(R.color.textColor_medium));
            viewHolder.tv_clockInTime.setTextColor(context.getResources().getColor(R.color.textColor_medium));
        }
        // Clock-in checks run before clock-out checks because the clock-out blocks use the
        // clock-in code to decide whether to replace the status text or append to it.
        if (bean.getClockInState() == 0) {
            //上班状态变异常（迟到 ）
            viewHolder.tv_clockState.setText("迟到");
            viewHolder.tv_clockState.setTextColor(context.getResources().getColor(R.color.attendance_unnorma));
            viewHolder.tv_clockState.setCompoundDrawables(drawableLate, null, null, null);
            //改变时间的颜色
            viewHolder.tv_clockInTime.setTextColor(context.getResources().getColor(R.color.attendance_unnorma));
        }

        if (bean.getClockInState() == 2) {
            //上班状态变异常（请假 ）
            viewHolder.tv_clockState.setText("请假");
            // Leave and absence also replace the clock-in time set above, so the time column shows
            // the state word instead of a time.
            viewHolder.tv_clockInTime.setText("请假");
            viewHolder.tv_clockState.setTextColor(context.getResources().getColor(R.color.attendance_unnorma));
            viewHolder.tv_clockState.setCompoundDrawables(drawableLate, null, null, null);
            //改变时间的颜色
            viewHolder.tv_clockInTime.setTextColor(context.getResources().getColor(R.color.attendance_unnorma));
        }
        if (bean.getClockInState() == -1) {
            //上班状态变异常（缺勤 ）
            viewHolder.tv_clockState.setText("缺勤");
            viewHolder.tv_clockInTime.setText("缺勤");
            viewHolder.tv_clockState.setTextColor(context.getResources().getColor(R.color.titlered));
            viewHolder.tv_clockState.setCompoundDrawables(drawableAbsence, null, null, null);
            //改变时间的颜色
            viewHolder.tv_clockInTime.setTextColor(context.getResources().getColor(R.color.titlered));
        }

        // The status is replaced when clock-in wrote nothing abnormal or wrote the same word;
        // otherwise it is appended. Example: in=-1, out=2 gives 缺勤, then |请假 is appended, and the
        // colour and icon switch to the leave ones.
        if (bean.getClockOutState() == 2) {
            //下班状态变异常（请假）
            if (bean.getClockInState() == 1 || bean.getClockInState() == 2 || bean.getClockInState() == -2) {
                viewHolder.tv_clockState.setText("请假");
            } else {
                viewHolder.tv_clockState.append("|请假");
            }
            viewHolder.tv_clockOutTime.setText("请假");
            viewHolder.tv_clockState.setTextColor(context.getResources().getColor(R.color.attendance_unnorma));
            viewHolder.tv_clockState.setCompoundDrawables(drawableLate, null, null, null);
            //改变时间的颜色
            viewHolder.tv_clockOutTime.setTextColor(context.getResources().getColor(R.color.attendance_unnorma));
        }
        // Absence follows the same pattern: in=0 with out=-1 gives 迟到|缺勤 with the absence colour
        // and icon, and in=2 also appends, giving 请假|缺勤.
        if (bean.getClockOutState() == -1) {

            //下班状态变异常（缺勤）
            if (bean.getClockInState() == 1 || bean.getClockInState() == -1 || bean.getClockInState() == -2) {
                viewHolder.tv_clockState.setText("缺勤");
            } else {
                viewHolder.tv_clockState.append("|缺勤");
            }
            viewHolder.tv_clockOutTime.setText("缺勤");

            viewHolder.tv_clockState.setTextColor(context.getResources().getColor(R.color.titlered));
            viewHolder.tv_clockState.setCompoundDrawables(drawableAbsence, null, null, null);
            //改变时间的颜色
            viewHolder.tv_clockOutTime.setTextColor(context.getResources().getColor(R.color.titlered));
        }
        // Early leave is appended after late, leave or absence; for example, in=0, out=0 gives
        // 迟到|早退. Unlike the two blocks above, this one keeps the clock-out time text.
        if (bean.getClockOutState() == 0) {
            //下班状态变异常（早退）
            if (bean.getClockInState() == 1 || bean.getClockInState() == -2) {
                viewHolder.tv_clockState.setText("早退");
            } else {
                viewHolder.tv_clockState.append("|早退");
            }
            viewHolder.tv_clockState.setTextColor(context.getResources().getColor(R.color.attendance_unnorma));
            viewHolder.tv_clockState.setCompoundDrawables(drawableLate, null, null, null);
            //改变时间的颜色
            viewHolder.tv_clockOutTime.setTextColor(context.getResources().getColor(R.color.attendance_unnorma));
        }
        //当上班的卡和下班的卡都是未打卡的情况下 状态显示空白
        if (bean.getClockOutState() == -2 && bean.getClockInState() == -2) {
            // This repeats the reset for the case where both cards are missing, which none of the
            // earlier checks match.
            viewHolder.tv_clockState.setText("");
            viewHolder.tv_clockState.setCompoundDrawables(null, null, null, null);
            viewHolder.tv_clockOutTime.setTextColor(context.getResources().getColor(R.color.textColor_medium));
            viewHolder.tv_clockInTime.setTextColor(context.getResources().getColor(R.color.textColor_medium));
        }

        //当是节假日的时候 表格显示打卡信息
        if (bean.getIsHoliday() == 1) {
            // On a holiday, a late, normal or early code on either card replaces the whole status
            // with the sign-in label and icon, while the time colours set earlier stay as they
            // are.
            if (bean.getClockOutState() == 0 || bean.getClockOutState() == 1 || bean.getClockInState() == 0 || bean.getClockInState() == 1) {
                viewHolder.tv_clockState.setText("打卡");
                viewHolder.tv_clockState.setTextColor(Color.parseColor("#30aeff"));
                viewHolder.tv_clockState.setCompoundDrawables(drawableSigin, null, null, null);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views, cached in the view tag, and the inflated layout's background state,
     * which is used to restore row 0.
     */
    class ViewHolder {
        private TextView tv_day, tv_clockInTime, tv_clockOutTime, tv_clockState, tv_timeLong;
        private Drawable.ConstantState backgroundState;
    }
}
