/*
 * Builds and uploads a new case made of a title, an intro, a cover image, a category and a body of
 * text mixed with pictures in a PictureAndTextEditorView. initData loads the category list into a
 * three-column grid, and picker results either put the cover into file1 or insert body pictures
 * into the editor. Publishing checks the inputs in order, turns the editor text into an intro
 * string with image placeholders, compresses each body image into file, and sends everything as
 * one Volley multipart request to bclientAddCase.html. The lists file and file1 and the string
 * wenzhang are fields shared by the click handler and the request callbacks.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ProductCategoryAdapter;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.constant.CompressedImageUtil;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.PictureAndTextEditorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加案例
 */
@ContentView(R.layout.activity_add_product)
public class AddProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Newlines are stripped from the editor text before it is split, so they never appear in the
     * intro or in image paths.
     */
    private String mNewLineTag = "\n";
    /**
     * Marks both ends of each picture path in the editor text. After splitting on it, the odd
     * pieces are paths and the even pieces are text.
     */
    public static final String mBitmapTag = "☆#";
    /**
     * Holds the intro text with placeholders, built on publish and sent as the intro field. It is
     * cleared when an upload fails.
     */
    private String wenzhang = "";

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.studio_fengmian)
    private ImageView studio_fengmian;
    @ViewInject(R.id.studio_photos)
    private ImageView studio_photos;
    @ViewInject(R.id.public_product)
    private TextView public_product;

    @ViewInject(R.id.edit_text)
    private PictureAndTextEditorView edit_text;
    /**
     * Holds the compressed body images. It is appended to on each publish attempt and cleared on
     * failure, so a retry does not send the same images twice.
     */
    private List<File> file;
    /**
     * Holds the cover image. onActivityResult clears it before adding, so it never holds more than
     * one file.
     */
    private List<File> file1;
    private RequestQueue mQueue;
    private String path = RequestUrlPaths.BASE_URL_PATH + "bclientAddCase.html";
    @ViewInject(R.id.publish_name)
    private EditText publish_name;
    @ViewInject(R.id.publish_prointro)
    EditText publish_prointro;

    @ViewInject(R.id.rvCategory)
    RecyclerView rvCategory;

    ProductCategoryAdapter productCategoryAdapter;

    @Override
    public void initView() {
        file = new ArrayList<File>();
        file1 = new ArrayList<File>();
        // Created here and stopped in onDestroy; every upload goes through this one queue.
        mQueue = Volley.newRequestQueue(this);
        studio_fengmian.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        studio_photos.setOnClickListener(this);
        public_product.setOnClickListener(this);
        rvCategory.setLayoutManager(new GridLayoutManager(context, 3));
        productCategoryAdapter = new ProductCategoryAdapter(context, false);
        rvCategory.setAdapter(productCategoryAdapter);
    }

    @Override
    public void initData() {
        getBProductCategoryList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.studio_fengmian:
                //选择封面图,系统图片选择功能
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .start(AddProductActivity.this);
                break;
            case R.id.studio_photos:
                //选择图作品，系统图片选择功能
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .start(AddProductActivity.this);
                break;
            case R.id.public_product:
                // The checks run in this order, each with its own toast: the editor is not empty,
                // a cover is chosen, the body holds at least one picture, and the intro is filled
                // in. Only after all of them pass does the loading dialog appear.
                if (!TextUtils.isEmpty(edit_text.getText().toString())) {
                    //如果存在内容
                    if (file1 != null && file1.size() != 0) {
                        //如果封面图项存在
                        //获取图文内容
                        String s = edit_text.getText().toString().replaceAll(mNewLineTag, "");
                        isImage = false;
                        //若编辑区域存在图时
                        if (s.length() > 0 && s.contains(mBitmapTag)) {
                            // Splitting on the marker leaves image paths between text pieces. Each
                            // picture is written "☆#path☆#", so every odd piece is a path and is
                            // replaced by a placeholder, while text keeps its "/". The intro text
                            // keeps image positions but no local paths. E.g. "A☆#/sd/x.jpg☆#B"
                            // splits into "A", "/sd/x.jpg" and "B", then joins to "A☆#图片☆#B".
                            String[] strings = s.split(mBitmapTag);
                            // wenzhang is reset before joining, so an earlier attempt leaves no
                            // text behind.
                            wenzhang = "";
                            for (int i = 0; i < strings.length; i++) {
                                if (i % 2 == 1) {
                                    strings[i] = "☆#图片☆#";
                                    isImage = true;
                                }
                            }
                            for (int i = 0; i < strings.length; i++) {
                                wenzhang += strings[i];
                            }
                        } else {
                            //不存在图片的情况下
                            wenzhang = s;
                        }

                        // isImage is a field; it is reset above and only the loop above sets it.
                        if (!isImage) {
                            Toast.makeText(this, "请完善案例的内容并且请在案例中添加图片", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(publish_prointro.getText().toString())) {
                                Toast.makeText(this, "请填写案例简介", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            final Map<String, String> map = new HashMap<String, String>();
                            showLoadingDialog();
                            // The selected grid entry supplies the category. An empty id falls
                            // back to "1", so categoryId is always sent.
                            if(!TextUtils.isEmpty(productCategoryAdapter.getCurrCategory().getId())) {
                                map.put("categoryId", productCategoryAdapter.getCurrCategory().getId());
                            }else{
                                map.put("categoryId", "1");
                            }
                            // The saved token is read with a null default, so a missing token is
                            // put into the map as null.
                            map.put("token", SPManager.getString(this, "token", null));
                            map.put("intro", wenzhang);
                            map.put("proName", publish_name.getText().toString());
                            map.put("proIntro", publish_prointro.getText().toString());

                            // Compression or file errors land in the catch below, which empties
                            // file and closes the dialog so the user can publish again.
                            try {
                                //进行对正文gpej进行遍历并压缩
                                if (edit_text.getmContentList() != null && edit_text.getmContentList().size() != 0) {
                                    // Only the image paths (the odd pieces of s, as for wenzhang)
                                    // are compressed, at quality 75, and added to file in editor
                                    // order. The compressed path is what gets uploaded.
                                    String[] parts = s.split(mBitmapTag);
                                    for (int i = 0; i < parts.length; i++) {
                                        if (i % 2 == 1) {
                                            String rawFilePath = CompressedImageUtil.compressImage(this, parts[i], parts[i], 75);
                                            File rawFile = new File(rawFilePath);
                                            file.add(rawFile);
                                        }
                                    }
                                    // The body images and the cover list go out with the part
                                    // names pics and coverPics, together with the text fields in
                                    // map.
                                    initStringRequest(new String[]{"pics", "coverPics"}, file, file1, map);

                                } else {
                                    Toast.makeText(this, "请完善案例的内容并且请在案例中添加图片", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                file.clear();
                                dismissLoadingDialog();
                            }
                        }
                    } else {
                        Toast.makeText(this, "请完善案例的内容并且请在案例中添加图片", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "请完善案例的内容并且请在案例中添加图片", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue's dispatcher threads when the screen is destroyed.
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    /**
     * 分类
     */
    void getBProductCategoryList() {
        // Posts the token (empty if none is saved) to the category endpoint. When the reply
        // parses, a 无分类 entry is put at index 0 before the list goes to the adapter; a null bean
        // shows 请求失败. Exceptions thrown while setting up the request are only logged.
        try {
            new HttpClientUtil(json -> {
                GetBProductCategoryListBean bean = GsonUtils.jsonToBean(json, GetBProductCategoryListBean.class);
                if (bean != null) {
                    bean.getData().getList().add(0, new GetBProductCategoryListBean.DataBean.ListBean("无分类"));
                    productCategoryAdapter.setDatas(bean.getData().getList());
                } else {
                    showToast("请求失败");
                }
            }).postRequest(RequestUrlPaths.BASE_PATH + "forumjson/getBProductCategoryList.html", new HashMap<String, String>(1) {{
                put("token", SPManager.getString(context, "token", ""));
            }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择图回掉
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 101 carries the cover path in the CAMEAR_PATH extra. A missing path or missing
        // data shows a failure toast and keeps the old cover.
        if (requestCode == 101) {//拍照完成
            String path = data != null ? data.getStringExtra("CAMEAR_PATH") : null;
            if (!TextUtils.isEmpty(path)) {
                if (file1 != null && file1.size() != 0) {
                    file1.clear();
                }
                // This local file shadows the field of the same name; the cover goes into file1.
                File file = new File(path);
                file1.add(file);
                GlideHelper.with(context, path).into(studio_fengmian);
            } else {
                showToast("选择图片失败");
            }
        } else if (requestCode == PhotoPreview.REQUEST_CODE || requestCode == PhotoPicker.REQUEST_CODE) {//图片选择 回掉
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null && photos.size() > 0) {
                edit_text.insertBitmap(photos.get(0));
            }
        }

    }

    /**
     * 使用Volley框架上传图片
     *
     * @param names
     * @param file
     * @param map
     */
    private void initStringRequest(final String[] names, final List<File> file, final List<File> file1, final Map<String, String> map) {
        // Builds the multipart upload to path. The error listener and a result other than 1 both
        // reset wenzhang and file and show 服务异常. Result 1 shows 发布成功 and closes the screen, and a
        // reply that is not valid JSON also closes it.
        MultipartRequest request = new MultipartRequest(path, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddProductActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
                wenzhang = "";
                file.clear();
                dismissLoadingDialog();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The dialog is closed first, so every branch below leaves it dismissed.
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    //1表示添加成功
                    if (jsonObject.getInt("result") == 1) {
                        //添加案例成功,关闭当前界面
                        Toast.makeText(AddProductActivity.this, "发布成功", Toast.LENGTH_SHORT).show();

                        finish();
                    } else {
                        wenzhang = "";
                        file.clear();
                        Toast.makeText(AddProductActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }, names, file, file1, map) {
        };
        // Each attempt waits 15000 ms, and Volley retries once, scaling the timeout by the default
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(request);
    }


    /**
     * True after publish parsing finds a picture. For example, "A☆#/p.jpg☆#" splits into "A" and
     * "/p.jpg" and sets it, while "AB" leaves it false.
     */
    private boolean isImage = false;
}
