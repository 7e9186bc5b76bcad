/*
 * Offers six ways to create a discount coupon for a group. Each opens
 * InterestCircleDiscountCouponPostActivity with the groupId and a type of 2, 1 or 3. The three
 * tvEmploy buttons send the same types as the three tvAdd buttons, plus a template extra of 1. All
 * launches go through the host activity's startActivityForResult with request code 291, so the
 * result reaches the activity's onActivityResult and not this fragment's. initData does nothing,
 * and all work happens in the click handlers.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleDiscountCouponPostActivity;

public class DiscountCouponTemplateFragment extends BaseFragment{

    String groupId;

    /**
     * Stores groupId in the arguments so that initView can read it back.
     */
    public static DiscountCouponTemplateFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString("groupId",groupId);
        DiscountCouponTemplateFragment fragment = new DiscountCouponTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        // Read before the listeners are set; each handler reads the field when clicked.
        groupId = getArguments().getString("groupId");
        View view = layoutInflater.inflate(R.layout.layout_discount_coupon_template,null);
        // tvAdd, tvAdd1 and tvAdd2 differ only in the type they send: 2, 1 and 3.
        view.findViewById(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct,InterestCircleDiscountCouponPostActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("groupId", groupId);
                // Started from the activity, so any handler for request code 291 must live in the
                // host activity.
                getActivity().startActivityForResult(intent,291);
            }
        });

        view.findViewById(R.id.tvAdd1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct,InterestCircleDiscountCouponPostActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("groupId", groupId);
                getActivity().startActivityForResult(intent,291);
            }
        });

        view.findViewById(R.id.tvAdd2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct,InterestCircleDiscountCouponPostActivity.class);
                intent.putExtra("type",3);
                intent.putExtra("groupId",groupId);
                getActivity().startActivityForResult(intent,291);
            }
        });


        // Same type as tvAdd, with template set to 1; the tvAdd buttons never send this extra.
        view.findViewById(R.id.tvEmploy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct,InterestCircleDiscountCouponPostActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("groupId", groupId);
                intent.putExtra("template", 1);
                getActivity().startActivityForResult(intent,291);
            }
        });

        view.findViewById(R.id.tvEmploy1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct,InterestCircleDiscountCouponPostActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("groupId", groupId);
                intent.putExtra("template", 1);
                getActivity().startActivityForResult(intent,291);
            }
        });

        view.findViewById(R.id.tvEmploy2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct,InterestCircleDiscountCouponPostActivity.class);
                intent.putExtra("type",3);
                intent.putExtra("groupId",groupId);
                intent.putExtra("template", 1);
                getActivity().startActivityForResult(intent,291);
            }
        });
        return view;
    }

    /**
     * Left empty because this screen has no data to load.
     */
    @Override
    public void initData(Bundle bundle) {


    }
}
