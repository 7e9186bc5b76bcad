/*
 * Binds a mixed feed of circle posts (UserPostBean) into a RecyclerView. The constructor registers
 * one item delegate per post kind, and each delegate's predicate reads postType plus flags such as
 * isExternal, isPro, isPortrait, weburl, fourmId, shareId and bproId to pick a layout. Each
 * delegate fills its own views and also calls the shared convert. That method sets the author row,
 * follow button, location, receiver strip, tap routing, comment summary, text and image grid, and
 * skips many of these when the layout lacks the view. The shared convert returns early for video,
 * product and pro posts, so those delegates attach their own avatar click. Like and follow taps
 * post to the forum server, and the bound bean and view change only when the reply reports
 * success.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.DialogActivityRed;
import com.fennoro.olftb.activity.DiscountCouponDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleAcDetailActivity;
import com.fennoro.olftb.activity.InterestCircleAcRedPackDetailActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleManagePostActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.InterestCirclePromotionDetailActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.ProductInfoActivity;
import com.fennoro.olftb.activity.RedEnvelopeCollectionActivity;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.activity.WebAdvActivity;
import com.fennoro.olftb.activity.WebViewTransparentActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ItemViewDelegate;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.DiscountCouponBean;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.CollectPost;
import com.fennoro.olftb.chat.ChangeFocus;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.utils.ViewUtils;
import com.fennoro.olftb.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row layout is chosen per post by the delegates registered in the constructor; the flags and
 * listener below are set from outside and read at bind time.
 */
public class InterestCirclePostAdapter extends BaseRecyclerAdapter<UserPostBean> {
    /**
     * Receives the post whose edit icon was tapped; it may stay null, and convert then ignores the
     * tap.
     */
    private OnEditListener onEditListener;

    /**
     * When true, the time line also shows the post's share title, except for posts in the one
     * fixed circle group id compared in convert.
     */
    private boolean isShowGroupName;
    /**
     * When true, convert shows ivEdit on each row and wires it to onEditListener.
     */
    private boolean isEdit;
    /**
     * Defaults to true; when false, convert gives the whole row no detail-opening click, though
     * the content text still gets one.
     */
    private boolean isItemTouch = true;
    /**
     * Screen width in pixels, read once at construction; convert multiplies it by 8 to get the
     * width budget for truncating post text.
     */
    int screenWidth;
    /**
     * Instance used to turn @-mentions in plain posts into spans; keyword coloring uses the static
     * SpannableUtils helpers instead.
     */
    SpannableUtils spannableUtils;

    /**
     * Registers thirteen delegates. Several predicates can accept the same post. A type-24 post
     * with isPro 1 and a non-empty bproId passes both the isPro test and the product test, and a
     * type-16 post with isPro 1 passes the activity test as well. Keep these overlaps in mind when
     * adding or changing a predicate.
     */
    public InterestCirclePostAdapter(Context context) {
        super(context);
        screenWidth = DeviceUtils.getScreenWidth(context);
        spannableUtils = new SpannableUtils(context);
        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Plain layout: ordinary posts (type 0) that are not external articles, or type-24
                // shares with no activity, share, product or web link. Example: a type-24 post
                // with shareId "s1" fails here. It goes to the pro layout if weburl, fourmId and
                // bproId are empty and isPro is 0.
                return item.getPostType() == 0 && item.getIsExternal() != 1
                        || item.getPostType() == 24 && TextUtils.isEmpty(item.getFourmId()) && TextUtils.isEmpty(item.getShareId())
                        && TextUtils.isEmpty(item.getBproId()) && TextUtils.isEmpty(item.getWeburl());
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean postsBean, int position) {
                // All binding for this layout comes from the shared convert.
                InterestCirclePostAdapter.this.convert(holder, postsBean, position);
            }
        });

        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_activity;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Activity layout: type 16, or any post of any type that references an activity
                // through fourmId.
                return item.getPostType() == 16 || !TextUtils.isEmpty(item.getFourmId());
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean postsBean, int position) {
                InterestCirclePostAdapter.this.convert(holder, postsBean, position);

                // The first picture becomes the activity banner; getPics() must not be null here.
                if (postsBean.getPics().size() > 0) {
                    GlideHelper.with(context, postsBean.getPics().get(0).getPicUrl(), 2).into((ImageView) holder.getView(R.id.ivActivityBg));
                }
                TextView tvFinish = holder.getView(R.id.tvFinish);
                // An expireDate of 0 shows "已结束" with the badge disabled. Otherwise both
                // timestamps are formatted by DateUtil and compared: a compare_date result of -1
                // for (expiry, now) also shows ended, and any other result shows "进行中" with the
                // badge enabled.
                if (postsBean.getExpireDate() == 0) {
                    tvFinish.setEnabled(false);
                    tvFinish.setText("已结束");
                } else {
                    if (DateUtil.compare_date(DateUtil.getTimeByCurrentTime13(postsBean.getExpireDate())
                            , DateUtil.getTimeByCurrentTime13(System.currentTimeMillis())) == -1) {
                        tvFinish.setEnabled(false);
                        tvFinish.setText("已结束");
                    } else {
                        tvFinish.setEnabled(true);
                        tvFinish.setText("进行中");
                    }
                }

                // The activity title comes from shareName, not from title.
                holder.setText(R.id.tvActivityTitle, postsBean.getShareName());
            }

        });

        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_vote;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Vote layout for type 15; the landscape-video delegate further down reuses this
                // same layout.
                return item.getPostType() == 15;
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean item, int position) {
                // All four option views are hidden first, so a recycled row only shows options
                // that this vote sets again.
                holder.setVisible(R.id.tv_voteOption1, View.GONE);
                holder.setVisible(R.id.tv_voteOption2, View.GONE);
                holder.setVisible(R.id.tv_voteOption3, View.GONE);
                holder.setVisible(R.id.tv_voteOption4, View.GONE);
                // shareName holds the options separated by ';', and at most three are filled in.
                // Example: "red;blue;green;black" splits into 4 parts, which is capped to 3.
                // Options 1–3 get red, blue and green, and the fourth view is made visible without
                // new text. "yes;no" fills options 1 and 2 only.
                String strs[] = item.getShareName().split(";");
                int number = strs.length;
                if (number > 3) number = 3;
                switch (number) {
                    case 3:
                        holder.setVisible(R.id.tv_voteOption1, View.VISIBLE);
                        holder.setText(R.id.tv_voteOption1, strs[0]);
                        holder.setVisible(R.id.tv_voteOption2, View.VISIBLE);
                        holder.setText(R.id.tv_voteOption2, strs[1]);
                        holder.setVisible(R.id.tv_voteOption3, View.VISIBLE);
                        holder.setText(R.id.tv_voteOption3, strs[2]);
                        holder.setVisible(R.id.tv_voteOption4, View.VISIBLE);
                        break;
                    case 2:
                        holder.setVisible(R.id.tv_voteOption1, View.VISIBLE);
                        holder.setText(R.id.tv_voteOption1, strs[0]);
                        holder.setVisible(R.id.tv_voteOption2, View.VISIBLE);
                        holder.setText(R.id.tv_voteOption2, strs[1]);
                        break;
                    case 1:
                        holder.setVisible(R.id.tv_voteOption1, View.VISIBLE);
                        holder.setText(R.id.tv_voteOption1, strs[0]);
                        break;
                    default:
                        break;
                }
                // Runs after the options are set, so the shared convert can put the vote title in
                // tv_content and wire the tap to the vote web page.
                InterestCirclePostAdapter.this.convert(holder, item, position);
            }

        });

        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_redpacket;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Red-packet layout: type 22 reward packets and type 25 new-user packets.
                return item.getPostType() == 22 || item.getPostType() == 25;
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean item, int position) {
                // Type 25 hides the receiver strip, and the shared convert leaves
                // layout_receiveUser alone for type 25, so it stays hidden. Type 22 clears the
                // bean's own content before the shared convert runs, so that method sets empty
                // text and hides tv_content.
                if (item.getPostType() == 25) {
                    holder.setText(R.id.tv_title, "新用户红包");
                    holder.setVisible(R.id.layout_receiveUser, View.GONE);
                } else {
                    item.setContent("");
                    holder.setVisible(R.id.layout_receiveUser, View.VISIBLE);
                    holder.setText(R.id.tv_title, item.getTitle());
                }

                // isRod "1" shows "打赏已领" and is checked before isGrab "1", which shows "打赏已被领完".
                // Both use the opened icon and background; otherwise the unopened icon and
                // background are shown.
                if ("1".equals(item.getIsRod())) {
                    GlideHelper.with(mContext, R.drawable.ic_redpacketed)
                            .into((ImageView) holder.getView(R.id.iv_redpacket));
                    holder.setText(R.id.tv_contents, "打赏已领");
                    holder.getView(R.id.rl_bg).setBackgroundResource(R.drawable.bg_redpacheted);
                } else if ("1".equals(item.getIsGrab())) {
                    GlideHelper.with(mContext, R.drawable.ic_redpacketed)
                            .into((ImageView) holder.getView(R.id.iv_redpacket));
                    holder.setText(R.id.tv_contents, "打赏已被领完");
                    holder.getView(R.id.rl_bg).setBackgroundResource(R.drawable.bg_redpacheted);
                } else {
                    GlideHelper.with(mContext, R.drawable.ic_redpacket)
                            .into((ImageView) holder.getView(R.id.iv_redpacket));
                    holder.setText(R.id.tv_contents, "领取打赏");
                    holder.getView(R.id.rl_bg).setBackgroundResource(R.drawable.bg_redpacket);
                }
                InterestCirclePostAdapter.this.convert(holder, item, position);
            }

        });

        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {


            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_pro;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Same test as isProPost in the shared convert: type 23, or a type-24 share of a
                // plain promotion (shareId set, no weburl, fourmId or bproId, isPro 0). Keep the
                // two in step, because the shared convert uses this test for its wording and its
                // early return.
                return item.getPostType() == 23 || (item.getPostType() == 24 && !TextUtils.isEmpty(item.getShareId()) && TextUtils.isEmpty(item.getWeburl()) && TextUtils.isEmpty(item.getFourmId()) && TextUtils.isEmpty(item.getBproId()) && item.getIsPro() == 0);
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean postsBean, int position) {

                // The shared convert returns before touching tv_content for these posts, so it
                // stays hidden; the post content appears as the product name further down instead.
                holder.getView(R.id.tv_content).setVisibility(View.GONE);
                holder.setText(R.id.tvProRes, String.format("仅剩%s份", postsBean.getProRes()));
                String priceLabel = "";
                String price = "";
                String originalPrice = "";
                // Price mode is chosen in the order bargain, sale, group buy, plain. Example:
                // isBargain 0, isSale 1, specialPrice 9.9 and price 19.9 give "特卖价:¥9.9", with
                // "¥9.9" passed to setKeywordColor in red. The row also shows the sale tag and
                // "原价:¥19.9" struck through.
                if (postsBean.getIsBargain() == 1) {
                    priceLabel = "砍后最低价:";
                    price = "¥" + postsBean.getReservePrice();
                    originalPrice = "¥" + postsBean.getPrice();
                    holder.setImageResource(R.id.ivProTag, R.drawable.ic_pro_bargain_tips);
                    holder.setVisible(R.id.ivProTag, true);
                } else if (postsBean.getIsSale() == 1) {
                    priceLabel = "特卖价:";
                    price = "¥" + postsBean.getSpecialPrice();
                    originalPrice = "¥" + postsBean.getPrice();
                    holder.setImageResource(R.id.ivProTag, R.drawable.ic_sale_tag);
                    holder.setVisible(R.id.ivProTag, true);
                } else if (postsBean.getIsGroup() == 1) {
                    priceLabel = "拼团价:";
                    price = "¥" + postsBean.getGroupPrice();
                    originalPrice = "¥" + postsBean.getPrice();
                    holder.setImageResource(R.id.ivProTag, R.drawable.ic_pro_group_buy_tips);
                    holder.setVisible(R.id.ivProTag, true);
                } else {
                    holder.setVisible(R.id.ivProTag, false);
                    price = "¥" + postsBean.getPrice();
                    holder.setText(R.id.tvProRes, String.format("库存%s份", postsBean.getProRes()));
                }
                if (!TextUtils.isEmpty(priceLabel)) {
                    holder.setText(R.id.tvProPrice, SpannableUtils.setKeywordColor(String.format("%s%s", priceLabel, price), price, Color.parseColor("#FF3B30")));
                } else {
                    holder.setText(R.id.tvProPrice, price);
                }
                TextView tvOriginalPrice = holder.getView(R.id.tvOriginalPrice);
                // The strike-through flag is OR-ed in on each bind, so repeating it changes
                // nothing. An empty originalPrice sets the view to empty text.
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.setText(R.id.tvOriginalPrice, !TextUtils.isEmpty(originalPrice) ? "原价:" + originalPrice : originalPrice);
                // Cover image is the first URL of picUrlList when that list has entries; otherwise
                // the video cover is used.
                if(postsBean.getPicUrlList() != null && postsBean.getPicUrlList().size()>0){
                    Glide.with(mContext).load(postsBean.getPicUrlList().get(0)).into((ImageView) holder.getView(R.id.ivProImage));
                }else {
                    Glide.with(mContext).load(postsBean.getVideoPic()).into((ImageView) holder.getView(R.id.ivProImage));
                }

                String content = postsBean.getContent();
                // buyMethod 1 prefixes "到店" and styles span 0 to 2, which is exactly those two
                // prefix characters, with ItemRoundBackgroundColorSpan.
                if (postsBean.getBuyMethod() == 1) {
                    SpannableString spannableString = new SpannableString("到店" + content);
                    spannableString.setSpan(new SpannableUtils.ItemRoundBackgroundColorSpan(mContext, Color.parseColor("#FFFF3B30"), Color.parseColor("#FFFFFF")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.tvProName, spannableString);
                } else {
                    holder.setText(R.id.tvProName, content);
                }

                // The shared convert runs before the listeners below. It returns early for pro
                // posts, so the avatar click has to be set here.
                InterestCirclePostAdapter.this.convert(holder, postsBean, position);

                holder.setOnClickListener(R.id.llPro, v -> {
                    Intent intent = new Intent(mContext, InterestCircleProDetailsActivity.class);
                    // Type 23 is the product post itself, so its own id is passed; a type-24 share
                    // passes the shared post's id from shareId.
                    if (postsBean.getPostType() == 23) {
                        intent.putExtra("postId", postsBean.getId());
                    } else {
                        intent.putExtra("postId", postsBean.getShareId());
                    }
                    mContext.startActivity(intent);
                });

                holder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserInfoActivity.class);
                        intent.putExtra("userid", postsBean.getUserId());
                        mContext.startActivity(intent);
                    }
                });
            }

        });

        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_fxspro;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Any post with isPro 1 uses this layout, whatever its postType.
                return item.getIsPro() == 1;
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean postsBean, int position) {
                // Shows the share image, categorys as the product name, and the price with a "¥"
                // prefix.
                GlideHelper.with(context, postsBean.getShareImg()).into((ImageView) holder.getView(R.id.ivProPic));
                holder.setText(R.id.tvProName, postsBean.getCategorys());
                holder.setText(R.id.tvProPrice, "¥" + postsBean.getPrice());
                InterestCirclePostAdapter.this.convert(holder, postsBean, position);
            }

        });

        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_small_video;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Portrait short video: type 21 with isPortrait "1"; isPortrait must not be null.
                return item.getPostType() == 21 && item.getIsPortrait().equals("1");
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean postsBean, int position) {
                // tv_content is hidden. Name and time set here are set again by the shared
                // convert, which may append the share title. That method returns early for type
                // 21, so the avatar click is attached here.
                holder.setVisible(R.id.tv_content, View.GONE);
                GlideHelper.with(context, postsBean.getHead(), 3).into((ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name, postsBean.getName());
                holder.setText(R.id.tv_time, DateUtil.getOffsetDays(postsBean.getCreateTimeStr()));
                GlideHelper.with(context, postsBean.getVideoPic(), 2).into((ImageView) holder.getView(R.id.iv_smallVideoImage));
                // The caption under the cover comes from contentDetail.
                holder.setText(R.id.tv_smallVideoTitle, postsBean.getContentDetail());
                holder.setOnClickListener(R.id.iv_smallVideoImage, v -> startVideoActivity(postsBean));
                InterestCirclePostAdapter.this.convert(holder, postsBean, position);

                holder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserInfoActivity.class);
                        intent.putExtra("userid", postsBean.getUserId());
                        mContext.startActivity(intent);
                    }
                });
            }


        });

        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_vote;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Landscape video (isPortrait "0") reuses the vote layout and shows the cover in
                // fl_mainImage with the play icon.
                return item.getPostType() == 21 && item.getIsPortrait().equals("0");
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean postsBean, int position) {
                // tv_content carries the title here and is hidden when the title is empty. The
                // shared convert returns early for type 21 and leaves it as set.
                if (TextUtils.isEmpty(postsBean.getTitle())) {
                    holder.setVisible(R.id.tv_content, View.GONE);
                } else {
                    holder.setVisible(R.id.tv_content, View.VISIBLE);
                }
                holder.setText(R.id.tv_name, postsBean.getName());
                holder.setText(R.id.tv_time, DateUtil.getOffsetDays(postsBean.getCreateTimeStr()));
                GlideHelper.with(mContext, postsBean.getHead(), 3).into((ImageView) holder.getView(R.id.iv_head));
                holder.setVisible(R.id.fl_mainImage, View.VISIBLE);
                holder.setVisible(R.id.iv_videoPay, View.VISIBLE);
                holder.setText(R.id.tv_content, postsBean.getTitle());
                GlideHelper.with(context, postsBean.getVideoPic(), 2).into((ImageView) holder.getView(R.id.iv_mainImage));
                holder.setOnClickListener(R.id.fl_mainImage, v -> {
                });
                holder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserInfoActivity.class);
                        intent.putExtra("userid", postsBean.getUserId());
                        mContext.startActivity(intent);
                    }
                });
                InterestCirclePostAdapter.this.convert(holder, postsBean, position);
            }


        });

        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_external;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // External article: type 0 with isExternal 1.
                return item.getPostType() == 0 && item.getIsExternal() == 1;
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean item, int position) {
                // The shared convert runs first, so the text set below replaces its content and
                // any "更多" truncation. For external posts it attaches no row or text click, and
                // this delegate supplies both.
                InterestCirclePostAdapter.this.convert(holder, item, position);
                // The first picture becomes the thumbnail in flExternal, and no pictures hides it;
                // getPics() must not be null.
                if (item.getPics().size() > 0) {
                    GlideHelper.with(context, item.getPics().get(0).getPicUrl(), 2).into((ImageView) holder.getView(R.id.ivExternal));
                    holder.setVisible(R.id.flExternal, View.VISIBLE);
                } else {
                    holder.setVisible(R.id.flExternal, View.GONE);
                }
                holder.setText(R.id.tv_content, "发布了文章：《" + item.getTitle() + "》");
                holder.setText(R.id.tvExternalTitle, item.getTitle());
                // Opens the article H5 page in WebAdvActivity. The URL carries the post id and the
                // stored forum user id and token, each read from SPManager and empty if missing.
                // Extras carry the praise state, author and group.
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, WebAdvActivity.class);
                    intent.putExtra("url", RequestUrlPaths.BASE_PATH
                            + "webres/lantinH5/index.htm#/lantin/article?postId="
                            + item.getId()
                            + "&userId=" + SPManager.getString(mContext, "fourmUserId", "") + "&token="
                            + SPManager.getString(mContext, "token", ""));
                    intent.putExtra("title", "文章");
                    intent.putExtra("userId", item.getUserId());
                    intent.putExtra("postId", item.getId());
                    intent.putExtra("isPraise", item.getIsPraise());
                    intent.putExtra("groupId", item.getCirclegroupId());
                    mContext.startActivity(intent);
                });
                // Taps on the text reuse the row click.
                holder.getView(R.id.tv_content).setOnClickListener(v -> holder.itemView.performClick());
                holder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserInfoActivity.class);
                        intent.putExtra("userid", item.getUserId());
                        mContext.startActivity(intent);
                    }
                });
            }

        });

        //url型广告贴
        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_urlad;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // URL advert: type 24 with a weburl. Such a post fails the plain and pro tests,
                // but it can still pass the activity, product or isPro tests.
                return item.getPostType() == 24 && !TextUtils.isEmpty(item.getWeburl());
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean postsBean, int position) {
                GlideHelper.with(context, postsBean.getShareImg()).into((ImageView) holder.getView(R.id.ivUrlImage));
                holder.setText(R.id.tvUrlTitle, postsBean.getCategorys());
                holder.setOnClickListener(R.id.flUrl, v -> {
                    String url = postsBean.getWeburl();
                    if (!postsBean.getWeburl().startsWith("http")) {
                        url = "http://" + postsBean.getWeburl();
                    }

                    Intent intent = new Intent(context, WebAdvActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "澜庭公社");
                    mContext.startActivity(intent);
                });
                InterestCirclePostAdapter.this.convert(holder, postsBean, position);
            }

        });

        //商品
        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_product;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Product post: type 27, or any post with a bproId.
                return item.getPostType() == 27 || !TextUtils.isEmpty(item.getBproId());
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean userPostBean, int position) {
                // As in the pro layout, tv_content stays hidden because the shared convert returns
                // early for type 27 and bproId posts. The same early return is why the avatar
                // click is set below.
                holder.getView(R.id.tv_content).setVisibility(View.GONE);
                if (userPostBean.getPics() != null && userPostBean.getPics().size() > 0) {
                    // Only the first picture is shown; null or empty pics leave the image view
                    // untouched.
                    GlideHelper.with(mContext, userPostBean.getPics().get(0).getPicUrl(), 4).into((ImageView) holder.getView(R.id.ivProduct));
                }
                holder.setText(R.id.tvProductTitle, userPostBean.getContent());
                InterestCirclePostAdapter.this.convert(holder, userPostBean, position);

                holder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserInfoActivity.class);
                        intent.putExtra("userid", userPostBean.getUserId());
                        mContext.startActivity(intent);
                    }
                });
            }

        });

        //代金券
        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_coupon;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Coupon posts are split on coupon type: any type except 3 uses this layout. A
                // type-26 post with no coupon passes neither coupon test.
                return item.getPostType() == 26 && item.getDiscountCoupon() != null && item.getDiscountCoupon().getType() != 3;
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean userPostBean, int position) {
                DiscountCouponBean discountCoupon = userPostBean.getDiscountCoupon();
                // leftMoney is the spending threshold and rightMoney the discount. Example:
                // leftMoney 100 and rightMoney 10 show "减10" and "满100元".
                holder.setText(R.id.tvMoney, String.format("减%s", discountCoupon.getRightMoney()));
                holder.setText(R.id.tvMoneyRequirement, String.format("满%s元", discountCoupon.getLeftMoney()));
                holder.setText(R.id.tvShopName, userPostBean.getDiscountCoupon().getStoreName());
                InterestCirclePostAdapter.this.convert(holder, userPostBean, position);
            }

        });

        //代金券
        addItemViewDelegate(new ItemViewDelegate<UserPostBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_interest_circle_moments_coupon1;
            }

            @Override
            public boolean isForViewType(UserPostBean item, int position) {
                // Coupon type 3 uses the second coupon layout.
                return item.getPostType() == 26 && item.getDiscountCoupon() != null && item.getDiscountCoupon().getType() == 3;
            }

            @Override
            public void convert(ViewHolder holder, UserPostBean userPostBean, int position) {
                DiscountCouponBean discountCoupon = userPostBean.getDiscountCoupon();
                // Here leftMoney is shown bare as the large value and rightMoney with "元".
                // Example: leftMoney 50 and rightMoney 45 show "50" and "45元".
                holder.setText(R.id.tvMoneyValue, String.valueOf(discountCoupon.getLeftMoney()));
                holder.setText(R.id.tvMoney, String.format("%s元", discountCoupon.getRightMoney()));
                holder.setText(R.id.tvShopName, userPostBean.getDiscountCoupon().getStoreName());
                InterestCirclePostAdapter.this.convert(holder, userPostBean, position);
            }

        });
    }

    /**
     * Takes effect on the next bind only. Nothing here notifies the adapter, so the caller must
     * refresh rows that are already bound.
     */
    public void setItemTouch(boolean itemTouch) {
        isItemTouch = itemTouch;
    }

    /**
     * Also applies from the next bind. convert sets ivEdit visible when this is true and does not
     * touch it when false.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Read in convert when building the time line; applies from the next bind.
     */
    public void setShowGroupName(boolean showGroupName) {
        this.isShowGroupName = showGroupName;
    }

    void startVideoActivity(UserPostBean userPostBean) {


    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    /**
     * Callback for the edit icon shown in edit mode; it receives the bound bean, not its position.
     */
    public interface OnEditListener {
        void onEdit(UserPostBean userPostBean);
    }

    /**
     * Shared binder called by every delegate. Many lookups are null-checked, so layouts without
     * that view skip the step. tv_name and iv_head are used without a check, and so is tv_content
     * past the early return. Order matters: the click router, avatar and receiver strip are set
     * before the early return, and comment counts, text and images after it.
     */
    @Override
    protected void convert(ViewHolder holder, UserPostBean item, int position) {
        // In edit mode, ivEdit is shown and its tap passes this row's bean to onEditListener, if
        // one is set.
        if (isEdit) {
            ImageView imageView = holder.getView(R.id.ivEdit);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(v -> {
                if (onEditListener != null) onEditListener.onEdit(item);
            });
        }

        // The pin badge and shield tip are handled only when the adapter sits in the circle index
        // or manage-post screen; elsewhere these views are not touched.
        if (mContext instanceof InterestCircleIndexActivity || mContext instanceof InterestCircleManagePostActivity) {
            View tvTop = holder.getView(R.id.tv_top);
            if (tvTop != null)
                tvTop.setVisibility(item.getIsTop() == 1 ? View.VISIBLE : View.GONE);
            if (item.getShield() == 1) {
                holder.setVisible(R.id.layout_tip, true);
            } else {
                holder.setVisible(R.id.layout_tip, false);
            }

            holder.getView(R.id.layout_tip).setVisibility(item.getShield() == 1 ? View.VISIBLE : View.GONE);
        }

        // The location row is handled only for layouts that have tv_location. An empty address
        // hides llLocation; otherwise the address and distance text are shown.
        TextView tv_location = holder.getView(R.id.tv_location);
        if (tv_location != null) {
            if (!TextUtils.isEmpty(item.getAddress())) {
                holder.getView(R.id.llLocation).setVisibility(View.VISIBLE);
                tv_location.setText(item.getAddress());
                holder.setText(R.id.tvDistance, item.getDistance());
            } else {
                holder.getView(R.id.llLocation).setVisibility(View.GONE);
            }
        }

        TextView tvFollow = holder.getView(R.id.tv_follow);
        if (tvFollow != null) {

            // The follow button is hidden when the author is already followed, when the host is
            // the user profile screen, or when the author is the stored forum user.
            // item.getUserId() must not be null.
            if (item.getIsFollow() == 1 || mContext instanceof UserInfoActivity || item.getUserId().equals(SPManager.getString(mContext, "fourmUserId", ""))) {
                tvFollow.setVisibility(View.GONE);
            } else {
                tvFollow.setVisibility(View.VISIBLE);
                // The follow call receives the adapter position captured at bind time.
                tvFollow.setOnClickListener(v -> changeFocus(v, item.getUserId(), position));
            }
        }


        // One router serves both the row and the content text. It goes on only when
        // ViewUtils.isFastClick() returns true, then picks the target screen from postType and
        // starts it.
        View.OnClickListener onClickListener = v -> {
            if (!ViewUtils.isFastClick()) {
                return;
            }
            Intent intent = null;
            switch (item.getPostType()) {
                // Vote posts open the vote page in WebAdvActivity. isCreate is true when the
                // author is the stored forum user, and isTop comes from the pin flag.
                case 15:
                    intent = new Intent(mContext, WebAdvActivity.class);
                    intent.putExtra("url", RequestUrlPaths.BASE_PATH
                            + "forum/voteDetail.html?postId="
                            + item.getId() + "&token="
                            + SPManager.getString(mContext, "token", ""));
                    intent.putExtra("title", "投票");
                    intent.putExtra("postId", item.getId());
                    intent.putExtra("isPraise", item.getIsPraise());
                    intent.putExtra("voteTitle", item.getTitle());
                    intent.putExtra("userId", item.getUserId());
                    intent.putExtra("isCreate", item.getUserId().equals(SPManager.getString(mContext, "fourmUserId", "")));
                    intent.putExtra("isTop", item.getIsTop() == 1);
                    intent.putExtra("groupId", item.getCirclegroupId());
                    break;
                case 16:
                    intent = new Intent(mContext, InterestCircleAcDetailActivity.class);
                    intent.putExtra("postId", item.getId());
                    intent.putExtra("isTop", item.getIsTop() == 1);
                    intent.putExtra("groupId", item.getCirclegroupId());
                    break;
                case 22:
                    // A reward packet that is already received or fully taken opens the collection
                    // list; otherwise the grab dialog opens with both flags.
                    if ("1".equals(item.getIsRod()) || "1".equals(item.getIsGrab())) {
                        intent = new Intent(mContext, RedEnvelopeCollectionActivity.class);
                        intent.putExtra("postId", item.getId());
                        intent.putExtra("postContent", item.getTitle());
                        intent.putExtra("postName", item.getName());
                        intent.putExtra("postPic", item.getHead());
                    } else {
                        intent = new Intent(mContext, DialogActivityRed.class);
                        intent.putExtra("postId", item.getId());
                        intent.putExtra("postContent", item.getTitle());
                        intent.putExtra("postName", item.getName());
                        intent.putExtra("postPic", item.getHead());
                        intent.putExtra("isRod", item.getIsRod());
                        intent.putExtra("isGrab", item.getIsGrab());
                    }
                    break;
                case 24:
                    // A received or taken type-24 packet opens its target: the shop page for isPro
                    // 1, then the activity red-pack page for fourmId, then the product page for
                    // bproId, else the promotion detail. An untaken one opens the grab dialog with
                    // all target ids. Example: isRod "1", isPro 0, empty fourmId and bproId "b1"
                    // open ProductInfoActivity with proid "b1".
                    if ("1".equals(item.getIsRod()) || "1".equals(item.getIsGrab())) {
                        if (item.getIsPro() == 1) {
                            intent = new Intent(mContext, ShopInfoActivity.class);
                            intent.putExtra("proid", item.getShareId());
                            intent.putExtra("isFws", 2);
                            intent.putExtra("isRedPacket", 1);
                        } else {
                            if (!TextUtils.isEmpty(item.getFourmId())) {
                                intent = new Intent(mContext, InterestCircleAcRedPackDetailActivity.class);
                                intent.putExtra("fourmId", item.getFourmId());
                                intent.putExtra("proid", item.getShareId());
                            } else if (!TextUtils.isEmpty(item.getBproId())) {
                                intent = new Intent(mContext, ProductInfoActivity.class);
                                intent.putExtra("proid", item.getBproId());
                            } else {
                                intent = new Intent(mContext, InterestCirclePromotionDetailActivity.class);
                                intent.putExtra("proid", item.getShareId());
                            }
                        }
                    } else {
                        intent = new Intent(mContext, DialogActivityRed.class);
                        intent.putExtra("postType", item.getPostType());
                        intent.putExtra("isPro", item.getIsPro());
                        intent.putExtra("fourmId", item.getFourmId());
                        intent.putExtra("bproId", item.getBproId());
                        intent.putExtra("proid", item.getShareId());
                    }
                    // These extras are added after the target is chosen, so every type-24 intent
                    // carries them.
                    intent.putExtra("yyjlId", item.getYyjlId());
                    intent.putExtra("userId", item.getUserId());
                    intent.putExtra("postContent", item.getTitle());
                    intent.putExtra("postName", item.getName());
                    intent.putExtra("postPic", item.getHead());
                    intent.putExtra("isRod", item.getIsRod());
                    intent.putExtra("isGrab", item.getIsGrab());
                    intent.putExtra("shareId", item.getShareId());
                    intent.putExtra("groupId", item.getCirclegroupId());
                    intent.putExtra("postId", item.getId());
                    break;
                case 25:
                    // The new-user packet page URL carries the token, the circle group id, and the
                    // JPush registration id under the imei key.
                    String url = RequestUrlPaths.BASE_PATH
                            + "app/redEnvelope.html?token="
                            + SPManager.getString(mContext, "token", "")
                            + "&groupId="
                            + item.getCirclegroupId()
                            + "&imei="
                            + JPushInterface.getRegistrationID(mContext);

                    intent = new Intent(mContext, WebViewTransparentActivity.class);
                    intent.putExtra("url", url);
                    // Sets the static isUpdate flag on InterestCircleIndexActivity as the page
                    // opens.
                    InterestCircleIndexActivity.isUpdate = true;
                    break;
                case 23:
                    intent = new Intent(mContext, InterestCircleProDetailsActivity.class);
                    intent.putExtra("postId", item.getId());
                    break;
                case 26:
                    intent = new Intent(mContext, DiscountCouponDetailsActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("postId", item.getId());
                    // The coupon's id travels under the "number" key; this requires
                    // getDiscountCoupon() to be non-null.
                    intent.putExtra("number", item.getDiscountCoupon().getId());
                    break;
                case 27:
                    intent = new Intent(mContext, ProductInfoActivity.class);
                    intent.putExtra("proid", item.getBproId());
                    break;
                // Any other type, including 0 and 21, opens the generic moments detail.
                default:
                    intent = new Intent(mContext, MomentsDetailsActivity.class);
                    intent.putExtra("postId", item.getId());
                    break;
            }
            if (intent != null) {
                mContext.startActivity(intent);
            }
        };
        // External articles get their row click from their own delegate, and with isItemTouch
        // false the row gets none here.
        if (isItemTouch && item.getIsExternal() != 1) {
            holder.itemView.setOnClickListener(onClickListener);
        }
        GlideHelper.with(mContext, item.getHead(), 3).into((ImageView) holder.getView(R.id.iv_head));

        //兼容红包
        ImageView redPacket = holder.getView(R.id.iv_redPacket);
        // The red-packet badge is handled only in layouts that have iv_redPacket. Type 24 shows it
        // with the promotion label: a static opened icon once received or taken, otherwise the
        // animated GIF loaded with Glide directly.
        if (redPacket != null) {
            if (item.getPostType() == 24) {
                holder.setVisible(R.id.iv_redPacket, View.VISIBLE);
                holder.setVisible(R.id.tv_promotion, View.VISIBLE);
                if ("1".equals(item.getIsRod()) || "1".equals(item.getIsGrab())) {
                    GlideHelper.with(mContext, R.drawable.ic_redpacketed).into((ImageView) holder.getView(R.id.iv_redPacket));
                } else {
                    Glide.with(mContext).load(R.drawable.gif_redpacket).into((ImageView) holder.getView(R.id.iv_redPacket));
                }
            } else {
                holder.setVisible(R.id.iv_redPacket, View.GONE);
                holder.setVisible(R.id.tv_promotion, View.GONE);
            }
        }

        //兼容商品贴
        boolean isProPost = false;
        // Must match the pro delegate's predicate; it selects the "购买" wording below and triggers
        // the early return.
        if (item.getPostType() == 23 || (item.getPostType() == 24 && !TextUtils.isEmpty(item.getShareId()) && TextUtils.isEmpty(item.getWeburl()) && TextUtils.isEmpty(item.getFourmId()) && TextUtils.isEmpty(item.getBproId()) && item.getIsPro() == 0)) {
            isProPost = true;
        }

        //领用户
        RecyclerView rvReceiveUser = holder.getView(R.id.rvReceiveUser);
        // Receiver strip: the nested adapter is created once per view, with a horizontal layout
        // manager, and reused on later binds. Any adapter already on rvReceiveUser is cast to
        // UserStrAdapter.
        if (rvReceiveUser != null) {
            UserStrAdapter userAdapter = (UserStrAdapter) rvReceiveUser.getAdapter();
            if (userAdapter == null) {
                userAdapter = new UserStrAdapter(mContext);
                rvReceiveUser.setAdapter(userAdapter);
                rvReceiveUser.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }

            // Example: ticketCount 12 with three user heads shows "等12人已经领取", and a pro post uses
            // buyUsers with "购买" instead. With no heads, the text is "0人" plus the tag, whatever
            // the count.
            String receiveTag = "领取";
            String receiveUserNum = String.valueOf(item.getTicketCount());
            if (isProPost) {
                receiveTag = "购买";
                receiveUserNum = String.valueOf(item.getBuyUsers());
            }
            if (item.getUserHeads() == null || item.getUserHeads().size() == 0) {
                userAdapter.setDatas(new ArrayList<>());
                holder.setText(R.id.tv_ReceiveUserNumber, "0人" + receiveTag);
            } else {
                holder.setText(R.id.tv_ReceiveUserNumber, String.format("等%s人已经%s", receiveUserNum, receiveTag));
                userAdapter.setDatas(item.getUserHeads());
            }
            // Strip visibility follows the head list, except for type 25, whose delegate keeps the
            // strip hidden.
            if (item.getPostType() != 25)
                holder.setVisible(R.id.layout_receiveUser, userAdapter.getDatas().size() > 0);
        }


        holder.setText(R.id.tv_name, item.getName());
        // With group names on, the time line gets a space and shareTitle appended, unless the post
        // belongs to the one fixed group id compared here.
        if (isShowGroupName && !"f9a893a9685c0ad001685f9186ed3b3e".equals(item.getCirclegroupId())) {
            holder.setText(R.id.tv_time, DateUtil.getOffsetDays(item.getCreateTimeStr()) + " " + item.getShareTitle());
        } else {
            holder.setText(R.id.tv_time, DateUtil.getOffsetDays(item.getCreateTimeStr()));
        }


        // Video, product and pro posts stop here, so this method gives them no comment summary,
        // content text, image grid or avatar click. Their delegates set the avatar click
        // themselves.
        if (item.getPostType() == 21 || item.getPostType() == 27 || !TextUtils.isEmpty(item.getBproId()) || isProPost) {
            return;
        }

        // The comment block is filled only for layouts that contain tv_commentNumber.
        TextView tvCommentNumber = holder.getConvertView().findViewById(R.id.tv_commentNumber);
        if (tvCommentNumber != null) {

            // The like icon is selected exactly when isPraise is "1"; isPraise must not be null.
            holder.getView(R.id.iv_like).setSelected(item.getIsPraise().equals("1"));

            // Only the first comment is previewed, as "name：content"; the total comes from
            // commentNum.
            if (item.getCommentList() == null || item.getCommentList().size() == 0) {
                holder.setVisible(R.id.layout_commentItem, View.GONE);
            } else {
                holder.setVisible(R.id.layout_commentItem, View.VISIBLE);
                holder.setText(R.id.tv_itemCommentName, item.getCommentList().get(0).getName() + "：");
                holder.setText(R.id.tv_itemCommentContext, item.getCommentList().get(0).getContent());
            }
            holder.setText(R.id.tv_commentNumber, String.format("共%s条评论", item.getCommentNum()));

            // Like taps go through praisePost, which flips the bean and this view on success.
            holder.setOnClickListener(R.id.iv_like, v -> praisePost(item, position, v));
        }


        TextView tvContent = holder.getView(R.id.tv_content);
        // Text source by type: the vote title for votes, @-mention spans for plain posts (with a
        // movement method so links take taps), the coupon name for coupon posts, else content.
        // Empty text hides the view.
        if (item.getPostType() == 15) {
            tvContent.setText(item.getTitle());
        } else if (item.getPostType() == 0) {
            tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            tvContent.setText(spannableUtils.setAt(item.getContent()));
        } else if (item.getPostType() == 26 && item.getDiscountCoupon() != null) {
            tvContent.setText(item.getDiscountCoupon().getName());
        } else {
            tvContent.setText(item.getContent());
        }
        tvContent.setVisibility(TextUtils.isEmpty(tvContent.getText()) ? View.GONE : View.VISIBLE);

        // Text taps open the same detail as the row, even when isItemTouch is false.
        if (item.getIsExternal() != 1) tvContent.setOnClickListener(onClickListener);

        // The width budget is eight screen widths, roughly the text that would fill eight lines
        // spanning the whole screen in this paint. Example: a 1080-pixel screen gives 8640 pixels,
        // and longer text is cut at the end with "更多" appended in #526E9B. Comparing the result
        // with the original string detects whether a cut happened.
        float width = screenWidth * 8;
        CharSequence ellipsize = TextUtils.ellipsize(tvContent.getText().toString(), tvContent.getPaint(), width, TextUtils.TruncateAt.END);
        if (!ellipsize.equals(tvContent.getText().toString())) {
            SpannableString spannableString = SpannableUtils.setKeywordColor((ellipsize + "更多").toString(), "更多", Color.parseColor("#526E9B"));
            tvContent.setText(spannableString);
        }


        // The image area is handled only for posts with no activity that are not external.
        // fl_mainImage is hidden first and shown again only for a video post without pictures.
        if (item.getPostType() != 16 && TextUtils.isEmpty(item.getFourmId()) && item.getIsExternal() != 1) {
            List<PicBean> pics = new ArrayList<>();
            holder.setVisible(R.id.fl_mainImage, View.GONE);
            // Vote posts always use their pics list. Other posts use it when it is non-empty, and
            // otherwise fall back to the video cover when isVideo is 1.
            if (item.getPostType() == 15) {
                pics = item.getPics();
            } else {
                if (item.getPics().size() >= 1) {
                    pics = item.getPics();

                } else {
                    if (item.getIsVideo() == 1) {
                        holder.setVisible(R.id.fl_mainImage, View.VISIBLE);
                        holder.setVisible(R.id.iv_videoPay, View.VISIBLE);
                        GlideHelper.with(mContext, item.getVideoPic(), 2).into((ImageView) holder.getView(R.id.iv_mainImage));
                    }
                }

            }
            // Three-column grid; the NewsPicAdapter is created on first bind and later just given
            // the new list.
            RecyclerView rvImage = holder.getView(R.id.rvImage);
            if (pics.size() >= 1) {
                rvImage.setVisibility(View.VISIBLE);
                NewsPicAdapter newsPicAdapter = (NewsPicAdapter) rvImage.getAdapter();
                if (newsPicAdapter == null) {
                    newsPicAdapter = new NewsPicAdapter(mContext, pics);
                    rvImage.setLayoutManager(new GridLayoutManager(mContext, 3));
                    rvImage.setAdapter(newsPicAdapter);
                } else {
                    newsPicAdapter.setPicList(pics);
                }
            } else {
                rvImage.setVisibility(View.GONE);
            }

            // The avatar opens the author's profile; posts that returned early get this click from
            // their delegate.
            holder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    intent.putExtra("userid", item.getUserId());
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * Toggles the like on the server by posting the token and postId to praisePost.html. The bean
     * and view flip only when the reply parses and data.success is "true"; an unparsable or empty
     * reply leaves both unchanged and shows no message.
     */
    private void praisePost(UserPostBean userPostBean, int position, View view) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(s -> {
            CollectPost result = GsonUtils.jsonToBean(s, CollectPost.class);
            if (result == null || result.data == null) {
                return;
            }
            if ("true".equals(result.data.getSuccess())) {
                if (userPostBean.getIsPraise().equals("1")) {
                    userPostBean.setIsPraise("0");
                    view.setSelected(false);
                } else {
                    userPostBean.setIsPraise("1");
                    view.setSelected(true);
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "praisePost.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(mContext, "token", ""));
        map.put("postId", userPostBean.getId());

        // Exceptions thrown while sending are only printed, and the icon keeps its state.
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注
     */
    private void changeFocus(View view, String userId, int position) {
        // On success, marks the item tapped as followed, wherever it sits in the list by then, and
        // hides the button. A null reply shows a network-error toast; any other failure shows the
        // server's msg.
        UserPostBean post = mDatas.get(position);
        HttpClientUtil httpClientUtil = new HttpClientUtil(s -> {
            ChangeFocus result = GsonUtils.jsonToBean(s, ChangeFocus.class);
            if (result == null || result.data == null) {
                YGApplication.showToast(mContext, "网络错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // success is compared as the string "true".
            if ("true".equals(result.data.success)) {
                mDatas.get(position).setIsFollow("1");
                view.setVisibility(View.GONE);
            } else {
                YGApplication.showToast(mContext, result.msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Posts the token and the author's userId to changefocus.html.
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "changefocus.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(mContext, "token", ""));
        map.put("userId", userId);

        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
