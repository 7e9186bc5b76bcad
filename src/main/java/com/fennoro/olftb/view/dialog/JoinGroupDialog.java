/*
 * Shows an invitation to join a group: a name line with the name in red, a countdown with the
 * number of people still needed, and a flow of member avatars. The constructor sets up the layout,
 * the join button and an adapter over the images list. setData then fills in the text and refills
 * that same list, so it should run before the dialog is shown and can run again to refresh it.
 * Tapping join passes the stored position to the IJoinBuyGroup callback and closes the dialog.
 */
package com.fennoro.olftb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.GlideHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupDialog extends Dialog {
    TextView tvGroupName;
    TextView tvDesc;
    TagFlowLayout flowLayout;
    List<String> images = new ArrayList<>();
    TagAdapter<String> tagAdapter;
    /**
     * Index passed back on join; it stays 0 until setData sets it.
     */
    int position = 0;

    public JoinGroupDialog(@NonNull Context context, IJoinBuyGroup group) {
        super(context);
        setContentView(R.layout.dialog_join_buy_group);
        flowLayout = findViewById(R.id.flow_layout);
        tvGroupName = findViewById(R.id.tv_group_name);
        tvDesc = findViewById(R.id.tv_desc);
        findViewById(R.id.tv_join).setOnClickListener(v -> {
            group.joinCenter(position);
            dismiss();
        });
        tagAdapter = new TagAdapter<String>(images) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_join_buy_group, null);
                ImageView ivHead = view.findViewById(R.id.iv_head);
                ImageView ivOwner = view.findViewById(R.id.iv_owner);
                // Only the first avatar gets the owner badge.
                if (position == 0) {
                    ivOwner.setVisibility(View.VISIBLE);
                }
                // Null or empty URLs use the bundled default head image instead of a network load.
                if (TextUtils.isEmpty(o)) {
                    ivHead.setImageResource(R.drawable.ic_head_default);
                } else {
                    GlideHelper.with(context, o, 0).into(ivHead);
                }
                return view;
            }
        };
        flowLayout.setAdapter(tagAdapter);
    }

    public void setData(String name, List<String> images, long left, int nums, int position) {
        this.position = position;
        tvGroupName.setText(Html.fromHtml("参与<font color=\"#fc413c\">" + name + "</font>的团"));
        // left is in milliseconds, shown as hh:mm
        long second = left / 1000 / 60;
        // Example: left = 5,400,000 gives second = 90, so hours = 1 and minus = 30, shown as
        // 01:30; the % 24 keeps hours in the range 0 to 23.
        long hours = second / 60 % 24;
        // Values below 10 get a leading zero, so 7 becomes "07".
        String hour = hours < 10 ? String.format("0%s", hours) : String.valueOf(hours);
        long minus = second % 60;
        String minu = minus < 10 ? String.format("0%s", minus) : String.valueOf(minus);
        tvDesc.setText(String.format("还差%s人，%s:%s后结束", nums, hour, minu));
        // The list is refilled in place rather than replaced, because the adapter was built over
        // this list object.
        this.images.clear();
        this.images.addAll(images);
        // Without this notification the flow layout keeps showing the old avatars.
        tagAdapter.notifyDataChanged();
    }

    public interface IJoinBuyGroup {
        void joinCenter(int position);
    }
}
