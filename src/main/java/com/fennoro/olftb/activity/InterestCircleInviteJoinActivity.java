/*
 * Shows the user's invitable friends in a letter-indexed list where several can be picked, then
 * either invites them into an existing circle or first creates a new circle and then invites them.
 * initData reads groupId and chooses between two modes, invite and create. joinText holds the
 * button label for that mode, and onClick later uses it to decide which request to send. Taps on
 * rows change selectUserList, which the adapter also holds. A successful create stores the
 * returned groupId and goes straight on to inviteUserJoinInterestCircle. A successful invite opens
 * the circle's index screen and finishes this one.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned.User;
import com.fennoro.olftb.bean.jsonbean.SaveInterestCircleBean;
import com.fennoro.olftb.chat.CreateTrideAdapter;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.QuickIndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择好友列表
 */
@ContentView(R.layout.activity_interestcircle_invite_join)
public class InterestCircleInviteJoinActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.quickIndexBar)
	QuickIndexBar quickIndexBar;
	@ViewInject(R.id.tv_center_tip)
	TextView tv_center_tip;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.bt_join)
	Button bt_join;
	
	/**
	 * The same list instance is handed to the adapter, and getMyConcerned clears and refills it in
	 * place, so notifyDataSetChanged is enough to show new data.
	 */
	private List<User> contactList;
	/**
	 * Also held by the adapter. It keeps users in tap order, and that order is the order of the
	 * ids in the userIds parameter.
	 */
	private List<User> selectUserList;
	private CreateTrideAdapter createTrideAdapter;
	String groupId;
	String shareTitle,content,imageUrl;
	/**
	 * Set once in initData and used both as the button text and as the mode flag compared in
	 * onClick.
	 */
	String joinText;

	@Override
	public void initView() {
		imageUrl = getIntent().getStringExtra("imageUrl");
		back_ll.setOnClickListener(this);
		bt_join.setOnClickListener(this);
		
		contactList = new ArrayList<User>();
		selectUserList = new ArrayList<>();
		createTrideAdapter = new CreateTrideAdapter(context, R.layout.item_friend, contactList, selectUserList);
		listView.setAdapter(createTrideAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second tap on a selected row removes that user. Only the tapped row's check
				// icon is updated, with no full adapter refresh.
				if(selectUserList.contains(contactList.get(position))){
					selectUserList.remove(contactList.get(position));
					((ImageView)view.findViewById(R.id.check)).setImageResource(R.drawable.circle);
				}else{
					selectUserList.add(contactList.get(position));
					((ImageView)view.findViewById(R.id.check)).setImageResource(R.drawable.circle2);
				}
				// The label shows the count, so the invite label with 3 users selected reads as
				// that label followed by "(3)". When the count drops back to zero, the plain label
				// returns and the button is disabled.
				if (selectUserList.size() > 0) {
					bt_join.setText(String.format("%s(%s)", joinText,selectUserList.size()));
					bt_join.setEnabled(true);
				}else{
					bt_join.setText(joinText);
					bt_join.setEnabled(false);
				}
			}
		});

		quickIndexBar.setOnLetterUpdateListener(new QuickIndexBar.OnLetterUpdateListener() {

			@Override
			public void onLetterUpdate(String letter) {
				tv_center_tip.setText(letter);
				tv_center_tip.setVisibility(View.VISIBLE);

				// Walks the adapter's list in display order and scrolls the first user whose
				// pinyin equals the touched letter to the top over 100 ms. If no user matches,
				// only the tip text changes.
				for (int i = 0; i < createTrideAdapter.getUserList().size(); i++) {
					String pinyin = createTrideAdapter.getUserList().get(i).getPinyin();
					if (pinyin.equals(letter)) {
						listView.smoothScrollToPositionFromTop(i, 0, 100);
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
		groupId = getIntent().getStringExtra("groupId");
		shareTitle = getIntent().getStringExtra("shareTitle");
		content = getIntent().getStringExtra("content");

		// A null or empty groupId means create mode, and any other value means invite mode.
		if (!TextUtils.isEmpty(groupId)) {
			joinText = "邀请";
		}else {
			joinText = "立即创建";
		}
		bt_join.setText(joinText);
		// Called after groupId is set, because the friends request includes groupId when one
		// exists.
		getMyConcerned();
	}

	private void getMyConcerned() {
		showLoadingDialog();
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String json) {
				dismissLoadingDialog();

				GetMyConcerned bean = GsonUtils.jsonToBean(json, GetMyConcerned.class, InterestCircleInviteJoinActivity.this);

				// If parsing fails or data is null, the current list stays unchanged.
				if (bean != null && bean.data!= null) {
					contactList.clear();
					for (int i = 0; i < bean.data.users.size(); i++)
					{
						User user = bean.data.users.get(i);
						// Leaves out one specific account, and only when both the nickname and the
						// fixed id match.
						if (user.getNickName().equals("澜庭小秘书")&&user.getId().equals("f9a893a951d6c18f0151d6c318100001")) {
							continue;
						}

						contactList.add(user);
					}
					// The list is sorted with User's own ordering before the refresh, so the
					// letter scan above walks the same order the list shows.
					Collections.sort(contactList);
					createTrideAdapter.notifyDataSetChanged();
				}
			}
		});
		// Page 1 with a page size of 10000 fetches the whole list in one request.
		String url = RequestUrlPaths.BASE_PATH + "forumjson/getInvitableFriends.html";
		Map<String, String> map = new HashMap<>();
		map.put("token", SPManager.getString(this, "token", ""));
		map.put("page", "1");
		map.put("pagecount", "10000");
		if (!TextUtils.isEmpty(groupId)) {
			map.put("groupId", groupId);
		}

		// Exceptions are only printed, and then no callback arrives.
		try {
			httpClientUtil.postRequest(url, map);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			onBackPressed();
			break;
		case R.id.bt_join:
			// The mode is decided by comparing the label text, so joinText must hold exactly one
			// of the two strings set in initData.
			if ("立即创建".equals(joinText)) {
				saveInterestCircle();
			}else {
				inviteUserJoinInterestCircle();
			}
			break;
		default:
			break;
		}
	}

	void saveInterestCircle() {
		showLoadingDialog();
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String json) {
				dismissLoadingDialog();
				SaveInterestCircleBean bean = GsonUtils.jsonToBean(json,SaveInterestCircleBean.class,InterestCircleInviteJoinActivity.this);
				if (bean == null) {
					YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
					return;
				}
				// On result 1, the new circle's id is stored in groupId, so the invite call that
				// follows targets the new circle.
				if (bean.result == 1) {
					YGApplication.instance.index=true;

					groupId = bean.getData().getGroupId();
					inviteUserJoinInterestCircle();
				}else {
					// This method only runs in create mode, so the ternary always picks the create
					// wording, followed by the server message if one is present.
					YGApplication.showToast(context, ("邀请".equals(joinText)?"邀请":"创建")+"失败"+(TextUtils.isEmpty(bean.msg)?"":bean.msg), Toast.LENGTH_LONG).show();
				}
			}
		});

		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SPManager.getString(this, "token", ""));

		// The create request carries the title and content from the intent, with imageUrl sent as
		// head.
		map.put("shareTitle",shareTitle);
		map.put("content",content);
		map.put("head",imageUrl);

		try {
			//创建兴趣圈
			httpClientUtil.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/saveInterestCircleNew.html", map);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void inviteUserJoinInterestCircle() {
        showLoadingDialog();
		StringBuilder userIdsBuilder = new StringBuilder();
        // Selecting users a and b builds "a,b,", and the trailing comma is deleted below to give
        // "a,b".
        for (User user:selectUserList) {
			userIdsBuilder.append(user.getPersonId() + ",");
		}
		// With nobody selected, success is reported and the screen finishes without sending any
		// request.
		if (TextUtils.isEmpty(userIdsBuilder)) {//我自己在里面
			YGApplication.showToast(context, ("邀请".equals(joinText)?"邀请":"创建")+"成功", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		userIdsBuilder.deleteCharAt(userIdsBuilder.length()-1);
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
				BaseBean bean = GsonUtils.jsonToBean(json, BaseBean.class, InterestCircleInviteJoinActivity.this);
				// A null bean does nothing more. Any result other than 1 shows the server message.
				if (bean != null) {
					if (bean.result == 1) {
						Intent intent = new Intent(context,InterestCircleIndexActivity.class);
						intent.putExtra("groupId", groupId);
						startActivity(intent);
						YGApplication.showToast(context, ("邀请".equals(joinText)?"邀请":"创建")+"成功", Toast.LENGTH_LONG).show();
						finish();
					}else {
						showToast(bean.msg);
					}
				}
            }
        });


        String url = RequestUrlPaths.BASE_PATH + "forumjson/inviteUserJoinInterestCircle.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(this, "token", ""));
        // groupId comes either from the intent or from the create response.
        map.put("groupId", groupId);
        map.put("userIds", userIdsBuilder.toString());
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
