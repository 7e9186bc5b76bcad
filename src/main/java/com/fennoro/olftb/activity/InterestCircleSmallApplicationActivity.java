/*
 * Shows a menu of circle tools, where each of the seven buttons opens its own screen for the
 * circle id taken from the intent. `initData` is empty, so this screen sends no requests and holds
 * no state beyond that id.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fennoro.olftb.R;

@ContentView(R.layout.activity_interestcircle_smallapplication)
public class InterestCircleSmallApplicationActivity extends BaseActivity {

    String groupId;

    @Override
    public void initView() {
        findViewById(R.id.ll_back).setOnClickListener(view -> InterestCircleSmallApplicationActivity.this.finish());
        // The id is read once and passed on unchanged. If the extra is missing it is null.
        groupId = getIntent().getStringExtra("groupId");
        findViewById(R.id.tv_post_moment).setOnClickListener(view -> {
            Intent intent = new Intent(context, ShareInterestCircleActivity.class);
            // `ShareInterestCircleActivity` receives the id under "id", while every other screen
            // here receives it under "groupId".
            intent.putExtra("id", groupId);
            startActivity(intent);
        });
        findViewById(R.id.tv_post_promotion).setOnClickListener(view -> {
            Intent intent = new Intent(context, InterestCircleAdPromotionActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        });
        findViewById(R.id.tv_post_redpacket).setOnClickListener(view -> {
            Intent intent = new Intent(context, SendRedEnvelopeActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        });
        findViewById(R.id.tv_post_activity).setOnClickListener(view -> {
            Intent intent = new Intent(context, InterestCircleAcListActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        });
        findViewById(R.id.tv_post_vote).setOnClickListener(view -> {
            Intent intent = new Intent(context, InterestCircleAddVoteActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        });
        findViewById(R.id.tv_post_product).setOnClickListener(view -> {
            Intent intent = new Intent(context, InterestCircleManageProductActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        });
        findViewById(R.id.tv_discount_coupon).setOnClickListener(view -> {
            Intent intent = new Intent(context, InterestCircleDiscountCouponActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        });
    }

    @Override
    public void initData() {

    }
}
