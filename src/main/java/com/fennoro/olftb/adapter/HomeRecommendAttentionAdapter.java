/*
 * Shows recommended users followed by a trailing "more" cell. Two item delegates split the list by
 * position, so the last element of mDatas is always drawn as the more cell and never as a user.
 * User rows show a name, a company remark and an avatar, and open UserInfoActivity on tap. Their
 * follow button calls changeFocus, which posts to the forum changefocus endpoint and flips the
 * cached isConcern flag and the button only when the server reports success. Tapping the more cell
 * opens NewFriendActivity with type 3.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.NewFriendActivity;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ItemViewDelegate;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.chat.ChangeFocus;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐关注
 */

public class HomeRecommendAttentionAdapter extends BaseRecyclerAdapter<GetMyConcerned.User> {
    public HomeRecommendAttentionAdapter(Context context) {
        // No layout is passed, so every row is drawn by one of the two delegates registered below.
        super(context);
        //除最后一个以外的条目显示用户
        addItemViewDelegate(new ItemViewDelegate<GetMyConcerned.User>() {
            @Override
            public boolean isForViewType(GetMyConcerned.User item, int position) {
                // This uses strictly less than size minus one. With 4 items, positions 0 to 2 are
                // users and position 3 falls to the second delegate, so exactly one delegate
                // matches each position.
                if (position < mDatas.size() - 1) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_home_recommend_attention;
            }

            @Override
            public void convert(ViewHolder holder, GetMyConcerned.User user, int position) {
                if (!TextUtils.isEmpty(user.getNickName())) {
                    holder.setText(R.id.tv_name, user.nickName);
                } else if (!TextUtils.isEmpty(user.getUsername())) {
                    holder.setText(R.id.tv_name, user.username);
                } else {
                    holder.setText(R.id.tv_name, user.contactName);
                }
                TextView bt_isConcern = holder.getView(R.id.bt_newIsConcern);
                // isConcern is a string, and only "1" counts as followed. Any other value, null
                // included, shows 关注.
                if ("1".equals(user.isConcern)) { //已关注过
                    bt_isConcern.setText("已关注");
                    bt_isConcern.setSelected(true);
                } else {
                    bt_isConcern.setText("关注");
                    bt_isConcern.setSelected(false);
                }

                holder.setText(R.id.tv_remarkCompany, user.remarkCompany);
                GlideHelper.with(mContext,user.getHead(), 0)
                        .into((ImageView) holder.getView(R.id.iv_head));

                holder.setOnClickListener(R.id.bt_newIsConcern, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped view is passed so the response handler can update this same
                        // button, and the position lets it update the matching list entry.
                        changeFocus(user.getId(), (TextView) v, position);
                    }
                });
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("userid", user.getId());
                        intent.putExtra("flag", 0);
                        context.startActivity(intent);
                    }
                });

            }
        });


        //最后一个条目显示 更多
        addItemViewDelegate(new ItemViewDelegate<GetMyConcerned.User>() {
            @Override
            public boolean isForViewType(GetMyConcerned.User item, int position) {
                // This matches only the final position. The user object in that slot is not
                // displayed.
                return position == mDatas.size() - 1;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_home_recommend_attention_more;
            }

            @Override
            public void convert(ViewHolder holder, GetMyConcerned.User user, int position) {
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, NewFriendActivity.class);
                        intent.putExtra("type", 3);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, GetMyConcerned.User user, int position) {
//替代使用其他条目代理

    }


    /**
     * 关注或取消关注
     *
     * @param followId 被关注人的id
     * @param textView 关注按钮
     */
    private void changeFocus(final String followId, final TextView textView, final int position) {

        // GsonUtils is given mContext cast to Activity, so the adapter must be built with an
        // Activity context or this cast throws.
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                ChangeFocus concernBean = GsonUtils.jsonToBean(json, ChangeFocus.class,
                        (Activity) mContext);
                if (concernBean != null && concernBean.data != null) {
                    // The new state comes from the locally cached flag, not from the response. On
                    // success, a row marked "1" becomes "0" and shows 关注; any other value becomes
                    // "1" and shows 已关注. A null or failed response leaves both the row and the
                    // button unchanged.
                    if ("true".equals(concernBean.data.success)) {
                        if ("1".equals(mDatas.get(position).isConcern)) {
                            mDatas.get(position).isConcern = "0";
                            textView.setText("关注");
                            textView.setSelected(false);
                        } else {
                            mDatas.get(position).isConcern = "1";
                            textView.setText("已关注");
                            textView.setSelected(true);
                        }
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "changefocus.html";
        Map<String, String> params = new HashMap<String, String>(2);
        // The token is read from shared preferences with an empty default. The same request both
        // follows and unfollows, and userId names the target user.
        params.put("token", SPManager.getString(mContext, "token", ""));
        params.put("userId", followId);
        try {
            // Only an exception thrown by postRequest itself reaches the retry toast below.
            clientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "操作失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
