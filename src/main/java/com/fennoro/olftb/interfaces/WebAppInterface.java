/*
 * Bridges JavaScript in a WebView page to native screens. Once an instance is registered with the
 * WebView, each method annotated with @JavascriptInterface can be called from the page. Most of
 * these methods build an Intent, add the page's ids as extras and start an Activity from mContext.
 * Others finish the activity, hide the keyboard, open an image viewer, or start web and WeChat
 * mini program shares. The static openOtherSite helper is not exposed to the page; it decides
 * whether a link leaves the current host.
 */
package com.fennoro.olftb.interfaces;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.google.zxing.activity.CaptureActivity;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.DialogCode;
import com.fennoro.olftb.activity.DistributionMallActivity;
import com.fennoro.olftb.activity.FwsLoginActivity;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCirclePosterActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleShareSelActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.MoreAppActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.activity.SpecialSaleActivity;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.utils.ShareUtil;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPreview;

public class WebAppInterface {


    /**
     * onBack, hideSoftInput, magnificationImg and the two WeChat share methods cast this to
     * Activity, so it must be an Activity for those calls.
     */
    public Context mContext;

    public WebAppInterface(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 别的网站的链接（主机与 page 不同）在浏览器里打开，不进带 "Android" 接口的网页，返回 true；
     * 没有能打开它的应用时不打开。同一网站的链接返回 false。
     */
    public static boolean openOtherSite(Activity activity, String link, String page) {
        // Only the hosts are compared, so paths and queries do not matter. TextUtils.equals also
        // counts two null hosts as equal, so the link is then kept in the WebView.
        if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(page).getHost())) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // It returns true even when no application could open the link, so the caller still treats
        // the link as handled.
        return true;
    }


    @JavascriptInterface
    public void getFamousPserson(String id) {
        goUserInfo(id);
    }

    @JavascriptInterface
    public void yep(int a) {
        Intent intent = new Intent(mContext, SpecialSaleActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void ShopInfo(String id, String group) {
        Intent intent = new Intent(mContext, ShopInfoActivity.class);
        intent.putExtra("proid", id);
        intent.putExtra("isGroup", group);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void TieDetail(String id) {
        Intent intent = new Intent(mContext, MomentsDetailsActivity.class);
        intent.putExtra("postId", id);
        mContext.startActivity(intent);
    }


    @JavascriptInterface
    public void CicleOther(String id) {
        goUserInfo(id);
    }

    @JavascriptInterface
    public void goUserInfo(String id) {
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        intent.putExtra("userid", id);
        mContext.startActivity(intent);
    }

    //返回
    @JavascriptInterface
    public void onBack() {
        ((Activity) mContext).finish();
    }

    public void ignore() {
        YGApplication.instance.indexIgnore=true;
    }

    //隐藏输入框
    @JavascriptInterface
    public void hideSoftInput() {
        // peekDecorView returns null while the window has no decor view, in which case there is no
        // window token to hide the keyboard from.
        View v = ((Activity) mContext).getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    //分享网页 动态分享
    @JavascriptInterface
    public void shareByUrl(String sharedLink, String Sharedtitle, String picUrl) {
        ShareBean shareBean = new ShareBean();
        shareBean.setType(8);
        shareBean.setTitle(Sharedtitle);
        shareBean.setUrl(sharedLink);
        shareBean.setImageUrl(picUrl);
        ShareUtil.showShare(mContext, shareBean);

    }

    //大图看
    @JavascriptInterface
    public void magnificationImg(String img, String imgs) {
        // img and imgs must be non-null, because split and equals are called on them. For example,
        // img b.jpg with imgs a.jpg,b.jpg gives two prefixed URLs and current 1. If img is not in
        // the list, the viewer opens at 0; if it appears twice, the last match wins.
        String[] imgList = imgs.split(",");
        ArrayList<String> urls = new ArrayList<>();
        int current = 0;
        for (int i = 0; i < imgList.length; i++) {
            if (img.equals(imgList[i])) {
                current = i;
            }
            urls.add("http://image.example/" + imgList[i]);

        }
        PhotoPreview.builder()
                .setPhotos(urls)
                .setCurrentItem(current)
                .setShowToolbar(false)
                .start((Activity) mContext);
    }


    //编辑小程序
    @JavascriptInterface
    public void editApp() {
        Intent intent =new Intent(mContext,MoreAppActivity.class);
        intent.putExtra("type",1);
        mContext.startActivity(intent);
    }


    @JavascriptInterface
    public void goFws() {
        Intent intent = new Intent(mContext, FwsLoginActivity.class);
        mContext.startActivity(intent);
    }

    //订单详情
    @JavascriptInterface
    public void goOrderDetail(String orderId) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("orderid", orderId);
        mContext.startActivity(intent);
    }

    //扫码 卡片
    @JavascriptInterface
    public void goCaptureDls() {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("type",4);
        mContext.startActivity(intent);
        //跳转到扫码界面
    }

    //二维码
    @JavascriptInterface
    public void goQrCode() {
        Intent intent = new Intent(mContext, DialogCode.class);
        mContext.startActivity(intent);
    }


    //网上分销
    @JavascriptInterface
    public void startDistributionShop(String from) {
        Intent intent = new Intent(mContext, DistributionMallActivity.class);
        intent.putExtra("shareId", from);
        mContext.startActivity(intent);
    }

    //聊天
    @JavascriptInterface
    public void chat(String useId) {
        // The chat is always opened with the fixed title 客服, whatever user id the page passes.
        IMChatActivity.startChat(mContext, useId,"客服");
    }


    //名片邀请页面
    @JavascriptInterface
    public void adPromotion(String from, String money, String couponId) {
        // The extras do not follow the parameter names: from is stored under money, money under
        // number, and couponId under its own name.
        Intent intent = new Intent(mContext, InterestCircleShareSelActivity.class);
        intent.putExtra("money", from);
        intent.putExtra("number", money);
        intent.putExtra("couponId", couponId);
        mContext.startActivity(intent);
    }

    //=========================小程序的结合调用============================

    //名片二维码
    @JavascriptInterface
    public void turnToWxAppPoster(String from) {
        Intent intent = new Intent(mContext, InterestCirclePosterActivity.class);
        intent.putExtra("scene", from);
        mContext.startActivity(intent);
    }
    //邀请好友
    @JavascriptInterface
    public void startMiniProgram(String from) {
        ((Activity) mContext).runOnUiThread(() -> {
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle("快来和我一起玩转公社号～");
            shareBean.setType(22);
            // from is appended to the mini program path without URL encoding.
            shareBean.setUrl("pages/home/shareGroup/shareGroup?inviteCode=" +from);
            shareBean.setContent("快来和我一起玩转公社号～");
            shareBean.setImageUrl("http://image.example/app/default/share.png");
            WXShareUtil.shareToWXFriend(mContext,shareBean);
        });
    }

    //帖子详情
    @JavascriptInterface
    public void communityDetails(String from) {
        Intent intent = new Intent(mContext, InterestCircleProDetailsActivity.class);
        intent.putExtra("postId",from);
        mContext.startActivity(intent);
    }


    // 分享
    @JavascriptInterface
    public void turnToWxAppTryOut(String from) {
        ((Activity) mContext).runOnUiThread(() -> {
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle("快来和我一起玩转公社号～");
            shareBean.setType(22);
            // This is the same share as startMiniProgram, except the path also carries isAttempt=0
            // before the invite code.
            shareBean.setUrl("pages/home/shareGroup/shareGroup?isAttempt=0&inviteCode=" + from);
            shareBean.setContent("快来和我一起玩转公社号～");
            shareBean.setImageUrl("http://image.example/app/default/share.png");
            WXShareUtil.shareToWXFriend(mContext,shareBean);
        });
    }

    //社群社区
    @JavascriptInterface
    public void startInterestCircleInfo(String groupId) {
        Intent intent = new Intent(mContext, InterestCircleIndexActivity.class);
        intent.putExtra("groupId",groupId);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void goSyb() {
    }


}
