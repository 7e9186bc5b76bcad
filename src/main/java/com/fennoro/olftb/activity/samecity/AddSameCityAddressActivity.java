/*
 * Provides a form for adding a new same-city delivery address or editing an existing one. initView
 * picks a mode from the "addressId" extra: an empty id means Add, and any other id means Change,
 * which pre-fills the fields and coordinates from the "addressInfo" array. initData loads the
 * token and starts a location fix. A tap on the address field opens PureChooseAddressPointActivity
 * at that fix, and its result fills location and addressName. Submit runs commitable and then the
 * mode's commitAddress, which posts to updateRec.html; a successful reply shows tipDialog, which
 * closes the screen with RESULT_OK.
 */
package com.fennoro.olftb.activity.samecity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.CheckFormatUtils;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.view.dialog.TipDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields below hold the form state that the Add and Change inner classes read when building the
 * request, so they must be filled before commitAddress runs.
 */
@ContentView(R.layout.address_add)
public class AddSameCityAddressActivity extends BaseActivity implements View.OnClickListener, ClientUtils.IRequestCallback {

    @ViewInject(R.id.rec_name)
    EditText etName;
    @ViewInject(R.id.rec_mobile_phone)
    EditText etPhone;
    @ViewInject(R.id.address)
    TextView addressView;
    @ViewInject(R.id.rec_detail_number)
    EditText etAddressDetail;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_mobile_phone)
    TextView tvMobilePhone;
    @ViewInject(R.id.address_chose_tv)
    TextView address_chose_tv;

    /**
     * Both the confirm button and dismissal set RESULT_OK and finish, so once the dialog is shown
     * the caller always sees a successful result.
     */
    TipDialog tipDialog;
    String name, phone;
    Location location;
    ClientUtils clientUtils = new ClientUtils(this);

    /**
     * Starts empty so commitable rejects submission until a point is picked, or until Change fills
     * it from the stored address.
     */
    String addressName = "";
    String addressNumber;
    String addressId;
    String token = "";
    /**
     * Becomes true only after a location callback with error code 0, and gates opening the point
     * picker.
     */
    boolean gotAddress = false;

    double latitude;
    double longitude = 0;

    /**
     * Ordered as latitude, longitude, name, phone, address, room number, the same order the
     * address list builds it in.
     */
    String[] addressBean;

    /**
     * Chosen once in initView and used for both pre-filling and submitting.
     */
    IChangeOrAdd changeOrAdd;

    @Override
    public void initView() {

        // No id means a new address; a non-empty id is the server record to update.
        addressId = getIntent().getStringExtra("addressId");
        if (TextUtils.isEmpty(addressId)) {                  //id为空，说明是添加
            changeOrAdd = new Add();
        } else {                                               //不为空，说明是更改
            addressBean = getIntent().getStringArrayExtra("addressInfo");
            changeOrAdd = new Change();
        }

        tvName.setText("联系人");
        tvMobilePhone.setText("电话");
        address_chose_tv.setText("地址");

        findViewById(R.id.ll_detail_number).setVisibility(View.VISIBLE);
        findViewById(R.id.rec_address).setVisibility(View.GONE);

        findViewById(R.id.back_ll).setOnClickListener(this);
        findViewById(R.id.address).setOnClickListener(this);
        findViewById(R.id.bt_over).setOnClickListener(this);

        // Created before setKnownInfo runs, because both Add and Change set the dialog text.
        tipDialog = new TipDialog(this);
        tipDialog.setSureListen(new TipDialog.SureListen() {
            @Override
            public void sure() {
                setResult(RESULT_OK);
                finish();
            }
        });
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });

        changeOrAdd.setKnownInfo();
    }

    @Override
    public void initData() {
        token = SPManager.getString(this, "token", "");

        // A failed fix leaves gotAddress false and latitude at its default, so taps on the address
        // field do nothing.
        new LocationUtils(this).startLocation(new LocationUtils.OnLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    gotAddress = true;
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.address:
                // Without a location fix the tap is ignored silently, and no message is shown.
                if (gotAddress) {
                    Intent intent = new Intent(this, PureChooseAddressPointActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude",longitude);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.bt_over:
                if (commitable()) {
                    changeOrAdd.commitAddress();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the point picker; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 0) {
            location = data.getParcelableExtra("location");
            String[] area = data.getStringArrayExtra("area");

            addressView.setText(location.getSnippet());
            // The stored address joins the four area parts and the snippet with no separators,
            // while the field shows only the snippet; area {"A","B","C","D"} with snippet "E"
            // gives "ABCDE".
            addressName = String.format("%s%s%s%s%s", area[0], area[1], area[2], area[3], location.getSnippet());

        }
    }

    /**
     * Lets the screen share one submit path while adding and editing differ in pre-filling, dialog
     * text and whether an id is sent.
     */
    interface IChangeOrAdd {
        void setKnownInfo();

        void commitAddress();
    }

    /**
     * Edit mode: fills the form from the passed array and rebuilds a Location from its coordinate
     * strings, so the address can be submitted without reopening the picker; Double.parseDouble
     * throws NumberFormatException on non-numeric text.
     */
    class Change implements IChangeOrAdd {

        @Override
        public void setKnownInfo() {

            etName.setText(addressBean[2]);
            etPhone.setText(addressBean[3]);
            addressView.setText(addressBean[4]);
            // Uses the stored full address, so validation passes even if the user never picks a
            // new point.
            addressName = addressBean[4];
            etAddressDetail.setText(addressBean[5]);

            location = new Location();
            LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(addressBean[0]),
                    Double.parseDouble(addressBean[1]));
            location.setLatLonPoint(latLonPoint);

            tipDialog.setTipContent("地址修改成功");
        }

        @Override
        public void commitAddress() {
            // Sends the record id so the server updates that entry; the province, city and area
            // fields are posted empty.
            String url = RequestUrlPaths.BASE_URL_PATH + "updateRec.html";
            Map<String, String> param = new HashMap<>();
            param.put("token", token);
            param.put("id", addressId);
            param.put("recProv", "");
            param.put("recCity", "");
            param.put("recArea", "");
            param.put("name", name);
            param.put("tel", phone);
            param.put("address", addressName);
            param.put("roomNumber", addressNumber);
            param.put("latitude", String.valueOf(location.getLatLonPoint().getLatitude()));
            param.put("longitude", String.valueOf(location.getLatLonPoint().getLongitude()));
            clientUtils.postRequest(url, param);
        }
    }

    /**
     * Add mode: the form starts blank and the request carries no id.
     */
    class Add implements IChangeOrAdd {

        @Override
        public void setKnownInfo() {
            tipDialog.setTipContent("地址新增成功");
        }

        @Override
        public void commitAddress() {
            String url = RequestUrlPaths.BASE_URL_PATH + "updateRec.html";
            Map<String, String> param = new HashMap<>();
            param.put("token", token);
            param.put("recProv", "");
            param.put("recCity", "");
            param.put("recArea", "");
            param.put("name", name);
            param.put("tel", phone);
            param.put("address", addressName);
            param.put("roomNumber", addressNumber);
            // Coordinates come from the Location set by the picker's result.
            param.put("latitude", String.valueOf(location.getLatLonPoint().getLatitude()));
            param.put("longitude", String.valueOf(location.getLatLonPoint().getLongitude()));
            clientUtils.postRequest(url, param);
        }

    }


    /**
     * Copies the three inputs into the shared fields used by commitAddress, then checks in order:
     * empty name, phone, address, room number, phone format, room number length. The first failure
     * shows a toast and returns false.
     */
    private boolean commitable() {
        name = etName.getText().toString();
        phone = etPhone.getText().toString();
        addressNumber = etAddressDetail.getText().toString();

        if (TextUtils.isEmpty(name)) {
            showToast(String.format("%s不能为空", "姓名"));
            return false;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast(String.format("%s不能为空", "电话号码"));
            return false;
        }
        if (TextUtils.isEmpty(addressName)) {
            showToast(String.format("%s不能为空", "地址信息"));
            return false;
        }
        if (TextUtils.isEmpty(addressNumber)) {
            showToast(String.format("%s不能为空", "门牌号"));
            return false;
        }

        if (!CheckFormatUtils.isPhoneNumber(phone)) {
            showToast("请填写真实的手机号码");
            return false;
        }

        // The room number needs at least six characters: "12345" is rejected and "123456" passes.
        if (addressNumber.length() <= 5) {
            showToast("请认真完善您的门牌号");
            return false;
        }

        return true;
    }

    /**
     * Builds the same request as Add but reads the token from SPManager on each call instead of
     * using the field.
     */
    private void commitAddress() {
        String url = RequestUrlPaths.BASE_URL_PATH + "updateRec.html";
        Map<String, String> param = new HashMap<>();
        param.put("token", SPManager.getString(this, "token", ""));
        param.put("recProv", "");
        param.put("recCity", "");
        param.put("recArea", "");
        param.put("name", name);
        param.put("tel", phone);
        param.put("address", addressName);
        param.put("roomNumber", addressNumber);
        param.put("latitude", String.valueOf(location.getLatLonPoint().getLatitude()));
        param.put("longitude", String.valueOf(location.getLatLonPoint().getLongitude()));
        clientUtils.postRequest(url, param);
    }

    /**
     * Counts as success only when result is 1 and data.success is the string "true"; any other
     * reply shows the server message.
     */
    @Override
    public void onSuccess(String result, String url) {
        DeleteItemResult deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
        if (deleteItemResult.result == 1) {
            if ("true".equals(deleteItemResult.data.success)) {
                tipDialog.show();
            } else {
                showToast(deleteItemResult.msg);
            }
        } else {
            showToast(deleteItemResult.msg);
        }
    }

    @Override
    public void onFailed() {

    }

}
