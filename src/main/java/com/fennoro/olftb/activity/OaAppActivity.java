/*
 * Shows a four-column grid of twelve app entries, each made from an ApplicationsBean id, with an
 * unread badge on some entries. The adapter fixes the entries and their order when it is
 * constructed; each bind reads the bean's name and icon, sends taps to the bean's getActivity, and
 * sets the badge from a counter on YGApplication.instance. onResume rebinds every cell so those
 * counters are read again.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.ApplicationsBean;
import com.fennoro.olftb.utils.MyStatusBarUtil;

import java.util.ArrayList;

@ContentView(R.layout.activity_oaapp)
public class OaAppActivity extends BaseActivity {
    @ViewInject(R.id.rvDataApp)
    RecyclerView rvDataApp;
    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;


    @Override
    public void initView() {
        MyStatusBarUtil.setColor(getWindow(), Color.parseColor("#F9F9F9"));
        back_ll.setOnClickListener(view -> finish());
        // Four columns over twelve entries gives three full rows.
        rvDataApp.setLayoutManager(new GridLayoutManager(context, 4));
        rvDataApp.setAdapter(new AppAdapter(context));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding all cells rereads the YGApplication unread counters, which may have changed
        // while another screen was in front.
        rvDataApp.getAdapter().notifyDataSetChanged();
    }

    class AppAdapter extends BaseRecyclerAdapter<ApplicationsBean> {

        public AppAdapter(Context context) {
            super(context, R.layout.item_more_app);
            // Grid order is the insertion order below, so ids 15 and 16 appear before 13 and 14.
            mDatas = new ArrayList<>();
            mDatas.add(new ApplicationsBean(5));
            mDatas.add(new ApplicationsBean(6));
            mDatas.add(new ApplicationsBean(7));
            mDatas.add(new ApplicationsBean(8));
            mDatas.add(new ApplicationsBean(9));
            mDatas.add(new ApplicationsBean(10));
            mDatas.add(new ApplicationsBean(11));
            mDatas.add(new ApplicationsBean(12));
            mDatas.add(new ApplicationsBean(15));
            mDatas.add(new ApplicationsBean(16));
            mDatas.add(new ApplicationsBean(13));
            mDatas.add(new ApplicationsBean(14));
        }

        @Override
        protected void convert(ViewHolder holder, ApplicationsBean app, int position) {
            holder.getView(R.id.fl_root).setBackgroundColor(Color.parseColor("#ffffff"));
            holder.setText(R.id.tv_title, app.getName());
            // An icon value of 0 means none, and the iv_head image is then not set for that cell.
            if (app.getIco() != 0) {
                holder.setImageDrawable(R.id.iv_head, ContextCompat.getDrawable(OaAppActivity.this.context, app.getIco()));
            }
            holder.itemView.setOnClickListener(v -> {
                app.getActivity(OaAppActivity.this.context);
            });
            // Only ids 10, 11, 12 and 16 have a counter, and a counter above zero shows tv_unread;
            // every other id hides it, so a reused cell never keeps an earlier badge.
            if (app.getAppId() == 10) {
                holder.setVisible(R.id.tv_unread, YGApplication.instance.unReadLeaveCount > 0 ? View.VISIBLE : View.GONE);
            } else if (app.getAppId() == 11) {
                holder.setVisible(R.id.tv_unread, YGApplication.instance.unReadWorkPlanCount > 0 ? View.VISIBLE : View.GONE);
            } else if (app.getAppId() == 12) {
                holder.setVisible(R.id.tv_unread, YGApplication.instance.unReadReportCount > 0 ? View.VISIBLE : View.GONE);
            } else if (app.getAppId() == 16) {
                holder.setVisible(R.id.tv_unread, YGApplication.instance.unReadReimburseCount > 0 ? View.VISIBLE : View.GONE);
            } else {
                holder.setVisible(R.id.tv_unread, View.GONE);
            }
        }
    }

    @Override
    public void initData() {

    }
}
