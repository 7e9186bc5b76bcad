/*
 * Sets up or manages a group's new-user red packet. On load it posts the stored token and the
 * groupId to the detail endpoint. The reply picks one of two modes: an editable form with a
 * clickable banner, or a read-only view that shows the remaining count and money and reveals the
 * button row. A banner picked in the gallery and cropped comes back through onActivityResult and
 * is uploaded, and the path the server returns is kept in imagePath. Submit and recharge both
 * forward imagePath, groupId, the unit price, the count and an amount to
 * SendNewsUserRedpackActivity, and an OK result from it closes this screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.NewUserRedDetailBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;
import com.fennoro.olftb.view.xpopup.interfaces.OnInputConfirmListener;
import com.fennoro.olftb.widget.BottomMenuDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * 新人红包设置
 */
@ContentView(R.layout.activity_news_user_redpact)
public class NewsUserRedpackActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.fl_banner)
    FrameLayout flBanner;
    @ViewInject(R.id.iv_bannerBg)
    ImageView ivBannerBg;
    @ViewInject(R.id.ll_back)
    LinearLayout llBack;
    @ViewInject(R.id.tv_setBanner)
    TextView tvSetBanner;

    @ViewInject(R.id.ed_money)
    EditText edMoney;
    @ViewInject(R.id.ed_number)
    EditText edNumber;
    @ViewInject(R.id.tv_submit)
    TextView tvSubmit;

    @ViewInject(R.id.layout_bt)
    LinearLayout layoutBt;
    @ViewInject(R.id.tv_stop)
    TextView tvStop;
    @ViewInject(R.id.tv_recharge)
    TextView tvRecharge;
    @ViewInject(R.id.tv_summary)
    TextView tvSummary;

    BottomMenuDialog bottomMenuDialog;

    private String groupId;
    String imagePath;

    @Override
    public void initView() {
        llBack.setOnClickListener(this);

        // The banner height keeps a 23:5 width-to-height ratio over the screen width less the 15dp
        // side margins. For example, a 1080px screen at 3x density gives (1080 - 90) * 5 / 23 =
        // 215px. The gallery crop uses the same ratio.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (DeviceUtils.getScreenWidth(this) - DeviceUtils.dip2px(this, 30)) * 5 / 23);
        layoutParams.setMargins(
                DeviceUtils.dip2px(this, 15),
                DeviceUtils.dip2px(this, 15),
                DeviceUtils.dip2px(this, 15),
                DeviceUtils.dip2px(this, 2));
        flBanner.setLayoutParams(layoutParams);

        // This is sent with the detail and stop requests and forwarded to the next screen, and it
        // is null if the launching intent lacks the extra.
        groupId = getIntent().getStringExtra("groupId");

        // No click listener is set on the banner here; the detail response attaches it only when
        // no active setting exists.
        tvSubmit.setOnClickListener(this);
        tvStop.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
    }

    @Override
    public void initData() {
        commodityNewUserRedDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit: {
                // Both fields are checked as doubles, so an amount under 0.01 or a count of zero
                // is rejected. Empty text fails here too, since strToDouble turns it into a number
                // that is then compared.
                if (NumberUtils.strToDouble(edMoney.getText().toString()) < 0.01) {
                    showToast("请输入正确的红包金额");
                    return;
                } else if (NumberUtils.strToDouble(edNumber.getText().toString()) == 0) {
                    showToast("请输入红包个数");
                    return;
                }
                double money = NumberUtils.strToDouble(edMoney.getText().toString());
                int count = NumberUtils.strToInteger(edNumber.getText().toString());
                // The total is the unit price times the count, rounded to 2 places; for example,
                // 0.5 and 20 give 10.00.
                double totalPrice = NumberUtils.mul(money, count, 2);
                Intent intent = new Intent(context, SendNewsUserRedpackActivity.class);
                intent.putExtra("imagePath", imagePath);
                intent.putExtra("groupId", groupId);
                intent.putExtra("unitPrice", money);
                intent.putExtra("number", count);
                intent.putExtra("money", totalPrice);
                // Request code 291 routes the result to onActivityResult, which finishes this
                // screen when the send screen returns RESULT_OK.
                startActivityForResult(intent, 291);
            }
            break;
            case R.id.ll_back:
                finish();
                break;
            // This is reachable only after the detail response has made the banner clickable.
            case R.id.fl_banner:
                showBottomMenuDialog();
                break;
            case R.id.tv_stop:
                showAlertDialog(
                        "停止活动后，剩余金额将会原路返回至您的账户。",
                        "确定要停止活动？",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                stopRedPacketsActivity();
                            }
                        });
                break;
            case R.id.tv_recharge:
                // The typed amount becomes "money", while the unit price and count come from the
                // read-only fields. Their "元" and "个" suffixes are stripped before parsing, so
                // "0.5元" becomes 0.5. Amounts not above 0 only show a toast.
                XPopup.get(context).asInputConfirm("请输入充值金额", "", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (NumberUtils.strToDouble(text) > 0) {
                            Intent intent = new Intent(context, SendNewsUserRedpackActivity.class);
                            intent.putExtra("imagePath", imagePath);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("money", NumberUtils.strToDouble(text));
                            intent.putExtra("unitPrice", NumberUtils.strToDouble(edMoney.getText().toString().replace("元", "")));
                            intent.putExtra("number", NumberUtils.strToInteger(edNumber.getText().toString().replace("个", "")));
                            startActivityForResult(intent, 291);
                        } else {
                            showToast("请输入正确的金额");
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * A non-null bean whose isDel is 0 and whose id is set switches to read-only mode. An empty
     * id, a null bean or a nonzero isDel all leave the form editable and make the banner
     * clickable.
     */
    private void commodityNewUserRedDetail() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                NewUserRedDetailBean itemBean = GsonUtils.jsonToBean(result, NewUserRedDetailBean.class, NewsUserRedpackActivity.this);
                if (itemBean != null && itemBean.getData().getRedSet().getIsDel() == 0) {

                    if (TextUtils.isEmpty(itemBean.getData().getRedSet().getId())) {
                        flBanner.setOnClickListener(NewsUserRedpackActivity.this);
                    } else { // 已经设置好新人红包了
                        tvSetBanner.setVisibility(View.GONE);
                        Glide.with(context)
                                .load("http://images.example/" + itemBean.getData().getRedSet().getPic())
                                .error(R.drawable.ic_news_user_banner)
                                .into(ivBannerBg);

                        tvSubmit.setVisibility(View.GONE);
                        layoutBt.setVisibility(View.VISIBLE);

                        // The unit price is recovered as activityMoney divided by fixedNum to 2
                        // places; for example, 10 over 20 gives 0.5. Both fields are disabled so
                        // the values cannot be changed.
                        edMoney.setText(NumberUtils.div(itemBean.getData().getRedSet().getActivityMoney(), itemBean.getData().getRedSet().getFixedNum(), 2) + "元");
                        edMoney.setEnabled(false);
                        edNumber.setText(itemBean.getData().getRedSet().getFixedNum() + "个");
                        edNumber.setEnabled(false);
                        // The remaining count is fixedNum minus sendNum, cast to int, and the
                        // remaining money is activityMoney minus sendMoney. For example, 20 fixed
                        // and 6 sent leaves 14.
                        tvSummary.setText(String.format("剩余红包个数 %s 个，剩余金额 %s", (int) NumberUtils.sub(itemBean.getData().getRedSet().getFixedNum(), itemBean.getData().getRedSet().getSendNum()), NumberUtils.sub(itemBean.getData().getRedSet().getActivityMoney(), itemBean.getData().getRedSet().getSendMoney())));
                    }
                } else { //未设置新人红包，添加
                    flBanner.setOnClickListener(NewsUserRedpackActivity.this);
                }
            }
        });

        final String url = RequestUrlPaths.BASE_PATH + "forumjson/commodityNewUserRedDetail.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);

        try {
            // A thrown exception is only logged, so the form stays at its defaults and the banner
            // never becomes clickable.
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 停止红包活动
     */
    void stopRedPacketsActivity() {
        // Only a reply with result 1 shows the toast and closes the screen; any other reply leaves
        // the screen open.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, NewsUserRedpackActivity.this);
                if (baseBean != null && baseBean.result == 1) {
                    showToast("成功");
                    finish();
                }
            }
        });

        final String url = RequestUrlPaths.BASE_PATH + "forumjson/stopRedPacketsActivity.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);

        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示上传图片或使用默认图片的选项
     */
    void showBottomMenuDialog() {
        // The dialog is built once and reused on later banner clicks. Index 0 opens the picker,
        // and any other index reverts to the default banner.
        if (bottomMenuDialog == null) {
            List<String> menus = new ArrayList();
            menus.add("上传图片");
            menus.add("使用默认");

            bottomMenuDialog = new BottomMenuDialog();
            bottomMenuDialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(String text, int index) {
                    if (index == 0) { // 上传图片
                        // One gallery photo is picked and cropped 23:5 to match the banner, and
                        // its path returns through onActivityResult.
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setOpenCamera(false)
                                .setPreviewEnabled(false)
                                .setCrop(true)
                                .setCropXY(23, 5)
                                .start(NewsUserRedpackActivity.this);
                    } else { // 使用默认
                        // An empty imagePath is what the send screen receives when the default
                        // banner is chosen.
                        imagePath = "";
                        ivBannerBg.setImageResource(R.drawable.ic_news_user_banner);
                    }
                }
            });
            bottomMenuDialog.setMenus(menus);
        }

        bottomMenuDialog.show(getSupportFragmentManager(), "bottomMenuDialog");
    }

    /**
     * 请求图片上传
     */
    void uploadFileajax(String imagePaths) {

        // The loading dialog is dismissed either in the callback or in the catch block.
        showLoadingDialog();

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                if (result == null) {
                    showToast("上传失败，请尝试重新上传图片");
                } else {
                    showToast("上传成功");
                    // The reply body is the stored path wrapped in quotes; the quotes are stripped
                    // before the path is kept and shown under the image host. A null reply keeps
                    // the previous imagePath.
                    imagePath = result.replace("\"", "");
                    GlideHelper.with(context, "http://images.example/" + imagePath)
                            .into(ivBannerBg);
                }
            }
        });

        final String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this, "token", ""));

        Map<String, String> filesMap = new HashMap<>(1);
        filesMap.put("attach", imagePaths);

        try {
            httpClientUtil.postRequestByXUtils(url, params, filesMap, context);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast(R.string.server_connect_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker or send screen leaves this screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 233:
                case 101:
                    // Both picker request codes read the path from the "CAMEAR_PATH" extra, and an
                    // empty path skips the upload.
                    String imagePaths = data.getStringExtra("CAMEAR_PATH");
                    if (!TextUtils.isEmpty(imagePaths)) {
                        uploadFileajax(imagePaths);
                    }
                    break;
                case 291:
                    finish();
                    break;
            }
        }
    }
}
