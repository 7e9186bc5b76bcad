/*
 * Asks the server for a forum post's detail and reports the outcome to the RedpacketCallback given
 * at construction. getRedPackInfo posts the stored token and the post id. The response handler
 * parses the JSON into PostDetail and passes the post to setInfo. A null parse result, null data,
 * a null post or an exception while sending all end in onFailed.
 */
package com.fennoro.olftb.utils;

import android.app.Activity;

import com.fennoro.olftb.bean.jsonbean.PostDetail;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;

import java.util.HashMap;
import java.util.Map;

public class RedPacketInfoUtil {

    /**
     * Set once by the constructor and used by every request this instance sends.
     */
    RedpacketCallback callback;

    public interface RedpacketCallback {
        void setInfo(PostDetail.Post p);

        void onFailed();
    }

    public RedPacketInfoUtil(RedpacketCallback callback) {
        this.callback = callback;
    }

    /**
     * 查询帖子的红包信息
     */
    public void getRedPackInfo(final Activity activity, String postId) {

        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                // A response that arrives after the activity is destroyed is dropped without
                // calling either callback method.
                if(activity.isDestroyed()){
                    return;
                }
                PostDetail postDetail = GsonUtils.jsonToBean(data, PostDetail.class, activity);
                if (postDetail == null || postDetail.data == null) {
                    callback.onFailed();
                    return;
                }
                if (postDetail.data.post != null) {
                    PostDetail.Post post = postDetail.data.getPost();
                    callback.setInfo(post);
                } else {
                    callback.onFailed();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getNewPostDetail.html";
        Map<String, String> pairs = new HashMap<>(2);
        pairs.put("token", SPManager.getString(activity, "token", ""));
        pairs.put("postId", postId);

        // If sending throws, the error is reported through onFailed.
        try {
            client.postRequest(url, pairs);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed();
        }
    }
}
