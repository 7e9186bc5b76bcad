/*
 * Screen for editing an existing listing: when the intent carries an id it loads the listing,
 * fills the form and builds a picture list of up to six images plus an add tile. Grid taps open
 * the image viewer for pictures or the camera/album popup for the add tile, and the colour and
 * material pickers return both a display name and a code. Submitting checks the fields and uploads
 * newly attached images with the form values as a multipart request, then closes with RESULT_OK
 * once the server reports success. The adapter exists only after the listing has loaded, so the
 * picture handlers and onActivityResult depend on that load having completed.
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
import com.fennoro.olftb.bean.jsonbean.DeployProduct;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HeadImageUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.SDcardUtil;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.fennoro.olftb.view.photoalbum.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.saleinfo_update)
public class SaleInfoUpdateActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.color)
	private TextView color;
	@ViewInject(R.id.material)
	private TextView material;
	@ViewInject(R.id.proSpecSize) // 规格
	private EditText proSpecSize;
	@ViewInject(R.id.priceMater) // 原价
	private EditText priceMater;
	@ViewInject(R.id.pricePro) // 现价
	private EditText pricePro;
	@ViewInject(R.id.proRes)
	private EditText proRes; // 产品数量
	@ViewInject(R.id.contractPerson)
	private EditText contractPerson;
	@ViewInject(R.id.phone)
	private EditText phone;
	
	private SelectPicPopupWindow selectPicPopupWindow;
	@ViewInject(R.id.pic_gridview)
	private GridView pic_gridview;
	@ViewInject(R.id.color_rl)
	private RelativeLayout color_rl;
	@ViewInject(R.id.material_rl)
	private RelativeLayout material_rl;
	@ViewInject(R.id.post_tv)
	private TextView post_tv;
	
	private DeleteItemResult deleteItemResult;
	private DeployProduct deployProduct;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	/**
	 * Working picture list; processSaleData fills it once and hands it to the adapter, and from
	 * then on the adapter's list is the one that changes.
	 */
	private LinkedList<PicItem> pics = new LinkedList<PicItem>();
	/**
	 * Null until processSaleData succeeds; getNetData falls back to pics while it is still null.
	 */
	private ShopInfoUpdateAdapter shopInfoUpdateAdapter;
	@ViewInject(R.id.comment)
	private EditText comment;
	private String id;   // 供求id
	
	/**
	 * Codes returned by the classify pickers; only these codes are submitted, not the label text,
	 * and they stay null unless the user picks again.
	 */
	private String selectColorCode;
	private String selectMaterialCode;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		post_tv.setOnClickListener(this);
		color_rl.setOnClickListener(this);
		material_rl.setOnClickListener(this);
		
		// With no id no fetch happens, so the adapter is never created and the grid stays empty.
		id = getIntent().getStringExtra("id");
		if(!TextUtils.isEmpty(id)){
			getSaleNetData();
		}
		
		pic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Items whose getPic() is 0 or 1 are shown pictures; any other value is the add
				// tile and opens the photo source popup.
				if (shopInfoUpdateAdapter.getList().get(position).getPic() == 0
						|| shopInfoUpdateAdapter.getList().get(position)
								.getPic() == 1) {
					Intent intent = new Intent(SaleInfoUpdateActivity.this,
							ImageShowActivity.class);
					intent.putExtra("photopath", shopInfoUpdateAdapter
							.getList().get(position).getPicPath());
					intent.putExtra("position", position);
					// State 2 is passed for items whose getPic() is 1, otherwise 0; the viewer's
					// result comes back under request code 40 with the position to delete.
					intent.putExtra(
							"state",
							shopInfoUpdateAdapter.getList().get(position)
									.getPic() == 1 ? 2 : 0);
					startActivityForResult(intent, 40);
				} else {

					// Created lazily with this activity as click listener, so the popup's
					// take-photo and pick-photo buttons arrive in onClick.
					if (selectPicPopupWindow == null) {
						selectPicPopupWindow = new SelectPicPopupWindow(
								SaleInfoUpdateActivity.this,
								SaleInfoUpdateActivity.this);
					}

					selectPicPopupWindow.showAtLocation(
							findViewById(R.id.saleinfo_update_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				}
			}

		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.btn_take_photo:
			selectPicPopupWindow.dismiss();
			HeadImageUtils.openCameraImage(this);
			break;
		case R.id.btn_pick_photo:
			selectPicPopupWindow.dismiss();
			Intent intent = new Intent(this, AddPicActivity.class);
			// The adapter list includes the add tile, so 7 minus its size is the number of free
			// slots; three pictures plus the tile (size 4) allows three more.
			intent.putExtra("canselect", 6
					- shopInfoUpdateAdapter.getList().size() + 1);
			startActivityForResult(intent, 20);
			break;
		case R.id.color_rl:
			Intent eleclassifyactivity = new Intent(this, SingleClassifyActivity.class);
			eleclassifyactivity.putExtra("type", 1);
			startActivityForResult(eleclassifyactivity, 60);
			break;
		case R.id.material_rl:
			Intent eleclassifyactivity2 = new Intent(this, SingleClassifyActivity.class);
			eleclassifyactivity2.putExtra("type", 2);
			startActivityForResult(eleclassifyactivity2, 80);
			break;
		case R.id.post_tv:
			// Contact person and phone are only null-checked, so they may be left blank; the other
			// fields must be non-empty.
			if (name.getText().toString()==null||name.getText().toString().length()==0
					||color.getText().toString()==null||color.getText().toString().length()==0
					||color.getText().toString().equals("颜色")
					||material.getText().toString()==null||material.getText().toString().length()==0
					||material.getText().toString().equals("颜色")
					||proSpecSize.getText().toString()==null||proSpecSize.getText().toString().length()==0
					||priceMater.getText().toString()==null||priceMater.getText().toString().length()==0
					||pricePro.getText().toString()==null||pricePro.getText().toString().length()==0
					||proRes.getText().toString()==null
					||contractPerson.getText().toString()==null
					||phone.getText().toString()==null
					||proRes.getText().toString().length()==0) {
				MyApplication.showToast(this, "请完善拍品信息！", Toast.LENGTH_SHORT).show();
			} else {
				getNetData();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 联网提交数据
	 */
	private void getNetData() {
		load_content.setVisibility(View.VISIBLE);

		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String data) {
							processData(data);
						}
					});
			String url = "https://www.app-server.example/app/JPJMForAndriod.html";
			Map<String, String> datas = new HashMap<String, String>();
			Map<String, InputStream> files = new HashMap<String, InputStream>();
			Map<String, String> filenames = new HashMap<String, String>();
			// Only items carrying a non-empty input stream are uploaded, which in this class means
			// pictures added through initPics.
			LinkedList<PicItem> picItems = shopInfoUpdateAdapter == null ? pics : shopInfoUpdateAdapter.getList();
			try {
				// Keys use the 1-based list position, so if the first and third items have streams
				// they are sent as pic1 and pic3 with no renumbering.
				for (int i = 1; i <= picItems.size(); i++) {
					if (picItems.get(i - 1).getInputStream() != null
							&& picItems.get(i - 1).getInputStream()
									.available() != 0) {
						files.put("pic" + i, picItems.get(i - 1)
								.getInputStream());
						// The file name is the part of the path after the last slash, or the
						// current time in milliseconds plus .jpg when there is no path.
						filenames.put(
								"pic"
										+ i,
								picItems.get(i - 1).getPicPath() == null ? System
										.currentTimeMillis()
										+ ".jpg"
										: picItems
												.get(i - 1)
												.getPicPath()
												.substring(
														picItems.get(i - 1)
																.getPicPath()
																.lastIndexOf(
																		"/") + 1));
					}

				}

				// Submission stops here unless at least one new image is attached, even when the
				// listing already has server pictures.
				if (filenames == null || filenames.size() == 0) {
					MyApplication.showToast(this, "请上传图片", Toast.LENGTH_SHORT).show();
					load_content.setVisibility(View.GONE);
					return;
				}

				datas.put("token",
						SPManager.getString(this, "token", ""));
				datas.put("id", id);
				datas.put("name", DataUtil.clearNullStr(name.getText().toString()));
				// DataUtil.clearNullStr receives the picker codes, which are null if the user
				// never reselected colour or material.
				datas.put("color", DataUtil.clearNullStr(selectColorCode));
				datas.put("material", DataUtil.clearNullStr(selectMaterialCode));
				datas.put("proSpecSize", DataUtil.clearNullStr(proSpecSize.getText().toString()));
				datas.put("proRes", proRes.getText().toString()==null?"0":proRes.getText().toString());
				datas.put("priceMater", priceMater.getText().toString()==null?"0":priceMater.getText().toString());
				datas.put("price", pricePro.getText().toString()==null?"0":pricePro.getText().toString());
				datas.put("comment", DataUtil.clearNullStr(comment.getText().toString()));

				// The response is delivered through the OnGetResponseData callback to processData,
				// which hides the loading overlay.
				httpClientUtil.postRequestByXUtils1(url, datas, files, filenames);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		}
		else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 处理数据
	 * 
	 * @param data
	 */
	private void processData(String data) {
		// Only a data.success of the string "true" counts as success; a missing data object shows
		// no toast but still hides the overlay.
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}

		deleteItemResult = GsonUtils.jsonToBean(data, DeleteItemResult.class,
				this);
		if (deleteItemResult == null) {
			MyApplication.showToast(getApplicationContext(), R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (deleteItemResult.data != null) {
				if ("true".equals(deleteItemResult.data.success)) {
					MyApplication.showToast(this, "信息提交成功！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					MyApplication.showToast(getApplicationContext(), R.string.server_connect_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		load_content.setVisibility(View.GONE);
	}
	
	/**
	 * Loads the listing named by id; the result goes to processSaleData, and the overlay is hidden
	 * here only when the request fails or there is no network.
	 */
	private void getSaleNetData() {
		load_content.setVisibility(View.VISIBLE);

		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String data) {
							processSaleData(data);
						}

					});
			String url = "https://www.app-server.example/app/deployProduct.html";
			Map<String, String> datas = new HashMap<String, String>();

			datas.put("token",
					SPManager.getString(this, "token", ""));
			datas.put("id", id);
			try {
				httpClientUtil.postRequest(url, datas);
			} catch (Exception e) {
				MyApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
				load_content.setVisibility(View.GONE);
			}
		}
		else {
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
			load_content.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 处理数据
	 * 
	 * @param data
	 */
	private void processSaleData(String data) {
		if (deployProduct != null) {
			deployProduct = null;
		}

		deployProduct = GsonUtils.jsonToBean(data, DeployProduct.class, this);
		if (deployProduct == null) {
			Toast.makeText(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (deployProduct.data != null) {
				name.setText(deployProduct.data.pro.name);
				color.setText(deployProduct.data.pro.color);
				material.setText(deployProduct.data.pro.met);
				proSpecSize.setText(deployProduct.data.pro.proSpecSize);
				// Numeric fields are turned into text by concatenating with an empty string.
				priceMater.setText(deployProduct.data.pro.priceMater + "");
				pricePro.setText(deployProduct.data.pro.price + "");
				proRes.setText(deployProduct.data.pro.num + "");
				contractPerson.setText(deployProduct.data.pro.contractPerson);
				phone.setText(deployProduct.data.pro.phone);
				comment.setText(deployProduct.data.pro.content);
				
				// Image fields are added in order show, one to five, skipping empty ones, so at
				// most six pictures are listed.
				if (!TextUtils.isEmpty(deployProduct.data.pro.proImgShow)) {
					pics.add(new PicItem(deployProduct.data.pro.proImgShow));
				}
				if (!TextUtils.isEmpty(deployProduct.data.pro.proImgOne)) {
					pics.add(new PicItem(deployProduct.data.pro.proImgOne));
				}
				if (!TextUtils.isEmpty(deployProduct.data.pro.proImgTwo)) {
					pics.add(new PicItem(deployProduct.data.pro.proImgTwo));
				}
				if (!TextUtils.isEmpty(deployProduct.data.pro.proImgThree)) {
					pics.add(new PicItem(deployProduct.data.pro.proImgThree));
				}
				if (!TextUtils.isEmpty(deployProduct.data.pro.proImgFour)) {
					pics.add(new PicItem(deployProduct.data.pro.proImgFour));
				}
				if (!TextUtils.isEmpty(deployProduct.data.pro.proImgFive)) {
					pics.add(new PicItem(deployProduct.data.pro.proImgFive));
				}
				// The join6 add tile is appended only when fewer than six pictures exist, so a
				// full listing has no tile.
				if (pics.size() < 6) {
					pics.add(new PicItem(R.drawable.join6));
				}
				
				// Creating the adapter here is what enables grid clicks, initPics and the delete
				// handling in onActivityResult.
				shopInfoUpdateAdapter = new ShopInfoUpdateAdapter(pics, this);
				pic_gridview.setAdapter(shopInfoUpdateAdapter);
			}
		}

		load_content.setVisibility(View.GONE);
	}
	
	/**
	 * 处理选图、拍照、查看图片及选择颜色材质的返回
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Cancelled or failed results are ignored entirely, including the call to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 60:
				// 选择颜色
				String selectColorName = data.getStringExtra("selectName");
				selectColorCode = data.getStringExtra("selectCode");
				
				color.setText(selectColorName);
				break;
			case 80:
				// 选择材质
				String selectMaterialName = data.getStringExtra("selectName");
				selectMaterialCode = data.getStringExtra("selectCode");
				
				material.setText(selectMaterialName);
				break;
			// 5001 is the camera result; the photo location is read from the static
			// imageUriFromCamera rather than from the result intent.
			case 5001:
				if (HeadImageUtils.imageUriFromCamera != null) {
					ArrayList<String> photos = new ArrayList<String>();
					
					photos.add(SDcardUtil.getRealFilePath(this, HeadImageUtils.imageUriFromCamera));
					
					initPics(photos);
				}
				break;
			case 20:
				ArrayList<String> photos01 = data.getStringArrayListExtra("photos");
				initPics(photos01);
				break;
			case 40:
				// 图片查看页面返回，删除对应图片
				int position = data.getIntExtra("position", 0);
				LinkedList<PicItem> deletelist = shopInfoUpdateAdapter.getList();
				deletelist.remove(position);
				if (deletelist.size() == 5) {
					if (deletelist.getLast().getPic() == 0) {
						deletelist.addLast(new PicItem(R.drawable.add_pic));
					}
				}
				shopInfoUpdateAdapter.setList(deletelist);
				shopInfoUpdateAdapter.notifyDataSetChanged();
				break;

			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 将选中的图片加入图片列表
	 * 
	 * @param photos
	 */
	private void initPics(ArrayList<String> photos) {
		// Relies on the adapter existing, so pictures can only be added after the listing has
		// loaded.
		LinkedList<PicItem> list = shopInfoUpdateAdapter.getList();

		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		List<String> paths = new ArrayList<String>();
		List<InputStream> inputStreams = new ArrayList<InputStream>();
		try {
			Bitmap bitmap;
			byte[] bytes;
			InputStream inputStream;
			for (int i = 0; i < photos.size(); i++) {
				// Each photo is decoded into a bitmap using the 200 and 200 arguments, and its
				// bytes are wrapped as the stream uploaded later.
				bitmap = Utils.getPathBitmap(this, Uri.fromFile(new File(photos
						.get(i))), 200, 200);

				bytes = Utils.Bitmap2Bytes(bitmap);

				inputStream = Utils.BytesToInStream(bytes);
				// Photos that fail to decode are skipped. An exception stops the loop, but photos
				// decoded before it are still added.
				if (bitmap != null) {
					bitmaps.add(bitmap);
					paths.add(photos.get(i));
					inputStreams.add(inputStream);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 当达到6张时，删除加号
		int maxSize = 6 - bitmaps.size() - list.size() + 1;
		if (maxSize == 0) {
			list.removeLast();
		}
		for (int i = 0; i < bitmaps.size(); i++) {
			// addFirst puts new pictures ahead of existing ones, with the last selected photo
			// ending up first.
			list.addFirst(new PicItem(paths.get(i), bitmaps.get(i),
					inputStreams.get(i)));
		}

		shopInfoUpdateAdapter.setList(list);
		shopInfoUpdateAdapter.notifyDataSetChanged();
	}
}
