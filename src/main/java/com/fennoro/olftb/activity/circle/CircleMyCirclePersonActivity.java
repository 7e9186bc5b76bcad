/*
 * Shows the members of one work group and lets the viewer leave it or, as owner, remove members.
 * The group id and name come from intent extras in initView, and every onResume posts the group id
 * to the getusers endpoint; the reply decides whether the exit button or the add row is visible
 * and rebuilds the list adapter. A swipe-delete calls onDelete, which stores the row in position
 * and opens an action sheet, and its choice reaches delete with flag 1; the exit button calls
 * delete with flag 0. Both paths post to the same exit endpoint and share the list, position and
 * isSelf fields.
 */
package com.fennoro.olftb.activity.circle;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.bean.jsonbean.DeleteCircleMyGroup;
import com.fennoro.olftb.bean.jsonbean.GetCircleGropuPerson;
import com.fennoro.olftb.bean.jsonbean.GetCircleGropuPerson.User;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.adeletewidget.ActionSheet;
import com.fennoro.olftb.view.adeletewidget.DelSlideListView;
import com.fennoro.olftb.view.adeletewidget.ListViewonSingleTapUpListenner;
import com.fennoro.olftb.view.adeletewidget.OnDeleteListioner;

import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.circle_my_circle2)
public class CircleMyCirclePersonActivity extends BaseActivity implements OnClickListener, OnDeleteListioner, ListViewonSingleTapUpListenner, ActionSheet.OnActionSheetSelected,
        OnCancelListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.listv)
    private DelSlideListView mDelSlideListView;
    @ViewInject(R.id.rl_add)
    private RelativeLayout rl_add;
    @ViewInject(R.id.bt_exit)
    private Button bt_exit;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    /**
     * Replaced by a new adapter on each successful load in show().
     */
    private CircleMyCirclePersonAdapter adapter;
    /**
     * Holds the users from the last parsed reply and is handed to the adapter, so removing a row
     * here and passing it back through setList keeps both in step.
     */
    private List<User> list;
    private String groupId;
    /**
     * Row index from the last swipe-delete; -1 until onDelete runs, and read when the action-sheet
     * choice and the server reply arrive.
     */
    private int position = -1;
    private GetCircleGropuPerson bean;
    @Override
    public void initView() {
        tv_name.setText(getIntent().getStringExtra("groupName"));
        groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    public void initData() {
        mDelSlideListView.setDeleteListioner(this);
        back_ll.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        // Row taps open the member's profile, keyed by the user id at the same index in list.
        mDelSlideListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
                                    long id) {
                Intent i = new Intent(CircleMyCirclePersonActivity.this,
                        UserInfoActivity.class);
                i.putExtra("userid", list.get(itemPosition).id);
                startActivity(i);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.rl_add:
                Intent intent = new Intent(CircleMyCirclePersonActivity.this,
                        CircleGroupPersonActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.bt_exit:
                // An empty userId with flag 0 selects the leave path: a successful reply shows a
                // toast and finishes the activity instead of removing a row.
                delete("", 0);

                break;
            default:
                break;
        }
    }

    /**
     * The loading overlay stays up until the reply callback runs, which hides it whether or not
     * the reply parsed; a parsed reply also caches isOwner in isSelf and installs a fresh adapter.
     */
    private void show() {
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                bean = GsonUtils.jsonToBean(result, GetCircleGropuPerson.class,
                        CircleMyCirclePersonActivity.this);
                if (bean != null && bean.data != null) {
                    isSelf = bean.data.isOwner;
                    // isOwner 0 means the viewer is not the owner, so they get the exit button and
                    // no add row; any other value, for example 1, shows the add row and hides the
                    // exit button.
                    if (bean.data.isOwner == 0) {
                        bt_exit.setVisibility(View.VISIBLE);
                        rl_add.setVisibility(View.GONE);
                    } else {
                        bt_exit.setVisibility(View.GONE);
                        rl_add.setVisibility(View.VISIBLE);
                    }
                    list = bean.data.users;
                    adapter = new CircleMyCirclePersonAdapter(
                            CircleMyCirclePersonActivity.this,
                            CircleMyCirclePersonActivity.this, list);
                    mDelSlideListView.setAdapter(adapter);
                } else {
                    YGApplication
                            .showToast(CircleMyCirclePersonActivity.this,
                                    "服务器异常", Toast.LENGTH_SHORT).show();
                }

                load_content.setVisibility(View.GONE);
            }
        });

        try {
            String urlString = RequestUrlPaths.BASE_FORUMJSON_PATH
                    + "workgroup/getusers.html";
            HashMap<String, String> params = new HashMap<String, String>();
            // Token from shared preferences, null when none is stored.
            params.put("token",
                    SPManager.getString(CircleMyCirclePersonActivity.this,
                            "token", null));
            params.put("groupId", groupId);
            client.postRequest(urlString, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy of data.isOwner from the last reply; stays -1 until a reply arrives, and onClick(int)
     * treats -1 like any non-owner value.
     */
    private int isSelf = -1;

    @Override
    public boolean isCandelete(int position) {
        return true;
    }

    @Override
    public void onDelete(int position) {
        // Stored because the action-sheet callback only receives the chosen option, not the row.
        this.position = position;
        ActionSheet.showSheet(this, this, this, 0);
    }

    @Override
    public void onBack() {

    }

    /**
     * b selects what a successful reply does: 1 removes the row at position, any other value ends
     * the activity. A reply whose success field is not "true" only hides the overlay.
     */
    private void delete(String userid, final int b) {
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                DeleteCircleMyGroup bean = GsonUtils.jsonToBean(result,
                        DeleteCircleMyGroup.class,
                        CircleMyCirclePersonActivity.this);
                if (bean != null && bean.data != null) {
                    if ("true".equals(bean.data.success)) {
                        if (b == 1) {
                            // Removes the row whose index onDelete stored, then sets the adapter
                            // again so the list redraws from the shortened list.
                            list.remove(position);
                            adapter.setList(list);
                            mDelSlideListView.setAdapter(adapter);
                            mDelSlideListView.deleteItem();
                            YGApplication.instance.group = true;
                            YGApplication.instance.reflash = true;
                            YGApplication.showToast(
                                    CircleMyCirclePersonActivity.this, "删除成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            YGApplication.showToast(
                                    CircleMyCirclePersonActivity.this, "您已退出该工作组",
                                    Toast.LENGTH_SHORT).show();
                            // finish() does not stop this method, so the two application-wide
                            // flags below are still set.
                            finish();
                            YGApplication.instance.group = true;
                            YGApplication.instance.reflash = true;
                        }
                    }

                } else {
                    YGApplication.showToast(CircleMyCirclePersonActivity.this,
                            "服务器异常", Toast.LENGTH_SHORT).show();
                }
                load_content.setVisibility(View.GONE);
            }
        });

        try {
            String urlString = RequestUrlPaths.BASE_FORUMJSON_PATH
                    + "workgroup/exit.html";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token",

                SPManager.getString(CircleMyCirclePersonActivity.this,
                            "token", null));
            params.put("groupId", groupId);
            // Empty when leaving the group, the member's id when the owner removes someone.
            params.put("userId", userid);
            client.postRequest(urlString, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so the member list and the owner controls reflect changes made
        // while another screen was in front.
        show();
        super.onResume();
    }

    @Override
    public void onSingleTapUp() {

    }

    @Override
    public void onClick(int where) {
        switch (where) {
            case 0:
                // Both checks must pass: the viewer must be the owner and the chosen row must have
                // isSelf 0. For example, an owner swiping their own row (isSelf 1) gets a toast
                // and no request is sent.
                if (isSelf == 1) {
                    if (list.get(position).isSelf == 0) {
                        delete(list.get(position).id, 1);
                    } else {
                        YGApplication.showToast(
                                CircleMyCirclePersonActivity.this, "创建者不能退出",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    YGApplication.showToast(CircleMyCirclePersonActivity.this,
                            "您不是创建者，无法删除成员", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

}
