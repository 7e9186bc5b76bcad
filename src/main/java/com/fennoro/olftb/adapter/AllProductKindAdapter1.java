/*
 * Lists second-level product kinds, each row a title line and a grid of its third-level kinds
 * bound by a nested AllProductKindAdapter2. Tapping the title line opens AllProductActivity with
 * the kind's name and classId plus this adapter's isGroup and isFws. upDateRes copies new kinds
 * into the adapter's own list and refreshes.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AllProductActivity;
import com.fennoro.olftb.bean.jsonbean.GetProductKind2;
import com.fennoro.olftb.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AllProductKindAdapter1 extends BaseAdapter {

	private Context context;
	private List<GetProductKind2.ThirdKind> list01 = new ArrayList<>();
	private List<GetProductKind2.ThirdKind> list02 = new ArrayList<>();
	private List<GetProductKind2.ProductKind2> list = new ArrayList<>();
	/**
	 * Given to a child adapter only when a row view is first created; a later change reaches new
	 * rows and click intents but not existing grids.
	 */
	int isFws;
	public void setIsFws(int isFws) {
		this.isFws = isFws;
	}

	public AllProductKindAdapter1(Context context) {
		this.context = context;
	}

	private String isGroup;

	public String getIsGroup() {
		return isGroup;
	}

	/**
	 * Refreshing here matters because each bind pushes isGroup to the row's grid adapter.
	 */
	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
		notifyDataSetChanged();
	}

	public void upDateRes(List<GetProductKind2.ProductKind2> kinds) {
		list.clear();
		list.addAll(kinds);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {

			view = View.inflate(context, R.layout.item_product_kind, null);

			holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.rl_line = (RelativeLayout) view.findViewById(R.id.rl_line);
			holder.gv = (MyGridView) view.findViewById(R.id.gv);
			holder.adapter = new AllProductKindAdapter2(context);
			holder.adapter.setIsFws(isFws);
			holder.gv.setAdapter(holder.adapter);
			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();

		}
		holder.adapter.setIsGroup(isGroup);
		holder.tv_name.setText(list.get(position).name);
		// The listener is rebuilt on every bind so that it captures this row's position rather
		// than a recycled one.
		holder.rl_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AllProductActivity.class);
				intent.putExtra("name", list.get(position).name);
				intent.putExtra("classId", list.get(position).classId);
				intent.putExtra("isGroup", isGroup);
				intent.putExtra("isFws", isFws);
				context.startActivity(intent);
			}
		});
		// A kind without third-level kinds gets an empty list, so a recycled grid does not keep
		// the previous row's items.
		if (list.get(position).thirdKinds.size() != 0) {
			holder.adapter.upDateRes(list.get(position).thirdKinds);
		} else {
			holder.adapter.upDateRes(new ArrayList<GetProductKind2.ThirdKind>());
		}
		return view;
	}

	private class ViewHolder {
		private RelativeLayout rl_line;
		private TextView tv_name;
		private MyGridView gv;
		private AllProductKindAdapter2 adapter;
	}
}
