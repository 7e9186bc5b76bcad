/*
 * Collects a work report (date, address, reason, one or more approvers and up to nine photos) and
 * uploads it as a multipart POST through a Volley queue. initView fills in today's date, starts a
 * device location fix whose address lands in the address label, and places the approver-chooser
 * tile. The tile and the address label open other screens whose results come back through
 * onActivityResult, which keeps idList, the approver head views and the comma-joined teachId in
 * step. Submitting needs a non-empty reason and teachId. addReport then compresses the picked
 * images into cache files and sends them with the form fields, closing the screen only when the
 * server answers result 1.
 */
package com.fennoro.olftb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ReportImageAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.BitmapUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

@ContentView(R.layout.activity_addreport)
public class AddReportActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.layout_contain)
    LinearLayout layout_contain;

    @ViewInject(R.id.back_ll_leave)
    LinearLayout back_ll_leave;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    @ViewInject(R.id.iv_menberl)
    ImageView iv_menberl;

    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.ed_reason)
    EditText ed_reason;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    //审批人
    private String teachId = "";
    /**
     * idList holds the ids of the approver heads currently shown, and teachId is rebuilt from it
     * after every change; teachId is what addReport sends, while users only keeps the last list
     * returned by the chooser.
     */
    ArrayList<GetMyConcerned.User> users;
    List<String> idList;

    ReportImageAdapter imageAdapter;

    SimpleDateFormat sdf;
    AlertDialog.Builder datePickerDialogBuilder;
    AlertDialog alertDialog;
    String selectDate;

    //定位相关
    private final int LOCATION = 10101;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    /**
     * Only a result with error code 0 writes the address into tv_addr; failures are logged and
     * leave the label as it was, and a null result is ignored.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (null != amapLocation) {
                if (amapLocation.getErrorCode() == 0) {
                    tv_addr.setText(amapLocation.getAddress());
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void initData() {

        back_ll_leave.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_date.setOnClickListener(this);

        tv_submit.setOnClickListener(this);
        iv_menberl.setOnClickListener(this);


        tv_addr.setOnClickListener(this);


    }

    @Override
    public void initView() {

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The queue created here carries the upload in addReport and is stopped in onDestroy.
        mQueue = Volley.newRequestQueue(this);

        users = new ArrayList<>();
        idList = new ArrayList<>();

        imageAdapter = new ReportImageAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(imageAdapter);


        Calendar nowCal = Calendar.getInstance();
        // Today's date is both shown and stored in selectDate, so submitting without opening the
        // picker sends the current day in yyyy-MM-dd form.
        selectDate = sdf.format(nowCal.getTime());
        tv_date.setText(selectDate);


        //init location
        mLocationOption = new AMapLocationClientOption();
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        // Fixes are delivered to mLocationListener, which writes the address; onPause stops the
        // client again.
        mLocationClient.startLocation();

        mLocationOption.setOnceLocation(true);
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);


        // Inserts the chooser tile at index 0 of layout_contain; approver heads added later go in
        // front of it.
        createAddView();
        initDatePickerDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll_leave:
                finish();
                break;

            case R.id.tv_submit:
                // The checks run in order, so a missing reason is reported before a missing
                // approver, and neither case reaches addReport.
                if (TextUtils.isEmpty(ed_reason.getText().toString())) {
                    YGApplication.showToast(context, "没有填写事由", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(teachId)) {
                    YGApplication.showToast(context, "没有选择审批人", Toast.LENGTH_LONG).show();
                    return;
                }
                addReport();


                break;

            case R.id.iv_menberl:
                startActivity(new Intent(context, ReportListActivity.class));
                break;

            case R.id.tv_date:
                showDatePickerDialog();
                break;
            case R.id.tv_addr:
                // LocationActivity answers under request code LOCATION, and its pick replaces both
                // the automatically located address and the coordinates sent with the report.
                Intent mapIntent = new Intent(this, LocationActivity.class);
                startActivityForResult(mapIntent, LOCATION);
                break;

            case R.id.iv_pic:
                // 启动图片选择器
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .setSelected(imageAdapter.getList())
                        .start(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Stops the Volley dispatchers so requests still queued are not run after the screen
            // is destroyed.
            mQueue.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos = null;
            switch (requestCode) {
                // 96 is the request code the chooser tile uses for ChooseTeacherActivity. A new
                // selection replaces the old one: if any heads are shown, the container is cleared
                // and the tile recreated before the new heads are built.
                case 96:
                    if (idList.size() > 0) {
                        layout_contain.removeAllViews();
                        createAddView();
                    }
                    idList.clear();
                    users = data.getParcelableArrayListExtra("Projects");
                    // Each head is inserted at index 0, so the last user of the list ends up first
                    // and the chooser tile stays at the end.
                    for (final GetMyConcerned.User user : users) {

                        final View view = View.inflate(context, R.layout.item_leave_head, null);
                        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                        tv_title.setText(TextUtils.isEmpty(user.getRemarkName()) ? user.getNickName() : user.getRemarkName());
                        GlideHelper.with(context, user.getHead(), 0).into(iv_head);
                        layout_contain.addView(view, 0);

                        // Tapping a head removes both the view and its id and rebuilds teachId, so
                        // an approver can be dropped without reopening the chooser.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layout_contain.removeView(view);
                                // remove with a String argument drops only the first equal id from
                                // the list.
                                idList.remove(user.getId());

                                String id = "";
                                for (int i = 0; i < idList.size(); i++) {
                                    id = idList.get(i) + "," + id;
                                }
                                if (!TextUtils.isEmpty(id)) {
                                    teachId = id.substring(0, id.length() - 1);
                                } else teachId = "";
                            }
                        });


                        idList.add(user.getId());
                    }

                    // Each id is prepended, so the order is reversed: for idList [a, b, c] id
                    // becomes "a,", then "b,a,", then "c,b,a,", and cutting the trailing comma
                    // gives "c,b,a". An empty list leaves teachId empty, which blocks submit.
                    String id = "";
                    for (int i = 0; i < idList.size(); i++) {
                        id = idList.get(i) + "," + id;
                    }
                    if (!TextUtils.isEmpty(id)) {
                        teachId = id.substring(0, id.length() - 1);
                    } else teachId = "";
                    break;
                case LOCATION:
                    // A missing extra yields null, and then the address and coordinates stay
                    // untouched.
                    final Location loaction = data.getParcelableExtra("loaction");
                    if (null != loaction) {
                        tv_addr.setText(loaction.getSnippet());
                        latitude = loaction.getLatLonPoint().getLatitude();
                        longitude = loaction.getLatLonPoint().getLongitude();
                    }
                    break;
                case PhotoPicker.REQUEST_CODE:
                case PhotoPreview.REQUEST_CODE:
                    // Picker and preview both return the selection under the same key; a missing
                    // list leaves the adapter as it was.
                    if (data != null) {
                        photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    }
                    if (photos != null) {
                        imageAdapter.setList(photos);
                    }
                    break;
            }
        }
    }

    /**
     * Both stay 0 until a place is picked in LocationActivity.
     */
    private double latitude;
    private double longitude;


    private RequestQueue mQueue;

    void addReport() {
        showLoadingDialog();
        List<File> fileList = new ArrayList<>();
        HashMap map = new HashMap();
        map.put("token", SPManager.getString(this, "token", null));
        map.put("date", tv_date.getText().toString());
        map.put("addr", tv_addr.getText().toString());
        map.put("reason", ed_reason.getText().toString());
        map.put("approverId", teachId);
        // A coordinate of exactly 0 is taken as unset and sent as an empty string, so a report
        // without a picked place carries no position.
        map.put("longitude", longitude == 0 ? "" : String.valueOf(longitude));
        map.put("latitude", latitude == 0 ? "" : String.valueOf(latitude));


        try {
            // Each picked image is compressed into a cache copy, and the copies are what gets
            // uploaded. If one image throws, the loop stops, the user is told and nothing is sent.
            for (int i = 0; i < imageAdapter.getList().size(); i++) {
                File file = new File(imageAdapter.getList().get(i));
                // The index prefix keeps names apart when two picks share a file name; for
                // example, image 2 named a.jpg is cached as menu2a.jpg.
                File cacheFile = new File(getCacheDir(), "menu".concat(String.valueOf(i)).concat(file.getName()));
                BitmapUtils.compressImage(file, cacheFile);
                fileList.add(cacheFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("图片上传失败");
            return;
        }

        // Every image is sent under the single part name pics.
        String[] fileKeys = {"pics"};
        MultipartRequest multipartRequest = new MultipartRequest(
                RequestUrlPaths.BASE_PATH + "forumjson/work/addReport.html",
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        YGApplication.showToast(context, "提交汇报失败", Toast.LENGTH_LONG).show();
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissLoadingDialog();
                        BaseBean baseBean = GsonUtils.jsonToBean(s, BaseBean.class);
                        // Only result 1 counts as success and closes the screen; any other value
                        // shows the server's msg and keeps the form filled for another try.
                        if (baseBean.result == 1) {
                            YGApplication.showToast(context, "提交汇报成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else
                            showToast(baseBean.msg);
                    }
                },
                fileKeys,
                fileList,
                map
        );
        // A 15-second timeout with one retry; Volley grows the timeout by timeout times the
        // multiplier, so with 1.0 the retry waits 30 seconds.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000, 1, 1.0f));

        mQueue.add(multipartRequest);

    }


    /**
     * Builds the tile that opens ChooseTeacherActivity with the current teachId, so the chooser
     * receives the approvers already picked; its answer returns under request code 96.
     */
    private void createAddView() {

        final View view = View.inflate(context, R.layout.item_leave_head, null);
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("添加");
        GlideHelper.with(context, R.drawable.ic_attendance_select).into(iv_head);
        layout_contain.addView(view, 0);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddReportActivity.this, ChooseTeacherActivity.class);
                intent.putExtra("approverId", teachId);
                startActivityForResult(intent, 96);
            }
        });


    }


    void initDatePickerDialog() {
        // The picker starts at today and its listener writes every change straight into
        // selectDate. Only the positive button copies selectDate into tv_date; cancel leaves the
        // label as it was while selectDate keeps the last date scrolled to.
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        datePicker.setVisibility(View.VISIBLE);
        datePickerDialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Material)
                .setView(view)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_date.setText(selectDate);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        Calendar nowCal = Calendar.getInstance();
        datePicker.init(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar nowCal = Calendar.getInstance();
                // DatePicker and Calendar both count months from 0, so monthOfYear goes in
                // unchanged: 5 March arrives as month 2 and is formatted with -03-05.
                nowCal.set(year, monthOfYear, dayOfMonth);

                selectDate = sdf.format(nowCal.getTime());

            }
        });
    }

    void showDatePickerDialog() {
        // The dialog is created on the first call and reused afterwards, keeping the picker's last
        // position. The builder is made in initView, so the first call normally shows it; if the
        // builder were missing, this call only builds it and the dialog appears on the next tap.
        if (alertDialog == null) {
            if (datePickerDialogBuilder == null) {
                initDatePickerDialog();
            } else {

                alertDialog = datePickerDialogBuilder.show();
            }
        } else {
            alertDialog.show();
        }
    }
}
