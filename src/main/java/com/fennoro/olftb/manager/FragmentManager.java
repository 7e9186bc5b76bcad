/*
 * Drives the five-tab bottom bar: it wires the five tab views to onClick and shows one fragment
 * from a single list in the container fragmentContentId, hiding all the others. On construction it
 * adds fragment 0 when that fragment is not yet added. Otherwise it restores the highlight and
 * visibility of the given tab and adds nothing. Tabs 1 and 3 first pass checkLogin, which opens
 * the login screen instead when no token is stored. currentTab is the shared state: it picks the
 * slide direction and decides which fragment is paused on the next switch.
 */
package com.fennoro.olftb.manager;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment管理器，用于主页的多个fragment的切换
 */
public class FragmentManager implements OnClickListener {
	/**
	 * Tab ids 0 to 4 are used as indexes into this list, so it must hold at least five fragments
	 * in bottom-bar order. The constructor replaces it with the caller's list, which is kept as
	 * passed.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>(); // fragments列表
	/**
	 * Read by obtainFragmentTransaction and getCurrentFragment before showTab updates it. During a
	 * switch it therefore still holds the previous tab.
	 */
	private int currentTab = 0; // 当前的fragment的下标
	private int fragmentContentId; // 要替换的view
	private FragmentActivity fragmentActivity;
	private LinearLayout index;
	private LinearLayout report;
	private LinearLayout forum;
	private LinearLayout cart;
	private LinearLayout self;
	private ImageView index_image;
	private ImageView report_image;
	private ImageView forum_image;
	private ImageView cart_image;
	private ImageView self_image;
	private TextView index_tv;
	private TextView report_tv;
	private TextView forum_tv;
	private TextView cart_tv;
	private TextView self_tv;
	private View view;
	/**
	 * Tab to restore; it is used only when fragment 0 is already added at construction.
	 */
	private int tab;

	public FragmentManager(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, View view, int tab) {
		this.fragments = fragments;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.view = view;
		this.tab = tab;
		initView();
	}

	private void initView() {
		index = (LinearLayout) view.findViewById(R.id.index_ll);
		report = (LinearLayout) view.findViewById(R.id.report_ll);
		forum = (LinearLayout) view.findViewById(R.id.forum_ll);
		cart = (LinearLayout) view.findViewById(R.id.cart_ll);
		self = (LinearLayout) view.findViewById(R.id.self_ll);
		// image
		index_image = (ImageView) view.findViewById(R.id.index_image);
		index_tv = (TextView) view.findViewById(R.id.index_tv);
		report_image = (ImageView) view.findViewById(R.id.report_image);
		report_tv = (TextView) view.findViewById(R.id.report_tv);
		forum_image = (ImageView) view.findViewById(R.id.forum_image);
		forum_tv = (TextView) view.findViewById(R.id.forum_tv);
		cart_image = (ImageView) view.findViewById(R.id.cart_image);
		cart_tv = (TextView) view.findViewById(R.id.cart_tv);
		self_image = (ImageView) view.findViewById(R.id.self_image);
		self_tv = (TextView) view.findViewById(R.id.self_tv);
		// 设置事件
		index.setOnClickListener(this);
		report.setOnClickListener(this);
		forum.setOnClickListener(this);
		cart.setOnClickListener(this);
		self.setOnClickListener(this);
		// If fragment 0 is already added, currentTab is taken from tab and the bar and visibility
		// are restored. Only values 0 to 4 get a highlight.
		if (fragments.get(0).isAdded()) {
			currentTab = tab;
			// 界面恢复嘛，设置为跳转至tab的页面
			if (currentTab == 0) {
				setFragment1SelectedState();
			} else if (currentTab == 1) {
				setFragment2SelectedState();
			} else if (currentTab == 2) {
				setFragment3SelectedState();
			} else if (currentTab == 3) {
				setFragment4SelectedState();
			} else if (currentTab == 4) {
				setFragment5SelectedState();
			}
			showcurrentTab(currentTab);
		} else {
			// Fresh start: only fragment 0 is added and currentTab stays 0. Each other fragment is
			// added on its first click in OnChickChanged.
			FragmentTransaction ft = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
			ft.add(fragmentContentId, fragments.get(0));
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tabs 0, 2 and 4 switch without a login check.
		case R.id.index_ll:
			OnChickChanged(0);
			setFragment1SelectedState();
			break;
		case R.id.report_ll:
			// If checkLogin opens the login screen, both the shown fragment and the highlight stay
			// unchanged.
			if (!checkLogin(1)) {
				OnChickChanged(1);
				setFragment2SelectedState();
			}
			break;
		case R.id.forum_ll:
			OnChickChanged(2);
			setFragment3SelectedState();
			break;
		case R.id.cart_ll:
			if (!checkLogin(3)) {
				OnChickChanged(3);
				setFragment4SelectedState();
			}
			break;
		case R.id.self_ll:
			OnChickChanged(4);
			setFragment5SelectedState();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查登录状态
	 * 
	 * @param tab
	 * @return
	 */
	public boolean checkLogin(int tab) {
		// With no activity, no login screen can be started, so the check passes and the caller
		// switches tabs.
		if (fragmentActivity == null) {
			return false;
		}
		if (SPManager.getString(fragmentActivity, "token", "").equals("")) { // 用户没有登录，则跳转到登录页面
			Intent intent = new Intent(fragmentActivity, LoginActivity.class);
			((MyApplication) fragmentActivity.getApplicationContext()).changeFragment = tab;
			fragmentActivity.startActivityForResult(intent, 20);// 0为首页，1为发布，2为吧，3为购物车，4为我的
			// A true result tells onClick to skip the switch.
			return true;
		}
		return false;
	}

	/**
	 * 最初始的fragment单击事件
	 * 
	 * @param id
	 */
	public void OnChickChanged(int id) {
		// Builds one animated transaction and calls onPause directly on the current fragment. It
		// then calls onResume on a target that is already added, or queues the target's add.
		// showTab sets visibility and currentTab, and the queued add is committed last. For
		// example, going from tab 0 to tab 3 uses the left slide because 3 is greater than 0.
		Fragment fragment = fragments.get(id);
		FragmentTransaction transaction = obtainFragmentTransaction(id);
		// This must run before showTab moves currentTab to id; afterwards getCurrentFragment would
		// return the target instead of the old tab.
		getCurrentFragment().onPause();
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			transaction.add(fragmentContentId, fragment);
		}
		showTab(id);
		transaction.commit();
	}

	/**
	 * 显示指定的fragment，隐藏其余的
	 * 
	 * @param id
	 */
	private void showTab(int id) {
		// Commits one transaction per fragment, each with the slide chosen by comparing id with
		// the old currentTab. The target is shown and every other fragment is hidden.
		for (int idx = 0; idx < fragments.size(); idx++) {
			Fragment fragment = fragments.get(idx);
			FragmentTransaction transaction = obtainFragmentTransaction(id);
			if (id == idx) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			transaction.commit();
		}
		// Set only after the loop, so every transaction above sees the old tab when it picks its
		// animation.
		currentTab = id;
	}

	/**
	 * 主要是为了界面恢复而设计的
	 * 
	 * @param currentTab
	 */
	private void showcurrentTab(int currentTab) {
		// The same show/hide loop as showTab, but with no animation and without changing
		// currentTab, which initView has already set.
		for (int idx = 0; idx < fragments.size(); idx++) {
			Fragment fragment = fragments.get(idx);
			FragmentTransaction transaction = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
			if (currentTab == idx) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			transaction.commit();
		}
	}

	/**
	 * 设置切换动画
	 * 
	 * @param index
	 * @return
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// 设置切换动画
		if (index > currentTab) {
			// A move to a higher index slides left, for example 1 to 3. An equal or lower index
			// slides right, for example 3 to 1 or 2 to 2.
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return ft;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * 设置底部导航的第一个状态
	 */
	public void setFragment1SelectedState() {
		// All five tabs are reset first, so exactly one tab ends up highlighted in red.
		initBackground();
		index_image.setImageResource(R.drawable.index);
		index_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_red));
	}

	/**
	 * 设置底部导航的第2个状态
	 */
	public void setFragment2SelectedState() {
		initBackground();
		report_image.setImageResource(R.drawable.publish1);
		report_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_red));
	}

	/**
	 * 设置底部导航的第3个状态
	 */
	public void setFragment3SelectedState() {
		initBackground();
		forum_image.setImageResource(R.drawable.forum);
		forum_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_red));
	}

	/**
	 * 设置底部导航的第4个状态
	 */
	public void setFragment4SelectedState() {
		initBackground();
		cart_image.setImageResource(R.drawable.cart);
		cart_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_red));
	}

	/**
	 * 设置底部导航的第5个状态
	 */
	public void setFragment5SelectedState() {
		initBackground();
		self_image.setImageResource(R.drawable.self);
		self_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_red));
	}

	/**
	 * 初始化背景
	 */
	public void initBackground() {
		// The unselected icons are the drawables with a "1" suffix for index, forum, cart and
		// self. For report it is the other way round: publish is unselected and publish1 is
		// selected.
		index_image.setImageResource(R.drawable.index1);
		index_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_black));
		report_image.setImageResource(R.drawable.publish);
		report_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_black));
		forum_image.setImageResource(R.drawable.forum1);
		forum_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_black));
		cart_image.setImageResource(R.drawable.cart1);
		cart_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_black));
		self_image.setImageResource(R.drawable.self1);
		self_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_black));
	}

}
