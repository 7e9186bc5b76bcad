/*
 * Screen for creating or editing an interest-circle activity post: it collects title, location,
 * activity time, deadline, optional participant limit and fee, a remark and images, then posts
 * them as a form to saveActivityPostNew. When the intent carries a postId, getActivityDetail fills
 * the fields from the server, and the send also includes postId and shareId. Picked photos go
 * through onActivityResult to uploadFilesAjax, which compresses them and uploads them as
 * multipart. The server paths that come back join the ImageAdapter list, and that list is what
 * saveActivityPost sends. The date and time dialogs are shared by both time fields: selectTimeType
 * decides which Calendar they write, and confirming the date dialog chains into the time dialog,
 * which writes the formatted text.
 */
package com.fennoro.olftb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetActivityDetailBean;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.BitmapUtils;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 兴趣圈发布活动
 */
@ContentView(R.layout.activity_addactivitypost)
public class InterestCircleAddAcActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens InterestCircleAcListActivity with startActivity, so no result from it is read here.
     */
    @ViewInject(R.id.ly_choose)
    LinearLayout llChoose;

    @ViewInject(R.id.ed_title)
    EditText ed_title;

    /**
     * Holds text in the sdf format, written by the time dialog or by the detail prefill;
     * validation and the request read this text, not actCalendar.
     */
    @ViewInject(R.id.tv_actTime)
    TextView tv_actTime;
    @ViewInject(R.id.tv_deadline)
    TextView tv_deadline;

    /**
     * A plain TextView despite its name: clicking it opens LocationActivity, and the text is set
     * from that result.
     */
    @ViewInject(R.id.ed_address)
    TextView ed_address;

    @ViewInject(R.id.ed_remark)
    EditText ed_remark;
    @ViewInject(R.id.tv_send)
    TextView tv_send;

    @ViewInject(R.id.iv_photo)
    ImageView iv_photo;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Left empty, this is sent as "-1".
     */
    @ViewInject(R.id.ed_maxNum)
    EditText ed_maxNum;

    /**
     * A value above zero marks the activity as paid when sending.
     */
    @ViewInject(R.id.ed_money)
    EditText ed_money;

    /**
     * Its list is the one store of image paths: shown as thumbnails, preselected in the picker and
     * sent as pics[].
     */
    ImageAdapter imageAdapter;

    /**
     * Each dialog is created on its first show and then reused, so pickers keep their last values
     * between opens.
     */
    AlertDialog timeAlertDialog, dateAlertDialog;
    AlertDialog.Builder timePickerDialogBuilder, datePickerDialogBuilder;
    /**
     * Working calendars, one per target field; the date dialog sets year, month and day, and the
     * time dialog sets hour and minute on the same object.
     */
    Calendar actCalendar, deadCalendar;
    SimpleDateFormat sdf;
    /**
     * 0 targets the activity time and 1 the deadline; it is set before the date dialog opens and
     * read by every picker listener.
     */
    int selectTimeType;

    /**
     * groupId is sent with every save; a non-empty postId switches the screen to editing an
     * existing post.
     */
    String groupId, postId, shareId;

    /**
     * Null until a place is picked or the detail response builds one; the send button refuses to
     * post while it is null.
     */
    Location loaction;

    /**
     * Created on the first image upload and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    /**
     * Reads the intent extras, wires the list and click handlers, and starts the detail request
     * when a postId is present.
     */
    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        // Minute precision, so compared and sent strings carry no seconds.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        postId = getIntent().getStringExtra("postId");
        if (!TextUtils.isEmpty(postId)) {
            shareId = getIntent().getStringExtra("shareId");
            getActivityDetail();
        }

        imageAdapter = new ImageAdapter();
        // Thumbnails scroll horizontally in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(imageAdapter);

        llChoose.setOnClickListener(view -> startActivity(new Intent(context, InterestCircleAcListActivity.class)));
        findViewById(R.id.back_ll).setOnClickListener(view -> finish());

        tv_send.setOnClickListener(this);
        tv_actTime.setOnClickListener(this);
        tv_deadline.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        ed_address.setOnClickListener(this);

        // Both start at the current moment; later picks overwrite only date and hour/minute
        // fields, so seconds stay from creation but are dropped by sdf.
        actCalendar = Calendar.getInstance();
        deadCalendar = Calendar.getInstance();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Stops the Volley dispatchers before the activity is torn down.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                // Allows up to 9 photos with a camera option, preselecting the current list; the
                // picked paths come back through onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .setSelected(imageAdapter.getList())
                        .start(this);
                break;
            case R.id.tv_deadline:
                // The target type must be set before the dialog opens, because the shared
                // listeners read it on every change and confirm.
                selectTimeType = 1;
                showDatePickerDialog();
                break;
            case R.id.tv_actTime:
                selectTimeType = 0;
                showDatePickerDialog();
                break;
            case R.id.ed_address:
                startActivityForResult(new Intent(InterestCircleAddAcActivity.this, LocationActivity.class), 1010);
                break;
            case R.id.tv_send:
                // Checks run in order and stop at the first failure: title, location, activity
                // time, deadline, deadline against now, activity time against deadline.
                if (TextUtils.isEmpty(ed_title.getText().toString())) {
                    YGApplication.showToast(context, "标题不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (loaction == null) {
                    YGApplication.showToast(context, "地点不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_actTime.getText().toString())) {
                    YGApplication.showToast(context, "活动时间不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_deadline.getText().toString())) {
                    YGApplication.showToast(context, "截止日期不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // Both sides are strings in the same minute format; only a compare_date result of
                // -1 stops the send.
                if (DateUtil.compare_date(tv_deadline.getText().toString(), sdf.format(new Date())) == -1) {
                    YGApplication.showToast(context, "截止日期不能早于当前时间", Toast.LENGTH_LONG).show();
                    return;
                }
                // The activity time is checked against the deadline text, again failing only on
                // -1.
                if (DateUtil.compare_date(tv_actTime.getText().toString(), tv_deadline.getText().toString()) == -1) {
                    YGApplication.showToast(context, "活动时间不能早于截止日期", Toast.LENGTH_LONG).show();
                    return;
                }
                saveActivityPost();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; request codes 666 and 233 are both handled as
        // photo picks.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 666:
                case 233:
                    ArrayList<String> photos = null;
                    if (data != null) {
                        // The picker returns local file paths, which are uploaded before they join
                        // the image list.
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    if (photos != null) {
                        uploadFilesAjax(photos);
                    }
                    break;
                case 1010://更改地点
                    // The extra key is spelled "loaction", which must match what LocationActivity
                    // puts.
                    loaction = (Location) data.getParcelableExtra("loaction");
                    if (loaction != null) {
                        // Shown as city, a dot, then the place title; the edit prefill shows only
                        // the stored address.
                        ed_address.setText(loaction.getCity()
                                + "·"
                                + loaction.getTitle());
                    }
                    break;
            }
        }
    }

    /**
     * 发布活动
     */
    void saveActivityPost() {

        // At least one uploaded image is required before anything is sent.
        if (imageAdapter.getList().size() == 0) {
            showToast("请选择图片");
            return;
        }

        showLoadingDialog();
        // A result of 1 sets RESULT_OK and closes the screen; another result shows the server msg,
        // and an unparseable reply shows a generic failure.
        HttpClientUtil hc = new HttpClientUtil(s -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(s, BaseBean.class, InterestCircleAddAcActivity.this);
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

        if (imageAdapter.getList().size() > 0) {
            for (String path : imageAdapter.getList()) {
                // The same key is added once per image, so three images give three pics[]
                // parameters.
                params.addBodyParameter("pics[]", path);
            }
        }

        params.addBodyParameter("token", SPManager.getString(InterestCircleAddAcActivity.this, "token", ""));
        params.addBodyParameter("title", ed_title.getText().toString());
        params.addBodyParameter("address", loaction.getTitle());
        params.addBodyParameter("detailAddress", loaction.getSnippet());
        // Coordinates come from the LatLonPoint and are sent as decimal strings.
        params.addBodyParameter("longitude", String.valueOf(loaction.getLatLonPoint().getLongitude()));
        params.addBodyParameter("latitude", String.valueOf(loaction.getLatLonPoint().getLatitude()));
        params.addBodyParameter("actTime", tv_actTime.getText().toString());
        params.addBodyParameter("deadline", tv_deadline.getText().toString());
        // An empty field sends "-1" in place of a limit.
        params.addBodyParameter("maxNum", TextUtils.isEmpty(ed_maxNum.getText().toString()) ? "-1" : ed_maxNum.getText().toString());
        params.addBodyParameter("remark", ed_remark.getText().toString());
        params.addBodyParameter("groupId", groupId);
        // Only the edit flow adds postId and shareId; without them the post is created as new.
        if (!TextUtils.isEmpty(postId)) {//需要编辑
            params.addBodyParameter("postId", postId);
            params.addBodyParameter("shareId", shareId);
        }
        // For example "12.5" sends money=12.5 and isJoinToll=1, while "0" or an empty field sends
        // only isJoinToll=0.
        if (!TextUtils.isEmpty(ed_money.getText().toString()) && NumberUtils.strToDouble(ed_money.getText().toString()) > 0) {//有金额，说明需要收费则把isJoinToll设置为1,不需要默认为0
            params.addBodyParameter("money", ed_money.getText().toString());
            params.addBodyParameter("isJoinToll", "1");
        } else {
            params.addBodyParameter("isJoinToll", "0");
        }
        String URL = RequestUrlPaths.BASE_PATH
                + "forumjson/saveActivityPostNew.html";
        // If postRequest throws, only the loading dialog is closed; no message is shown.
        try {
            hc.postRequest(URL, params);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
        }
    }

    /**
     * 获取活动详情
     */
    void getActivityDetail() {
        // Fetches the stored activity for postId and fills the form from it.
        showLoadingDialog();
        HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String str) {
                dismissLoadingDialog();
                GetActivityDetailBean getActivityDetailBean = GsonUtils.jsonToBean(str, GetActivityDetailBean.class, InterestCircleAddAcActivity.this);
                // Any missing data shows a failure toast and leaves the form as it was.
                if (getActivityDetailBean != null && getActivityDetailBean.getData() != null) {
                    ed_title.setText(getActivityDetailBean.getData().getActivity().getTitle());
                    ed_title.setSelection(ed_title.getText().length());
                    ed_address.setText(getActivityDetailBean.getData().getActivity().getAddress());
                    // The fee field is shown and filled only for paid activities; otherwise it is
                    // hidden and its text is left as it was.
                    if (getActivityDetailBean.getData().getActivity().getIsJoinToll() == 1) {
                        ed_money.setVisibility(View.VISIBLE);
                        ed_money.setText(getActivityDetailBean.getData().getActivity().getMoney());
                    } else {
                        ed_money.setVisibility(View.GONE);
                    }
                    // The rebuilt Location has title, snippet and coordinates but no city, which
                    // is enough for the fields saveActivityPost reads.
                    loaction = new Location();
                    loaction.setTitle(getActivityDetailBean.getData().getActivity().getAddress());
                    loaction.setSnippet(getActivityDetailBean.getData().getActivity().getDetailAddress());
                    // LatLonPoint takes latitude first, then longitude.
                    loaction.setLatLonPoint(new LatLonPoint(getActivityDetailBean.getData().getActivity().getLatitude(), getActivityDetailBean.getData().getActivity().getLongitude()));
                    tv_actTime.setText(getActivityDetailBean.getData().getActivity().getActTimeStr());
                    tv_deadline.setText(getActivityDetailBean.getData().getActivity().getDeadlineStr());
                    ed_remark.setText(getActivityDetailBean.getData().getActivity().getRemark());
                    ed_maxNum.setText(getActivityDetailBean.getData().getActivity().getMaxNum() + "");
                    ArrayList<String> imgs = new ArrayList<>();
                    for (int i = 0; i < getActivityDetailBean.getData().getActivity().getPics().size(); i++) {
                        imgs.add(getActivityDetailBean.getData().getActivity().getPics().get(i).getUrl());
                    }
                    // Replaces the adapter list with the stored pic URLs; later uploads append to
                    // this new list.
                    imageAdapter.setList(imgs);
                } else {
                    showToast("请求失败");
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(InterestCircleAddAcActivity.this, "token", ""));
        params.put("postId", postId);

        try {
            hc.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/getActivityDetail.html", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initDatePickerDialog() {
        // Both dialogs inflate the same common_datetime layout and strip out the picker they do
        // not use.
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);

        DatePicker datePicker = (DatePicker) ll.findViewById(R.id.datepicker);
        ll.removeViewInLayout(ll.findViewById(R.id.timepicker));

        datePicker.setVisibility(View.VISIBLE);

        datePickerDialogBuilder = new AlertDialog.Builder(InterestCircleAddAcActivity.this, R.style.AppTheme_Dialog_Material)
                .setView(ll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Confirming the date stores the shown date and opens the time dialog.
                        // The text field is written only when the time dialog is confirmed.
                        if (selectTimeType == 0) {
                            // Confirm writes the shown date again, since the change listener never
                            // fires when the default date is kept.
                            actCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        } else {
                            deadCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                        showTimePickerDialog();
                    }
                }).setNegativeButton("取消", null);

        // 初始化此时的日期
        Calendar calendar = Calendar.getInstance();
        // The picker starts at today only once; reused dialogs show the last chosen date, even
        // when switching between the two targets.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        // Each change is written at once into the calendar chosen by
                        // selectTimeType.
                        if (selectTimeType == 0) {
                            actCalendar.set(year, monthOfYear, dayOfMonth);
                        } else {
                            deadCalendar.set(year, monthOfYear, dayOfMonth);
                        }
                    }
                });
    }

    void showDatePickerDialog() {
        // The builder is made once, and the dialog from its first show is kept for later calls.
        if (dateAlertDialog == null) {
            if (datePickerDialogBuilder == null) {
                initDatePickerDialog();
            }
            dateAlertDialog = datePickerDialogBuilder.show();
        } else {
            dateAlertDialog.show();
        }
    }

    void showTimePickerDialog() {
        // Same lazy build-then-reuse pattern as the date dialog.
        if (timeAlertDialog == null) {
            if (timePickerDialogBuilder == null) {
                initTimePickerDialog();
            }
            timeAlertDialog = timePickerDialogBuilder.show();
        } else {
            timeAlertDialog.show();
        }
    }

    void initTimePickerDialog() {
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);

        TimePicker timePicker = (TimePicker) ll.findViewById(R.id.timepicker);
        ll.removeViewInLayout(ll.findViewById(R.id.datepicker));

        timePicker.setVisibility(View.VISIBLE);

        // The 24-hour view matches the HH pattern in sdf.
        timePicker.setIs24HourView(true);

        timePickerDialogBuilder = new AlertDialog.Builder(InterestCircleAddAcActivity.this, R.style.AppTheme_Dialog_Material)
                .setView(ll)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Confirming stores the shown time, even when it was not changed.
                        if (selectTimeType == 0) {
                            // Hour and minute go onto the calendar that already holds the chosen
                            // date, then the whole value is formatted into the text field.
                            actCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            actCalendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                            tv_actTime.setText(sdf.format(actCalendar.getTime()));
                        } else {
                            deadCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            deadCalendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                            tv_deadline.setText(sdf.format(deadCalendar.getTime()));
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        // 初始化此时的时间
        Calendar calendar = Calendar.getInstance();

        // Only on API 23 and later is the picker set to the current hour and minute with
        // setHour/setMinute; older versions skip this.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(calendar
                    .get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar
                    .get(Calendar.MINUTE));
        }
        timePicker
                .setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay,
                                              int minute) {
                        // Rewrites the hour and minute while keeping the calendar's current year,
                        // month and day.
                        if (selectTimeType == 0) {
                            actCalendar
                                    .set(actCalendar.get(Calendar.YEAR),
                                            actCalendar.get(Calendar.MONTH),
                                            actCalendar.get(Calendar.DAY_OF_MONTH),
                                            hourOfDay, minute);
                        } else {
                            deadCalendar
                                    .set(deadCalendar.get(Calendar.YEAR),
                                            deadCalendar.get(Calendar.MONTH),
                                            deadCalendar.get(Calendar.DAY_OF_MONTH),
                                            hourOfDay, minute);
                        }
                    }
                });
    }

    /**
     * 上传图片到服务器
     */
    private void uploadFilesAjax(final List<String> files) {
        // The loading dialog is closed on each exit path: compression failure, upload error and
        // upload response.
        showLoadingDialog();

        List<File> compFiles = new ArrayList<File>();
        try {
            for (int i = 0; i < files.size(); i++) {
                File inputFile = new File(files.get(i));
                // The output name is built from the image index and the source file name, so
                // each pick writes to its own cache file.
                File outputFile = new File(getCacheDir(), "menu".concat(String.valueOf(i)).concat(inputFile.getName()));
                BitmapUtils.compressImage(inputFile, outputFile);
                compFiles.add(outputFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            showToast("图片上传失败，请重试");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(InterestCircleAddAcActivity.this, "token", ""));
        // Each compressed file is sent under the multipart field name "pics", together with the
        // token form value.
        String[] postfiles = {"pics"};
        MultipartRequest request = new MultipartRequest(RequestUrlPaths.BASE_PATH + "forumjson/uploadFilesAjax.html", error -> {
            dismissLoadingDialog();
            YGApplication.showToast(InterestCircleAddAcActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
        }, response -> {
            dismissLoadingDialog();
            // The response is read as a JSON array, and each element's string form becomes a
            // server image path.
            if (response == null) {
                showToast("图片上传失败，请重试");
            } else {
                try {
                    JSONArray array = new JSONArray(response);
                    ArrayList<String> paths = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        paths.add(array.get(i).toString());
                    }
                    // New paths are appended to the live adapter list rather than replacing it, so
                    // earlier uploads stay.
                    imageAdapter.getList().addAll(paths);
                    imageAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("图片上传失败，请重试");
                }
            }
        }, postfiles, compFiles, params);

        // 设置超时时间
        request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One queue is created lazily and reused for later uploads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Shows each path in the horizontal list with a delete icon; the list it holds is the one
     * saveActivityPost sends.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        ArrayList<String> list = new ArrayList<>();

        public ImageAdapter() {
        }

        /**
         * Swaps in the given list object itself and refreshes every row.
         */
        public void setList(ArrayList<String> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, so callers that change it must call notifyDataSetChanged
         * themselves.
         */
        public ArrayList<String> getList() {
            return list;
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, final int position) {
            // Each stored path is appended to a fixed image-host prefix before Glide loads it.
            GlideHelper.with(context,
                    "http://images.example/" + list.get(position)).into(holder.image);
            // Tapping the icon removes the item at the position captured when the row was bound,
            // then redraws the whole list.
            holder.stateimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            holder.stateimage.setVisibility(View.VISIBLE);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_image_adapter, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the thumbnail view and the delete icon looked up from layout_image_adapter.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {

            private ImageView image;
            private ImageView stateimage;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                stateimage = (ImageView) itemView.findViewById(R.id.stateimage);
            }
        }
    }

}
