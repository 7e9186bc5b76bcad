/*
 * Lists one circle's posts for its admin in a two-column staggered grid, filtered by category and
 * by the type argument (0 sends isOnSell=1, 1 sends isOnSell=0). refresh resets currPage to 1 and
 * runs on setup and on pull-to-refresh, while onLoadMoreRequested advances it. getCommunityPost
 * replaces or appends results according to that shared counter. Adapter callbacks toggle a post's
 * on-sale state, open an edit screen prefilled from the post, or delete the post after
 * confirmation. After a successful toggle or delete, isUpdate is set on
 * InterestCircleIndexActivity and InterestCircleIndexFragment.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.PublishGoods1Activity;
import com.fennoro.olftb.activity.PublishGoodsActivity;
import com.fennoro.olftb.adapter.InterestCircleProManageAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.InterestCircleProBean;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityPostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestCircleManageProFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {


    SwipeRefreshLayout swipeLayout;
    RecyclerView rv_data;
    TextView tvNoData;
    InterestCircleProManageAdapter interestCircleProManageAdapter;

    String groupId, categoryId;

    int type;//0.出售  1.下架

    /**
     * Page to request next: 1 after refresh, incremented by onLoadMoreRequested; the response
     * handler reads it to choose between replacing and appending.
     */
    int currPage;

    public static InterestCircleManageProFragment newInstance(String categoryId, String groupId, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("categoryId", categoryId);
        bundle.putInt("type", type);
        InterestCircleManageProFragment fragment = new InterestCircleManageProFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_list, null);
        FrameLayout flContent = view.findViewById(R.id.fl_content);
        flContent.setBackgroundColor(Color.parseColor("#FFF7F7F7"));
        swipeLayout = view.findViewById(R.id.swipeLayout);
        rv_data = view.findViewById(R.id.rv_data);
        tvNoData = view.findViewById(R.id.tvNoData);
        // The arguments are read in initView, so groupId, categoryId and type are already set when
        // initData calls refresh.
        groupId = getArguments().getString("groupId");
        categoryId = getArguments().getString("categoryId");
        type = getArguments().getInt("type");
        swipeLayout.setOnRefreshListener(this::refresh);
        interestCircleProManageAdapter = new InterestCircleProManageAdapter(ct);
        interestCircleProManageAdapter.setOnEditListener(new InterestCircleProManageAdapter.OnEditListener() {
            @Override
            public void onEdit(UserPostBean userPostBean) {
                updateGoodsByState(userPostBean);
            }

            @Override
            public void onEditInfo(UserPostBean userPostBean) {
                InterestCircleProBean interestCircleProBean = new InterestCircleProBean();
                Intent intent;
                // Posts with isSale above 0 are edited in PublishGoods1Activity and the rest in
                // PublishGoodsActivity; both receive the same bean under the extra key
                // "InterestCircleProBean".
                if (userPostBean.getIsSale() > 0) {
                    intent = new Intent(ct, PublishGoods1Activity.class);
                } else {
                    intent = new Intent(ct, PublishGoodsActivity.class);
                }
                interestCircleProBean.setId(userPostBean.getId());
                interestCircleProBean.setContent(userPostBean.getContent());
                interestCircleProBean.setPrice(userPostBean.getPrice());
                interestCircleProBean.setProRes(userPostBean.getProRes());
                interestCircleProBean.setRecommend(userPostBean.getRecommend());
                interestCircleProBean.setGroupId(groupId);
                List<String> picList = new ArrayList<>();
                for (PicBean pic : userPostBean.getPics()) {
                    // Removes every "@!app" occurrence from each picture url before passing it to
                    // the editor; for example "a.jpg@!app" becomes "a.jpg".
                    picList.add(pic.url.replace("@!app", ""));
                }
                interestCircleProBean.setPic(picList);
                // Video preview and source are copied only when a preview url exists; otherwise
                // the bean's video fields stay unset.
                if (!TextUtils.isEmpty(userPostBean.getVideoPic())) {
                    interestCircleProBean.setVideoPic(userPostBean.getVideoPic());
                    interestCircleProBean.setVideoUrl(userPostBean.getVideoSrc());
                }
                interestCircleProBean.setCategoryId(userPostBean.getCategoryId());
                intent.putExtra("InterestCircleProBean", interestCircleProBean);
                startActivity(intent);
            }

            @Override
            public void onDel(UserPostBean userPostBean) {
                // Delete runs only from the confirm action; the cancel action does nothing.
                showAlertDialog("确认删除吗?", "提示", () -> delete(userPostBean), () -> {
                });
            }
        });
        rv_data.setAdapter(interestCircleProManageAdapter);
        rv_data.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refresh();
    }

    @Override
    public void onLoadMoreRequested() {
        currPage++;
        getCommunityPost();
    }

    private void refresh() {
        currPage = 1;
        getCommunityPost();
    }

    private void getCommunityPost() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            // The spinner is stopped before parsing, so it also stops when the response cannot be
            // parsed.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            GetCommunityPostBean getCommunityPostBean = GsonUtils.jsonToBean(result, GetCommunityPostBean.class);
            if (getCommunityPostBean != null && getCommunityPostBean.getData() != null) {

                if (currPage == 1) {
                    interestCircleProManageAdapter.setDatas(getCommunityPostBean.getData().getCircleGroup());
                } else {
                    interestCircleProManageAdapter.addDatas(getCommunityPostBean.getData().getCircleGroup());
                }


                // Paging stops once the returned page number reaches count. For example, page 3
                // with count 3 removes the listener and footer, while page 2 with count 3 keeps
                // load-more active.
                if (getCommunityPostBean.getData().getPage() >= getCommunityPostBean
                        .getData().getCount()) {
                    interestCircleProManageAdapter.setOnLoadMoreListener(null);
                    interestCircleProManageAdapter.setLoadMoreView(0);
                } else {
                    interestCircleProManageAdapter.setOnLoadMoreListener(InterestCircleManageProFragment.this);
                    interestCircleProManageAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                }
                // Checks the adapter's whole list, not just the latest page, so an empty later
                // page does not show the no-data view.
                tvNoData.setVisibility(interestCircleProManageAdapter.getDatas().size() == 0 ? View.VISIBLE : View.GONE);

            } else {
                // On a failed parse the current list is left as it is and only a toast is shown.
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityPostByAdmin.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(ct, "token", ""));
        map.put("groupId", groupId);
        map.put("page", String.valueOf(currPage));
        map.put("pageSize", "10");
        map.put("categoryId", categoryId);
        // Any type other than 0 or 1 sends no isOnSell parameter at all.
        if (type == 0) {
            map.put("isOnSell", "1");
        } else if (type == 1) {
            map.put("isOnSell", "0");
        }
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the opposite of the post's current isOnSell (1 sends "0", anything else sends "1").
     * When result is 1, it flips the local bean to match and redraws without refetching; any other
     * result shows the server's msg.
     */
    final void updateGoodsByState(final UserPostBean userPostBean) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    if (userPostBean.getIsOnSell() == 1) {
                        showToast("下架成功");
                        userPostBean.setIsOnSell(0);
                    } else {
                        showToast("上架成功");
                        userPostBean.setIsOnSell(1);
                    }
                    interestCircleProManageAdapter.notifyDataSetChanged();
                    // These static flags are set so the circle index activity and fragment can see
                    // that post data changed.
                    InterestCircleIndexActivity.isUpdate = true;
                    InterestCircleIndexFragment.isUpdate = true;
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateGoodsByState.html";

        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(ct, "token", ""));
        map.put("postId", userPostBean.getId());
        map.put("isOnSell", userPostBean.getIsOnSell() == 1 ? "0" : "1");
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On result 1 it reloads from page 1 instead of patching the item in place; any other outcome
     * shows a failure toast.
     */
    private void updateGoodsTop(final UserPostBean userPostBean) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    refresh();
                } else {
                    showToast("请求失败");
                }
            } else {
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateGoodsTop.html";

        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(ct, "token", ""));
        map.put("proId", userPostBean.getId());
        // isTop mirrors the post's sort value: sort "0" sends "0", and any other value, including
        // null, sends "1".
        map.put("isTop", "0".equals(userPostBean.getSort()) ? "0" : "1");
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to delete the post. On result 1 it removes that same bean from the adapter's
     * list and redraws without refetching, so currPage is unchanged; otherwise it shows the
     * server's msg in a long toast.
     */
    void delete(UserPostBean userPostBean) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    YGApplication.showToast(ct, "删除成功", Toast.LENGTH_LONG).show();
                    interestCircleProManageAdapter.getDatas().remove(userPostBean);
                    interestCircleProManageAdapter.notifyDataSetChanged();
                    InterestCircleIndexActivity.isUpdate = true;
                    InterestCircleIndexFragment.isUpdate = true;
                } else {
                    YGApplication.showToast(ct, baseBean.msg, Toast.LENGTH_LONG).show();
                }
            } else {
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/deleteGoodsByState.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", SPManager.getString(ct, "token", ""));
        map.put("postId", userPostBean.getId());
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
