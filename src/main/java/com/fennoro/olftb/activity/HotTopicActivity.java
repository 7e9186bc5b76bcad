/*
 * Shows hot-topic categories as scrollable tabs, one HotTopicFragment per category, and a bottom
 * action sheet for pinning the post and following the section. initView reads the intent extras
 * and attaches an empty pager adapter to the ViewPager and TabLayout. initData requests the
 * categories, and the reply fills titleLists and fragments together before the adapter is
 * notified. The "id" extra is sent as postId when pinning and as sectionId when following. isTop
 * and isChange hold the current pin and follow states and change only after the server returns
 * result 1.
 */
package com.fennoro.olftb.activity;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetHotTopicCategoryBean;
import com.fennoro.olftb.bean.jsonbean.InterestCircleUpdateDB;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.HotTopicFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_hottopic)
public class HotTopicActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.back_ll_leave_info)
    LinearLayout back_ll_leave_info;

    /**
     * Indexed by getItem in step with titleLists, so the two lists must keep the same length and
     * order.
     */
    private List<Fragment> fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Tab labels, whose size is the pager's page count.
     */
    private List<String> titleLists;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.ly_work_choose)
    LinearLayout ly_work_choose;
    Dialog mDialog;
    private TextView bt_top;
    private TextView bt_change;
    /**
     * 1 makes the sheet offer unpinning, 2 hides the pin button, and any other value offers
     * pinning.
     */
    private int isTop;
    /**
     * True only when the "isConcern" extra is exactly "true". A missing or different value gives
     * false.
     */
    private boolean isChange;
    /**
     * The "id" extra, used both as the pinned post's id and as the followed section's id.
     */
    private String postId;
    String pushId;
    private InterestCircleUpdateDB interestCircleUpdateDB;

    @Override
    public void initView() {
        isTop = getIntent().getIntExtra("isTop", 0);
        isChange = "true".equals(getIntent().getStringExtra("isConcern"));
        ly_work_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog == null) {
                    initDialog();
                }
                mDialog.show();
            }
        });
        pushId = getIntent().getStringExtra("pushId");
        postId = getIntent().getStringExtra("id");
        back_ll_leave_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String titles = getIntent().getStringExtra("title");
        // Falls back to the default heading when the "title" extra is null or empty.
        title.setText(TextUtils.isEmpty(titles) ? "热门话题" : titles);
        titleLists = new ArrayList<>();
        fragments = new ArrayList<>();

        // The pager asks only for positions below getCount, so fragments must be filled at least
        // as far as titleLists before the adapter is notified.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Pads each label with two spaces before and one after, for example "News" becomes
                // "  News ".
                return "  " + titleLists.get(position) + " ";
            }

            @Override
            public int getCount() {
                return titleLists.size();
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        tab_layout.setupWithViewPager(viewPager);
        // Scrollable mode lets many category tabs scroll sideways instead of squeezing into the
        // screen width.
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
        interestCircleUpdateDB = new InterestCircleUpdateDB(context);
    }

    @Override
    public void initData() {
        getHotTopicCategory();
    }

    /**
     * 获取分类
     */
    void getHotTopicCategory() {
        // The loading dialog is closed first in the callback, whatever the reply holds.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                GetHotTopicCategoryBean getHotTopicCategoryBean = GsonUtils.jsonToBean(result, GetHotTopicCategoryBean.class, HotTopicActivity.this);
                if (getHotTopicCategoryBean != null && getHotTopicCategoryBean.getData() != null) {
                    // Only a reply with data triggers this check, which records the click for
                    // postId and pushId and sets the application's index flag when checkUpdate
                    // returns true.
                    if(interestCircleUpdateDB.checkUpdate(postId,pushId)){
                        interestCircleUpdateDB.updateClick(postId, pushId);
                        YGApplication.instance.index = true;
                    }
                    GetHotTopicCategoryBean.DataBean dataBean = getHotTopicCategoryBean.getData();
                    // Appends one title and one fragment per kind, so both lists grow together.
                    // getKinds must not be null here.
                    for (int i = 0; i < dataBean.getKinds().size(); i++) {
                        titleLists.add(dataBean.getKinds().get(i).getName());
                        fragments.add(HotTopicFragment.getInstance(dataBean.getKinds().get(i).getId()));
                    }
                    // Notifies the adapter only after both lists are filled, so it sees matching
                    // counts.
                    fragmentPagerAdapter.notifyDataSetChanged();
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getHotTopicCategory.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the action sheet once. Unlike the pin-only variant, it also shows the follow button,
     * labelled from isChange.
     */
    private void initDialog() {
        if (mDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_personal_group_more, new GridLayout(this), false);
            bt_change = (TextView) view.findViewById(R.id.bt_change);
            bt_top = (TextView) view.findViewById(R.id.bt_top);
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            if (isTop == 1) {
                bt_top.setText("取消置顶");
            } else if (isTop == 2) {
                view.findViewById(R.id.view_line).setVisibility(View.GONE);
                bt_top.setVisibility(View.GONE);
            } else {
                bt_top.setText("置顶");
            }
            bt_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                    // Reads the field at click time and asks for 0 (unpin) when isTop is 1,
                    // otherwise for 1 (pin).
                    stickFourmPostTop(isTop == 1 ? 0 : 1);
                }
            });
            bt_change.setText(isChange ? "取消关注" : "关注此版块");
            bt_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                    // The request sends no desired state, only the section id. The local follow
                    // state is flipped when the reply succeeds.
                    changeConcernSection();
                }
            });
            mDialog = new Dialog(this, R.style.ActionSheet);
            view.setMinimumWidth(10000);
            WindowManager.LayoutParams wm = mDialog.getWindow().getAttributes();
            wm.x = 0;
            wm.y = -1000;
            wm.gravity = Gravity.BOTTOM;
            mDialog.onWindowAttributesChanged(wm);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(view);
        }
    }

    /**
     * The parameter shadows the field. On result 1 it copies the new state into the field, shows a
     * success toast, relabels the button and sets the application's indexTop flag. Any other reply
     * leaves the state unchanged.
     */
    void stickFourmPostTop(final int isTop) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, HotTopicActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        HotTopicActivity.this.isTop = isTop;
                        showToast("操作成功");
                        if (isTop == 1) {
                            bt_top.setText("取消置顶");
                        } else {
                            bt_top.setText("置顶");
                        }
                        YGApplication.instance.indexTop = true;
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/stickFourmPostTop.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("isTop", String.valueOf(isTop));
        params.put("postId", postId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the follow state of the section whose id is postId. Only a reply with result 1 flips
     * isChange, relabels bt_change, shows the matching toast and sets the application's index
     * flag.
     */
    void changeConcernSection() {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, HotTopicActivity.this);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        if (isChange) {
                            isChange = false;
                            bt_change.setText("关注此版块");
                            showToast("取消成功");
                        } else {
                            isChange = true;
                            showToast("关注成功");
                            bt_change.setText("取消关注");
                        }
                        YGApplication.instance.index = true;
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/changeConcernSection.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("sectionId", postId);
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
