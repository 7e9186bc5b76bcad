/*
 * Lists the stock checks returned for the stored token and opens the detail screen for the entry
 * the user taps. initView attaches an empty adapter and the back button. initData posts the token
 * once; on a reply with data, it hands the whole list to the adapter, or reveals the empty-state
 * layout when the list has no entries. Each row shows the checker's avatar, name and check time,
 * plus a state marker. Tapping a row passes the id, name, full avatar URL and a differently
 * formatted time to FwsLookStoreDetailActivity.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.fennoro.olftb.bean.jsonbean.GetLookStoreListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_lookstore_list)
public class FwsLookStoreListActivity extends BaseActivity {


    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;
    /**
     * Empty-state layout, made visible only when the server returns an empty list.
     */
    @ViewInject(R.id.rl_not_content)
    RelativeLayout rl_not_content;
    @ViewInject(R.id.listView)
    private ListView listView;

    FwsLookStoreListAdapter fwsLookStoreListAdapter;

    @Override
    public void initView() {
        fwsLookStoreListAdapter = new FwsLookStoreListAdapter();
        listView.setAdapter(fwsLookStoreListAdapter);
        back_ll_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                // A null result means the request failed; the loading dialog has already been
                // dismissed above.
                if (result == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                GetLookStoreListBean bean = GsonUtils.jsonToBean(result, GetLookStoreListBean.class, FwsLookStoreListActivity.this);
                // Replies that cannot be parsed, or that have no data, end silently: the list
                // stays empty and the empty-state layout stays hidden.
                if (bean == null || bean.getData() == null) {
                    return;
                }
                if (bean.getData().size() > 0) {
                    fwsLookStoreListAdapter.setList(bean.getData());
                } else {
                    rl_not_content.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only the token is sent, with no page parameter, and one reply fills the whole list.
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/lookStoreList.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "fws_token", ""));
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class FwsLookStoreListAdapter extends BaseAdapter {
        List<GetLookStoreListBean.DataBean> list = new ArrayList<>();

        public FwsLookStoreListAdapter() {
        }

        /**
         * Replaces the list reference and redraws; this is called once per successful load.
         */
        public void setList(List<GetLookStoreListBean.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolde viewHolde = null;
            // A new row caches its child views in its tag, and a recycled row reads them back.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_fws_lookstore_list_item, null);
                viewHolde = new ViewHolde();
                viewHolde.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolde.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolde.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolde.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolde);
            } else {
                viewHolde = (ViewHolde) convertView.getTag();
            }
            GlideHelper.with(context, "http://image.shop.example/" + list.get(position).getHead(), 4).into(viewHolde.iv_head);
            // The marker shows only when the state equals the string "1".
            if (list.get(position).getState().equals("1")) {
                viewHolde.tv_state.setVisibility(View.VISIBLE);
            } else {
                viewHolde.tv_state.setVisibility(View.GONE);
            }
            // The row and the detail screen format the same createTime with two different DateUtil
            // helpers.
            viewHolde.tv_time.setText("盘库时间：" + DateUtil.getTimeByCurrentTime12(list.get(position).getCreateTime()));
            viewHolde.tv_name.setText(list.get(position).getUserName());
            // Set on each bind, so a recycled row opens the entry at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FwsLookStoreDetailActivity.class);
                    intent.putExtra("id",list.get(position).getId());
                    intent.putExtra("name",list.get(position).getUserName());
                    // The head extra carries the full URL because the detail screen loads it
                    // without adding the image host.
                    intent.putExtra("head","http://image.shop.example/"+list.get(position).getHead());
                    intent.putExtra("time", DateUtil.getTimeByCurrentTime13(list.get(position).getCreateTime()));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolde {
            ImageView iv_head;
            TextView tv_state;
            TextView tv_time;
            TextView tv_name;
        }
    }
}
