/*
 * Shows scanned products with an editable quantity per row, and writes each typed quantity back
 * into the backing list so the caller can read it through getList. getView binds each
 * AddOutProWithNumber's product fields and its number into a recycled row, and tags the delete
 * button and the quantity field with the row position. A delete tap first passes that position to
 * the CloseOpenedItems callback, then removes the item and refreshes. Quantity edits go through
 * MyTextWatcher, which reads the position tag at the moment of the edit. The constructor keeps the
 * caller's list by reference, so the activity and this adapter share one list.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IntoAddActivity;
import com.fennoro.olftb.bean.jsonbean.AddOutProWithNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * 入库 出库扫描的产品列表
 *
 */
public class OutAddListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The constructor replaces this with its argument, so callers must pass a non-null list,
	 * because getCount calls size on it.
	 */
	private List<AddOutProWithNumber> list = new ArrayList<AddOutProWithNumber>();

	private Context context;

	/**
	 * Called with the row position before that row's item is removed in onClick.
	 */
	private IntoAddActivity.CloseOpenedItems closeOpenedItems;

	public OutAddListAdapter(Context context, IntoAddActivity.CloseOpenedItems closeOpenedItems,List<AddOutProWithNumber> list) {
		super();
		this.context = context;
		this.closeOpenedItems = closeOpenedItems;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in a ViewHolder kept as the view tag, which lets later binds skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.into_add_list_item,
					null);
			holder = new ViewHolder();
			holder.delete_tv = (TextView) convertView
					.findViewById(R.id.delete_tv);
			holder.code_value = (TextView) convertView
					.findViewById(R.id.code_value);
			holder.name_value = (TextView) convertView
					.findViewById(R.id.name_value);
			holder.spec_value = (TextView) convertView
					.findViewById(R.id.spec_value);
			holder.store_value = (TextView) convertView
					.findViewById(R.id.store_value);
			holder.into_number_et = (EditText) convertView
					.findViewById(R.id.into_number_et);
			holder.into_number_key = (TextView) convertView.findViewById(R.id.into_number_key);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.into_number_key.setText("出货数量:");
		holder.code_value.setText(list.get(position).pro.procode);
		holder.name_value.setText(list.get(position).pro.proname);
		holder.spec_value.setText(list.get(position).pro.proSpecSize);
		holder.store_value.setText(list.get(position).pro.store + "");
		holder.delete_tv.setOnClickListener(this);
		// Tags are reset on every bind because a recycled row may last have shown another
		// position, and onClick and MyTextWatcher both rely on these tags.
		holder.delete_tv.setTag(position);
		holder.into_number_et.setTag(position);
		// The position tag is set before this setText, so any watcher already on a recycled field
		// writes the value back to this same item rather than to the row's earlier one.
		holder.into_number_et.setText(list.get(position).number);
		holder.into_number_et.addTextChangedListener(new MyTextWatcher(
				holder.into_number_et));
		return convertView;
	}

	public class ViewHolder {
		TextView delete_tv;
		TextView code_value;
		TextView name_value;
		TextView spec_value;
		TextView store_value;
		EditText into_number_et;
		TextView into_number_key;
	}

	// 删除数据
	@Override
	public void onClick(View v) {
		// closeItems runs before the removal, while the item is still at that position. After the
		// removal, later items shift down by one, and notifyDataSetChanged rebinds the rows so
		// their tags match the new positions.
		int position = (Integer) v.getTag();
		closeOpenedItems.closeItems(position);
		list.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Unlike onClick, this neither calls closeItems nor refreshes the view, so the caller must
	 * call notifyDataSetChanged itself.
	 */
	public void removeItem(int position) {
		list.remove(position);
	}

	public List<AddOutProWithNumber> getList() {
		return list;
	}

	/**
	 * Stores each edit as the number of the item at the field's current position tag; for example,
	 * typing "5" in the row tagged 2 sets list.get(2).number to "5".
	 */
	public class MyTextWatcher implements TextWatcher {
		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int position = (Integer) view.getTag();
			list.get(position).number = s.toString();
		}
	}

	/**
	 * Clears the shared list itself, so the caller's list is emptied too, and no refresh is
	 * triggered.
	 */
	public void removeAll() {
		this.list.clear();
	}

	public void setList(List<AddOutProWithNumber> list) {
		this.list = null;
		this.list = list;
	}

	/**
	 * Creates a new list if the current one is null, for example after setList(null). Does not
	 * refresh the view.
	 */
	public void addPro(AddOutProWithNumber pro) {
		if (list == null) {
			list = new ArrayList<AddOutProWithNumber>();
		}
		list.add(pro);
	}

}
