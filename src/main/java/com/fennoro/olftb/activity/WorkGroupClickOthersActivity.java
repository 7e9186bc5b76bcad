/*
 * Shows another member's profile inside a group and lets the viewer message, dial, open contact
 * settings or view that member's posts. initView reads the launch extras and either resolves the
 * userid extra through getBcId before calling getData, or calls getData directly. getData's
 * response callback fills the views and the fields personId, phone, phones, pic, remarkname and
 * isConcerned. onClick reads those fields later, so its actions depend on that response having
 * arrived. The settings and call actions run only when isConcerned is "1".
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.FindFriendsListItemAdapter;
import com.fennoro.olftb.bean.jsonbean.GStudioInfoJson;
import com.fennoro.olftb.bean.jsonbean.UserIdJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述: ${圈点开其他人}
 */
@ContentView(R.layout.activity_click_others)
public class WorkGroupClickOthersActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_postandimg_img)
    private ImageView iv_postandimg_img;
    @ViewInject(R.id.ll_my_clicke_oneseif_back)
    private LinearLayout ll_my_clicke_oneseif_back;
    @ViewInject(R.id.rl_information)
    private RelativeLayout rl_information;
    @ViewInject(R.id.rl_information_image)
    private RelativeLayout rl_information_image;
    @ViewInject(R.id.rl_set_post_information)
    private RelativeLayout rl_set_post_information;
    @ViewInject(R.id.btn_message)
    private Button btn_message;
    @ViewInject(R.id.btn_call)
    private Button btn_call;
    @ViewInject(R.id.tv_signature)
    private TextView tv_signature;
    @ViewInject(R.id.gv_others_image)
    private GridView gv_others_image;
    @ViewInject(R.id.ci_clicke_image)
    private ImageView ci_clicke_image;
    @ViewInject(R.id.tv_reamrkname)
    private TextView tv_reamrkname;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_nickname1)
    private TextView tv_nickname1;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_phone1)
    private TextView tv_phone1;
    @ViewInject(R.id.tv_phonename)
    private TextView lv_phonename;
    @ViewInject(R.id.rl_phone)
    private RelativeLayout rl_phone;
    @ViewInject(R.id.ta_tiezi)
    private RelativeLayout ta_tiezi;
    /**
     * Assigned only in getData's callback, so the message button does nothing until the profile
     * has loaded.
     */
    private String personId;
    private FindFriendsListItemAdapter GvAdapter;
    /**
     * The same list instance is given to the first adapter in initView and refilled by getData
     * when the response carries pictures.
     */
    private List<String> photo;
    private String userid;
    private String phone;
    private String groupid;
    private String pic;
    private String remarkname;
    /**
     * Extra phone numbers from the response. It is filled only when the server list has more than
     * one entry and the first entry is not empty; otherwise it stays empty.
     */
    private ArrayList<String> phones = new ArrayList<>();
    /**
     * Starts as a single space so that equals("1") is false until a response sets it. If the
     * response's value is empty, it keeps whatever it held before.
     */
    private String isConcerned = " ";

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ll_my_clicke_oneseif_back.setOnClickListener(this);//返回
        rl_set_post_information.setOnClickListener(this);//圈子设置
        rl_information.setOnClickListener(this);//个人信息
        btn_message.setOnClickListener(this);//消息
        btn_call.setOnClickListener(this);//打电话
        ta_tiezi.setOnClickListener(this);//圈子里面某个人的帖子

        // The list must exist before the adapter is built at the end of this method, because the
        // network callbacks may fill it at any time after the requests start.
        photo = new ArrayList<>();
        Intent intent1 = getIntent();
        // A type1 extra equal to this fixed value hides the row that opens this member's posts.
        if (!TextUtils.isEmpty(intent1.getStringExtra("type1"))) {

            if (intent1.getStringExtra("type1").equals("123")) {
                ta_tiezi.setVisibility(View.GONE);
            }

        }
        // Any non-empty class extra also hides the posts row.
        if (!TextUtils.isEmpty(intent1.getStringExtra("class"))) {
            ta_tiezi.setVisibility(View.GONE);
        }
        //根据personId获取用户id
        if (!TextUtils.isEmpty(intent1.getStringExtra("type"))) {
            groupid = intent1.getStringExtra("groupid");
            getBcId(intent1.getStringExtra("userid"));

        } else if (!TextUtils.isEmpty(intent1.getStringExtra("userid"))) {
            userid = intent1.getStringExtra("userid");
            groupid = intent1.getStringExtra("groupid");
            getData(intent1.getStringExtra("userid"));
        }

        // The adapter starts empty. getData replaces it with a new one once pictures arrive.
        GvAdapter = new FindFriendsListItemAdapter(WorkGroupClickOthersActivity.this, photo);
        gv_others_image.setAdapter(GvAdapter);
    }

    //把personId换成用户id，再加载资料
    private void getBcId(String id) {
        // With no network this returns without any message, unlike getData, which shows a toast.
        if (NetWorkUtil.isNetWork(WorkGroupClickOthersActivity.this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    System.out.println("------ bcid  " + result);
                    // Only the parsed object is checked for null before its data is read.
                    UserIdJson userIDJosn = GsonUtils.jsonToBean(result, UserIdJson.class);
                    if (userIDJosn != null)
                    {
                        // The field is stored before loading so that the profile and posts intents
                        // in onClick carry the converted id rather than the original one.
                        userid = userIDJosn.getData().getId();
                        getData(userIDJosn.getData().getId());
                    }

                }
            });
            String url = RequestUrlPaths.BASE_PATH + "forum/convertPersonIdToId.html";
            Map<String, String> params = new HashMap<>();
            // The saved login token is read with an empty string as the default.
            params.put("token", SPManager.getString(WorkGroupClickOthersActivity.this, "token", ""));
            params.put("personId", id);
            try {
                httpClientUtil.postRequest(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_my_clicke_oneseif_back://返回
                finish();
                break;
            case R.id.btn_message://发消息
                // personId comes from the profile response, so a tap before loading finishes is
                // ignored.
                if (!TextUtils.isEmpty(personId))
                {
                    IMChatActivity.startChat(context, personId, remarkname);
                }
                break;
            case R.id.rl_information://个人详情
                intent = new Intent(WorkGroupClickOthersActivity.this, UserInfoActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("flag", 0);
                startActivity(intent);
                break;
            case R.id.rl_set_post_information://圈子设置
                // Contact settings open only after the response has reported isConcerned as "1".
                // Otherwise a follow prompt is shown.
                if (isConcerned.equals("1"))
                {
                    intent = new Intent(WorkGroupClickOthersActivity.this, SetInformationActivity.class);
                    intent.putExtra("groupId", groupid);
                    intent.putExtra("userId", userid);
                    intent.putExtra("remarkname", remarkname);
                    intent.putExtra("phone", phone);
                    // Only the extra numbers become phone2 and phone3. For example, a size of 3
                    // sends phones[0] and phones[1], and a size of 2 sends phones[0] and an empty
                    // phone3. A size above 3 matches no case, so neither extra is set.
                    switch (phones.size())
                    {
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
                    startActivity(intent);
                } else
                {
                    showToast("你还没有关注对方，请关注");
                }
                break;
            case R.id.ta_tiezi://他的帖子
                intent = new Intent(WorkGroupClickOthersActivity.this, TatieziInfoActivity.class);
                intent.putExtra("groupId", groupid);
                intent.putExtra("userId", userid);
                intent.putExtra("title",remarkname);
                startActivity(intent);
                break;
            case R.id.btn_call://给好友打电话
                // Dialing follows the same rule as the settings row: it needs isConcerned to be
                // "1".
                if (isConcerned.equals("1"))
                {

                    // phone is set only when the response had a non-empty number, so without one a
                    // toast is shown instead.
                    if (!TextUtils.isEmpty(phone))
                    {
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still has to place the call.
                        Intent intent3 = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent3.setData(data);
                        startActivity(intent3);
                    } else
                    {
                        YGApplication.showToast(WorkGroupClickOthersActivity.this, "店主未提供号码", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    showToast("你还没有关注对方，请关注");
                }
                break;
        }
    }

    private void getData(String id) {
        if (NetWorkUtil.isNetWork(WorkGroupClickOthersActivity.this))
        {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    System.out.println("---result:" + result);
                    if (result != null)
                    {
                        GStudioInfoJson studioInfoJson = GsonUtils.jsonToBean(result, GStudioInfoJson.class, WorkGroupClickOthersActivity.this);
                        if (studioInfoJson != null)
                        {
                            // Sets the application-wide refresh flag to false each time a profile
                            // parses successfully.
                            YGApplication.instance.refresh = false;
                            //头像
                            if (!TextUtils.isEmpty(studioInfoJson.getData().getHead()))
                            {
                                Glide.with(context).load(studioInfoJson.getData().getHead())
                                        .into(ci_clicke_image);
                            }
                            // isConcerned is overwritten only when the server sends a value.
                            // rl_phone becomes INVISIBLE rather than GONE, so it keeps its space
                            // in the layout.
                            if (!TextUtils.isEmpty(studioInfoJson.getData().getIsConcerned()))
                            {
                                if (studioInfoJson.getData().getIsConcerned().equals("1"))
                                {
                                    isConcerned = "1";
                                    rl_phone.setVisibility(View.VISIBLE);
                                } else
                                {
                                    isConcerned = "0";
                                    rl_phone.setVisibility(View.INVISIBLE);
                                }
                            }
                            personId = studioInfoJson.getData().getPersonId();
                            tv_reamrkname.setText(studioInfoJson.getData().getRemarkName());//好友的备注名
                            tv_nickname.setText(studioInfoJson.getData().getName());//顶部的个人昵称
                            // remarkname changes only when the new value is non-empty, while the
                            // label above shows whatever the server sent, even if empty.
                            if (!TextUtils.isEmpty(studioInfoJson.getData().getRemarkName()))
                            {
                                remarkname = studioInfoJson.getData().getRemarkName();
                            }
                            tv_nickname1.setTextSize(13);
                            tv_nickname1.setText("昵称:" + studioInfoJson.getData().getName());//个人昵称
                            // Likewise, phone and its label keep earlier values when the response
                            // has no phone.
                            if (!TextUtils.isEmpty(studioInfoJson.getData().getPhone()))
                            {
                                tv_phone.setText(studioInfoJson.getData().getPhone());
                                phone = studioInfoJson.getData().getPhone();
                            }
                            // The list is cleared before refilling so that repeated loads do not
                            // add up.
                            phones.clear();//多个手机号
                            // For example, ["a","b"] is copied whole, giving size 2 and sending
                            // phone2="a" to settings. ["a"] or ["","b"] leaves the list empty.
                            if (studioInfoJson.getData().getPhones().size()>1)
                            {
                                if (!studioInfoJson.getData().getPhones().get(0).equals(""))
                                {
                                    phones.addAll(studioInfoJson.getData().getPhones());
                                }
                            }
                            if (phones.size() != 0)
                            {
                                tv_phone1.setVisibility(View.VISIBLE);
                                findViewById(R.id.line).setVisibility(View.VISIBLE);
                                // The second phone label shows the first server entry, which is
                                // phones[0].
                                tv_phone1.setText(studioInfoJson.getData().getPhones().get(0));
                            }
                            if (!TextUtils.isEmpty(studioInfoJson.getData().getPic()))//个人
                            {
                                // The relative picture path from the response is appended to a
                                // fixed image host.
                                Glide.with(context).load("http://images.example/" + studioInfoJson.getData().getPic())
                                        .into(iv_postandimg_img);
                                pic = studioInfoJson.getData().getPic();
                                rl_information_image.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(studioInfoJson.getData().getIntro()))//个人
                            {
                                tv_signature.setTextSize(13);
                                tv_signature.setText("个性签名:" + studioInfoJson.getData().getIntro());//个人签名
                            } else
                            {
                                tv_signature.setTextSize(13);
                                tv_signature.setText("个性签名:");// 签名
                            }
                            // A null or empty picture list leaves the earlier photos and adapter
                            // in place.
                            if (studioInfoJson.getData().getPics() != null && studioInfoJson.getData().getPics().size() != 0)
                            {
                                photo.clear();
                                for (int i = 0; i < studioInfoJson.getData().getPics().size(); i++)
                                {
                                    photo.add("http://images.example/" + studioInfoJson.getData().getPics().get(i));
                                }
                                //个人的图片
                                GvAdapter = new FindFriendsListItemAdapter(WorkGroupClickOthersActivity.this, photo);
                                gv_others_image.setAdapter(GvAdapter);
                            }

                        }
                    }


                }
            });
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "workgroup/getusersdetails.html";
            Map<String, String> params = new HashMap<>();
            params.put("token", SPManager.getString(WorkGroupClickOthersActivity.this, "token", ""));
            params.put("userId", id);
            // groupid may be null when the launch intent lacked it, and HashMap accepts a null
            // value.
            params.put("groupId", groupid);
            try {
                httpClientUtil.postRequest(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
        {
            // Offline, the request is skipped and only this toast appears, so the fields that
            // onClick relies on stay unset.
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }
}
