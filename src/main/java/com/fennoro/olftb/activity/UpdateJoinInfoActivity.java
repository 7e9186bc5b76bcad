/*
 * Lets a member load, edit and save their shop membership details, and optionally submit them for
 * brand review. initView reads the isAudit extra and requests the current membership record;
 * processVipData then fills the text fields, the business licence image and two picture grids,
 * holding at most two main and four inner pictures. Each picture the user takes or picks is
 * uploaded at once in its own request, and only the server paths returned are later posted with
 * the form. Pressing post_tv saves through the modify request; in review mode a successful save
 * then triggers the apply-audit request, which on success sets the application's postIsAudit flag
 * and closes the screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.PostShootSellAdapter;
import com.fennoro.olftb.bean.PicItem;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.UpdateImage;
import com.fennoro.olftb.bean.jsonbean.VipInfo;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HeadImageUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.SDcardUtil;
import com.fennoro.olftb.view.MenuAddressPopupWindow;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.fennoro.olftb.view.photoalbum.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 修改入驻信息
 */
@ContentView(R.layout.post_join_info)
public class UpdateJoinInfoActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.pic_gridview)
	private GridView pic_gridview;
	/**
	 * Adapter over list for the inner-pictures grid; it is only assigned in initAdapter, after the
	 * membership response is parsed, so it is null before that.
	 */
	private PostShootSellAdapter picListAdapter;
	/**
	 * Inner pictures, at most four uploaded items; processVipData appends a R.drawable.join6
	 * placeholder only while fewer than four are present.
	 */
	private LinkedList<PicItem> list = new LinkedList<PicItem>();
	/**
	 * Picker popup for the inner grid, created on first need with type 1; its buttons report back
	 * through this activity's onClick.
	 */
	private SelectPicPopupWindow selectPicPopupWindow;
	@ViewInject(R.id.main_pic_gridview)
	private GridView main_pic_gridview;
	private PostShootSellAdapter mainPicListAdapter;
	/**
	 * Main pictures, at most two uploaded items, with the same placeholder rule as list.
	 */
	private LinkedList<PicItem> mainlist = new LinkedList<PicItem>();
	private SelectPicPopupWindow mainSelectPicPopupWindow;
	/**
	 * Shown when a request starts and hidden again when its response has been parsed or the
	 * request could not be sent.
	 */
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.bus_iv)
	private ImageView bus_iv;
	private SelectPicPopupWindow busSelectPicPopupWindow;
	/**
	 * Starts with an empty url, so until a licence is loaded or uploaded the posted
	 * businessLicense is empty and saving stops with the upload-licence prompt.
	 */
	private PicItem businessPicItem = new PicItem(1, "", "");
	/**
	 * Path and encoded stream of the licence photo most recently taken or picked, set in
	 * onActivityResult before the upload.
	 */
	private String busPicPath;
	private InputStream busPicStream;
	@ViewInject(R.id.address_tv)
	private TextView address_tv;
	@ViewInject(R.id.detailAddress)
	private EditText detailAddress;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.trueName)
	private EditText trueName;
	@ViewInject(R.id.intro)
	private EditText intro;
	@ViewInject(R.id.idCard)
	private EditText idCard;
	@ViewInject(R.id.telephone)
	private EditText telephone;
	private String recProv; // 店铺地址省(非直辖市有市)
	private String recCity; // 店铺地址市(非直辖市有市)
	private String recArea; // 店铺地址区
	/**
	 * Created on first use and then reused; its callback is the only place besides processVipData
	 * that writes recProv, recCity and recArea.
	 */
	private MenuAddressPopupWindow menuAddressPopupWindow;
	@ViewInject(R.id.post_tv)
	private TextView post_tv;
	/** 是否 提交审核 0：保存,1:提交审核 */
	private int isAudit = 0;
	/**
	 * Read from the intent only in review mode, and sent only by getApplyAudit.
	 */
	private String brandCode;
	/**
	 * Copied from the membership response; getApplyAudit refuses to send while it is empty.
	 */
	private String merchantShopId;

	/**
	 * Wires the clicks and starts the membership fetch; the grids get adapters only when that
	 * response arrives.
	 */
	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		bus_iv.setOnClickListener(this);
		address_tv.setOnClickListener(this);
		post_tv.setOnClickListener(this);
		// Tag 0 means no licence is loaded; initImage and a successful licence upload set it to 1.
		bus_iv.setTag(0);
		title_tv.setText("会员信息");
		// An isAudit of 1 puts the screen in review mode: a different button label and background,
		// and a brandCode is expected in the intent.
		isAudit = getIntent().getIntExtra("isAudit", 0);
		if (isAudit == 1) {
			post_tv.setText("确认申请");
			post_tv.setBackgroundResource(R.drawable.brand_post_bg);
			brandCode = getIntent().getStringExtra("brandCode");
		} else {
			post_tv.setText("保存修改");
		}
		getVipNetData();
	}

	@Override
	public void initData() {

	}

	/**
	 * This activity is passed as the listener into every SelectPicPopupWindow, so the popup
	 * buttons btn_take_photo and btn_pick_photo are handled here along with the screen's own
	 * views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.btn_take_photo:
			// The button tag is the popup's type: 1 inner pictures, 2 main pictures, 3 business
			// licence, matching setType on each popup.
			int type = (Integer) v.getTag();
			if (type == 1) {
				selectPicPopupWindow.dismiss();
				HeadImageUtils.openCameraImage(this);
				// The slot is kept in the static HeadImageUtils.type so the 5001 camera result can
				// be routed to the right list; it is only read when that result comes back.
				HeadImageUtils.type = 1;
			} else if (type == 2) {
				mainSelectPicPopupWindow.dismiss();
				HeadImageUtils.openCameraImage(this);
				HeadImageUtils.type = 2;
			} else if (type == 3) {
				busSelectPicPopupWindow.dismiss();
				HeadImageUtils.openCameraImage(this);
				HeadImageUtils.type = 3;
			}
			break;
		case R.id.btn_pick_photo:
			int type1 = (Integer) v.getTag();
			if (type1 == 1) {
				selectPicPopupWindow.dismiss();
				Intent intent = new Intent(UpdateJoinInfoActivity.this,
						AddPicActivity.class);
				// The list size includes the placeholder, so with two pictures plus placeholder
				// (size 3) this allows 4 - 3 + 1 = 2 more.
				intent.putExtra("canselect", 4 - picListAdapter.getList().size()
						+ 1);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 20);
			} else if (type1 == 2) {
				mainSelectPicPopupWindow.dismiss();
				Intent intent = new Intent(UpdateJoinInfoActivity.this,
						AddPicActivity.class);
				// With one main picture plus placeholder (size 2), 2 - 2 + 1 = 1 more may be
				// chosen.
				intent.putExtra("canselect", 2 - mainPicListAdapter.getList()
						.size() + 1);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 20);
			} else if (type1 == 3) {
				busSelectPicPopupWindow.dismiss();
				// The licence is a single image picked from the gallery; its result arrives with
				// request code 5002.
				HeadImageUtils.openLocalImage(this);
			}
			break;
		case R.id.address_tv:
			// Hides the soft keyboard first so the address wheel popup is not covered by it.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			if (menuAddressPopupWindow == null) {
				menuAddressPopupWindow = new MenuAddressPopupWindow(this,
						new OnWheelChoseClickListener() {

							@Override
							public void onAddressClick(String sheng,
									String shi, String qu) {
								recProv = sheng;
								recCity = shi;
								recArea = qu;
								address_tv.setText(sheng + " " + shi + " "
										+ qu);
							}
						});
			}
			menuAddressPopupWindow.showAtLocation((View)
					findViewById(R.id.post_join_info_ll),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.post_tv:
			// Review mode sends type 0, so saving is followed by the audit request; otherwise type
			// 1 only saves.
			if (isAudit == 1) {
				updateInfo(0);
			} else {
				updateInfo(1);
			}
			break;
		case R.id.bus_iv:
			int state = (Integer) bus_iv.getTag(); // 0代表未上传 1代表已上传
			if (state == 0) {
				// The licence popup is created once with type 3 and reused on later clicks.
				if (busSelectPicPopupWindow == null) {
					busSelectPicPopupWindow = new SelectPicPopupWindow(this,
							UpdateJoinInfoActivity.this);
					busSelectPicPopupWindow.setType(3);
				}
				busSelectPicPopupWindow.showAtLocation(
						findViewById(R.id.post_join_info_ll),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (state == 1) {
				// An existing licence opens in ImageShowActivity with type 3; returning with
				// RESULT_OK on request 40 clears it in showImageBack.
				Intent intent = new Intent(UpdateJoinInfoActivity.this,
						ImageShowActivity.class);
				intent.putExtra("photopath", businessPicItem.getPicPath());
				intent.putExtra("position", 0);
				intent.putExtra("state", 2);
				intent.putExtra("type", 3);
				startActivityForResult(intent, 40);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新信息
	 * 
	 * @param type
	 *            0提交审核，1 保存(状态不变)
	 */
	private void updateInfo(int type) {
		// Every one of the eight text fields must be non-empty before any request is built; images
		// are checked later in getUpdatePostData.
		if (address_tv.getText().toString() == null
				|| address_tv.getText().toString().length() == 0
				|| detailAddress.getText().toString() == null
				|| detailAddress.getText().toString().length() == 0
				|| name.getText().toString() == null
				|| name.getText().toString().length() == 0
				|| trueName.getText().toString() == null
				|| trueName.getText().toString().length() == 0
				|| phone.getText().toString() == null
				|| phone.getText().toString().length() == 0
				|| intro.getText().toString() == null
				|| intro.getText().toString().length() == 0
				|| idCard.getText().toString().length() == 0
				|| telephone.getText().toString().length() == 0) {
			MyApplication.showToast(this, "请完善店铺信息！", Toast.LENGTH_SHORT)
					.show();
		} else {
			getUpdatePostData(type);
		}
	}

	/**
	 * 申请审核
	 */
	private void getApplyAudit() {
		if (TextUtils.isEmpty(merchantShopId)) {
			MyApplication.showToast(getApplicationContext(), "会员信息无效！",
					Toast.LENGTH_SHORT).show();
		} else {
			load_content.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWork(this)) {
				HttpClientUtil httpClientUtil = new HttpClientUtil(
						new OnGetResponseData() {

							@Override
							public void OnGetData(String result) {
								processApplyAuditData(result);
							}
						});
				String url = "https://www.joinshop.example/app/applyBrandAudit.html";
				Map<String, String> datas = new HashMap<String, String>();
				// The login token is read from SPManager under the key token, defaulting to an
				// empty string.
				datas.put("token",
						SPManager.getString(UpdateJoinInfoActivity.this,
								"token", ""));
				datas.put("brandCode", brandCode);
				datas.put("merchantShopId", merchantShopId);
				try {
					httpClientUtil.postRequest(url, datas);
				} catch (Exception e) {
					MyApplication.showToast(this,
							R.string.server_connect_error, Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			} else {
				MyApplication
						.showToast(getApplicationContext(),
								R.string.network_not_connected,
								Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shared by processApplyAuditData and processUpdatePostData; each response parse replaces it.
	 */
	private DeleteItemResult deleteItemResult;

	/**
	 * A response counts as success only when data.success is the string "true"; otherwise the
	 * server msg is shown. When data is null no message appears, but the overlay is still hidden.
	 */
	private void processApplyAuditData(String result) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, UpdateJoinInfoActivity.this);
		if (deleteItemResult == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (deleteItemResult.data != null) {
			if ("true".equals(deleteItemResult.data.success)) {
				MyApplication.showToast(getApplicationContext(), "提交成功！",
						Toast.LENGTH_SHORT).show();
				((MyApplication) this.getApplication()).postIsAudit = 1;
				finish();
			} else {
				MyApplication.showToast(getApplicationContext(),
						deleteItemResult.msg, Toast.LENGTH_SHORT).show();
			}
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * 网络请求
	 * 
	 * @param type
	 *            0提交审核，1 保存(状态不变)
	 */
	private void getUpdatePostData(final int type) {
		// The record id comes from vipInfo.data.merchantShop.id, so nothing can be saved before
		// the membership fetch has succeeded.
		if (vipInfo == null || vipInfo.data == null) {
			MyApplication.showToast(getApplicationContext(), "会员信息无效！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processUpdatePostData(result, type);
						}
					});
			String url = "https://www.joinshop.example/app/modifymembership.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token",
					SPManager.getString(UpdateJoinInfoActivity.this, "token",
							""));
			// Only vipInfo.data was checked above; this line reads merchantShop from it directly.
			datas.put("id", vipInfo.data.merchantShop.id);
			datas.put("businessLicense",
					DataUtil.clearNullStr(businessPicItem.getPicUrl()));
			// Walks the main grid in order and stops at the first item whose getPic() is 0. With
			// two uploaded items, i = 1 fills mainPicOne and i = 2 fills mainPicTwo.
			LinkedList<PicItem> mainPicItems = mainPicListAdapter.getList();
			int i = 1;
			for (; i < mainPicItems.size() + 1; i++) {
				if (mainPicItems.get(i - 1).getPic() == 0) {
					break;
				}
				if (i == 1) {
					datas.put("mainPicOne", mainPicItems.get(i - 1).getPicUrl());
				} else {
					datas.put("mainPicTwo", mainPicItems.get(i - 1).getPicUrl());
				}
			}
			LinkedList<PicItem> picItems = picListAdapter.getList();
			// Same walk for the inner grid: positions 1 to 4 map to innerPicOne to innerPicFour,
			// and any position past 4 is ignored.
			for (i = 1; i < picItems.size() + 1; i++) {
				if (picItems.get(i - 1).getPic() == 0) {
					break;
				}
				if (i == 1) {
					datas.put("innerPicOne", picItems.get(i - 1).getPicUrl());
				} else if (i == 2) {
					datas.put("innerPicTwo", picItems.get(i - 1).getPicUrl());
				} else if (i == 3) {
					datas.put("innerPicThree", picItems.get(i - 1).getPicUrl());
				} else if (i == 4) {
					datas.put("innerPicFour", picItems.get(i - 1).getPicUrl());
				}
			}
			// Image checks run in this order: licence, first main picture, first inner picture.
			// The first one missing shows its prompt, hides the overlay and stops before posting.
			if (TextUtils.isEmpty(datas.get("businessLicense"))) {
				MyApplication.showToast(this, "请上传营业执照！", Toast.LENGTH_SHORT)
						.show();
				load_content.setVisibility(View.GONE);
				return;
			}
			if (TextUtils.isEmpty(datas.get("mainPicOne"))) {
				MyApplication.showToast(this, "请上传店铺主图！", Toast.LENGTH_SHORT)
						.show();
				load_content.setVisibility(View.GONE);
				return;
			}
			if (TextUtils.isEmpty(datas.get("innerPicOne"))) {
				MyApplication
						.showToast(this, "请上传内部图！", Toast.LENGTH_SHORT).show();
				load_content.setVisibility(View.GONE);
				return;
			}
			// Region parts come from the fields set by processVipData or the address popup, not
			// from address_tv's text.
			datas.put("recProv", DataUtil.clearNullStr(recProv));
			datas.put("recCity", DataUtil.clearNullStr(recCity));
			datas.put("recArea", DataUtil.clearNullStr(recArea));
			datas.put("detailAddress",
					DataUtil.clearNullStr(detailAddress.getText().toString()));
			datas.put("name", DataUtil.clearNullStr(name.getText().toString()));
			datas.put("phone", DataUtil.clearNullStr(phone.getText().toString()));
			datas.put("trueName",
					DataUtil.clearNullStr(trueName.getText().toString()));
			datas.put("intro", DataUtil.clearNullStr(intro.getText().toString()));
			datas.put("idCard", DataUtil.clearNullStr(idCard.getText().toString()));
			datas.put("telephone", DataUtil.clearNullStr(telephone.getText().toString()));
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				MyApplication.showToast(this, R.string.server_connect_error,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				load_content.setVisibility(View.GONE);
			}
		} else {
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 解析上传数据
	 */
	private void processUpdatePostData(String result, int type) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, UpdateJoinInfoActivity.this);
		if (deleteItemResult == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (deleteItemResult.data != null) {
			if ("true".equals(deleteItemResult.data.success)) {
				if (type == 0) {// 申请审核
					getApplyAudit();
				} else {
					MyApplication.showToast(getApplicationContext(), "保存成功！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				MyApplication.showToast(getApplicationContext(),
						deleteItemResult.msg, Toast.LENGTH_SHORT).show();
			}
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * Parsed membership record; null until the first response, and getUpdatePostData requires its
	 * data to be non-null.
	 */
	private VipInfo vipInfo;

	/**
	 * Called from initView to fetch the current membership record with the stored token; the reply
	 * goes to processVipData.
	 */
	private void getVipNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processVipData(result);
						}
					});
			String url = "https://www.joinshop.example/app/membershipDetail.html";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token",
					SPManager.getString(UpdateJoinInfoActivity.this, "token",
							""));
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				MyApplication.showToast(this, R.string.server_connect_error,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				load_content.setVisibility(View.GONE);
			}
		} else {
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			load_content.setVisibility(View.GONE);
		}
	}

	/**
	 * 解析会员数据
	 */
	private void processVipData(String result) {
		if (vipInfo != null) {
			vipInfo = null;
		}
		vipInfo = GsonUtils.jsonToBean(result, VipInfo.class,
				UpdateJoinInfoActivity.this);
		if (vipInfo == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (vipInfo.data != null) {
			// Kept separately so getApplyAudit can check and send it without reading vipInfo.
			merchantShopId = vipInfo.data.merchantShop.id;
			initImage(bus_iv, vipInfo.data.merchantShop.businessLicense,
					vipInfo.data.merchantShop.businessLicenseOrigin, 1);
			initImage(null, vipInfo.data.merchantShop.mainPicOne,
					vipInfo.data.merchantShop.mainPicOneOrigin, 2);
			initImage(null, vipInfo.data.merchantShop.mainPicTwo,
					vipInfo.data.merchantShop.mainPicTwoOrigin, 2);
			initImage(null, vipInfo.data.merchantShop.innerPicOne,
					vipInfo.data.merchantShop.innerPicOneOrigin, 4);
			initImage(null, vipInfo.data.merchantShop.innerPicTwo,
					vipInfo.data.merchantShop.innerPicTwoOrigin, 4);
			initImage(null, vipInfo.data.merchantShop.innerPicThree,
					vipInfo.data.merchantShop.innerPicThreeOrigin, 4);
			initImage(null, vipInfo.data.merchantShop.innerPicFour,
					vipInfo.data.merchantShop.innerPicFourOrigin, 4);

			// A null region part becomes an empty string, so address_tv never shows the word null.
			recProv = vipInfo.data.merchantShop.recProv == null ? ""
					: vipInfo.data.merchantShop.recProv;
			recCity = vipInfo.data.merchantShop.recCity == null ? ""
					: vipInfo.data.merchantShop.recCity;
			recArea = vipInfo.data.merchantShop.recArea == null ? ""
					: vipInfo.data.merchantShop.recArea;
			address_tv.setText(recProv + " " + recCity + " " + recArea);
			detailAddress.setText(vipInfo.data.merchantShop.detailAddress);
			name.setText(vipInfo.data.merchantShop.name);
			phone.setText(vipInfo.data.merchantShop.phone);
			intro.setText(vipInfo.data.merchantShop.intro);
			trueName.setText(vipInfo.data.merchantShop.trueName);
			idCard.setText(vipInfo.data.merchantShop.idCard);
			telephone.setText(vipInfo.data.merchantShop.telephone);

			// With two main pictures loaded no placeholder is added; with zero or one, one
			// placeholder goes at the end. The inner list works the same with four.
			if (mainlist.size() < 2) {
				mainlist.add(new PicItem(R.drawable.join6));
			}
			if (list.size() < 4) {
				list.add(new PicItem(R.drawable.join6));
			}

			initAdapter();
		}
		load_content.setVisibility(View.GONE);
	}

	/**
	 * 初始化图片信息
	 * 
	 * @param urlOrigin
	 *            原图
	 */
	private void initImage(ImageView imageView, String url, String urlOrigin,
			int type) {
		if (TextUtils.isEmpty(url) || url.contains("null")) {
		} else {
			if (type == 1) {
				// The url and urlOrigin arguments go into PicItem in the same order that
				// picpathshow and picpath do after a fresh upload in processUpdateImageData.
				businessPicItem = new PicItem(1, url, urlOrigin);
				bus_iv.setTag(1);
				BitmapHelp.getBitmapHelp().displayProductBitmap(
						UpdateJoinInfoActivity.this, imageView, url);
			} else if (type == 2) {
				mainlist.add(new PicItem(1, url, urlOrigin));
			} else if (type == 4) {
				list.add(new PicItem(1, url, urlOrigin));
			}
		}
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		picListAdapter = new PostShootSellAdapter(list,
				UpdateJoinInfoActivity.this);
		pic_gridview.setAdapter(picListAdapter);
		mainPicListAdapter = new PostShootSellAdapter(mainlist,
				UpdateJoinInfoActivity.this);
		main_pic_gridview.setAdapter(mainPicListAdapter);

		pic_gridview.setOnItemClickListener(onItemClickListener);
		main_pic_gridview.setOnItemClickListener(mainOnItemClickListener);
	}

	/**
	 * Clicking an item whose getPic() is 1 opens ImageShowActivity with type 1 and its position,
	 * so showImageBack can remove that entry; any other item opens the inner picker popup.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (picListAdapter.getList().get(arg2).getPic() == 1) {
				Intent intent = new Intent(UpdateJoinInfoActivity.this,
						ImageShowActivity.class);
				intent.putExtra("photopath", picListAdapter.getList().get(arg2)
						.getPicPath());
				intent.putExtra("position", arg2);
				intent.putExtra("state", 2);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 40);
			} else {
				if (selectPicPopupWindow == null) {
					selectPicPopupWindow = new SelectPicPopupWindow(
							UpdateJoinInfoActivity.this,
							UpdateJoinInfoActivity.this);
					selectPicPopupWindow.setType(1);
				}
				selectPicPopupWindow.showAtLocation(findViewById(R.id.post_join_info_ll),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	};

	/**
	 * Same behaviour as onItemClickListener, for the main grid with type 2.
	 */
	private AdapterView.OnItemClickListener mainOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (mainPicListAdapter.getList().get(arg2).getPic() == 1) {
				Intent intent = new Intent(UpdateJoinInfoActivity.this,
						ImageShowActivity.class);
				intent.putExtra("photopath", mainPicListAdapter.getList()
						.get(arg2).getPicPath());
				intent.putExtra("position", arg2);
				intent.putExtra("state", 2);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 40);
			} else {
				if (mainSelectPicPopupWindow == null) {
					mainSelectPicPopupWindow = new SelectPicPopupWindow(
							UpdateJoinInfoActivity.this,
							UpdateJoinInfoActivity.this);
					mainSelectPicPopupWindow.setType(2);
				}
				mainSelectPicPopupWindow.showAtLocation(findViewById(R.id.post_join_info_ll),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	};

	/**
	 * Codes handled: 5001 camera, 5002 gallery (licence only), 20 AddPicActivity, 40
	 * ImageShowActivity. super is called only when the result is RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5001: // 拍照
				if (HeadImageUtils.imageUriFromCamera != null) {
					ArrayList<String> photos = new ArrayList<String>();
					photos.add(SDcardUtil.getRealFilePath(this,
							HeadImageUtils.imageUriFromCamera));
					// The second argument of updatePics is the upload type code (4 inner, 2 main),
					// not the HeadImageUtils slot number.
					if (HeadImageUtils.type == 1) {
						updatePics(photos, 4);
					} else if (HeadImageUtils.type == 2) {
						updatePics(photos, 2);
					} else if (HeadImageUtils.type == 3) {
						busPicPath = SDcardUtil.getRealFilePath(this,
								HeadImageUtils.imageUriFromCamera);
						try {
							// The licence is sent as a bitmap decoded by getPathBitmap with the
							// bounds 200 and 200 and then encoded back to bytes, not as the
							// original file.
							Bitmap bitmap = Utils.getPathBitmap(this,
									Uri.fromFile(new File(busPicPath)), 200, 200);

							byte[] data1 = Utils.Bitmap2Bytes(bitmap);
							busPicStream = Utils.BytesToInStream(data1);
							getUpdateImage(new PicItem(busPicPath, bitmap,
									busPicStream), 1);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 5002: // 相册
				if (data != null && data.getData() != null) {
					busPicPath = SDcardUtil.getRealFilePath1(this,
							data.getData());
					try {
						Bitmap bitmap = Utils.getPathBitmap(this,
								Uri.fromFile(new File(busPicPath)), 200, 200);
						byte[] data1 = Utils.Bitmap2Bytes(bitmap);
						busPicStream = Utils.BytesToInStream(data1);
						getUpdateImage(new PicItem(busPicPath, bitmap,
								busPicStream), 1);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			case 20:
				// AddPicActivity returns the target grid in the type extra, 1 inner or 2 main, and
				// the chosen file paths in photos.
				int type = data.getIntExtra("type", 1);
				if (type == 1) {
					ArrayList<String> photos = data
							.getStringArrayListExtra("photos");
					updatePics(photos, 4);
				} else if (type == 2) {
					ArrayList<String> photos = data
							.getStringArrayListExtra("photos");
					updatePics(photos, 2);
				}
				break;
			case 40:
				showImageBack(data);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each path is decoded, encoded and uploaded in its own request, so responses arrive and
	 * update the grid one at a time; a file that cannot be opened is only logged and the rest
	 * still upload.
	 */
	private void updatePics(List<String> photos, int type) {
		for (int i = 0; i < photos.size(); i++) {
			try {
				Bitmap bitmap = Utils.getPathBitmap(this,
						Uri.fromFile(new File(photos.get(i))), 200, 200);

				byte[] data = Utils.Bitmap2Bytes(bitmap);
				InputStream inputStream = Utils.BytesToInStream(data);
				getUpdateImage(new PicItem(photos.get(i), bitmap, inputStream),
						type);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the delete result from ImageShowActivity. With four inner pictures and no
	 * placeholder, deleting one leaves size 3 with an uploaded item last, so a placeholder is
	 * added back. With two main pictures, deleting one leaves size 1 and gets a placeholder too.
	 */
	private void showImageBack(Intent data) {
		int position = data.getIntExtra("position", 0);
		int type = data.getIntExtra("type", 1);
		if (type == 1) { // 店铺图片
			LinkedList<PicItem> list = picListAdapter.getList();
			list.remove(position);
			if (list.size() == 3 && list.getLast().getPic() == 1) {
				list.addLast(new PicItem(R.drawable.join6));
			}
			picListAdapter.setList(list);
			picListAdapter.notifyDataSetChanged();
		} else if (type == 2) { // 主图
			LinkedList<PicItem> list = mainPicListAdapter.getList();
			list.remove(position);
			if (list.size() == 1 && list.getLast().getPic() == 1) {
				list.addLast(new PicItem(R.drawable.join6));
			}
			mainPicListAdapter.setList(list);
			mainPicListAdapter.notifyDataSetChanged();
		} else if (type == 3) { // 营业执照
			// Resets the licence view, tag and paths so the next save stops at the upload-licence
			// prompt.
			bus_iv.setImageResource(R.drawable.join2);
			bus_iv.setTag(0);
			busPicPath = "";
			businessPicItem.setPicPath("");
			businessPicItem.setPicUrl("");
		}
	}

	/**
	 * 获取更新图片信息
	 * 
	 * @param type
	 *            1 营业执照 2 店铺主图 4 内部图
	 */
	private void getUpdateImage(final PicItem picItem, final int type) {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processUpdateImageData(result, type, picItem);
						}
					});
			String url = "https://www.joinshop.example/app/modifymemberpic.html";
			Map<String, String> datas = new HashMap<String, String>();
			Map<String, InputStream> files = new HashMap<String, InputStream>();
			Map<String, String> filenames = new HashMap<String, String>();
			datas.put("token",
					SPManager.getString(UpdateJoinInfoActivity.this, "token",
							""));
			try {
				// A missing or empty stream still sends the request, just without a pic part.
				if (picItem.getInputStream() == null
						|| picItem.getInputStream().available() == 0) {
				} else {
					files.put("pic", picItem.getInputStream());
					// The upload filename is the text after the last slash: /sdcard/DCIM/a.jpg
					// gives a.jpg.
					filenames.put(
							"pic",
							picItem.getPicPath().substring(
									picItem.getPicPath().lastIndexOf("/") + 1));
				}

				httpClientUtil.postRequestByXUtils1(url, datas, files,
						filenames);
			} catch (Exception e) {
				MyApplication.showToast(this, R.string.server_connect_error,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				load_content.setVisibility(View.GONE);
			}
		} else {
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			load_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Last parsed upload reply, replaced on each response.
	 */
	private UpdateImage updateImage;

	/**
	 * 解析图片列表
	 * 
	 * @param type
	 *            1 营业执照 2 店铺主图 4 内部图
	 */
	private void processUpdateImageData(String result, int type, PicItem picItem) {
		if (updateImage != null) {
			updateImage = null;
		}
		updateImage = GsonUtils.jsonToBean(result, UpdateImage.class,
				UpdateJoinInfoActivity.this);
		if (updateImage == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else if (updateImage.data != null) {
			if ("true".equals(updateImage.data.success)) {
				if (type == 1) {
					businessPicItem.setPicPath(updateImage.data.picpathshow);
					businessPicItem.setPicUrl(updateImage.data.picpath);
					bus_iv.setImageBitmap(picItem.getBitmap());
					bus_iv.setTag(1);
				} else if (type == 2) {
					LinkedList<PicItem> picItems = mainPicListAdapter.getList();
					// A size equal to type means the grid would be full: one main picture plus
					// placeholder is size 2, so the last entry is dropped and the new picture goes
					// first, leaving two pictures. A grid holding only the placeholder (size 1)
					// keeps it, giving picture plus placeholder.
					if (picItems.size() == type) {
						picItems.removeLast();
					}
					picItems.addFirst(new PicItem(1,
							updateImage.data.picpathshow,
							updateImage.data.picpath));
					mainPicListAdapter.setList(picItems);
					mainPicListAdapter.notifyDataSetChanged();
				} else if (type == 4) {
					LinkedList<PicItem> picItems = picListAdapter.getList();
					if (picItems.size() == type) {
						picItems.removeLast();
					}
					picItems.addFirst(new PicItem(1,
							updateImage.data.picpathshow,
							updateImage.data.picpath));
					picListAdapter.setList(picItems);
					picListAdapter.notifyDataSetChanged();
				}
			} else {
				MyApplication.showToast(getApplicationContext(),
						updateImage.msg, Toast.LENGTH_SHORT).show();
			}
		}
		load_content.setVisibility(View.GONE);
	}

}
