/*
 * Uploads one bitmap and reports the returned URL to the IUploadImageListen given at construction.
 * uploadImage posts the saved token and the bitmap converted by BitmapUtils.getFile. The response
 * must be a JSON array whose first element is the URL.
 */
package com.fennoro.olftb.utils;

import android.graphics.Bitmap;

import com.lidroid.xutils.http.RequestParams;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageUrlUtils {

    IUploadImageListen uploadImageListen;

    public ImageUrlUtils(IUploadImageListen uploadImageListen) {
        this.uploadImageListen = uploadImageListen;
    }

    public void uploadImage(Bitmap bitmap) {
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                try {
                    JSONArray array = new JSONArray(json);
                    // optString gives "" for an empty array, and that value is still passed to the
                    // listener. A non-array body, or an error while sending, is only logged and
                    // never reaches the listener.
                    String urlStr = array.optString(0);
                    uploadImageListen.setPictureUrl(urlStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SPManager.getString(YGApplication.instance, "token", ""));
        params.addBodyParameter("pics", BitmapUtils.getFile(bitmap));
        try {
            clientUtil.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/uploadFilesAjax.html", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IUploadImageListen {
        void setPictureUrl(String picUrl);
    }

}
