/*
 * Lists the members of one circle page by page, with a keyword search and a button that invites
 * users. getInterestCircleUsers posts the token, groupId, page and sortString; its callback
 * replaces the adapter's list for page 1 or appends for later pages, and stores the page count in
 * pageTotal and the member total in the title. The scroll listener asks for page + 1 when
 * scrolling stops on the last row, or adds a no-more-data footer once pageTotal is reached. When
 * the invite screen, started with request code 291, returns RESULT_OK, this activity also returns
 * RESULT_OK and finishes.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetInterestCircleUsersBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 小圈子的成员列表
 */
@ContentView(R.layout.activity_interestcircle_userlist)
public class InterestCircleUserListActivity extends BaseActivity {


    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;
    @ViewInject(R.id.chooseTeacher_lv)
    private ListView listView;
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private View notMoredata;
    /**
     * sortString is the search keyword sent with each request; while it is empty the adapter also
     * shows the creator and member headings.
     */
    String groupId, sortString;
    Adapter adapter;
    /**
     * page is the last page requested, starting at 1; pageTotal is the page count from the last
     * response and stays 0 until one arrives.
     */
    private int page, pageTotal;
    @ViewInject(R.id.tv_inviteUser)
    private TextView tv_inviteUser;

    @Override
    public void initData() {
        page = 1;
        getInterestCircleUsers(page);
    }


    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        sortString = "";


        search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Taking the keyword and resetting page to 1 makes the callback replace the
                    // list instead of appending to the previous results.
                    sortString = InterestCircleUserListActivity.this
                            .search_key_et.getText().toString();
                    page = 1;
                    getInterestCircleUsers(page);

                    return true;
                }
                return false;
            }
        });
        adapter = new Adapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {// 滑动到底部了


                    // Example: with pageTotal 3 and page 3, page + 1 = 4 exceeds 3, so the footer
                    // is shown and nothing is fetched; with page 2, page becomes 3 and page 3 is
                    // requested. The footer count check keeps the footer from being added twice.
                    if ((page + 1) > InterestCircleUserListActivity.this.pageTotal) {// 到底了，显示提示
                        if (listView.getFooterViewsCount() == 0)
                            listView.addFooterView(InterestCircleUserListActivity.this.notMoredata);
                    } else {
                        page += 1;
                        getInterestCircleUsers(page);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        back_ll_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The footer is inflated without a parent because it is only attached to the list later,
        // from the scroll listener.
        notMoredata = LayoutInflater.from(this.context).inflate(R.layout.layout_notmoredata, null);

        tv_inviteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InterestCircleInviteJoinActivity.class);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 291);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the invite screen's request code paired with RESULT_OK is passed back; any other
        // result leaves this screen open.
        if (requestCode == 291 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The parameter shadows the page field, so the callback checks the page this request asked
     * for, not the field's value when the response arrives.
     */
    private void getInterestCircleUsers(final int page) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {


            @Override
            public void OnGetData(String result) {
                if (result == null) {
                    return;
                }
                GetInterestCircleUsersBean getInterestCircleJoinListBean = GsonUtils.jsonToBean(result, GetInterestCircleUsersBean.class, InterestCircleUserListActivity.this);
                if (getInterestCircleJoinListBean != null) {
                    // Page 1 (first load or a new search) replaces the rows, so results from an
                    // older search are dropped; any later page is appended.
                    if (page == 1)
                        adapter.setDatas(getInterestCircleJoinListBean.getData().getUsers());
                    else
                        adapter.addDatas(getInterestCircleJoinListBean.getData().getUsers());
                    // The total page count is refreshed from every response, so a search that
                    // returns fewer pages also lowers the limit used by the scroll listener.
                    pageTotal = getInterestCircleJoinListBean.getData().getCount();
                    tv_title.setText(getInterestCircleJoinListBean.getData().getTotal() + "名成员");
                }
            }
        });
        String httpUrl = RequestUrlPaths.BASE_PATH + "forumjson/getInterestCircleUsers.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("groupId", groupId);
        params.put("page", String.valueOf(page));
        params.put("sortString", sortString);
        try {
            httpClientUtil.postRequest(httpUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Backs the list with user beans from the responses; setDatas swaps in the given list itself,
     * and addDatas appends to whichever list was last set.
     */
    class Adapter extends BaseAdapter {
        private List<GetInterestCircleUsersBean.DataBean.UsersBean> datas = new ArrayList<>();

        public void setDatas(List<GetInterestCircleUsersBean.DataBean.UsersBean> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void addDatas(List<GetInterestCircleUsersBean.DataBean.UsersBean> list) {
            datas.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list from setDatas counts as empty instead of failing.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder tag, so every branch below sets the visibility
         * of both tv_title and view_line to clear what a reused row showed before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_interestcircle_user, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.iv_head = convertView.findViewById(R.id.iv_head);
                viewHolder.view_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Without a search, the first entry is the creator and the rest are members
            if (TextUtils.isEmpty(sortString)) {
                // Position 0 is labelled as the creator without a divider, and position 1 starts
                // the member section with a heading and a divider; the remaining rows get only the
                // divider.
                if (position == 0) {
                    viewHolder.tv_title.setVisibility(View.VISIBLE);
                    viewHolder.tv_title.setText("创建者");
                    viewHolder.view_line.setVisibility(View.GONE);
                } else if (position == 1) {
                    viewHolder.tv_title.setText("成员");
                    viewHolder.tv_title.setVisibility(View.VISIBLE);
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_title.setVisibility(View.GONE);
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                }
            } else {
                // While a search is active the rows are plain results, so no headings are shown.
                viewHolder.tv_title.setVisibility(View.GONE);
                viewHolder.view_line.setVisibility(View.VISIBLE);
            }


            viewHolder.tv_name.setText(datas.get(position).getNickName());
            GlideHelper.with(context, datas.get(position).getHead(), 4).into(viewHolder.iv_head);
            // The listener is set again on every bind so that it captures this row's position; a
            // tap opens UserInfoActivity with the user's id and a flag of 0.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("userid", datas.get(position).getId());
                    intent.putExtra("flag", 0);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the four child views looked up once per inflated row, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            TextView tv_name, tv_title;
            ImageView iv_head;

            View view_line;
        }

    }
}
