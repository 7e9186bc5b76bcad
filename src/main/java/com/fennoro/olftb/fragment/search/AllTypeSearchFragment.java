/*
 * Shows a combined search page with four sections (contacts, communities, products and posts) for
 * one keyword, and routes taps to the matching detail screens. initView wires each section's view
 * to a backing list. initData reads the token, asks for the followed-person list and runs the
 * first keyword search. Both network replies come back through onSuccess, keyed by tag: the friend
 * reply is filtered locally into at most three contacts, and the search reply fills the other
 * three lists. A section stays visible only when its list is non-empty, and its "see more" link
 * asks the host activity to switch to a tab.
 */
package com.fennoro.olftb.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ChatSearchDetailsActivity;
import com.fennoro.olftb.activity.DialogActivityRed;
import com.fennoro.olftb.activity.DiscountCouponDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleAcDetailActivity;
import com.fennoro.olftb.activity.InterestCircleAcRedPackDetailActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.InterestCirclePromotionDetailActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.ProductInfoActivity;
import com.fennoro.olftb.activity.RedEnvelopeCollectionActivity;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.activity.UserCardActivity;
import com.fennoro.olftb.activity.WebAdvActivity;
import com.fennoro.olftb.activity.WebViewTransparentActivity;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.bean.jsonbean.InterestCirclePostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.BaseFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.view.DynamicLinerLayout;
import com.fennoro.olftb.view.xpopup.util.Utils;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//全部搜索
public class AllTypeSearchFragment extends BaseFragment implements View.OnClickListener, ClientUtils.IRequestCallback {
    /**
     * Header labels for each section. search() fills them with the keyword followed by a category
     * suffix.
     */
    @ViewInject(R.id.tv_search_type_link)
    TextView tvTypeLink;
    @ViewInject(R.id.tv_search_type_public)
    TextView tvTypePublic;
    @ViewInject(R.id.tv_search_type_goods)
    TextView tvTypeGoods;
    @ViewInject(R.id.tv_search_type_dongtai)
    TextView tvTypeDongtai;
    /**
     * "See more" links. onClick maps each one to a tab index on the host activity.
     */
    @ViewInject(R.id.tv_see_more_link)
    TextView tvSeeLink;
    @ViewInject(R.id.tv_see_more_public)
    TextView tvSeePublic;
    @ViewInject(R.id.tv_see_more_goods)
    TextView tvSeeGoods;
    @ViewInject(R.id.tv_see_more_dongtai)
    TextView tvSeeDongtai;

    /**
     * Holds the contact rows, which are built from searchedFriends.
     */
    @ViewInject(R.id.dl_linkman)
    DynamicLinerLayout dlLinkMan;
    /**
     * Section containers. Each is set to VISIBLE or GONE depending on whether its list has entries
     * after a reply.
     */
    @ViewInject(R.id.ll_goods)
    LinearLayout llGoods;
    @ViewInject(R.id.ll_dongtai)
    LinearLayout llDongtai;
    @ViewInject(R.id.ll_link)
    LinearLayout llLink;
    @ViewInject(R.id.ll_public)
    LinearLayout llPublic;

    @ViewInject(R.id.dl_goods)
    DynamicLinerLayout dlGoods;
    @ViewInject(R.id.dl_dongtai)
    DynamicLinerLayout dlDongtai;

    
    /**
     * Horizontal list of matched communities, backed by adapter and communties.
     */
    @ViewInject(R.id.recycler_view)
    RecyclerView rvPublic;

    PublicAdapter adapter;
    /**
     * Passes this fragment as the callback, so both requests return to onSuccess or onFailed. The
     * tag given to postRequest tells the replies apart.
     */
    ClientUtils clientUtils = new ClientUtils(this);
    /**
     * The whole followed-person list from the friend request. searchFriend filters it locally, so
     * only the keyword changes the result and no second request is made.
     */
    List<GetMyConcerned.User> allFriends = new ArrayList<>();
    /**
     * Holds at most three matches. initView hands this same instance to dlLinkMan, so searchFriend
     * clears and refills it in place.
     */
    List<GetMyConcerned.User> searchedFriends = new ArrayList<>();
    /**
     * Replaced with the list from each search reply, not filled in place. The row listeners read
     * the field when a row is bound or tapped, so they see the newest list.
     */
    List<UserPostBean> personals = new ArrayList<>();
    List<UserPostBean> products = new ArrayList<>();
    /**
     * Changed only in place with clear and addAll, because PublicAdapter keeps a reference to this
     * exact list instance.
     */
    List<InterestCirclePostBean.Communtie> communties = new ArrayList<>();
    /**
     * Stays empty until initData reads the saved token. Both request methods send it.
     */
    String token = "";
    String keyWord = "";

    /**
     * The keyword goes into the arguments Bundle under "keyWord", and initData reads it back from
     * there.
     */
    public static AllTypeSearchFragment getInstance(String keyWord) {
        Bundle bundle = new Bundle();
        bundle.putString("keyWord", keyWord);
        AllTypeSearchFragment fragment = new AllTypeSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflaterView) {
        // Inflated with no parent. BaseFragment decides how the returned view is attached.
        View view = inflaterView.inflate(R.layout.fragment_search_all_type, null);
        // Must run before the listener lines below, because until injection all annotated view
        // fields are null.
        ViewUtils.inject(this, view);
        tvSeeLink.setOnClickListener(this);
        tvSeePublic.setOnClickListener(this);
        tvSeeGoods.setOnClickListener(this);
        tvSeeDongtai.setOnClickListener(this);

        // Each contact row shows the avatar and nickname at its position in searchedFriends.
        dlLinkMan.setDyList(searchedFriends).setInflaterLayoutListener(new DynamicLinerLayout.onInFlaterLayoutListener() {
            @Override
            public View onInflaterLayout(DynamicLinerLayout parentView, int position) {
                View view = parentView.createLayoutRes(R.layout.item_search_friends);
                return view;
            }

            @Override
            public void onFinishInflate(ViewParent parent, View childView, int position, DynamicLinerLayout layout) {
                ImageView ivHead = (ImageView) childView.findViewById(R.id.contactitem_avatar_iv);
                TextView tvName = (TextView) childView.findViewById(R.id.contactitem_nick);
                GlideHelper.with(getContext(), searchedFriends.get(position).getHead(), 4).into(ivHead);
                tvName.setText(searchedFriends.get(position).getNickName());
                // Tapping a contact row opens the user card, passing the person id under "userid".
                childView.setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), UserCardActivity.class);
                    intent.putExtra("userid", searchedFriends.get(position).getPersonId());
                    startActivity(intent);
                });
            }
        }).onBuild();

        // Communities scroll sideways in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPublic.setLayoutManager(linearLayoutManager);
        adapter = new PublicAdapter(communties);
        // A tapped community opens its circle index screen with that community's id as "groupId".
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), InterestCircleIndexActivity.class);
                intent.putExtra("groupId",communties.get(position).getId());
                getContext().startActivity(intent);
            }
        });
        rvPublic.setAdapter(adapter);

        // Product rows. Each row reads its bean from the products field at the row's position.
        dlGoods.setDyList(products).setInflaterLayoutListener(new DynamicLinerLayout.onInFlaterLayoutListener() {
            @Override
            public View onInflaterLayout(DynamicLinerLayout parentView, int position) {
                View view = parentView.createLayoutRes(R.layout.item_all_search_goods);
                return view;
            }

            @Override
            public void onFinishInflate(ViewParent parent, View childView, int position, DynamicLinerLayout layout) {
                UserPostBean userPostBean = products.get(position);
                ImageView ivGoods = (ImageView) childView.findViewById(R.id.iv_goods);
                TextView tvGoodsName = (TextView) childView.findViewById(R.id.tv_goods_name);
                TextView tvPrice = (TextView) childView.findViewById(R.id.tv_price);
                TextView tvOldPrice = (TextView) childView.findViewById(R.id.tv_old_price);
                // The old-price label always shows the base price with a strike-through flag
                // added. The current price is picked below.
                tvOldPrice.setText(userPostBean.getPrice());
                tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // When the product carries at least one picture, the first one is used as the
                // thumbnail.
                if (userPostBean.getPics() != null && !userPostBean.getPics().isEmpty()) {
                    GlideHelper.with(getContext(), userPostBean.getPics().get(0).getPicUrl(), 4).into(ivGoods);
                }
                tvGoodsName.setText(products.get(position).getContent());
                // Flags are checked in order: bargain, then sale, then group. The first flag equal
                // to 1 decides the price. Example: isBargain 0 and isSale 1 with special price 9.9
                // gives "¥9.9", even if isGroup is also 1. With no flag set, the base price is
                // used.
                String price = (userPostBean.getIsBargain() == 1 ?
                        ("¥" + userPostBean.getReservePrice()) : userPostBean.getIsSale() == 1 ?
                        ("¥" + userPostBean.getSpecialPrice()) : userPostBean.getIsGroup() == 1 ?
                        ("¥" + userPostBean.getGroupPrice()) : ("¥" + userPostBean.getPrice()));
                tvPrice.setText(price);
                childView.setOnClickListener(v -> {
                    Context context = getContext();
                    Intent intent = null;
                    // A product marked isPro opens the shop screen with isFws 3 and isRedPacket 1.
                    // Any other product opens the circle product detail screen.
                    if (userPostBean.getIsPro() == 1) {
                        intent = new Intent(context, ShopInfoActivity.class);
                        intent.putExtra("proid", userPostBean.getShareId());
                        intent.putExtra("isFws", 3);
                        intent.putExtra("isRedPacket", 1);
                    } else {
                        intent = new Intent(context, InterestCircleProDetailsActivity.class);
                    }
                    // Both target screens get the same set of post, user, share and group extras.
                    intent.putExtra("postId", userPostBean.getId());
                    intent.putExtra("yyjlId", userPostBean.getYyjlId());
                    intent.putExtra("userId", userPostBean.getUserId());
                    intent.putExtra("postContent", userPostBean.getTitle());
                    intent.putExtra("postName", userPostBean.getName());
                    intent.putExtra("postPic", userPostBean.getHead());
                    intent.putExtra("isRod", userPostBean.getIsRod());
                    intent.putExtra("isGrab", userPostBean.getIsGrab());
                    intent.putExtra("shareId", userPostBean.getShareId());
                    intent.putExtra("groupId", userPostBean.getCirclegroupId());
                    intent.putExtra("isGroup", userPostBean.getIsGroup());
                    context.startActivity(intent);
                });
            }
        }).onBuild();

        // Post rows show the author head, name and text, plus up to five photo thumbnails.
        dlDongtai.setDyList(personals).setInflaterLayoutListener(new DynamicLinerLayout.onInFlaterLayoutListener() {
            @Override
            public View onInflaterLayout(DynamicLinerLayout parentView, int position) {
                View view = parentView.createLayoutRes(R.layout.item_all_search_dongtai);
                return view;
            }

            @Override
            public void onFinishInflate(ViewParent parent, View childView, int position, DynamicLinerLayout layout) {
                UserPostBean userPostBean = personals.get(position);
                ImageView ivHead = (ImageView) childView.findViewById(R.id.iv_head);
                TextView tvGoodsName = (TextView) childView.findViewById(R.id.tv_group_name);
                TextView tvPriceOld = (TextView) childView.findViewById(R.id.tv_desc);
                LinearLayout llPhotos = (LinearLayout) childView.findViewById(R.id.ll_photos);
                TextView tvPhotoNum = (TextView) childView.findViewById(R.id.tv_photo_count);
                GlideHelper.with(getContext(), personals.get(position).getHead(), 4).into(ivHead);
                tvGoodsName.setText(personals.get(position).getName());
                tvPriceOld.setText(personals.get(position).getContent());
                // With no pictures, the count label is hidden and no thumbnails are added.
                List<PicBean> pics = personals.get(position).getPics();
                if (pics != null && pics.size() > 0) {
                    tvPhotoNum.setVisibility(View.VISIBLE);
                    // The count label shows the total number of pictures. Example: seven pictures
                    // give a count of 7, but only five thumbnails are shown.
                    tvPhotoNum.setText(String.format("共%s张", pics.size()));
                    for (int i = 0; i < pics.size(); i++) {
                        ImageView imageView = new ImageView(getContext());
                        // Each thumbnail is a 44dp square. rightMargin is a raw pixel value, not
                        // converted from dp.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(getContext(), 44), Utils.dp2px(getContext(), 44));
                        params.rightMargin = 15;
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GlideHelper.with(getContext(), pics.get(i).getPicUrl(), 2).into(imageView);
                        // Only indexes 0 to 4 are added to llPhotos. Thumbnails created for later
                        // pictures are never attached.
                        if (i < 5) {
                            llPhotos.addView(imageView);
                        }
                    }
                } else {
                    tvPhotoNum.setVisibility(View.GONE);
                }
                childView.setOnClickListener(v -> {
                    Context context = getContext();
                    Intent intent = null;
                    // The target screen depends on the post type. Any type not listed falls
                    // through to the moments detail screen.
                    switch (userPostBean.getPostType()) {
                        // Type 0 is an article. It opens a web page whose query carries the post
                        // id, the saved forum user id and the token.
                        case 0:
                            intent = new Intent(context, WebAdvActivity.class);
                            intent.putExtra("url", RequestUrlPaths.BASE_PATH + "webres/lantinH5/index.htm#/lantin/article" + "?postId=" + userPostBean.getId() + "&userId=" + SPManager.getString(context, "fourmUserId", "") + "&token=" + SPManager.getString(context, "token", ""));
                            intent.putExtra("title", "文章");
                            intent.putExtra("userId", userPostBean.getUserId());
                            intent.putExtra("postId", userPostBean.getId());
                            intent.putExtra("isPraise", userPostBean.getIsPraise());
                            intent.putExtra("groupId", userPostBean.getCirclegroupId());
                            break;
                        // Type 15 is a vote. isCreate is true when the post author's id equals the
                        // saved forum user id, and isTop is true when getIsTop() is 1.
                        case 15:
                            intent = new Intent(context, WebAdvActivity.class);
                            intent.putExtra("url", RequestUrlPaths.BASE_PATH + "forum/voteDetail.html" + "?postId=" + userPostBean.getId() + "&token=" + SPManager.getString(context, "token", ""));
                            intent.putExtra("title", "投票");
                            intent.putExtra("postId", userPostBean.getId());
                            intent.putExtra("isPraise", userPostBean.getIsPraise());
                            intent.putExtra("voteTitle", userPostBean.getTitle());
                            intent.putExtra("userId", userPostBean.getUserId());
                            intent.putExtra("isCreate", userPostBean.getUserId().equals(SPManager.getString(context, "fourmUserId", "")));
                            intent.putExtra("isTop", userPostBean.getIsTop() == 1);
                            intent.putExtra("groupId", userPostBean.getCirclegroupId());
                            break;
                        // Type 16 opens the circle activity detail with the post id, the top flag
                        // and the group id.
                        case 16:
                            intent = new Intent(getContext(), InterestCircleAcDetailActivity.class);
                            intent.putExtra("postId", userPostBean.getId());
                            intent.putExtra("isTop", userPostBean.getIsTop() == 1);
                            intent.putExtra("groupId", userPostBean.getCirclegroupId());
                            break;
                        // Type 22: if isRod or isGrab equals the string "1", the red envelope
                        // collection screen opens. Otherwise the red packet dialog opens and also
                        // receives both flags.
                        case 22:
                            if ("1".equals(userPostBean.getIsRod()) || "1".equals(userPostBean.getIsGrab())) {
                                intent = new Intent(getContext(), RedEnvelopeCollectionActivity.class);
                                intent.putExtra("postId", userPostBean.getId());
                                intent.putExtra("postContent", userPostBean.getTitle());
                                intent.putExtra("postName", userPostBean.getName());
                                intent.putExtra("postPic", userPostBean.getHead());
                            } else {
                                intent = new Intent(getContext(), DialogActivityRed.class);
                                intent.putExtra("postId", userPostBean.getId());
                                intent.putExtra("postContent", userPostBean.getTitle());
                                intent.putExtra("postName", userPostBean.getName());
                                intent.putExtra("postPic", userPostBean.getHead());
                                intent.putExtra("isRod", userPostBean.getIsRod());
                                intent.putExtra("isGrab", userPostBean.getIsGrab());
                            }
                            break;

                        // Type 23 passes only the post id to the circle product detail screen.
                        case 23:
                            intent = new Intent(getContext(), InterestCircleProDetailsActivity.class);
                            intent.putExtra("postId", userPostBean.getId());
                            break;
                        // Type 24 has nested choices. When rod/grab is "1", a pro post goes to the
                        // shop screen with isFws 2. A non-pro post goes to the red-pack detail if
                        // fourmId is non-empty, else to the product screen if bproId is non-empty,
                        // else to the promotion detail.
                        case 24:
                            if ("1".equals(userPostBean.getIsRod()) || "1".equals(userPostBean.getIsGrab())) {
                                if (userPostBean.getIsPro() == 1) {
                                    intent = new Intent(context, ShopInfoActivity.class);
                                    intent.putExtra("proid", userPostBean.getShareId());
                                    intent.putExtra("isFws", 2);
                                    intent.putExtra("isRedPacket", 1);
                                } else {
                                    if (!TextUtils.isEmpty(userPostBean.getFourmId()))
                                    {
                                        intent = new Intent(getContext(), InterestCircleAcRedPackDetailActivity.class);
                                        intent.putExtra("fourmId", userPostBean.getFourmId());
                                        intent.putExtra("proid", userPostBean.getShareId());
                                    }else if(!TextUtils.isEmpty(userPostBean.getBproId())){
                                        intent = new Intent(getContext(), ProductInfoActivity.class);
                                        intent.putExtra("proid", userPostBean.getBproId());
                                    }else {
                                        intent = new Intent(getContext(), InterestCirclePromotionDetailActivity.class);
                                        intent.putExtra("proid", userPostBean.getShareId());
                                    }

                                }
                            } else {
                                // When rod/grab is not set, the dialog gets every field that the
                                // branch above uses to choose a screen: post type, isPro, fourmId,
                                // bproId and share id.
                                intent = new Intent(getContext(), DialogActivityRed.class);
                                intent.putExtra("postType", userPostBean.getPostType());
                                intent.putExtra("isPro", userPostBean.getIsPro());
                                intent.putExtra("fourmId", userPostBean.getFourmId());
                                intent.putExtra("bproId", userPostBean.getBproId());
                                intent.putExtra("proid", userPostBean.getShareId());
                            }
                            // Every branch of case 24 assigns intent, so these shared extras
                            // always go to whichever screen was chosen.
                            intent.putExtra("yyjlId", userPostBean.getYyjlId());
                            intent.putExtra("userId", userPostBean.getUserId());
                            intent.putExtra("postContent", userPostBean.getTitle());
                            intent.putExtra("postName", userPostBean.getName());
                            intent.putExtra("postPic", userPostBean.getHead());
                            intent.putExtra("isRod", userPostBean.getIsRod());
                            intent.putExtra("isGrab", userPostBean.getIsGrab());
                            intent.putExtra("shareId", userPostBean.getShareId());
                            intent.putExtra("groupId", userPostBean.getCirclegroupId());

                            intent.putExtra("postId", userPostBean.getId());
                            break;
                        case 25:
                            // Type 25 opens a transparent web page with the token, the group id
                            // and the push registration id. It also sets the static isUpdate flag
                            // on InterestCircleIndexActivity.
                            String url = RequestUrlPaths.BASE_PATH + "app/redEnvelope.html?" + "token="
                                    + SPManager.getString(context, "token", "") + "&groupId=" + userPostBean.getCirclegroupId() + "&imei=" + JPushInterface.getRegistrationID(context);
                            intent = new Intent(context, WebViewTransparentActivity.class);
                            intent.putExtra("url", url);
                            InterestCircleIndexActivity.isUpdate = true;
                            break;
                        // Type 26 opens the coupon detail with type 1. The coupon id is sent as
                        // "number", so getDiscountCoupon() must return a non-null value.
                        case 26:
                            intent = new Intent(context, DiscountCouponDetailsActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("postId", userPostBean.getId());
                            intent.putExtra("number", userPostBean.getDiscountCoupon().getId());
                            break;
                        // Type 27 goes straight to product info using bproId.
                        case 27:
                            intent = new Intent(context, ProductInfoActivity.class);
                            intent.putExtra("proid", userPostBean.getBproId());
                            break;
                        default:
                            intent = new Intent(context, MomentsDetailsActivity.class);
                            intent.putExtra("postId", userPostBean.getId());
                            break;
                    }
                    if (intent != null) {
                        context.startActivity(intent);
                    }

                });
            }
        }).onBuild();

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The token must be read before either request is built, because both send it as a
        // parameter.
        token = SPManager.getString(getContext(), "token", "");
        showLoadingDialog();
        // The friend request starts before keyWord is read from the arguments. The reply is
        // asynchronous, and searchFriend then filters with whatever value the keyWord field holds.
        getAllFriends();
        keyWord = getArguments().getString("keyWord");
        search(keyWord);
    }

    /**
     * Can be called again with a new keyword. It updates the headers and the keyWord field and
     * sends a new search request, but does not filter the cached friend list again. keyWord must
     * be non-null because its length sets the span range.
     */
    public void search(String keyWord) {
        this.keyWord = keyWord;
        // The same span object is applied to all four labels.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF22A56C"));
        SpannableString spannableStringLink = new SpannableString(String.format("%s-联系人", keyWord));
        // The span covers only the keyword at the start of the label. Example: for "abc", indexes
        // 0 to 3 are colored and the suffix starting at "-" is not, because the end is exclusive.
        spannableStringLink.setSpan(colorSpan, 0, keyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString spannableStringPublic = new SpannableString(String.format("%s-公社号", keyWord));
        spannableStringPublic.setSpan(colorSpan, 0, keyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString spannableStringGoods = new SpannableString(String.format("%s-商品", keyWord));
        spannableStringGoods.setSpan(colorSpan, 0, keyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString spannableStringDongtai = new SpannableString(String.format("%s-动态", keyWord));
        spannableStringDongtai.setSpan(colorSpan, 0, keyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTypeLink.setText(spannableStringLink);
        tvTypePublic.setText(spannableStringPublic);
        tvTypeGoods.setText(spannableStringGoods);
        tvTypeDongtai.setText(spannableStringDongtai);

        // postType 500 is sent with the keyword. The reply carries communities, personal posts and
        // products together, and onSuccess reads all three.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/homeDynamicSearch.html";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("sortString", keyWord);
        map.put("postType","500");
        clientUtils.postRequest(url, map, "searchOther");
    }

    /**
     * Asks for a single page of up to 1000 followed people. Anyone beyond that is never fetched.
     */
    private void getAllFriends() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("page", "1");
        map.put("pagecount", "1000");
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getConcernedPerson.html";

        clientUtils.postRequest(url, map, "searchAllFriends");
    }

    /**
     * Uses a case-sensitive substring match on the nickname and keeps only the first three matches
     * in list order. Example: for "an", the nicknames "Ann", "Dan", "Ian" and "Jan" yield Dan, Ian
     * and Jan, because "Ann" has a capital A. The whole list is still scanned after three are
     * found.
     */
    public void searchFriend(String keyWord) {
        searchedFriends.clear();
        for (GetMyConcerned.User user : allFriends) {
            if (user.nickName.contains(keyWord) && searchedFriends.size() < 3) {
                searchedFriends.add(user);
            }
        }
        // The loading dialog shown in initData is dismissed here, after the friend list has
        // parsed to a non-null bean, or in onFailed. The other search response does not close it.
        dismissLoadingDialog();
        if (searchedFriends != null && searchedFriends.size() > 0) {
            llLink.setVisibility(View.VISIBLE);
            // Old contact rows are cleared before rebuilding, so rows from an earlier keyword do
            // not stay on screen.
            dlLinkMan.clearAllItemView().setDyList(searchedFriends).onBuild();
        } else {
            llLink.setVisibility(View.GONE);
        }

    }

    /**
     * Any failed request closes the loading dialog.
     */
    @Override
    public void onFailed() {
        dismissLoadingDialog();
    }

    /**
     * Sends each reply to its section by the tag given to postRequest.
     */
    @Override
    public void onSuccess(String result, String tag) {
        if ("searchAllFriends".equals(tag)) {
            GetMyConcerned bean = GsonUtils.jsonToBean(result, GetMyConcerned.class);
            // If the friend reply does not parse, nothing changes and the loading dialog stays
            // open.
            if (bean != null) {
                allFriends.clear();
                allFriends.addAll(bean.data.users);
                searchFriend(keyWord);
            }
        } else if ("searchOther".equals(tag)) {
            InterestCirclePostBean bean = GsonUtils.jsonToBean(result, InterestCirclePostBean.class);
            if (bean == null) {
                // If the search reply does not parse, all three sections keep their previous
                // content and visibility.
                return;
            }

            // Refilled in place so that notifyDataSetChanged works on the list the adapter holds.
            communties.clear();
            communties.addAll(bean.getData().getCommunties());
            if (communties != null && communties.size() > 0) {
                llPublic.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                llPublic.setVisibility(View.GONE);
            }

            // The field now points to the reply's list. setDyList is called again so the layout
            // and the row listener use the same list.
            personals = bean.getData().getPersonals();
            if (personals != null && personals.size() > 0) {
                dlDongtai.clearAllItemView().setDyList(personals).onBuild();
                llDongtai.setVisibility(View.VISIBLE);
            } else {
                llDongtai.setVisibility(View.GONE);
            }
            products = bean.getData().getProducts();
            if (products != null && products.size() > 0) {
                llGoods.setVisibility(View.VISIBLE);
                // The old product rows are removed before the new list is built, matching how the
                // posts section is handled.
                dlGoods.clearAllItemView();
                dlGoods.setDyList(products).onBuild();
            } else {
                llGoods.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The host must be ChatSearchDetailsActivity. The cast fails for any other activity, and a
        // detached fragment gives null.
        ChatSearchDetailsActivity activity = (ChatSearchDetailsActivity) getActivity();
        switch (v.getId()) {
            // Tab indexes used: 1 for contacts, 2 for communities, 3 for products and 4 for posts.
            case R.id.tv_see_more_link:
                activity.changeTab(1);
                break;
            case R.id.tv_see_more_public:
                activity.changeTab(2);
                break;
            case R.id.tv_see_more_goods:
                activity.changeTab(3);
                break;
            case R.id.tv_see_more_dongtai:
                activity.changeTab(4);
                break;
        }
    }

    /**
     * Binds each matched community to an item_search_public cell, showing its head image and name.
     */
    class PublicAdapter extends BaseQuickAdapter<InterestCirclePostBean.Communtie, BaseViewHolder> {


        public PublicAdapter(@Nullable List<InterestCirclePostBean.Communtie> data) {
            super(R.layout.item_search_public, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, InterestCirclePostBean.Communtie item) {
            GlideHelper.with(mContext, item.getHead(), 4).into((ImageView) helper.getView(R.id.iv_group_head));
            helper.setText(R.id.tv_group_name, item.getName());
        }
    }
}
