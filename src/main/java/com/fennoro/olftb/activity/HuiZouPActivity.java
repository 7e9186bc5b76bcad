/*
 * Shows the signed-in user's report staff as a pinyin-sorted list with letter section headers,
 * lets the user filter it by keyword, and lets them tick entries in an edit mode and delete them
 * on the server. initView wires the listeners and calls getMyConcerned, whose response is kept in
 * the activity field list as the search source and copied into the adapter for display. The
 * adapter's visibility field doubles as the edit-mode flag: 1 shows the checkboxes and anything
 * else hides them. Selection lives on each StaffBean plus the adapter's selectNum counter. A
 * successful delete, or an OK result from request code 18, refetches the whole list.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.HuiBaoPersonJson;
import com.fennoro.olftb.chat.CharacterParser;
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
 * 选择汇总人员界面
 */
@ContentView(R.layout.activity_hongzongperson)
public class HuiZouPActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll_huizong)
    private LinearLayout back_ll_huizong;

    @ViewInject(R.id.huizong_listview)
    private ListView huizong_listview;

    /**
     * Bottom bar holding the selected count and send button; it is shown only while in edit mode.
     */
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;

    /**
     * Empty-state layout, made visible when the server returns a staff list of size zero.
     */
    @ViewInject(R.id.layout_not)
    private RelativeLayout layout_not;

    @ViewInject(R.id.tv_more)
    private TextView tv_more;

    /**
     * Shows "N人已选". It is set by checkbox taps and cleared whenever the list is reloaded or a
     * delete succeeds.
     */
    @ViewInject(R.id.tv_selectNum)
    TextView tv_selectNum;

    @ViewInject(R.id.tv_send)
    TextView tv_send;
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    private HuibaoAdapter   huibaoAdapter;
    /**
     * Full staff list from the last fetch, used as the source for search; the adapter holds its
     * own copy, so filtering never shrinks this one.
     */
    private List<HuiBaoPersonJson.DataBean.StaffBean>  list;

    @Override
    public void initView() {
        back_ll_huizong.setOnClickListener(this);
        list = new ArrayList<>();
        huibaoAdapter = new HuibaoAdapter(this);
        huizong_listview.setAdapter(huibaoAdapter);
        search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Clearing the adapter's copy does not touch the activity's list, because
                    // setList copied the elements into a separate ArrayList.
                    huibaoAdapter.getList().clear();
                    huibaoAdapter.notifyDataSetChanged();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(HuiZouPActivity.this
                            .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //点击搜索的时候隐藏软键盘
                    String keyword = search_key_et.getText().toString().trim();
                    // The local variable shadows the field; search returns either a new filtered
                    // list or, for an empty keyword, the full field list.
                    List<HuiBaoPersonJson.DataBean.StaffBean> list = search(keyword);
                    huibaoAdapter.setList(list);
                    return true;
                }
                return false;
            }
        });

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's visibility starts at the int default 0, which equals View.VISIBLE,
                // so the first tap enters edit mode.
                if (huibaoAdapter.getVisibility() == View.VISIBLE) {
                    tv_more.setText("完成");
                    // 1 is the value getView tests to show the checkboxes, so this switches every
                    // row into selection mode.
                    huibaoAdapter.setVisibility(1);
                    rl_bottom.setVisibility(View.VISIBLE);
                } else {
                    tv_more.setText("编辑");
                    huibaoAdapter.setVisibility(View.VISIBLE);
                    rl_bottom.setVisibility(View.GONE);
                }
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String staffIds = "";
                // Walks the adapter's list, so after a search only ticked rows that are still in
                // the filtered result are sent.
                for (HuiBaoPersonJson.DataBean.StaffBean staffBean : huibaoAdapter.getList()) {
                    if (staffBean.isChoose()) {
                        // Builds a comma-terminated id string; ticking users 5 and 9 gives "5,9,".
                        staffIds = staffIds + staffBean.getUserId() + ",";
                    }
                }

                // An empty string means nothing is ticked, so no request is made.
                if (!TextUtils.isEmpty(staffIds)) {
                    deleteReportStaffList(staffIds);
                }
            }
        });
        getMyConcerned();
    }
    //删除选中的人员
    void deleteReportStaffList(String staffIds) {
        // The loading dialog is dismissed at the start of the callback, whatever the response
        // holds.
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String context) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(context, BaseBean.class, HuiZouPActivity.this);
                // A null bean means the response could not be parsed, and this is reported as a
                // network error.
                if (baseBean == null) {
                    YGApplication.showToast(HuiZouPActivity.this.context, "网络错误", Toast.LENGTH_LONG).show();

                    return;
                }
                // result 1 is success: edit mode is left, the count is reset, and the list is
                // refetched so deleted staff disappear.
                if (baseBean.result == 1) {
                    YGApplication.showToast(HuiZouPActivity.this.context, "删除成功", Toast.LENGTH_LONG).show();

                    tv_more.setText("编辑");
                    huibaoAdapter.setVisibility(View.VISIBLE);
                    rl_bottom.setVisibility(View.GONE);
                    tv_selectNum.setText("");
                    // Reset directly because the reload rebuilds rows whose choose flags come
                    // fresh from the server.
                    huibaoAdapter.selectNum = 0;
                    getMyConcerned();
                } else {
                    YGApplication.showToast(HuiZouPActivity.this.context, baseBean.msg, Toast.LENGTH_LONG).show();
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/deleteReportStaffList.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(context, "token", ""));
        // The ids go to the server as the single comma-separated string built by the send button.
        params.put("staffIds", staffIds);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void initData() {

    }
    /**
     * 获取人员名单
     */
    private void getMyConcerned(){

        // Also called after a successful delete and after AttendanceSummaryActivity returns OK, so
        // each call replaces the displayed list completely.
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String context) {
                dismissLoadingDialog();
                HuiBaoPersonJson huiBaoPersonJson = GsonUtils.jsonToBean(context, HuiBaoPersonJson.class);
                // A missing body, data or staff field leaves the current list and empty-state view
                // unchanged.
                if (huiBaoPersonJson==null||huiBaoPersonJson.getData()==null||huiBaoPersonJson.getData().getStaff()==null){

                    return;
                }else {
                    if (huiBaoPersonJson.getData().getStaff().size() == 0) {
                        layout_not.setVisibility(View.VISIBLE);
                    }else {
                        layout_not.setVisibility(View.GONE);
                    }
                    // Keeps the server list as the search source; setList below copies it, so
                    // later clears of the adapter list leave this reference intact.
                    list = huiBaoPersonJson.getData().getStaff();
                    huibaoAdapter.setList(huiBaoPersonJson.getData().getStaff());
                    // New beans start unticked, so the counter and its label are reset to match.
                    huibaoAdapter.selectNum = 0;
                    tv_selectNum.setText("");

                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/getStaffList.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));

        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18 is the request code used by the row name and avatar taps that open
        // AttendanceSummaryActivity.
        if (resultCode == RESULT_OK && requestCode == 18) {
            getMyConcerned();
        }
    }

    /**
     * Search the object that list contains keyword
     *
     * @param keyword
     * @return list
     */
    private List<HuiBaoPersonJson.DataBean.StaffBean> search(String keyword) {
        List<HuiBaoPersonJson.DataBean.StaffBean> list = new ArrayList<HuiBaoPersonJson.DataBean.StaffBean>();// 得到更新后的数据
        // With no data yet, every search yields an empty list.
        if (this.list == null || this.list.size() <= 0) {
            return list;
        }

        // An empty or whitespace-only keyword (trimmed by the caller) restores the full list.
        if (TextUtils.isEmpty(keyword)) {
            return this.list;
        }


        for (HuiBaoPersonJson.DataBean.StaffBean obj : this.list) {
            String objStr = obj.getUserName();
            String pinyinName = CharacterParser.getInstance().getSelling(obj.getUserName()).toUpperCase();
            String pinyinKeyword = CharacterParser.getInstance().getSelling(keyword)
                    .toUpperCase();
            String firstLetter = CharacterParser.getInstance().getAllFirstLetter(obj.getUserName()).toUpperCase();
            String firstKeyword = CharacterParser.getInstance().getAllFirstLetter(keyword)
                    .toUpperCase();

            // Three tests are tried in order: raw substring of the name, then pinyin containment
            // only when the keyword has more than one character, then containment of first-letter
            // strings. A one-character keyword such as "z" skips the pinyin test and goes straight
            // to the first-letter test.
            if (objStr.indexOf(keyword) != -1) {
                list.add(obj);
            } else if (keyword.length() > 1 && pinyinName.indexOf(pinyinKeyword) != -1
                    && !list.contains(obj)) {
                list.add(obj);
            } else if (firstLetter.indexOf(firstKeyword) != -1 && !list.contains(obj)) {
                list.add(obj);
            }
        }

        return list;
    }

    @Override
    public void onClick(View view) {
        // Only the back area is registered with this listener, so it simply closes the screen.
        switch (view.getId()) {
            case R.id.back_ll_huizong:
                finish();
                break;
        }
    }

    /**
     * Displays rows in pinyin order while keeping its list in server order, with mNicks mapping
     * each display row to a list index.
     */
    class HuibaoAdapter extends BaseAdapter {

        private List<HuiBaoPersonJson.DataBean.StaffBean> list;
        private Activity mActivity;
        private LayoutInflater inflater;
        private int selectNum;//已经选中的人数
        /**
         * Edit-mode flag: 1 shows row checkboxes, and any other value, including the initial 0,
         * hides them.
         */
        private int visibility;
        /**
         * Entries of the form "name##index", sorted by pinyin. Row i displays list.get(index
         * parsed from mNicks[i]).
         */
        private String[] mNicks;

        /**
         * Redraws at once so every visible row picks up the new checkbox visibility.
         */
        public void setVisibility(int b) {
            this.visibility=b;
            notifyDataSetChanged();
        }

        public HuibaoAdapter(Activity activity){
            inflater=LayoutInflater.from(activity);
            mActivity=activity;
            list = new ArrayList<HuiBaoPersonJson.DataBean.StaffBean>();
        }

        /**
         * Copies rather than keeps the caller's list, so clearing this adapter's list never
         * empties the activity's search source.
         */
        public void setList(List<HuiBaoPersonJson.DataBean.StaffBean>list) {
            this.list.clear();
            this.list.addAll(list);
            mNicks = new String[this.list.size()];
            for (int i = 0; i < this.list.size(); i++) {
                // For names "王五" and "李四", this gives "王五##0" and "李四##1"; sorting may reorder
                // them, but each entry still carries its original index.
                mNicks[i] = this.list.get(i).getUserName() + "##" + i;
            }
            // mNicks is rebuilt on every setList, so its length always matches list.size() and
            // getCount's row count.
            Arrays.sort(mNicks, new PinyinComparator());
            this.notifyDataSetChanged();
            notifyDataSetChanged();

        }

        public int getVisibility() {
            return visibility;
        }

        public List<HuiBaoPersonJson.DataBean.StaffBean> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_huizong, viewGroup,false);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.chooseTeacher_Name);
                holder.icon = (ImageView) view.findViewById(R.id.chooseTeacher_icon);
                holder.contactitem_catalog = (TextView) view.findViewById(R.id.contactitem_catalog);
                holder.choose_checkbox = (ImageView) view.findViewById(R.id.choose_checkbox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // 编辑状态下显示选择框
            if (visibility == 1) {
                holder.choose_checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.choose_checkbox.setVisibility(View.GONE);
            }
            // Maps display row i to its list position. If "李四##1" sorts first, row 0 shows
            // list.get(1).
            int p = Integer.parseInt(mNicks[i].split("##")[1]);
            String nickName = list.get(p).getUserName();
            // Stores the bean's server-order position on the bean itself.
            list.get(p).setIndex(p);
            // 定义首字母标识，首先取第一个值
            String header = "";
            // The header is the first letter of the name's pinyin and stays empty for an empty
            // name.
            if (!TextUtils.isEmpty(nickName.toUpperCase())) {
                header = Trans2PinYin.trans2PinYin(nickName.toUpperCase()).substring(0,
                        1);
            }
            // 如果位置等于0，直接设值字母表
            if (i == 0) {
                holder.contactitem_catalog.setVisibility(View.VISIBLE);
                holder.contactitem_catalog.setText(header);
            } else {
                // 获取上一个首字母
                String temp = Trans2PinYin.trans2PinYin(mNicks[i - 1].toUpperCase()).substring(0,
                        1);
                // Compares with the previous sorted entry's initial. Only the first character is
                // taken, so the "##index" suffix does not affect it. The catalog header is shown
                // only where the initial changes.
                if (header.equals(temp)) {
                    holder.contactitem_catalog.setVisibility(View.GONE);
                } else {
                    holder.contactitem_catalog.setVisibility(View.VISIBLE);
                    holder.contactitem_catalog.setText(header);
                }
            }

            final HuiBaoPersonJson.DataBean.StaffBean data=list.get(p);
            // The avatar URL is the fixed image host followed by the bean's userHead path.
            GlideHelper.with(mActivity, "http://image.app.example/"+data.getUserHead(), 4).into(holder.icon);

            if (!TextUtils.isEmpty(data.getUserName())) {
                holder.name.setText(data.getUserName());
            }
            // The selected state drives the checkbox image, so recycled views always reflect the
            // bean's choose flag.
            holder.choose_checkbox.setSelected(list.get(p).isChoose());
            holder.choose_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the bean's flag and moves selectNum by one in step, so the count
                    // tracks how many beans were ticked in this session.
                    if (!list.get(p).isChoose()) {
                        list.get(p).setChoose(true);
                        selectNum++;
                    } else {
                        list.get(p).setChoose(false);
                        selectNum--;
                    }
                    tv_selectNum.setText(selectNum + "人已选");
                    notifyDataSetChanged();
                }
            });
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity,AttendanceSummaryActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("view",1);
                    intent.putExtra("userId",data.getUserId());
                    // Request code 18 makes onActivityResult refetch the list when the summary
                    // screen returns RESULT_OK.
                    mActivity.startActivityForResult(intent, 18);

                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity,AttendanceSummaryActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("view",1);
                    intent.putExtra("userId",data.getUserId());
                    mActivity.startActivityForResult(intent, 18);
                }
            });


            return view;
        }

        /**
         * Caches row views in the row's tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView name;
            private ImageView icon, choose_checkbox;
            private TextView contactitem_catalog;
        }
    }
}
