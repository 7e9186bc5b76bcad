/*
 * Shows an order confirmation screen built from a JSON summary in the launching Intent. It lets
 * the user fix the delivery address, choose a delivery method and add an optional extra amount,
 * then creates the order and takes payment. processData fills the address, product list and
 * running total. The confirm button leads either to a pay-method list from the server or to a
 * delivery-method popup. Choosing a pay method creates the order (only while orderid is empty),
 * records delivery and payment with updateOrderExpType, then reloads the order in getNetData to
 * start Alipay, start WeChat Pay, or go straight to a success screen. The fields total,
 * otherMoney, orderid, payId, expType and payType are shared across these asynchronous callbacks,
 * so their values at callback time decide what is sent and shown.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.OrderPostListAdapter;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.WxPayResult;
import com.fennoro.olftb.bean.WxPrePayOrderBean;
import com.fennoro.olftb.bean.jsonbean.CartSumOrder;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetWalletBalanceBean;
import com.fennoro.olftb.bean.jsonbean.GroupsBean;
import com.fennoro.olftb.bean.jsonbean.OrderDetail1;
import com.fennoro.olftb.bean.jsonbean.Pay;
import com.fennoro.olftb.bean.jsonbean.ProsBean;
import com.fennoro.olftb.bean.jsonbean.RecList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.utils.SignUtils;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;
import com.fennoro.olftb.widget.PayTypeDialog;
import com.fennoro.olftb.wxapi.WXApiHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@ContentView(R.layout.order_post)
public class OrderPostActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.pro_list)
    private ListView pro_list;
    @ViewInject(R.id.sure_btn)
    private Button sure_btn;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.layout_orderPost_rec)
    private RelativeLayout layout_orderPost_rec;
    /**
     * Buyer note, sent as "msg" after parseToAliases when the order is created.
     */
    @ViewInject(R.id.ed_orderPost_comments)
    private EmojiEdiText ed_orderPost_comments;
    @ViewInject(R.id.tv_orderPost_recAddress)
    private TextView tv_orderPost_recAddress;
    @ViewInject(R.id.tv_orderPost_recName)
    private TextView tv_orderPost_recName;

    /**
     * Price label; processData writes the total here, and the extra-amount watcher rewrites it as
     * total plus otherMoney after every edit.
     */
    @ViewInject(R.id.tv_orderPost_pricetotal)
    private TextView tv_orderPost_pricetotal;
    private LinearLayout layout;
    /**
     * Extra amount typed by the user; the text watcher keeps a leading "¥" in it and parses the
     * rest into otherMoney.
     */
    @ViewInject(R.id.ed_otherMoney)
    private EditText ed_otherMoney;
    /**
     * Extra-amount row, made visible only when some cart group is named "分销商城"; its visibility
     * decides whether otherMoney is sent and whether confirm skips the delivery popup.
     */
    @ViewInject(R.id.ll_otherMoney)
    private LinearLayout ll_otherMoney;
    private OrderPostListAdapter orderPostListAdapter;
    /**
     * Parsed form of the "result" extra; it is the source of the address, the products and the
     * total.
     */
    private CartSumOrder cartSumOrder;

    /**
     * What codes for mHandler: SDK_PAY_FLAG carries the Alipay result string from the pay thread,
     * SDK_CHECK_FLAG shows msg.obj in a toast.
     */
    private final static int SDK_PAY_FLAG = 1;
    private final static int SDK_CHECK_FLAG = 2;

    /**
     * Request code shared by every AddressManagerActivity launch, so onActivityResult handles both
     * the type 1 and type 2 address screens the same way.
     */
    private final static int SELECT_ADDRESS_RESULT = 10086;

    @ViewInject(R.id.tvNoAddress)
    TextView tvNoAddress;
    /**
     * Sum of price × number over the listed products, without otherMoney; for 12.5 × 2 plus 3 × 1
     * it is 28.0. otherMoney is added only for display, the pay dialog and the result screen.
     */
    private double total;
    /**
     * Address id sent as "recid" on order creation, taken from the summary or from the address
     * screen.
     */
    private String recid;
    /**
     * RSA key from the Alipay createOrder response; sign() reads it, so it must be set before
     * signing.
     */
    private String rsa_private;
    private Dialog dialog;
    /**
     * True selects cart checkout (postOrderNew with cartids); false selects direct purchase of the
     * first product (createOrderDirectNew).
     */
    private boolean isGotoBuy;

    /**
     * Comma-joined product or cart ids and quantities, in matching order, so the n-th number
     * belongs to the n-th id.
     */
    private StringBuffer proids;
    private StringBuffer nums;
    /**
     * Delivery method sent to the server; starts as "自提" and is changed by isHy, by a "hy01" group
     * or by the popup rows.
     */
    private String expType = "自提";

    /**
     * Supplier groups shown by the list adapter; getSureNetData also walks them to build one
     * delivery entry per product.
     */
    private List<GroupsBean> groupsBeen;
    /**
     * Product spec from the Intent, sent only on the direct-purchase path and only when non-empty.
     */
    private String specId;
    /**
     * When true, confirm fetches the mall pay-method list instead of showing the delivery popup.
     */
    private boolean isHy;
    /**
     * Raw JSON of the last successful create-order response.
     */
    private String result;
    /**
     * Optional id from the create-order response; forwarded to the update, detail and payment
     * requests whenever it is non-empty.
     */
    private String payId;
    /**
     * Delivery popup, built on first use in showDialog and then reused, so row selections persist
     * between showings.
     */
    PopupWindow mPopupWindow;
    /**
     * Starts at 1 and becomes 0 as soon as any group is not "分销商城"; getWalletBalance offers the
     * distributor balance only while it is still 1.
     */
    private int isDistribution = 1;//是否全部为分销商品
    /**
     * Local pay code chosen in showPayType: 0 wallet, 1 Alipay, 2 distributor balance, 3
     * service-provider balance, 4 WeChat Pay. It is sent as "payment" and picks the branch in
     * getNetData.
     */
    private int payType;
    double otherMoney;
    /**
     * Address returned by the address screen; it is handed back to that screen only when
     * isTemporaryRec is 1.
     */
    RecList.Rec rec;
    /**
     * Receives the Alipay result on the main thread from the background pay thread; every message
     * first closes the loading dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    // The code treats status "9000" as paid, "8000" as still being confirmed, and
                    // anything else as failed; only "9000" leaves this screen.
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        YGApplication.showToast(context, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, PayResultActivity.class);
                        // The amount shown is total plus otherMoney; for 28.0 and 5 it passes the
                        // two-decimal form of 33.0.
                        intent.putExtra("payMoney", String.valueOf(NumberUtils.getDoubleTwo(total+otherMoney)));
                        if (payType==0){
                            intent.putExtra("payType", "钱包");
                        }else if (payType==1){
                            intent.putExtra("payType", "支付宝");
                        }else if (payType==2){
                            intent.putExtra("payType", "分销商余额");
                        }else if (payType==3){
                            intent.putExtra("payType", "服务商余额");
                        }else if (payType==4){
                            intent.putExtra("payType", "微信支付");
                        }
                        // orderid was stored by processSureData before payment began, so the
                        // result screen refers to the order just created.
                        intent.putExtra("orderid", orderid);
                        context.startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        YGApplication.showToast(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        YGApplication.showToast(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    YGApplication.showToast(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Empty until order creation succeeds; showPayType checks it, so a retry after a failed
     * payment updates the same order instead of creating another.
     */
    private String orderid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Registers for EventBus so onEventMainThread receives the WeChat Pay result; the isRegistered
     * check stops a second registration, which EventBus would reject.
     */
    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        back_ll.setOnClickListener(this);
        sure_btn.setOnClickListener(this);
        layout_orderPost_rec.setOnClickListener(this);
        tvNoAddress.setOnClickListener(this);
        pro_list.setFocusable(false);
        Intent intent = getIntent();
        // This local shadows the result field; the field is filled only by processSureData.
        String result = intent.getStringExtra("result");
        specId = getIntent().getStringExtra("specId");
        proids = new StringBuffer();
        nums = new StringBuffer();
        isGotoBuy = intent.getBooleanExtra("isGotoBuy", false);
        isHy = intent.getBooleanExtra("isHy", false);
        // Direct entry can force home delivery here; processData may also set it later from a
        // "hy01" group.
        if (isHy) expType = "送货上门";
        // Adapter starts with no data; processData supplies the groups through setList.
        orderPostListAdapter = new OrderPostListAdapter(this, null);
        pro_list.setAdapter(orderPostListAdapter);
        // groupsBeen must exist before processData runs, because both of its branches append to
        // it.
        groupsBeen = new ArrayList<>();
        processData(result); // 处理地址 和商品 以及价格
    }

    @Override
    public void initData() {
        ed_otherMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Strips "¥" and parses the rest; empty text or any unparsable input such as "."
                // makes otherMoney 0.
                try {
                   otherMoney = Double.valueOf(s.toString().replace("¥",""));
                }catch (Exception e){
                    otherMoney = 0;
                }
                // Recomputed on every edit; with total 28.0 and text "¥5" the label becomes ¥ plus
                // the two-decimal form of 33.0.
                tv_orderPost_pricetotal.setText("¥"+NumberUtils.getDoubleTwo(total+otherMoney));

                // Keeps the "¥" prefix: typing "5" into an empty box becomes "¥5" with the cursor
                // at the end. setText re-enters this method, but the second pass already sees "¥"
                // and stops. Deleting down to a lone "¥" clears the box, which re-enters once with
                // empty text and sets otherMoney to 0.
                if (!TextUtils.isEmpty(s)){
                    if (!s.toString().contains("¥")){
                        ed_otherMoney.setText("¥"+s);
                        ed_otherMoney.setSelection(ed_otherMoney.getText().length());
                    }else {
                        if ("¥".equals(s.toString()))ed_otherMoney.setText("");
                    }
                }
            }
        });

        // Builds a full-screen dialog from R.layout.dialog; its cancel icon is routed to this
        // activity's onClick.
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
        final ImageView imageView = (ImageView) layout.findViewById(R.id.iv_cancle);
        final View view1 = layout.findViewById(R.id.view);
        imageView.setOnClickListener(this);
        dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        dialog.getWindow().setWindowAnimations(R.style.mystyle);
        view1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Unregisters to match the registration in initView, so no WeChat result event reaches a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled address screen returns early, keeping the current address and recid.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Moves focus to the extra-amount box after every successful result, before the request
        // code is checked.
        ed_otherMoney.setFocusable(true);
        ed_otherMoney.setFocusableInTouchMode(true);
        ed_otherMoney.requestFocus();
        ed_otherMoney.requestFocusFromTouch();
        // A null address shows the "no address" prompt and returns before super.onActivityResult
        // is called.
        if (requestCode == SELECT_ADDRESS_RESULT) {
            rec = data.getParcelableExtra("rec");
            if (rec == null) {
                tvNoAddress.setVisibility(View.VISIBLE);
                layout_orderPost_rec.setVisibility(View.INVISIBLE);
                return;
            } else {
                tvNoAddress.setVisibility(View.GONE);
                layout_orderPost_rec.setVisibility(View.VISIBLE);
                // The address line skips empty province, city and area but always appends the
                // street part; "A", "", "C", "D" gives "收货地址：ACD".
                StringBuffer sb = new StringBuffer();
                sb.append("收货地址：");
                if (!TextUtils.isEmpty(rec.provice)) sb.append(rec.provice);
                if (!TextUtils.isEmpty(rec.city)) sb.append(rec.city);
                if (!TextUtils.isEmpty(rec.area)) sb.append(rec.area);
                sb.append(rec.address);
                tv_orderPost_recAddress.setText(sb.toString());
                StringBuffer sb2 = new StringBuffer();
                sb2.append(rec.name).append("  ").append(rec.phone);
                tv_orderPost_recName.setText(sb2);
                // Replacing recid makes the next order use the chosen address.
                recid = rec.id;
                sure_btn.setFocusable(true);
                sure_btn.requestFocus();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void processData(String result) {

        // Drops any earlier summary before parsing the new one.
        if (cartSumOrder != null) cartSumOrder = null;
        cartSumOrder = GsonUtils.jsonToBean(result, CartSumOrder.class, this);
        // If the summary cannot be parsed, only an error toast is shown; no address or products
        // are filled and total stays 0.
        if (cartSumOrder == null) {
            YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (cartSumOrder.getData() != null) {
                // The summary's address id decides whether the address block or the "no address"
                // prompt is shown.
                CartSumOrder.DataBean.RecBean rec = cartSumOrder.getData().getRec();
                recid = rec.getId();
                if (!TextUtils.isEmpty(recid)) {
                    tvNoAddress.setVisibility(View.GONE);
                    layout_orderPost_rec.setVisibility(View.VISIBLE);
                    StringBuffer sb2 = new StringBuffer();
                    sb2.append(rec.getName()).append("  ").append(rec.getPhone());
                    tv_orderPost_recName.setText(sb2);
                    StringBuffer sb = new StringBuffer();
                    sb.append("收货地址：");
                    if (!TextUtils.isEmpty(cartSumOrder.getData().getRec().getProvice()))
                        sb.append(cartSumOrder.getData().getRec().getProvice());
                    if (!TextUtils.isEmpty(cartSumOrder.getData().getRec().getCity()))
                        sb.append(cartSumOrder.getData().getRec().getCity());
                    if (!TextUtils.isEmpty(cartSumOrder.getData().getRec().getArea()))
                        sb.append(cartSumOrder.getData().getRec().getArea());
                    sb.append(cartSumOrder.getData().getRec().getAddress());
                    tv_orderPost_recAddress.setText(sb);
                } else {
                    tvNoAddress.setVisibility(View.VISIBLE);
                    layout_orderPost_rec.setVisibility(View.INVISIBLE);
                }
                // Direct purchase when products are present and isGotoBuy is false; otherwise the
                // groups are walked as a cart checkout.
                if (cartSumOrder.getData().getPros() != null && (!isGotoBuy)) {
                    // 直接购买
                    ProsBean ap = cartSumOrder.getData().getPros().get(0);
                    // Only the first product is counted; price 19.9 × number 3 sets total to about
                    // 59.7. It is wrapped in one group named after its supplier so the list
                    // adapter can show it.
                    total = ap.getPrice() * ap.getNumber();
                    proids.append(ap.getId());
                    nums.append(ap.getNumber());
                    GroupsBean su = new GroupsBean();
                    su.setName(ap.getSupName());
                    su.setPros(cartSumOrder.getData().getPros());
                    groupsBeen.add(su);

                } else {
                    // 购物车进行结算
                    for (int i = 0; i < cartSumOrder.getData().getGroups().size(); i++) {
                        // Cart totals accumulate over every product of every group. A comma is
                        // added only once the buffer is non-empty, so products (id 7, 2 pcs) and
                        // (id 9, 1 pc) give proids "7,9" and nums "2,1".
                        for (ProsBean ap : cartSumOrder.getData().getGroups().get(i).getPros()) {
                            total += ap.getPrice() * ap.getNumber();

                            if (!TextUtils.isEmpty(proids)) {
                                proids.append(",");
                            }
                            proids.append(ap.getId());
                            if (!TextUtils.isEmpty(nums)) {
                                nums.append(",");
                            }
                            nums.append(ap.getNumber());
                        }
                        // One group with supCode "hy01" switches the whole order to the mall pay
                        // path and to home delivery.
                        if ("hy01".equals(cartSumOrder.getData().getGroups().get(i).getSupCode())) {
                            isHy = true;
                            expType = "送货上门";
                        }
                        // Any "分销商城" group shows the extra-amount row, and any other group sets
                        // isDistribution to 0; once 0 it stays 0.
                        if ("分销商城".equals(cartSumOrder.getData().getGroups().get(i).getName())){
                            ll_otherMoney.setVisibility(View.VISIBLE);
                        }else {
                            isDistribution = 0;
                        }
                    }
                    groupsBeen.addAll(cartSumOrder.getData().getGroups());
                }
                // Shows total without otherMoney; the watcher adds otherMoney once the user types
                // an amount.
                tv_orderPost_pricetotal.setText("¥" + NumberUtils.getDoubleTwo(total));
                orderPostListAdapter.setList(groupsBeen);
                // If the summary address lacks any of address, id, phone or name, the user is sent
                // to the address screen with type 2. this.rec is the field, not the local summary
                // address.
                if (TextUtils.isEmpty(rec.getAddress()) || TextUtils.isEmpty(rec.getId())
                        || TextUtils.isEmpty(rec.getPhone()) || TextUtils.isEmpty(rec.getName())) {
                    YGApplication.showToast(this, "请完善地址信息", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, AddressManagerActivity.class);
                    intent.putExtra("type", 2);
                    if (this.rec!=null && this.rec.isTemporaryRec==1)intent.putExtra("rec", this.rec);
                    startActivityForResult(intent, SELECT_ADDRESS_RESULT);

                }

            }
        }
    }


    /**
     * Creates the order. type 1 opens the order detail afterwards without paying; any other value
     * continues to updateOrderExpType and payment.
     */
    private void getSureNetData(final int type) {
        showLoadingDialog();
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    processSureData(result, type);

                }
            });
            Map<String, String> parms = new HashMap<>();
            parms.put("token", SPManager.getString(this, "token", ""));
            parms.put("recid", DataUtil.clearNullStr(recid));
            parms.put("msg", ed_orderPost_comments.parseToAliases());
            // ordMoney carries total only; otherMoney goes in its own key further down.
            parms.put("ordMoney", String.valueOf(total));
            StringBuffer sb = new StringBuffer();
            // Builds one delivery entry per product, comma-joined; three products with "自提" give
            // "自提,自提,自提".
            for (GroupsBean gb : groupsBeen) {
                for (ProsBean b : gb.getPros()) {
                    if (!TextUtils.isEmpty(sb)) { //不是第一次
                        sb.append(",");
                    }
                    sb.append(expType);
                }
            }
            StringBuffer url = new StringBuffer();
            // The two endpoints use different keys: the cart path sends plural cartids, expTypes
            // and nums, the direct path sends id, expType, num and optionally specId.
            if (isGotoBuy) {
                parms.put("cartids", proids.toString());
                parms.put("expTypes", sb.toString());
                parms.put("nums", nums.toString());
                url.append(RequestUrlPaths.BASE_URL_PATH + "postOrderNew.html");
            } else {
                parms.put("id", proids.toString());
                parms.put("expType", sb.toString());
                parms.put("num", nums.toString());
                if (!TextUtils.isEmpty(specId)) parms.put("specId", specId);
                url.append(RequestUrlPaths.BASE_URL_PATH + "createOrderDirectNew.html");
            }
            // With a visible extra-amount row and a positive amount, otherMoney is added. On the
            // cart path "expTypes" is overwritten with one fixed value; on the direct path that
            // key is sent next to expType.
            if (ll_otherMoney.getVisibility()==View.VISIBLE && otherMoney>0){
                parms.put("otherMoney",String.valueOf(otherMoney));
                parms.put("expTypes","送货上门（运费已付）");
            }
            try {
                client.postRequest(url.toString(), parms);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dismissLoadingDialog();
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    private void processSureData(String result1, int type) {
        // Parsed as DeleteItemResult only to read data.success and msg; the order fields are read
        // afterwards with JsonParser.
        DeleteItemResult deleteCartResult = GsonUtils.jsonToBean(result1, DeleteItemResult.class, this);
        if (deleteCartResult == null) {
            dismissLoadingDialog();
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (deleteCartResult.data != null) {
                // Success is the string "true"; anything else shows the server's msg and closes
                // the loading dialog.
                if (deleteCartResult.data.success.equals("true")) {
                    result = result1;
                    if (!TextUtils.isEmpty(result)) {
                        JsonObject data = new JsonParser().parse(result).getAsJsonObject().get("data").getAsJsonObject();
                        String orderid = data.get("orderId").getAsString();
                        // payId is optional; if it is missing or unreadable, the exception is
                        // swallowed and the field keeps its earlier value.
                        try{
                            payId = data.get("payId").getAsString();
                        }catch (Exception e){

                        }
                        // Storing the id makes later pay-method choices skip order creation.
                        this.orderid=orderid;
                        // type 1 comes from the "运费现付" popup row: the order is left unpaid and its
                        // detail screen opens with state 10.
                        if (type == 1) {//确认订单，跳转订单详情
                            dismissLoadingDialog();
                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            String orderNumber = data.get("orderNumber").getAsString();
                            intent.putExtra("state", 10);
                            intent.putExtra("orderid", orderid);
                            intent.putExtra("orderNumber", orderNumber);
                            startActivity(intent);
                            finish();
                        } else {//更新物流和支付方式后去支付
                            // Loading stays visible while delivery and payment are recorded for
                            // the new order.
                            updateOrderExpType(orderid);
                        }
                    }
                } else {
                    YGApplication.showToast(this, deleteCartResult.msg, Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                }
            } else {
                dismissLoadingDialog();
            }
        }
    }
    /**
     * The dialog shows total plus otherMoney. It maps server pay types to payType as 6→0, 0→1,
     * 3→2, 4→3 and 7→4; an unlisted type leaves payType unchanged.
     */
    private void showPayType(ArrayList<RechargeCouponPayType> mLists){
        PayTypeDialog payTypeDialog = PayTypeDialog.newInstance(String.valueOf(NumberUtils.getDoubleTwo(total+otherMoney)), mLists);
        payTypeDialog.setOnPayClickListener(rechargeCouponPayType -> {
            switch (rechargeCouponPayType.getType()) {
                case 6://钱包支付
                    payType = 0;
                    break;
                case 0://支付宝支付
                    payType = 1;
                    break;
                case 3://分销商
                    payType = 2;
                    break;
                case 4://服务商
                    payType = 3;
                    break;
                case 7://微信支付
                    payType = 4;
                    break;
            }
            // Without an order yet, creation (type 0) runs first and then calls updateOrderExpType
            // itself; otherwise only the update is sent.
            if (TextUtils.isEmpty(orderid)){
                getSureNetData(0);
            }else {
                updateOrderExpType(orderid);
            }
        });
        payTypeDialog.show(getSupportFragmentManager(), "payTypeDialog");
    }
    /**
     * Builds the delivery popup once. The button's tag and text record the current choice, but
     * expType changes only when a row is tapped.
     */
    private void showDialog() {
        if (mPopupWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.orderpost_settlement, null);
            // Tapping the full-screen root closes the popup without choosing anything.
            contentView.findViewById(R.id.root_layout).setOnClickListener(view -> mPopupWindow.dismiss());
            RelativeLayout layout1 = (RelativeLayout) contentView.findViewById(R.id.layout1);
            RelativeLayout layout2 = (RelativeLayout) contentView.findViewById(R.id.layout2);
            RelativeLayout layout3 = (RelativeLayout) contentView.findViewById(R.id.layout3);
            Button bt = (Button) contentView.findViewById(R.id.bt);
            final ImageView image_check1 = (ImageView) contentView.findViewById(R.id.image_check1);
            final ImageView image_check2 = (ImageView) contentView.findViewById(R.id.image_check2);
            final ImageView image_check3 = (ImageView) contentView.findViewById(R.id.image_check3);
            bt.setOnClickListener(view -> {
                mPopupWindow.dismiss();
                getWalletBalance();
            });
            bt.setTag("送货上门");
            // Rows 1 and 2 reinstall the pay-now listener, because row 3 replaces it with
            // goOrderDetailOnClickListener.
            layout1.setOnClickListener(view -> {
                        bt.setOnClickListener(view1 -> {
                            mPopupWindow.dismiss();
                            getWalletBalance();
                        });
                        bt.setText("立即支付");
                        bt.setTag("送货上门");
                        expType = "送货上门";
                        image_check1.setBackground(getResources().getDrawable(R.drawable.address_is_selected));
                        image_check2.setBackground(getResources().getDrawable(R.drawable.noxuan));
                        image_check3.setBackground(getResources().getDrawable(R.drawable.noxuan));
                    }
            );

            layout2.setOnClickListener(view -> {
                        bt.setOnClickListener(view12 -> {
                            mPopupWindow.dismiss();
                            getWalletBalance();
                        });
                        bt.setText("立即支付");
                        bt.setTag("自提");
                        expType = "自提";
                        image_check1.setBackground(getResources().getDrawable(R.drawable.noxuan));
                        image_check2.setBackground(getResources().getDrawable(R.drawable.address_is_selected));
                        image_check3.setBackground(getResources().getDrawable(R.drawable.noxuan));
                    }
            );
            // Row 3 turns the button into "确认订单": the order is created with type 1 and no payment
            // is started.
            layout3.setOnClickListener(view -> {
                        bt.setOnClickListener(goOrderDetailOnClickListener);
                        bt.setText("确认订单");
                        bt.setTag("运费现付");
                        expType = "运费现付";
                        image_check1.setBackground(getResources().getDrawable(R.drawable.noxuan));
                        image_check2.setBackground(getResources().getDrawable(R.drawable.noxuan));
                        image_check3.setBackground(getResources().getDrawable(R.drawable.address_is_selected));
                    }
            );
            // A focusable full-screen popup takes input, and outside touches close it.
            mPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.AnimBottom);


        }
        // Shown at the bottom of order_post_ll; on later calls the same instance is shown again.
        mPopupWindow.showAtLocation((View) findViewById(R.id.order_post_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.layout_orderPost_rec:
            // Both the address block and the "no address" prompt open the address screen with type
            // 1, unlike the type 2 opened by processData.
            case R.id.tvNoAddress:
                Intent intent1 = new Intent(OrderPostActivity.this, AddressManagerActivity.class);
                intent1.putExtra("type", 1);
                if (rec!=null && rec.isTemporaryRec==1)intent1.putExtra("rec",rec);
                startActivityForResult(intent1, SELECT_ADDRESS_RESULT);
                break;
            case R.id.sure_btn:
                // Confirm order of checks: the mall flow first; then, if an extra amount is
                // entered, payment without the delivery popup; otherwise the delivery popup.
                if (isHy) {
                    getMallPayMethod();
                } else if ((ll_otherMoney.getVisibility()==View.VISIBLE) && !TextUtils.isEmpty(ed_otherMoney.getText().toString().replace("¥",""))){
                    getWalletBalance();
                }else {
                    showDialog();
                }

                break;
            default:
                break;
        }
    }
    /**
     * Offers wallet (6), distributor (3) and service-provider (4) balances on every parsed
     * response, and Alipay (0) and WeChat Pay (7) only when their flags are 1; the two external
     * methods get -1 in place of a balance.
     */
    private void getMallPayMethod(){
        showLoadingDialog();
        // Loading closes on any response; an empty or unparsable reply shows nothing further.
        HttpClientUtil httpClientUtil = new HttpClientUtil(s->{
            dismissLoadingDialog();
            if (!TextUtils.isEmpty(s)){
                GetWalletBalanceBean walletBean = GsonUtils.jsonToBean(s, GetWalletBalanceBean.class, OrderPostActivity.this);
                if (walletBean!=null){
                    double balance = walletBean.getData().getBalance();
                    double fxsBalance = walletBean.getData().getFxsBalance();
                    double supplyBalance = walletBean.getData().getSupplyBalance();
                    ArrayList<RechargeCouponPayType> mLists = new ArrayList<>();
                    mLists.add(new RechargeCouponPayType(6,balance));
                    mLists.add(new RechargeCouponPayType(3,fxsBalance));
                    mLists.add(new RechargeCouponPayType(4,supplyBalance));
                    if (walletBean.getData().getIsAliPay()==1)mLists.add(new RechargeCouponPayType(0,-1));
                    if (walletBean.getData().getIsWxPay()==1)mLists.add(new RechargeCouponPayType(7,-1));
                    showPayType(mLists);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/getMallPayMethod.html";
        Map<String, String> parms = new HashMap<>();
        parms.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, parms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The distributor balance is listed first, and only when isFxs is 1 and isDistribution is
     * still 1. Wallet and Alipay are always listed, and WeChat Pay is not offered here.
     */
    private void getWalletBalance(){
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(s->{
            dismissLoadingDialog();
            if (!TextUtils.isEmpty(s)){
                GetWalletBalanceBean walletBean = GsonUtils.jsonToBean(s, GetWalletBalanceBean.class, OrderPostActivity.this);
                if (walletBean!=null){
                    double balance = walletBean.getData().getBalance();
                    double fxsBalance = walletBean.getData().getFxsBalance();
                    int isFxs = walletBean.getData().getIsFxs();
                    ArrayList<RechargeCouponPayType> mLists = new ArrayList<>();
                    if (isFxs == 1 && isDistribution == 1) {
                        mLists.add(new RechargeCouponPayType(3, fxsBalance));
                    }
                    mLists.add(new RechargeCouponPayType(6,balance));
                    mLists.add(new RechargeCouponPayType(0,-1));
                    showPayType(mLists);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/getPayMethod.html";
        Map<String, String> parms = new HashMap<>();
        parms.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, parms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Records delivery method and pay code on an existing order; on success getNetData reloads the
     * order while loading stays visible, and on failure the server msg is shown.
     */
    private void updateOrderExpType(String orderid){
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)){
                    if (result!=null){
                        try {
                            // data is read with getString and then parsed again; Android's
                            // getString turns a nested object into its JSON text, so both forms
                            // parse.
                            JSONObject jsonObject = new JSONObject(result);
                            String json = jsonObject.getString("data");
                            JSONObject obj = new JSONObject(json);
                            if (obj.getString("success").equals("true")){
                                getNetData(orderid);
                            }else {
                                dismissLoadingDialog();
                                YGApplication.showToast(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissLoadingDialog();
                            YGApplication.showToast(context, R.string.server_connect_error, Toast.LENGTH_LONG).show();
                        }
                    }else{
                        dismissLoadingDialog();
                        YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    dismissLoadingDialog();
                    YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/updateOrderExpType.html";
        Map<String, String> parms = new HashMap<>();
        parms.put("token", SPManager.getString(this, "token", ""));
        if (!TextUtils.isEmpty(orderid)){
            parms.put("ordId", orderid);//订单id
        }
        parms.put("expType", expType);//物流方式
        parms.put("payment", String.valueOf(payType));//支付方式
        if (!TextUtils.isEmpty(payId))parms.put("payId",payId);

        try {
            client.postRequest(url, parms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reloads the order to get its amount and numbers. payType 1 goes to Alipay and 4 to WeChat
     * Pay; any other code opens the success screen at once, with no further request.
     */
    private void getNetData(String orderid) {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        OrderDetail1 orderDetailResult1 = GsonUtils.jsonToBean(result, OrderDetail1.class);
                        if (orderDetailResult1 == null) {
                            YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if (orderDetailResult1.getData() != null) {
                                if (payType==1){
                                    load(orderDetailResult1.getData().getOrder());
                                }else if (payType==4){
                                    createWxPrePayOrder(orderDetailResult1.getData().getOrder());
                                }else {
                                    YGApplication.showToast(context, "支付成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(context, PayResultActivity.class);
                                    intent.putExtra("payMoney", String.valueOf(NumberUtils.getDoubleTwo(total+otherMoney)));
                                    if (payType==0){
                                        intent.putExtra("payType", "钱包");
                                    }else if (payType==1){
                                        intent.putExtra("payType", "支付宝");
                                    }else if (payType==2){
                                        intent.putExtra("payType", "分销商余额");
                                    }else if (payType==3){
                                        intent.putExtra("payType", "服务商余额");
                                    }else if (payType==4){
                                        intent.putExtra("payType", "微信支付");
                                    }
                                    // Uses the stored field, which processSureData set to the same
                                    // id as this parameter.
                                    intent.putExtra("orderid", OrderPostActivity.this.orderid);
                                    context.startActivity(intent);
                                    finish();
                                }

                            } else {
                                YGApplication.showToast(getApplicationContext(), orderDetailResult1.msg, Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                    dismissLoadingDialog();
                }
            });
            // Sends the order id and, when present, payId so the detail reflects the payment
            // record.
            String url = RequestUrlPaths.BASE_URL_PATH + "getOrderDetailNew.html";
            Map<String, String> parms = new HashMap<>();
            parms.put("token", SPManager.getString(this, "token", ""));
            if (!TextUtils.isEmpty(orderid)) {
                parms.put("id", orderid);
            }
            if (!TextUtils.isEmpty(payId))parms.put("payId",payId);

            try {
                client.postRequest(url, parms);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dismissLoadingDialog();
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Asks the server for WeChat prepay fields and passes them unchanged in a PayReq to the WeChat
     * SDK; the outcome comes back later as a WxPayResult event.
     */
    private void createWxPrePayOrder(OrderDetail1.DataBean.OrderBean orderBean){
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                WxPrePayOrderBean prePayOrderBean = GsonUtils.jsonToBean(result, WxPrePayOrderBean.class, OrderPostActivity.this);
                if (prePayOrderBean!=null && prePayOrderBean.getData()!=null){
                    PayReq payReq = new PayReq();
                    payReq.appId = prePayOrderBean.getData().getAppid();
                    payReq.partnerId = prePayOrderBean.getData().getPartnerid();
                    payReq.prepayId = prePayOrderBean.getData().getPrepayid();
                    payReq.packageValue = prePayOrderBean.getData().getPackageX();
                    payReq.nonceStr = prePayOrderBean.getData().getNoncestr();
                    payReq.timeStamp = prePayOrderBean.getData().getTimestamp();
                    payReq.sign = prePayOrderBean.getData().getSign();
                    WXApiHelper.getWxApi(context).sendReq(payReq);//调起微信支付
                }else {
                    showToast("支付失败");
                }
            }
        });
        try {
            String url = RequestUrlPaths.BASE_PATH + "app/weixinpay/createWxPrePayOrder.html";
            HashMap<String, String> maps = new HashMap<>();
            maps.put("token", SPManager.getString(context, "token", null));
            maps.put("tradeType", "3");
            // Without payId the order total and order number are used; with payId the payment
            // amount and payId become totalFee and outTradeNo.
            if (TextUtils.isEmpty(orderBean.getPayId())) {
                maps.put("totalFee", String.valueOf(orderBean.getPricetotal()));//金额
                maps.put("outTradeNo", orderBean.getOrdNumber());//订单号
            }else {
                maps.put("totalFee", String.valueOf(orderBean.getPayOrdMoney()));//金额
                maps.put("outTradeNo", orderBean.getPayId());//支付单id
            }
            client.postRequest(url, maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * EventBus calls this on the main thread for each posted WxPayResult. errCode 0 opens the
     * success screen; anything else shows a failure toast and keeps the screen open, and the kept
     * orderid makes a retry update the same order.
     */
    public void onEventMainThread(WxPayResult wxPayResult){
        if (wxPayResult.getErrCode() == 0){//支付成功
            Intent intent = new Intent(context, PayResultActivity.class);
            intent.putExtra("payMoney", String.valueOf(NumberUtils.getDoubleTwo(total+otherMoney)));
            if (payType==0){
                intent.putExtra("payType", "钱包");
            }else if (payType==1){
                intent.putExtra("payType", "支付宝");
            }else if (payType==2){
                intent.putExtra("payType", "分销商余额");
            }else if (payType==3){
                intent.putExtra("payType", "服务商余额");
            }else if (payType==4){
                intent.putExtra("payType", "微信支付");
            }
            intent.putExtra("orderid", orderid);
            startActivity(intent);
            finish();
        }else {
            showToast("支付失败");
        }
    }

    /**
     * Gets Alipay order fields from the server, using the same amount and number choice as the
     * WeChat path, then signs them and starts the pay call.
     */
    private void load(OrderDetail1.DataBean.OrderBean orderBean) {
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                Pay pay = GsonUtils.jsonToBean(result, Pay.class, OrderPostActivity.this);
                if (pay == null || pay.data == null) {
                    YGApplication.showToast(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                } else {
                    // 使用服务端返回的密钥进行签名
                    rsa_private = pay.data.rsa_key;

                    // partner, rsa_key and seller_id must all be non-empty; if any is missing the
                    // payment is abandoned with an error toast.
                    if (TextUtils.isEmpty(pay.data.partner)
                            || TextUtils.isEmpty(rsa_private)
                            || TextUtils.isEmpty(pay.data.seller_id)) {
                        dismissLoadingDialog();
                        YGApplication.showToast(context, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String orderInfo = getOrderInfo(pay.data.partner,
                            pay.data.seller_id, pay.data.out_trade_no,
                            pay.data.subject, pay.data.body, pay.data.total_fee, pay.data.notify_url);

                    // Signs the exact orderInfo string, so its field order and quoting must match
                    // what is sent.
                    String sign = sign(orderInfo);
                    try {
                        // UTF-8 is a standard Java charset, so this catch only logs.
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The result has the form orderInfo&sign="<encoded
                    // signature>"&sign_type="RSA", with the signature URL-encoded.
                    final String payInfo = orderInfo + "&sign=\"" + sign
                            + "\"&" + getSignType();
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask aliPay = new PayTask(OrderPostActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = aliPay.pay(payInfo, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // PayTask.pay blocks until the user finishes, so it runs on a new thread, and
                    // the result goes back through mHandler with SDK_PAY_FLAG.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        });
        try {
            String url = RequestUrlPaths.BASE_URL_PATH + "alipay/createOrder.html";
            HashMap<String, String> maps = new HashMap<>();
            maps.put("token", SPManager.getString(context, "token", null));
            maps.put("tradeType", "3");
            if (TextUtils.isEmpty(orderBean.getPayId())) {
                maps.put("totalFee", String.valueOf(orderBean.getPricetotal()));//金额
                maps.put("outTradeNo", orderBean.getOrdNumber());//订单号
            }else {
                maps.put("totalFee", String.valueOf(orderBean.getPayOrdMoney()));//金额
                maps.put("outTradeNo", orderBean.getPayId());//支付单id
            }
            client.postRequest(url, maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins seven argument fields and four fixed fields as key="value" pairs separated by "&", in
     * a fixed order; values are inserted without escaping, so each must be free of double quotes.
     */
    public String getOrderInfo(String partner, String seller_id,
                               String out_trade_no, String subject, String body, String total_fee, String notifyUrl) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + partner + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + seller_id + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + total_fee + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        return orderInfo;
    }

    /**
     * Uses rsa_private, which load sets from the server response before calling this.
     */
    public String sign(String content) {
        return SignUtils.sign(content, rsa_private);
    }

    /**
     * Fixed suffix appended after the signature in load.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Used by the "运费现付" popup row: it closes the popup and creates the order with type 1, which
     * skips payment.
     */
    View.OnClickListener goOrderDetailOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopupWindow.dismiss();
            getSureNetData(1);
        }
    };
}
