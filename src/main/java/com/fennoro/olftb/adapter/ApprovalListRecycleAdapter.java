/*
 * Lists passed approval items of three kinds in one RecyclerView by registering one
 * ItemViewDelegate per workItemType: 1 uses the leave layout, 2 the work plan layout and 3 the
 * report layout. Each delegate fills its layout from the same item bean and calls setStart to
 * write the state label and color for that type. A tap opens the matching detail activity with the
 * item id and a type extra. An item with any other workItemType matches none of the delegates
 * registered here, and the base convert stays empty because rendering goes through the delegates.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LeaveInfoActivity;
import com.fennoro.olftb.activity.ReportDetailActivity;
import com.fennoro.olftb.activity.WorkPlanInfoActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ItemViewDelegate;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetPassedApprovalsBean;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;

public class ApprovalListRecycleAdapter extends BaseRecyclerAdapter<GetPassedApprovalsBean.DataBean.ItemsBean> {
    public ApprovalListRecycleAdapter(final Context context) {
        super(context);

        // Leave delegate, chosen when workItemType is 1.
        addItemViewDelegate(new ItemViewDelegate<GetPassedApprovalsBean.DataBean.ItemsBean>() {
            @Override
            public boolean isForViewType(GetPassedApprovalsBean.DataBean.ItemsBean item, int position) {
                return item.getWorkItemType() == 1;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_approval_leave;
            }

            @Override
            public void convert(ViewHolder holder, final GetPassedApprovalsBean.DataBean.ItemsBean itemsBean, int position) {
                // The head image URL is a fixed prefix followed by the item's userHead path.
                GlideHelper.with(context, "http://image.example/" + itemsBean.getUserHead(),4).into((ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_time, DateUtil.getTimeToDayByCurrentTime(itemsBean.getCreateTime()));
                holder.setText(R.id.tv_leaveType, String.format("请假类型：%s", getLeaveType(itemsBean.getLeaveType())));
                holder.setText(R.id.tv_beginTime, String.format("开始时间：%s", DateUtil.getTimeToDayByCurrentTime(itemsBean.getBeginTime())));
                holder.setText(R.id.tv_endTime, String.format("结束时间：%s", DateUtil.getTimeToDayByCurrentTime(itemsBean.getEndTime())));
                holder.setText(R.id.tv_leaveDays, String.format("请假天数：%s", itemsBean.getLeaveDays()));
                holder.setText(R.id.tv_leaveReason, String.format("请假事由：%s", itemsBean.getLeaveReason()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LeaveInfoActivity.class);
                        intent.putExtra("leaveId", itemsBean.getId());
                        // The extra "type" carries the leave's raw state code.
                        intent.putExtra("type", itemsBean.getState());
                        context.startActivity(intent);
                    }
                });
                TextView tv_start = holder.getView(R.id.tv_start);
                // setStart must run before the checks below, because they read back the label it
                // writes into tv_start.
                setStart(tv_start, itemsBean.getWorkItemType(), itemsBean.getState());
                TextView tv_name = holder.getView(R.id.tv_name);
                String s = itemsBean.getUserName() + "的请假";
                // setStart gives leave states 4 and 8 two different labels. Both are then replaced
                // in tv_start by one shared label, and the name gains a suffix: blue for state 4,
                // grey for state 8. States 1 and 2 keep setStart's label and a plain name.
                if (tv_start.getText().toString().equals("执行中")) {
                    tv_start.setText("已同意");
                    s = s + "<font color=\"#508CEE\">（请假中）</font>";
                } else if (tv_start.getText().toString().equals("已完成")) {
                    tv_start.setText("已同意");
                    s = s + "<font color=\"#CCCCCC\">（已结束）</font>";
                }
                // Html.fromHtml turns the font tags into colored text; the user name is placed
                // into that HTML without escaping.
                tv_name.setText(Html.fromHtml(s));
            }
        });
        // Work plan delegate, chosen when workItemType is 2.
        addItemViewDelegate(new ItemViewDelegate<GetPassedApprovalsBean.DataBean.ItemsBean>() {
            @Override
            public boolean isForViewType(GetPassedApprovalsBean.DataBean.ItemsBean item, int position) {
                return item.getWorkItemType() == 2;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_approval_work;
            }

            @Override
            public void convert(ViewHolder holder, final GetPassedApprovalsBean.DataBean.ItemsBean itemsBean, int position) {
                GlideHelper.with(context, "http://image.example/" + itemsBean.getUserHead(),4).into((ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_time, "提交时间：" + DateUtil.getTimeToDayByCurrentTime(itemsBean.getCreateTime()));
                holder.setText(R.id.tv_name, itemsBean.getUserName() + "的工作计划");
                setStart((TextView) holder.getView(R.id.tv_start), itemsBean.getWorkItemType(), itemsBean.getState());
                holder.setText(R.id.tv_content, itemsBean.getPlanContent());
                // tv_mark is selected only when isWatched equals 1; any other value clears the
                // selection, which also resets a recycled row.
                holder.getView(R.id.tv_mark).setSelected(itemsBean.getIsWatched() == 1);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WorkPlanInfoActivity.class);
                        intent.putExtra("planId", itemsBean.getId());
                        // The detail screen gets type 1 only while the plan is in state 1; every
                        // other state, unknown ones included, sends 3.
                        if (itemsBean.getState() == 1) {
                            intent.putExtra("type", 1);
                        } else {
                            intent.putExtra("type", 3);
                        }
                        context.startActivity(intent);
                    }
                });
            }
        });
        // Report delegate, chosen when workItemType is 3.
        addItemViewDelegate(new ItemViewDelegate<GetPassedApprovalsBean.DataBean.ItemsBean>() {
            @Override
            public boolean isForViewType(GetPassedApprovalsBean.DataBean.ItemsBean item, int position) {
                return item.getWorkItemType() == 3;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_approval_report;
            }

            @Override
            public void convert(ViewHolder holder, final GetPassedApprovalsBean.DataBean.ItemsBean itemsBean, int position) {
                GlideHelper.with(context, "http://image.example/" + itemsBean.getUserHead(),4).into((ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_date, String.format("汇报时间：%s", DateUtil.getTimeToDayByCurrentTime(itemsBean.getCreateTime())));
                holder.setText(R.id.tv_name, String.format("%s的汇报", itemsBean.getUserName()));
                setStart((TextView) holder.getView(R.id.tv_start), itemsBean.getWorkItemType(), itemsBean.getState());
                // The address row is hidden when reportAddr is null or empty and shown otherwise,
                // so a recycled row never keeps an earlier address.
                if (TextUtils.isEmpty(itemsBean.getReportAddr())) {
                    holder.setVisible(R.id.ll_Address, View.GONE);
                } else {
                    holder.setVisible(R.id.ll_Address, View.VISIBLE);
                    holder.setText(R.id.tv_addr, itemsBean.getReportAddr());
                }
                holder.setText(R.id.tv_reason, String.format("汇报事由：%s", itemsBean.getReportReason()));
                // The attachment count is hidden when attachNum is null, empty or "0". For
                // example, "2" shows the count text built from 2.
                if (TextUtils.isEmpty(itemsBean.getAttachNum()) || itemsBean.getAttachNum().equals("0")) {
                    holder.setVisible(R.id.tv_annex, View.GONE);
                } else {
                    holder.setVisible(R.id.tv_annex, View.VISIBLE);
                    holder.setText(R.id.tv_annex, String.format("%s个附件", itemsBean.getAttachNum()));
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ReportDetailActivity.class);
                        intent.putExtra("reportId", itemsBean.getId());
                        intent.putExtra("type", itemsBean.getState());
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Maps a type and state to a label and color. Type 2 knows states 1, 2, 4, 8, 16, 32 and 64;
     * type 1 knows 1, 2, 4 and 8; any other type, which is 3 in this adapter, knows 1 and 2. An
     * unmatched state leaves the label empty and the color 0, which is fully transparent ARGB, so
     * the view shows nothing.
     */
    void setStart(TextView textView, int type, int state) {
        String str = "";
        int color = 0;
        // Each state is matched as one whole value, not tested as a set of bit flags.
        if (type == 2) {
            switch (state) {
                case 1:
                    str = "待审核";
                    color = Color.parseColor("#f04848");
                    break;
                case 2:
                    str = "已取消";
                    color = Color.parseColor("#f04848");
                    break;
                case 4:
                    str = "执行中";
                    color = Color.parseColor("#73c716");
                    break;
                case 8:
                    str = "执行中";
                    color = Color.parseColor("#73c716");
                    break;
                case 16:
                    str = "已完成";
                    color = Color.parseColor("#73c716");
                    break;
                case 32:
                    str = "已取消";
                    color = Color.parseColor("#73c716");
                    break;
                case 64:
                    str = "待检查";
                    color = Color.parseColor("#73c716");
                    break;
            }
        } else if (type == 1) {
            switch (state) {
                case 1:
                    str = "待审核";
                    color = Color.parseColor("#f04848");
                    break;
                case 2:
                    str = "已取消";
                    color = Color.parseColor("#f04848");
                    break;
                case 4:
                    str = "执行中";
                    color = Color.parseColor("#73c716");
                    break;
                case 8:
                    str = "已完成";
                    color = Color.parseColor("#73c716");
                    break;
            }
        } else {
            switch (state) {
                case 1:
                    str = "待审批";
                    color = Color.parseColor("#f04848");
                    break;
                case 2:
                    str = "已审批";
                    color = Color.parseColor("#73c716");
                    break;
            }
        }
        textView.setText(str);
        textView.setTextColor(color);
    }

    /**
     * Left empty because the delegates registered in the constructor render every row.
     */
    @Override
    protected void convert(ViewHolder holder, GetPassedApprovalsBean.DataBean.ItemsBean itemsBean, int position) {

    }

    /**
     * Returns a label for leave type codes 1 through 9 and an empty string for any other code. In
     * that case the leave row shows its prefix with nothing after it.
     */
    String getLeaveType(int state) {
        String type = "";
        switch (state) {
            case 1: {
                type = "事假";
                break;
            }
            case 2: {
                type = "病假";
                break;
            }
            case 3: {
                type = "年假";
                break;
            }
            case 4: {
                type = "休假";
                break;
            }
            case 5: {
                type = "婚假";
                break;
            }
            case 6: {
                type = "产假";
                break;
            }
            case 7: {
                type = "陪产假";
                break;
            }
            case 8: {
                type = "路途假";
                break;
            }
            case 9: {
                type = "其他";
                break;
            }
        }
        return type;
    }
}
