/*
 * Loads a product's parameters and renders each non-empty one as a labelled row appended to
 * layout_product_para. initView keeps the inflater, binds the views and reads "proid" from the
 * arguments. initData shows the loading frame and, when the network is up, posts a request whose
 * reply goes to processData. processData parses the reply, adds rows in a fixed order from name to
 * style, and then hides the loading frame. addView alternates row shading by child count. Rows are
 * appended without clearing the container.
 */
package com.fennoro.olftb.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.ProductDetailDown;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品参数
 * 
 */
@SuppressLint("ValidFragment")
public class ShopProductParaFragment extends BaseFragment {
	/**
	 * Loading overlay, visible from initData until processData finishes or postRequest throws.
	 */
	private FrameLayout load_content;
	private LinearLayout layout_product_para;
	private LinearLayout ll;
	/**
	 * 产品id
	 */
	private String proid;
	/**
	 * 产品参数
	 */
	private ProductDetailDown productDetailDown;
	/**
	 * Kept from initView so that addView can inflate rows later.
	 */
	LayoutInflater inflater;

	@Override
	protected View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.product_para, null);
		findViews(view);
		// Overwrites any value set earlier through setProid, so the arguments must carry "proid".
		proid = getArguments().getString("proid");
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 开始加载
		load_content.setVisibility(View.VISIBLE);
		// Without network no request is sent; the loading frame is hidden and a toast is shown.
		if(NetWorkUtil.isNetWork(ct)){
			getProParameters();
		}else{
			load_content.setVisibility(View.GONE);
			YGApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	// 获取产品参数
	public void getProParameters() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						// All parsing and view updates happen in processData.
						processData(result);
					}
				});
		String url = RequestUrlPaths.BASE_URL_PATH + "getProParameters.html";
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", SPManager.getString(ct, "token", ""));
		param.put("id", proid);
		try {
			httpClientUtil.postRequest(url, param);
		} catch (Exception e) {
			// Hides the loading frame only when postRequest itself throws.
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	// 数据处理
	public void processData(String json) {
		if (productDetailDown != null) {
			productDetailDown = null;
		}
		// A parse failure yields null and a server-error toast; the loading frame is still hidden
		// at the end.
		productDetailDown = GsonUtils.jsonToBean(json, ProductDetailDown.class, getActivity());
		if (productDetailDown == null) {
			YGApplication.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (productDetailDown.data != null) {
				// When data is present, product must also be non-null, because each check reads
				// its fields.
				if (!TextUtils.isEmpty(productDetailDown.data.product.proName)) {
					// Two-character labels carry trailing spaces; four-character labels such as
					// 包装尺寸 carry none.
					addView("名称        ", productDetailDown.data.product.proName, "", "");// 名称
				}

				if (!TextUtils.isEmpty(productDetailDown.data.product.proAlias)) {
					addView("别名        ", productDetailDown.data.product.proAlias, "", "");// 别名
				}
				if (!TextUtils.isEmpty(productDetailDown.data.product.proCode)) {
					addView("编码        ", productDetailDown.data.product.proCode, "", "");// 编码
				}

				// If either origin or material is set, one row shows both; an empty material keeps
				// the second column hidden, while an empty origin leaves the first column's value
				// blank.
				if (!TextUtils.isEmpty(productDetailDown.data.product.proBirth)
						|| !TextUtils.isEmpty(productDetailDown.data.product.proMat)) {
					addView("产地        ", productDetailDown.data.product.proBirth, 
							"材质        ", productDetailDown.data.product.proMat);// 产地,材质
				}

				if (!TextUtils.isEmpty(productDetailDown.data.product.proQua)) {
					addView("质量        ", productDetailDown.data.product.proQua, "", "");// 质量
				}

				if (!TextUtils.isEmpty(productDetailDown.data.product.proSize)) {
					addView("包装尺寸", productDetailDown.data.product.proSize, "", "");// 包装尺寸
				}
				
				if (!TextUtils.isEmpty(productDetailDown.data.product.proVol)) {
					addView("包装体积", productDetailDown.data.product.proVol, "", "");// 包装体积
				}
				
				if (!TextUtils.isEmpty(productDetailDown.data.product.proRoll)) {
					addView("包装规格", productDetailDown.data.product.proRoll, "", "");// 包装规格
				}
				
				if (!TextUtils.isEmpty(productDetailDown.data.product.proSpecSize)) {
					addView("产品尺寸", productDetailDown.data.product.proSpecSize, "", "");// 产品尺寸
				}

				if (!TextUtils.isEmpty(productDetailDown.data.product.proBrand)) {
					addView("品牌商    ", productDetailDown.data.product.proBrand, "", "");// 品牌商
				}
				
				// Same paired-row rule as origin and material, for structure and colour.
				if (!TextUtils.isEmpty(productDetailDown.data.product.proForm)
						|| !TextUtils.isEmpty(productDetailDown.data.product.proSpecColor)) {
					addView("结构        ", productDetailDown.data.product.proForm, 
							"颜色        ", productDetailDown.data.product.proSpecColor);// 结构，颜色
				}
				
				if (!TextUtils.isEmpty(productDetailDown.data.product.proStyle)) {
					addView("风格        ", productDetailDown.data.product.proStyle, "", "");// 风格
				}
				
				
			}
		}
		// 加载完成
		load_content.setVisibility(View.GONE);
	}

	/**
     * 动态加载产品参数
     */
	public void addView(String labelKey1, String labelValue1,String labelKey2,String labelValue2) {
		View view = inflater.inflate(R.layout.item_product_para, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
		// Shading depends on the child count before this row is added: counts 0, 2 and 4 get
		// #efefef, so the 1st, 3rd and 5th rows are shaded and the others keep the layout's
		// default.
		if (layout_product_para.getChildCount() % 2 == 0 || layout_product_para.getChildCount() == 0) {
			layout.setBackgroundColor(Color.parseColor("#efefef"));
		}
		// The second column appears only when labelValue2 is non-empty; passing "" keeps a
		// single-column row.
		if (!TextUtils.isEmpty(labelValue2)) {
			view.findViewById(R.id.view).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.tv_key2)).setText(labelKey2);
			((TextView)view.findViewById(R.id.tv_value2)).setText(labelValue2);
		}
		((TextView)view.findViewById(R.id.tv_key1)).setText(labelKey1);
		((TextView)view.findViewById(R.id.tv_value1)).setText(labelValue1);
		layout_product_para.addView(view);
	}

	public void findViews(View view) {
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		layout_product_para = (LinearLayout) view.findViewById(R.id.layout_product_para);
		ll = (LinearLayout) view.findViewById(R.id.ll);
	}

	/**
	 * A value set here is replaced when initView reads the arguments.
	 */
	public void setProid(String proid) {
		this.proid = proid;
	}
}
