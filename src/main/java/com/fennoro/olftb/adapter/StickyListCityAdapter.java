/*
 * Sorts city names by their uppercase pinyin and groups them under sticky letter headers, with a
 * matching fast-scroll section index. The constructor computes one sort key per city and orders
 * index positions by those keys, so each name stays paired with its key. It then fills citys and
 * letters in that order, and buildSections records where each run of equal letters starts. The
 * header methods, getSections and the two position methods all read these three structures, which
 * stay fixed after construction.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.chat.CharacterParser;
import com.fennoro.olftb.view.stickylistview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市列表：按拼音首字母分组排序，组头是字母。
 * citys 为 null 时用资源里的 city_description_list。
 */
public class StickyListCityAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private LayoutInflater mInflater;
    private List<String> citys;
    /**
     * 与 citys 一一对应的首字母（大写），非字母的归到 "#"
     */
    private List<String> letters = new ArrayList<String>();
    private String[] mSectionLetters;
    private int[] mSectionIndices;

    public StickyListCityAdapter(Context context, List<String> citys) {
        mInflater = LayoutInflater.from(context);
        if (citys == null) {
            citys = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.city_description_list)));
        }
        final CharacterParser parser = CharacterParser.getInstance();
        final List<String> sortKeys = new ArrayList<String>();
        for (String city : citys) {
            // Keys come from CharacterParser.getSelling and are uppercased, so the sort below and
            // the A-to-Z check use the same case.
            sortKeys.add(parser.getSelling(city).toUpperCase());
        }
        // Sort the names by their pinyin, keeping each name with its key.
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < citys.size(); i++) {
            order.add(i);
        }
        // Collections.sort is stable, so cities with equal keys keep their input order.
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return sortKeys.get(a).compareTo(sortKeys.get(b));
            }
        });
        // A new list is built, so the caller's list is never reordered.
        this.citys = new ArrayList<String>();
        for (int i : order) {
            this.citys.add(citys.get(i));
            String key = sortKeys.get(i);
            // An empty key also falls back to "#".
            char first = key.length() > 0 ? key.charAt(0) : '#';
            letters.add(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        }
        buildSections();
    }

    private void buildSections() {
        List<Integer> indices = new ArrayList<Integer>();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < letters.size(); i++) {
            // A section starts at row 0 and at each row whose letter differs from the row above.
            // For example, letters [A, A, B, C, C] give indices [0, 2, 3] and names [A, B, C].
            if (i == 0 || !letters.get(i).equals(letters.get(i - 1))) {
                indices.add(i);
                names.add(letters.get(i));
            }
        }
        mSectionIndices = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            mSectionIndices[i] = indices.get(i);
        }
        mSectionLetters = names.toArray(new String[names.size()]);
    }

    @Override
    public int getCount() {
        return citys.size();
    }

    /**
     * Returns the city name as a String.
     */
    @Override
    public Object getItem(int position) {
        return citys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_single_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(citys.get(position));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sticky_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_header)).setText(letters.get(position));
        return convertView;
    }

    /**
     * All cities under one letter share a header id, the letter's char code.
     */
    @Override
    public long getHeaderId(int position) {
        // For example, "A" gives 65 and "#" gives 35.
        return letters.get(position).charAt(0);
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no cities there are no sections, so 0 is returned. A section out of range is
        // clamped to the first or last one.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start that lies past the position. With starts [0,
        // 2, 3], position 1 gives 0, and position 4 falls through to the last section, 2. With no
        // cities the result is -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1 < 0 ? 0 : i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }
}
