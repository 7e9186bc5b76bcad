/*
 * Shows the user's profile page: a name, an avatar, two order badges and a set of rows that each
 * open another screen. On every resume it first paints the name and avatar cached through
 * SPManager, then, if a token is stored, posts that token to the server. processData parses the
 * reply, updates the badges and writes the new name, avatar and isB back to the same preferences,
 * so the next resume starts from them. Every click first goes through checkLogin, which opens the
 * login screen instead when no token is stored. initData relies on the fields that initView
 * injects, so it must run after initView.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AboutActivity;
import com.fennoro.olftb.activity.AcceptManagerActivity;
import com.fennoro.olftb.activity.AddressManagerActivity;
import com.fennoro.olftb.activity.CommentMangerActivity;
import com.fennoro.olftb.activity.JoinInfoActivity;
import com.fennoro.olftb.activity.LoginActivity;
import com.fennoro.olftb.activity.MyFavorActivity;
import com.fennoro.olftb.activity.MyPublishActivity;
import com.fennoro.olftb.activity.OrderMangerActivity;
import com.fennoro.olftb.activity.SelfInfoActivity;
import com.fennoro.olftb.activity.SettingActivity;
import com.fennoro.olftb.bean.jsonbean.SelfIndex;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.CircularImage;

import java.util.HashMap;
import java.util.Map;

public class SelfFragment extends BaseFragment implements OnClickListener {
	@ViewInject(R.id.about_manager_rl)
	private RelativeLayout about_manager_rl; // 关于
	@ViewInject(R.id.setting_manager_rl)
	private RelativeLayout setting_manager_rl;// 设置
	@ViewInject(R.id.address_manager_rl)
	private RelativeLayout address_manager_rl; // 地址
	@ViewInject(R.id.comment_manager_rl)
	private RelativeLayout comment_manager_rl;// 评论
	@ViewInject(R.id.order_manager_rl)
	private RelativeLayout order_manager_rl; // 订单
	@ViewInject(R.id.favor_manager_rl)
	private RelativeLayout favor_manager_rl;// 收藏
	@ViewInject(R.id.vip_manager_rl)
	private RelativeLayout vip_manager_rl;// 会员
	@ViewInject(R.id.accept_manager_rl)
	private RelativeLayout accept_manager_rl;// 成为运动员
	@ViewInject(R.id.publish_manager_rl)
	private RelativeLayout publish_manager_rl;// 已发布的视频
	@ViewInject(R.id.user_name_tv)
	private TextView user_name_tv; // 用户名
	@ViewInject(R.id.cover_user_photo)
	private CircularImage cover_user_photo; // 个人头像
	/**
	 * Request code for the profile editor. It differs from the login request code 40 used in
	 * checkLogin, so the two results can be told apart.
	 */
	private static final int CHANGE_SELF_DATA = 1;// 修改个人信息的请求码
	/**
	 * Holds the last parsed server reply. It is replaced on each processData call and is null when
	 * the reply could not be parsed.
	 */
	private SelfIndex selfIndex; // 返回结果
	@ViewInject(R.id.tag_iv)
	private ImageView tag_iv; // 头像标签
	/**
	 * ll1 to ll4 are order shortcut blocks; onClick opens the order list on pages 0 to 3 for them.
	 */
	@ViewInject(R.id.ll1)
	private LinearLayout ll1;
	@ViewInject(R.id.ll2)
	private LinearLayout ll2;
	@ViewInject(R.id.ll3)
	private LinearLayout ll3;
	@ViewInject(R.id.ll4)
	private LinearLayout ll4;
	/**
	 * Badge for the unsure count. processData hides it when the count is 0.
	 */
	@ViewInject(R.id.unsure_count)
	private TextView unsure_count;
	@ViewInject(R.id.unpay_count)
	private TextView unpay_count;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.self_fragment, null);
		// Fills every @ViewInject field from this view. Until this runs those fields are null, and
		// the listener setup in initData would throw.
		ViewUtils.inject(this, view); // 注入view和事件
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Every clickable row is routed to the single onClick below, which tells them apart by
		// view id.
		cover_user_photo.setOnClickListener(this);
		order_manager_rl.setOnClickListener(this);
		comment_manager_rl.setOnClickListener(this);
		favor_manager_rl.setOnClickListener(this);
		address_manager_rl.setOnClickListener(this);
		vip_manager_rl.setOnClickListener(this);
		publish_manager_rl.setOnClickListener(this);
		setting_manager_rl.setOnClickListener(this);
		accept_manager_rl.setOnClickListener(this);
		about_manager_rl.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
	}

	/**
	 * The reply arrives through the OnGetResponseData callback and goes straight to processData.
	 * With no connection, only a toast is shown and no request is sent.
	 */
	public void getNetData() {
		if (NetWorkUtil.isNetWork(ct)) {

			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processData(result);
						}
					});
			String url = "https://www.shop-server.example/app/getSelfIndex.html";
			Map<String, String> datas = new HashMap<String, String>();
			// A missing token is sent as an empty string. onResume calls this only when a token
			// exists, but this public method does no check of its own.
			datas.put("token", SPManager.getString(ct, "token", ""));

			// A failure to start the request is only printed. The page keeps the cached name and
			// avatar that initSelf painted.
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MyApplication.showToast(ct, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Paints the cached profile so the page shows something before the network reply, or without
	 * one. A missing stored name and an empty one both display as 未登录. The head value is passed to
	 * BitmapHelp unchanged, even when empty.
	 */
	private void initSelf() {
		String username = SPManager.getString(ct, "name", "未登录");
		username = "".equals(username) ? "未登录" : username;
		String head = SPManager.getString(ct, "head", "");
		user_name_tv.setText(username);
		BitmapHelp.getBitmapHelp().displayProductBitmap(ct, cover_user_photo,
				head);
	}

	/**
	 * 数据处理
	 * 
	 * @param result
	 */
	private void processData(String result) {
		if (selfIndex != null) {
			selfIndex = null;
		}
		// The cast requires ct to be a MainActivity; otherwise it throws ClassCastException before
		// any parsing.
		selfIndex = GsonUtils.jsonToBean(result, SelfIndex.class,
				(MainActivity) ct);
		// An unparsable reply only shows a toast; the badges, name and preferences stay as they
		// were.
		if (selfIndex == null) {
			MyApplication.showToast(ct, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			// A reply whose data is null changes nothing on screen or in preferences.
			if (selfIndex.data != null) {
				// 以下是关于订单的处理
				// 未审核
				if (selfIndex.data.unsure == 0) {
					// A zero count hides the badge instead of showing 0. For example, unsure 3
					// shows the text "3" and unsure 0 hides the view. unpay below follows the same
					// rule.
					unsure_count.setVisibility(View.GONE);
				} else {
					unsure_count.setVisibility(View.VISIBLE);
					unsure_count.setText(selfIndex.data.unsure + "");
				}
				// 未付款
				if (selfIndex.data.unpay == 0) {
					unpay_count.setVisibility(View.GONE);
				} else {
					unpay_count.setVisibility(View.VISIBLE);
					unpay_count.setText(selfIndex.data.unpay + "");
				}

				// Saving these values lets the next initSelf show the fresh name and avatar at
				// once, before any reply.
				SPManager.saveString(ct, "name", selfIndex.data.name); // 个人信息
				SPManager.saveString(ct, "head", selfIndex.data.head); // 个人头像
				SPManager.saveInt(ct, "isB", selfIndex.data.isB);
				// An empty name shows 未登录, the same as in initSelf.
				user_name_tv
						.setText("".equals(selfIndex.data.name) ? "未登录" : selfIndex.data.name); // 个人信息
				BitmapHelp.getBitmapHelp().displayProductBitmap(ct,
						cover_user_photo, selfIndex.data.head); // 个人头像
			}

		}
	}

	@Override
	public void onClick(View v) {
		// checkLogin returns true only after it has already started the login screen, so the click
		// is dropped. 4 is the tab number it stores in changeFragment.
		if (checkLogin(4)) { // 判断登录没有
			return;
		} else {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.cover_user_photo: // 个人信息
				intent = new Intent(ct, SelfInfoActivity.class);
				// Unlike the other rows, the profile editor is opened for a result, using
				// CHANGE_SELF_DATA.
				startActivityForResult(intent, CHANGE_SELF_DATA);
				break;
			// ll1 to ll4 pass pages 0 to 3 through the currentItem extra. The all-orders row below
			// sends no extra.
			case R.id.ll1:
				intent = new Intent(ct, OrderMangerActivity.class);
				intent.putExtra("currentItem", 0);
				startActivity(intent);
				break;
			case R.id.ll2: // 待付款
				intent = new Intent(ct, OrderMangerActivity.class);
				intent.putExtra("currentItem", 1);
				startActivity(intent);
				break;
			case R.id.ll3: // 待发货
				intent = new Intent(ct, OrderMangerActivity.class);
				intent.putExtra("currentItem", 2);
				startActivity(intent);
				break;
			case R.id.ll4: // 待收货
				intent = new Intent(ct, OrderMangerActivity.class);
				intent.putExtra("currentItem", 3);
				startActivity(intent);
				break;
			case R.id.order_manager_rl: // 全部订单
				intent = new Intent(ct, OrderMangerActivity.class);
				startActivity(intent);
				break;
			case R.id.comment_manager_rl: // 评论
				intent = new Intent(ct, CommentMangerActivity.class);
				startActivity(intent);
				break;
			case R.id.favor_manager_rl: // 收藏
				intent = new Intent(ct, MyFavorActivity.class);
				startActivity(intent);
				break;
			case R.id.address_manager_rl: // 地址
				intent = new Intent(ct, AddressManagerActivity.class);
				startActivity(intent);
				break;
			case R.id.publish_manager_rl: // 我的发布
				intent = new Intent(ct, MyPublishActivity.class);
				startActivity(intent);
				break;
			case R.id.accept_manager_rl: // 运动员的提现
				intent = new Intent(ct, AcceptManagerActivity.class);
				startActivity(intent);
				break;
			case R.id.vip_manager_rl:
				intent = new Intent(ct, JoinInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_manager_rl:
				intent = new Intent(ct, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.about_manager_rl:
				intent = new Intent(ct, AboutActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		// Runs on each return to the page, so the cached values are repainted and the network
		// refresh is repeated every time.
		initSelf();
		// Only a non-empty stored token triggers the request. Without one, the page shows only the
		// cached values.
		if (!SPManager.getString(ct, "token", "").equals("")) {
			getNetData(); // 网络
		}
		// The same MainActivity cast as in processData; any other ct throws ClassCastException
		// here.
		MyApplication myApplication = (MyApplication) ((MainActivity) ct)
				.getApplication();
		// lookOrder is a one-shot flag on the application. It is cleared before the order list
		// starts, so the jump happens once and not on every later resume.
		if (myApplication.lookOrder) {// 需要打开订单页面
			myApplication.lookOrder = false;
			Intent intent = new Intent(ct, OrderMangerActivity.class);
			intent.putExtra("currentItem", 0);
			startActivity(intent);
		}
		super.onResume();
	}

	/**
	 * Returns true when the stored token is empty, after saving tab into the application's
	 * changeFragment and starting LoginActivity with request code 40. Returns false when a token
	 * exists, and the caller then carries on.
	 */
	private boolean checkLogin(int tab) {
		if (SPManager.getString(ct, "token", "").equals("")) { // 用户没有登录，则跳转到登录页面
			Intent intent = new Intent(ct, LoginActivity.class);
			((MyApplication) ct.getApplicationContext()).changeFragment = tab;
			startActivityForResult(intent, 40);
			return true;
		}
		return false;
	}
}
