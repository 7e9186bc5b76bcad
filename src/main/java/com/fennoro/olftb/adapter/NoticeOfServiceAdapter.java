/*
 * Binds service-notice items into item_service_notice rows through BaseQuickAdapter. Each row gets
 * a title, content, a date and the same fixed app icon. Clicks on the detail link are registered,
 * so the hosting screen receives them through the adapter's child-click listener.
 */
package com.fennoro.olftb.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.NoticeServiceBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 服务通知的列表适配器
 */

public class NoticeOfServiceAdapter extends BaseQuickAdapter<NoticeServiceBean.ItemBean, BaseViewHolder> {
    public NoticeOfServiceAdapter(@Nullable List<NoticeServiceBean.ItemBean> data) {
        super(R.layout.item_service_notice, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NoticeServiceBean.ItemBean item) {
        // 加载控件接受点击事件
        helper.addOnClickListener(R.id.tv_look_for_detail);
        // 服务通知的类型
        helper.setText(R.id.tv_state, item.getTitle());
        // 服务通知的描述
        helper.setText(R.id.tv_desc, item.getContent());
        // 服务通知的时间
        long lastUpdateTime = item.getLastUpdateTime();
        // lastUpdateTime is read as epoch milliseconds, which is what Date(long) takes. For
        // example, 0 gives 1970-01-01 in the device's default time zone.
        helper.setText(R.id.tv_date, new SimpleDateFormat("yyyy-MM-dd").format(new Date(lastUpdateTime)));
        ImageView imageView = (ImageView) helper.getView(R.id.iv_icon);
        GlideHelper.with(mContext, Integer.valueOf(R.drawable.appicon2), 0).into(imageView);

    }
}
