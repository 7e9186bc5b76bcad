/*
 * Lists notebooks with their title and note count, and shows a marker icon on the notebook whose
 * id equals the noteId given to upDateRes. Rows are recycled through a ViewHolder kept in the view
 * tag. The constructor keeps the given list by reference and uses an empty list when it is null.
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
import com.fennoro.olftb.bean.jsonbean.NotebookListJson;

import java.util.ArrayList;
import java.util.List;

public class NotesNameAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<NotebookListJson.DataBean.NotebooksBean> list;
    private String noteId;

    public NotesNameAdapter(Context context, List<NotebookListJson.DataBean.NotebooksBean> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
    }

    /**
     * noteId is left unchanged here, so the marker stays on whichever notebook was chosen by the
     * last upDateRes.
     */
    public void addRes(List<NotebookListJson.DataBean.NotebooksBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The rows and the selected id are set together, so one notifyDataSetChanged redraws both the
     * data and the marker.
     */
    public void upDateRes(List<NotebookListJson.DataBean.NotebooksBean> list, String noteId) {
        this.list.clear();
        this.list.addAll(list);
        this.noteId = noteId;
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
        if (view == null) {
            view = inflater.inflate(R.layout.item_notes_name, viewGroup, false);
            holder = new ViewHolder();
            holder.notes_name = view.findViewById(R.id.notes_name);
            holder.notes_number = view.findViewById(R.id.notes_number);
            holder.duidian_iv = view.findViewById(R.id.duidian_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        NotebookListJson.DataBean.NotebooksBean bean = list.get(i);

        holder.notes_name.setText(bean.getTitle());
        // The count is followed by a fixed suffix; for example, 3 gives "3条笔记".
        holder.notes_number.setText(bean.getNoteNum() + "条笔记");

        // Before upDateRes is called noteId is null, and equals then returns false, so no row is
        // marked. Both branches set visibility because a recycled row keeps its previous state.
        if (bean.getId().equals(noteId)) {
            holder.duidian_iv.setVisibility(View.VISIBLE);
        } else {
            holder.duidian_iv.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        private TextView notes_name, notes_number;

        private ImageView duidian_iv;
    }
}
