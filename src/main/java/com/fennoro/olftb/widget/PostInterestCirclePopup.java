/*
 * Bottom popup that lists posting actions for an interest circle as a 4-column grid and opens the
 * matching screen for the tapped action. The actions depend on isAdmin: a value of 1 gives four
 * items, and any other value gives seven. A tap builds an Intent carrying the circle id and any
 * extra values, dismisses the popup, and 300 ms later starts that screen for result with request
 * code 291 from the activity given to the constructor. setId and setOnDismissListener need to be
 * called before the popup is used, because item clicks read the id and every dismiss calls the
 * listener.
 */
package com.fennoro.olftb.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AddProductTypeActivity;
import com.fennoro.olftb.activity.InterestCircleAddVoteActivity;
import com.fennoro.olftb.activity.InterestCircleDiscountCouponActivity;
import com.fennoro.olftb.activity.InterestCircleManageActivity;
import com.fennoro.olftb.activity.InterestCircleManagePostTypeActivity;
import com.fennoro.olftb.activity.ShareInterestCircleActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.view.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

public class PostInterestCirclePopup extends BottomPopupView {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the popup. It only
     * delays the activity launch.
     */
    Handler mHandler = new Handler();

    /**
     * Kept as a field so the delayed runnable can read it. Each click overwrites it, since every
     * item id added below has a matching case.
     */
    Intent intent = null;

    Activity currActivity;

    /**
     * Circle id, sent as "id" to the moment screen and as "groupId" to every other screen.
     */
    String id;

    int number;

    OnDismissListener onDismissListener;

    String imageUrl;
    String name;

    int type;

    /**
     * A value of 1 selects the short admin menu; any other value selects the full menu.
     */
    int isAdmin;

    /**
     * Forwarded only by the MORE item.
     */
    String isAuthentication;

    /**
     * dismiss() calls this listener without a null check, so it must be set before the popup can
     * close.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        // Tapping the root area or the close icon both go through the overridden dismiss, so the
        // dismiss listener fires in either case.
        findViewById(R.id.ll_root).setOnClickListener(view1 -> {
            dismiss();
        });

        findViewById(R.id.iv_close).setOnClickListener(view1 -> dismiss());

        RecyclerView recyclerView = findViewById(R.id.rvData);
        // Four columns hold the four admin items in one row; the seven other items take two rows
        // of 4 and 3.
        recyclerView.setLayoutManager(new GridLayoutManager(currActivity, 4));
        List<ItemBean> items = new ArrayList<>();
        items.add(new ItemBean(ItemBean.POST_MOMENT, "动态", R.drawable.ic_interest_circle_post_moment));
            // Both menus reuse the POST_DISCOUNTCOUPON and POST_ACTIVITY ids, so the same screens
            // open from either menu. The activity item has a different title and icon in each
            // menu.
            if (isAdmin == 1) {
                items.add(new ItemBean(ItemBean.POST_DISCOUNTCOUPON, "发券", R.drawable.ic_interest_circle_post_discountcoupon));
                items.add(new ItemBean(ItemBean.POST_ACTIVITY, "发活动", R.drawable.ic_interest_circle_post_activity));
                items.add(new ItemBean(ItemBean.POST_VOTE, "发投票", R.drawable.ic_interest_circle_post_vote));
            } else {
                items.add(new ItemBean(ItemBean.POST_PRO, "发商品", R.drawable.ic_interest_circle_post_pro));
                items.add(new ItemBean(ItemBean.POST_PROMOTION, "搞促销", R.drawable.ic_interest_circle_post_promotion));
                items.add(new ItemBean(ItemBean.POST_DISCOUNTCOUPON, "发券", R.drawable.ic_interest_circle_post_discountcoupon));
                items.add(new ItemBean(ItemBean.POST_PRODUCT, "发文章", R.drawable.icon_t));
                items.add(new ItemBean(ItemBean.POST_ACTIVITY, "玩一玩", R.drawable.ic_interest_circle_post_activity1));
                items.add(new ItemBean(ItemBean.POST_REDPACKET, "推广", R.drawable.ic_interest_circle_post_red_envelope));
                items.add(new ItemBean(ItemBean.MORE, "更多", R.drawable.ic_interest_circle_post_more));
            }

        ItemAdapter adapter = new ItemAdapter(currActivity, items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Routing goes by item id, not by position, so reordering the list does not change
                // which screen opens.
                switch (adapter.getItem(position).getId()) {
                    case ItemBean.POST_MOMENT:
                        intent = new Intent(currActivity, ShareInterestCircleActivity.class);
                        intent.putExtra("id", id);
                        break;
                    case ItemBean.POST_PRO:
                        intent = new Intent(currActivity, InterestCircleManagePostTypeActivity.class);
                        // Four items open the same screen and differ only by "type": POST_PRO 1,
                        // POST_REDPACKET 2, POST_PROMOTION 3, POST_ACTIVITY 4.
                        intent.putExtra("type", 1);
                        intent.putExtra("groupId", id);
                        break;
                    case ItemBean.POST_PROMOTION:
                        intent = new Intent(currActivity, InterestCircleManagePostTypeActivity.class);
                        intent.putExtra("groupId", id);
                        intent.putExtra("type", 3);
                        break;
                    case ItemBean.MORE:
                        // Only this screen also receives the circle name, image URL and
                        // isAuthentication from the constructor.
                        intent = new Intent(currActivity, InterestCircleManageActivity.class);
                        intent.putExtra("groupId", id);
                        intent.putExtra("title", name);
                        intent.putExtra("image", imageUrl);
                        intent.putExtra("isAuthentication", isAuthentication);
                        break;
                    case ItemBean.POST_REDPACKET:
                        intent = new Intent(currActivity, InterestCircleManagePostTypeActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("groupId", id);
                        break;
                    case ItemBean.POST_ACTIVITY:
                        intent = new Intent(currActivity, InterestCircleManagePostTypeActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("groupId", id);
                        break;
                    case ItemBean.POST_DISCOUNTCOUPON:
                        intent = new Intent(currActivity, InterestCircleDiscountCouponActivity.class);
                        intent.putExtra("groupId", id);
                        break;
                    case ItemBean.POST_VOTE:
                        intent = new Intent(currActivity, InterestCircleAddVoteActivity.class);
                        intent.putExtra("groupId", id);
                        break;
                    case ItemBean.POST_PRODUCT:
                        intent = new Intent(currActivity, AddProductTypeActivity.class);
                        intent.putExtra("groupId", id);
                        break;
                }

                // The popup is dismissed first, and the launch is posted 300 ms later. Request
                // code 291 sends the result back to currActivity's onActivityResult.
                if (intent != null) {
                    dismiss();
                    mHandler.postDelayed(() -> {
                                currActivity.startActivityForResult(intent, 291);
                            }
                            , 300L);

                }

            }
        });

    }

    /**
     * currActivity serves as the context for the grid and adapter, as the Intent source and as the
     * receiver of the result.
     */
    public PostInterestCirclePopup(@NonNull Activity currActivity, String imageUrl, String name, int isAdmin, String isAuthentication) {
        super(currActivity);
        this.currActivity = currActivity;
        this.imageUrl = imageUrl;
        this.name = name;
        this.isAdmin = isAdmin;
        this.isAuthentication = isAuthentication;
    }

    @Override
    protected int getMaxHeight() {
        // Allows the popup to grow to the full screen height.
        return DeviceUtils.getScreenHeight(currActivity);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_post_interestcircle;
    }

    /**
     * The listener runs after the base dismiss on every path: the close icon, the root tap and an
     * item tap.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        onDismissListener.onDismiss();
    }

    /**
     * The id constants act only as routing keys for the click switch; their numeric values are not
     * compared to anything else here.
     */
    class ItemBean {
        final static int POST_MOMENT = 3;//发动态
        final static int POST_PROMOTION = 2;//搞促销
        final static int POST_PRODUCT = 10;//发文章
        final static int POST_PRO = 1;//发商品
        final static int POST_REDPACKET = 4;//推广
        final static int POST_DISCOUNTCOUPON = 5;//发券
        final static int POST_ACTIVITY = 7;//发布活动
        final static int POST_VOTE = 8;//发投票
        final static int MORE = 9;//更多

        int id;
        private String title;
        private int ico;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIco() {
            return ico;
        }

        public void setIco(int ico) {
            this.ico = ico;
        }

        public ItemBean(int id, String title, int ico) {
            this.id = id;
            this.title = title;
            this.ico = ico;
        }
    }

    /**
     * Binds each item's icon resource and title into the grid cell layout.
     */
    class ItemAdapter extends BaseRecyclerAdapter<ItemBean> {
        public ItemAdapter(Context context, List<ItemBean> mDatas) {
            super(context, R.layout.item_interestcircle_post, mDatas);
        }

        @Override
        protected void convert(ViewHolder holder, ItemBean itemBean, int position) {
            holder.setImageResource(R.id.ico, itemBean.ico);
            holder.setText(R.id.tvTitle, itemBean.title);
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
