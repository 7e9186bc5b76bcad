/*
 * Shows a ListView of product stock rows. Each row gets a product image, name, monthly in and out
 * quantities, opening and current stock, and a price. Callers page data in with addRes and replace
 * it with upDateRes. Both change the single list the adapter holds, which getList hands out
 * directly, and then ask the list view to redraw. Rows are recycled through a tagged holder, so
 * the child views are looked up once per inflated layout.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetBrandProStockBean;
import com.fennoro.olftb.manager.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class FuCunAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<GetBrandProStockBean.DataBeanX.DataBean> list;
    private Context context;

    public FuCunAdapter(Context context, List<GetBrandProStockBean.DataBeanX.DataBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // A null list becomes an empty one, so getCount and the add and update methods can use the
        // list without null checks.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }

    }
    public List<GetBrandProStockBean.DataBeanX.DataBean> getList(){
        return list;
    }

    /**
     * 添加当前页的数据源
     */
    public void addRes(List<GetBrandProStockBean.DataBeanX.DataBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object rather than swapping references, so a reference
     * taken earlier from getList sees the new contents.
     */
    public void upDateRes(List<GetBrandProStockBean.DataBeanX.DataBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kc_listview, parent, false);
            holder = new ViewHolder();
            holder.iv_cheak = (ImageView) convertView.findViewById(R.id.iv_cheak);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
            holder.tv_proRes = (TextView) convertView.findViewById(R.id.tv_proRes);
            holder.tv_priceMater = (TextView) convertView.findViewById(R.id.tv_priceMater);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so nothing from the previous position remains on a
        // recycled row.
        GetBrandProStockBean.DataBeanX.DataBean bean = list.get(position);
        BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.iv_cheak, bean.getProImg());
        holder.tv_title.setText(bean.getProName());
        // The labels are built inline with the numbers. For example, 12 in and 3 out gives the
        // inbound label with 12, followed by the outbound label with 3.
        holder.tv_stock.setText("本月入库：" + bean.getPutStock()+"   本月出库"+bean.getOutStock());
        holder.tv_proRes.setText("月初库存：" + bean.getBegStock()+"   库存"+bean.getProRes());
        holder.tv_priceMater.setText("¥" + bean.getPriceMater());
        return convertView;
    }

    /**
     * Per-row cache of the child views found when the layout was inflated.
     */
    private class ViewHolder {
        private TextView tv_title, tv_stock, tv_proRes, tv_priceMater;
        private ImageView iv_cheak;
    }


}
