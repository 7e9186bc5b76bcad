/*
 * Form for saving a recipient's address: name, phone, a province/city/area chosen from a wheel
 * popup, and a street address. When the activity is launched with an "id" extra, the fields are
 * prefilled from the intent. Pressing bt_over validates the form, posts every field with that id
 * to updateRec.html and, on a success reply, returns RESULT_OK and closes. The load_content
 * overlay shows while a request is started and hides when starting fails or the reply is
 * processed.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.StringUtils;
import com.fennoro.olftb.view.MenuAddressPopupWindow;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.address_add)
public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ll) LinearLayout back_ll;
    @ViewInject(R.id.bt_over) Button bt_over;
    @ViewInject(R.id.rec_address) EditText rec_address;
    @ViewInject(R.id.rl_add_address) RelativeLayout rl_add_address;
    @ViewInject(R.id.address) TextView address;
    @ViewInject(R.id.rec_mobile_phone) EditText rec_mobile_phone;
    @ViewInject(R.id.rec_name) EditText rec_name;
    @ViewInject(R.id.load_content) FrameLayout load_content;

    DeleteItemResult deleteItemResult;
    MenuAddressPopupWindow menuAddressPopupWindow;
    /**
     * Empty unless the launch intent carried an "id"; it is sent as it stands, so an empty id is
     * posted when none was given.
     */
    String recid = "";
    /**
     * Region parts, kept apart from the address label; they are set from the intent or the popup
     * and sent as separate params.
     */
    String recProv,recCity,recArea;

    @Override
    public void initView() {
        bindClicks(this);
        Intent intent = getIntent();
        // Prefilling happens only when the id is non-empty; the other extras are then read as they
        // come.
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            recid = intent.getStringExtra("id");
            rec_name.setText(intent.getStringExtra("name"));
            rec_mobile_phone.setText(intent.getStringExtra("tel"));
            recProv = intent.getStringExtra("recProv");
            recCity = intent.getStringExtra("recCity");
            recArea = intent.getStringExtra("recArea");
            address.setText(recProv+" "+recCity+" "+recArea);
            rec_address.setText(intent.getStringExtra("address"));
        }
    }


    @Override
    public void initData() {

    }


    /**
     * Routes the back, save and region rows to one listener, here the activity's onClick.
     */
    protected void bindClicks(View.OnClickListener clickListener) {
        back_ll.setOnClickListener(clickListener);
        bt_over.setOnClickListener(clickListener);
        rl_add_address.setOnClickListener(clickListener);
    }


    private void getNetData() {
        load_content.setVisibility(View.VISIBLE);
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    processData(result);
                }
            });
            String webUrl = RequestUrlPaths.BASE_URL_PATH + "updateRec.html";
            Map<String, String> params = new HashMap<>();
            params.put("token", SPManager.getString(this, "token", ""));
            params.put("id", recid);
            params.put("name", rec_name.getText().toString());
            params.put("tel", rec_mobile_phone.getText().toString());
            // Region values go through DataUtil.clearNullStr, while the text fields are sent as
            // typed.
            params.put("recProv", DataUtil.clearNullStr(recProv));
            params.put("recCity", DataUtil.clearNullStr(recCity));
            params.put("recArea", DataUtil.clearNullStr(recArea));
            params.put("address", rec_address.getText().toString());
            // Only an exception thrown while starting the request is caught here; the reply
            // arrives later through processData.
            try {
                clientUtil.postRequest(webUrl, params);
            } catch (Exception e) {
                load_content.setVisibility(View.GONE);
                e.printStackTrace();
                YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            load_content.setVisibility(View.GONE);
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * @param result response data
     */
    private void processData(String result) {
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        // A null bean means the reply could not be parsed and gets the connection-error toast. A
        // parsed reply whose data.success is not "true" shows nothing and leaves the form open.
        deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
        if (deleteItemResult == null) {
            YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (deleteItemResult.data != null && deleteItemResult.data.success.equals("true")) {
                setResult(RESULT_OK);
                finish();
            }
        }
        // Hidden on both outcomes, so the overlay never outlives a processed reply.
        load_content.setVisibility(View.GONE);
    }


    private void checkData() {
        // The address must be longer than five characters after trimming; for example, a
        // five-character address fails with the generic fill-in prompt.
        if (!TextUtils.isEmpty(rec_name.getText().toString().trim())
                && !TextUtils.isEmpty(rec_mobile_phone.getText().toString().trim())
                && !TextUtils.isEmpty(rec_address.getText().toString().trim()) && rec_address.getText().toString().trim().length() > 5) {
            // The phone format is checked on the untrimmed text, while the emptiness check above
            // trims it.
            if (!StringUtils.isPhone(rec_mobile_phone.getText().toString())) {
                YGApplication.showToast(this, "请填写正确的手机号！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(address.getText().toString().trim())) {
                YGApplication.showToast(this, "请选择所在地区！", Toast.LENGTH_SHORT).show();
            } else {
                getNetData();
            }
        } else {
            YGApplication.showToast(getApplicationContext(), "请填写完整信息！", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_ll:
            finish();
            break;
        case R.id.rl_add_address:
            // Hides the soft keyboard before showing the bottom popup.
            DeviceUtils.hideInputFrom(this);
            // The popup is built once and reused; its callback keeps the region fields and the
            // label in step.
            if (menuAddressPopupWindow == null) {
                menuAddressPopupWindow = new MenuAddressPopupWindow(this, new OnWheelChoseClickListener() {

                    @Override
                    public void onAddressClick(String province, String city, String area) {
                        recProv = province;
                        recCity = city;
                        recArea = area;
                        address.setText(province + " " + city + " " + area);
                    }
                });
            }
            menuAddressPopupWindow.showAtLocation((View) findViewById(R.id.address_add_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.bt_over:
            checkData();
            break;
        }
    }

}
