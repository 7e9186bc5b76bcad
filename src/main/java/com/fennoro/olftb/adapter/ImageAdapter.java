/*
 * Shows a grid of PicBean pictures, each loaded with GlideHelper from BASE_IMAGE_PATH joined to
 * the bean's picUrl. Taps on a picture go to the optional OnItemClickListener together with its
 * position; when no listener is set, the picture is made non-clickable. Both the prefix and the
 * listener are read at bind time, so set them before the grid is shown or refresh it after
 * changing them.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

/**
 * 动态里的图片宫格。图片地址是 BASE_IMAGE_PATH + picUrl，BASE_IMAGE_PATH 默认为空（地址本身完整）。
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<PicBean> list;
    /**
     * Never null, because the setter turns null into the empty string; getView therefore never
     * prepends the text "null".
     */
    private String BASE_IMAGE_PATH = "";
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position, View view);
    }

    public ImageAdapter(Context context, List<PicBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setBASE_IMAGE_PATH(String BASE_IMAGE_PATH) {
        this.BASE_IMAGE_PATH = BASE_IMAGE_PATH == null ? "" : BASE_IMAGE_PATH;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_pic_item, null);
        }
        ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
        // The URL is plain concatenation: prefix "p/" and picUrl "a.jpg" load "p/a.jpg", and the
        // default empty prefix loads picUrl unchanged.
        GlideHelper.with(context, BASE_IMAGE_PATH + list.get(position).getPicUrl(), 2).into(pic);
        // The click setup runs on every bind, because a recycled cell may still carry the handler
        // from an earlier binding.
        if (onItemClickListener == null) {
            // Without a listener the taps go on to the row that holds the grid.
            pic.setOnClickListener(null);
            pic.setClickable(false);
        } else {
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured at bind time; since the handler is
                    // replaced on each bind, a recycled cell reports its current position.
                    onItemClickListener.onClick(position, v);
                }
            });
        }
        return convertView;
    }
}
