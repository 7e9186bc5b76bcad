/*
 * Shows one work report: it reads a report id and a mode from the launching intent, then sends two
 * separate POST requests whose callbacks fill the header, the address row, a horizontal picture
 * strip and the comment list. The submit button posts an approval for the same id and closes the
 * screen on success. The floating button opens the comment screen, and tapping the address opens a
 * map screen once coordinates have arrived. Both requests run again on every restart, so the
 * picture adapter is cleared before each refill.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ApproveCommentAdapter;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.ApproveCommentBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetReportDetailBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

@ContentView(R.layout.activity_report_detail)
public class ReportDetailActivity extends BaseActivity {

    @ViewInject(R.id.back_ll_leave)
    LinearLayout back_ll_leave;
    @ViewInject(R.id.bt_submit)
    private Button bt_submit;
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    /**
     * Stays null until a detail response carries a nonzero latitude, and the address click does
     * nothing while it is null.
     */
    private Location latlng;

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_createDate)
    TextView tv_createDate;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.layout_addr)
    LinearLayout layout_addr;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.layout_approve)
    LinearLayout layout_approve;
    @ViewInject(R.id.iv_floatingActionButton)
    ImageView iv_floatingActionButton;
    @ViewInject(R.id.listView)
    MyListView listView;
    ApproveCommentAdapter approveCommentAdapter;
    /**
     * Report id from the intent; it is sent as reportId to the detail and approve requests and as
     * leaveId to the comments request.
     */
    String reportId;
    /**
     * Mode from the intent, 0 when absent: 1 shows the approval section, 2 shows it with the
     * submit button relabelled and disabled, and any other value leaves the section as laid out
     * unless isSelf hid it.
     */
    int type;
    @Override
    public void initView() {

        reportId=getIntent().getStringExtra("reportId");
        type=getIntent().getIntExtra("type",0);
        // This runs before the type checks, so a type of 1 or 2 makes the approval section visible
        // again even when isSelf is 1.
        if (getIntent().getIntExtra("isSelf",0)==1){
            layout_approve.setVisibility(View.GONE);
        }
        if (type==1){
            layout_approve.setVisibility(View.VISIBLE);
        }else if (type==2){
            bt_submit.setText("已确定");
            bt_submit.setEnabled(false);
            layout_approve.setVisibility(View.VISIBLE);
        }
        // The detail callback clears and fills this adapter, so it is created and attached here
        // rather than inside the callback.
        imageAdapter = new ImageAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(imageAdapter);

        back_ll_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setDividerHeight(0);

        approveCommentAdapter=new ApproveCommentAdapter(context);
        listView.setAdapter(approveCommentAdapter);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveReport();
            }
        });
        iv_floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LeavaInfoComment.class);
                intent.putExtra("reportId", reportId);
                startActivity(intent);
            }
        });

        tv_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latlng!=null){
                    Intent intent = new Intent(context, LocationDetailActivity.class);
                    intent.putExtra("isShowInfo", -1);
                    intent.putExtra("latlng", latlng);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads detail and comments whenever the activity returns to the foreground, for example
        // after the comment screen opened by the floating button, so new comments show up.
        initData();
    }

    @Override
    public void initData() {
        getReportDetail();
        getLeaveInfoComment();
    }

    /**
     * Posts the token and report id. A parsed result of 1 shows a success toast and closes the
     * screen, any other result shows a failure toast, and an unparseable response shows a network
     * error toast. Exceptions thrown while sending are only printed, so the user gets no message
     * in that case.
     */
    void approveReport() {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("成功");
                        finish();
                    } else
                        showToast("失败");
                } else {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/approveReport.html";

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("reportId", reportId);

        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Fetches the report and fills the views inside the response callback; when the response does
     * not parse, it shows the network error toast and leaves the views unchanged.
     */
    void getReportDetail() {

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                GetReportDetailBean detailBean = GsonUtils.jsonToBean(result, GetReportDetailBean.class, ReportDetailActivity.this);
                if (detailBean != null) {
                    GlideHelper.with(context, "http://image.example/" + detailBean.getData().getDetail().getUserHead(), 4).into(iv_head);

                    tv_name.setText(detailBean.getData().getDetail().getUserName());
                    tv_date.setText(DateUtil.getTimeToDayByCurrentTime(detailBean.getData().getDetail().getReportDate()));
                    tv_createDate.setText(DateUtil.getTimeByCurrentTime(detailBean.getData().getDetail().getCreateTime()));
                    tv_reason.setText(detailBean.getData().getDetail().getReportReason());
                    tv_remark.setText(detailBean.getData().getDetail().getReportRemark());

                    // An empty or null address hides the whole address row. Otherwise the text is
                    // shown and coordinates are kept only when latitude is nonzero, so a report at
                    // latitude 0 gets no map link. On a reload with latitude 0, latlng keeps any
                    // earlier value.
                    if (TextUtils.isEmpty(detailBean.getData().getDetail().getReportAddr())){
                        layout_addr.setVisibility(View.GONE);
                    }else {
                        tv_addr.setText(detailBean.getData().getDetail().getReportAddr());
                        if (detailBean.getData().getDetail().getLatitude()!=0){
                            latlng=new Location();
                            latlng.setLatLonPoint(new LatLonPoint(detailBean.getData().getDetail().getLatitude(),detailBean.getData().getDetail().getLongitude()));
                        }

                    }

                    // setList appends rather than replaces, so the old URLs are removed first;
                    // without this, each restart would show every picture twice. When pics is
                    // null, the strip's data is left empty.
                    if (imageAdapter!=null){
                        imageAdapter.getList().clear();
                    }
                    if (detailBean.getData().getPics()!=null)
                    imageAdapter.setList(detailBean.getData().getPics());


                } else {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/work/getReportDetail.html";

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("reportId", reportId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Loads the comments for this report, sending its id under the leaveId key. The adapter is
     * updated only when the response parses and has a non-null comment list; otherwise the
     * previous comments stay on screen.
     */
    private void getLeaveInfoComment() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                ApproveCommentBean bean = GsonUtils.jsonToBean(result, ApproveCommentBean.class);
                if (bean != null && bean.getData().getComments() != null) {
                    approveCommentAdapter.setCommentsBeanList(bean.getData().getComments());
                }

            }

        });

        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getLeaveComments.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("leaveId", reportId);

        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    ImageAdapter imageAdapter;

    /**
     * Horizontal strip of report pictures that stores full image URLs; tapping an item opens a
     * full-screen preview of the whole list.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        ArrayList<String> list = new ArrayList<>();

        public ImageAdapter() {
        }

        /**
         * Appends each relative path behind the image host prefix, so a path such as a.jpg is
         * stored as the prefix followed by a.jpg, then redraws every item. It never removes
         * entries, so callers clear getList() first to replace the content.
         */
        public void setList(ArrayList<String> list) {
            for (String s : list) {
                this.list.add("http://image.example/" + s);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the backing list itself, so clearing the result empties the adapter's data
         * directly.
         */
        public ArrayList<String> getList() {
            return list;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            GlideHelper.with(context, list.get(position), 2).into(holder.image);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole URL list with the tapped position as the starting page, so
                    // the user can swipe to the other pictures; the toolbar is hidden.
                    PhotoPreview.builder()
                            .setPhotos(list)
                            .setCurrentItem(position)
                            .setShowToolbar(false)
                            .start((Activity) context);
                }
            });
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_adapter, parent, false));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private ImageView stateimage;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                stateimage = (ImageView) itemView.findViewById(R.id.stateimage);
                // The item layout also has a state icon that this strip does not use, so the icon
                // is hidden once per holder.
                stateimage.setVisibility(View.GONE);
            }
        }
    }
}
