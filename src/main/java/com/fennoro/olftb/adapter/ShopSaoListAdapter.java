/*
 * Shows scanned products as cart rows with a picture, price, quantity box and subtotal, and lets
 * the user change each quantity or delete a row. Every quantity change goes through setNum, which
 * stores the number and its subtotal on the item, redraws, and reports the position to the
 * OnAddClickListener with isDelete false. Deleting reports with isDelete true. The listener must
 * be set before any row is tapped, as both paths call it without a null check.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.bean.jsonbean.ShopSaoJson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ShopSaoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShopSaoJson.DataBean> list;
    private Context context;

    public ShopSaoListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * 新增数据
     *
     * @param datas
     */
    public void addRes(List<ShopSaoJson.DataBean> datas) {
        this.list.addAll(datas);
        notifyDataSetChanged();
    }

    /***
     * 刷新数据
     *
     * @param datas
     */
    public void upDateRes(List<ShopSaoJson.DataBean> datas) {
        this.list.clear();
        this.list.addAll(datas);
        notifyDataSetChanged();
    }


    /** 加按钮之后的事件 */
    public interface OnAddClickListener {
        /**
         * position is the row that changed; isDelete is true when that row is about to be removed
         * and false when its quantity changed.
         */
        public abstract void onItemClick(int position, boolean isDelete);
    }

    OnAddClickListener onItemAddClick;

    public void setOnAddClickListener(OnAddClickListener onItemAddClick) {
        this.onItemAddClick = onItemAddClick;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_sao, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            viewHolder.xiaoji = (TextView) convertView.findViewById(R.id.xiaoji);
            viewHolder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);
            viewHolder.product_pic = (ImageView) convertView.findViewById(R.id.product_pic);
            viewHolder.iv_shop_delect = (ImageView) convertView.findViewById(R.id.iv_shop_delect);
            viewHolder.view = convertView.findViewById(R.id.view);
            viewHolder.product_number = (EditText) convertView.findViewById(R.id.product_number);
            viewHolder.cut_number = (TextView) convertView.findViewById(R.id.cut_number);
            viewHolder.add_number = (TextView) convertView.findViewById(R.id.add_number);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The view divider is shown only under the last row.
        if (position == list.size() - 1) {
            viewHolder.view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view.setVisibility(View.GONE);
        }

        final ShopSaoJson.DataBean  data = list.get(position);
        if (!TextUtils.isEmpty(data.getProImg())) {
            Glide.with(context).load(data.getProImg()).into(viewHolder.product_pic);
        }
        viewHolder.shop_name.setText(data.getProName());
        viewHolder.shop_price.setText("¥ "+data.getPrice());

        viewHolder.product_number.setText(String.valueOf(data.getNum()));
        // Subtotal is quantity times price to two decimals, e.g. 3 × 2.5 = 7.50. It is also
        // written to allNum on every bind.
        viewHolder.xiaoji.setText("小计：¥ "+subtotal(data.getNum(), data.getPrice()).toPlainString());
        data.setAllNum(subtotal(data.getNum(), data.getPrice()).doubleValue());

        // 减号的点击事件
        viewHolder.cut_number.setOnClickListener(v -> {
            // The current quantity is read from the list at click time; it may go down to 0 but
            // not below.
            double num = list.get(position).getNum();
            if (num > 0)
                setNum(position, num - 1);
        });
        // 数字框监听事件
        viewHolder.product_number.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action commits typed input; other actions return false
            // and are left to the system.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                try {
                    // The text is parsed as a whole number, so "2.5" or a value past int range
                    // throws and resets the box to "1" without calling setNum. A parsed value
                    // below 1 becomes 1 and one above the stock proRes becomes proRes, e.g. 12
                    // with stock 10 becomes 10.
                    double num = Integer.valueOf(v.getText().toString());
                    if (num <= 0) {
                        YGApplication.showToast(context, "数量超出范围", Toast.LENGTH_LONG).show();
                        num = 1;
                    } else if (num > data.getProRes()) {
                        YGApplication.showToast(context, "库存不足", Toast.LENGTH_LONG).show();
                        num = data.getProRes();
                    }
                    setNum(position, num);
                } catch (NumberFormatException ignored) {
                    YGApplication.showToast(context, "数量超出范围", Toast.LENGTH_LONG).show();
                    ((EditText) v).setText("1");
                }
                return true;
            }
            return false;
        });
        viewHolder.product_number.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus commits the typed number with the same checks as the search action.
            if (!hasFocus) {
                try {
                    double num = Integer.valueOf(((EditText) v).getText().toString());
                    if (num <= 0) {
                        YGApplication.showToast(context, "数量超出范围", Toast.LENGTH_LONG).show();
                        num = 1;
                    } else if (num > data.getProRes()) {
                        YGApplication.showToast(context, "库存不足", Toast.LENGTH_LONG).show();
                        num = data.getProRes();
                    }
                    setNum(position, num);
                } catch (NumberFormatException ignored) {
                    YGApplication.showToast(context, "数量超出范围", Toast.LENGTH_LONG).show();
                    ((EditText) v).setText("1");
                }
            }
        });
        // +的点击事件监听
        viewHolder.add_number.setOnClickListener(v -> {
            // Plus raises the quantity by one only while it is below the stock, so with stock 5
            // the largest value reachable this way is 5.
            double now = list.get(position).getNum();
            if (now < data.getProRes()) {
                setNum(position, now + 1);
            } else {
                YGApplication.showToast(context, "库存不足", Toast.LENGTH_LONG).show();
            }
        });

        //删除按钮的点击事件
        viewHolder.iv_shop_delect.setOnClickListener(v -> {
            // The listener is told before the row is removed, so the item is still at position
            // while it runs.
            onItemAddClick.onItemClick(position, true);
            list.remove(position);
            notifyDataSetChanged();

        });


        // Tapping the row body opens the product page with the product id under "proid".
        convertView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ShopInfoActivity.class);
            intent.putExtra("proid",data.getProId());
            context.startActivity(intent);

        });

        return convertView;
    }

    /**
     * 用来设置商品数量的函数
     *
     * @param num 数量
     */
    void setNum(int position, double num) {
        // An empty list returns early; otherwise position must still be in range.
        if (list.size() == 0) return;
        list.get(position).setNum(num);
        list.get(position).setAllNum(subtotal(list.get(position).getNum(), list.get(position).getPrice()).doubleValue());
        notifyDataSetChanged();
        // The listener runs after the item already holds its new num and allNum.
        onItemAddClick.onItemClick(position, false);
    }

    /**
     * Going through String.valueOf takes each double's shortest decimal form as the exact value:
     * price 2.675 times 1 gives 2.675, which rounds half up to 2.68, whereas new BigDecimal(2.675)
     * would start just below that and round to 2.67.
     */
    private static BigDecimal subtotal(double num, double price) {
        return new BigDecimal(String.valueOf(num)).multiply(new BigDecimal(String.valueOf(price)))
                .setScale(2, RoundingMode.HALF_UP);
    }

    private class ViewHolder {
        private TextView shop_name, xiaoji;
        private TextView shop_price;
        private ImageView product_pic;
        private EditText product_number;
        private TextView cut_number;
        private TextView add_number;
        private ImageView iv_shop_delect;
        private View view;
    }
}
