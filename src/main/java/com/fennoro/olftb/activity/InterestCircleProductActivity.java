/*
 * An Android screen that shows one circle's product categories as swipeable tabs, each page an
 * InterestCircleProductFragment scoped to the postId from the launching Intent. initView reads the
 * extras, attaches a pager adapter over two lists that start empty, and wires the buttons.
 * initData then posts a request whose callback fills both lists and notifies the adapter. The
 * share button sends a snapshot of the root view either to an in-app friend or through
 * WXShareUtil, contact opens a group chat, and tvBack opens the circle's index page.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleProductFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUrlUtils;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.view.XTabLayout;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_product)
public class InterestCircleProductActivity extends BaseActivity {
    @ViewInject(R.id.tabLayout)
    XTabLayout tabLayout;

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    @ViewInject(R.id.tvBack)
    TextView tvBack;
    @ViewInject(R.id.tvShare)
    TextView tvShare;

    @ViewInject(R.id.tvContact)
    TextView tvContact;

    String postId;

    String name;

    String chatId;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    private List<InterestCircleProductFragment> fragmentList;
    private List<String> titles;

    @Override
    public void initView() {
        // postId doubles as the circle group id in the share, chat and back actions below, so
        // every one of them depends on this extra.
        postId = getIntent().getStringExtra("postId");
        name = getIntent().getStringExtra("name");
        tvTitle.setText(name);
        findViewById(R.id.ll_back).setOnClickListener((v)->{
            finish();
        });
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        // The adapter reads fragmentList and titles by position, so the two lists must be appended
        // in step and stay the same length. No pages show until the request callback fills them
        // and calls notifyDataSetChanged.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // 0: scrollable tab mode
        tabLayout.setTabMode(0);
        tvShare.setOnClickListener((v)->{
            BottomMenuDialog dialog=new BottomMenuDialog();
            // The listener below picks its branch by comparing the menu text, so renaming the
            // first item here means changing that equals check too. Every other item, including
            // the second one, takes the WXShareUtil branch.
            dialog.setMenus(Arrays.asList("分享给公社好友","分享到微信"));
            dialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(String menuName, int index) {
                   if("分享给公社好友".equals(menuName)){
                       // The root view is rendered to a bitmap and uploaded first. The article
                       // message is built only when the uploader calls back with the image URL,
                       // and it is then handed to IMSendSelFriendActivity as the "article" extra.
                       new ImageUrlUtils(new ImageUrlUtils.IUploadImageListen() {
                           @Override
                           public void setPictureUrl(String pictureUrl) {
                               IMCustomMessageArticle article=new IMCustomMessageArticle();
                               article.setTitle(tvTitle.getText().toString());
                               article.setPostType("7");
                               article.setPostId(postId);
                               article.setCirclegroupId(postId);
                               article.setImagePath(pictureUrl);
                               Intent intent=new Intent(InterestCircleProductActivity.this,IMSendSelFriendActivity.class);
                               intent.putExtra("type","article");
                               intent.putExtra("article",article);
                               startActivity(intent);
                           }
                       }).uploadImage(ImageUtils.viewSaveToBitmap(findViewById(R.id.rl_root)));
                   }else{
                       ShareBean bean=new ShareBean();
                       bean.setTitle(name);
                       bean.setType(22);
                       // For example, postId "12" and name "Tea" give
                       // "/pages/home/caseShow/caseShow?groupId=12&title=Tea". String.format
                       // inserts the values without URL-encoding them.
                       bean.setUrl(String.format("/pages/home/caseShow/caseShow?groupId=%s&title=%s",postId,name));
                       bean.setContent(name);
                       bean.setImageBitmap(ImageUtils.viewSaveToBitmap(findViewById(R.id.rl_root)));
                       WXShareUtil.shareToWXFriend(context,bean);
                   }
                }
            });
            dialog.show(getSupportFragmentManager(),"morePopupWindow");
        });
        tvContact.setOnClickListener((v)->{
            IMChatActivity.startChatByGroupId(context,postId);
        });
        tvBack.setOnClickListener((v)->{
            Intent intent=new Intent(context,InterestCircleIndexActivity.class);
            intent.putExtra("groupId",postId);
            startActivity(intent);
        });
    }

    @Override
    public void initData() {
        getBProductCategoryList();
    }

    void getBProductCategoryList() {
        // The callback needs the parsed bean to hold data and a list. A null bean, meaning the
        // JSON failed to parse, only shows the failure toast and leaves the pager empty.
        HttpClientUtil util = new HttpClientUtil(json -> {
            GetBProductCategoryListBean bean = GsonUtils.jsonToBean(json, GetBProductCategoryListBean.class);
            if (bean != null) {
                chatId = bean.getData().getChatId();
                List<GetBProductCategoryListBean.DataBean.ListBean> list = bean.getData().getList();
                // A catch-all tab with an empty category id always comes first, followed by the
                // categories in response order. With categories A and B, titles become [全部, A, B]
                // with three matching fragments. Each call appends to the lists and does not clear
                // them first.
                titles.add("全部");
                fragmentList.add(InterestCircleProductFragment.newInstance("",postId,0));
                for (GetBProductCategoryListBean.DataBean.ListBean listBean : list) {
                    titles.add(listBean.getName());
                    fragmentList.add(InterestCircleProductFragment.newInstance(listBean.getId(),postId,0));
                }
                viewPager.getAdapter().notifyDataSetChanged();
            } else {
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getBProductCategoryList.html";
        // The token falls back to an empty string when none is stored.
        Map<String, String> params = new HashMap<>(1);
        params.put("token", SPManager.getString(this,"token",""));
        params.put("postId", postId);
        // Exceptions thrown while sending the request are only printed, so the user sees no toast
        // in that case.
        try {
            util.postRequest(url, params);
        }catch (Exception e){e.printStackTrace();
        }
    }
}
