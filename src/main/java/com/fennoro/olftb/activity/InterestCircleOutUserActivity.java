/*
 * Shows and manages the members of one circle, identified by the "groupId" intent extra. initView
 * builds the four filter tabs, the OutUserAdapter with its per-row action callbacks, and the
 * edit-mode controls; initData then makes the first fetch. Every list load goes through
 * getInterestCircleUsers, which posts the token, groupId, page, search text, tab type and, on the
 * all tab, a sort order, then replaces or appends the adapter's rows depending on currPage. Each
 * member action posts its own request and on a result of 1 resets currPage to 1 and refetches.
 * Kick and ban first ask for confirmation in a UserTipDialog and also leave edit mode on success.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.OutUserAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetInterestCircleUsersBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.TabLayoutUtils;
import com.fennoro.olftb.view.xpopup.XPopup;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.InterestCircleUserSortPopup;
import com.fennoro.olftb.widget.UserTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈用户管理
 */
@ContentView(R.layout.activity_interestcircle_outuser)
public class InterestCircleOutUserActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnLoadMoreListener {

    @ViewInject(R.id.back_ll)
    LinearLayout llBack;
    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.tv_banned)
    TextView tvBanned;
    @ViewInject(R.id.tv_delete)
    TextView tvDelete;
    @ViewInject(R.id.tv_allChoose)
    TextView tvAllChoose;
    @ViewInject(R.id.layout_operate)
    LinearLayout layoutOperate;
    @ViewInject(R.id.rv_data)
    RecyclerView rvData;
    OutUserAdapter outUserAdapter;
    @ViewInject(R.id.iv_more)
    ImageView ivMore;
    @ViewInject(R.id.search_key)
    TextView searchKey;
    @ViewInject(R.id.tv_editUser)
    TextView tvEditUser;
    @ViewInject(R.id.tv_zhuanfa)
    TextView tvZhuanfa;
    @ViewInject(R.id.tv_fangwen)
    TextView tvFangwen;
    @ViewInject(R.id.tv_sheyuan)
    TextView tvSheyuan;

    /**
     * Built lazily on the first tap of iv_more and reused after that; only its menu list is
     * rebuilt on each show.
     */
    BottomMenuDialog morePopupWindow;

    /**
     * One-based page number. It is reset to 1 before every fetch that should replace the list, and
     * only onLoadMoreRequested raises it, so the response handler can tell a refresh from a next
     * page.
     */
    int currPage;
    /**
     * Read from SPManager in initView and sent as the "token" field of every request.
     */
    String token = "";
    /**
     * Set only by the "编辑" menu item, and cleared by tv_editUser or by a successful kick or ban;
     * row taps toggle selection only while it is true.
     */
    boolean isEdit; // 是否正在编辑
    /**
     * Mirrors the selected state of tvAllChoose: tv_allChoose flips it, and row taps recompute it
     * from the adapter's isSelectAll().
     */
    boolean isAllSelect;
    String groupId;
    /**
     * The tab order differs from these values: tab index 0 ("管理员") gives 1 and index 1 ("全部")
     * gives 0. A sort order is only sent to the server while this is 0.
     */
    int type = 0; //0:全部 1：管理员 2：会员：3：非会员
    UserTipDialog userTipDialog;
    /**
     * Label of the sort last picked in the popup; getInterestCircleUsers maps it to a server
     * orderBy string, and refetches without an explicit sort reuse it.
     */
    String currOrderBy = "热度排序";

    List<GetInterestCircleUsersBean.DataBean.UsersBean> selectUserList;
    /**
     * Holds only the users from the most recent response, not the rows accumulated in the adapter
     * across pages.
     */
    List<GetInterestCircleUsersBean.DataBean.UsersBean> usersBeans;


    @Override
    public void initView() {
        // Both values are read once here and then reused by every request this screen sends.
        token = SPManager.getString(this, "token", "");
        groupId = getIntent().getStringExtra("groupId");
        tabLayout.addTab(tabLayout.newTab().setText("管理员"));
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        tabLayout.addTab(tabLayout.newTab().setText("会员"));
        tabLayout.addTab(tabLayout.newTab().setText("非会员"));

        // The "全部" tab is selected before the listener is registered, so this selection sends no
        // request; the first fetch comes from initData.
        tabLayout.getTabAt(1).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matches on the tab's text, so a tab label that fits none of these cases leaves
                // type unchanged and refetches with the previous filter.
                switch (tab.getText().toString()) {
                    case "管理员":
                        type = 1;
                        break;
                    case "全部":
                        type = 0;
                        break;
                    case "会员":
                        type = 2;
                        break;
                    case "非会员":
                        type = 3;
                        break;
                    default:
                        break;

                }
                // Resetting the page makes the response replace the list instead of appending to
                // rows from the previous tab.
                currPage = 1;
                outUserAdapter.setType(type);
                getInterestCircleUsers();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        TabLayoutUtils.setIndicator(tabLayout, 17, 17, 0);

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestCircleOutUserActivity.this.finish();
            }
        });

        // The tab listener above reads outUserAdapter only on a later tab change, after this
        // assignment. Each callback below gets a row position and reads that row's current state
        // through getItem(position) at the moment of the tap.
        outUserAdapter = new OutUserAdapter(context, new OutUserAdapter.OnOperatingListener() {

            @Override
            public void onDelete(int position) {
                deleteUser(outUserAdapter.getItem(position).getId(), 0, outUserAdapter.getItem(position).getNickName());
            }

            @Override
            public void onCustomerChange(int position) {
                // Toggles the flag: a row with isKf 1 sends 0 to remove it, and any other value
                // sends 1.
                int isKf = outUserAdapter.getItem(position).getIsKf();
                String userId = outUserAdapter.getItem(position).getId();
                if (isKf == 1) {
                    setOrCancelCustom(userId, 0);
                } else {
                    setOrCancelCustom(userId, 1);
                }
            }

            @Override
            public void onVip(int position) {
                // For admin rows this toggles operator state instead of membership; for example,
                // isOperator 1 sends 0 and anything else sends 1.
                if ((outUserAdapter.getItem(position).getIsAdmin()) == 1) {
                    int isOperator = outUserAdapter.getItem(position).getIsOperator();
                    String userId = outUserAdapter.getItem(position).getId();
                    setOperatorState(groupId, userId, isOperator == 1 ? 0 : 1);
                } else {
                    // Passes the row's current isMember value; updateCommunityVip sends the
                    // opposite value to the server.
                    updateCommunityVip(outUserAdapter.getItem(position).getId(),
                            outUserAdapter.getItem(position).getIsMember());
                }
            }

            @Override
            public void onSetManage(int position) {
                // Passes the row's current isAdmin value; updateCommunityAdmin sends the opposite
                // value to the server.
                updateCommunityAdmin(outUserAdapter.getItem(position).getId(),
                        outUserAdapter.getItem(position).getIsAdmin());
            }

            @Override
            public void onBanned(int position) {
                // A banned row is unbanned straight away without a dialog. Otherwise bannedUser
                // asks for confirmation, with type 0 meaning a single named user.
                if (outUserAdapter.getItem(position).getIsBan() == 1) {
                    untie(outUserAdapter.getItem(position).getId());
                } else {
                    bannedUser(outUserAdapter.getItem(position).getId(), 0, outUserAdapter.getItem(position).getNickName());
                }
            }

            @Override
            public void onSortOrderBy(String currentSort, View anchor) {
                XPopup.get(context)
                        .hasShadowBg(true)
                        .atView(anchor)
                        .asCustom(new InterestCircleUserSortPopup(context, currentSort)
                                .setOnSortItemClickListener(sortOrder -> {
                                    // Stored so that later refetches (tab change, search, member
                                    // actions, load more) keep this sort. The page is reset so the
                                    // re-sorted result replaces the list.
                                    currOrderBy = sortOrder;
                                    currPage = 1;
                                    getInterestCircleUsers(sortOrder);
                                    outUserAdapter.setOrderBy(sortOrder);
                                }))
                        .show();
            }
        });
        outUserAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (isEdit) {
                    // On the "全部" tab the first row is the creator and cannot be selected; on the
                    // other tabs every row can be toggled.
                    if (position == 0 && type == 0) {
                        showToast("不能选择创建者");
                        return;
                    }
                    boolean select = outUserAdapter.getItem(position).isSelect();

                    outUserAdapter.getItem(position).setSelect(!select);
                    outUserAdapter.notifyDataSetChanged();
                    // After each toggle the all-select flag and the batch buttons are recomputed
                    // from the adapter. For example, deselecting one of three selected rows clears
                    // tvAllChoose but leaves ban and delete enabled, because two rows are still
                    // selected.
                    if (outUserAdapter.isSelectAll()) {
                        isAllSelect = true;
                        tvAllChoose.setSelected(true);
                    } else {
                        isAllSelect = false;
                        tvAllChoose.setSelected(false);
                    }

                    if (outUserAdapter.isHaveSelect()) {
                        tvBanned.setEnabled(true);
                        tvDelete.setEnabled(true);
                    } else {
                        tvBanned.setEnabled(false);
                        tvDelete.setEnabled(false);
                    }

                }

            }
        });

        outUserAdapter.setType(type);
        // The list starts outside edit mode (0); the "编辑" menu item switches it to 1.
        outUserAdapter.setIsEdit(0);
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        rvData.setAdapter(outUserAdapter);

        ivMore.setOnClickListener(this);
        tvEditUser.setOnClickListener(this);
        tvAllChoose.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvBanned.setOnClickListener(this);

        searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action refetches, and it returns true to consume it.
                // Every later fetch also sends whatever text searchKey holds at that time.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    currPage = 1;
                    getInterestCircleUsers();
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public void initData() {
        selectUserList = new ArrayList<>();
        currPage = 1;
        getInterestCircleUsers();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 291 is the request code used to open InterestCircleInviteJoinActivity, so returning from
        // the invite screen with RESULT_OK reloads page 1.
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            currPage = 1;
            getInterestCircleUsers();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                showMorePopupWindow();
                break;
            // tv_editUser is only visible while editing and acts as the exit: it hides the batch
            // bar and brings back the search box and the more button.
            case R.id.tv_editUser:
                isEdit = false;
                outUserAdapter.setIsEdit(0);
                outUserAdapter.notifyDataSetChanged();
                layoutOperate.setVisibility(View.GONE);
                searchKey.setVisibility(View.VISIBLE);
                ivMore.setVisibility(View.VISIBLE);
                tvEditUser.setVisibility(View.GONE);
                break;

            case R.id.tv_allChoose:
                // Selects or clears every row through the adapter, and enables or disables both
                // batch buttons to match.
                if (isAllSelect) {
                    isAllSelect = false;
                    tvAllChoose.setSelected(false);
                    outUserAdapter.setAllSelect(false);
                    tvBanned.setEnabled(false);
                    tvDelete.setEnabled(false);
                } else {
                    isAllSelect = true;
                    tvAllChoose.setSelected(true);
                    outUserAdapter.setAllSelect(true);
                    tvBanned.setEnabled(true);
                    tvDelete.setEnabled(true);
                }
                break;
            case R.id.tv_delete:
                // This drops the last character of getSelectIds() before sending. An empty
                // selection is skipped, since tv_delete can stay enabled after the list is
                // replaced.
                if (outUserAdapter.getSelectIds().isEmpty()) {
                    break;
                }
                deleteUser(outUserAdapter.getSelectIds().substring(0, outUserAdapter.getSelectIds().length() - 1), 1, "");
                break;

            case R.id.tv_banned:
                // Same trimming and empty-selection skip as the delete case.
                if (outUserAdapter.getSelectIds().isEmpty()) {
                    break;
                }
                bannedUser(outUserAdapter.getSelectIds().substring(0, outUserAdapter.getSelectIds().length() - 1), 1, "");
                break;

        }
    }

    /**
     * 展示更多选项窗口
     */
    private void showMorePopupWindow() {
        if (morePopupWindow == null) {
            morePopupWindow = new BottomMenuDialog();
            morePopupWindow.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(String menu, int position) {
                    // Menu items are matched by their text, so these strings must stay identical
                    // to the ones added to the list below.
                    if (menu.equals("群主转让")) {
                        Intent intent = new Intent(InterestCircleOutUserActivity.this, ChangeGroupOwnerActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                    } else if (menu.equals("编辑")) {
                        //编辑成员
                        if (outUserAdapter.getDatas().size() <= 1) {
                            showToast("暂无可编辑成员");
                            return;
                        }
                        isEdit = true;
                        outUserAdapter.setIsEdit(1);
                        outUserAdapter.notifyDataSetChanged();
                        layoutOperate.setVisibility(View.VISIBLE);
                        searchKey.setVisibility(View.GONE);
                        ivMore.setVisibility(View.GONE);
                        tvEditUser.setVisibility(View.VISIBLE);
                    } else if (menu.equals("邀请")) {
                        Intent intent = new Intent(context, InterestCircleInviteJoinActivity.class);
                        intent.putExtra("groupId", groupId);
                        // Started for a result so that onActivityResult can reload the list when
                        // the invite screen returns OK.
                        startActivityForResult(intent, 291);
                    }
                }
            });
        }
        List<String> list = new ArrayList<>();
        list.add("群主转让");
        list.add("编辑");
        list.add("邀请");
        morePopupWindow.setMenus(list);
        morePopupWindow.show(getSupportFragmentManager(), "morePopupWindow");
    }

    /**
     * 设置或取消客服
     */
    final void setOrCancelCustom(String userId, int isKf) {
        // Unlike the admin, member and operator updates, this request shows no loading dialog.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {
                // A reply that does not parse shows the "请求失败" toast, a result of 1 counts as
                // success and refetches page 1, and any other result shows the server's msg.
                BaseBean baseBean = GsonUtils.jsonToBean(jsonStr, BaseBean.class);
                if (baseBean == null) {
                    showToast("请求失败");
                } else if (baseBean.result == 1) {
                    showToast("成功");
                    currPage = 1;
                    getInterestCircleUsers();

                } else {
                    showToast(baseBean.msg);
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateCommunityKf.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("groupId", groupId);
        map.put("userId", userId);
        map.put("isKf", String.valueOf(isKf));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置运营
     */
    final void setOperatorState(String groupId, String userId, int isVip) {
        // The loading dialog stays up until the response handler dismisses it.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(jsonStr, BaseBean.class);
                if (baseBean == null) {
                    showToast("请求失败");
                } else if (baseBean.result == 1) {
                    showToast("成功");
                    currPage = 1;
                    getInterestCircleUsers();

                } else {
                    showToast(baseBean.msg);
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateCommunityOperator.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("groupId", groupId);
        map.put("userId", userId);
        // The caller has already inverted the current state, so isVip is sent as is under the name
        // isOperator.
        map.put("isOperator", String.valueOf(isVip));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置管理员
     *
     * @param userId 用户id
     */
    final void updateCommunityAdmin(String userId, int isAdmin) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(jsonStr, BaseBean.class, InterestCircleOutUserActivity.this);
                if (baseBean == null) {
                    showToast("请求失败");
                } else if (baseBean.result == 1) {
                    showToast("成功");
                    currPage = 1;
                    getInterestCircleUsers();
                } else {
                    showToast(baseBean.msg);
                }

            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateCommunityAdmin.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("groupId", groupId);
        map.put("userId", userId);
        // Sends the opposite of the current state: isAdmin 1 is sent as "0" (remove), and anything
        // else is sent as "1".
        map.put("isAdmin", isAdmin == 1 ? "0" : "1");

        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void updateCommunityVip(String userId, int isMember) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(jsonStr, BaseBean.class, InterestCircleOutUserActivity.this);
                if (baseBean == null) {
                    showToast("请求失败");
                } else if (baseBean.result == 1) {
                    showToast("成功");
                    currPage = 1;
                    getInterestCircleUsers();
                } else {
                    showToast(baseBean.msg);
                }

            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/joinMember.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("groupId", groupId);
        map.put("userId", userId);
        // Same inversion as the admin update: a current member (1) is sent "0", and anything else
        // is sent "1".
        map.put("isMember", isMember == 1 ? "0" : "1");

        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 成员踢出圈子
     */
    private void outInterestCircle(String userIds) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(jsonStr, BaseBean.class, InterestCircleOutUserActivity.this);
                // A reply that does not parse closes the dialog and returns without a toast, and
                // the list stays as it was.
                if (baseBean == null) {
                    return;
                }
                if (baseBean.result == 1) {
                    showToast("踢出成功");
                    // On success this leaves edit mode, clears the all-select state and disables
                    // the batch buttons before reloading page 1, so no stale selection carries
                    // over to the new list.
                    outUserAdapter.setIsEdit(0);
                    isEdit = false;
                    layoutOperate.setVisibility(View.GONE);
                    searchKey.setVisibility(View.VISIBLE);
                    ivMore.setVisibility(View.VISIBLE);
                    tvEditUser.setVisibility(View.GONE);
                    isAllSelect = false;
                    tvAllChoose.setSelected(false);
                    outUserAdapter.setAllSelect(false);
                    tvBanned.setEnabled(false);
                    tvDelete.setEnabled(false);
                    currPage = 1;
                    getInterestCircleUsers();
                } else {
                    showToast(baseBean.msg);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/outInterestCircle.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("groupId", groupId);
        // Holds either the single id of a tapped row or, for a batch, the getSelectIds() string
        // with its last character removed.
        map.put("userIds", userIds);
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 成员禁言
     */
    private void bannedInterestCircle(String userIds) {
        // No loading dialog is shown for the ban request.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {
                BaseBean baseBean = GsonUtils.jsonToBean(jsonStr, BaseBean.class, InterestCircleOutUserActivity.this);
                if (baseBean == null) {
                    return;
                }
                // On success the screen leaves edit mode and reloads page 1, the same way a
                // successful kick does.
                if (baseBean.result == 1) {
                    showToast("禁言成功");
                    outUserAdapter.setIsEdit(0);
                    isEdit = false;
                    layoutOperate.setVisibility(View.GONE);
                    searchKey.setVisibility(View.VISIBLE);
                    ivMore.setVisibility(View.VISIBLE);
                    tvEditUser.setVisibility(View.GONE);
                    isAllSelect = false;
                    tvAllChoose.setSelected(false);
                    outUserAdapter.setAllSelect(false);
                    tvBanned.setEnabled(false);
                    tvDelete.setEnabled(false);
                    currPage = 1;
                    getInterestCircleUsers();

                } else {
                    showToast(baseBean.msg);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/communityBanned.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("groupId", groupId);
        map.put("userIds", userIds);
        // isBan "1" bans; untie posts to the same endpoint with "0".
        map.put("isBan", "1");
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload requests the sort last picked in the popup, "热度排序" by default.
     */
    private void getInterestCircleUsers() {
        getInterestCircleUsers(currOrderBy);
    }

    private void setCustomer() {
        showMorePopupWindow();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {

            }
        });
        String url = "";

        Map<String, String> map = new HashMap<>();
        map.put("", "");
        map.put("", "");
        map.put("", "");
        map.put("", "");
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取圈成员
     */
    final void getInterestCircleUsers(String orderBy) {
        // Every list load, whether a refresh or the next page, goes through this method and shows
        // the loading dialog until the response arrives.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {
                dismissLoadingDialog();
                // A null response closes the dialog and keeps the current list unchanged.
                if (jsonStr == null) {
                    return;
                }

                GetInterestCircleUsersBean bean = GsonUtils.jsonToBean(jsonStr, GetInterestCircleUsersBean.class, InterestCircleOutUserActivity.this);
                if (bean == null) {
                    return;
                }
                // The keyword given to the adapter is read when the response arrives, not when the
                // request was sent.
                outUserAdapter.setKeyWord(searchKey.getText().toString());
                // The response's page of users, total and the three summary counts are read from
                // the same data object and shown in their text views.
                usersBeans = bean.getData().getUsers();
                outUserAdapter.setTotal(bean.getData().getTotal());

                GetInterestCircleUsersBean.DataBean dataBean = bean.getData();
                String sumByReposted = dataBean.getSumByReposted();
                String sumByHot = dataBean.getSumByHot();
                String sumByPeople = dataBean.getSumByPeople();

                tvZhuanfa.setText(sumByReposted);
                tvFangwen.setText(sumByHot);
                tvSheyuan.setText(sumByPeople);

                // A response with fewer than 10 users is treated as the last page, so the
                // load-more listener and footer are removed. For example, 7 users stops paging,
                // while 10 or more keeps the footer and listener active.
                if (usersBeans.size() < 10) {
                    outUserAdapter.setOnLoadMoreListener(null);
                    outUserAdapter.setLoadMoreView(0);
                } else {
                    outUserAdapter.setOnLoadMoreListener(InterestCircleOutUserActivity.this);
                    outUserAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                }
                // Page 1 replaces the adapter's rows; any higher page, reached only through
                // onLoadMoreRequested, is appended.
                if (currPage == 1) {
                    outUserAdapter.setDatas(usersBeans);
                } else {
                    outUserAdapter.addDatas(usersBeans);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getInterestCircleUsers.html";
        Map<String, String> map = new HashMap<>();

        map.put("token", token);
        map.put("groupId", groupId);
        map.put("page", String.valueOf(currPage));
        // The search box text is sent under the key sortString, and an empty box sends an empty
        // string.
        map.put("sortString", searchKey.getText().toString());
        map.put("pagecount", "100");
        // Only the "全部" tab sends orderBy. For example, "转发排序" becomes "reposted desc", and an
        // unknown label sends an empty orderBy. The other tabs send no orderBy key at all.
        if (type == 0) {
            if ("热度排序".equals(orderBy)) {
                map.put("orderBy", "hot desc");
            } else if ("转发排序".equals(orderBy)) {
                map.put("orderBy", "reposted desc");
            } else if ("时间排序".equals(orderBy)) {
                map.put("orderBy", "createTime desc");
            } else if ("直推排序".equals(orderBy)) {
                map.put("orderBy", "isSubordinate desc");
            } else {
                map.put("orderBy", "");
            }
        }
        // The tab filter is sent on every request, so paging and refreshes stay within the current
        // tab.
        map.put("type", String.valueOf(type));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 用户踢出公社号
     */
    final void deleteUser(final String userIds, final int type, final String userName) {
        // This type is the parameter, not the tab field: 1 builds a batch message from the
        // adapter's selected name and count, and any other value names userName. The kick request
        // is sent only from onSure; cancelling does nothing.
        userTipDialog = UserTipDialog.newInstance("是否确定踢出成员？", type == 1 ? "你将把" + outUserAdapter.getSelectName() + "等" + outUserAdapter.getSelectNum() + "人踢出公社号。" : "你将把" + userName + "踢出公社号。");
        userTipDialog.setOnSureClickListener(new UserTipDialog.OnSureClickListener() {
            @Override
            public void onSure() {
                outInterestCircle(userIds);
            }

            @Override
            public void onCancel() {

            }
        });
        userTipDialog.show(getSupportFragmentManager(), "");

    }

    /**
     * 禁言用户
     */
    final void bannedUser(final String userIds, final int type, final String userName) {
        // Same dialog pattern as deleteUser: type 1 describes the current selection, and the ban
        // request is sent only after the user confirms.
        userTipDialog = UserTipDialog.newInstance("是否确定禁言成员？", type == 1 ? "你将把" + outUserAdapter.getSelectName() + "等" + outUserAdapter.getSelectNum() + "人在公社号中禁言。" : "你将把" + userName + "在公社号中禁言。");
        userTipDialog.setOnSureClickListener(new UserTipDialog.OnSureClickListener() {
            @Override
            public void onSure() {
                bannedInterestCircle(userIds);
            }

            @Override
            public void onCancel() {

            }
        });
        userTipDialog.show(getSupportFragmentManager(), "");

    }

    /**
     * 解除禁言
     */
    final void untie(String userIds) {
        // Unbanning needs no confirmation and does not change edit mode; on success it only
        // reloads page 1.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonStr) {
                BaseBean baseBean = GsonUtils.jsonToBean(jsonStr, BaseBean.class, InterestCircleOutUserActivity.this);
                if (baseBean == null) {
                    return;
                }
                if (baseBean.result == 1) {
                    showToast("解禁成功");
                    currPage = 1;
                    getInterestCircleUsers();
                } else {
                    showToast(baseBean.msg);
                }
            }
        });
        // Posts to the same endpoint as banning, with isBan set to "0".
        String url = RequestUrlPaths.BASE_PATH + "forumjson/communityBanned.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("groupId", groupId);
        map.put("userIds", userIds);
        map.put("isBan", "0");
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before fetching, so the response handler sees a page above 1 and
        // appends the new users instead of replacing the list.
        currPage++;
        getInterestCircleUsers();
    }
}
