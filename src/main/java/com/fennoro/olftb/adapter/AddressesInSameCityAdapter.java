/*
 * Binds same-city addresses into a sectioned list that uses separate layouts for items and
 * headers. convertHead leaves headers unbound, and convert fills contact name and phone
 * (tab-separated), address and room number from each entry's t field. The edit icon's click is
 * registered so the list's child-click listener receives it.
 */
package com.fennoro.olftb.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.AddressBySameCityBean;

import java.util.List;

public class AddressesInSameCityAdapter extends BaseSectionQuickAdapter<AddressBySameCityBean, BaseViewHolder> {


    public AddressesInSameCityAdapter(List<AddressBySameCityBean> data) {
        super(R.layout.item_address_same_city, R.layout.item_title_of_same_city, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, AddressBySameCityBean item) {


    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AddressBySameCityBean item) {
        helper.setText(R.id.tv_linkman, String.format("%s\t%s", item.t.name, item.t.phone));
        helper.setText(R.id.tv_address, item.t.address);
        helper.setText(R.id.tv_address_number, item.t.roomNumber);
        // An isOutOfRange of 1 hides the spacer and dims both texts to translucent black; any
        // other value shows the spacer with black address and grey room number.
        if (item.t.isOutOfRange == 1) {
            helper.setGone(R.id.space, true);
            helper.setTextColor(R.id.tv_address, Color.parseColor("#99000000"));
            helper.setTextColor(R.id.tv_address_number, Color.parseColor("#99000000"));
        } else {
            helper.setGone(R.id.space, false);
            helper.setTextColor(R.id.tv_address, Color.parseColor("#000000"));
            helper.setTextColor(R.id.tv_address_number, Color.parseColor("#ff999999"));
        }
        helper.addOnClickListener(R.id.iv_edit_address);
    }
}
