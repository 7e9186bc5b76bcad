/*
 * Binds a list of feed posts to list rows and chooses one of three card layouts for each post by
 * postType: a vote card for type 6, a shared card for types 7 to 10, and a text-and-picture card
 * for every other type, which is split again by the external flags. getView reuses a ViewHolder
 * kept in the row's tag and resets the shared views. It then fills the chosen card and collects a
 * picture list that drives a common media area: hidden, one thumbnail, or a three-image grid.
 * Click listeners are rebound on every call so that each starts the detail Activity for the
 * current post.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ArticleDetailActivity;
import com.fennoro.olftb.activity.HotTopicActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.StudioListActivity;
import com.fennoro.olftb.activity.WebAdvActivity;
import com.fennoro.olftb.activity.WebHRActivity;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.jsonbean.InterestCircleUpdateDB;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.SynthesizedImageView.SynthesizedImageView;
import com.fennoro.olftb.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows inflate item_news_index, which holds both the vote layout and the external layout; each
 * bind shows one and hides the other, so a recycled row never shows both.
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, not copied. A null list makes getCount return 0, but
     * addRes, upDateRes and getView read it without a check.
     */
    private List<NewIndexPageInfo.Post> mlist;
    /**
     * Read from shared preferences once, in the constructor, so a code saved later is seen only by
     * a new adapter. It is handed to MomentsDetailsActivity when a plain post is opened.
     */
    private String inviteCode;
    private ArrayList<String> photos;
    private ArrayList<String> onLongClickListData = new ArrayList<>();
    SpannableUtils spannableUtils;
    /**
     * Built once per adapter and consulted only for types 7 and 10, to decide whether the
     * comment-count view turns into an update badge.
     */
    InterestCircleUpdateDB interestCircleUpdateDB;
    private boolean isConcern = false;

    public NewsAdapter(Context context, List<NewIndexPageInfo.Post> mlist) {
        // Same as the three-argument form with isConcern set to false.
        this(context, mlist, false);
    }

    public NewsAdapter(Context context, List<NewIndexPageInfo.Post> mlist, boolean isConcern) {
        this.context = context;
        this.mlist = mlist;
        interestCircleUpdateDB = new InterestCircleUpdateDB(context);
        inviteCode = SPManager.getString(context, "inviteCode", "");
        this.isConcern = isConcern;
        onLongClickListData.add("保存");
        onLongClickListData.add("取消");
        spannableUtils = new SpannableUtils(context);
    }

    public List<NewIndexPageInfo.Post> getMlist() {
        return mlist;
    }

    /**
     * Swaps the reference without calling notifyDataSetChanged, so the caller must notify before
     * the rows reflect the new list.
     */
    public void setMlist(List<NewIndexPageInfo.Post> mlist) {
        this.mlist = mlist;
    }

    /**
     * Appends to the current list in place, so mlist must be non-null and mutable.
     */
    public void addRes(List<NewIndexPageInfo.Post> mlist) {
        this.mlist.addAll(mlist);
        notifyDataSetChanged();
    }

    /**
     * Clears and then refills the current list in place. Passing the list returned by getMlist
     * would empty it before addAll, which would leave the feed blank.
     */
    public void upDateRes(List<NewIndexPageInfo.Post> mlist) {
        this.mlist.clear();
        this.mlist.addAll(mlist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mlist != null) {
            return mlist.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list at all. An out-of-range position still throws
        // from List.get.
        if (mlist != null) {
            return mlist.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs shift whenever posts are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        //1.检查convertView是否为null
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_index, parent, false);
            //2.将子控件的引用存储到holder对象中
            holder = new ViewHolder();
            holder.layout_External = (LinearLayout) convertView.findViewById(R.id.layout_External);
            holder.iv_externalHead = (ImageView) convertView.findViewById(R.id.iv_externalHead);
            holder.tv_externalTitle = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_externalTitle);
            holder.externalGv = (MyGridView) convertView.findViewById(R.id.externalGv);
            holder.tv_externalArticleSource = (TextView) convertView.findViewById(R.id.tv_externalArticleSource);
            holder.tv_externalStickTop = (TextView) convertView.findViewById(R.id.tv_externalStickTop);
            holder.tv_externalCommentNum = (TextView) convertView.findViewById(R.id.tv_externalCommentNum);
            holder.iv_video_play = (ImageView) convertView.findViewById(R.id.iv_video_play);
            holder.layout_video = (FrameLayout) convertView.findViewById(R.id.layout_video);

            holder.iv_interest_circle = (ImageView) convertView.findViewById(R.id.iv_interest_circle);
            //投票
            holder.layout_voteContent = (LinearLayout) convertView.findViewById(R.id.layout_voteContent);
            holder.tv_voteTitle = (TextView) convertView.findViewById(R.id.tv_voteTitle);
            holder.voteGv = (MyGridView) convertView.findViewById(R.id.voteGv);
            holder.tv_voteOption1 = (TextView) convertView.findViewById(R.id.tv_voteOption1);
            holder.tv_voteOption2 = (TextView) convertView.findViewById(R.id.tv_voteOption2);
            holder.tv_voteOption3 = (TextView) convertView.findViewById(R.id.tv_voteOption3);
            holder.tv_voteOption4 = (TextView) convertView.findViewById(R.id.tv_voteOption4);
            holder.tv_voteTime = (TextView) convertView.findViewById(R.id.tv_voteTime);
            holder.tv_voteCommentNum = (TextView) convertView.findViewById(R.id.tv_voteCommentNum);
            holder.tv_voteStickTop = (TextView) convertView.findViewById(R.id.tv_voteStickTop);
            holder.iv_merge_pic = (SynthesizedImageView) convertView.findViewById(R.id.iv_merge_pic);

            //设置movementMethod使可以单独获取到当前点击的Span
            holder.tv_externalTitle.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            //屏蔽默认的长按事件,保持原有点击事件
            holder.tv_externalTitle.setLongClickable(false);
            // The context must be an Activity or this cast throws. For example, a 1080 px wide
            // screen where 40 dp is 120 px gives a width of (1080 - 120) / 3 = 320 and a height of
            // 320 * 75 / 110 = 218 after integer division.
            int screen_width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            int width = (screen_width - DeviceUtils.dip2px(context, 40)) / 3;
            int height = width * 75 / 110;
            // One params object sizes both the single-thumbnail frame and the merged image, with a
            // 12 dp right margin. It is set only when the row is inflated, because recycled views
            // keep their layout params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(0, 0, DeviceUtils.dip2px(context, 12), 0);
            holder.layout_video.setLayoutParams(params);
            holder.iv_merge_pic.setLayoutParams(params);
            //设置holder对象
            convertView.setTag(holder);
        } else {
            //3.如果convertView不为null,则直接从convertView中获取holder对象
            holder = (ViewHolder) convertView.getTag();
        }
        NewIndexPageInfo.Post post = mlist.get(position);
        // Clearing is needed because the plain-post branch appends to the title instead of setting
        // it. Without this, a recycled row would keep the previous post's text in front.
        holder.tv_externalTitle.setText("");
        // Collects the pictures for the media area at the end. The vote branch never adds to it,
        // so for votes that area is always hidden.
        List<PicBean> pics = new ArrayList<>();
        // A recycled row may still carry the visibility and badge colours of another post type.
        // These defaults undo them, and each branch then turns on only what it needs.
        holder.iv_interest_circle.setVisibility(View.GONE);
        holder.iv_merge_pic.setVisibility(View.GONE);

        holder.iv_video_play.setVisibility(View.GONE);
        holder.tv_externalCommentNum.setVisibility(View.GONE);
        holder.tv_externalStickTop.setVisibility(View.GONE);
        holder.tv_externalCommentNum.setBackground(context.getResources().getDrawable(R.drawable.tv_bg));
        holder.tv_externalCommentNum.setTextColor(context.getResources().getColor(R.color.textColor_small));
        if (post.postType == 6) {//投票
            holder.layout_External.setVisibility(View.GONE);
            if (post.isTop == 1) {
                holder.tv_voteStickTop.setVisibility(View.VISIBLE);
            } else {
                holder.tv_voteStickTop.setVisibility(View.GONE);
            }
            holder.layout_voteContent.setVisibility(View.VISIBLE);
            holder.tv_voteTitle.setText(post.title);
            holder.tv_voteTime.setText(DateUtil.getOffsetDays(post.createTimeStr));
            holder.tv_voteCommentNum.setText(post.partakeNum + "人参与");
            // post.pics must be non-null here. An empty list hides the grid, up to three pictures
            // are shown as they are, and a longer list is cut to a subList view of its first three
            // (for example, five pictures show indexes 0 to 2).
            if (post.pics.size() == 0) {
                holder.voteGv.setVisibility(View.GONE);
            } else {
                if (post.pics.size() <= 3) {
                    holder.adapter = new ImageAdapter(context, post.pics);
                    holder.voteGv.setAdapter(holder.adapter);
                    holder.voteGv.setVisibility(View.VISIBLE);
                } else {
                    List<PicBean> picBeanList = post.pics.subList(0, 3);
                    holder.adapter = new ImageAdapter(context, picBeanList);
                    holder.voteGv.setAdapter(holder.adapter);
                    holder.voteGv.setVisibility(View.VISIBLE);
                }
            }
            // All four option views are hidden first so that a recycled row shows only this post's
            // options.
            holder.tv_voteOption1.setVisibility(View.GONE);
            holder.tv_voteOption2.setVisibility(View.GONE);
            holder.tv_voteOption3.setVisibility(View.GONE);
            holder.tv_voteOption4.setVisibility(View.GONE);
            // The options are separated by semicolons and at most three are shown. For example,
            // "A;B;C;D" splits into four parts and optionNum becomes 3, so A, B and C appear.
            String[] shareName = post.shareName.split(";");
            int optionNum = shareName.length > 3 ? 3 : shareName.length;
            switch (optionNum) {
                case 3:
                    holder.tv_voteOption1.setVisibility(View.VISIBLE);
                    holder.tv_voteOption1.setText(shareName[0]);
                    holder.tv_voteOption2.setVisibility(View.VISIBLE);
                    holder.tv_voteOption2.setText(shareName[1]);
                    holder.tv_voteOption3.setVisibility(View.VISIBLE);
                    holder.tv_voteOption3.setText(shareName[2]);
                    holder.tv_voteOption4.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.tv_voteOption1.setVisibility(View.VISIBLE);
                    holder.tv_voteOption1.setText(shareName[0]);
                    holder.tv_voteOption2.setVisibility(View.VISIBLE);
                    holder.tv_voteOption2.setText(shareName[1]);
                    break;
                case 1:
                    holder.tv_voteOption1.setVisibility(View.VISIBLE);
                    holder.tv_voteOption1.setText(shareName[0]);
                    break;
            }
            // A tap on a grid image opens the same vote detail page as a tap on the card below.
            // The token is read at click time, so the current token goes into the query.
            if (holder.adapter != null) {
                holder.adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int position1, View view) {
                        Intent intent = new Intent(context, WebAdvActivity.class);
                        intent.putExtra("url", RequestUrlPaths.BASE_PATH + "forum/voteDetail.html?postId=" + post.id + "&token=" + SPManager.getString(context, "token", ""));
                        intent.putExtra("title", "投票");
                        context.startActivity(intent);
                    }
                });
            }
        } else if (post.postType == 7 || post.postType == 8 || post.postType == 9 || post.postType == 10) {
            holder.layout_voteContent.setVisibility(View.GONE);
            holder.layout_External.setVisibility(View.VISIBLE);
            // For types 7 and 10, checkUpdate is keyed by post id and pushId. When it returns
            // true, the comment-count view becomes an "update" badge with the primary background
            // and white text, which is why the defaults above restore its style.
            if (post.postType == 7 || post.postType == 10) {
                if (interestCircleUpdateDB.checkUpdate(post.id, post.pushId)) {
                    holder.tv_externalCommentNum.setVisibility(View.VISIBLE);
                    holder.tv_externalCommentNum.setText("有更新");
                    holder.tv_externalCommentNum.setBackground(context.getResources().getDrawable(R.drawable.tv_bg_colorprimary));
                    holder.tv_externalCommentNum.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
            // Type 10 shows the interest-circle marker and draws shareImg as one merged image.
            // shareImg is split on commas and empty pieces are dropped, so "a,,b" becomes [a, b].
            // If shareImg is empty, the merged image stays hidden and pics stays empty, so no
            // media shows.
            if (post.postType == 10) {
                holder.iv_interest_circle.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(post.shareImg)) {
                    holder.iv_merge_pic.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    String[] img = post.shareImg.split(",");
                    for (int i = 0; i < img.length; i++) {
                        if (!TextUtils.isEmpty(img[i])) {
                            list.add(img[i]);
                        }
                    }
                    // Each URL is loaded into its cell through GlideHelper. The generateImageView
                    // override only defers to the base class, so the cells are centre-cropped
                    // ImageViews.
                    NineGridImageViewAdapter gridImageViewAdapter = new NineGridImageViewAdapter<String>() {
                        @Override
                        public void onDisplayImage(Context context, ImageView imageView, String str) {
                            GlideHelper.with(context, str, 2).into(imageView);
                        }

                        @Override
                        public ImageView generateImageView(Context context) {
                            return super.generateImageView(context);
                        }
                    };
                    holder.iv_merge_pic.setAdapter(gridImageViewAdapter);
                    holder.iv_merge_pic.setImagesData(list);
                }
            } else {
                // Types 7, 8 and 9 always add exactly one PicBean built from shareImg, so the
                // media area below takes the single-thumbnail branch.
                pics.add(new PicBean(post.shareImg));
            }
            holder.tv_externalTitle.setText(post.shareTitle);
            String share = "";
            // Type 9 shows only shareName as its source line. Types 7, 8 and 10 put the relative
            // date in brackets in front of it.
            if (post.postType == 9) {
                share = post.shareName;
            } else {
                share = "[" + DateUtil.getOffsetDays(post.createTimeStr) + "] " + post.shareName;
            }
            holder.tv_externalArticleSource.setText(share);
        } else {
            // Either flag marks an external article. It gets the comment count, the article source
            // with the date, and a sticky-top label when isTop is 1.
            if (post.isExternal == 1 || post.cisExternal == 1) {
                holder.layout_External.setVisibility(View.VISIBLE);
                holder.layout_voteContent.setVisibility(View.GONE);
                holder.tv_externalCommentNum.setVisibility(View.VISIBLE);
                holder.tv_externalCommentNum.setText(post.commentNum + "评论");
                // With one or two pictures, only the first is kept and its relative URL is
                // prefixed with the image server base. With none, or three or more, the list is
                // kept as it is, and the grid adapter adds the base path itself further down.
                if (post.pics.size() < 3 && post.pics.size() > 0) {
                    pics.add(new PicBean("http://images.app.example/" + post.pics.get(0).getUrl()));
                } else {
                    pics.addAll(post.pics);
                }
                holder.tv_externalTitle.setText(post.title);
                holder.tv_externalArticleSource.setText(post.articleSource + "  " + DateUtil.getOffsetDays(post.createTimeStr));
                if (post.isTop == 1) {
                    holder.tv_externalStickTop.setVisibility(View.VISIBLE);
                }
            } else {
                holder.layout_External.setVisibility(View.VISIBLE);
                holder.tv_externalCommentNum.setVisibility(View.VISIBLE);
                //隐藏投票贴子的布局
                holder.layout_voteContent.setVisibility(View.GONE);
                // A video cover takes priority and shows the play icon over the thumbnail.
                // Otherwise one or two pictures show only the first, with paths under
                // /storage/emulated/0/ used unchanged and all other paths prefixed with the server
                // base.
                if (!TextUtils.isEmpty(post.videoPic)) {
                    holder.iv_video_play.setVisibility(View.VISIBLE);
                    pics.add(new PicBean(post.videoPic));
                } else if (post.pics.size() < 3 && post.pics.size() > 0) {
                    holder.iv_video_play.setVisibility(View.GONE);
                    // 本地图片路径直接使用，否则拼接图片服务器地址
                    if (post.pics.get(0).getUrl().contains("/storage/emulated/0/")) {
                        pics.add(new PicBean(post.pics.get(0).getUrl()));
                    } else {
                        pics.add(new PicBean("http://images.app.example/" + post.pics.get(0).getUrl()));
                    }
                } else {
                    holder.iv_video_play.setVisibility(View.GONE);
                    pics.addAll(post.pics);
                }
                holder.tv_externalCommentNum.setText(post.commentNum + "评论");
                // With empty content, the title becomes a "shared a picture" label when the post
                // has pictures and a "shared a video" label otherwise. With content,
                // spannableUtils.setAt formats it and the result is appended to the title cleared
                // above.
                if (TextUtils.isEmpty(post.content)) {
                    holder.tv_externalTitle.setText("分享了" + (post.pics.size() > 0 ? "图片" : "视频"));
                } else {
                    holder.tv_externalTitle.append(this.spannableUtils.setAt(post.content));
                }
                holder.tv_externalArticleSource.setText(DateUtil.getOffsetDays(post.createTimeStr) + "   " + post.name);
            }
        }
        // The size of pics picks the media area. Zero hides both views, one or two show the first
        // picture in the single-thumbnail frame, and three or more show the grid limited to three
        // (for example, five pictures give indexes 0 to 2).
        if (pics.size() == 0) {
            holder.externalGv.setVisibility(View.GONE);
            holder.layout_video.setVisibility(View.GONE);
        } else if (pics.size() < 3) {
            holder.externalGv.setVisibility(View.GONE);
            holder.layout_video.setVisibility(View.VISIBLE);
            GlideHelper.with(context, pics.get(0).getPicUrl()).into(holder.iv_externalHead);
        } else {
            holder.externalGv.setVisibility(View.VISIBLE);
            holder.layout_video.setVisibility(View.GONE);
            if (pics.size() <= 3) {
                holder.adapter = new ImageAdapter(context, pics);
            } else {
                List<PicBean> picBeanList = pics.subList(0, 3);
                holder.adapter = new ImageAdapter(context, picBeanList);
            }
            // Grid entries may be relative URLs, so the adapter receives the image server base to
            // complete them.
            holder.adapter.setBASE_IMAGE_PATH("http://images.app.example/");
            holder.externalGv.setAdapter(holder.adapter);
        }
        // Both listeners are reattached on every bind so that the captured post belongs to this
        // position and not to a recycled row. The vote listener is set for every row, but only
        // type 6 shows its layout.
        holder.layout_voteContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebAdvActivity.class);
                intent.putExtra("url", RequestUrlPaths.BASE_PATH + "forum/voteDetail.html?postId=" + post.id + "&token=" + SPManager.getString(context, "token", ""));
                intent.putExtra("title", "投票");
                context.startActivity(intent);
            }
        });
        holder.layout_External.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Every case and both default paths assign intent, so startActivity always
                // receives one.
                switch (post.postType) {
                    case 7://热点话题
                        intent = new Intent(context, HotTopicActivity.class);
                        intent.putExtra("id", post.id);
                        intent.putExtra("pushId", post.pushId);
                        break;
                    case 8://独家人力
                        intent = new Intent(context, WebHRActivity.class);
                        // The user id is read from preferences at click time and added as a query
                        // parameter to the post's web URL.
                        intent.putExtra("url", post.weburl + "?userId=" + SPManager.getString(context, "userid", ""));
                        break;
                    case 9://独家工作室、家装公司，点击进入列表页
                        intent = new Intent(context, StudioListActivity.class);
                        break;
                    case 10://兴趣圈
                        intent = new Intent(context, InterestCircleIndexActivity.class);
                        intent.putExtra("id", post.id);
                        intent.putExtra("pushId", post.pushId);
                        break;
                    default:
                        // External posts send a new Post that carries only id, pics, isPraise,
                        // userId and articleSource as postInfo, with type 1.
                        if (post.isExternal == 1) {
                            NewIndexPageInfo.Post post1 = new NewIndexPageInfo.Post();
                            post1.id = post.id;
                            post1.pics = post.pics;
                            post1.isPraise = post.isPraise;
                            post1.userId = post.userId;
                            post1.articleSource = post.articleSource;
                            intent = new Intent(context, ArticleDetailActivity.class);
                            intent.putExtra("postInfo", post1);
                            intent.putExtra("type", 1);
                        } else {
                            // A post with a houseId goes to ArticleDetailActivity with the whole
                            // post cast to Parcelable. Any other post goes to
                            // MomentsDetailsActivity with the invite code and the post id.
                            if (!TextUtils.isEmpty(mlist.get(position).houseId)) {
                                intent = new Intent(context, ArticleDetailActivity.class);
                                intent.putExtra("postInfo", (Parcelable) mlist.get(position));
                            } else {
                                intent = new Intent(context, MomentsDetailsActivity.class);
                                intent.putExtra("inviteCode", inviteCode);
                                intent.putExtra("postId", mlist.get(position).id);
                            }
                        }
                        break;

                }
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * 使用ViewHolder模式进行优化
     * 使holder对象和每个view建立联系，
     * 第一次执行时创建一个holder对象用来
     * 存储每个控件的引用，将holder放到
     * convertView中。之后，从convertView
     * 中取出holder对象，从holder对象中
     * 获取每个子控件的引用
     */
    private class ViewHolder {
        private LinearLayout layout_External;//外链贴子
        /**
         * This is the single-thumbnail image that sits inside layout_video.
         */
        private ImageView iv_externalHead;//外链贴子图片
        private TextViewFixTouchConsume tv_externalTitle;//外链贴子标题
        /**
         * This grid is shown only when a post yields three or more pictures.
         */
        private MyGridView externalGv;
        private TextView tv_externalArticleSource;//外链贴子来源
        private TextView tv_externalCommentNum;//外链评论数
        private TextView tv_externalStickTop;//外链置顶
        /**
         * This frame holds the single thumbnail, with iv_video_play overlaid on it for video
         * posts.
         */
        private FrameLayout layout_video;
        private ImageView iv_video_play;

        private TextView tv_voteOption1;
        private TextView tv_voteOption2;
        private TextView tv_voteOption3;
        private TextView tv_voteOption4;

        private TextView tv_voteTitle;
        private MyGridView voteGv;
        private TextView tv_voteTime;
        private TextView tv_voteCommentNum;
        private TextView tv_voteStickTop;
        private LinearLayout layout_voteContent;

        /**
         * The most recent ImageAdapter built for this row. It is replaced whenever either grid is
         * filled, and the vote branch attaches its click listener to it.
         */
        private ImageAdapter adapter;

        private ImageView iv_interest_circle;
        /**
         * The merged image for type 10 cards. It is hidden again at the start of every bind.
         */
        private SynthesizedImageView iv_merge_pic;
    }
}
