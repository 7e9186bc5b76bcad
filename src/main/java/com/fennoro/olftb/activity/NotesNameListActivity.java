/*
 * Lists the user's notebooks fetched from the server and lets the user pick one, rename one from a
 * swipe menu, or start creating a new one. initView builds an empty list and adapter and requests
 * the notebooks; initData attaches the swipe menu, the adapter and the row listeners; onResume
 * requests them again. Each usable response replaces the list field and passes the same notebooks
 * to the adapter together with the noteId extra, so a row position means the same notebook in
 * both. Picking a row hands that notebook's id and title back to the caller with result code 6666
 * and closes the screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.NotesNameAdapter;
import com.fennoro.olftb.bean.jsonbean.NotebookListJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.layout_list_notes)
public class NotesNameListActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.swipeMenuListView)
    private SwipeMenuListView swipeMenuListView;
    @ViewInject(R.id.ll_new_notes)
    private LinearLayout ll_new_notes;
    /**
     * Both click handlers look notebooks up here by row position, so it must hold the notebooks
     * the adapter shows; the response handler keeps this true by assigning both from the same
     * response.
     */
    private List<NotebookListJson.DataBean.NotebooksBean> list;
    private NotesNameAdapter notesNameAdapter;
    // 带过来的笔记名id
    private String noteId = "";
    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        ll_new_notes.setOnClickListener(this);
        // Null when the caller passes no noteId extra; the value is handed to the adapter with
        // every refreshed list.
        noteId = getIntent().getStringExtra("noteId");
        list = new ArrayList<>();
         notesNameAdapter = new NotesNameAdapter(this, list);

        getNotebookList();
    }

    @Override
    public void initData() {
        // Every row gets exactly one menu item, which is why only index 0 is handled in the menu
        // click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        context);
                openItem.setBackground(new ColorDrawable(Color.LTGRAY));
                openItem.setWidth(dp2px(90));
                openItem.setIcon(R.drawable.notes_set);
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        swipeMenuListView.setMenuCreator(creator);
        // listener item click event
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        Intent intent = new Intent(NotesNameListActivity.this,SetNotesNameActivity.class);
                        intent.putExtra("name",list.get(position).getTitle());
                        intent.putExtra("id",list.get(position).getId());
                        startActivity(intent);
                        break;
                }
                // Returning false lets the swipe list close the open menu after the tap.
                return false;
            }
        });
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                Log.d("位置:"+position, "开始侧滑...");
            }
            @Override
            public void onSwipeEnd(int position) {
                Log.d("位置:"+position, "侧滑结束.");
            }

        });
        swipeMenuListView.setAdapter(notesNameAdapter);
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i= new Intent();
                i.putExtra("noteId",list.get(position).getId());
                i.putExtra("name",list.get(position).getTitle());
                // The caller receives noteId and name with result code 6666, and finish closes
                // this picker at once.
                setResult(6666,i);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ll:
                onBackPressed();
                break;
            case R.id.ll_new_notes:
                startActivity(new Intent(this,NewNotesNameActivity.class));
                break;
        }
    }
    // dp转PX
    public int dp2px(float dipValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 90dp at density 2.75 gives 247.5
        // + 0.5 = 248, where a plain cast would give 247.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 获取笔记名json
     */
    private void getNotebookList() {
        HttpClientUtil clientUtil2 = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                System.out.println("-----getNotebookList " + data);
                // A null parse result or a missing notebooks array leaves the current list and
                // adapter as they were.
                NotebookListJson notebookListJson = GsonUtils.jsonToBean(data, NotebookListJson.class);
                if (notebookListJson != null && notebookListJson.getData().getNotebooks() != null) {
                    // The field is reassigned so that position lookups in the click handlers read
                    // the notebooks now being shown.
                    list = notebookListJson.getData().getNotebooks();
                    notesNameAdapter.upDateRes(notebookListJson.getData().getNotebooks(),noteId);
                }
            }
        });
        final String NOTEBOOK_PATH = RequestUrlPaths.BASE_FORUMJSON_PATH + "getNotebookList.html";
        Map<String, String> map = new HashMap<>();
        // The stored token, or an empty string when none is saved, is the only request parameter;
        // an exception while sending is only printed.
        map.put("token", SPManager.getString(this, "token", ""));
        try {
            clientUtil2.postRequest(NOTEBOOK_PATH, map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on every resume reloads the names after returning from
        // SetNotesNameActivity or NewNotesNameActivity.
        getNotebookList();
    }
}
