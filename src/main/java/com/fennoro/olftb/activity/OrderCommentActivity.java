/*
 * Lists the products of one order so each can be reviewed. initData wires the adapter, reads the
 * orderid extra and requests the order detail. processData flattens the products of every group
 * into one adapter list and keeps the order id from the response. Tapping an item's submit opens
 * the review editor for a result with that id and the product code, and tapping a row opens the
 * product page. A reported successful review triggers a fresh request that reloads the order.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.OrderCommentAdapter;
import com.fennoro.olftb.bean.jsonbean.GroupsBean;
import com.fennoro.olftb.bean.jsonbean.OrderDetail1;
import com.fennoro.olftb.bean.jsonbean.ProsBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.order_comment)
public class OrderCommentActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.list_order)
    private ListView list_order;

    private OrderCommentAdapter commentAdapter;
    private int isanonymity;
    /**
     * Request code for the review editor; onActivityResult reacts only to this code.
     */
    private static final int TO_COMMENT = 100;

    @ViewInject(R.id.layout_order_comment)
    private LinearLayout layout_order_comment;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);

    }

    @Override
    public void initData() {
        commentAdapter = new OrderCommentAdapter(context);
        list_order.setAdapter(commentAdapter);

        commentAdapter.setOnSubmitClickListener(new OrderCommentAdapter.OnSubmitClickListener() {
            @Override
            public void onClick(int position) {
                // orderId is the id from the server response, not the intent extra, and stays null
                // until a response has been parsed.
                Intent intent = new Intent(context, OrderCommentDetailActivity.class);
                intent.putExtra("orderid", orderId);
                intent.putExtra("proCode", commentAdapter.getProductList().get(position).getProCode());
                startActivityForResult(intent, TO_COMMENT);
            }
        });
        list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, ShopInfoActivity.class);
                // position indexes the flattened list, so it maps straight to one product whatever
                // group that product came from.
                intent.putExtra("proid", commentAdapter.getProductList().get(position).getProId());
                startActivity(intent);
            }
        });

        // Read before getNetData, which sends it as the id parameter.
        orderid = getIntent().getStringExtra("orderid");
        getNetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Order id from the launching intent, used to request the detail.
     */
    private String orderid;
    /**
     * Order id from the detail response, sent on to the review editor.
     */
    private String orderId;

    /**
     * 网络请求订单详情
     */
    private void getNetData() {
        // Without a connection only a toast is shown and no loading dialog is opened, so there is
        // nothing to dismiss.
        if (NetWorkUtil.isNetWork(this)) {    //判断手机网络
            showLoadingDialog();
            HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    processData(result);
                }
            });
            String url = RequestUrlPaths.BASE_URL_PATH + "getOrderDetailNew.html";
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", SPManager.getString(this, "token", ""));
            params.put("id", DataUtil.clearNullStr(orderid));
            try {
                clientUtil.postRequest(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            YGApplication.showToast(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理json数据
     */
    private void processData(String result) {
        // A null bean or missing data block shows the server error toast; in both branches the
        // loading dialog is dismissed at the end.
        OrderDetail1 data = GsonUtils.jsonToBean(result, OrderDetail1.class, this);
        if (data != null && data.getData() != null) {

            orderId = data.getData().getOrder().getId();
            List<ProsBean> productList = new ArrayList<ProsBean>();
            List<GroupsBean> groups = data.getData().getOrder().getGroups();
            // Groups are appended in order, so positions run across groups: groups of 2 and 3
            // products give positions 0 to 4, with the second group starting at 2.
            for (int i = 0; i < groups.size(); i++) {
                productList.addAll(groups.get(i).getPros());
            }
            commentAdapter.setProductList(productList);
            for (int i = 0; i < productList.size(); i++) {
                if (productList.get(i).getIsAppraise() == 1) {
                    break;
                }
            }
        } else {
            YGApplication.showToast(context, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }
        dismissLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with success set to true for TO_COMMENT shows the toast and reloads;
        // other result codes return early and skip the super call.
        switch (resultCode) {
            case RESULT_OK:
                if (data.getBooleanExtra("success", false)) {
                    switch (requestCode) {
                        case TO_COMMENT:
                            YGApplication.showToast(OrderCommentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
                            getNetData();
                            break;
                    }
                }
                break;
            default:
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
