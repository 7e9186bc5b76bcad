/*
 * Edits an existing product case loaded by the intent's id. It shows the case's name, intro,
 * category and cover, and rebuilds the picture-and-text content in the editor. Content pictures
 * download on background threads to /sdcard/myUpStudio as <id>.jpg, and the cover downloads to
 * /sdcard/myStudioBg. The saved paths in photos and the failed count are updated under the
 * activity lock and show when all content downloads have ended. Message 88 then swaps the intro's
 * "图片" placeholders for the saved paths. Publishing reverses this: editor text becomes placeholder
 * text, inserted images are compressed, and one multipart request sends the fields, the content
 * files and the single cover file.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ProductCategoryAdapter;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.bean.jsonbean.StudioInfoJson;
import com.fennoro.olftb.constant.CompressedImageUtil;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.PictureAndTextEditorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

//修改产品
@ContentView(R.layout.activity_add_product)
public class UpProductActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rvCategory)
    RecyclerView rvCategory;
    /**
     * Target of the multipart request built in initStringRequest.
     */
    private String path = RequestUrlPaths.BASE_URL_PATH + "saveOrUpdateCase.html";

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.public_product)
    private TextView public_product;

    /**
     * Opens the picker for one content picture; onActivityResult inserts the returned path into
     * the editor for request codes 233 and 666.
     */
    @ViewInject(R.id.studio_photos)
    private ImageView studio_photos;

    /**
     * Opens the square-crop picker for the cover and shows the cover image; the file behind it
     * lives in file1.
     */
    @ViewInject(R.id.studio_fengmian)
    private ImageView studio_fengmian;

    @ViewInject(R.id.publish_name)
    private EditText publish_name;
    @ViewInject(R.id.publish_prointro)
    EditText publish_prointro;

    /**
     * Its content list mixes plain text entries with entries of the form mBitmapTag + local path.
     */
    @ViewInject(R.id.edit_text)
    private PictureAndTextEditorView edit_text;

    /**
     * Volley queue used only for the publish request; onDestroy stops it.
     */
    private RequestQueue mQueue;
    /**
     * 换行后台发送\n   在app显示前替换为空
     */
    private String mNewLineTag = "\n";

    /**
     * 图片标识符
     */
    public static final String mBitmapTag = "☆#";
    /**
     * 文章内容
     */
    private String wenzhang = "";

    /**
     * Content handed to the editor by the handler: text segments and mBitmapTag-prefixed local
     * paths, in intro order.
     */
    private List<String> list;

    /**
     * Product id from the "proid" extra; sent as "id" when loading the case and as "bProCode" when
     * saving it.
     */
    private String proid;

    /**
     * Compressed content images filled at publish time; both failure paths in initStringRequest
     * clear it, so a new attempt does not send them twice.
     */
    private List<File> file;
    /**
     * Cover file for upload, kept to one element because every writer clears it before adding; it
     * is filled either by the downloaded cover or by a new pick with request code 101.
     */
    private List<File> file1;
    /**
     * Local paths of content pictures saved by saveCroppedImage; its size counts the downloads
     * that finished.
     */
    private ArrayList photos;
    /**
     * Intro segments split at mBitmapTag; "图片" entries mark where the server pictures go.
     */
    private List<String> photos2;
    /**
     * Server pictures in the order their placeholders appear; its size is the number of downloads
     * waited for.
     */
    private List<StudioInfoJson.DataBean.ProductBean.PicsBean> pics;
    private int num = 0;//图片为添加顺序问题
    /**
     * Content pictures whose download failed; with photos they make up pics.size() once every
     * download has finished.
     */
    private int failed = 0;

    /**
     * Category grid; its current category supplies categoryId when publishing.
     */
    ProductCategoryAdapter productCategoryAdapter;

    /**
     * Created with the activity, so handleMessage runs on that thread and may touch the editor,
     * while download threads only post message 88 to it.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Sent once every picture is saved or has failed. The n-th "图片" placeholder takes
            // the n-th server picture, saved in saveCroppedImage as <id>.jpg; placeholders whose
            // picture failed or is beyond pics.size() are dropped.
            if (msg.what == 88) {
                // Restart at the first picture on every rebuild.
                num = 0;
                if (photos != null) {
                    // Example: photos2 ["abc","图片","def","图片"], pics ids 7 and 9, picture 9
                    // failed, gives list ["abc", "☆#/sdcard/myUpStudio/7.jpg", "def"].
                    for (int i = 0; i < photos2.size(); i++) {
                        if (photos2.get(i).equals("图片")) {
                            if (num < pics.size()) {
                                String path = "/sdcard/myUpStudio/" + pics.get(num).getId() + ".jpg";
                                if (photos.contains(path)) {
                                    list.add(mBitmapTag + path);
                                }
                                num++;
                            }
                        } else {
                            list.add(photos2.get(i));
                        }
                    }
                    edit_text.setmContentList(list);
                }
            }
        }
    };

    @Override
    public void initView() {
        proid = getIntent().getStringExtra("proid");
        file = new ArrayList<File>();
        file1 = new ArrayList<File>();
        mQueue = Volley.newRequestQueue(this);
        studio_fengmian.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        studio_photos.setOnClickListener(this);
        public_product.setOnClickListener(this);
        photos = new ArrayList();
        photos2 = new ArrayList<>();
        list = new ArrayList<>();
        pics = new ArrayList<>();
        tvTitle.setText("修改产品&案例");

        // Three categories per row.
        rvCategory.setLayoutManager(new GridLayoutManager(context, 3));
        productCategoryAdapter = new ProductCategoryAdapter(context, false);
        rvCategory.setAdapter(productCategoryAdapter);
    }

    @Override
    public void initData() {
        //加载产品详情
        getNetData();
        //加载产品分类
        getBProductCategoryList();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.public_product:
                // Publishing needs a cover file in file1; without one the user is asked to
                // complete the case.
                if (!TextUtils.isEmpty(edit_text.getmContentList().toString()) && file1 != null && file1.size() != 0) {
                    // Newlines are stripped first, so they never reach the server and cannot shift
                    // the split below.
                    String str = edit_text.getText().toString().replaceAll(mNewLineTag, "");
                    if (str.length() > 0 && str.contains(mBitmapTag)) {
                        // Each picture is written "☆#path☆#", so every odd segment is a local image
                        // path and becomes a placeholder; text keeps its "/". For example,
                        // "abc☆#/sdcard/x.jpg☆#def" splits into "abc", "/sdcard/x.jpg" and "def", and
                        // joins back as "abc☆#图片☆#def".
                        String[] strArr = str.split(mBitmapTag);
                        wenzhang = "";
                        for (int i = 0; i < strArr.length; i++) {
                            if (i % 2 == 1) {
                                strArr[i] = mBitmapTag + "图片" + mBitmapTag;
                            }
                        }
                        for (int i = 0; i < strArr.length; i++) {
                            wenzhang += strArr[i];
                        }
                    } else {
                        wenzhang = str;
                    }
                    // Checked before the loading dialog appears, so returning here leaves no
                    // dialog to dismiss.
                    if (TextUtils.isEmpty(publish_prointro.getText().toString())) {
                        Toast.makeText(this, "请填写案例简介", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //请求网站
                    Map<String, String> map = new HashMap<String, String>();


                    // The dialog is dismissed by either listener in initStringRequest.
                    showLoadingDialog();
                    // If the current category has an empty id, the server gets category "1".
                    if (!TextUtils.isEmpty(productCategoryAdapter.getCurrCategory().getId())) {
                        map.put("categoryId", productCategoryAdapter.getCurrCategory().getId());
                    } else {
                        map.put("categoryId", "1");
                    }
                    // The default here is null, unlike the "" used by the loading requests.
                    map.put("token", SPManager.getString(this, "token", null));

                    map.put("intro", wenzhang);
                    map.put("proName", publish_name.getText().toString());
                    map.put("bProCode", proid);
                    map.put("proIntro", publish_prointro.getText().toString());
                    try {
                        int i = 0;
                        // Compress each image (the odd segments of str, as for wenzhang) at
                        // quality 85, in editor order, so the uploaded files line up with the
                        // placeholders in wenzhang. An exception stops the loop, and whatever was
                        // already added is still sent.
                        if (edit_text.getmContentList() != null && edit_text.getmContentList().size() != 0) {
                            String[] parts = str.split(mBitmapTag);
                            for (i = 0; i < parts.length; i++) {
                                if (i % 2 == 1) {
                                    String url = parts[i];
                                    String FileOutPath = CompressedImageUtil.compressImage(this, url, parts[i], 85);
                                    File mFile2 = new File(FileOutPath);
                                    file.add(mFile2);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Part names handed to MultipartRequest along with the content files and the
                    // cover file.
                    String[] position = new String[2];
                    position[0] = "pics";
                    position[1] = "coverPics";
                    // The request runs asynchronously; the listeners finish the activity or reset
                    // wenzhang and file.
                    initStringRequest(position, file, file1, map);
                } else {
                    Toast.makeText(this, "请完善案例的内容", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.studio_fengmian:
                // Single photo, cropped 1:1, no preview.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .start(this);
                break;
            case R.id.studio_photos:
                // Single photo without cropping; preview is allowed.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .start(this);
                break;

        }

    }

    /**
     * Loads the category list with the stored token and fills the grid.
     */
    void getBProductCategoryList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                GetBProductCategoryListBean bean=GsonUtils.jsonToBean(response, GetBProductCategoryListBean.class);
                if (bean!=null){
                    // Puts "无分类" first, so it always heads the grid; a response that does not
                    // parse only shows a toast.
                    bean.getData().getList().add(0,new GetBProductCategoryListBean.DataBean.ListBean("无分类"));
                    productCategoryAdapter.setDatas(bean.getData().getList());
                }else {
                    showToast("请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH +"forumjson/getBProductCategoryList.html";

        Map<String, String> map = new HashMap<>(1);
        map.put("token", SPManager.getString(UpProductActivity.this, "token", ""));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first selected path is inserted, at the editor's current position.
        if (requestCode == 233 ||requestCode == 666) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }


            if (photos != null && photos.size() > 0) {
                edit_text.insertBitmap(photos.get(0));
            }
        } else if (requestCode == 101) {
            // Request code 101 carries the new cover path; an empty or missing path leaves the old
            // cover in place.
            String path = data != null ? data.getStringExtra("CAMEAR_PATH") : null;
            if (!TextUtils.isEmpty(path)) {
                // Both branches leave file1 holding only the new cover.
                if (file1 != null && file1.size() != 0) {
                    file1.clear();
                    file1.add(new File(path));
                } else {
                    file1.add(new File(path));
                }
                GlideHelper.with(context,path).into(studio_fengmian);
            } else {
                showToast("选择图片失败");
            }
        }
    }


    /**
     * 发表了
     *
     * @param strings
     * @param file
     * @param map
     */
    private void initStringRequest(final String[] strings, final List<File> file, List<File> file1, Map<String, String> map) {
        // On a network or server error the built intro and compressed files are dropped, so the
        // next publish rebuilds them from the editor.
        MultipartRequest multipartRequest = new MultipartRequest(path, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(UpProductActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
                wenzhang = "";
                file.clear();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // The body must be JSON with an int "result": 1 shows success and closes the page,
                // any other value resets like an error, and a body that does not parse also closes
                // the page.
                dismissLoadingDialog();
                String s = o.toString();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        Toast.makeText(UpProductActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        wenzhang = "";
                        file.clear();
                        Toast.makeText(UpProductActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    finish();
                }

            }
        }, strings, file, file1, map) {

        };
        // 15000 ms timeout, one retry, backoff multiplier 1, so the retry waits 30000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                1, 1f));
        mQueue.add(multipartRequest);
    }

    /**
     * Loads the case details, starts the picture downloads and fills the form fields from the
     * response.
     */
    public void getNetData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                if (response != null) {
                    StudioInfoJson studioInfoJson = GsonUtils.jsonToBean(response, StudioInfoJson.class, UpProductActivity.this);
                    if (studioInfoJson != null) {
                        // Each picture downloads on its own thread, named by its id, so the
                        // handler can find it as <id>.jpg whatever order the threads end in.
                        if (studioInfoJson.getData().getProduct().getPics() != null && studioInfoJson.getData().getProduct().getPics().size() != 0) {
                            pics = studioInfoJson.getData().getProduct().getPics();
                            for (StudioInfoJson.DataBean.ProductBean.PicsBean bean : studioInfoJson.getData().getProduct().getPics()) {
                                getGroudUri(bean.getUrl(), bean.getId() + ".jpg");
                            }
                        } else {
                            // No picture to wait for: the intro read below is shown once this
                            // answer is handled.
                            handler.sendEmptyMessage(88);
                        }
                        productCategoryAdapter.setCurrCategoryId(studioInfoJson.getData().getProduct().getCategoryId());
                        if (!TextUtils.isEmpty(studioInfoJson.getData().getProduct().getIntro())) {
                            // Example: "a☆#图片☆#b" splits into ["a", "图片", "b"].
                            String str = studioInfoJson.getData().getProduct().getIntro().replaceAll(mNewLineTag, "");
                            if (str.length() > 0 && str.contains(mBitmapTag)) {
                                String[] strArr = str.split(mBitmapTag);
                                photos2.clear();
                                for (int i = 0; i < strArr.length; i++) {
                                    photos2.add(strArr[i]);
                                }
                            } else {
                                // Without a tag the whole intro is one text segment.
                                photos2.add(str);
                            }
                        }
                        if (!TextUtils.isEmpty(studioInfoJson.getData().getProduct().getProImgShow())) {
                            // The cover is shown straight from its URL and is also downloaded
                            // under a time-based name so it can be re-uploaded as file1.
                            Glide.with(UpProductActivity.this.context).load(studioInfoJson.getData().getProduct().getProImgShow()).into(studio_fengmian);
                            getBackgroudUri(studioInfoJson.getData().getProduct().getProImgShow(), System.currentTimeMillis() + ".jpg");
                        }
                        publish_prointro.setText(studioInfoJson.getData().getProduct().getProIntro());
                        isFace = studioInfoJson.getData().getProduct().getIsFace();
                        if (!TextUtils.isEmpty(studioInfoJson.getData().getProduct().getProName())) {
                            publish_name.setText(studioInfoJson.getData().getProduct().getProName());
                        }

                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getCaseDetailup.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("id", DataUtil.clearNullStr(proid));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Face flag copied from the loaded case.
     */
    int isFace = 0;

    //对图片进行压缩处理
    private synchronized void saveCroppedImage(Bitmap bmp, String fileName) {
        // mkdir creates only the last directory level.
        File dir = new File("/sdcard/myUpStudio");
        if (!dir.exists()) {
            dir.mkdir();
        }
        String PATH = "/sdcard/myUpStudio/" + fileName;
        // The path is recorded before writing, so it counts as done even if the write throws
        // IOException.
        photos.add(PATH);
        System.out.println("----先后顺序   " + PATH);
        File outputFile = new File(PATH);
        try {
            outputFile.createNewFile();
            FileOutputStream outF = new FileOutputStream(outputFile);
            // JPEG quality 80.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, outF);
            outF.flush();
            outF.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs under the same lock as the failure count, so the total is compared once per
        // finished download. Example: 3 pictures, 2 saved and 1 failed gives 2 + 1 = 3, and
        // message 88 is sent.
        if (photos.size() + failed == pics.size()) {
            handler.sendEmptyMessage(88);
        }
    }


    /**
     * The lock covers only starting the thread; download, decoding and saving run on the new
     * thread, and only an IOException counts as a failure.
     */
    public synchronized void getGroudUri(final String imageUri, final String fileName) {
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(imageUri);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    saveCroppedImage(bitmap, fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed picture is counted too, so the editor is filled with the others.
                    synchronized (UpProductActivity.this) {
                        failed++;
                        if (photos.size() + failed == pics.size()) {
                            handler.sendEmptyMessage(88);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Downloads the cover on a new thread; on IOException nothing changes, and file1 keeps its
     * previous file.
     */
    public synchronized void getBackgroudUri(final String imageUri, final String fileName) {
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(imageUri);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    saveCroppedImage1(bitmap, fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Saves the cover at JPEG quality 50 and makes it the only file in file1.
     */
    private synchronized void saveCroppedImage1(Bitmap bmp, String fileName) {
        File dir = new File("/sdcard/myStudioBg");
        if (!dir.exists()) {
            dir.mkdir();
        }
        String PATH = "/sdcard/myStudioBg/" + fileName;
        File outputFile = new File(PATH);
        try {
            outputFile.createNewFile();
            FileOutputStream outF = new FileOutputStream(outputFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, outF);
            outF.flush();
            outF.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file1 != null && file1.size() != 0) {
            file1.clear();
            file1.add(new File(PATH));
        } else {
            file1.add(new File(PATH));
        }
    }


    /**
     * Stops the queue so pending requests are dropped after the page closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            mQueue.stop();
        }
        // Each of the two download paths is deleted only when it is a plain file; a directory is
        // left in place.
        File dir1 = new File("/sdcard/myStudioBg");
        if (dir1.isFile()) {
            dir1.delete();
        }
        File dir = new File("/sdcard/myUpStudio");

        if (dir.isFile()) {
            dir.delete();
        }
        // Deletes the files directly inside /sdcard/myFolder; File.delete fails on subdirectories
        // that are not empty.
        File dir2 = new File("/sdcard/myFolder");
        if(dir2.isDirectory() && dir2.length() != 0){
            try {
                File[] files = dir2.listFiles();
                for(File file :files){
                    file.delete();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
