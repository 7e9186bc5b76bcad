/*
 * Binds Product items to product_match_item rows showing title, remaining and total counts, a
 * ¥-prefixed price, a favourite icon and a picture from BitmapHelp. The favourite image and the
 * add-to-cart text report their row position through the favour and cart callbacks passed in. The
 * adapter leaves the data untouched, so the owner of those callbacks updates the list and redraws.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.IndexProList.Product;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class IndexProductListAdapter extends BaseAdapter implements
		OnClickListener {
	private List<Product> list = new ArrayList<Product>();
	private Context context;
	private OnAddFavorListener onAddFavorListener;
	private OnAddCartListener onAddCartListener;
	private BitmapHelp bitmapHelp;

	public IndexProductListAdapter(Context context, List<Product> list,
			OnAddFavorListener onAddFavorListener,
			OnAddCartListener onAddCartListener) {
		this.context = context;
		// The argument replaces the default list directly, so it must be non-null for getCount and
		// getView.
		this.list = list;
		this.onAddFavorListener = onAddFavorListener;
		this.onAddCartListener = onAddCartListener;
		bitmapHelp = BitmapHelp.getBitmapHelp();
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
			convertView = View.inflate(context, R.layout.product_match_item,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.favor_iv = (ImageView) convertView
					.findViewById(R.id.favor_iv);
			holder.product_iv = (ImageView) convertView
					.findViewById(R.id.product_iv);
			holder.add_cart = (TextView) convertView.findViewById(R.id.add_cart);
			holder.tv_rest = (TextView) convertView.findViewById(R.id.tv_rest);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).title);
		// Appending "" converts the counts to text before setText.
		holder.tv_rest.setText(list.get(position).proRes+"");
		holder.tv_total.setText(list.get(position).outTotal+"");
		// The currency sign is prepended, so a price of 12.5 shows as ¥12.5.
		holder.money.setText("¥" + list.get(position).price);
        // An isFavor of 0 shows add_favor1 and anything else shows add_favor0. Both cases are set
        // because the row may be recycled.
        if(list.get(position).isFavor == 0){
            holder.favor_iv.setImageResource(R.drawable.add_favor1);
        }else{
            holder.favor_iv.setImageResource(R.drawable.add_favor0);
        }
        // Rewritten on each bind so that clicks on recycled rows report their current position.
        holder.favor_iv.setTag(position);
        holder.favor_iv.setOnClickListener(this);
        holder.add_cart.setTag(position);
        holder.add_cart.setOnClickListener(this);
		bitmapHelp.displayProductBitmap(context, holder.product_iv,
				list.get(position).pic);
		return convertView;
	}

	public List<Product> getList() {
		return list;
	}

	public void setList(List<Product> list) {
		this.list = null;
		this.list = list;
	}

	public class ViewHolder {
        private ImageView favor_iv;
        private TextView name;
        private TextView money;
        private TextView tv_total;
        private TextView tv_rest;
        private TextView add_cart;
        private ImageView product_iv;
	}

	@Override
	public void onClick(View v) {
		// Reads the position stored by getView. A view without an Integer tag would fail on the
		// unboxing cast.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		// 添加关注列表
		case R.id.favor_iv:
			// The listener must be non-null, and it receives the adapter position rather than the
			// item.
			onAddFavorListener.onAddFavor(position);
			break;
			// 添加购物列表
		case R.id.add_cart:
			onAddCartListener.onAddCart(position);
			break;
		default:
			break;
		}
	}
}
