/*
 * Shows a local-business screen made of an auto-rotating advert banner, four category tiles and a
 * paged shop list, all inside a pull-to-refresh scroll view. initView builds the views, starts the
 * banner timer and calls load for the adverts and plate ids. It then locates the user through
 * PositionManager, whose callback stores the city, stops the location client and requests shop
 * page 1 through getNetData. processData replaces the list when mIsStart is true (pull-down,
 * search, city change, location) and appends when it is false (pull-up). The plate ids from load
 * decide which id each category tile passes on.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.LocalBusinessAdapter;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor.Advert;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor.Plate;
import com.fennoro.olftb.bean.jsonbean.ShopList;
import com.fennoro.olftb.bean.jsonbean.ShopList.Shop;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnMenuItemClickListensr;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.PositionManager;
import com.fennoro.olftb.manager.PositionManager.OnAttendListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.CitySelectMenuPopupWindow;
import com.fennoro.olftb.view.ListViewForScrollView;
import com.fennoro.olftb.view.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活广场
 */
@ContentView(R.layout.life_square)
public class LifeSquareActivity extends BaseActivity implements OnClickListener,OnMenuItemClickListensr {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    private ViewPager viewPager;
    @ViewInject(R.id.title_ll)
    private TitleLayout title_ll;
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    @ViewInject(R.id.iv_totop)
    private ImageView iv_totop;
    @ViewInject(R.id.tv_sendMessage)
    private TextView tv_sendMessage;
    @ViewInject(R.id.tv_city1)
    private TextView tv_city;

    private LinearLayout pointGroup;
    @ViewInject(R.id.rl_city)
    private RelativeLayout rl_city;
    private LinearLayout ll_bdfw;
    private LinearLayout ll_szfw;
    private LinearLayout ll_xqah;
    private LinearLayout ll_xxyl;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    /**
     * Plate ids in response order; onClick reads fixed indices 0 to 3 for the four category tiles.
     */
    private List<String> ids;
    /**
     * Banner entries from load; initPoint tags each banner image with its index here.
     */
    private List<PersonalTailor.Advert> adverts;
    private ListViewForScrollView home_design_gridview;
    private BitmapHelp bitmapHelp;//图片加载的帮助类
    /**
     * One ImageView per advert, built by initPoint; the pager maps its huge position range onto
     * this list by modulo.
     */
    private ArrayList<ImageView> imageList;
    private MyPagerAdapter myPagerAdapter;
    /************************************DATA********************************************/
    private LocationClient localtionClient = null;
    /**
     * Both stay 0 until the location callback sets them, so the first initView goes through
     * getPosition rather than the direct fetch.
     */
    private double newlatitude = 0;
    private double newlongitude = 0;
    private PositionManager positionManager;
    /**
     * Sent as recCity and passed to the category and city screens; null until a location fix or a
     * city choice sets it.
     */
    private String city;
    /**
     * Index of the dot enabled last; it starts at 0 to match initPoint enabling dot 0.
     */
    protected int lastPosition;
    /**
     * True means the next shop response replaces the list; false means it is appended.
     */
    private boolean mIsStart = true;
    private PullToRefreshScrollView mPullScrollView;
    private ScrollView mScrollView;
    private ShopList bean;
    /**
     * Page number reported by the server; pull-up asks for currentPage + 1.
     */
    private int currentPage;
    /**
     * Cleared when the server's page equals pagetotal; set back to true only on the replace path
     * of processData.
     */
    private boolean hasMoreData = true;
    private LocalBusinessAdapter designAdapter;
    @ViewInject(R.id.iv_down)
    private ImageView iv_down;
    /**
     * When true, processData drops the existing adapter and builds a new one.
     */
    private boolean flag = false;
    private int popState = 1;
    private CitySelectMenuPopupWindow citySelectMenuPopupWindow;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    @ViewInject(R.id.life_content)
    private FrameLayout life_content;
    /**
     * Gates handler1's rescheduling; onDestroy clears it so the banner loop stops.
     */
    private boolean isRunning = false;
    @Override
    public void initView() {

        back_ll.setOnClickListener(this);
        iv_totop.setOnClickListener(this);
        tv_sendMessage.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        ids = new ArrayList<>();
        adverts = new ArrayList<>();

        iv_totop.setOnClickListener(this);
        iv_totop.setVisibility(View.GONE);
        // The loading overlay stays up until stopGPS, processData or a failed request hides it.
        load_content.setVisibility(View.VISIBLE);
        localtionClient = new LocationClient(this);
        positionManager = PositionManager.getInstance(localtionClient);

        mPullScrollView = new PullToRefreshScrollView(this);
        mPullScrollView.setOnRefreshListener(onRefreshListener2);
        // BOTH enables pull-down (reload page 1) and pull-up (load next page) in
        // onRefreshListener2.
        mPullScrollView.setMode(Mode.BOTH);

        life_content.addView(mPullScrollView);

        // The inner ScrollView holds the content; its touch listener shows or hides the
        // back-to-top button.
        mScrollView = mPullScrollView.getRefreshableView();
        mScrollView.setOnTouchListener(onTouchListener);
        //将系统默认滚动条去掉
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setVerticalScrollBarEnabled(false);

        // The header layout becomes the scroll view's single child, because a ScrollView accepts
        // only one direct child.
        View childview = View.inflate(this, R.layout.home_location, null);
        mScrollView.addView(childview);
        ll_bdfw = (LinearLayout) childview.findViewById(R.id.ll_bdfw);
        ll_szfw = (LinearLayout) childview.findViewById(R.id.ll_szfw);
        ll_xqah = (LinearLayout) childview.findViewById(R.id.ll_xqah);
        ll_xxyl = (LinearLayout) childview.findViewById(R.id.ll_xxyl);
        bitmapHelp = BitmapHelp.getBitmapHelp();
        viewPager = (ViewPager) childview.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        pointGroup = (LinearLayout) childview.findViewById(R.id.point_group);

        ll_bdfw.setOnClickListener(this);
        ll_szfw.setOnClickListener(this);
        ll_xqah.setOnClickListener(this);
        ll_xxyl.setOnClickListener(this);
        home_design_gridview = (ListViewForScrollView) childview.findViewById(R.id.home_design_gridview);
        home_design_gridview.setFocusable(false);
        home_design_gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(LifeSquareActivity.this, ShopDetailActivity.class);
                // position indexes the adapter's current list, which includes any pages appended
                // by pull-up.
                intent.putExtra("id", designAdapter.getList().get(position).id);
                startActivity(intent);
            }
        });
        isRunning = true;
        // The banner timer starts before the adverts arrive; handler1 then repeats every 3000 ms
        // while isRunning is true.
        handler1.sendEmptyMessageDelayed(0, 3000);
        load();
        // The banner request in load runs independently of the location and shop-list path chosen
        // here.
        if (newlatitude == 0 && newlongitude == 0) {
            getPosition();

        } else {
            getNetData(1, "");
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Posts the stored token to the merchants endpoint; on a parsed response it refills ids and
     * adverts, keeping the server order.
     */
    private void load() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {

                PersonalTailor bean = GsonUtils.jsonToBean(result, PersonalTailor.class, LifeSquareActivity.this);
                if (bean != null && bean.data != null) {
                    ids.clear();
                    adverts.clear();
                    for (Advert advert : bean.data.adverts) {
                        adverts.add(advert);
                    }

                    for (Plate plate : bean.data.plates) {
                        ids.add(plate.id);
                    }

                    // With no adverts, the pager and its dots are left as they were.
                    if (adverts.size() > 0) {
                        // Images and dots must exist before setAdapter, because instantiateItem
                        // reads imageList.
                        if (myPagerAdapter == null) {// 如果轮播适配器为空
                            myPagerAdapter = new MyPagerAdapter();
                            initPoint();
                            // The start index is a multiple of adverts.size(), so the first advert
                            // shows. With 3 adverts, MAX_VALUE / 2 is 1073741823, 1073741823 % 3
                            // is 0, and the pager starts at 1073741823, which maps to image 0.
                            viewPager.setAdapter(myPagerAdapter);
                            // 从中间位置开始，使轮播可以向两边无限滑动
                            viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
                                    % adverts.size());
                        } else {
                            // Later responses only notify; imageList and the dots keep the set
                            // built by the first initPoint.
                            myPagerAdapter.notifyDataSetChanged();// 否则就说明轮播适配器不为空，直接刷新轮播视图
                        }
                    }

                }
            }
        });

        try {
            String url = "https://www.shop-service.example/app/localMerchants.html";
            HashMap<String, String> datas = new HashMap<String, String>();
            datas.put("token", SPManager.getString(this, "token", null));
            util.postRequest(url, datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the overlay and posts page, search text (sortString), city and a page size of 16. A
     * non-null reply goes to processData. A null reply or a thrown request error hides the overlay
     * and ends the refresh.
     */
    private void getNetData(int page, String msg) {
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                if (result != null) {
                    processData(result);
                } else {
                    load_content.setVisibility(View.GONE);
                    mPullScrollView.onRefreshComplete();
                }
            }
        });
        String url = "https://www.shop-service.example/app/shopInfomations.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", null));
        datas.put("plateId", "");
        datas.put("page", page + "");
        datas.put("sortString", msg);
        // city may still be null here; HashMap accepts null values.
        datas.put("recCity", city);
        datas.put("pagecount", "16");

        try {
            httpClientUtil.postRequest(url, datas);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            mPullScrollView.onRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * 处理获取到的服务器数据
     *
     * @param result
     */
    private void processData(String result) {
        // If parsing fails, the list is left untouched, but the refresh still ends and the overlay
        // is hidden below.
        bean = GsonUtils.jsonToBean(result, ShopList.class, this);
        if (bean != null && bean.data != null) {
            if (flag) {
                designAdapter = null;
            }
            // The first successful response creates the adapter; after that the same adapter is
            // updated in place.
            if (designAdapter == null) {
                designAdapter = new LocalBusinessAdapter(this, bean.data.shops);
                home_design_gridview.setAdapter(designAdapter);
            } else {
                // Append path after pull-up: page 2 shops are added to the end of the page 1 list
                // already shown.
                if (!mIsStart) {
                    List<Shop> list = designAdapter.getList();
                    for (Shop item : bean.data.shops) {
                        list.add(item);
                    }
                    designAdapter.setList(list);
                } else {
                    // Replace path: the list restarts from page 1, so more pages are assumed and
                    // the last-updated label is refreshed.
                    designAdapter.setList(bean.data.shops);
                    hasMoreData = true;
                    setLastUpdateTime();
                }
                designAdapter.notifyDataSetChanged();
            }
            currentPage = bean.data.page.page;
            // For example, page 3 of pagetotal 3 clears hasMoreData, so the next pull-up shows the
            // no-more toast without a request.
            if (bean.data.page.pagetotal == currentPage) {
                hasMoreData = false;
            }
        }
        mPullScrollView.onRefreshComplete();
        load_content.setVisibility(View.GONE);
        // flag is reset after every response, so it affects only a single processData call.
        flag = false;
    }

    private void setLastUpdateTime() {
        // The label text comes from DateUtil, based on the current millisecond time.
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullScrollView.setLastUpdatedLabel(text);
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only move events are checked; at scrollY 0 the list is at the top, so the button
            // hides.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int scrollY = v.getScrollY();
                if (scrollY == 0) {
                    iv_totop.setVisibility(View.GONE);
                } else {
                    iv_totop.setVisibility(View.VISIBLE);
                }
            }
            // Returning false lets the scroll view still handle the touch itself.
            return false;
        }
    };
    private OnRefreshListener2<ScrollView> onRefreshListener2 = new OnRefreshListener2<ScrollView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ScrollView> refreshView) {
            // Pull-down reloads page 1 without a keyword and clears the search box after the
            // request is sent.
            mIsStart = true;
            getNetData(1, "");
            search_key_et.setText("");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            if (!hasMoreData) {
                // The refresh must be ended here, or the pull-up indicator would stay showing.
                mPullScrollView.onRefreshComplete();
                MyApplication.showToast(LifeSquareActivity.this, "没有更多的数据了！", Toast.LENGTH_SHORT).show();
            } else {
                if (NetWorkUtil.isNetWork(LifeSquareActivity.this)) {
                    mIsStart = false;
                    // The current search text is sent again, so paging continues within the active
                    // search.
                    getNetData(currentPage + 1, search_key_et.getText().toString());
                } else {
                    mPullScrollView.onRefreshComplete();
                    MyApplication.showToast(LifeSquareActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }

        }
    };



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_search:
                // The keyboard is hidden first; an empty keyword only shows a toast and sends no
                // request.
                DeviceUtils.hideInputFrom(this);
                if (TextUtils.isEmpty(search_key_et.getText().toString())) {
                    MyApplication.showToast(this, "请输入关键字", Toast.LENGTH_SHORT).show();
                } else {
                    mIsStart = true;
                    getNetData(1, search_key_et.getText().toString());
                }
                break;
            case R.id.iv_totop:
                iv_totop.setVisibility(View.GONE);
                // Scrolls the inner ScrollView back to the top and hides the button until the next
                // move away from it.
                mScrollView.scrollTo(0, 0);
                break;
            // Each category tile opens LifeSquareActivity2 with its title, the city if known, and
            // the plate id at a fixed index when load returned enough plates: 0 here, 1 for
            // ll_szfw, 2 for ll_xqah, 3 for ll_xxyl.
            case R.id.ll_bdfw://本地服务
                Intent intent = new Intent(this, LifeSquareActivity2.class);
                intent.putExtra("title", "本地服务");
                if (city != null) {
                    intent.putExtra("city", city);
                }
                if (ids.size() > 0) {
                    intent.putExtra("id", ids.get(0));
                }
                startActivity(intent);
                break;
            case R.id.ll_xqah://兴趣爱好
                Intent intent2 = new Intent(this, LifeSquareActivity2.class);
                intent2.putExtra("title", "兴趣爱好");
                if (city != null) {
                    intent2.putExtra("city", city);
                }
                if (ids.size() > 2) {
                    intent2.putExtra("id", ids.get(2));
                }
                startActivity(intent2);
                break;
            case R.id.ll_xxyl://休闲娱乐
                Intent intent3 = new Intent(this, LifeSquareActivity2.class);
                intent3.putExtra("title", "休闲娱乐");
                if (city != null) {
                    intent3.putExtra("city", city);
                }
                if (ids.size() > 3) {
                    intent3.putExtra("id", ids.get(3));
                }
                startActivity(intent3);
                break;
            case R.id.ll_szfw://其他
                Intent intent4 = new Intent(this, LifeSquareActivity2.class);
                intent4.putExtra("title", "其他");
                if (city != null) {
                    intent4.putExtra("city", city);
                }
                if (ids.size() > 1) {
                    intent4.putExtra("id", ids.get(1));
                }
                startActivity(intent4);
                break;
            case R.id.tv_sendMessage:
                Intent intent5 = new Intent(this, ReleaseNewsActivity.class);
                startActivity(intent5);
                break;
            case R.id.rl_city:
                Intent cityIntent = new Intent(this, CityListActivity.class);
                cityIntent.putExtra("city", city);
                // Request code 20 is the one onActivityResult handles for the chosen city.
                startActivityForResult(cityIntent, 20);
                break;
            default:
                break;
        }
    }

    /**
     * The thread only registers the listener and opens positioning; the fix arrives later through
     * onAtttend.
     */
    private void getPosition() {
        new Thread() {
            @Override
            public void run() {
                positionManager.setOnAttendListener(new OnAttendListener() {

                    @Override
                    public void onAtttend(double latitude, double longitude, String City) {
                        newlatitude = latitude;
                        newlongitude = longitude;
                        // city is stored before getNetData, so the request sends the located city
                        // as recCity.
                        city = City;
                        // The handler, created with the activity, updates the city label on the
                        // main thread.
                        handler.sendEmptyMessage(0);
                        // Positioning stops after the first fix, so later fixes do not trigger
                        // more reloads.
                        stopGPS();
                        if (NetWorkUtil.isNetWork(LifeSquareActivity.this)) {
                            mIsStart = true;
                            getNetData(1, "");
                        } else {
                            mPullScrollView.onRefreshComplete();
                            MyApplication.showToast(LifeSquareActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                positionManager.openPosition();
            }
        }.start();

    }

    // 显示定位到的城市
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (city != null) {
                tv_city.setText(city);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stops the client only if it is started, then nulls it so a second call (such as from
     * onDestroy) skips the stop. The overlay is hidden in either case.
     */
    public void stopGPS() {
        if (null != localtionClient && localtionClient.isStarted()) {
            localtionClient.stop();
            localtionClient = null;
        }
        load_content.setVisibility(View.GONE);
    }

    /**
     * Reports Integer.MAX_VALUE pages and reuses imageList by modulo, so the banner can scroll
     * either way without reaching an end.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // With 3 images, pages 4 and 7 both map to image 1. A view can have only one parent,
            // so it is detached from its current parent before being added here.
            if (imageList.get(position % imageList.size()).getParent() == null) {
                container.addView(imageList.get(position % imageList.size()), 0);
            } else {
                ((ViewGroup) imageList.get(position % imageList.size()).getParent()).removeView(imageList.get(position
                        % imageList.size()));
                container.addView(imageList.get(position % imageList.size()), 0);
            }
            return imageList.get(position % imageList.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onItemClick(int entity, int position) {

    }

    @Override
    public void changeState(int position) {
        // Resets the arrow icon and flips popState between 1 and -1.
        iv_down.setImageResource(R.drawable.drop_black);
        popState *= -1;
    }



    // 轮播自动翻页
    private Handler handler1 = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            // Moves one page forward; with the infinite count there is no last page to wrap from.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            if (isRunning) {
                handler1.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };

    /**
     * Builds one banner image and one indicator dot per advert, appending the dots to pointGroup.
     */
    private void initPoint() {
        imageList = null;
        imageList = new ArrayList<ImageView>();
        for (int i = 0; i < adverts.size(); i++) {
            final ImageView image = new ImageView(this);
            image.setScaleType(ScaleType.FIT_XY);
            bitmapHelp.displayADBitmap(this, image, adverts.get(i).icon);
            // The tag holds the advert index, so the click listener looks up the matching entry in
            // adverts when clicked.
            image.setTag(i);
            image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();
                    Intent intent = new Intent(LifeSquareActivity.this, ShopDetailActivity.class);
                    // Banners pass the advert's proCode under the same "id" extra that list rows
                    // use for the shop id.
                    intent.putExtra("id", adverts.get(position).proCode);
                    startActivity(intent);
                }
            });
            imageList.add(image);// 这里的image没有父容器

            ImageView point = new ImageView(this);
            LinearLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = 20;
            point.setLayoutParams(params);// 设置点的间距
            point.setBackgroundResource(R.drawable.point_bg);
            // Only dot 0 starts enabled, matching the pager's start position, which maps to image
            // 0.
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            pointGroup.addView(point);// 创建了一个点（加到容器）；
        }
    }

    @Override
    public void onDestroy() {
        // Stops handler1 from scheduling again and clears the location listener registered in
        // getPosition before stopping the client.
        isRunning = false;
        if (positionManager != null) {
            positionManager.setOnAttendListener(null);
        }
        stopGPS();
        super.onDestroy();
    }

    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // With 3 images, position 1073741824 becomes dot 1; dot 1 is enabled and the previous
            // dot disabled.
            position = position % imageList.size();
            pointGroup.getChildAt(position).setEnabled(true);
            pointGroup.getChildAt(lastPosition).setEnabled(false);
            lastPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city-selection result (request 20) with RESULT_OK counts. An empty city is
        // ignored; a new city reloads page 1 and replaces the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20://城市选择
                    String city1 = data.getStringExtra("city");
                    if (!TextUtils.isEmpty(city1)) {
                        city = city1;
                        tv_city.setText(city);
                        mIsStart = true;
                        getNetData(1, "");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
