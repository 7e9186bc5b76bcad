/*
 * Lets the user file a complaint against one order, whose id arrives in the launching Intent's
 * "orderId" extra. The user types a reason and picks a complaint type from a fixed four-item
 * option picker, and the chosen label is written into tvComplaintType. Submitting posts the token,
 * id, reason and type text to the complaint endpoint. On result 1 it opens the complaint result
 * screen and closes itself; any other outcome shows a failure toast. initView builds the picker
 * before the type label can be tapped.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_order_complaint)
public class InterestCircleOrderComplaintActivity extends BaseActivity {

    @ViewInject(R.id.edComplaintReason)
    EditText edComplaintReason;
    @ViewInject(R.id.tvComplaintType)
    TextView tvComplaintType;
    @ViewInject(R.id.tvSubmit)
    TextView tvSubmit;
    String orderId;

    private OptionsPickerView complaintPickerView;

    @Override
    public void initView() {
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());

        // Read once here and then sent as the "id" field of the complaint request.
        orderId = getIntent().getStringExtra("orderId");

        tvSubmit.setOnClickListener(v -> complaintOrder());

        // Must run before tvComplaintType's click listener fires, because that listener calls
        // show() on complaintPickerView.
        initComplaintPicker();

        tvComplaintType.setOnClickListener(v -> {
            complaintPickerView.show();
        });
    }

    /**
     * Posts the complaint and dismisses the loading dialog in the response callback. Only a parsed
     * body with result 1 counts as success. A null parse and any other result both show the same
     * generic failure toast, and the screen stays open.
     */
    void complaintOrder() {
        showLoadingDialog();
        HttpClientUtil httpUtils = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    startActivity(new Intent(context, InterestCircleOrderComplaintResultActivity.class));
                    finish();
                } else {
                    showToast("请求失败");
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/complaintOrder.html";
        Map<String, String> map = new HashMap<>(4);
        map.put("token", SPManager.getString(context, "token", ""));
        map.put("id", orderId);
        map.put("complaintReason", edComplaintReason.getText().toString());
        // Sends the label text currently shown, which the picker sets to one of the four strings,
        // rather than an index.
        map.put("complaintType", tvComplaintType.getText().toString());
        try {
            httpUtils.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initComplaintPicker() {
        complaintPickerView = new OptionsPickerView(this.context);
        final List<String> list = new ArrayList<>();
        list.add("发布不适当内容或对我造成骚扰");
        list.add("存在欺诈骗钱行为");
        list.add("会员存在侵权行为模式");
        list.add("发布仿冒品信息");
        complaintPickerView = new OptionsPickerView(this.context);
        // options1 is the index into list, so choosing the second row writes "存在欺诈骗钱行为" into the
        // type label. The other two wheel indices are ignored because only one level of options is
        // set.
        complaintPickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            tvComplaintType.setText(list.get(options1));

        });
        //选项选择
        complaintPickerView.setPicker(list);
        complaintPickerView.setCyclic(false);
        // The picker's own confirm and cancel buttons are looked up by id so their colours and
        // captions can be set here.
        Button btnSubmit = (Button) complaintPickerView.findViewById(R.id.btnSubmit);
        btnSubmit.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnSubmit.setText("确定");
        Button btnCancel = (Button) complaintPickerView.findViewById(R.id.btnCancel);
        btnCancel.setTextColor(getResources().getColor(R.color.product_title));
        btnCancel.setText("取消");
    }

    @Override
    public void initData() {

    }
}
