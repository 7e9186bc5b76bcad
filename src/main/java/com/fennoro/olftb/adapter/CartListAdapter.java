/*
 * Shows a shopping cart grouped by provider. Each group row builds one child row per product, and
 * each group and product carries a 0/1 selection state. Selecting or editing a product reports the
 * effect on the selected total through OnPriceChangeListener as a signed unit price plus a count.
 * The listener must be set before any selection tap, or before any quantity edit on a selected
 * product. Every clickable view gets a "group-child" tag string, and one shared onClick splits
 * that tag to find which product was touched. The quantity buttons move the count in steps of the
 * product's grouping, and a warning shows when the count is not a multiple of that grouping.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.bean.jsonbean.CartGroupWithState;
import com.fennoro.olftb.bean.jsonbean.CartList;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.List;

public class CartListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private BitmapHelp bitmapHelp;
    private List<CartGroupWithState> carts;
    private OnPriceChangeListener onPriceChangeListener;
    public CartListAdapter(Context context, List<CartGroupWithState> carts) {
        super();

        this.context = context;
        this.carts = carts;

        bitmapHelp = BitmapHelp.getBitmapHelp();

    }

    @Override
    public int getCount() {
        return carts.size();
    }

    @Override
    public Object getItem(int position) {
        return carts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // convertView is ignored: each call inflates a new group view and new child rows, so no
        // old TextWatcher or tag carries over from another position.
        View view = View.inflate(context, R.layout.cart_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.brand_name_tv = (TextView) view.findViewById(R.id.brand_name_tv);
        holder.group_circle =(ImageView)view.findViewById(R.id.group_circle);
        holder.brand_chose_ll = (LinearLayout)view.findViewById(R.id.brand_chose_ll);
        holder.cart_list_ll = (LinearLayout)view.findViewById(R.id.cart_list_ll);
        // First adds one empty child row per product. The next loop then fetches each row back by
        // the same index i to bind it.
        for(int i =0;i<carts.get(position).cartItem.pros.size();i++){
            View childView = View.inflate(context,R.layout.cart_list_item_child,null);
            holder.cart_list_ll.addView(childView);
        }
        view.setTag(holder);

        for(int i =0;i<carts.get(position).cartItem.pros.size();i++){

            final CartList.Product pro = carts.get(position).cartItem.pros.get(i);
            View childView = holder.cart_list_ll.getChildAt(i);
            TextView product_name =(TextView) childView.findViewById(R.id.product_name);
            TextView product_money = (TextView) childView.findViewById(R.id.product_money);
            final EditText product_number = (EditText) childView.findViewById(R.id.product_number);
            final TextView tv_proGroupingError = (TextView) childView.findViewById(R.id.tv_proGroupingError);
            ImageView circle = (ImageView)childView.findViewById(R.id.child_circle);
            LinearLayout circle_ll = (LinearLayout)childView.findViewById(R.id.circle_ll);
            TextView cut_number = (TextView) childView.findViewById(R.id.cut_number);
            TextView add_number = (TextView) childView.findViewById(R.id.add_number);
            ImageView product_pic = (ImageView) childView.findViewById(R.id.product_pic);
            TextView tv_service_provider =(TextView) childView.findViewById(R.id.tv_service_provider);
            TextView tv_specification = (TextView) childView.findViewById(R.id.tv_specification);
            if(!TextUtils.isEmpty(pro.specification)){
                tv_specification.setText(pro.specification);
            }
            else{

                tv_specification.setText("");
            }
            bitmapHelp.displayProductBitmap(context,product_pic,pro.img);
            product_name.setText(pro.protitle);
            product_money.setText("¥"+pro.price);
            // The quantity text is set before the watcher is attached, so this first fill reports
            // no price change.
            product_number.setText(""+pro.number);
            product_number.setTag(i);
            tv_service_provider.setText("服务商："+carts.get(position).cartItem.name);

            // beforeTextChanged saves the old quantity in num, and afterTextChanged compares the
            // new quantity with it. A selected product then reports the difference.
            product_number.addTextChangedListener(new TextWatcher() {
					int num;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    try{
                        // Reads the old text. If it cannot be parsed, num and the product's number
                        // both become 0.
                        num = Integer.parseInt(product_number.getText().toString().trim());
                    }
                    catch (Exception e){
                        num = 0;
                        pro.number = 0;
                    }



                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(product_number.getText().toString().trim().length()==0){
                        pro.number = 0;
                        // An emptied field removes the whole previous quantity of a selected
                        // product. With price 2.5 and num 4, this reports (-2.5, 4), a drop of 10.
                        if( carts.get(position).childstates.get((Integer)product_number.getTag()).childstate ==1){
                            onPriceChangeListener.OnPriceChange(-pro.price,num);
                        }
                    }
                    else{
                        try{
                        // A parse failure sets the number to 0 and writes "0" back. That setText
                        // runs this watcher again, and the second pass parses 0 normally.
                        pro.number = Integer.parseInt(product_number.getText().toString().trim());
                    }
                    catch (Exception e){
                        pro.number=0;
                        product_number.setText(""+pro.number);
                    }
                    // Positive means the count went down. For example, num 5 edited to 3 with
                    // price 2.0 gives change 2 and reports (-2.0, 2). Editing 3 to 5 reports (2.0,
                    // 2).
                    int change = num - pro.number;
                    if( carts.get(position).childstates.get((Integer)product_number.getTag()).childstate ==1){
                        System.out.println(change + "  ");
                        if(change>0){
                            onPriceChangeListener.OnPriceChange(-pro.price,change);
                        }
                        else if(change<0){
                            onPriceChangeListener.OnPriceChange(pro.price,-change);

                        }

                    }
                }
                 // Shows the grouping warning when the count is not a multiple of the grouping.
                 // With grouping 6, a count of 12 hides it and a count of 8 shows it.
                 if(pro.number%pro.getProGrouping() ==0) {

                     tv_proGroupingError.setVisibility(View.GONE);
                 }
                else
                 {
                     tv_proGroupingError.setVisibility(View.VISIBLE);
                 }


                }});
            // Tags take the form "position-i", for example "2-0" for the first product of the
            // fourth group. onClick splits them on "-".
            circle_ll.setTag(position+"-"+i);
            circle_ll.setOnClickListener(this);
            childView.setTag(position+"-"+i);
            childView.setOnClickListener(this);
            cut_number.setTag(position+"-"+i);
            cut_number.setOnClickListener(this);
            add_number.setTag(position+"-"+i);
            add_number.setOnClickListener(this);

            // The child circle image follows the stored state: 0 shows the not-selected drawable
            // and anything else shows the selected one.
            if(carts.get(position).childstates.get(i).childstate==0){
                circle.setImageResource(R.drawable.address_not_selected);
            }
            else {
                circle.setImageResource(R.drawable.address_is_selected);
            }
        }
        holder.brand_name_tv.setText(carts.get(position).cartItem.name);

        // The group tag holds only the position. onClick then finds a single part and leaves
        // childPosition at 0.
        holder.brand_chose_ll.setTag(""+position);
        holder.brand_chose_ll.setOnClickListener(this);
        if(carts.get(position).groupstate==0){
            holder.group_circle.setImageResource(R.drawable.address_not_selected);
        }
        else {
            holder.group_circle.setImageResource(R.drawable.address_is_selected);
        }


        return view;
    }

    public static class ViewHolder {
        TextView brand_name_tv;
        ImageView group_circle;
        LinearLayout brand_chose_ll;

        LinearLayout cart_list_ll;
    }

    /**
     * Replaces the reference only. The list is not redrawn until something calls
     * notifyDataSetChanged.
     */
    public void setCarts(List<CartGroupWithState> carts) {

        this.carts = null;
        this.carts = carts;
    }

    public List<CartGroupWithState> getCarts() {
        return carts;
    }
    public void setOnPriceChangeListener(OnPriceChangeListener onPriceChangeListener) {
        this.onPriceChangeListener = onPriceChangeListener;

    }

    @Override
    public void onClick(View v) {
        // Only the first part is always parsed. Child-level cases need the second part, or they
        // act on child 0.
        String[] str = v.getTag().toString().split("-");
        int position = Integer.parseInt(str[0]);
        int childPosition =0;
        if(str.length>=2){
            childPosition = Integer.parseInt(str[1]);
        }

        ViewGroup viewGroup ;
        switch (v.getId()){
            // Toggles the whole group. Only products whose state differs from the new group state
            // are flipped and reported, so a product already selected is not counted twice. For
            // example, selecting a group where an unselected product has price 3.0 and number 2
            // reports (3.0, 2).
            case R.id.brand_chose_ll:
                viewGroup = (ViewGroup)v;
                ImageView brandCircle = (ImageView)viewGroup.getChildAt(0);
                if(carts.get(position).groupstate==0){
                    brandCircle.setImageResource(R.drawable.address_is_selected);
                    carts.get(position).groupstate=1;
                    // Finds the product rows through fixed layout positions: the grandparent's
                    // third child holds the rows, and each row's first child's first child is the
                    // circle. Changing cart_list_item or cart_list_item_child breaks these casts.
                    ViewGroup cartc_lust_ll = (ViewGroup)v.getParent().getParent();
                    ViewGroup c_rl = (ViewGroup)cartc_lust_ll.getChildAt(2);
                    for (int i=0;i<carts.get(position).cartItem.pros.size();i++){
                        ImageView child_circle = (ImageView) ((ViewGroup) ((ViewGroup)c_rl.getChildAt(i)).getChildAt(0)).getChildAt(0);
                        if(carts.get(position).childstates.get(i).childstate==0){
                            child_circle.setImageResource(R.drawable.address_is_selected);

                            onPriceChangeListener.OnPriceChange(carts.get(position).cartItem.pros.get(i).price,
                                     carts.get(position).cartItem.pros.get(i).number);
                            carts.get(position).childstates.get(i).childstate =1;
                        }
                    }
                }
                else{
                    brandCircle.setImageResource(R.drawable.address_not_selected);
                    carts.get(position).groupstate=0;
                    ViewGroup cartc_lust_ll = (ViewGroup)v.getParent().getParent();
                    ViewGroup c_rl = (ViewGroup)cartc_lust_ll.getChildAt(2);
                    for (int i=0;i<carts.get(position).cartItem.pros.size();i++){
                        ImageView child_circle = (ImageView) ((ViewGroup) ((ViewGroup)c_rl.getChildAt(i)).getChildAt(0)).getChildAt(0);
                        if(carts.get(position).childstates.get(i).childstate==1){
                            child_circle.setImageResource(R.drawable.address_not_selected);
                            onPriceChangeListener.OnPriceChange(-carts.get(position).cartItem.pros.get(i).price,
                                    carts.get(position).cartItem.pros.get(i).number);
                            carts.get(position).childstates.get(i).childstate =0;
                        }
                    }
                }
                break;
            // Toggles one product and reports its full price times count, positive when selecting
            // and negative when deselecting. The group state is left unchanged.
            case R.id.circle_ll:
                viewGroup =(ViewGroup)v;
                ImageView circle = (ImageView)viewGroup.getChildAt(0);
                if(carts.get(position).childstates.get(childPosition).childstate==0){
                    circle.setImageResource(R.drawable.address_is_selected);
                    onPriceChangeListener.OnPriceChange(carts.get(position).cartItem.pros.get(childPosition).price,
                            carts.get(position).cartItem.pros.get(childPosition).number);
                    carts.get(position).childstates.get(childPosition).childstate =1;
                }
                else
                {
                    circle.setImageResource(R.drawable.address_not_selected);
                    onPriceChangeListener.OnPriceChange(-carts.get(position).cartItem.pros.get(childPosition).price,
                            carts.get(position).cartItem.pros.get(childPosition).number);
                    carts.get(position).childstates.get(childPosition).childstate =0;
                }

                break;
            case R.id.cut_number:
                // Does nothing once the count is below one grouping step. With grouping 2, a count
                // of 1 stays at 1, while a count of 6 becomes 4.
                if(carts.get(position).cartItem.pros.get(childPosition).number
                        <carts.get(position).cartItem.pros.get(childPosition).getProGrouping()){

                    break;
                }
                double change = carts.get(position).cartItem.pros.get(childPosition).price;
                // The new count is written to the parent's second child. No price is reported here
                // directly; any report comes from a TextWatcher on the view whose text is set.
                TextView t = (TextView)((ViewGroup)v.getParent()).getChildAt(1);
                carts.get(position).cartItem.pros.get(childPosition).number-=carts.get(position).cartItem.pros.get(childPosition).getProGrouping();
                t.setText(carts.get(position).cartItem.pros.get(childPosition).number+"");

                break;
            case R.id.add_number:
                 change = carts.get(position).cartItem.pros.get(childPosition).price;
                t = (TextView)((ViewGroup)v.getParent()).getChildAt(1);
                // Raises the count by one grouping step, for example 4 to 6 with grouping 2, and
                // shows it through the same second child of the parent.
                carts.get(position).cartItem.pros.get(childPosition).number+=carts.get(position).cartItem.pros.get(childPosition).getProGrouping();
                t.setText(carts.get(position).cartItem.pros.get(childPosition).number+"");

                break;
            // Opens ShopInfoActivity for the tapped product, using the product index taken from
            // the tag.
            case R.id.cart_pro_rl:
                Intent intent = new Intent(context, ShopInfoActivity.class);
                intent.putExtra("proid", carts.get(position).cartItem.pros.get(childPosition).proId);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Each call pairs a signed unit price with a count. Negative prices come from deselecting a
     * product or from lowering a selected quantity.
     */
    public interface OnPriceChangeListener{
        public void OnPriceChange(double change,int number);
    }

}
