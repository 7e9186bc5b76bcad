/*
 * Lists products with a title, a price prefixed by the yuan sign, and a picture, reusing rows
 * through a ViewHolder in the view tag. Each row's add_cart button is rebound on every call to
 * open DialogActivity_callus with the product's phone number, but only when a number is present.
 * Images are loaded through the BitmapHelp instance obtained once in the constructor.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DialogActivity_callus;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro.Pro;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter2 extends BaseAdapter {
    private Context context;
    private List<Pro> list=new ArrayList<Pro>();
    private BitmapHelp bitmapHelp;

    public OrderAdapter2(Context context, List<Pro> list) {
        super();
        this.context = context;
        this.list=list;
        bitmapHelp=BitmapHelp.getBitmapHelp();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            convertView=View.inflate(context, R.layout.order_list_item, null);
            viewHolder=new ViewHolder();
            viewHolder.name=(TextView) convertView.findViewById(R.id.product_name);
            viewHolder.money=(TextView) convertView.findViewById(R.id.product_money);
            viewHolder.product_iv=(ImageView) convertView.findViewById(R.id.product_pic);
            viewHolder.add_cart=(TextView) convertView.findViewById(R.id.add_cart);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(list.get(position).title);
        // The price field is appended as it is after the sign, so 12.5 shows as "¥12.5".
        viewHolder.money.setText("¥"+list.get(position).price);
        viewHolder.add_cart.setTag(position);
        viewHolder.add_cart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null and empty phone values both make the tap do nothing, so items without a
                // number never open the dialog.
                if(list.get(position).phone!=null&&list.get(position).phone.length()!=0){
                    Intent intent=new Intent(context, DialogActivity_callus.class);
                    intent.putExtra("phone", list.get(position).phone);
                    context.startActivity(intent);
                }
            }
        });
        // Picture loading runs on every bind, including recycled rows, so the image view always
        // points at the current item's pic.
        bitmapHelp.displayProductBitmap(context, viewHolder.product_iv, list.get(position).pic);
        return convertView;
    }

    public class ViewHolder{
        TextView name;
        TextView money;
        ImageView product_iv;
        TextView add_cart;
    }

    public void setList(List<Pro> list) {
        this.list = list;
    }

    public List<Pro> getList() {
        return list;
    }

}
