/*
 * Lets the user pick at least two followed contacts, create a group chat with them and then open
 * that chat. initView wires up the contact list, the selection list shared with the adapter and
 * the letter index bar. initData fetches the followed-user list, which is then filtered, sorted
 * and shown. Tapping a row toggles that user in selectUserList and updates the confirm button.
 * Confirming calls addGroupChat, which creates the group through IMChatHelper, sends a first text
 * message and only then opens the group chat and finishes.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.chat.CreateTrideAdapter;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.imchat.IMChatCallBack;
import com.fennoro.olftb.imchat.IMChatHelper;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.QuickIndexBar;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 创建新的群聊
 */

@ContentView(R.layout.activity_create_tride)
public class CreateCircleTrideActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    @ViewInject(R.id.lv_tride)
    private ListView lv_tride;
    @ViewInject(R.id.tv_ok)
    private Button tv_ok;
    private CreateTrideAdapter createTrideAdapter;
    /**
     * contactList is filled only by getMyConcerned, and the row positions in onItemClick index
     * into it.
     */
    private List<GetMyConcerned.User> contactList;
    @ViewInject(R.id.quickIndexBar)
    QuickIndexBar quickIndexBar;

    @ViewInject(R.id.tv_center_tip)
    TextView tv_center_tip;
    /**
     * The same list object is handed to the adapter, so selections made here are seen by it; its
     * order follows the order of taps.
     */
    private List<GetMyConcerned.User> selectUserList;//选中的人群
    private GetMyConcerned bean;
    @ViewInject(R.id.tv_select)
    TextView tv_select;

    @Override
    public void initView() {
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        contactList = new ArrayList<>();
        selectUserList = new ArrayList<>();
        createTrideAdapter = new CreateTrideAdapter(context, R.layout.item_friend, contactList, selectUserList);
        lv_tride.setAdapter(createTrideAdapter);
        lv_tride.setOnItemClickListener(this);

        tv_select.setOnClickListener(this);

        quickIndexBar.setOnLetterUpdateListener(new QuickIndexBar.OnLetterUpdateListener() {
            @Override
            public void onLetterUpdate(final String letter) {
                //1.展示字母
                tv_center_tip.setText(letter);
                tv_center_tip.setVisibility(View.VISIBLE);
                //2.把ListView移动到指定位置 , 根据Letter移动到指定位置, 根据首字母和集合索引的对应关系
                for (int i = 0; i < createTrideAdapter.getUserList().size(); i++) {
                    String pinyin = createTrideAdapter.getUserList().get(i).getPinyin();
                    if (pinyin.equals(letter)) {
                        lv_tride.smoothScrollToPositionFromTop(i, 0, 100);
                        //结束循环
                        break;
                    }
                }
            }

            @Override
            public void onHiddenLetter() {
                tv_center_tip.setVisibility(View.GONE);
            }


        });
    }

    @Override
    public void initData() {
        getMyConcerned();//获取我关注的人列表
    }

    /**
     * 获取关注的人列表
     */
    private void getMyConcerned() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                bean = GsonUtils.jsonToBean(response, GetMyConcerned.class, CreateCircleTrideActivity.this);
                if (bean != null && bean.data != null) {
                    // The list is cleared before it is refilled, so repeated fetches do not
                    // duplicate rows.
                    contactList.clear();
                    for (int i = 0; i < bean.data.users.size(); i++) {
                        GetMyConcerned.User user = bean.data.users.get(i);
                        // A user is left out only when both its nickname and its id equal the two
                        // fixed values in this condition; a match on just one of them still adds
                        // the user.
                        if (!user.getNickName().equals("澜庭小秘书") || !user.getId().equals("f9a893a951d6c18f0151d6c318100001")) {
                            contactList.add(user);
                        }
                    }
                    // Sorting uses the users' own natural ordering, and the index bar scan walks
                    // this sorted order, so it stops at the first row in that order that has the
                    // letter.
                    Collections.sort(contactList);
                    createTrideAdapter.notifyDataSetChanged();
                }

            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getMyConcerned.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        // Page 1 with a page count of 10000 asks for the whole followed list in one request; no
        // further pages are fetched.
        map.put("page", "1");
        map.put("pagecount", "10000");
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建群聊
     */
    private void addGroupChat() {
        // Fewer than two selected users stops here with a toast, which repeats the same rule that
        // onClick checks before calling this method.
        if (selectUserList.size() < 2) {
            showToast("选择群聊人数必须大于2");
            return;
        }
        showLoadingDialog();
        List<String> ids = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectUserList.size(); i++) {
            GetMyConcerned.User dataBean = selectUserList.get(i);
            // Member ids come from personId. Each display name falls back from nickName to
            // remarkName and is followed by a 、 separator, including after the last name.
            ids.add(dataBean.personId);
            if (!TextUtils.isEmpty(dataBean.nickName)) {
                sb.append(dataBean.nickName);
            } else {
                sb.append(dataBean.remarkName);
            }
            sb.append("、");
        }
        String gName = sb.toString();
        // Names longer than 10 characters are cut to the first 8 plus "...": a 12-character string
        // becomes 11 characters, while a 10-character string, trailing separator included, is kept
        // as it is.
        gName = gName.length() > 10 ? gName.substring(0, 8) + "..." : gName;
        IMChatHelper.createGroupChat(gName, ids, new IMChatCallBack() {
            @Override
            public void onSuccess(Object... args) {
                dismissLoadingDialog();
                // The callback hands back the new group's id and name as its first two arguments,
                // which are cast to String here.
                final String groupId = (String) args[0];
                final String groupName = (String) args[1];
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText("大家好, 我建了个群");
                final TIMMessage timMessage = new TIMMessage();
                timMessage.addElement(textElem);
                // The chat screen opens only after the greeting is sent. If sending fails, the
                // error text is shown and this screen stays open, with the group already created.
                conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        showToast(s);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        IMChatActivity.startGroupChat(context, groupId, groupName);
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                dismissLoadingDialog();
                showToast(desc);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_ok:
                if (selectUserList.size() == 0) {
                    showToast("还未选择成员");
                } else if (selectUserList.size() < 2) {
                    showToast("群成员数量必须大于2");
                } else
                    addGroupChat();
                break;
            case R.id.tv_select:
                startActivityForResult(new Intent(context, CircleTrideListActivity.class), 291);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A RESULT_OK from the screen started with code 291 closes this one as well; any other
            // result leaves it open.
            case 291:
                if (resultCode == RESULT_OK) finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_tride:
                // Rows are matched to contacts by their position in contactList. A tap toggles
                // that user in selectUserList through equals, and the check icon on the tapped row
                // view is switched directly.
                if (selectUserList.contains(contactList.get(position))) {
                    selectUserList.remove(contactList.get(position));
                    ImageView check = (ImageView) view.findViewById(R.id.check);
                    check.setImageResource(R.drawable.circle);
                } else {
                    selectUserList.add(contactList.get(position));
                    ImageView check = (ImageView) view.findViewById(R.id.check);
                    check.setImageResource(R.drawable.circle2);
                }
                // The confirm button shows the selected count, for example 完成(3), and is enabled
                // only while at least one user is selected; the two-person rule is checked later
                // in onClick.
                if (selectUserList.size() > 0) {
                    tv_ok.setText(String.format("完成(%s)", selectUserList.size()));
                    tv_ok.setEnabled(true);
                    tv_ok.setTextColor(Color.parseColor("#333333"));
                } else {
                    tv_ok.setText("完成");
                    tv_ok.setEnabled(false);
                    tv_ok.setTextColor(Color.parseColor("#CCCCCC"));
                }

                break;
        }
    }
}
