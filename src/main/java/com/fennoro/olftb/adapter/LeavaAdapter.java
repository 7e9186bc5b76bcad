/*
 * Backs a ListView of leave records, showing each leave's type, start and end time and state.
 * Tapping a row opens LeaveInfoActivity for that leave. A long press shows a confirmation dialog
 * and, if confirmed, posts either a cancel or a delete request, chosen by the page class passed to
 * the three-argument constructor. On a non-zero result the row is removed from the shared list and
 * the list is redrawn.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.LeaveInfoActivity;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.LeavaListDjson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.orderpage.LeaveY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假列表
 */
public class LeavaAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, or a new empty list when null is passed,
     * so addRes, upDateRes and the remove after a successful request all change the caller's list
     * in place.
     */
    private List<LeavaListDjson.DataBean.LeavesBean> list;
    private Context context;
    private LayoutInflater inflater;
    // 所在页面，为 LeaveY 时长按取消请假，否则删除请假
    private Class<? extends BasePage> Class;

    /**
     * This constructor leaves the page class null, so long presses in lists built this way always
     * take the delete path.
     */
    public LeavaAdapter(Context context, List<LeavaListDjson.DataBean.LeavesBean> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
    }

    public LeavaAdapter(Context context, List<LeavaListDjson.DataBean.LeavesBean> list, Class<? extends BasePage> clazz) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        this.Class = clazz;
    }

    /**
     * Appends after the rows already held; plist must not be null, since addAll throws on null.
     */
    public void addRes(List<LeavaListDjson.DataBean.LeavesBean> plist) {
        list.addAll(plist);
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with the contents of plist and redraws.
     */
    public void upDateRes(List<LeavaListDjson.DataBean.LeavesBean> plist) {
        list.clear();
        list.addAll(plist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LeavaAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_leave, parent, false);
            holder = new ViewHolder();
            holder.leave_start_time = (TextView) convertView.findViewById(R.id.leave_start_time);
            holder.leave_start = (TextView) convertView.findViewById(R.id.leave_start);
            holder.leave_end_time = (TextView) convertView.findViewById(R.id.leave_end_time);
            holder.leave_leixing = (TextView) convertView.findViewById(R.id.leave_leixing);
            // The layout's own colour and visibility for the state view are captured once, when
            // the view is inflated, so later binds of a recycled view can restore them for states
            // that use no special colour.
            holder.leave_start_colors = holder.leave_start.getTextColors();
            holder.leave_start_visibility = holder.leave_start.getVisibility();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LeavaListDjson.DataBean.LeavesBean data = list.get(position);
        // Only types 1 to 9 set a label; any other value sets no text, so the view keeps whatever
        // it last showed.
        switch (data.getLeaveType()) {
            case 1:
                holder.leave_leixing.setText("事假");
                break;
            case 2:
                holder.leave_leixing.setText("病假");
                break;
            case 3:
                holder.leave_leixing.setText("年假");
                break;
            case 4:
                holder.leave_leixing.setText("休假");
                break;
            case 5:
                holder.leave_leixing.setText("婚假");
                break;
            case 6:
                holder.leave_leixing.setText("产假");
                break;
            case 7:
                holder.leave_leixing.setText("陪产假");
                break;
            case 8:
                holder.leave_leixing.setText("路途假");
                break;
            case 9:
                holder.leave_leixing.setText("其他");
                break;

        }
        holder.leave_start_time.setText(DateUtil.getTimeByCurrentTime(data.getBeginTime()));
        holder.leave_end_time.setText(DateUtil.getTimeByCurrentTime(data.getEndTime()));

        // State 4 shows "请假中" in green and state 8 shows "已完成" in the default colour; any other
        // state restores the captured colour and visibility and clears the text.
        if (data.getState() == 4) {
            holder.leave_start.setVisibility(View.VISIBLE);
            holder.leave_start.setTextColor(Color.parseColor("#73c716"));
            holder.leave_start.setText("请假中");
        } else if (data.getState() == 8) {
            holder.leave_start.setVisibility(View.VISIBLE);
            holder.leave_start.setTextColor(holder.leave_start_colors);
            holder.leave_start.setText("已完成");
        } else {
            holder.leave_start.setTextColor(holder.leave_start_colors);
            holder.leave_start.setVisibility(holder.leave_start_visibility);
            holder.leave_start.setText("");
        }
        //查看请假详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                请假详情
                Intent intent = new Intent(context, LeaveInfoActivity.class);
                intent.putExtra("leaveId", data.getId());
                context.startActivity(intent);
            }
        });

        //删除或取消指定请假
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the row's click listener does not also
            // open the details screen.
            @Override
            public boolean onLongClick(View v) {
                // The builder holds only the title, icon and a back button that just closes the
                // dialog; showAlertDialog adds the message and confirm button and shows it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setTitle("提示")
                        .setIcon(R.drawable.icon_log)
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                // The id and position are those of the row when it was bound, and they are what
                // the confirm button later sends and removes.
                showAlertDialog(builder, data.getId(), position);
                return true;
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views plus the state view's default colours and visibility, stored on the
     * row as its tag.
     */
    private class ViewHolder {
        private TextView leave_start_time; //请假开始日期
        private TextView leave_leixing; // 请假类型
        private TextView leave_end_time;// 请假结束时间
        private TextView leave_start;//请假状态
        private ColorStateList leave_start_colors;
        private int leave_start_visibility;
    }

    private void showAlertDialog(AlertDialog.Builder builder, final String leaveId, final int position) {
        // Only when the hosting page class is LeaveY does the dialog ask to cancel; for any other
        // class or for null it asks to delete, matching the URL chosen in getDeleteData.
        if (Class != null && Class.equals(LeaveY.class)) {
            builder.setMessage("确认取消吗？");
        } else {
            builder.setMessage("确认删除吗？");
        }

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDeleteData(leaveId, position);
            }
        }).show();
    }

    private void getDeleteData(String id, final int position) {
        // With no network, only a toast is shown and no request is made.
        if (NetWorkUtil.isNetWork(context)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String s) {
                    // A null response is reported as a network link error.
                    if (s == null) {
                        YGApplication.showToast(context, "网络链接错误", Toast.LENGTH_SHORT).show();
                    } else {
                        // The cast requires the context to be an Activity; any other context
                        // throws ClassCastException here.
                        BaseBean baseBean = GsonUtils.jsonToBean(s, BaseBean.class, ((Activity) context));
                        if (baseBean != null) {
                            // Any non-zero result counts as success and removes the row; zero
                            // shows the server's msg. If parsing gives null, nothing is shown.
                            if (baseBean.result != 0) {
                                YGApplication.showToast(context, "操作成功", Toast.LENGTH_SHORT).show();
                                // Removes by the position captured at bind time, not by the leave
                                // id.
                                list.remove(position);
                                notifyDataSetChanged();
                            } else {
                                YGApplication.showToast(context, "操作失败," + baseBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            String requestUrl;
            // Same page-class test as the dialog message, so "cancel" text always pairs with
            // cancelLeave and "delete" with deleteLeave.
            if (Class != null && Class.equals(LeaveY.class)) {
                requestUrl = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/cancelLeave.html";
            } else {
                requestUrl = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/deleteLeave.html";
            }
            Map<String, String> sparams = new HashMap<>();
            // The request carries the stored login token and the leave id as form fields.
            sparams.put("token", SPManager.getString(context, "token", ""));
            sparams.put("id", id);
            // Exceptions thrown while sending are only printed, so the user sees no message in
            // that case.
            try {
                httpClientUtil.postRequest(requestUrl, sparams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }
}
