/*
 * Posts a text-and-image comment to either the plan-comment or the leave-comment endpoint. Images
 * come from the camera or from TestPicActivity and are first collected as raw paths in Bimp's
 * static lists. On every resume, loading() scales each unprocessed path, saves a copy, adds the
 * copy's path to selectItem on the main thread and refreshes the thumbnail grid. Sending turns
 * selectItem into files and posts them with the token, target ids and text as one Volley multipart
 * request, then closes the screen whatever the outcome. The Bimp state outlives this activity, so
 * it is reset on back and on destroy.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.Bimp;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.FileUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 发表评论
 */

@ContentView(R.layout.activity_instructions)
public class InstructionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; it is passed as true when the album picker is opened.
     */
    public static final String EXTRA_BOOLEAN_QZ = "isQz";
    @ViewInject(R.id.et_share)
    private EmojiEdiText et_share;

    @ViewInject(R.id.work_clance)
    private TextView work_clance;

    @ViewInject(R.id.bt_send)
    private Button bt_send;
    /**
     * 图片
     */
    @ViewInject(R.id.gv_select_phono)
    private GridView gv_select_phono;

    @ViewInject(R.id.layout_select_image)
    LinearLayout layout_select_image;

    /**
     * Paths of the scaled copies made by loading(). These are both the grid's data and the files
     * uploaded by sendPic. Entries are added only on the main thread.
     */
    private ArrayList<String> selectItem = new ArrayList<String>();

    /**
     * 判断返回的数据类型
     */
    private static final int TAKE_PICTURE = 0;

    private MyAdapter adapter;
    /**
     * Message what == 1 refreshes the thumbnail grid. Because the handler is created with the
     * activity, the refresh runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView() {
        work_clance.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        // 创建一个请求的队列
        mQueue = Volley.newRequestQueue(this);
        // 设置监听事件
        layout_select_image.setOnClickListener(this);
    }

    /**
     * Volley queue for the upload. It is created in initView and stopped in onDestroy, which drops
     * any request still pending.
     */
    private RequestQueue mQueue;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    private String planId;
    private String leaveId;
    /**
     * Path the camera is told to write to. It is saved and restored with the instance state so the
     * path survives if the activity is recreated while the camera app is open.
     */
    String pathImage;
    private String username;
    private String userid;
    private String test;

    @Override
    public void initData() {

        planId = getIntent().getStringExtra("planId");
        leaveId = getIntent().getStringExtra("leaveId");
        username = getIntent().getStringExtra("name");
        userid = getIntent().getStringExtra("userid");
        test = getIntent().getStringExtra("test");

        adapter = new MyAdapter();
        gv_select_phono.setAdapter(adapter);

        // Both branches prefill "@" plus the user name and put the cursor after it. The +1 counts
        // the "@", so "bob" becomes "@bob" with the cursor at 4.
        if (!TextUtils.isEmpty(username) && TextUtils.isEmpty(test)) {
            et_share.setText("@" + username);
            et_share.setSelection(username.length() + 1);
        } else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(test)) {
            et_share.setText("@" + username);
            et_share.setSelection(username.length() + 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Bimp's lists and counter are static, so they are reset here so the next opening starts
        // with no images.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
        finish();
        overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
        // Bimp is reset again here because the activity can be destroyed without a back press. The
        // queue is stopped after that.
        FileUtils.deleteDir();
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on each resume so images added while the activity was paused are processed. Camera
        // results arrive in onActivityResult before onResume, and the album picker fills Bimp
        // while this activity is in the background.
        loading();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_clance:
                // finish();并回退动画
                onBackPressed();
                break;
            case R.id.bt_send:

                // A send needs at least one image or non-blank text after emoji are turned into
                // aliases.
                if ((selectItem != null && selectItem.size() != 0) || !TextUtils.isEmpty(et_share.parseToAliases().trim())) {
                    // 发送工作交流信息
                    sendPic();
                } else {
                    YGApplication.showToast(this, "请说点什么…", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.layout_select_image:
                if (selectPicPopupWindow == null) {
                    selectPicPopupWindow = new SelectPicPopupWindow(this, this);
                }
                selectPicPopupWindow.showAtLocation(
                        findViewById(R.id.ll),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_take_photo:// 点击相机
                // The camera is opened only while no more than six images are selected.
                if (selectItem.size() <= 6) {
                    selectPicPopupWindow.dismiss();
                    photo();
                }
                break;
            case R.id.btn_pick_photo:// 点击相册
                if (selectItem.size() <= 6) {
                    Intent intent = new Intent(this, TestPicActivity.class);
                    intent.putExtra(EXTRA_BOOLEAN_QZ, true);
                    startActivity(intent);
                    selectPicPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private List<File> files = new ArrayList<>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pathImage", pathImage);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pathImage = savedInstanceState.getString("pathImage");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // Only the raw path is queued here. The loading() call in the following onResume
                // scales it and adds the copy to selectItem.
                if (resultCode == RESULT_OK && pathImage != null) {
                    Bimp.drr.add(pathImage);
                }
                break;
        }
    }

    SelectPicPopupWindow selectPicPopupWindow;

    private void sendPic() {//发送图片、文字
        load_content.setVisibility(View.VISIBLE);
        // Clearing first keeps a repeated send from uploading the same files twice.
        files.clear();
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        // planId wins when present; otherwise leaveId is sent, even when it is null.
        if (!TextUtils.isEmpty(planId)) {
            map.put("planId", planId);
        } else {
            map.put("leaveId", leaveId);
        }
        String contents = et_share.parseToAliases();

        if (!TextUtils.isEmpty(username)) {
            map.put("targetUserId", userid);
            // strip the "@username" prefix only when the user kept it
            if (contents.startsWith("@" + username)) {
                map.put("content", contents.substring(username.length() + 1).trim());
            } else {
                map.put("content", contents.trim());
            }
        } else {
            map.put("content", contents.trim());
        }

        try {
            for (int i = 0; i < selectItem.size(); i++) {
                files.add(new File(selectItem.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every image is sent under the single multipart key "pics".
        initStringRequest(new String[]{"pics"}, files, map);
    }

    private void initStringRequest(String[] fileKeys, List<File> fileList, Map<String, String> map) {
        String doamin;
        //添加评论
        if (!TextUtils.isEmpty(userid) && TextUtils.isEmpty(test)) {
            doamin = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/addPlanComment.html";
        } else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(test)) {
            doamin = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/addLeaveComment.html";
        } else {
            doamin = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/addPlanComment.html";
        }
        MultipartRequest multipartRequest = new MultipartRequest(doamin, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the screen closes at once, so the text and images typed are
                // not kept.
                YGApplication.showToast(InstructionsActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(R.anim.push_up_in,
                        R.anim.push_up_out);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                load_content.setVisibility(View.GONE);
                BaseBean baseBean = GsonUtils.jsonToBean(o.toString(), BaseBean.class, InstructionsActivity.this);
                if (baseBean != null) {
                    // A result of 1 means success. Planfresh is raised on the application instance
                    // and result code 0 is returned to the caller.
                    if (baseBean.result == 1) {
                        YGApplication.instance.Planfresh = true;
                        YGApplication.showToast(InstructionsActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                        setResult(0);
                        finish();
                        overridePendingTransition(R.anim.push_up_in,
                                R.anim.push_up_out);
                    } else {
                        YGApplication.showToast(InstructionsActivity.this, "发表失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.push_up_in,
                                R.anim.push_up_out);
                    }
                } else {
                    YGApplication.showToast(InstructionsActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(R.anim.push_up_in,
                            R.anim.push_up_out);
                }
            }
        }, fileKeys, fileList, map) {

        };
        // Each attempt gets 15 seconds, with one retry and a backoff multiplier of 1.0.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
        mQueue.add(multipartRequest);

    }

    /**
     * Reads selectItem directly with no copy, so any change to that list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    private class MyAdapter extends BaseAdapter {
        private BitmapUtils utils = new BitmapUtils(InstructionsActivity.this);

        public List<String> getList() {
            return selectItem;
        }

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            return selectItem.size();
        }

        @Override
        public Object getItem(int position) {
            return selectItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(InstructionsActivity.this,
                        R.layout.instructions_image_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.stateimage = (ImageView) convertView
                        .findViewById(R.id.stateimage);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // BitmapUtils loads the thumbnail from the saved file path. The stateimage view is
            // looked up but never set.
            utils.display(holder.image, selectItem.get(position));

            return convertView;
        }

        private class ViewHolder {
            ImageView image;
            ImageView stateimage;
        }

    }

    /**
     * 开启相机
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go to a "myimage" folder on external storage, which is created if missing. Each
        // file is named with the current time in milliseconds.
        File path = new File(Environment.getExternalStorageDirectory()
                + "/myimage");
        if (!path.exists()) {
            path.mkdir();
        }
        LogUtils.d(path.exists() + ",,,");
        File file = new File(path, System.currentTimeMillis() + ".jpg");
        // The path is kept before the camera starts because the result intent is not read;
        // onActivityResult uses this field instead.
        pathImage = file.getPath();
        Uri imageUri = Uri.fromFile(file);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }


    /**
     * Runs on a background thread. Bimp.max counts the entries of Bimp.drr already processed.
     * Locking on Bimp.class keeps two resumes from handling the same index at once. For example,
     * with three queued paths and max at 1, indices 1 and 2 are processed, each followed by a
     * refresh, and then max equals 3, a final refresh is sent and the loop ends.
     */
    private void loading() {
        new Thread(new Runnable() {
            public void run() {
                synchronized (Bimp.class) {
                    while (true) {
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                Bimp.bmp.add(bm);
                                String newStr = FileUtils.baseName(path);
                                final String saved = FileUtils.saveBitmap1(bm, "" + newStr);
                                // selectItem is changed on the main thread because the grid
                                // adapter reads it there.
                                handler.post(new Runnable() {
                                    public void run() {
                                        selectItem.add(saved);
                                    }
                                });
                                Log.e("photofile", saved);
                                // The counter advances on success and on IOException alike, so a
                                // bad file is skipped and the loop still ends.
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Bimp.max += 1;
                            }
                        }
                    }
                }
            }
        }).start();
    }

}
