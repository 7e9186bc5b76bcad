/*
 * Builds ShareSDK one-key share panels for shops and for app content, and can record a forward on
 * the server after a share. showShareProduct fills fixed shop texts and a shop link into the
 * generic showShare. The ShareBean overloads add in-app buttons chosen by the bean's type, and for
 * type 0 they register a listener that calls forwardPost when a share completes. Each panel
 * initialises ShareSDK, sets the title, text, links and image, and sets the parameters again for
 * the platform named Wechat before it shows.
 */
package com.fennoro.olftb.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ForwardActivity;
import com.fennoro.olftb.activity.InterestCircleShareSelActivity;
import com.fennoro.olftb.activity.NotesInfoActivity2;
import com.fennoro.olftb.activity.ShareActivity;
import com.fennoro.olftb.activity.ShareSelectCircleGroupActivity;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.vdurmont.emoji.EmojiParser;

import java.util.HashMap;
import java.util.Map;

public class ShareUtil {
    /**
     * 分享商铺
     **/
    public static final String SHARE_CONTENT = "为你提供竭诚的服务，极力推荐。";
    public static final String SHARE_TITLE = "店铺不错哦！";
    public static final String SHARE_IMAGE_URL = "http://images.example/upload/GLA-60748-19KD/proimge0.jpg@!app";
    /**
     * A relative page path: showShareProduct appends the shop id and prefixes BASE_URL_PATH, so
     * shop id 42 gives BASE_URL_PATH + "shopInfomationDetailShare.html?id=42".
     */
    public static final String SHARE_CONTENT_URL = "shopInfomationDetailShare.html?id=";

    /**
     * Shares a shop using the fixed title, text and image above and a link built from the shop id.
     */
    public static void showShareProduct(Context context, String shopId) {
        showShare(context, SHARE_IMAGE_URL, SHARE_TITLE, SHARE_CONTENT, RequestUrlPaths.BASE_URL_PATH + SHARE_CONTENT_URL + shopId);
    }

    /**
     * The same url serves as the title link, the content link and the site link. Only the text
     * passes through EmojiParser, which turns emoji aliases into Unicode characters.
     */
    public static void showShare(Context context, final String imageUrl, final String title, final String content, final String url) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(EmojiParser.parseToUnicode(content));
        oks.setUrl(url);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setImageUrl(imageUrl);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                // For the platform named Wechat the parameters are set again as a webpage share.
                // Here the text is the raw content, not the emoji-converted text.
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                    paramsToShare.setSiteUrl(url);
                    paramsToShare.setTitleUrl(url);
                    paramsToShare.setExtInfo("精品店铺分享");
                    paramsToShare.setImageUrl(imageUrl);
                }
            }
        });
        // 启动分享GUI
        oks.show(context);
    }


    /**
     * 分享动态，论坛，圈子等
     */
    public static void showShare(final Context context, final ShareBean shareBean) {
        // Only type 0 gets a completion listener, and on success it reports the forward through
        // forwardPost with the bean's id. Errors and cancels do nothing, and other types share
        // with no callback.
        if (shareBean.getType() == 0) {
            showShare(context, shareBean, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    forwardPost(context, shareBean.getId());
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
        } else {
            showShare(context, shareBean, null);
        }
    }

    /**
     * Buttons are added by shareBean.getType(). Type 1 gets a save-to-notes button. Types 1, 4 and
     * 5 get in-app forward and share-to-community buttons. Type 2 with getIsFws() equal to 2 gets
     * a promote-to-community button. Every button passes the bean to the activity it opens under
     * the extra "shareBean".
     */
    public static void showShare(final Context context, final ShareBean shareBean, PlatformActionListener listener) {

        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        if (shareBean.getType() == 1) {
            // Custom buttons are registered in the order of these calls, so for type 1 the notes
            // button is added before the forward and community buttons.
            oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.bijiben), "存到笔记", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NotesInfoActivity2.class);
                    intent.putExtra("shareBean", shareBean);
                    context.startActivity(intent);
                }
            });

        }
        if (shareBean.getType() == 1 || shareBean.getType() == 4 || shareBean.getType() == 5) {
            oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.ssdk_oks_classic_forwar), "站内转发", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler is only registered for types 1, 4 and 5, so type 1 opens
                    // ForwardActivity and types 4 and 5 reach the final branch, which opens
                    // ShareActivity.
                    if (shareBean.getType() == 0 || shareBean.getType() == 1 || shareBean.getType() == 6 || shareBean.getType() == 8) {
                        Intent intent = new Intent(context, ForwardActivity.class);
                        intent.putExtra("shareBean", shareBean);
                        context.startActivity(intent);
                    } else if (shareBean.getType() == 7) {
                        Intent intent = new Intent(context, ForwardActivity.class);
                        intent.putExtra("shareBean", shareBean);
                        intent.putExtra("type", 7);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ShareActivity.class);
                        intent.putExtra("shareBean", shareBean);
                        context.startActivity(intent);
                    }

                }
            });

            // Lets the user pick a community group for the bean in ShareSelectCircleGroupActivity.
            oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sharetocircle), "分享到社群", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ShareSelectCircleGroupActivity.class);
                    intent.putExtra("shareBean", shareBean);
                    context.startActivity(intent);
                }
            });
        }




        // 添加推广到社群按钮
        if (shareBean.getType() == 2 && shareBean.getIsFws() == 2) {
            // Only a type 2 bean whose getIsFws() is 2 reaches here; the button opens
            // InterestCircleShareSelActivity with the bean.
            oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_interest_circle), "推广到社群", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InterestCircleShareSelActivity.class);
                    intent.putExtra("shareBean", shareBean);
                    context.startActivity(intent);
                }
            });
        }
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareBean.getTitle());
        oks.setTitleUrl(shareBean.getUrl());
        oks.setText(EmojiParser.parseToUnicode(shareBean.getContent()));
        oks.setUrl(shareBean.getUrl());
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(shareBean.getUrl());
        oks.setImageUrl(shareBean.getImageUrl());// 设置网络图标链接
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setTitle(shareBean.getTitle());
                    paramsToShare.setText(shareBean.getContent());
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(shareBean.getUrl());
                    paramsToShare.setSiteUrl(shareBean.getUrl());
                    paramsToShare.setTitleUrl(shareBean.getUrl());
                    paramsToShare.setExtInfo("精品店铺分享");
                    paramsToShare.setImageUrl(shareBean.getImageUrl());
                }
            }
        });
        // With a null listener no callback is set, so nothing runs after the share finishes.
        if (listener != null) {
            oks.setCallback(listener);
        }
        // 启动分享GUI
        oks.show(context);
    }


    /**
     * Tells the server that a post was forwarded. The response handler ignores the reply and a
     * failure to send is only printed, so the caller gets no result either way.
     */
    public static void forwardPost(final Context context, String postId) {

        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {

            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/forwardPost.html";
        Map<String, String> pairs = new HashMap<>(2);
        // The token comes from SPManager, with an empty default when none is stored.
        pairs.put("token", SPManager.getString(context, "token", ""));
        pairs.put("postId", postId);

        try {
            client.postRequest(url, pairs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
