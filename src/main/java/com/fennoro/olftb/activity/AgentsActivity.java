/*
 * Lists the user's agents from the server, lets a tap make one agent the current one, lets a long
 * press delete one through an action sheet, and opens DialogAgentActivity from the add icon.
 * getAgents runs from onResume, so the list reloads on first show and on return from the add
 * screen. changeAgents and deleteAgents also call onResume after success to reload it. Each
 * request posts the saved token and shows load_content until its callback hides it. The agentId
 * field carries the long-pressed row's id from the long-click listener to the action sheet
 * callback.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetAgents;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.agents)
public class AgentsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;

    private MyAdapter adapter;
    /**
     * Id of the last long-pressed row, kept until button 0 of the action sheet passes it to
     * deleteAgents; empty until the first long press.
     */
    private String agentId = "";

    @Override
    public void initView() {
        ll_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stays null until the first getAgents response with an agent list has
                // been parsed.
                if (adapter == null) return;
                // The list view has no header here, so the click position indexes the adapter's
                // list directly.
                changeAgents(adapter.getList().get(position).id);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                // Stored in a field because the action sheet reports its choice later, through a
                // separate callback.
                agentId=adapter.getList().get(position).id;
                // The chosen button goes to actionSheetSelected, which only handles button 0.
                ActionDialog.showSheet(AgentsActivity.this, actionSheetSelected, null, "", "");
                // Returning true consumes the long press, so the item click listener does not also
                // switch agents.
                return true;
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * A response whose data.agents is non-null gets a new adapter built around it, replacing the
     * old one. Any other response leaves the previous list on screen. The overlay is hidden in
     * both cases.
     */
    private void getAgents() {
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // A null result is treated the same as a response with no agent list.
                GetAgents getAgents = GsonUtils.jsonToBean(json, GetAgents.class, AgentsActivity.this);
                if (getAgents != null && getAgents.data != null && getAgents.data.agents != null) {
                    adapter = new MyAdapter(getAgents.data.agents);
                    lv.setAdapter(adapter);
                }
                load_content.setVisibility(View.GONE);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getAgents.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks changeAgent.html to make the agent with this id current. Success requires data.success
     * to equal the string "true". Any other value shows the server's msg. A missing result, data
     * or success field shows the generic connection error.
     */
    private void changeAgents(String id) {
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                DeleteItemResult deleteItemResult = GsonUtils.jsonToBean(json, DeleteItemResult.class, AgentsActivity.this);
                if (deleteItemResult != null && deleteItemResult.data != null && deleteItemResult.data.success != null) {
                    if ("true".equals(deleteItemResult.data.success)) {
                        // On success the agent flag is set on the application instance and saved
                        // under the key "agent", so it is seen both now and by later reads of
                        // SPManager.
                        YGApplication.instance.agent=true;
                        YGApplication.showToast(AgentsActivity.this, "切换成功", Toast.LENGTH_SHORT).show();
                        // Called directly to re-run getAgents, so the isSelect check mark moves to
                        // the newly chosen agent; this also runs super.onResume.
                        onResume();
                        SPManager.saveBoolean(AgentsActivity.this,"agent",true);
                    } else {
                        YGApplication.showToast(AgentsActivity.this, deleteItemResult.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    YGApplication.showToast(AgentsActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                }
                load_content.setVisibility(View.GONE);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "changeAgent.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("id", id);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request and result handling as changeAgents, against deleteAgent.html; success only
     * shows a toast and reloads the list.
     */
    private void deleteAgents(String id) {
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                DeleteItemResult deleteItemResult = GsonUtils.jsonToBean(json, DeleteItemResult.class, AgentsActivity.this);
                if (deleteItemResult != null && deleteItemResult.data != null && deleteItemResult.data.success != null) {
                    if ("true".equals(deleteItemResult.data.success)) {
                        YGApplication.showToast(AgentsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        onResume();
                    } else {
                        YGApplication.showToast(AgentsActivity.this, deleteItemResult.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    YGApplication.showToast(AgentsActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                }
                load_content.setVisibility(View.GONE);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "deleteAgent.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("id", id);
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_add:
                // When DialogAgentActivity closes, onResume reloads the list, so an added agent
                // appears.
                startActivity(new Intent(this, DialogAgentActivity.class));
                break;
        }
    }

    /**
     * Runs on every return to the foreground; initData is empty, so this is also the first load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAgents();
    }

    /**
     * Wraps the server's agent list by reference; a fresh adapter, with its own BitmapUtils, is
     * made on each successful reload.
     */
    private class MyAdapter extends BaseAdapter {
        private List<GetAgents.Agent> list;
        private BitmapUtils bitmapUtils;

        public List<GetAgents.Agent> getList() {
            return list;
        }

        public MyAdapter(List<GetAgents.Agent> list) {
            this.list = list;
            bitmapUtils = new BitmapUtils(AgentsActivity.this);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through the ViewHolder stored as the view's tag, so every field below
         * must be set on each call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(AgentsActivity.this, R.layout.item_agent, null);
                holder.head = (CircularImage) convertView.findViewById(R.id.image);
                holder.iv_chose = (ImageView) convertView.findViewById(R.id.iv_chose);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null or blank head keeps the default drawable. Otherwise the trimmed value is
            // appended to the fixed image host and loaded, and a failed load falls back to the
            // same drawable. The else branch resets recycled rows that previously showed another
            // agent's picture.
            if (list.get(position).head != null && list.get(position).head.trim().length() != 0)
                bitmapUtils.display(holder.head, "http://image.brand-assets.example/" + list.get(position).head.trim(), new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        container.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                        container.setImageResource(R.drawable.agent_head);
                    }
                });
            else
                holder.head.setImageResource(R.drawable.agent_head);
            holder.name.setText(list.get(position).name);
            // isSelect == 1 marks the current agent; any other value hides the check mark, which
            // is needed for recycled rows.
            if (list.get(position).isSelect == 1) {
                holder.iv_chose.setVisibility(View.VISIBLE);
            } else {
                holder.iv_chose.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            private CircularImage head;
            private TextView name;
            private ImageView iv_chose;
        }
    }

    /**
     * Handles the long-press action sheet: button 0 deletes the agent held in agentId, and any
     * other index does nothing.
     */
    final ActionDialog.OnActionSheetSelected actionSheetSelected = new ActionDialog.OnActionSheetSelected() {
        @Override
        public void onClick(int whichButton) {
            switch (whichButton) {
                case 0:
                    deleteAgents(agentId);
                    break;
            }
        }
    };
}
