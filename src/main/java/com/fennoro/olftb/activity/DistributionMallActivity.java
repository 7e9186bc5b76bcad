/*
 * Shows the distribution mall home screen for the mall id passed in the "shareId" extra, with an
 * advert banner, a row of kind tabs, a sub-kind list and a paged product grid. initData posts
 * three requests (the mall index, recommended merchants and the mall notice), and each callback
 * fills its own views. The index response goes to processData, which builds the tabs, and
 * selecting a tab or sub-kind calls getNetProsData for page 1. Scrolling to the grid's end loads
 * the next page until pageTotal is reached. The page, pageTotal, mkindId, mchildrenKindId and
 * customerService fields are shared by these callbacks and the click handlers.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.BrandProductAdapter;
import com.fennoro.olftb.adapter.MallRecommendAdapter;
import com.fennoro.olftb.bean.Menu;
import com.fennoro.olftb.bean.jsonbean.BrandInfo;
import com.fennoro.olftb.bean.jsonbean.GetMallRecommendMerchantBean;
import com.fennoro.olftb.bean.jsonbean.IndexNewInfo;
import com.fennoro.olftb.bean.jsonbean.MallNoticeBean;
import com.fennoro.olftb.bean.jsonbean.RecProductPageInfo;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.VisitSectionUtil;
import com.fennoro.olftb.view.BrandLayout;
import com.fennoro.olftb.view.convenientbanner.NetworkImageHolderView;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.MallNoticePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.fragment_brand)
public class DistributionMallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to each new BrandProductAdapter; initAreaView may lower it to false from the saved
     * VIP flags.
     */
    private boolean showVIPPrice = true;

    @ViewInject(R.id.id_brand_list)
    private GridView listView;//商品列表

    @ViewInject(R.id.id_top_banner)
    private ConvenientBanner imageCycleView;//滚动视图

    @ViewInject(R.id.storel)
    private BrandLayout brandLayout;

    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;

    @ViewInject(R.id.ll_sweep)
    private LinearLayout ll_sweep;

    @ViewInject(R.id.tab_layout)
    private LinearLayout tabLayouts;//分类横向视图

    @ViewInject(R.id.topView)
    private LinearLayout topView;//顶部视图

    int currentItem;  //当前选中分类
    private List<String> titles;

    private BrandProductAdapter myNewsAdapter;

    private int page; //当前页

    /**
     * Customer service id taken from the index response; used for chat, passed to product screens
     * and set on the adapter, so it stays null until processData runs.
     */
    private String customerService;

    private BrandInfo shopInfo;
    private List<BrandInfo.kind> menuselList; //菜单数据

    private List<Menu> menus;
    private String mkindId; //类别 ID

    private String mchildrenKindId; //子类别 ID
    /**
     * Cleared after the "no more" toast is shown once, and nothing in this class sets it back, so
     * the toast appears at most once per activity.
     */
    private boolean shouldShowNoMoreData = true;
    private View notMoredata;
    /**
     * Last page number reported by the most recent product response; it stays 0 until the first
     * product response arrives.
     */
    private int pageTotal;

    private IndexNewInfo indexInfo;

    /**
     * Raw saved "VipPrice" preference, read in initAreaView.
     */
    private boolean VIPPrice;

    String typeId;
    /**
     * Mall id from the launching intent, sent as "yyjlId" on every request and forwarded to each
     * screen opened from here.
     */
    String shareId;

    @ViewInject(R.id.back_top)
    ImageView back_top;

    @ViewInject(R.id.iv_move)
    ImageView iv_move;

    Button bt_top, bt_change;
    Dialog mDialog;

    @ViewInject(R.id.tv_message)
    TextView tv_message;

    @ViewInject(R.id.tv_groupType)
    TextView tv_groupType;

    @ViewInject(R.id.tv_order)
    TextView tv_order;

    @ViewInject(R.id.tvNoData)
    TextView tvNoData;

    @ViewInject(R.id.back_ll_leave_info)
    LinearLayout back_ll_leave_info;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    public void initView() {
        // setSelector calls childrenKindAdapter.setKindList, so the adapter has to exist before
        // the first index response is processed.
        childrenKindAdapter = new ChildrenKindAdapter();
        lvClass.setAdapter(childrenKindAdapter);
        initAreaView();

        //控制viewpage 加载高度
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Keeps the banner at a 375:180 ratio of the screen width; for example, a 1080 px wide
        // screen gives 180 * 1080 / 375 = 518 px of height after integer division.
        width = 180 * width / 375;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
        imageCycleView.setLayoutParams(params);

        imageCycleView.setPageIndicator(new int[]{R.drawable.point_normal1, R.drawable.point_focus1});
        //设置指示器的方向
        imageCycleView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        //设置自动切换
        imageCycleView.startTurning(3000);

        // The touch listener always returns false, so brandLayout still handles every touch
        // itself.
        brandLayout.setOnTouchListener(new TouchListenerImpl());

        notMoredata = LayoutInflater.from(this).inflate(R.layout.layout_notmoredata, null);

        page = 1;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Paging only triggers when the list settles with its last item visible. If
                    // page 1 is shown and pageTotal is 3, page becomes 2 and that page is
                    // requested. Before any product response pageTotal is 0, so 1 + 1 > 0 takes
                    // the "no more" branch.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (page + 1 > pageTotal) {
                            if (shouldShowNoMoreData) {
                                showToast("没有更多了");
                                shouldShowNoMoreData = false;
                            }
                        } else {
                            page++;
                            getNetProsData(page);
                            // page is at least 2 here because it was just incremented from 1 or
                            // more, so this always makes back_top visible.
                            if (page >= 2) {
                                back_top.setVisibility(View.VISIBLE);
                            } else {
                                back_top.setVisibility(View.GONE);
                            }

                        }
                    }
                    // This runs after the paging branch and so decides back_top's final state: it
                    // is shown only once more than the first five rows have scrolled off.
                    if (view.getFirstVisiblePosition() > 4) {
                        back_top.setVisibility(View.VISIBLE);
                    } else {
                        back_top.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void initData() {
        typeId = getIntent().getStringExtra("id");
        shareId = getIntent().getStringExtra("shareId");
        // Only these two fixed mall ids show the "all items" group entry.
        if ("f9a893a961e44c780161e5aea2e91006".equals(shareId) || "f9a893a94ecb6a97014ecd26c22c003f".equals(shareId)) {
            tv_groupType.setVisibility(View.VISIBLE);
        } else {
            tv_groupType.setVisibility(View.GONE);
        }

        // Reset before the index request goes out, because processData and initTablayout fill
        // these lists and setSelector reads currentItem.
        currentItem = 0;
        titles = new ArrayList<>();
        menus = new ArrayList<>();
        menuselList = new ArrayList<>();

        ll_search.setOnClickListener(this);
        ll_sweep.setOnClickListener(this);
        back_ll_leave_info.setOnClickListener(this);
        iv_move.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        tv_groupType.setOnClickListener(this);
        tv_order.setOnClickListener(this);

        getNetData();

        getMallRecommendMerchant();
        getMallNotice();
    }

    /**
     * The loading dialog is dismissed whatever arrives, but processData runs only for non-null
     * data.
     */
    private void getNetData() {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(
                new OnGetResponseData() {
                    @Override
                    public void OnGetData(String data) {
                        dismissLoadingDialog();
                        if (data != null) {
                            processData(data);
                        }
                    }
                });
        String url = RequestUrlPaths.BASE_URL_PATH + "getDistributionMallIndexNew.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("yyjlId", shareId);
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取商城推荐商家
     */
    private void getMallRecommendMerchant() {
        HttpClientUtil util = new HttpClientUtil(
                new OnGetResponseData() {
                    @Override
                    public void OnGetData(String data) {
                        // The adapter reads getData().getBrands() directly, so the bean must carry
                        // a data object whenever parsing succeeds.
                        GetMallRecommendMerchantBean getMallRecommendMerchantBean = GsonUtils.jsonToBean(data, GetMallRecommendMerchantBean.class);
                        if (getMallRecommendMerchantBean != null) {
                            MallRecommendAdapter mallRecommendAdapter = new MallRecommendAdapter(context, getMallRecommendMerchantBean.getData().getBrands());
                            // Lays the recommended merchants out as a single horizontal row.
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView.setAdapter(mallRecommendAdapter);
                        }
                    }
                });
        String url = RequestUrlPaths.BASE_PATH + "app/getMallRecommendMerchant.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(context, "token", ""));
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商城公告
     */
    private void getMallNotice() {
        HttpClientUtil util = new HttpClientUtil(
                new OnGetResponseData() {
                    @Override
                    public void OnGetData(String data) {
                        MallNoticeBean mallNoticeBean = GsonUtils.jsonToBean(data, MallNoticeBean.class);
                        // The popup appears only when the notice has non-empty content; a parsed
                        // notice with an empty body shows nothing.
                        if (mallNoticeBean != null && !TextUtils.isEmpty(mallNoticeBean.getData().getInfo().getContent())) {
                            XPopup.get(context)
                                    .asCustom(new MallNoticePopup(context, mallNoticeBean.getData().getInfo().getTitle(), mallNoticeBean.getData().getInfo().getContent()))
                                    .show();
                        }
                    }
                });
        String url = RequestUrlPaths.BASE_PATH + "app/getMallNotice.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(context, "token", ""));
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles clicks for the header views and for the two buttons in the bottom dialog, which
     * initDialog registers with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll_leave_info:
                finish();
                break;
            case R.id.ll_search:
                VisitSectionUtil.onEvent(context, "PPSY", "DBSSL");
                //跳转到搜索界面搜索
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("isDistribution", true);
                intent.putExtra("isFws", 2);
                intent.putExtra("yyjlId", shareId);
                startActivity(intent);

                break;
            case R.id.tv_groupType:
                Intent intent1 = new Intent(this, DistributionMallMaterialActivity.class);
                intent1.putExtra("title", "全部宝贝");
                intent1.putExtra("customerService", customerService);
                intent1.putExtra("yyjlId", shareId);
                intent1.putExtra("isGroup", -1);
                startActivity(intent1);
                break;
            // There is no break here, so after the dialog is dismissed control falls into the
            // tv_message case and opens the customer service chat.
            case R.id.bt_customerService:
                mDialog.dismiss();
            case R.id.tv_message:

                // Chat opens only after customerService has been filled from the index response.
                if (!TextUtils.isEmpty(customerService))
                    IMChatActivity.startChat(context, customerService, "客服");
                break;
            case R.id.iv_move:
                // The dialog is built once, on first use, and reused after that.
                if (mDialog == null) {
                    initDialog();
                }
                mDialog.show();

                break;
            case R.id.ll_sweep:
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(context, CaptureActivity.class);
                // CLEAR_TOP makes Android reuse an existing scanner activity already in the task,
                // dropping the activities above it.
                openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openCameraIntent);
                break;
            case R.id.tv_order:
                Intent intent2 = new Intent(this, OrderMangerActivity.class);
                intent2.putExtra("yyjlId", shareId);
                startActivity(intent2);
                break;
            case R.id.bt_car:
                // bt_car exists only inside the dialog, so mDialog is already built when this
                // runs.
                mDialog.dismiss();
                startActivity(new Intent(context, CartActivity.class));
                break;
        }
    }


    /**
     * 触摸监听，不消费事件
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int scrolly = view.getScrollY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
            return false;
        }

    }

    /**
     * Parses the index response and rebuilds the tabs and banner from it. Returns early without
     * touching the views if parsing yields null.
     */
    private void processData(String data) {

        if (indexInfo != null) {
            indexInfo = null;
        }
        shopInfo = GsonUtils.jsonToBean(data, BrandInfo.class, DistributionMallActivity.this);
        if (shopInfo == null) {
            return;
        }
        customerService = shopInfo.data.customerService;

        menuselList.clear();
        // The tab list is replaced rather than appended, so a second index response does not
        // duplicate tabs.
        menuselList.addAll(shopInfo.data.kinds);
        if (menuselList.size() > 0) {
            initTablayout();
        }

        List<String> networkImages = new ArrayList<>();
        for (BrandInfo.AdPicItem item : shopInfo.data.advertList) {
            String img = item.getIcon();
            networkImages.add(img);
        }
        // The banner is hidden when there are no adverts; the image list is built in advertList
        // order, so a banner position maps straight back to advertList.
        if (networkImages.size() != 0) {
            imageCycleView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, networkImages).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    advertonItemClick(shopInfo.data.advertList.get(position));
                }
            });
        } else {
            imageCycleView.setVisibility(View.GONE);
        }

        // Posted so that topView has been laid out and getMeasuredHeight returns its real height,
        // not 0.
        imageCycleView.post(new Runnable() {
            @Override
            public void run() {
                brandLayout.setDistanceFromViewPagerToX(topView.getMeasuredHeight());
            }
        });

    }

    // 初始化分类横向导航
    private void initTablayout() {
        titles.clear();
        menus.clear();
        tabLayouts.removeAllViews();
        for (int i = 0; i < menuselList.size(); i++) {
            // Each kind gets an "all" sub-kind with an empty id at index 0. Selecting it clears
            // mchildrenKindId, so getNetProsData falls back to the parent kindId.
            if (menuselList.get(i).children == null) {
                menuselList.get(i).children = new ArrayList<>();
            }
            menuselList.get(i).children.add(0, new BrandInfo.ChildrenKind("", "全部"));
            titles.add(menuselList.get(i).kindname);
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.brand_menu_item, null);
            TextView tv = view.findViewById(R.id.tab_tv);
            tv.setText(titles.get(i));
            // Captured as a final copy so each tab's click listener selects its own index.
            final int id = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelector(id);
                }
            });
            tabLayouts.addView(view);

            Menu menu = new Menu(tv);
            menus.add(menu);
        }

        // Reselects the previous tab after a reload; currentItem must still be below the new kind
        // count.
        setSelector(currentItem);
    }

    /**
     * Selects tab id: recolours every tab, shows that kind's sub-kinds (which resets the sub-kind
     * selection to "all") and reloads products from page 1 of the new kind.
     */
    private void setSelector(int id) {
        currentItem = id;
        mkindId = menuselList.get(currentItem).kindId;

        for (int i = 0; i < menuselList.size(); i++) {
            if (id == i) {
                menus.get(i).getTv().setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                menus.get(i).getTv().setTextColor(getResources().getColor(R.color.text_black));
            }
        }
        childrenKindAdapter.setKindList(menuselList.get(id).children);
        page = 1;
        getNetProsData(1);
    }

    /**
     * requestPage is the page to load. A value of 1 replaces the product list, and any larger value
     * appends to it.
     */
    private void getNetProsData(final int requestPage) {
        // Each call shows the loading dialog, and the response callback dismisses it, including
        // when parsing fails.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(
                new OnGetResponseData() {
                    @Override
                    public void OnGetData(String data) {
                        dismissLoadingDialog();

                        RecProductPageInfo info = GsonUtils.jsonToBean(data, RecProductPageInfo.class, DistributionMallActivity.this);

                        if (info == null || info.data == null) {
                            return;
                        }
                        List<RecProductPageInfo.ProductItem> prolist = info.data.pros;
                        if (prolist != null) {
                            // A later page appends to the current adapter's list, so a page-1
                            // response must already have created myNewsAdapter. Page 1 replaces
                            // the adapter, which resets the grid and hides back_top.
                            if (requestPage > 1) {
                                List<RecProductPageInfo.ProductItem> list = myNewsAdapter.getList();
                                list.addAll(prolist);
                                myNewsAdapter.setList(list);
                                myNewsAdapter.notifyDataSetChanged();
                            } else {
                                myNewsAdapter = new BrandProductAdapter(context, prolist, showVIPPrice);
                                myNewsAdapter.setCustomerService(customerService);
                                myNewsAdapter.setIsFws(2);
                                myNewsAdapter.setYyjlId(shareId);
                                listView.setAdapter(myNewsAdapter);
                                back_top.setVisibility(View.GONE);
                            }
                        } else {
                            back_top.setVisibility(View.GONE);
                        }
                        // The "no data" label shows when no adapter exists yet or the current
                        // adapter is empty.
                        tvNoData.setVisibility(myNewsAdapter == null || myNewsAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
                        // Updated on every successful response, so the scroll listener always
                        // compares against the last page count the server sent.
                        pageTotal = info.data.page.pagetotal;
                    }
                });
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(DistributionMallActivity.this, "token", ""));
        map.put("page", requestPage + "");
        // A chosen sub-kind takes priority; an empty child id, as after setKindList or on the
        // "all" entry, sends the parent kindId.
        if (TextUtils.isEmpty(mchildrenKindId)) {
            map.put("kindId", mkindId);
        } else {
            map.put("kindId", mchildrenKindId);
        }
        map.put("yyjlId", shareId);

        String url = RequestUrlPaths.BASE_URL_PATH + "getMallIndexBrandPros.html";
        try {
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ViewInject(R.id.lvClass)
    ListView lvClass;
    ChildrenKindAdapter childrenKindAdapter;

    /**
     * Backs the sub-kind list for the selected tab. selPos marks the highlighted row, and each
     * click reloads products filtered by that row's id.
     */
    class ChildrenKindAdapter extends BaseAdapter {
        private List<BrandInfo.ChildrenKind> kindList = new ArrayList<>();
        int selPos;

        public void setSelPos(int selPos) {
            this.selPos = selPos;
        }

        /**
         * A new kind list always starts with row 0 highlighted and the child filter cleared, so
         * the first load after a tab switch uses the parent kind.
         */
        public void setKindList(List<BrandInfo.ChildrenKind> kindList) {
            this.kindList = kindList;
            mchildrenKindId = "";
            selPos = 0;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return kindList.size();
        }

        @Override
        public Object getItem(int position) {
            return kindList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the tag-stored ViewHolder, so every branch below must set
            // both the highlighted and plain styles.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_distribution_mall_kind, null);
                holder = new ViewHolder();

                holder.view = convertView.findViewById(R.id.view);
                holder.tvTitle = convertView.findViewById(R.id.tvTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (selPos == position) {
                holder.view.setVisibility(View.VISIBLE);
                holder.tvTitle.setBackgroundColor(Color.parseColor("#4AF04848"));
                holder.tvTitle.setTextColor(Color.parseColor("#FFF04848"));
            } else {
                holder.view.setVisibility(View.GONE);
                holder.tvTitle.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                holder.tvTitle.setTextColor(Color.parseColor("#FF333333"));
            }
            holder.tvTitle.setText(kindList.get(position).name);
            // The listener is replaced on every bind so that it captures the row's current
            // position. A click moves the highlight, sets the child filter and reloads products
            // from page 1.
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selPos = position;
                    mchildrenKindId = kindList.get(position).id;
                    page = 1;
                    getNetProsData(1);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            View view;
            TextView tvTitle;
        }
    }

    /**
     * Opens the target of a banner advert, checking product code, then URL, then shop id, then
     * post id, and using the first non-empty one. An advert with none of these does nothing.
     */
    void advertonItemClick(BrandInfo.AdPicItem picItem) {
        if (!TextUtils.isEmpty(picItem.getProCode())) {
            Intent intent = new Intent(context, ShopInfoActivity.class);
            intent.putExtra("proid", picItem.getProCode());
            intent.putExtra("yyjlId", shareId);
            intent.putExtra("isFws", 2);
            intent.putExtra("customerService", customerService);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(picItem.getUrl())) {
            Intent intent = new Intent(context, WebAdvActivity.class);
            intent.putExtra("url", picItem.getUrl());
            intent.putExtra("thumb", picItem.getIcon());
            startActivity(intent);
        } else if (!TextUtils.isEmpty(picItem.getShopId())) {
            Intent intentshow = new Intent(context, BusinessCardMainActivity.class);
            intentshow.putExtra("businessCardId", picItem.getShopId());
            startActivity(intentshow);
        } else if (!TextUtils.isEmpty(picItem.getPostId())) {
            Intent intentstore = new Intent(context, BrandStoreNewActivity.class);
            intentstore.putExtra("brandcode", picItem.getPostId());
            startActivity(intentstore);
        }
    }

    private void initDialog() {
        // Builds the bottom action dialog with only the cart, customer service and cancel actions
        // visible; the cart and customer service buttons go to onClick.
        if (mDialog == null) {
            GridLayout root = new GridLayout(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_brand_more, root, false);

            view.findViewById(R.id.bt_car).setOnClickListener(this);
            view.findViewById(R.id.bt_customerService).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            view.findViewById(R.id.bt_change).setVisibility(View.GONE);
            view.findViewById(R.id.view_line1).setVisibility(View.GONE);
            view.findViewById(R.id.bt_top).setVisibility(View.GONE);
            view.findViewById(R.id.view_line).setVisibility(View.GONE);

            mDialog = new Dialog(this, R.style.ActionSheet);

            view.setMinimumWidth(10000);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.x = 0;                       //新位置X坐标
            p.y = -1000;                      //新位置Y坐标
            // Anchors the dialog window to the bottom of the screen.
            p.gravity = Gravity.BOTTOM;

            mDialog.onWindowAttributesChanged(p);     //当Window的Attributes改变时系统会调用此函数
            // Touches outside do not close the dialog, so it closes only through cancel or one of
            // the action buttons.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(view);

        }
    }

    /**
     * VIP prices show only when both saved flags are true. For example, with "Vip" true and
     * "VipPrice" false, showVIP is false. When "Vip" is false, "VipPrice" is ignored.
     */
    private void initAreaView() {
        VIPPrice = SPManager.getBoolean(this, "VipPrice", false);
        boolean showVIP = SPManager.getBoolean(this, "Vip", false) ? VIPPrice : false;
        if (showVIP != this.showVIPPrice) {
            this.showVIPPrice = showVIP;
        }
    }
}
