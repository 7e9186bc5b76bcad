/*
 * Edits a list of AddIntoProWithNumber rows, each showing product code, name, size and stock, with
 * an editable quantity field and a delete control. Typing into a quantity field writes the text
 * back into that entry's number through MyTextWatcher. The list held here is therefore the live
 * record of entered quantities, read back through getList. Deleting a row first asks
 * CloseOpenedItems to close items for that position, then removes the entry and redraws.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IntoAddActivity.CloseOpenedItems;
import com.fennoro.olftb.bean.jsonbean.AddIntoProWithNumber;

import java.util.ArrayList;
import java.util.List;

public class IntoAddListAdapter extends BaseAdapter implements OnClickListener{
	private Context context;
	private CloseOpenedItems closeOpenedItems;
	private List<AddIntoProWithNumber> list = new ArrayList<AddIntoProWithNumber>();

	public IntoAddListAdapter(Context context, CloseOpenedItems closeOpenedItems, List<AddIntoProWithNumber> list) {
		this.context = context;
		this.closeOpenedItems = closeOpenedItems;
		this.list = list;
	}

	/**
	 * Finds its row by reading the EditText's tag each time the text changes, not from a stored
	 * position. The value therefore lands on whichever entry the field is bound to at that moment.
	 */
	public class MyTextWatcher implements TextWatcher{
		private View view;
		
		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int position = (Integer) view.getTag();
			// The text is stored as an unparsed string.
			list.get(position).number = s.toString();
		}
		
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.into_add_list_item,
					null);
			holder = new ViewHolder();
			holder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
			holder.code_value = (TextView) convertView.findViewById(R.id.code_value);
			holder.name_value = (TextView) convertView.findViewById(R.id.name_value);
			holder.spec_value = (TextView) convertView
					.findViewById(R.id.spec_value);
			holder.store_value = (TextView) convertView
					.findViewById(R.id.store_value);
			holder.into_number_et = (EditText) convertView.findViewById(R.id.into_number_et);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.code_value.setText(list.get(position).pro.procode);
		holder.name_value.setText(list.get(position).pro.proname);
		holder.spec_value.setText(list.get(position).pro.proSpecSize);
		holder.store_value.setText(list.get(position).pro.store + "");
		// The delete text carries the position so onClick knows which entry to remove.
		holder.delete_tv.setOnClickListener(this);
		holder.delete_tv.setTag(position);
		// The tag must be set before setText, because setText fires the field's watchers and they
		// read this tag to choose which entry to write.
		holder.into_number_et.setTag(position);
		holder.into_number_et.setText(list.get(position).number);
		holder.into_number_et.addTextChangedListener(new MyTextWatcher(holder.into_number_et));
		return convertView;
	}

	public class ViewHolder {
		TextView delete_tv;
		TextView code_value;
		TextView name_value;
		TextView spec_value;
		TextView store_value;
		EditText into_number_et;
	}

	@Override
	public void onClick(View v) {
		// Order matters: closeItems gets the position before removal, then the entry is removed
		// and notifyDataSetChanged redraws. Deleting row 1 of three moves the old rows 0 and 2 to
		// positions 0 and 1.
		int position = (Integer) v.getTag();
		closeOpenedItems.closeItems(position);
		list.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 移除item
	 */
	public void removeItem(int position) {
		// Unlike onClick, this neither closes items nor redraws, so the caller must call
		// notifyDataSetChanged.
		list.remove(position);
	}
	/** 得到数据源 */
	public List<AddIntoProWithNumber> getList() {
		return list;
	}
	
	/** 清空所有数据 */
	public void removeAll() {
		// This does not redraw by itself either.
		list.clear();
	}

	/** 设置数据源 */
	public void setList(List<AddIntoProWithNumber> list) {
		this.list = null;
		this.list = list;
	}

	/** 添加记录 */
	public void addPro(AddIntoProWithNumber addIntoProWithNumber) {
		// Creates a list if setList was given null, so adding still works; the caller must still
		// refresh the view.
		if (list == null) {
			list = new ArrayList<AddIntoProWithNumber>();
		}
		list.add(addIntoProWithNumber);
	}
}
