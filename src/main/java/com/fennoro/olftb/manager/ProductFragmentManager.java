/*
 * Switches among three fragments under a set of titles whose content sits in a MyScrollView, using
 * the same scheme as the home bottom bar. One list in title order, one container, and the chosen
 * fragment is shown while the rest are hidden. The constructor adds fragment 0 on a fresh start,
 * or restores tab's highlight and visibility if fragment 0 is already added. Each selection
 * scrolls down_scroll back to the top and moves the red text and the underline to the chosen
 * title. No login check is made.
 */
package com.fennoro.olftb.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * After construction, currentTab is the only field that changes; it decides the slide direction
 * and which fragment is paused on the next switch.
 */
public class ProductFragmentManager implements OnClickListener {
	/**
	 * Title ids 0 to 2 are used as indexes, so this list must hold at least three fragments in
	 * title order. The constructor replaces it with the caller's list.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>(); // fragments列表
	private int currentTab = 0; // 当前的fragment的下标
	private int fragmentContentId; // 要替换的view
	private FragmentActivity fragmentActivity;
	private View view;
	private int tab;
	private TextView product_intro_tv;
	private TextView product_para_tv;
	private TextView match_intro_tv;
	private View line_view;
	private View line_view2;
	private View line_view3;
	/**
	 * Scrolled to the top on every title selection, including the restore path in initView.
	 */
	private MyScrollView down_scroll;

	public ProductFragmentManager(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, View view, int tab,MyScrollView down_scroll) {
		this.fragments = fragments;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.view = view;
		this.tab = tab;
		this.down_scroll = down_scroll;
		initView();
	}

	private void initView() {
		product_intro_tv = (TextView) view.findViewById(R.id.product_intro_tv);
		product_para_tv = (TextView) view.findViewById(R.id.product_para_tv);
		match_intro_tv = (TextView) view.findViewById(R.id.match_intro_tv);
		// 标题下划线
		line_view = view.findViewById(R.id.line_view);
		line_view2 = view.findViewById(R.id.line_view2);
		line_view3 = view.findViewById(R.id.line_view3);

		product_intro_tv.setOnClickListener(this);
		product_para_tv.setOnClickListener(this);
		match_intro_tv.setOnClickListener(this);
		// If fragment 0 is already added, currentTab is taken from tab and the titles and
		// visibility are restored. Only 0 to 2 get a highlight.
		if (fragments.get(0).isAdded()) {
			currentTab = tab;
			// 界面恢复嘛，设置为跳转至tab的页面
			if (currentTab == 0) {
				setFragment1SelectedState();
			} else if (currentTab == 1) {
				setFragment2SelectedState();
			} else if (currentTab == 2) {
				setFragment3SelectedState();
			} 
			showcurrentTab(currentTab);
		} else {
			// Fresh start: only fragment 0 is added and currentTab stays 0. The other fragments
			// are added on their first click.
			FragmentTransaction ft = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
			ft.add(fragmentContentId, fragments.get(0));
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_intro_tv:
			OnChickChanged(0);
			setFragment1SelectedState();
			break;
		case R.id.product_para_tv:
			OnChickChanged(1);
			setFragment2SelectedState();
			break;
		case R.id.match_intro_tv:
			OnChickChanged(2);
			setFragment3SelectedState();
			break;
		default:
			break;
		}
	}

	/**
	 * 最初始的fragment单击事件
	 * 
	 * @param id
	 */
	public void OnChickChanged(int id) {
		// Builds the animated transaction and pauses the old fragment before showTab changes
		// currentTab. The queued add, if any, is committed after the visibility transactions.
		Fragment fragment = fragments.get(id);
		FragmentTransaction transaction = obtainFragmentTransaction(id);
		// After showTab this call would return the target instead of the fragment being left.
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
		// One transaction per fragment; each one's slide direction compares id with the still-old
		// currentTab.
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
		// Updated after the loop so every transaction above chose its animation from the previous
		// title.
		currentTab = id;
	}

	/**
	 * 主要是为了界面恢复而设计的
	 * 
	 * @param currentTab
	 */
	private void showcurrentTab(int currentTab) {
		// The restore variant: no animation, and currentTab is left as initView already set it.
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
			// For example, moving from title 0 to title 2 slides left, while going back from 2 to
			// 0, or reselecting 1, slides right.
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
	 * 设置第1个标签的选中状态
	 */
	public void setFragment1SelectedState() {
		// Resets the outer scroll to its top before the title change, on every selection.
		down_scroll.scrollTo(0, 0);
		initTitle();
		product_intro_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_red));
		line_view.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置第2个标签的选中状态
	 */
	public void setFragment2SelectedState() {
		down_scroll.scrollTo(0, 0);
		initTitle();
		line_view2.setVisibility(View.VISIBLE);
		product_para_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_red));

	}

	/**
	 * 设置第3个标签的选中状态
	 */
	public void setFragment3SelectedState() {
		down_scroll.scrollTo(0, 0);
		initTitle();

		line_view3.setVisibility(View.VISIBLE);
		match_intro_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.bottom_red));

	}

	/**
	 * Sets all three titles to product_title and hides all three underlines. After any
	 * setFragmentNSelectedState call, exactly one title is red with its underline visible.
	 */
	private void initTitle() {
		product_intro_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.product_title));
		product_para_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.product_title));
		match_intro_tv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.product_title));

		line_view.setVisibility(View.GONE);
		line_view2.setVisibility(View.GONE);
		line_view3.setVisibility(View.GONE);
	}

}
