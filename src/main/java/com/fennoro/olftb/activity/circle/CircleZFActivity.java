/*
 * Runs the screen for forwarding a circle post with an added comment. initView reads postId and
 * ctrlId from the intent, and initData posts them to getRepostDetail. The response callback fills
 * the preview, stores ctrlId2 and circleid, and only then registers the publish button. Tapping
 * publish calls RePost, which posts the typed text with that stored pair. On an "FBCG" reply it
 * shows a toast and closes the screen.
 */
package com.fennoro.olftb.activity.circle;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetRepostDetail;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.circle_zhuanfa)
public class CircleZFActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.image_zhuanfa)
    private ImageView image;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_fb)
    private TextView tv_fb;
    private BitmapUtils bitmapUtils;
    private String postId;
    /**
     * Comes from the intent and is sent only to getRepostDetail; ctrlId2 holds the server-side
     * value used when forwarding.
     */
    private String ctrlId;
    /**
     * Set from the detail response and sent as "ctrlid" by RePost.
     */
    private String ctrlId2;
    /**
     * Set from the same detail response as ctrlId2 and sent alongside it.
     */
    private String circleid;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        // getStringExtra returns null when the extra is missing, and these values go into the
        // request map unchanged.
        postId = getIntent().getStringExtra("postId");
        ctrlId = getIntent().getStringExtra("ctrlId");
        bitmapUtils = new BitmapUtils(this);
    }

    @Override
    public void initData() {

        getRepostDetail();

    }

    private void getRepostDetail() {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {

                GetRepostDetail detail = GsonUtils.jsonToBean(json, GetRepostDetail.class, CircleZFActivity.this);
                if (detail != null && detail.data != null) {
                    tv_content.setText(detail.data.getContent());
                    tv_name.setText("@" + detail.data.getName());
                    // Loads the original post's image asynchronously; if the load fails, the
                    // personal_head drawable is shown instead.
                    bitmapUtils.display(image, detail.data.getImg(), new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            container.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                            container.setImageResource(R.drawable.personal_head);
                        }
                    });
                    // The publish listener is attached only here, after a response with non-null
                    // data, so RePost cannot run before ctrlId2 and circleid are assigned from the
                    // server.
                    tv_fb.setOnClickListener(CircleZFActivity.this);
                    ctrlId2 = detail.data.ctrlid;
                    circleid = detail.data.circleid;
                }
            }
        });

        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "getRepostDetail.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        params.put("ctrlId", ctrlId);
        try {
            // A thrown exception is only logged, so the preview stays empty and the publish button
            // never gets its listener.
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Both the back bar and the publish text view use this activity as their listener and are
        // told apart by view id.
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_fb:
                RePost();
                break;
        }
    }

    private void RePost() {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {

                BaseBean bean = GsonUtils.jsonToBean(json, BaseBean.class, CircleZFActivity.this);
                // Success is recognised only by msg "FBCG"; any other reply leaves the screen open
                // and shows nothing here.
                if (bean != null && "FBCG".equals(bean.msg)) {
                    YGApplication.showToast(CircleZFActivity.this, "转发成功！", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });

        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "RePost.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        // Trimming means input made only of spaces is sent as an empty string.
        params.put("write", et_content.getText().toString().trim());
        params.put("ctrlid", ctrlId2);
        params.put("circleid", circleid);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
