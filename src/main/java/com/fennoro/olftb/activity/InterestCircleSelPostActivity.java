/*
 * Lists the posts of one interest-circle group, fetched page by page from
 * forumjson/getCommunityPost.html, and returns the tapped post to the caller. initData loads page
 * 1. Each later page is requested by the adapter's load-more callback, which bumps currPage and
 * calls getWorkGroupPost again. The response callback replaces the adapter data for page 1 and
 * appends it for later pages. It also switches load-more on or off depending on whether the page
 * held any posts. A tap turns the adapter item into a PostAdRedEnvelopeBean and finishes with
 * RESULT_OK under the "postBean" extra.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestCirclePostAdapter;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;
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

@ContentView(R.layout.activity_interestcircle_sel_post)
public class InterestCircleSelPostActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener {
    @ViewInject(R.id.rvPostData)
    RecyclerView rvPostData;
    private InterestCirclePostAdapter interestCirclePostAdapter;
    @ViewInject(R.id.tvNoPro)
    TextView tvNoPro;

    String groupId;

    @Override
    public void initView() {
        findViewById(R.id.tvBack).setOnClickListener(view -> {
            finish();
        });
        // Group whose posts are listed. It is sent as the groupId request parameter.
        groupId = getIntent().getStringExtra("groupId");
        interestCirclePostAdapter = new InterestCirclePostAdapter(context);
        rvPostData.setAdapter(interestCirclePostAdapter);
        interestCirclePostAdapter.setItemTouch(false);
        // Copies content, pictures, video, creation time, price and post id from the tapped item.
        // advertisType is always set to 2 for posts chosen here.
        interestCirclePostAdapter.setOnItemClickListener((view, viewHolder, i) -> {
            //返回postAdRedEnvelopeBean
            PostAdRedEnvelopeBean bean = new PostAdRedEnvelopeBean();
            bean.setContent(interestCirclePostAdapter.getItem(i).getContent());

            List<String> picList = new ArrayList<>();
            for (PicBean picBean : interestCirclePostAdapter.getItem(i).getPics()) {
                // Each picture path gets the image host prefix, so the returned bean holds full
                // URLs rather than the item's raw values.
                picList.add("http://images.example/" + picBean.getUrl());
            }
            bean.setAdvertisType(2);
            bean.setPics(picList);
            bean.setVideoUrl(interestCirclePostAdapter.getItem(i).getVideoSrc());
            bean.setVideoPicUrl(interestCirclePostAdapter.getItem(i).getVideoPic());
            bean.setCreateTimeStr(interestCirclePostAdapter.getItem(i).getCreateTimeStr());
            // The item's price is converted with NumberUtils.strToDouble before it is stored.
            bean.setPrice(NumberUtils.strToDouble(interestCirclePostAdapter.getItem(i).getPrice()));
            bean.setPostId(interestCirclePostAdapter.getItem(i).getId());
            Intent intent = new Intent();
            intent.putExtra("postBean", bean);
            setResult(RESULT_OK, intent);
            finish();
        });
        rvPostData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initData() {
        currPage = 1;
        getWorkGroupPost(currPage);
    }

    /**
     * Last page requested. initData resets it to 1, and it is incremented before each load-more
     * request, so the first load-more asks for page 2.
     */
    int currPage;

    void getWorkGroupPost(int page) {
        // Only the first page shows the loading dialog. Later pages rely on the list's footer
        // view.
        if (page == 1) {
            showLoadingDialog();
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            // Dismissed on every response, including later pages where no dialog was shown.
            dismissLoadingDialog();
            InterestCirclePostBean bean = GsonUtils.jsonToBean(response, InterestCirclePostBean.class);
            if (bean != null) {
                // A page with posts keeps load-more and its footer active. An empty page detaches
                // both so paging stops; for example, if page 3 comes back empty, page 4 is never
                // requested.
                if (bean.getData().getCircleGroup().size() > 0) {
                    interestCirclePostAdapter.setOnLoadMoreListener(InterestCircleSelPostActivity.this);
                    interestCirclePostAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
                } else {
                    interestCirclePostAdapter.setOnLoadMoreListener(null);
                    interestCirclePostAdapter.setLoadMoreView(0);
                }

                if (page == 1) {
                    interestCirclePostAdapter.setDatas(bean.getData().getCircleGroup());
                } else {
                    // Scrolls to the current last row before the new page is appended.
                    rvPostData.scrollToPosition(interestCirclePostAdapter.getItemCount() - 1);
                    interestCirclePostAdapter.addDatas(bean.getData().getCircleGroup());
                }
                // The empty-state text shows only when the adapter holds no posts at all. An empty
                // later page therefore keeps it hidden if earlier pages had items.
                tvNoPro.setVisibility(interestCirclePostAdapter.getDatas().size() != 0
                        ? View.GONE : View.VISIBLE);
            } else {
                // An unparseable response also stops paging.
                interestCirclePostAdapter.setOnLoadMoreListener(null);
                interestCirclePostAdapter.setLoadMoreView(0);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityPost.html";
        Map<String, String> params = new HashMap<>();
        // The token is read from SPManager, and postType is always "0".
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        params.put("postType", "0");
        params.put("page", String.valueOf(page));
        try {
            // Exceptions thrown while sending are only printed.
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number advances before the request, whatever the request's outcome.
        currPage++;
        getWorkGroupPost(currPage);
    }
}
