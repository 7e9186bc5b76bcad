/*
 * Drives one payment screen that creates, renews or upgrades a group account (公社号). initData reads
 * the price, groupId, pageType and invite code from the launching intent. It picks the PageState
 * matching pageType and asks the presenter for group info, and setGroupInfo then resets the price
 * and may fill and lock the head and name fields. A click on the pay button lets the current state
 * check the input and open a PayTypeDialog, whose choice calls the presenter. Alipay results come
 * back through mHandler and WeChat results through EventBus, and a success shows tipDialog, whose
 * confirm button closes the screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.GroupInfo;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.RechargeCouponPayType;
import com.fennoro.olftb.bean.WxPayResult;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.view.IUpdateStatusView;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.presenter.UpdateStatusPresenter;
import com.fennoro.olftb.utils.CheckFormatUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.fennoro.olftb.view.dialog.TipDialog;
import com.fennoro.olftb.widget.PayTypeDialog;
import com.fennoro.olftb.wxapi.WXApiHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

/**
 * 说明  续费、升级
 */
@ContentView(R.layout.activity_update_status)
public class UpdateStatusActivity extends BaseActivity implements IUpdateStatusView, View.OnClickListener {
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.iv_public_head)
    ImageView ivPublicHead;
    @ViewInject(R.id.et_public_name)
    EditText etPublicName;
    @ViewInject(R.id.tv_price_desc)
    TextView tvPriceDesc;
    @ViewInject(R.id.et_link_name)
    EditText etLinkName;
    @ViewInject(R.id.et_link_phone)
    EditText etLinkPhone;
    @ViewInject(R.id.cb_one)
    CheckBox cbOne;
    @ViewInject(R.id.cb_two)
    CheckBox cbTWo;
    @ViewInject(R.id.cb_three)
    CheckBox cbThree;
    @ViewInject(R.id.rl_root)
    RelativeLayout rlRoot;
    @ViewInject(R.id.tv_update)
    TextView tvUpdate;
    @ViewInject(R.id.ll_super)
    LinearLayout llSuper;
    @ViewInject(R.id.ll_public_info)
    LinearLayout llPublicInfo;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_test_use)
    TextView tvTestUse;
    @ViewInject(R.id.ll_agree_on)
    LinearLayout llAgreeOn;
    @ViewInject(R.id.cb_is_agree)
    CheckBox cbIsAgree;
    @ViewInject(R.id.tv_agree_on)
    TextView tvAgreeOn;

    /**
     * Shown after a successful payment from either channel; its sure button calls sure(), which
     * finishes the activity. onDestroy sets it to null, so the Alipay result path checks for null
     * before using it.
     */
    TipDialog tipDialog;

    UpdateStatusPresenter presenter;
    SelectPicPopupWindow selectPicPopupWindow;
    /**
     * Amount shown in tvPrice and passed to PayTypeDialog and presenter.pay; it is first taken
     * from the intent extra, then replaced in setGroupInfo once group info arrives.
     */
    double price = 0;
    String token = "";
    String groupId = "";
    /**
     * Head image path; stays empty until onlySethead, or setGroupInfo for the renew and upgrade
     * pages, fills it, and the create states refuse to pay while it is empty.
     */
    String headUrl = "";
    String pageType = "";//页面类型 safe_use / safe_create / add_time / update_to_super / super_create
    String inviteCode = "";
    /**
     * Created in initData only when pageType is non-empty; onClick checks pageType before calling
     * it, so on the plain pay path it stays null and is never touched.
     */
    UpdateStatusContext updateStatusContext;
    public static final String SAFE_USE = "safe_use";
    public static final String SAFE_CREATE = "safe_create";
    public static final String ADD_TIME = "add_time";
    public static final String SUPER_CREATE = "super_create";
    public static final String UPDATE_TO_SUPER = "update_to_super";
    /**
     * Value of Message.what that marks an Alipay result posted to mHandler from the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void initView() {
        // The presenter created here is used by initData and by every click path, so it must exist
        // before either runs.
        presenter = new UpdateStatusPresenter(this);
        // Registration is needed for onEventMainThread to receive WxPayResult, and it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        tvUpdate.setOnClickListener(this);
        tvTestUse.setOnClickListener(this);
        tipDialog = new TipDialog(this);
        // The activity itself is the confirm listener, so confirming the dialog reaches sure().
        tipDialog.setSureListen(this);
        ivPublicHead.setOnClickListener(this);
        tvAgreeOn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Empty by default; the token is used only by the plain pay path in onClick.
        token = SPManager.getString(this, "token", "");
        Intent intent = getIntent();
        if (intent != null) {
            String priceStr = intent.getStringExtra("price");
            // A missing or empty price extra gives 0, shown as "0.0"; an extra of "199" becomes
            // 199.0 and displays as "199.0".
            if (TextUtils.isEmpty(priceStr)) {
                price = 0;
            } else {
                price = NumberUtils.strToDouble(priceStr);
            }
            groupId = intent.getStringExtra("groupId");
            tvPrice.setText(String.valueOf(price));
            pageType = intent.getStringExtra("pageType");
            // A non-empty pageType switches to the create, renew or upgrade flow; an empty or
            // missing one leaves the screen on the plain pay path handled in onClick.
            if (!TextUtils.isEmpty(pageType)) {
                tvTitle.setText("创建公社号");
                inviteCode = intent.getStringExtra("inviteCode");
                tvPriceDesc.setText("创建公社号支付");
                llPublicInfo.setVisibility(View.VISIBLE);    //基本信息
                llAgreeOn.setVisibility(View.VISIBLE);    //基本信息
                // Asks for group info; setGroupInfo later overwrites price and groupId with the
                // values it receives.
                presenter.getGroupInfo();
                // A pageType that matches none of the five constants keeps the context's default
                // TestUseState.
                updateStatusContext = new UpdateStatusContext();
                if (SAFE_USE.equals(pageType)) {
                    updateStatusContext.setState(new TestUseState());
                } else if (SAFE_CREATE.equals(pageType)) {
                    updateStatusContext.setState(new SafeCreateState());
                } else if (ADD_TIME.equals(pageType)) {
                    updateStatusContext.setState(new AddTimeState());
                } else if (SUPER_CREATE.equals(pageType)) {
                    updateStatusContext.setState(new SuperState());
                } else if (UPDATE_TO_SUPER.equals(pageType)) {
                    updateStatusContext.setState(new UpdateState());
                }
                // Runs after llAgreeOn was made visible above, so the states that never touch that
                // row (AddTimeState and UpdateState) still show the agreement.
                updateStatusContext.showOrHideViews();//更新视图
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with a result intent is handled; the image path in the
        // "CAMEAR_PATH" extra is handed to the presenter.
        if (requestCode == 101 && data != null) {
            presenter.getNetData(data.getStringExtra("CAMEAR_PATH"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the dialog nulled, a late Alipay result that arrives after destruction skips
        // showing it.
        tipDialog = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created with the activity on the main thread, so results posted from the pay thread in
     * AliPay are handled on the UI thread, where toasts and dialogs may be shown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        if (tipDialog != null) {
                            tipDialog.show();
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            showToast("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * One strategy per page type: one method sets the visible views and the button text, and the
     * other checks the input and opens the pay dialog.
     */
    interface PageState {
        void viewsShowOrHide();

        void payClickAction();
    }

    /**
     * Holds the current PageState and forwards both calls to it; it starts with TestUseState, so
     * it never holds null before setState.
     */
    public class UpdateStatusContext {

        private PageState pageState = new TestUseState();

        public void setState(PageState pageState) {
            this.pageState = pageState;
        }

        public void showOrHideViews() {
            pageState.viewsShowOrHide();
        }

        public void payClickAction() {
            pageState.payClickAction();
        }
    }
    /**
     * Used for safe_use; it pays the same way as SafeCreateState but also shows the test-use
     * button.
     */
    class TestUseState implements PageState {

        @Override
        public void viewsShowOrHide() {
            tvPriceDesc.setText("创建公社号支付");
            llPublicInfo.setVisibility(View.VISIBLE);
            llSuper.setVisibility(View.GONE);
            tvUpdate.setText("199元/年立即创建");
            tvTestUse.setVisibility(View.VISIBLE);
            llAgreeOn.setVisibility(View.VISIBLE);
        }

        /**
         * Checks the head, then the name, then the agreement, and stops with a toast at the first
         * failure; only after all three pass does it offer the two pay types.
         */
        @Override
        public void payClickAction() {
            //先校验公社头像和名称
            if (TextUtils.isEmpty(headUrl)) {
                showToast("请先上传公社头像");
                return;
            }
            if (TextUtils.isEmpty(getPublicName())) {
                showToast("请填写公社名称");
                return;
            }
            if (!cbIsAgree.isChecked()) {
                showToast("请先仔细阅读协议并同意后再进行此操作");
                return;
            }
            ArrayList<RechargeCouponPayType> list = new ArrayList<>();
            list.add(new RechargeCouponPayType(0, -1.0));
            list.add(new RechargeCouponPayType(7, -1.0));
            PayTypeDialog dialog = PayTypeDialog.newInstance(String.valueOf(price), list);
            // Pay type 7 maps to a first argument of 1 and type 0 to 0; the second argument 0 is
            // used by the create states, while AddTimeState passes 1. Any other type does nothing.
            dialog.setOnPayClickListener(rechargeCouponPayType -> {
                switch (rechargeCouponPayType.getType()) {
                    case 7:
                        getOuter().presenter.createOrAddTimeByInvite(1, 0);
                        break;
                    case 0:
                        getOuter().presenter.createOrAddTimeByInvite(0, 0);
                        break;
                }
            });
            dialog.show(getSupportFragmentManager(), "nothing");
        }

        /**
         * Lets the dialog lambda reach the outer activity's presenter.
         */
        private UpdateStatusActivity getOuter() {
            return UpdateStatusActivity.this;
        }
    }
    /**
     * Used for safe_create; the checks and payment match TestUseState, but the trial button is
     * hidden.
     */
    class SafeCreateState implements PageState {

        @Override
        public void viewsShowOrHide() {
            tvPriceDesc.setText("创建公社号支付");
            llPublicInfo.setVisibility(View.VISIBLE);
            llSuper.setVisibility(View.GONE);
            tvUpdate.setText("199元/年立即创建");
            tvTestUse.setVisibility(View.GONE);
            llAgreeOn.setVisibility(View.VISIBLE);
        }

        @Override
        public void payClickAction() {
            if (TextUtils.isEmpty(headUrl)) {
                showToast("请先上传公社头像");
                return;
            }
            if (TextUtils.isEmpty(getPublicName())) {
                showToast("请填写公社名称");
                return;
            }
            if (!cbIsAgree.isChecked()) {
                showToast("请先仔细阅读协议并同意后再进行此操作");
                return;
            }
            ArrayList<RechargeCouponPayType> list = new ArrayList<>();
            list.add(new RechargeCouponPayType(0, -1.0));
            list.add(new RechargeCouponPayType(7, -1.0));
            PayTypeDialog dialog = PayTypeDialog.newInstance(String.valueOf(price), list);
            dialog.setOnPayClickListener(rechargeCouponPayType -> {
                switch (rechargeCouponPayType.getType()) {
                    case 7:
                        getOuter().presenter.createOrAddTimeByInvite(1, 0);
                        break;
                    case 0:
                        getOuter().presenter.createOrAddTimeByInvite(0, 0);
                        break;
                }
            });
            dialog.show(getSupportFragmentManager(), "nothing");
        }

        private UpdateStatusActivity getOuter() {
            return UpdateStatusActivity.this;
        }
    }
    /**
     * Renewal state; it runs no input checks because setGroupInfo fills and locks the head and
     * name for add_time.
     */
    class AddTimeState implements PageState {

        @Override
        public void viewsShowOrHide() {
            tvPriceDesc.setText("公社号续费支付");
            llPublicInfo.setVisibility(View.VISIBLE);    //基本信息
            llSuper.setVisibility(View.GONE);
            tvUpdate.setText("立即续费");
        }

        @Override
        public void payClickAction() {
            ArrayList<RechargeCouponPayType> list = new ArrayList<>();
            list.add(new RechargeCouponPayType(0, -1.0));
            list.add(new RechargeCouponPayType(7, -1.0));
            PayTypeDialog dialog = PayTypeDialog.newInstance(String.valueOf(price), list);
            dialog.setOnPayClickListener(rechargeCouponPayType -> {
                switch (rechargeCouponPayType.getType()) {
                    case 7:
                        getOuter().presenter.createOrAddTimeByInvite(1, 1);
                        break;
                    case 0:
                        getOuter().presenter.createOrAddTimeByInvite(0, 1);
                        break;
                }
            });
            dialog.show(getSupportFragmentManager(), "nothing");
        }

        private UpdateStatusActivity getOuter() {
            return UpdateStatusActivity.this;
        }
    }
    /**
     * Flagship creation: checks the contact name, then phone presence and format, then the head,
     * name and agreement, and pays through createSuperByInvite.
     */
    class SuperState implements PageState {

        @Override
        public void viewsShowOrHide() {
            tvPriceDesc.setText("创建公社号支付");
            llPublicInfo.setVisibility(View.VISIBLE);
            llSuper.setVisibility(View.VISIBLE);
            tvUpdate.setText("立即创建");
            llAgreeOn.setVisibility(View.VISIBLE); //展示
        }

        @Override
        public void payClickAction() {
            if (TextUtils.isEmpty(getName())) {
                showToast("联系人姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(getPhone())) {
                showToast("联系方式不能为空");
                return;
            }
            // The empty check runs before the format check, so an empty phone gets its own
            // message.
            if (!CheckFormatUtils.isPhoneNumber(getPhone())) {
                showToast("手机号码格式不正确");
                return;
            }
            //先校验公社头像和名称
            if (TextUtils.isEmpty(headUrl)) {
                showToast("请先上传公社头像");
                return;
            }
            if (TextUtils.isEmpty(getPublicName())) {
                showToast("请填写公社名称");
                return;
            }
            if (!cbIsAgree.isChecked()) {
                showToast("请先仔细阅读协议并同意后再进行此操作");
                return;
            }
            ArrayList<RechargeCouponPayType> list = new ArrayList<>();
            list.add(new RechargeCouponPayType(0, -1.0));
            list.add(new RechargeCouponPayType(7, -1.0));
            PayTypeDialog dialog = PayTypeDialog.newInstance(String.valueOf(price), list);
            dialog.setOnPayClickListener(rechargeCouponPayType -> {
                switch (rechargeCouponPayType.getType()) {
                    case 7:
                        getOuter().presenter.createSuperByInvite(1);
                        break;
                    case 0:
                        getOuter().presenter.createSuperByInvite(0);
                        break;
                }
            });
            dialog.show(getSupportFragmentManager(), "nothing");
        }

        private UpdateStatusActivity getOuter() {
            return UpdateStatusActivity.this;
        }
    }
    /**
     * Upgrade state: uses the same contact and agreement checks as SuperState but skips the head
     * and name checks, since setGroupInfo loads and locks both for update_to_super.
     */
    class UpdateState implements PageState {

        @Override
        public void viewsShowOrHide() {
            tvPriceDesc.setText("升级至旗舰版");
            llPublicInfo.setVisibility(View.VISIBLE);
            llSuper.setVisibility(View.VISIBLE);
            tvUpdate.setText("立即创建");
        }

        @Override
        public void payClickAction() {
            if (TextUtils.isEmpty(getName())) {
                showToast("联系人姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(getPhone())) {
                showToast("联系方式不能为空");
                return;
            }
            if (!CheckFormatUtils.isPhoneNumber(getPhone())) {
                showToast("手机号码格式不正确");
                return;
            }
            if (!cbIsAgree.isChecked()) {
                showToast("请先仔细阅读协议并同意后再进行此操作");
                return;
            }
            ArrayList<RechargeCouponPayType> list = new ArrayList<>();
            list.add(new RechargeCouponPayType(0, -1.0));
            list.add(new RechargeCouponPayType(7, -1.0));
            PayTypeDialog dialog = PayTypeDialog.newInstance(String.valueOf(price), list);
            dialog.setOnPayClickListener(rechargeCouponPayType -> {
                switch (rechargeCouponPayType.getType()) {
                    case 7:
                        getOuter().presenter.createSuperByInvite(1);
                        break;
                    case 0:
                        getOuter().presenter.createSuperByInvite(0);
                        break;
                }
            });
            dialog.show(getSupportFragmentManager(), "nothing");
        }

        private UpdateStatusActivity getOuter() {
            return UpdateStatusActivity.this;
        }
    }
    @Override
    public void setGroupInfo(GroupInfo.DataBean data) {
        // The group's base price is set first for every page, and the cases below may replace it.
        price = data.getPrice();
        if (!TextUtils.isEmpty(pageType)) {
            groupId = data.getGroupId();
            switch (pageType) {
                // There is no break here, so safe_use falls into safe_create: it shows the trial
                // button, then shares the price and button text.
                case SAFE_USE: {//测试公社
                    tvTestUse.setVisibility(View.VISIBLE);
                }
                case SAFE_CREATE: {
                    price = data.getPrice();
                    // %s on a double keeps the decimal: a price of 199.0 gives "199.0元/年立即创建".
                    tvUpdate.setText(String.format("%s元/年立即创建", price));
                }
                break;
                case ADD_TIME: {
                    price = data.getPrice();
                    // Renewal keeps the existing head and name: head clicks are disabled, the name
                    // field loses focus, and headUrl is filled from the group.
                    ivPublicHead.setClickable(false);
                    headUrl = data.getGroupHead();
                    GlideHelper.with(this, "http://image.app.example/" + data.getGroupHead()).into(ivPublicHead);
                    etPublicName.setText(data.getGroupName());
                    etPublicName.setFocusable(false);
                    etPublicName.setFocusableInTouchMode(false);
                }
                break;
                case SUPER_CREATE: {//开通个人旗舰版
                    // Flagship creation charges both prices: an ultimate price of 99.0 plus a
                    // price of 199.0 gives 298.0, shown as "298.0元/年立即创建".
                    price = data.getUltimatePrice() + data.getPrice();
                    tvUpdate.setText(String.format("%s元/年立即创建", price));
                }
                break;
                case UPDATE_TO_SUPER: {
                    // An upgrade charges only the ultimate price and, like renewal, locks the
                    // existing head and name.
                    price = data.getUltimatePrice();
                    ivPublicHead.setClickable(false);
                    headUrl = data.getGroupHead();
                    GlideHelper.with(this, "http://image.app.example/" + data.getGroupHead()).into(ivPublicHead);
                    etPublicName.setText(data.getGroupName());
                    etPublicName.setFocusable(false);
                    etPublicName.setFocusableInTouchMode(false);
                }
                break;
                default:
                    //未知页面类型只显示0，不改动价格
                    tvPrice.setText(String.valueOf(0.0));
                    return;
            }
            // Reached from every matched case, so tvPrice always ends with that case's final
            // price.
            tvPrice.setText(String.valueOf(price));
        }
    }

    @Override
    public void onlySethead(String headUrl) {
        // Stores the path that the create states check before paying and that the presenter reads
        // through getHeadUrl.
        this.headUrl = headUrl;//这里需要赋值
        GlideHelper.with(this, headUrl).into(ivPublicHead);//那么这里也需要设置
        GlideHelper.with(this, "http://image.app.example/" + headUrl).into(ivPublicHead);//那么这里也需要设置
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getPublicName() {
        return etPublicName.getText().toString();
    }

    @Override
    public String getHeadUrl() {
        return headUrl;
    }

    @Override
    public String getName() {
        return etLinkName.getText().toString();
    }

    @Override
    public String getPhone() {
        return etLinkPhone.getText().toString();
    }

    @Override
    public String getInviteCode() {
        return inviteCode;
    }

    @Override
    public int IsOwnCustomer() {
        // These three methods report the checkbox states to the presenter as 1 for checked and 0
        // for unchecked.
        return cbOne.isChecked() ? 1 : 0;
    }

    @Override
    public int IsOwnPay() {
        return cbTWo.isChecked() ? 1 : 0;
    }

    @Override
    public int isOwnInto() {
        return cbThree.isChecked() ? 1 : 0;
    }

    @Override
    public void AliPay(final String orderInfo) {
        // PayTask.pay blocks until the user finishes, so it runs on a new thread, and its result
        // string is posted to mHandler tagged with SDK_PAY_FLAG.
        final String payInfo = orderInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(UpdateStatusActivity.this);
                // 调用支付接口，获取支付结果
                Message msg = mHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = alipay.pay(payInfo, true);
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void WxPay(PayReq request) {
        // Only sends the request; the outcome arrives later as a WxPayResult event handled in
        // onEventMainThread.
        WXApiHelper.getWxApi(context).sendReq(request);
    }

    @Override
    public void testUseSuccess(String groupId) {
        // Opens InterestCircleIndexActivity with the new group id and finishes this screen, so
        // Back does not return to the payment page.
        showToast("试用公社已开启");
        //添加传递
        Intent intent = new Intent(UpdateStatusActivity.this, InterestCircleIndexActivity.class);
        intent.putExtra("groupId", groupId);
        UpdateStatusActivity.this.startActivity(intent);
        UpdateStatusActivity.this.finish();
    }

    /**
     * EventBus delivers this method on the main thread; error code 0 counts as success, and any
     * other code counts as failure.
     */
    public void onEventMainThread(WxPayResult wxPayResult) {
        // 支付 0：成功
        if (wxPayResult.getErrCode() == 0) {
            showToast("支付成功");
            tipDialog.show();
        } else {
            showToast("支付失败");
        }
    }

    /**
     * Listener for the popup buttons: each dismisses the popup and starts PhotoPicker with a
     * square 1:1 crop, from the camera or from the gallery with one photo.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    //隐藏窗口
                    selectPicPopupWindow.dismiss();
                    PhotoPicker.builder()
                            .setOpenCamera(true)
                            .setCropXY(1, 1)
                            .setCrop(true)
                            .start(UpdateStatusActivity.this);
                    break;
                case R.id.btn_pick_photo:
                    //隐藏窗口
                    selectPicPopupWindow.dismiss();
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setOpenCamera(false)
                            .setPreviewEnabled(false)
                            .setCrop(true)
                            .setCropXY(1, 1)
                            .start(UpdateStatusActivity.this);
                    break;
                default:
                    break;
            }

        }

    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                // With a pageType, the current state does the checks and payment; otherwise the
                // contact name and phone are checked here, and payment goes to presenter.pay with
                // the token, price and groupId.
                if (!TextUtils.isEmpty(pageType)) {
                    updateStatusContext.payClickAction();
                } else {
                    if (TextUtils.isEmpty(getName())) {
                        showToast("联系人姓名不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(getPhone())) {
                        showToast("联系方式不能为空");
                        return;
                    }
                    if (!CheckFormatUtils.isPhoneNumber(getPhone())) {
                        showToast("手机号码格式不正确");
                        return;
                    }
                    ArrayList<RechargeCouponPayType> list = new ArrayList<>();
                    list.add(new RechargeCouponPayType(0, -1.0));
                    list.add(new RechargeCouponPayType(7, -1.0));
                    PayTypeDialog dialog = PayTypeDialog.newInstance(String.valueOf(price), list);
                    dialog.setOnPayClickListener(rechargeCouponPayType -> {
                        switch (rechargeCouponPayType.getType()) {
                            case 7:
                                // The same mapping as in the states: pay type 7 sends 1 and type 0
                                // sends 0.
                                presenter.pay(1, token, price, groupId);
                                break;
                            case 0:
                                presenter.pay(0, token, price, groupId);
                                break;
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "nothing");
                }
                break;
            case R.id.tv_test_use:
                //协议
                if (!TextUtils.isEmpty(pageType)) {
                    if (!cbIsAgree.isChecked()) {
                        showToast("请先仔细阅读协议并同意后再进行此操作");
                        return;
                    }
                }
                presenter.testUse();
                break;
            case R.id.iv_public_head://选择上传图片的下啦选择
                // Built on first use and reused on later taps.
                if (selectPicPopupWindow == null) {
                    selectPicPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
                }
                selectPicPopupWindow.showAtLocation(rlRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_agree_on://协议书
                // Opens the agreement page under the request base path in a web activity with the
                // title "协议".
                Intent intent = new Intent(this, AnyUrlWebActivity.class);
                intent.putExtra("webUrl", RequestUrlPaths.BASE_PATH + "webres/appH5/index.htm#/app/agreement");
                intent.putExtra("title", "协议");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void sure() {
        // Called by tipDialog's confirm button after a successful payment.
        finish();
    }

}
