/*
 * Single-layout RecyclerView adapter for reimbursement forms listed for an auditor. convert fills
 * each row from the list bean and derives a state label and color from the state code. A tap opens
 * ReimburseDetailActivity with the form id and its state.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ReimburseDetailActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetReimbursementsByAuditorBean;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;

public class ApprovalReimburseAdapter extends BaseRecyclerAdapter<GetReimbursementsByAuditorBean.DataBean.ListBean> {
    public ApprovalReimburseAdapter(final Context context) {
        // Starts with an empty list; the base adapter holds the data and the mContext that convert
        // uses.
        super(context, R.layout.item_approval_reimburse, new ArrayList<GetReimbursementsByAuditorBean.DataBean.ListBean>());
    }

    @Override
    protected void convert(ViewHolder holder, final GetReimbursementsByAuditorBean.DataBean.ListBean itemsBean, int position) {
        GlideHelper.with(mContext, "http://image.example/" + itemsBean.getUserHead(), 4).into((ImageView) holder.getView(R.id.iv_head));
        holder.setText(R.id.tv_time, DateUtil.getTimeToDayByCurrentTime(itemsBean.getCreateTime()));
        holder.setText(R.id.tv_name, String.format("%s的报销单", itemsBean.getUserName()));
        holder.setText(R.id.tv_createTime, String.format("发生时间：%s", itemsBean.getCreateTimeStr()));
        // Summary and document count come only from the first reimbursement entry, so
        // getReimbursements must hold at least one entry or binding the row fails.
        holder.setText(R.id.tv_summary, String.format("报销内容：%s", itemsBean.getReimbursements().get(0).getSummary()));
        holder.setText(R.id.tv_sorting, String.format("单据张数：%s", itemsBean.getReimbursements().get(0).getSorting()));
        // The ¥ sign goes directly before totalMoney, so a total of 120 is shown as ¥120 after the
        // label.
        holder.setText(R.id.tv_reimburseMoney, String.format("报销金额：%s%s", "¥", itemsBean.getTotalMoney()));

        String str = "";
        int color = 0;
        // States -2, -1 and 0 get red and states 1 and 2 get green. Any other state leaves an
        // empty label with color 0, which is transparent.
        switch (itemsBean.getState()) {
            case -2:
                str = "处理失败";
                color = Color.parseColor("#f04848");
                break;
            case-1:
                str = "审批未通过";
                color = Color.parseColor("#f04848");
                break;
            case 0:
                str = "待审批";
                color = Color.parseColor("#f04848");
                break;
            case 1:
                str = "待处理";
                color = Color.parseColor("#73c716");
                break;
            case 2:
                str = "处理成功";
                color = Color.parseColor("#73c716");
                break;
        }
        holder.setText(R.id.tv_start, str);
        holder.setTextColor(R.id.tv_start, color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReimburseDetailActivity.class);
                intent.putExtra("reimburseId", itemsBean.getId());
                // The extra "type" carries the raw state, so the detail screen receives -2 through
                // 2 unchanged.
                intent.putExtra("type", itemsBean.getState());
                mContext.startActivity(intent);
            }
        });
    }

}
