/*
 * Builds a stock-out or stock-in form, and the intent's "type" extra picks the labels, the
 * endpoint and the parameter names used on submit. The header shows the stored user name and
 * avatar and the time the screen opened. Each product is added by scanning a code: a code already
 * in the list is refused, and any other is sent to the server, with the returned AddProductBean
 * appended to the adapter's list. Rows let the user change each product's count, which is written
 * into that bean, so the adapter list is the one state that confirming turns into comma-joined
 * numbers and codes.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.AddProductBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.SwipeRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fws_outin_product)
public class FwsProductOutOrInActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.ed_outMark)
    private EditText ed_outMark;
    @ViewInject(R.id.bt_submit)
    private Button bt_submit;
    @ViewInject(R.id.swiperecyclerview)
    private SwipeRecyclerView swiperecyclerview;
    /**
     * Holds the scanned products; it is set only in initData, and the scan result, the confirm
     * click and the submit request all read its list without a null check.
     */
    private AddProductAdapter addProductAdapter;
    private int type; //出库入库的类型 1001 表示出库  1002表示入库
    @Override
    public void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.image_back);
        imageView.setImageResource(R.drawable.add_product_back);
        findViewById(R.id.image_right).setVisibility(View.GONE);
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);

        // With no extra this is 0: labels and the submit then take the stock-in path, yet the plus
        // button and the typed-count watcher store nothing new, as they test only for 1001 or
        // 1002.
        type = getIntent().getIntExtra("type",0);
        // Avatar and name come from stored preferences under "head" and "name", empty when unset.
        GlideHelper.with(context, SPManager.getString(context, "head",""),3).into(iv_head);
        tv_name.setText(SPManager.getString(context, "name",""));
        // The time is set once, to the minute, and this same text is later sent as the out or in
        // date, so a form left open keeps the time it was opened.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tv_time.setText(df.format(new Date()));
        ((TextView)findViewById(R.id.tv_right)).setText(type == 1001? "确认出库" : "确认入库");
        tv_title.setText(type == 1001? "新增出库" :"新增入库");
        findViewById(R.id.tv_right).setOnClickListener(this);

        // This button does not submit; it opens the scanner with extra type 2 under request code
        // 291, which onActivityResult matches. Confirming is done by the tv_right text.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("type",2);
                startActivityForResult(intent,291);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the 291 scan request is handled; a cancelled scan changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 291) {
                String result=data.getStringExtra("result");
                if (!TextUtils.isEmpty(result)){
                    // A scan is refused if any listed code contains the scanned text, so a scan
                    // such as "12" also counts as present when "A123" is listed.
                    boolean contain = false;
                    List<AddProductBean> list = addProductAdapter.getList();
                    for (AddProductBean bean : list){
                        if (bean.getData().getCode().contains(result)){
                            contain = true;
                            break;
                        }
                    }
                    if (contain){
                        showToast("当前列表已存在此产品");
                        return;
                    }

                    // The row is not added here but in the response callback of addCoupleProduct.
                    addCoupleProduct(result);
                }
            }
        }
    }

    @Override
    public void initData() {
        addProductAdapter = new AddProductAdapter();
        swiperecyclerview.setAdapter(addProductAdapter);
        swiperecyclerview.setOnItemClickListener(new SwipeRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onDeleteClick(int position) {
                // Swipe-delete removes by adapter position; the remaining rows keep their counts,
                // as those live in the beans.
                addProductAdapter.removeItem(position);
            }
        });
        swiperecyclerview.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                // An empty list never reaches the server; a toast is shown instead.
                if (addProductAdapter.getList().size() == 0){
                    YGApplication.showToast(context,"未添加产品",Toast.LENGTH_LONG).show();
                }else {
                    intoPostForm();
                }
                break;
        }
    }

    /***
     * 添加另一个产品
     * @param proCode     产品编码
     */
    public void addCoupleProduct(String proCode){
        // The dialog is dismissed in the callback on every reply, including a null one for a
        // failed request.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String arg0) {
                dismissLoadingDialog();
                if (null == arg0) {// 请求失败
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    AddProductBean bean = GsonUtilsFws.jsonToBean(arg0, AddProductBean.class,FwsProductOutOrInActivity.this);
                    // A row is added only when parsing yields a bean with data; otherwise the list
                    // is left as it was.
                    if (bean != null && bean.getData() != null){
                        addProductAdapter.getList().add(bean);
                        addProductAdapter.notifyDataSetChanged();
                    }
                    // Scrolls to the last row, which is the new one when a row was added; with an
                    // empty list the index is -1.
                    swiperecyclerview.scrollToPosition(addProductAdapter.list.size() -1);

                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "fwsApp/addCoupleProduct.html";
        Map<String, String> params = new HashMap<String, String>();
        // The session token is read from the "fws_token" preference, and addproductText carries
        // the scanned code.
        params.put("token", SPManager.getString(this, "fws_token",""));
        params.put("addproductText",proCode);
        try {
            // Any exception thrown while starting the request is only logged; no toast is shown.
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****
     * 入库 出库请求
     */
    public void intoPostForm(){
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String arg0) {
                dismissLoadingDialog();
                if (null == arg0) {// 请求失败
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    BaseBean bean = GsonUtilsFws.jsonToBean(arg0, BaseBean.class,FwsProductOutOrInActivity.this);
                    if (bean != null){
                        // Result 1 means saved and closes the screen; any other result shows the
                        // server's msg and keeps the form open so it can be sent again.
                        if (bean.result == 1){
                            YGApplication.showToast(context, "新增成功", Toast.LENGTH_LONG).show();
                            finish();
                        }else {
                            YGApplication.showToast(context, bean.msg, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        String url = "";
        String outNumStr = "";
        String outidStr = "";
        String numberStr = "";
        String codeStr = "";
        // Joins in list order, so the i-th number and the i-th code belong to the same product:
        // rows (A, 2) and (B, 5) give numbers "2,5" and codes "A,B".
        for (int i = 0; i < addProductAdapter.getList().size(); i++) {
            AddProductBean bean = addProductAdapter.getList().get(i);
            if (i > 0) {
                outNumStr += ",";
                outidStr += ",";
                numberStr += ",";
                codeStr += ",";
            }
            // The out path sends these as outNumStr and outidStr, the in path as numberStr and
            // codeStr; each pair is built the same way.
            outNumStr += bean.getData().getNumber();
            outidStr += bean.getData().getCode();
            numberStr += bean.getData().getNumber();
            codeStr += bean.getData().getCode();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "fws_token",""));
        // Only 1001 posts to saveout with the out* names; every other type, 0 included, posts to
        // addIntoPostForm with the in names. Person, date and trimmed remark come from the header
        // views and the note field.
        if (type == 1001){
            url = RequestUrlPaths.BASE_PATH + "fwsApp/saveout.html";
            params.put("outPerson", tv_name.getText().toString());
            params.put("outMark", ed_outMark.getText().toString().trim());
            params.put("outDateStr", tv_time.getText().toString());
            params.put("outNumStr", outNumStr);
            params.put("outidStr", outidStr);
        }else {
           url = RequestUrlPaths.BASE_PATH + "fwsApp/addIntoPostForm.html";
            params.put("producePerson", tv_name.getText().toString());
            params.put("inDateStr", tv_time.getText().toString());
            params.put("inRemark", ed_outMark.getText().toString().trim());
            params.put("numberStr", numberStr);
            params.put("codeStr", codeStr);
        }

        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows one row per scanned product with a count that can be edited; every change is stored in
     * that row's bean, so intoPostForm reads the counts from the list, not from the views.
     */
    private class AddProductAdapter extends RecyclerView.Adapter<AddProductAdapter.AddProductViewHolder> {
        /**
         * Read through getList and also directly by addCoupleProduct when it scrolls.
         */
        List<AddProductBean> list;

        public AddProductAdapter() {
            this.list = new ArrayList<>();
        }


        public List<AddProductBean> getList() {
            return list;
        }

        @Override
        public AddProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddProductViewHolder(View.inflate(context, R.layout.item_fws_addorder,null));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(final AddProductViewHolder holder, int position) {
            // Holders are reused, so the listeners are set again on each bind to capture this
            // row's bean and holder.
            final AddProductBean addProductBean = list.get(position);
            holder.tv_title.setText(addProductBean.getData().getName());
            holder.tv_spec.setText(addProductBean.getData().getSize());
            holder.tv_price.setText("库存："+addProductBean.getData().getProRes());
            BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.head_icon, addProductBean.getData().getProImg());
            holder.btnDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field counts as 0, and the count never falls below 1: empty gives
                    // 0-1=-1, then 1; "5" gives 4.
                    int currAmount = TextUtils.isEmpty(holder.etAmount.getText()) ? 0 : Integer.valueOf(holder.etAmount.getText().toString());
                    currAmount--;
                    if (currAmount < 1){
                        currAmount = 1;
                    }
                    // The bean is updated before setText, and setText also runs this row's
                    // watcher, which stores the same value again.
                    addProductBean.getData().setNumber(currAmount);
                    holder.etAmount.setText(String.valueOf(currAmount));
                    holder.etAmount.setSelection(holder.etAmount.getText().length());
                }
            });
            holder.btnIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currAmount = TextUtils.isEmpty(holder.etAmount.getText()) ? 0 : Integer.valueOf(holder.etAmount.getText().toString());
                    // For 1002 the count has no upper limit; for 1001 it rises only while below
                    // the stock figure, so with stock 3 a count of 3 stays at 3.
                    if (type == 1002 || (type == 1001 && currAmount < addProductBean.getData().getProRes())){
                        currAmount++;
                        addProductBean.getData().setNumber(currAmount);
                        holder.etAmount.setText(String.valueOf(currAmount));
                        holder.etAmount.setSelection(holder.etAmount.getText().length());
                    }
                }
            });
            // One watcher per field: the one of the row shown before goes, and the field shows this row's count.
            holder.etAmount.removeTextChangedListener(holder.watcher);
            // Setting the text while no watcher is attached keeps binding from writing back;
            // without the removal the previous row's watcher would store this row's count in the
            // previous bean.
            holder.etAmount.setText(String.valueOf(addProductBean.getData().getNumber()));
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A cleared field stores nothing, so the bean keeps its last count until a
                    // number is typed.
                    if (TextUtils.isEmpty(s)){
                        return;
                    }
                    int currNum = NumberUtils.strToInteger(s.toString());
                    // The typed value is stored under the same limit as the plus button: for 1001
                    // up to the stock figure. A higher count is set back to the stock figure, which
                    // fires this watcher again and is stored; with no stock left it stays as typed,
                    // as the rewrite to "1" below would undo it.
                    if (type == 1002 || (type == 1001 && currNum <= addProductBean.getData().getProRes())){
                        addProductBean.getData().setNumber(currNum);
                    } else if (type == 1001 && addProductBean.getData().getProRes() > 0) {
                        holder.etAmount.setText(String.valueOf(addProductBean.getData().getProRes()));
                        holder.etAmount.setSelection(holder.etAmount.getText().length());
                    }

                    // A count below 1, such as 0, is rewritten to "1", which runs the watcher
                    // again with 1 and stores it where the limit above allows.
                    if (currNum < 1){
                        holder.etAmount.setText("1");
                        holder.etAmount.setSelection(holder.etAmount.getText().length());
                    }
                }
            };
            holder.etAmount.addTextChangedListener(holder.watcher);
        }

        /**
         * Removes by index and redraws every row.
         */
        public void removeItem(int pos){
            list.remove(pos);
            notifyDataSetChanged();
        }

        /**
         * Keeps the watcher currently attached to etAmount so that the next bind can detach it.
         */
        class AddProductViewHolder extends SwipeRecyclerView.ViewHolder{
            private ImageView head_icon;
            private TextView tv_title;
            private TextView tv_spec;
            private TextView tv_price;
            private Button btnDecrease;
            private EditText etAmount;
            private Button btnIncrease;
            private TextWatcher watcher;

            public AddProductViewHolder(View itemView) {
                super(itemView);
                head_icon = (ImageView) itemView.findViewById(R.id.head_icon);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_spec = (TextView) itemView.findViewById(R.id.tv_spec);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);

                btnDecrease = (Button) itemView.findViewById(R.id.btnDecrease);
                etAmount = (EditText) itemView.findViewById(R.id.etAmount);
                btnIncrease = (Button) itemView.findViewById(R.id.btnIncrease);
            }
        }
    }
}
