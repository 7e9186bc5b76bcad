/*
 * Provides a screen for composing a vote post in a group, or editing one when a vote id is passed
 * in. It collects a title, a list of options, rich text with inline images and a chosen location,
 * then sends them with the images as one multipart request. In edit mode, getVoteDetail fills the
 * form from the server before the user can save, and saveVotePost reads it back out. The option
 * rows, the chosen location and the request queue are fields shared between setup, the result
 * callbacks and the save step.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.VoteDetailBean;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.BitmapUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.PictureAndTextEditorView;
import com.vdurmont.emoji.EmojiParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * Fields marked ViewInject are bound to the views of this layout by their ids.
 */
@ContentView(R.layout.activity_addvote)
public class InterestCircleAddVoteActivity extends BaseActivity {
    @ViewInject(R.id.iv_cancle)
    ImageView iv_cancle;
    @ViewInject(R.id.ed_title)
    EditText ed_title;
    @ViewInject(R.id.user_photo)
    ImageView user_photo;
    @ViewInject(R.id.checkBox)
    CheckBox checkBox;
    @ViewInject(R.id.ed_content)
    PictureAndTextEditorView ed_content;
    @ViewInject(R.id.iv_photo)
    private ImageView iv_photo;
    @ViewInject(R.id.tv_send)
    TextView tv_send;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    private RequestQueue mQueue;
    @ViewInject(R.id.layout_voteOption)
    private LinearLayout layout_voteOption;
    /**
     * Holds one inflated row per option, in display order; its size numbers each new row's hint,
     * and saveVotePost reads the text of every row.
     */
    List<View> voteOptionList;
    @ViewInject(R.id.scrollview)
    ScrollView scrollview;
    /**
     * Both come from the launching intent; a non-empty voteId switches the screen into edit mode.
     */
    String groupId, voteId;
    /**
     * Set either by the location picker result or from a loaded vote; saveVotePost refuses to send
     * while it is null.
     */
    Location loaction;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        voteId = getIntent().getStringExtra("voteId");
        voteOptionList = new ArrayList<View>();
        // A new vote starts with one empty, editable option row, while in edit mode the rows are
        // only added once the detail response arrives.
        if (!TextUtils.isEmpty(voteId)) {
            getVoteDetail();
        } else {
            addVoteOptionView();
        }
        GlideHelper.with(context, SPManager.getString(context, "head", ""), 4).into(user_photo);
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The queue is used only by saveVotePost and is stopped in onDestroy.
        mQueue = Volley.newRequestQueue(this);
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows up to nine photos; the chosen paths come back through onActivityResult
                // under request code 233 or 666.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .start(InterestCircleAddVoteActivity.this);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVotePost();
            }
        });
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShareSelectLocaActivity.class);
                // Request code 1010 is what onActivityResult matches to read the chosen location.
                startActivityForResult(intent, 1010);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored.
        if (resultCode == RESULT_OK) {
            // Each selected path is inserted into the editor in the order returned.
            if (requestCode == 233 || requestCode == 666) {
                if (data != null) {
                    List<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    for (String s : paths) {
                        ed_content.insertBitmap(s);
                    }
                }
            } else if (requestCode == 1010) {
                loaction = data.getParcelableExtra("loaction");
                if (loaction != null) {
                    tv_address.setText(loaction.getTitle());
                }
            }
        }

    }

    /**
     * Checks title, options, content, location and at least one image in that order; the first
     * failing check shows a toast and returns before anything is sent. Non-empty options are
     * joined with a trailing ";", so rows "A", "" and "B" give "A;B;".
     */
    void saveVotePost() {
        String labelNames = "";
        for (int i = 0; i < voteOptionList.size(); i++) {
            EditText ed_voteoption = (EditText) voteOptionList.get(i).findViewById(R.id.ed_voteoption);
            String text = ed_voteoption.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                labelNames += text + ";";
            }
        }
        if (TextUtils.isEmpty(ed_title.getText().toString())) {
            YGApplication.showToast(context, "未填写问题", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(labelNames)) {
            YGApplication.showToast(context, "未填写选项", Toast.LENGTH_LONG).show();
            return;
        }
        String content = ed_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            YGApplication.showToast(context, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (loaction == null) {
            YGApplication.showToast(context, "请选择位置", Toast.LENGTH_LONG).show();
            return;
        }
        List<String> imagePath = new ArrayList<>();
        // The editor marks each image with "☆#" on both sides. Any segment that contains "/" is
        // an image and is replaced in the text by the "☆#图片☆#" placeholder; a local file path is
        // also queued for upload, while a web address (a picture an edited vote already has) is
        // not sent again. For example, "a☆#/sdcard/x.jpg☆#b" becomes "a☆#图片☆#b" with one
        // image path.
        if (content.contains("☆#")) {
            String[] split = content.split("☆#");
            content = "";
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("/")) {
                    if (!split[i].startsWith("http")) {
                        imagePath.add(split[i]);
                    }
                    split[i] = "☆#图片☆#";

                }
                content += split[i];
            }
        }
        // Only the image placeholder proves an image is present; an edited vote whose pictures are
        // all web addresses still passes even though its image list is empty.
        if(!content.contains("☆#图片☆#")){
            showToast("未上传图片");
            return;
        }
        List<File> file = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", null));
        params.put("title", ed_title.getText().toString());
        // Emoji in the rebuilt content are converted to their text aliases before sending.
        params.put("content", EmojiParser.parseToAliases(content));
        params.put("select", checkBox.isChecked() ? "1" : "0");
        params.put("labelNames", labelNames);
        params.put("groupId", groupId);
        params.put("address", loaction.getTitle());
        // postId is sent only in edit mode, so a new vote carries no id.
        if (!TextUtils.isEmpty(voteId)) {
            params.put("postId", voteId);
        }
        params.put("detailAddress", loaction.getSnippet());
        params.put("longitude", String.valueOf(loaction.getLatLonPoint().getLongitude()));
        params.put("latitude", String.valueOf(loaction.getLatLonPoint().getLatitude()));
        // The loading dialog is shown before compression, and each later exit path (compression
        // failure, network error or response) dismisses it.
        showLoadingDialog();
        try {
            // Any exception while compressing one image aborts the whole post, so no partial
            // upload is sent.
            for (int i = 0; i < imagePath.size(); i++) {
                File srcFile = new File(imagePath.get(i));
                // The copy in the cache directory is named from "menu", the image index and the
                // source file name, so each source compresses to its own target.
                File newFile = new File(getCacheDir(), "menu".concat(String.valueOf(i)).concat(srcFile.getName()));
                BitmapUtils.compressImage(srcFile, newFile);
                file.add(newFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("图片上传失败");
            return;
        }
        // Every compressed file is sent under the single multipart key "pics".
        String[] keys = new String[]{"pics"};
        MultipartRequest multipartRequest = new MultipartRequest(RequestUrlPaths.BASE_PATH + "forumjson/saveVotePost.html", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                YGApplication.showToast(InterestCircleAddVoteActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class, InterestCircleAddVoteActivity.this);
                if (baseBean != null) {
                    // A result of 1 raises the static isUpdate flags of the index activity and
                    // fragment, returns RESULT_OK to the caller and closes the screen; any other
                    // result shows the server's msg.
                    if (baseBean.result == 1) {
                        InterestCircleIndexActivity.isUpdate = true;
                        InterestCircleIndexFragment.isUpdate = true;
                        YGApplication.showToast(InterestCircleAddVoteActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        YGApplication.showToast(InterestCircleAddVoteActivity.this, baseBean.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    YGApplication.showToast(InterestCircleAddVoteActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, keys, file, params);
        // Uses a 15000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also
        // waits 15000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        mQueue.add(multipartRequest);
    }

    /**
     * Adds an empty, editable row, used for a new vote and by each row's add button.
     */
    void addVoteOptionView() {
        addVoteOptionView("");
    }

    /**
     * A non-empty option marks a row loaded from an existing vote: its text is locked and its add
     * button hidden. An empty option gives an editable row with a visible add button. The hint
     * counts the rows including this one, so the third row reads "选项3".
     */
    void addVoteOptionView(String option) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_addvote_voteoption, layout_voteOption, false);
        voteOptionList.add(view);
        EditText ed_voteoption = view.findViewById(R.id.ed_voteoption);
        ed_voteoption.setHint("选项" + voteOptionList.size());
        // The row's background shows whether its field has focus.
        ed_voteoption.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.bg_activity_bt);
                } else {
                    v.setBackgroundResource(R.drawable.bg_voteoption);
                }
            }
        });
        ed_voteoption.setEnabled(TextUtils.isEmpty(option));
        ed_voteoption.setText(option);
        ImageView iv_add = view.findViewById(R.id.iv_add);
        iv_add.setVisibility(TextUtils.isEmpty(option) ? View.VISIBLE : View.INVISIBLE);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the tapped button before appending leaves the add button visible only on
                // the newest row.
                v.setVisibility(View.INVISIBLE);
                addVoteOptionView();
            }
        });
        layout_voteOption.addView(view);
        // Posting the scroll defers it until the new row has been laid out, so the scroll reaches
        // the real bottom.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                // 此方法滚动到最下方
                scrollview.fullScroll(View.FOCUS_DOWN);

            }
        });

    }

    /**
     * Posts the token and vote id, and the callback refills the whole form from the returned vote.
     */
    void getVoteDetail() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(json -> {
            dismissLoadingDialog();
            VoteDetailBean voteDetailBean = GsonUtils.jsonToBean(json, VoteDetailBean.class);
            if (voteDetailBean != null) {
                ed_title.setText(voteDetailBean.getData().getFourmPost().getTitle());
                // Splitting on ";" and skipping empty pieces undoes the trailing separator that
                // saveVotePost appends to labelNames.
                String[] options = voteDetailBean.getData().getFourmPost().getShareName().split(";");
                for (int i = 0; i < options.length; i++) {
                    if (!TextUtils.isEmpty(options[i])) {
                        addVoteOptionView(options[i]);
                    }
                }
                loaction = new Location();
                loaction.setTitle(voteDetailBean.getData().getFourmPost().getAddress());
                loaction.setSnippet(voteDetailBean.getData().getFourmPost().getDetailAddress());
                // LatLonPoint takes latitude first, then longitude.
                loaction.setLatLonPoint(new LatLonPoint(voteDetailBean.getData().getFourmPost().getLatitude(), voteDetailBean.getData().getFourmPost().getLongitude()));
                tv_address.setText(loaction.getTitle());
                List<VoteDetailBean.DataBean.FourmPostBean.PicsBean> list = voteDetailBean.getData().getFourmPost().getPics();
                // Each "ic_more_picture" segment takes the next picture from the list in order and
                // becomes a marked web-address segment. saveVotePost then turns that segment back
                // into a placeholder without uploading it again. For example,
                // "a☆#ic_more_picture☆#b" with one picture gives "a", the marked picture and "b".
                // A marker left without a picture is dropped.
                String[] ss = voteDetailBean.getData().getFourmPost().getContent().split("☆#");
                List<String> mContentList = new ArrayList<>();
                for (int i = 0; i < ss.length; i++) {
                    if (ss[i].equals("ic_more_picture")) {
                        if (list.size() > 0) {
                            mContentList.add("☆#" + "http://image.example/" + list.get(0).getUrl() + "☆#");
                            list.remove(0);
                        }
                    } else {
                        mContentList.add(ss[i]);
                    }
                }
                ed_content.setmContentList(mContentList);
                // In edit mode the checkbox is locked, and the send button reads "保存".
                checkBox.setEnabled(false);
                tv_send.setText("保存");
            }

        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/voteDetail.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("postId", voteId);
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initView created the queue; stopping
        // it keeps pending requests from being processed.
        if (mQueue != null) {
            mQueue.stop();
        }
    }
}
