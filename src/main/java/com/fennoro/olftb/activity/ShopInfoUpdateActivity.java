/*
 * Lets a merchant edit a shop's details and its gallery of up to six pictures, then post them to
 * the server. initView hooks up the clicks, requests the shop type list and, when the launching
 * intent carries an "id", loads the existing shop into the form and the picture grid. Each network
 * reply comes back through an OnGetResponseData callback into a process method, which parses the
 * JSON and hides the load_content overlay. The grid list holds the pictures plus, while fewer than
 * six are shown, one trailing add tile. Picks from the camera, album and image viewer return
 * through onActivityResult and edit that list in place.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ShopInfoUpdateAdapter;
import com.fennoro.olftb.bean.PicItem;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.ShopDetail;
import com.fennoro.olftb.bean.jsonbean.ShopType;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HeadImageUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.SDcardUtil;
import com.fennoro.olftb.view.MenuAddressPopupWindow;
import com.fennoro.olftb.view.MenuSaleManPopupWindow;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.fennoro.olftb.view.photoalbum.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Layout and view fields are bound by the xUtils ContentView and ViewInject annotations, so the
 * fields below are only usable from initView onward.
 */
@ContentView(R.layout.shopinfo_update)
public class ShopInfoUpdateActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.person)
	private EditText person;
	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.type_rl)
	private RelativeLayout type_rl;
	@ViewInject(R.id.type)
	private TextView type;
	@ViewInject(R.id.city_rl)
	private RelativeLayout city_rl;
	@ViewInject(R.id.city)
	private TextView city;
	@ViewInject(R.id.address)
	private EditText address;
	@ViewInject(R.id.pic_gridview)
	private GridView pic_gridview;
	@ViewInject(R.id.intro)
	private EditText intro;
	@ViewInject(R.id.post_tv)
	private TextView post_tv;

	private ShopInfoUpdateAdapter shopInfoUpdateAdapter;
	/**
	 * Backing list for the grid; the adapter is built on it once the shop detail arrives, and
	 * later edits go through shopInfoUpdateAdapter.getList().
	 */
	private LinkedList<PicItem> pics = new LinkedList<PicItem>();

	private SelectPicPopupWindow selectPicPopupWindow;

	private ShopType shopType;

	/**
	 * Parallel lists filled from the plate reply: index i of typeIds is the id for the name at
	 * index i of typeNames.
	 */
	private List<String> typeIds = new ArrayList<String>();
	private List<String> typeNames = new ArrayList<String>();

	private MenuSaleManPopupWindow menuSaleManPopupWindow;
	private MenuAddressPopupWindow menuAddressPopupWindow;

	/**
	 * Province, city and area as sent on submit; set from the loaded shop and overwritten by the
	 * address picker.
	 */
	private String recProv, recCity, recArea;

	/**
	 * Shop type id sent as "plateId"; set from the loaded shop's kindId or from the type picker.
	 */
	private String plateId;

	/**
	 * Shop id from the launching intent; also sent back on submit.
	 */
	private String id;

	private ShopDetail shopDetail;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		type_rl.setOnClickListener(this);
		city_rl.setOnClickListener(this);
		post_tv.setOnClickListener(this);
		// The type request goes out before the detail request, and both toggle the same
		// load_content overlay, so whichever reply comes first hides it.
		initType();
		id = getIntent().getStringExtra("id");
		// Without an id no detail is loaded and no adapter is set on the grid.
		if (!TextUtils.isEmpty(id))
			getShopNetData();
		pic_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// An item whose getPic is 0 or 1 is handled as a picture and opened in the
						// viewer; any other value is handled as the add tile and shows the photo
						// source popup.
						if (shopInfoUpdateAdapter.getList().get(arg2).getPic() == 0
								|| shopInfoUpdateAdapter.getList().get(arg2)
										.getPic() == 1) {
							Intent intent = new Intent(
									ShopInfoUpdateActivity.this,
									ImageShowActivity.class);
							intent.putExtra("photopath", shopInfoUpdateAdapter
									.getList().get(arg2).getPicPath());
							intent.putExtra("position", arg2);
							// Items with getPic 1 open the viewer in state 2, all others in state
							// 0.
							intent.putExtra(
									"state",
									shopInfoUpdateAdapter.getList().get(arg2)
											.getPic() == 1 ? 2 : 0);
							// Request code 40 is matched in onActivityResult, which removes the
							// item at the returned "position".
							startActivityForResult(intent, 40);
						} else {
							// The popup is built once and reused; it uses this activity as its
							// click listener, so its buttons land in onClick.
							if (null == selectPicPopupWindow) {
								selectPicPopupWindow = new SelectPicPopupWindow(
										ShopInfoUpdateActivity.this,
										ShopInfoUpdateActivity.this);
							}
							selectPicPopupWindow.showAtLocation(
									findViewById(R.id.shopinfo_update_layout),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				});
	}

	@Override
	public void initData() {
	}

	// 网络获取商家详情

	private void getShopNetData() {
		// The overlay stays up until processShopData runs, or is hidden right away when the
		// request cannot be sent.
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processShopData(result);
						}// end OnGetData()
					});

			String url = "https://www.shop-server.example/app/shopInfomationDetail.html";
			Map<String, String> datas = new HashMap<String, String>();

			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("id", id);

			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT)
						.show();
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
	 * Parses the shop detail, fills the form and builds the picture list. If parsing yields null,
	 * a toast shows and the form stays empty.
	 */
	private void processShopData(String result) {
		if (null != shopDetail) {
			shopDetail = null;
		}
		shopDetail = GsonUtils.jsonToBean(result, ShopDetail.class, this);
		if (null == shopDetail) {
			Toast.makeText(getApplicationContext(), R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (null != shopDetail.data) {
				name.setText(shopDetail.data.shopInfo.name);
				person.setText(shopDetail.data.shopInfo.contractName);
				phone.setText(shopDetail.data.shopInfo.phone);
				type.setText(shopDetail.data.shopInfo.kindName);
				// DataUtil.clearNullStr is applied to each part so the location text is built from
				// the three address parts joined by single spaces.
				city.setText(DataUtil.clearNullStr(shopDetail.data.shopInfo.recProv) + " "
						+ DataUtil.clearNullStr(shopDetail.data.shopInfo.recCity) + " "
						+ DataUtil.clearNullStr(shopDetail.data.shopInfo.recArea));
				address.setText(shopDetail.data.shopInfo.address);
				intro.setText(shopDetail.data.shopInfo.details);
				recProv = shopDetail.data.shopInfo.recProv;
				recCity = shopDetail.data.shopInfo.recCity;
				recArea = shopDetail.data.shopInfo.recArea;
				plateId = shopDetail.data.shopInfo.kindId;
				// Non-empty pic1 to pic6 are added in that order. With three of them the list ends
				// as three pictures plus the add tile, four items; with all six no tile is added.
				if (!TextUtils.isEmpty(shopDetail.data.shopInfo.pic1))
					pics.add(new PicItem(shopDetail.data.shopInfo.pic1));
				if (!TextUtils.isEmpty(shopDetail.data.shopInfo.pic2))
					pics.add(new PicItem(shopDetail.data.shopInfo.pic2));
				if (!TextUtils.isEmpty(shopDetail.data.shopInfo.pic3))
					pics.add(new PicItem(shopDetail.data.shopInfo.pic3));
				if (!TextUtils.isEmpty(shopDetail.data.shopInfo.pic4))
					pics.add(new PicItem(shopDetail.data.shopInfo.pic4));
				if (!TextUtils.isEmpty(shopDetail.data.shopInfo.pic5))
					pics.add(new PicItem(shopDetail.data.shopInfo.pic5));
				if (!TextUtils.isEmpty(shopDetail.data.shopInfo.pic6))
					pics.add(new PicItem(shopDetail.data.shopInfo.pic6));
				if (pics.size() < 6) {
					pics.add(new PicItem(R.drawable.join6));
				}
				shopInfoUpdateAdapter = new ShopInfoUpdateAdapter(pics, this);
				pic_gridview.setAdapter(shopInfoUpdateAdapter);
			}
		}
		load_content.setVisibility(View.GONE);
	}

	// 按钮点击
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;

		case R.id.btn_take_photo:
			// The camera result is handled in onActivityResult under request code 5001, which
			// reads HeadImageUtils.imageUriFromCamera.
			selectPicPopupWindow.dismiss();
			HeadImageUtils.openCameraImage(this);
			break;
		case R.id.btn_pick_photo:
			selectPicPopupWindow.dismiss();
			// "canselect" is how many more pictures the album may return. With two pictures plus
			// the add tile the list size is 3, so 6 - 3 + 1 = 4.
			Intent intent = new Intent(this, AddPicActivity.class);
			intent.putExtra(
					"canselect",
					6 - shopInfoUpdateAdapter.getList().size()
							+ 1);// 多余一张+号
			startActivityForResult(intent, 20);
			break;
		case R.id.post_tv:
			// Name, contact, phone, type, city and address must be non-empty. Type and city must
			// also differ from their hint labels.
			if (null != name.getText().toString()
					&& name.getText().toString().length() != 0
					&& null != person.getText().toString()
					&& person.getText().toString().length() != 0
					&& null != phone.getText().toString()
					&& phone.getText().toString().length() != 0
					&& type.getText().toString().length() != 0
					&& !type.getText().toString().equals("店铺类型")
					&& city.getText().toString().length() != 0
					&& !city.getText().toString().equals("店铺地址")
					&& null != address.getText().toString()
					&& address.getText().toString().length() != 0) {
				// Pictures are checked separately in getNetData, which refuses to post when none
				// can be attached.
				getNetData();
			} else
				MyApplication.showToast(this, "请完善店铺信息！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.type_rl:
			// The picker is built once with references to typeIds and typeNames, so it sees
			// whatever processTypeData has added to them.
			if (null == menuSaleManPopupWindow) {
				menuSaleManPopupWindow = new MenuSaleManPopupWindow(this,
						new OnWheelChoseClickListener() {

							@Override
							public void onAddressClick(String shengId,
									String shengName, String shiName) {
								// The listener's first argument is stored as plateId and its
								// second is shown as the type label.
								type.setText(shengName);
								plateId = shengId;
							}
						}, typeIds, typeNames);
			}
			menuSaleManPopupWindow.showAtLocation((View)
					findViewById(R.id.shopinfo_update_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.city_rl:
			if (null == menuAddressPopupWindow) {
				menuAddressPopupWindow = new MenuAddressPopupWindow(this,
						new OnWheelChoseClickListener() {

							@Override
							public void onAddressClick(String provId,
									String cityId, String dicId) {
								// The three picked values become the address parts and are shown
								// joined by spaces, matching the format used by processShopData.
								recProv = provId;
								recCity = cityId;
								recArea = dicId;
								city.setText(provId + " " + cityId + " "
										+ dicId);
							}

						});
			}
			menuAddressPopupWindow.showAtLocation((View)
					findViewById(R.id.shopinfo_update_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches the shop type list; the result is only used to fill typeIds and typeNames.
	 */
	private void initType() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processTypeData(result);
						}// end OnGetData()
					});

			String url = "https://www.shop-server.example/app/getLocalPlates.html";
			Map<String, String> datas = new HashMap<String, String>();

			datas.put("token", SPManager.getString(this, "token", ""));

			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	private void processTypeData(String result) {

		if (null != shopType) {
			shopType = null;
		}
		shopType = GsonUtils.jsonToBean(result, ShopType.class, this);
		if (null == shopType) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (null != shopType.data && null != shopType.data.plates) {

				// Entries are appended, never cleared, so both lists grow in step.
				for (ShopType.Plate item : shopType.data.plates) {
					typeIds.add(item.id);
					typeNames.add(item.name);
				}
			}
		}

		load_content.setVisibility(View.GONE);
	}

	private DeleteItemResult deleteItemResult;

	/**
	 * Validates that at least one picture can be uploaded, then posts the form fields and picture
	 * streams as one multipart request.
	 */
	private void getNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processData(result);
						}// end OnGetData()
					});

			String url = "https://www.shop-server.example/app/postShopInfomation.html";
			Map<String, String> datas = new HashMap<String, String>();

			Map<String, InputStream> files = new HashMap<String, InputStream>();
			Map<String, String> filenames = new HashMap<String, String>();

			// With no adapter, which is the case when no shop was loaded, the field list is used
			// instead.
			LinkedList<PicItem> picItems = null == shopInfoUpdateAdapter ? pics
					: shopInfoUpdateAdapter.getList();

			try {
				// Keys follow list position, starting at 1. Only items with a non-null stream that
				// reports bytes available are attached, so a skipped item leaves a gap: in [item
				// without stream, new picture] only "pic2" is sent.
				for (int i = 1; i <= picItems.size(); i++) {
					if (picItems.get(i - 1).getInputStream() != null
							&& picItems.get(i - 1).getInputStream()
									.available() != 0) {
						files.put("pic" + i, picItems.get(i - 1)
								.getInputStream());
						// With no path, a timestamped .jpg name is used. lastIndexOf returns -1
						// when there is no slash, so the whole path becomes the file name.
						filenames.put("pic" + i, (null == picItems.get(i - 1)
								.getPicPath() ? System.currentTimeMillis()
								+ ".jpg" : picItems.get(i - 1).getPicPath()
								.substring(
										picItems.get(i - 1).getPicPath()
												.lastIndexOf("/") + 1)));
					}
				}
			} catch (Exception e) {
				// Any failure while reading the streams stops the submission without a request or
				// toast.
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
				return;
			}
			// If no picture stream was attached, a toast shows and the request is not sent.
			if (null == filenames || 0 == filenames.size()) {
				MyApplication.showToast(this, "请上传图片", Toast.LENGTH_SHORT).show();
				load_content.setVisibility(View.GONE);
				return;
			}
			datas.put("token", SPManager.getString(this, "token", ""));
			datas.put("id", id);
			datas.put("name", DataUtil.clearNullStr(name.getText().toString()));
			datas.put("contractName",
					DataUtil.clearNullStr(person.getText().toString()));
			datas.put("phone", DataUtil.clearNullStr(phone.getText().toString()));
			datas.put("recProv", DataUtil.clearNullStr(recProv));
			datas.put("recCity", DataUtil.clearNullStr(recCity));
			datas.put("recArea", DataUtil.clearNullStr(recArea));
			datas.put("address",
					DataUtil.clearNullStr(address.getText().toString()));
			datas.put("details", DataUtil.clearNullStr(intro.getText().toString()));
			datas.put("plateId", DataUtil.clearNullStr(plateId));

			try {
				// The reply goes to processData through the callback created above.
				httpClientUtil.postRequestByXUtils1(url, datas, files, filenames);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Parses the submit reply; on success it sets RESULT_OK and closes, on failure it keeps the
	 * form open for another try.
	 */
	private void processData(String result) {
		if (null != deleteItemResult) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class,
				this);
		if (null == deleteItemResult) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// Success needs data.success to equal the string "true". Any other reply says the
			// submission failed.
			if (null != deleteItemResult.data
					&& deleteItemResult.data.success.equals("true")) {
				MyApplication.showToast(this, "信息提交成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				MyApplication.showToast(this, "信息提交失败！", Toast.LENGTH_SHORT).show();
			}
		}

		load_content.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and super is only called for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Album result: the "photos" paths are loaded into the grid by initPics.
			case 20:
				ArrayList<String> photos = data
						.getStringArrayListExtra("photos");
				initPics(photos);
				break;
			case 40:
				int position = data.getIntExtra("position", 0);

				// If the list held six pictures and no tile, deleting one leaves five with a
				// picture last, so the add tile is put back; with a tile already present nothing
				// is added.
				LinkedList<PicItem> list = shopInfoUpdateAdapter.getList();
				list.remove(position);
				if (list.size() == 5 && list.getLast().getPic() == 0) {
					list.addLast(new PicItem(R.drawable.join6));
				}
				shopInfoUpdateAdapter.setList(list);

				shopInfoUpdateAdapter.notifyDataSetChanged();
				break;

			case 5001:
				// The camera URI is turned into a file path so it goes through the same path-based
				// loading as album picks.
				if (HeadImageUtils.imageUriFromCamera != null) {
					ArrayList<String> phots = new ArrayList<String>();
					phots.add(SDcardUtil.getRealFilePath(this,
							HeadImageUtils.imageUriFromCamera));
					initPics(phots);
				}
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Loads the picked files and adds them to the grid list ahead of the add tile. Each path is
	 * decoded with Utils.getPathBitmap at 200 by 200, turned into bytes and wrapped in an
	 * InputStream that getNetData later uploads.
	 */
	private void initPics(ArrayList<String> photos) {
		LinkedList<PicItem> list = shopInfoUpdateAdapter.getList();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		List<String> paths = new ArrayList<String>();
		List<InputStream> inputStreams = new ArrayList<InputStream>();
		try {
			for (int i = 0; i < photos.size(); i++) {
				Bitmap bitmap = Utils.getPathBitmap(this,
						Uri.fromFile(new File(photos.get(i))), 200, 200);
				byte[] buffer = Utils.Bitmap2Bytes(bitmap);
				InputStream inputStream = Utils.BytesToInStream(buffer);
				// Paths whose bitmap is null are dropped, keeping bitmaps, paths and inputStreams
				// index-aligned. An exception ends the loop but keeps the entries already added.
				if (null != bitmap) {
					bitmaps.add(bitmap);
					paths.add(photos.get(i));
					inputStreams.add(inputStream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list size counts the add tile, so max is 6 minus pictures after the add. Four
		// pictures plus tile (size 5) and two new ones give 6 - 2 - 5 + 1 = 0, so the tile is
		// removed because the gallery is full.
		int max = 6 - bitmaps.size() - list.size() + 1;
		if (max == 0) {
			list.removeLast();
		}
		// New pictures go after the pictures already shown and before the "+" tile, in the order
		// they were picked.
		int at = list.isEmpty() || list.getLast().getPic() == 0 ? list.size() : list.size() - 1;
		for (int i = 0; i < bitmaps.size(); i++) {
			list.add(at + i, new PicItem(paths.get(i), bitmaps.get(i),
					inputStreams.get(i)));
		}
		shopInfoUpdateAdapter.setList(list);
		shopInfoUpdateAdapter.notifyDataSetChanged();

	}

}
