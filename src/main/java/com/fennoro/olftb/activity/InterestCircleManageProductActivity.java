/*
 * Shows the products of one interest circle, chosen by the groupId intent extra, as pager tabs,
 * and lets the user add, hide and restore product categories from an overlay panel. initData fires
 * two requests: the visible category list rebuilds the tab titles and one
 * InterestCircleProductFragment per tab and fills the first grid, and the hidden category list
 * fills the second grid. Adding a category, or tapping a tag in either grid while edit mode is on,
 * posts to the server and on success calls initData again, so both grids and all tabs are rebuilt
 * from fresh data.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.InterestCircleProductFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.XTabLayout;
import com.fennoro.olftb.view.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_manage_product)
public class InterestCircleManageProductActivity extends BaseActivity {
    /** 圈子id */
    private String groupId;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tabLayout)
    XTabLayout tabLayout;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.ivMore)
    ImageView ivMore;
    @ViewInject(R.id.nsCategory)
    NestedScrollView nsCategory;
    @ViewInject(R.id.ivCategoryClose)
    ImageView ivCategoryClose;
    @ViewInject(R.id.tvAddCategory)
    TextView tvAddCategory;
    @ViewInject(R.id.rvCategory)
    RecyclerView rvCategory;
    @ViewInject(R.id.tvCategoryEdit)
    TextView tvCategoryEdit;
    @ViewInject(R.id.rvHideCategory)
    RecyclerView rvHideCategory;
    @ViewInject(R.id.tvHideCategoryTag)
    TextView tvHideCategoryTag;

    /**
     * Parallel to titles: index 0 is always the 全部 page, and index i + 1 belongs to the i-th
     * visible category, so both lists must be cleared and filled together.
     */
    private List<InterestCircleProductFragment> fragmentList;
    private List<String> titles;
    /**
     * Read from the intent with default 0 and passed unchanged to each fragment; it is not the
     * "type" parameter of the requests, which is always the string "1".
     */
    int type;
    ProductCategoryAdapter categoryAdapter;
    HideCategoryAdapter hideCategoryAdapter;

    /**
     * The last visible-category list from the server; the same list object is handed to
     * categoryAdapter and walked to build the tabs.
     */
    List<GetBProductCategoryListBean.DataBean.ListBean> productCategoryList;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());
        findViewById(R.id.tvAdd).setOnClickListener(view -> {
            startActivity(new Intent(context, AddProductActivity.class));
        });
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        // The adapter reads fragmentList and titles live, so it only needs notifyDataSetChanged
        // after the load callback refills them.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            // FragmentPagerAdapter finds a cached fragment by a tag built from this id; using the
            // fragment's identity hash instead of the position makes a rebuilt list attach its new
            // fragments rather than reuse the old ones at the same index.
            @Override
            public long getItemId(int position) {
                return System.identityHashCode(fragmentList.get(position));
            }

            // Returning POSITION_NONE makes every page count as removed on notifyDataSetChanged,
            // so after a reload all tabs are recreated even when the category count is unchanged.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // 可滚动模式
        tabLayout.setTabMode(0);
        // Opens the category panel; it is closed again by ivCategoryClose or by the back key in
        // onKeyDown.
        ivMore.setOnClickListener(view -> nsCategory.setVisibility(View.VISIBLE));

        ivCategoryClose.setOnClickListener(view -> nsCategory.setVisibility(View.GONE));
        //增加分类
        tvAddCategory.setOnClickListener(view -> {
            // The name must be non-empty and at most 5 chars by String.length, so a 6-character
            // name is rejected with a toast and no request is sent.
            XPopup.get(context).asInputConfirm("新增分类", "分类名称", input -> {
                if (TextUtils.isEmpty(input)) {
                    showToast("请输入分类名称");
                    return;
                }
                if (input.length() > 5) {
                    showToast("分类名称不能大于5个字");
                    return;
                }
                createBProductCategory(input);
            }, () -> {
            }).show();
        });

        // Both grids start out of edit mode, and the edit button always switches them together.
        categoryAdapter = new ProductCategoryAdapter(context, false);
        rvCategory.setAdapter(categoryAdapter);
        rvCategory.setLayoutManager(new GridLayoutManager(context, 3));

        hideCategoryAdapter = new HideCategoryAdapter(context, false);
        rvHideCategory.setAdapter(hideCategoryAdapter);
        rvHideCategory.setLayoutManager(new GridLayoutManager(context, 3));

        // The button text is the only record of edit mode: "编辑" means edit is off, so a tap turns
        // it on and shows "完成"; any other text turns it off.
        tvCategoryEdit.setOnClickListener(view -> {
            if (tvCategoryEdit.getText().toString().equals("编辑")) {
                tvCategoryEdit.setText("完成");
                categoryAdapter.setEdit(true);
                hideCategoryAdapter.setEdit(true);
            } else {
                tvCategoryEdit.setText("编辑");
                categoryAdapter.setEdit(false);
                hideCategoryAdapter.setEdit(false);
            }

        });
    }

    /**
     * B端产品创建分类
     */
    void createBProductCategory(String name) {
        // The loading dialog is dismissed at the start of the response callback, before the body
        // is parsed.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (baseBean != null) {
                // Only result 1 counts as success; on any other value the server's msg is shown
                // and nothing is reloaded.
                if (baseBean.result == 1) {
                    showToast("新增成功");
                    // Reloads both the visible and the hidden lists, which also recreates every
                    // tab.
                    initData();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/createBProductCategory.html";
        Map<String, String> paramsMap = new HashMap<>(2);
        // The login token is read from shared preferences and falls back to an empty string when
        // absent.
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        paramsMap.put("name", name);
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the category panel is visible, back only hides it and consumes the key; otherwise
        // the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && nsCategory.getVisibility() == View.VISIBLE) {
            nsCategory.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        // Two independent requests; their callbacks can arrive in either order because each one
        // fills only its own grid.
        getBProductCategoryList();
        getHideCategoryList();
    }

    /**
     * B端产品分类列表
     */
    void getBProductCategoryList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetBProductCategoryListBean bean = GsonUtils.jsonToBean(response, GetBProductCategoryListBean.class);
            if (bean != null) {
                productCategoryList = bean.getData().getList();
                categoryAdapter.setDatas(productCategoryList);
                // Tabs are rebuilt from scratch: with categories A and B the result is titles [全部,
                // A, B] and three fragments.
                titles.clear();
                fragmentList.clear();
                titles.add("全部");
                // The 全部 page gets an empty category id, while each later page gets its category's
                // id.
                fragmentList.add(InterestCircleProductFragment.newInstance("", groupId, type));
                for (GetBProductCategoryListBean.DataBean.ListBean listBean : productCategoryList) {
                    titles.add(listBean.getName());
                    fragmentList.add(InterestCircleProductFragment.newInstance(listBean.getId(), groupId, type));
                }
                // Because getItemPosition returns POSITION_NONE, this call recreates all pages
                // from the refilled lists.
                viewPager.getAdapter().notifyDataSetChanged();
                // After every reload the pager jumps back to the 全部 tab, even if the user was on
                // another tab.
                viewPager.setCurrentItem(0);
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getBProductCategoryList.html";
        Map<String, String> paramsMap = new HashMap<>(3);
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        paramsMap.put("postId", groupId);
        // Fixed "1" for the category requests, independent of the type field.
        paramsMap.put("type", "1");
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏的分类列表
     */
    void getHideCategoryList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetBProductCategoryListBean bean = GsonUtils.jsonToBean(response, GetBProductCategoryListBean.class);
            if (bean != null) {
                // Fills the grid of hidden categories; these do not get tabs.
                hideCategoryAdapter.setDatas(bean.getData().getList());
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getHideCategoryList.html";
        Map<String, String> paramsMap = new HashMap<>(3);
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        paramsMap.put("postId", groupId);
        paramsMap.put("type", "1");
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示和隐藏商品分类
     *
     * @param isHide     0 显示 1隐藏
     */
    void showAndHideCategory(String categoryId, int isHide) {
        // Shared by both grids: the visible grid passes isHide 1 to hide a tag, and the hidden
        // grid passes 0 to show it again.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    // On success the whole screen reloads, so the tag moves between the two grids
                    // and the tab set changes.
                    initData();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/ShowAndHideCategory.html";
        Map<String, String> paramsMap = new HashMap<>(4);
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        paramsMap.put("categoryId", categoryId);
        // isHide is sent as its decimal string, "0" or "1".
        paramsMap.put("isHide", String.valueOf(isHide));
        paramsMap.put("type", "1");
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid of hidden categories; in edit mode each tag shows the ic_add icon on its left, and a
     * tap anywhere on the item root sends isHide 0 to restore it.
     */
    class HideCategoryAdapter extends BaseRecyclerAdapter<GetBProductCategoryListBean.DataBean.ListBean> {
        boolean edit;
        Drawable drawable;

        public void setEdit(boolean edit) {
            this.edit = edit;
            notifyDataSetChanged();
        }

        public HideCategoryAdapter(Context context, boolean edit) {
            super(context, R.layout.layout_interestcircle_manage_product_hide);
            this.edit = edit;
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_add);
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set once
            // here to the drawable's minimum size; without them the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        @Override
        protected void convert(ViewHolder holder, GetBProductCategoryListBean.DataBean.ListBean listBean, int position) {
            TextView textView=holder.getView(R.id.tvTag);
            textView.setText(listBean.getName());
            if(edit){
                textView.setCompoundDrawables(drawable,null,null,null);
                holder.getView(R.id.root).setOnClickListener(v -> {
                    showAndHideCategory(listBean.getId(),0);
                });
            }else{
                textView.setCompoundDrawables(null,null,null,null);
                // Holders are recycled, so an empty listener replaces any restore listener left
                // over from edit mode on the same view.
                holder.getView(R.id.root).setOnClickListener(v -> {});
            }
        }
    }

    /**
     * This inner adapter, not the one in the adapter package, renders visible categories; in edit
     * mode it shows img_cancel on the right, and a tap hides the category with isHide 1.
     */
    class ProductCategoryAdapter extends BaseRecyclerAdapter<GetBProductCategoryListBean.DataBean.ListBean> {
        boolean edit;
        Drawable drawable;

        public void setEdit(boolean edit) {
            this.edit = edit;
            notifyDataSetChanged();
        }

        public ProductCategoryAdapter(Context context, boolean edit) {
            super(context, R.layout.item_product_category);
            this.edit = edit;
            drawable = ContextCompat.getDrawable(context, R.drawable.img_cancel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        @Override
        protected void convert(ViewHolder holder, GetBProductCategoryListBean.DataBean.ListBean listBean, int position) {
            TextView textView = holder.getView(R.id.tvTag);
            textView.setText(listBean.getName());
            if (edit) {
                textView.setCompoundDrawables(null, null, drawable, null);
                // Here the listener sits on the TextView itself, while the hidden grid listens on
                // the item root.
                textView.setOnClickListener(view -> {
                    //隐藏该分类
                    showAndHideCategory(listBean.getId(), 1);
                });
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                // The no-op listener overwrites a hide listener left on a recycled view from edit
                // mode.
                textView.setOnClickListener(view -> {});
            }


        }
    }
}
