/*
 * Lists the posts of one group for management, with paging and a per-post bottom menu of actions.
 * getWorkGroupPost fetches one page: page 1 replaces the adapter's list, later pages append, and
 * an empty or unparsable page switches load-more off. Each action posts to the server and, on
 * success, changes the adapter's list or the post bean in place and calls notifyDataSetChanged
 * instead of reloading. Pin and shield also set the static isUpdate flags on
 * InterestCircleIndexActivity and InterestCircleIndexFragment. Edit screens started with request
 * code 291 cause a reload from page 1 when they return RESULT_OK.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestCirclePostAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.InterestCircleProBean;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.bean.jsonbean.PraisePost;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleIndexFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.widget.BottomMenuDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团队管理的帖子列表
 */
@ContentView(R.layout.activity_interestcircle_manage_post)
public class InterestCircleManagePostActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener {

    @ViewInject(R.id.rvPostData)
    RecyclerView rvPostData;
    @ViewInject(R.id.tvNoPro)
    TextView tvNoPro;

    private InterestCirclePostAdapter interestCirclePostAdapter;
    /**
     * Last page requested; initData resets it to 1 and onLoadMoreRequested increments it before
     * each fetch.
     */
    int currPage;
    String groupId;

    @Override
    public void initView() {
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());
        
        groupId = getIntent().getStringExtra("groupId");

        interestCirclePostAdapter = new InterestCirclePostAdapter(context);
        // Edit mode makes the adapter deliver a tapped post to showMenuPopupWindow through the
        // edit listener.
        interestCirclePostAdapter.setEdit(true);
        interestCirclePostAdapter.setOnEditListener(bean -> showMenuPopupWindow(bean));
        rvPostData.setAdapter(interestCirclePostAdapter);
        rvPostData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initData() {
        currPage = 1;
        getWorkGroupPost(currPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // 291 is the request code startEditActivity uses for every edit screen except the vote
            // one, so after a saved edit the list is rebuilt from page 1.
            if(requestCode == 291){
                initData();
            }
        }
    }

    void getWorkGroupPost(int page) {
        // Only the first page shows the loading dialog, but the callback dismisses it for every
        // response.
        if (page == 1) showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            InterestCirclePostBean interestCirclePostBean = GsonUtils.jsonToBean(result, InterestCirclePostBean.class);
            if(interestCirclePostBean != null){
                // A non-empty page keeps load-more on, and an empty one turns it off, so paging
                // stops at the first empty page. For example, if page 3 returns no posts, the
                // listener and footer are removed and currPage stays 3.
                if (interestCirclePostBean.getData().getCircleGroup().size() > 0) {
                    interestCirclePostAdapter.setOnLoadMoreListener(this);
                    interestCirclePostAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                } else {
                    interestCirclePostAdapter.setOnLoadMoreListener(null);
                    interestCirclePostAdapter.setLoadMoreView(0);
                }

                if (page == 1) {
                    interestCirclePostAdapter.setDatas(interestCirclePostBean.getData().getCircleGroup());
                }else{
                    // Scrolls to the current last row before appending the new page below it.
                    rvPostData.scrollToPosition(interestCirclePostAdapter.getItemCount()-1);
                    interestCirclePostAdapter.addDatas(interestCirclePostBean.getData().getCircleGroup());
                }

                // The empty hint depends on the whole list, not on this page, so an empty later
                // page keeps earlier rows visible without showing the hint.
                tvNoPro.setVisibility(interestCirclePostAdapter.getDatas().size() != 0 ? View.GONE : View.VISIBLE);
            }else{
                // A response that cannot be parsed also stops paging and leaves the rows already
                // shown in place.
                interestCirclePostAdapter.setOnLoadMoreListener(null);
                interestCirclePostAdapter.setLoadMoreView(0);
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityPost.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        // A fixed postType of "240" is sent with every page request.
        params.put("postType", "240");
        params.put("page", String.valueOf(page));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMenuPopupWindow(UserPostBean bean) {
        List<String> menus = new ArrayList<>();
        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setOnMenuItemClickListener((text, position) -> {
            // Dispatch is on the label text, so each label added to menus below must match a case
            // string exactly.
            switch (text) {
                case "编辑":
                    startEditActivity(bean);
                    break;
                case "取消置顶":
                case "置顶":
                    setTopicPostIsTop(bean);
                    break;
                case "删除":
                    // Delete and delist ask for confirmation first; the cancel callback does
                    // nothing.
                    showAlertDialog("确认删除这条动态吗？", "提示", () -> {
                        deletePost(bean);
                    }, () -> {
                    });
                    break;
                case "下架":
                    showAlertDialog("确认下架商品吗？", "提示", () -> {
                        updateGoodsByState(bean);
                    }, () -> {
                    });
                    break;
                case "取消发放":
                    amendDiscountCoupon(bean);
                    break;
                case "取消屏蔽":
                case "屏蔽":
                    shieldPost(bean);
                    break;
            }
        });
        // The pin entry always comes first and shows the opposite of the current state. For
        // example, isTop 1 offers "取消置顶".
        if(bean.getIsTop() == 1){
            menus.add("取消置顶");
        }else{
            menus.add("置顶");
        }
        // Post types 22 and 24 get only the pin entry. Type 23 gets edit and delist, type 26 gets
        // edit and cancel issuing, and every other type gets edit and delete.
        if (bean.getPostType() != 22 && bean.getPostType() != 24) {
            menus.add("编辑");
            if (bean.getPostType() == 23) {
                menus.add("下架");
            }else if(bean.getPostType() == 26){
                menus.add("取消发放");
            } else {
                menus.add("删除");
            }
        }
        bottomMenuDialog.setMenus(menus);
        bottomMenuDialog.show(getSupportFragmentManager(),"menuPopupWindow");
    }
    
    /**
     * Sends a GET request with the token, a fixed type=3 and the coupon id in the query string. It
     * is reached only from the type-26 menu entry, where the post carries a discount coupon. On
     * result 1 the post is dropped from the local list; otherwise the server's msg is shown.
     */
    void amendDiscountCoupon(UserPostBean post){
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if(baseBean != null){
                if(baseBean.result == 1){
                    // Removes the same bean object that was passed to the menu, so no reload is
                    // needed to hide it.
                    interestCirclePostAdapter.getDatas().remove(post);
                    interestCirclePostAdapter.notifyDataSetChanged();
                }else{
                    showToast(baseBean.msg);
                }
            }else{
                showToast("请求失败");
            }
        });
        
        String url = RequestUrlPaths.BASE_PATH + "forumjson/ticket/amendDiscountCoupon.html?token=" + SPManager.getString(context, "token", "")
                + "&type=3&id=" + post.getDiscountCoupon().getId();
        
        try {
            httpClientUtil.getRequest(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delists a goods post. On result 1 it removes the post locally; any other result or a parse
     * failure shows a generic failure toast.
     */
    private void updateGoodsByState(UserPostBean post) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    interestCirclePostAdapter.getDatas().remove(post);
                    interestCirclePostAdapter.notifyDataSetChanged();
                } else {
                    showToast("请求失败");
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateGoodsByState.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("postId", post.getId());
        // Always asks for the off-sale state, since this request only serves the delist entry.
        params.put("isOnSell", "0");
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success here is judged by the nested data.success string being "true", not by a result code.
     * The parser is also given this activity, unlike the parse calls in the paging and coupon
     * requests.
     */
    private void deletePost(final UserPostBean post) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                PraisePost postdata = GsonUtils.jsonToBean(result, PraisePost.class, InterestCircleManagePostActivity.this);
                // A null body or null data counts as a failed request; a non-"true" success shows
                // the server's msg.
                if (null != postdata && null != postdata.data) {
                    if ("true".equals(postdata.data.getSuccess())) {
                        showToast("删除成功");
                        interestCirclePostAdapter.getDatas().remove(post);
                        interestCirclePostAdapter.notifyDataSetChanged();
                    }else{
                        showToast(postdata.msg);
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "deletePost.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("id", post.getId());
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the opposite of the post's current pin state. Only on result 1 is the
     * local bean flipped to match; any failure is silent. The static flags signal the index
     * screens that pin state changed.
     */
    void setTopicPostIsTop(UserPostBean bean) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleManagePostActivity.this);
            if(baseBean != null && baseBean.result==1) {
                if(bean.getIsTop() == 0){
                    showToast("置顶成功");
                    bean.setIsTop("1");
                }else {
                    showToast("取消成功");
                    bean.setIsTop("0");
                }
                interestCirclePostAdapter.notifyDataSetChanged();
                InterestCircleIndexActivity.isUpdate = true;
                InterestCircleIndexFragment.isUpdate = true;
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "setTopicPostIsTop.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // Example: isTop 1 sends "0", and on success the bean becomes "0", so the next menu for
        // this post offers "置顶" again.
        params.put("isTop", bean.getIsTop() == 1 ? "0" : "1");
        params.put("id", bean.getId());
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same toggle pattern as pinning, but with the shield field, sending flag as the
     * opposite of the current shield value and flipping the bean only on result 1.
     */
    void shieldPost(UserPostBean bean) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(result -> {
            BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class, InterestCircleManagePostActivity.this);
            if (baseBean != null && baseBean.result == 1) {
                if (bean.getShield() == 0) {
                    showToast("屏蔽成功");
                    bean.setShield(1);
                } else {
                    showToast("取消成功");
                    bean.setShield(0);
                }
                interestCirclePostAdapter.notifyDataSetChanged();
                InterestCircleIndexActivity.isUpdate = true;
                InterestCircleIndexFragment.isUpdate = true;
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "updateForumPostShield.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("flag", bean.getShield() == 1 ? "0" : "1");
        params.put("postId", bean.getId());
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Chooses the edit screen from the post type. Vote posts (15) open with plain startActivity,
     * so returning from them does not reload the list; every other branch uses request code 291.
     */
    void startEditActivity(UserPostBean post){
        Intent intent;
        switch (post.getPostType()){
            case 15:
                intent = new Intent(context, InterestCircleAddVoteActivity.class);
                intent.putExtra("voteId", post.getId());
                intent.putExtra("groupId", post.getCirclegroupId());
                startActivity(intent);
                break;
            case 16:
                intent = new Intent(context, InterestCircleAddAcActivity.class);
                intent.putExtra("shareId", post.getShareId());
                intent.putExtra("groupId", post.getCirclegroupId());
                intent.putExtra("postId", post.getId());
                startActivityForResult(intent, 291);
                break;
            case 23:
                InterestCircleProBean interestCircleProBean = new InterestCircleProBean();
                // A type-23 post opens PublishGoods1Activity only when isSale is above 0 and isApp
                // is 1; otherwise it opens PublishGoodsActivity. Both screens receive the same
                // bean.
                if (post.getIsSale() > 0 && post.getIsApp() == 1) {
                    intent = new Intent(context, PublishGoods1Activity.class);
                } else {
                    intent = new Intent(context, PublishGoodsActivity.class);
                }
                interestCircleProBean.setId(post.getId());
                interestCircleProBean.setContent(post.getContent());
                interestCircleProBean.setPrice(post.getPrice());
                interestCircleProBean.setProRes(post.getProRes());
                interestCircleProBean.setRecommend(post.getRecommend());
                // The group id comes from this screen's extra, not from the post.
                interestCircleProBean.setGroupId(groupId);

                List<String> pics = new ArrayList<>();
                for (PicBean picBean : post.getPics()) {
                    // Every "@!app" occurrence is removed from each picture URL before the list is
                    // handed to the edit screen.
                    pics.add(picBean.url.replace("@!app", ""));
                }

                interestCircleProBean.setPic(pics);
                // Video fields are copied only when the post has a non-empty video cover.
                if (!TextUtils.isEmpty(post.getVideoPic())) {
                    interestCircleProBean.setVideoPic(post.getVideoPic());
                    interestCircleProBean.setVideoUrl(post.getVideoSrc());
                }
                interestCircleProBean.setCategoryId(post.getCategoryId());

                intent.putExtra("InterestCircleProBean", interestCircleProBean);
                startActivityForResult(intent, 291);
                break;
            case 26:
                intent = new Intent(context, InterestCircleDiscountCouponPostActivity.class);
                intent.putExtra("discountCouponBean", post.getDiscountCoupon());
                startActivityForResult(intent, 291);
                break;
            case 27:
                intent = new Intent(context, ProductInfoActivity.class);
                intent.putExtra("proid", post.getBproId());
                startActivityForResult(intent, 291);
                break;
            default:
                intent = new Intent(context, ShareInterestCircleActivity.class);
                intent.putExtra("postId", post.getId());
                intent.putExtra("id", post.getCirclegroupId());
                startActivityForResult(intent, 291);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        currPage++;
        getWorkGroupPost(currPage);
    }
}
