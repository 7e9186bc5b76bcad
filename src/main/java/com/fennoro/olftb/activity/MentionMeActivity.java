/*
 * Lists notifications where other users mentioned, commented on or liked the user's posts, loading
 * them page by page from the forum server. The "type" intent extra (1, 2 or 3) sets the title and
 * each row's wording, and it is sent as the isComment parameter. initView builds the adapter and
 * sends item clicks to a detail screen chosen by post type, and initData asks for page 1.
 * getNetProsData posts the token, page and type. When the response parses, it replaces the list on
 * page 1 or appends on later pages, records currPage, and turns load-more on or off by whether the
 * page had rows.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.jsonbean.MentionToMeBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.SpannableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_mention_me)
public class MentionMeActivity extends BaseActivity implements BaseRecyclerAdapter.OnLoadMoreListener {

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.noDateView)
    TextView noDateView;

    MentionMeAdapter mentionMeAdapter;

    /**
     * 1 is mentions, 2 is comments and 3 is likes. It is 0 when the extra is absent, which leaves
     * the title unset and the row suffix empty.
     */
    int type;
    /**
     * The last page number whose response parsed. It is set only inside the success branch, so a
     * failed or unparsable response leaves it unchanged.
     */
    int currPage;
    /**
     * The adapter's convert uses it, so it must exist before any row is bound.
     */
    SpannableUtils spannableUtils;

    @Override
    public void initData() {
        currPage = 1;
        getNetProsData(currPage);
    }

    @Override
    public void initView() {
        spannableUtils = new SpannableUtils(context);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getNetProsData also sends this value, so the request depends on it being read here.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            title.setText("@我的");
        } else if (type == 2) {
            title.setText("评论");
        } else if (type == 3) {
            title.setText("赞");
        }
        mentionMeAdapter = new MentionMeAdapter(context);
        recyclerView.setAdapter(mentionMeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        mentionMeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The clicked row's postType picks the destination, and each case builds its own
                // intent and extras. Types with no case open MomentsDetailsActivity with only the
                // postId.
                MentionToMeBean.DataBean.MentionUsersBean bean = mentionMeAdapter.getItem(position);
                Intent intent;
                switch (bean.getPostType()) {
                    case 0:
                        intent = new Intent(context, WebAdvActivity.class);
                        // The article URL carries the post id plus the stored forum user id and
                        // token, each an empty string when SPManager has no value.
                        intent.putExtra("url", RequestUrlPaths.BASE_PATH + "webres/lantinH5/index.htm#/lantin/article?postId=" + bean.getPostId() + "&userId="
                                + SPManager.getString(context, "fourmUserId", "") + "&token=" + SPManager.getString(context, "token", ""));
                        intent.putExtra("title", "文章");
                        intent.putExtra("userId", bean.getUserId());
                        intent.putExtra("postId", bean.getPostId());
                        intent.putExtra("groupId", bean.getCirclegroupId());
                        break;
                    case 15:// 投票
                        intent = new Intent(context, WebAdvActivity.class);
                        intent.putExtra("url", RequestUrlPaths.BASE_PATH + "forum/voteDetail.html?postId=" + bean.getPostId() + "&token="
                                + SPManager.getString(context, "token", ""));
                        intent.putExtra("title", "投票");
                        intent.putExtra("postId", bean.getPostId());
                        // isCreate is true when the post's author id matches the logged-in forum
                        // user id.
                        intent.putExtra("isCreate", bean.getUserId().equals(SPManager.getString(context, "fourmUserId", "")));
                        intent.putExtra("groupId", bean.getCirclegroupId());
                        break;
                    case 16:
                        intent = new Intent(context, InterestCircleAcDetailActivity.class);
                        intent.putExtra("postId", bean.getPostId());
                        intent.putExtra("groupId", bean.getCirclegroupId());
                        break;
                    case 24:// 社区推广
                        if (bean.getIsPro() == 1) {// 1 表示商品
                            intent = new Intent(context, ShopInfoActivity.class);
                            intent.putExtra("proid", bean.getShareId());
                            intent.putExtra("isFws", 2);
                            intent.putExtra("isRedPacket", 1);
                        } else {
                            // For non-product promotions, a non-empty fourmId opens the red-packet
                            // detail and passes fourmId. Otherwise the plain promotion detail
                            // opens.
                            if (!TextUtils.isEmpty(bean.getFourmId())) {
                                intent = new Intent(context, InterestCircleAcRedPackDetailActivity.class);
                                intent.putExtra("fourmId", bean.getFourmId());
                            } else {
                                intent = new Intent(context, InterestCirclePromotionDetailActivity.class);
                            }
                        }
                        // These extras apply to all three destinations chosen above.
                        intent.putExtra("postId", bean.getPostId());
                        intent.putExtra("yyjlId", bean.getYyjlId());
                        intent.putExtra("userId", bean.getUserId());
                        intent.putExtra("postName", bean.getName());
                        intent.putExtra("postPic", bean.getHead());
                        intent.putExtra("chatId", bean.getChatId());
                        intent.putExtra("groupId", bean.getCirclegroupId());
                        break;
                    case 25:// 红包
                        // The red-envelope page gets the token, the circle group id and the JPush
                        // registration id, the last sent under the name imei.
                        String url = RequestUrlPaths.BASE_PATH + "app/redEnvelope.html?token="
                                + SPManager.getString(context, "token", "")
                                + "&groupId=" + bean.getCirclegroupId()
                                + "&imei=" + JPushInterface.getRegistrationID(context);
                        intent = new Intent(context, WebViewTransparentActivity.class);
                        intent.putExtra("url", url);
                        // Sets the static isUpdate flag on InterestCircleIndexActivity before the
                        // page opens.
                        InterestCircleIndexActivity.isUpdate = true;
                        break;
                    case 23:
                        intent = new Intent(context, InterestCircleProDetailsActivity.class);
                        intent.putExtra("postId", bean.getPostId());
                        intent.putExtra("chatId", bean.getChatId());
                        break;
                    default:
                        intent = new Intent(context, MomentsDetailsActivity.class);
                        intent.putExtra("postId", bean.getPostId());
                        break;
                }

                startActivity(intent);
            }
        });
    }

    /**
     * Starts with an empty list, and rows arrive only through setDatas or addDatas in
     * getNetProsData.
     */
    class MentionMeAdapter extends BaseRecyclerAdapter<MentionToMeBean.DataBean.MentionUsersBean> {

        public MentionMeAdapter(Context context) {
            super(context, R.layout.item_mention_me, new ArrayList<>());
        }

        @Override
        protected void convert(ViewHolder holder, MentionToMeBean.DataBean.MentionUsersBean mentionUsersBean, int position) {
            // Visibility is reset on every bind because holders are recycled. Without this, a row
            // that hid the image for a text preview would keep it hidden when reused.
            holder.setVisible(R.id.ivImage, View.VISIBLE);
            holder.setVisible(R.id.tv_content, View.GONE);
            String title = "";
            // Builds the text after the user's name. For example, with type 2 and content "nice"
            // the row reads the name + " 评论了你：nice". Type 3 ignores the content, and any other
            // type adds nothing.
            switch (type) {
                case 1:
                    title = " 在动态中@了你：" + mentionUsersBean.getContent();
                    break;
                case 2:
                    title = " 评论了你：" + mentionUsersBean.getContent();
                    break;
                case 3:
                    title = " 赞了你的动态";
                    break;
            }
            // The name and suffix are joined first, then styled as one string by
            // spannableUtils.setAt.
            holder.setText(R.id.tv_name, spannableUtils.setAt(mentionUsersBean.getName() + title));
            holder.setText(R.id.tv_time, DateUtil.getOffsetDays(mentionUsersBean.getCreateTimeStr()));
            GlideHelper.with(mContext, "http://image.app.example/" + mentionUsersBean.getHead(), 4).into((ImageView) holder.getView(R.id.ivHead));
            // The preview follows a priority: the first picture, else the video cover when
            // videoSrc is non-empty. With neither, the image is hidden and text shows, using the
            // post content, or the comment content when the post content is empty.
            if (mentionUsersBean.getPics().size() > 0) {
                GlideHelper.with(mContext, "http://image.app.example/" + mentionUsersBean.getPics().get(0).getUrl(), 4)
                        .into((ImageView) holder.getView(R.id.ivImage));
            } else if (!TextUtils.isEmpty(mentionUsersBean.getVideoSrc())) {
                GlideHelper.with(mContext, "http://image.app.example/" + mentionUsersBean.getVideoPic(), 4).into((ImageView) holder.getView(R.id.ivImage));
            } else {
                holder.setVisible(R.id.ivImage, View.GONE);
                holder.setVisible(R.id.tv_content, View.VISIBLE);
                if (TextUtils.isEmpty(mentionUsersBean.getPostContent())) {
                    holder.setText(R.id.tv_content, mentionUsersBean.getContent());
                } else {
                    holder.setText(R.id.tv_content, mentionUsersBean.getPostContent());
                }
            }
        }
    }

    private void getNetProsData(final int page) {
        // The loading dialog opens for each request and closes first thing in the response
        // callback.
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                dismissLoadingDialog();
                MentionToMeBean bean = GsonUtils.jsonToBean(response, MentionToMeBean.class, MentionMeActivity.this);

                if (bean != null && bean.getData() != null) {
                    // An empty page detaches the load-more listener and calls setLoadMoreView(0)
                    // so scrolling stops asking for more. The empty-state view appears only when
                    // page 1 itself is empty.
                    if (bean.getData().getMentionUsers().size() == 0) {
                        mentionMeAdapter.setOnLoadMoreListener(null);
                        mentionMeAdapter.setLoadMoreView(0);
                        if (page == 1) {
                            noDateView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-empty page reattaches the listener, so paging resumes after a
                        // refresh that finds rows.
                        mentionMeAdapter.setOnLoadMoreListener(MentionMeActivity.this);
                        noDateView.setVisibility(View.GONE);
                    }

                    // Page 1 replaces the adapter's data, which also clears rows from an earlier
                    // load, and later pages append.
                    if (page == 1) {
                        mentionMeAdapter.setDatas(bean.getData().getMentionUsers());
                    } else {
                        mentionMeAdapter.addDatas(bean.getData().getMentionUsers());
                    }
                    // This runs even for an empty page. For example, if page 3 comes back empty,
                    // currPage still becomes 3 while load-more is switched off.
                    currPage = page;
                }
            }
        });
        // Parameters are the stored token, the page number and the notification type sent as
        // isComment.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getMentionToMeTwo.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(MentionMeActivity.this, "token", ""));
        params.put("page", String.valueOf(page));
        params.put("isComment", String.valueOf(type));
        // Any exception from postRequest is caught and only printed.
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter calls this only while this activity is registered as its load-more listener.
     */
    @Override
    public void onLoadMoreRequested() {
        // Requests the page after the last one that parsed.
        getNetProsData(currPage + 1);
    }
}
