/*
 * Shows the members of one work group, fetched from the server for the intent's groupId, as a list
 * ordered by a pinyin comparator with letter headers, and lets the user filter it by a search key.
 * Fetched members, minus the entry matching the stored "userid", accumulate in teacherList, which
 * feeds both the full list and every search. The adapter keeps its own copy plus a sorted name
 * array that maps rows to entries. Tapping a row opens one of two member screens, or in transfer
 * mode posts the member's id to setSupervisors and closes on success.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.GetCircleGropuPerson;
import com.fennoro.olftb.bean.jsonbean.GetCircleGropuPerson.User;
import com.fennoro.olftb.chat.CharacterParser;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.aCircleFriend.PinyinComparator;
import com.fennoro.olftb.view.aCircleFriend.Trans2PinYin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.layout_chooseteacher)
public class WorkGroupMenberListActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.back_ll_leave)
	private LinearLayout back_ll_leave;
	@ViewInject(R.id.chooseTeacher_lv)
	private ListView listView;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.search_key_et)
	private EditText search_key_et;

	/**
	 * Full member list without the current user; getUsers appends to it with addAll and nothing
	 * here clears it, and search reads from it.
	 */
	private List<User> teacherList = new ArrayList<>();

	private ChooseTeachAdapter adapter;
	private String groupId;
	/**
	 * Read from the intent extra, default 0. The title checks for 1 while the row tap checks for
	 * 0, so 0 gives member browsing and 1 gives admin transfer; any other value shows the member
	 * title but runs the transfer action.
	 */
	private int isTransfer;

	/**
	 * Current user's id from preferences, compared against each fetched member's userId to leave
	 * the user's own entry out of the list.
	 */
	private String userID;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll_leave:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		isTransfer = getIntent().getIntExtra("isTransfer", 0);
		groupId = getIntent().getStringExtra("groupId");
		userID = SPManager.getString(context, "userid", "");
		if (isTransfer == 1) {
			tv_title.setText("移交管理员");
		} else {
			tv_title.setText("群组成员");
		}
		adapter = new ChooseTeachAdapter();
		listView.setAdapter(adapter);

		search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Blanks the visible list first; updateRes below clears and refills the same
					// list again, so this clear only affects the display until the results arrive.
					adapter.getDatas().clear();
					adapter.notifyDataSetChanged();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(WorkGroupMenberListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					String key = search_key_et.getText().toString().trim();
					// For an empty key search returns teacherList itself; updateRes copies the
					// entries into the adapter's own list, so the two lists never share storage.
					List<User> tempList = search(key);
					adapter.updateRes(tempList);
					return true;
				}
				return false;
			}
		});
		search_key_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only emptying the box restores the full list; typing without pressing search
				// keeps the last result on screen.
				if (TextUtils.isEmpty(search_key_et.getText().toString())) {
					adapter.updateRes(teacherList);
				}
			}
		});

	}

	@Override
	public void initData() {
		back_ll_leave.setOnClickListener(this);
		getUsers();
	}

	/**
	 * Posts token, the chosen member id and groupId; result 1 shows a success toast and finishes
	 * the screen, any other result shows the server's msg, and a null or unparsable response shows
	 * a network-error toast. The loading dialog is dismissed first in every branch.
	 */
	private void setSupervisors(String userId) {
		showLoadingDialog();
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String data) {
						dismissLoadingDialog();
						if (data != null) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								int result = jsonObject.getInt("result");
								if (result == 1) {
									YGApplication.showToast(context, "修改成功",
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									YGApplication.showToast(context,
											jsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								YGApplication.showToast(context, "网络连接错误",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							YGApplication.showToast(context, "网络连接错误",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		// Uses BASE_PATH, while getUsers builds its URL from BASE_FORUMJSON_PATH.
		String url = RequestUrlPaths.BASE_PATH
				+ "forumjson/work/setSupervisors.html";
		Map<String, String> map = new HashMap<String, String>();
		String token = SPManager.getString(context, "token", "");
		map.put("token", token);
		map.put("userId", userId);
		map.put("groupId", groupId);
		try {
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户
	 */
	private void getUsers() {
		// Fetches only when a forum user id is stored; otherwise no request is made and the list
		// stays empty without a message.
		if (!SPManager.getString(this, "fourmUserId", "").equals("")) {
			showLoadingDialog();
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String data) {
							dismissLoadingDialog();
							if (data != null) {
								GetCircleGropuPerson bean = GsonUtils
										.jsonToBean(
												data,
												GetCircleGropuPerson.class,
												WorkGroupMenberListActivity.this);
								if (bean != null) {
									List<GetCircleGropuPerson.User> users = new ArrayList<GetCircleGropuPerson.User>();
									// Keeps server order and skips every entry whose userId equals
									// the current user's id.
									for (int i = 0; i < bean.data.users.size(); i++) {
										if (!bean.data.users.get(i).userId.equals(userID)) {
											users.add(bean.data.users.get(i));
										}
									}

									teacherList.addAll(users);
									// updateRes rebuilds the sorted name array, so rows appear in
									// comparator order rather than server order.
									adapter.updateRes(teacherList);
								}
							} else {
								showToast("请检查网络");
							}
						}
					});

			try {
				String url = RequestUrlPaths.BASE_FORUMJSON_PATH
						+ "workgroup/getusers.html";
				Map<String, String> params = new HashMap<String, String>();
				params.put("token",
						SPManager.getString(this, "token", null));
				params.put("groupId", groupId);
				httpClientUtil.postRequest(url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	class ChooseTeachAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<User> datas = new ArrayList<>();
		/**
		 * Sorted display keys of the form name + "##" + index, where index points into datas;
		 * getView maps each row position through this array, so datas can stay in insertion order.
		 */
		private String[] mNicks;

		public ChooseTeachAdapter() {
			inflater = LayoutInflater.from(context);
		}

		public List<User> getDatas() {
			return this.datas;
		}

		public void updateRes(List<User> users) {
			this.datas.clear();
			this.datas.addAll(users);
			// Sized to the copied list. Example: datas [Zhao, Li] gives keys "Zhao##0" and
			// "Li##1"; if the comparator puts "Li##1" first, row 0 shows datas entry 1.
			mNicks = new String[this.datas.size()];
			for (int i = 0; i < users.size(); i++) {
				String name = users.get(i).remarkName;
				if (TextUtils.isEmpty(name)) {
					name = users.get(i).nickName;
				}
				// The name falls back to nickName when remarkName is empty, the same rule getView
				// uses for the row title, so the sort key and the shown text agree.
				mNicks[i] = name + "##" + i;
			}
			Arrays.sort(mNicks, new PinyinComparator());
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// Recovers the datas index from the key: "Li##1" splits into "Li" and "1", giving
			// dataIndex 1.
			final int dataIndex = Integer
					.parseInt(mNicks[position].split("##")[1]);
			String title = null;
			if (TextUtils.isEmpty(datas.get(dataIndex).remarkName)) {
				title = datas.get(dataIndex).nickName;
			} else {
				title = datas.get(dataIndex).remarkName;
			}
			// Records the entry's position in datas on the User object itself.
			datas.get(dataIndex).index = dataIndex;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_item, parent,
						false);
				holder = new ViewHolder();
				holder.tvCatalog = convertView
						.findViewById(R.id.contactitem_catalog);
				holder.ivAvatar = convertView
						.findViewById(R.id.contactitem_avatar_iv);
				holder.tvNick = convertView.findViewById(R.id.contactitem_nick);
				holder.sign = convertView.findViewById(R.id.contactitem_sign);
				holder.contactitem_layout = convertView
						.findViewById(R.id.contactitem_layout);
				holder.isChecked = convertView
						.findViewById(R.id.chooseTeacher_type);

				convertView.setTag(holder);

				// Sign and check views are hidden only when a row is inflated; recycled rows keep
				// that state because nothing else changes it.
				holder.sign.setVisibility(View.GONE);
				holder.isChecked.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The catalog letter is the first character of the pinyin of the uppercased title.
			String catalog = "";
			if (!TextUtils.isEmpty(title.toUpperCase())) {
				catalog = Trans2PinYin.trans2PinYin(title.toUpperCase())
						.substring(0, 1);
			}

			if (position == 0) {
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(catalog);
			} else {
				// The previous row's letter comes from the previous sorted key; only its first
				// character is used, so the "##index" suffix does not affect it. The header shows
				// only when the letter changes, e.g. "Li##1" followed by "Liu##2" both give L, so
				// the second row hides its header.
				String lastCatalog = Trans2PinYin.trans2PinYin(
						mNicks[position - 1].toUpperCase())
						.substring(0, 1);
				if (catalog.equals(lastCatalog)) {
					holder.tvCatalog.setVisibility(View.GONE);
				} else {
					holder.tvCatalog.setVisibility(View.VISIBLE);
					holder.tvCatalog.setText(catalog);
				}
			}

			GlideHelper.with(context, datas.get(dataIndex).head, 0).into(
					holder.ivAvatar);
			holder.tvNick.setText(title);
			// Tags the layout with the datas index, not the list position.
			holder.contactitem_layout.setTag(dataIndex);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Browse mode: if the tapped member's id equals the stored forum user id, the
					// own-profile screen opens, otherwise the other-member screen; the group id
					// extra is keyed "groupId" for the first and "groupid" for the second.
					if (isTransfer == 0) {
						if (SPManager.getString(WorkGroupMenberListActivity.this, "fourmUserId", "").equals(datas.get(dataIndex).id)) {
							Intent intent = new Intent(WorkGroupMenberListActivity.this, WorkGroupClickOneseifActivity.class);
							intent.putExtra("userid", datas.get(dataIndex).id);
							intent.putExtra("nickname", TextUtils.isEmpty(datas.get(dataIndex).remarkName) ? datas.get(dataIndex).nickName : datas.get(dataIndex).remarkName);
							intent.putExtra("groupId", groupId);
							startActivity(intent);
						} else {
							Intent intent = new Intent(WorkGroupMenberListActivity.this, WorkGroupClickOthersActivity.class);
							intent.putExtra("userid", datas.get(dataIndex).id);
							intent.putExtra("nickname", TextUtils.isEmpty(datas.get(dataIndex).remarkName) ? datas.get(dataIndex).nickName : datas.get(dataIndex).remarkName);
							intent.putExtra("groupid", groupId);
							startActivity(intent);
						}
					} else {
						// Transfer mode posts straight away with no confirmation step.
						setSupervisors(datas.get(dataIndex).id);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tvCatalog;
			ImageView ivAvatar;
			TextView tvNick;
			TextView sign;
			ImageView isChecked;
			LinearLayout contactitem_layout;
		}
	}

	/**
	 * Filters teacherList by key. Each user is tested in order: key as a substring of the
	 * nickname, then, only for keys longer than one character, the key's full pinyin inside the
	 * nickname's full pinyin, then the key's initials inside the nickname's initials. When a
	 * remarkName exists, the same three tests run on it afterwards. The else-if chain stops at the
	 * first match, so each user is added at most once, and results keep teacherList order.
	 */
	private List<User> search(String key) {
		List<User> res = new ArrayList<>();
		if (teacherList == null && teacherList.size() <= 0) {
			return res;
		}
		if (TextUtils.isEmpty(key)) {
			return teacherList;
		}

		for (User user : teacherList) {

			String nickName = user.nickName;
			String remarkName = user.remarkName;
			String nicknamePinyin = CharacterParser.getInstance().getSelling(user.nickName).toUpperCase();
			String keyPinyin = CharacterParser.getInstance().getSelling(key).toUpperCase();
			String nicknameZimu = CharacterParser.getInstance().getAllFirstLetter(user.nickName).toUpperCase();
			String keyZimu = CharacterParser.getInstance().getAllFirstLetter(key).toUpperCase();

			// The remark's pinyin and initials are built only here, because an empty remarkName
			// skips the three remark tests.
			if (!TextUtils.isEmpty(user.remarkName)) {
				String remarkPinyin = CharacterParser.getInstance().getSelling(user.remarkName).toUpperCase();
				String remarkZimu = CharacterParser.getInstance().getAllFirstLetter(user.remarkName).toUpperCase();

				if (nickName.indexOf(key) != -1) {
					res.add(user);
				} else if (key.length() > 1 && nicknamePinyin.indexOf(keyPinyin) != -1 && !res.contains(user)) {
					res.add(user);
				} else if (nicknameZimu.indexOf(keyZimu) != -1 && !res.contains(user)) {
					res.add(user);
				} else if (remarkName.indexOf(key) != -1) {
					res.add(user);
				} else if (key.length() > 1 && remarkPinyin.indexOf(keyPinyin) != -1 && !res.contains(user)) {
					res.add(user);
				} else if (remarkZimu.indexOf(keyZimu) != -1 && !res.contains(user)) {
					res.add(user);
				}
			} else {
				if (nickName.indexOf(key) != -1) {
					res.add(user);
				} else if (key.length() > 1 && nicknamePinyin.indexOf(keyPinyin) != -1 && !res.contains(user)) {
					res.add(user);
				} else if (nicknameZimu.indexOf(keyZimu) != -1 && !res.contains(user)) {
					res.add(user);
				}
			}

		}
		return res;
	}
}
