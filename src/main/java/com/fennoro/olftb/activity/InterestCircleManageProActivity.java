/*
 * Shows a group's products in a pager with one all-products tab followed by one tab per visible
 * category, and hosts a category panel in which categories are added, hidden and shown again.
 * initView wires the views, the pager adapter and both category grids once. initData then sends
 * two independent POST requests: one callback fills the visible-category grid and rebuilds the
 * tabs, the other fills the hidden-category grid. A successful create or show/hide call reloads
 * both lists through initData instead of editing them locally. The type extra chooses the title
 * and is handed unchanged to every page fragment.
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
import com.fennoro.olftb.fragment.InterestCircleManageProFragment;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.XTabLayout;
import com.fennoro.olftb.view.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_manage_pro)
public class InterestCircleManageProActivity extends BaseActivity {

    @ViewInject(R.id.tabLayout)
    XTabLayout tabLayout;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.ivMore)
    ImageView ivMore;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.nsCategory)
    NestedScrollView nsCategory;
    @ViewInject(R.id.ivCategoryClose)
    ImageView ivCategoryClose;
    @ViewInject(R.id.tvCategoryEdit)
    TextView tvCategoryEdit;
    @ViewInject(R.id.rvCategory)
    RecyclerView rvCategory;
    @ViewInject(R.id.rvHideCategory)
    RecyclerView rvHideCategory;
    @ViewInject(R.id.tvHideCategoryTag)
    TextView tvHideCategoryTag;
    @ViewInject(R.id.tvAddCategory)
    TextView tvAddCategory;

    /**
     * Group id from the launching intent; it is sent under the postId key by both list requests,
     * passed to every page fragment and forwarded to the add screen.
     */
    private String groupId;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        // A missing type extra reads as 0, which takes the else branch of the title check and is
        // passed on to the fragments as 0.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1)
            tvTitle.setText("未上架商品");
        else
            tvTitle.setText("已上架商品");
        findViewById(R.id.ll_back).setOnClickListener(view -> {
            finish();
        });
        // The add screen is opened with type 1 whatever this screen's own type is, together with
        // the current groupId.
        findViewById(R.id.ivAdd).setOnClickListener(view -> {
            Intent intent = new Intent(context, InterestCircleManagePostTypeActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("type", 1);
            startActivity(intent);
        });
        // fragmentList and titles are parallel lists, so titles.get(i) labels fragmentList.get(i);
        // both start empty, and the pager shows no pages until the first category response
        // arrives.
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            // FragmentPagerAdapter tags each fragment by this id and re-attaches a fragment it
            // already holds under the same tag instead of calling getItem. Position 0 therefore
            // keeps its first fragment and ignores the new instance at fragmentList.get(0), while
            // the other positions get fresh ids from their new instances.
            @Override
            public long getItemId(int position) {
                // The all tab at 0 is the same page after every reload; category pages get new ids.
                return position == 0 ? 0 : System.identityHashCode(fragmentList.get(position));
            }

            // Each reload fills the list with new instances only, so every old fragment reports
            // POSITION_NONE and the pager removes it on notifyDataSetChanged; the old all tab is
            // then found again through its id 0.
            @Override
            public int getItemPosition(Object object) {
                int index = fragmentList.indexOf(object);
                return index >= 0 ? index : POSITION_NONE;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
        // This only changes the panel's visibility; its grids are filled by initData whether the
        // panel is open or not.
        ivMore.setOnClickListener(view -> {
            nsCategory.setVisibility(View.VISIBLE);
        });
        ivCategoryClose.setOnClickListener(view -> {
            nsCategory.setVisibility(View.GONE);
        });
        // The name is checked before any request is sent: an empty name is refused, and so is a
        // 6-character name, because length() counts UTF-16 units and the limit is 5. The cancel
        // callback does nothing.
        tvAddCategory.setOnClickListener(view -> {
            XPopup.get(context)
                    .asInputConfirm("新增分类", "分类名称",
                            name -> {
                                if (TextUtils.isEmpty(name)) {
                                    showToast("请输入分类名称");
                                } else if (name.length() > 5) {
                                    showToast("分类名称不能大于5个字");
                                } else {
                                    createBProductCategory(name);
                                }
                            },
                            () -> {

                            })
                    .show();
        });
        // Both grids use 3 columns and are created with edit set to false.
        categoryAdapter = new ProductCategoryAdapter(context, false);
        rvCategory.setAdapter(categoryAdapter);
        rvCategory.setLayoutManager(new GridLayoutManager(context, 3));
        hideCategoryAdapter = new HideCategoryAdapter(context, false);
        rvHideCategory.setAdapter(hideCategoryAdapter);
        rvHideCategory.setLayoutManager(new GridLayoutManager(context, 3));
        // The button's label doubles as the edit flag, with 编辑 meaning not editing. This listener
        // switches both adapters to the same value, so the two grids stay in the same mode.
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

    int type;// 1未上架，其他已上架

    /**
     * Posts the name with the token and type 2. On result 1 it toasts and reloads everything
     * through initData; any other result shows the server's msg, and a response that does not
     * parse shows the generic failure toast. The loading dialog is dismissed first in every branch
     * of the callback.
     */
    void createBProductCategory(String name) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (bean != null) {
                if (bean.result == 1) {
                    showToast("新增成功");
                    initData();
                } else
                    showToast(bean.msg);
            } else
                showToast("请求失败");
        });
        try {
            String url = RequestUrlPaths.BASE_PATH + "forumjson/createBProductCategory.html";
            Map<String, String> pairs = new HashMap<>(3);
            pairs.put("token", SPManager.getString(this, "token", ""));
            pairs.put("name", name);
            pairs.put("type", "2");
            httpClientUtil.postRequest(url, pairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ProductCategoryAdapter categoryAdapter;

    /**
     * Back closes an open category panel and consumes the key. Only when the panel is hidden does
     * the key reach the default handling, which finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && nsCategory.getVisibility() == View.VISIBLE) {
            nsCategory.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Grid of visible categories. In edit mode each tag shows the cancel icon on its right, and
     * tapping the text calls ShowAndHideCategory with isHide 1.
     */
    class ProductCategoryAdapter extends BaseRecyclerAdapter<GetBProductCategoryListBean.DataBean.ListBean> {

        boolean edit;

        public void setEdit(boolean edit) {
            this.edit = edit;
            notifyDataSetChanged();
        }

        /**
         * A single drawable is shared by every row. setBounds is required because
         * setCompoundDrawables draws with the drawable's current bounds, and those start out
         * empty.
         */
        Drawable drawable;

        public ProductCategoryAdapter(Context context, boolean edit) {
            super(context, R.layout.item_product_category);
            this.edit = edit;
            drawable = ContextCompat.getDrawable(context, R.drawable.img_cancel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        /**
         * Both branches set a listener because rows are recycled. Outside edit mode the empty
         * listener overwrites one left over from edit mode, so taps do nothing.
         */
        @Override
        protected void convert(ViewHolder holder, GetBProductCategoryListBean.DataBean.ListBean bean, int position) {
            TextView view = holder.getView(R.id.tvTag);
            view.setText(bean.getName());
            if (edit) {
                view.setCompoundDrawables(null, null, drawable, null);
                view.setOnClickListener(view1 -> {
                    ShowAndHideCategory(bean.getId(), 1);
                });
            } else {
                view.setCompoundDrawables(null, null, null, null);
                view.setOnClickListener(view1 -> {
                });
            }
        }
    }

    /**
     * The two requests run independently, so either grid may be filled first; only the
     * visible-category response touches the pager.
     */
    @Override
    public void initData() {
        getBProductCategoryList();
        getHideCategoryList();
    }

    private List<InterestCircleManageProFragment> fragmentList;
    private List<String> titles;
    List<GetBProductCategoryListBean.DataBean.ListBean> productCategoryList;

    /**
     * Rebuilds the tabs on each response. The all tab comes first with an empty category id,
     * followed by one tab per category in server order: categories A and B give the tabs 全部, A, B
     * and three fragments. setCurrentItem(0) then returns the pager to the all tab.
     */
    void getBProductCategoryList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetBProductCategoryListBean bean = GsonUtils.jsonToBean(response, GetBProductCategoryListBean.class);
            if (bean != null) {
                productCategoryList = bean.getData().getList();
                categoryAdapter.setDatas(productCategoryList);
                // Both lists are cleared and refilled in the same pass, so titles and fragmentList
                // keep the same length, which getCount and getPageTitle depend on.
                titles.clear();
                fragmentList.clear();
                titles.add("全部");
                fragmentList.add(InterestCircleManageProFragment.newInstance("", groupId, type));
                for (GetBProductCategoryListBean.DataBean.ListBean item : productCategoryList) {
                    titles.add(item.getName());
                    fragmentList.add(InterestCircleManageProFragment.newInstance(item.getId(), groupId, type));
                }
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            } else
                showToast("请求失败");
        });
        try {
            String url = RequestUrlPaths.BASE_PATH + "forumjson/getBProductCategoryList.html";
            Map<String, String> pairs = new HashMap<>(3);
            pairs.put("token", SPManager.getString(this, "token", ""));
            pairs.put("postId", groupId);
            pairs.put("type", "2");
            httpClientUtil.postRequest(url, pairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    HideCategoryAdapter hideCategoryAdapter;

    /**
     * Fills only the hidden-category grid; hidden categories get no pager tab.
     */
    void getHideCategoryList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetBProductCategoryListBean bean = GsonUtils.jsonToBean(response, GetBProductCategoryListBean.class);
            if (bean != null) {
                hideCategoryAdapter.setDatas(bean.getData().getList());
            } else
                showToast("请求失败");
        });
        try {
            String url = RequestUrlPaths.BASE_PATH + "forumjson/getHideCategoryList.html";
            Map<String, String> pairs = new HashMap<>(3);
            pairs.put("token", SPManager.getString(this, "token", ""));
            pairs.put("postId", groupId);
            pairs.put("type", "2");
            httpClientUtil.postRequest(url, pairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid of hidden categories. In edit mode the add icon sits left of the name, and a tap
     * anywhere on the row root, not only on the text, calls ShowAndHideCategory with isHide 0.
     */
    class HideCategoryAdapter extends BaseRecyclerAdapter<GetBProductCategoryListBean.DataBean.ListBean> {

        boolean edit;

        public void setEdit(boolean edit) {
            this.edit = edit;
            notifyDataSetChanged();
        }

        Drawable drawable;

        public HideCategoryAdapter(Context context, boolean edit) {
            super(context, R.layout.layout_interestcircle_manage_product_hide);
            this.edit = edit;
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_add);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        @Override
        protected void convert(ViewHolder holder, GetBProductCategoryListBean.DataBean.ListBean bean, int position) {
            // As in the visible grid, the empty listener in the else branch clears an edit-mode
            // listener left on a recycled row.
            TextView view = holder.getView(R.id.tvTag);
            view.setText(bean.getName());
            if (edit) {
                view.setCompoundDrawables(drawable, null, null, null);
                holder.getView(R.id.root).setOnClickListener(view1 -> {
                    ShowAndHideCategory(bean.getId(), 0);
                });
            } else {
                view.setCompoundDrawables(null, null, null, null);
                holder.getView(R.id.root).setOnClickListener(view1 -> {
                });
            }
        }
    }

    /**
     * Shared by both grids: visible tags pass 1 and hidden rows pass 0. Success shows no toast and
     * just calls initData, which also rebuilds the tabs and returns to the all tab; a failure
     * shows the server's msg or the generic toast.
     */
    void ShowAndHideCategory(String categoryId, int isHide) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (bean != null) {
                if (bean.result == 1) {
                    initData();
                } else
                    showToast(bean.msg);
            } else
                showToast("请求失败");
        });
        try {
            String url = RequestUrlPaths.BASE_PATH + "forumjson/ShowAndHideCategory.html";
            Map<String, String> pairs = new HashMap<>(4);
            pairs.put("token", SPManager.getString(this, "token", ""));
            pairs.put("categoryId", categoryId);
            pairs.put("isHide", String.valueOf(isHide));
            pairs.put("type", "2");
            httpClientUtil.postRequest(url, pairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
