/*
 * Lists the notes of the selected notebook, fetched from the server with an optional search
 * keyword, and lets the user open a note, add one, search, switch notebook or rename it. noteId
 * holds the selected notebook id and starts empty. The list loads again on every resume and after
 * each notebook switch. Answers from the notebook picker and the rename screen are told apart by
 * their result code, not their request code.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.NotesListAdapter;
import com.fennoro.olftb.bean.jsonbean.NotesListJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyListView;
import com.fennoro.olftb.view.SelectSetPoupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.layout_notes_list)
public class NotesListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.notes_listview)
    private MyListView notes_listview;
    @ViewInject(R.id.add_notes_iv)
    private ImageView add_notes_iv;
    @ViewInject(R.id.rl_notes_more)
    private RelativeLayout rl_notes_more;
    @ViewInject(R.id.ll_notes)
    private LinearLayout ll_notes;
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Backing list for the adapter. getNoteList replaces this reference with the server's list and
     * passes it to the adapter, so item clicks index the same list that is shown.
     */
    private List<NotesListJson.DataBean.NotesBean> list;
    private NotesListAdapter notesListAdapter;
    public static final int SET_NAME = 7777;
    private SelectSetPoupWindow selectPicPopupWindow;
    private String noteId = "", name = "";

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        add_notes_iv.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        rl_notes_more.setOnClickListener(this);
        list = new ArrayList<>();
        notesListAdapter = new NotesListAdapter(this, list);
        notes_listview.setAdapter(notesListAdapter);
        // Unfiltered loads send a single space as the sort string. onResume loads again, so the
        // first open requests the list twice.
        getNoteList(" ");

        search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled, and returning true consumes it.
                // Other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notesListAdapter.upDateRes(list);
                    // 先隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    NotesListActivity.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // The keyword is trimmed, so a blank search sends an empty string rather than
                    // the single space used for unfiltered loads.
                    String keyword = search_key_et.getText().toString().trim();
                    // 搜索功能
                    getNoteList(keyword);
                    return true;
                }
                return false;
            }
        });
        notes_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped note, passing the current notebook title as its name.
                Intent intent = new Intent(context, NotesInfoActivity.class);
                intent.putExtra("noteId", list.get(position).getId());
                intent.putExtra("name", tv_title.getText().toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                onBackPressed();
                break;
            case R.id.add_notes_iv:
                Intent intent1 = new Intent(this, NewNotesActivity.class);
                intent1.putExtra("noteId", noteId);
                intent1.putExtra("name", tv_title.getText().toString());
                startActivity(intent1);
                break;
            case R.id.tv_title:
                Intent intent = new Intent(this, NotesNameListActivity.class);
                intent.putExtra("noteId", noteId);
                // onActivityResult switches on the result code, so this screen reacts only when
                // the picker answers with result code 6666.
                startActivityForResult(intent, 6666);
                break;
            case R.id.rl_notes_more:
                if (selectPicPopupWindow == null) {
                    selectPicPopupWindow = new SelectSetPoupWindow(this, itemsOnClick);
                }
                selectPicPopupWindow.showAtLocation(findViewById(R.id.self_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Posts the token, notebook id and keyword. A null notes array shows the empty view ll_notes.
     * A list shows it only when the list has no items. A reply that fails to parse leaves the
     * screen unchanged.
     */
    private void getNoteList(String key) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                System.out.println("-----getNoteList " + jsonData);
                NotesListJson data = GsonUtils.jsonToBean(jsonData, NotesListJson.class);
                if (data != null) {
                    if (data.getData().getNotes() != null) {
                        list.clear();
                        list = data.getData().getNotes();
                        notesListAdapter.upDateRes(list);
                        if (list.size() == 0) {
                            ll_notes.setVisibility(View.VISIBLE);
                        } else {
                            ll_notes.setVisibility(View.GONE);
                        }
                    } else {
                        ll_notes.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "getNoteList.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("noteId", noteId);
        params.put("sortString", key);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the called activities report back through the result code
        switch (resultCode) {
            // Notebook picked: adopt its id and name, reload the list, and show the more menu only
            // when the id is non-empty.
            case 6666:
                noteId = data.getStringExtra("noteId");
                tv_title.setText(data.getStringExtra("name"));
                getNoteList(" ");
                if (!TextUtils.isEmpty(noteId)) {
                    rl_notes_more.setVisibility(View.VISIBLE);
                } else {
                    rl_notes_more.setVisibility(View.GONE);
                }
                break;
            // Rename finished: only the title text changes; the list is not reloaded here.
            case SET_NAME:
                tv_title.setText(data.getStringExtra("name"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNoteList(" ");
    }

    /**
     * The rename entry in this popup uses the btn_take_photo id. It opens SetNotesNameActivity
     * with the current title and notebook id, and the answer comes back as SET_NAME.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    selectPicPopupWindow.dismiss();
                    Intent intent = new Intent(NotesListActivity.this, SetNotesNameActivity.class);
                    intent.putExtra("name", tv_title.getText().toString());
                    intent.putExtra("id", noteId);
                    startActivityForResult(intent, SET_NAME);
                    break;
                default:
                    break;
            }
        }
    };

}
