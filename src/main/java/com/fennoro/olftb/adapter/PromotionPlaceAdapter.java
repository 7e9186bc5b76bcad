/*
 * Lists Location entries with title and snippet, and colors the current search keyword inside each
 * title. A check icon marks entries whose select flag is set, and setAllSelect sets every flag to
 * one value.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.Location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromotionPlaceAdapter extends BaseRecyclerAdapter<Location> {
    String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public PromotionPlaceAdapter(Context context) {
        super(context, R.layout.item_place);
    }

    @Override
    protected void convert(ViewHolder holder, Location entity, int position) {
        // The icon is hidden first and shown only for selected entries, so a recycled holder never
        // keeps a stale check.
        holder.setVisible(R.id.iv_select, false);
        // With a null or empty keyword the title is set as plain text.
        if (!TextUtils.isEmpty(keyWord)) {
            holder.setText(R.id.tv_poiTitle, setKeywordColor(entity.getTitle(), keyWord, Color.parseColor("#FF8142")));
        } else {
            holder.setText(R.id.tv_poiTitle, entity.getTitle());
        }
        holder.setText(R.id.tv_poiSnippet, entity.getSnippet());

        if (entity.isSelect()) {
            holder.setVisible(R.id.iv_select, true);
        }
    }

    public void setAllSelect(boolean select) {
        // Only the flags change; there is no notify call here, so rows show the new flags after
        // the adapter is refreshed.
        for (Location location : mDatas) {
            location.setSelect(select);
        }
    }

    /**
     * 将文本中的某些字设为高亮
     *
     * @param text    文本
     * @param keyword 高亮的字
     * @param color   高亮颜色
     * @return 高亮
     */
    public SpannableString setKeywordColor(String text, String keyword, @ColorInt int color) {
        // Pattern.quote makes the keyword match literally, so characters such as "." or "(" in a
        // search term are not read as regex syntax.
        Matcher matcher = Pattern.compile(Pattern.quote(keyword)).matcher(text);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        while (matcher.find()) {
            // SPAN_INCLUSIVE_EXCLUSIVE extends the span over text later inserted at its start but
            // not at its end.
            spannableString.setSpan(foregroundColorSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
