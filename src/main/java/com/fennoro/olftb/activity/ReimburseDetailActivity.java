/*
 * Shows one reimbursement request and lets the viewer approve it, reject it, comment on it or edit
 * it. initView reads the reimburseId, type and isSelf extras and picks which approval controls
 * appear. initData then posts two requests, both keyed by the stored token and reimburseId. The
 * detail response fills the header and the ReimbursementAdapter, and each of its rows holds its
 * own horizontal ImageAdapter of invoice pictures. The comments response fills the
 * ApproveCommentAdapter. The only state the callbacks share is dataBean, which the detail callback
 * sets and the edit button needs.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ApproveCommentAdapter;
import com.fennoro.olftb.bean.jsonbean.ApproveCommentBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetReimbursementDetailBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

//报销详情
@ContentView(R.layout.activity_reimburse_detail)
public class ReimburseDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Lists the expense items of the request, one row per item, through reimbursementAdapter.
     */
    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Read from the launching Intent in initView and sent as "id" by every request here, so the
     * requests rely on initView having run first.
     */
    private String reimburseId;

    /**
     * Only has an effect when type is 0, where it toggles the overlay made of view_bg,
     * leave_comment and tv_disapprove.
     */
    @ViewInject(R.id.iv_floatingActionButton)
    private ImageView iv_floatingActionButton;
    @ViewInject(R.id.view_bg)
    private View view_bg;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_createDate)
    private TextView tv_createDate;
    @ViewInject(R.id.bt_submit)
    private Button bt_submit;
    @ViewInject(R.id.tv_totalMoney)
    private TextView tv_totalMoney;

    //报销信息主体
    GetReimbursementDetailBean.DataBean.ReimbursementMainBean dataBean;

    @ViewInject(R.id.tv_disapprove)
    private TextView tv_disapprove;
    /**
     * Status code from the Intent, defaulting to 0: 0 means not yet handled, -1 means rejected,
     * and any other value is shown as already agreed.
     */
    private int type;


    @ViewInject(R.id.leave_comment)
    private TextView leave_comment;
    ApproveCommentAdapter approveCommentAdapter;
    @ViewInject(R.id.bt_ed)
    Button bt_ed;
    ReimbursementAdapter reimbursementAdapter;
    @ViewInject(R.id.listView_Comments)
    private ListView listView_Comments;
    @Override
    public void initView() {


        // Must be read before initData runs, since the detail and comment requests both send it as
        // "id".
        reimburseId=getIntent().getStringExtra("reimburseId");

        reimbursementAdapter=new ReimbursementAdapter();

        approveCommentAdapter=new ApproveCommentAdapter(context);
        listView_Comments.setAdapter(approveCommentAdapter);

        listView.setAdapter(reimbursementAdapter);
        back_ll_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        type = getIntent().getIntExtra("type", 0);

        // On the user's own request the approval panel stays hidden, and the bottom layout appears
        // only when type is 4.
        if (getIntent().getIntExtra("isSelf",0)==1) {
            //是自己的
            layout_approve.setVisibility(View.GONE);
            if(type == 4){
                layoutBottom.setVisibility(View.VISIBLE);
            }
        } else {
            // Another user's request always shows the approval panel; only type 0 keeps bt_submit
            // enabled and swaps in the "more" icon.
            if (type == 0) {
                //未处理的
                layout_approve.setVisibility(View.VISIBLE);
                iv_floatingActionButton.setImageResource(R.drawable.ic_floatingaction_more);
            } else if (type == -1) {
                //被驳回的
                bt_submit.setText("审批未通过");
                bt_submit.setEnabled(false);
                layout_approve.setVisibility(View.VISIBLE);
            } else {
                //已通过的
                bt_submit.setText("已同意");
                bt_submit.setEnabled(false);
                layout_approve.setVisibility(View.VISIBLE);
            }
        }

        iv_floatingActionButton.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        tv_disapprove.setOnClickListener(this);
        leave_comment.setOnClickListener(this);
        view_bg.setOnClickListener(this);
        bt_ed.setOnClickListener(this);
    }

    @ViewInject(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @ViewInject(R.id.layout_approve)
    private RelativeLayout layout_approve;

    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;

    @Override
    public void initData() {
        getReimbursementDetail();
        getComments();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_floatingActionButton:
                // For any type other than 0 the button does nothing, so handled requests never
                // show the reject or comment actions.
                if (type == 0) {
                    if (view_bg.getVisibility() == View.GONE) {
                        view_bg.setVisibility(View.VISIBLE);
                        leave_comment.setVisibility(View.VISIBLE);
                        tv_disapprove.setVisibility(View.VISIBLE);
                    } else {
                        view_bg.setVisibility(View.GONE);
                        tv_disapprove.setVisibility(View.GONE);
                        leave_comment.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.bt_ed:
                // dataBean stays null until the detail response arrives, and it also stays null if
                // that response could not be parsed; either way the user gets a toast instead of
                // the editor.
                if(dataBean!=null ){
                    Intent intent=new Intent(context,AddReimburseActivity.class);
                    intent.putExtra("dataBean",dataBean);
                    startActivity(intent);
                }else{
                    showToast("获取报销信息错误");
                }
                break;
            case R.id.view_bg:
                view_bg.setVisibility(View.GONE);
                tv_disapprove.setVisibility(View.GONE);
                leave_comment.setVisibility(View.GONE);
                break;
            case R.id.bt_submit:
                //同意
                agreeReimbursement();
                view_bg.setVisibility(View.GONE);
                tv_disapprove.setVisibility(View.GONE);
                leave_comment.setVisibility(View.GONE);
                break;
            case R.id.tv_disapprove:
                //驳回
                disagreeReimbursement();
                view_bg.setVisibility(View.GONE);
                tv_disapprove.setVisibility(View.GONE);
                leave_comment.setVisibility(View.GONE);
                break;
            // The overlay is closed first; the comment screen result comes back with request code
            // 0x123, and onActivityResult matches that code.
            case R.id.leave_comment:
                view_bg.setVisibility(View.GONE);
                tv_disapprove.setVisibility(View.GONE);
                leave_comment.setVisibility(View.GONE);
                Intent intent = new Intent(this, LeavaInfoComment.class);
                intent.putExtra("reimburseId", reimburseId);
                startActivityForResult(intent, 0x123);

            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comments are reloaded only when the comment screen reports RESULT_OK for the 0x123
        // request, so a cancelled comment leaves the list as it was.
        if (resultCode == RESULT_OK && requestCode == 0x123) {
            getComments();
        }
    }

    //获取评论
    private void getComments() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                ApproveCommentBean commentsBean = GsonUtils.jsonToBean(response, ApproveCommentBean.class);
                // A response that fails to parse, or has no data, leaves the comment list as it
                // was.
                if (commentsBean != null && commentsBean.getData() != null) {
                    approveCommentAdapter.setCommentsBeanList(commentsBean.getData().getComments());

                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "app/reimburse/getComments.html";
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("token", SPManager.getString(this, "token", ""));
        stringStringMap.put("id", reimburseId);

        try {
            // A thrown exception is only printed and the callback never runs, so the comment list
            // stays empty.
            httpClientUtil.postRequest(url, stringStringMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //同意
    private void agreeReimbursement() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
                if (baseBean != null) {
                    // A result of 1 means success and closes the screen; any other result shows a
                    // failure toast and keeps the screen open; an unparsable response does
                    // nothing.
                    if (baseBean.result == 1) {
                        showToast("操作成功");
                        finish();
                    } else {
                        showToast("操作失败");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "app/approval/agreeReimbursement.html";
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("token", SPManager.getString(this, "token", ""));
        stringStringMap.put("id", reimburseId);

        try {
            httpClientUtil.postRequest(url, stringStringMap);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //驳回
    private void disagreeReimbursement() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
                if (baseBean != null) {
                    // Handled like agreeReimbursement, with the rejection endpoint and its own
                    // success message.
                    if (baseBean.result == 1) {
                        showToast("驳回报销成功");
                        finish();
                    } else {
                        showToast("操作失败");
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "app/approval/disagreeReimbursement.html";
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("token", SPManager.getString(this, "token", ""));
        stringStringMap.put("id", reimburseId);

        try {
            httpClientUtil.postRequest(url, stringStringMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    //获取单个报销详情
    void getReimbursementDetail() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                GetReimbursementDetailBean detailBean = GsonUtils.jsonToBean(response, GetReimbursementDetailBean.class, ReimburseDetailActivity.this);
                if (detailBean != null) {
                    // Stored before the views are filled, so the edit button works as soon as this
                    // callback has run.
                    dataBean=detailBean.getData().getReimbursementMain();

                    // Replaces the adapter's list and redraws one row per expense item.
                    reimbursementAdapter.setList(detailBean.getData().getReimbursementMain().getReimbursements()
                            );
                    //配置头像
                    GlideHelper.with(context, "http://image.host.example/" + detailBean.getData().getReimbursementMain().getUserHead(), 4).into(iv_head);
                    //发起人
                    tv_name.setText(detailBean.getData().getReimbursementMain().getUserName());
                    //创建时间
                    tv_createDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(detailBean.getData().getReimbursementMain().getCreateTime()));

                    tv_totalMoney.setText(String.valueOf(detailBean.getData().getReimbursementMain().getTotalMoney()));

                } else {
                    // Shown when the detail response could not be parsed; dataBean then stays null
                    // and editing is refused.
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "app/reimburse/getReimbursementDetail.html";
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("token", SPManager.getString(this, "token", ""));
        stringStringMap.put("id", reimburseId);
        try {
            httpClientUtil.postRequest(url, stringStringMap);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Binds each expense item of the request to a row showing its date, summary, invoice count,
     * amount and invoice pictures.
     */
    class ReimbursementAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount returns 0 until setList is called from the detail callback.
         */
        List<GetReimbursementDetailBean.DataBean.ReimbursementMainBean.ReimbursementsBean> list = new ArrayList<>();


        public void setList(List<GetReimbursementDetailBean.DataBean.ReimbursementMainBean.ReimbursementsBean> list) {
            this.list = list;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolde holde;
            // Each row view is inflated once and keeps a holder in its tag, and that holder owns
            // one ImageAdapter and one horizontal RecyclerView, so recycled rows reuse both.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_reimburse_detail_item, parent, false);
                holde = new ViewHolde();
                holde.imageAdapter=new ImageAdapter();
                holde.recyclerView= (RecyclerView) convertView.findViewById(R.id.recyclerView);
                holde.recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                holde.recyclerView.setAdapter(holde.imageAdapter);
                holde.tv_date= (TextView) convertView.findViewById(R.id.tv_date);
                holde.tv_summary= (TextView) convertView.findViewById(R.id.tv_summary);
                holde.tv_invoiceNum= (TextView) convertView.findViewById(R.id.tv_invoiceNum);
                holde.tv_reimburseMoney= (TextView) convertView.findViewById(R.id.tv_reimburseMoney);
                convertView.setTag(holde);
            }else{
                holde = (ViewHolde) convertView.getTag();
            }

            holde.tv_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(list.get(position).getCreateTime()));
            holde.tv_summary.setText(list.get(position).getSummary());
            holde.tv_invoiceNum.setText(String.valueOf(list.get(position).getInvoiceNum()));
            holde.tv_reimburseMoney.setText(String.valueOf(list.get(position).getReimburseMoney()));

            // ImageAdapter.setList appends instead of replacing, so without this clear a recycled
            // row would show the previous item's pictures ahead of its own; for example, a row
            // reused after an item with 2 invoices would list 2 + n images.
            holde.imageAdapter.getList().clear();
            holde.imageAdapter.notifyDataSetChanged();
            holde.imageAdapter.setList(list.get(position).getInvoices());

            return convertView;
        }

        class  ViewHolde{
            RecyclerView recyclerView;
            ImageAdapter imageAdapter;
            TextView tv_date,tv_summary,tv_invoiceNum,tv_reimburseMoney;
        }
    }


    /**
     * 报销发票图片
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>{
        /**
         * Built up only by setList and emptied only by callers through getList().clear().
         */
        ArrayList<String> imageUrlList =new ArrayList<>();

        /**
         * Each picture URL is prefixed with the image host unless it already contains it, so
         * "a.jpg" becomes the host prefix followed by "a.jpg", while a full URL is kept as it is.
         */
        public  void setList(List<GetReimbursementDetailBean.DataBean.ReimbursementMainBean.ReimbursementsBean.InvoicesBean> stringList){

            for (GetReimbursementDetailBean.DataBean.ReimbursementMainBean.ReimbursementsBean.InvoicesBean bean : stringList){
                String url;
                if(!bean.getPicUrl().contains("http://image.host.example/")){
                    url="http://image.host.example/"+bean.getPicUrl();

                }else {
                    url= bean.getPicUrl();
                }

                imageUrlList.add(url);
            }
            notifyDataSetChanged();
        }
        //获取列表
        public  ArrayList<String> getList(){
            return imageUrlList;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            GlideHelper.with(context, imageUrlList.get(position)).into(holder.image);

            // Opens a full-screen preview of every picture in this row, starting at the one that
            // was tapped; context must be an Activity for the cast in start to succeed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPreview.builder()
                            .setPhotos(imageUrlList)
                            .setCurrentItem(position)
                            .setShowToolbar(false)
                            .start(((Activity) context));
                }
            });
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_adapter,parent,false));
        }

        @Override
        public int getItemCount() {
            return imageUrlList.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder{
            private ImageView image;
            private ImageView stateimage;
            public ImageViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                stateimage = (ImageView) itemView.findViewById(R.id.stateimage);
                // The state icon from the shared item layout is always hidden here, because these
                // thumbnails are read-only.
                stateimage.setVisibility(View.GONE);
            }
        }
    }





}
