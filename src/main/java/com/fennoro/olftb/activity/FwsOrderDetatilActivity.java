/*
 * Shows one order or stock document and lets the user act on it, with the integer "type" intent
 * extra (1001 to 1009) choosing both the layout and the actions. initView reads type and
 * ordNumber, parses the "json" extra for types 1003 and 1007, hides sections and relabels the two
 * bottom buttons. initData then fills the screen either from a JSON extra (types 1003, 1005, 1006)
 * or from the server through getNetData and processData, which stores orderBean. The two button
 * listeners switch on the same type to post confirm, void or refund requests, or to open a
 * follow-up screen, and close this activity on success. initView must run before initData, because
 * initData reads the type and unOkOutBean that initView sets and may rewrite.
 */
package com.fennoro.olftb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.FwsOrderProsBean;
import com.fennoro.olftb.bean.jsonbean.LoadProductBean;
import com.fennoro.olftb.bean.jsonbean.ShipedOrderBean;
import com.fennoro.olftb.bean.jsonbean.UnIntoProductBean;
import com.fennoro.olftb.bean.jsonbean.UnOkOutBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity whose layout and view fields are bound by the xUtils ContentView and ViewInject
 * annotations rather than by findViewById. It reuses tv_title, context and the loading-dialog
 * helpers from BaseAppCompatActivity.
 */
@ContentView(R.layout.activity_fwsorder_detatil)
public class FwsOrderDetatilActivity extends BaseAppCompatActivity {


    /**
     * Holds the action buttons. Hidden for the read-only types 1004, 1006, 1007, 1008 and 1009,
     * and for a type 1003 screen opened without usable JSON.
     */
    @ViewInject(R.id.layout_bottom_button)
    private LinearLayout layout_bottom_button;

    /**
     * Logistics row. It stays visible for types 1004, 1007 and 1009. initData gives it a click
     * handler only for 1004 and 1007, and processData fills it for those two types.
     */
    @ViewInject(R.id.layout_logistics)
    private RelativeLayout layout_logistics;
    @ViewInject(R.id.tv_logistics)
    private TextView tv_logistics;
    @ViewInject(R.id.tv_logisticsdTime)
    private TextView tv_logisticsdTime;

    /**
     * Recipient block. It is hidden only for type 1003, and its name line becomes an address label
     * for 1005 and 1006.
     */
    @ViewInject(R.id.layout_order_rec)
    private LinearLayout layout_order_rec;

    @ViewInject(R.id.tv_order_rec_name)
    private TextView tv_order_rec_name;
    @ViewInject(R.id.tv_order_rec_ddress)
    private TextView tv_order_rec_ddress;

    /**
     * Product list. It keeps no adapter when the source list is null or empty, because every
     * setAdapter call below is guarded by a size check.
     */
    @ViewInject(R.id.listview)
    private MyListView listview;

    @ViewInject(R.id.layout_leave_message)
    private LinearLayout layout_leave_message;
    @ViewInject(R.id.tv_leave_message)
    private TextView tv_leave_message;
    @ViewInject(R.id.layout_orderMoney)
    private LinearLayout layout_orderMoney;

    /**
     * Container for key/value rows built by addItemView. Rows are only ever appended here, never
     * removed.
     */
    @ViewInject(R.id.layout_orderNumber)
    private LinearLayout layout_orderNumber;

    @ViewInject(R.id.layout_operate)
    private LinearLayout layout_operate;
    @ViewInject(R.id.tv_operate)
    private TextView tv_operate;

    @ViewInject(R.id.layout_modifyPerson)
    private LinearLayout layout_modifyPerson;
    @ViewInject(R.id.tv_modifyPerson)
    private TextView tv_modifyPerson;

    @ViewInject(R.id.bt_delete)
    private Button bt_delete;
    @ViewInject(R.id.bt_sure)
    private Button bt_sure;

    /**
     * Intent extra "ordNumber", sent as the ordNumber parameter by getNetData, order confirmation
     * and startRefund, and as "orderNum" to the send-check screen.
     */
    private String ordNumber;
    /**
     * Intent extra "type", defaulting to 0. With 0 no case in initView or in either listener
     * matches, so every section stays visible, initData falls through to getNetData, and both
     * buttons do nothing.
     */
    private int type;
    /**
     * Set only by processData after a successful detail fetch. Type 1002's confirm button refuses
     * to proceed while it is still null.
     */
    private LoadProductBean.DataBean.OrderBean orderBean;
    /**
     * Parsed from the "json" extra in initView, and only for types 1003 and 1007.
     */
    private UnOkOutBean.DataBean.ListBean unOkOutBean;
    /**
     * Parsed from the "json" extra in initData for types 1005 and 1006. Both type 1005 buttons
     * need it for the produceNumber they post.
     */
    private UnIntoProductBean.DataBeanX.DataBean unIntoProductBean;

    /**
     * Configures the screen's static state: the title, type and ordNumber, the button listeners,
     * and which sections each type hides. Any type-dependent relabelling of the buttons happens
     * here.
     */
    @Override
    public void initView() {
        tv_title.setText("订单详情");
        // Hides a header control from the base layout that this screen does not use.
        findViewById(R.id.ly_work_choose).setVisibility(View.GONE);
        type = getIntent().getIntExtra("type", 0);
        ordNumber = getIntent().getStringExtra("ordNumber");
        bt_delete.setOnClickListener(onClickListenerDelete);
        bt_sure.setOnClickListener(onClickListenerSure);
        // Type 1003 screens are built from a serialized out-stock item. Type 1007 also parses it,
        // because its logistics click later reads getProductCancelId from it.
        if (type == 1003 || type == 1007) {
            String string = getIntent().getStringExtra("json");
            unOkOutBean = GsonUtilsFws.jsonToBean(string, UnOkOutBean.DataBean.ListBean.class);
            // A type 1003 screen without parseable JSON falls back to behaving as type 1001, but
            // with its buttons hidden. From then on every later switch on type takes the 1001 path
            // and fetches the order from the server.
            if (unOkOutBean == null && type == 1003) {
                layout_bottom_button.setVisibility(View.GONE);
                type = 1001;   //当做已下单
            }
        }

        switch (type) {
            case 1001:
                layout_logistics.setVisibility(View.GONE);
                layout_operate.setVisibility(View.GONE);
                layout_modifyPerson.setVisibility(View.GONE);
                // For 1001 the left button starts a refund and the right one confirms the order.
                // Type 1002 keeps the layout's own button labels but shares the refund dialog in
                // the delete listener.
                bt_delete.setText("发起退单");
                bt_sure.setText("确认订单");
                break;
            case 1002:
                layout_logistics.setVisibility(View.GONE);
                layout_operate.setVisibility(View.GONE);
                layout_modifyPerson.setVisibility(View.GONE);
                break;
            case 1003:
                layout_logistics.setVisibility(View.GONE);
                layout_order_rec.setVisibility(View.GONE);
                layout_orderMoney.setVisibility(View.GONE);
                layout_modifyPerson.setVisibility(View.GONE);
                // The recipient and money sections are hidden for 1003, so the order-number block
                // gets a 16dp bottom margin. DeviceUtils.dip2px converts that margin to pixels for
                // the current screen density.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_orderNumber.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, DeviceUtils.dip2px(context, 16.0F));
                layout_orderNumber.setLayoutParams(layoutParams);
                bt_delete.setText("作废");
                bt_sure.setText("确认出库");
                break;
            case 1004:
                layout_operate.setVisibility(View.GONE);
                layout_modifyPerson.setVisibility(View.GONE);
                layout_bottom_button.setVisibility(View.GONE);
                break;
            case 1005:
                layout_leave_message.setVisibility(View.GONE);
                layout_logistics.setVisibility(View.GONE);
                // For 1005 and 1006 the name line is reused as a fixed label. It is not
                // overwritten later because these types never reach processData, and
                // tv_order_rec_ddress receives the produce address instead.
                tv_order_rec_name.setText("入库地址");
                bt_delete.setText("作废");
                layout_orderMoney.setVisibility(View.GONE);
                bt_sure.setText("确认入库");
                break;
            case 1006:
                layout_leave_message.setVisibility(View.GONE);
                layout_logistics.setVisibility(View.GONE);
                layout_bottom_button.setVisibility(View.GONE);
                layout_orderMoney.setVisibility(View.GONE);
                tv_order_rec_name.setText("入库地址");
                break;
            case 1007:
                layout_operate.setVisibility(View.GONE);
                layout_modifyPerson.setVisibility(View.GONE);
                layout_bottom_button.setVisibility(View.GONE);
                break;
            case 1008:
                layout_logistics.setVisibility(View.GONE);
                layout_operate.setVisibility(View.GONE);
                layout_modifyPerson.setVisibility(View.GONE);
                layout_bottom_button.setVisibility(View.GONE);
                break;
            case 1009:
                layout_operate.setVisibility(View.GONE);
                layout_modifyPerson.setVisibility(View.GONE);
                layout_bottom_button.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Left button. Types 1001 and 1002 ask for a refund reason. Type 1003 voids the out-stock
     * record through outdel, keyed by productCancelId. Type 1005 voids the inbound record through
     * deleteInto, keyed by produceNumber. Any other type ignores the tap.
     */
    View.OnClickListener onClickListenerDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // One map per click, shared by whichever case runs. Every request adds the fws_token
            // preference as "token".
            Map<String, String> params = new HashMap<>();
            switch (type) {
                case 1001://发起退单
                case 1002:
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("请输入退单理由");
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.item_dialog, null);
                    dialog.setView(dialogView);
                    // The reason field comes from the inflated item_dialog view, so it must be
                    // captured before the dialog is shown for the positive handler to read it.
                    final EditText username = (EditText) dialogView.findViewById(R.id.ed);

                    dialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    String etUsername = username.getText().toString().trim();
                                    // The reason is trimmed before the check, so whitespace-only
                                    // input is rejected with a toast and no request is sent. The
                                    // dialog still closes, as AlertDialog buttons dismiss it.
                                    if (TextUtils.isEmpty(etUsername)) {
                                        YGApplication.showToast(context, "退单失败，退单理由为空", Toast.LENGTH_LONG).show();
                                    } else {
                                        // startRefund chooses refundState from the current type,
                                        // so 1001 and 1002 send different states for the same
                                        // reason text.
                                        startRefund(etUsername, ordNumber);
                                    }
                                }
                            });

                    dialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            });
                    dialog.show();

                    break;
                case 1003://审核(撤销)货单(出库)
                    if (unOkOutBean == null) {
                        YGApplication.showToast(context, "数据加载中...", Toast.LENGTH_LONG).show();
                        return;
                    }

                    showLoadingDialog();
                    String urlC = RequestUrlPaths.BASE_PATH + "fwsApp/outdel.html";
                    HttpClientUtil mHttpClientUtilout = new HttpClientUtil(new OnGetResponseData() {
                        @Override
                        public void OnGetData(String tag) {
                            dismissLoadingDialog();
                            // This callback treats both a null and an empty response as a network
                            // error before parsing with GsonUtils. The 1005 branch below checks
                            // only for null and parses with GsonUtilsFws.
                            if (TextUtils.isEmpty(tag)) {
                                YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                            } else {
                                BaseBean baseBean = GsonUtils.jsonToBean(tag, BaseBean.class, FwsOrderDetatilActivity.this);
                                if (baseBean == null) {
                                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                                } else {
                                    // A result of 1 means success and closes the detail screen.
                                    // Any other result shows the server's msg and leaves the
                                    // screen open.
                                    if (baseBean.result == 1) {
                                        Toast.makeText(context, "订单已作废", Toast.LENGTH_LONG).show();
                                        finish();
                                    } else {
                                        Toast.makeText(context, "请求失败," + baseBean.msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    });
                    params.clear();
                    params.put("token", SPManager.getString(context, "fws_token", ""));
                    // The void request is keyed by the out-stock item's productCancelId, not by
                    // ordNumber.
                    params.put("id", unOkOutBean.getProductCancelId());
                    try {
                        mHttpClientUtilout.postRequest(urlC, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Inbound void. unIntoProductBean is set only for types 1005 and 1006, so this
                // guard stops the request when the JSON extra was missing or failed to parse.
                case 1005://入库(撤销)
                    if (unIntoProductBean == null) {
                        YGApplication.showToast(context, "数据加载中...", Toast.LENGTH_LONG).show();
                        return;
                    }
                    showLoadingDialog();
                    String url = RequestUrlPaths.BASE_PATH + "fwsApp/deleteInto.html";
                    HttpClientUtil mHttpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                        @Override
                        public void OnGetData(String tag) {
                            dismissLoadingDialog();
                            if (tag == null) {
                                YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                                return;
                            }

                            BaseBean baseBean = GsonUtilsFws.jsonToBean(tag, BaseBean.class, FwsOrderDetatilActivity.this);

                            // A null parse result and a non-1 result share one toast. The message
                            // is "network error" for null, otherwise the server's msg.
                            if (baseBean == null || baseBean.result != 1) {
                                YGApplication.showToast(context, baseBean == null ? "网络错误" : baseBean.msg, Toast.LENGTH_LONG).show();
                            } else {
                                YGApplication.showToast(context, "已作废", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    });
                    params.clear();
                    params.put("token", SPManager.getString(context, "fws_token", ""));
                    params.put("produceNumber", unIntoProductBean.getProduceNumber());
                    try {
                        mHttpClientUtil.postRequest(url, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };


    /**
     * Right button. 1001 posts orderConfirm. 1002 opens OrderConfirmSendCheckActivity with the
     * product codes and quantities. 1003 posts outconfirm. 1005 posts tointoed with the produce
     * details. Any other type ignores the tap.
     */
    View.OnClickListener onClickListenerSure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, String> params = new HashMap<>();
            switch (type) {
                case 1001://订单确认
                    showLoadingDialog();
                    String url = RequestUrlPaths.BASE_PATH + "fwsApp/orderConfirm.html";
                    HttpClientUtil mHttpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                        @Override
                        public void OnGetData(String tag) {
                            dismissLoadingDialog();
                            if (TextUtils.isEmpty(tag)) {
                                YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                            } else {
                                BaseBean baseBean = GsonUtils.jsonToBean(tag, BaseBean.class, FwsOrderDetatilActivity.this);
                                if (baseBean == null) {
                                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                                } else {
                                    if (baseBean.result == 1) {
                                        Toast.makeText(context, "确认订单成功", Toast.LENGTH_LONG).show();
                                        finish();
                                    } else {
                                        Toast.makeText(context, "确定订单失败," + baseBean.msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    });
                    params.clear();
                    params.put("token", SPManager.getString(FwsOrderDetatilActivity.this, "fws_token", ""));
                    params.put("ordNumber", ordNumber);
                    try {
                        mHttpClientUtil.postRequest(url, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case 1002:

                    // The Intent is built before the orderBean check. If that check returns early,
                    // the Intent is simply discarded.
                    Intent intent = new Intent(context, OrderConfirmSendCheckActivity.class);
                    intent.putExtra("orderNum", ordNumber);
                    if (orderBean == null) {
                        YGApplication.showToast(context, "数据加载中...", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A null product list is treated as empty, which sends empty codeStr and
                    // numberStr extras.
                    List<FwsOrderProsBean> orderPros = orderBean.getOrderPros() == null ? new ArrayList<FwsOrderProsBean>() : orderBean.getOrderPros();
                    String codeStr = "";
                    String numberStr = "";
                    // Builds two parallel comma-separated lists in product order. For example,
                    // products with codes A1 and B2 and quantities 3 and 5 give codeStr "A1,B2"
                    // and numberStr "3,5". Whether to add a comma depends only on codeStr already
                    // having text.
                    for (FwsOrderProsBean orderProsBean : orderPros) {
                        if (!TextUtils.isEmpty(codeStr)) {
                            codeStr += ",";
                            numberStr += ",";
                        }
                        codeStr += orderProsBean.getProCode();
                        numberStr += orderProsBean.getProNumber();
                    }
                    intent.putExtra("codeStr", codeStr);
                    intent.putExtra("numberStr", numberStr);
                    // Request code 10005 is the one onActivityResult checks. A RESULT_OK from the
                    // send-check screen therefore also closes this detail screen.
                    startActivityForResult(intent, 10005);

                    break;
                case 1003://确认出库
                    if (unOkOutBean == null) {
                        YGApplication.showToast(context, "数据加载中...", Toast.LENGTH_LONG).show();
                        return;
                    }
                    showLoadingDialog();
                    String urlC = RequestUrlPaths.BASE_PATH + "fwsApp/outconfirm.html";
                    HttpClientUtil mHttpClientUtilConfirm = new HttpClientUtil(new OnGetResponseData() {
                        @Override
                        public void OnGetData(String tag) {
                            dismissLoadingDialog();
                            if (tag == null) {
                                YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                                return;
                            }

                            BaseBean baseBean = GsonUtilsFws.jsonToBean(tag, BaseBean.class, FwsOrderDetatilActivity.this);

                            if (baseBean == null || baseBean.result != 1) {
                                YGApplication.showToast(context, baseBean == null ? "网络错误" : baseBean.msg, Toast.LENGTH_LONG).show();
                            } else {
                                YGApplication.showToast(context, "出库成功", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    });
                    params.clear();
                    params.put("token", SPManager.getString(context, "fws_token", ""));
                    // Same productCancelId key as the void request. This confirm also sends the
                    // user's "token" preference as userToken, alongside the fws_token sent as
                    // "token".
                    params.put("id", unOkOutBean.getProductCancelId());
                    params.put("userToken", SPManager.getString(context, "token", ""));
                    try {
                        mHttpClientUtilConfirm.postRequest(urlC, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1005://入库确认
                    if (unIntoProductBean == null) {
                        YGApplication.showToast(context, "数据加载中...", Toast.LENGTH_LONG).show();
                        return;
                    }

                    showLoadingDialog();
                    String urlA = RequestUrlPaths.BASE_PATH + "fwsApp/tointoed.html";
                    HttpClientUtil mHttpClientUtilAffirm = new HttpClientUtil(new OnGetResponseData() {
                        @Override
                        public void OnGetData(String tag) {
                            dismissLoadingDialog();
                            if (tag == null) {
                                YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                                return;
                            }

                            BaseBean baseBean = GsonUtilsFws.jsonToBean(tag, BaseBean.class, FwsOrderDetatilActivity.this);

                            if (baseBean == null || baseBean.result != 1) {
                                YGApplication.showToast(context, baseBean == null ? "网络错误" : baseBean.msg, Toast.LENGTH_LONG).show();
                            } else {
                                YGApplication.showToast(context, "入库成功", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    });
                    params.clear();
                    params.put("token", SPManager.getString(context, "fws_token", ""));
                    // The confirm carries the produce person and address from the parsed bean as
                    // well as produceNumber, whereas the void sends only produceNumber.
                    params.put("produceNumber", unIntoProductBean.getProduceNumber());
                    params.put("producePerson", unIntoProductBean.getProducePerson());
                    params.put("produceAddress", unIntoProductBean.getProduceAddress());
                    try {
                        mHttpClientUtilAffirm.postRequest(urlA, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };


    private ShipedOrderBean.DataBean.ListBean shipedOrderBean;

    /**
     * Fills the dynamic content. Types 1005 and 1006 and a parsed 1003 use local JSON. Types 1004
     * and 1007 fetch from the server and also wire the logistics row. Every other type, including
     * a 1003 rewritten to 1001, fetches with getNetData.
     */
    @Override
    public void initData() {
        if ( type == 1005 || type == 1006) {
            String string = getIntent().getStringExtra("json");
            // The inbound JSON is read here rather than in initView. For types 1005 and 1006 no
            // network call is made at all.
            unIntoProductBean = GsonUtilsFws.jsonToBean(string, UnIntoProductBean.DataBeanX.DataBean.class);
            if (unIntoProductBean != null) {
                if (unIntoProductBean.getPros() != null && unIntoProductBean.getPros().size() > 0) {
                    listview.setAdapter(new FwsOrderListItemAdapter(unIntoProductBean.getPros()));
                }
                // The produce person is shown in the modify-person row and the bean's modify
                // person in the operate row. The order-number rows are inbound number first, then
                // stock number.
                tv_modifyPerson.setText(unIntoProductBean.getProducePerson());//修改人
                tv_operate.setText(unIntoProductBean.getModifyPerson());//操作人
                tv_order_rec_ddress.setText(unIntoProductBean.getProduceAddress());
                layout_orderNumber.addView(addItemView("入库单号：", unIntoProductBean.getIntoOrdNumber()));
                layout_orderNumber.addView(addItemView("备货单号：", unIntoProductBean.getProduceNumber()));
            } else {
                // On a parse failure the screen keeps its empty layout. The type 1005 buttons then
                // stop at their null check.
                YGApplication.showToast(context, "数据获取错误", Toast.LENGTH_LONG).show();
            }
        } else if (type == 1004) {
            getNetData();
            // Type 1004 takes the logistics id from a separate "ordId" extra, and refuses to open
            // the logistics screen when it is empty.
            layout_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ordId = getIntent().getStringExtra("ordId");
                    if (TextUtils.isEmpty(ordId)) {
                        YGApplication.showToast(context, "订单Id错误,无法查询到物流信息", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(context, LogisticsDetailsActivity.class);
                        intent.putExtra("ordId", ordId);
                        startActivity(intent);
                    }
                }
            });
        } else if (type == 1007) {
            getNetData();
            // Type 1007 passes the out-stock item's productCancelId as the ordId for the logistics
            // screen.
            layout_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LogisticsDetailsActivity.class);
                    intent.putExtra("ordId", unOkOutBean.getProductCancelId());
                    startActivity(intent);
                }
            });
        } else if (type == 1003) {
            if (unOkOutBean != null) {
                if (unOkOutBean.getCancelItems() != null && unOkOutBean.getCancelItems().size() > 0) {
                    listview.setAdapter(new FwsOrderListItemAdapter(unOkOutBean.getCancelItems()));
                }
                // Rows are added in this order: out-stock number, order number, contract number.
                layout_orderNumber.addView(addItemView("出库单号：", unOkOutBean.getOutCode()));
                tv_operate.setText(unOkOutBean.getModifyPerson());//修改人
                layout_orderNumber.addView(addItemView("订单号：", unOkOutBean.getOutOrderNum()));
                layout_orderNumber.addView(addItemView("合同号：", unOkOutBean.getCodeCode()));
                tv_leave_message.setText(unOkOutBean.getOutMark());
            } else {
                getNetData();
            }
        } else {
            getNetData();
        }
    }

    /**
     * Posts the token and ordNumber to getOrderInfoDetail. The response string, or null on
     * failure, goes to processData, which also closes the loading dialog opened here.
     */
    private void getNetData() {
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/getOrderInfoDetail.html";
        HttpClientUtil mHttpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String tag) {
                processData(tag);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "fws_token", ""));
        params.put("ordNumber", ordNumber);
        try {
            mHttpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous exception from postRequest dismisses the dialog opened at the top of
            // this method.
            dismissLoadingDialog();
        }
    }

    /**
     * Parses the detail response into LoadProductBean. A null string shows a network-error toast.
     * An unparsable body, or one with no data or no order, returns silently, leaving orderBean
     * null and the sections empty.
     */
    public void processData(String string) {
        dismissLoadingDialog();
        if (string == null) {
            YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
            return;
        }
        LoadProductBean baseBean = GsonUtilsFws.jsonToBean(string, LoadProductBean.class, FwsOrderDetatilActivity.this);
        if (baseBean == null || baseBean.getData() == null || baseBean.getData().getOrder() == null) {
            return;
        }
        orderBean = baseBean.getData().getOrder();
        // Only types 1004 and 1007 read the logistics fields, which come from getOutproInfo on the
        // response data rather than from the order.
        if(type==1004||type==1007) {
            tv_logisticsdTime.setText("单号：" + baseBean.getData().getOutproInfo().getOutExpNumber());
            tv_logistics.setText(baseBean.getData().getOutproInfo().getOutType());
        }
        // Type 1003 keeps the rows it built from JSON in initData. Every other type gets the order
        // and contract numbers, recipient, remarks and the four money rows.
        if (type != 1003) {
            layout_orderNumber.addView(addItemView("订单号：", orderBean.getOrdNumber()));
            layout_orderNumber.addView(addItemView("合同号：", orderBean.getCodeCode()));
            // The recipient line joins name and phone with a run of spaces.
            tv_order_rec_name.setText(orderBean.getRecName() + "      " + orderBean.getRectelPhone());
            tv_order_rec_ddress.setText(orderBean.getAddress());
            tv_leave_message.setText(orderBean.getRemarks());
            // Money rows are prefixed with the yuan sign in this order: cost subtotal, supply
            // subtotal, gross profit, order total.
            layout_orderMoney.addView(addItemView("成本小计：", "¥" + orderBean.getMadeMetCount()));
            layout_orderMoney.addView(addItemView("供货小计：", "¥" + orderBean.getMadeCount()));
            layout_orderMoney.addView(addItemView("毛利润：", "¥" + orderBean.getAccount()));
            layout_orderMoney.addView(addItemView("订单总额：", "¥" + orderBean.getOrderMoney()));
        }
        // The shipping-fee row is added only for 1004 and 1009, after the four money rows, so it
        // appears last.
        if (type == 1004||type==1009) {
            layout_orderMoney.addView(addItemView("发货费用：", "¥" + orderBean.getExpMoney()));
        }
        if (orderBean.getOrderPros() != null && orderBean.getOrderPros().size() > 0) {
            listview.setAdapter(new FwsOrderListItemAdapter(orderBean.getOrderPros()));
        }

    }

    /**
     * Closes this screen only when the send-check screen started with request code 10005 reports
     * RESULT_OK. Cancelled results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10005) {
            finish();
        }
    }

    /**
     * Adapter over a product list. Callers pass only non-null, non-empty lists, and getCount and
     * getItem rely on the list being non-null.
     */
    class FwsOrderListItemAdapter extends BaseAdapter {
        public List<FwsOrderProsBean> list;

        /**
         * Replaces the backing list and redraws the rows.
         */
        public void setList(List<FwsOrderProsBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public FwsOrderListItemAdapter(List<FwsOrderProsBean> list) {
            this.list = list;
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
            // Row ids are plain positions, so they change if the list is replaced.
            return position;
        }

        /**
         * Reuses recycled rows through a ViewHolder stored as the view's tag. A new row is
         * inflated and its five views looked up only when convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_fwsorderdetatillist, null);
                holder = new ViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_numer = (TextView) convertView.findViewById(R.id.tv_numer);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
                holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FwsOrderProsBean fwsOrderProsBean = list.get(position);
            holder.tv_title.setText(fwsOrderProsBean.getProName());
            // The quantity comes from getProNumber, falling back to getPronumber when that is 0.
            // For example, getProNumber 0 and getPronumber 4 show "x4".
            if (fwsOrderProsBean.getProNumber() == 0) {
                holder.tv_numer.setText("x" + fwsOrderProsBean.getPronumber());
            } else {
                holder.tv_numer.setText("x" + fwsOrderProsBean.getProNumber());
            }
            // Price display depends on the activity's type. It is hidden for 1003, 1004 and 1005,
            // shows one cost price for 1006, and shows cost and supply amounts for all others.
            // Type is fixed for the activity's life, so a recycled row never needs its visibility
            // restored.
            if (type == 1003 || type == 1004 || type == 1005) {

                holder.tv_price.setVisibility(View.GONE);
            } else if (type == 1006) {
                holder.tv_price.setText("成本价：¥" + fwsOrderProsBean.getProprice());
            } else {
                holder.tv_price.setText("成本金额：¥" + fwsOrderProsBean.getProMade() + "   供货金额：¥" + fwsOrderProsBean.getProOut());
            }

            holder.tv_spec.setText(fwsOrderProsBean.getProSpec());
            BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.head_icon, fwsOrderProsBean.getProImg());
            // The click listener is replaced on every bind, so a recycled row always opens
            // ShopInfoActivity for the product now shown, passing its code as "proid".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopInfoActivity.class);
                    intent.putExtra("proid", fwsOrderProsBean.getProCode());
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_numer;
            public TextView tv_price;
            public TextView tv_title;
            public TextView tv_spec;
            public ImageView head_icon;
        }
    }

    /**
     * Inflates one key/value row from item_fwsorder_detatil and returns it unattached. The caller
     * adds it to a container.
     */
    public View addItemView(String key, String value) {
        View view = View.inflate(context, R.layout.item_fwsorder_detatil, null);
        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
        TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
        tv_key.setText(key);
        tv_value.setText(value);
        return view;
    }


    /**
     * Posts a refund request with the reason and order number. refundState is "20" when type is
     * 1001 and "30" otherwise, and the delete listener reaches this method only from 1001 or 1002.
     * Success closes the screen. A failure shows the server's msg, or a network-error toast when
     * nothing parsed.
     */
    public void startRefund(String refundExplain, String ordNumber) {
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/startRefund.html";
        HttpClientUtil mHttpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String tag) {
                dismissLoadingDialog();
                if (tag == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }

                BaseBean baseBean = GsonUtilsFws.jsonToBean(tag, BaseBean.class, FwsOrderDetatilActivity.this);

                if (baseBean == null || baseBean.result != 1) {
                    YGApplication.showToast(context, baseBean == null ? "网络错误" : baseBean.msg, Toast.LENGTH_LONG).show();
                } else {
                    YGApplication.showToast(context, "发起退单成功", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "fws_token", ""));
        params.put("refundExplain", refundExplain);
        params.put("ordNumber", ordNumber);
        String state = "";
        if (type == 1001) {
            state = "20";
        } else {
            state = "30";
        }
        params.put("refundState", state);
        try {
            mHttpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
