/*
 * Lets the user pick goods from a paged, tab-filtered list and returns the checked ones to the
 * caller as chat goods messages. The presenter is built with this activity as its view. Fetches go
 * through presenter.getGoodsData(page), and the filters are exposed to it through getSortId,
 * getSearchWord and getGroupId. A tab selection, a search action or the adapter's load-more
 * callback each trigger a fetch. Results come back through setListData, which replaces or appends
 * depending on page. Tapping an item toggles its checked flag, and tapping send converts every
 * checked item and finishes with RESULT_OK.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.SendGoodsAdapter;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.interfaces.view.ISendGoodsView;
import com.fennoro.olftb.presenter.SendGoodsPresenter;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.TabLayoutUtils;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_send_goods)
public class SendGoodsActivity extends BaseActivity implements ISendGoodsView, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.tv_send)
    TextView tvSend;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;

    SendGoodsAdapter adapter;
    SendGoodsPresenter presenter = new SendGoodsPresenter(this);

    /**
     * Backing list handed to the adapter in initView; every change made to it here is followed by
     * notifyDataSetChanged.
     */
    List<UserPostBean> listData = new ArrayList<>();
    List<GetBProductCategoryListBean.DataBean.ListBean> tabList = new ArrayList<>();

    //当前页
    int page = 1;
    /**
     * Stays "" until initData replaces it with the "groupId" intent extra, which is null when the
     * extra is absent.
     */
    String groupId = "";
    /**
     * Current tab filter; the default All matches tab position 0.
     */
    SendGoodsPresenter.Sort sortType = SendGoodsPresenter.Sort.All;

    @Override
    public void initView() {
        // After the tabs are added, every fetch caused by a tab change starts in onTabSelected.
        tabLayout.addOnTabSelectedListener(this);

        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning true consumes every editor action, not only search, so the IME never
                // runs its own default action.
                return true;
            }
        });

        adapter = new SendGoodsAdapter(listData);
        // The adapter calls onLoadMoreRequested when the list scrolls to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        tvSend.setOnClickListener(this);
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra("groupId");
        // Adding the first tab selects it, and onTabSelected loads page 1.
        setTabLayout(new ArrayList<>());
    }

    /**
     * Clears the shown list at once and restarts from page 1; the presenter can read the current
     * text through getSearchWord.
     */
    private void search() {
        listData.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        presenter.getGoodsData(page);
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor view exists, and then there is no
        // window token to hide input from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public SendGoodsPresenter.Sort getSortId() {
        return sortType;
    }

    @Override
    public String getSearchWord() {
        return etSearch.getText().toString();
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void setTabLayout(List<GetBProductCategoryListBean.DataBean.ListBean> list) {
        //add tab
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        tabLayout.addTab(tabLayout.newTab().setText("特卖"));
        tabLayout.addTab(tabLayout.newTab().setText("砍价"));
        tabLayout.addTab(tabLayout.newTab().setText("拼团"));
        tabLayout.addTab(tabLayout.newTab().setText("其他"));

        TabLayoutUtils.setIndicator(tabLayout, 17, 17, 0);
    }

    @Override
    public void setListData(List<UserPostBean> list) {
        // An empty page turns load-more off, so the adapter stops asking for pages past the last
        // one; any non-empty page turns it back on.
        if (list.size() == 0) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }

        // Page 1 replaces the list after a new tab or search; later pages append, so page 3
        // results go after pages 1 and 2.
        if (page <= 1) {
            listData.clear();
        }

        listData.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Only checked items are converted, in list order; with none checked the caller
                // still gets RESULT_OK and an empty list.
                ArrayList<IMCustomMessagePro> resultList = new ArrayList<>();
                for (UserPostBean bean : listData) {
                    if (bean.isChecked()) {
                        IMCustomMessagePro goods = new IMCustomMessagePro();
                        goods.setGoodsId(bean.getId());
                        goods.setTitle(bean.getContent());

                        // The image falls back from the first picture to the share image to the
                        // video cover; if none is set, the image path is left unset.
                        if (bean.getPics().size() > 0) {
                            goods.setImagePath(bean.getPics().get(0).getPicUrl());
                        } else if (!TextUtils.isEmpty(bean.getShareImg())) {
                            goods.setImagePath(bean.getShareImg());
                        } else if (!TextUtils.isEmpty(bean.getVideoPic())) {
                            goods.setImagePath(bean.getVideoPic());
                        }

                        String currPrice = "", oldPrice = "";
                        // Example: price "99.00" with special price 79.5 gives current "79.5" and
                        // original "99.00". A special price equal to the parsed price counts as no
                        // discount and falls through to the bargain check.
                        if (bean.getSpecialPrice() > 0 && bean.getSpecialPrice() != NumberUtils.strToDouble(bean.getPrice())) {
                            currPrice = String.valueOf(bean.getSpecialPrice());
                            oldPrice = bean.getPrice();
                        } else {
                            // Bargain items show the reserve price as current and the list price
                            // as original; any other item sets only the current price, and the
                            // original stays "".
                            if (bean.getIsBargain() == 1) {
                                currPrice = bean.getReservePrice();
                                oldPrice = bean.getPrice();
                            } else {
                                currPrice = bean.getPrice();
                            }
                        }
                        goods.setPrice(currPrice);
                        goods.setOriginalPrice(oldPrice);
                        goods.setBuyMethod(bean.getBuyMethod());
                        resultList.add(goods);
                    }
                }

                Intent intent = new Intent();
                // The caller reads the converted list under the key "goods".
                intent.putExtra("goods", resultList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Toggling only marks the selection; nothing is sent until tv_send is tapped.
        UserPostBean bean = listData.get(position);
        bean.setChecked(!bean.isChecked());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions follow the tab order added in setTabLayout.
        switch (tab.getPosition()) {
            case 0:
                sortType = SendGoodsPresenter.Sort.All;
                break;
            case 1:
                sortType = SendGoodsPresenter.Sort.TheSale;
                break;
            case 2:
                sortType = SendGoodsPresenter.Sort.Bargain;
                break;
            case 3:
                sortType = SendGoodsPresenter.Sort.Group;
                break;
            case 4:
                sortType = SendGoodsPresenter.Sort.Other;
                break;
        }
        // The list is not cleared here; old rows stay until the page-1 response arrives and
        // setListData replaces them.
        page = 1;
        presenter.getGoodsData(page);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onLoadMoreRequested() {
        // page advances before the request, so the response arrives with page > 1 and is appended.
        page++;
        presenter.getGoodsData(page);
    }
}
