/*
 * Binds each public-account group to a list row. The group supplies the name and avatar, and its
 * first notice supplies the time label. Its notices are laid out as nested rows inside a
 * DynamicLinerLayout. The layout gets the notice list and a listener that creates each nested row
 * and then fills it from the notice at the same position, so the list and the positions it reports
 * must stay in step.
 */
package com.fennoro.olftb.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.PublicMessageBean;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.TimeUtil;
import com.fennoro.olftb.view.DynamicLinerLayout;

import java.util.Date;
import java.util.List;

/**
 * 公众号消息列表
 */

public class PublicMessageAdapter extends BaseQuickAdapter<PublicMessageBean.ListItemBean, BaseViewHolder> {

    public PublicMessageAdapter(@Nullable List<PublicMessageBean.ListItemBean> data) {
        super(R.layout.item_public_message, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PublicMessageBean.ListItemBean item) {
        helper.setText(R.id.tv_group_name, item.getGroupName());
        // The header time comes from the first notice, so a group must carry at least one notice;
        // the long is epoch milliseconds wrapped in a Date for TimeUtil.
        long lastUpdateTime = item.getNotices().get(0).getLastUpdateTime();
        helper.setText(R.id.tv_time, TimeUtil.getTimeFormatText(new Date(lastUpdateTime)));
        ImageView iv= helper.getView(R.id.iv_group_head);
        // The avatar is stored as a relative path and gets the fixed image host prefix before
        // loading.
        GlideHelper.with(mContext, "http://image.photohost.example/" + item.getGroupHead()).into(iv);
        DynamicLinerLayout dynamic_linear=helper.getView(R.id.dynamic_linear);
        dynamic_linear.setDyList(item.getNotices());
        // The row view is recycled between groups, so nested rows from the previous group are
        // cleared before new ones are built; onBuild comes only after the list and listener are in
        // place.
        dynamic_linear.clearAllItemView();
        dynamic_linear.setInflaterLayoutListener(new DynamicLinerLayout.onInFlaterLayoutListener() {
            @Override
            public View onInflaterLayout(DynamicLinerLayout parent, int position) {
                View view = parent.createLayoutRes(R.layout.item_public_message_item);
                return view;
            }

            @Override
            public void onFinishInflate(ViewParent viewParent, View view, int position, DynamicLinerLayout parent) {
                ImageView iv_article = view.findViewById(R.id.iv_article);
                TextView tv_article_desc = view.findViewById(R.id.tv_article_desc);
                PublicMessageBean.NoticesBean bean = item.getNotices().get(position);
                // A notice with no text still gets a row, showing a default prompt that new
                // content was posted.
                if (TextUtils.isEmpty(bean.getContent())) {
                    tv_article_desc.setText("发布了新动态, 请立即查看");
                } else {
                    tv_article_desc.setText(bean.getContent());
                }
                // With no picture the thumbnail is hidden, so the row shows text only.
                if (TextUtils.isEmpty(bean.getPic())){
                    iv_article.setVisibility(View.GONE);
                }else {
                    GlideHelper.with(mContext,"http://image.photohost.example/"+bean.getPic()).into(iv_article);
                }

            }
        });
        dynamic_linear.onBuild();

    }
}
