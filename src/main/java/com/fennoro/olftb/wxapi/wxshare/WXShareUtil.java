/*
 * Sends content to WeChat through the shared API from WXApiHelper: it opens the configured mini
 * program at a path, shares a mini-program card, or shares one bitmap as an image. A card share
 * first posts the saved token to the server to fetch a community id. Only inside that callback
 * does it check that WeChat is installed, build the card path with share and community parameters,
 * and pick a thumbnail source. Each thumbnail goes through bmpToByteArray, which shrinks the JPEG
 * to about 120 KB. The request is then sent either at once or from a Glide load callback.
 */
package com.fennoro.olftb.wxapi.wxshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.wxapi.WXApiHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信分享辅助工具类
 */

public class WXShareUtil {

    /**
     * 拉起小程序
     * @param context
     * @param path  小程序的路径
     */
    public static void launchMiniProgram(Context context, String path) {
        // Without WeChat installed, only a short toast shows and no request is built.
        boolean wxAppInstalled = WXApiHelper.getWxApi(context).isWXAppInstalled();
        if (!wxAppInstalled) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // userName carries the mini program id from WXApiHelper, and the release build of the mini
        // program is the one opened.
        req.userName = WXApiHelper.WXMINIPROGRAM;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        WXApiHelper.getWxApi(context).sendReq(req);
    }

    /**
     * 获取群ID回调
     */
    public interface GetCommunityIdCallback {
        /**
         * Receives the groupId from the server reply. getCommunityId calls it only when the
         * reply's result is 1.
         */
        void afterGetTheId(String communityId);
    }

    /**
     * 分享小程序到微信
     * @param context
     * @param shareContentBean
     * @param scene                 WXSceneSession发给朋友, WXSceneTimeline分享朋友圈
     */
    public static void shareToWX(Context context, ShareBean shareContentBean, int scene) {
        // 获取ID
        String token = SPManager.getString(context, "token", "");
        // The callback runs only on a successful reply. A failed request, a JSON error or a result
        // other than 1 therefore ends the share with nothing sent and no toast shown.
        getCommunityId(token, new GetCommunityIdCallback() {
            @Override
            public void afterGetTheId(String communityId) {
                boolean wxAppInstalled = WXApiHelper.getWxApi(context).isWXAppInstalled();
                if (!wxAppInstalled) {
                    Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }

                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.userName = WXApiHelper.WXMINIPROGRAM;
                // Appends to an existing query or starts a new one. With community id 7,
                // pages/a?x=1 becomes pages/a?x=1&share=1&communityId=7, and pages/a becomes
                // pages/a?share=1&communityId=7.
                if (shareContentBean.getUrl().contains("?")) {
                    miniProgramObj.path = shareContentBean.getUrl() + "&share=1&communityId=" + communityId;
                } else {
                    miniProgramObj.path = shareContentBean.getUrl() + "?share=1&communityId=" + communityId;
                }
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                // webpageUrl gets the bare url, without the share parameters.
                miniProgramObj.webpageUrl = shareContentBean.getUrl();
                final WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObj);
                // Title and description both take the bean's content text.
                mediaMessage.title = shareContentBean.getContent();
                mediaMessage.description = shareContentBean.getContent();

                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A null or empty bean id leaves transaction unset.
                if (!TextUtils.isEmpty(shareContentBean.getId())) {
                    req.transaction = shareContentBean.getId();
                }
                req.message = mediaMessage;
                // scene is whatever the caller passed: WXSceneSession from shareToWXFriend or
                // WXSceneTimeline from shareToWXCircle.
                req.scene = scene;
                // With no image url and no ready bitmap the local resource loads asynchronously,
                // and the request is sent from onResourceReady once the thumbnail is set.
                if (TextUtils.isEmpty(shareContentBean.getImageUrl()) && shareContentBean.getImageBitmap() == null) { // 分享本地图片
                    // Memory and disk caches are both skipped, so every share decodes the image
                    // again.
                    Glide.with(context).load(shareContentBean.getImageRes()).
                            asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource,
                                                            GlideAnimation glideAnimation) {
                                    Bitmap bitmap = Bitmap.createScaledBitmap(resource, resource.getWidth(), resource.getHeight(), true);
                                    mediaMessage.thumbData = bmpToByteArray(bitmap);
                                    // The send happens only here, after thumbData is set. If the
                                    // load fails, this callback never runs and nothing is sent.
                                    WXApiHelper.getWxApi(context).sendReq(req);
                                }
                            }
                    );
                // A ready bitmap on the bean is compressed and sent at once.
                } else if (shareContentBean.getImageBitmap() != null) {
                    // bmpToByteArray recycles the bitmap it is given, so the bean's bitmap can't
                    // be drawn after this.
                    mediaMessage.thumbData = bmpToByteArray(shareContentBean.getImageBitmap());
                    WXApiHelper.getWxApi(context).sendReq(req);
                } else { // 分享网络图片
                    // Reached when an image url is set and no bitmap is present. When a bean has
                    // both, the bitmap branch above wins.
                    Glide.with(context).load(shareContentBean.getImageUrl()).
                            asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource,
                                                            GlideAnimation glideAnimation) {

                                    Bitmap bitmap = Bitmap.createScaledBitmap(resource, resource.getWidth(), resource.getHeight(), true);
                                    mediaMessage.thumbData = bmpToByteArray(bitmap);
                                    WXApiHelper.getWxApi(context).sendReq(req);
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * 分享好友
     * @param context
     * @param shareContentBean
     */
    public static void shareToWXFriend(Context context, ShareBean shareContentBean) {
        shareToWX(context, shareContentBean, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享朋友圈
     * @param context
     * @param shareContentBean
     */
    public static void shareToWXCircle(Context context, ShareBean shareContentBean) {
        shareToWX(context, shareContentBean, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享单个图片到微信好友
     * @param bmp
     */
    public static void shareAPictureToFriend(Bitmap bmp) {
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");  //transaction字段用于唯一标识一个请求
        // scene is left at its default value, and the API object is fetched with the application
        // context instead of a caller's context.
        req.message = msg;
        //调用api接口发送数据到微信
        WXApiHelper.getWxApi(YGApplication.getContext()).sendReq(req);
    }

    private static String buildTransaction(String type) {
        // buildTransaction("img") yields img followed by the current time in milliseconds. A null
        // type yields the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Compresses to JPEG starting at quality 100 and lowers it by 10, down to 0, while the output exceeds 120
     * KB. The check uses integer division, so 123,000 bytes count as 120 KB and pass, while
     * 124,000 bytes count as 121 and retry at 90.
     */
    private static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int quality = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // The quality > 0 guard ends the loop at quality 0, so the returned bytes can still
            // exceed 120 KB.
            while (baos.toByteArray().length / 1024 > 120 && quality > 0) {
                // 重置baos即清空baos
                baos.reset();
                quality -= 10;
                // 每次都减少10
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            // The input bitmap is recycled on success, so callers must not use it afterwards.
            bmp.recycle();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any exception occurs, the bitmap is not recycled and null is returned, which leaves
        // thumbData null.
        return null;
    }

    /**
     * 获取群ID
     * @param token
     */
    private static void getCommunityId(String token, GetCommunityIdCallback theCallback) {
        HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                try {
                    // The reply is expected to be JSON with an int result and a data object that
                    // holds groupId.
                    JSONObject object = new JSONObject(data);
                    int result = object.optInt("result");
                    if (result == 1) {
                        JSONObject object1 = object.optJSONObject("data");
                        String groupId = object1.optString("groupId");
                        theCallback.afterGetTheId(groupId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        try {
            // The endpoint path is appended to BASE_PATH, and the token is the only form
            // parameter. A thrown exception is only printed.
            http.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/getShareCommunity.html", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
