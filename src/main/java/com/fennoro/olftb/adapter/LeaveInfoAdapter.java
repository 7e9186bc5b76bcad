/*
 * Backs a ListView of comments on a leave record, drawn as a vertical timeline with connector
 * lines between entries. upDateRes loads a page in reverse order and addRes appends further pages,
 * also reversed. Each row shows the commenter's name, head image, time and either the comment text
 * or a state label chosen by comment type. Tapping a row opens InstructionsActivity with the
 * planId set through setPlanId and that row's user name and id.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InstructionsActivity;
import com.fennoro.olftb.bean.jsonbean.LeaveInfoCommentJson;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description:  请假评论
 */
public class LeaveInfoAdapter extends BaseAdapter {
    private Context context;
    private List<LeaveInfoCommentJson.DataBean.CommentsBean> list;
    /**
     * Stays null until setPlanId is called; the row click sends whatever value it holds at tap
     * time.
     */
    String planId;

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public LeaveInfoAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Appends the new page in the reverse of the order given, as upDateRes shows the first one;
     * the rows already held keep their order. With a, b held and c, d added, the order becomes
     * a, b, d, c.
     */
    public void addRes(List<LeaveInfoCommentJson.DataBean.CommentsBean> plist) {
        list.addAll(plist);
        Collections.reverse(list.subList(list.size() - plist.size(), list.size()));
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows and reverses them, e.g. a page of a, b, c is shown as c, b, a.
     */
    public void upDateRes(List<LeaveInfoCommentJson.DataBean.CommentsBean> plist) {
        list.clear();
        list.addAll(plist);
        Collections.reverse(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_approve_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_state = (TextView) view.findViewById(R.id.tv_state);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.view_line_top = view.findViewById(R.id.view_line_top);
            viewHolder.view_line_bom = view.findViewById(R.id.view_line_bom);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both lines are made visible first because views are recycled; then the first row hides
        // its top line and the last hides its bottom line, and a single-row list hides both.
        viewHolder.view_line_top.setVisibility(View.VISIBLE);
        viewHolder.view_line_bom.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewHolder.view_line_top.setVisibility(View.INVISIBLE);
        }
        if (position == getCount() - 1) {
            viewHolder.view_line_bom.setVisibility(View.INVISIBLE);
        }
        LeaveInfoCommentJson.DataBean.CommentsBean commentsBean = list.get(position);
        viewHolder.tv_name.setText(commentsBean.getUserName());


        // The head URL is built by prefixing a fixed host path to the user's head value, and
        // GlideHelper is passed the value 4.
        GlideHelper.with(context, "http://image.example/" + commentsBean.getUserHead(), 4).into(viewHolder.iv_head);

        // Empty content hides the text and the state label. Type 1 shows the content as plain
        // text, type 4 shows it as a green state label, and any other type shows "提交汇报" in place
        // of the content.
        if (TextUtils.isEmpty(commentsBean.getContent())) {
            viewHolder.tv_content.setVisibility(View.GONE);
            viewHolder.tv_state.setVisibility(View.INVISIBLE);
        } else {
            if (commentsBean.getCommentType() == 1) {
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                viewHolder.tv_state.setVisibility(View.INVISIBLE);
                viewHolder.tv_content.setText(commentsBean.getContent());
            } else if (commentsBean.getCommentType() == 4) {
                viewHolder.tv_content.setVisibility(View.GONE);
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                viewHolder.tv_state.setTextColor(Color.parseColor("#73c716"));
                viewHolder.tv_state.setText(commentsBean.getContent());
            } else {
                viewHolder.tv_content.setVisibility(View.GONE);
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                viewHolder.tv_state.setText("提交汇报");
                viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.textColor_large));
            }
        }
        viewHolder.tv_time.setText(DateUtil.getTimeByCurrentTime(commentsBean.getCreateTime()));
        // The listener looks up the row by position when tapped, so it reads whatever comment is
        // at that index at that moment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InstructionsActivity.class);
                intent.putExtra("planId", planId);
                intent.putExtra("name", list.get(position).getUserName());
                intent.putExtra("userid", list.get(position).getUserId());
                context.startActivity(intent);
            }
        });
        return view;
    }

    private class ViewHolder {
        private ImageView iv_head;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_state;
        private View view_line_top, view_line_bom;
    }
}
