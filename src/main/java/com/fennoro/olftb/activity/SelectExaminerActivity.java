/*
 * Lets the user pick people from those they follow, in one of two modes chosen by the
 * "lastActivity" extra. In mode 0 the current user's own summary and the followed users are
 * listed, and tapping a row returns that person's id, name and icon as the result. In any other
 * mode, rows carry check marks, and ids passed in the "supervisorses" extra start checked. Submit
 * posts the checked ids, joined by commas, and closes on success. teacherList holds every fetched
 * user, while the adapter keeps its own list of what is shown, sorted by pinyin and narrowed by a
 * local search.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.bean.jsonbean.UserSummaryBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择审核人
 */
@ContentView(R.layout.layout_chooseteacher)
public class SelectExaminerActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.chooseTeacher_lv)
    private ListView listView;

    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;

    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Both network callbacks append to this list as their responses arrive, so in mode 0 the
     * current user may end up before or after the followed users. The adapter's list shares the
     * same User objects, so a check toggled in a filtered view is still seen here.
     */
    private List<GetMyConcerned.User> teacherList = new ArrayList<>();
    private ChooseTeachAdapter adapter;
    /**
     * 0 means single pick with a returned result; any other value means multi-select with submit;
     * 123 only changes the title.
     */
    private int lastActivity;
    /**
     * Ids already chosen, passed in by the caller. Each fetched user whose id equals one of the
     * comma-separated entries of this string is pre-checked.
     */
    private String supervisorses;

    @Override
    public void initView() {
        tv_title.setText("请选择审核人");
        lastActivity = getIntent().getIntExtra("lastActivity", 0);
        adapter = new ChooseTeachAdapter();
        listView.setAdapter(adapter);
        search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The shown list is emptied before the search runs, so the old rows disappear
                    // even if the search finds nothing.
                    adapter.getDatas().clear();
                    adapter.notifyDataSetChanged();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String name = search_key_et.getText().toString().trim();
                    // search reads only teacherList, which is already loaded, so no request is
                    // sent.
                    List<GetMyConcerned.User> users = search(name);
                    adapter.updateRes(users);
                    return true;
                }
                return false;
            }
        });

        search_key_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box brings back the full list at once, without waiting for the
                // search key.
                if (TextUtils.isEmpty(search_key_et.getText().toString()))
                    adapter.updateRes(teacherList);
            }
        });
    }

    @Override
    public void initData() {
        back_ll_leave.setOnClickListener(this);
        // Only mode 0 adds the current user to the list, so in that mode a user can pick
        // themselves.
        if (lastActivity == 0) {
            getUserSummary();
        } else {
            //监管人
            if (lastActivity == 123) {
                tv_title.setText("请选择监管人");
            }
            supervisorses = getIntent().getStringExtra("supervisorses");
            findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All fetched users are collected, so choices hidden by a search are still
                    // sent. With nothing chosen, an empty string is sent.
                    List<GetMyConcerned.User> datas = teacherList;
                    StringBuffer stringBuffer = new StringBuffer();
                    // Walks teacherList in fetch order, so ids are sent in that order, not in the
                    // sorted display order. For example, checked ids 7 and 12 give "7,12".
                    for (int i = 0; i < datas.size(); i++) {
                        GetMyConcerned.User user = datas.get(i);
                        if (user.isChoose()) {
                            if (stringBuffer.length() > 0) stringBuffer.append(",");
                            stringBuffer.append(user.getId());
                        }
                    }
                    setSupervisors(stringBuffer.toString());
                }
            });
        }
        // Runs in both modes. Its callback reads supervisorses, which is set above before this
        // request starts.
        getTeachInfo();
    }

    private void getUserSummary() {
        HttpClientUtil httpUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (result == null) {
                    return;
                }
                // Builds a list entry for the current user. The id comes from the stored
                // "fourmUserId", and the real name from the summary is used as the nickname. A
                // null or unparsable response adds nothing.
                UserSummaryBean jsonResultBean = GsonUtils.jsonToBean(result, UserSummaryBean.class, SelectExaminerActivity.this);
                if (jsonResultBean != null && jsonResultBean.getData() != null) {
                    GetMyConcerned.User user = new GetMyConcerned.User();
                    user.setId(SPManager.getString(context, "fourmUserId", ""));
                    user.setHead(jsonResultBean.getData().getHead());
                    user.setNickName(jsonResultBean.getData().getTrueName());
                    teacherList.add(user);
                    adapter.updateRes(teacherList);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/getUserSummary.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("userId", SPManager.getString(context, "fourmUserId", ""));
        try {
            httpUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置监管人
    private void setSupervisors(String supervisorIds) {
        // The loading dialog is closed first thing in the callback, on success and on failure
        // alike.
        showLoadingDialog();
        HttpClientUtil httpUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                if (result == null) {
                    YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    int resultFlag = object.getInt("result");
                    // A "result" of 1 means the save worked and the screen closes. Any other value
                    // shows the server's "msg" and keeps the screen open so the user can try
                    // again. Malformed JSON is only logged.
                    if (resultFlag == 1) {
                        YGApplication.showToast(context, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        YGApplication.showToast(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/setSupervisors.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("userId", SPManager.getString(context, "fourmUserId", ""));
        params.put("supervisorIds", supervisorIds);
        try {
            httpUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取我的老师或者关注的人
    private void getTeachInfo() {
        // With no stored user id nothing is fetched, so the list holds only what getUserSummary
        // may add.
        if (SPManager.getString(SelectExaminerActivity.this, "fourmUserId", "").equals(""))
            return;
        HttpClientUtil httpUtils = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (result != null) {
                    GetMyConcerned jsonResultBean = GsonUtils.jsonToBean(result, GetMyConcerned.class, SelectExaminerActivity.this);
                    if (jsonResultBean != null && jsonResultBean.data != null && jsonResultBean.data.users != null) {

                        // Each fetched id is checked against the comma-separated supervisorses by
                        // exact string equality. For example, "3,15" pre-checks the users with ids
                        // "3" and "15", but not the one with id "5".
                        for (int i = 0; i < jsonResultBean.data.users.size(); i++) {
                            //是否已经是被监管过的老师
                            if (!TextUtils.isEmpty(supervisorses) && Arrays.asList(supervisorses.split(",")).contains(jsonResultBean.data.users.get(i).getId()))
                                jsonResultBean.data.users.get(i).setChoose(true);
                        }
                        // Appended, not replaced, so the current user added by getUserSummary
                        // stays in the list.
                        teacherList.addAll(jsonResultBean.data.users);
                        adapter.updateRes(teacherList);
                    }
                } else {
                    showToast("请检查网络");
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernedPerson.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(SelectExaminerActivity.this, "token", ""));
        params.put("page", "1");
        // Asks for a single page with a page size of 1000; no further pages are requested.
        params.put("pagecount", "1000");
        try {
            httpUtils.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns teacherList itself, not a copy, when the key is empty. Otherwise it returns a new
     * list of users that match on the nickname, or on the remark name when one is set. A user
     * matches by raw substring, by full pinyin spelling containing the key's spelling, or by
     * pinyin initials containing the key's initials. Users keep teacherList order.
     */
    private List<GetMyConcerned.User> search(String key) {
        List<GetMyConcerned.User> friendList = new ArrayList<>();
        if (teacherList != null || teacherList.size() > 0) {
            if (TextUtils.isEmpty(key))
                return teacherList;

            for (GetMyConcerned.User user : teacherList) {
                String nickName = user.nickName;
                String remarkName = user.remarkName;
                String nickPingying = CharacterParser.getInstance().getSelling(user.nickName).toUpperCase();
                String keyPingying = CharacterParser.getInstance().getSelling(key).toUpperCase();
                String nickPingyingJianpin = CharacterParser.getInstance().getAllFirstLetter(user.nickName).toUpperCase();
                String keyPingyingJianpin = CharacterParser.getInstance().getAllFirstLetter(key).toUpperCase();
                if (!TextUtils.isEmpty(user.remarkName)) {
                    String remarkPingying = CharacterParser.getInstance().getSelling(user.remarkName).toUpperCase();
                    String remarkPingyingJianpin = CharacterParser.getInstance().getAllFirstLetter(user.remarkName).toUpperCase();
                    if (nickName.indexOf(key) != -1) {
                        friendList.add(user);
                    } else if (key.length() > 1 && nickPingying.indexOf(keyPingying) != -1 && !friendList.contains(user)) {
                        friendList.add(user);
                    } else if (nickPingyingJianpin.indexOf(keyPingyingJianpin) != -1 && !friendList.contains(user)) {
                        friendList.add(user);
                    } else if (remarkName.indexOf(key) != -1) {
                        friendList.add(user);
                    } else if (key.length() > 1 && remarkPingying.indexOf(keyPingying) != -1 && !friendList.contains(user)) {
                        friendList.add(user);
                    } else if (remarkPingyingJianpin.indexOf(keyPingyingJianpin) != -1 && !friendList.contains(user)) {
                        friendList.add(user);
                    }
                } else {
                    if (nickName.indexOf(key) != -1) {
                        friendList.add(user);
                    } else if (key.length() > 1 && nickPingying.indexOf(keyPingying) != -1 && !friendList.contains(user)) {
                        friendList.add(user);
                    } else if (nickPingyingJianpin.indexOf(keyPingyingJianpin) != -1 && !friendList.contains(user)) {
                        friendList.add(user);
                    }
                }
            }
        }
        return friendList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll_leave:
                finish();
                break;
        }
    }

    class ChooseTeachAdapter extends BaseAdapter {
        private List<GetMyConcerned.User> datas = new ArrayList<>();
        private String[] mNicks;

        private LayoutInflater inflater;

        public ChooseTeachAdapter() {
            inflater = LayoutInflater.from(SelectExaminerActivity.this.context);
        }

        public List<GetMyConcerned.User> getDatas() {
            return datas;
        }


        /**
         * Copies the given references into datas, so passing teacherList or a filtered list never
         * changes teacherList itself. mNicks then holds one "displayName##index" string per item,
         * where index is the item's position in datas.
         */
        public void updateRes(List<GetMyConcerned.User> data) {
            this.datas.clear();
            this.datas.addAll(data);
            this.mNicks = new String[this.datas.size()];
            for (int i = 0; i < data.size(); i++) {
                // The display name is the remark name when one is set, else the nickname. For
                // example, datas [王五, 李四] gives ["王五##0", "李四##1"].
                mNicks[i] = (TextUtils.isEmpty(data.get(i).getRemarkName()) ? data.get(i).getNickName() : data.get(i).getRemarkName()) + "##" + i;
            }
            //将nicknames按照拼音的顺序进行排序
            Arrays.sort(mNicks, new PinyinComparator());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Maps a sorted row to its item. If sorting put "李四##1" first, row 0 shows datas[1].
            final int dataIndex = Integer.parseInt(mNicks[position].split("##")[1]);
            final String nick = (TextUtils.isEmpty(datas.get(dataIndex).getRemarkName()) ? datas.get(dataIndex).getNickName() : datas.get(dataIndex).getRemarkName());
            ViewHolder holder = null;

            // Stores the item's position within the currently shown list, which changes after each
            // search.
            datas.get(dataIndex).setIndex(dataIndex);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_item, parent, false);
                holder = new ViewHolder();
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
                holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
                holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
                holder.sign = (TextView) convertView.findViewById(R.id.contactitem_sign);
                holder.contactitem_layout = (LinearLayout) convertView.findViewById(R.id.contactitem_layout);
                holder.isChecked = (ImageView) convertView.findViewById(R.id.chooseTeacher_type);
                convertView.setTag(holder);
                // Visibility is set only when a row view is first inflated. Recycled views keep
                // it, which is enough because lastActivity does not change while the screen is
                // open.
                if (lastActivity == 0)
                    holder.isChecked.setVisibility(View.GONE);
                else
                    holder.isChecked.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The check mark shows the item's isChoose flag, which is re-read every time the row
            // is bound.
            holder.isChecked.setSelected(datas.get(dataIndex).isChoose());
            String catalog = "";

            // The section letter is the first pinyin letter of the shown name. An empty name gives
            // an empty letter.
            if (!TextUtils.isEmpty(nick.toUpperCase()))
                catalog = Trans2PinYin.trans2PinYin(nick.toUpperCase()).substring(0, 1);

            // A letter header is shown on the first row, and wherever a row's letter differs from
            // the row above. For example, rows 李四, 刘一, 王五 give headers on rows 0 and 2 only.
            if (position == 0) {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(catalog);

            } else {
                // The row above is read from its mNicks entry. The "##index" suffix does not
                // affect its first letter.
                String lastCatalog = Trans2PinYin.trans2PinYin(mNicks[position - 1].toUpperCase()).substring(0, 1);

                if (catalog.equals(lastCatalog)) {
                    holder.tvCatalog.setVisibility(View.GONE);
                } else {
                    holder.tvCatalog.setVisibility(View.VISIBLE);
                    holder.tvCatalog.setText(catalog);
                }
            }

            GlideHelper.with(context, datas.get(dataIndex).getHead(), 4).into(holder.ivAvatar);

            holder.tvNick.setText(nick);
            holder.sign.setText(datas.get(dataIndex).introduction);
            holder.contactitem_layout.setTag(Integer.valueOf(dataIndex));
            // Flips the flag on the shared User object and redraws the list, so the choice
            // survives a new search and is picked up by submit.
            holder.isChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!datas.get(dataIndex).isChoose()) {
                        datas.get(dataIndex).setChoose(true);
                    } else {
                        datas.get(dataIndex).setChoose(false);
                    }
                    notifyDataSetChanged();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In multi-select mode, tapping the row does nothing; only the check mark
                    // toggles the choice.
                    if (lastActivity == 0) {
                        GetMyConcerned.User user = datas.get(dataIndex);
                        Intent intent = new Intent();
                        intent.putExtra("examinerId", user.getId());
                        intent.putExtra("name", user.getNickName());
                        intent.putExtra("icon", user.getHead());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvCatalog;// 目录
            ImageView ivAvatar;// 头像
            TextView tvNick;// 好友昵称
            TextView sign;
            LinearLayout contactitem_layout;
            ImageView isChecked;
        }
    }
}
