/*
 * Shows leave or plan entries in a RecyclerView through BaseRecyclerAdapter, starting from an
 * empty list. Each item shows the author's head image, loaded by appending userHead to a fixed
 * image host, along with a "的工作计划" title and the plan text. An unread-reply badge appears only
 * when the item has unread comments. Tapping an item opens ChaoSongPlanActivity with the plan id
 * and its isImportant flag.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ChaoSongPlanActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.DaiShenPiJson;

import java.util.ArrayList;

public class ChaoSongAdapter extends BaseRecyclerAdapter<DaiShenPiJson.DataBean.LeavesBean> {
    public ChaoSongAdapter(Context context) {
        super(context, R.layout.item_chaosong, new ArrayList<DaiShenPiJson.DataBean.LeavesBean>());
    }

    @Override
    protected void convert(ViewHolder holder, final DaiShenPiJson.DataBean.LeavesBean data, int position) {
        Glide.with(mContext)
                .load("http://image.example/" + data.getUserHead())
                .into((ImageView) holder.getView(R.id.ig_index_pager_item_head));
        holder.setText(R.id.tv_name,data.getUserName()+"的工作计划");
        holder.setText(R.id.plan_content,data.getPlanContent());
        // The badge is hidden when the count is zero as well as shown when it is not, so a
        // recycled holder never keeps another item's badge. For example, a count of 3 shows
        // "3条新回复".
        if(data.getUnreadCommentCount()!=0){
            holder.setText(R.id.shenpi_start,data.getUnreadCommentCount()+"条新回复");
            holder.setVisible(R.id.shenpi_start,View.VISIBLE);
        }else{
            holder.setVisible(R.id.shenpi_start,View.GONE);
        }
        // A listener is attached on each bind and captures the final data, so the tap opens the
        // plan of the item currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChaoSongPlanActivity.class);
                intent.putExtra("planId",data.getId());
                intent.putExtra("isImportant",data.getIsImportant());
                mContext.startActivity(intent);
            }
        });
    }
}
