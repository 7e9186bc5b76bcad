/*
 * Edits or deletes one delivery address that arrives as the "rec" Parcelable extra. initView wires
 * the clicks, reads rec and pre-fills the form. Saving runs checkData, which validates and calls
 * getData to POST updateRec, and proData handles the reply. Deleting POSTs deleteRec, and
 * processDeleteData handles that reply. The region picker writes recProv, recCity and recArea,
 * which the save request sends. load_content covers the screen while a request is pending, and a
 * successful reply sets RESULT_OK and finishes.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.RecList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.MenuAddressPopupWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc：收货地址详情
 */
@ContentView(R.layout.address_detail)
public class AddressDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.bt_over)
    private Button bt_over;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.rec_name)
    private EditText rec_name;
    @ViewInject(R.id.rec_address)
    private EditText rec_address;
    @ViewInject(R.id.rec_mobile_phone)
    private EditText rec_mobile_phone;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.rl_chose_address)
    private RelativeLayout rl_chose_address;
    /**
     * 加载中
     * **/
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    /**
     * Address being edited. It is null when no "rec" extra was passed, and then the form is never
     * pre-filled.
     */
    RecList.Rec rec;
    /**
     * Guard for getNetData, set on its first run with a non-null rec.
     */
    private boolean formFilled;
    /**
     * Last parsed reply, shared by the save and delete handlers.
     */
    private DeleteItemResult deleteItemResult;
    private MenuAddressPopupWindow menuAddressPopupWindow;
    @ViewInject(R.id.iv_address_enter)
    private ImageView iv_address_enter;
    /**
     * Region parts sent to the server. They are seeded from rec and replaced by each picker
     * choice, separately from the displayed address label.
     */
    String recProv, recCity, recArea;
    @ViewInject(R.id.ll_address_delete)
    private LinearLayout ll_address_delete;

    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        bt_over.setOnClickListener(this);
        rl_chose_address.setOnClickListener(this);
        ll_address_delete.setOnClickListener(this);
        rec = getIntent().getParcelableExtra("rec");
        getNetData();
    }

    /**
     * This runs from initView and again from every onResume, including the first one. Only the
     * first run with a non-null rec fills the fields, so text typed but not yet saved is kept
     * when the screen resumes.
     */
    private void getNetData() {
        if (rec == null || formFilled) return;
        formFilled = true;
        rec_name.setText(rec.name);
        rec_mobile_phone.setText(rec.phone);
        address.setText(rec.provice + " " + rec.city + " " + rec.area);
        rec_address.setText(rec.address);
        recProv = rec.provice;
        recCity = rec.city;
        recArea = rec.area;
        rec_name.clearFocus();
        rec_name.setSelection(rec_name.getText().length());
    }

    @Override
    public void initData() {

    }

    private void checkData() {
        // Name, phone and street must be non-blank after trimming, and the street must be longer
        // than 5 characters: "12345" fails and "123456" passes. Only the first failed check shows
        // a toast.
        if (TextUtils.isEmpty(rec_name.getText().toString().trim()) ||
                TextUtils.isEmpty(rec_mobile_phone.getText().toString().trim()) ||
                TextUtils.isEmpty(rec_address.getText().toString().trim()) ||
                rec_address.getText().toString().trim().length() <= 5
                ) {
            YGApplication.showToast(getApplicationContext(), "请填写完整信息！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (rec_mobile_phone.getText().toString().trim() != null) {
            // The number must be 11 digits with a prefix this pattern allows. For example,
            // 13812345678 and 18212345678 pass, while 15412345678 is rejected.
            Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
            Matcher matcher = pattern.matcher(rec_mobile_phone.getText().toString().trim());
            if (!matcher.find()) {
                YGApplication.showToast(this, "请填写正确的手机号！", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The region label is filled by the pre-fill or by the picker, so it is empty only when
        // neither has run.
        if (TextUtils.isEmpty(address.getText().toString().trim())) {
            YGApplication.showToast(this, "请选择所在地区！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when every check above has passed.
        getData();
    }

    private void getData() {
        // The overlay is shown before the network check, so each failure branch below has to hide
        // it again.
        load_content.setVisibility(View.VISIBLE);
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String json) {
                    proData(json);
                }
            });
            String strUrl = RequestUrlPaths.BASE_URL_PATH + "updateRec.html";
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", SPManager.getString(this, "token", ""));
            // rec.id selects the record to update. Field text is sent untrimmed, even though it
            // was validated in trimmed form.
            params.put("id", rec.id);
            params.put("name", rec_name.getText().toString());
            params.put("tel", rec_mobile_phone.getText().toString()+"");
            params.put("recProv", DataUtil.clearNullStr(recProv));
            params.put("recCity", DataUtil.clearNullStr(recCity));
            params.put("recArea", DataUtil.clearNullStr(recArea));
            params.put("address", rec_address.getText().toString());
            try {
                httpClientUtil.postRequest(strUrl, params);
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

    private void proData(String json) {
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        deleteItemResult = GsonUtils.jsonToBean(json, DeleteItemResult.class, this);
        // A null parse shows a server error. Success requires data.success to equal the string
        // "true". Any other reply leaves the screen open with no message, and the overlay is
        // hidden below either way.
        if (deleteItemResult == null) {
            YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else if (deleteItemResult.data != null && deleteItemResult.data.success.equals("true")) {
            // When the address is temporary (isTemporaryRec is 1), the edited values are copied
            // into rec and returned under "rec", so the caller receives the updated address.
            // Otherwise only RESULT_OK is returned.
            if (rec.isTemporaryRec==1) {
                rec.name=rec_name.getText().toString();
                rec.phone=rec_mobile_phone.getText().toString();
                rec.address=rec_address.getText().toString();
                rec.provice=recProv;
                rec.city=recCity;
                rec.area=recArea;

                Intent intent=new Intent();
                intent.putExtra("rec",rec);
                setResult(RESULT_OK,intent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
        load_content.setVisibility(View.GONE);
    }

    //删除 收货地址
    private void getDeleteNetData(String id) {
        // Same overlay pattern as getData, except that an exception here shows no toast and only
        // hides the overlay.
        load_content.setVisibility(View.VISIBLE);
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String json) {
                    processDeleteData(json);
                }
            });
            String strUrl = RequestUrlPaths.BASE_URL_PATH + "deleteRec.html";
            Map<String, String> params = new HashMap<>();
            params.put("token", SPManager.getString(this, "token", ""));
            params.put("id", id);
            try {
                httpClientUtil.postRequest(strUrl, params);
            } catch (Exception e) {
                load_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            load_content.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    private void processDeleteData(String json) {
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        // Parsed into the same field that the save reply uses.
        deleteItemResult = GsonUtils.jsonToBean(json, DeleteItemResult.class, this);
        if (deleteItemResult == null) {
            Toast.makeText(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else if (deleteItemResult.data != null && deleteItemResult.data.success.equals("true")) {
            // The result is set before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        }
        load_content.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.bt_over:
                checkData();
                break;
            case R.id.rl_chose_address:
                // The keyboard is hidden first so the picker is not covered by it.
                DeviceUtils.hideInputFrom(this);
                // The picker is created once and reused. Its callback updates the three region
                // fields and the label, and it is shown at the bottom centre of address_add_ll.
                if (menuAddressPopupWindow == null) {
                    //城市选择器
                    menuAddressPopupWindow = new MenuAddressPopupWindow(AddressDetailActivity.this, new OnWheelChoseClickListener() {
                        @Override
                        public void onAddressClick(String prov, String city, String area) {
                            recProv = prov;
                            recCity = city;
                            recArea = area;
                            address.setText(prov + " " + city + " " + area);
                        }
                    });
                }
                //popupwindow,弹出城市选择器
                menuAddressPopupWindow.showAtLocation((View) findViewById(R.id.address_add_ll), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_address_delete:
                // Deletes the record immediately, by rec.id, without asking for confirmation.
                getDeleteNetData(rec.id);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        getNetData();
        super.onResume();
    }

}
