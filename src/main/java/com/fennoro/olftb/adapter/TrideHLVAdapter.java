/*
 * Lists users from the GetMyConcerned result in a RecyclerView, one tride_added_item row each,
 * with a circular avatar and the user's nickname. The adapter keeps a reference to the caller's
 * list and reads it on every count and bind, so the caller must follow each list change with a
 * RecyclerView notify call. Avatars are loaded through one BitmapUtils instance created in the
 * constructor.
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
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.view.CircularImage;

import java.util.List;

public class TrideHLVAdapter extends RecyclerView.Adapter<TrideHLVAdapter.ViewHolder> {

    private Context context;
    private BitmapUtils bitmapUtils;
    private List<GetMyConcerned.User> list;
    private LayoutInflater inflater;

    public TrideHLVAdapter(List<GetMyConcerned.User> list, Context context) {
        this.list = list;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list directly, so it changes as soon as that list does.
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetMyConcerned.User user = list.get(position);
        // The avatar URL from getHead is displayed asynchronously by BitmapUtils, overwriting the
        // previous image in a recycled holder.
        bitmapUtils.display(holder.Img, user.getHead());
        // The displayed name is the public nickName field rather than a getter value.
        holder.name.setText(user.nickName);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root means the XML root's layout attributes are dropped, and the layout manager
        // applies its defaults.
        return new ViewHolder(View.inflate(context, R.layout.tride_added_item, null));
    }

    /**
     * Holds the name and avatar views found once at inflation, so onBindViewHolder only updates
     * their content.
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
