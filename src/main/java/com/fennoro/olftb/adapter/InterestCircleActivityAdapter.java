/*
 * Binds UserPostBean activity posts to item_interestcircle_activity rows showing a cover image,
 * title, address, creation time and a running or finished label. Several texts fall back to a
 * second field when the first is empty. The finished state also sets the label view's enabled
 * flag.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.utils.GlideHelper;

/**
 * 公社活动列表：封面、标题、地点、发布时间、进行中/已结束
 */
public class InterestCircleActivityAdapter extends BaseRecyclerAdapter<UserPostBean> {

    public InterestCircleActivityAdapter(Context context) {
        super(context, R.layout.item_interestcircle_activity);
    }

    @Override
    protected void convert(ViewHolder holder, UserPostBean item, int position) {
        // 封面取第一张图，没有图时用分享图
        String cover = item.getPics() != null && item.getPics().size() > 0
                ? item.getPics().get(0).getPicUrl() : item.getShareImg();
        GlideHelper.with(mContext, cover, 2).into((ImageView) holder.getView(R.id.ivActivityBg));
        // The title prefers shareName and uses the post content when shareName is null or empty.
        holder.setText(R.id.tvActivityTitle, TextUtils.isEmpty(item.getShareName()) ? item.getContent() : item.getShareName());
        // The address prefers detailAddress and falls back to address when detailAddress is null
        // or empty.
        holder.setText(R.id.tvAddress, TextUtils.isEmpty(item.getDetailAddress()) ? notNull(item.getAddress(), "") : item.getDetailAddress());
        holder.setText(R.id.tvTime, notNull(item.getCreateTimeStr(), ""));
        // expireDate 为 0 或早于现在算已结束
        boolean finished = item.getExpireDate() == 0 || item.getExpireDate() < System.currentTimeMillis();
        holder.setText(R.id.tvFinish, finished ? "已结束" : "进行中");
        // The enabled flag is the inverse of finished, so a running activity's label is enabled
        // and a finished one's is disabled.
        holder.getView(R.id.tvFinish).setEnabled(!finished);
    }
}
