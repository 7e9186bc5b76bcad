/*
 * Lists chat friends in a RecyclerView, using the same tride_added_item row as the group-member
 * list: a circular avatar and the friend's nickname. The caller's list is held directly and read
 * on every count and bind, so changes to it must be followed by RecyclerView notify calls. A
 * single BitmapUtils instance created with the adapter loads all the avatars.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetPersonChat;
import com.fennoro.olftb.view.CircularImage;

import java.util.List;

public class TrideDeleteHLVAdapter extends RecyclerView.Adapter<TrideDeleteHLVAdapter.ViewHolder> {

    private Context context;
    private BitmapUtils bitmapUtils;
    private List<GetPersonChat.Friend> list;
    private LayoutInflater inflater;

    public TrideDeleteHLVAdapter(List<GetPersonChat.Friend> list, Context context) {
        this.list = list;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The size is read live from the caller's list, so it reflects any change made since the
        // last notify call.
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetPersonChat.Friend user = list.get(position);
        // BitmapUtils loads the head URL asynchronously into the avatar, replacing whatever a
        // reused holder held.
        bitmapUtils.display(holder.Img, user.getHead());
        // The name comes from the public nickName field, read directly rather than through a
        // getter.
        holder.name.setText(user.nickName);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root ignores the row's root layout attributes, and the layout
        // manager gives it default parameters.
        return new ViewHolder(View.inflate(context, R.layout.tride_added_item, null));
    }

    /**
     * Looks up the two child views once per inflated row, so binding only sets their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public CircularImage Img;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            Img = (CircularImage) itemView.findViewById(R.id.Img);
        }
    }
}
