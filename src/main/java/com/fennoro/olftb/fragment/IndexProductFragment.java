/*
 * Shows one product's detail page: it reads the product id and flags from the fragment arguments,
 * posts for the upper detail, the parameter list and the lower description, and fills the views
 * from each reply. The detail reply fills the price, stock, sales, like count and image banner,
 * may switch isFws to 2, and then starts the request for matching products, which fill a
 * horizontal RecyclerView. The parameter reply adds one row per non-empty field to
 * layout_product_para, and a WebView posts a form to load the description. The two tabs switch
 * between the WebView and the parameter panel. initData must create the static bannerImageList
 * before the detail reply reaches initPoint.
 */
package com.fennoro.olftb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.PhotoViewActivity;
import com.fennoro.olftb.activity.ServiceStorNewActivity;
import com.fennoro.olftb.activity.ShopInfoActivity;
import com.fennoro.olftb.bean.jsonbean.ProductDetail;
import com.fennoro.olftb.bean.jsonbean.ProductDetailDown;
import com.fennoro.olftb.bean.jsonbean.ProductRecommend;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.convenientbanner.NetworkImageHolderView;
import com.fennoro.olftb.view.slidingdetails.SlidingDetailsLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Host activities can drive the sliding layout through scrollSlidingDetails and read the loaded
 * name, price and share image through the getters.
 */
public class IndexProductFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(value = R.id.topBanner)
	private ConvenientBanner topBanner;
	/**
	 * Static, so every instance shares one list; initData replaces it and initPoint clears and
	 * refills it, and PhotoViewActivity receives a copy taken in initPoint.
	 */
	public static ArrayList<String> bannerImageList;

	@ViewInject(value = R.id.old_money)
	private TextView old_money; // 原价
	@ViewInject(value = R.id.product_money)
	private TextView product_money; // 售价
	@ViewInject(value = R.id.product_name)
	private TextView product_name; // 商品名称
	@ViewInject(value = R.id.tv_rest_number)
	private TextView tv_rest_number;// 商品库存
	@ViewInject(value = R.id.sell_number_tv)
	private TextView sell_number_tv;// 销售量
	@ViewInject(value = R.id.layout_number)
	LinearLayout layout_number;

	@ViewInject(value = R.id.favor_number_tv)
	private TextView favor_number_tv;// 喜欢量
	@ViewInject(value = R.id.add_favor_iv)
	private TextView add_favor_iv;
	@ViewInject(value = R.id.recyclerview)
	private RecyclerView mRecyclerView;
	private String proid;
	String supCode;
	private ProductDetail productDetail;
	private int isGroup;
	/**
	 * 0 by default and 1 for a service store, both from the arguments; the detail reply sets it to
	 * 2 when the product is distributed, which picks the matches endpoint and is passed on to
	 * opened activities.
	 */
	int isFws = 0;
	/**
	 * Worked out in getBoolean and read when each matching product is bound.
	 */
	private boolean showVIPPrice = true;
	/**
	 * The listener is attached only in initView, and only when it is already set, so this must be
	 * called before the view is created.
	 */
	public void setSlidingDetailsLayoutPositionChangListener(SlidingDetailsLayout.PositionChangListener slidingDetailsLayoutPositionChangListener) {
		this.slidingDetailsLayoutPositionChangListener = slidingDetailsLayoutPositionChangListener;
	}

	@ViewInject(value = R.id.product_intro_webview)
	WebView product_intro_webview;
	@ViewInject(value = R.id.tv_info)
	TextView tv_info;
	@ViewInject(value = R.id.tv_product)
	TextView tv_product;
	@ViewInject(value = R.id.rl_product)
	RelativeLayout rl_product;
	@ViewInject(value = R.id.layout_product_para)
	LinearLayout layout_product_para;
	@ViewInject(value = R.id.slidingDetailsLayout)
	SlidingDetailsLayout slidingDetailsLayout;
	SlidingDetailsLayout.PositionChangListener slidingDetailsLayoutPositionChangListener;

	@ViewInject(value = R.id.iv_brandImage)
	ImageView iv_brandImage;
	@ViewInject(value = R.id.tv_brandName)
	TextView tv_brandName;
	@ViewInject(value = R.id.tv_brandAddress)
	TextView tv_brandAddress;
	@ViewInject(value = R.id.bt_goBrand)
	TextView bt_goBrand;
	@ViewInject(value = R.id.bt_chart)
	TextView bt_chart;
	@ViewInject(value = R.id.layout_brandInfo)
	LinearLayout layout_brandInfo;
	@ViewInject(value = R.id.tvRebate)
	TextView tvRebate;
	String yyjlId;
	private String vip;
	private boolean VIPPrice;
	/**
	 * Set only when the product's price differs from its retail price; otherwise it keeps its
	 * previous value, "" at first.
	 */
	String proImgShow = "";

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.index_product_fragment, null);
		ViewUtils.inject(this, view);
		Bundle bundle = getArguments();
		// The fragment must be created with an arguments Bundle holding these keys; a missing int
		// key falls back to 0.
		proid = bundle.getString("proid");
		supCode = bundle.getString("supCode");
		isGroup = bundle.getInt("isGroup", 0);
		isFws = bundle.getInt("isFws", 0);
		yyjlId = bundle.getString("yyjlId");
		if (isFws == 1) {// 服务店
			layout_number.setVisibility(View.GONE);
		}

		// One span laid out horizontally gives a single row of matching products that scrolls
		// sideways.
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		tv_product.setOnClickListener(this);
		tv_info.setOnClickListener(this);

		// Must run before any matching product is bound, because onBindViewHolder reads
		// showVIPPrice.
		getBoolean();

		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setFocusable(false);
		mRecyclerView.setFocusableInTouchMode(false);
		product_intro_webview.getSettings().setJavaScriptEnabled(true);
		product_intro_webview.setVerticalScrollBarEnabled(false);
		product_intro_webview.setHorizontalScrollBarEnabled(false);
		product_intro_webview.setWebViewClient(new WebViewClient());

		// A form-encoded body; token and id are escaped with Uri.encode, so a token "a b" is sent
		// as "a%20b", while isGroup is a plain int.
		String params = "token=" + Uri.encode(SPManager.getString(ct, "token", "")) + "&id=" + Uri.encode(proid) + "&isGroup=" + isGroup;
		// postUrl sends the bytes as the POST body, so the string is converted to UTF-8 first.
		product_intro_webview.postUrl(RequestUrlPaths.BASE_URL_PATH + "getProDetailDownPic.html", EncodingUtils.getBytes(params, "UTF-8"));

		tv_info.setSelected(true);
		if (slidingDetailsLayoutPositionChangListener != null)
			this.slidingDetailsLayout.setPositionChangListener(slidingDetailsLayoutPositionChangListener);
		return view;
	}

	/**
	 * Position 0 scrolls the sliding layout back to the top; any other value scrolls it to the
	 * bottom.
	 */
	public void scrollSlidingDetails(int position) {
		if (position == 0)
			this.slidingDetailsLayout.backTop();
		else
			this.slidingDetailsLayout.backBottom();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// A new list replaces the static one, so each fresh load starts empty.
		bannerImageList = new ArrayList<String>();
		LinearLayout.LayoutParams topBnnnerLayoutParams = (LinearLayout.LayoutParams) topBanner.getLayoutParams();
		// Integer arithmetic multiplies before dividing, so a 1080 px wide screen gives 15120 / 15
		// = 1008 as the weight.
		topBnnnerLayoutParams.weight = DeviceUtils.getScreenWidth(getActivity()) * 14 / 15;
		topBanner.setLayoutParams(topBnnnerLayoutParams);
		// Pages turn every 3000 ms; initPoint stops turning when fewer than two images arrive.
		topBanner.setPageIndicator(new int[]{R.drawable.point_normal1, R.drawable.point_focus1}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).startTurning(3000);
		// The two requests run independently; only the detail reply goes on to load the matching
		// products.
		getNetData();
		getProParameters();
	}

	private void getBoolean() {
		// The price-visible setting defaults to true and the VIP flag to false when nothing is
		// stored.
		VIPPrice = SPManager.getBoolean(ct, "VipPrice", true);// 价格是否可见
		boolean SVip = SPManager.getBoolean(ct, "Vip", false);
		// showVIPPrice ends up true only when both the VIP flag and the price-visible setting are
		// true.
		if (!SVip) {
			showVIPPrice = false;
		} else {
			showVIPPrice = VIPPrice;
		}
	}

	/***
	 * 获取搭配商品
	 */
	private void getProductList() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String dataString) {
				productRecommend = GsonUtils.jsonToBean(dataString, ProductRecommend.class, getActivity());
				// The adapter is set only for a non-empty list; otherwise the RecyclerView keeps
				// whatever adapter it had.
				if (productRecommend != null && productRecommend.data != null && productRecommend.data.pros != null && productRecommend.data.pros.size() > 0) {
					mRecyclerView.setAdapter(new HomeAdapter());
				}
			}

		});
		// This runs from the detail reply, so isFws already reflects the distribution flag when
		// the endpoint is chosen.
		String url = isFws == 2 ? RequestUrlPaths.BASE_URL_PATH + "getBranchProMatches.html" : RequestUrlPaths.BASE_URL_PATH + "getMatches.html";
		Map<String, String> url_params = new HashMap<String, String>();
		url_params.put("token", SPManager.getString(getActivity(), "token", ""));
		url_params.put("id", proid);
		// Only the first page of matches is requested.
		url_params.put("page", "1");
		url_params.put("yyjlId", yyjlId);
		try {
			httpClientUtil.postRequest(url, url_params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 用于点赞成功后修改点赞数量
	public void updateLikeNum() {
		HttpClientUtil httpClientUtil3 = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String dataString) {
				ProductDetail productDetail = GsonUtils.jsonToBean(dataString, ProductDetail.class, getActivity());
				if (productDetail != null && productDetail.data != null) {
					favor_number_tv.setText(" " + productDetail.data.product.likeNum + " ");
				}
			}
		});
		String url = RequestUrlPaths.BASE_URL_PATH + "getProDetailupNew.html";
		Map<String, String> url_params = new HashMap<String, String>();
		url_params.put("token", SPManager.getString(getActivity(), "token", ""));
		url_params.put("id", DataUtil.clearNullStr(proid));
		url_params.put("yyjlId", yyjlId);
		try {
			httpClientUtil3.postRequest(url, url_params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取详情
	 */
	public void getNetData() {
		HttpClientUtil httpClientUtil2 = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String dataString) {
				if (productDetail != null) {
					productDetail = null;
				}
				productDetail = GsonUtils.jsonToBean(dataString, ProductDetail.class, getActivity());
				// A reply that fails to parse only shows a toast; the matching products are still
				// requested below.
				if (productDetail == null) {// 解析失败
					YGApplication.showToast(getActivity(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
				} else if (productDetail.data != null) {
					// Distribution wins over a service store: isFws 1 from the arguments becomes 2
					// here, so the brand block below is skipped.
					if (productDetail.data.isDistribution == 1) {
						isFws = 2;
					}
					if (isFws == 1) {// 服务店
						layout_brandInfo.setVisibility(View.VISIBLE);
						Glide.with(ct).load(productDetail.data.brand.brandImage).into(iv_brandImage);
						tv_brandName.setText(productDetail.data.brand.brandName);
						tv_brandAddress.setText(productDetail.data.brand.brandAddress);
						bt_goBrand.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(ct, ServiceStorNewActivity.class);
								// The click handlers read productDetail when clicked, so they use
								// the latest reply.
								intent.putExtra("brandcode", productDetail.data.brand.brandId);
								intent.putExtra("isFws", isFws);
								startActivity(intent);
							}
						});

						bt_chart.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								IMChatActivity.startChat(ct, productDetail.data.brand.chatId, "客服");
							}
						});
					}
					initPoint();
					product_name.setText(productDetail.data.product.proName);
					// A price of 80 with a retail price of 100 shows ¥80 with a struck-through
					// ¥100; equal prices clear the old price.
					if (productDetail.data.product.price != productDetail.data.product.retailPrice) {
						proImgShow = productDetail.data.product.proImgShow;
						product_money.setText("¥" + productDetail.data.product.price);
						old_money.setText("¥" + productDetail.data.product.retailPrice);
						// 原价格加中划线
						old_money.getPaint().setAntiAlias(true);
						// setFlags replaces the paint's whole flag set with strike-through plus
						// anti-aliasing.
						old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					} else {
						product_money.setText("¥" + productDetail.data.product.price);
						old_money.setText("");

					}
					// 最高价格不为0；则显示最高价格
					if (productDetail.data.product.maxPrice > 0) {
						product_money.setText("¥" + productDetail.data.product.price + "-" + productDetail.data.product.maxPrice);
					}
					vip = productDetail.data.vip;
					add_favor_iv.setText(vip);
					add_favor_iv.setTextColor(Color.RED);
					add_favor_iv.setBackground(getResources().getDrawable(R.drawable.bg_bt_settlement));
					// Positive stock shows the count; otherwise a presale shows the absolute
					// stock, so proRes -5 reads as 5 presold; otherwise out of stock.
					if (productDetail.data.product.proRes > 0) {
						tv_rest_number.setText("库存：" + productDetail.data.product.proRes + "件");
					} else if (productDetail.data.product.presell > 0) {// 预售
						tv_rest_number.setText("已预售：" + Math.abs(productDetail.data.product.proRes) + "件");
						tv_rest_number.setBackground(getResources().getDrawable(R.drawable.bg_yellow_radius));
						tv_rest_number.setTextColor(getResources().getColor(R.color.white));
					} else {
						tv_rest_number.setText("库存：缺货");
					}
					sell_number_tv.setText(" " + productDetail.data.product.sellNum + " ");
					favor_number_tv.setText(" " + productDetail.data.product.likeNum + " ");
				}
				// Called after every reply, whether it parsed or not.
				getProductList();
			}
		});
		String url = RequestUrlPaths.BASE_URL_PATH + "getProDetailupNew.html";
		Map<String, String> url_params = new HashMap<String, String>();
		url_params.put("token", SPManager.getString(getActivity(), "token", ""));
		url_params.put("id", DataUtil.clearNullStr(proid));
		url_params.put("yyjlId", yyjlId);
		try {
			httpClientUtil2.postRequest(url, url_params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used by callers that need the share image; it is "" until a reply with differing prices
	 * arrives.
	 */
	public String getProImgShow() {
		return proImgShow;
	}

	/**
	 * Both getters read the text views, so they return the layout's text before the detail arrives
	 * and the price range once one is shown.
	 */
	public String getGoodsName() {
		return product_name.getText().toString();
	}

	public String getPrice() {
		return product_money.getText().toString();
	}

	/**
	 * 获取详情的下部（商品参数）
	 */
	public void getProParameters() {
		// Each non-empty field adds a row in the order checked below, and labels are padded with
		// spaces so the values line up.
		HttpClientUtil httpClientUtil3 = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String dataString) {
				ProductDetailDown productDetailDown = GsonUtils.jsonToBean(dataString, ProductDetailDown.class, getActivity());
				if (productDetailDown == null) {// 解析失败
					YGApplication.showToast(ct, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
				} else if (productDetailDown.data != null) {
					if (!TextUtils.isEmpty(productDetailDown.data.product.proName))
						addView("名称        ", productDetailDown.data.product.proName, "", "");
					if (!TextUtils.isEmpty(productDetailDown.data.product.proAlias))
						addView("别名        ", productDetailDown.data.product.proAlias, "", "");
					if (!TextUtils.isEmpty(productDetailDown.data.product.proCode))
						addView("编码        ", productDetailDown.data.product.proCode, "", "");
					// Origin and material share a row; when only the material is set, the origin
					// value stays blank, and when only the origin is set, the second column stays
					// hidden.
					if (!TextUtils.isEmpty(productDetailDown.data.product.proBirth) || !TextUtils.isEmpty(productDetailDown.data.product.proMat)) {
						addView("产地        ", productDetailDown.data.product.proBirth, "材质        ", productDetailDown.data.product.proMat);
					}
					if (!TextUtils.isEmpty(productDetailDown.data.product.proQua))
						addView("质量        ", productDetailDown.data.product.proQua, "", "");
					if (!TextUtils.isEmpty(productDetailDown.data.product.proSize))
						addView("包装尺寸", productDetailDown.data.product.proSize, "", "");
					if (!TextUtils.isEmpty(productDetailDown.data.product.proVol))
						addView("包装体积", productDetailDown.data.product.proVol, "", "");
					if (!TextUtils.isEmpty(productDetailDown.data.product.proRoll))
						addView("包装规格", productDetailDown.data.product.proRoll, "", "");
					if (!TextUtils.isEmpty(productDetailDown.data.product.proSpecSize))
						addView("产品尺寸", productDetailDown.data.product.proSpecSize, "", "");
					if (!TextUtils.isEmpty(productDetailDown.data.product.proBrand)) {
						addView("品牌商    ", productDetailDown.data.product.proBrand, "", "");
					}
					if (!TextUtils.isEmpty(productDetailDown.data.product.proForm) || !TextUtils.isEmpty(productDetailDown.data.product.proSpecColor)) {
						addView("结构        ", productDetailDown.data.product.proForm, "颜色        ", productDetailDown.data.product.proSpecColor);
					}
					if (!TextUtils.isEmpty(productDetailDown.data.product.proStyle)) {
						addView("风格        ", productDetailDown.data.product.proStyle, "", "");
					}
				}
			}
		});
		String url = RequestUrlPaths.BASE_URL_PATH + "getProParameters.html";
		Map<String, String> url_params = new HashMap<String, String>();
		url_params.put("token", SPManager.getString(ct, "token", ""));
		url_params.put("id", proid);
		url_params.put("yyjlId", yyjlId);
		try {
			httpClientUtil3.postRequest(url, url_params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one parameter row with one or two key/value columns and appends it to
	 * layout_product_para.
	 */
	public void addView(String key1, String value1, String key2, String value2) {
		View vew = View.inflate(ct, R.layout.item_product_para, null);
		LinearLayout layout = (LinearLayout) vew.findViewById(R.id.layout);
		// Rows are striped by the count of rows already added: the first, third and so on get the
		// grey background.
		if (layout_product_para.getChildCount() % 2 == 0 || layout_product_para.getChildCount() == 0) {
			layout.setBackgroundColor(Color.parseColor("#efefef"));
		}
		// The second column and its divider appear only when value2 is non-empty.
		if (!TextUtils.isEmpty(value2)) {
			vew.findViewById(R.id.view).setVisibility(View.VISIBLE);
			vew.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
			((TextView) vew.findViewById(R.id.tv_key2)).setText(key2);
			((TextView) vew.findViewById(R.id.tv_value2)).setText(value2);
		}
		((TextView) vew.findViewById(R.id.tv_key1)).setText(key1);
		((TextView) vew.findViewById(R.id.tv_value1)).setText(value1);
		// Rows are only appended here, never removed, so each call adds to those already shown.
		layout_product_para.addView(vew);
	}

	/*
	 * 设置顶部轮播图
	 */
	private void initPoint() {
		// The reply can arrive after the fragment has left its activity; the banner is then left
		// untouched.
		if (getActivity() == null) {
			return;
		}

		// Refilled with up to five images in order, skipping empty ones, so the banner never shows
		// a blank page.
		bannerImageList.clear();
		if (!TextUtils.isEmpty(productDetail.data.product.proImgOne)) {
			bannerImageList.add(productDetail.data.product.proImgOne);
		}
		if (!TextUtils.isEmpty(productDetail.data.product.proImgTwo)) {
			bannerImageList.add(productDetail.data.product.proImgTwo);
		}
		if (!TextUtils.isEmpty(productDetail.data.product.proImgThree)) {
			bannerImageList.add(productDetail.data.product.proImgThree);
		}
		if (!TextUtils.isEmpty(productDetail.data.product.proImgFour)) {
			bannerImageList.add(productDetail.data.product.proImgFour);
		}
		if (!TextUtils.isEmpty(productDetail.data.product.proImgFive)) {
			bannerImageList.add(productDetail.data.product.proImgFive);
		}
		topBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, bannerImageList);

		// The click handler keeps its own copy, so a later clear of the static list does not
		// change what a pending click opens.
		final ArrayList<String> photoUrls = new ArrayList<String>(bannerImageList);
		topBanner.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// An anonymous Intent subclass adds the extras in its initializer, opening the
				// photo viewer at the tapped page.
				startActivity(new Intent(getActivity(), PhotoViewActivity.class) {
					{
						putStringArrayListExtra("urls", photoUrls);
						putExtra("position", position);
					}
				});
			}
		});
		// With zero or one image there is nothing to rotate through, so turning stops.
		if (bannerImageList.size() < 2) {
			topBanner.stopTurning();
		}
	}

	@Override
	public void onClick(View view) {
		// The product tab shows the parameter panel and hides the WebView; the info tab does the
		// reverse, and the selected states follow.
		switch (view.getId()) {
			case R.id.tv_product:
				product_intro_webview.setVisibility(View.GONE);
				rl_product.setVisibility(View.VISIBLE);
				tv_product.setSelected(true);
				tv_info.setSelected(false);
				break;
			case R.id.tv_info:
				product_intro_webview.setVisibility(View.VISIBLE);
				rl_product.setVisibility(View.GONE);
				tv_product.setSelected(false);
				tv_info.setSelected(true);
				break;
		}
	}

	/***
	 * 找搭配更多商品
	 */
	private ProductRecommend productRecommend;

	/**
	 * Binds the matching products straight from the productRecommend field, so it shows whatever
	 * reply was stored last.
	 */
	class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_home, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
			BitmapHelp.getBitmapHelp().displayProductBitmap(getActivity(), viewHolder.iv_pro, productRecommend.data.pros.get(position).pic);
			if (!TextUtils.isEmpty(productRecommend.data.pros.get(position).name)) {
				viewHolder.index_product_name.setText(productRecommend.data.pros.get(position).name);
			}
			// With VIP prices shown, a product shows its price and a struck retail price when the
			// two strings differ, "80" against "100" for example; otherwise the price line shows
			// the retail price and the second price is hidden.
			if (showVIPPrice) {
				if (!TextUtils.isEmpty(productRecommend.data.pros.get(position).price)) {
					viewHolder.index_product_money.setText("￥" + productRecommend.data.pros.get(position).price);
				}
				if (!TextUtils.isEmpty(productRecommend.data.pros.get(position).retailPrice) && !productRecommend.data.pros.get(position).retailPrice.equals(productRecommend.data.pros.get(position).price)) {
					viewHolder.index_product_no_money.setText("￥" + productRecommend.data.pros.get(position).retailPrice);
					viewHolder.index_product_no_money.getPaint().setAntiAlias(true);
					viewHolder.index_product_no_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				} else {
					viewHolder.index_product_no_money.setText("");
				}
			} else {
				// The check is on price but the text shown is retailPrice.
				if (!TextUtils.isEmpty(productRecommend.data.pros.get(position).price)) {
					viewHolder.index_product_money.setText("￥" + productRecommend.data.pros.get(position).retailPrice);
				}
				// INVISIBLE rather than GONE keeps the row's layout unchanged.
				viewHolder.index_product_no_money.setVisibility(View.INVISIBLE);
			}
			// Opens the same product page for the tapped product, passing on this page's supCode,
			// isFws and yyjlId.
			viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ct, ShopInfoActivity.class);
					intent.putExtra("supCode", supCode);
					intent.putExtra("isFws", isFws);
					intent.putExtra("proid", productRecommend.data.pros.get(position).id);
					intent.putExtra("isFws", isFws);
					intent.putExtra("yyjlId", yyjlId);
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			return productRecommend.data.pros.size();
		}

		/**
		 * Looks up the row's views once, so binding does not search the view tree again.
		 */
		class MyViewHolder extends RecyclerView.ViewHolder {
			TextView index_product_name;// 商品名称
			TextView index_product_no_money;
			TextView index_product_money;// 商品价格
			ImageView iv_pro;
			View rootView;

			public MyViewHolder(View view) {
				super(view);
				rootView = view;
				iv_pro = (ImageView) view.findViewById(R.id.iv_pro);
				index_product_money = (TextView) view.findViewById(R.id.index_product_money);
				index_product_name = (TextView) view.findViewById(R.id.index_product_name);
				index_product_no_money = (TextView) view.findViewById(R.id.index_product_no_money);
			}
		}
	}
}
