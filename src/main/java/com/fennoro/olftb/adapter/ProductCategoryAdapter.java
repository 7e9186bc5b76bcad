/*
 * Shows product categories as tags and tracks one selected position, in one of two modes fixed at
 * construction. In edit mode every tag except the "无分类" (no category) entry carries a cancel icon,
 * and a tap passes the item to the delete listener. Otherwise a tap moves the selection and
 * redraws, except on the "新增分类" (add category) entry, which calls the add listener instead. A
 * selected category id can be given before or after the data arrives, because both
 * setCurrCategoryId and setDatas turn it into a position.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;

import java.util.List;

public class ProductCategoryAdapter extends BaseRecyclerAdapter<GetBProductCategoryListBean.DataBean.ListBean> {

    /**
     * Cancel icon drawn at the right of tags in edit mode; it is loaded once and shared by every
     * row.
     */
    Drawable drawable;
    /**
     * Index into the data list of the selected category; it starts at the first row.
     */
    int currPosition = 0;
    boolean edit;
    String currCategoryId;
    OnDelClickListener onDelClickListener;
    OnAddCategoryClickListener onAddCategoryClickListener;

    public void setOnAddCategoryClickListener(OnAddCategoryClickListener onAddCategoryClickListener) {
        this.onAddCategoryClickListener = onAddCategoryClickListener;
    }

    public void setCurrCategoryId(String currCategoryId) {
        this.currCategoryId = currCategoryId;
        // Scans for the row whose id matches and redraws only when one is found; with no match the
        // previous position stays.
        if (mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getId().equals(currCategoryId)) {
                    currPosition = i;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void setDatas(List<GetBProductCategoryListBean.DataBean.ListBean> mDatas) {
        // Turns the stored id into a position before the parent stores the list, so the first draw
        // already marks the right tag; e.g. id "7" at index 2 gives currPosition 2.
        if (!TextUtils.isEmpty(currCategoryId)) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (currCategoryId.equals(mDatas.get(i).getId())) {
                    currPosition = i;
                    break;
                }
            }
        }
        super.setDatas(mDatas);
    }

    public GetBProductCategoryListBean.DataBean.ListBean getCurrCategory() {
        return getDatas().get(currPosition);
    }

    public ProductCategoryAdapter(Context context, boolean edit) {
        super(context, R.layout.item_product_category);
        this.edit = edit;
        // setCompoundDrawables draws nothing without bounds, so they are set here from the
        // drawable's own minimum size.
        drawable = ContextCompat.getDrawable(context, R.drawable.img_cancel);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, GetBProductCategoryListBean.DataBean.ListBean listBean, int positon) {
        TextView tvTag = holder.<TextView>getView(R.id.tvTag);
        tvTag.setText(listBean.getName());
        if (edit) {
            if (listBean.getName().equals("无分类")) {
                tvTag.setCompoundDrawables(null, null, null, null);
            } else {
                tvTag.setCompoundDrawables(null, null, drawable, null);
            }
            tvTag.setOnClickListener(v -> onDelClickListener.onDel(listBean));
        } else {
            // The selected tag is disabled, which lets the layout style it apart from the tappable
            // ones.
            tvTag.setEnabled(currPosition != positon);
            tvTag.setOnClickListener(v -> {
                if (listBean.getName().equals("新增分类")) {
                    if (onAddCategoryClickListener != null)
                        onAddCategoryClickListener.onAdd();
                } else {
                    // Redraws all rows so the previously selected tag is enabled again and the new
                    // one disabled.
                    currPosition = positon;
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface OnDelClickListener {
        void onDel(GetBProductCategoryListBean.DataBean.ListBean listBean);
    }

    public interface OnAddCategoryClickListener {
        void onAdd();
    }

}
