/*
 * Builds a reimbursement form made of repeatable item cards, and submits all of them as one
 * multipart request. Each card holds a date, a summary, an invoice count, an amount and up to nine
 * photos. initData adds one empty card, or, when a claim bean arrives in the intent, rebuilds one
 * prefilled card per existing item for resubmission. The delete buttons, titles, amount fields and
 * image adapters sit in parallel lists kept in the same order as the card container's children.
 * Adding and removing a card must therefore touch all of them together, and submit reads them by
 * the same index. On resubmission photos are uploaded as soon as they are picked and kept as URLs;
 * a new claim keeps local paths and compresses them into files at submit time.
 */
package com.fennoro.olftb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.fennoro.olftb.bean.jsonbean.GetAuditorInfoBean;
import com.fennoro.olftb.bean.jsonbean.GetReimbursementDetailBean;
import com.fennoro.olftb.bean.jsonbean.GetUnreadBean;
import com.fennoro.olftb.bean.jsonbean.SaveNotePicJson;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.BitmapUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * 类描述：添加报销
 */
@ContentView(R.layout.activity_addreimburse)
public class AddReimburseActivity extends BaseActivity{
    @ViewInject(R.id.tv_addReimburse)
    private TextView tv_addReimburse;//加号
    @ViewInject(R.id.layout_list)
    private LinearLayout layout_list;//列表容器
    @ViewInject(R.id.tv_reimburseAllMoney)
    private TextView tv_reimburseAllMoney;//总报销金额
    @ViewInject(R.id.iv_Auditor)
    ImageView iv_Auditor;
    @ViewInject(R.id.tv_auditorName)
    TextView tv_auditorName;//审批人头像和姓名
    @ViewInject(R.id.bt_submit)
    Button bt_submit;//提交按钮
    @ViewInject(R.id.back_ll_leave)
    private LinearLayout back_ll_leave;//返回
    @ViewInject(R.id.iv_menberl)
    private ImageView iv_menberl;//头像
    /**
     * Filled by the getAuditorInfo callback; it stays null until a response parses.
     */
    GetAuditorInfoBean auditorInfoBean;
    @ViewInject(R.id.tv_unread)
    TextView tv_unread;//红点
    AlertDialog alertDialog;//日期弹框
    AlertDialog.Builder datePickerDialogBuilder;
    AlertDialog alertTimeDialog;//时间弹框
    AlertDialog.Builder timePickerDialogBuilder;
    /**
     * Shared by both picker dialogs: the date picker writes year, month and day, and the time
     * picker writes hour and minute. It is created the first time showDatePickerDialog runs.
     */
    Calendar selectDate;
    /**
     * Holds the last value written into a date field, in the pattern yyyy-MM-dd HH:mm.
     */
    String selectDateStr;
    /**
     * The date field whose tap opened the dialogs. It is set on tap and cleared once the time is
     * confirmed. Both confirm buttons do nothing while it is null.
     */
    TextView selectDateCurrText;

    /**
     * These four lists and layout_list's children share one index per card. addReimburseView
     * appends to all of them, and removeReimburseView removes the same index from each.
     */
    List<TextView> deleteList;//所有删除按钮
    List<EditText> reimburseMoneyList;//所有报销金额
    List<ImageAdapter> imageAdapterList;//所有图片adapter
    List<TextView> titleList;//所有标题

    /**
     * Non-null only when the intent carried a claim to resubmit. It switches photos to
     * upload-on-pick and makes submit send picsUrl[] and id instead of files.
     */
    GetReimbursementDetailBean.DataBean.ReimbursementMainBean dataBean;//被重新提交的bean
    @Override
    public void initData() {

        // The lists must exist before any card is added, because addReimburseView appends to them.
        deleteList = new ArrayList<>();
        reimburseMoneyList = new ArrayList<>();
        imageAdapterList = new ArrayList<>();
        titleList = new ArrayList<>();
        // The claim to resubmit, read as a Parcelable under the key dataBean; it is absent for a
        // new claim.
        dataBean = (GetReimbursementDetailBean.DataBean.ReimbursementMainBean) getIntent().getParcelableExtra("dataBean");
        if (dataBean != null) {//重新提交
            bt_submit.setText("重新提交");
            for (GetReimbursementDetailBean.DataBean.ReimbursementMainBean.ReimbursementsBean bean :
                    dataBean.getReimbursements()) {
                // One card per existing item, prefilled from that item's fields and invoice
                // pictures.
                addReimburseView(bean);
            }
        } else addReimburseView(null);
    }

    @Override
    public void initView() {
        // The plus button appends a blank card; the code sets no upper limit on the number of
        // cards.
        tv_addReimburse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addReimburseView(null);
            }
        });

        //返回按钮
        back_ll_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //点击提交
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        iv_menberl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the claim list screen without finishing this one, so going back returns to
                // the form as filled.
                Intent intent = new Intent(context,ReimburseListActivity.class);
                startActivity(intent);
            }
        });
        // Builds the date dialog ahead of time; showDatePickerDialog only builds it again if the
        // builder is still null. The two requests below answer in the background and then fill in
        // the auditor header and the unread dot.
        initDatePickerDialog();
        getAuditorInfo();
        getUnread();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            if (requestCode == PhotoPicker.REQUEST_CODE||requestCode == PhotoPreview.REQUEST_CODE) {//图片选择/预览返回
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if(photos!=null) {
                    // For a new claim the picker result replaces the item's list with local paths.
                    // On resubmission each newly chosen path is uploaded at once, and the returned
                    // URL is appended instead.
                    if (dataBean == null) {
                        // Replaces the card's whole list, so photos deselected in the picker drop
                        // out too; setList also redraws the row.
                        imageAdapterList.get(selectImageCurrIndex).setList(photos);
                    } else {//重新提交图片上传
                        for(String str: photos){
                            // Each path not already in the card's list starts its own upload, and
                            // its URL is appended only when that upload answers. Picking three new
                            // photos therefore sends three separate requests.
                            if (!imageAdapterList.get(selectImageCurrIndex).getList().contains(str))
                                getNetData(str, selectImageCurrIndex);
                        }
                    }
                }
            }
    }


    /**
     * Posts the stored token. On result 1 it loads the auditor's head image (the image host prefix
     * plus the returned path) and shows the auditor's name; any other result shows the server's
     * msg. When parsing yields null, nothing here changes.
     */
    void getAuditorInfo() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {

                auditorInfoBean = GsonUtils.jsonToBean(json,GetAuditorInfoBean.class,AddReimburseActivity.this);
                if (auditorInfoBean != null) {
                    if (auditorInfoBean.result == 1) {
                        GlideHelper.with(context, "http://img.example/"+auditorInfoBean.getData().getHead(), 0).into(iv_Auditor);
                        tv_auditorName.setText(auditorInfoBean.getData().getName());
                    } else showToast(auditorInfoBean.msg);
                }
            }
        });
        String path = RequestUrlPaths.BASE_PATH + "app/reimburse/getAuditorInfo.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(context, "token", ""));
        // Errors thrown while sending are only logged, and the header keeps its layout defaults.
        try {
            httpClientUtil.postRequest(path, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //增加一个item
    void addReimburseView(GetReimbursementDetailBean.DataBean.ReimbursementMainBean.ReimbursementsBean bean){
        // Inflates with attachToRoot false so that all of the card's fields can be wired first and
        // the card added at the end. Its views are appended to the parallel lists at the same
        // position the card takes in layout_list.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_addreimburse, layout_list, false);
        TextView tv_item_delete = (TextView) layout.findViewById(R.id.tv_item_delete);
        deleteList.add(tv_item_delete);
        // The tag is the card's position. setVisibleDelete rewrites every tag after a removal. For
        // example, after card 0 of three is deleted, the former card 2's tag becomes 1, so its
        // button removes index 1.
        tv_item_delete.setTag(deleteList.size() - 1);
        tv_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tag that is not an Integer, or an index out of range, is swallowed without any
                // message.
                try{
                    int index = (int) view.getTag();
                    removeReimburseView(index);
                }catch (Exception e){}
            }
        });
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        // Title numbers start at 1, and setVisibleDelete renumbers them after each removal.
        tv_title.setText("报销项目("+deleteList.size()+")");
        titleList.add(tv_title);
        TextView tv_Date = (TextView) layout.findViewById(R.id.tv_reimburseDate);
        tv_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembers which card's date field to fill when the time dialog is confirmed.
                selectDateCurrText = (TextView) view;
                showDatePickerDialog();
            }
        });
        EditText ed_reimburseMoney = (EditText) layout.findViewById(R.id.ed_reimburseMoney);
        ed_reimburseMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit to this card's amount recomputes the total across all cards.
                setAllReimburseMoney();

            }
        });
        // The adapter keeps the item's position at creation time. Its current position is
        // looked up as selectImageCurrIndex when its add tile is tapped.
        ImageAdapter imageAdapter = new ImageAdapter(deleteList.size() - 1);
        imageAdapterList.add(imageAdapter);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));//这里用线性显示 类似于listview
        recyclerView.setAdapter(imageAdapter);
        reimburseMoneyList.add(ed_reimburseMoney);
        layout_list.addView(layout);
        if(bean!=null){
            // Shows the item's create time in the same pattern the time dialog writes, so submit
            // sends one format either way.
            tv_Date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(bean.getCreateTime()));
            EditText ed_summary = (EditText) layout.findViewById(R.id.ed_summary);
            ed_summary.setText(bean.getSummary());
            EditText ed_number = (EditText) layout.findViewById(R.id.ed_number);
            // Setting the amount text below fires the watcher added above, so the total already
            // includes prefilled items.
            ed_number.setText(String.valueOf(bean.getInvoiceNum()));
            ed_reimburseMoney.setText(String.valueOf(bean.getReimburseMoney()));
            ArrayList<String> imageUrls = new ArrayList<>();
            for(GetReimbursementDetailBean.DataBean.ReimbursementMainBean.ReimbursementsBean.InvoicesBean invoicesBean :
                    bean.getInvoices()){
                String url = invoicesBean.getPicUrl();
                // Pic URLs that lack the image host prefix get it prepended, so the list holds
                // full URLs both for Glide and for picsUrl[] at resubmission. For example, a
                // stored path a/b.jpg becomes the prefix followed by a/b.jpg.
                if(!invoicesBean.getPicUrl().contains("http://img.example/"))
                    url = "http://img.example/"+invoicesBean.getPicUrl();
                imageUrls.add(url);
            }
            imageAdapter.setList(imageUrls);
        }
        // Called after every add, so a lone card hides its delete button and two or more cards
        // show theirs.
        setVisibleDelete();
    }


    /**
     * Shows the red dot when any of the four unread counters is above zero. The code shown only
     * ever makes the dot visible, and a response without a data block leaves it as laid out.
     */
    void getUnread(){
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {

                GetUnreadBean unreadBean = GsonUtils.jsonToBean(json,GetUnreadBean.class);
                if(unreadBean!=null&&unreadBean.getData() !=null) {
                    // The non-short-circuit | on booleans evaluates all four getters; the result
                    // is the same as a plain OR.
                    if (unreadBean.getData().getType1() > 0
                            | unreadBean.getData().getType2()>0
                            |unreadBean.getData().getType3()>0
                            |unreadBean.getData().getType4()>0){
                        tv_unread.setVisibility(View.VISIBLE);
                    }

                }

            }
        });
        String path = RequestUrlPaths.BASE_PATH + "app/reimburse/getUnread.html";
        Map<String,String> map = new HashMap<>();
        map.put("token", SPManager.getString(AddReimburseActivity.this, "token", ""));
        // Errors thrown while sending are only logged.
        try {
            httpClientUtil.postRequest(path,map);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Validates the cards in on-screen order and stops at the first empty field with a toast,
     * before any loading dialog or request. For example, if card 2 of two has no summary, card 1
     * is read in full and the method then returns at card 2.
     */
    void submit(){
        Map<String, String[]> params = new HashMap<>();

        params.put("token", new String[]{SPManager.getString(this, "token", "")});
        // One slot per card: index i matches layout_list child i and imageAdapterList entry i.
        String[] dates = new String[layout_list.getChildCount()];
        String[] summarys = new String[layout_list.getChildCount()];
        String[] invoiceNums = new String[layout_list.getChildCount()];
        String[] reimburseMoneys = new String[layout_list.getChildCount()];
        String[] picNums = new String[layout_list.getChildCount()];
        for(int i=0;i<layout_list.getChildCount();i++){
            View layout = layout_list.getChildAt(i);
            TextView tv_Date = (TextView) layout.findViewById(R.id.tv_reimburseDate);
            if(TextUtils.isEmpty(tv_Date.getText().toString())){
                showToast("时间不能为空");
                return;
            }else dates[i] = tv_Date.getText().toString();
            EditText ed_summary = (EditText) layout.findViewById(R.id.ed_summary);
            if(TextUtils.isEmpty(ed_summary.getText().toString())){
                showToast("内容不能为空");
                return;
            }else summarys[i] = ed_summary.getText().toString();
            EditText ed_number = (EditText) layout.findViewById(R.id.ed_number);
            if(TextUtils.isEmpty(ed_number.getText().toString())){
                showToast("单据张数不能为空");
                return;
            }else invoiceNums[i] = ed_number.getText().toString();
            EditText ed_reimburseMoney = (EditText) layout.findViewById(R.id.ed_reimburseMoney);
            if(TextUtils.isEmpty(ed_reimburseMoney.getText().toString())){
                showToast("金额不能为空");
                return;
            }else reimburseMoneys[i]= ed_reimburseMoney.getText().toString();
            // picNum[i] is card i's picture count, and the pictures below are flattened in the
            // same card order. With picNum [2,1], the first two entries come from card 1 and the
            // third from card 2.
            picNums[i]= String.valueOf(imageAdapterList.get(i).getList().size());
        }
        params.put("reimburseDate[]",dates);
        params.put("summary[]",summarys);
        params.put("invoiceNum[]",invoiceNums);
        params.put("reimburseMoney[]",reimburseMoneys);
        params.put("picNum[]",picNums);

        // Every file is sent under the single part name pics.
        String[] picsNames = {"pics"};
        // The loading dialog is up from here on, so every later exit path dismisses it.
        showLoadingDialog();
        List<String> existsPicUrls = new ArrayList<>();//重新提交 已有的图片
        List<File> files = new ArrayList<>();
        // Resubmission sends every card's URLs as picsUrl[] plus the claim id, with an empty file
        // list. A new claim sends compressed files instead.
        if(dataBean != null) {
            for(ImageAdapter imageAdapter :imageAdapterList){
                existsPicUrls.addAll(imageAdapter.getList());
            }
            params.put("picsUrl[]",existsPicUrls.toArray(new String[existsPicUrls.size()]));
            params.put("id",new String[]{dataBean.getId()});
        }else{
            for(ImageAdapter imageAdapter :imageAdapterList){
                for (int i=0;i<imageAdapter.getList().size();i++) {
                    try {
                        File oldFile = new File(imageAdapter.getList().get(i));
                        // Cache file names use the running file count as a prefix, so two
                        // originals with the same name don't overwrite each other. For example,
                        // the first IMG.jpg becomes menu0IMG.jpg, and an IMG.jpg from another card
                        // becomes menu1IMG.jpg.
                        File outFile = new File(getCacheDir(), "menu".concat(String.valueOf(files.size())).concat(oldFile.getName()));//压缩后图片路径
                        //压缩图片
                        BitmapUtils.compressImage(oldFile, outFile);
                        files.add(outFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                        showToast("图片上传错误");
                        // One failed compression aborts the whole submit, and files already
                        // compressed stay in the cache directory.
                        return;
                    }
                }
            }
        }

        // On success it opens the claim list and finishes this screen. On error the form stays as
        // filled, so it can be submitted again.
        MultipartRequest multipartRequest = new MultipartRequest(RequestUrlPaths.BASE_PATH + "app/reimburse/saveReimbursement.html", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("提交失败");
                dismissLoadingDialog();
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissLoadingDialog();
                showToast("提交成功");
                Intent intent = new Intent(context,ReimburseListActivity.class);
                startActivity(intent);
                finish();
            }
        }, picsNames, files, params);
        //设置超时时间
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        //创建请求队列
        if (queue == null) queue = Volley.newRequestQueue(this);
        //请求队列将请求加入队列中
        queue.add(multipartRequest);
    }

    private RequestQueue queue;

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen goes away; queue is null if nothing was
        // ever submitted.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    /**
     * Removes the same index from the container and from all four lists to keep them aligned, then
     * recomputes the total and renumbers titles and tags. Delete buttons are hidden while only one
     * card exists, so these buttons can't remove the last card.
     */
    void removeReimburseView(int index){
        layout_list.removeViewAt(index);
        imageAdapterList.remove(index);
        deleteList.remove(index);
        titleList.remove(index);
        reimburseMoneyList.remove(index);
        setAllReimburseMoney();
        setVisibleDelete();
    }

    /**
     * Rewrites each delete tag to its current position and each title to position plus one.
     * Buttons show only when more than one card exists.
     */
    void setVisibleDelete(){
        for(int i=0;i<deleteList.size();i++){
            TextView tv_item_delete = deleteList.get(i);
            tv_item_delete.setTag(i);
            if(deleteList.size()>1)
                tv_item_delete.setVisibility(View.VISIBLE);
            else
                tv_item_delete.setVisibility(View.GONE);
            titleList.get(i).setText("报销项目("+(i+1)+")");
        }
    }

    /**
     * Sums every amount field, counting an empty field as 0, and shows the total with two
     * decimals; 12.5 and 3 give ¥15.50. Text that doesn't parse stops the sum, shows a toast and
     * leaves the previous total on screen.
     */
    void setAllReimburseMoney(){
        try {
            double money = 0;
            for (EditText e : reimburseMoneyList) {
                if (TextUtils.isEmpty(e.getText().toString()))
                    money += 0;
                else
                    money += Double.valueOf(e.getText().toString());
            }
            DecimalFormat df = new DecimalFormat("#.00");
            tv_reimburseAllMoney.setText("¥"+df.format(money));
        }catch (NumberFormatException e){
            showToast("请输入正确的金额");
        }
    }

    /**
     * 手动显示日期
     */
    void showDatePickerDialog(){
        // selectDate starts at the current time on the first open. Only the fields the user actually
        // changes in the pickers overwrite it.
        if (selectDate == null) selectDate = Calendar.getInstance();
        // Both dialogs are built once and reused. The pickers keep the value from their last use,
        // and so does selectDate.
        if(alertDialog == null) {
            // The builder normally exists already from initView; the dialog itself is created on
            // its first show and reused afterwards.
            if(datePickerDialogBuilder==null){
                initDatePickerDialog();
            }
            alertDialog = datePickerDialogBuilder.show();
        }else alertDialog.show();

    }

    /**
     * Inflates the shared date-time layout and removes its time picker, leaving only the date
     * picker. Confirming chains to the time dialog, but only while a date field is waiting; cancel
     * leaves selectDate as the picker last changed it.
     */
    void initDatePickerDialog() {
        LinearLayout timePickerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);
        DatePicker datePicker = (DatePicker) timePickerLayout.findViewById(R.id.datepicker);
        timePickerLayout.removeViewInLayout(timePickerLayout.findViewById(R.id.timepicker));
        datePicker.setVisibility(View.VISIBLE);
        datePickerDialogBuilder = new AlertDialog.Builder(AddReimburseActivity.this, R.style.AppTheme_Dialog_Material)
                .setView(timePickerLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (selectDateCurrText != null) {
                            showTimePickerDialog();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        // 获取日历对象
        Calendar c = Calendar.getInstance();

        // The picker starts at today's date. Each change writes year, month (0-based, as Calendar
        // uses) and day into selectDate, which showDatePickerDialog creates before the dialog
        // first appears.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                selectDate.set(i, i1, i2);
            }
        });
    }

    /**
     * 手动显示时间
     */
    void showTimePickerDialog(){
        // The time dialog is built on first use and then reused, so the picker keeps the time from
        // its last use.
        if(alertTimeDialog==null) {
            if (timePickerDialogBuilder == null) {
                initTimePickerDialog();
            }
            alertTimeDialog = timePickerDialogBuilder.show();
        }else alertTimeDialog.show();
    }

    /**
     * Uses the same layout with the date picker removed, in 24-hour mode. Confirming formats
     * selectDate into the waiting date field and clears that field reference, so a later confirm
     * without a new tap writes nothing.
     */
    void initTimePickerDialog() {
        LinearLayout timePickerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);
        TimePicker timePicker = (TimePicker) timePickerLayout.findViewById(R.id.timepicker);
        timePickerLayout.removeViewInLayout(timePickerLayout.findViewById(R.id.datepicker));
        timePicker.setVisibility(View.VISIBLE);
        timePicker.setIs24HourView(true);
        timePickerDialogBuilder = new AlertDialog.Builder(AddReimburseActivity.this, R.style.AppTheme_Dialog_Material)
                .setView(timePickerLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (selectDateCurrText != null) {
                            selectDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(selectDate.getTime());
                            selectDateCurrText.setText(selectDateStr);
                            selectDateCurrText = null;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        // Only hour and minute are written here. If the user opens the dialogs at 14:07 and
        // confirms without moving either picker, the field gets today's date with 14:07.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                selectDate.set(Calendar.HOUR_OF_DAY, i);
                selectDate.set(Calendar.MINUTE, i1);
            }
        });
    }

    /**
     * The position of the card whose add tile was tapped. onActivityResult reads it back and
     * passes it to each upload.
     */
    int selectImageCurrIndex;//重新提交图片选择记录位置
    /**
     * Shows a card's photos in a horizontal row, with a trailing add tile while fewer than nine
     * are present. list holds local paths for a new claim or full URLs on resubmission, and submit
     * reads it directly.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        ArrayList<String> list = new ArrayList<>();
        /**
         * The card's position when it was created; the current position is looked up through
         * imageAdapterList instead.
         */
        int index;

        public ImageAdapter(int index) {
            this.index = index;
        }

        /**
         * Keeps the given list itself rather than a copy, then redraws the row.
         */
        public void setList(ArrayList<String> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public ArrayList<String> getList() {
            return list;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int i) {
            // The position equal to the list size is the add tile, which exists only below nine
            // photos. With 3 photos, positions 0 to 2 are photos and 3 is the tile; with 9 photos
            // there is no tile.
            if (list.size() < 9 && i == list.size()) {

                GlideHelper.with(context, R.drawable.jihuazhaop).into(holder.image);
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The card's position is looked up at tap time, because removing cards
                        // shifts the positions that follow.
                        selectImageCurrIndex = imageAdapterList.indexOf(ImageAdapter.this);
                        // The picker allows 9 photos in total and starts with the current list
                        // selected, so its result is the full selection for this card.
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(true)
                                .setPreviewEnabled(true)
                                .setSelected(list)
                                .start(AddReimburseActivity.this);
                    }
                });
                // The add tile has no remove badge.
                holder.stateimage.setVisibility(View.GONE);
            } else {
                GlideHelper.with(context, list.get(i)).into(holder.image);
                holder.stateimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the photo at the bound position, then redraws every item, which
                        // binds each listener again with fresh positions.
                        list.remove(i);
                        notifyDataSetChanged();

                    }
                });
                holder.stateimage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_adapter, parent, false));
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the add tile while the card has fewer than nine photos.
            if (list.size() < 9) return list.size() + 1;
            return list.size();
        }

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

    /**
     * Uploads one local image together with the token. When the answer parses, it appends the
     * image host prefix plus the returned pic path to the card at the captured position and
     * redraws that card. Each call shows the loading dialog, and its answer dismisses it.
     */
    private void getNetData(final String imagePath,final int selectImageCurrIndex) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                SaveNotePicJson bean = GsonUtils.jsonToBean(json, SaveNotePicJson.class);
                if (bean != null) {
                    // Appends rather than replaces, so photos already on the card stay.
                    imageAdapterList.get(selectImageCurrIndex).getList().add("http://img.example/" + bean.getData().getPic());
                    imageAdapterList.get(selectImageCurrIndex).notifyDataSetChanged();

                } else {
                    showToast("图片上传错误");
                }

            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "saveNotePic.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));

        Map<String, String> fileMap = new HashMap<>();
        fileMap.put("pic", imagePath);
        try {
            // Errors thrown while sending are logged and show the connection-error toast.
            httpClientUtil.postRequestByXUtils(path, map, fileMap, context);
        } catch (Exception e) {
            e.printStackTrace();
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }
    }


}
