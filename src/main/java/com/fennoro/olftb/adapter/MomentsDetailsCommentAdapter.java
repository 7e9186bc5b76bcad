/*
 * Lists the comments under a moment, showing each commenter's head image, name, relative time, and
 * content with @ mentions styled by SpannableUtils. Tapping the head opens UserInfoActivity for
 * that commenter. A delete control appears only when isDel is set, and it reports the comment id
 * to the registered OnDelClickListener. Replies to anyone other than the post author get a prefix
 * naming the replied-to user, which relies on postUserId being set before rows bind.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.SpannableUtils;

import java.util.ArrayList;

public class MomentsDetailsCommentAdapter extends BaseRecyclerAdapter<CommentBean> {

    /**
     * Read on every bind to show or hide the delete control, so a change through setDel applies to
     * rows bound afterwards.
     */
    boolean isDel=false;
    OnDelClickListener onDelClickListener;
    SpannableUtils spannableUtils;
    String postUserId;

    public MomentsDetailsCommentAdapter(Context context) {
        this(context,false);
    }


    public MomentsDetailsCommentAdapter(Context context,boolean isDel) {
        super(context, R.layout.item_moments_details_comment, new ArrayList<>());
        spannableUtils=new SpannableUtils(context);
        this.isDel=isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }


    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    @Override
    protected void convert(ViewHolder holder, CommentBean commentBean, int positon) {

        holder.setVisible(R.id.tvDel,isDel);

        // With no listener registered, the tap does nothing.
        holder.setOnClickListener(R.id.tvDel, v -> {
            if(onDelClickListener!=null){
                onDelClickListener.onDel(commentBean.id);
            }
        });

        holder.setText(R.id.tv_item_replay_name, commentBean.name);
        holder.setText(R.id.tv_item_replay_time, DateUtil.getOffsetDays(commentBean.createTimeStr));

        GlideHelper.with(mContext, "http://img.example/" + commentBean.head, 3)
                .into((ImageView) holder.getView(R.id.head_icon));

        holder.getView(R.id.head_icon).setOnClickListener(v -> {
            Intent intent=new Intent(mContext, UserInfoActivity.class);
            intent.putExtra("userid",commentBean.userId);
            mContext.startActivity(intent);
        });

        String content = commentBean.content;

        // The prefix is skipped when commentedName is empty or when the replied-to user is the
        // post author. While postUserId is null, equals returns false, so every comment with a
        // commentedName gets the prefix.
        if (!TextUtils.isEmpty(commentBean.commentedName)&&!commentBean.commentedUserId.equals(postUserId)) {
            content = "回复@" + commentBean.commentedName + " ：" + content;
        }

        holder.setText(R.id.tv_item_replay_content, spannableUtils.setAt(content));
    }

    public interface OnDelClickListener{
        void onDel(String id);
    }
}
