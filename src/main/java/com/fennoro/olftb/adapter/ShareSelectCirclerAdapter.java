/*
 * Lists interest circles as rows of a share title, an optional picture grid and a check button,
 * and keeps the user's picks in one string of circle ids. Each id in that string is followed by a
 * comma, so "3,7," means circles 3 and 7 are picked, and getCirclegroupIds hands that string out
 * as it is. setList swaps in new rows and empties the picks. Each row's check state is read from
 * the string when the row is bound and written back to it when the button is clicked.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetMyInterestCirclesBean;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.view.SynthesizedImageView.SynthesizedImageView;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectCirclerAdapter extends BaseAdapter{

    private Context context;
    private List<GetMyInterestCirclesBean.DataBean.CirclesBean> list;
    /**
     * Null until setList first runs; isSelectedId treats null as nothing picked.
     */
    String circlegroupIds;

    public ShareSelectCirclerAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Keeps the given list object itself rather than a copy, and drops any earlier picks.
     */
    public void setList(List<GetMyInterestCirclesBean.DataBean.CirclesBean> list) {
        this.list = list;
        notifyDataSetChanged();
        circlegroupIds= "";
    }
    public String getCirclegroupIds() {
        return circlegroupIds;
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
        ViewHolder holder;
        if (convertView== null){
            convertView= View.inflate(context, R.layout.item_share_select_circlergroup, null);
            holder= new ViewHolder();
            holder.ib_check= (ImageButton) convertView.findViewById(R.id.ib_check);
            holder.iv_pic= (SynthesizedImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_title= (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(list.get(position).getShareTitle());

        // The share images arrive as one comma-separated string; empty pieces, such as those in
        // "a.jpg,,b.jpg,", are dropped before the grid gets the list.
        if (!TextUtils.isEmpty(list.get(position).getShareImg())){
            List photos = new ArrayList();

            String[] photoss= list.get(position).getShareImg().split(",");
            for (int i=0; i<photoss.length;i++){
                if (!TextUtils.isEmpty(photoss[i])){
                    photos.add(photoss[i]);
                }
            }
            // A new grid adapter is made on every bind; it only loads each URL into the image view
            // the grid supplies.
            NineGridImageViewAdapter adapter = new NineGridImageViewAdapter<String>() {
                @Override
                public void onDisplayImage(Context context, ImageView imageView, String s) {
                    GlideHelper.with(context,s,2).into(imageView);
                }

                @Override
                public ImageView generateImageView(Context context) {
                    return super.generateImageView(context);
                }
            };

            holder.iv_pic.setAdapter(adapter);
            holder.iv_pic.setImagesData(photos);
            holder.iv_pic.setVisibility(View.VISIBLE);
        }else {
            holder.iv_pic.setVisibility(View.GONE);
        }

        // The check state is set on every bind because the button may be reused from a row that
        // was picked.
        holder.ib_check.setSelected(isSelectedId(list.get(position).getId()));
        holder.ib_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing puts a comma in front so the first id matches too: with "3,7," and id
                // 3, ",3,7," becomes ",7," and dropping the first character leaves "7,". Adding
                // appends the id and a comma, so "7," with id 9 becomes "7,9,".
                if (isSelectedId(list.get(position).getId())){
                    v.setSelected(false);
                    circlegroupIds= ("," + circlegroupIds).replace("," + list.get(position).getId() + ",",",").substring(1);
                }else {
                    v.setSelected(true);
                    circlegroupIds = circlegroupIds+ list.get(position).getId() + ",";
                }
            }
        });

        return convertView;
    }

    /**
     * Matching ",id," against the string with a comma put in front keeps id 3 from matching inside
     * 13 or 31.
     */
    private boolean isSelectedId(String id) {
        return circlegroupIds != null && ("," + circlegroupIds).contains("," + id + ",");
    }

    public class ViewHolder{
        ImageButton ib_check;
        SynthesizedImageView iv_pic;
        TextView tv_title;
    }
}
