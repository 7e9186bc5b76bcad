/*
 * Loads the brand list with isAudit set to 0 and shows it grouped by kind in a sticky-header list,
 * using the same parsing, flattening, header fade and click handling as Authorizeed. Unlike that
 * page, initView starts the request itself by calling initData once the views exist. processData
 * builds one BrandManagerItem per brand, creates the adapter on the first response and passes
 * later lists to restore. Parsing casts the Context to BrandManagerActivity, so the page must be
 * hosted in that activity.
 */
package com.fennoro.olftb.view.brandpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BrandDetailActivity;
import com.fennoro.olftb.activity.BrandManagerActivity;
import com.fennoro.olftb.adapter.BrandManagerListAdapter;
import com.fennoro.olftb.bean.jsonbean.BrandManagerItem;
import com.fennoro.olftb.bean.jsonbean.BrandManagerList;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.stickylistview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未授权品牌
 *
 */
public class UnAuthorize extends BasePage implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, View.OnTouchListener {

    /**
     * The last parsed response, replaced on every load.
     */
    private BrandManagerList brandManagerList;
    /**
     * Enables the header fade; set true again in initView.
     */
    private boolean fadeHeader = true;
    //stickyList
    private StickyListHeadersListView stickyList;
    private BrandManagerListAdapter brandManagerListAdapter;
    /**
     * Loading overlay, shown while a request is outstanding.
     */
    private FrameLayout load_content;

    public UnAuthorize(Context ct) {
        super(ct);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.un_authorize, null);
        fadeHeader = true;
        stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
        stickyList.setDivider(null);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        // Rows are drawn under the pinned header so that the fade can reveal them.
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setOnTouchListener(this);
        load_content = (FrameLayout) view.findViewById(R.id.load_content);
        // load_content must be assigned before this call, since initData shows it straight away.
        initData();
        return view;
    }

    @Override
    public void initData() {
        // Hidden again when offline, on a synchronous send failure, or after processData.
        load_content.setVisibility(View.VISIBLE);
        if(NetWorkUtil.isNetWork(ct)){
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    processData(result);
                }
            });
            String url = "https://www.app-backend.example/app/brandManager.html";
            Map<String, String> datas = new HashMap<>();
            datas.put("token", SPManager.getString(ct, "token", ""));
            // The value 0 is the only difference from the request Authorizeed sends to the same
            // endpoint.
            datas.put("isAudit", 0 + "");
            try {
                httpClientUtil.postRequest(url, datas);
            } catch (Exception e) {
                load_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }else{
            load_content.setVisibility(View.GONE);
            Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    private void processData(String result) {
        if (brandManagerList != null) {
            brandManagerList = null;
        }
        // The cast requires a BrandManagerActivity host; a null result only shows an error toast.
        brandManagerList = GsonUtils.jsonToBean(result, BrandManagerList.class,(BrandManagerActivity) ct);
        if (brandManagerList == null) {
            Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (brandManagerList.data != null) {
                List<BrandManagerItem> list=new ArrayList<>();
                // Example: kinds with 1 and 4 brands give 5 items. The first item carries size 1
                // and the other four carry size 4, each with its own kind's id and name.
                for(int i=0;i<brandManagerList.data.kinds.size();i++){
                    for(int j=0;j<brandManagerList.data.kinds.get(i).brands.size();j++){
                        BrandManagerItem brandManagerItem=new BrandManagerItem();
                        brandManagerItem.kindId=brandManagerList.data.kinds.get(i).kindId;
                        brandManagerItem.kindName=brandManagerList.data.kinds.get(i).kindName;
                        brandManagerItem.size=brandManagerList.data.kinds.get(i).brands.size();
                        brandManagerItem.brand=brandManagerList.data.kinds.get(i).brands.get(j);
                        list.add(brandManagerItem);
                    }
                }
                // The adapter is created only once; later loads refill it through restore.
                if (brandManagerListAdapter == null) {
                    brandManagerListAdapter = new BrandManagerListAdapter(ct, list);
                    stickyList.setAdapter(brandManagerListAdapter);
                } else {
                    brandManagerListAdapter.restore(list);
                }
            }
        }
        load_content.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs only once: it unregisters itself and returns false, so the touch is still handled
        // normally.
        v.setOnTouchListener(null);
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        // For example, an offset of 30 on a 60 px header sets alpha to 0.5. The fade runs only
        // from Honeycomb on, where setAlpha exists.
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position maps to one brand in the flattened list, and its code is what the
        // detail screen receives.
        BrandManagerItem brandManagerItem = brandManagerListAdapter.getItems().get(position);
        Intent intent = new Intent(ct, BrandDetailActivity.class);
        intent.putExtra("brandCode", brandManagerItem.brand.code);
        ct.startActivity(intent);
    }

}
