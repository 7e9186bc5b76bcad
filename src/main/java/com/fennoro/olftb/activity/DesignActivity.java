/*
 * Shows a design-products screen: a pull-to-refresh scroll view holding an auto-advancing advert
 * carousel, four category entries and a paged product grid. initView builds the views and starts
 * two POST requests: load() fetches adverts and category ids, and getNetData fetches the first
 * product page. The fields mIsStart, currentPage, hasMoreData and searchKey decide whether a
 * product response replaces the grid or is appended to it. The grid's cart and favourite callbacks
 * post their own requests, and every reply goes through processHandleMyFavorData. A Handler moves
 * the carousel forward every 3 seconds until onDestroy stops it.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.DesignAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro;
import com.fennoro.olftb.bean.jsonbean.GetPersonalPro.Pro;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor.Advert;
import com.fennoro.olftb.bean.jsonbean.PersonalTailor.Plate;
import com.fennoro.olftb.interfaces.OnAddCartListener;
import com.fennoro.olftb.interfaces.OnAddFavorListener;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view fields marked ViewInject are bound from the R.layout.design content. The carousel,
 * category and pull-to-refresh views are created in initView from the inflated home_design layout.
 */
@ContentView(R.layout.design)
public class DesignActivity extends BaseActivity implements OnClickListener{

    /**
     * 原创设计的适配器
     */
    private DesignAdapter designAdapter;
    
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    
    @ViewInject(R.id.title_ll)
    private TitleLayout title_ll;
    
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    @ViewInject(R.id.design_content)
    private FrameLayout design_content;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    private LinearLayout ll_tw,ll_kj,ll_cp,ll_cykj;
    @ViewInject(R.id.iv_car)
    private ImageView iv_car;
    private PullToRefreshScrollView mPullScrollView;

    //当前页
    private int currentPage;

    //判断是否是向下加载还是刷新  true为刷新
    private boolean mIsStart = true;
    /**
     * The keyword sent as sortString with load-more requests, so later pages keep the same search;
     * a pull-down refresh resets it to empty.
     */
    private String searchKey = "";
    //判断是否还有更多 true代表还有
    private boolean hasMoreData = true;
    //页面的滚动条
    private ScrollView mScrollView;
    @ViewInject(R.id.iv_totop)
    private ImageView iv_totop;

    //取消收藏和添加收藏的结果
    private DeleteItemResult deleteItemResult;
    
    
    private BitmapHelp bitmapHelp;
    private ViewPager viewPager;
    private MyPagerAdapter myPagerAdapter;
    private ArrayList<ImageView> imageList;
    private LinearLayout pointGroup;
    
    private List<String> ids;//每一个模块的id
    private List<Advert> adverts;//viewpager的广告栏
    
    private GridView home_design_gridview;
    
    /**
     * When true, processData drops the current adapter so the next response builds a fresh one
     * instead of merging into the old list; processData always clears it afterwards.
     */
    private boolean flag=false;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        iv_totop.setOnClickListener(this);
        ids=new ArrayList<String>();
        adverts=new ArrayList<Advert>();
        iv_totop.setOnClickListener(this);
        iv_totop.setVisibility(View.INVISIBLE);

        // The loading overlay stays visible until processData, or a failed product request, hides
        // it.
        load_content.setVisibility(View.VISIBLE);
        //初始化pullToRefreshScrollView
        mPullScrollView = new PullToRefreshScrollView(this);
        mPullScrollView.setOnRefreshListener(onRefreshListener2);
        // BOTH enables pull-down (reload page 1) and pull-up (load the next page), handled by
        // onRefreshListener2.
        mPullScrollView.setMode(Mode.BOTH);
        design_content.addView(mPullScrollView);
        //监控滚动条
        mScrollView = mPullScrollView.getRefreshableView();
        mScrollView.setOnTouchListener(onTouchListener);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setVerticalScrollBarEnabled(false);
        //填充设计视图
        View childview = View.inflate(this, R.layout.home_design, null);
        mScrollView.addView(childview);
        
        ll_tw= (LinearLayout) childview.findViewById(R.id.ll_tw);
        ll_kj= (LinearLayout) childview.findViewById(R.id.ll_kj);
        ll_cp= (LinearLayout) childview.findViewById(R.id.ll_cp);
        ll_cykj= (LinearLayout) childview.findViewById(R.id.ll_cykj);
        
        bitmapHelp=BitmapHelp.getBitmapHelp();
        viewPager = (ViewPager) childview.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        
        pointGroup = (LinearLayout) childview.findViewById(R.id.point_group);
        
        ll_tw.setOnClickListener(this);
        ll_kj.setOnClickListener(this);
        ll_cp.setOnClickListener(this);
        ll_cykj.setOnClickListener(this);
        iv_car.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        
        home_design_gridview= (GridView) findViewById(R.id.home_design_gridview);
        // Not focusable, so the grid does not take focus and make the enclosing ScrollView jump to
        // it when it is filled.
        home_design_gridview.setFocusable(false);
        home_design_gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent=new Intent(DesignActivity.this, HLWProductDetailActivity.class);
                // Position indexes the adapter's current list, which grows as pages are appended,
                // so the product id and group flag match the tapped cell.
                intent.putExtra("proid", designAdapter.getList().get(position).id);
                intent.putExtra("isGroup",designAdapter.getList().get(position).isGroup);
                startActivity(intent);
            }
        });
        
        // Starts the carousel loop; each handled message schedules the next one 3000 ms later
        // while isRunning is true.
        isRunning=true;
        handler.sendEmptyMessageDelayed(0, 3000);
        
        // The two requests are independent, so either reply may arrive first: load() fills the
        // carousel and category ids, and getNetData(1,"") fills page 1 of the grid with no
        // keyword.
        load();
        getNetData(1,"");
    }
    
    private boolean isRunning=false;
    /**
     * Each message moves the pager one item forward, then re-posts itself while isRunning is true.
     * The pager's count is Integer.MAX_VALUE, so stepping forward never reaches an end.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            if(isRunning){
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        };
    };

    @Override
    public void initData() {

    }
    
    
    private void load(){
        HttpClientUtil hc=new HttpClientUtil(new OnGetResponseData() {
            
            @Override
            public void OnGetData(String result) {
                // A parse failure or a missing data object leaves the earlier adverts and ids
                // untouched.
                PersonalTailor personalTailor=GsonUtils.jsonToBean(result, PersonalTailor.class,DesignActivity.this);
                if(personalTailor==null || personalTailor.data == null)
                    return; 
                // Both lists are cleared before refilling, so a repeated load replaces the content
                // instead of adding duplicates. The adapter and click handlers read these same
                // list objects.
                ids.clear();
                adverts.clear();
                for(Advert advert:personalTailor.data.adverts)
                {
                    adverts.add(advert);
                }
                // Plate ids are kept in server order; onClick maps indexes 0 to 3 to the four
                // category entries.
                for(Plate plate:personalTailor.data.plates){
                    ids.add(plate.id);
                }
                //初始化图片
                if(adverts.size()>0){
                    // The adapter and the indicator dots are created only the first time adverts
                    // arrive; later loads only call notifyDataSetChanged and do not rebuild
                    // imageList or the dots.
                    if(myPagerAdapter==null){
                        myPagerAdapter=new MyPagerAdapter();
                        initPoint();
                        viewPager.setAdapter(myPagerAdapter);
                        // Starts near the middle of the virtual range, rounded down to a multiple
                        // of the advert count so the first advert is shown and the user can swipe
                        // both ways. With 4 adverts: 1073741823 % 4 = 3, so the pager starts at
                        // 1073741820, and 1073741820 % 4 = 0.
                        viewPager.setCurrentItem(Integer.MAX_VALUE/2-Integer.MAX_VALUE/2%adverts.size());
                    }else{
                        myPagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        try {
            String url = "https://www.shop.example/app/designArt.html";
            HashMap<String, String> datas = new HashMap<String, String>();
            // The token comes from shared preferences with a null default, so a missing token is
            // sent as null.
            datas.put("token", SPManager.getString(this, "token", null));
            hc.postRequest(url, datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //获取网络数据
    private void getNetData(int page,String sortString){
        // Every product request shows the overlay; processData, a null result or a thrown request
        // hides it again.
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // A null result is taken as a failed request: the overlay is hidden and the
                // pull-to-refresh indicator is released with no change to the data.
                if(result!=null){
                    processData(result);
                }else{
                    load_content.setVisibility(View.GONE);
                    mPullScrollView.onRefreshComplete();
                }
            }
        });
        String url = "https://www.shop.example/app/designArtPros.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(DesignActivity.this, "token", null));
        // Page numbers start at 1. The request asks for 16 items per page, and sortString carries
        // the search keyword.
        datas.put("page", page+"");
        datas.put("sortString", sortString);
        datas.put("pagecount", "16");
        try {
            hc.postRequest(url, datas);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            mPullScrollView.onRefreshComplete();
            e.printStackTrace();
        }
    }
    /**
     * Merges a product page into the grid. The first page or a rebuild creates the adapter,
     * mIsStart true replaces the list, and false appends to it. Whatever the outcome, it releases
     * the refresh indicator and hides the overlay.
     */
    private void processData(String result) {
        GetPersonalPro getPersonalPro =  GsonUtils.jsonToBean(result, GetPersonalPro.class, this);
        if(getPersonalPro != null && getPersonalPro.data != null){
            if(flag){
                designAdapter = null;
                
            }
            //判断是不是适配器为空  如果为空添加数据 并设置适配器  否则 填充数据  更新数据
            if(designAdapter == null){
                //填充
                designAdapter = new DesignAdapter(this, getPersonalPro.data.pros,onAddCartListener,onAddFavorListener); 
                home_design_gridview.setAdapter(designAdapter);
            }else{
                if(!mIsStart){
                    //加载更多
                    List<Pro> list = designAdapter.getList();
                    //填充数据
                    for(Pro item : getPersonalPro.data.pros){
                        list.add(item);
                    }
                    designAdapter.setList(list);
                }else{
                    //刷新
                    designAdapter.setList(getPersonalPro.data.pros);
                    //设置最后刷新时间
                    setLastUpdateTime();
                    // Reset on each refresh so pull-up works again after a previous search ran out
                    // of pages; the page check below may set it back to false straight away.
                    hasMoreData = true;
                }
                	designAdapter.notifyDataSetChanged();
            }
            //设置当前page
            currentPage = getPersonalPro.data.page.page;
            //设置hasMoreData
            if(getPersonalPro.data.page.pagetotal == currentPage){
                hasMoreData = false;
            }
        }
        // Always releases the refresh indicator, including when parsing failed, so the pull
        // gesture does not stay stuck.
        mPullScrollView.onRefreshComplete();
        load_content.setVisibility(View.GONE);
        flag=false;
    }
    //设置最后更新时间
    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullScrollView.setLastUpdatedLabel(text);
    }
    /**
     * 下拉刷新 和上拉加载监听器
     */
    private OnRefreshListener2<ScrollView> onRefreshListener2 = new OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            //下拉刷新
            mIsStart = true;
            searchKey = "";
            //网络请求
            getNetData(1,"");
            search_key_et.setText("");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            //上拉加载
            if(!hasMoreData){
                mPullScrollView.onRefreshComplete();
                //如果没有数据了  直接提示
                MyApplication.showToast(DesignActivity.this, "没有更多的数据了！", Toast.LENGTH_SHORT).show();
                return;
            }
            //判断网络
            if(NetWorkUtil.isNetWork(DesignActivity.this)){
                // mIsStart false makes processData append the next page instead of replacing the
                // list.
                mIsStart= false;
                getNetData(currentPage+1,searchKey);
            }else{
                // The indicator must be released here as well, because no response will arrive to
                // release it.
                mPullScrollView.onRefreshComplete();
                MyApplication.showToast(DesignActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_ll:
            finish();
            break;
        case R.id.iv_car:
            Intent intent=new Intent(this,CartActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_search:
            //隐藏软件盘
            DeviceUtils.hideInputFrom(this);
            //获取输入的字符串
            if(search_key_et.getText().toString().isEmpty()){
                MyApplication.showToast(this, "请输入关键字", Toast.LENGTH_SHORT).show();
                return;
            }
            // A search counts as a refresh: page 1 replaces the current grid, and the keyword is
            // kept in searchKey for later load-more requests.
            mIsStart = true;
            searchKey = search_key_et.getText().toString();
            getNetData(1, searchKey);
            break;
        case R.id.iv_totop:
            iv_totop.setVisibility(View.GONE);
            //返回顶部
            mScrollView.scrollTo(0, 0);
            break;
        
        case R.id.ll_tw:
            Intent intent1=new Intent(this,DesignActivity2.class);
            intent1.putExtra("title", "图文");
            // The id extra is added only when the server returned at least one plate; otherwise
            // DesignActivity2 starts with only the title. Each following entry uses the next index
            // (1, 2, 3) under the same size check.
            if(ids.size()>0){
                intent1.putExtra("id", ids.get(0));
            }
            startActivity(intent1);
            break;
        case R.id.ll_kj:
            Intent intent2=new Intent(this,DesignActivity2.class);
            intent2.putExtra("title", "空间");
            if(ids.size()>1){
                intent2.putExtra("id", ids.get(1));
            }
            startActivity(intent2);
            break;
        case R.id.ll_cp:
            Intent intent3=new Intent(this,DesignActivity2.class);
            intent3.putExtra("title", "产品");
            if(ids.size()>2){
                intent3.putExtra("id", ids.get(2));
            }
            startActivity(intent3);
            break;
        case R.id.ll_cykj:
            Intent intent4=new Intent(this,DesignActivity2.class);
            intent4.putExtra("title", "文创");
            if(ids.size()>3){
                intent4.putExtra("id", ids.get(3));
            }
            startActivity(intent4);
            break;

        default:
            break;
        }
    }
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Visibility changes only on move events: at scrollY 0 the button is hidden, and at
            // any other offset it is shown.
            if(event.getAction() == MotionEvent.ACTION_MOVE){
                int scrollY = v.getScrollY();
                if(scrollY == 0 ){
                    //隐藏
                    iv_totop.setVisibility(View.GONE);
                }else{
                    //显示
                    iv_totop.setVisibility(View.VISIBLE);
                }
            }
            // Returns false so the ScrollView and pull-to-refresh still receive and handle the
            // touch.
            return false;
        }
    };
    /**
     * 添加加入购物车 的监听器
     */
    private OnAddCartListener onAddCartListener = new OnAddCartListener() {
        @Override
        public void onAddCart(int position) {
            //根据位置获取数据
            Pro pro = designAdapter.getList().get(position);
            // The overlay is shown before the network check and hidden in
            // processHandleMyFavorData, in the no-network branch, or when the request throws.
            load_content.setVisibility(View.VISIBLE);
            if(NetWorkUtil.isNetWork(DesignActivity.this)){
                //获取数据并更新
                getAddCartData(pro);
            }else{
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(DesignActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * 添加收藏 的监听器
     */
    private OnAddFavorListener onAddFavorListener = new OnAddFavorListener() {
        @Override
        public void onAddFavor(int position) {
            //获取数据
            Pro pro = designAdapter.getList().get(position);
            if(NetWorkUtil.isNetWork(DesignActivity.this)){
                //判断加入或者删除收藏
                if(pro.isFavor == 0){
                    //加入收藏
                    getAddFavorData(pro, position);
                }else{
                    //取消收藏
                    getDeleteFavorData(pro.id, position);
                }
            }else{
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(DesignActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    };
    @SuppressWarnings("deprecation")
    private void getAddFavorData(Pro pro , final int position) {
        //显示加载数据
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                //收藏成功的返回数据  1  代表收藏  -1 代表删除 0代表加入购物车
                processHandleMyFavorData(result, 1 , position);
            }
        });
        String url = "https://www.shop.example/app/addFavor.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", ""));
        datas.put("isGroup", pro.isGroup+"");
        datas.put("id", pro.id);
        try {
            hc.postRequest(url, datas);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(DesignActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void getDeleteFavorData(String proid, final int position) {
        HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // Option -1 makes the reply set isFavor back to 0 on the item at position.
                processHandleMyFavorData(result, -1, position);
            }
        });
        String url = "https://www.shop.example/app/deleteFavor.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", ""));
        datas.put("id", proid);
        try {
            hc.postRequest(url, datas);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(DesignActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * 处理数据  根据数据和收藏/删除收藏  进行操作  并刷新界面
     * 
     * @param result 收藏结果
     * @param handleOption  0为加入购物车   1 为收藏  -1为删除收藏
     */
    private void processHandleMyFavorData(String result,int handleOption,int position) {
        if(deleteItemResult != null){
            deleteItemResult = null;
        }
        deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
        if(deleteItemResult == null){
            MyApplication.showToast(DesignActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }else{
            if(deleteItemResult.data != null){
                // success is compared as a string, so any value other than "true" shows the
                // server's msg instead.
                if(deleteItemResult.data.success.equals("true")){
                    //判断是不是 加入购物车
                    if(handleOption == 0){
                        //加入购物车
                        ((MyApplication)getApplicationContext()).upDataCart = true;
                        MyApplication.showToast(DesignActivity.this, "已加入到购物车！", Toast.LENGTH_SHORT).show();
                    }else{
                        List<Pro> list = designAdapter.getList();
                        Pro pro = list.get(position);
                        //收藏成功 将收藏标识isFavor置为1
                        if(handleOption == 1){
                            pro.isFavor = 1;
                        }else if(handleOption == -1){
                            //取消收藏
                            pro.isFavor = 0;
                        }
                        // The Pro is changed in place; setting it back and calling
                        // notifyDataSetChanged redraws the favourite icon.
                        list.set(position, pro);
                        designAdapter.setList(list);
                        designAdapter.notifyDataSetChanged();
                        
                    }
                }else{
                    MyApplication.showToast(DesignActivity.this, deleteItemResult.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        load_content.setVisibility(View.GONE);
    }
    @SuppressWarnings("deprecation")
    private void getAddCartData(Pro pro) {
        HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // The position argument 0 is not read for option 0, since the cart branch never
                // touches the list.
                processHandleMyFavorData(result, 0,0);
            }
        });
        String url = "https://www.shop.example/app/addCart.html";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", SPManager.getString(this, "token", ""));
        datas.put("isGroup", pro.isGroup+"");
        datas.put("id", pro.id);
        try {
            hc.postRequest(url, datas);
        } catch (Exception e) {
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(DesignActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Pages over a virtual count of Integer.MAX_VALUE; page p shows imageList at p % size, so the
     * adverts repeat without end in both directions.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            
            // One ImageView exists per advert, so neighbouring pages can need the same view. For
            // example, with 2 adverts pages 5 and 7 both use index 1. If the view is still
            // attached it is detached from its old parent before being added again, because a view
            // can have only one parent.
            if (imageList.get(position % imageList.size()).getParent() == null) {
                container.addView(imageList.get(position % imageList.size()),
                        0);
            } else {
                ((ViewGroup) imageList.get(position % imageList.size())
                        .getParent())
                        .removeView(imageList.get(position % imageList.size()));
                container.addView(imageList.get(position % imageList.size()),
                        0);
            }
            
            
            return imageList.get(position % imageList.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // The view shown on the current page is never removed, even when the pager destroys
            // another position that maps to the same ImageView.
            if (view != imageList.get(viewPager.getCurrentItem() % imageList.size())) {
                container.removeView(view);
            }
        }
    }
    // 轮播图初始化点的方法
    private void initPoint() {
        // Builds one clickable ImageView and one indicator dot per advert. The dots are only ever
        // added to pointGroup, so this runs once, when the adapter is first created.
        imageList = null;
        imageList = new ArrayList<ImageView>();
        for (int i = 0; i < adverts.size(); i++) {
            final ImageView image = new ImageView(this);
            image.setScaleType(ScaleType.FIT_XY);
            bitmapHelp.displayADBitmap(this, image,
                    adverts.get(i).icon);
            // The tag keeps the advert index, so the click handler reads adverts at the position
            // that was current when the carousel was built.
            image.setTag(i);
            image.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    int position=(Integer)v.getTag();
                    Intent intent = new Intent(DesignActivity.this, IndexProductDetailActivity.class);
                    intent.putExtra("proid", adverts.get(position).proCode);
                    intent.putExtra("isGroup", adverts.get(position).isGroup);
                    startActivity(intent);
                }
            });
            imageList.add(image);
            ImageView point = new ImageView(this);
            LinearLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = 20;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.point_bg);
            // Only the first dot starts enabled, matching lastPosition's default of 0 and the
            // starting page, which shows advert 0.
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            pointGroup.addView(point);
        }
    }

    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            //当viewpager滚动切换到当前页时更新原点状态
            int newPosition = position % imageList.size();
            pointGroup.getChildAt(newPosition).setEnabled(true);
            pointGroup.getChildAt(lastPosition).setEnabled(false);
            lastPosition = newPosition;
        }
    };

    // 前一个图的位置
    protected int lastPosition;
    @Override
    public void onDestroy() {
        // Stops the carousel loop from re-posting, and removes any message already queued, so no
        // page change runs after the activity is destroyed.
        isRunning=false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
