/*
 * Binds interest-circle post rows. Each UserPostBean becomes a title, optionally prefixed with a
 * rounded red 到店 badge, plus a current price picked by promotion type, a struck-through original
 * price, a sales count and one cover image. Tapping a row opens either a shop product page or the
 * post detail page, and the intent carries the post's ids and flags as extras. setOperatorId must
 * be called before a tap for the detail page to receive an operator id. Rows get no tap handler at
 * all inside InterestCircleSelProActivity.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleSelProActivity;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.utils.SpannableUtils;

/**
 * 兴趣圈需求
 */
public class HomeIndexProAdapter extends BaseRecyclerAdapter<UserPostBean> {

    /**
     * Read only when the tap opens the post detail page, and only at click time. If it was never
     * set, null is sent.
     */
    private String operatorId;//兴趣圈查询的操作人ID（直接传用户ID就可以）

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public HomeIndexProAdapter(Context context) {
        super(context, R.layout.item_home_index_pro);
    }

    @Override
    protected void convert(ViewHolder holder, UserPostBean bean, int position) {
        String content = bean.getContent();
        if (bean.getBuyMethod() == 1) {
            // The badge span covers exactly the two characters of the 到店 prefix. For example,
            // content "Tea" becomes "到店Tea" with characters 0 to 2 styled.
            Spannable spannable = new SpannableString("到店" + content);
            spannable.setSpan(
                    new SpannableUtils.ItemRoundBackgroundColorSpan(mContext, Color.parseColor("#FFFF3B30"), Color.parseColor("#FFFFFF"))
                    , 0,
                    2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            holder.setText(R.id.tvName, spannable);
        } else {
            holder.setText(R.id.tvName, content);
        }
        String price = "";
        String oprice = "";
        // The promotion checks run in a fixed priority: bargain, then sale, then group. A post
        // with both isBargain and isSale equal to 1 shows its reservePrice and the bargain tag.
        // Plain posts leave oprice empty.
        if (bean.getIsBargain() == 1) {
            price = "¥" + bean.getReservePrice();
            oprice = "¥" + bean.getPrice();
            holder.setImageResource(R.id.ivSaleProTag, R.drawable.ic_pro_bargain_tips);
            holder.setVisible(R.id.ivSaleProTag, true);
        } else if (bean.getIsSale() == 1) {
            price = "¥" + bean.getSpecialPrice();
            oprice = "¥" + bean.getPrice();
            holder.setImageResource(R.id.ivSaleProTag, R.drawable.ic_sale_tag);
            holder.setVisible(R.id.ivSaleProTag, true);
        } else if (bean.getIsGroup() == 1) {
            price = "¥" + bean.getGroupPrice();
            oprice = "¥" + bean.getPrice();
            holder.setImageResource(R.id.ivSaleProTag, R.drawable.ic_pro_group_buy_tips);
            holder.setVisible(R.id.ivSaleProTag, true);
        } else {
            holder.setVisible(R.id.ivSaleProTag, false);
            price = "¥" + bean.getPrice();
        }
        // An empty volume clears the text, so a recycled row does not keep another post's sales
        // count.
        if (!TextUtils.isEmpty(bean.getVolume())) {
            holder.setText(R.id.tvVolume, "销量:" + bean.getVolume());
        } else {
            holder.setText(R.id.tvVolume, "");
        }

        holder.setText(R.id.tvPrice, price);
        // The strike-through flag is OR-ed into the existing paint flags so the others survive. It
        // is only added when there is an original price, which is for bargain, sale or group rows.
        if (!TextUtils.isEmpty(oprice)) {
            TextView tvOriginalPrice = holder.getView(R.id.tvOriginalPrice);
            tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        String text = String.format("%s\b\t销量:%s", oprice, bean.getVolume());

        SpannableString spannableString = new SpannableString(text);

        spannableString.setSpan(new StrikethroughSpan(), 0, oprice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // For plain rows this sets an empty string, so no struck price shows.
        holder.setText(R.id.tvOriginalPrice, oprice);
        ImageView ivVideoPay = holder.getView(R.id.ivVideoPay);
        // Reset to GONE on every bind so a recycled row does not keep the play icon. Only the
        // video-cover branch turns it back on.
        ivVideoPay.setVisibility(View.GONE);
        // Image order: first entry of pics, then shareImg, then videoPic. Only the video cover
        // shows the play icon. If all three are empty, ivBg is cleared.
        if (bean.getPics().size() > 0) {
            // getPics() must not be null, because size() is called on it. Only the first picture
            // is shown.
            Glide.with(mContext).load(bean.getPics().get(0).getPicUrl())
                    .into((ImageView) holder.getView(R.id.ivBg));
        } else {
            //圖片
            if (!TextUtils.isEmpty(bean.getShareImg())) {
                Glide.with(mContext).load(bean.getShareImg()).into((ImageView) holder.getView(R.id.ivBg));
            } else if (!TextUtils.isEmpty(bean.getVideoPic())) {//視頻封面
                ivVideoPay.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(bean.getVideoPic()).into((ImageView) holder.getView(R.id.ivBg));
            } else {
                Glide.with(mContext).load((String) null).into((ImageView) holder.getView(R.id.ivBg));
            }
        }

        // The context is fixed per adapter, so either every row gets a listener or none does.
        if (!(mContext instanceof InterestCircleSelProActivity)) {
            holder.itemView.setOnClickListener(v -> {
                Intent intent = null;
                // isPro 1 opens the shop product page, with shareId passed as proid. Any other
                // value opens the post detail page with the operator id. The extras added below go
                // to both targets.
                if (bean.getIsPro() == 1) {//1有
                    intent = new Intent(mContext, ShopInfoActivity.class);
                    intent.putExtra("proid", bean.getShareId());//产品id
                    intent.putExtra("isFws", 3);
                    intent.putExtra("isRedPacket", 1);//是否属于发红包与红包接龙清单里的商品
                } else {
                    intent = new Intent(mContext, InterestCircleProDetailsActivity.class);
                    intent.putExtra("operatorId", operatorId);
                }
                intent.putExtra("postId", bean.getId());
                intent.putExtra("yyjlId", bean.getYyjlId());
                intent.putExtra("userId", bean.getUserId());
                intent.putExtra("postContent", bean.getTitle());
                intent.putExtra("postName", bean.getName());
                intent.putExtra("postPic", bean.getHead());
                intent.putExtra("isRod", bean.getIsRod());
                intent.putExtra("isGrab", bean.getIsGrab());
                intent.putExtra("shareId", bean.getShareId());
                intent.putExtra("groupId", bean.getCirclegroupId());
                intent.putExtra("isGroup", bean.getIsGroup());
                mContext.startActivity(intent);
            });
        }

    }
}
