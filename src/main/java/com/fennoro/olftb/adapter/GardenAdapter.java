/*
 * Binds a list of Pro items to product_match_item rows. Each row shows the title, a ¥-prefixed
 * price, the remaining and total counts, a favourite icon and a picture loaded through the shared
 * BitmapHelp. The favourite image and the add-to-cart text both use this adapter as their click
 * listener. Each carries its row position as a tag, and onClick passes that position to the favour
 * or cart callback given at construction. The adapter never edits items itself, so whoever changes
 * the list through setList or getList must redraw the view.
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
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro.Pro;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class GardenAdapter extends BaseAdapter implements OnClickListener{
	private OnAddFavorListener onAddFavorListener;
	private OnAddCartListener onAddCartListener;
	private Context context;
	private List<Pro> list = new ArrayList<Pro>();
	private BitmapHelp bitmapHelp;

	public GardenAdapter(Context context, List<Pro> list,
			OnAddFavorListener onAddFavorListener,
			OnAddCartListener onAddCartListener) {
		this.context = context;
		// A null argument keeps the empty ArrayList from the field initializer, so getCount
		// returns 0 instead of failing.
		this.list = list == null ? this.list : list;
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
		// Views are inflated and looked up only once per row. Recycled rows reuse the ViewHolder
		// kept in the tag, so every field below must be set on each call or values from another
		// row would remain.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.product_match_item,
					null);
			holder = new ViewHolder();
			holder.favor_iv = (ImageView) convertView.findViewById(R.id.favor_iv);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.add_cart = (TextView) convertView.findViewById(R.id.add_cart);
			holder.product_iv = (ImageView) convertView.findViewById(R.id.product_iv);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_rest = (TextView) convertView.findViewById(R.id.tv_rest);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // An isFavor of 0 selects add_favor1 and any other value selects add_favor0. Both branches
        // set the image because a recycled row still holds the previous row's icon.
        if(list.get(position).isFavor == 0){
            holder.favor_iv.setImageResource(R.drawable.add_favor1);
        }else{
            holder.favor_iv.setImageResource(R.drawable.add_favor0);
        }
        // The tag is rewritten on every bind, so a click on a recycled row reports its current
        // position rather than the one it was inflated for.
        holder.favor_iv.setTag(position);
        holder.favor_iv.setOnClickListener(this);
        holder.add_cart.setTag(position);
        holder.add_cart.setOnClickListener(this);
        // Appending "" turns the count into text before setText, whatever the field's type.
        holder.tv_rest.setText(list.get(position).proRes + "");
        holder.tv_total.setText(list.get(position).outTotal + "");
        holder.name.setText(list.get(position).title);
        holder.money.setText("¥" + list.get(position).price);
        bitmapHelp.displayProductBitmap(context, holder.product_iv,
                list.get(position).pic);
		return convertView;
	}

	public void setList(List<Pro> list) {
		this.list = list;
	}

	public List<Pro> getList() {
		return list;
	}

    public class ViewHolder {
        private ImageView favor_iv;
        private TextView name;
        private TextView money;
        private TextView tv_rest;
        private TextView tv_total;
        private TextView add_cart;
        private ImageView product_iv;
    }

	@Override
	public void onClick(View v) {
		// The position comes from the tag set in getView. Both callbacks are called without a null
		// check, so both listeners must be supplied.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		// 添加关注列表
		case R.id.favor_iv:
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
