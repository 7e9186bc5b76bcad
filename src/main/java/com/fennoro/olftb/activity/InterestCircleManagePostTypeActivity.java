/*
 * Shows a menu of posting options for one group and opens the matching editor screen. initView
 * reads the "groupId" and "type" extras, builds a list of PostType rows for that type and binds it
 * through PostTypeAdapter into a vertical RecyclerView. A tap on a row is dispatched on the row's
 * id to a target activity, and each launch forwards groupId. For an unrecognised type no rows are
 * built; a product picker is started for a result instead, and onActivityResult passes the
 * returned bean on to the ad promotion screen before closing this one.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖菜单
 *
 */
@ContentView(R.layout.activity_interestcircle_manage_post_type)
public class InterestCircleManagePostTypeActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;

    @ViewInject(R.id.rvData)
    RecyclerView rvData;

    /**
     * Read from the launching intent and passed to every screen this menu opens; it is null when
     * the extra is absent, since getStringExtra returns null for a missing key.
     */
    String groupId;
    /**
     * Selects which menu to build; a missing "type" extra yields 0, which matches no case below
     * and takes the picker path.
     */
    int type;

    /**
     * Accepted values of the "type" extra, naming whole menus; they share numbers with PostType
     * ids but mean different things, e.g. 1 here is the goods menu while PostType id 1 is the
     * in-store row.
     */
    public static final int TYPE_PRO = 1;//商品
    public static final int TYPE_ADPROMOTION_POST = 2;//推广
    public static final int TYPE_ADPROMOTION_PRO = 3;//搞促销
    public static final int TYPE_POST = 4;//玩一玩


    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getIntExtra("type", 0);

        findViewById(R.id.back_ll).setOnClickListener(v -> finish());

        List<PostType> datas = new ArrayList<>();
        // Each branch fills datas in display order.
        switch (type) {
            // Three goods rows, all of which open PublishGoodsActivity and differ only in the
            // buyMethod extra set on click.
            case TYPE_PRO:  //商品
                tvTitle.setText("发商品");
                datas.add(new PostType(PostType.TYPE_PRO_OFFLINE, R.drawable.ic_interestcircle_manage_post_pro1, "到店消费", "线上购买，到店核销"));
                datas.add(new PostType(PostType.TYPE_PRO_ONLINE, R.drawable.ic_interestcircle_manage_post_pro2, "快递发货", "线上购买，快递发货"));
                datas.add(new PostType(PostType.TYPE_PRO_SAMECITY, R.drawable.ico_send_right_now, "同城配送", "线上购买 免费配送"));
                break;
            case TYPE_ADPROMOTION_POST: //推广
                tvTitle.setText("推广");
                datas.add(new PostType(PostType.TYPE_ADPROMOTION_SALE_PRO, R.drawable.ic_adpromotion_sale_pro, "特卖商城报名", "商品报名申请参加平台特卖"));
                datas.add(new PostType(PostType.TYPE_ADPROMOTION_POST_PRO, R.drawable.ic_ad_redenvelope_sel_pro_large, "商品", "特价产品推广 更多展现"));
                break;


            // Each row here opens a different editor: sale goes through the product picker,
            // bargain and group buy have their own screens.
            case TYPE_ADPROMOTION_PRO: //搞促销
                tvTitle.setText("搞促销");
                datas.add(new PostType(PostType.TYPE_ADPROMOTION_PRO, R.drawable.ic_adpromotion_pro1, "特卖", "发布特价商品，特卖促销"));
                datas.add(new PostType(PostType.TYPE_PRO_BARGAIN, R.drawable.ic_adpromotion_pro3, "砍价", "发布砍价商品，裂变促销"));
                datas.add(new PostType(PostType.TYPE_PRO_GROUP_BUY, R.drawable.ic_adpromotion_pro2, "拼团", "发布拼团商品，团购促销"));
                break;
            case TYPE_POST: //玩一玩
                tvTitle.setText("玩一玩");
                datas.add(new PostType(PostType.TYPE_POST_ACT, R.drawable.ic_interest_circle_post_activity, "活动", "发起活动 玩转社群营销"));
                datas.add(new PostType(PostType.TYPE_POST_VOTE, R.drawable.ic_interest_circle_post_vote, "投票", "发起投票市场调研 品牌传播"));
                break;
            // Any other value, including the default 0: the list stays empty and
            // InterestCircleSelProActivity is started with request code 291, so the real outcome
            // arrives in onActivityResult.
            default:
                Intent intent = new Intent(context, InterestCircleSelProActivity.class);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 291);
                break;
        }

        // The adapter wraps the same list instance filled above, so rows appear in the order the
        // chosen branch added them.
        PostTypeAdapter postTypeAdapter = new PostTypeAdapter(context, datas);
        rvData.setAdapter(postTypeAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        postTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent;
                // Dispatch uses the row's PostType id rather than its position, so reordering rows
                // in a branch above does not change where a tap leads.
                switch (postTypeAdapter.getItem(position).getId()) {
                    case PostType.TYPE_PRO_OFFLINE:  //到店消费，线上购买
                        intent = new Intent(context, PublishGoodsActivity.class);
                        // buyMethod codes sent to PublishGoodsActivity: 1 for in-store redemption,
                        // 0 for express delivery, 2 for same-city delivery.
                        intent.putExtra("buyMethod", 1);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                        break;
                    case PostType.TYPE_PRO_ONLINE: // 快递发货，线上购买
                        intent = new Intent(context, PublishGoodsActivity.class);
                        intent.putExtra("buyMethod", 0);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                        break;
                    case PostType.TYPE_PRO_SAMECITY: // 同城配送
                    {
                        intent = new Intent(context, PublishGoodsActivity.class);
                        intent.putExtra("buyMethod", 2);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                    }
                    break;

                    case PostType.TYPE_POST_ACT: //活动模板
                    {
                        intent = new Intent(context, InterestCircleAddAcActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                        break;
                    }
                    case PostType.TYPE_POST_VOTE: //投票模板
                    {
                        intent = new Intent(context, InterestCircleAddVoteActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                        break;
                    }
                    case PostType.TYPE_ADPROMOTION_PRO: //特卖
                    {
                        // Started with startActivity, not for a result, so unlike the default
                        // branch nothing comes back to onActivityResult from this launch.
                        intent = new Intent(context, InterestCircleSelProActivity.class);
                        intent.putExtra("groupId", groupId);
                        // The extra type 2 is passed to the picker here; the default branch starts
                        // the same picker without a type extra.
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                    }
                    case PostType.TYPE_ADPROMOTION_POST_POST: //推广 动态
                    {
                        intent = new Intent(context, InterestCircleAdPromotionActivity.class);
                        intent.putExtra("groupId", groupId);
                        // advertisType 2 selects the dynamic-post kind of promotion; this is the
                        // only branch that also finishes the menu, so Back from the promotion
                        // screen skips it.
                        intent.putExtra("advertisType", 2);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case PostType.TYPE_ADPROMOTION_POST_PRODUCT: //推广 产品
                    {
                        intent = new Intent(context, InterestCircleAdPromotionActivity.class);
                        intent.putExtra("groupId", groupId);
                        // advertisType 8 selects product promotion; this menu stays on the back
                        // stack.
                        intent.putExtra("advertisType", 8);
                        startActivity(intent);
                        break;
                    }
                    case PostType.TYPE_ADPROMOTION_POST_PRO: // 推广 商品
                    {

                        intent = new Intent(context, InterestCircleAdPromotionActivity.class);
                        intent.putExtra("groupId", groupId);
                        // advertisType 3 selects goods promotion, the kind reached from the
                        // promotion menu's goods row.
                        intent.putExtra("advertisType", 3);
                        startActivity(intent);
                        break;
                    }
                    case PostType.TYPE_PRO_BARGAIN: //砍一刀
                    {
                        intent = new Intent(context, InterestCirclePostBargainProActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                        break;
                    }
                    case PostType.TYPE_PRO_GROUP_BUY: //拼团
                    {
                        intent = new Intent(context, InterestCirclePostGroupBuyProActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                        break;
                    }
                    case PostType.TYPE_ADPROMOTION_SALE_PRO: // 特卖商城报名
                    {
                        intent = new Intent(context, SignUpSaleListActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                        break;
                    }

                    // Any id without a case here shows the "coming soon" toast instead of opening
                    // a screen.
                    default:
                        showToast("即将上线 敬请期待");
                        break;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so an OK result under any request code takes this path;
        // a cancelled result leaves this activity open.
        if (resultCode == RESULT_OK) {
            // The picker returns the bean under "postBean" and it is re-sent under
            // "PostAdRedEnvelopeBean"; finish below runs whether or not a bean was found.
            PostAdRedEnvelopeBean postAdRedEnvelopeBean = data.getParcelableExtra("postBean");
            if (postAdRedEnvelopeBean != null) {
                Intent intent = new Intent(context, InterestCircleAdPromotionActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("PostAdRedEnvelopeBean", postAdRedEnvelopeBean);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Left empty: every list and listener is set up in initView.
     */
    @Override
    public void initData() {

    }

    /**
     * Row model for the menu: id is the dispatch key tested in the click handler, and ico, title
     * and summary are what the row displays.
     */
    public static class PostType {

        /**
         * Row ids 1 to 12; each must stay unique because the click switch relies on them to pick a
         * target screen.
         */
        public final static int TYPE_PRO_OFFLINE = 1; //到店
        public final static int TYPE_PRO_ONLINE = 2;   //快递
        public final static int TYPE_PRO_SAMECITY = 3;   //同城配送

        public final static int TYPE_ADPROMOTION_POST_PRO = 4;   //推广 商品
        public final static int TYPE_ADPROMOTION_POST_POST = 5;   //推广 动态
        public final static int TYPE_ADPROMOTION_POST_PRODUCT = 6;   //推广 产品

        public final static int TYPE_ADPROMOTION_PRO = 7;   //特卖

        public final static int TYPE_POST_ACT = 8;
        public final static int TYPE_POST_VOTE = 9;

        public final static int TYPE_PRO_BARGAIN = 10; //砍价
        public final static int TYPE_PRO_GROUP_BUY = 11;  //拼团

        public final static int TYPE_ADPROMOTION_SALE_PRO = 12;  //特卖商城报名

        private int id;
        /**
         * A drawable resource id, handed unchanged to setImageResource when the row is bound.
         */
        private int ico;
        private String title;
        private String summary;

        public PostType(int id, int ico, String title, String summary) {
            this.id = id;
            this.ico = ico;
            this.title = title;
            this.summary = summary;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIco() {
            return ico;
        }

        public void setIco(int ico) {
            this.ico = ico;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }

    //        发帖类型Adapter
    class PostTypeAdapter extends BaseRecyclerAdapter<PostType> {

        /**
         * Each row is inflated from layout_post_type, which must contain ivIco, tvName and
         * tvSummary for convert to fill.
         */
        public PostTypeAdapter(Context context, List<PostType> datas) {
            super(context, R.layout.layout_post_type, datas);
        }

        @Override
        protected void convert(ViewHolder holder, PostType postType, int position) {
            // Binds one PostType onto its recycled holder; all three views are set on every call,
            // so no stale text or icon carries over from a previous row.
            holder.setImageResource(R.id.ivIco, postType.getIco());
            holder.setText(R.id.tvName, postType.getTitle());
            holder.setText(R.id.tvSummary, postType.getSummary());
        }
    }

}
