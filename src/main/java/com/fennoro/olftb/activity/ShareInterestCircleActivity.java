/*
 * Lets the user write a new interest-circle post, or edit an existing one when a postId extra is
 * given, with text, up to nine images or a single video, and an optional location, then submits it
 * to the server. Media goes up as soon as it is picked. Images come back from the photo picker
 * through onActivityResult and are sent in one multipart request. A video chosen in
 * SelectVideoActivity arrives as a SelectVideoEvent and is uploaded before its thumbnail. The
 * server paths these uploads return are kept in the adapter and in videoUrl, and saveTopicPost
 * sends only those paths with the text, group and location; a non-empty video thumbnail in the
 * adapter is the shared marker that a video is attached.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.SelectImageViewAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.PostProDetail;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.eventbus.SelectVideoEvent;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.BitmapUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.LoadingDialog;
import com.fennoro.olftb.view.aCircleFriend.Video;
import com.fennoro.olftb.view.dragadater.DividerGridItemDecoration;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.activity_interestcircle_share)
public class ShareInterestCircleActivity extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.et_share)
    private EmojiEdiText et_share;
    @ViewInject(R.id.tv_send)
    private TextView tv_send;

    @ViewInject(R.id.rvImage)
    private RecyclerView rvImage;
    /**
     * Holds the grid of attached media, made of uploaded image URLs or one video thumbnail path,
     * and is built with a limit of nine items.
     */
    SelectImageViewAdapter selectImageViewAdapter;

    /**
     * Read from the "id" extra in initView and sent unchanged as groupId with every save.
     */
    private String groupId = "";

    LoadingDialog loadingDialog;

    SpannableUtils spannableUtils;
    // 选择菜单
    BottomMenuDialog selectMenu;

    @ViewInject(R.id.tvLocation)
    TextView tvLocation;

    @ViewInject(R.id.rl_title)
    RelativeLayout rlTitle;

    /**
     * Id of the post being edited; when empty the screen publishes a new post, and this choice
     * decides both the endpoint and the text field name in saveTopicPost.
     */
    String postId;

    public int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before the content view is set, which happens inside
        // ViewUtils.inject below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyStatusBarUtil.setColor(getWindow(),getResources().getColor(R.color.white));
        MyStatusBarUtil.setNavigationBarDark(getWindow());
        // Injection sets the layout from @ContentView and fills the @ViewInject fields, so every
        // view field is still null before this call.
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive the video chosen in SelectVideoActivity; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.back_ll).setOnClickListener(v -> finish());
        spannableUtils = new SpannableUtils(this);
        initView();
        List<String> menus = new ArrayList<>();
        selectMenu = new BottomMenuDialog();
        menus.add("视频");
        menus.add("图片");
        selectMenu.setMenus(menus);
        selectMenu.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(String content, int position) {
                // A set video thumbnail means a video is already attached, so any further choice,
                // image or video, is refused.
                if (!TextUtils.isEmpty(selectImageViewAdapter.getVideoPic())) {
                    showToast("只能上传一个视频");
                    return;
                }
                if (content.equals("视频")) {
                    // Images and a video cannot be mixed, so the video picker opens only while no
                    // image URL is attached.
                    if (selectImageViewAdapter.getImageUlrList().size() > 0) {
                        showToast("只能上传图片或视频");
                    } else {
                        Intent intent = new Intent(ShareInterestCircleActivity.this, SelectVideoActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // The picker is limited to the free slots: with 4 items already in the
                    // adapter's list it allows 9 - 4 = 5 more, and its selection returns to
                    // onActivityResult under request code 233.
                    PhotoPicker.builder()
                            .setPhotoCount(9 - selectImageViewAdapter.getList().size())
                            .setShowCamera(true)
                            .setPreviewEnabled(false)
                            .start(ShareInterestCircleActivity.this);
                }
            }
        });
        // 添加图片按钮
        selectImageViewAdapter = new SelectImageViewAdapter(this, 9);
        // The menus list is the same object handed to selectMenu, so it is cleared and refilled
        // before each show to keep exactly the two entries.
        selectImageViewAdapter.setOnAddPicListener(() -> {
            menus.clear();
            menus.add("视频");
            menus.add("图片");
            selectMenu.setMenus(menus);
            selectMenu.show(getSupportFragmentManager(), "selectMenu");
        });
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvImage.setAdapter(selectImageViewAdapter);
        rvImage.addItemDecoration(new DividerGridItemDecoration(this));
        // This listener replaces the one initView set on tvLocation, so a tap opens
        // LocationActivity, whose pick returns under request code 564.
        tvLocation.setOnClickListener(v -> {
            Intent intent = new Intent(this, LocationActivity.class);
            startActivityForResult(intent, 564);
        });
    }

    /**
     * Reads the circle id and the optional post id from the launching intent; a non-empty post id
     * switches the screen to edit mode by loading that post from the server.
     */
    public void initView() {
        groupId = getIntent().getStringExtra("id");
        postId = getIntent().getStringExtra("postId");
        if (!TextUtils.isEmpty(postId)) {
            getPostDetail();
        }
        tvLocation.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟统计启动
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟统计结束
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so the earlier location and media stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 564) { // 地址
                // Reads the extra key "loaction" exactly as spelled; a null result leaves the
                // previous location and its label in place.
                locationInfo = data.getParcelableExtra("loaction");
                if (locationInfo != null) {
                    tvLocation.setText(locationInfo.getTitle());
                }
            } else if (requestCode == 233) {
                ArrayList<String> mSelectedPhotos = null;
                if (data != null) {
                    mSelectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }

                // The selected local paths are compressed and uploaded right away, and only the
                // returned server URLs reach the adapter.
                if (mSelectedPhotos != null) {
                    // 上传图片
                    uploadFilesAjax(mSelectedPhotos);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send: // 提交
                // Sending is refused only when text, image URLs and video thumbnail are all
                // missing; any one of them is enough to post.
                if (TextUtils.isEmpty(et_share.getText().toString())
                        &&
                        (selectImageViewAdapter.getImageUlrList() == null
                        || selectImageViewAdapter.getImageUlrList().size() == 0)
                        && TextUtils.isEmpty(selectImageViewAdapter.getVideoPic())) {
                    showToast("不能发布空内容");
                } else {
                    // 发表兴趣圈帖子
                    saveTopicPost();
                }
                break;
            case R.id.iv_cancle:
                finish();
                break;
        }
    }

    private void getPostDetail() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String content) {
                dismissLoadingDialog();
                // The reply can arrive after the screen has closed; the dialog is dismissed first,
                // since that method checks destruction itself, and then no view is touched.
                if (isDestroyed()) {
                    return;
                }
                PostProDetail postProDetail = GsonUtils.jsonToBean(content, PostProDetail.class, ShareInterestCircleActivity.this);
                if (postProDetail != null && postProDetail.data != null) {
                    if (postProDetail.data.post != null) {
                        UserPostBean userPostBean = postProDetail.data.post;
                        et_share.setText(userPostBean.getContent());
                        et_share.setSelection(et_share.getText().length());
                        ArrayList<String> urls = new ArrayList<>();
                        // A post carries either images or a video: pictures take priority, and the
                        // video fields are read only when the picture list is empty.
                        if (userPostBean.getPics() != null && userPostBean.getPics().size() > 0) {
                            urls.addAll(userPostBean.getPicList());
                        } else {
                            if (!TextUtils.isEmpty(userPostBean.getVideoPic())) { // 视频
                                // videoUrl is stored so that saving without changes sends the same
                                // video again, while the thumbnail set on the adapter marks the
                                // video as attached.
                                videoUrl = userPostBean.getVideoSrc(); // 视频地址
                                selectImageViewAdapter.setVideoPic(userPostBean.getVideoPic()); // 视频缩略图
                            }
                        }
                        if (urls.size() > 0) {
                            selectImageViewAdapter.setImageUlrList(urls);
                        }
                        // 位置
                        locationInfo = new Location();
                        locationInfo.setTitle(userPostBean.getAddress());
                        locationInfo.setSnippet(userPostBean.getDetailAddress());
                        // The location is rebuilt from the post's stored address and coordinates
                        // each time the post loads, so saving the edit sends them back even if the
                        // location picker is never opened.
                        locationInfo.setLatLonPoint(new LatLonPoint(userPostBean.getLatitude(), userPostBean.getLongitude()));
                        tvLocation.setText(locationInfo.getTitle());
                    }
                } else {
                    // This toast also covers a reply that could not be parsed into PostProDetail.
                    showToast("网络请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getNewPostDetail.html";
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("postId", postId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存话题到服务器
     */
    void saveTopicPost() {
        // A result of 1 is the only success: the activity returns RESULT_OK to its caller and
        // closes; otherwise the server's msg is shown and the screen stays open.
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, ShareInterestCircleActivity.this);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    showToast("发布成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("发布失败");
            }
        });
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SPManager.getString(this, "token", ""));
        // Each image URL is added under the same "pics[]" key, so three images give three repeated
        // body parameters.
        if (selectImageViewAdapter.getImageUlrList().size() > 0) {
            for (String image : selectImageViewAdapter.getImageUlrList()) {
                params.addBodyParameter("pics[]", image);
            }
        }
        // The video path and its thumbnail are sent together, and both depend on the thumbnail
        // being set.
        if (!TextUtils.isEmpty(selectImageViewAdapter.getVideoPic())) { // 发视频
            params.addBodyParameter("video", videoUrl);
            params.addBodyParameter("videoPic", selectImageViewAdapter.getVideoPic());
        }
        params.addBodyParameter("groupId", groupId);
        // Location fields are sent only when a location was picked or loaded from the edited post.
        if (locationInfo != null) { // 加入位置信息
            params.addBodyParameter("address", locationInfo.getTitle());
            params.addBodyParameter("longitude", String.valueOf(locationInfo.getLatLonPoint().getLongitude()));
            params.addBodyParameter("latitude", String.valueOf(locationInfo.getLatLonPoint().getLatitude()));
            params.addBodyParameter("detailAddress", locationInfo.getSnippet());
        }
        String url;
        // New posts send the text as "write" to saveTopicPostNew; edits send the post id and the
        // text as "content" to updateFourmPost.
        if (TextUtils.isEmpty(postId)) { // 发布
            params.addBodyParameter("write", et_share.parseToAliases());
            url = RequestUrlPaths.BASE_PATH + "forumjson/saveTopicPostNew.html";
        } else {
            params.addBodyParameter("id", postId); // 编辑
            params.addBodyParameter("content", et_share.parseToAliases());
            url = RequestUrlPaths.BASE_PATH + "forumjson/updateFourmPost.html";
        }
        try {
            // The dialog opens just before the request and is closed either by the callback or
            // here when the call throws.
            showLoadingDialog();
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("发布失败");
        }
    }

    /**
     * Server path of the uploaded video, set from the upload reply or from the loaded post and
     * sent as "video" when saving.
     */
    String videoUrl;
    boolean isVideo = false;

    /**
     * 上传视频，成功后再上传视频缩略图
     */
    void uploadVideo(String filePath, String image) {
        // The dialog is shown only if it is not already up, so the video upload and the thumbnail
        // upload share one dialog until uploadImage closes it.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            showLoadingDialog();
        }
        HttpClientUtil httpClientUtil;
        httpClientUtil = new HttpClientUtil(result -> {
            if (result != null) {
                // The reply is a quoted string; stripping the double quotes turns "\"x\"" into x,
                // which is stored as the video path.
                videoUrl = result.replace("\"", "");
                isVideo = true;
                // The thumbnail upload starts only after the video upload has returned, which
                // keeps the dialog open across both steps.
                uploadImage(image);
            } else {
                dismissLoadingDialog();
                showToast("上传失败，请重试");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadVideoAjax.html";
        Map<String, String> bodyParams = new HashMap<String, String>(1);
        bodyParams.put("token", SPManager.getString(this, "token", ""));

        Map<String, String> xUtilsParams = new HashMap<String, String>(1);
        xUtilsParams.put("video", filePath);

        try {
            httpClientUtil.postRequestByXUtils(url, bodyParams, xUtilsParams, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the video upload: sends the local thumbnail file as "attach", and the
     * quote-stripped reply becomes the adapter's video thumbnail, which is what makes the video
     * count as attached.
     */
    void uploadImage(String filePath) {
        // 上传视频缩略图
        HttpClientUtil httpClientUtil;
        httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            if (result != null) {
                selectImageViewAdapter.setVideoPic(result.replace("\"", ""));
            } else {
                // On failure videoUrl stays set but no thumbnail is, so the menu, the send check
                // and saveTopicPost all treat the post as having no video.
                showToast("上传失败，请重试");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> bodyParams = new HashMap<String, String>(1);
        bodyParams.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> xUtilsParams = new HashMap<String, String>(1);
        xUtilsParams.put("attach", filePath);
        try {
            httpClientUtil.postRequestByXUtils(url, bodyParams, xUtilsParams, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片文件
     *
     * @param fileList
     */
    private void uploadFilesAjax(List<String> fileList) {
        // The dialog stays open through compression and the upload and is closed by the error or
        // response callback.
        showLoadingDialog();
        List<File> list = new ArrayList<>();
        // Every file must compress before anything is sent; a single failure aborts the whole
        // batch with a toast.
        try {
            for (int i = 0; i < fileList.size(); i++) {
                File file = new File(fileList.get(i));
                // The compressed copy is named after the image index and the source file, so two
                // files with the same name get their own output paths.
                File outputFile = new File(getCacheDir(), "menu".concat(String.valueOf(i)).concat(file.getName()));
                BitmapUtils.compressImage(file, outputFile);
                list.add(outputFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("图片上传失败，请重试");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        String[] key = {"pics"};
        // All compressed files go in one multipart request under the part name "pics" along with
        // the token, and the reply is read as a JSON array of server URLs.
        MultipartRequest multipartRequest = new MultipartRequest(RequestUrlPaths.BASE_PATH + "forumjson/uploadFilesAjax.html", error -> {
            dismissLoadingDialog();
            YGApplication.showToast(ShareInterestCircleActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
        }, result -> {
            dismissLoadingDialog();
            if (result != null) {
                try {
                    JSONArray array = new JSONArray(result);
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        images.add(array.get(i).toString());
                    }
                    // The returned URLs are appended after those already in the adapter, in the
                    // server's order; a malformed reply is only logged and adds nothing.
                    selectImageViewAdapter.addImageUlr(images);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast("图片上传失败，请重试");
            }
        }, key, list, params);
        // Each attempt waits up to 15000 ms and is retried once, using Volley's default backoff
        // multiplier.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is created on the first image upload and reused after that; onDestroy stops
        // it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        mRequestQueue.add(multipartRequest);
    }

    private RequestQueue mRequestQueue;

    /**
     * Chosen location, from LocationActivity or from the edited post; while it is null no location
     * fields are sent.
     */
    Location locationInfo;

    @SuppressWarnings("unused")
    public void onEventMainThread(SelectVideoEvent event) {
        Video video = event.getVideo();
        uploadVideo(video.getPath(), video.getThumbPath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppManager.getAppManager().finishActivity();
        if (mRequestQueue != null) {
            // Stopping the queue halts its dispatchers, so pending image uploads are not processed
            // after the screen is gone.
            mRequestQueue.stop();
        }
    }

    /**
     * Creates the dialog on first use and shows it only when it is not already showing and the
     * activity is not destroyed, so chained uploads can call it repeatedly.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).create();
        }
        if (!loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // The same guards make a second dismiss, or a dismiss after destruction, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(ShareInterestCircleActivity.this, text, Toast.LENGTH_SHORT);
        // Centers the toast on screen instead of using the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
