/*
 * Shows product images for a service provider in a RecyclerView and opens the product detail
 * screen when an image with a product id is tapped. The list can be supplied at construction or
 * swapped later with setBprosBeens, which also redraws. The no-list constructor starts with an
 * empty list, so getItemCount works before any data arrives.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.bean.FwsListJson;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class FwsMapImageAdapter extends RecyclerView.Adapter<FwsMapImageAdapter.MyViewHolder> {

	private List<FwsListJson.DataBean.SupModelsBean.ProsBean> bprosBeens;
	private Context context;
	/**
	 * Set through setBrandFavor; it is not read during binding here.
	 */
	public boolean isBrandFavor = false;

	public FwsMapImageAdapter(Context context) {
		this.context = context;
		bprosBeens = new ArrayList<>();
	}

	public FwsMapImageAdapter(Context context, List<FwsListJson.DataBean.SupModelsBean.ProsBean> bprosBeens) {
		this.context = context;
		// Keeps the given list reference rather than copying it.
		this.bprosBeens = bprosBeens;
	}

	public void setBrandFavor(boolean brandFavor) {
		isBrandFavor = brandFavor;
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setBprosBeens(List<FwsListJson.DataBean.SupModelsBean.ProsBean> bprosBeens) {
		this.bprosBeens = bprosBeens;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return bprosBeens.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.iv_pro, bprosBeens.get(position).getProImg());
		// The click reads the list when tapped, not when bound, so it sees whichever list is
		// current at that moment. A tap on a product with an empty id does nothing.
		holder.iv_pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到商品详情
				if (!TextUtils.isEmpty(bprosBeens.get(position).getId())) {
					// Starts ShopInfoActivity with the product id under "proid" and isFws set to
					// 1.
					Intent intent = new Intent();
					intent.setClass(context, ShopInfoActivity.class);
					intent.putExtra("proid", bprosBeens.get(position).getId());
					intent.putExtra("isFws", 1);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the parent for layout params but without attaching, as RecyclerView
		// expects.
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_mapshops, parent, false));
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView iv_pro;

		public MyViewHolder(View itemView) {
			super(itemView);
			iv_pro = (ImageView) itemView.findViewById(R.id.iv_pro);
		}
	}
}
