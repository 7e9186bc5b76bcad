/*
 * Binds a user's posts in a feed, choosing among five row delegates by post type, picture count,
 * video cover and orientation. Type 0 posts show a single picture, a three-column picture grid or
 * a video cover. Type 21 posts show either a landscape video card or a portrait small-video card.
 * Each delegate fills its own views and also calls the shared convert. That method sets name,
 * relative time and avatar and hides the follow button. For non-21 types it also fills the text
 * through SpannableUtils.setAt and opens MomentsDetailsActivity on a row tap.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ItemViewDelegate;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.jsonbean.HomePostBean;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.TextViewFixTouchConsume;

public class UserInfoPostAdapter extends BaseRecyclerAdapter<HomePostBean.DataBean.PostsBean> {

    /**
     * Built once with the adapter's context and reused for every row's text.
     */
    SpannableUtils spannableUtils;

    public UserInfoPostAdapter(Context context) {
        super(context);
        spannableUtils = new SpannableUtils(context);
        addItemViewDelegate(new ItemViewDelegate<HomePostBean.DataBean.PostsBean>() {
            @Override
            public boolean isForViewType(HomePostBean.DataBean.PostsBean postsBean, int position) {
                // A null pics list counts as no pictures here. A type-0 post
                // with a video picture and fewer than two pics also meets the video delegate's
                // test.
                return postsBean.getPostType() == 0 && (postsBean.getPics() == null || postsBean.getPics().size() < 2);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_userinfo_moments;
            }

            @Override
            public void convert(ViewHolder holder, HomePostBean.DataBean.PostsBean post, int position) {
                // Exactly one picture shows the main image. Zero pictures or a null list hide it,
                // and posts with two or more pictures go to the grid delegate's test instead.
                if(post.getPics() != null && post.getPics().size() == 1){
                    holder.setVisible(R.id.fl_mainImage, View.VISIBLE);
                    GlideHelper.with(context, post.getPics().get(0).getPicUrl(), 2)
                                .into((ImageView) holder.getView(R.id.iv_mainImage));
                }else {
                    holder.setVisible(R.id.fl_mainImage, View.GONE);
                }
                // Runs after the image step, so every single-picture row also gets the shared
                // text, avatar and click setup.
                UserInfoPostAdapter.this.convert(holder,post,position);
            }
        });
        addItemViewDelegate(new ItemViewDelegate<HomePostBean.DataBean.PostsBean>() {
            @Override
            public boolean isForViewType(HomePostBean.DataBean.PostsBean postsBean, int position) {
                return postsBean.getPostType() == 0 && postsBean.getPics() != null && postsBean.getPics().size() > 1;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_userinfo_moments_image;
            }

            @Override
            public void convert(ViewHolder holder, HomePostBean.DataBean.PostsBean post, int position) {
                RecyclerView rv_image = (RecyclerView) holder.getView(R.id.rv_image);
                // The grid adapter lives on the RecyclerView, so a recycled row reuses it and only
                // swaps the picture list. The three-column layout manager and the adapter are set
                // once per view.
                NewsPicAdapter newsPicAdapter = (NewsPicAdapter) rv_image.getAdapter();
                if(newsPicAdapter == null){
                    newsPicAdapter = new NewsPicAdapter(context);
                    rv_image.setLayoutManager(new GridLayoutManager(context, 3));
                    rv_image.setAdapter(newsPicAdapter);
                }
                newsPicAdapter.setPicList(post.getPics());
                UserInfoPostAdapter.this.convert(holder,post,position);
            }
        });
        addItemViewDelegate(new ItemViewDelegate<HomePostBean.DataBean.PostsBean>() {
            @Override
            public boolean isForViewType(HomePostBean.DataBean.PostsBean postsBean, int position) {
                // Matches on a non-empty video cover, whatever the picture count.
                return postsBean.getPostType() == 0 && !TextUtils.isEmpty(postsBean.getVideoPic());
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_userinfo_moments;
            }

            @Override
            public void convert(ViewHolder holder, HomePostBean.DataBean.PostsBean post, int position) {
                // Shows the frame with the video cover as main image, with the play icon over it.
                holder.setVisible(R.id.fl_mainImage, View.VISIBLE);
                holder.setVisible(R.id.iv_videoPay, View.VISIBLE);
                GlideHelper.with(context, post.getVideoPic(), 2)
                            .into((ImageView) holder.getView(R.id.iv_mainImage));
                UserInfoPostAdapter.this.convert(holder,post,position);
            }
        });
        addItemViewDelegate(new ItemViewDelegate<HomePostBean.DataBean.PostsBean>() {
            @Override
            public boolean isForViewType(HomePostBean.DataBean.PostsBean postsBean, int position) {
                // Type 21 with isPortrait 0 is the landscape card. A value of 1 goes to the next
                // delegate, and any other value matches neither.
                return postsBean.getPostType() == 21 && postsBean.getIsPortrait() == 0;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_home_moments;
            }

            @Override
            public void convert(ViewHolder holder, HomePostBean.DataBean.PostsBean post, int position) {
                // The shared convert runs first. For type 21 it skips the text and row click, so
                // this delegate fills tv_content from the title and hides it when the title is
                // empty or null.
                UserInfoPostAdapter.this.convert(holder,post,position);
                if(TextUtils.isEmpty(post.getTitle())){
                    holder.setVisible(R.id.tv_content, View.GONE);
                }else{
                    holder.setVisible(R.id.tv_content, View.VISIBLE);
                }
                holder.setVisible(R.id.fl_mainImage, View.VISIBLE);
                holder.setVisible(R.id.iv_videoPay, View.VISIBLE);
                holder.setText(R.id.tv_content, post.getTitle());
                GlideHelper.with(context, post.getVideoPic(), 2)
                            .into((ImageView) holder.getView(R.id.iv_mainImage));
                holder.setOnClickListener(R.id.fl_mainImage, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });
        addItemViewDelegate(new ItemViewDelegate<HomePostBean.DataBean.PostsBean>() {
            @Override
            public boolean isForViewType(HomePostBean.DataBean.PostsBean postsBean, int position) {
                return postsBean.getPostType() == 21 && postsBean.getIsPortrait() == 1;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_home_moments_small_video;
            }

            // Portrait small-video card: avatar, title, relative time, cover and detail text are
            // filled from the post.
            @Override
            public void convert(ViewHolder holder, HomePostBean.DataBean.PostsBean post, int position) {
                GlideHelper.with(context, post.getHead(), 3)
                            .into((ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name, post.getTitle());
                holder.setText(R.id.tv_time, DateUtil.getOffsetDays(post.getCreateTimeStr()));
                if(post.getIsFollow() == 1){
                    holder.setVisible(R.id.tv_follow, View.GONE);
                }else {
                    holder.setVisible(R.id.tv_follow, View.VISIBLE);
                    holder.setText(R.id.tv_follow, "+ 关注");
                }
                GlideHelper.with(context, post.getVideoPic(), 2)
                            .into((ImageView) holder.getView(R.id.iv_smallVideoImage));
                holder.setText(R.id.tv_smallVideoTitle, post.getContentDetail());
                // A tap on the cover hands this row's post to startVideoActivity; the listener is
                // replaced on every bind, so recycled rows pass their current post.
                holder.setOnClickListener(R.id.iv_smallVideoImage, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startVideoActivity(post);
                    }
                });
                UserInfoPostAdapter.this.convert(holder,post,position);
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, final HomePostBean.DataBean.PostsBean post, int position) {
        holder.setText(R.id.tv_name, post.getName());
        holder.setText(R.id.tv_time, DateUtil.getOffsetDays(post.getCreateTimeStr()));
        holder.setVisible(R.id.tv_follow, View.GONE);
        // Type 21 rows skip the text and the detail-page click, leaving their delegates to handle
        // tv_content.
        if(post.getPostType() != 21 ){
            // Empty or null content hides the text view, so no blank text area remains.
            if(!TextUtils.isEmpty(post.getContent())){
                TextView content = holder.getView(R.id.tv_content);
                // This movement method lets the spans produced by setAt react to taps inside the
                // text view.
                content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                holder.setText(R.id.tv_content, spannableUtils.setAt(post.getContent()));
                holder.setVisible(R.id.tv_content, View.VISIBLE);
            }else{
                holder.setVisible(R.id.tv_content, View.GONE);
            }
            // A new listener per bind captures this post, so a recycled row opens the detail page
            // of the post it now shows, keyed by postId.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MomentsDetailsActivity.class);
                    intent.putExtra("postId", post.getId());
                    mContext.startActivity(intent);
                }
            });
        }
        GlideHelper.with(mContext, post.getHead(), 3).into((ImageView) holder.getView(R.id.iv_head));
    }

    void startVideoActivity(HomePostBean.DataBean.PostsBean post){

    }
}
