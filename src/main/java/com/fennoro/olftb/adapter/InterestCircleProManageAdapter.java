/*
 * Binds each UserPostBean to a product-management row and routes the row's buttons to an
 * OnEditListener. Each bind sets the selection checkbox, the title with an optional "到店" badge,
 * which action buttons show for sold items, the stock label, the cover image, the price pair and
 * the shelf toggle. The two shelf icons are loaded once in the constructor and shared by every
 * row. Tapping the row opens the product details screen, except when the hosting context is
 * InterestCircleSelProActivity.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleSelProActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.SpannableUtils;

/**
 * @Package com.fennoro.olftb.adapter
 * @Description: 管理商品/选择商品
 */
public class InterestCircleProManageAdapter extends BaseRecyclerAdapter<UserPostBean> {
    /**
     * May stay null; every click handler checks it before calling, so taps on delete, edit and
     * info do nothing until a listener is set.
     */
    OnEditListener onEditListener;

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public InterestCircleProManageAdapter(Context context) {
        super(context, R.layout.item_interestcircle_promanage);
        // Bounds must be set by hand because rows attach these icons with setCompoundDrawables,
        // which draws nothing for a drawable without bounds.
        obtained = ContextCompat.getDrawable(context, R.drawable.ic_pro_manage_obtained);
        obtained.setBounds(0, 0, obtained.getMinimumWidth(), obtained.getMinimumHeight());

        shelf = ContextCompat.getDrawable(context, R.drawable.ic_pro_manage_shelf);
        shelf.setBounds(0, 0, shelf.getMinimumWidth(), shelf.getMinimumHeight());
    }

    /**
     * Starts false and only setShowCheckBox changes it, to true; nothing here sets it back, so
     * selection mode stays on once enabled.
     */
    boolean showCheckBox;

    public void setShowCheckBox() {
        this.showCheckBox = true;
        notifyDataSetChanged();
    }

    Drawable obtained;
    Drawable shelf;

    @Override
    protected void convert(ViewHolder holder, UserPostBean bean, int position) {
        holder.setVisible(R.id.cb_choose, showCheckBox);
        ((CheckBox) holder.getView(R.id.cb_choose)).setChecked(bean.isChecked());
        TextView tvProRes = holder.getView(R.id.tvProRes);
        boolean isOfflineProduct = bean.getIsBargain() == 1;
        if (isOfflineProduct) {
            holder.setVisible(R.id.ivOfflineProTag, true);
            holder.setImageResource(R.id.ivOfflineProTag, R.drawable.ic_pro_bargain_tips);
        } else {
            holder.setVisible(R.id.ivOfflineProTag, false);
        }

        // For buy method 1 the badge span covers exactly indices 0 to 2, the two characters of
        // "到店"; for content "Tea", the title becomes "到店Tea" with only "到店" drawn on the red
        // rounded background.
        if (bean.getBuyMethod() == 1) {
            String str = bean.getContent();
            Spannable spannable = new SpannableString("到店" + str);
            spannable.setSpan(new SpannableUtils.ItemRoundBackgroundColorSpan(
                            mContext, Color.parseColor("#FFFF3B30"),
                            Color.parseColor("#FFFFFF")),
                    0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tvProTitle, spannable);
        } else {
            holder.setText(R.id.tvProTitle, bean.getContent());
        }

        // Only an item that is sold and has isApp 0 hides delete, edit-info and shelf and shows
        // the sale tip, look button and sale tag; the other two branches are identical. Every
        // branch sets all six views so a recycled row keeps no earlier state.
        if (bean.getIsSale() == 1) {
            if (bean.getIsApp() == 0) { //PC售出
                holder.setVisible(R.id.tvDel, false);
                holder.setVisible(R.id.tvEditInfo, false);
                holder.setVisible(R.id.tvEdit, false);
                holder.setVisible(R.id.tvSaleTip, true);
                holder.setVisible(R.id.tvLook, true);
                holder.setVisible(R.id.tvSaleTag, true);
            } else {
                holder.setVisible(R.id.tvDel, true);
                holder.setVisible(R.id.tvEditInfo, true);
                holder.setVisible(R.id.tvEdit, true);
                holder.setVisible(R.id.tvSaleTip, false);
                holder.setVisible(R.id.tvLook, false);
                holder.setVisible(R.id.tvSaleTag, false);
            }
        } else {
            holder.setVisible(R.id.tvDel, true);
            holder.setVisible(R.id.tvEditInfo, true);
            holder.setVisible(R.id.tvEdit, true);
            holder.setVisible(R.id.tvSaleTip, false);
            holder.setVisible(R.id.tvLook, false);
            holder.setVisible(R.id.tvSaleTag, false);
        }

        // Zero or negative stock shows "已售罄" in grey; otherwise the count is shown in red, e.g.
        // stock 3 gives "库存:3".
        if (bean.getProRes() <= 0) {
            tvProRes.setText("已售罄");
            tvProRes.setTextColor(Color.parseColor("#FFCCCCCC"));
        } else {
            tvProRes.setText("库存:" + bean.getProRes());
            tvProRes.setTextColor(Color.parseColor("#FFF04848"));
        }
        // The look button, shown only for sold items with isApp 0, reports through onEditInfo, the
        // same callback as the edit-info button.
        holder.setOnClickListener(R.id.tvLook, v -> {
            if (onEditListener != null)
                onEditListener.onEditInfo(bean);
        });

        ImageView ivProImage = holder.getView(R.id.ivProImage);

        ImageView ivVideoPay = holder.getView(R.id.ivVideoPay);
        // Hidden first on each bind so a recycled row does not keep the play icon; it is shown
        // again only when the video cover is the image used.
        ivVideoPay.setVisibility(View.GONE);
        // Image priority: the first picture's URL, then the video cover with the play icon, and
        // otherwise GlideHelper is given an empty string.
        if (bean.getPics() != null && bean.getPics().size() > 0)
            Glide.with(mContext)
                    .load(bean.getPics().get(0).getPicUrl())
                    .into(ivProImage);
        else if (!TextUtils.isEmpty(bean.getVideoPic())) {
            ivVideoPay.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(bean.getVideoPic())
                    .into(ivProImage);
        } else
            GlideHelper.with(mContext, "").into(ivProImage);

        // A positive special price goes in the main price view and the regular price is shown
        // struck through beside it, e.g. special 8 and price 10 give "¥8.0" over "¥10.0" if both
        // are doubles; otherwise the regular price is shown and the second view is blanked.
        if (bean.getSpecialPrice() > 0) {
            holder.setText(R.id.tvPrice, "¥" + bean.getSpecialPrice());
            holder.setText(R.id.tvOriginalPrice, "¥" + bean.getPrice());
            //设置中划线
            TextView originalPrice = holder.getView(R.id.tvOriginalPrice);
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.setText(R.id.tvPrice, "¥" + bean.getPrice());
            holder.setText(R.id.tvOriginalPrice, "");
        }

        TextView tvEdit = holder.getView(R.id.tvEdit);
        // isOnSell 1 shows "下架" with the obtained icon, and any other value shows "上架" with the
        // shelf icon; the click still goes to onEdit either way, which receives the bean.
        if (bean.getIsOnSell() == 1) {
            tvEdit.setCompoundDrawables(obtained, null, null, null);
            tvEdit.setText("下架");
        } else {
            tvEdit.setCompoundDrawables(shelf, null, null, null);
            tvEdit.setText("上架");
        }

        holder.getView(R.id.tvDel).setOnClickListener(v -> {
            if (onEditListener != null)
                onEditListener.onDel(bean);
        });
        tvEdit.setOnClickListener(v -> {
            if (onEditListener != null)
                onEditListener.onEdit(bean);
        });

        holder.getView(R.id.tvEditInfo).setOnClickListener(v -> {
            if (onEditListener != null)
                onEditListener.onEditInfo(bean);
        });

        // The row click sends the bean's id as the "postId" extra; inside the selection activity
        // no row click listener is set here.
        if (!(mContext instanceof InterestCircleSelProActivity)) {
            holder.getConvertView().setOnClickListener(v -> {
                Intent intent = new Intent(mContext, InterestCircleProDetailsActivity.class);
                intent.putExtra("postId", bean.getId());
                mContext.startActivity(intent);
            });
        }
    }

    /**
     * Implemented by the hosting screen; each callback receives the bean of the row whose button
     * was tapped.
     */
    public interface OnEditListener {
        void onDel(UserPostBean bean);

        void onEdit(UserPostBean bean);

        void onEditInfo(UserPostBean bean);
    }
}
