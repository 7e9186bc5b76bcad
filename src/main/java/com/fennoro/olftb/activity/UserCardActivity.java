/*
 * Shows another user's card: it asks the server for the user's details and for their shop, then
 * fills the views in the response callbacks. Values copied from those responses are kept in
 * fields, chiefly the follow flag, the full phone, the extra phones and the shop id. The click
 * handler reads those fields later, so taps before the data arrives fall back to their initial
 * values. Dialing the extra number and editing remarks need the follow flag to be "1", and the
 * main call button also needs it. The details request runs again from onResume when an
 * application-wide flag is set, and a bottom share sheet forwards the loaded card.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.GStudioInfoJson;
import com.fennoro.olftb.bean.jsonbean.GetChannelShop;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Views come from the annotated layout and the ViewInject ids. The plain fields hold data from the
 * two server responses so that onClick and the share sheet can use it after the callbacks have
 * run.
 */
@ContentView(R.layout.layout_card_user)
public class UserCardActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_call)
    private LinearLayout ll_call;// call
    @ViewInject(R.id.ll_send_message)
    private LinearLayout ll_send_message;// send message

    @ViewInject(R.id.tv_nickname1)
    private TextView tv_nickname1;
    @ViewInject(R.id.user_phone)
    private TextView user_phone;
    @ViewInject(R.id.user_card_head)
    private ImageView user_card_head;
    @ViewInject(R.id.user_card_name)
    private TextView user_card_name;

    /**
     * Chat target id. It stays null until the details response arrives, so tapping send message
     * before then does nothing.
     */
    private String personId;

    /**
     * Follow flag: a blank before the details load, then "1" or "0". Only "1" unlocks dialing and
     * remark editing, so the initial blank acts like "not followed".
     */
    private String isConcerned = " ";
    /**
     * The full, unmasked number, used for dialing and for the remark editor even when the visible
     * text is masked. It is set only when the response has a non-empty phone, so an earlier value
     * survives a later empty one.
     */
    private String phone;//user phone
    private String userid;//user id
    @ViewInject(R.id.ll_card_back)
    private LinearLayout ll_card_back;//return

    @ViewInject(R.id.ll_beizhu)
    private LinearLayout ll_beizhu;

    private String pic;
    @ViewInject(R.id.beizhu_info)
    private TextView beizhu_info;
    @ViewInject(R.id.beizhu_icon)
    private ImageView beizhu_icon;
    @ViewInject(R.id.tv_noData)
    private TextView tv_noData;

    private BitmapUtils utils;
    @ViewInject(R.id.shop_head)
    private ImageView shop_head;
    @ViewInject(R.id.tv_shop_name)
    private TextView tv_shop_name;
    @ViewInject(R.id.tv_collection)
    private TextView tv_collection;
    @ViewInject(R.id.tv_fangwen)
    private TextView tv_fangwen;
    @ViewInject(R.id.user_gs)
    private TextView user_gs;
    @ViewInject(R.id.rl_gongzshi)
    private RelativeLayout rl_gongzshi;
    @ViewInject(R.id.iv_phones)
    private ImageView iv_phones;
    GStudioInfoJson bean;
    @ViewInject(R.id.ll_user_beizhu)
    private LinearLayout ll_user_beizhu;

    @ViewInject(R.id.ll_share)
    private LinearLayout ll_share;
    /**
     * The extra phone list from the last details response. It is cleared before each refill, so a
     * reload never duplicates entries.
     */
    private ArrayList<String> phones = new ArrayList<String>();

    @ViewInject(R.id.beizhu_phones)
    private TextView beizhu_phones;
    /**
     * Shop id passed to the shop screen. It stays empty until a shop response with isexist equal
     * to 1 arrives.
     */
    private String shopId = "";
    private String remarkCompany = "";
    private String introduce = "";
    /**
     * The share sheet is built on first use and reused after that.
     */
    Dialog dlg;


    @Override
    public void initView() {
        // The id is read from the intent and normalised here, before any request, so getData and
        // getChannelShop both send the same id. Without the extra, userid stays null and that null
        // goes into both requests.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userid"))) {
            userid = getIntent().getStringExtra("userid");
            // these ids all open the same card
            if (userid.equals("f9a893a951d6c18f0151d6c318100001")
                    || userid.equals("402881445da71abd015da725ff470000")
                    || userid.equals("f9a893a951d6be660151d6c25443000e")) {

                userid = "f9a893a951d6c18f0151d6c318100001";
            }
        }
        // One listener serves every clickable view, and onClick dispatches by view id.
        ll_call.setOnClickListener(this);
        ll_send_message.setOnClickListener(this);
        ll_beizhu.setOnClickListener(this);
        ll_card_back.setOnClickListener(this);
        user_card_head.setOnClickListener(this);
        rl_gongzshi.setOnClickListener(this);
        iv_phones.setOnClickListener(this);

        ll_share.setOnClickListener(this);

    }

    @Override
    public void initData() {
        getData();
        getChannelShop();
    }

    /**
     * Posts the token and userid to the details endpoint and fills the card in the callback. With
     * no network it only shows a toast, and every field keeps its previous value.
     */
    private void getData() {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String onResult) {
                    if (onResult != null) {
                        bean = GsonUtils.jsonToBean(onResult, GStudioInfoJson.class, UserCardActivity.this);

                        if (bean != null) {
                            personId = bean.getData().getPersonId();
                            // The follow status decides how the phone is shown: followed users see
                            // the full number, and everyone else sees a masked one.
                            if ("1".equals(bean.getData().getIsConcerned())) {
                                //attention
                                isConcerned = "1";
                                if (TextUtils.isEmpty(bean.getData().getPhone())) {
                                    user_phone.setText("暂无");
                                } else {
                                    user_phone.setText(bean.getData().getPhone());
                                }


                            } else {
                                isConcerned = "0";
                                if (TextUtils.isEmpty(bean.getData().getPhone())) {
                                    user_phone.setText("暂无");
                                } else {
                                    // Masks the first run of 3+4+4 digits; for example,
                                    // 13812345678 becomes 138****5678. Text with no eleven-digit
                                    // run is shown unchanged.
                                    user_phone.setText(bean.getData().getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                                }
                            }
                            if (!TextUtils.isEmpty(bean.getData().getHead())) {

                                GlideHelper.with(context, bean.getData().getHead(), 4).into(user_card_head);
                            }
                            if (!TextUtils.isEmpty(bean.getData().getPhone())) {
                                phone = bean.getData().getPhone();
                            }
                            if (!TextUtils.isEmpty(bean.getData().getTrueName())) {
                                user_card_name.setText(bean.getData().getTrueName());
                            }
                            // The remark name wins over the account name whenever it is non-empty.
                            tv_nickname1.setText(TextUtils.isEmpty(bean.getData().getRemarkName()) ? bean.getData().getName() : bean.getData().getRemarkName());
                            phones.clear();
                            // The list is used only when it has an entry and the first entry is
                            // not blank. Otherwise the placeholder is shown and phones stays
                            // empty, which also feeds the size checks further down.
                            if (bean.getData().getPhones().size() >= 1 && !bean.getData().getPhones().get(0).equals("")) {
                                phones.addAll(bean.getData().getPhones());
                                beizhu_phones.setText("" + bean.getData().getPhones().get(0));
                            } else {
                                beizhu_phones.setText("暂无");
                            }
                            if (!TextUtils.isEmpty(bean.getData().getPic())) {
                                BitmapHelp.getBitmapHelp().displayProductBitmap(UserCardActivity.this, beizhu_icon, "http://image.cardapp.example/" + bean.getData().getPic());
                                pic = bean.getData().getPic();
                            }

                            if (!TextUtils.isEmpty(bean.getData().getIntroduce())) {
                                introduce = bean.getData().getIntroduce();
                                beizhu_info.setText(introduce);
                            }
                            // Hides the remark section only when there is no introduce, no picture
                            // and fewer than two phones, so one phone alone still counts as no
                            // data. The introduce and pic fields are never reset, so values from
                            // an earlier load count here.
                            if (TextUtils.isEmpty(introduce) && TextUtils.isEmpty(pic) && phones.size() < 2) {
                                tv_noData.setVisibility(View.VISIBLE);
                                ll_user_beizhu.setVisibility(View.GONE);
                            } else {
                                ll_user_beizhu.setVisibility(View.VISIBLE);
                                tv_noData.setVisibility(View.GONE);
                            }
                            // The company is also stored in remarkCompany so the remark editor
                            // receives it; a missing company only changes the label.
                            if (!TextUtils.isEmpty(bean.getData().getRemarkCompany())) {
                                user_gs.setText(bean.getData().getRemarkCompany());
                                remarkCompany = bean.getData().getRemarkCompany();
                            } else {
                                user_gs.setText("暂无公司");
                            }
                        }
                    }

                }
            });
            // The server expects "userId" here, while getChannelShop sends "userid".
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "workgroup/getusersdetails.html";
            Map<String, String> params = new HashMap<>();
            params.put("token", SPManager.getString(this,
                    "token", ""));
            params.put("userId", userid);
            try {
                util.postRequest(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case reads fields filled by the callbacks, so behaviour depends on whether the
        // responses have arrived yet.
        switch (v.getId()) {
            case R.id.ll_share:
                showShare();
                break;
            case R.id.ll_call://phone
                // Unlike the remark and extra-phone cases, an unfollowed user gets no toast here,
                // and the tap does nothing.
                if (isConcerned.equals("1")) {
                    if (!TextUtils.isEmpty(phone)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    } else {
                        YGApplication.showToast(this, "店主未提供号码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_send_message://send
                if (!TextUtils.isEmpty(personId)) {
                    IMChatActivity.startChat(context, personId, user_card_name.getText().toString());
                }
                break;
            case R.id.ll_card_back:
                onBackPressed();
                break;
            case R.id.user_card_head:
                // userid can only be empty if the intent had no id.
                if (!TextUtils.isEmpty(userid)) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("userid", userid);
                    intent.putExtra("flag", 0);
                    context.startActivity(intent);
                }
                break;
            case R.id.ll_beizhu:
                // The editor gets the current nickname text, the full phone and the stored extras.
                if (isConcerned.equals("1")) {
                    Intent intent = new Intent(this, SetInformationActivity.class);
                    intent.putExtra("groupId", "");
                    intent.putExtra("userId", userid);
                    intent.putExtra("remarkname", tv_nickname1.getText().toString());
                    intent.putExtra("phone", phone);
                    // Maps the extra phones to phone2 and phone3. With size 3 ["a","b","c"],
                    // phone2 is "a" and phone3 is "b". With size 2, phone2 is the first entry and
                    // phone3 is empty. With more than three entries, neither extra is put.
                    switch (phones.size()) {
                        case 0:
                        case 1:
                            intent.putExtra("phone2", "");
                            intent.putExtra("phone3", "");
                            break;
                        case 2:
                            intent.putExtra("phone2", phones.get(0));
                            intent.putExtra("phone3", "");
                            break;
                        case 3:
                            intent.putExtra("phone2", phones.get(0));
                            intent.putExtra("phone3", phones.get(1));
                            break;
                    }
                    intent.putExtra("pic", pic);
                    intent.putExtra("introduce", introduce);
                    intent.putExtra("remarkCompany", remarkCompany);
                    startActivity(intent);
                } else {
                    showToast("你还没有关注对方，请关注");
                }
                break;
            case R.id.rl_gongzshi:
                // Opens the shop screen with whatever shopId holds, which is empty before the shop
                // response.
                Intent intent = new Intent(this, BusinessCardMainActivity.class);
                intent.putExtra("businessCardId", shopId);
                startActivity(intent);
                break;
            case R.id.iv_phones:
                if (isConcerned.equals("1")) {
                    // Dials the first extra phone as displayed. This check depends on the same
                    // placeholder literal that getData sets, so the two must change together or
                    // the placeholder itself would be dialed.
                    if (!beizhu_phones.getText().toString().equals("暂无")) {
                        Intent intent2 = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + beizhu_phones.getText().toString());
                        intent2.setData(data);
                        startActivity(intent2);
                    } else {
                        YGApplication.showToast(this, "店主未提供号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showToast("你还没有关注对方，请关注");
                }
                break;
        }
    }


    /**
     * Builds the sheet once and only shows it on later calls; the handlers read bean when they are
     * tapped, not when the sheet is built.
     */
    public void showShare() {
        if (dlg == null) {
            dlg = new Dialog(this, R.style.ActionSheet);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout root = (LinearLayout) mInflater.inflate(R.layout.dialog_usercard_share, null);
            root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dlg.dismiss();
                }
            });

            root.findViewById(R.id.layout_usercard_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The null check covers taps made before the details response has arrived; in
                    // that case the tap does nothing.
                    if (bean != null) {
                        ShareBean shareBean = new ShareBean();
                        shareBean.setType(6);
                        shareBean.setId(bean.getData().getId());
                        shareBean.setTitle(bean.getData().getName());
                        shareBean.setImageUrl(bean.getData().getHead());

                        // The company text serves as the share content, with the same fallback
                        // label as the card view.
                        if (!TextUtils.isEmpty(bean.getData().getRemarkCompany()))
                            shareBean.setContent(bean.getData().getRemarkCompany());
                        else shareBean.setContent("暂无公司");
                        Intent intent = new Intent(context, ForwardActivity.class);
                        intent.putExtra("shareBean", shareBean);
                        startActivity(intent);
                    }
                }
            });

            root.findViewById(R.id.layout_usercard_share_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean != null) {

                    }
                }
            });

            // A minimum width far wider than any screen makes the sheet take the full width the
            // window allows, and bottom gravity places it at the lower edge.
            root.setMinimumWidth(10000);
            WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
            lp.x = 0;
            lp.y = -1000;
            lp.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(lp);
            // The sheet closes only through cancel or back, not by tapping outside it.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setContentView(root);
        }
        dlg.show();
    }


    /**
     * Unlike getData, this runs without a network check, and the callback passes the raw result
     * straight to the parser.
     */
    private void getChannelShop() {
        utils = new BitmapUtils(this);
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String onResult) {
                System.out.println("-----**// " + onResult);
                GetChannelShop data = GsonUtils.jsonToBean(onResult, GetChannelShop.class, UserCardActivity.this);
                if (data != null && data.data != null) {
                    // An isexist of 1 shows the shop block and stores its id, and any other value
                    // hides the block. If data or data.data is null, the block's visibility is
                    // left as it was.
                    if (data.data.shop.isexist == 1) {
                        rl_gongzshi.setVisibility(View.VISIBLE);
                        GlideHelper.with(context, data.data.shop.data.logo, 0).into(shop_head);
                        tv_shop_name.setText(data.data.shop.data.name);
                        // Concatenating with an empty string passes text to setText; a bare int
                        // would be read as a resource id.
                        tv_collection.setText("" + data.data.shop.data.selectTotal);
                        tv_fangwen.setText("" + data.data.shop.data.clickNum);
                        shopId = data.data.shop.data.id;
                    } else {
                        rl_gongzshi.setVisibility(View.GONE);
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getChannelShop.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this,
                "token", ""));
        params.put("userid", userid);

        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (YGApplication.instance.friendflash) {
            YGApplication.instance.friendflash = true;
            getData();
        }
    }
}
