/*
 * Renders a post's comments. Each row shows avatar, name, time and content, and the content may
 * get an @mention prefix before SpannableUtils turns it into spans. Taps on a row or its @ area go
 * to a CommentItemOnClick, and avatar taps open the commenter's profile. A long press on a comment
 * whose userId matches the stored "fourmUserId" saves its position in mPosition and opens an
 * action sheet. Option 0 of that sheet sends a delete request, and a 200 result removes the row
 * locally. While the request runs, the caller's load_content overlay is shown.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetForumUserByTrueName;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.utils.VibratorUtil;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostReplayAdapter extends BaseAdapter {
    public Context context;
    public List<CommentBean> mlist;
    private String postUserId;
    private FrameLayout load_content;
    SpannableUtils spannableUtils;
    /**
     * Position of the row last long-pressed. It is -1 until the first long press and is checked
     * against the list bounds before a delete uses it.
     */
    private int mPosition = -1;
    private CommentItemOnClick commentItemOnclick;

    public PostReplayAdapter(Context context, List<CommentBean> list, String postUserId, FrameLayout
            load_content) {
        this.context = context;
        // The initial list is reversed into a new list, e.g. comments [a, b, c] become [c, b, a].
        // addRes and upDateRes add their lists in the given order without reversing.
        this.mlist = Reverse(list);
        this.postUserId = postUserId;
        this.load_content = load_content;
        spannableUtils = new SpannableUtils(context);
    }

    public void addRes(List<CommentBean> list, String postUserId) {
        this.postUserId = postUserId;
        this.mlist.addAll(list);
        notifyDataSetChanged();
    }

    public void upDateRes(List<CommentBean> list, String postUserId) {
        this.mlist.clear();
        this.postUserId = postUserId;
        this.mlist.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // getCount returns the size in either branch. getItem returns null for an empty list
        // instead of calling list.get.
        if (mlist.size() > 0) {
            return mlist.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mlist.size() > 0) {
            return mlist.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the cached ViewHolder. New rows get their content TextView set up
        // once: link movement so spans can be tapped, and a transparent highlight so a tapped span
        // is not coloured.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_replay, null);
            holder = new ViewHolder();

            holder.CircularImage = (ImageView) convertView.findViewById(R.id.head_icon);
            holder.tv_item_replay_name = (TextView) convertView.findViewById(R.id.tv_item_replay_name);
            holder.tv_item_replay_time = (TextView) convertView.findViewById(R.id.tv_item_replay_time);
            holder.tv_item_replay_content = (TextView) convertView.findViewById(R.id.tv_item_replay_content);
            holder.ll_item_replay_at = (LinearLayout) convertView
                    .findViewById(R.id.ll_item_replay_at);

            holder.tv_item_replay_content.setLongClickable(false);
            holder.tv_item_replay_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            holder.tv_item_replay_content.setHighlightColor(context.getResources().getColor(
                    android.R.color.transparent));
            convertView.setTag(holder);
        }

        GlideHelper.with(context, "http://image.pictures.example/" + mlist.get(position).head,
                4).into
                (holder.CircularImage);
        holder.tv_item_replay_time.setText(mlist.get(position).createTimeStr);
        holder.tv_item_replay_name.setText(mlist.get(position).name);
        // The tag and every listener are set again on each bind, so a recycled row acts for its
        // current position.
        holder.ll_item_replay_at.setTag(position);
        holder.ll_item_replay_at.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commentItemOnclick is called without a null check, so setCommentItemOnClick must
                // be called before any row or @ area is tapped.
                commentItemOnclick.onClick(v, position);
            }
        });
        holder.CircularImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps are ignored for rows whose userId is null or empty.
                if (mlist.get(position).userId != null && mlist.get(position).userId.length() != 0) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("userid", mlist.get(position).userId);
                    context.startActivity(intent);
                }

            }
        });

        // The text is cleared first because the content is added with append, which would
        // otherwise keep the text of a recycled row.
        holder.tv_item_replay_content.setText("");
        String c = mlist.get(position).content;
        String s = c;
        // The @ prefix is added only when the comment replies to someone other than the post
        // author. With commentedName "x" and content "ok" the text becomes " @x ok"; a reply to
        // the author shows just "ok". commentedUserId must be non-null whenever commentedName is
        // non-empty.
        if (!TextUtils.isEmpty(mlist.get(position).commentedName) && !mlist.get(position)
                .commentedUserId.equals(postUserId)) {
            s = " @" + mlist.get(position).commentedName + " " + c;
        }
        CharSequence cs = spannableUtils.setAt(s);

        holder.tv_item_replay_content.append(cs);

        // A delete long press is offered only when the row's userId equals the "fourmUserId"
        // stored in SPManager; other rows have it removed.
        if (mlist.get(position).userId == null || !mlist.get(position).userId.equals(SPManager
                .getString(context, "fourmUserId", ""))) {
            // a recycled row may still carry the delete listener of an own comment
            convertView.setOnLongClickListener(null);
        } else {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is kept in mPosition because the action sheet reports only the
                    // chosen option, not the row.
                    mPosition = position;
                    VibratorUtil.Vibrate((Activity) context, 50);
                    ActionDialog.showSheet(context, actionSheetSelected, null, "是否删除该条评论", "");
                    // Returning true consumes the long press, so the row's click listener
                    // does not fire on release.
                    return true;
                }
            });
        }
        convertView.setId(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentItemOnclick.onClick(v, position);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        ImageView CircularImage;
        TextView tv_item_replay_name, tv_item_replay_time, tv_item_replay_content;
        LinearLayout ll_item_replay_at;
    }

    /**
     * Only option 0 is handled. It deletes the row saved in mPosition if that index is still
     * within the list; other options do nothing.
     */
    final ActionDialog.OnActionSheetSelected actionSheetSelected = new ActionDialog
            .OnActionSheetSelected() {

        @Override
        public void onClick(int which) {
            switch (which) {
                case 0:
                    if (mPosition < 0 || mPosition >= mlist.size()) {
                        return;
                    } else {
                        delete(mPosition);
                    }
                    break;
            }
        }
    };

    private void delete(final int position) {
        // The overlay is shown before the request. It is hidden when the response arrives or when
        // postRequest throws.
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class, (Activity) context);
                // Only result 200 counts as success. The row removed is the position captured when
                // delete was called.
                if (bean != null && bean.result == 200) {
                    mlist.remove(position);
                    notifyDataSetChanged();
                } else {
                    YGApplication.showToast(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
                load_content.setVisibility(View.GONE);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "post/delComment.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        // The comment id is read from the list before the request is sent, together with the
        // stored token.
        map.put("commentId", mlist.get(position).id);
        try {
            hc.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            load_content.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new list in reverse order by walking indices from size down to 1; an empty input
     * gives an empty list.
     */
    public List<CommentBean> Reverse(List<CommentBean> list) {
        List<CommentBean> cbl = new ArrayList<CommentBean>();
        int size = list.size();
        for (int i = size; i > 0; i--) {
            cbl.add(list.get(i - 1));
        }
        return cbl;
    }

    public List<CommentBean> getList() {
        return mlist;
    }

    public interface CommentItemOnClick {
        void onClick(View v, int position);
    }

    public void setCommentItemOnClick(CommentItemOnClick commentItemOnClick) {
        commentItemOnclick = commentItemOnClick;
    }

    /**
     * Looks up a user by name and opens their UserInfoActivity with flag 0 when the response has
     * result 1 and a non-empty userId. Otherwise, including a null response, a long toast is
     * shown.
     */
    private void getUserInfo(String name) {
        HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                if (result != null) {
                    GetForumUserByTrueName bean = GsonUtils.jsonToBean(result, GetForumUserByTrueName.class);
                    if (bean.result == 1 && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getUserId())) {
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("userid", bean.getData().getUserId());
                        intent.putExtra("flag", 0);
                        context.startActivity(intent);
                    } else {
                        YGApplication.showToast(context, "无法获取此用户信息", Toast.LENGTH_LONG).show();
                    }
                } else {
                    YGApplication.showToast(context, "无法获取此用户信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getForumUserByTrueName.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("name", name);
        try {
            hc.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
