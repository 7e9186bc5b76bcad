/*
 * Fills one row per invited community with its share title, its phone and the whole days left
 * until expiry, shown in red through an HTML font tag.
 */
package com.fennoro.olftb.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetGroupMasterStatisticsBean;

import java.util.List;

public class PublicNumberInvitedByMeAdapter extends BaseQuickAdapter<GetGroupMasterStatisticsBean.Community, BaseViewHolder> {

    public PublicNumberInvitedByMeAdapter(@Nullable List<GetGroupMasterStatisticsBean.Community> data) {
        super(R.layout.item_invited_by_me, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetGroupMasterStatisticsBean.Community item) {
        // Days left are the gap between the expiry timestamp and now in milliseconds, divided down
        // and truncated by long division: 3.5 days ahead shows 3, and an expired date gives zero
        // or a negative count.
        helper.setText(R.id.tv_name,item.getShareTitle())
                .setText(R.id.tv_phone,item.getPhone())
                .setText(R.id.tv_surplus_days, Html.fromHtml(String.format("还剩<font color=\"#FF3B30\">%s</font>天到期",
                        (item.getExpireDate() - System.currentTimeMillis())/1000/60/60/24)));
    }
}
