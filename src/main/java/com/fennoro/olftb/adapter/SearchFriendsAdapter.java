/*
 * Lists contacts found by a search, with a contacts heading above the first row only and the
 * matched part of each nickname drawn in green. setKeyWord stores the search text and rebinds
 * every row. It must run before any row is bound, because binding measures the highlight from that
 * text.
 */
package com.fennoro.olftb.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

public class SearchFriendsAdapter extends BaseQuickAdapter<GetMyConcerned.User, BaseViewHolder> {
    public SearchFriendsAdapter(@Nullable List<GetMyConcerned.User> data) {
        super(R.layout.contact_item, data);
    }

    private String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetMyConcerned.User item) {
        // Only the row at adapter position 0 shows the heading; every other row hides it, because
        // recycled views may still carry it.
        if (helper.getAdapterPosition() != 0) {
            helper.setGone(R.id.contactitem_catalog, false);
        }else {
            helper.setGone(R.id.contactitem_catalog, true)
                    .setText(R.id.contactitem_catalog, "联系人");
        }
        // The highlight covers the first occurrence of the keyword: the nickname Alice with the
        // keyword li gives start 1 and end 3.
        int start = item.getNickName().indexOf(keyWord);
        int end = start + keyWord.length();
        SpannableString text = new SpannableString(item.getNickName());
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF22A56C")), start, end, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.contactitem_nick, text);
        GlideHelper.with(mContext,item.getHead(), 4).into((ImageView) helper.getView(R.id.contactitem_avatar_iv));
    }
}
