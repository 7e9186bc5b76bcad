/*
 * Lets the user pick one or more of their own interest circles as share targets, then passes the
 * shared content and the chosen circle ids to ShareActivity. The circle list is loaded from the
 * server in initData and shown through the adapter, whose selection yields a comma-separated id
 * string; the ShareBean received in the intent is forwarded without being read.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ShareSelectCirclerAdapter;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.GetMyInterestCirclesBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.share_select_circlegroup_activity)
public class ShareSelectCircleGroupActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    ShareSelectCirclerAdapter shareSelectCirclerAdapter;
    ShareBean shareBean;

    @ViewInject(R.id.back_ll_leave_info)
    private LinearLayout back_ll_leave_info;

    @Override
    public void initView() {
        // The item being shared arrives as the "shareBean" parcelable and is only passed on to
        // ShareActivity.
        shareBean = getIntent().getParcelableExtra("shareBean");

        back_ll_leave_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The confirm button starts selected and enabled, and whether anything is chosen is
        // checked only when it is tapped.
        tv_right.setSelected(true);
        tv_right.setEnabled(true);
        shareSelectCirclerAdapter = new ShareSelectCirclerAdapter(context);
        listView.setAdapter(shareSelectCirclerAdapter);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing commas before the empty test means a string made only of separators,
                // such as ",,", counts as no selection.
                if (TextUtils.isEmpty(shareSelectCirclerAdapter.getCirclegroupIds().replace(",",""))){
                    YGApplication.showToast(context,"未选择公社号",Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(context, ShareActivity.class);
                intent.putExtra("shareBean", shareBean);
                intent.putExtra("circlegroupIds", shareSelectCirclerAdapter.getCirclegroupIds());
                startActivity(intent);
                // This screen closes after starting ShareActivity, so going back from there skips
                // the circle list.
                finish();
            }
        });
    }


    @Override
    public void initData() {
        getMyInterestCircles();
    }

    /**
     * 加载
     */
    void getMyInterestCircles() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String content) {
                // A failed or empty reply leaves the list empty and shows no message.
                GetMyInterestCirclesBean bean = GsonUtils.jsonToBean(content, GetMyInterestCirclesBean.class, ShareSelectCircleGroupActivity.this);
                if (bean != null && bean.getData() != null) {
                    shareSelectCirclerAdapter.setList(bean.getData().getCircles());
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getMyInterestCircles.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token",""));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
