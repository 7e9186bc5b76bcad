/*
 * Shows one work plan with its images, approvers and comments, and lets the viewer approve,
 * reject, comment on or mark it as watched. initView reads the planId, type and isSelf extras and
 * wires the views and adapters. initData posts one request for the plan detail and one for its
 * comments. The detail callback fills the header, the image strip and the approver grid, and
 * stores state and isWatched, which later decide which endpoints a click calls. Every request
 * sends the saved token, and approve or reject closes the screen when the result is 1.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.LeaveInfoAdapter;
import com.fennoro.olftb.adapter.ShenpiRenAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.LeaveInfoCommentJson;
import com.fennoro.olftb.bean.jsonbean.WorkPlanInfoJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.emojiview.EmojiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

/**
 * 工作计划详情界面
 */
@ContentView(R.layout.activity_work_plan_info)
public class WorkPlanInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.work_plan_content)
    private EmojiTextView work_plan_content;

    @ViewInject(R.id.work_plan_icon)
    private ImageView work_plan_icon;

    @ViewInject(R.id.work_paln_name)
    private TextView work_paln_name;

    @ViewInject(R.id.plan_title)
    private TextView plan_title;

    @ViewInject(R.id.back_ll_leave_info)
    private LinearLayout back_ll_leave_info;//返回

    @ViewInject(R.id.ly_work_choose)
    private LinearLayout ly_work_choose;//选项

    @ViewInject(R.id.plan_agree)
    private Button plan_agree;//同意

    @ViewInject(R.id.plan_no)
    private TextView plan_no;//拒绝

    @ViewInject(R.id.plan_comment)
    private TextView plan_comment;//评论

    @ViewInject(R.id.work_plan_time)
    private TextView work_plan_time;//时间
    @ViewInject(R.id.layout_approve)
    private RelativeLayout layout_approve;//审批页面

    @ViewInject(R.id.leave_info_listview)
    private ListView leave_info_listview;//评论列表

    @ViewInject(R.id.iv_floatingActionButton)
    private ImageView iv_floatingActionButton;

    @ViewInject(R.id.mgv_shenpiren)
    private MyGridView mgv_shenpiren;//审批人

    @ViewInject(R.id.view_bg)
    private View view_bg;

    /**
     * Horizontal strip of plan images, driven by imageAdapter; it is package-private rather than
     * private like the other injected views.
     */
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * Created empty in initView; the approver grid is fed straight from the detail response, not
     * from this list.
     */
    private List<WorkPlanInfoJson.DataBean.ApproversBean> shenpi;
    private LeaveInfoAdapter leaveInfoAdapter;
    /**
     * Created empty in initView; comments go to leaveInfoAdapter directly from each response.
     */
    private List<LeaveInfoCommentJson.DataBean.CommentsBean> list;
    private ShenpiRenAdapter shenpiRenAdapter;
    /**
     * Full image URLs built in getLeaveInfo; the same list instance is handed to imageAdapter, so
     * clearing it also empties what the adapter shows.
     */
    private ArrayList<String> photos;//图片集合

    /**
     * Read from the "isSelf" extra; 1 hides the approval layout and retitles the screen, any other
     * value leaves the type-based setup in place.
     */
    private int isSelf;//是否是自己的工作计划

    /**
     * Stays "" when the extra is missing or empty, and that empty id is then posted with every
     * request.
     */
    private String planId = "";
    /**
     * Read from the "type" extra with 0 as default; values other than 1 and 3 keep the approval
     * layout as the XML declares it.
     */
    private int type = 0;//1：待审核；3：已同意
    ImageAdapter imageAdapter;

    /**
     * Runs the setup that every later call depends on: the adapters used by the network callbacks
     * and onClick are created here.
     */
    @Override
    public void initView() {
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the default "" for
        // planId.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("planId"))) {
            planId = getIntent().getStringExtra("planId");
        }
        type = getIntent().getIntExtra("type", 0);
        isSelf = getIntent().getIntExtra("isSelf", 0);

        // Type 1 shows the approval layout and swaps the floating button to the "more" icon;
        // onClick then uses that button to show and hide the agree and reject buttons. Type 3
        // shows the same layout with the agree button disabled and relabelled as already agreed.
        if (type == 1) {
            layout_approve.setVisibility(View.VISIBLE);//显示审核界面
            iv_floatingActionButton.setImageResource(R.drawable.ic_floatingaction_more);
        } else if (type == 3) {
            plan_agree.setText("已同意");
            plan_agree.setEnabled(false);
            layout_approve.setVisibility(View.VISIBLE);//显示审核界面
        }
        // Checked after the type branch, so it overrides it: your own plan never shows the
        // approval layout, whatever type was passed.
        if (isSelf == 1) {
            layout_approve.setVisibility(View.GONE);
            plan_title.setText("我的工作计划");
        }
        plan_agree.setOnClickListener(this);
        plan_no.setOnClickListener(this);
        plan_comment.setOnClickListener(this);
        ly_work_choose.setOnClickListener(this);
        iv_floatingActionButton.setOnClickListener(this);
        back_ll_leave_info.setOnClickListener(this);
        list = new ArrayList<>();
        photos = new ArrayList<>();
        shenpi = new ArrayList<>();
        // The comment adapter gets planId, so each comment row can refer back to this plan.
        leaveInfoAdapter = new LeaveInfoAdapter(this);
        leaveInfoAdapter.setPlanId(planId);
        leave_info_listview.setAdapter(leaveInfoAdapter);
        shenpiRenAdapter = new ShenpiRenAdapter(this);
        mgv_shenpiren.setAdapter(shenpiRenAdapter);

        imageAdapter = new ImageAdapter();
        // Images scroll sideways in one row; reverseLayout false keeps the first picture on the
        // left.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * Starts the two independent loads; their responses may arrive in either order because each
     * callback touches different views.
     */
    @Override
    public void initData() {
        getLeaveInfo();
        getLeaveInfoComment();
    }

    /**
     * 获取计划详情
     */
    private void getLeaveInfo() {
        // The callback only acts when the JSON parses and result is 1; any other result leaves the
        // screen as it is, with no message.
        final HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                WorkPlanInfoJson workPlanInfoJson = GsonUtils.jsonToBean(json, WorkPlanInfoJson.class);
                if (workPlanInfoJson != null) {
                    if (workPlanInfoJson.getResult() == 1) {

                       // Saved for onClick: 64 sends approve and reject to the finished-plan
                       // endpoints, any other value to the plain plan endpoints.
                       state= workPlanInfoJson.getData().getDetail().getState();

                        // isWatched arrives as a string; an empty or null value keeps the current
                        // field value (0 until a mark call succeeds), so the popup offers to mark.
                        if (!TextUtils.isEmpty(workPlanInfoJson.getData().getDetail().isWatched)) {

                            isWatched=Integer.valueOf(workPlanInfoJson.getData().getDetail().isWatched);
                        }
                        // The avatar path from the server is relative and gets a fixed image host
                        // prefix before Glide loads it into the icon.
                        Glide.with(context).load("http://images.example/" + workPlanInfoJson.getData().getDetail().getUserHead()).into(work_plan_icon);

                        work_paln_name.setText(workPlanInfoJson.getData().getDetail().getUserName());
                        plan_title.setText(workPlanInfoJson.getData().getDetail().getUserName() + "的工作计划");
                        // createTime is passed to DateUtil.getTimeByCurrentTime, which renders it
                        // relative to the current time.
                        work_plan_time.setText(DateUtil.getTimeByCurrentTime(workPlanInfoJson.getData().getDetail().getCreateTime()));
                        work_plan_content.setText(workPlanInfoJson.getData().getDetail().getPlanContent());

                        //图片
                        photos.clear();
                        // A null or empty pics list adds nothing, so after the clear above the
                        // strip ends up with no items.
                        if(workPlanInfoJson.getData().getPics()!=null&&workPlanInfoJson.getData().getPics().size()!=0) {
                            for (int i = 0; i < workPlanInfoJson.getData().getPics().size(); i++) {
                                photos.add("http://images.example/" + workPlanInfoJson.getData().getPics().get(i));
                            }
                        }
                        // Hands over the photos list itself, so the adapter's list and photos are
                        // one list; notifyDataSetChanged inside setList redraws the strip.
                        imageAdapter.setList(photos);
                            //审批人
                            if(workPlanInfoJson.getData().getApprovers()!=null) {
                                shenpiRenAdapter.upDateRes(workPlanInfoJson.getData().getApprovers());
                                // The grid width is set by hand to the approver count times the
                                // pixel size of 29dp, so three approvers get three such cells;
                                // height fills the parent. With no approvers list the grid keeps
                                // its previous adapter data and size.
                                mgv_shenpiren.setLayoutParams(new LinearLayout.LayoutParams(workPlanInfoJson.getData().getApprovers().size() * DeviceUtils.dip2px(context, 29.0F), LinearLayout.LayoutParams.MATCH_PARENT));
                            }
                    }
                }
            }
        });

        // A form POST with token and planId; an exception thrown by postRequest is only printed,
        // so the screen simply stays unfilled.
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getPlanDetail.html";
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(WorkPlanInfoActivity.this, "token", ""));
        map.put("planId", planId);
        try {
            clientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取评论列表
     */
    private void getLeaveInfoComment() {
        // Updates the list only when data and its comments are present; a response without
        // comments leaves the old rows and the refresh flag unchanged.
        final HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                LeaveInfoCommentJson mLeaveInfoCommentJson = GsonUtils.jsonToBean(json, LeaveInfoCommentJson.class);
                if (mLeaveInfoCommentJson != null && mLeaveInfoCommentJson.getData() != null) {
                    if (mLeaveInfoCommentJson.getData().getComments() != null) {
                        // Clears the application-wide refresh flag once comments have loaded, so
                        // onResume stops reloading them until some other screen sets it again.
                        YGApplication.instance.Planfresh=false;
                        leaveInfoAdapter.upDateRes(mLeaveInfoCommentJson.getData().getComments());
                    }
                }
            }
        });

        // Same request shape as the detail call, sending only token and planId.
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getPlanComments.html";
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(WorkPlanInfoActivity.this, "token", ""));

        map.put("planId", planId);
        try {
            clientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 工作计划审批状态，64 时按工作计划总结审批
    private int state;

    /**
     * 同意
     */
    private void getAgree() {
        // Approves a plan whose state is not 64; on result 1 it shows a toast and closes the
        // screen, on any other result it only shows a failure toast.
        final HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("同意成功");
                        finish();
                    } else {
                        showToast("同意失败");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/approvePlan.html";
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(WorkPlanInfoActivity.this, "token", ""));
        map.put("planId", planId);
        try {
            clientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 工作计划总结，同意
     */
    private void getAgree2() {
        // Same flow as getAgree but calls the finished-plan approval endpoint, chosen by onClick
        // when state is 64.
        final HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("同意成功");
                        finish();
                    } else {
                        showToast("同意失败");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/approveFinishedPlan.html";
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(WorkPlanInfoActivity.this, "token", ""));
        map.put("planId", planId);
        try {
            clientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拒绝工作计划
     */
    private void getWorkN() {
        // Rejects a plan whose state is not 64; on success it closes the screen, otherwise it
        // shows a failure toast and stays open.
        final HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("拒绝了该工作计划");
                        finish();
                    } else {
                        showToast("拒绝失败");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/disapprovePlan.html";
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(WorkPlanInfoActivity.this, "token", ""));
        map.put("planId", planId);
        try {
            clientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拒绝工作计划总结
     */
    private void getWorkN2() {
        // Rejection for state 64, posting to the finished-plan endpoint; the toasts match
        // getWorkN.
        final HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("拒绝了该工作计划");
                        finish();
                    } else {
                        showToast("拒绝失败");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/disapproveFinishedPlan.html";
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(WorkPlanInfoActivity.this, "token", ""));
        map.put("planId", planId);
        try {
            clientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the screen's buttons and the two rows in the options popup, so the
        // ids of both layouts are handled here.
        switch (v.getId()) {
            case R.id.back_ll_leave_info://返回
                finish();
                break;
            case R.id.ly_work_choose://选项
                showPopwindow(v);
                break;
            case R.id.iv_floatingActionButton:
                // For type 1 the floating button toggles the dim background and the agree and
                // reject buttons together, using view_bg's visibility as the current state; for
                // every other type it opens the instruction screen for this plan.
                if (type == 1) {
                    if (view_bg.getVisibility() == View.GONE) {
                        view_bg.setVisibility(View.VISIBLE);
                        plan_agree.setVisibility(View.VISIBLE);
                        plan_no.setVisibility(View.VISIBLE);
                    } else {
                        view_bg.setVisibility(View.GONE);
                        plan_agree.setVisibility(View.GONE);
                        plan_no.setVisibility(View.GONE);
                    }
                } else {//编写意见和批复
                    Intent intent = new Intent(WorkPlanInfoActivity.this, InstructionsActivity.class);
                    intent.putExtra("planId", planId);
                    startActivity(intent);
                }
                break;
            case R.id.plan_agree://同意
                // state comes from the detail response; if agree is tapped before it arrives,
                // state is still 0 and the plain plan endpoint is used.
                if (state == 64) {
                    getAgree2();
                } else {
                    getAgree();
                }
                break;
            case R.id.plan_no://拒绝
                if (state == 64) {
                    getWorkN2();
                } else {
                    getWorkN();
                }
                break;
            case R.id.plan_comment://评论
                Intent intent = new Intent(WorkPlanInfoActivity.this, InstructionsActivity.class);
                intent.putExtra("planId", planId);
                startActivity(intent);
                break;
            // Reached only from the popup row, which gets this listener in showPopwindow, so
            // mPopupWindow already exists when dismiss is called below.
            case R.id.ll_mark:
                //工作计划盯牢标记
                if (isWatched == 1) {//已盯牢->取消盯牢
                    dinglaoQ();
                } else {//未盯牢->盯牢
                    dinglaoY();
                }
                // The popup closes right after the request starts; isWatched changes only when the
                // response reports success, and the next showPopwindow reads the new value.
                mPopupWindow.dismiss();
                break;
            // The copy row only shows a toast and dismisses the popup.
            case R.id.ll_make_copy:
                //抄送
                YGApplication.showToast(context, "抄送", Toast.LENGTH_SHORT).show();
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Built once on the first options tap and reused after that; tv_mark points into its content
     * view so the label can be refreshed each time.
     */
    private PopupWindow mPopupWindow;
    TextView tv_mark;
    /**
     * Set from the detail response and after each successful mark or unmark call; it picks both
     * the popup label and which request the mark row sends.
     */
    private int isWatched;//是否盯牢 0-否 1-是

    /**
     * 顶栏更多选项
     *
     * @param v
     */
    private void showPopwindow(View v) {

        // Inflation, listeners and sizing happen only once; later calls reuse the same window and
        // only refresh the label and show it again.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.workplan_more, null);
            LinearLayout ll_mark = (LinearLayout) view.findViewById(R.id.ll_mark);
            LinearLayout ll_make_copy = (LinearLayout) view.findViewById(R.id.ll_make_copy);
            LinearLayout ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
            tv_mark = (TextView) view.findViewById(R.id.tv_mark);
            ll_mark.setOnClickListener(this);
            ll_make_copy.setOnClickListener(this);


            // The popup is a third of the display width: on a 1080px-wide display, 1080 * 1 / 3 =
            // 360px; the height is 100.5dp converted to pixels.
            double mPopupWindows = (double) getWindowManager().getDefaultDisplay().getWidth();
            double popupWindowWidth = mPopupWindows * 1 / 3;
            mPopupWindow = new PopupWindow(view, (int) popupWindowWidth, DeviceUtils.dip2px(this, 100.5f));

            // The divider and cancel row in the shared layout are hidden here, leaving only the
            // mark and copy rows.
            view.findViewById(R.id.report_line).setVisibility(View.GONE);
            ll_cancel.setVisibility(View.GONE);
        }
        // Recomputed on every show, because isWatched may have changed since the window was first
        // built.
        if (isWatched == 1) {
            tv_mark.setText("取消盯牢");
        } else {
            tv_mark.setText("盯牢");
        }

        // A background drawable plus focusable lets touches outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        // Integer math shifts the popup right by a sixteenth of the display width: 1080 * 1 / 16 =
        // 67px, the 0.5 dropped.
        int xOffset = getWindowManager().getDefaultDisplay().getWidth() * 1 / 16;
        mPopupWindow.showAsDropDown(v, xOffset, 0);
    }

    /**
     * 任务标记
     */
    private void dinglaoY() {
        // Marks the plan as watched; only a result of 1 sets isWatched to 1, so a failed call
        // keeps the popup offering to mark.
        final HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("盯牢成功");
                        isWatched = 1;
                    } else {
                        showToast("盯牢失败");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/markWatched.html";
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(WorkPlanInfoActivity.this, "token", ""));
        // The mark endpoints take the plan id under the key "id", not "planId" as the other calls
        // here do.
        map.put("id", planId);
        try {
            clientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 取消任务标记
     */
    private void dinglaoQ() {
        // Removes the watched mark; isWatched drops to 0 only after a result of 1.
        final HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast("取消盯牢");
                        isWatched = 0;
                    } else {
                        showToast("取消失败");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/unmarkWatched.html";
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(WorkPlanInfoActivity.this, "token", ""));
        map.put("id", planId);
        try {
            clientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // After returning from another screen, the comments reload only while YGApplication's
        // Planfresh flag is true; a successful comment load clears it.
        super.onResume();

        //需要时刷新评论列表
        if (YGApplication.instance.Planfresh) {
            getLeaveInfoComment();


        }
    }

    /**
     * Feeds the horizontal image strip; it starts with an empty list so getItemCount is 0 until
     * setList is called.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        ArrayList<String> list = new ArrayList<>();

        public ImageAdapter() {
        }

        /**
         * Keeps the reference it is given rather than a copy, so later changes to that list show
         * up after the next notify.
         */
        public void setList(ArrayList<String> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public ArrayList<String> getList() {
            return list;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            // Each tap opens the photo preview on the whole list, starting at the tapped position,
            // with the toolbar hidden.
            GlideHelper.with(context, list.get(position), 2).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPreview.builder()
                            .setPhotos(list)
                            .setCurrentItem(position)
                            .setShowToolbar(false) //是否显示工具条，默认显示
                            .start((Activity) context);
                }
            });
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the item with the RecyclerView as parent but without attaching it, so the
            // item layout's own size params apply.
            return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_adapter, parent, false));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;//照片
            private ImageView stateimage;

            public ImageViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.image);
                stateimage = (ImageView) view.findViewById(R.id.stateimage);
                // The layout's state icon is always hidden in this strip; only the photo view is
                // used.
                stateimage.setVisibility(View.GONE);
            }
        }

    }

}
