/*
 * Shows one work plan by id: a header with the author's avatar, name, time, text, photo grid and
 * approver grid, above a list of comments. initView reads the intent extras and wires the views,
 * then initData posts two requests: one for the plan detail, which fills the header, and one for
 * the comments, which fill the list. The detail response also stores the plan's state and
 * importance flag in start and IsImportant. The popup menu opened from ly_work_choose reads those
 * two values to pick its labels and to choose which mark or cancel request to send. Those requests
 * post the token and planId and close the screen afterwards.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.FindFriendsListItemAdapter;
import com.fennoro.olftb.adapter.ShenpiRenAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.LeaveInfoCommentJson;
import com.fennoro.olftb.bean.jsonbean.WorkPlanInfoJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.emojiview.EmojiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * xUtils fills the ViewInject fields below from this layout; initView dereferences all four, so
 * each id must exist in it.
 */
@ContentView(R.layout.activity_my_workpalninfo)
public class MyWorkPlanInfoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.leave_info_listview)
	private ListView leave_info_listview;

	@ViewInject(R.id.back_ll_leave_info)
	private LinearLayout back_ll_leave_info;

	@ViewInject(R.id.tv_instructions)
	private TextView tv_instructions;

	@ViewInject(R.id.ly_work_choose)
	LinearLayout ly_work_choose;

	/**
	 * Stays null: LeaveInfoAdapter swaps a null list for its own, so the comments live only inside
	 * the adapter, never here.
	 */
	private List<LeaveInfoCommentJson.DataBean.CommentsBean> list;
	private LeaveInfoAdapter leaveInfoAdapter;

	private View layout_view;
	private FindFriendsListItemAdapter findFriendsListItemAdapter;
	private ShenpiRenAdapter shenpiRenAdapter;
	private ImageView work_plan_icon;
	private TextView work_paln_name;
	private TextView work_plan_time;
	private EmojiTextView work_plan_content;
	private MyGridView mgv_work_info;
	private MyGridView mgv_shenpiren;
	private List<String> photos;
	private List<String> photos2;
	private List<WorkPlanInfoJson.DataBean.ApproversBean> shenpi;
	/**
	 * Sent unchanged in every request; it stays "" when the caller passes no usable planId extra.
	 */
	private String planId = "";
	private int type = 0;
	/**
	 * Plan state copied from the detail response. It is 0 until that response arrives, and 0 makes
	 * the popup hide its cancel row.
	 */
	private int start = 0;
	/**
	 * Seeded from the intent and overwritten by the detail response; only the value 1 switches the
	 * popup to the unmark label and action.
	 */
	private int IsImportant;

	@Override
	public void initView() {
		// Reading the extra only when it is non-empty keeps a null or empty extra from replacing
		// the "" default.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("planId"))) {
			planId = getIntent().getStringExtra("planId");
		}
		type = getIntent().getIntExtra("type", 0);
		IsImportant = getIntent().getIntExtra("isImportant", 0);

		tv_instructions.setOnClickListener(this);
		back_ll_leave_info.setOnClickListener(this);
		ly_work_choose.setOnClickListener(this);

		// Inflated without a parent because the ListView adopts it as a header below.
		layout_view = getLayoutInflater().inflate(R.layout.work_plan_info_head, null);
		work_plan_icon = (ImageView) layout_view.findViewById(R.id.work_plan_icon);
		work_paln_name = (TextView) layout_view.findViewById(R.id.work_paln_name);
		work_plan_time = (TextView) layout_view.findViewById(R.id.work_plan_time);
		work_plan_content = (EmojiTextView) layout_view.findViewById(R.id.work_plan_content);
		mgv_work_info = (MyGridView) layout_view.findViewById(R.id.mgv_work_info);
		mgv_shenpiren = (MyGridView) layout_view.findViewById(R.id.mgv_shenpiren);

		photos = new ArrayList<String>();
		photos2 = new ArrayList<String>();
		shenpi = new ArrayList<>();

		// The grid adapter is given the image host prefix, because photos holds only the relative
		// names that the detail response returns.
		findFriendsListItemAdapter = new FindFriendsListItemAdapter(this, photos, "http://image.example/");
		mgv_work_info.setAdapter(findFriendsListItemAdapter);

		shenpiRenAdapter = new ShenpiRenAdapter(this);
		mgv_shenpiren.setAdapter(shenpiRenAdapter);

		// The header is added before setAdapter, which older platform versions require for
		// ListView headers.
		leave_info_listview.addHeaderView(layout_view);
		leaveInfoAdapter = new LeaveInfoAdapter(this, list);
		leave_info_listview.setAdapter(leaveInfoAdapter);

		mgv_work_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// photos2 is rebuilt from photos on every tap, so it never collects duplicate
				// URLs. For example, photos ["a.jpg","b.jpg"] and a tap on the second cell send
				// two full URLs with position 1.
				photos2.clear();
				if (photos.size() != 0) {
					for (int i = 0; i < photos.size(); i++) {
						photos2.add("http://image.example/" + photos.get(i));
					}
				}

				Intent intent = new Intent(context, ShowBigPictrue.class);
				intent.putExtra("position", position);
				intent.putStringArrayListExtra("pics", (ArrayList<String>) photos2);
				context.startActivity(intent);
			}
		});

	}

	@Override
	public void initData() {

		// The two requests are independent: each callback fills only its own views, so the order
		// in which they complete does not matter.
		getLeaveInfo();
		getLeaveInfoComment();


	}

	private void getLeaveInfo() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String res) {
				System.out.println("-----xiang " + res);
				final WorkPlanInfoJson json = GsonUtils.jsonToBean(res, WorkPlanInfoJson.class);
				// Nothing in the header changes unless the response parses and reports result 1.
				if (json != null && json.getResult() == 1) {
					// Saved for the popup labels and for the ll_cancel branch in onClick.
					start = json.getData().getDetail().getState();
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}

					Glide.with(context).load("http://image.example/" + json.getData().getDetail().getUserHead()).into(work_plan_icon);
					work_paln_name.setText(json.getData().getDetail().getUserName());
					// DateUtil formats createTime relative to the current time, not as an absolute
					// date.
					work_plan_time.setText(DateUtil.getTimeByCurrentTime(json.getData().getDetail().getCreateTime()));
					work_plan_content.setText(json.getData().getDetail().getPlanContent());
					// The server value replaces the intent value, so the mark and unmark choice
					// follows the latest detail.
					IsImportant = json.getData().getDetail().getIsImportant();

					// Pictures are appended, not replaced. onRestart clears photos before fetching
					// again, so two fetches of three pictures still show three.
					if (json.getData().getPics() != null && json.getData().getPics().size() != 0) {
						for (int i = 0; i < json.getData().getPics().size(); i++) {
							photos.add(json.getData().getPics().get(i));

						}
						// A fresh adapter over the same photos list makes the grid re-measure with
						// the new items.
						findFriendsListItemAdapter = new FindFriendsListItemAdapter(MyWorkPlanInfoActivity.this, photos, "http://image.example/");
						mgv_work_info.setAdapter(findFriendsListItemAdapter);

					}

					// Approvers are applied only when the field is present; an absent field leaves
					// the empty adapter from initView in place.
					if (json.getData().getApprovers() != null) {
						shenpiRenAdapter = new ShenpiRenAdapter(MyWorkPlanInfoActivity.this);
						mgv_shenpiren.setAdapter(shenpiRenAdapter);
						shenpiRenAdapter.upDateRes(json.getData().getApprovers());

					}

				}
			}
		});

		String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getPlanDetail.html";
		Map<String, String> params = new HashMap<>();
		params.put("token", SPManager.getString(this, "token", ""));
		params.put("planId", planId);
		try {
			httpClientUtil.postRequest(url, params);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clearing here stops the refetched pictures from being appended to the old ones.
		photos.clear();
		initData();
	}

	private void getLeaveInfoComment() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String res) {
				System.out.println("-----xiangC " + res);
				final LeaveInfoCommentJson json = GsonUtils.jsonToBean(res, LeaveInfoCommentJson.class);
				// upDateRes replaces the whole comment list, so a refetch does not duplicate rows.
				if (json != null && json.getData().getComments() != null) {
					leaveInfoAdapter.upDateRes(json.getData().getComments());


				}
			}
		});

		String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/getPlanComments.html";
		Map<String, String> params = new HashMap<>();
		params.put("token", SPManager.getString(this, "token", ""));
		params.put("planId", planId);
		try {
			httpClientUtil.postRequest(url, params);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the mark request. On result 1 it sets the application-wide index flag and closes the
	 * screen; on any other result, or a reply that cannot be parsed, it only shows a toast.
	 */
	private void markMyPlan(String planId) {

		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String res) {
				BaseBean bean = GsonUtils.jsonToBean(res, BaseBean.class);
				if (bean != null) {
					if (bean.result == 1) {
						// The flag is set before finish, so it is already true when the previous
						// screen resumes.
						YGApplication.instance.index = true;
						YGApplication.showToast(MyWorkPlanInfoActivity.this, "已完成", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						YGApplication.showToast(MyWorkPlanInfoActivity.this, "完成失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} else {
					YGApplication.showToast(MyWorkPlanInfoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});

		String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/markMyPlanImportant.html";
		Map<String, String> params = new HashMap<>();
		params.put("token", SPManager.getString(this, "token", ""));
		params.put("planId", planId);
		try {
			httpClientUtil.postRequest(url, params);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors markMyPlan against the cancel-mark endpoint, with the same toasts and the same flag
	 * handling.
	 */
	private void cancelMarkMyPlan(String planId) {

		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String res) {
				BaseBean bean = GsonUtils.jsonToBean(res, BaseBean.class);
				if (bean != null) {
					if (bean.result == 1) {
						YGApplication.instance.index = true;
						YGApplication.showToast(MyWorkPlanInfoActivity.this, "已完成", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						YGApplication.showToast(MyWorkPlanInfoActivity.this, "完成失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} else {
					YGApplication.showToast(MyWorkPlanInfoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});

		String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/cancelMarkMyPlanImportant.html";
		Map<String, String> params = new HashMap<>();
		params.put("token", SPManager.getString(this, "token", ""));
		params.put("planId", planId);
		try {
			httpClientUtil.postRequest(url, params);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// One handler serves the header buttons and the popup rows; showPopwindow registers this
		// activity as the listener for ll_mark, ll_make_copy and ll_cancel.
		switch (v.getId()) {

			case R.id.back_ll_leave_info://返回

				finish();
				break;
			case R.id.ly_work_choose:
				showPopwindow(v);
				break;
			case R.id.tv_instructions:
				Intent intent = new Intent(this, InstructionsActivity.class);
				intent.putExtra("planId", planId);
				startActivity(intent);
				break;

			// Picks the request from the current importance: for example, IsImportant 1 from the
			// detail sends cancel-mark, and 0 sends mark.
			case R.id.ll_mark:
				mPopupWindow.dismiss();
				if (IsImportant != 1) {
					markMyPlan(planId);
				} else {
					cancelMarkMyPlan(planId);
				}
				break;
			// Opens the copy-to chooser with tride_type 0 and the plan id, then closes the popup.
			case R.id.ll_make_copy:
				Intent i = new Intent(this, ChooseChaoSongActivity.class);
				i.putExtra("tride_type", 0);
				i.putExtra("id", planId);
				startActivity(i);
				mPopupWindow.dismiss();
				break;
			case R.id.ll_cancel:
				mPopupWindow.dismiss();
				// Only states 2 and 32 send the recover request; every other state sends the
				// cancel request. The row is hidden for states outside 1, 4, 8 and 64, so in
				// practice that path comes from those four.
				if (start == 2 || start == 32) {
					getWorkInfoHUifu();
				} else {
					getWorkInfoQUEfu();
				}
				break;
		}

	}

	/**
	 * Null until the first open, and reset to null by each successful detail response.
	 */
	private PopupWindow mPopupWindow;

	private void showPopwindow(View view) {

		// The popup and its labels are built on the first open. The detail response discards any
		// earlier popup, so the next open relabels it from start and IsImportant.
		if (mPopupWindow == null) {

			View popupView = LayoutInflater.from(this).inflate(R.layout.workplan_more, null);
			LinearLayout ll_mark = (LinearLayout) popupView.findViewById(R.id.ll_mark);
			LinearLayout ll_make_copy = (LinearLayout) popupView.findViewById(R.id.ll_make_copy);
			LinearLayout ll_cancel = (LinearLayout) popupView.findViewById(R.id.ll_cancel);
			TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
			TextView tv_mark = (TextView) popupView.findViewById(R.id.tv_mark);

			ll_mark.setOnClickListener(this);
			ll_cancel.setOnClickListener(this);
			ll_make_copy.setOnClickListener(this);

			// The popup is a third of the display width: a 1080-pixel display gives a 360-pixel
			// popup, 146dp tall.
			mPopupWindow = new PopupWindow(popupView,

					getWindowManager().getDefaultDisplay().getWidth() * 1 / 3,

					DeviceUtils.dip2px(this, 146));



			// The label uses the same state groups that onClick uses to choose between recover and
			// cancel.
			if (start == 2 || start == 32) {
				tv_cancel.setText("恢复");
			} else if (start == 1 || start == 4 || start == 8 || start == 64) {
				tv_cancel.setText("取消");
			} else {
				// For any other state the cancel row and its divider are hidden, and the popup
				// shrinks from 146dp to 100.5dp.
				popupView.findViewById(R.id.report_line).setVisibility(View.GONE);
				ll_cancel.setVisibility(View.GONE);
				mPopupWindow.setHeight(DeviceUtils.dip2px(this, 100.5f));
			}
			// The label is chosen when the popup is built and follows IsImportant as it stood at
			// that moment.
			if (IsImportant == 1) {
				tv_mark.setText("取消盯牢");
			} else {
				tv_mark.setText("盯牢");
			}
		}
		// An empty background drawable together with setFocusable lets a touch outside the popup
		// or the back key dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow元素可点击

		mPopupWindow.setFocusable(true);

		// 设定位置
		int xOff = getWindowManager().getDefaultDisplay().getWidth() * 1 / 16;
		// The popup drops below the tapped view, shifted right by a sixteenth of the display
		// width: 67 pixels on a 1080-pixel display, since the integer division truncates 67.5.
		mPopupWindow.showAsDropDown(view, xOff, 0);
	}

	/**
	 * Posts the recover request. Unlike the mark requests, it closes the screen with the push_up
	 * animation in every branch: success, server failure and unparsable reply.
	 */
	private void getWorkInfoHUifu() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String res) {
				System.out.println("-----hui " + res);
				BaseBean quitJson = GsonUtils.jsonToBean(res, BaseBean.class, MyWorkPlanInfoActivity.this);
				if (quitJson != null) {
					if (quitJson.result == 1) {

						YGApplication.instance.index = true;
						YGApplication.showToast(MyWorkPlanInfoActivity.this, "恢复成功", Toast.LENGTH_SHORT).show();
						// overridePendingTransition comes right after finish, so the push_up
						// animation replaces the default closing transition.
						finish();
						overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

					} else {
						YGApplication.showToast(MyWorkPlanInfoActivity.this, "恢复失败，请稍后再试", Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					}
				} else {
					YGApplication.showToast(MyWorkPlanInfoActivity.this, "数据跑路了，请稍后再试", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}

			}
		});

		String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/recoverMyPlan.html";
		Map<String, String> params = new HashMap<>();
		params.put("token", SPManager.getString(this, "token", ""));
		params.put("planId", planId);
		try {
			httpClientUtil.postRequest(url, params);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as getWorkInfoHUifu against the cancel endpoint, and it also closes the screen on
	 * every outcome.
	 */
	private void getWorkInfoQUEfu() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String res) {
				System.out.println("-----QUE " + res);
				BaseBean quitJson = GsonUtils.jsonToBean(res, BaseBean.class, MyWorkPlanInfoActivity.this);
				if (quitJson != null) {
					if (quitJson.result == 1) {

						YGApplication.instance.index = true;
						YGApplication.showToast(MyWorkPlanInfoActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

					} else {
						YGApplication.showToast(MyWorkPlanInfoActivity.this, "取消失败，请稍后再试", Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					}
				} else {
					YGApplication.showToast(MyWorkPlanInfoActivity.this, "数据跑路了，请稍后再试", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}

			}
		});

		String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "work/cancelMyPlan.html";
		Map<String, String> params = new HashMap<>();
		params.put("token", SPManager.getString(this, "token", ""));
		params.put("planId", planId);
		try {
			httpClientUtil.postRequest(url, params);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An inner class so that row clicks can read the activity's planId; each row shows one
	 * comment's author, text, time and pictures.
	 */
	class LeaveInfoAdapter extends BaseAdapter {

		private LayoutInflater		inflater;
		private Context context;
		private List<LeaveInfoCommentJson.DataBean.CommentsBean> list;
		private ArrayList<String> photos = new ArrayList<>();

		public LeaveInfoAdapter(Context context, List<LeaveInfoCommentJson.DataBean.CommentsBean> list) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			// A null list is replaced with an empty one, so getCount returns 0 instead of throwing
			// before the comments arrive.
			if (list == null) {
				this.list = new ArrayList<>();
			} else {
				this.list = list;
			}
		}

		/**
		 * Appends a list to the current rows and refreshes; upDateRes replaces them instead.
		 */
		public void addRes(List<LeaveInfoCommentJson.DataBean.CommentsBean> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Clears and refills the same list object, so the adapter keeps ownership of it.
		 */
		public void upDateRes(List<LeaveInfoCommentJson.DataBean.CommentsBean> list) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because comments carry no id that the adapter uses.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder viewHolder;
			// Views for a row are looked up once at inflation and kept in a ViewHolder tag that
			// recycled rows reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_leava_info_comment, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tv_index_pager_item_name = (TextView) convertView.findViewById(R.id.tv_index_pager_item_name);
				viewHolder.tv_index_pager_item_content = (EmojiTextView) convertView.findViewById(R.id.tv_index_pager_item_content);
				// The layout's original text colors are saved so that a recycled row can be reset
				// after a red or green comment colored it.
				viewHolder.defaultColors = viewHolder.tv_index_pager_item_content.getTextColors();
				viewHolder.tv_index_pager_item_time = (TextView) convertView.findViewById(R.id.tv_index_pager_item_time);
				viewHolder.ig_index_pager_item_head = (ImageView) convertView.findViewById(R.id.ig_index_pager_item_head);
				viewHolder.mgv_work = (MyGridView) convertView.findViewById(R.id.mgv_work);
				viewHolder.adapter = new FindFriendsListItemAdapter(context, "http://image.example/");
				viewHolder.mgv_work.setAdapter(viewHolder.adapter);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			LeaveInfoCommentJson.DataBean.CommentsBean bean = list.get(position);
			// The inner picture grid is refilled on every bind, so a recycled row never shows the
			// previous comment's pictures.
			viewHolder.adapter.upDateRes(bean.getPics());
			Glide.with(context).load("http://image.example/" + bean.getUserHead()).into(viewHolder.ig_index_pager_item_head);
			viewHolder.tv_index_pager_item_name.setText(bean.getUserName());

			// commentType 2 is drawn red, 4 green, and 1 or any other value in the saved default
			// colors. Every branch sets a color because recycled rows keep the last one.
			if (bean.getCommentType() == 1) {
				viewHolder.tv_index_pager_item_content.setText(bean.getContent());
				viewHolder.tv_index_pager_item_content.setTextColor(viewHolder.defaultColors);
			} else if (bean.getCommentType() == 2) {
				viewHolder.tv_index_pager_item_content.setText(bean.getContent());
				viewHolder.tv_index_pager_item_content.setTextColor(Color.parseColor("#f04848"));
			} else if (bean.getCommentType() == 4) {
				viewHolder.tv_index_pager_item_content.setText(bean.getContent());
				viewHolder.tv_index_pager_item_content.setTextColor(Color.parseColor("#73c716"));
			} else {
				viewHolder.tv_index_pager_item_content.setText(bean.getContent());
				viewHolder.tv_index_pager_item_content.setTextColor(viewHolder.defaultColors);
			}

			viewHolder.tv_index_pager_item_time.setText(DateUtil.getTimeByCurrentTime(bean.getCreateTime()));

			// The listener is replaced on every bind so that a recycled row opens the comment now
			// at its position; the author is read from the list at click time.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, InstructionsActivity.class);
					intent.putExtra("planId", planId);
					intent.putExtra("name", list.get(position).getUserName());
					intent.putExtra("userid", list.get(position).getUserId());
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView					  tv_index_pager_item_name;
			private EmojiTextView				  tv_index_pager_item_content;
			private TextView					  tv_index_pager_item_time;
			private ImageView					  ig_index_pager_item_head;
			private MyGridView mgv_work;
			private FindFriendsListItemAdapter	  adapter;
			private ColorStateList defaultColors;

		}
	}



}
