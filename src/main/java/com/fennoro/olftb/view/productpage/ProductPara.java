/*
 * Shows a product's parameter fields on the product detail screen. initView inflates the layout,
 * and findViews binds the loading overlay and fourteen text views, so initView must run before
 * initData, which uses those fields. initData shows the overlay and, when the network is up,
 * getNetData posts the stored token and proid. The response reaches processData, which parses it
 * and copies each product field into its own text view. The overlay is hidden when there is no
 * network, when the request throws, and at the end of processData whatever the parse outcome.
 */
package com.fennoro.olftb.view.productpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IndexProductDetailActivity;
import com.fennoro.olftb.bean.jsonbean.ProductDetailDown;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.BasePage;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品详情界面——产品参数
 */
public class ProductPara extends BasePage {

	/**
	 * Loading overlay. initData makes it visible, and each way the load can end hides it again.
	 */
	private FrameLayout load_content;

	//产品参数
	private TextView product_proname;
	private TextView product_proAlias;
	private TextView product_proCode;
	private TextView product_proBirth;
	private TextView product_proMat;
	private TextView product_proQua;
	private TextView product_proSize;
	private TextView product_proVol;
	private TextView product_proRoll;
	private TextView product_proSpecSize;
	private TextView product_proBrand;
	private TextView product_proForm;
	private TextView product_proSpecColor;
	private TextView product_proStyle;

	/**
	 * Holds the last parsed response; each processData call replaces it.
	 */
	private ProductDetailDown productDetailDown;

	public ProductPara(Context context, String infoId, int dept) {
		super(context, infoId, dept);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_para, null);
		findViews(view);// 初始化view
		return view;
	}

	@Override
	public void initData() {
		load_content.setVisibility(View.VISIBLE);
		// With no network no request is sent, so the overlay is hidden right away and the text
		// views keep whatever they showed before.
		if (NetWorkUtil.isNetWork(ct)) {
			getNetData();
		} else {
			load_content.setVisibility(View.GONE);
			Toast.makeText(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	public void getNetData() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String dataStr) {
				processData(dataStr);
			}
		});
		String urlPath = "https://www.shop.example/app/getProDetailDownDetail.html";
		Map<String, String> datas = new HashMap<String, String>();
		// Reads the token from shared preferences; if none is stored, an empty string is sent.
		datas.put("token", SPManager.getString(ct, "token", ""));
		// proid must be set, through setProid or the base class, before this runs. Changing it
		// later only takes effect on the next initData.
		datas.put("id", proid);

		try {
			// If postRequest throws, processData is never called, so the overlay has to be hidden
			// in the catch block or it would stay up.
			httpClientUtil.postRequest(urlPath, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	public void processData(String data) {
		if (productDetailDown != null) {
			productDetailDown = null;
		}
		// The cast means this page only works inside IndexProductDetailActivity; any other context
		// makes this line throw ClassCastException.
		productDetailDown = GsonUtils.jsonToBean(data, ProductDetailDown.class, (IndexProductDetailActivity) ct);

		// A null result means the response could not be turned into a ProductDetailDown. Only a
		// toast is shown, and the previous texts stay.
		if (productDetailDown == null) {
			Toast.makeText(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// If data is null, nothing on screen changes. Otherwise each product field goes to the
			// text view of the same name.
			if (productDetailDown.data != null) {
				product_proname.setText(productDetailDown.data.product.proName);
				product_proAlias.setText(productDetailDown.data.product.proAlias);
				product_proCode.setText(productDetailDown.data.product.proCode);
				product_proBirth.setText(productDetailDown.data.product.proBirth);
				product_proMat.setText(productDetailDown.data.product.proMat);
				product_proQua.setText(productDetailDown.data.product.proQua);
				product_proSize.setText(productDetailDown.data.product.proSize);
				product_proVol.setText(productDetailDown.data.product.proVol);
				product_proRoll.setText(productDetailDown.data.product.proRoll);
				product_proSpecSize.setText(productDetailDown.data.product.proSpecSize);
				product_proBrand.setText(productDetailDown.data.product.proBrand);
				product_proForm.setText(productDetailDown.data.product.proForm);
				product_proSpecColor.setText(productDetailDown.data.product.proSpecColor);
				product_proStyle.setText(productDetailDown.data.product.proStyle);
			}
		}
		// Runs after success, parse failure and null data alike, so the overlay is always gone
		// once a response arrives.
		load_content.setVisibility(View.GONE);
	}

	public void findViews(View view) {
		// Every view lookup happens here. initData and processData depend on these fields, so they
		// need this to have run first.
		load_content = (FrameLayout) view.findViewById(R.id.load_content);

		product_proname = (TextView) view.findViewById(R.id.product_proname);
		product_proAlias = (TextView) view.findViewById(R.id.product_proAlias);
		product_proCode = (TextView) view.findViewById(R.id.product_proCode);
		product_proBirth = (TextView) view.findViewById(R.id.product_proBirth);
		product_proMat = (TextView) view.findViewById(R.id.product_proMat);
		product_proQua = (TextView) view.findViewById(R.id.product_proQua);
		product_proSize = (TextView) view.findViewById(R.id.product_proSize);
		product_proVol = (TextView) view.findViewById(R.id.product_proVol);
		product_proRoll = (TextView) view.findViewById(R.id.product_proRoll);
		product_proSpecSize = (TextView) view.findViewById(R.id.product_proSpecSize);
		product_proBrand = (TextView) view.findViewById(R.id.product_proBrand);
		product_proForm = (TextView) view.findViewById(R.id.product_proForm);
		product_proSpecColor = (TextView) view.findViewById(R.id.product_proSpecColor);
		product_proStyle = (TextView) view.findViewById(R.id.product_proStyle);
	}

	/**
	 * Lets the host change the product after construction. getNetData reads the new value the next
	 * time it runs.
	 */
	public void setProid(String proid) {
		this.proid = proid;
	}
}
