/*
 * Shows the user's clients on two swipeable pages, with the VIP page at index 0 and the UnVIP page
 * at index 1, under a two-tab header. initView builds the pager and routes every page selection
 * through onPageChangeListener. That listener resets both tab headers, highlights the selected one
 * and tells that page to load its data. A tab tap only moves the pager, so all loading happens in
 * the listener. The search button opens SearchCustomerActivity with the typed key. The share icon
 * posts the stored token to the server and opens the share panel with the returned icon, title,
 * content and url.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.MyPageAdapter;
import com.fennoro.olftb.bean.jsonbean.GetProDetailShare;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ShareUtil;
import com.fennoro.olftb.view.BasePage;
import com.fennoro.olftb.view.acommentpage.UnVIPPage;
import com.fennoro.olftb.view.acommentpage.VIPPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的客户
 */
@ContentView(R.layout.personal_client)
public class ClientActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.uncomment_rl)
    private RelativeLayout uncomment_rl;
    @ViewInject(R.id.commented_rl)
    private RelativeLayout commented_rl;

    @ViewInject(R.id.uncomment_tv)
    private TextView uncomment_tv;
    @ViewInject(R.id.commented_tv)
    private TextView commented_tv;

    @ViewInject(R.id.uncomment_line)
    private View  uncomment_line;
    @ViewInject(R.id.commented_line)
    private View commented_line;

    @ViewInject(R.id.comment_pager)
    private ViewPager comment_pager;
    /**
     * List order fixes the positions that the listener and the tab clicks use: 0 for vipPage and 1
     * for unVIPPage.
     */
    private ArrayList<BasePage> pages;
    private VIPPage vipPage;
    private UnVIPPage unVIPPage;
    @ViewInject(R.id.iv_show)
    private ImageView iv_show;
    @ViewInject(R.id.tv_search)
    private TextView  tv_search;

    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        uncomment_rl.setOnClickListener(this);
        commented_rl.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        pages = new ArrayList<>();
        vipPage = new VIPPage(this);
        pages.add(vipPage);
        unVIPPage = new UnVIPPage(this);
        pages.add(unVIPPage);
        MyPageAdapter adapter = new MyPageAdapter(pages);
        comment_pager.setAdapter(adapter);
        comment_pager.setOnPageChangeListener(onPageChangeListener);
        // Setting the listener does not fire it for the page already showing, so it is called by
        // hand to highlight the first tab and load its data. The listener field is set at
        // construction, so it is not null here even though it is declared further down.
        onPageChangeListener.onPageSelected(comment_pager.getCurrentItem());

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.uncomment_rl:
                // Moving the pager triggers onPageSelected, which does the styling and loading.
                // Tapping the tab that is already showing does not change the page, so that page
                // is not reloaded.
                comment_pager.setCurrentItem(0);
                break;
            case R.id.commented_rl:
                comment_pager.setCurrentItem(1);
                break;
            case R.id.tv_search:
                intent = new Intent(this,SearchCustomerActivity.class);
                // The key is trimmed, so input of only spaces arrives as an empty sortString
                // extra.
                intent.putExtra("sortString",search_key_et.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.iv_show:
                share();
                break;


        }
    }

    private void share() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                // The share panel opens only when both the parsed bean and its data part are
                // present; otherwise the tap has no visible effect.
                GetProDetailShare getProDetailShare = GsonUtils.jsonToBean(response, GetProDetailShare.class, ClientActivity.this);
                if (getProDetailShare != null && getProDetailShare.data != null) {
                    ShareUtil.showShare(ClientActivity.this, getProDetailShare.data.icon, getProDetailShare.data.title, getProDetailShare.data.content, getProDetailShare.data.url);
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getCodeDetailShare.html";
        Map<String, String> params = new HashMap<>();
        // The token comes from shared preferences, with an empty string as the default when none
        // is stored.
        params.put("token", SPManager.getString(this, "token", ""));
        try {
            // If postRequest throws, the exception is printed and no share panel opens.
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化状态
     */
    private void initTitle() {
        // Resets both labels to the plain colour and hides both underlines, so that only the
        // selected tab is restyled afterwards.
        uncomment_tv.setTextColor(getResources().getColor(R.color.order_title));
        uncomment_line.setVisibility(View.GONE);

        commented_tv.setTextColor(getResources().getColor(R.color.order_title));
        commented_line.setVisibility(View.GONE);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    initTitle();
                    uncomment_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                    uncomment_line.setVisibility(View.VISIBLE);
                    // initData runs on every selection, so swiping back to a page loads its data
                    // again.
                    vipPage.initData();
                    break;
                case 1:
                    initTitle();
                    commented_tv.setTextColor(getResources().getColor(R.color.bottom_red));
                    commented_line.setVisibility(View.VISIBLE);
                    unVIPPage.initData();
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
