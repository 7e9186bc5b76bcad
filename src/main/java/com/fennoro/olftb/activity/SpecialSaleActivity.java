/*
 * Lists nearby products in a two-column grid, filtered by a category tab and a search keyword and
 * fetched ten per page. initData starts a location fix whose callback triggers the first load, and
 * it also requests the category list and a share group id. All three replies come back through
 * onSuccess, told apart by the flag string passed to clientUtils. The fields page, pageCount,
 * typeId and nowTime form the shared paging state: tab changes and searches reset page to 1,
 * load-more raises it, and a failed load-more lowers it again. onDestroy nulls the adapter and
 * client so late callbacks can detect this and return early.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.SpecialSaleAdapter;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.SpecialSaleBean;
import com.fennoro.olftb.bean.SpecialSaleType;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.ImageUrlUtils;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.view.XTabLayout;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特卖
 */
@ContentView(R.layout.activity_special_sale)
public class SpecialSaleActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener
        , BaseQuickAdapter.OnItemClickListener, ClientUtils.IRequestCallback {

    /**
     * Receives every reply through onSuccess or onFailed; set to null in onDestroy, which the
     * location callback checks before loading.
     */
    ClientUtils clientUtils = new ClientUtils(this);

    @ViewInject(R.id.tab_layout)
    XTabLayout tabLayout;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.iv_share)
    ImageView ivShare;
    @ViewInject(R.id.ll_root)
    LinearLayout llRoot;
    @ViewInject(R.id.rl_title)
    RelativeLayout rlTitle;

    @ViewInject(R.id.et_keyword)
    EditText etKeyWord;

    SpecialSaleAdapter adapter;

    /**
     * Holds the categories in tab order, with the added "全部" entry at index 0, so a tab position
     * indexes straight into it.
     */
    List<SpecialSaleType.SpecialItem> typeItems = new ArrayList<>();

    /**
     * Backing list shared with the adapter; replies change it in place and then notify the
     * adapter, and item clicks index into it by position.
     */
    List<UserPostBean> dataBeanList = new ArrayList<>();

    /**
     * False until the first tab is selected; that first selection comes from adding the tabs, not
     * from the user, and must not start a second load.
     */
    boolean initData = false;

    /**
     * Timestamp sent as nowTime; it is renewed only for page 1 or when empty, so every later page
     * of the same listing sends the same value as page 1.
     */
    String nowTime = "";
    /**
     * Category id sent as sPclassif; empty for the "全部" tab and before any tab is chosen.
     */
    String typeId = "";

    /**
     * Filled from the getGroupId reply and placed in the WeChat share path; it stays empty until
     * that reply arrives.
     */
    String groupId = "";

    @Override
    public void initView() {
        ivShare.setOnClickListener(this);

        adapter = new SpecialSaleAdapter(dataBeanList);
        TextView textView = new TextView(this);
        textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setText("目前暂无数据");
        textView.setGravity(Gravity.CENTER);
        adapter.setEmptyView(textView);
        // Load-more requests go to onLoadMoreRequested, which advances page.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(true);

        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Tab positions map one-to-one onto typeItems because the tabs were added in list
                // order; position 0 yields the empty id of "全部".
                typeId = String.valueOf(typeItems.get(tab.getPosition()).getId());
                // A new category always starts from page 1, which also makes getData take a fresh
                // nowTime.
                page = 1;
                // 添加第一个标签时的自动选中不重复加载
                if(initData){
                    showLoadingDialog();
                    getData();
                }else{
                    initData = true;
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        etKeyWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etKeyWord.setCursorVisible(true);
            }
        });
        etKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action reloads from page 1 with the current text as keyword,
                // without the loading dialog that tab changes show.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getData();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both coordinates stay 0 until the first location fix; a search submitted before then sends 0
     * for both.
     */
    double latitude;
    double longitude = 0d;
    /**
     * 1-based index of the last requested page.
     */
    int page = 1;
    @Override
    public void initData() {
        token = SPManager.getString(this, "token", "");
        // The first product load waits for this fix rather than running at once.
        new LocationUtils(context).startLocation(aMapLocation -> {
            if(clientUtils == null){
                return;
            }
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            showLoadingDialog();
            getData();
        });
        // The category and group id requests go out right away, independent of the location fix.
        getTypeItems();
        getGroupId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling these marks the activity as gone: onSuccess returns when adapter is null, and
        // the location callback returns when clientUtils is null.
        typeItems = null;
        clientUtils = null;
        adapter = null;
        dataBeanList = null;
    }

    private String getKeyword(){
        return etKeyWord.getText().toString();
    }

    private void getTypeItems(){
        String url = RequestUrlPaths.BASE_PATH+"forumjson/getPlatformCategoryList.html";

        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        clientUtils.postRequest(url, params, "getType");
    }

    private void getData(){
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("sPclassif", typeId);
        params.put("page", String.valueOf(page));
        // Page size 10 matches the list.size() < 10 check in onSuccess.
        params.put("pageSize", "10");
        params.put("keyword", getKeyword());
        // Example: loading page 1 stores the current time T; pages 2 and 3 send T again, and only
        // a reload from page 1 replaces it.
        if(page == 1 || TextUtils.isEmpty(nowTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            nowTime = sdf.format(new Date(System.currentTimeMillis()));
        }
        params.put("nowTime", nowTime);

        String url = RequestUrlPaths.BASE_PATH+"forumjson/getNearbyProduct.html";

        clientUtils.postRequest(url, params, "getData");
    }

    private void getGroupId(){
        Map<String, String> params = new HashMap<>();
        String url = RequestUrlPaths.BASE_PATH+"forumjson/getShareCommunity.html";
        params.put("token", token);
        clientUtils.postRequest(url, params, "getGroupId");
    }

    String token = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_share:
                BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
                bottomMenuDialog.setMenus(Arrays.asList("发送给公社好友", "发送给微信好友"));
                bottomMenuDialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(String text, int pos) {
                        // First item: the root layout is rendered to a bitmap and uploaded, and
                        // only once the upload returns a URL is the article, with post type "9",
                        // passed to the friend picker.
                        if("发送给公社好友".equals(text)){
                            ImageUrlUtils imageUrlUtils = new ImageUrlUtils(new ImageUrlUtils.IUploadImageListen() {
                                @Override
                                public void setPictureUrl(String url) {
                                    IMCustomMessageArticle article = new IMCustomMessageArticle();
                                    article.setImagePath(url);
                                    article.setPostType("9");

                                    Intent intent = new Intent(SpecialSaleActivity.this, IMSendSelFriendActivity.class);
                                    intent.putExtra("type", "article");
                                    intent.putExtra("article", article);
                                    startActivity(intent);
                                }
                            });
                            imageUrlUtils.uploadImage(ImageUtils.viewSaveToBitmap(llRoot));
                        }else{
                            // Second item: shares the same screenshot to WeChat, linking to the
                            // group page with groupId.
                            ShareBean shareBean = new ShareBean();
                            shareBean.setUrl("pages/home/myGroup/myGroup?groupId="+groupId);
                            shareBean.setContent("这里的东西好用又实惠");
                            shareBean.setTitle("这里的东西好用又实惠");
                            shareBean.setImageBitmap(ImageUtils.viewSaveToBitmap(llRoot));
                            WXShareUtil.shareToWXFriend(SpecialSaleActivity.this, shareBean);
                        }
                    }
                });
                bottomMenuDialog.show(getSupportFragmentManager(), "moreShare");
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // With pageCount 3, requests made at page 1 and page 2 load pages 2 and 3, and the request
        // at page 3 ends loading.
        if(page >= pageCount){
            adapter.loadMoreEnd();
            return;
        }else{
            page ++;
            getData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, InterestCircleProDetailsActivity.class);
        // The adapter has only an empty view and no header, so the position indexes dataBeanList
        // directly.
        intent.putExtra("postId", dataBeanList.get(position).getId());
        startActivity(intent);
    }

    /**
     * Taken from the count in the last getData reply and compared against page; it starts at 1, so
     * load-more ends if it is requested before any reply.
     */
    int pageCount = 1;
    @Override
    public void onSuccess(String json, String flag) {
        // adapter is null only after onDestroy, so replies that arrive late are dropped.
        if(adapter == null){
            return;
        }
        if("getType".equals(flag)){
            SpecialSaleType saleType = GsonUtils.jsonToBean(json, SpecialSaleType.class);
            if(saleType.result == 1){
                typeItems = saleType.getData();
                // With no categories no tabs are added, and typeId stays empty.
                if(typeItems != null && typeItems.size() != 0) {
                    SpecialSaleType.SpecialItem firstItem = new SpecialSaleType.SpecialItem();
                    firstItem.setId("");
                    firstItem.setName("全部");

                    // The added "全部" tab, with an empty id, goes first so that the first tab does
                    // not filter by category.
                    typeItems.add(0, firstItem);

                    for (SpecialSaleType.SpecialItem specialItem : typeItems) {
                        // Adding the first tab selects it, which reaches onTabSelected while
                        // initData is still false.
                        tabLayout.addTab(tabLayout.newTab().setText(specialItem.getName()));
                    }
                }
            }
        }else if("getData".equals(flag)){
            // The loading dialog and the load-more spinner are both cleared before parsing, so
            // they stop even when result is not 1.
            dismissLoadingDialog();
            adapter.loadMoreComplete();
            SpecialSaleBean bean = GsonUtils.jsonToBean(json, SpecialSaleBean.class);
            if(bean.result == 1){
                pageCount = bean.getData().getCount();
                List<UserPostBean> list = bean.getData().getPros();
                // An empty reply clears the whole displayed list only on page 1.
                if(list == null || list.size() == 0){
                    if(page == 1){
                        dataBeanList.clear();
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // Page 1 replaces the list; later pages append, so the grid grows across
                    // load-more calls.
                    if(page == 1){
                        dataBeanList.clear();
                        dataBeanList.addAll(list);
                    }else{
                        dataBeanList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
                // A short page only completes this load; the end of paging is signalled by the
                // page >= pageCount check on the next load-more request.
                if(list == null || list.size() < 10){
                    adapter.loadMoreComplete();
                }
            }
        }else if("getGroupId".equals(flag)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Any result other than 1, or JSON that fails to parse, leaves groupId as it was.
                if(jsonObject.optInt("result") == 1){
                    groupId = jsonObject.optJSONObject("data").optString("groupId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed() {
        // Any failure closes the dialog; a failed load-more steps page back so the retry asks for
        // the same page, while a failed page-1 load leaves the list as it was.
        dismissLoadingDialog();
        if(adapter != null && page > 1){
            page--;
            adapter.loadMoreFail();
        }
    }
}
