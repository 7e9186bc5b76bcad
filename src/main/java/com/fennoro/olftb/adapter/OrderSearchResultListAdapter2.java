/*
 * Shows a list of unconfirmed orders, one row per order, each holding a nested product list, a
 * total price and two action buttons whose text, colour and visibility follow the order's state
 * and type. Button taps run through onClick, which records the tapped row in the shared position
 * field. That index is then read later by the confirm-dialog callbacks, by the cancel request in
 * deleteOrder, and by load, which starts checkout. load asks the server for payment parameters,
 * builds and signs a payment string, and runs the payment SDK on a worker thread. mHandler then
 * turns the SDK's result code into a toast.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.DialogDeleteOrderActivity;
import com.fennoro.olftb.activity.OrderSearchResultActivity;
import com.fennoro.olftb.bean.PayResult;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.Pay;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson;
import com.fennoro.olftb.bean.jsonbean.UnsureOrderJson.DataBean.OrdersBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnOrderClickListener;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.SignUtils;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * @说明:未确认的订单列表
 */
public class OrderSearchResultListAdapter2 extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	/**
	 * The constructor replaces this with the caller's list reference, so addRes and upDateRes
	 * change the caller's list as well.
	 */
	private List<OrdersBean> list = new ArrayList<OrdersBean>();
	private BitmapHelp bitmapHelp;
	/**
	 * Row index of the last tapped button. onClick must set it before any dialog callback,
	 * deleteOrder or load reads it.
	 */
	private int position;
	/**
	 * Receives row actions as (position, code): 100 to review, -2 to delete, 3 to confirm receipt.
	 */
	private OnOrderClickListener onOrderClickListener;

	public OrderSearchResultListAdapter2(Context context,
			List<UnsureOrderJson.DataBean.OrdersBean> list,
			OnOrderClickListener onOrderClickListener) {
		this.context = context;
		this.list = list;
		this.onOrderClickListener = onOrderClickListener;
		bitmapHelp = BitmapHelp.getBitmapHelp();
	}

	/**
	 * Appends a page of orders and redraws; the caller's list must not be the adapter's own list,
	 * or addAll would copy it onto itself.
	 */
	public void addRes(List<OrdersBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Clears first so the new orders replace the old ones rather than being appended.
	 */
	public void upDateRes(List<OrdersBean> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int id) {
		return list.get(id);
	}

	/**
	 * Ids are just row positions, so they change whenever the list is reloaded.
	 */
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Reuses a recycled row view through its ViewHolder, then rebinds everything from the order at
	 * this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.order_unsure_list_item,
					null);
			holder = new ViewHolder();
			holder.delete_tv = (TextView) convertView
					.findViewById(R.id.delete_tv);
			holder.sure_tv = (TextView) convertView.findViewById(R.id.sure_tv);
			holder.order_list = (MyListView) convertView
					.findViewById(R.id.order_list);
			holder.order_total_value = (TextView) convertView
					.findViewById(R.id.order_total_value);
			holder.adapter = new UnserOderList4Adapter(context,
					list.get(position).getGroups(), "");
			holder.order_list.setAdapter(holder.adapter);
			// A single listener, this adapter, serves every row; the row index travels in each
			// button's tag, set below on every bind.
			holder.delete_tv.setOnClickListener(this);
			holder.sure_tv.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.order_total_value.setText("￥"
				+ list.get(position).getPricetotal());
		// The nested adapter is rebuilt on every bind so a recycled row never shows the previous
		// order's products.
		holder.adapter = new UnserOderList4Adapter(context, list.get(position)
				.getGroups(), "");
		holder.order_list.setAdapter(holder.adapter);

		OrdersBean bean = list.get(position);
		// Tags are refreshed on each bind because recycled buttons would otherwise carry an old
		// row index into onClick.
		holder.delete_tv.setTag(position);
		holder.sure_tv.setTag(position);
		// Resets the action button and delete visibility to defaults before the state branches,
		// since a recycled row may have been hidden or greyed by another order. A state matched by
		// no branch keeps these defaults, so its action button shows empty text.
		holder.sure_tv.setText("");
		holder.delete_tv.setVisibility(View.VISIBLE);
		holder.sure_tv.setBackgroundResource(R.drawable.order_btn_red_bg);
		holder.sure_tv.setTextColor(context.getResources().getColor(
				R.color.bottom_red));
		// Type -1 rows only get a greyed label for states 2 and 3; onClick answers every tap on
		// such a row with the same toast.
		if(bean.getType()!=-1){
			if (bean.getState() == 0) {// 用户已提交订单，但是商家没有接单，需要商家的确认
				holder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
				holder.sure_tv.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.delete_tv.setText("取消订单");
			} else if (bean.getState() == 1) {// 商家已接单，需要去结账了（需要付款，操作后要显示去结账）
				holder.sure_tv.setBackgroundResource(R.drawable.order_btn_red_bg);
				holder.sure_tv.setTextColor(context.getResources().getColor(
						R.color.bottom_red));
				holder.sure_tv.setText(" 去结账 ");
				holder.delete_tv.setText("取消订单");

			} else if (bean.getState() == 2) {// 已经付款，正在等待配送，需要发货方确认
				// Type 0 rows show a greyed waiting label, while type 1 rows keep the red style
				// and an actionable confirm-receipt label.
				if (bean.getType() == 0) {// 商家配送
					holder.sure_tv.setText("等待发货");
					holder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
					holder.sure_tv.setTextColor(context.getResources().getColor(
							R.color.white));
				} else if (bean.getType() == 1) {
					holder.sure_tv.setText("确认收货");
				}
			} else if (bean.getState() == 3) {// 订单完成
				if (bean.getIsAppraise() == 0) {// 未评论
					holder.sure_tv.setText(" 去评论  ");
				} else {
					holder.sure_tv.setText("  已评论  ");
					holder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
					holder.sure_tv.setTextColor(context.getResources().getColor(
							R.color.white));
				}
			} else if (bean.getState() == 4) {
				// State 4 turns the main button into a delete action and hides the second button
				// altogether.
				holder.sure_tv.setText("删除订单");
				holder.delete_tv.setVisibility(View.GONE);
				holder.sure_tv
						.setBackgroundResource(R.drawable.order_btn_black_bg);
				holder.sure_tv.setTextColor(context.getResources().getColor(
						R.color.order_delete_btn));
			}
		}else{
			if(bean.getState() == 2){
				if (bean.getType() == 0) {// 商家配送
					holder.sure_tv.setText("等待发货");
				} else if (bean.getType() == 1) {
					holder.sure_tv.setText("确认收货");
				}
				holder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
				holder.sure_tv.setTextColor(context.getResources().getColor(
						R.color.white));
			}else if(bean.getState() == 3){
				if (bean.getIsAppraise() == 0) {// 未评论
					holder.sure_tv.setText(" 去评论  ");
				} else {
					holder.sure_tv.setText("  已评论  ");
				}
				holder.sure_tv.setBackgroundResource(R.drawable.order_btn_gray_bg);
				holder.sure_tv.setTextColor(context.getResources().getColor(
						R.color.white));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private UnserOderList4Adapter adapter;
		private TextView delete_tv, sure_tv;
		private MyListView order_list;
		private TextView order_total_value;
	}

	public List<OrdersBean> getList() {
		return list;
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must refresh the
	 * view.
	 */
	public void setList(List<OrdersBean> list) {
		this.list = null;// 指向一个空对象，让垃圾回收器回收
		this.list = list;
	}

	public void onClick(View v) {
		// The tag is the Integer position set in getView; any view registered here without that
		// tag would fail this cast.
		position = (Integer) v.getTag();
		OrdersBean bean = list.get(position);
		switch (v.getId()) {
		case R.id.sure_tv:
			if(bean.getType()!=-1){
				if (bean.getState() == 0) {
					YGApplication.showToast(context, "请等待接单员确认订单！", Toast.LENGTH_SHORT).show();
				} else if (bean.getState() == 1) {
					// State 1 means payment is due, so the tap goes straight to load without a
					// confirmation dialog.
					load();
				} else if (bean.getState() == 2) {
					if (bean.getType() == 0) {
						YGApplication.showToast(context, "请等待商家发货", Toast.LENGTH_SHORT).show();
					} else if (bean.getType() == 1) {
						ActionDialog.showSheet(context, actionSheetSelected3,
								null, "是否确认已收货", "确定");
					}
				} else if (bean.getState() == 3) {
					if (bean.getIsAppraise() == 0) {
						// Reviewed orders in state 3 ignore the tap; only unreviewed ones are
						// passed to the listener with code 100.
						onOrderClickListener.onOrderClick(position, 100);
					}
				} else if (bean.getState() == 4) {
					ActionDialog.showSheet(context, actionSheetSelected2, null,
							"", "");
				}
			}else{
				YGApplication.showToast(context, "订单退单中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.delete_tv:// 取消订单
			if(bean.getType()!=-1){
				// States 0 and 1 cancel through a confirm sheet and a server call; any other state
				// opens a separate activity, passing the order id as "ordNumber".
				if (bean.getState() == 0 || bean.getState() == 1) {
					ActionDialog.showSheet(context, actionSheetSelected, null,
							"是否取消订单", "确定");
				} else {
					Intent intent = new Intent(context,
							DialogDeleteOrderActivity.class);
					intent.putExtra("ordNumber", list.get(position).getId());
					context.startActivity(intent);
				}
			}else{
				YGApplication.showToast(context, "订单退单中", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Confirm sheets: only button index 0 acts, so other indexes do nothing. Each sheet reads the
	 * saved position rather than taking a row argument.
	 */
	private ActionDialog.OnActionSheetSelected actionSheetSelected = new ActionDialog.OnActionSheetSelected() {

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case 0:
				deleteOrder();// 取消订单
				break;
			}
		}
	};

	private ActionDialog.OnActionSheetSelected actionSheetSelected2 = new ActionDialog.OnActionSheetSelected() {

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case 0:
				onOrderClickListener.onOrderClick(
						OrderSearchResultListAdapter2.this.position, -2);// 删除订单
				break;
			}
		}
	};

	private ActionDialog.OnActionSheetSelected actionSheetSelected3 = new ActionDialog.OnActionSheetSelected() {

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case 0:
				onOrderClickListener.onOrderClick(
						OrderSearchResultListAdapter2.this.position, 3);// 确认收货
				break;
			}
		}
	};

	/**
	 * Posts the stored token and the tapped order's id to refundOrder.html and shows a toast for
	 * the outcome. The list itself is not changed here. The response is parsed with context cast
	 * to OrderSearchResultActivity, so this adapter must be built with that activity.
	 */
	private void deleteOrder() {
		HttpClientUtil hUtil = new HttpClientUtil(new OnGetResponseData() {

			public void OnGetData(String data) {
				DeleteItemResult result = GsonUtils.jsonToBean(data,
						DeleteItemResult.class,
						(OrderSearchResultActivity) context);

				if (result != null) {
					if (result.data != null) {
						if (result.data.success != null) {
							// Only the exact string "true" counts as success; a result or data
							// object that is null stays silent, and a null success field also
							// stays silent.
							if("true".equals(result.data.success)){
								YGApplication.showToast(context, "订单已取消", Toast.LENGTH_SHORT).show();
							}else{
								YGApplication.showToast(context, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					YGApplication.showToast(context, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		String path = RequestUrlPaths.BASE_URL_PATH + "refundOrder.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPManager.getString(context, "token", ""));
		params.put("orderId", list.get(position).getId());
		try {
			hUtil.postRequest(path, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ====================去结账===================================

	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the pay() result string, and SDK_CHECK_FLAG
	 * carries a value shown as-is.
	 */
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Signing key and trade number copied from the last createOrder response; sign depends on
	 * rsa_private being set by load first.
	 */
	private String rsa_private;
	private String orderID;
	/**
	 * Built with the default constructor, so it is bound to the looper of the thread that created
	 * the adapter; this lets the payment thread hand its result back for the toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 同步返回需要验证的信息
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					YGApplication.showToast(context, "支付成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						YGApplication.showToast(context, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						YGApplication.showToast(context, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}

				break;
			}
			case SDK_CHECK_FLAG: {
				YGApplication.showToast(context, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Shows the payment SDK version in a toast; like the other SDK calls, it needs context to be
	 * OrderSearchResultActivity.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask((OrderSearchResultActivity) context);
		String version = payTask.getVersion();
		Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Joins key="value" pairs with &, for example partner "P" and seller "S" start the string as
	 * partner="P"&seller_id="S". Argument values are inserted without escaping or null checks, so
	 * a null becomes the text null.
	 */
	public String getOrderInfo(String partner, String seller, String outTradeNo,
			String subject, String body, String price, String notifyUrl) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		return orderInfo;
	}

	/**
	 * 生成商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// Ten digits of month, day, hour, minute and second, followed by a random number from
		// 10000 to 99999.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + (r.nextInt(90000) + 10000);
		// Ten plus five digits is always exactly 15 characters, so the cut keeps the whole key.
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Uses the key stored by load; called before any successful load, it signs with a null
		// key.
		return SignUtils.sign(content, rsa_private);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Requests payment parameters for the tapped order using trade type "3", its total price and
	 * its order number. It then builds and signs the payment string and launches the payment SDK.
	 */
	private void load() {
		HttpClientUtil hUtil = new HttpClientUtil(new OnGetResponseData() {
			public void OnGetData(String data) {
				Pay pay = GsonUtils.jsonToBean(data, Pay.class,
						(OrderSearchResultActivity) context);
				if (pay != null) {
					if (pay.data != null) {
						rsa_private = pay.data.rsa_key;
						orderID = pay.data.out_trade_no;
						// Stops silently, with no toast, if the partner, key or seller is missing;
						// rsa_private and orderID have already been overwritten by then.
						if (TextUtils.isEmpty(pay.data.partner)
								|| TextUtils.isEmpty(rsa_private)
								|| TextUtils.isEmpty(pay.data.seller_id)) {
							return;
						}
						final String orderInfo = getOrderInfo(pay.data.partner,
								pay.data.seller_id, pay.data.out_trade_no,
								pay.data.subject, pay.data.body,
								pay.data.total_fee, pay.data.notify_url);// 订单信息
						// Only the signature is URL-encoded; if encoding throws, the raw signature
						// is used, and the final string is orderInfo&sign="..."&sign_type="RSA".
						String sign = sign(orderInfo);
						try {
							/**
							 * 仅需对sign 做URL编码
							 */
							sign = URLEncoder.encode(sign, "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						/**
						 * 完整的符合支付宝参数规范的订单信息
						 */
						final String payInfo = orderInfo + "&sign=\"" + sign
								+ "\"&" + getSignType();
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								// pay runs on this separate thread; its result string reaches
								// mHandler as an SDK_PAY_FLAG message, where the toasts are shown.
								PayTask alipay = new PayTask(
										(OrderSearchResultActivity) context);
								String result = alipay.pay(payInfo, true);
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						// 在子线程中调用支付
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				}
			}
		});

		try {
			String path = RequestUrlPaths.BASE_URL_PATH
					+ "alipay/createOrder.html";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token",
					SPManager.getString(context, "token", null));
			params.put("tradeType", "3");
			params.put("totalFee",
					"" + list.get(position).getPricetotal());
			params.put("outTradeNo", "" + list.get(position).getOrdNumber());
			hUtil.postRequest(path, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
