/*
 * Manages a group's product categories on a screen of its own: one grid lists the visible
 * categories and another the hidden ones, with an edit toggle that lets a tap move a category
 * between them. Categories are added through an input popup. initData sends two independent list
 * requests, and each callback fills only its own adapter. A successful create or show/hide call
 * reloads both grids through initData.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.xpopup.XPopup;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_manage_pro_class)
public class InterestCircleManageProClassActivity extends BaseActivity {

    @ViewInject(R.id.tvCategoryEdit)
    TextView tvCategoryEdit;
    @ViewInject(R.id.rvCategory)
    RecyclerView rvCategory;
    @ViewInject(R.id.rvHideCategory)
    RecyclerView rvHideCategory;
    @ViewInject(R.id.tvAddCategory)
    TextView tvAddCategory;

    /**
     * Group id from the launching intent, sent under the postId key by the two list requests.
     */
    private String groupId;

    @Override
    public void initView() {
        // No type extra is read here; every request carries the literal type 2.
        groupId = getIntent().getStringExtra("groupId");
        findViewById(R.id.ll_back).setOnClickListener(view -> {
            finish();
        });
        // A 5-character name is posted. An empty name or a longer one, such as 6 UTF-16 units,
        // only shows a toast. The popup's cancel callback does nothing.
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
        // Both grids use 3 columns and start with edit set to false.
        categoryAdapter = new ProductCategoryAdapter(context, false);
        rvCategory.setAdapter(categoryAdapter);
        rvCategory.setLayoutManager(new GridLayoutManager(context, 3));
        hideCategoryAdapter = new HideCategoryAdapter(context, false);
        rvHideCategory.setAdapter(hideCategoryAdapter);
        rvHideCategory.setLayoutManager(new GridLayoutManager(context, 3));
        // The label text is the edit state: 编辑 switches both adapters into edit mode and 完成
        // switches them back, always together.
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

    ProductCategoryAdapter categoryAdapter;

    /**
     * Visible categories. In edit mode the text gets the cancel icon on its right, and a tap calls
     * ShowAndHideCategory with isHide 1.
     */
    class ProductCategoryAdapter extends BaseRecyclerAdapter<GetBProductCategoryListBean.DataBean.ListBean> {

        boolean edit;

        public void setEdit(boolean edit) {
            this.edit = edit;
            notifyDataSetChanged();
        }

        /**
         * The drawable is shared by all rows and needs explicit bounds, because
         * setCompoundDrawables uses whatever bounds the drawable already has.
         */
        Drawable drawable;

        public ProductCategoryAdapter(Context context, boolean edit) {
            super(context, R.layout.item_product_category);
            this.edit = edit;
            drawable = ContextCompat.getDrawable(context, R.drawable.img_cancel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        /**
         * The empty listener in view mode replaces any edit-mode listener left on a recycled view.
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
     * The hidden list is requested first, but the responses can arrive in either order, and each
     * one fills its own adapter.
     */
    @Override
    public void initData() {
        getHideCategoryList();
        getBProductCategoryList();
    }

    /**
     * Only refills the visible grid; this screen has no tabs to rebuild. A response that does not
     * parse shows the generic failure toast.
     */
    void getBProductCategoryList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetBProductCategoryListBean bean = GsonUtils.jsonToBean(response, GetBProductCategoryListBean.class);
            if (bean != null) {
                categoryAdapter.setDatas(bean.getData().getList());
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

    /**
     * Sends the token, the name and type 2. Result 1 toasts and reloads both grids; any other
     * result shows the server's msg. The loading dialog is dismissed at the start of every
     * callback.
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

    HideCategoryAdapter hideCategoryAdapter;

    /**
     * Fills the hidden grid from the same bean type used for the visible list.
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
     * Hidden categories. In edit mode the add icon is drawn left of the name, and the whole row
     * root reacts to a tap with isHide 0.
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
            // Bounds come from the minimum size so the icon has a size when it is attached with
            // setCompoundDrawables.
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_add);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        @Override
        protected void convert(ViewHolder holder, GetBProductCategoryListBean.DataBean.ListBean bean, int position) {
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
     * Both grids call this, the visible grid with 1 and the hidden grid with 0. Success reloads
     * both lists silently through initData; failure shows the server's msg, or the generic toast
     * when the response cannot be parsed.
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
