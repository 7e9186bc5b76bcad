/*
 * Lets the user pick people from a list loaded from the server, then create a group chat, add
 * members to a group, or remove members, depending on the "tride_type" intent extra. initData
 * reads that mode and sends one fetch request. Its callback fills the mode's source list and calls
 * initListView, which binds the matching list adapter and side bar. Item clicks move entries in
 * and out of a selection list shown in a horizontal strip, and the confirm button checks that
 * selection and posts it. Every branch tests the type field, so it must be set before any callback
 * or click arrives.
 */
package com.fennoro.olftb.activity.circle;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.adapter.TrideAddHLVAdapter;
import com.fennoro.olftb.adapter.TrideDeleteHLVAdapter;
import com.fennoro.olftb.adapter.TrideHLVAdapter;
import com.fennoro.olftb.bean.jsonbean.AddGroupChat;
import com.fennoro.olftb.bean.jsonbean.GetGroupChatUninto;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.bean.jsonbean.GetPersonChat;
import com.fennoro.olftb.chat.AddNewTrideAdapter;
import com.fennoro.olftb.chat.AddSidebar;
import com.fennoro.olftb.chat.CreateTrideAdapter;
import com.fennoro.olftb.chat.DeleteSidebar;
import com.fennoro.olftb.chat.DeleteTrideAdapter;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.aCircleFriend.Trans2PinYin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout and every ViewInject field are bound through these xUtils annotations, with no
 * setContentView or findViewById calls in this class.
 */
@ContentView(R.layout.tride_add)
public class CircleTrideAddActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Create-mode candidates from getMyConcerned, sorted; a list position from onItemClick is used
	 * directly as an index here.
	 */
	private List<GetMyConcerned.User> contactList;
	/**
	 * Users picked for a new group. The same list object is passed to CreateTrideAdapter and
	 * TrideHLVAdapter, so a toggle here shows in both after notifyDataSetChanged.
	 */
	private List<GetMyConcerned.User> selectUserList;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.lv_tride)
	private ListView lv_tride;
	@ViewInject(R.id.hlv)
	private RecyclerView hlv;
	@ViewInject(R.id.tv_ok)
	private TextView tv_ok;
	@ViewInject(R.id.sidebar_delete)
	private DeleteSidebar sidebar_delete;
	@ViewInject(R.id.sidebar_add)
	private AddSidebar sidebar_add;
	private CreateTrideAdapter createTrideAdapter;
	private DeleteTrideAdapter deleteTrideAdapter;
	private AddNewTrideAdapter addNewTrideAdapter;
	private TrideHLVAdapter trideHLVAdapter;
	private TrideAddHLVAdapter trideAddHLVAdapter;
	private TrideDeleteHLVAdapter trideDeleteHLVAdapter;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_work_group)
	private EditText et_work_group;
	@ViewInject(R.id.tv_circleTitle)
	private TextView tv_circleTitle;
	/**
	 * Keeps the last parsed create-mode response, while the other callbacks parse into locals.
	 */
	private GetMyConcerned bean;
	/**
	 * Add-mode candidates, indexed by list position in onItemClick.
	 */
	private List<GetGroupChatUninto.User> addlList;
	/**
	 * Add-mode selection, shared by reference with AddNewTrideAdapter and TrideAddHLVAdapter.
	 */
	private List<GetGroupChatUninto.User> addSelectList;
	private String groupId;
	/**
	 * Read from the intent with default 0, so a missing extra opens create mode.
	 */
	private int type;// 0:创建群组;1:添加成员;其他:移除成员;
	private String name;
	private String tribeid;
	/**
	 * Remove-mode member list, indexed by list position; getPersonChat replaces it with a new list
	 * before each fetch.
	 */
	private List<GetPersonChat.Friend> lFriendsList;
	/**
	 * Remove-mode selection, shared by reference with DeleteTrideAdapter and
	 * TrideDeleteHLVAdapter.
	 */
	private List<GetPersonChat.Friend> lFriendsSelectList;


	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		// All six lists are created empty here, so later clicks, size checks and adapters never
		// see a null list.
		contactList = new ArrayList<>();
		selectUserList = new ArrayList<>();
		addlList = new ArrayList<>();
		addSelectList = new ArrayList<>();
		lFriendsList = new ArrayList<>();
		lFriendsSelectList = new ArrayList<>();
		lv_tride.setOnItemClickListener(this);
		// Horizontal layout manager for the strip that shows the current selection.
		hlv.setLayoutManager(new LinearLayoutManager(context,
				OrientationHelper.HORIZONTAL, false));

	}

	@Override
	public void initData() {
		type = getIntent().getIntExtra("tride_type", 0);
		if (type == 0) {
			getMyConcerned();
		} else if (type == 1) {
			tv_title.setText("添加群成员");
			tv_circleTitle.setVisibility(View.GONE);
			et_work_group.setVisibility(View.GONE);
			// groupId is posted with the add request, and name is sent as the "name" field of that
			// request.
			groupId = getIntent().getStringExtra("groupId");
			name = getIntent().getStringExtra("name");
			addGroupChatUninto();
		} else {
			// tribeid is used only to fetch the member list; groupId is used for the delete post.
			groupId = getIntent().getStringExtra("groupId");
			tribeid = getIntent().getStringExtra("tribeid");
			tv_title.setText("移除群成员");
			getPersonChat();
		}
	}

	/**
	 * 移除群成员
	 */
	private void deleteGroupChatUser() {
		showLoadingDialog();
		// Joins the selected ids with commas. For ids a and b the builder holds "a,b," and
		// removing the last character gives "a,b". onClick calls this only with a non-empty
		// selection; with none, index -1 would throw.
		StringBuilder sb = new StringBuilder();
		for (GetPersonChat.Friend friend : lFriendsSelectList) {
			sb.append(friend.getUserId() + ",");
		}
		sb.deleteCharAt(sb.length() - 1);
		HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String response) {
				AddGroupChat bean = GsonUtils.jsonToBean(response,
						AddGroupChat.class, CircleTrideAddActivity.this);
				// A toast and leaving the screen happen only when data.success is the string
				// "true". Any other reply keeps the screen open and only hides the dialog.
				if (bean != null) {
					if (bean.data != null) {
						if ("true".equals(bean.data.getSuccess())) {
							YGApplication.showToast(CircleTrideAddActivity.this,
									"移除成员成功", Toast.LENGTH_SHORT).show();
							CircleTrideAddActivity.this.onBackPressed();
						}
					}
				}
				dismissLoadingDialog();
			}
		});
		String url = RequestUrlPaths.BASE_PATH
				+ "forum/groupChat/deleteGroupChatUser.html";
		Map<String, String> map = new HashMap<>();
		map.put("token",
				SPManager.getString(CircleTrideAddActivity.this, "token", ""));
		map.put("userIds", sb.toString());
		map.put("groupId", groupId);
		try {
			clientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除群成员列表获取
	 */
	private void getPersonChat() {
		showLoadingDialog();
		lFriendsList = new ArrayList<>();
		HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String response) {
				dismissLoadingDialog();
				GetPersonChat bean = GsonUtils.jsonToBean(response,
						GetPersonChat.class, CircleTrideAddActivity.this);
				if (bean != null) {
					if (bean.data != null) {
						lFriendsList.clear();
						for (int i = 0; i < bean.data.friends.size(); i++) {
							GetPersonChat.Friend friend = bean.data.friends
									.get(i);
							// The header is the first character of the nickname's pinyin,
							// upper-cased. Any result outside A–Z is grouped under "#".
							String header = Trans2PinYin.trans2PinYin(
									friend.getNickName()).substring(0, 1)
									.toUpperCase();
							if (header.matches("[A-Z]")) {
								friend.setHeader(header.toUpperCase());
							} else {
								friend.setHeader("#");
							}
							lFriendsList.add(friend);
						}
						// Sorts by header with String.compareTo. "#" sorts before "A" because '#'
						// is 0x23 and 'A' is 0x41. Collections.sort is stable, so entries with
						// equal headers keep the server's order.
						Collections.sort(lFriendsList,
								new Comparator<GetPersonChat.Friend>() {
									@Override
									public int compare(
											GetPersonChat.Friend friend,
											GetPersonChat.Friend t1) {
										return friend.getHeader().compareTo(
												t1.getHeader());
									}
								});
						// Builds a new adapter for the filled list each time a response arrives.
						initListView();
					}
				}
			}
		});
		String url = RequestUrlPaths.BASE_PATH
				+ "forum/groupChat/getPersonChat.html";
		Map<String, String> map = new HashMap<>();
		map.put("token",
				SPManager.getString(CircleTrideAddActivity.this, "token", ""));
		map.put("tribeId", tribeid);
		try {
			clientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加群成员
	 */
	private void addGroupChatUser() {
		showLoadingDialog();
		StringBuilder sb = new StringBuilder();
		// Same comma join as in deleteGroupChatUser, using ids from the add-mode selection.
		for (GetGroupChatUninto.User user : addSelectList) {
			sb.append(user.getUserId() + ",");
		}
		sb.deleteCharAt(sb.length() - 1);
		HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String response) {
				AddGroupChat bean = GsonUtils.jsonToBean(response,
						AddGroupChat.class, CircleTrideAddActivity.this);
				if (bean != null) {
					if (bean.data != null) {
						if ("true".equals(bean.data.getSuccess())) {
							YGApplication.showToast(CircleTrideAddActivity.this,
									"添加成员成功", Toast.LENGTH_SHORT).show();
							CircleTrideAddActivity.this.onBackPressed();
						}
					}
				}
				dismissLoadingDialog();
			}
		});
		String url = RequestUrlPaths.BASE_PATH
				+ "forum/groupChat/addGroupChatUser.html";
		Map<String, String> map = new HashMap<>();
		map.put("token",
				SPManager.getString(CircleTrideAddActivity.this, "token", ""));
		map.put("name", name);
		map.put("userIds", sb.toString());
		map.put("groupId", groupId);
		try {
			clientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取可添加成员列表
	 */
	private void addGroupChatUninto() {
		showLoadingDialog();
		HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String response) {
				dismissLoadingDialog();
				GetGroupChatUninto bean = GsonUtils.jsonToBean(response,
						GetGroupChatUninto.class, CircleTrideAddActivity.this);
				if (bean != null) {
					if (bean.data != null) {
						addSelectList.clear();
						for (int i = 0; i < bean.data.users.size(); i++) {
							GetGroupChatUninto.User user = bean.data.users
									.get(i);
							// Same pinyin header rule and "#" fallback as in getPersonChat, taken
							// from the user's name.
							String header = Trans2PinYin.trans2PinYin(
									user.getName()).substring(0, 1)
									.toUpperCase();
							if (header.matches("[A-Z]")) {
								user.setHeader(header.toUpperCase());
							} else {
								user.setHeader("#");
							}
							addlList.add(user);
						}
						// Header sort as above, then the add-mode adapter and side bar are bound.
						Collections.sort(addlList,
								new Comparator<GetGroupChatUninto.User>() {
									@Override
									public int compare(
											GetGroupChatUninto.User user,
											GetGroupChatUninto.User t1) {
										return user.getHeader().compareTo(
												t1.getHeader());
									}
								});
						initListView();
					}
				}
			}
		});
		String url = RequestUrlPaths.BASE_PATH
				+ "forum/groupChat/getGroupChatUninto.html";
		Map<String, String> map = new HashMap<>();
		map.put("token",
				SPManager.getString(CircleTrideAddActivity.this, "token", ""));
		map.put("groupId", groupId);
		// Asks for page 1 with up to 10000 entries so the whole list arrives in one request.
		map.put("page", "1");
		map.put("pagecount", "10000");
		try {
			clientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取我关心的人的列表
	 */
	private void getMyConcerned() {
		showLoadingDialog();
		HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String response) {
				dismissLoadingDialog();
				bean = GsonUtils.jsonToBean(response, GetMyConcerned.class,
						CircleTrideAddActivity.this);
				if (bean != null) {
					if (bean.data != null) {
						contactList.clear();
						for (int i = 0; i < bean.data.users.size(); i++) {
							GetMyConcerned.User user = bean.data.users.get(i);
							// A user is dropped only when both the nickname and the id match these
							// fixed values; either one alone does not exclude them.
							if (!(user.getNickName().equals("澜庭小秘书") && user
									.getId().equals("f9a893a951d6c18f0151d6c318100001"))) {
								contactList.add(user);
							}
						}
						// Sorts by the natural ordering of GetMyConcerned.User, which must
						// implement Comparable for this call to compile.
						Collections.sort(contactList);
						initListView();
					}
				}
			}
		});
		String url = RequestUrlPaths.BASE_FORUMJSON_PATH
				+ "getConcernedPerson.html";
		Map<String, String> map = new HashMap<>();
		map.put("token",
				SPManager.getString(CircleTrideAddActivity.this, "token", ""));
		map.put("page", "1");
		map.put("pagecount", "10000");
		try {
			clientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建群组
	 */
	private void addGroupChat() {
		showLoadingDialog();
		StringBuilder sb = new StringBuilder();
		// Create mode posts each user's getPersonId value, not getId.
		for (GetMyConcerned.User user : selectUserList) {
			sb.append(user.getPersonId() + ",");
		}
		sb.deleteCharAt(sb.length() - 1);
		HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String response) {
				dismissLoadingDialog();
				AddGroupChat bean = GsonUtils.jsonToBean(response,
						AddGroupChat.class, CircleTrideAddActivity.this);
				if (bean != null) {
					if (bean.data != null) {
						if ("true".equals(bean.data.getSuccess())) {
							YGApplication.showToast(CircleTrideAddActivity.this,
									"创建群组成功", Toast.LENGTH_SHORT).show();
							String tribeId = bean.data.getTribeId();
							Long.parseLong(tribeId);
							// Sets the application-wide contactsCircle flag before this screen
							// closes.
							YGApplication.instance.contactsCircle = true;
							CircleTrideAddActivity.this.finish();
							// Create success leaves with the left-slide animation, while
							// onBackPressed uses the right-slide pair.
							overridePendingTransition(R.anim.slide_left_in,
									R.anim.slide_left_out);
						}
					}
				}
			}
		});
		String url = RequestUrlPaths.BASE_PATH
				+ "forum/groupChat/addGroupChat.html";
		Map<String, String> map = new HashMap<>();
		map.put("token",
				SPManager.getString(CircleTrideAddActivity.this, "token", ""));
		// The group name comes from the edit text, which onClick has already checked is not empty.
		map.put("name", et_work_group.getText().toString());
		map.put("userIds", sb.toString());
		try {
			clientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充ListView
	 */
	private void initListView() {
		// Create mode shows neither side bar. The other two modes show one side bar and hand it
		// the list view.
		if (type == 0) {
			sidebar_delete.setVisibility(View.GONE);
			sidebar_add.setVisibility(View.GONE);
			createTrideAdapter = new CreateTrideAdapter(
					CircleTrideAddActivity.this, R.layout.item_friend,
					contactList, selectUserList);
			lv_tride.setAdapter(createTrideAdapter);
		} else if (type == 1) {
			sidebar_delete.setVisibility(View.GONE);
			sidebar_add.setVisibility(View.VISIBLE);
			sidebar_add.setListView(lv_tride);
			addNewTrideAdapter = new AddNewTrideAdapter(
					CircleTrideAddActivity.this, R.layout.item_friend,
					addlList, addSelectList);
			lv_tride.setAdapter(addNewTrideAdapter);
		} else {
			sidebar_delete.setVisibility(View.VISIBLE);
			sidebar_add.setVisibility(View.GONE);
			sidebar_delete.setListView(lv_tride);
			deleteTrideAdapter = new DeleteTrideAdapter(
					CircleTrideAddActivity.this, R.layout.item_friend,
					lFriendsList, lFriendsSelectList);
			lv_tride.setAdapter(deleteTrideAdapter);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_ll:
				onBackPressed();
				break;
			case R.id.tv_ok:
				// Taps are ignored while the loading dialog is showing, so a request in flight
				// cannot be sent twice.
				if (loadingDialog == null || !loadingDialog.isShowing()) {
					if (type == 0) {
						if (selectUserList.size() == 0) {
							showToast("还未选择成员");
						} else if (selectUserList.size() < 2) {
							showToast("群成员数量必须大于2");
						} else if (TextUtils.isEmpty(et_work_group.getText()
								.toString())) {
							showToast("还未填写群名称");
						} else {
							addGroupChat();
						}
					} else if (type == 1) {
						if (addSelectList.size() == 0) {
							showToast("还未选择成员");
						} else {
							addGroupChatUser();
						}
					} else {
						if (lFriendsSelectList.size() == 0) {
							showToast("还未选择成员");
						} else {
							deleteGroupChatUser();
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The base back handling runs, then finish and the right-slide transition run on every
		// back exit, including the exits after a successful add or delete.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
							long l) {
		// The position i indexes straight into the mode's source list.
		if (adapterView.getId() == R.id.lv_tride) {
			if (type == 0) {
				// Tapping toggles the user: the first tap adds them and a second tap removes them.
				if (selectUserList.contains(contactList.get(i))) {
					selectUserList.remove(contactList.get(i));
				} else {
					selectUserList.add(contactList.get(i));
				}
				// The strip is shown only while something is selected. Its adapter is created on
				// the first selection and later only notified, because it holds the same list
				// object.
				if (selectUserList.size() != 0) {
					hlv.setVisibility(View.VISIBLE);
					if (trideHLVAdapter != null) {
						trideHLVAdapter.notifyDataSetChanged();
					} else {
						trideHLVAdapter = new TrideHLVAdapter(selectUserList,
								CircleTrideAddActivity.this);
						hlv.setAdapter(trideHLVAdapter);
					}
				} else {
					hlv.setVisibility(View.GONE);
				}
				// Redraws the main list so it reflects the new selection state.
				createTrideAdapter.notifyDataSetChanged();
			} else if (type == 1) {
				// Only entries whose isGroup is "0" can be toggled; taps on other entries do
				// nothing.
				if (addlList.get(i).getIsGroup().equals("0")) {
					if (addSelectList.contains(addlList.get(i))) {
						addSelectList.remove(addlList.get(i));
					} else {
						addSelectList.add(addlList.get(i));
					}
					if (addSelectList.size() != 0) {
						hlv.setVisibility(View.VISIBLE);
						if (trideAddHLVAdapter != null) {
							trideAddHLVAdapter.notifyDataSetChanged();
						} else {
							trideAddHLVAdapter = new TrideAddHLVAdapter(
									addSelectList, CircleTrideAddActivity.this);
							hlv.setAdapter(trideAddHLVAdapter);
						}
					} else {
						hlv.setVisibility(View.GONE);
					}
					addNewTrideAdapter.notifyDataSetChanged();
				}
			} else {
				// Only entries whose isSelf is "0" can be toggled; taps on other entries do
				// nothing.
				if (lFriendsList.get(i).getIsSelf().equals("0")) {
					if (lFriendsSelectList.contains(lFriendsList.get(i))) {
						lFriendsSelectList.remove(lFriendsList.get(i));
					} else {
						lFriendsSelectList.add(lFriendsList.get(i));
					}
					if (lFriendsSelectList.size() != 0) {
						hlv.setVisibility(View.VISIBLE);
						if (trideDeleteHLVAdapter != null) {
							trideDeleteHLVAdapter.notifyDataSetChanged();
						} else {
							trideDeleteHLVAdapter = new TrideDeleteHLVAdapter(
									lFriendsSelectList,
									CircleTrideAddActivity.this);
							hlv.setAdapter(trideDeleteHLVAdapter);
						}
					} else {
						hlv.setVisibility(View.GONE);
					}
					// Redraws the remove-mode list after the selection changes.
					deleteTrideAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
