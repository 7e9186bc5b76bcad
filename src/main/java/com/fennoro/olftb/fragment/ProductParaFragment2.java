/*
 * Shows the product parameters for one product id together with a web view of the product's detail
 * page. The constructor saves the id and isGroup in the arguments, and initData reads them back.
 * initData then posts the id to the detail endpoint through getNetData, and whatever the network
 * check says, it also posts the token, id and isGroup into the WebView. processData fills the
 * fourteen parameter TextViews from data.product. The WebView loads its page on its own, and
 * mywebviewClient keeps followed links inside it.
 */
package com.fennoro.olftb.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.HLWProductDetailActivity;
import com.fennoro.olftb.activity.IndexProductDetailActivity;
import com.fennoro.olftb.bean.jsonbean.ProductDetailDown;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * 产品参数
 * @filename ProductParaFragment2
 */
@SuppressLint("ValidFragment")
public class ProductParaFragment2 extends BaseFragment{
	/**
	 * Read back from the arguments in initData, so any value set earlier is replaced.
	 */
	private String proid;
	/**
	 * Sent only with the web view post, not with the parameter request.
	 */
	private int isGroup;
	private ProductDetailDown productDetailDown;
	//所有控件
	private FrameLayout load_content;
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
	private WebView product_intro_webview;
	
	/**
	 * Used when the fragment is recreated; initData then reads proid and isGroup from the
	 * arguments.
	 */
	public ProductParaFragment2(){};
	public ProductParaFragment2(String proid,int isGroup){
		this.proid = proid;
		this.isGroup = isGroup;
		// 也存进 arguments：系统重建 fragment 时走无参构造，initData 从这里取回商品 id 和是否团购
		Bundle arguments = new Bundle();
		arguments.putString("proid", proid);
		arguments.putInt("isGroup", isGroup);
		setArguments(arguments);
	}
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.product_para_2, null);
		findViews(view);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// getInt gives 0 when the key is absent.
		proid = getArguments().getString("proid");
		isGroup = getArguments().getInt("isGroup");
		// Show loading first; the parameter reply, the offline branch or a failed post hide it
		// again, and the web view never touches this layer.
		load_content.setVisibility(View.VISIBLE);
		if(NetWorkUtil.isNetWork(ct)){
			getNetData();
		}else{
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(ct, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
		
		// JavaScript is switched on for the posted page, and both scroll bars are hidden.
		product_intro_webview.getSettings().setJavaScriptEnabled(true); 
		product_intro_webview.setVerticalScrollBarEnabled(false);
		product_intro_webview.setHorizontalScrollBarEnabled(false);//水平滚动条
		// Set before postUrl so that the first page and every followed link go through
		// mywebviewClient.
		product_intro_webview.setWebViewClient(new mywebviewClient());
		// The token and id are percent-encoded with Uri.encode so that characters such as & or =
		// can't split the form; isGroup is an int and is appended as is, e.g.
		// token=abc&id=12&isGroup=1.
		String postData = "token="+Uri.encode(SPManager.getString(ct, "token", ""))+"&id="+Uri.encode(proid)+"&isGroup="+isGroup;
		// postUrl takes the body as bytes, so the form string is turned into UTF-8 bytes first.
		product_intro_webview.postUrl("https://www.shop.example/app/getProDetailDownPic.html", EncodingUtils.getBytes(postData, "UTF-8"));
	}
	/**
	 * 联网获取数据
	 */
	public void getNetData(){
		// The callback passes the raw response text to processData.
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				 processData(result);
			}
		});
		String url = "https://www.shop.example/app/getProDetailDownDetail.html";
		Map<String,String> datas = new HashMap<String,String>();
		datas.put("token", SPManager.getString(ct, "token", ""));
		datas.put("id", proid);
		try {
			httpClientUtil.postRequest(url,datas);
		} catch (Exception e) {
			// Hides the loading layer without a toast when the post throws.
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
	/**
	 * 处理数据
	 */
	public void processData(String result){
		if(productDetailDown!=null){
			productDetailDown = null;
		}
		try {
			// Cast fallback: any exception from the IndexProductDetailActivity cast or parse
			// retries the parse with a cast to HLWProductDetailActivity.
			productDetailDown = GsonUtils.jsonToBean(result, ProductDetailDown.class,(IndexProductDetailActivity)ct);
		} catch (Exception e) {
			productDetailDown = GsonUtils.jsonToBean(result, ProductDetailDown.class,(HLWProductDetailActivity)ct);
		}
		if(productDetailDown == null){
			MyApplication.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}else{
			// With null data the TextViews keep their earlier text.
			if(productDetailDown.data!=null){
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
		// Reached on every path, so loading never stays visible after a reply.
		load_content.setVisibility(View.GONE);
	}
	
	public void findViews(View view){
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
		// initData sets up the WebView bound here, so findViews has to run first.
		product_intro_webview = (WebView)view.findViewById(R.id.product_intro_webview);
	}
	
	/**
	 * Keeps navigation inside product_intro_webview.
	 */
	private class mywebviewClient extends WebViewClient {  
		  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            // Loads the link in this same view and returns true, so the system does not hand the
            // link to another app.
            view.loadUrl(url);  
            return true;  
        }  
        @Override  
        public void onPageFinished(WebView view, String url) {  
            super.onPageFinished(view, url);  

        }  
  
        @Override  
        public void onReceivedError(WebView view, int errorCode,  
                String description, String failingUrl) {  
            // Only the default handling runs; there is no message or retry for a failed page load.
            super.onReceivedError(view, errorCode, description, failingUrl);  
 
        }  
  
    } 
	
	/**
	 * initData replaces proid from the arguments, so this affects only getNetData calls made after
	 * initData.
	 */
	public void setProid(String proid) {
		this.proid = proid;
	}

}
