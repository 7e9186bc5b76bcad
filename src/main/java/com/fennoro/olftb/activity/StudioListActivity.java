/*
 * Shows a paged, pull-to-refresh list of shops fetched from the server, each row carrying a
 * horizontal strip of that shop's products, plus a bottom-sheet menu that toggles a pin flag on
 * the item whose id arrived in the launching intent. onCreate wires the views and requests page 1.
 * recommendShopsApp replaces the list on page 1 and appends on later pages. A no-data header and a
 * no-more-data footer act as state markers, and the footer's presence stops the scroll listener
 * from requesting further pages until a refresh removes it. Tapping a row opens a business card
 * screen, and tapping a product opens a product screen.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.RecommendShopsAppBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.view.VerticalSwipeRefreshLayout1;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_studiolist)
public class StudioListActivity extends AppCompatActivity {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.nodata)
    private View index_nodata;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.ly_work_choose)
    private LinearLayout ly_work_choose;
    /**
     * Built lazily by initDialog on the first tap of ly_work_choose and reused for every later
     * tap.
     */
    Dialog mDialog;
    private TextView bt_change;
    private TextView bt_top;
    /**
     * Pin state read from the intent: 1 means pinned, 2 hides the pin option entirely, and any
     * other value means unpinned. It is overwritten after a successful toggle so the next tap
     * sends the opposite value.
     */
    private int isTop;

    private Context context;
    /**
     * Last page requested. A refresh resets it to 1, and the scroll listener increments it before
     * each further request.
     */
    private int page;
    private RecommendShopsAppBean recommendShopsAppBean;
    /**
     * After the first non-empty page this is the same list object the adapter holds, so pages
     * appended through the adapter also show up here.
     */
    private List<RecommendShopsAppBean.DataBean.ShopsBean> shopsBeanList;
    StudioAdapter studioAdapter;
    /**
     * Footer added when a later page comes back empty. While it is attached, the scroll listener
     * requests no more pages.
     */
    private View notMoredata;

    @ViewInject(R.id.swipeLayout)
    private VerticalSwipeRefreshLayout1 swipeLayout;
    private String id;

    /**
     * Any message ends a refresh cycle. It re-enables the swipe gesture that onRefresh disabled
     * and hides the spinner. Every sender posts it with a 1500 ms delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyStatusBarUtil.setNavigationBarDark(getWindow());
        MyStatusBarUtil.setColor(getWindow(), getResources().getColor(R.color.white));
        ViewUtils.inject(this);
        AppManager.getAppManager().addActivity(this);
        context = this;

        // id is later sent as postId when toggling the pin. A missing isTop extra defaults to 0,
        // which shows the plain pin label.
        id = getIntent().getStringExtra("id");
        isTop = getIntent().getIntExtra("isTop",0);

        ly_work_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog == null) {
                    initDialog();
                }
                mDialog.show();
            }
        });

        initView();
        studioAdapter = new StudioAdapter();
        mListView.setAdapter(studioAdapter);
        page = 1;
        // Page 1 takes the replace branch in the response handler, not the append branch.
        recommendShopsApp(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void initView() {


        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Disabling the layout blocks a second pull while this request is in flight. The
                // handler turns it back on.
                swipeLayout.setEnabled(false);
                page = 1;
                recommendShopsApp(page);
            }
        });

        //让listview没有分割线
        mListView.setDividerHeight(0);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));

        shopsBeanList = new ArrayList<>();


        notMoredata = LayoutInflater.from(context).inflate(R.layout.layout_notmoredata, null);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling has stopped, the last adapter position
                // is visible and no footer is attached. getCount includes header and footer views.
                // For example, with 10 rows and the last visible position at 9, page goes from 1
                // to 2 before the call, so the field and the request agree.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1) && mListView.getFooterViewsCount() == 0) {
                    recommendShopsApp(++page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //获取工作室
    void recommendShopsApp(final int page) {
        // Posts the token, an empty typeId and the page number. The callback uses the captured
        // page parameter, not the field, to decide whether to replace or append.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                recommendShopsAppBean = GsonUtils.jsonToBean(response, RecommendShopsAppBean.class, StudioListActivity.this);
                if (recommendShopsAppBean != null) {
                    if (page == 1) {
                        // Dropping the footer on page 1 lets scroll paging resume after a refresh
                        // that follows an exhausted list.
                        if (mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(notMoredata);
                        }
                        if (recommendShopsAppBean.getData().getShops() != null && recommendShopsAppBean.getData().getShops().size() != 0) {


                            // The old rows are cleared before the field is pointed at the new
                            // page's list, which the adapter then shares.
                            shopsBeanList.clear();
                            if (mListView.getHeaderViewsCount() > 0) {
                                mListView.removeHeaderView(index_nodata);
                            }
                            shopsBeanList = recommendShopsAppBean.getData().getShops();
                            studioAdapter.setShopsBean(shopsBeanList);
                        } else {
                            // An empty first page shows the no-data header. The count check keeps
                            // the header from being added twice.
                            if (mListView.getHeaderViewsCount() == 0) {
                                mListView.addHeaderView(index_nodata);
                            }
                        }

                    } else {
                        // A later page with rows is appended. An empty one marks the end with the
                        // footer, added at most once.
                        if (recommendShopsAppBean.getData().getShops() != null && recommendShopsAppBean.getData().getShops().size() != 0) {
                            studioAdapter.addShopsBean(recommendShopsAppBean.getData().getShops());
                        } else {
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(notMoredata);
                            }
                        }
                    }
                    // The spinner is stopped 1500 ms after each parsed response, whether the page
                    // had rows or not.
                    handler.sendEmptyMessageDelayed(0, 1500);
                }

            }
        });


        String url = RequestUrlPaths.BASE_PATH + "forumjson/recommendShopsApp.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("typeId","");
        params.put("page", String.valueOf(page));


        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            // A request that throws while posting still ends the refresh cycle, so the swipe
            // gesture is re-enabled.
            handler.sendEmptyMessageDelayed(0, 1500);
        }

    }


    /**
     * Adapter for the shop rows. It holds the list it is given directly: setShopsBean swaps in
     * that reference, and addShopsBean appends to it in place.
     */
    class StudioAdapter extends BaseAdapter {
        List<RecommendShopsAppBean.DataBean.ShopsBean> shopsBean = new ArrayList<RecommendShopsAppBean.DataBean.ShopsBean>();

        public void setShopsBean(List<RecommendShopsAppBean.DataBean.ShopsBean> shopsBean) {
            this.shopsBean = shopsBean;
            notifyDataSetChanged();
        }

        public void addShopsBean(List<RecommendShopsAppBean.DataBean.ShopsBean> shopsBeans) {
            shopsBean.addAll(shopsBeans);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return shopsBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return shopsBean.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            StudioAdapterVh holder;
            // Each newly inflated row gets its own BprosAdapter and a one-row horizontal grid,
            // stored in the tag. Recycled rows reuse both and only rebind data.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_studio, parent, false);
                holder = new StudioAdapterVh();
                holder.tv_no_data = (TextView) convertView.findViewById(R.id.tv_no_data);
                holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tv_externalStickTop = (TextView) convertView.findViewById(R.id.tv_externalStickTop);
                holder.bprosAdapter = new BprosAdapter();
                holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
                holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false));
                holder.recyclerView.setAdapter(holder.bprosAdapter);
                convertView.setTag(holder);
            } else {
                holder = (StudioAdapterVh) convertView.getTag();
            }

            // Visibility is set in both branches because a recycled row may still carry the
            // previous shop's pinned badge.
            if(shopsBean.get(position).getIsTop() == 1){
                holder.tv_externalStickTop.setVisibility(View.VISIBLE);
            }else {
                holder.tv_externalStickTop.setVisibility(View.GONE);
            }


            holder.tv_title.setText(shopsBean.get(position).getTitle());
            holder.tv_address.setText(shopsBean.get(position).getAddress());

            GlideHelper.with(context, shopsBean.get(position).getHead(), 4).into(holder.iv_head);

            // The listener is reassigned on every bind so that a recycled view opens the shop now
            // at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BusinessCardMainActivity.class);
                    intent.putExtra("businessCardId", shopsBean.get(position).getId());
                    startActivity(intent);

                }
            });
            // Shops with at least one product show the strip and hide the placeholder text. A null
            // or empty product list shows the placeholder instead.
            if (shopsBean.get(position).getBpros() != null && shopsBean.get(position).getBpros().size() > 0) {
                holder.recyclerView.setVisibility(View.VISIBLE);
                holder.bprosAdapter.setShopsBean(shopsBean.get(position).getBpros());
                holder.tv_no_data.setVisibility(View.GONE);
            } else {
                holder.recyclerView.setVisibility(View.GONE);
                holder.tv_no_data.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class StudioAdapterVh {
            ImageView iv_head;
            TextView tv_title;
            TextView tv_address;
            TextView tv_no_data;
            TextView tv_externalStickTop;  // 置顶
            RecyclerView recyclerView;
            BprosAdapter bprosAdapter;
        }
    }

    /**
     * Adapter for one shop's products inside a row. setShopsBean replaces the list reference and
     * redraws the strip.
     */
    class BprosAdapter extends RecyclerView.Adapter<BprosAdapter.BprosAdapterVh> {

        List<RecommendShopsAppBean.DataBean.ShopsBean.BprosBean> bprosBean = new ArrayList<RecommendShopsAppBean.DataBean.ShopsBean.BprosBean>();

        public void setShopsBean(List<RecommendShopsAppBean.DataBean.ShopsBean.BprosBean> bprosBean) {
            this.bprosBean = bprosBean;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return bprosBean.size();
        }

        @Override
        public BprosAdapterVh onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BprosAdapterVh(LayoutInflater.from(context).inflate(R.layout.item_studio_bpros, parent, false));
        }

        @Override
        public void onBindViewHolder(BprosAdapterVh holder, final int position) {

            holder.tv_title.setText(bprosBean.get(position).getName());

            GlideHelper.with(context, bprosBean.get(position).getPic(), 4).into(holder.iv_head);
            // Each bound item opens the product screen with that product's id as proid.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductInfoActivity.class);
                    intent.putExtra("proid", bprosBean.get(position).getId());
                    startActivity(intent);
                }
            });

        }

        class BprosAdapterVh extends RecyclerView.ViewHolder {
            ImageView iv_head;
            TextView tv_title;

            public BprosAdapterVh(View itemView) {
                super(itemView);
                iv_head = (ImageView) itemView.findViewById(R.id.iv_head);  // 封面
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);  //标题
            }
        }
    }


    // 更多菜单
    private void initDialog() {
        // The null check makes the sheet a one-time build, even though the caller already checks.
        if (mDialog == null) {
            GridLayout gridLayout = new GridLayout(this);
            View content = LayoutInflater.from(this).inflate(R.layout.layout_personal_group_more, gridLayout, false);
            bt_change = (TextView) content.findViewById(R.id.bt_change);
            bt_top = (TextView) content.findViewById(R.id.bt_top);
            content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            // isTop 1 labels the button as unpin, isTop 2 hides the button and its divider, and
            // any other value labels it as pin.
            if (isTop == 1) {
                bt_top.setText("取消置顶");
            } else if (isTop == 2) {
                content.findViewById(R.id.view_line).setVisibility(View.GONE);
                bt_top.setVisibility(View.GONE);
            }else {
                bt_top.setText("置顶");
            }

            bt_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                    // Sends the opposite state. A current value of 1 sends 0, and any other value
                    // sends 1.
                    stickFourmPostTop(isTop == 1 ? 0 : 1);
                }
            });

            // The change option is always hidden, so pin and cancel are the only actions this
            // sheet offers.
            bt_change.setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);

            mDialog = new Dialog(this, R.style.ActionSheet);
            // A large minimum width makes the sheet content stretch as wide as the dialog window
            // allows.
            content.setMinimumWidth(10000);

            // The sheet is anchored to the bottom edge through gravity, with offsets applied from
            // there.
            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            attributes.x = 0;
            attributes.y = -1000;
            attributes.gravity = Gravity.BOTTOM;
            mDialog.onWindowAttributesChanged(attributes);

            // Touches outside the sheet do not close it. Only cancel or the pin button dismiss it.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(content);
        }
    }


    //帖子置顶
    void stickFourmPostTop(int isTop) {


        // Sends the requested pin state for postId. The state is applied locally only when the
        // response parses and result is 1, and a failed or unparsed response leaves the label and
        // field unchanged.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {

                BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class, StudioListActivity.this);
                if (baseBean != null && baseBean.result == 1) {
                    // Storing the new state in the activity field makes the next dialog tap send
                    // the reverse value.
                    StudioListActivity.this.isTop = isTop;
                    Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();

                    if (isTop == 1) {
                        bt_top.setText("取消置顶");
                    } else {
                        bt_top.setText("置顶");
                    }
                    // Sets an application-wide flag recording that a pin change succeeded.
                    YGApplication.instance.indexTop = true;
                }

            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/stickFourmPostTop.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("isTop",String.valueOf(isTop));
        params.put("postId",id);


        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
