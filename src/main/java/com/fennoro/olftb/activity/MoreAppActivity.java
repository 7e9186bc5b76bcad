/*
 * Shows a grid catalogue of app shortcuts grouped under header rows, lets the user pick favourites
 * from it, and stores the picks as ApplicationsBean rows in an xUtils database table. initView
 * builds the catalogue with initList, based on the "type" intent extra. It then loads the stored
 * picks, flags catalogue entries with the same name, and wires three lists: the catalogue grid, a
 * horizontal preview of at most five picks, and a draggable edit grid backed by AppAdapter.
 * selectAppList is the shared pick list: each add, remove or move replaces it with the edit
 * adapter's list and refreshes the preview. tv_right writes the picks back to the table.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.AppAdapter;
import com.fennoro.olftb.bean.ApplicationsBean;
import com.fennoro.olftb.bean.jsonbean.JudegIsCreateCommunityBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.VibratorUtil;
import com.fennoro.olftb.view.dragadater.DividerGridItemDecoration;
import com.fennoro.olftb.view.dragadater.MyItemAnimator;
import com.fennoro.olftb.view.dragadater.MyItemTouchCallback;
import com.fennoro.olftb.view.dragadater.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_more_app)
public class MoreAppActivity extends BaseActivity {


    @ViewInject(R.id.scrollView)
    private NestedScrollView scrollView;
    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;
    @ViewInject(R.id.tv_edit)
    private TextView tv_edit;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.selectRecyclerView)
    private RecyclerView selectRecyclerView;
    @ViewInject(R.id.editRecyclerView)
    private RecyclerView editRecyclerView;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.layout_select)
    private LinearLayout layout_select;
    @ViewInject(R.id.layout_edit)
    private LinearLayout layout_edit;
    @ViewInject(R.id.iv_more)
    private ImageView iv_more;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    MoreAppAdapter moreAppAdapter;
    SelectAppAdapter selectAppAdapter;
    ItemTouchHelper itemTouchHelper;
    private AppAdapter editAppAdapter;
    private DbUtils dbUtils;
    /**
     * Catalogue for the main grid, headers included; moreAppAdapter is given this same list
     * object, so allAppList.get(position) and the adapter's own list address the same entry.
     */
    private List<ApplicationsBean> allAppList;
    /**
     * Current picks; reassigned from editAppAdapter after every add, remove or move, read by
     * SelectAppAdapter for the preview and written to the database by tv_right.
     */
    private List<ApplicationsBean> selectAppList;
    /**
     * Read from the "type" extra with default 0; value 1 picks the short catalogue, opens directly
     * in edit mode and makes tv_right save and close.
     */
    private int type;//1第三方

    /**
     * Cached reply of judegIsCreateCommunity; null until the first reply is parsed, after which
     * taps on appId 1 reuse it without a new request.
     */
    JudegIsCreateCommunityBean judegIsCreateCommunityBean;

    @Override
    public void initView() {
        allAppList = new ArrayList<>();
        // Must be read before initList, which branches on it.
        type = getIntent().getIntExtra("type", 0);
        initList();
        moreAppAdapter = new MoreAppAdapter();
        // Type 1 starts in edit mode: save button and edit panel shown, preview panel hidden, add
        // icons on.
        if (type == 1) {
            tv_right.setVisibility(View.VISIBLE);
            layout_select.setVisibility(View.GONE);
            layout_edit.setVisibility(View.VISIBLE);
            moreAppAdapter.setShowAdd(true);
            tv_title.setText("第三方服务");
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        // Headers span all four columns and apps one: an entry with appId -1 has view type
        // TYPE_TITLE (123), which is not 0, so its span is 4.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return moreAppAdapter.getItemViewType(position) == 0 ? 1 : 4;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(moreAppAdapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(context));
        moreAppAdapter.setApplicationsBeanList(allAppList);

        // The database helper is created once, with transactions allowed and SQL debug logging on.
        if (dbUtils == null) {
            dbUtils = DbUtils.create(this);
            dbUtils.configAllowTransaction(true);
            dbUtils.configDebug(true);
        }
        try {
            selectAppList = dbUtils.findAll(Selector.from(ApplicationsBean.class));
            // findAll can return null when nothing is stored; an empty list keeps the loops and
            // adapters below iterable.
            if (selectAppList == null) {
                selectAppList = new ArrayList<>();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Matching is by name, not id: a stored bean named X sets select to 1 on every catalogue
        // entry named X, so its add icon renders unselected in edit mode.
        for (ApplicationsBean applicationsBean : selectAppList) {
            for (ApplicationsBean applicationsBean1 : allAppList) {
                if (applicationsBean.getName().equals(applicationsBean1.getName())) {
                    applicationsBean1.setSelect(1);
                }
            }

        }
        moreAppAdapter.notifyDataSetChanged();
        selectAppAdapter = new SelectAppAdapter();

        // The preview is a single horizontal row.
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        selectRecyclerView.setAdapter(selectAppAdapter);

        editAppAdapter = new AppAdapter(context);
        editRecyclerView.setHasFixedSize(true);
        editRecyclerView.setItemAnimator(new MyItemAnimator());
        //RecyclerView适配器内容
        editRecyclerView.setAdapter(editAppAdapter);
        editRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        editRecyclerView.addItemDecoration(new DividerGridItemDecoration(context));
        //ItemTouchHelper控制拖动和滑动
        itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(editAppAdapter));
        itemTouchHelper.attachToRecyclerView(editRecyclerView);


        // After a pick is removed from the edit grid, the view scrolls to the top and
        // selectAppList is taken from the edit adapter. Every catalogue entry with the removed
        // name gets select 0 so its add icon returns.
        editAppAdapter.setOnRemoveAdapter(new AppAdapter.OnRemoveListener() {
            @Override
            public void onRemovr(String name) {
                scrollView.smoothScrollTo(0, 0);
                selectAppList = editAppAdapter.getApplicationsBeans();
                selectAppAdapter.notifyDataSetChanged();
                for (ApplicationsBean applicationsBean : allAppList) {
                    if (name.equals(applicationsBean.getName())) {
                        applicationsBean.setSelect(0);
                    }
                }
                moreAppAdapter.notifyDataSetChanged();
            }
        });
        // Reorders in the edit grid are mirrored in the preview by re-reading the edit adapter's
        // list.
        editAppAdapter.setOnMoveListener(new AppAdapter.OnMoveListener() {
            @Override
            public void onMove() {
                selectAppList = editAppAdapter.getApplicationsBeans();
                selectAppAdapter.notifyDataSetChanged();
            }
        });
        editRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(editRecyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                //设置手机震动
                VibratorUtil.Vibrate((Activity) context, 70L);
                itemTouchHelper.startDrag(vh);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }
        });
        // The edit grid starts with the picks loaded from the database.
        editAppAdapter.setApplicationsBeans(selectAppList);


        back_ll_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Enters edit mode without saving; only tv_right persists changes.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_right.setVisibility(View.VISIBLE);
                layout_select.setVisibility(View.GONE);
                layout_edit.setVisibility(View.VISIBLE);
                scrollView.smoothScrollTo(0, 0);
                moreAppAdapter.setShowAdd(true);
                moreAppAdapter.notifyDataSetChanged();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    try {
                        // The table is rewritten: every row is deleted, then header entries (appId
                        // -1) are skipped and the rest are saved in their current order. If any
                        // call throws, the remaining saves are skipped but the activity still
                        // finishes.
                        dbUtils.deleteAll(ApplicationsBean.class);
                        for (ApplicationsBean applicationsBean : selectAppList) {
                            if (applicationsBean.getAppId() != -1) {
                                dbUtils.save(applicationsBean);
                            }
                        }
                        // Set only after the rewrite finishes without an exception; this class
                        // never reads it.
                        YGApplication.instance.app = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    // Other types leave edit mode, hide the add icons and stay open, saving every
                    // pick with no header filter.
                    tv_right.setVisibility(View.GONE);
                    tv_edit.setVisibility(View.VISIBLE);
                    layout_select.setVisibility(View.VISIBLE);
                    layout_edit.setVisibility(View.GONE);
                    moreAppAdapter.setShowAdd(false);
                    moreAppAdapter.notifyDataSetChanged();
                    try {
                        dbUtils.deleteAll(ApplicationsBean.class);
                        for (ApplicationsBean applicationsBean : selectAppList) {
                            dbUtils.save(applicationsBean);
                        }
                        YGApplication.instance.app = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows so the unread badges follow the current counters on
        // YGApplication.instance when the screen becomes visible again.
        moreAppAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds allAppList from scratch for the current type, and the order here is the grid order.
     * Each string-built entry opens a group, followed by the int-built entries of that group.
     */
    void initList() {
        allAppList = new ArrayList<>();
        if (type == 1) {
            allAppList.add(new ApplicationsBean("第三方应用"));
            allAppList.add(new ApplicationsBean(14));
            allAppList.add(new ApplicationsBean(13));
        } else {
            allAppList.add(new ApplicationsBean("个人会员应用"));
            allAppList.add(new ApplicationsBean(0));
            allAppList.add(new ApplicationsBean(1));
            allAppList.add(new ApplicationsBean(18));
            allAppList.add(new ApplicationsBean(3));
            allAppList.add(new ApplicationsBean(4));
            allAppList.add(new ApplicationsBean("个人OA应用"));
            allAppList.add(new ApplicationsBean(5));
            allAppList.add(new ApplicationsBean(6));
            allAppList.add(new ApplicationsBean(7));
            allAppList.add(new ApplicationsBean(8));
            allAppList.add(new ApplicationsBean(9));

            allAppList.add(new ApplicationsBean(10));
            allAppList.add(new ApplicationsBean(11));
            allAppList.add(new ApplicationsBean(12));
            allAppList.add(new ApplicationsBean("企业会员应用"));
            allAppList.add(new ApplicationsBean(13));
            allAppList.add(new ApplicationsBean(14));
            allAppList.add(new ApplicationsBean(15));
            allAppList.add(new ApplicationsBean(16));

        }
    }

    /**
     * Adapter for the catalogue grid with two row kinds, header and app tile, chosen per position
     * by getItemViewType.
     */
    class MoreAppAdapter extends RecyclerView.Adapter {

        List<ApplicationsBean> applicationsBeanList = new ArrayList<>();
        /**
         * Any value other than 0 gets a four-column span from the lookup in initView.
         */
        private final int TYPE_TITLE = 123;
        /**
         * Edit-mode flag: it shows the add icons, greys the tiles and disables opening apps on
         * tap.
         */
        private boolean isShowAdd;

        public boolean isShowAdd() {
            return isShowAdd;
        }

        public void setShowAdd(boolean showAdd) {
            isShowAdd = showAdd;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == TYPE_TITLE) {
                // Both row layouts are inflated with no parent.
                return new AppTitleAdapterVH(View.inflate(context, R.layout.item_more_app_title, null));
            } else {
                return new MoreAppAdapterVH(View.inflate(context, R.layout.item_more_app, null));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (getItemViewType(position) == TYPE_TITLE) {
                AppTitleAdapterVH vh = (AppTitleAdapterVH) holder;
                vh.tv_title.setText(applicationsBeanList.get(position).getName());
            } else {
                onBindViewHolderItem((MoreAppAdapterVH) holder, position);
            }


        }

        @Override
        public int getItemViewType(int position) {
            // Entries with appId -1 are headers; every other entry is type 0, an app tile.
            return applicationsBeanList.get(position).getAppId() == -1 ? TYPE_TITLE : 0;
        }

        public void setApplicationsBeanList(List<ApplicationsBean> applicationsBeanList) {
            // Keeps the given list itself rather than a copy, so later changes to allAppList show
            // after notifyDataSetChanged.
            this.applicationsBeanList = applicationsBeanList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return applicationsBeanList.size();
        }

        void onBindViewHolderItem(MoreAppAdapterVH vh, final int position) {

            // In edit mode the icon's selected state is the inverse of the entry's select flag:
            // selected means not yet picked. Outside edit mode the icon is hidden on a white
            // background.
            if (isShowAdd) {
                vh.iv_add.setVisibility(View.VISIBLE);

                vh.itemView.setBackgroundColor(Color.parseColor("#f6f6f6"));
                if (applicationsBeanList.get(position).isSelect() == 1) {
                    vh.iv_add.setSelected(false);
                } else {
                    vh.iv_add.setSelected(true);
                }
            } else {
                vh.iv_add.setVisibility(View.GONE);
                vh.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            // A badge shows only for appIds 10, 11, 12 and 16, each when its matching unread
            // counter is above zero. Every other tile hides it, which also clears a badge left on
            // a recycled holder.
            if (applicationsBeanList.get(position).getAppId() == 10) {
                vh.tv_unread.setVisibility(YGApplication.instance.unReadLeaveCount > 0 ? View.VISIBLE : View.GONE);
            } else if (applicationsBeanList.get(position).getAppId() == 11) {
                vh.tv_unread.setVisibility(YGApplication.instance.unReadWorkPlanCount > 0 ? View.VISIBLE : View.GONE);
            } else if (applicationsBeanList.get(position).getAppId() == 12) {
                vh.tv_unread.setVisibility(YGApplication.instance.unReadReportCount > 0 ? View.VISIBLE : View.GONE);
            } else if (applicationsBeanList.get(position).getAppId() == 16) {
                vh.tv_unread.setVisibility(YGApplication.instance.unReadReimburseCount > 0 ? View.VISIBLE : View.GONE);
            } else {
                vh.tv_unread.setVisibility(View.GONE);
            }

            vh.tv_name.setText(applicationsBeanList.get(position).getName());
            // An icon value of 0 leaves whatever drawable the holder already shows.
            if (applicationsBeanList.get(position).getIco() != 0) {
                vh.iv_head.setImageDrawable(ContextCompat.getDrawable(context, applicationsBeanList.get(position).getIco()));
            }


            // The toggle reads the view's selected state. If selected, the tile becomes picked:
            // select is set to 1 and the entry is added to the edit adapter. Otherwise it is
            // unpicked: select is set to 0 and the entry is removed. Both paths then refresh
            // selectAppList and the preview. The position is fixed when the tile is bound.
            vh.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.isSelected()) {
                        view.setSelected(false);
                        applicationsBeanList.get(position).setSelect(1);
                        editAppAdapter.addApplicationsBeans(allAppList.get(position));
                        selectAppList = editAppAdapter.getApplicationsBeans();
                        selectAppAdapter.notifyDataSetChanged();
                    } else {
                        view.setSelected(true);
                        applicationsBeanList.get(position).setSelect(0);
                        editAppAdapter.removeApplicationsBeans(allAppList.get(position));
                        selectAppList = editAppAdapter.getApplicationsBeans();
                        selectAppAdapter.notifyDataSetChanged();
                    }
                }
            });
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In edit mode taps only count through the add icon.
                    if (isShowAdd) {
                        return;
                    }

                    // appId 1 opens a list or a create screen depending on the cached community
                    // reply. With no cache, a request is sent and the reply decides where to go.
                    if (allAppList.get(position).getAppId() == 1) {
                        if (judegIsCreateCommunityBean == null) {
                            judegIsCreateCommunity();
                        } else {
                            if (judegIsCreateCommunityBean.getData().getIsCreate() == 1) { //已创建
                                startActivity(new Intent(context, InterestCircleListActivity.class));
                            } else { //未创建
                                startActivity(new Intent(context, InterestCircleCreateActivity.class));
                            }
                        }
                    } else {
                        // Every other app is opened through the bean's getActivity with this
                        // context.
                        allAppList.get(position).getActivity(context);
                    }
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change whenever the list is reordered.
            return position;
        }

        class MoreAppAdapterVH extends RecyclerView.ViewHolder {

            ImageView iv_head;
            TextView tv_name;
            ImageView iv_add;
            TextView tv_unread;

            public MoreAppAdapterVH(View itemView) {
                super(itemView);
                iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
                // The tile's name view uses the id tv_title inside item_more_app.
                tv_name = (TextView) itemView.findViewById(R.id.tv_title);
                iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
                tv_unread = (TextView) itemView.findViewById(R.id.tv_unread);
            }
        }

        class AppTitleAdapterVH extends RecyclerView.ViewHolder {

            TextView tv_title;

            public AppTitleAdapterVH(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }

    class SelectAppAdapter extends RecyclerView.Adapter<SelectAppAdapter.SelectAppAdapterViewHoder> {

        @Override
        public int getItemCount() {
            // The preview shows at most five picks and also sets the visibility of iv_more on each
            // call. For example, 7 picks show 5 with iv_more visible, and 3 picks show 3 with it
            // hidden.
            if (selectAppList.size() > 5) {
                iv_more.setVisibility(View.VISIBLE);
                return 5;
            } else {
                iv_more.setVisibility(View.GONE);
                return selectAppList.size();
            }

        }

        @Override
        public SelectAppAdapterViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectAppAdapterViewHoder(LayoutInflater.from(context).inflate(R.layout.layout_moreapp_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SelectAppAdapterViewHoder hoder, int position) {
            // getIco is used directly as a drawable resource id.
            hoder.imageView.setImageDrawable(getResources().getDrawable(selectAppList.get(position).getIco()));
        }

        class SelectAppAdapterViewHoder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public SelectAppAdapterViewHoder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
            }
        }
    }

    /**
     * 判断注册人企业是否有兴趣圈
     */
    private void judegIsCreateCommunity() {
        // The callback parses the reply and caches it in judegIsCreateCommunityBean, then opens
        // the list screen when isCreate is 1 and the create screen otherwise.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String s) {

                judegIsCreateCommunityBean = GsonUtils.jsonToBean(s, JudegIsCreateCommunityBean.class);
                // A reply that does not parse still leads to the create screen.
                if (judegIsCreateCommunityBean == null) {
                    startActivity(new Intent(context, InterestCircleCreateActivity.class));
                } else {
                    if (judegIsCreateCommunityBean.getData().getIsCreate() == 1) { //已创建
                        startActivity(new Intent(context, InterestCircleListActivity.class));
                    } else { //未创建
                        startActivity(new Intent(context, InterestCircleCreateActivity.class));
                    }
                }
            }
        });
        // Posts the token stored under "token", or an empty string if none is stored; if
        // postRequest throws, the error is only printed and no screen opens.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/judegIsCreateCommunity.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
