/*
 * Lets the user pick approvers from the people they follow and returns the picks to the caller.
 * initData builds the adapter and makes one fetch. The response fills teacherList with every user,
 * and fills users with those whose ids are in the approverId extra, marked chosen. Taps reach
 * setPosition, which flips a user's chosen flag and adds it to or removes it from users. The
 * search key filters teacherList by name, clearing the box restores the full list, and leaving
 * returns users only while fewer than six are chosen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ChooseTeachAdapter;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.chat.CharacterParser;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.layout_chooseteacher)
public class ChooseTeacherActivity extends BaseActivity implements
		ChooseTeachAdapter.OnChooseClickListener ,View.OnClickListener{
	@ViewInject(R.id.chooseTeacher_lv)
	private ListView listView;
	/**
	 * Assigned only in initData, yet the search listeners set up in initView read it, so they work
	 * only once initData has run.
	 */
	private ChooseTeachAdapter adapter;
	/**
	 * Comma-joined ids from the "approverId" extra; when the extra is absent the fetched list is
	 * never shown, because the response handler returns before filling anything.
	 */
	private String approverId;
	/**
	 * The chosen users, holding the same objects as teacherList; the chosen flag and membership
	 * here must change together, as setPosition does, or the ticks and the returned result drift
	 * apart.
	 */
	ArrayList<GetMyConcerned.User> users;
	@ViewInject(R.id.back_ll_leave)
	private LinearLayout back_ll_leave;
	@ViewInject(R.id.search_key_et)
	private EditText search_key_et;//输入框
	/**
	 * Every fetched user in server order; it is the source for search and the list restored when
	 * the search box is emptied.
	 */
	private List<GetMyConcerned.User> teacherList = new ArrayList<GetMyConcerned.User>();
	private String imageUrl = "";
	private String teachId = "";

	@Override
	public void onClick(View view) {
		// The back row takes the same path as the back key, so the five-pick cap applies to both.
		switch (view.getId()){
			case R.id.back_ll_leave:
				back();
				break;
		}
	}

	@Override
	public void initView() {
		users=new ArrayList<>();
		approverId = getIntent().getStringExtra("approverId");
		search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled: the list is cleared, the keyboard hidden and
				// the matches shown; any other action returns false so default handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					adapter.getDatas().clear();
					adapter.notifyDataSetChanged();
					//关闭软键盘
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					//搜索
					String key_search = search_key_et.getText().toString().trim();
					// This local list shadows the field of the same name; it holds only the
					// matches and leaves the chosen users untouched.
					List<GetMyConcerned.User> users = search(key_search);
					adapter.updateRes(users);
					return true;

				}
				return false;
			}
		});

		// 添加内容改变监听事件
		search_key_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Typing alone never filters; only an emptied box resets the list, and filtering
				// waits for the search key.
				if(TextUtils.isEmpty(search_key_et.getText().toString())) {
					adapter.updateRes(teacherList);
				}
			}
		});
	}

	/**
	 * Sends users back with RESULT_OK and finishes only while at most five are chosen. Example: 5
	 * chosen gives 5 < 6, so the result is sent; 6 chosen shows a toast, keeps the screen open and
	 * returns false.
	 */
	private boolean back(){
		if(users.size()<6) {
			Intent intent = new Intent(ChooseTeacherActivity.this, LeaveActivity.class);
			intent.putParcelableArrayListExtra("Projects",users);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}else {
			Toast.makeText(this, "最多选5个！", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through back(), so with six or more chosen the screen stays open.
			if(back()) {
				super.onKeyDown(keyCode, event);
			}
			return false;
		}
		return false;
	}

	@Override
	public void initData() {
		adapter = new ChooseTeachAdapter(this);
		listView.setAdapter(adapter);
		adapter.setOnChooseClickListener(this);
		back_ll_leave.setOnClickListener(this);
		getTeachInfo();
	}

	/**
	 * 获得联系人
	 */
	private void getTeachInfo() {
		String forumUserId = SPManager.getString(this, "fourmUserId", "");
		// With no stored forum user id no request is made and the list stays empty.
		if (!forumUserId.equals("")) {
			showLoadingDialog();
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						public void OnGetData(String result) {
							dismissLoadingDialog();
							if (result != null) {
								GetMyConcerned createActiviBean = GsonUtils
										.jsonToBean(result, GetMyConcerned.class, ChooseTeacherActivity.this);
								// Without approverId nothing is added to teacherList or shown,
								// even when users came back.
								if (approverId==null){
									return;
								}
								if (createActiviBean != null && createActiviBean.data != null && createActiviBean.data.users != null) {
									for (int i = 0; i < createActiviBean.data.users
											.size(); i++) {
										// approverId is the comma-joined chosen ids; a user whose id
										// is one of them starts chosen and is added to users.
										if (Arrays.asList(approverId.split(",")).contains(createActiviBean.data.users
												.get(i).getId())) {
											createActiviBean.data.users
													.get(i).setChoose(true);
											users.add(createActiviBean.data.users
													.get(i));
										}
										// Every user goes into teacherList, chosen or not, so
										// search and the full list include everyone.
										teacherList.add(createActiviBean.data.users
												.get(i));
									}
									adapter.updateRes(teacherList);
								}
							} else {
								// A null result is treated as a network failure.
								showToast("请检查网络");
							}
						}
					});
			String url = RequestUrlPaths.BASE_FORUMJSON_PATH
					+ "getConcernedPerson.html";
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", SPManager.getString(this, "token", ""));
			params.put("page", 1 + "");
			// Page 1 with a page size of 1000 asks for the list in one request; search and
			// selection see only what this returns.
			params.put("pagecount", 1000 + "");
			try {
				httpClientUtil.postRequest(url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setPosition(int position) {
		// position indexes the adapter's current list, which may be a filtered one, so the user
		// object itself is added to or removed from users. No limit applies here; the five-pick
		// cap is checked only on leaving.
		if(adapter.getDatas().get(position).isChoose()){
			users.remove(adapter.getDatas().get(position));
			adapter.getDatas().get(position).setChoose(false);
		}else{
			users.add(adapter.getDatas().get(position));
			adapter.getDatas().get(position).setChoose(true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 模糊查询
	 */
	private List<GetMyConcerned.User> search(String str) {
		List<GetMyConcerned.User> filterList = new ArrayList<GetMyConcerned.User>();// 过滤后的list
		if (teacherList != null || teacherList.size() > 0) {
			if (TextUtils.isEmpty(str)) {
				return teacherList;
			} else {
				// 过滤出需要显示的数据
				for (GetMyConcerned.User sa : teacherList) {
					String nickName = sa.nickName;//显示的名字
					String reMarkName = sa.remarkName;
					String firstName = CharacterParser.getInstance().getSelling(sa.nickName).toUpperCase();
					String inputStr = CharacterParser.getInstance().getSelling(str).toUpperCase();
					String firstFirstName = CharacterParser.getInstance().getAllFirstLetter(sa.nickName).toUpperCase();
					String inputFirstStr = CharacterParser.getInstance().getAllFirstLetter(str).toUpperCase();
					// The remark checks run only when a remark name is set, since its derived
					// forms are built here.
					if(!TextUtils.isEmpty(sa.remarkName)) {
						String reFirstName = CharacterParser.getInstance().getSelling(sa.remarkName).toUpperCase();
						String reFiFirstName = CharacterParser.getInstance().getAllFirstLetter(sa.remarkName).toUpperCase();
						if (nickName.indexOf(str) != -1) {
							filterList.add(sa);
						} else if ((str.length()>1 && firstName.indexOf(inputStr) != -1)&&!filterList.contains(sa)) {
							filterList.add(sa);
						}else if (firstFirstName.indexOf(inputFirstStr) != -1&&!filterList.contains(sa)) {
							filterList.add(sa);
						} else if ( reMarkName.indexOf(str) != -1) {
							filterList.add(sa);
						} else if ( (str.length()>1 && reFirstName
								.indexOf(inputStr) != -1) &&!filterList.contains(sa)) {
							filterList.add(sa);
						}else if (reFiFirstName.indexOf(inputFirstStr) != -1&&!filterList.contains(sa)) {
							filterList.add(sa);
						}
					}else {
						if (nickName.indexOf(str) != -1) {
							filterList.add(sa);
						} else if ( (str.length()>1 &&firstName.indexOf(inputStr) != -1)&&!filterList.contains(sa)) {
							filterList.add(sa);
						}else if (firstFirstName.indexOf(inputFirstStr) != -1&&!filterList.contains(sa)) {
							filterList.add(sa);
						}
					}
				}
			}
		}
		return filterList;
	}
}
