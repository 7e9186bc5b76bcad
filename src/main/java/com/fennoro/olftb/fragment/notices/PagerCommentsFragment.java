/*
 * Shows one kind of "mentions me" notice list, chosen by the "type" argument, which the server
 * receives as isComment; it loads the list page by page and opens a matching detail screen when a
 * row is tapped. initView injects the views, attaches the inner adapter and sets up click routing
 * by the item's postType. initData reads the token and type and asks for page 1. Each response
 * replaces the list on page 1 or appends to it on later pages. Load-more advances currPage, and
 * failures move it back. The inner adapter builds each row's text from the same type field.
 */
package com.fennoro.olftb.fragment.notices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleAcDetailActivity;
import com.fennoro.olftb.activity.InterestCircleAcRedPackDetailActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.InterestCirclePromotionDetailActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.activity.WebAdvActivity;
import com.fennoro.olftb.activity.WebViewTransparentActivity;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.MultiItemTypeAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.MentionToMeBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.SpannableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PagerCommentsFragment extends BaseFragment implements ClientUtils.IRequestCallback, BaseRecyclerAdapter.OnLoadMoreListener {
    /**
     * Set from getContext() in initView; the adapter, the click handler and the SPManager reads
     * all use it, so it must be set before any of them run.
     */
    Context context;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;
    @ViewInject(R.id.rl_title)
    RelativeLayout rlTitle;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.noDateView)
    TextView noDateView;

    /**
     * Built with this fragment as the callback, so every response comes back through onSuccess or
     * onFailed with the tag given in postRequest.
     */
    ClientUtils clientUtils = new ClientUtils(this);
    String token = "";
    /**
     * One-based number of the page last requested; onSuccess compares it with 1 to choose between
     * replacing and appending rows.
     */
    int currPage = 1;
    int maxPage = 1;
    MentionMeAdapter mentionMeAdapter;
    /**
     * Read from the arguments in initData and sent as isComment; convert also switches on it,
     * where 1, 2 and 3 pick the row sentence and any other value adds no sentence after the name.
     */
    int type;
    SpannableUtils spannableUtils;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_mention_me, null);
        // Fills the @ViewInject fields from the inflated view; it must come before rlTitle,
        // recyclerView and noDateView are used, or they are still null.
        ViewUtils.inject(this, view);
        context = getContext();
        spannableUtils = new SpannableUtils(context);
        // The layout's own title bar is hidden in this fragment.
        rlTitle.setVisibility(View.GONE);
        mentionMeAdapter = new MentionMeAdapter(context);
        recyclerView.setAdapter(mentionMeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mentionMeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent;
                MentionToMeBean.DataBean.MentionUsersBean item = mentionMeAdapter.getItem(position);
                // postType picks the target screen; any value without a case, for example 1, falls
                // to default and opens MomentsDetailsActivity with only the postId.
                switch (item.getPostType()) {
                    case 15:// 投票
                        intent = new Intent(context, WebAdvActivity.class);
                        intent.putExtra("url", RequestUrlPaths.BASE_PATH + "forum/voteDetail.html?postId="
                                + item.getPostId() + "&token=" + SPManager.getString(context, "token", ""));
                        intent.putExtra("title", "投票");
                        intent.putExtra("postId", item.getPostId());
                        // isCreate is true when the post's userId equals the stored fourmUserId.
                        intent.putExtra("isCreate", item.getUserId().equals(SPManager.getString(context, "fourmUserId", "")));
                        intent.putExtra("groupId", item.getCirclegroupId());
                        break;
                    case 16:// 圈子活动
                        intent = new Intent(context, InterestCircleAcDetailActivity.class);
                        intent.putExtra("postId", item.getPostId());
                        intent.putExtra("groupId", item.getCirclegroupId());
                        break;
                    case 23:// 商品
                        intent = new Intent(context, InterestCircleProDetailsActivity.class);
                        intent.putExtra("postId", item.getPostId());
                        intent.putExtra("chatId", item.getChatId());
                        break;
                    // Three targets: isPro 1 opens the shop page with shareId as proid, a
                    // non-empty fourmId opens the red-pack detail, and anything else opens the
                    // promotion detail.
                    case 24:
                        if (item.getIsPro() == 1) {
                            intent = new Intent(context, ShopInfoActivity.class);
                            intent.putExtra("proid", item.getShareId());
                            intent.putExtra("isFws", 2);
                            intent.putExtra("isRedPacket", 1);
                        } else if (!TextUtils.isEmpty(item.getFourmId())) {
                            intent = new Intent(context, InterestCircleAcRedPackDetailActivity.class);
                            intent.putExtra("fourmId", item.getFourmId());
                        } else {
                            intent = new Intent(context, InterestCirclePromotionDetailActivity.class);
                        }
                        // These extras are added after the branch, so each of the three targets
                        // receives them.
                        intent.putExtra("postId", item.getPostId());
                        intent.putExtra("yyjlId", item.getYyjlId());
                        intent.putExtra("userId", item.getUserId());
                        intent.putExtra("postName", item.getName());
                        intent.putExtra("postPic", item.getHead());
                        intent.putExtra("chatId", item.getChatId());
                        intent.putExtra("groupId", item.getCirclegroupId());
                        break;
                    case 25://红包
                        // The URL carries the stored token, the circle group id and the JPush
                        // registration id under the name imei.
                        String url = RequestUrlPaths.BASE_PATH + "app/redEnvelope.html?token="
                                + SPManager.getString(context, "token", "") + "&groupId=" +
                                item.getCirclegroupId() + "&imei=" + JPushInterface.getRegistrationID(context);
                        intent = new Intent(context, WebViewTransparentActivity.class);
                        intent.putExtra("url", url);
                        // Sets the static isUpdate flag on InterestCircleIndexActivity before the
                        // page opens.
                        InterestCircleIndexActivity.isUpdate = true;
                        break;
                    case 0://文章
                        intent = new Intent(context, WebAdvActivity.class);
                        // The URL uses the stored fourmUserId of the current user, while the
                        // item's own userId goes in a separate extra.
                        intent.putExtra("url", RequestUrlPaths.BASE_PATH + "webres/lantinH5/index.htm#/lantin/article?" +
                                "postId=" + item.getPostId() + "&userId=" + SPManager.getString(context, "fourmUserId", "") +
                                "&token=" + SPManager.getString(context, "token", ""));
                        intent.putExtra("title", "文章");
                        intent.putExtra("userId", item.getUserId());
                        intent.putExtra("postId", item.getPostId());
                        intent.putExtra("groupId", item.getCirclegroupId());
                        break;
                    default://动态
                        intent = new Intent(context, MomentsDetailsActivity.class);
                        intent.putExtra("postId", item.getPostId());
                        break;
                }
                // Every case, including default, assigns intent, so a screen always opens.
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The token is read once here, and every later page request reuses it.
        token = SPManager.getString(getContext(), "token", "");
        // Bundle.getInt gives 0 when "type" is absent; with 0 the server gets isComment=0 and
        // convert adds no sentence.
        type = getArguments().getInt("type");
        // currPage is still 1 here, so the first response replaces the adapter's data.
        getNetProsData(currPage);
    }

    /**
     * The parameter hides the field of the same name, so the page sent is the one passed in. A
     * loading dialog opens on each call, and both callbacks close it.
     */
    private void getNetProsData(int currPage) {
        showLoadingDialog();
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getMentionToMeTwo.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", String.valueOf(currPage));
        params.put("isComment", String.valueOf(type));
        clientUtils.postRequest(url, params, "getNetProsData");
    }

    @Override
    public void onSuccess(String jsonString, String tag) {
        // Closed before the tag check, so any response closes the dialog.
        dismissLoadingDialog();
        if ("getNetProsData".equals(tag)) {
            MentionToMeBean mentionToMeBean = GsonUtils.jsonToBean(jsonString, MentionToMeBean.class);
            if (mentionToMeBean != null) {
                // An empty page removes the load-more listener and sets the load-more view to 0,
                // which stops further paging; only on page 1 does it also show the no-data view. A
                // non-empty page attaches this fragment again as the listener.
                if (mentionToMeBean.getData().getMentionUsers().size() == 0) {
                    mentionMeAdapter.setOnLoadMoreListener(null);
                    mentionMeAdapter.setLoadMoreView(0);
                    if (currPage == 1) {
                        noDateView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mentionMeAdapter.setOnLoadMoreListener(this);
                    noDateView.setVisibility(View.GONE);
                }
                // Page 1 replaces the rows, and later pages append. For example, if page 3 comes
                // back empty, nothing is appended, the rows already shown stay, and paging stops.
                if (currPage == 1) {
                    mentionMeAdapter.setDatas(mentionToMeBean.getData().getMentionUsers());
                } else {
                    mentionMeAdapter.addDatas(mentionToMeBean.getData().getMentionUsers());
                }
            } else if (currPage > 1) {
                // A response that does not parse moves back to the previous page, so the next
                // load-more asks for the same page again; page 1 stays at 1.
                currPage--;
            }
        }
    }

    @Override
    public void onFailed() {
        dismissLoadingDialog();
        // A failed request is undone the same way as an unparsed one, so currPage never drops
        // below 1.
        if (currPage > 1) {
            currPage--;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // currPage moves forward before the request; a failed or unparsed answer moves it back.
        currPage++;
        getNetProsData(currPage);
    }

    /**
     * Inner class, so convert can read the fragment's type and spannableUtils.
     */
    class MentionMeAdapter extends BaseRecyclerAdapter<MentionToMeBean.DataBean.MentionUsersBean> {

        public MentionMeAdapter(Context context) {
            // Starts empty; onSuccess fills it through setDatas and addDatas.
            super(context, R.layout.item_mention_me, new ArrayList<MentionToMeBean.DataBean.MentionUsersBean>());
        }

        @Override
        protected void convert(ViewHolder holder, MentionToMeBean.DataBean.MentionUsersBean mentionUsersBean, int position) {
            // Both visibilities are reset first because holders are reused; a holder last used for
            // a text-only row would otherwise keep its image hidden.
            holder.setVisible(R.id.ivImage, View.VISIBLE);
            holder.setVisible(R.id.tv_content, View.GONE);

            String str = "";
            switch (type) {
                case 1:
                    str = " 在动态中@了你：" + mentionUsersBean.getContent();
                    break;
                case 2:
                    str = " 评论了你：" + mentionUsersBean.getContent();
                    break;
                case 3:
                    str = " 赞了你的动态";
                    break;
            }
            // The name and the type sentence pass through spannableUtils.setAt before they are
            // shown.
            holder.setText(R.id.tv_name, spannableUtils.setAt(mentionUsersBean.getName() + str));
            // The shown time is computed from createTimeStr by DateUtil.getOffsetDays.
            holder.setText(R.id.tv_time, DateUtil.getOffsetDays(mentionUsersBean.getCreateTimeStr()));
            // Image paths from the bean are relative and get the image-host prefix here.
            GlideHelper.with(mContext, "http://images.example/" + mentionUsersBean.getHead(), 4).into((ImageView) holder.getView(R.id.ivHead));
            // Preview order: the first picture, then the video cover if videoSrc is non-empty,
            // then text, which is postContent or content when postContent is empty.
            if (mentionUsersBean.getPics().size() > 0) {
                GlideHelper.with(mContext, "http://images.example/" + mentionUsersBean.getPics().get(0).getUrl(), 4).into((ImageView) holder.getView(R.id.ivImage));
            } else if (!TextUtils.isEmpty(mentionUsersBean.getVideoSrc())) {
                GlideHelper.with(mContext, "http://images.example/" + mentionUsersBean.getVideoPic(), 4).into((ImageView) holder.getView(R.id.ivImage));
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

}
