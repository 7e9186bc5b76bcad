/*
 * Shows the user's followed contacts in a list topped by a header of shortcuts (search, new
 * friends, interested, phone contacts, create circle), an unread badge for new friends, and a
 * letter bar that jumps the list. initView builds the header, the index bar and the list, and
 * initData wires the header clicks and loads the list. onResume refreshes the badge each time and
 * reloads the list only when the application's friendflash flag is set. getNewFriendNum drives the
 * badge and getMyConcerned fills the adapter, and pull-to-refresh runs both. getMyConcerned also
 * stops the loading indicators.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ContactAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.bean.jsonbean.NewFriendNumJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.VisitSectionUtil;
import com.fennoro.olftb.view.QuickIndexBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:好友列表界面
 */
@ContentView(R.layout.activity_address_book)
public class AddressBookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These header views are not injected; initView fills them from the inflated header layout,
     * and initData attaches click listeners to them.
     */
    TextView search_key_et, unread_2;
    LinearLayout layout_newFriend;
    TextView tv_interested, tv_address_book, tv_addCircle;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.quickIndexBar)
    QuickIndexBar quickIndexBar;
    @ViewInject(R.id.tv_center_tip)
    TextView tv_center_tip;
    @ViewInject(R.id.listView)
    private ListView lvContact;

    private ContactAdapter mAdapter;
    /**
     * Footer that is added under the list only when the loaded contact list is empty.
     */
    View noDateView;

    @Override
    public void initView() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header is inflated with no parent and added as the list header below, so every
        // adapter index is one less than its list position.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_contacts_top,null);
        search_key_et = (TextView)v.findViewById(R.id.search_key_et);
        layout_newFriend = (LinearLayout)v.findViewById(R.id.layout_newFriend);
        tv_interested = (TextView)v.findViewById(R.id.tv_interested);
        tv_address_book = (TextView)v.findViewById(R.id.tv_address_book);
        tv_addCircle = (TextView)v.findViewById(R.id.tv_addCircle);
        unread_2 = (TextView)v.findViewById(R.id.unread_2);

        noDateView = LayoutInflater.from(context).inflate(R.layout.no_data,null);
        quickIndexBar.setOnLetterUpdateListener(new QuickIndexBar.OnLetterUpdateListener() {
            @Override
            public void onLetterUpdate(String letter) {
                tv_center_tip.setText(letter);
                tv_center_tip.setVisibility(View.VISIBLE);

                // Finds the first contact whose getPinyin equals the letter exactly. It scrolls to
                // i + 1 because the header holds position 0, so a first "B" contact at index 3
                // scrolls to position 4. If nothing matches, the list does not move.
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    if (mAdapter.getList().get(i).getPinyin().equals(letter)) {
                        lvContact.smoothScrollToPositionFromTop(i + 1, 0, 100);
                        break;
                    }
                }
            }

            @Override
            public void onHiddenLetter() {
                tv_center_tip.setVisibility(View.GONE);
            }
        });

        // On older Android versions addHeaderView must be called before setAdapter, which is why
        // this comes before the adapter is attached.
        lvContact.addHeaderView(v);
        mAdapter = new ContactAdapter(context);
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                int pos = position - 1;
                // The upper bound also rejects taps on the empty-list footer. With no contacts the
                // footer sits at position 1, so pos is 0, which is not less than size 0, and the
                // tap is ignored.
                if (pos < 0 || pos >= mAdapter.getList().size()) return;
                // If the tapped contact's id equals the stored "fourmUserId", the user's own page
                // opens with fixed groupId and type1 extras. Any other contact opens their user
                // card.
                if(SPManager.getString(context,"fourmUserId","").equals(mAdapter.getList().get(pos).id)){
                    Intent intent2 = new Intent(context, WorkGroupClickOneseifActivity.class);
                    intent2.putExtra("userid", mAdapter.getList().get(pos).id);
                    intent2.putExtra("nickname", mAdapter.getList().get(pos).nickName);
                    intent2.putExtra("groupId"," ");
                    intent2.putExtra("type1", "123");
                    startActivity(intent2);
                }else{
                    Intent intent = new Intent(context, UserCardActivity.class);
                    intent.putExtra("userid", mAdapter.getList().get(pos).id);
                    context.startActivity(intent);
                }
            }
        });
        lvContact.setAdapter(mAdapter);

        // Both requests run again, and getMyConcerned's callback turns the refresh spinner off.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNewFriendNum();
                getMyConcerned();
            }
        });

    }

    @Override
    public void initData() {
        search_key_et.setOnClickListener(this);
        layout_newFriend.setOnClickListener(this);
        tv_addCircle.setOnClickListener(this);
        tv_interested.setOnClickListener(this);
        tv_address_book.setOnClickListener(this);
        getMyConcerned();
    }

    @Override
    public void onResume() {
        super.onResume();
        getNewFriendNum();

        // friendflash is a flag on the application instance. It is cleared after one reload so
        // later resumes skip reloading the list.
        if(YGApplication.instance.friendflash){
            getMyConcerned();
            YGApplication.instance.friendflash=false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_key_et:
                VisitSectionUtil.onEvent(context,"GZY","SSHY");
                startActivity(new Intent(context, SearchFriendsActivity.class));
                break;
            case R.id.layout_newFriend:
                Intent mIntent1 = new Intent(context, NewFriendActivity.class);
                mIntent1.putExtra("type", 1);
                startActivity(mIntent1);
                break;
            case R.id.tv_interested:
                Intent mIntent2 = new Intent(context, NewFriendActivity.class);
                mIntent2.putExtra("type", 2);
                startActivity(mIntent2);
                break;
            case R.id.tv_address_book:
                startActivity(new Intent(context,PhoneAddressBookActivity.class));
                break;
            case R.id.tv_addCircle:
                startActivity(new Intent(context,CreateCircleTrideActivity.class));
                break;
            default:
                break;
        }
    }

    //获取 新的好友的数量
    private void getNewFriendNum() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                //解析 获取到的json
                NewFriendNumJson dataJsonBean = GsonUtils.jsonToBean(json, NewFriendNumJson.class);
                // A null bean or missing data leaves the badge as it was.
                if (dataJsonBean == null || dataJsonBean.getData() == null) return;
                // A count of 1 or more shows the number, so 3 shows "3". A count of 0 or below
                // hides the badge.
                if (dataJsonBean.getData().getCount() >= 1) {
                    unread_2.setVisibility(View.VISIBLE);
                    unread_2.setText(dataJsonBean.getData().getCount()+"");
                } else {
                    unread_2.setVisibility(View.GONE);
                }
            }
        });
        String strUrl = RequestUrlPaths.BASE_PATH + "forumjson/getConcernMessage.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        try {
            // Exceptions are only printed, so the badge keeps its previous state.
            httpClientUtil.postRequest(strUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取 好友列表
    private void getMyConcerned() {
        // During pull-to-refresh the spinner already shows progress, so the dialog is skipped. The
        // callback dismisses the dialog and stops the spinner in either case.
        if (!swipeLayout.isRefreshing())
            showLoadingDialog();

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // Indicators are cleared before parsing, so a null or unparsable response still
                // ends the loading state.
                dismissLoadingDialog();
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);

                //解析 获取到的json
                GetMyConcerned dataJsonBean = GsonUtils.jsonToBean(json, GetMyConcerned.class,AddressBookActivity.this);
                if (dataJsonBean == null || dataJsonBean.data == null || dataJsonBean.data.users == null) return;

                // The footer is removed on every successful load and re-added only for an empty
                // list, so at most one copy is ever attached.
                lvContact.removeFooterView(noDateView);
                if (dataJsonBean.data.users.size() == 0) {
                    lvContact.addFooterView(noDateView);
                }
                mAdapter.upDateRes(dataJsonBean.data.users);
            }
        });
        String strUrl = RequestUrlPaths.BASE_FORUMJSON_PATH + "getMyConcerned.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        // Only page 1 is requested, with a page size of 1000; no further pages are fetched.
        params.put("page", "1");
        params.put("pagecount", "1000");
        try {
            httpClientUtil.postRequest(strUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
