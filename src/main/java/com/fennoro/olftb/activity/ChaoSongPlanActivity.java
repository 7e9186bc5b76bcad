/*
 * Shows one work plan's detail: a header with the author's avatar, name, relative time, content,
 * photos and approver avatars sits above a list of the plan's comments, and a popup menu acts on
 * the plan. initView reads the plan id and importance flag from the launching Intent and builds
 * the header and adapters. initData then posts two requests, one for the detail and one for the
 * comments, and each callback fills its own views. The detail callback also stores the plan state
 * in start and the importance flag in IsImportant, which decide the popup labels and which
 * endpoint onClick calls. A successful action sets the application's index flag and closes the
 * screen.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.FindFriendsListItemAdapter;
import com.fennoro.olftb.adapter.ShenpiRenAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.LeaveInfoCommentJson;
import com.fennoro.olftb.bean.jsonbean.WorkPlanInfoJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.emojiview.EmojiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_chaosong_info)
public class ChaoSongPlanActivity extends BaseActivity implements View.OnClickListener {
    private MyGridView mgv_work_info;
    private MyGridView mgv_shenpiren;
    private FindFriendsListItemAdapter findFriendsListItemAdapter;
    private ShenpiRenAdapter shenpiRenAdapter;
    /**
     * Backs the header photo grid's adapter; the detail callback appends to it and onRestart
     * clears it, so this list is the single source of the shown photos.
     */
    private List<String> photos;
    /**
     * Never assigned in this class, so it is null when handed to LeaveInfoAdapter, which then
     * makes its own list.
     */
    private List<LeaveInfoCommentJson.DataBean.CommentsBean> list;
    /**
     * Stays empty when the Intent has no planId, and the requests then send an empty planId.
     */
    private String planId = "";
    private List<WorkPlanInfoJson.DataBean.ApproversBean> shenpi;
    @ViewInject(R.id.leave_info_listview)
    private ListView leave_info_listview;
    private LeaveInfoAdapter leaveInfoAdapter;
    private TextView work_paln_name;
    private TextView work_plan_time;
    private EmojiTextView work_plan_content;
    @ViewInject(R.id.back_ll_leave_info)
    private LinearLayout back_ll_leave_info;
    private PopupWindow mPopupWindow;
    /**
     * 1 means the plan is marked; it picks both the popup's mark label and whether a tap unmarks
     * or marks.
     */
    private int IsImportant;
    private int type = 0;
    private View layout_view;
    private ImageView work_plan_icon;
    @ViewInject(R.id.ly_work_choose)
    LinearLayout ly_work_choose;
    @ViewInject(R.id.tv_instructions)
    private TextView tv_instructions;
    /**
     * Plan state from the detail response, 0 until it arrives. States 2 and 32 offer recover,
     * states 1, 4, 8 and 64 offer cancel, and any other value hides the cancel row.
     */
    private int start = 0;

    @Override
    public void initView() {
        // An empty or missing extra keeps the default empty planId instead of storing null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("planId"))) {
            planId = getIntent().getStringExtra("planId");
        }
        type = getIntent().getIntExtra("type",0);
        // Only a starting value; the detail callback overwrites it with the server's flag.
        IsImportant=getIntent().getIntExtra("isImportant",0);
        tv_instructions.setOnClickListener(this);
        back_ll_leave_info.setOnClickListener(this);
        ly_work_choose.setOnClickListener(this);
        // Inflated without a parent because the ListView takes it as a header below; its child
        // views are looked up here once and reused by every later refresh.
        layout_view = getLayoutInflater().inflate(R.layout.work_plan_info_head, null);
        work_plan_icon = (ImageView) layout_view.findViewById(R.id.work_plan_icon);
        work_paln_name = (TextView) layout_view.findViewById(R.id.work_paln_name);
        work_plan_time = (TextView) layout_view.findViewById(R.id.work_plan_time);
        work_plan_content = (EmojiTextView) layout_view.findViewById(R.id.work_plan_content);
        mgv_work_info = (MyGridView) layout_view.findViewById(R.id.mgv_work_info);
        mgv_shenpiren = (MyGridView) layout_view.findViewById(R.id.mgv_shenpiren);
        photos = new ArrayList<>();
        shenpi = new ArrayList<>();
        // Starts with the still-empty photos list; the detail callback fills the list and sets a
        // new adapter.
        findFriendsListItemAdapter = new FindFriendsListItemAdapter(this, photos, "http://images.app.example/");
        mgv_work_info.setAdapter(findFriendsListItemAdapter);
        shenpiRenAdapter = new ShenpiRenAdapter(this);
        mgv_shenpiren.setAdapter(shenpiRenAdapter);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        leave_info_listview.addHeaderView(layout_view);
        // list is null here, so the adapter's constructor falls back to a fresh empty list.
        leaveInfoAdapter = new LeaveInfoAdapter(this, list);
        leave_info_listview.setAdapter(leaveInfoAdapter);
    }

    @Override
    public void initData() {
        // The two requests fill separate views, so neither result depends on the other.
        getLeaveInfo();
        getLeaveInfoComment();
    }

    private void getLeaveInfo() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                System.out.println("-----xiang " + result);
                WorkPlanInfoJson workPlanInfoJson = GsonUtils.jsonToBean(result, WorkPlanInfoJson.class);
                if (workPlanInfoJson != null) {
                    // Only result 1 updates the screen; any other result or unparsable text leaves
                    // the views as they were.
                    if (workPlanInfoJson.getResult() == 1) {
                        start = workPlanInfoJson.getData().getDetail().getState();
                        // Dropping the cached popup makes the next showPopwindow build it again,
                        // so its labels reflect the new start and IsImportant.
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                            mPopupWindow = null;
                        }
                        // Avatar paths from the server are relative and get the image host
                        // prefixed.
                        Glide.with(context).load("http://images.app.example/" + workPlanInfoJson.getData().getDetail().getUserHead()).into(work_plan_icon);
                        work_paln_name.setText(workPlanInfoJson.getData().getDetail().getUserName());
                        //时间
                        work_plan_time.setText(DateUtil.getTimeByCurrentTime(workPlanInfoJson.getData().getDetail().getCreateTime()));
                        //内容
                        work_plan_content.setText(workPlanInfoJson.getData().getDetail().getPlanContent());
                        IsImportant=workPlanInfoJson.getData().getDetail().getIsImportant();
                        //GridView图片
                        if (workPlanInfoJson.getData().getPics() == null || workPlanInfoJson.getData().getPics().size() == 0) {

                        } else {
                            // Appends rather than replaces; repeat loads stay free of duplicates
                            // only because onRestart clears photos first.
                            for (int i = 0; i < workPlanInfoJson.getData().getPics().size(); i++) {
                                photos.add(workPlanInfoJson.getData().getPics().get(i));
                            }
                            // The grid gets a new adapter over the same photos list, so it redraws
                            // with the added items.
                            findFriendsListItemAdapter = new FindFriendsListItemAdapter(ChaoSongPlanActivity.this, photos, "http://images.app.example/");
                            mgv_work_info.setAdapter(findFriendsListItemAdapter);
                        }
                        //审批人
                        if (workPlanInfoJson.getData().getApprovers() == null) {

                        } else {
                            shenpiRenAdapter.upDateRes(workPlanInfoJson.getData().getApprovers());
                            // Width is one 29 dp slot per approver, for example 3 approvers give
                            // 87 dp in pixels; the height of -1 is MATCH_PARENT.
                            mgv_shenpiren.setLayoutParams(new LinearLayout.LayoutParams
                                    (workPlanInfoJson.getData().getApprovers().size() * DeviceUtils.dip2px(context, 29), -1
                                    ));
                        }
                    }
                }
            }

        });
        // The request posts only the stored token and the plan id; a missing token is sent as an
        // empty string.
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getPlanDetail.html";
        Map<String, String> getParent = new HashMap<>();
        getParent.put("token", SPManager.getString(this, "token", ""));
        getParent.put("planId", planId);
        try {
            httpClientUtil.postRequest(url, getParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen reloads detail and comments; photos is cleared first because
        // the detail callback appends to it, while comments and approvers are replaced by their
        // adapters' upDateRes.
        super.onRestart();
        photos.clear();
        initData();
    }

    private void getLeaveInfoComment() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                System.out.println("-----xiangC " + result);
                LeaveInfoCommentJson leaveInfoCommentJson = GsonUtils.jsonToBean(result, LeaveInfoCommentJson.class);
                if (leaveInfoCommentJson != null) {
                    // A null comment list keeps whatever rows the adapter already holds.
                    if (leaveInfoCommentJson.getData().getComments() != null) {
                        leaveInfoAdapter.upDateRes(leaveInfoCommentJson.getData().getComments());
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getPlanComments.html";
        Map<String, String> getParent = new HashMap<>();
        getParent.put("token", SPManager.getString(this, "token", ""));
        getParent.put("planId", planId);
        try {
            httpClientUtil.postRequest(url, getParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to mark the plan; used when IsImportant is not 1.
     */
    private void markMyPlan(String planid) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        // Sets the application-wide index flag on success, then the screen closes;
                        // failures only show a toast and keep the screen open.
                        YGApplication.instance.index=true;
                        YGApplication.showToast(ChaoSongPlanActivity.this,"已完成", Toast.LENGTH_SHORT).show();
                        ChaoSongPlanActivity.this.finish();
                    } else {
                        YGApplication.showToast(ChaoSongPlanActivity.this,"完成失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    YGApplication.showToast(ChaoSongPlanActivity.this,"服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/markMyPlanImportant.html";
        Map<String, String> getParent = new HashMap<>();
        getParent.put("token", SPManager.getString(this, "token", ""));
        getParent.put("planId", planid);
        try {
            httpClientUtil.postRequest(url, getParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the server to remove the mark; used when IsImportant is 1. Its response handling
     * matches markMyPlan.
     */
    private void cancelMarkMyPlan(String planid) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        YGApplication.instance.index=true;
                        YGApplication.showToast(ChaoSongPlanActivity.this,"已完成", Toast.LENGTH_SHORT).show();
                        ChaoSongPlanActivity.this.finish();
                    } else {
                        YGApplication.showToast(ChaoSongPlanActivity.this,"完成失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    YGApplication.showToast(ChaoSongPlanActivity.this,"服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/cancelMarkMyPlanImportant.html";
        Map<String, String> getParent = new HashMap<>();
        getParent.put("token", SPManager.getString(this, "token", ""));
        getParent.put("planId", planid);
        try {
            httpClientUtil.postRequest(url, getParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the screen's own buttons and also the popup's rows, whose listeners
        // showPopwindow sets to this activity.
        switch (v.getId()) {
            case R.id.back_ll_leave_info:
                finish();
                break;
            case R.id.ly_work_choose:
                showPopwindow(v);
                break;
            case R.id.tv_instructions:
                Intent intent2 = new Intent(ChaoSongPlanActivity.this, InstructionsActivity.class);
                intent2.putExtra("planId", planId);
                startActivity(intent2);
                break;
            // Popup rows are only clickable while the popup exists, so mPopupWindow is non-null in
            // these three cases.
            case R.id.ll_mark:
                mPopupWindow.dismiss();
                // Uses IsImportant as loaded, the same flag that chose the row's label, so a
                // marked plan is unmarked and an unmarked one marked.
                if (IsImportant==1){
                    cancelMarkMyPlan(planId);
                }else {
                    markMyPlan(planId);
                }
                break;
            case R.id.ll_make_copy:
                Intent intent1 = new Intent(ChaoSongPlanActivity.this, ChooseChaoSongActivity.class);
                intent1.putExtra("tride_type", 0);
                intent1.putExtra("id", planId);
                startActivity(intent1);
                mPopupWindow.dismiss();
                break;
            case R.id.ll_cancel:
                mPopupWindow.dismiss();
                // Same state test as the label in showPopwindow, so the row shown as recover calls
                // recover: for example start 32 posts to recoverMyPlan and start 4 posts to
                // cancelMyPlan.
                if (start==2||start==32){
                    getWorkInfoHUifu();
                }else {
                    getWorkInfoQUEfu();
                }
                break;
        }
    }

    /**
     * The popup is built when first needed and again after the plan detail loads. Its labels and
     * its height come from start and IsImportant at that moment, and later calls reuse the same popup.
     */
    private void showPopwindow(View v) {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.workplan_more, null);
            LinearLayout ll_mark = (LinearLayout) view.findViewById(R.id.ll_mark);
            LinearLayout ll_choose = (LinearLayout) view.findViewById(R.id.ll_make_copy);
            LinearLayout ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
            TextView tv_cancel=(TextView) view.findViewById(R.id.tv_cancel);
            TextView tv_mark = (TextView) view.findViewById(R.id.tv_mark);
            ll_mark.setOnClickListener(this);
            ll_cancel.setOnClickListener(this);
            ll_choose.setOnClickListener(this);
            // Width is a third of the display width, for example 360 px on a 1080 px screen, with
            // a 146 dp height for all three rows.
            mPopupWindow = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth() * 1 / 3, DeviceUtils.dip2px(this,146));
            // Other states hide the cancel row, so onClick's ll_cancel case only runs for states
            // 1, 2, 4, 8, 32 and 64.
            if (start==2||start==32){
             tv_cancel.setText("恢复");
            }else if (start==1||start==4||start==8||start==64){
             tv_cancel.setText("取消");
            }else {
                View view_report_line=view.findViewById(R.id.report_line);
                view_report_line.setVisibility(View.GONE);
                ll_cancel.setVisibility(View.GONE);
                // With the cancel row and its divider gone the popup shrinks to 100.5 dp to fit
                // the two remaining rows.
                mPopupWindow.setHeight( DeviceUtils.dip2px(this,100.5f));

            }
            // The mark label is fixed when the popup is built; a change to IsImportant shows up
            // only after the popup is rebuilt.
            if (IsImportant==1){
                tv_mark.setText("取消盯牢");
            }else {
              tv_mark.setText("盯牢");
            }
        }
        // A background drawable together with focusability lets a touch outside the popup or the
        // back key close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        // Shifts the popup right by a sixteenth of the display width, for example 1080 / 16 = 67
        // px after integer division.
        int dx = 1 * this.getWindowManager().getDefaultDisplay().getWidth() / 16;
        mPopupWindow.showAsDropDown(v, dx, 0);
    }

    /**
     * Posts the recover request; every outcome, including failure and unparsable text, closes the
     * screen with the push-up animation, and only success sets the index flag.
     */
    private void getWorkInfoHUifu() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                System.out.println("-----hui " + result);
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, ChaoSongPlanActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        YGApplication.instance.index=true;
                        YGApplication.showToast(ChaoSongPlanActivity.this,"恢复成功", Toast.LENGTH_SHORT).show();
                        ChaoSongPlanActivity.this.finish();
                        // Called right after finish so the push-up animation applies to this
                        // screen's exit.
                        ChaoSongPlanActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    } else {
                        YGApplication.showToast(ChaoSongPlanActivity.this,"恢复失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        ChaoSongPlanActivity.this.finish();
                        ChaoSongPlanActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    }
                } else {
                    YGApplication.showToast(ChaoSongPlanActivity.this,"数据跑路了，请稍后再试", Toast.LENGTH_SHORT).show();
                    ChaoSongPlanActivity.this.finish();
                    ChaoSongPlanActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/recoverMyPlan.html";
        Map<String, String> getParent = new HashMap<>();
        getParent.put("token", SPManager.getString(this, "token", ""));
        getParent.put("planId", planId);
        try {
            httpClientUtil.postRequest(url, getParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the cancel request with the same outcome handling as getWorkInfoHUifu, differing only
     * in endpoint and messages.
     */
    private void getWorkInfoQUEfu() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                System.out.println("-----QUE " + result);
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, ChaoSongPlanActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        YGApplication.instance.index=true;
                        YGApplication.showToast(ChaoSongPlanActivity.this,"取消成功", Toast.LENGTH_SHORT).show();
                        ChaoSongPlanActivity.this.finish();
                        ChaoSongPlanActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    } else {
                        YGApplication.showToast(ChaoSongPlanActivity.this,"取消失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        ChaoSongPlanActivity.this.finish();
                        ChaoSongPlanActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    }
                } else {
                    YGApplication.showToast(ChaoSongPlanActivity.this,"数据跑路了，请稍后再试", Toast.LENGTH_SHORT).show();
                    ChaoSongPlanActivity.this.finish();
                    ChaoSongPlanActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/cancelMyPlan.html";
        Map<String, String> getParent = new HashMap<>();
        getParent.put("token", SPManager.getString(this, "token", ""));
        getParent.put("planId", planId);
        try {
            httpClientUtil.postRequest(url, getParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inner class so each row's click handler can read the activity's current planId.
     */
    class LeaveInfoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<LeaveInfoCommentJson.DataBean.CommentsBean> list;
        private ArrayList<String> photos = new ArrayList<>();

        public LeaveInfoAdapter(Context context, List<LeaveInfoCommentJson.DataBean.CommentsBean> list) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                // A list passed in is kept by reference, so addRes and upDateRes change the
                // caller's list as well.
                this.list = list;
            }
        }

        /**
         * Appends to the current rows and redraws.
         */
        public void addRes(List<LeaveInfoCommentJson.DataBean.CommentsBean> res) {
            this.list.addAll(res);
            notifyDataSetChanged();
        }

        /**
         * Replaces all rows with res and redraws; the detail comments callback uses this, so
         * repeat loads do not pile up.
         */
        public void upDateRes(List<LeaveInfoCommentJson.DataBean.CommentsBean> res) {
            this.list.clear();
            this.list.addAll(res);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Reuses a recycled row and its holder when one is given, inflating and wiring a new
            // one only otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_leava_info_comment, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_index_pager_item_name = (TextView) convertView.findViewById(R.id.tv_index_pager_item_name);
                viewHolder.tv_index_pager_item_content = (EmojiTextView) convertView.findViewById(R.id.tv_index_pager_item_content);
                // Captured once from the freshly inflated layout so every bind can reset the
                // color, since a recycled row may still carry red or green from an earlier
                // comment.
                viewHolder.defaultContentColors = viewHolder.tv_index_pager_item_content.getTextColors();
                viewHolder.tv_index_pager_item_time = (TextView) convertView.findViewById(R.id.tv_index_pager_item_time);
                viewHolder.ig_index_pager_item_head = (ImageView) convertView.findViewById(R.id.ig_index_pager_item_head);
                viewHolder.mgv_work = (MyGridView) convertView.findViewById(R.id.mgv_work);
                // One photo adapter per row view, refilled on each bind instead of being made
                // again.
                viewHolder.adapter = new FindFriendsListItemAdapter(context, "http://images.app.example/");
                viewHolder.mgv_work.setAdapter(viewHolder.adapter);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            LeaveInfoCommentJson.DataBean.CommentsBean dataBean = list.get(position);
            // Refills the row's photo grid with this comment's own pictures so a recycled row does
            // not show the previous comment's photos.
            viewHolder.adapter.upDateRes(dataBean.getPics());
            Glide.with(context).load("http://images.app.example/" + dataBean.getUserHead()).into(viewHolder.ig_index_pager_item_head);
            viewHolder.tv_index_pager_item_name.setText(dataBean.getUserName());
            // Comment type 1 uses the layout's text color, 2 is shown in red, and 4 in green. Any
            // other type shows the content in the layout's text color.
            viewHolder.tv_index_pager_item_content.setTextColor(viewHolder.defaultContentColors);
            if (dataBean.getCommentType() == 1) {
                viewHolder.tv_index_pager_item_content.setText(dataBean.getContent());
            } else if (dataBean.getCommentType() == 2) {
                viewHolder.tv_index_pager_item_content.setText(dataBean.getContent());
                viewHolder.tv_index_pager_item_content.setTextColor(Color.parseColor("#f04848"));
            } else if (dataBean.getCommentType() == 4) {
                viewHolder.tv_index_pager_item_content.setText(dataBean.getContent());
                viewHolder.tv_index_pager_item_content.setTextColor(Color.parseColor("#73c716"));
            } else {
                viewHolder.tv_index_pager_item_content.setText(dataBean.getContent());
            }

            viewHolder.tv_index_pager_item_time.setText(DateUtil.getTimeByCurrentTime(dataBean.getCreateTime()));
            // A new listener is set on every bind, replacing the one from the row's earlier
            // position; position is the adapter index, so the header row does not shift it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InstructionsActivity.class);
                    intent.putExtra("planId", planId);
                    // Passes the author of the tapped comment, with the plan id, to
                    // InstructionsActivity.
                    intent.putExtra("name", list.get(position).getUserName());
                    intent.putExtra("userid", list.get(position).getUserId());
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Holds the row's looked-up views, the original content colors and the row's photo
         * adapter, stored as the row's tag.
         */
        private class ViewHolder {
            private TextView tv_index_pager_item_name;
            private EmojiTextView tv_index_pager_item_content;
            private ColorStateList defaultContentColors;
            private TextView tv_index_pager_item_time;
            private ImageView ig_index_pager_item_head;
            private MyGridView mgv_work;
            private FindFriendsListItemAdapter adapter;
        }
    }

}
