/*
 * Binds work plan entries to list rows showing a shortened plan text, a reply count, an importance
 * icon, a state label and a completion checkbox. How the checkbox looks depends on the exact class
 * of the hosting context and on strClass, and a tick is passed to OnCheckedChangeSelectListener
 * only for approved plans. Tapping a row opens WorkPlanInfoActivity for that plan. A long press
 * asks for confirmation before getDeleteData posts the delete and drops the matching plan from the
 * shared list.
 */
package com.fennoro.olftb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.OtherWorkPlanActivity;
import com.fennoro.olftb.activity.WorkPlanInfoActivity;
import com.fennoro.olftb.bean.jsonbean.WorkPlanWJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnCheckedChangeSelectListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.emojiview.EmojiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作计划Adapter
 */
public class WorkPlanWAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<WorkPlanWJson.DataBean.PlansBean> list;
    /**
     * This is compared against "WorkPlanY" and "WorkPlanQ" whenever the host is not
     * OtherWorkPlanActivity, so it must be non-null there.
     */
    private String strClass;

    /**
     * Optional; with a null listener, ticks on approved plans are simply not reported.
     */
    private OnCheckedChangeSelectListener mOnCheckedChangeSelectListener;

    public void setOnCheckedChangeSelectListener(OnCheckedChangeSelectListener mOnCheckedChangeSelectListener) {
        this.mOnCheckedChangeSelectListener = mOnCheckedChangeSelectListener;
    }

    private class ViewHolder {
        private TextView tv_comment_num;
        private EmojiTextView work_plan_title;

        private CheckBox iv_weiwancheng;
        private TextView tv_shenpi;
        private ImageView dingyao_iv;
    }

    public WorkPlanWAdapter(Context context, List<WorkPlanWJson.DataBean.PlansBean> list, String strClass) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // A null list becomes an empty one; otherwise the caller's list is kept without copying.
        this.list = list == null ? new ArrayList<WorkPlanWJson.DataBean.PlansBean>()
                : list;
        this.strClass = strClass;
    }

    public void addRes(List<WorkPlanWJson.DataBean.PlansBean> res) {
        list.addAll(res);
        notifyDataSetChanged();
    }

    public void upDateRes(List<WorkPlanWJson.DataBean.PlansBean> res) {
        list.clear();
        list.addAll(res);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<WorkPlanWJson.DataBean.PlansBean> getList() {
        return list;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or stable ids are offered: getItem returns null and getItemId returns 0
        // for every row, so callers work from getList and the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_work_plan, parent,
                    false);
            holder = new ViewHolder();
            holder.iv_weiwancheng = (CheckBox) convertView.findViewById(R.id.iv_weiwancheng);
            holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.work_plan_title = (EmojiTextView) convertView.findViewById(R.id.work_plan_title);
            holder.tv_shenpi = (TextView) convertView.findViewById(R.id.tv_shenpi);
            holder.dingyao_iv = (ImageView) convertView.findViewById(R.id.dingyao_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled views keep the previous row's checked state, so it is cleared before this row's
        // rules apply. The previous row's listener is detached first; the new one is set further
        // down.
        holder.iv_weiwancheng.setOnCheckedChangeListener(null);
        holder.iv_weiwancheng.setChecked(false);
        // Captured as final so the listeners below refer to this row's plan; rebinding the view
        // replaces all three of them.
        final WorkPlanWJson.DataBean.PlansBean data = list.get(position);

        // The check is on the exact runtime class, so a subclass of OtherWorkPlanActivity counts
        // as the user's own plans. For own plans, "WorkPlanY" shows a ticked, disabled box and
        // "WorkPlanQ" hides the box but keeps its space. In OtherWorkPlanActivity the box is
        // removed from the layout entirely.
        if (!context.getClass().equals(OtherWorkPlanActivity.class)) {//如果不是他人计划
            if (strClass.equals("WorkPlanY")) {
                holder.iv_weiwancheng.setChecked(true);
                holder.iv_weiwancheng.setEnabled(false);
            } else if (strClass.equals("WorkPlanQ")) {
                holder.iv_weiwancheng.setVisibility(View.INVISIBLE);
            }
        } else {//他人计划
            holder.iv_weiwancheng.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getPlanContent())) {
            // Text of fewer than 50 characters is shown whole, and anything longer is cut to its
            // first 50 characters plus a read-more suffix. So a 50-character text is also cut to
            // the same 50 characters, and a 120-character text shows 50.
            if (data.getPlanContent().length() < 50) {
                holder.work_plan_title.setText(data.getPlanContent());
            } else {
                holder.work_plan_title.setText(data.getPlanContent().substring(0, 50) + "...全文");
            }
        } else {
            holder.work_plan_title.setText("");
        }
        // The count is joined to the label as text; for example, 3 gives "3个人回复".
        holder.tv_comment_num.setText(data.getCommentCount() + "个人回复");
        // Only an isImportant value of 1 gives the red icon; any other value gives the black one.
        if (data.getIsImportant() == 1) {
            holder.dingyao_iv.setImageResource(R.drawable.dingyao_red);
        } else {
            holder.dingyao_iv.setImageResource(R.drawable.dingyao_hei);
        }

        //1待审批 2未通过 4已通过 8已驳回 16已完成 32已取消 64待检查
        if (data.getState() == 1) {//待审批
            holder.tv_shenpi.setText("待审批");
            holder.tv_shenpi.setTextColor(Color.parseColor("#f04848"));
        } else if (data.getState() == 2) {//未通过
            holder.tv_shenpi.setText("未通过");
            holder.tv_shenpi.setTextColor(Color.parseColor("#f04848"));
        } else if (data.getState() == 4) {//已通过
            holder.tv_shenpi.setText("已通过");
            holder.tv_shenpi.setTextColor(Color.parseColor("#999999"));
        } else if (data.getState() == 32) {//已取消
            holder.tv_shenpi.setText("已取消");
            holder.tv_shenpi.setTextColor(Color.parseColor("#999999"));
        } else if (data.getState() == 8) {//已驳回
            holder.tv_shenpi.setText("已驳回");
            holder.tv_shenpi.setTextColor(Color.parseColor("#999999"));
        } else if (data.getState() == 16) {//已完成
            holder.tv_shenpi.setText("已完成");
            holder.tv_shenpi.setTextColor(Color.parseColor("#999999"));
        } else if (data.getState() == 64) {//待检查
            holder.tv_shenpi.setText("待检查");
            holder.tv_shenpi.setTextColor(Color.parseColor("#999999"));
        }

        // Ticks on a pending plan (state 1) or a rejected one (states 2 and 8) are undone at once,
        // with a toast explaining why. Only an approved plan (state 4) reaches the outside
        // listener, with the new checked value and the row position; other states do nothing
        // further.
        holder.iv_weiwancheng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (data.getState() == 1) {//待审批
                    buttonView.setChecked(false);
                    YGApplication.showToast(context, "计划还未通过审核", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (data.getState() == 2 || data.getState() == 8) {//未通过和已驳回
                    buttonView.setChecked(false);
                    YGApplication.showToast(context, "计划审核未通过", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mOnCheckedChangeSelectListener != null) {
                    if (data.getState() == 4) {//已通过
                        mOnCheckedChangeSelectListener.onCheckedChangeSelectListener(isChecked, position);
                    }
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the plan id and an isSelf value of 1 on every row,
                // whichever screen hosts the list.
                Intent intent = new Intent(context, WorkPlanInfoActivity.class);
                intent.putExtra("planId", data.getId());
                intent.putExtra("isSelf", 1);
                context.startActivity(intent);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog uses an explicit light device-default alert theme. Returning true
                // below marks the long press as consumed, so the row's click handler does not also
                // run.
                new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                        .setTitle("提示")
                        .setMessage("确认删除吗？")
                        .setIcon(R.drawable.icon_log)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete request is sent and the row is removed from the list
                                // when the reply arrives. Without a network the row stays.
                                getDeleteData(data.getId());
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    // Cancelling only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                        .show();
                return true;
            }
        });
        return convertView;
    }

    /**
     * Without a network no request is sent and only a toast is shown. A failed request (no reply)
     * shows an error and keeps the row. Any reply, whatever its content, shows the success toast.
     */
    private void getDeleteData(final String planId) {
        if (NetWorkUtil.isNetWork(context)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(
                    new OnGetResponseData() {
                        @Override
                        public void OnGetData(String result) {
                            if (TextUtils.isEmpty(result)) {
                                Toast.makeText(context, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only the first plan with a matching id is removed, and the loop
                            // stops there because removal shifts later indices.
                            for (int i = 0; i < list.size(); i++) {
                                if (planId.equals(list.get(i).getId())) {
                                    list.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        }
                    });

            String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/deletePlan.html";
            Map<String, String> map = new HashMap<>();
            // The stored token defaults to an empty string when none is saved.
            map.put("token", SPManager.getString(context, "token", ""));
            map.put("id", planId);
            try {
                // An exception thrown while posting is only printed; this method shows no toast
                // for it, and the row stays.
                httpClientUtil.postRequest(path, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.network_not_connected,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
