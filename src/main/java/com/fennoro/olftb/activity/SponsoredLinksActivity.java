/*
 * Shows an invitation screen that fetches a QR code image, a share link and a download link for
 * the stored token, and displays the QR code. The user can save the download image to the gallery
 * or share the link. Both links arrive only with the server reply, so the buttons check them and
 * show a toast while they are still empty. Saving downloads and writes the bitmap on a worker
 * thread and reports back through toasts posted to the UI thread.
 */
package com.fennoro.olftb.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.GetSponsoredLinksBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.ShareUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请好友
 */
@ContentView(R.layout.activity_sponsored)
public class SponsoredLinksActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;
    @ViewInject(R.id.bt_download)
    Button bt_download;
    @ViewInject(R.id.bt_share)
    Button bt_share;
    @ViewInject(R.id.iv_code)
    ImageView iv_code;//二维码

    /**
     * Both are set from the server reply and stay null until it arrives, or if it carries no data.
     */
    String downloadUrl;
    String shareUrl;

    @Override
    public void initView() {
        MyStatusBarUtil.setColor(getWindow(), Color.parseColor("#F45437"));
        MyStatusBarUtil.setStatusBarLightMode(getWindow(), false);
        back_ll.setOnClickListener(this);
        bt_download.setOnClickListener(this);
        bt_share.setOnClickListener(this);
    }

    @Override
    public void initData() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();

                // A null bean or missing data, for example after a parse failure, shows a server
                // error toast and leaves both links null.
                GetSponsoredLinksBean getSponsoredLinksBean = GsonUtils.jsonToBean(json, GetSponsoredLinksBean.class, SponsoredLinksActivity.this);
                if (getSponsoredLinksBean != null && getSponsoredLinksBean.getData() != null) {
                    // The QR image is loaded from the URL given in the reply.
                    GlideHelper.with(SponsoredLinksActivity.this.context, getSponsoredLinksBean.getData().getQrCode()).into(iv_code);

                    shareUrl = getSponsoredLinksBean.getData().getUrl();
                    downloadUrl = getSponsoredLinksBean.getData().getDownload();
                } else {
                    YGApplication.showToast(SponsoredLinksActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Any exception while building or sending the request is only logged.
        try {
            String httpPath = RequestUrlPaths.BASE_PATH + "app/getSponsoredLinks.html";
            HashMap<String, String> params = new HashMap<String, String>();
            // The token defaults to null when none is stored.
            params.put("token", SPManager.getString(this, "token", null));
            httpClientUtil.postRequest(httpPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll://返回
                finish();
                break;
            case R.id.bt_download://下载二维码
                // Download is refused with a toast until the reply has set downloadUrl.
                if (!TextUtils.isEmpty(downloadUrl)) {
                    savePic(downloadUrl);
                } else {
                    showToast("获取二维码失败");
                }

                break;
            case R.id.bt_share://分享
                // Sharing likewise waits for shareUrl; the shared card uses a fixed title,
                // content, image and type 10.
                if (!TextUtils.isEmpty(shareUrl)) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setTitle("邀请你下载示例APP");
                    shareBean.setType(10);
                    shareBean.setUrl(shareUrl);
                    shareBean.setImageUrl("http://images.example/upload/head/pt_admin/1501238882296.png@!app");
                    shareBean.setContent("示例企业服务平台，发现公社号的价值。");
                    ShareUtil.showShare(this, shareBean);
                } else {
                    showToast("获取分享链接失败");
                }


                break;
        }
    }

    private void savePic(final String imageUri) {
        // Network availability is checked first; when offline, the save is skipped with a toast.
        if (NetWorkUtil.isNetWork(context)) {
            new Thread() {
                @Override
                public void run() {
                    // The image is fetched from the URL off the UI thread; a null bitmap covers a
                    // failed download and shows the connection error toast.
                    Bitmap bitmap =ImageUtils.getbitmap(imageUri);
                    if (null == bitmap) {
                        runOnUiThread(() -> YGApplication.showToast(context, R.string.server_connect_error, Toast.LENGTH_SHORT).show());
                    } else {
                        try {

                            // A null path from the gallery save counts as failure.
                            String path = ImageUtils.saveImageToGallery(context, bitmap);
                            // The toasts are shown on the UI thread, as this worker thread has no
                            // Looper; it ends once it has posted them.
                            runOnUiThread(() -> YGApplication.showToast(context, path != null ? "保存成功！" : "保存失败！", Toast.LENGTH_SHORT).show());
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> YGApplication.showToast(context, "保存失败！", Toast.LENGTH_SHORT).show());
                        }
                    }
                    super.run();
                }
            }.start();
        } else {
            YGApplication.showToast(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

}
