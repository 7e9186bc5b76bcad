/*
 * Lists the members of an activity in a vertical RecyclerView, and the title shows how many there
 * are. The members arrive as the parcelable list extra praiseUserList. Each row shows a name, head
 * image, phone and address, and tapping a row opens UserInfoActivity for that member with flag 0.
 * The back row closes the screen.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetActivityDetailBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.util.List;

@ContentView(R.layout.activity_interestcircle_act_user)
public class AcJoinUserListActivity extends BaseActivity {

    Adapter adapter;

    @ViewInject(R.id.rvData)
    RecyclerView rvData;

    String groupId;
    String sortString;
    List<GetActivityDetailBean.DataBean.MembersBean> praiseUserList;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @Override
    public void initView() {
        // The list is read once here, and both the adapter and the title count come from it, so
        // the title matches the rows shown.
        praiseUserList = getIntent().getParcelableArrayListExtra("praiseUserList");
        adapter = new Adapter(context, praiseUserList);
        rvData.setAdapter(adapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("参加人员("+praiseUserList.size()+")");
    }

    @Override
    public void initData() {

    }

    class Adapter extends BaseRecyclerAdapter<GetActivityDetailBean.DataBean.MembersBean> {
        public Adapter(Context ctx, List<GetActivityDetailBean.DataBean.MembersBean> list) {
            super(ctx, R.layout.item_interestcircle_act_user, list);
        }

        @Override
        protected void convert(ViewHolder holder, GetActivityDetailBean.DataBean.MembersBean bean, int position) {
            holder.setText(R.id.tvName, bean.getName());
            // The bean's head path is appended to a fixed image host prefix and loaded through
            // GlideHelper with the extra argument 4.
            GlideHelper.with(getActivity().context, "http://images.example/" + bean.getHead(), 4).into((ImageView) holder.getView(R.id.ivHead));
            holder.setText(R.id.tvPhone, bean.getPhone());
            holder.setText(R.id.tvAddress, bean.getAddress());
            // A new listener is set on each bind, so a recycled row always opens the member
            // currently bound to it.
            holder.getConvertView().setOnClickListener(v -> {
                Intent intent = new Intent(getActivity().context, UserInfoActivity.class);
                intent.putExtra("userid", bean.getUserId());
                intent.putExtra("flag", 0);
                getActivity().context.startActivity(intent);
            });
        }

        /**
         * Gives the inner adapter the outer activity, whose context field is used to load images
         * and start activities.
         */
        private AcJoinUserListActivity getActivity() {
            return AcJoinUserListActivity.this;
        }
    }
}
