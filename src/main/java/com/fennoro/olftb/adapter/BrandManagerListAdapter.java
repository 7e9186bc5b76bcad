/*
 * Backs a sticky-header list of brands grouped by kind. Consecutive items that share a kindName
 * form one section, and each section's header shows the kind and a brand count. The constructor
 * and restore first compute the start index of each section, then the section labels from those
 * indices, so that order must hold. getHeaderId, getPositionForSection and getSectionForPosition
 * all read these two arrays. Only a change between neighbouring items starts a section, so the
 * items must already be ordered by kindName.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BrandManagerItem;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.view.stickylistview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class BrandManagerListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Replaced wholesale by the constructor, clear and restore, and mSectionIndices and
	 * mSectionLetters must be rebuilt each time it changes.
	 */
	private List<BrandManagerItem> items = new ArrayList<BrandManagerItem>();
	private LayoutInflater mInflater;

	private Context mContext;
	/**
	 * Start index of each section within items, in ascending order; the first entry is 0 whenever
	 * items is non-empty.
	 */
	private int[] mSectionIndices;
	private String[] mSectionLetters;

	public BrandManagerListAdapter(Context context,
			List<BrandManagerItem> items) {
		mContext = context;
		this.items = items;
		mInflater = LayoutInflater.from(context);
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	/**
	 * Scans the items once and records each index where kindName differs from the previous
	 * section's name. Example: kinds A,A,B,B,B,C give [0,2,5]. An empty list gives an empty array.
	 */
	private int[] getSectionIndices() {
		if (items.size() != 0) {
			String date = items.get(0).kindName;
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			sectionIndices.add(0);
			for (int i = 0; i < items.size(); i++) {
				if (!items.get(i).kindName.equals(date)) {
					date = items.get(i).kindName;
					sectionIndices.add(i);
				}
			}
			int[] sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);
			}
			return sections;

		} else {
			return new int[0];
		}

	}

	/**
	 * Reads mSectionIndices, so it must run after getSectionIndices. For the indices [0,2,5] above
	 * it yields [A,B,C].
	 */
	private String[] getSectionLetters() {
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = items.get(mSectionIndices[i]).kindName;
		}
		return letters;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.brand_manager_item,
					parent, false);
			holder.brand_name = (TextView) convertView
					.findViewById(R.id.brand_name);
			holder.brand_iv = (ImageView) convertView
					.findViewById(R.id.brand_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled through the holder, so the name and the image are both set on every
		// call to overwrite the previous row's content.
		holder.brand_name.setText(items.get(position).brand.name);
		BitmapHelp.getBitmapHelp().displayProductBitmap(mContext,
				holder.brand_iv, items.get(position).brand.icon);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.brand_manager_item_head,
					parent, false);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// set header text as the kind name
		String headerChar = items.get(position).kindName;
		holder.type.setText(headerChar);
		// The count shown comes from the item's size field, not from counting the rows in the
		// section.
		holder.number.setText("共" + items.get(position).size + "个品牌");

		return convertView;
	}

	/**
	 * The header id is the start index of the section containing the position.
	 */
	@Override
	public long getHeaderId(int position) {
		// Walks the sections until position falls in [start, nextStart); the last section takes
		// every position from its start onward. With [0,2,5], position 3 returns 2 and position 7
		// returns 5.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (i == mSectionIndices.length - 1) {
				return mSectionIndices[i];
			}
			if (position >= mSectionIndices[i]
					&& position < mSectionIndices[i + 1]) {
				return mSectionIndices[i];

			}
		}
		return mSectionIndices[mSectionIndices.length - 1];
	}

	@Override
	public int getPositionForSection(int section) {
		// Section numbers outside the range are clamped to the first or last section instead of
		// indexing past the array.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the index just before the first section that starts after position. With
		// [0,2,5], position 4 gives 1, and position 6 falls through to 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i])
				return i - 1;
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	public void clear() {
		// Resets the section arrays together with the items, so the index methods never refer to
		// rows that are gone.
		items = new ArrayList<BrandManagerItem>();
		mSectionIndices = new int[0];
		mSectionLetters = new String[0];
		notifyDataSetChanged();
	}

	public void restore(List<BrandManagerItem> items) {
		this.items = null;
		this.items = items;
		// Same order as the constructor: the indices first, because the letters are read from
		// them.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		notifyDataSetChanged();
	}

	public List<BrandManagerItem> getItems() {
		return items;
	}

	class HeaderViewHolder {
		TextView type;
		TextView number;
	}

	class ViewHolder {
		TextView brand_name;
		ImageView brand_iv;
	}

}
