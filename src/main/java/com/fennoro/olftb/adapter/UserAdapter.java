/*
 * Shows a row of user avatars. The item at position 0 uses a distinct first-item layout and every
 * later item uses the regular one, but both bind through the same convert. An avatar path that
 * starts with http is loaded as is; any other path is appended to a fixed image host.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ItemViewDelegate;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.utils.GlideHelper;

import java.io.Serializable;

public class UserAdapter extends BaseRecyclerAdapter<UserAdapter.User> {
    public UserAdapter(Context context) {
        super(context);
        // The two delegates' tests are disjoint, position > 0 against position == 0, so each
        // position matches exactly one layout.
        addItemViewDelegate(new ItemViewDelegate<User>() {
            @Override
            public boolean isForViewType(User o, int position) {
                return position > 0;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_dianzan;
            }

            @Override
            public void convert(ViewHolder holder, User user, int position) {
                UserAdapter.this.convert(holder,user,position);
            }
        });
        addItemViewDelegate(new ItemViewDelegate<User>() {
            @Override
            public boolean isForViewType(User o, int position) {
                return position == 0;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_liek_first;
            }

            @Override
            public void convert(ViewHolder holder, User user, int position) {
                UserAdapter.this.convert(holder,user,position);
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, User item, int position) {

        if(mDatas.get(position).getHead().startsWith("http")){
            GlideHelper.with(mContext,mDatas.get(position).getHead(),0).into((ImageView) holder.getView(R.id.dianzan_iv));
        }else {
            GlideHelper.with(mContext,"http://img.example/"+mDatas.get(position).head, 0).into((ImageView) holder.getView(R.id.dianzan_iv));
        }

    }

    /**
     * Plain holder for a user id, avatar path and name. Being Serializable, it can be put into an
     * Intent or Bundle.
     */
    public static class User implements Serializable {
        public User() {
        }

        public User(String userId, String head, String name) {
            this.userId = userId;
            this.head = head;
            this.name = name;
        }

        private String userId;
        private String head;
        private String name;




        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
