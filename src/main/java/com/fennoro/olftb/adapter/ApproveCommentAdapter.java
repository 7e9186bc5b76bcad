/*
 * Shows an approval thread's comments in a list, one row per comment with an avatar, a relative
 * time, a name and a content or status line. setCommentsBeanList takes the list, reverses it so
 * rows appear in the opposite order to the one the caller passed, and refreshes. getView then
 * binds rows from that list and reuses inflated rows through a ViewHolder kept in the view tag.
 * The connector lines above and below each avatar are hidden at the two ends, so the timeline
 * starts at the first row and stops at the last.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.ApproveCommentBean;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApproveCommentAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts empty so getCount is 0 before data arrives; setCommentsBeanList replaces this
     * reference without copying the list.
     */
    List<ApproveCommentBean.DataBean.CommentsBean> commentsBeanList;

    public void setCommentsBeanList(List<ApproveCommentBean.DataBean.CommentsBean> commentsBeanList) {
        this.commentsBeanList = commentsBeanList;
        // Reverses the caller's list in place, so the caller sees the new order too, and the list
        // must not be null. Example: [A, B, C] becomes [C, B, A], and C is drawn first.
        Collections.reverse(commentsBeanList);
        notifyDataSetChanged();
    }

    public ApproveCommentAdapter(Context context) {
        this.context = context;
        commentsBeanList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return commentsBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentsBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_approve_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_head = convertView.findViewById(R.id.iv_head);
            viewHolder.tv_content = convertView.findViewById(R.id.tv_content);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_state = convertView.findViewById(R.id.tv_state);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.view_line_top = convertView.findViewById(R.id.view_line_top);
            viewHolder.view_line_bom = convertView.findViewById(R.id.view_line_bom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ApproveCommentBean.DataBean.CommentsBean bean = commentsBeanList.get(position);

        // Both lines are made visible again first because a recycled row may still have one hidden
        // from an earlier position; with a single comment both end up hidden.
        viewHolder.view_line_top.setVisibility(View.VISIBLE);
        viewHolder.view_line_bom.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewHolder.view_line_top.setVisibility(View.INVISIBLE);
        }
        if (position == getCount() - 1) {
            viewHolder.view_line_bom.setVisibility(View.INVISIBLE);
        }
        // The avatar URL is the fixed image host prefix joined to the stored head path, and the
        // empty photo drawable is shown if loading fails.
        GlideHelper.with(context, "http://image.example/" + bean.getUserHead(), 4).error(R.drawable.empty_photo).into(viewHolder.iv_head);
        viewHolder.tv_time.setText(DateUtil.getTimeByCurrentTime(bean.getCreateTime()));
        viewHolder.tv_name.setText(bean.getUserName());
        // Empty content wins over every comment type: the content row is removed and the state
        // label is hidden but keeps its space.
        if (TextUtils.isEmpty(bean.getContent())) {
            viewHolder.tv_content.setVisibility(View.GONE);
            viewHolder.tv_state.setVisibility(View.INVISIBLE);
        } else if (bean.getCommentType() == 1) {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.tv_state.setVisibility(View.INVISIBLE);
            viewHolder.tv_state.setTextColor(Color.parseColor("#333333"));
            viewHolder.tv_content.setText(bean.getContent());
        } else if (bean.getCommentType() == 8) {
            //提交
            viewHolder.tv_state.setTextColor(Color.parseColor("#333333"));
            viewHolder.tv_content.setVisibility(View.GONE);
            viewHolder.tv_state.setVisibility(View.VISIBLE);
            viewHolder.tv_state.setText("提交");
            viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.textColor_large));
        } else if (bean.getCommentType() == 3) {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.tv_content.setText(bean.getContent());

            viewHolder.tv_state.setVisibility(View.VISIBLE);
            viewHolder.tv_state.setTextColor(Color.parseColor("#f04848"));
            viewHolder.tv_state.setText("已驳回");
        } else {
            if (bean.getContent().equals("已驳回")) {
                viewHolder.tv_state.setTextColor(Color.parseColor("#f04848"));
            } else {
                viewHolder.tv_state.setTextColor(Color.parseColor("#73c716"));
            }
            viewHolder.tv_content.setVisibility(View.GONE);
            viewHolder.tv_state.setVisibility(View.VISIBLE);
            viewHolder.tv_state.setText(bean.getContent());
        }

        return convertView;
    }

    public class ViewHolder {
        private ImageView iv_head;
        private TextView tv_name, tv_time, tv_state, tv_content;
        private View view_line_top, view_line_bom;
    }
}
