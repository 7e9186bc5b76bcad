/*
 * Shows a service provider's storefront: onCreate fetches the brand summary, whose reply fills the
 * header, share data, chat id and coordinates and then requests the brand's category tree. Picking
 * a top-level category fills the sub-category grid, and picking a sub-category requests page 1 of
 * its products. Scrolling to the bottom requests the next page through the same method. Those
 * product requests share page, pageTotal, hasMoreData and netDataSeq, and netDataSeq makes only
 * the newest request's reply count. The price header flips sort direction and reloads page 1, the
 * "more" popup opens the cart or a share sheet, and the navigate button hands the provider's
 * coordinates to a chosen map app.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ProductAdapter;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.GetBrandOnlinePros;
import com.fennoro.olftb.bean.jsonbean.GetBriefBrand;
import com.fennoro.olftb.bean.jsonbean.GetSupCategory;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MapUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的服务商
 */
@ContentView(R.layout.activity_service_store_new)
public class ServiceStorNewActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Set to this activity in onCreate and used for inflating adapter rows, image loading, toasts
     * and intents.
     */
    private Context context;
    @ViewInject(R.id.search_ll)
    private LinearLayout search_ll;
    @ViewInject(R.id.tab_title)
    private LinearLayout tab_title;
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    private ProductAdapter productAdapter;
    /**
     * Top-level category list; its selection decides which children classifyListAdapter shows and
     * so which products load.
     */
    SupCategoryAdapter supCategoryAdapter;
    ClassifyListAdapter classifyListAdapter;
    // 产品列表
    private List<GetBrandOnlinePros.Pro> brandOnlineProsList;
    /**
     * Replaced as a whole by getSupCategory; SupCategoryAdapter reads this field on every call, so
     * reassigning it and notifying is enough to show the new tree.
     */
    private List<GetSupCategory.DataBean.ClassifysBean> classifysBeanList;
    /**
     * Parsed reply of the most recent product request whose sequence number matched.
     */
    private GetBrandOnlinePros brandOnlinePros;
    @ViewInject(R.id.shopdetail_bg)
    private ImageView shopdetail_bg;
    @ViewInject(R.id.iv)
    private ImageView iv_head;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;// 品牌名称
    @ViewInject(R.id.tv_collectionNum)
    private TextView tv_collectionNum;// 收藏数量
    @ViewInject(R.id.tv_clickNum)
    private TextView tv_clickNum;// 访问量
    @ViewInject(R.id.ll_info)
    private LinearLayout ll_info;
    //1:服务 0:商品
    private int isFws = 1;
    /**
     * Built once in initPopwindow and dropped below ll_more when it is tapped.
     */
    private PopupWindow mPopupWindow;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_addfavor)
    private TextView tv_addfavor;
    @ViewInject(R.id.ll_more)
    private LinearLayout ll_more;
    /**
     * Favorite flag copied from the brand reply.
     */
    private int isFavor = 0;
    /**
     * Provider address passed with the coordinates to the map app.
     */
    private String location = "";// 服务商地址
    ShareBean shareBean;
    Dialog shareDialog;
    /**
     * Coordinates arrive as strings in the brand reply and are only parsed into latLng when the
     * navigate button is pressed; empty or non-numeric text makes Double.valueOf throw, which
     * leaves latLng null.
     */
    private String longitude = "";
    private String latitude = "";
    private LatLng latLng = null;
    /**
     * Brand page address from the brand reply, passed to the brand detail screen only when
     * non-empty.
     */
    private String url;
    /**
     * Map-choice sheet, built on the first successful showSheet call and reused afterwards.
     */
    Dialog dlg;
    /**
     * 1-based page of the product list; reset to 1 whenever the category or sort changes and
     * advanced by onBottom.
     */
    int page;
    /**
     * Page count from the latest product reply; stays 0 until one arrives, which keeps onBottom
     * from showing the end notice too early.
     */
    int pageTotal;
    /**
     * Chat id from the brand reply; an empty value makes the service button show a "not opened"
     * toast.
     */
    String chatId;
    /**
     * Value sent as orderBy; initView sets a descending sales order and the price header swaps in
     * ascending or descending price.
     */
    private String smartSort;
    /**
     * Code returned by the brand reply; it keys the category and product requests and is passed to
     * the search and scan screens, so it is null until that reply arrives.
     */
    private String brandCode;
    /**
     * Brand identifier sent with the brand request, taken from the intent extra or the launch Uri.
     */
    private String brandId;
    private String inviteCode;
    @ViewInject(R.id.iv_bottom)
    private ImageView iv_bottom;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;
    @ViewInject(R.id.tv_notMoredata)
    private TextView tv_notMoredata;
    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;
    @ViewInject(R.id.layout_priceRetail)
    private LinearLayout layout_priceRetail;
    @ViewInject(R.id.iv_customer_service)
    private ImageView iv_customer_service;//客服
    @ViewInject(R.id.layout_classifyList)
    private LinearLayout layout_classifyList;//分类, 最底层
    @ViewInject(R.id.layout_classifyList_Title)
    private LinearLayout layout_classifyList_Title;//分类, 跟随标题
    @ViewInject(R.id.view_classifyListBg)
    private View view_classifyListBg;
    @ViewInject(R.id.listView_classifyList)
    private MyGridView listView_classifyList;
    @ViewInject(R.id.tv_classifyListTitle)
    private TextView tv_classifyListTitle;
    @ViewInject(R.id.iv_classifyListBottom)
    private ImageView iv_classifyListBottom;
    //扫 一 扫
    @ViewInject(R.id.sao_yi_sao)
    private ImageView sao_yi_sao;
    @ViewInject(R.id.fenglei_listview)
    private ListView fenglei_listview;
    // 售价排序方向标记，每次点击正负交替
    private int flag = -1;
    /**
     * Gates onBottom: false while a product request is pending, or once the last page came back
     * empty.
     */
    private boolean hasMoreData = true;
    // 商品列表请求序号，只处理最近一次请求的返回
    private int netDataSeq = 0;
    // 下面的分类
    private String kindItemItemId = "";
    /**
     * Passed to ProductAdapter to decide whether member prices are shown.
     */
    private boolean showVIPPrice = true;
    @ViewInject(R.id.index_gridview)
    MyGridView index_gridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1; the brand reply later sets it to 1 again before any product request is
        // made.
        isFws = getIntent().getIntExtra("isFws", 1);
        // When the extra is missing, the launch Uri's query parameter is tried further down.
        brandId = getIntent().getStringExtra("brandcode");
        MyStatusBarUtil.setNavigationBarDark(getWindow());
        MyStatusBarUtil.setColor(getWindow(), getResources().getColor(R.color.white));
        ViewUtils.inject(this);
        AppManager.getAppManager().addActivity(this);
        context = ServiceStorNewActivity.this;
        inviteCode = SPManager.getString(this, "inviteCode", "");
        // Member prices show only when the Vip flag is true and the VipPrice preference (default
        // true) is also true; for a non-member showVIPPrice is false whatever VipPrice holds.
        boolean Vipprice = SPManager.getBoolean(context, "VipPrice", true);
        if (!SPManager.getBoolean(context, "Vip", false)) {
            showVIPPrice = false;
        } else {
            showVIPPrice = Vipprice;
        }
        // Lists and adapters are created before being attached because each adapter's getCount
        // reads its list as soon as the view asks.
        classifysBeanList = new ArrayList<>();
        supCategoryAdapter = new SupCategoryAdapter();
        classifyListAdapter = new ClassifyListAdapter();

        brandOnlineProsList = new ArrayList<>();
        // The adapter starts with this empty list; getNetData later replaces or extends its
        // contents through setList.
        productAdapter = new ProductAdapter(context, brandOnlineProsList, showVIPPrice);
        index_gridview.setAdapter(productAdapter);
        productAdapter.setIsFws(1);
        listView_classifyList.setAdapter(classifyListAdapter);
        fenglei_listview.setAdapter(supCategoryAdapter);
        // Tapping a top-level category closes the open sub-category panel and selects the row,
        // which cascades to a page-1 product request for its first child.
        fenglei_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (layout_classifyList.getVisibility() == View.VISIBLE) {
                    outAnimation();
                }
                supCategoryAdapter.changeSelected(position);
            }
        });
        // Selecting a sub-category starts its page-1 request through changeSelected, then hides
        // the panel.
        listView_classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classifyListAdapter.changeSelected(position);
                outAnimation();
            }
        });

        scrollView.setOnBorderListener(new MyScrollView.OnBorderListener() {
            @Override
            public void onBottom() {
                // 到底了
                if (hasMoreData) {
                    // With pageTotal 3 and page 2, page becomes 3 and page 3 is requested; at page
                    // 3 the check 4 > 3 shows the end notice instead; while pageTotal is 0 nothing
                    // happens.
                    if (page + 1 > pageTotal) {
                        if (pageTotal != 0) {
                            tv_notMoredata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        page++;
                        getNetData(kindItemItemId);
                    }
                }
            }

            @Override
            public void onTop() {
                // 到顶了
            }
        });
        // 未通过 extra 传入时，从启动 Uri 的参数中取品牌编码
        if (TextUtils.isEmpty(brandId)) {
            Intent intent = getIntent();
            Uri data = null;
            data = intent.getData();
            if (data != null) {
                brandId = data.getQueryParameter("brandcode");
            }
        }
        // The banner is a third of the screen width tall, for example 360 px on a 1080 px wide
        // screen.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = width * 1 / 3;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        shopdetail_bg.setLayoutParams(param);
        // initView starts the brand request; the popup and share dialog are built after it, ready
        // before any reply.
        initView();
        initPopwindow();
        initShareDialog();
    }


    /**
     * Umeng session tracking is paired across onResume and onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void initView() {
        // Set before getBrand so that the product request reached through the reply chain already
        // has a sort order.
        smartSort = "outTotal  desc";
        getBrand();

        back_ll.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        search_ll.setOnClickListener(this);
        tv_addfavor.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        sao_yi_sao.setOnClickListener(this);
        layout_classifyList_Title.setOnClickListener(this);
        view_classifyListBg.setOnClickListener(this);
        iv_classifyListBottom.setOnClickListener(this);
        layout_priceRetail.setOnClickListener(this);
        iv_customer_service.setOnClickListener(this);
    }

    /**
     * Routes every registered header, panel and button click by view id.
     */
    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.search_ll:
                i = new Intent(this, BrandStoreSearchActivity.class);
                // brandCode is null here if the brand reply has not arrived yet.
                i.putExtra("brandcode", brandCode);
                i.putExtra("isFws", isFws);
                startActivity(i);
                break;
            case R.id.ll_more:
                mPopupWindow.showAsDropDown(v);
                break;
            case R.id.iv:
                Intent intent = new Intent(this, BrandDetail2Activity.class);
                intent.putExtra("brandId", brandId);
                intent.putExtra("inviteCode", inviteCode);
                if (url != null && url.length() != 0) {
                    intent.putExtra("url", url);
                }
                startActivity(intent);
                break;
            // Labelled "navigate" by the brand reply; the coordinates are parsed on every press,
            // and a parse failure leaves latLng null so showSheet only shows a toast.
            case R.id.tv_addfavor:
                // 导航
                try {
                    latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                } catch (Exception e) {
                    latLng = null;
                }
                showSheet();

                break;
            case R.id.iv_customer_service://客服聊天
                if (!TextUtils.isEmpty(chatId))
                    IMChatActivity.startChat(context, chatId, "客服");
                else
                    YGApplication.showToast(context, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            // The dimmed background and the floating title both toggle the sub-category panel.
            case R.id.view_classifyListBg:
            case R.id.layout_classifyList_Title:
                if (layout_classifyList.getVisibility() == View.VISIBLE)
                    outAnimation();
                else
                    inAnimation();
                break;
            case R.id.iv_classifyListBottom:
                outAnimation();
                break;
            // flag starts at -1, so the first tap sorts by ascending price and sets flag to 1, the
            // second sorts descending and sets it back to -1. resetView first re-enables paging,
            // hides the end notice and blackens both arrows before one is colored red.
            case R.id.layout_priceRetail://售价
                resetView();
                if (flag > 0) {
                    iv_top.setImageResource(R.drawable.lowtoup_black);
                    iv_bottom.setImageResource(R.drawable.uptolow_red);
                    smartSort = "priceRetail desc";
                    page = 1;
                    getNetData(kindItemItemId);
                } else {
                    iv_top.setImageResource(R.drawable.lowtoup_red);
                    iv_bottom.setImageResource(R.drawable.uptolow_black);
                    smartSort = "priceRetail asc";
                    page = 1;
                    getNetData(kindItemItemId);
                }
                flag = flag * (-1);
                break;
            // Opens the scanner in mode 1 with the current brand code.
            case R.id.sao_yi_sao:
                i = new Intent();
                i.setClass(this, CaptureActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("type", 1);
                i.putExtra("brandCode", brandCode);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the app-wide activity stack before the framework tears it
        // down.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Returns the list footer and sort arrows to a neutral state before a new sort reloads page 1.
     */
    private void resetView() {
        hasMoreData = true;
        iv_top.setImageResource(R.drawable.lowtoup_black);
        iv_bottom.setImageResource(R.drawable.uptolow_black);
        tv_notMoredata.setVisibility(View.GONE);
    }

    //获取品牌详情
    private void getBrand() {
        // The reply is ignored once the activity is destroyed; otherwise it fills the header,
        // share data, chat id and location, then calls getSupCategory, which needs the brandCode
        // stored here.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                if (isDestroyed()) {
                    return;
                }
                GetBriefBrand getBrand = GsonUtils.jsonToBean(json, GetBriefBrand.class, ServiceStorNewActivity.this);
                if (getBrand != null && getBrand.data != null) {
                    GlideHelper.with(context, getBrand.data.brand.brandicon, 4).into(iv_head);
                    if (!TextUtils.isEmpty(getBrand.data.brand.brandbrckgroundimg)) {
                        // The "@!app" suffix is stripped from the background image address before
                        // loading, and a default image is used if loading fails.
                        GlideHelper.with(context, getBrand.data.brand.brandbrckgroundimg.replace("@!app", "")).error(R.drawable.ic_studio_bg).into(shopdetail_bg);
                    }
                    tv_title.setText(getBrand.data.brand.brandname);
                    url = getBrand.data.brand.url;
                    isFavor = getBrand.data.brand.isFavor;
                    brandCode = getBrand.data.brand.brandcode;
                    tv_collectionNum.setText("收藏 " + getBrand.data.brand.collectNum);
                    tv_clickNum.setText(getBrand.data.brand.clickNum + "");
                    // 设置分享
                    shareBean = new ShareBean();
                    shareBean.setTitle(getBrand.data.brand.brandname);
                    shareBean.setType(9);
                    shareBean.setId(getBrand.data.brand.brandcode);
                    shareBean.setImageUrl(getBrand.data.brand.brandicon);
                    // Share summary combines favorite count and visit count, matching the header
                    // texts.
                    shareBean.setSummary("收藏 " + getBrand.data.brand.collectNum + " 访问量 " + getBrand.data.brand.clickNum);
                    chatId = getBrand.data.brand.chatId;
                    /**
                     *    0:默认商品, 1:默认服务
                     * */
                    isFws = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("brandCode", brandCode);
                    bundle.putInt("isFws", isFws);
                    // In this storefront the info row is hidden, the favorite button becomes a
                    // navigate button and the scan button is shown.
                    ll_info.setVisibility(View.INVISIBLE);
                    tv_addfavor.setText("  导航  ");
                    location = getBrand.data.brand.location;
                    longitude = getBrand.data.brand.longitude;
                    latitude = getBrand.data.brand.latitude;
                    sao_yi_sao.setVisibility(View.VISIBLE);
                    getSupCategory();
                }
            }
        });
        // Any exception while posting is only printed, so the screen keeps its empty header with
        // no retry.
        try {
            String methord = RequestUrlPaths.BASE_URL_PATH + "getBriefBrand.html";
            HashMap<String, String> params = new HashMap<String, String>();
            // The stored token may be absent, in which case null is sent.
            params.put("token", SPManager.getString(this, "token", null));
            params.put("brandId", brandId);
            params.put("inviteCode", inviteCode);
            httpClientUtil.postRequest(methord, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取分类
    void getSupCategory() {
        // On a parsed reply the category tree is replaced, paging restarts at 1 and the first
        // top-level category is selected, which loads its first sub-category's products.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String json) {
                GetSupCategory getSupCategory = GsonUtils.jsonToBean(json, GetSupCategory.class, ServiceStorNewActivity.this);
                if (getSupCategory != null) {
                    classifysBeanList = getSupCategory.getData().getClassifys();
                    supCategoryAdapter.notifyDataSetChanged();
                    page = 1;
                    supCategoryAdapter.changeSelected(0);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/getSupCategory.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        // Uses the brand code from the brand reply that triggered this call.
        map.put("supCode", brandCode);
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pid is the sub-category id; page must already be set by the caller, and page 1 also scrolls
     * the list back to the top.
     */
    private void getNetData(String pid) {
        if (page == 1) {
            scrollView.smoothScrollTo(0, 0);
        }
        // Clearing hasMoreData before the request stops onBottom from asking for another page
        // while this one is loading. It is set back to true when a non-empty list arrives or when
        // posting throws.
        hasMoreData = false;
        // Each call takes a new number and its reply is handled only if no later call was made; if
        // page 2 of one category is still loading (number 5) when another category is picked
        // (number 6), the reply for 5 is dropped and cannot be appended to the new category's
        // list.
        final int requestSeq = ++netDataSeq;
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String json) {
                if (requestSeq != netDataSeq) {
                    return;
                }
                if (brandOnlinePros != null) {
                    brandOnlinePros = null;
                }
                brandOnlinePros = GsonUtils.jsonToBean(json, GetBrandOnlinePros.class, ServiceStorNewActivity.this);
                if (brandOnlinePros != null) {
                    brandOnlineProsList = brandOnlinePros.data.pros;
                    // pageTotal is refreshed from every accepted reply, so the onBottom check
                    // always uses the latest count.
                    pageTotal = brandOnlinePros.data.pageMap.pagetotal;
                    // Page 1 empties the shown list first, so a reply with no products leaves an
                    // empty grid.
                    if (page == 1) {
                        productAdapter.getList().clear();
                    }
                    if (brandOnlineProsList != null) {
                        // Later pages are appended to the adapter's current list and paging is
                        // re-enabled; the end notice appears only when the requested page equals
                        // pageTotal and came back empty.
                        if (page > 1) {
                            List<GetBrandOnlinePros.Pro> currentProList = productAdapter.getList();
                            currentProList.addAll(brandOnlineProsList);
                            productAdapter.setList(currentProList);
                            hasMoreData = true;
                            if (page == pageTotal) {
                                if (brandOnlineProsList.size() == 0) {
                                    tv_notMoredata.setVisibility(View.VISIBLE);
                                    hasMoreData = false;
                                }
                            }
                        } else {
                            // Page 1 hands the reply's list itself to the adapter.
                            hasMoreData = true;
                            productAdapter.setList(brandOnlineProsList);
                        }
                    }
                    // Runs for every accepted reply, including one without a product list, so
                    // cleared results are redrawn.
                    productAdapter.notifyDataSetChanged();
                }
            }
        });

        // 分类商品列表, isFws 1:服务 0:商品, brandCode 为品牌编码
        String createOrderUrl = RequestUrlPaths.BASE_URL_PATH + "getBrandOnlineProsnew.html";

        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        // Fixed parameters: an empty sortString and 16 products per page; orderBy passes through
        // DataUtil.clearNullStr.
        params.put("sortString", "");
        params.put("kindItemItemId", pid);
        params.put("orderBy", DataUtil.clearNullStr(smartSort));
        params.put("page", page + "");
        params.put("brandCode", brandCode);
        params.put("pagecount", 16 + "");

        // The product kind is sent as the text "1" or "0".
        if (isFws == 1) {
            params.put("isFws", "1");
        } else {
            params.put("isFws", "0");
        }
        // If posting throws, paging is re-enabled so a later scroll can retry.
        try {
            httpClientUtil.postRequest(createOrderUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
            hasMoreData = true;
        }

    }


    /**
     * Needs latLng set by the navigate click; without it a toast explains there is no location and
     * no sheet is built.
     */
    public void showSheet() {
        if (latLng == null) {
            YGApplication.showToast(ServiceStorNewActivity.this, "该服务商未设置地理位置", Toast.LENGTH_LONG).show();
            return;
        }
        if (dlg == null) {
            dlg = new Dialog(ServiceStorNewActivity.this, R.style.ActionSheet);

            LayoutInflater inflater = (LayoutInflater) ServiceStorNewActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.selectmap_dialog, null);

            // 获取自定义Dialog布局中的控件
            layout.findViewById(R.id.bt_tipoffforum_1).setOnClickListener(
                    onClickListener);

            layout.findViewById(R.id.bt_tipoffforum_2).setOnClickListener(
                    onClickListener);
            layout.findViewById(R.id.bt_tipoffforum_3).setOnClickListener(
                    onClickListener);

            layout.findViewById(R.id.cancel).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });

            // The large minimum width makes the layout as wide as the dialog allows, and bottom
            // gravity with x 0 docks the sheet at the bottom edge.
            layout.setMinimumWidth(10000);
            // 获得Dialog窗口的属性
            WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
            lp.x = 0;
            lp.y = -1000;
            lp.gravity = Gravity.BOTTOM;


            // 将属性设置给窗体
            dlg.onWindowAttributesChanged(lp);

            // Outside taps do not close this sheet; only cancel or a map choice does.
            dlg.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭

            //将布局设置给Dialog
            dlg.setContentView(layout);
        }

        dlg.show();
    }

    /**
     * Each of the three buttons maps to a map app's package name; the sheet is dismissed and the
     * coordinates and address are handed to MapUtil. An unknown id leaves the package name empty.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String type = "";
            switch (v.getId()) {
                case R.id.bt_tipoffforum_1: {
                    type = "com.google.android.apps.maps";
                    break;
                }
                case R.id.bt_tipoffforum_2: {
                    type = "com.autonavi.minimap";
                    break;
                }
                case R.id.bt_tipoffforum_3: {
                    type = "com.baidu.BaiduMap";
                    break;
                }
                default: {
                    break;
                }
            }
            dlg.dismiss();
            if (latLng != null) {
                MapUtil.startMapActivity(type, ServiceStorNewActivity.this, latLng,
                        location);
            }
        }
    };

    /**
     * Ignored while a panel slide is running; the flag is set when the slide starts and cleared
     * when it ends, and only the panel animation touches it, not the background fade.
     */
    void inAnimation() {
        if (isStartAnimation)
            return;
        Animation animation = AnimationUtils.loadAnimation(ServiceStorNewActivity.this, R.anim.classify_in);
        layout_classifyList.startAnimation(animation);
        layout_classifyList.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStartAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStartAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The dimmed background fades in alongside the sliding panel.
        animation = AnimationUtils.loadAnimation(ServiceStorNewActivity.this, R.anim.classify_in_alpha);
        view_classifyListBg.startAnimation(animation);
        view_classifyListBg.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by inAnimation and outAnimation so open and close cannot overlap.
     */
    private boolean isStartAnimation = false;

    /**
     * Mirrors inAnimation: slides the panel out, fades the background, and hides both views.
     */
    void outAnimation() {
        if (isStartAnimation)
            return;
        Animation animation = AnimationUtils.loadAnimation(ServiceStorNewActivity.this, R.anim.classify_out);
        layout_classifyList.startAnimation(animation);
        layout_classifyList.setVisibility(View.GONE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStartAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStartAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation = AnimationUtils.loadAnimation(ServiceStorNewActivity.this, R.anim.classify_out_alpha);
        view_classifyListBg.startAnimation(animation);
        view_classifyListBg.setVisibility(View.GONE);
    }

    /**
     * Builds the two-entry "more" popup (cart and share) only once; it is two-sevenths of the
     * screen wide and 100 dp tall.
     */
    private void initPopwindow() {
        if (mPopupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_interest_circle_more,
                    new GridLayout(this), false);
            ImageView iv_1 = (ImageView) contentView.findViewById(R.id.iv_1);
            ImageView iv_2 = (ImageView) contentView.findViewById(R.id.iv_2);
            TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
            TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);


            iv_1.setImageDrawable(getResources().getDrawable(R.drawable.ic_more_shopscart));
            iv_2.setImageDrawable(getResources().getDrawable(R.drawable.ic_interest_circle_more_share));
            tv_1.setText("购物车");
            tv_2.setText("分享");


            tv_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(ServiceStorNewActivity.this,
                            CartActivity.class);
                    startActivity(intent);
                }
            });


            tv_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();

                    // Sharing needs the shareBean built from the brand reply, so before that reply
                    // a toast is shown instead.
                    if (shareBean == null) {
                        YGApplication.showToast(context, "数据获取错误,转发失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The dialog is normally built in onCreate; this rebuilds it if it is missing.
                    if (shareDialog == null) {
                        initShareDialog();
                    }
                    shareDialog.show();
                }
            });


            mPopupWindow = new PopupWindow(contentView,
                    getWindowManager().getDefaultDisplay().getWidth() * 2 / 7,
                    DeviceUtils.dip2px(this, 100f));
            // A background drawable together with outside-touchable lets a tap outside dismiss the
            // popup, while setFocusable(false) keeps it from taking focus.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Builds the bottom share sheet with two targets, each starting its own screen with the
     * current shareBean and then dismissing the sheet.
     */
    void initShareDialog() {
        shareDialog = new Dialog(ServiceStorNewActivity.this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_share_dialog, null);
        layout.findViewById(R.id.tv_forwar).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShareActivity.class);
                        // The forward screen gets shareBean only when it exists; the circle target
                        // below passes it as is.
                        if (shareBean != null)
                            intent.putExtra("shareBean", shareBean);
                        startActivity(intent);
                        shareDialog.dismiss();
                    }
                });
        layout.findViewById(R.id.tv_sharetocircle).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShareSelectCircleGroupActivity.class);
                        intent.putExtra("shareBean", shareBean);
                        startActivity(intent);
                        shareDialog.dismiss();
                    }
                });
        layout.setMinimumWidth(10000);
        WindowManager.LayoutParams lp = shareDialog.getWindow()
                .getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        shareDialog.onWindowAttributesChanged(lp);
        // Unlike the map sheet, this sheet closes on an outside tap.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(layout);
    }

    // 分类列表
    class SupCategoryAdapter extends BaseAdapter {
        /**
         * Index of the highlighted top-level category; starts at 0.
         */
        int mSelect = 0;

        @Override
        public int getCount() {
            return classifysBeanList.size();
        }

        /**
         * Stores the index and redraws; when it is within range, the category's children go to
         * classifyListAdapter and its first child is selected, which requests page 1. With an
         * empty tree only the redraw happens.
         */
        public void changeSelected(int position) {
            mSelect = position;
            notifyDataSetChanged();
            if (classifysBeanList.size() > mSelect) {
                classifyListAdapter.setClassifies(classifysBeanList.get(mSelect).getClassifyList());
                classifyListAdapter.changeSelected(0);
            }
        }

        @Override
        public Object getItem(int position) {
            return classifysBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_supcategory, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Names longer than five characters are cut to four plus "...": a six-character name
            // shows four characters and the ellipsis, while a five-character name shows whole.
            String title = classifysBeanList.get(position).getName();
            if (title.length() > 5) {
                title = title.substring(0, 4) + "...";
            }
            viewHolder.title.setText(title);
            // Drawing the selected row also pushes its children into classifyListAdapter again,
            // which redraws the grid without changing its selection or loading products.
            if (mSelect == position) {
                viewHolder.title.setSelected(true);
                classifyListAdapter.setClassifies(classifysBeanList.get(position).getClassifyList());
            } else {
                viewHolder.title.setSelected(false);
            }
            return convertView;
        }

        /**
         * Caches the title view so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView title;
        }
    }

    /**
     * Sub-category grid for the selected top-level category; selecting a cell sets kindItemItemId
     * and reloads products from page 1.
     */
    class ClassifyListAdapter extends BaseAdapter {
        /**
         * Never null: the constructor and setClassifies both substitute an empty list.
         */
        private List<GetSupCategory.DataBean.ClassifysBean.ClassifyListBean> classifies;
        int mSelect = 0;

        public ClassifyListAdapter() {
            this.classifies = new ArrayList<>();
        }

        public void setClassifies(List<GetSupCategory.DataBean.ClassifysBean.ClassifyListBean> classifies) {
            // A null child list becomes an empty one so getCount and getView keep working.
            this.classifies = (classifies == null ? new ArrayList<GetSupCategory.DataBean.ClassifysBean.ClassifyListBean>() : classifies);
            notifyDataSetChanged();
        }

        public List<GetSupCategory.DataBean.ClassifysBean.ClassifyListBean> getClassifies() {
            return classifies;
        }

        @Override
        public int getCount() {
            return classifies.size();
        }

        /**
         * With no sub-categories nothing changes; otherwise the title shows the chosen name and
         * its id becomes the filter for a page-1 request, and later pages and sort changes reuse
         * that filter.
         */
        public void changeSelected(int position) {
            if (classifies.size() == 0)
                return;
            mSelect = position;
            tv_classifyListTitle.setText(classifies.get(mSelect).getName());
            notifyDataSetChanged();
            kindItemItemId = classifies.get(mSelect).getId();
            page = 1;
            getNetData(kindItemItemId);
        }

        @Override
        public Object getItem(int position) {
            return classifies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_classifylist, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.classify_name1 = (TextView) convertView.findViewById(R.id.classify_name1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String title = classifies.get(position).getName();
            viewHolder.classify_name1.setText(title);
            // Only the selected cell is drawn in its selected state.
            if (mSelect == position) {
                viewHolder.classify_name1.setSelected(true);
            } else {
                viewHolder.classify_name1.setSelected(false);
            }
            return convertView;
        }

        /**
         * Caches the name view so recycled cells skip findViewById.
         */
        public class ViewHolder {
            TextView classify_name1;
        }
    }
}
