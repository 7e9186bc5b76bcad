/*
 * A form for a one-off delivery address: name, phone, region and street address, with an optional
 * recognition step. Recognition splits pasted text into those fields. The region can also be
 * picked from a wheel popup, and both paths write the shared recProv, recCity and recArea fields
 * that submit reads. Submit validates the fields, builds rec and posts it. On a reply with result
 * 1, the activity stores the server's id in rec, marks it as temporary, returns it with RESULT_OK
 * and finishes.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.AddTemporaryRecBean;
import com.fennoro.olftb.bean.jsonbean.RecList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.StringUtils;
import com.fennoro.olftb.view.MenuAddressPopupWindow;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_temporary_address)
public class TemporaryAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Nothing is set up here; the click listeners are attached in initData.
     */
    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // Handled by the single onClick switch.
        bt_distinguish.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        tv_recAddress.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.bt_submit:
                // The edited fields are always checked first. Recognition only fills them and
                // the region.
                addTemporaryRec(ed_recName.getText().toString(), ed_recPhone.getText().toString(), recProv, recCity, recArea, ed_recAddress.getText().toString());
                break;
            case R.id.bt_distinguish:
                // Empty pasted text only shows a toast asking for name, phone and address.
                if (!TextUtils.isEmpty(ed_content.getText().toString())) {
                    try {

                        String re = ed_content.getText().toString().replace("\n", " ").trim();
                        // Each Chinese or ASCII separator, the space and the slash becomes "-". A
                        // hyphen already in the text also splits, so "Name,13800000000 Prov City
                        // Area Street 518000" becomes seven parts.
                        String[] regex = new String[]{"，", "。", "；", ",", ";", " ", "、", "/"};
                        for (int i = 0; i < regex.length; i++) {
                            re = re.replaceAll(regex[i], "-");
                        }
                        // The parts are read by position: name, phone, province, city, an optional
                        // area, address and zip. Separators in a row count as one, so no empty
                        // part shifts the later positions.
                        recString = split(re, "-+");
                        // With fewer than two parts the index throws, and the catch shows the
                        // recognition error. Fields set before the failure keep their new text.
                        ed_recName.setText(recString[0]);
                        ed_recPhone.setText(recString[1]);
                        // Address and zip are always the last two parts, whatever the count.
                        ed_recAddress.setText(recString[recString.length - 2]);
                        ed_recZipCode.setText(recString[recString.length - 1]);

                        // Holds the parsed values for display only. Submit builds a new Rec from
                        // the form fields.
                        rec = new RecList.Rec();
                        rec.id = "";
                        rec.name = recString[0];
                        rec.phone = recString[1];
                        rec.provice = recString[2];
                        rec.city = recString[3];
                        rec.address = recString[recString.length - 2];
                        // Only exactly seven parts give an area, at index 4. With six parts (name,
                        // phone, province, city, address, zip) the area is left unset, and with
                        // eight or more the extra middle parts are ignored.
                        if (recString.length == 7) {
                            rec.area = recString[recString.length - 3];
                            tv_recAddress.setText(rec.provice + " " + rec.city + " " + rec.area);
                        } else {
                            tv_recAddress.setText(rec.provice + " " + rec.city);
                        }
                        // recArea takes whatever rec.area holds, which is unset unless seven parts
                        // were found.
                        recProv = rec.provice;
                        recCity = rec.city;
                        recArea = rec.area;
                    } catch (Exception e) {
                        YGApplication.showToast(context, "识别错误，请检测信息是否正确", Toast.LENGTH_LONG).show();
                    }
                } else {
                    YGApplication.showToast(context, "请复制姓名手机地址", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_recAddress:
                // The keyboard is hidden first so it does not cover the wheel popup.
                DeviceUtils.hideInputFrom(this);
                // Created on first use and then reused, so its listener keeps writing to this
                // activity's fields.
                if (menuAddressPopupWindow == null)
                    menuAddressPopupWindow = new MenuAddressPopupWindow(this, new OnWheelChoseClickListener() {
                        @Override
                        public void onAddressClick(String provice, String city, String area) {
                            // A region picked here overrides the one from recognition.
                            recProv = provice;
                            recCity = city;
                            recArea = area;
                            tv_recAddress.setText(provice + " " + city + " " + area);
                        }
                    });
                menuAddressPopupWindow.showAtLocation((View) findViewById(R.id.tv_recAddress), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            default:
                break;
        }
    }

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.ed_recName)
    private EditText ed_recName;
    @ViewInject(R.id.ed_recPhone)
    private EditText ed_recPhone;
    @ViewInject(R.id.tv_recAddress)
    private TextView tv_recAddress;
    @ViewInject(R.id.ed_recAddress)
    private EditText ed_recAddress;
    @ViewInject(R.id.ed_recZipCode)
    private EditText ed_recZipCode;
    @ViewInject(R.id.ed_content)
    private EditText ed_content;
    @ViewInject(R.id.bt_distinguish)
    private TextView bt_distinguish;
    @ViewInject(R.id.bt_submit)
    private TextView bt_submit;
    /**
     * Built by recognition or by submit. The submit reply writes the server id and the temporary
     * flag into it before returning it.
     */
    RecList.Rec rec;
    /**
     * The parts from the last recognition, read by position.
     */
    String recString[];

    private String recProv;
    private String recCity;
    private String recArea;

    /**
     * Checks run in order (name of at least two characters, a phone that passes
     * StringUtils.isPhone, a province, an address), and the first failure shows a toast and
     * returns. City and area are not checked, and the zip field is not read here.
     */
    void addTemporaryRec(String name, String tel, String provice, String city, String area, String address) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            YGApplication.showToast(this, "请收货人姓名！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils.isPhone(tel)) {
            YGApplication.showToast(this, "请填写正确的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(provice)) {
            YGApplication.showToast(this, "请选择所在地区！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(address)) {
            YGApplication.showToast(this, "请填写详细地址！", Toast.LENGTH_SHORT).show();
            return;
        }
        rec = new RecList.Rec();
        rec.name = name;
        rec.phone = tel;
        rec.provice = provice;
        rec.city = city;
        rec.area = area;
        rec.address = address;
        addTemporaryRec();
    }

    /**
     * Sends the current rec, so it must run only after the overload above has built it.
     */
    void addTemporaryRec() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String json) {
                AddTemporaryRecBean indentBean = GsonUtils.jsonToBean(json, AddTemporaryRecBean.class, TemporaryAddressActivity.this);
                if (indentBean != null) {
                    // A result of 1 is success; any other result shows the server's msg, and a
                    // null bean shows a network error.
                    if (indentBean.result == 1) {
                        rec.id = indentBean.getData().getRecId();
                        rec.isTemporaryRec = 1;
                        Intent intent = new Intent();
                        // The caller gets rec with the server's id and isTemporaryRec set to 1.
                        intent.putExtra("rec", rec);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        YGApplication.showToast(context, indentBean.msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "app/addTemporaryRec.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("name", rec.name);
        map.put("tel", rec.phone);
        map.put("recProv", rec.provice);
        map.put("recCity", rec.city);
        // recArea may be null when recognition found no area and no region was picked.
        map.put("recArea", rec.area);
        map.put("address", rec.address);
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            // A failure here is only printed: no toast is shown and the form stays open.
            e.printStackTrace();
        }

    }

    /**
     * String.split with a regex drops trailing empty parts but keeps a leading one, so "a-b-"
     * gives two parts while "-a" gives "" and "a".
     */
    String[] split(String src, String regex) {
        return src.split(regex);
    }


    /**
     * Created lazily on the first click on the region field.
     */
    private MenuAddressPopupWindow menuAddressPopupWindow;


}
