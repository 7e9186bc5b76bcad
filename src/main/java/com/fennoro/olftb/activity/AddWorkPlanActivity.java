/*
 * Lets the user write a work plan with text, up to nine photos, an importance flag and two groups
 * of chosen people, then uploads it all as one multipart request. Photos are held by the inner
 * ImageAdapter, which is filled from the photo picker's result. The people come back from
 * ChooseTeacherActivity under request codes 96 and 97. Each group is kept three ways: a row of
 * head views, an id list and a comma-joined id string. Submitting turns the adapter's paths into
 * File parts and sends them through the Volley queue created in initView; the screen closes
 * whatever the outcome. Back presses pass through a confirm dialog whenever typed text or photos
 * would be lost.
 */
package com.fennoro.olftb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

@ContentView(R.layout.activity_work_info_plan)
public class AddWorkPlanActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll_info)
    private LinearLayout back_ll_info;
    @ViewInject(R.id.leave_submit)
    private Button leave_submit;
    @ViewInject(R.id.edit_content)
    private EmojiEdiText edit_content;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Holds the chosen photo paths; both the submit step and the back-press check read its list.
     */
    private ImageAdapter imageAdapter;
    /**
     * Row for the first group (request 96), holding the selected heads plus the add tile built by
     * createAddView.
     */
    @ViewInject(R.id.newleave_contain)
    private LinearLayout contain;
    /**
     * Row for the second group (request 97), filled the same way by createAddView1; its ids are
     * sent as copyerId.
     */
    @ViewInject(R.id.chaosong_icon)
    private LinearLayout chaosong_icon;
    @ViewInject(R.id.dingyao_iv)
    private ImageView dingyao_iv;
    @ViewInject(R.id.or_dingyao)
    private LinearLayout or_dingyao;
    public static final String EXTRA_BOOLEAN_QZ = "isQz";
    /**
     * Request code whose result onActivityResult accepts but does nothing with.
     */
    private static final int TAKE_PICTURE = 0;//拍照
    /**
     * Last list returned for each group; a new selection replaces it rather than merging into it.
     */
    ArrayList<GetMyConcerned.User> users;
    ArrayList<GetMyConcerned.User> users1;
    /**
     * One eighth of the screen width in pixels, set in initData.
     */
    private int width1;
    private String path11 = "";

    private RequestQueue mQueue;

    /**
     * Filled from the adapter's paths on submit and handed to the multipart request as the "pics"
     * parts.
     */
    private List<File> files = new ArrayList<>();//文件

    /**
     * Toggled by the or_dingyao row and sent as isImportant: "1" when true, "0" otherwise.
     */
    private boolean isdingyao = false;

    /**
     * Comma-joined ids of the first group, rebuilt from idList after every change; an empty value
     * blocks submit.
     */
    private String approverId = "";
    /**
     * Same join for the second group, sent as copyerId; it may stay empty.
     */
    private String approverId1 = "";
    /**
     * Ids behind the head views in each row, in the order they were added; tapping a head removes
     * its own id.
     */
    List<String> idList = new ArrayList<>();
    List<String> idList1 = new ArrayList<>();

    @Override
    public void initView() {
        users = new ArrayList<>();
        users1 = new ArrayList<>();
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Created once per screen and stopped in onDestroy.
        mQueue = Volley.newRequestQueue(this);
        back_ll_info.setOnClickListener(this);
        leave_submit.setOnClickListener(this);
        or_dingyao.setOnClickListener(this);
        imageAdapter = new ImageAdapter();
        // Horizontal layout, so the photos and the add tile scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        // Example: a display 1080 pixels wide gives width1 = 135.
        int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
        this.width1 = widthPixels / 8;
        // Each row starts with only its add tile; heads later inserted at index 0 push it to the
        // end of the row.
        createAddView();
        createAddView1();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll_info:
                onBackPressed();
                break;
            case R.id.or_dingyao:
                // Flips the flag and swaps the icon, so the red icon matches isdingyao == true.
                if (isdingyao) {
                    dingyao_iv.setImageResource(R.drawable.dingyao_hei);
                    isdingyao = false;
                } else {
                    isdingyao = true;
                    dingyao_iv.setImageResource(R.drawable.dingyao_red);
                }
                break;
            case R.id.leave_submit:
                // Submit needs at least one first-group id and non-empty text; photos and
                // second-group ids are optional.
                if (!TextUtils.isEmpty(approverId) && !TextUtils.isEmpty(edit_content.getText().toString())) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", SPManager.getString(this, "token", ""));
                    // Content is taken through parseToAliases, the same form the back-press check
                    // tests for emptiness.
                    params.put("content", edit_content.parseToAliases());
                    params.put("approverId", approverId);
                    params.put("copyerId", approverId1);
                    params.put("isImportant", isdingyao ? "1" : "0" + "");
                    // 添加多媒体文件
                    for (int i = 0; i < imageAdapter.getList().size(); i++) {
                        files.add(new File(imageAdapter.getList().get(i)));
                    }
                    // All photos go under the single part name "pics".
                    initStringRequest(new String[]{"pics"}, files, params);
                } else {
                    showToast("请完善你的工作计划或者添加一个审核人");
                }
                break;
        }
    }

    /**
     * Shows the loading dialog, then queues a MultipartRequest to addPlan.html that carries params
     * as text fields and paths as files under the names in aParams. Both listeners dismiss the
     * dialog and finish the activity. So a network error, an unparsable reply, result 1 and any
     * other result each end this screen, differing only in the toast.
     */
    private void initStringRequest(String[] aParams, List<File> paths, Map<String, String> params) {
        showLoadingDialog();
        //创建MultipartRequest，它是我们自定义的Request
        MultipartRequest request = new MultipartRequest(RequestUrlPaths.BASE_PATH + "forumjson/work/addPlan.html", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                YGApplication.showToast(AddWorkPlanActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                dismissLoadingDialog();
                // A null bean means the reply could not be parsed; only result == 1 counts as
                // success.
                BaseBean bean = GsonUtils.jsonToBean(o.toString(), BaseBean.class, AddWorkPlanActivity.this);
                if (bean != null) {
                    if (bean.result == 1) {
                        YGApplication.showToast(AddWorkPlanActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    } else {
                        YGApplication.showToast(AddWorkPlanActivity.this, "发表失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    }
                } else {
                    YGApplication.showToast(AddWorkPlanActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }

            }
        }, aParams, paths, params) {

        };
        // 15 s timeout with one retry; Volley adds timeout × multiplier on the retry, so with 1.0
        // the retry gets 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));

        //请求加入队列
        mQueue.add(request);

    }


    @Override
    public void onBackPressed() {
        // Closes at once only when both the text and the photo list are empty; chosen people alone
        // do not bring up the dialog.
        if (TextUtils.isEmpty(edit_content.parseToAliases()) && imageAdapter.getList().size() <= 0) {
            finish();
        } else {
            new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    .setTitle("提示")
                    .setMessage("工作计划还未提交，确认退出吗？")
                    .setIcon(R.drawable.icon_log)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Cancel only dismisses the dialog and keeps the draft.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code, but super is still
        // called.
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos = null;
            switch (requestCode) {
                case TAKE_PICTURE:
                    break;
                case PhotoPicker.REQUEST_CODE:
                case PhotoPreview.REQUEST_CODE:
                    if (data != null) {
                        // setList replaces the adapter's list with this one, so the returned list
                        // stands for the whole selection.
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    if (photos != null) {
                        imageAdapter.setList(photos);
                    }
                    break;

                case 96:
                    // Rebuilds the row only if heads were shown. removeAllViews also drops the add
                    // tile, so it is recreated first; with no earlier ids the existing add tile is
                    // kept.
                    if (idList.size() > 0) {
                        contain.removeAllViews();
                        createAddView();
                    }
                    idList.clear();
                    // A null data makes this call throw; the empty catch swallows it, so the row
                    // and idList stay as cleared above.
                    try {
                        if (data.getParcelableArrayListExtra("Projects") != null) {
                            users = data.getParcelableArrayListExtra("Projects");
                            String idqq = "";
                            for (final GetMyConcerned.User user : users) {
                                final View view = View.inflate(context, R.layout.item_leave_head, null);
                                ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                                TextView iv_name = (TextView) view.findViewById(R.id.tv_title);
                                iv_name.setText(TextUtils.isEmpty(user.getRemarkName()) ? user.getNickName() : user.getRemarkName());
                                GlideHelper.with(context, user.getHead(), 0).into(iv_head);
                                // Index 0 puts each new head before the earlier ones and before
                                // the add tile, so the last user in the list appears first.
                                contain.addView(view, 0);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Removing a head rebuilds approverId from the remaining
                                        // ids with the same join as below; users itself is left
                                        // unchanged.
                                        contain.removeView(view);
                                        idList.remove(user.getId());
                                        String id = "";
                                        for (int i = 0; i < idList.size(); i++) {
                                            id = idList.get(i) + "," + id;
                                        }
                                        if (!TextUtils.isEmpty(id)) {
                                            id = id.substring(0, id.length() - 1);
                                            approverId = id;
                                        } else {
                                            approverId = "";
                                        }

                                    }
                                });
                                idList.add(user.getId());
                            }
                            for (int i = 0; i < idList.size(); i++) {
                                // Prepending reverses the order: ids [a, b, c] give "a,", then
                                // "b,a,", then "c,b,a,".
                                idqq = idList.get(i) + "," + idqq;
                            }
                            if (!TextUtils.isEmpty(idqq)) {
                                // Cuts only the trailing comma, leaving "c,b,a"; the string is
                                // non-empty here, so length - 1 is never negative.
                                idqq = idqq.substring(0, idqq.length() - 1);
                                approverId = idqq;
                            } else {
                                approverId = "";
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 97:
                    // Same rebuild as for request 96, applied to the second row and its own lists.
                    if (idList1.size() > 0) {
                        chaosong_icon.removeAllViews();
                        createAddView1();
                    }

                    idList1.clear();
                    try {
                        if (data.getParcelableArrayListExtra("Projects") != null) {
                            users1 = data.getParcelableArrayListExtra("Projects");
                            String idqq1 = "";
                            for (final GetMyConcerned.User user1 : users1) {
                                final View view = View.inflate(context, R.layout.item_leave_head, null);
                                ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                                TextView iv_name = (TextView) view.findViewById(R.id.tv_title);
                                iv_name.setText(TextUtils.isEmpty(user1.getRemarkName()) ? user1.getNickName() : user1.getRemarkName());
                                GlideHelper.with(context, user1.getHead(), 0).into(iv_head);
                                chaosong_icon.addView(view, 0);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        chaosong_icon.removeView(view);
                                        idList1.remove(user1.getId());
                                        String id = "";
                                        for (int i = 0; i < idList1.size(); i++) {
                                            id = idList1.get(i) + "," + id;
                                        }
                                        if (!TextUtils.isEmpty(id)) {
                                            id = id.substring(0, id.length() - 1);
                                            approverId1 = id;
                                        } else {
                                            approverId1 = "";
                                        }
                                    }
                                });
                                idList1.add(user1.getId());
                            }
                            for (int i = 0; i < idList1.size(); i++) {
                                idqq1 = idList1.get(i) + "," + idqq1;
                            }
                            if (!TextUtils.isEmpty(idqq1)) {
                                idqq1 = idqq1.substring(0, idqq1.length() - 1);
                                approverId1 = idqq1;
                            } else {
                                approverId1 = "";
                            }
                        }
                    } catch (Exception e) {
                        // Unlike the first group, a failure to read this result is reported with a
                        // toast.
                        Toast.makeText(this, "抄送为空", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Inserts the first row's add tile at index 0. Tapping it opens ChooseTeacherActivity with the
     * current comma-joined ids as the "approverId" extra, and the result comes back as request 96.
     */
    private void createAddView() {
        final View view = View.inflate(context, R.layout.item_leave_head, null);
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        GlideHelper.with(context, R.drawable.ic_attendance_select).into(iv_head);
        contain.addView(view, 0);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(AddWorkPlanActivity.this, ChooseTeacherActivity.class);
                intent1.putExtra("approverId", approverId);
                startActivityForResult(intent1, 96);
            }
        });
    }

    /**
     * Twin of createAddView for the second row: it passes approverId1 under the same "approverId"
     * extra key and expects request 97.
     */
    private void createAddView1() {
        final View view = View.inflate(context, R.layout.item_leave_head, null);
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        GlideHelper.with(context, R.drawable.ic_attendance_select).into(iv_head);
        chaosong_icon.addView(view, 0);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(AddWorkPlanActivity.this, ChooseTeacherActivity.class);
                intent1.putExtra("approverId", approverId1);
                startActivityForResult(intent1, 97);
            }
        });
    }

    /**
     * Shows the chosen photo paths plus, while fewer than nine are chosen, a trailing add tile
     * that opens the picker.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        ArrayList<String> list = new ArrayList<>();

        /**
         * Keeps the caller's list object itself and redraws every item.
         */
        public void setList(ArrayList<String> paths) {
            this.list = paths;
            notifyDataSetChanged();
        }

        public ArrayList<String> getList() {
            return list;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            // The extra slot at position list.size() is the add tile; for example, with 3 photos
            // positions 0–2 show photos and position 3 opens the picker.
            if (list.size() < 9 && position == list.size()) {
                GlideHelper.with(context, R.drawable.jihuazhaop).into(holder.image);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the picker capped at nine with the current paths preselected, so
                        // its result can replace the whole list.
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(true)
                                .setPreviewEnabled(true)
                                .setSelected(list)
                                .start(AddWorkPlanActivity.this);
                    }
                });
                // The add tile has no delete badge.
                holder.stateimage.setVisibility(View.GONE);
            } else {
                GlideHelper.with(context, list.get(position)).into(holder.image);
                holder.stateimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the value captured at bind time; the full
                        // notifyDataSetChanged rebinds every row, so later tiles get their new
                        // positions before the next tap.
                        list.remove(position);
                        imageAdapter.notifyDataSetChanged();
                    }
                });
                holder.stateimage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Example: 8 photos give 9 items, the last being the add tile; 9 photos give 9 items
            // and no add tile.
            return list.size() < 9 ? list.size() + 1 : list.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private ImageView stateimage;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                stateimage = itemView.findViewById(R.id.stateimage);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the first back-key press through the same draft check and returns true so default
        // handling is skipped; held-key repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so it handles no more requests once the screen is
        // destroyed.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }
}
