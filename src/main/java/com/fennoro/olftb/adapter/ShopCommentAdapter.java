/*
 * Binds shop comments: reviewer name, time, emoji text, avatar, a star image for the rank and a
 * grid of up to eight pictures. While binding, a row's picture URLs are gathered into the shared
 * photos field and the grid is given its own copy. Tapping a grid cell gathers the same row's
 * pictures again and opens the full-size viewer at that index. Rows come from the list given to
 * the constructor, which addRes and upDateRes then change in place.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ShowBigPictrue;
import com.fennoro.olftb.bean.jsonbean.ShopCommtentJson;
import com.fennoro.olftb.view.emojiview.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShopCommtentJson.DataBean.CommentsBean> list;
    /**
     * One list shared by every row and every click listener; whatever filled it last wins, which
     * is why getView and onItemClick both refill it from their own row's data just before use.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private Context context;

    /**
     * A null list becomes a new empty one; otherwise the caller's list object is kept, so addRes
     * and upDateRes also change the caller's list.
     */
    public ShopCommentAdapter(Context context, List<ShopCommtentJson.DataBean.CommentsBean>   list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
    }

    /**
     * 新增数据
     *
     * @param datas
     */
    public void addRes(List<ShopCommtentJson.DataBean.CommentsBean> datas) {
        this.list.addAll(datas);
        notifyDataSetChanged();
    }

    /***
     * 刷新数据
     *
     * @param datas
     */
    public void upDateRes(List<ShopCommtentJson.DataBean.CommentsBean> datas) {
        // Clears and refills the same list object rather than replacing it, since it may be the
        // one handed to the constructor.
        this.list.clear();
        this.list.addAll(datas);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_comment, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            viewHolder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
            viewHolder.comment_tv = (EmojiTextView) convertView.findViewById(R.id.comment);
            viewHolder.coment_star = (ImageView) convertView.findViewById(R.id.comment_star);
            viewHolder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
            viewHolder.content_image_gridview = (GridView) convertView.findViewById(R.id.content_image_gridview);
            // This first adapter reads the shared photos list directly; each bind replaces it when
            // the grid exists, so it only matters until the first bind finishes.
            viewHolder.findFriendsListItemAdapter = new FindFriendsListItemAdapter(context,photos);
            viewHolder.content_image_gridview.setAdapter(viewHolder.findFriendsListItemAdapter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ShopCommtentJson.DataBean.CommentsBean data = list.get(position);
        // Empty name and content are set to "" so a reused view does not keep the previous row's
        // text.
        if (!TextUtils.isEmpty(data.getName()))
            viewHolder.comment_name.setText(data.getName());
        else
            viewHolder.comment_name.setText("");
        if (!TextUtils.isEmpty(data.getDateStr()))
            viewHolder.comment_time.setText(data.getDateStr());
        if (!TextUtils.isEmpty(data.getContent()))
            viewHolder.comment_tv.setText(data.getContent());
        else
            viewHolder.comment_tv.setText("");

        // Glide is passed a null model when there is no head, so a reused avatar view is not left
        // showing the last row's picture.
        if (!TextUtils.isEmpty(data.getHead())) {
            Glide.with(context).load(list.get(position).getHead()).into(viewHolder.imageView3);
        } else {
            Glide.with(context).load((String) null).into(viewHolder.imageView3);
        }
        // Ranks 1 to 4 show that many stars, and both 0 and 5 show five stars; any other rank
        // leaves the star image as it was.
        switch (data.getRank()) {
            case 0:
                viewHolder.coment_star.setImageResource(R.drawable.five_star);
                break;
            case 1:
                viewHolder.coment_star.setImageResource(R.drawable.one_star);
                break;
            case 2:
                viewHolder.coment_star.setImageResource(R.drawable.two_star);
                break;
            case 3:
                viewHolder.coment_star.setImageResource(R.drawable.three_star);
                break;
            case 4:
                viewHolder.coment_star.setImageResource(R.drawable.four_star);
                break;
            case 5:
                viewHolder.coment_star.setImageResource(R.drawable.five_star);
                break;
        }
        // Only non-empty picN values are kept, in order, so a comment with only pic1 and pic3 set
        // gives a two-item list, and grid positions 0 and 1 map to those.
        photos.clear();
        if (!TextUtils.isEmpty(data.getPic1()))
            photos.add(data.getPic1());
        if (!TextUtils.isEmpty(data.getPic2()))
            photos.add(data.getPic2());
        if (!TextUtils.isEmpty(data.getPic3()))
            photos.add(data.getPic3());
        if (!TextUtils.isEmpty(data.getPic4()))
            photos.add(data.getPic4());
        if (!TextUtils.isEmpty(data.getPic5()))
            photos.add(data.getPic5());
        if (!TextUtils.isEmpty(data.getPic6()))
            photos.add(data.getPic6());
        if (!TextUtils.isEmpty(data.getPic7()))
            photos.add(data.getPic7());
        if (!TextUtils.isEmpty(data.getPic8()))
            photos.add(data.getPic8());

        if (viewHolder.content_image_gridview != null) {
            // Each bind gives the grid a fresh adapter over its own copy of the photos just gathered.
            viewHolder.content_image_gridview.setAdapter(new FindFriendsListItemAdapter(context,new ArrayList<>(photos)));
        }
        // data is captured per bind, so the listener rebuilds the list for the row it was set on
        // even after other rows have refilled the shared field.
        viewHolder.content_image_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                System.out.println("----jinlial  " + pos + "   " + photos.size());
                photos.clear();
                if (!TextUtils.isEmpty(data.getPic1()))
                    photos.add(data.getPic1());
                if (!TextUtils.isEmpty(data.getPic2()))
                    photos.add(data.getPic2());
                if (!TextUtils.isEmpty(data.getPic3()))
                    photos.add(data.getPic3());
                if (!TextUtils.isEmpty(data.getPic4()))
                    photos.add(data.getPic4());
                if (!TextUtils.isEmpty(data.getPic5()))
                    photos.add(data.getPic5());
                if (!TextUtils.isEmpty(data.getPic6()))
                    photos.add(data.getPic6());
                if (!TextUtils.isEmpty(data.getPic7()))
                    photos.add(data.getPic7());
                if (!TextUtils.isEmpty(data.getPic8()))
                    photos.add(data.getPic8());
                // The extras carry the tapped index under "position" and the full picture list
                // under "pics".
                Intent intent = new Intent(context, ShowBigPictrue.class);
                intent.putExtra("position", pos);
                intent.putStringArrayListExtra("pics", photos);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView comment_time;
        private EmojiTextView comment_tv;
        private ImageView imageView3;
        private TextView comment_name;
        private GridView content_image_gridview;
        private ImageView coment_star;
        private FindFriendsListItemAdapter findFriendsListItemAdapter;
    }
}
