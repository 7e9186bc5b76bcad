/*
 * Shows a paged list of service notices alongside a four-tab pager of notice fragments, with a red
 * dot on each tab for unread items. initView builds the list adapter, the four fragments and the
 * custom tabs; initData then sets the dots from an optional unread extra and requests page 1. Each
 * successful response either replaces the list (page 1) or appends to it, and the adapter's
 * load-more callback advances pageNum until it reaches maxPage, which the latest response set.
 * Tapping a notice opens a screen chosen by the notice's type.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.NoticeOfServiceAdapter;
import com.fennoro.olftb.bean.NoticeServiceBean;
import com.fennoro.olftb.bean.UnreadNoticeBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.notices.PagerCommentsFragment;
import com.fennoro.olftb.fragment.notices.PagerMessageOfPublicFragment;
import com.fennoro.olftb.fragment.notices.PagerNoticeFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.view.INoticeOfServerView;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.XTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_notice_of_service)
public class NoticeOfServerActivity extends BaseActivity implements INoticeOfServerView {
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.tab_layout)
    XTabLayout xTabLayout;
    @ViewInject(R.id.view_page)
    ViewPager mViewPager;
    List<Fragment> fragments = new ArrayList<>();
    NoticeOfServiceAdapter adapter;
    /**
     * Holds only the items of the most recent response, not everything the list shows.
     */
    List<NoticeServiceBean.ItemBean> itemBeans = new ArrayList<>();
    String token="";
    /**
     * pageNum is the page the next getData call requests; maxPage is replaced by each successful
     * response and bounds onLoadMoreRequested.
     */
    int pageNum=1;
    int maxPage=1;

    @Override
    public void initView() {
        this.overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        token = SPManager.getString(this, "token", "");
        // This local list, not the field, starts the adapter off empty until page 1 arrives.
        List<NoticeServiceBean.ItemBean> itemBeans=new ArrayList<>();
        adapter = new NoticeOfServiceAdapter(itemBeans);
        TextView textView=new TextView(this);
        textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setText("目前暂无数据");
        textView.setGravity(Gravity.CENTER);
        // The adapter shows this centered text whenever it has no items.
        adapter.setEmptyView(textView);
        adapter.setOnItemClickListener(this);
        // The activity itself gets load-more requests as the list scrolls near its end; see
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);

        // Fragments are added in the same order as the titles in MyPageAdapter, so tab i shows
        // title i over fragment i; the two PagerCommentsFragment instances differ only by their
        // type argument, 2 and 3.
        fragments.clear();
        fragments.add(new PagerMessageOfPublicFragment());
        fragments.add(new PagerNoticeFragment());
        Bundle bundle =new Bundle();
        bundle.putInt("type",2);
        PagerCommentsFragment fragment2=new PagerCommentsFragment();
        fragment2.setArguments(bundle);
        fragments.add(fragment2);
        PagerCommentsFragment fragment3=new PagerCommentsFragment();
        Bundle bundle2=new Bundle();
        bundle2.putInt("type",3);
        fragment3.setArguments(bundle2);
        fragments.add(fragment3);

        MyPageAdapter pageAdapter = new MyPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pageAdapter);
        xTabLayout.setupWithViewPager(mViewPager);
        xTabLayout.setTabMode(0);
        // Custom tab views must be in place before the red_dot lookups below and in initData,
        // which all go through getCustomView.
        for(int i=0;i<xTabLayout.getTabCount();i++)
            xTabLayout.getTabAt(i).setCustomView(pageAdapter.getTabView(i));
        // Tabs 0 and 1 show their red dots by default. initData sets each dot from the unread
        // counts when that extra is present.
        xTabLayout.getTabAt(0).getCustomView().findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
        xTabLayout.getTabAt(1).getCustomView().findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // Without the extra, tabs 2 and 3 keep whatever dot state the tab_notice layout gives
        // them.
        UnreadNoticeBean.DataBean unread= getIntent().getParcelableExtra("unread");
        if(unread!=null)
        {
            // A count of zero hides that tab's dot and any other count shows it; the four counts
            // map to tabs 0 to 3 in order.
            xTabLayout.getTabAt(0).getCustomView().findViewById(R.id.red_dot).setVisibility(unread.getMsgTotal0()==0?View.GONE:View.VISIBLE);
            xTabLayout.getTabAt(1).getCustomView().findViewById(R.id.red_dot).setVisibility(unread.getMsgTotal1()==0?View.GONE:View.VISIBLE);
            xTabLayout.getTabAt(2).getCustomView().findViewById(R.id.red_dot).setVisibility(unread.getMsgTotal2()==0?View.GONE:View.VISIBLE);
            xTabLayout.getTabAt(3).getCustomView().findViewById(R.id.red_dot).setVisibility(unread.getMsgTotal3()==0?View.GONE:View.VISIBLE);
        }
        getData();
    }

    private void getData() {
        HttpClientUtil clientUtil=new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                NoticeServiceBean bean=GsonUtils.jsonToBean(data,NoticeServiceBean.class);
                if(bean!=null)
                {

                    // A null parse or any result other than 1 changes nothing: the list and the
                    // paging fields stay as they were.
                    if(bean.result==1)
                    {
                        // The count is used as the last page number: with pageSize 10 and count 3,
                        // pages 1 to 3 are fetched and the next load-more request ends loading
                        // instead.
                        maxPage = bean.getData().getCount();
                        itemBeans=bean.getData().getList();
                        // Page 1 replaces the adapter's data; later pages are appended and then
                        // the load-more footer is told the fetch is done.
                        if(pageNum==1)
                        {
                            adapter.setNewData(itemBeans);
                        }else
                            {
                            adapter.addData(itemBeans);
                            adapter.loadMoreComplete();
                        }
                    }
                }
            }
        });

        String path = RequestUrlPaths.BASE_PATH+"forumjson/getServiceNotices.html";
        Map<String, String> map = new HashMap<>();
        // The page number is read here when the request is built, which is why onLoadMoreRequested
        // increments pageNum before calling getData.
        map.put("token", token);
        map.put("page", String.valueOf(pageNum));
        map.put("pageSize", "10");
        try {
            clientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // the adapter holds the items of all loaded pages
        NoticeServiceBean.ItemBean item = (NoticeServiceBean.ItemBean) adapter.getData().get(position);
        // Type 1 opens AttestationActivity with the notice's groupId, type 2 opens
        // InterestCirclePersonalOrderActivity flagged with fromNotice; any other type returns
        // without starting anything.
        int type = item.getType();
        Intent intent=new Intent();
        switch (type)
        {
            case 1:
                intent.setClass(NoticeOfServerActivity.this, AttestationActivity.class);
                intent.putExtra("groupId",item.getGroupId());
                break;
            case 2:
                intent.setClass(NoticeOfServerActivity.this,InterestCirclePersonalOrderActivity.class);
                intent.putExtra("fromNotice",true);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // With pageNum 3 and maxPage 3 no request is sent: loadMoreEnd(true) ends loading and
        // hides the load-more footer, while load more itself stays enabled.
        if(pageNum>=maxPage)
        {
            adapter.loadMoreEnd(true);
            adapter.setEnableLoadMore(true);
        }
        else
        {
            pageNum++;
            getData();
        }

    }

    /**
     * Serves the fragments built in initView and supplies tab titles and tab views from its own
     * titles list, which needs an entry for every fragment; both hold four here.
     */
    class MyPageAdapter extends FragmentPagerAdapter
    {
        List<String> titles=new ArrayList<String>()
        {
        };
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
            titles.add("我关注的公社号");
            titles.add("服务通知");
            titles.add("评论");
            titles.add("赞");
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the same fragment instances created in initView rather than new ones.
            return  fragments.get(i);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        public  View getTabView(int position)
        {
            // Each call inflates a fresh tab_notice view holding the title at that position;
            // initView attaches these as the tabs' custom views.
            View view= View.inflate(NoticeOfServerActivity.this,R.layout.tab_notice,null);
            TextView textView=(TextView) view.findViewById(R.id.tv_tab_content);
            textView.setText(titles.get(position));
            return view;
        }
    }
}
