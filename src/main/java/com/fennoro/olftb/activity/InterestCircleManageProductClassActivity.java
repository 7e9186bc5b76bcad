/*
 * Lists product categories in a three-column grid with a fixed 无分类 entry first, and lets the user
 * create a category through an input dialog or delete one after a confirmation. Create and delete
 * each post to the server and, on result 1, call getBProductCategoryList, which replaces the
 * adapter data. The list request sends only the token, so no circle id or type narrows it.
 */
package com.fennoro.olftb.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ProductCategoryAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetBProductCategoryListBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.xpopup.XPopup;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_manage_product_list)
public class InterestCircleManageProductClassActivity extends BaseActivity {
    @ViewInject(R.id.tvAdd)
    TextView tvAdd;
    @ViewInject(R.id.tv_tabBarTitle)
    TextView tvTabBarTitle;
    @ViewInject(R.id.rvData)
    RecyclerView rvData;

    /**
     * This is the ProductCategoryAdapter from the adapter package, not the inner one of the circle
     * screen; its delete taps reach this activity through setOnDelClickListener.
     */
    ProductCategoryAdapter productCategoryAdapter;

    @Override
    public void initView() {
        findViewById(R.id.back_ll).setOnClickListener(view -> finish());
        tvTabBarTitle.setText("案例分类");
        tvAdd.setText("新增分类");
        tvAdd.setOnClickListener(view -> {
            // Same rule as the circle screen: a name is sent only when non-empty and at most 5
            // chars long.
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
        productCategoryAdapter = new ProductCategoryAdapter(context, true);
        rvData.setAdapter(productCategoryAdapter);
        rvData.setLayoutManager(new GridLayoutManager(context, 3));
        // Deletion runs only after the user confirms the warning that the category's products will
        // then show under 无分类; cancelling does nothing.
        productCategoryAdapter.setOnDelClickListener(data -> {
            showAlertDialog("删除分类，其分类下的商品将会展示在“无分类”类目下", "提示", () -> {
                deleteBProductCategory(data.getId());
            }, () -> {
            });
        });
    }

    @Override
    public void initData() {
        getBProductCategoryList();
    }

    /**
     * B端产品分类列表
     */
    void getBProductCategoryList() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            GetBProductCategoryListBean bean = GsonUtils.jsonToBean(response, GetBProductCategoryListBean.class);
            if (bean != null) {
                // The 无分类 entry is built with only a name and inserted at index 0 of the parsed
                // list; each reload parses a new list, so it appears exactly once.
                bean.getData().getList().add(0, new GetBProductCategoryListBean.DataBean.ListBean("无分类"));
                productCategoryAdapter.setDatas(bean.getData().getList());
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getBProductCategoryList.html";
        // Only the token is sent here, unlike the circle screen, which also sends postId and type.
        Map<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * B端产品创建分类
     */
    void createBProductCategory(String name) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    showToast("新增成功");
                    // Only this grid is refreshed; there is no tab set on this screen to rebuild.
                    getBProductCategoryList();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/createBProductCategory.html";
        Map<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        paramsMap.put("name", name);
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除B端商品分类
     */
    void deleteBProductCategory(String id) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(response -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    showToast("删除成功");
                    // The deleted category disappears once the reloaded list replaces the adapter
                    // data.
                    getBProductCategoryList();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/deleteBProductCategory.html";
        Map<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("token", SPManager.getString(this, "token", ""));
        // The id comes from the tapped adapter item, as passed to the delete listener.
        paramsMap.put("id", id);
        try {
            httpClientUtil.postRequest(url, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
