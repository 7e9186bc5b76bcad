/*
 * Matches phone contacts against the users the current account follows. After READ_CONTACTS is
 * granted, readContacts builds an ordered map from normalized number to display name.
 * getConcernedPerson then requests one page of up to 1000 followed users and keys them with the
 * same normalize. showContacts emits one row per contact: the followed user marked "1" when the
 * numbers match, otherwise a new user built from the contact and marked "2". normalize is the
 * single rule both sides share, so changing it changes which contacts match.
 */
package com.fennoro.olftb.activity;

import android.Manifest;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.PhoneAddressBookAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.EasyPermission;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录：读本机联系人，号码与我关注的人的手机号相同的显示为该用户（可聊天），
 * 其余显示为未注册（可发短信邀请）。需要读联系人权限。
 */
@ContentView(R.layout.activity_phone_address_book)
public class PhoneAddressBookActivity extends BaseActivity {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;

    private PhoneAddressBookAdapter adapter;

    @Override
    public void initView() {
        tv_title.setText("手机通讯录");
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new PhoneAddressBookAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Contacts are read only inside the granted callback; a denial shows a toast and the
        // no-data text, and no request is made.
        requestPermission(Manifest.permission.READ_CONTACTS, new EasyPermission.PermissionResultListener() {
            @Override
            public void onPermissionGranted() {
                getConcernedPerson(readContacts());
            }

            @Override
            public void onPermissionDenied() {
                showToast("请允许读取通讯录");
                tv_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 本机联系人：号码（只留数字）-> 姓名，同一号码只取一次
     */
    private Map<String, String> readContacts() {
        // LinkedHashMap keeps the cursor's order, so rows appear in the order the contacts were
        // read.
        Map<String, String> contacts = new LinkedHashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = normalize(cursor.getString(1));
                // The first name seen for a number wins, and an empty name falls back to the
                // number itself.
                if (!TextUtils.isEmpty(phone) && !contacts.containsKey(phone)) {
                    contacts.put(phone, TextUtils.isEmpty(name) ? phone : name);
                }
            }
        } catch (Exception e) {
            // A failed query keeps whatever contacts were read before it, and the finally block
            // still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Keeps digits only and drops a leading 86 country code, so "+86 138-0013-8000" matches
     * "13800138000".
     */
    private static String normalize(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9]", "");
        // Only exactly 13 digits are trimmed: "0086" plus an 11-digit number gives 15 digits and
        // is kept whole, and an 11-digit number starting with 86 is also kept.
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    private void getConcernedPerson(final Map<String, String> contacts) {
        // With no contacts there is nothing to match, so the follow list is not requested.
        if (contacts.isEmpty()) {
            tv_nodata.setVisibility(View.VISIBLE);
            return;
        }
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                GetMyConcerned bean = GsonUtils.jsonToBean(json, GetMyConcerned.class, PhoneAddressBookActivity.this);
                // Keyed by normalized phone; when two users share a number, the later one
                // overwrites the earlier.
                Map<String, GetMyConcerned.User> followed = new HashMap<String, GetMyConcerned.User>();
                if (bean != null && bean.data != null && bean.data.users != null) {
                    for (GetMyConcerned.User user : bean.data.users) {
                        followed.put(normalize(user.getPhone()), user);
                    }
                }
                // If the reply cannot be parsed, followed stays empty and every contact is still
                // shown, all as invite rows.
                showContacts(contacts, followed);
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernedPerson.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("page", "1");
        // Only this single page is requested; followed users not in it get invite rows.
        params.put("pagecount", "1000");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    private void showContacts(Map<String, String> contacts, Map<String, GetMyConcerned.User> followed) {
        List<GetMyConcerned.User> rows = new ArrayList<GetMyConcerned.User>();
        for (Map.Entry<String, String> contact : contacts.entrySet()) {
            // The lookup uses the contact's normalized key, the same form used to key followed.
            GetMyConcerned.User user = followed.get(contact.getKey());
            if (user != null) {
                // 已关注：显示聊天
                user.setIsConcern("1");
            } else {
                // 未注册或未关注：邀请
                user = new GetMyConcerned.User();
                // The stored name, which may be the number itself, becomes the nick name of the
                // invite row.
                user.setNickName(contact.getValue());
                user.setPhone(contact.getKey());
                user.setIsConcern("2");
            }
            rows.add(user);
        }
        // The whole row list replaces the adapter's content in one call.
        adapter.upDateRes(rows);
        tv_nodata.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
