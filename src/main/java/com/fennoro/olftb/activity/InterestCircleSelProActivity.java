/*
 * Lists the posts of one circle group in a two-column staggered grid and lets the user pick, edit,
 * take on or off sale, or delete them. The int extra type is read once in initView and steers two
 * things: the request filter in getCommunityPost and what a pick does in selectPro. Type 5 turns
 * on single checkbox selection and a confirm button, types 2, 3 and 4 each add a filter parameter,
 * and other values simply return the chosen post. Pages load through getCommunityPost, which
 * shares currPage with onLoadMoreRequested and initData, and each onResume restarts from page 1.
 * Toggling sale state and deleting post to the server first and then update the adapter's list in
 * place.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.InterestCircleProManageAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.InterestCircleProBean;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityPostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.xpopup.interfaces.OnCancelListener;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's load-more callback so the adapter can ask for the next page.
 * getCommunityPost attaches or detaches it after each response, depending on whether more pages
 * remain.
 */
@ContentView(R.layout.activity_interestcircle_sel_pro)
public class InterestCircleSelProActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener {

    @ViewInject(R.id.rvPostData)
    RecyclerView rvPostData;
    @ViewInject(R.id.tvNoPro)
    TextView tvNoPro;
    @ViewInject(R.id.tv_sure)
    TextView tvSure;

    InterestCircleProManageAdapter proDataAdapter;
    List<UserPostBean> postBeans = new ArrayList<>();
    /**
     * Selects the mode. It is 0 when the extra is absent, which falls into the default branch of
     * selectPro and adds no filter to the request.
     */
    int type;
    String groupId, editProId;
    /**
     * Page numbers start at 1. The response callback reads this field when the response arrives,
     * and uses it there to decide whether the page replaces or extends the list.
     */
    int currPage;
    /**
     * Only a RESULT_OK result for request code 291 sets this. Once it is set, each later page
     * response looks for the post whose id equals editProId and auto-selects it.
     */
    int selResultCode;

    @Override
    public void initView() {
        // Scopes the listing request and is forwarded to the publish and sign-up screens.
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        proDataAdapter = new InterestCircleProManageAdapter(context);
        rvPostData.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvPostData.setAdapter(proDataAdapter);
        // onDel calls delete only from the dialog's confirm button; cancel does nothing. onEdit
        // toggles the sale state directly, with no confirmation.
        proDataAdapter.setOnEditListener(new InterestCircleProManageAdapter.OnEditListener() {
            @Override
            public void onEdit(UserPostBean item) {
                updateGoodsByState(item);
            }

            @Override
            public void onEditInfo(UserPostBean item) {
                Intent activity1 = new Intent(context, PublishGoodsActivity.class);
                activity1.putExtra("InterestCircleProBean", postBeanToInterestCircleProBean(item));
                startActivity(activity1);
            }

            @Override
            public void onDel(final UserPostBean item) {
                showAlertDialog("确认删除吗?", "提示", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        delete(item);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        proDataAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // In type 5 a tap clears every check first and then marks the tapped post, so at
                // most one item is checked when tvSure scans them. Other types act on the tap at
                // once.
                if (type == 5) {
                    for (int j = 0; j < proDataAdapter.getDatas().size(); j++) {
                        proDataAdapter.getDatas().get(j).setChecked(false);
                    }
                    proDataAdapter.getDatas().get(position).setChecked(true);
                    proDataAdapter.notifyDataSetChanged();
                } else {
                    selectPro(proDataAdapter.getItem(position));
                }
            }
        });

        findViewById(R.id.ivAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both targets get groupId. Whatever they add shows up here because onResume
                // reloads the list.
                if (type == 5) {
                    intent.setClass(context, SignUpSaleActivity.class);
                } else {
                    intent.setClass(context, PublishGoodsActivity.class);
                }
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });


        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first checked post, which under type 5's single selection is the only
                // one. If nothing is checked, the tap does nothing.
                UserPostBean data = null;
                for (UserPostBean bean : proDataAdapter.getDatas()) {
                    if (bean.isChecked()) {
                        data = bean;
                        break;
                    }
                }
                if (data != null) {
                    Intent intent = new Intent(InterestCircleSelProActivity.this, SignUpBySpecialStoreActivity.class);
                    intent.putExtra("postId", data.getId());
                    // Reads the first picture; a post without pictures passes no image url.
                    if (data.getPics() != null && !data.getPics().isEmpty()) {
                        intent.putExtra("imageUrl", data.getPics().get(0).getPicUrl());
                    }
                    intent.putExtra("goodsName", data.getContent());
                    startActivity(intent);
                }
            }
        });

        // Runs after the listeners are attached and only changes visibility and the adapter's
        // checkbox mode.
        if (type == 5) {
            tvSure.setVisibility(View.VISIBLE);
            proDataAdapter.setShowCheckBox();
            findViewById(R.id.ivAdd).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume resets to page 1, so posts added or edited in a launched
        // screen appear on return. Any pages loaded beyond the first are replaced.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 291 is recorded; every other result is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 291) {
                this.selResultCode = RESULT_OK;
            }
        }
    }


    /**
     * Type 2 opens the sale screen with the converted post and also finishes with RESULT_OK but no
     * data intent. Types 3 and 4 accept only posts with exactly one product spec; a null spec
     * list, or one with 0 or 2+ specs, gets a toast and the screen stays. Any other type returns
     * the converted post as the postBean extra.
     */
    void selectPro(UserPostBean item) {
        if (type == 2) {
            Intent intent = new Intent(context, InterestCirclePostSaleProActivity.class);
            intent.putExtra("postBean", postBneanToPostAdRedEnvelopeBean(item));
            intent.putExtra("groupId", groupId);
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else if (type == 3 || type == 4) {
            if (item.getProductSpecs() != null && item.getProductSpecs().size() == 1) {
                Intent intent = new Intent();
                intent.putExtra("postBean", postBneanToPostAdRedEnvelopeBean(item));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showToast("只能选择是单个规格的商品");
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("postBean", postBneanToPostAdRedEnvelopeBean(item));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Copies content, prices, video fields and id, and gives each picture url a fixed base prefix.
     * Only the first spec's specification is kept, and the advertising type is always 3. The
     * string price is parsed with NumberUtils.strToDouble.
     */
    PostAdRedEnvelopeBean postBneanToPostAdRedEnvelopeBean(UserPostBean item) {
        PostAdRedEnvelopeBean redBean = new PostAdRedEnvelopeBean();
        redBean.setContent(item.getContent());
        List<String> lst = new ArrayList<>();
        for (PicBean bean : item.getPics()) {
            lst.add("http://pics.example/" + bean.getUrl());
        }
        if (item.getProductSpecs() != null && item.getProductSpecs().size() > 0) {
            redBean.setProductSpecs(item.getProductSpecs().get(0).getSpecification());
        }
        redBean.setSpecialPrice(item.getSpecialPrice());
        redBean.setAdvertisType(3);
        redBean.setPics(lst);
        redBean.setVideoUrl(item.getVideoSrc());
        redBean.setVideoPicUrl(item.getVideoPic());
        redBean.setCreateTimeStr(item.getCreateTimeStr());
        redBean.setPrice(NumberUtils.strToDouble(item.getPrice()));
        redBean.setPostId(item.getId());
        return redBean;
    }

    /**
     * The group id comes from this activity, not from the post. Every "@!app" is stripped from
     * picture urls, e.g. "a/b.jpg@!app" becomes "a/b.jpg". Video url and picture are copied only
     * when the video picture is non-empty; otherwise both stay unset.
     */
    InterestCircleProBean postBeanToInterestCircleProBean(UserPostBean item) {
        InterestCircleProBean proBean = new InterestCircleProBean();
        proBean.setId(item.getId());
        proBean.setContent(item.getContent());
        proBean.setPrice(item.getPrice());
        proBean.setProRes(item.getProRes());
        proBean.setRecommend(item.getRecommend());
        proBean.setGroupId(groupId);

        List<String> picLst = new ArrayList<>();
        for (PicBean picBean : item.getPics()) {
            picLst.add(picBean.url.replace("@!app", ""));
        }
        proBean.setPic(picLst);
        if (!TextUtils.isEmpty(item.getVideoPic())) {
            proBean.setVideoPic(item.getVideoPic());
            proBean.setVideoUrl(item.getVideoSrc());
        }
        proBean.setCategoryId(item.getCategoryId());
        return proBean;
    }

    @Override
    public void initData() {
        currPage = 1;
        getCommunityPost();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances the page before requesting. The adapter calls this only while it is registered
        // as listener, and getCommunityPost removes it at the last page.
        currPage++;
        getCommunityPost();
    }

    private void getCommunityPost() {
        // Only the first page shows the loading dialog, but every response dismisses it.
        if (currPage == 1) {
            showLoadingDialog();
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                GetCommunityPostBean postBean = GsonUtils.jsonToBean(json, GetCommunityPostBean.class, InterestCircleSelProActivity.this);
                if (postBean != null && postBean.getData() != null) {
                    postBean.getData().getCircleGroup();
                    List<UserPostBean> lst = new ArrayList<>();
                    // Posts with isSale 1 and isApp 0 are dropped here. A page can therefore show
                    // fewer than 10 posts, even none, while more pages remain.
                    for (UserPostBean b : postBean.getData().getCircleGroup()) {
                        if (b.getIsSale() == 1 && b.getIsApp() == 0) {
                            continue;
                        }
                        lst.add(b);
                    }
                    // Page 1 replaces the adapter data so a resume does not duplicate posts; later
                    // pages append.
                    if (currPage == 1) {
                        proDataAdapter.setDatas(lst);
                    } else {
                        proDataAdapter.addDatas(lst);
                    }

                    // Example: page 3 with count 3 detaches the listener and clears the footer
                    // with layout 0. Page 2 with count 3 keeps both, so scrolling to the end
                    // requests page 3.
                    if (postBean.getData().getPage() >= postBean.getData().getCount()) {
                        proDataAdapter.setOnLoadMoreListener(null);
                        proDataAdapter.setLoadMoreView(0);
                    } else {
                        proDataAdapter.setOnLoadMoreListener(InterestCircleSelProActivity.this);
                        proDataAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                    }
                    // After a recorded result, the first matching post goes to selectPro, which
                    // may finish the activity.
                    if (selResultCode == RESULT_OK) {
                        for (UserPostBean b : proDataAdapter.getDatas()) {
                            if (editProId.equals(b.getId())) {
                                selectPro(b);
                                break;
                            }
                        }
                    }

                    // The empty message depends on the whole adapter list, not just this page.
                    tvNoPro.setVisibility(proDataAdapter.getDatas().size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // A null bean or missing data only toasts; the list stays unchanged.
                    showToast("请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityPostByAdmin.html";
        // Always sends page size 10, sort order and isOnSell 1. Types 2, 3 and 4 each add one more
        // filter set to "0"; other types send none.
        Map<String, String> reqMap = new HashMap<>(5);
        reqMap.put("token", SPManager.getString(this, "token", ""));
        reqMap.put("groupId", groupId);
        reqMap.put("page", String.valueOf(currPage));
        reqMap.put("pageSize", "10");
        reqMap.put("orderBy", "sort");
        reqMap.put("isOnSell", "1");
        if (type == 2) {
            reqMap.put("isSale", "0");
        } else if (type == 3) {
            reqMap.put("isBargain", "0");
        } else if (type == 4) {
            reqMap.put("isfGroup", "0");
        }
        // Exceptions from starting the request are printed and otherwise ignored.
        try {
            httpClientUtil.postRequest(url, reqMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request asks for the opposite of the current flag, e.g. isOnSell 1 sends "0". Only on
     * result 1 is the local flag flipped and the grid redrawn, so a failed call leaves the shown
     * state as it was.
     */
    final void updateGoodsByState(final UserPostBean bean) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        if (bean.getIsOnSell() == 1) {
                            showToast("下架成功");
                            bean.setIsOnSell(0);
                        } else {
                            showToast("上架成功");
                            bean.setIsOnSell(1);
                        }
                        proDataAdapter.notifyDataSetChanged();
                    } else {
                        showToast("请求失败");
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateGoodsByState.html";
        Map<String, String> reqMap = new HashMap<>(2);
        reqMap.put("token", SPManager.getString(context, "token", ""));
        reqMap.put("postId", bean.getId());
        reqMap.put("isOnSell", bean.getIsOnSell() == 1 ? "0" : "1");


        try {
            httpClientUtil.postRequest(url, reqMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On result 1, removes the same bean from the adapter's list and redraws. On any other result,
     * the server's msg is shown in a long toast.
     */
    void delete(final UserPostBean userPostBean) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        YGApplication.showToast(context, "删除成功", Toast.LENGTH_LONG).show();
                        proDataAdapter.getDatas().remove(userPostBean);
                        proDataAdapter.notifyDataSetChanged();
                    } else {
                        YGApplication.showToast(context, baseBean.msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/deleteGoodsByState.html";
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("token", SPManager.getString(context, "token", ""));
        reqMap.put("postId", userPostBean.getId());

        try {
            httpClientUtil.postRequest(url, reqMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
