/*
 * Shows a LinkedList of PicItem entries as image cells. Items whose pic flag is 0 or 1 load their
 * picture from getPicPath through BitmapHelp, and all others get a fixed drawable. When a load
 * finishes, MyLoadCompleted writes back into the same PicItem: the bitmap, a flag of 1, and an
 * InputStream built from the bitmap's bytes. Whoever reads getList afterwards finds those loaded
 * pictures and streams on the items.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.PicItem;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.view.photoalbum.Utils;

import java.io.InputStream;
import java.util.LinkedList;

public class ShopInfoUpdateAdapter extends BaseAdapter {
	
	private LinkedList<PicItem> list;
	private Context context;

	public ShopInfoUpdateAdapter(LinkedList<PicItem> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		
		// A new row is inflated on every call and convertView is never reused.
		View view = View.inflate(context, R.layout.post_shoot_sell_item, null);
		
		ViewHolder holder = new ViewHolder();
		holder.pic = (ImageView) view.findViewById(R.id.pic);
		view.setTag(holder);
		
		// Flags 0 and 1 both start a load. Any other value shows the join6 background and leaves
		// the item unchanged.
		if(list.get(position).getPic() == 0 || list.get(position).getPic() == 1){
			BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.pic, list.get(position).getPicPath(),new MyLoadCompleted(position));
		}else{
			holder.pic.setBackgroundResource(R.drawable.join6);
		}
		
		return view;
	}

	private class MyLoadCompleted implements BitmapHelp.LoadCompleted{

		/**
		 * The position is captured at bind time, and completed() indexes the list with it. It has
		 * to still point at the same item when the load returns.
		 */
		private int position;
		
		public MyLoadCompleted(int position) {
			super();
			this.position = position;
		}

		@Override
		public void completed(Bitmap bitmap) {
			// Setting the flag to 1 keeps the item in the loading branch of getView on later
			// binds.
			list.get(position).setBitmap(bitmap);
			list.get(position).setPic(1);
			
			// The bitmap is turned into a byte array and then an in-memory stream by the Utils
			// helpers, giving each item a stream of its own image data.
			byte[] bytes = Utils.Bitmap2Bytes(bitmap);
			InputStream inputStream = Utils.BytesToInStream(bytes);
			list.get(position).setInputStream(inputStream);
		}
		
	}
	
	public LinkedList<PicItem> getList() {
		return list;
	}

	public void setList(LinkedList<PicItem> list) {
		this.list = list;
	}

	private class ViewHolder{
		ImageView pic;
	}
	
}
