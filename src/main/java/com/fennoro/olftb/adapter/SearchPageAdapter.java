/*
 * Feeds the saved search keywords to a ListView-style widget as one text row per HistoryKeyWord.
 * It reuses the recycled row view when one is passed in.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.dbbean.HistoryKeyWord;

import java.util.List;

public class SearchPageAdapter extends BaseAdapter {
    private Context context;
    private List<HistoryKeyWord> historyKeyWords;

    public List<HistoryKeyWord> getHistoryKeyWords() {
        return historyKeyWords;
    }

    /**
     * Only swaps the list reference; the widget redraws once the caller calls
     * notifyDataSetChanged.
     */
    public void setHistoryKeyWords(List<HistoryKeyWord> historyKeyWords) {
        this.historyKeyWords = historyKeyWords;
    }

    public SearchPageAdapter(Context context, List<HistoryKeyWord> historyKeyWords){
        this.context=context;
        this.historyKeyWords=historyKeyWords;
    }

    @Override
    public int getCount() {
        return historyKeyWords.size();
    }

    @Override
    public Object getItem(int position) {
        return historyKeyWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a keyword when the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse; the text is set on every
        // call either way.
        if(convertView==null){
            convertView = View.inflate(context, R.layout.item_search_page,null);
        }
        TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
        tv_item.setText(historyKeyWords.get(position).getWord());
        return convertView;
    }
}
