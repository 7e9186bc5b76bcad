/*
 * Base for order list screens in a ListView. It owns the row data, inflates the order row layout,
 * caches its views, and hands each row to the subclass's bindViewDatas to fill. The optional
 * listener is wired here only for whole-row taps, which pass the row's item to onClickItem. addRes
 * appends to the current list, while upDateRes swaps the list reference, so appends after an
 * update go into the caller's new list.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.FwsOrderProsBean;

import java.util.ArrayList;
import java.util.List;

public abstract class FwsOrderAdapter<T> extends BaseAdapter {

	public Context context;
	/**
	 * Used directly with no null check, so the constructor and upDateRes must receive non-null
	 * lists.
	 */
	public List<T> list;
	public List<FwsOrderProsBean> nullList;
	public OnClickListener onClickListener;


	public FwsOrderAdapter(List<T> list, Context context, OnClickListener onClickListener) {
		super();
		this.list = list;
		this.context = context;
		this.onClickListener = onClickListener;
		nullList = new ArrayList<>();
	}

	/**
	 * @describe 添加当前页的数据源
	 */
	public void addRes(List<T> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}


	/**
	 * @describe 换数据源(刷新)
	 */
	public void upDateRes(List<T> list) {
		// Unlike addRes, this takes over the passed list instead of copying it into the old one.
		this.list = list;
		this.notifyDataSetChanged();
	}

	//获取数据源
	public List<T> getList() {
		return list;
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
		// The position doubles as the row id, so an id follows the slot rather than the order when
		// data changes.
		return position;
	}

	public class ViewHolder {
		public Button bt_delete, bt_sure;
		public TextView tv_ordNumber, tv_outData, tv_rec, tv_madeCount, tv_madeCount_key, tv_outData_key, tv_rec_key, tv_state;
		public LinearLayout layout_bottom;
		/**
		 * Container that subclasses fill with product rows during binding.
		 */
		public LinearLayout order_list;//存储订单商品列表
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_fwsorder, null);
			holder = new ViewHolder();
			holder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
			holder.bt_sure = (Button) convertView.findViewById(R.id.bt_sure);
			holder.tv_madeCount = (TextView) convertView.findViewById(R.id.tv_madeCount);
			holder.tv_outData = (TextView) convertView.findViewById(R.id.tv_outData);
			holder.tv_rec = (TextView) convertView.findViewById(R.id.tv_rec);
			holder.tv_ordNumber = (TextView) convertView.findViewById(R.id.tv_ordNumber);
			holder.order_list = (LinearLayout) convertView.findViewById(R.id.order_list);
			holder.tv_rec_key = (TextView) convertView.findViewById(R.id.tv_rec_key);
			holder.layout_bottom = (LinearLayout) convertView.findViewById(R.id.layout_bottom);
			holder.tv_outData_key = (TextView) convertView.findViewById(R.id.tv_outData_key);
			holder.tv_madeCount_key = (TextView) convertView.findViewById(R.id.tv_madeCount_key);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the previous order's product rows, so they are cleared
			// before bindViewDatas adds the new ones.
			holder.order_list.removeAllViews();
		}
		// Final so the click listener below captures this row's item.
		final T item = list.get(position);
		bindViewDatas(holder, item, position);
		// With no listener, getView sets no click handler on the row.
		if (onClickListener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickListener.onClickItem(item);
				}
			});
		}
		return convertView;
	}

	/**
	 * Subclasses set every text and button on the holder here, since this class only resets the
	 * product container.
	 */
	abstract public void bindViewDatas(ViewHolder holder, T item, int position);



	/**
	 * getView invokes only onClickItem; the delete and confirm callbacks are not wired by this
	 * class.
	 */
	public interface OnClickListener<T> {
		void onClickDelete(T t);

		void onClickSure(T t);

		void onClickItem(T t);
	}

}
