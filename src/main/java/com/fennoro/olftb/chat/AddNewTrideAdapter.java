/*
 * Fills a list of selectable contacts, showing each user's avatar, name, a check mark and an
 * optional letter header, and supplies section data for a fast-scroll index. The adapter keeps its
 * own snapshot, copyUserList, taken from the caller's userList, and getItem, getCount, getView and
 * getSections all read that snapshot. notifyDataSetChanged refreshes the snapshot from userList
 * unless notiyfyByFilter is set, so changes to the caller's list appear only after that call.
 * getSections builds the two SparseIntArray maps that getPositionForSection and
 * getSectionForPosition read, so it has to run before either of them.
 */
package com.fennoro.olftb.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetGroupChatUninto;

import java.util.ArrayList;
import java.util.List;

public class AddNewTrideAdapter extends ArrayAdapter<GetGroupChatUninto.User> implements SectionIndexer {

	private static final String TAG = "CreateTrideAdapter";
	List<GetGroupChatUninto.User> userList;
	private LayoutInflater layoutInflater;
    private Context context;
	private int res;
	private SparseIntArray	positionOfSection;
	private SparseIntArray	sectionOfPosition;
	List<String> list;
	private boolean notiyfyByFilter;
    List<GetGroupChatUninto.User> selectUserList;

	private BitmapUtils bitmapUtils ;
	List<GetGroupChatUninto.User> copyUserList;

	public AddNewTrideAdapter(Context context, int resource, List<GetGroupChatUninto.User> objects, List<GetGroupChatUninto.User> selectList) {
        // The superclass gets no items. getItem and getCount are overridden to read copyUserList
        // instead of ArrayAdapter's own list.
        super(context, resource);
        res = resource;
        userList = objects;
        this.selectUserList = selectList;
        bitmapUtils = new BitmapUtils(context);
        copyUserList = new ArrayList<GetGroupChatUninto.User>();
        // This is a copy, not a shared list: edits to userList reach the adapter only when
        // notifyDataSetChanged copies them over again.
        copyUserList.addAll(userList);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are recycled, and the holder caches the child views so findViewById runs only
            // once per inflated row.
            convertView = layoutInflater.inflate(R.layout.tride_item_friend, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_friend);
            holder.rl_friend =  (LinearLayout) convertView.findViewById(R.id.rl_friend);
            holder.nameTextview = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvHeader =(TextView) convertView.findViewById(R.id.contact_item_header);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GetGroupChatUninto.User contact = getItem(position);
       // With a null item, only the position is logged, and the recycled row keeps whatever it
       // showed before.
       if(contact == null){
           Log.d(TAG, ""+position);
       }else{
           // On success the loaded bitmap is set directly; on failure the personal_head drawable
           // is shown.
           bitmapUtils.display(holder.avatar, contact.getHead(), new BitmapLoadCallBack<ImageView>() {
               @Override
               public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                   imageView.setImageBitmap(bitmap);
               }

               @Override
               public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                    imageView.setImageResource(R.drawable.personal_head);
               }
           });

           holder.nameTextview.setText(contact.getName());
           holder.check.setVisibility(View.VISIBLE);
           // List.contains decides selection, which means the User's equals does. A selected user,
           // or one whose isGroup is not "0", gets circle2; only an unselected user with "0" gets
           // circle.
           if(selectUserList.contains(contact)) {
               holder.check.setImageResource(R.drawable.circle2);
           } else {
               if(contact.getIsGroup().equals("0")) {
                   //"0"代表可以被选择， "1"代表不可以被选择
                   holder.check.setImageResource(R.drawable.circle);
               } else {
                   holder.check.setImageResource(R.drawable.circle2);
               }
           }

           String header = contact.getHeader();

           // A header shows only on the first row of a run of equal headers, and short-circuiting
           // keeps getItem(position - 1) from running on row 0. Headers A,A,B show A on row 0,
           // nothing on row 1 and B on row 2. A null or empty header is always hidden.
           if (position == 0 || header == null || !header.equals(getItem(position - 1).getHeader())) {
               if (TextUtils.isEmpty(header)) {
                   holder.tvHeader.setVisibility(View.GONE);
               } else {
                   holder.tvHeader.setVisibility(View.VISIBLE);
                   holder.tvHeader.setText(header);
               }
           }else {
               holder.tvHeader.setVisibility(View.GONE);
           }
       }
        return convertView;
    }

    @Override
    public GetGroupChatUninto.User getItem(int position) {
    	return copyUserList.get(position);
    }
	@Override
	public int getCount() {
		return copyUserList.size();
	}

	@Override
	public int getPositionForSection(int i) {
		// Reads the map built by getSections. SparseIntArray.get returns 0 for a missing key, so
		// an unknown section maps to the top of the list.
		return positionOfSection.get(i);
	}

	@Override
	public int getSectionForPosition(int i) {
		// A position with no entry in the map falls back to section 0, the search entry.
		return sectionOfPosition.get(i);
	}

	@Override
	public Object[] getSections() {
		// Both maps are rebuilt on every call. Section 0 is the search entry "搜" at position 0,
		// and each new header starts a section at its first position. Headers A,A,B,B,C give
		// 搜,A,B,C, with A at 0, B at 2 and C at 4.
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		int count = getCount();
		list = new ArrayList<String>();
		list.add("搜");
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		for (int i = 0; i < count; i++) {
			String letter = getItem(i).getHeader();
			int section = list.size() - 1;
			// Only the last section's label is compared, so headers must arrive grouped. A,B,A
			// yields sections 搜,A,B,A, with A listed twice.
			if (list.get(section) != null && !list.get(section).equals(letter)) {
				list.add(letter);
				section++;
				positionOfSection.put(section, i);
			}
			sectionOfPosition.put(i, section);
		}
		return list.toArray(new String[list.size()]);
	}


	@Override
	public void notifyDataSetChanged() {
		// When notiyfyByFilter is true, the snapshot is left as it is and only the views are
		// refreshed.
		if(!notiyfyByFilter){
			copyUserList.clear();
			copyUserList.addAll(userList);
		}
		super.notifyDataSetChanged();
	}


    private static class ViewHolder {
        ImageView avatar;
        TextView nameTextview;
        TextView tvHeader;
        LinearLayout rl_friend;
        ImageView check;
    }
}
