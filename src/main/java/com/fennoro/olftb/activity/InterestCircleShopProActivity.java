/*
 * Lists one circle's goods of a given kind in a two-column grid and lets the manager add, edit or
 * withdraw them. The kind is `type` (0 to 4), read from the intent. `initData` resets to page 1
 * and calls `getRecommendProductByPost`, whose callback fills `ProAdapter`. `onLoadMoreRequested`
 * raises `currPage` and calls the same request, which then appends to the list. The withdraw
 * requests (`updateGoodsRecommend`, `cancelBargain`, `cancelSale`, `cancelGroup`) each reload from
 * page 1 when the server answers result 1. The shared field `type` picks the title, endpoint,
 * filter flag, click targets and row labels, so every branch must agree on what each value means.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.InterestCircleProBean;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_shop_pro)
public class InterestCircleShopProActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener {

    @ViewInject(R.id.tv_title)
    TextView                  tvTitle;
    @ViewInject(R.id.llNoData)
    LinearLayout              llNoData;
    @ViewInject(R.id.rvData)
    RecyclerView              rvProData;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout        swipeRefreshLayout;
    @ViewInject(R.id.tvSelPro)
    TextView                  tvSelPro;
    ProAdapter                proAdapter;
    String                    groupId;
    /**
     * Kind of list, read once in `initView`. Each of 0 to 4 has its own branch in the title, the
     * request and the row labels.
     */
    int                       type;
    /**
     * Page last requested, counting from 1. `initData` sets it to 1 and `onLoadMoreRequested`
     * raises it before each request.
     */
    int                       currPage;

    @Override
    public void initView() {
        // Both extras are read once here and reused by every request and every screen this
        // activity opens. A missing type means 0.
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getIntExtra("type", 0);
        // The title follows `type`, and any value outside 0 to 3 gets the same title as 4.
        if (type == 0) {
            tvTitle.setText("推广商品");
        } else if (type == 1) {
            tvTitle.setText("推荐商品");
        } else if (type == 2) {
            tvTitle.setText("砍价商品");
        } else if (type == 3) {
            tvTitle.setText("拼团商品");
        } else {
            tvTitle.setText("特卖商品");
        }
        proAdapter = new ProAdapter(context);
        rvProData.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvProData.setAdapter(proAdapter);
        findViewById(R.id.ll_back).setOnClickListener(view -> InterestCircleShopProActivity.this.finish());
        // Pull-to-refresh goes through `initData`, so it also shows the loading dialog and
        // restarts at page 1.
        swipeRefreshLayout.setOnRefreshListener(this::initData);
        // The top button opens a picker or editor that depends on `type`. Types 0 and 4 both pass
        // type 2 to `InterestCircleSelProActivity`. Only types 1 and 4 (and unknown values) wait
        // for a result, which `onActivityResult` turns into a recommend request.
        tvSelPro.setOnClickListener(view -> {
            if (type == 0) {
                Intent intent = new Intent(context, InterestCircleSelProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 2);
                startActivity(intent);
            } else if (type == 1) {
                Intent intent = new Intent(context, InterestCircleSelProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 0x123);
            } else if (type == 2) {
                Intent intent = new Intent(context, InterestCirclePostBargainProActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            } else if (type == 3) {
                Intent intent = new Intent(context, InterestCirclePostGroupBuyProActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, InterestCircleSelProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 0x123);
            }
        });
        // Tapping a row opens an editor only for types 2 and 3, and other types ignore taps. The
        // tapped post is copied into a `PostAdRedEnvelopeBean` and passed as "postBean".
        proAdapter.setOnItemClickListener((view, holder, position) -> {
            Intent intent;
            if (type == 2) {
                intent = new Intent(context, InterestCirclePostBargainProActivity.class);
            } else if (type == 3) {
                intent = new Intent(context, InterestCirclePostGroupBuyProActivity.class);
            } else {
                return;
            }
            UserPostBean item = proAdapter.getItem(position);
            PostAdRedEnvelopeBean postAdRedEnvelopeBean = new PostAdRedEnvelopeBean();
            postAdRedEnvelopeBean.setContent(item.getContent());
            List<String> pics = new ArrayList<>();
            // Each stored picture path is joined onto the image host base, so the editor gets full
            // URLs. `getPics()` must not be null here.
            for (PicBean picBean : item.getPics()) {
                pics.add("http://image.example/" + picBean.getUrl());
            }
            // Only the first spec's specification is carried over. A null or empty spec list
            // leaves it unset.
            if (item.getProductSpecs() != null && item.getProductSpecs().size() > 0) {
                postAdRedEnvelopeBean.setProductSpecs(item.getProductSpecs().get(0).getSpecification());
            }
            postAdRedEnvelopeBean.setSpecialPrice(item.getSpecialPrice());
            postAdRedEnvelopeBean.setAdvertisType(3);
            postAdRedEnvelopeBean.setPics(pics);
            postAdRedEnvelopeBean.setVideoUrl(item.getVideoSrc());
            postAdRedEnvelopeBean.setVideoPicUrl(item.getVideoPic());
            postAdRedEnvelopeBean.setCreateTimeStr(item.getCreateTimeStr());
            // The price arrives as a string and is turned into a double by
            // `NumberUtils.strToDouble`.
            postAdRedEnvelopeBean.setPrice(NumberUtils.strToDouble(item.getPrice()));
            postAdRedEnvelopeBean.setPostId(item.getId());
            intent.putExtra("postBean", postAdRedEnvelopeBean);
            startActivity(intent);
        });
    }

    @Override
    public void initData() {
        // The dialog is shown here and dismissed in the request callback, so
        // `onLoadMoreRequested`, which skips this method, pages without a dialog.
        showLoadingDialog();
        currPage = 1;
        getRecommendProductByPost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result lands here. A returned postBean is marked
        // recommended (recommend 0 sends "1") and the list reloads on success. Without data, the
        // list reloads from page 1.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                PostAdRedEnvelopeBean postAdRedEnvelopeBean = data.getParcelableExtra("postBean");
                updateGoodsRecommend(postAdRedEnvelopeBean.getPostId(), 0);
            } else {
                initData();
            }
        }
    }

    /**
     * 获取推荐商品
     */
    void getRecommendProductByPost() {
        // The callback serves both the first page and later pages, so it always clears the dialog
        // and the refresh spinner before reading the response.
        HttpClientUtil util = new HttpClientUtil(json -> {
            dismissLoadingDialog();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            InterestCirclePostBean interestCirclePostBean = GsonUtils.jsonToBean(json, InterestCirclePostBean.class);
            List<UserPostBean> pros = null;
            if (interestCirclePostBean != null && interestCirclePostBean.getData() != null) {
                // Types 2, 3 and 4 read the circleGroup list, and all other types read pros.
                if (type == 2 || type == 3 || type == 4) {
                    pros = interestCirclePostBean.getData().getCircleGroup();
                } else {
                    pros = interestCirclePostBean.getData().getPros();
                }
                // A non-empty page keeps load-more and its footer on, and an empty page turns both
                // off. Paging therefore stops at the first empty page.
                if (pros.size() > 0) {
                    proAdapter.setOnLoadMoreListener(InterestCircleShopProActivity.this);
                    proAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                } else {
                    proAdapter.setOnLoadMoreListener(null);
                    proAdapter.setLoadMoreView(0);
                }
                // On page 1 an empty `UserPostBean` with no id is appended as the last item, and
                // `convert` draws it as the add tile. Later pages are inserted just before it so
                // the tile stays last. For example, 10 items on page 1 give 11 rows with the tile
                // at index 10. Page 2 with 10 more inserts at index 10, giving 21 rows with the
                // tile at index 20.
                if (currPage == 1) {
                    pros.add(new UserPostBean());
                    proAdapter.setDatas(pros);
                } else {
                    proAdapter.getDatas().addAll(proAdapter.getDatas().size() - 1, pros);
                }
            } else {
                // On an unparseable response, or one without data, the current list stays and
                // load-more is turned off.
                proAdapter.setOnLoadMoreListener(null);
                proAdapter.setLoadMoreView(0);
            }
            // When the add tile is the only row, it is removed so that `llNoData` shows instead of
            // a lone tile.
            if (proAdapter.getDatas().size() == 1 && TextUtils.isEmpty(proAdapter.getDatas().get(0).getId())) {
                proAdapter.getDatas().remove(0);
            }
            proAdapter.notifyDataSetChanged();
            llNoData.setVisibility(proAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
        });
        // Types 0 and 1 have their own endpoints. Every other type uses the admin post list,
        // narrowed by the flag set below.
        String url;
        if (type == 0) {
            url = RequestUrlPaths.BASE_PATH + "forumjson/getExtensionProductByPost.html";
        } else if (type == 1) {
            url = RequestUrlPaths.BASE_PATH + "forumjson/getRecommendProductByPost.html";
        } else {
            url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityPostByAdmin.html";
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        params.put("page", String.valueOf(currPage));
        // The flag names the kind of post wanted. Types 0 and 1 send none.
        if (type == 2) {
            params.put("isBargain", "1");
        } else if (type == 3) {
            params.put("isfGroup", "1");
        } else if (type == 4) {
            params.put("isSale", "1");
        }
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新商品推荐
     */
    void updateGoodsRecommend(String proId, int recommend) {
        showLoadingDialog();

        // Any result of 1 reloads from page 1. Otherwise the server's msg is shown, or a generic
        // failure toast if the reply cannot be parsed.
        HttpClientUtil util = new HttpClientUtil(json -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    initData();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        // Type 0 goes to the extension endpoint, and all other types go to the recommend endpoint.
        String url = RequestUrlPaths.BASE_PATH;
        if (type == 0) {
            url += "forumjson/updateGoodsExtension.html";
        } else {
            url += "forumjson/updateGoodsRecommend.html";
        }
        Map<String, String> params = new HashMap<>(3);
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("proId", proId);
        // `recommend` is the current state. 1 sends "0" to withdraw, and any other value sends "1"
        // to set it, so the row button passes 1 and `onActivityResult` passes 0.
        params.put("recommend", recommend == 1 ? "0" : "1");
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消砍价
     */
    void cancelBargain(String postId) {
        // Called from the row button for type 2. Its callback follows the same rule as
        // `updateGoodsRecommend`: reload on result 1, otherwise show a toast.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(json -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    initData();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/bargain/cancelBargain.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("postId", postId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消卖货
     */
    void cancelSale(String postId) {
        // Called from the row button for type 4. It withdraws the sale by sending isSale "0" to
        // the update endpoint, and reloads from page 1 on success.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(json -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    initData();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/updateGoodsByUser.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("postId", postId);
        params.put("isSale", "0");
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消拼团
     */
    void cancelGroup(String postId) {
        // Called from the row button for type 3, with the same reload-or-toast handling as the
        // other cancel requests.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(json -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    initData();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/fightGroup/cancelGroup.html";
        Map<String, String> params = new HashMap<>(2);
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("postId", postId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter calls this when the footer is reached. It is only registered after a
        // non-empty page, so it never runs past an empty one.
        currPage += 1;
        getRecommendProductByPost();
    }

    /**
     * Every row uses `item_recommend_pro`. `convert` draws either the add tile or a product card,
     * depending on whether the bean has an id.
     */
    class ProAdapter extends BaseRecyclerAdapter<UserPostBean> {

        public ProAdapter(Context context) {
            super(context, R.layout.item_recommend_pro);
        }

        @Override
        protected void convert(ViewHolder holder, UserPostBean bean, int position) {
            // Only the placeholder appended on page 1 has an empty id.
            if (TextUtils.isEmpty(bean.getId())) {
                holder.setVisible(R.id.ivSelPro, true);
                holder.setVisible(R.id.cvData, View.GONE);
                // The add tile's targets differ slightly from the top button. Type 0 opens the
                // post-type manager with type 1, and type 1 opens the picker without a type extra.
                holder.setOnClickListener(R.id.ivSelPro, v -> {
                    if (type == 0) {
                        Intent intent = new Intent(context, InterestCircleManagePostTypeActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else if (type == 1) {
                        Intent intent = new Intent(context, InterestCircleSelProActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivityForResult(intent, 0x123);
                    } else if (type == 2) {
                        Intent intent = new Intent(context, InterestCirclePostBargainProActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                    } else if (type == 3) {
                        Intent intent = new Intent(context, InterestCirclePostGroupBuyProActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, InterestCircleSelProActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("type", 2);
                        startActivityForResult(intent, 0x123);
                    }
                });
            } else {
                holder.setVisible(R.id.cvData, View.VISIBLE);
                holder.setVisible(R.id.ivSelPro, false);
                ImageView ivVideoPay = holder.getView(R.id.ivVideoPay);
                // The play icon is hidden first because rows are recycled and a previous video
                // item may have shown it.
                ivVideoPay.setVisibility(View.GONE);
                // The image comes from the first picture, then the share image, then the video
                // cover. Only the video cover shows the play icon. With none of these, the
                // recycled image is left as it was.
                if (bean.getPics().size() > 0) {
                    Glide.with(mContext).load(bean.getPics().get(0).getPicUrl()).into((ImageView) holder.getView(R.id.ivProImage));
                } else if (!TextUtils.isEmpty(bean.getShareImg())) {
                    Glide.with(mContext).load(bean.getShareImg()).into((ImageView) holder.getView(R.id.ivProImage));
                } else if (!TextUtils.isEmpty(bean.getVideoPic())) {
                    ivVideoPay.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(bean.getVideoPic()).into((ImageView) holder.getView(R.id.ivProImage));
                }
                holder.setText(R.id.tvProTitle, bean.getContent());
                holder.setText(R.id.tvProPrice, "¥" + bean.getPrice());
                holder.setText(R.id.tvProRes, "库存:" + bean.getProRes());
                TextView tvTop = holder.getView(R.id.tvTop);
                // The button label and its confirmation text depend on `type`. The text is stored
                // as the view's tag and read back when the button is tapped.
                if (type == 0) {
                    holder.setText(R.id.tvTop, "取消推广");
                    tvTop.setTag("取消推广将恢复至原价销售，是否取消推广?");
                } else if (type == 2) {
                    holder.setText(R.id.tvTop, "取消砍价");
                    tvTop.setTag("是否确定取消砍价");
                } else if (type == 3) {
                    holder.setText(R.id.tvTop, "取消拼团");
                    tvTop.setTag("是否确定取消拼团");
                } else if (type == 4) {
                    holder.setText(R.id.tvTop, "取消特卖");
                    tvTop.setTag("是否确定取消特卖");
                } else {
                    holder.setText(R.id.tvTop, "取消推荐");
                    tvTop.setTag("取消推荐商品将不在商城轮播图展示，是否取消推荐?");
                }
                // Types 2, 3 and 4 hide the edit button but keep its space in the layout.
                holder.setVisible(R.id.tvEditInfo, type == 2 || type == 3 || type == 4 ? View.INVISIBLE : View.VISIBLE);
                // On confirm the withdraw action follows `type`. Types 0, 1 and unknown values
                // call `updateGoodsRecommend` with 1, which sends "0". The cancel action does
                // nothing.
                holder.setOnClickListener(R.id.tvTop, v -> showAlertDialog(tvTop.getTag().toString(), "提醒", () -> {
                    if (type == 3) {//取消拼团
                        cancelGroup(bean.getId());
                    } else if (type == 2) {//取消砍价
                        cancelBargain(bean.getId());
                    } else if (type == 4) {//取消卖货
                        cancelSale(bean.getId());
                    } else {
                        updateGoodsRecommend(bean.getId(), 1);
                    }
                }, () -> {
                }));
                holder.setOnClickListener(R.id.tvEditInfo, v -> {
                    // Items with isSale 1 are never passed to the editor.
                    if (bean.getIsSale() == 1) {
                        showToast("特卖商品无法编辑");
                        return;
                    }
                    Intent intent = new Intent(mContext, PublishGoodsActivity.class);
                    InterestCircleProBean interestCircleProBean = new InterestCircleProBean();
                    interestCircleProBean.setId(bean.getId());
                    interestCircleProBean.setContent(bean.getContent());
                    interestCircleProBean.setPrice(bean.getPrice());
                    interestCircleProBean.setProRes(bean.getProRes());
                    interestCircleProBean.setGroupId(groupId);
                    interestCircleProBean.setRecommend(bean.getRecommend());
                    List<String> list = new ArrayList<>();
                    for (PicBean picBean : bean.getPics()) {
                        // The "@!app" suffix is stripped from each stored picture path before it
                        // is handed to `PublishGoodsActivity`.
                        list.add(picBean.url.replace("@!app", ""));
                    }
                    interestCircleProBean.setPic(list);
                    // The video cover and source are copied only when a cover exists.
                    if (!TextUtils.isEmpty(bean.getVideoPic())) {
                        interestCircleProBean.setVideoPic(bean.getVideoPic());
                        interestCircleProBean.setVideoUrl(bean.getVideoSrc());
                    }
                    interestCircleProBean.setCategoryId(bean.getCategoryId());
                    intent.putExtra("InterestCircleProBean", interestCircleProBean);
                    startActivity(intent);
                });
            }
        }
    }
}
