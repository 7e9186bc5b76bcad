/*
 * Shows the friends returned by the getUnJoinTeamUser endpoint as a pinyin-grouped checklist and
 * posts the ticked ones to the InviteCorpsMembers endpoint for one team. initView reads userId and
 * teamId from the launching intent and connects the list to Adapter. initData then starts the
 * friend request, and its callback hands the list to Adapter.updateRes. Tapping a row's check icon
 * toggles that friend's id in memberId, a comma-terminated string shared by the adapter and the
 * activity, and the submit button sends that string. When the invite succeeds, the activity
 * returns RESULT_OK to its caller and closes.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetUnJoinTeamUserBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.aCircleFriend.PinyinComparator;
import com.fennoro.olftb.view.aCircleFriend.Trans2PinYin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择好友邀请加入战队
 */
@ContentView(R.layout.layout_chooseteacher)
public class InviteCorpsMembersActivity extends BaseActivity {

    /**
     * Read from the intent extras in initView and sent with each request; only the invite call
     * uses teamId.
     */
    private String teamId;
    /**
     * Ids of the ticked friends, each followed by a comma, e.g. "12,34,"; the check-icon listener
     * in Adapter.getView rewrites it.
     */
    private String memberId;
    private String userId;

    @ViewInject(R.id.layout_nodata)
    private RelativeLayout layout_nodata;

    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;

    @ViewInject(R.id.chooseTeacher_lv)
    private ListView listView;

    Adapter adapter;

    @Override
    public void initView() {
        // Starts empty so the submit check and the toggle logic both begin with no selection and
        // never see null.
        memberId = "";
        userId = getIntent().getStringExtra("userId");
        teamId = getIntent().getStringExtra("teamId");
        // The shared layout's search box is hidden; nothing on this screen reads it.
        search_key_et.setVisibility(View.GONE);

        tv_title.setText("创建战队");
        back_ll_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText("完成");
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the commas are removed, the string is empty exactly when no friend is
                // ticked, so a toast shows instead of a request.
                if (TextUtils.isEmpty(memberId.replace(",", ""))) {
                    YGApplication.showToast(context, "未选择", android.widget.Toast.LENGTH_LONG).show();
                } else {
                    InviteCorpsMembers();
                }
            }
        });
        // The adapter starts empty; rows appear only after updateRes runs in the friend request
        // callback.
        adapter = new Adapter(context);
        listView.setAdapter(adapter);
    }


    @Override
    public void initData() {
        getUnJoinTeamUser();
    }

    /**
     * 获取未加入战队的好友
     */
    void getUnJoinTeamUser() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // A null bean from the parse is treated as a network failure in the else branch.
                GetUnJoinTeamUserBean bean = GsonUtils.jsonToBean(result, GetUnJoinTeamUserBean.class, InviteCorpsMembersActivity.this);
                if (bean != null) {

                    // A missing or empty friends list swaps the ListView for the no-data layout
                    // and leaves the adapter untouched.
                    if (bean.getData().getFriends() != null && bean.getData().getFriends().size() != 0) {
                        listView.setVisibility(View.VISIBLE);
                        layout_nodata.setVisibility(View.GONE);
                        adapter.updateRes(bean.getData().getFriends());
                    } else {
                        listView.setVisibility(View.GONE);
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    YGApplication.showToast(context, "网络链接错误", android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });
        String request_url = RequestUrlPaths.BASE_PATH + "web/getUnJoinTeamUser.html";
        Map<String, String> params = new HashMap<>();
        // The token comes from stored preferences and defaults to an empty string when none is
        // saved.
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("userId", userId);
        try {
            httpClientUtil.postRequest(request_url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 邀请战队队员
     */
    void InviteCorpsMembers() {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class, InviteCorpsMembersActivity.this);
                if (null == bean) {
                    YGApplication.showToast(context, "网络错误", android.widget.Toast.LENGTH_LONG).show();
                    return;
                }
                // A result of 1 means the invite succeeded; any other value shows the server's msg
                // after the failure text.
                if (bean.result == 1) {
                    YGApplication.showToast(context, "邀请成功", android.widget.Toast.LENGTH_LONG).show();
                    // RESULT_OK tells the launching screen that members were invited before this
                    // one closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    YGApplication.showToast(context, "邀请失败 " + bean.msg, android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });
        String request_url = RequestUrlPaths.BASE_PATH + "web/InviteCorpsMembers.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("userId", userId);
        params.put("teamId", teamId);
        // Sent as the raw comma-terminated list, e.g. "12,34,".
        params.put("memberId", memberId);

        try {
            httpClientUtil.postRequest(request_url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter keeps friends in server order in datas and shows them in the order of mNicks, a
     * pinyin-sorted array of "name##index" keys that point back into datas.
     */
    class Adapter extends BaseAdapter {

        private Context context;
        /**
         * Each entry is the friend's name, then "##", then that friend's index in datas; every
         * updateRes rebuilds it.
         */
        private String[] mNicks;
        private List<GetUnJoinTeamUserBean.DataBean.FriendsBean> datas;

        public Adapter(Context context) {
            this.context = context;
            datas = new ArrayList<>();
        }

        /**
         * Replaces the list, then rebuilds and sorts the keys before redrawing, so datas and
         * mNicks have the same length whenever getView runs.
         */
        public void updateRes(List<GetUnJoinTeamUserBean.DataBean.FriendsBean> res) {
            datas.clear();
            datas.addAll(res);

            // Example: names ["Zhao", "An"] give ["Zhao##0", "An##1"]; if PinyinComparator puts
            // "An" first, row 0 maps to datas index 1.
            mNicks = new String[datas.size()];
            for (int i = 0; i < res.size(); i++) {
                mNicks[i] = datas.get(i).getName() + "##" + i;
            }
            Arrays.sort(mNicks, new PinyinComparator());
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // Counts datas, so before the first updateRes the list has no rows and getView never
            // reads mNicks while it is still null.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int i) {
            // Indexed by position in datas, not by the sorted row order that getView uses.
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Maps sorted row i to its index in datas by parsing the number after "##", e.g.
            // "An##1" gives 1.
            int p = Integer.parseInt(mNicks[i].split("##")[1]);

            final String nick = datas.get(p).getName();

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(com.fennoro.olftb.R.layout.contact_item, parent, false);
                holder = new ViewHolder();
                holder.tvCatalog = (TextView) convertView.findViewById(com.fennoro.olftb.R.id.contactitem_catalog);
                holder.ivAvatar = (ImageView) convertView.findViewById(com.fennoro.olftb.R.id.contactitem_avatar_iv);
                holder.tvNick = (TextView) convertView.findViewById(com.fennoro.olftb.R.id.contactitem_nick);
                holder.sign = (TextView) convertView.findViewById(R.id.contactitem_sign);
                holder.contactitem_layout = (LinearLayout) convertView.findViewById(R.id.contactitem_layout);
                holder.isChecked = (ImageView) convertView.findViewById(R.id.chooseTeacher_type);
                convertView.setTag(holder);
                // The check icon is made visible once, when the row is inflated; recycled rows
                // keep that visibility.
                holder.isChecked.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The selected state is reapplied from the friend's isSelect flag because a recycled
            // view may still show another friend's state.
            if (datas.get(p).getIsSelect() == 0) {
                holder.isChecked.setSelected(false);
            } else {
                holder.isChecked.setSelected(true);
            }

            // A new listener is set on every bind so each click acts on the friend now shown,
            // index p.
            holder.isChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids are matched with a comma on both sides so that id 1 is not found inside
                    // 12.
                    String key = "," + datas.get(p).getId() + ",";
                    // Prepending a comma lets the first id match too: with memberId "12,34,", the
                    // text ",12,34," contains ",34,".
                    if (("," + memberId).contains(key)) {
                        datas.get(p).setIsSelect(0);
                        v.setSelected(false);
                        // Removal example: in ",12,34,", replacing ",34," with "," gives ",12,",
                        // and dropping the leading comma leaves "12,".
                        memberId = ("," + memberId).replace(key, ",").substring(1);
                    } else {
                        v.setSelected(true);
                        datas.get(p).setIsSelect(1);
                        // Adding appends the id and a comma, so "12," plus id 56 becomes "12,56,".
                        memberId = memberId + datas.get(p).getId() + ",";
                    }
                }
            });

            // 昵称拼音的首字母
            String l = Trans2PinYin.trans2PinYin(nick.toUpperCase()).substring(0, 1);
            // 首项或首字母与上一项不同时显示分组标题
            if (i == 0) {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(l);
            } else {
                // The previous row's letter comes from its key in mNicks, which follows the same
                // sorted order as the rows, so a header shows only where the letter changes.
                String preCh = Trans2PinYin.trans2PinYin(mNicks[(i - 1)].toUpperCase()).substring(0, 1);
                if (l.equals(preCh)) {
                    holder.tvCatalog.setVisibility(View.GONE);
                } else {
                    holder.tvCatalog.setVisibility(View.VISIBLE);
                    holder.tvCatalog.setText(l);
                }
            }
            // Loads the avatar by appending the friend's head path to the fixed image host.
            GlideHelper.with(context, "http://image.host.example/" + datas.get(p).getHead(), 4).into(holder.ivAvatar);
            holder.tvNick.setText(nick);
            // Tags the row layout with the datas index, not the sorted position.
            holder.contactitem_layout.setTag(p);
            return convertView;
        }


        /**
         * Returns the adapter's own list, so callers see the isSelect flags changed by taps and
         * any later updateRes.
         */
        public List<GetUnJoinTeamUserBean.DataBean.FriendsBean> getDatas() {
            return datas;
        }

        private class ViewHolder {
            TextView tvCatalog;// 目录
            ImageView ivAvatar;// 头像
            TextView tvNick;// 昵称
            LinearLayout contactitem_layout;
            TextView sign;
            ImageView isChecked;


        }
    }

}
