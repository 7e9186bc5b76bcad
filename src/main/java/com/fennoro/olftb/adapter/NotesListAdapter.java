/*
 * Binds a list of note beans into ListView rows. Each row shows the note content with HTML tags
 * stripped, a thumbnail taken from an img tag inside that content, a title with a fixed fallback,
 * and the formatted last-update time. addRes appends rows and upDateRes replaces them, and both
 * then call notifyDataSetChanged so the list redraws. getView reuses row views through a
 * ViewHolder kept in the view tag.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.NotesListJson;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlobalInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotesListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<NotesListJson.DataBean.NotesBean> list;


    /**
     * A null list is swapped for an empty one so that getCount, addRes and upDateRes need no null
     * checks. A non-null list is kept by reference, so changes made here also show in the caller's
     * list.
     */
    public NotesListAdapter(Context context, List<NotesListJson.DataBean.NotesBean> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
    }

    public void addRes(List<NotesListJson.DataBean.NotesBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The same list object is cleared and refilled rather than replaced, so anyone else holding
     * that list stays in step with the adapter.
     */
    public void upDateRes(List<NotesListJson.DataBean.NotesBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a fresh view is inflated and searched for its children; a recycled view already
        // carries its ViewHolder in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_notes_list, viewGroup, false);
            holder = new ViewHolder();
            holder.notes_time = view.findViewById(R.id.notes_time);
            holder.notes_title = view.findViewById(R.id.notes_title);
            holder.notes_content = view.findViewById(R.id.notes_content);
            holder.notes_image = view.findViewById(R.id.notes_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        NotesListJson.DataBean.NotesBean bean = list.get(i);

        holder.notes_content.setText(GlobalInfo.delHTMLTag(bean.getContent()));

        String img = "";
        // Captures the quoted src of an img tag, ignoring case. For example, <img class="a"
        // src="x.png"> gives group 1 = x.png.
        Pattern p_image = Pattern.compile("<img .*?src=['\"]([^<>]*?)['\"]", Pattern.CASE_INSENSITIVE);
        Matcher m_image = p_image.matcher(bean.getContent());
        while (m_image.find()) {
            // Keeps the src of the last image found in the content
            img = m_image.group(0);
            img = m_image.group(1);
            // Visibility is set again on every bind because a recycled row may have hidden the
            // image for an earlier note.
            holder.notes_image.setVisibility(View.VISIBLE);
        }

        // With no match, img stays empty and the image view is hidden, so a reused row does not
        // show the picture of another note.
        if (!TextUtils.isEmpty(img)) {
            Glide.with(context).load(img).into(holder.notes_image);
        } else {
            holder.notes_image.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.notes_title.setText(bean.getTitle());
        } else {
            holder.notes_title.setText("笔记");
        }

        holder.notes_time.setText(DateUtil.getTimeByCurrentTime12(bean.getLastUpdateTime()));

        return view;
    }

    private class ViewHolder {
        private TextView notes_title, notes_content, notes_time;

        private ImageView notes_image;
    }
}
