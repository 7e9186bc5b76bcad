/*
 * Collects a shop upgrade application and posts it as one multipart request. The form holds the
 * shop name, contact names and numbers, intro, ID card, region and detail address, up to four
 * inner pictures, up to two main pictures and a business licence image. Each picture grid is
 * backed by a PostShootSellAdapter list whose last entry is an add placeholder while there is
 * room; tapping it opens a SelectPicPopupWindow, whose camera or gallery button comes back through
 * onClick, and the chosen images arrive in onActivityResult. Tapping a real picture opens
 * ImageShowActivity, whose result deletes that picture. The post button checks the text fields,
 * getNetData then checks the pictures and sends everything, and processData handles the reply.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.PostShootSellAdapter;
import com.fennoro.olftb.bean.PicItem;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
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

@ContentView(value = R.layout.post_join_info)
public class PostJoinInfoActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.title_tv)
	private TextView title_tv;// 标题栏
	@ViewInject(R.id.post_tv)
	private TextView post_tv;// 发贴按钮
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@ViewInject(R.id.main_pic_gridview)
	private GridView main_pic_gridview;
	/**
	 * Main picture grid; initPics and the delete branch of onActivityResult treat its capacity as
	 * 2, and a trailing placeholder with a non-zero getPic() stays while fewer are held.
	 */
	private PostShootSellAdapter mainPicListAdapter;
	@ViewInject(R.id.pic_gridview)
	private GridView pic_gridview;
	/**
	 * Inner picture grid, handled the same way with a capacity of 4.
	 */
	private PostShootSellAdapter picListAdapter;
	
	@ViewInject(R.id.name)
	private EditText name;//店铺名称
	@ViewInject(R.id.trueName)
	private EditText trueName;//真实姓名
	@ViewInject(R.id.phone)
	private EditText phone;//手机号
	@ViewInject(R.id.intro)
	private EditText intro;//商家简介
	
	@ViewInject(R.id.address_tv)
	private TextView address_tv;//选择地址
	@ViewInject(R.id.detailAddress)
	private EditText detailAddress;//详细地址
	@ViewInject(R.id.idCard)
	private EditText idCard;//身份证
	@ViewInject(R.id.telephone)
	private EditText telephone;//固话
	
	@ViewInject(R.id.bus_iv)
	private ImageView bus_iv;//营业执照
	/**
	 * File path of the chosen licence image; it is empty or null when none is chosen, which makes
	 * getNetData refuse to submit.
	 */
	private String busPicPath;
	/**
	 * Bytes of the reduced licence bitmap, re-encoded; this is what gets uploaded as
	 * businessLicensepic, not the original file.
	 */
	private InputStream busPicStream;
	
	private MenuAddressPopupWindow menuAddressPopupWindow = null;
	private SelectPicPopupWindow mainSelectPicPopupWindow = null;// 主图拍照选择
	private SelectPicPopupWindow selectPicPopupWindow = null;// 内部图拍照选择
	private SelectPicPopupWindow busSelectPicPopupWindow = null;// 营业执照拍照选择

	/**
	 * Last reply parsed by processData.
	 */
	private DeleteItemResult deleteItemResult;
	
	@ViewInject(R.id.update_tv)
	private TextView update_tv;// 编辑按钮
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;// 页面布局

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		bus_iv.setOnClickListener(this);
		address_tv.setOnClickListener(this);
		post_tv.setOnClickListener(this);

		// Licence state flag: 0 means no image, so a tap opens the chooser; 1 means an image is
		// set, so a tap opens the preview. onActivityResult sets it to 1 after a pick and back to
		// 0 when the preview deletes the image.
		bus_iv.setTag(0);
		pic_gridview.setOnItemClickListener(onItemClickListener);
		main_pic_gridview.setOnItemClickListener(mainOnItemClickListener);

		title_tv.setText("升级信息");
		post_tv.setVisibility(View.VISIBLE);
		initAdapter();
	}

	/**
	 * Each grid starts with only the join6 placeholder; a PicItem built from a resource id is how
	 * the click listeners recognise the add cell (getPic() != 0).
	 */
	private void initAdapter() {
		LinkedList<PicItem> list = new LinkedList<PicItem>();
		list.add(new PicItem(R.drawable.join6));
		LinkedList<PicItem> mainlist = new LinkedList<PicItem>();
		mainlist.add(new PicItem(R.drawable.join6));

		picListAdapter = new PostShootSellAdapter(list, this);
		pic_gridview.setAdapter(picListAdapter);
		mainPicListAdapter = new PostShootSellAdapter(mainlist, this);
		main_pic_gridview.setAdapter(mainPicListAdapter);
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
			
		case R.id.btn_take_photo:// 拍照
			// The button tag is read as the target: 1 inner grid, 2 main grid, 3 licence, matching
			// the setType values given to each popup. HeadImageUtils.type is set so the 5001
			// branch of onActivityResult knows where the camera photo goes.
			int type = (Integer) v.getTag();
			if (type == 1) {
				selectPicPopupWindow.dismiss();
				// 调用相机拍照
				HeadImageUtils.openCameraImage(this);
				HeadImageUtils.type = 1;
			} else if (type == 2) {
				mainSelectPicPopupWindow.dismiss();
				// 调用相机拍照
				HeadImageUtils.openCameraImage(this);
				HeadImageUtils.type = 2;
			} else if (type == 3) {
				busSelectPicPopupWindow.dismiss();
				// 调用相机拍照
				HeadImageUtils.openCameraImage(this);
				HeadImageUtils.type = 3;
			}

			break;
		case R.id.btn_pick_photo:// 从图库获取
			type = (Integer) v.getTag();
			if (type == 1) {
				selectPicPopupWindow.dismiss();
				// 去选择图片
				Intent addpic = new Intent(this, AddPicActivity.class);
				// The list includes the placeholder, hence the +1: with only the placeholder, 4 -
				// 1 + 1 = 4 may be picked; with two pictures plus the placeholder, 4 - 3 + 1 = 2.
				addpic.putExtra("canselect", (4 - picListAdapter.getList()
						.size()) + 1);
				addpic.putExtra("type", 1);
				startActivityForResult(addpic, 20);
			} else if (type == 2) {
				mainSelectPicPopupWindow.dismiss();
				// 去选择图片
				Intent addpic = new Intent(this, AddPicActivity.class);
				// Same rule for the main grid: with only the placeholder, 2 - 1 + 1 = 2 may be
				// picked.
				addpic.putExtra("canselect", (2 - mainPicListAdapter.getList()
						.size()) + 1);
				addpic.putExtra("type", 2);
				startActivityForResult(addpic, 20);
			} else if (type == 3) {
				// Licence images from the gallery skip AddPicActivity and are handled by the 5002
				// branch of onActivityResult.
				busSelectPicPopupWindow.dismiss();
				// 调用本地相册
				HeadImageUtils.openLocalImage(this);
			}
			break;
			
		case R.id.address_tv:
			//收起键盘
			View decorView = getWindow().peekDecorView();
			// Hides any open soft keyboard so it does not stay over the bottom-anchored region
			// wheel.
			if (decorView != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
			}
			// The popup is built once and reused; its callback stores the chosen province, city
			// and area for getNetData and shows them joined by spaces.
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
					findViewById(R.id.post_join_info_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0);
			break;
			
		case R.id.post_tv:
			// Only the eight text fields are checked here; the pictures are checked later in
			// getNetData, after the loading overlay is shown.
			if (address_tv.getText().toString() == null || address_tv.getText().toString().length() == 0
					|| detailAddress.getText().toString() == null || detailAddress.getText().toString().length() == 0
					|| name.getText().toString() == null || name.getText().toString().length() == 0
					|| trueName.getText().toString() == null || trueName.getText().toString().length() == 0
					|| phone.getText().toString() == null || phone.getText().toString().length() == 0
					|| intro.getText().toString() == null || intro.getText().toString().length() == 0
					|| idCard.getText().toString().length() == 0 || telephone.getText().toString().length() == 0) {
				MyApplication.showToast(PostJoinInfoActivity.this, "请完善店铺信息！",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				getNetData();
			}
			break;
		case R.id.bus_iv:
			// With tag 1 the preview is opened with type 3 and request 40, and the 40 result
			// clears the licence.
			int state = (Integer) bus_iv.getTag();
			if (state == 0) {
				if (busSelectPicPopupWindow == null) {
					busSelectPicPopupWindow = new SelectPicPopupWindow(this,
							this);
					busSelectPicPopupWindow.setType(3);
				}
				busSelectPicPopupWindow.showAtLocation(
						findViewById(R.id.post_join_info_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 0);
			} else if (state == 1) {
				Intent intent = new Intent(
						PostJoinInfoActivity.this,
						ImageShowActivity.class);
				intent.putExtra("photopath",
						busPicPath);
				intent.putExtra("position", 0);
				intent.putExtra("state", 0);
				intent.putExtra("type", 3);
				startActivityForResult(intent, 40);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Region parts, null until a choice is made in the address wheel.
	 */
	private String recProv;
	private String recCity;
	private String recArea;

	// 网络请求数据 
	private void getNetData() {
		// The overlay is shown first; each early return, each exception and the offline branch
		// hide it again, and after a sent request processData hides it.
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			// The response text is passed straight to processData.
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							processData(result);
						}
					});

			String url = "https://www.shop-host.example/app/participate.html";
			Map<String, String> datas = new HashMap<String, String>();

			Map<String, InputStream> files = new HashMap<String, InputStream>();
			Map<String, String> filenames = new HashMap<String, String>();
			LinkedList<PicItem> mainPicItems = mainPicListAdapter.getList();
			try {
				// Keys are numbered from 1 by list position (mainpic1, mainpic2); items whose
				// stream is null or reports zero available bytes are skipped. The file name is the
				// text after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg".
				for (int i = 1; i <= mainPicItems.size(); i++) {
					if (mainPicItems.get(i - 1).getInputStream() != null
							&& mainPicItems.get(i - 1).getInputStream().available() != 0) {
						files.put("mainpic" + i, mainPicItems.get(i - 1).getInputStream());
						filenames.put(
								"mainpic" + i,
								mainPicItems
										.get(i - 1)
										.getPicPath()
										.substring(
												mainPicItems
														.get(i - 1)
														.getPicPath()
														.lastIndexOf("/") + 1));
					}

				}
				LinkedList<PicItem> picItems = picListAdapter.getList();
				for (int i= 1; i <= picItems.size(); i++) {
					if (picItems.get(i - 1).getInputStream() != null
							&& picItems.get(i - 1).getInputStream().available() != 0 ) {
						files.put("innerpic" + i, picItems.get(i - 1).getInputStream());
						filenames.put(
								"innerpic" + i,
								picItems.get(i - 1)
										.getPicPath()
										.substring(
												picItems.get(i - 1)
														.getPicPath()
														.lastIndexOf("/") + 1));
					}
				}

				// The licence is included only when both a path and a non-empty stream exist.
				if (!TextUtils.isEmpty(busPicPath) && busPicStream != null
						&& busPicStream.available() != 0) {
					files.put("businessLicensepic", busPicStream);
					filenames.put("businessLicensepic",
							busPicPath.substring(busPicPath.lastIndexOf("/") + 1));
				}

				// The checks run in order (licence, main, inner); the first one missing shows its
				// toast and stops before any text is added or the request is sent.
				if (!filenames.containsKey("businessLicensepic")) {
					MyApplication.showToast(this,
							"请上传营业执照！", Toast.LENGTH_SHORT)
							.show();
					load_content.setVisibility(View.GONE);
					return;
				}
				
				
				// Only mainpic1 is checked: initPics puts pictures at the front and the
				// placeholder last, so any picture occupies position 1.
				if (!filenames.containsKey("mainpic1")) {
					MyApplication.showToast(this,
							"请上传店铺主图！",
							Toast.LENGTH_SHORT).show();
					load_content.setVisibility(View.GONE);
					return;
				}
				if (!filenames.containsKey("innerpic1")) {
					MyApplication.showToast(this,
							"请上传内部图！",
							Toast.LENGTH_SHORT).show();
					load_content.setVisibility(View.GONE);
					return;
				}
				// The token comes from SPManager with "" as its default; region and text values
				// pass through DataUtil.clearNullStr.
				datas.put("token", SPManager.getString(this, "token", ""));
				datas.put("recProv", DataUtil.clearNullStr(recProv));
				datas.put("recCity", DataUtil.clearNullStr(recCity));
				datas.put("recArea", DataUtil.clearNullStr(recArea));
				datas.put("detailAddress", DataUtil.clearNullStr(detailAddress.getText().toString()));
				datas.put("name", DataUtil.clearNullStr(name.getText().toString()));
				datas.put("phone", DataUtil.clearNullStr(phone.getText().toString()));
				datas.put("trueName", DataUtil.clearNullStr(trueName.getText().toString()));
				datas.put("intro", DataUtil.clearNullStr(intro.getText().toString()));
				datas.put("idCard", DataUtil.clearNullStr(idCard.getText().toString()));
				datas.put("telephone", DataUtil.clearNullStr(telephone.getText().toString()));
				httpClientUtil .postRequestByXUtils1(url, datas, files, filenames);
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
	 * A null parse result shows a server error toast. A success value of "true" opens
	 * MyJoinInfoActivity and finishes this form, so Back does not return to it. Any other reply
	 * leaves the form as it was, with no message.
	 */
	private void processData(String result) {
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result,
				DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else { // 正确返回数据
			if (deleteItemResult.data != null
					&& deleteItemResult.data.success.equals("true")) {
				MyApplication.showToast(PostJoinInfoActivity.this, "信息提交成功！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, MyJoinInfoActivity.class);
				startActivity(intent);
				finish();
			} 

		}
		load_content.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled picker changes nothing, and super is called only
		// for OK results.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5001:// 拍照
				// The photo goes to the target recorded in onClick: capacity 4 for the inner grid,
				// 2 for the main grid, or the licence.
				if (HeadImageUtils.imageUriFromCamera != null) {
					ArrayList<String> photos = new ArrayList<String>();
					photos.add(SDcardUtil.getRealFilePath(this,
							HeadImageUtils.imageUriFromCamera));
					if (HeadImageUtils.type == 1) {
						initPics(photos, 4);
					} else if (HeadImageUtils.type == 2) {
						initPics(photos, 2);
					} else if (HeadImageUtils.type == 3) {
						// For the licence, the path is kept and a bitmap is loaded with the 200,
						// 200 arguments, shown, and re-encoded into busPicStream.
						busPicPath = SDcardUtil.getRealFilePath(this, HeadImageUtils.imageUriFromCamera);
						try {
							Bitmap bitmap = Utils.getPathBitmap(this, Uri.fromFile(new File(busPicPath)), 200, 200);
							bus_iv.setImageBitmap(bitmap);
							byte[] bytes = Utils.Bitmap2Bytes(bitmap);
							busPicStream = Utils.BytesToInStream(bytes);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						bus_iv.setTag(1);
					}
				}
				break;
			case 5002:// 本地相册
				// Only the licence chooser uses this gallery path, so the result always replaces
				// the licence image.
				if (data == null || data.getData() == null) {
					break;
				} else {
					String path = SDcardUtil.getRealFilePath1(this, data.getData());
					try {
						Bitmap bitmap = Utils.getPathBitmap(this, Uri.fromFile(new File(path)), 200, 200);
						bus_iv.setImageBitmap(bitmap);
						byte[] bytes = Utils.Bitmap2Bytes(bitmap);
						busPicStream = Utils.BytesToInStream(bytes);
						busPicPath = path;
						bus_iv.setTag(1);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			case 20:// 获取图片
				// AddPicActivity returns the grid type and the chosen paths; this branch reads
				// data without a null check.
				int type = data.getIntExtra("type", 1);
				if (type == 1) {
					ArrayList<String> photos = data
							.getStringArrayListExtra("photos");
					initPics(photos, 4);
				} else if (type == 2) {
					ArrayList<String> photos = data
							.getStringArrayListExtra("photos");
					initPics(photos, 2);
				}
				break;
			case 40:// 图片预览
				// The preview returns the position to remove and which grid or licence it belongs
				// to.
				int position = data.getIntExtra("position", 0);
				type = data.getIntExtra("type", 1);
				if (type == 1) {
					LinkedList<PicItem> list = picListAdapter.getList();
					list.remove(position);
					// The placeholder is re-added only when the list had been full. For example,
					// four pictures with no placeholder, minus one, leave size 3 with a picture
					// last (getPic() == 0), so join6 is appended. If the placeholder is already
					// last, nothing is added.
					if (list.size() == 3 && list.getLast().getPic() == 0) {
						// 如果小于4张，加第四张加号
						list.addLast(new PicItem(R.drawable.join6));
					}
					picListAdapter.setList(list);
					picListAdapter.notifyDataSetChanged();
				} else if (type == 2) {
					LinkedList<PicItem> list = mainPicListAdapter.getList();
					list.remove(position);
					// Main grid: two pictures, minus one, leave one picture last, so the
					// placeholder is appended.
					if (list.size() == 1 && list.getLast().getPic() == 0) {
						// 如果小于2张，加第二张加号
						list.addLast(new PicItem(R.drawable.join6));
					}
					mainPicListAdapter.setList(list);
					mainPicListAdapter.notifyDataSetChanged();
				} else if (type == 3) {
					// Resetting the image, tag, path and stream makes getNetData refuse to submit
					// until a new licence is chosen.
					this.bus_iv.setImageResource(R.drawable.join2);
					this.bus_iv.setTag(0);
					this.busPicPath = "";
					this.busPicStream = null;
				}

				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * number is the grid capacity, 4 for inner or 2 for main, and selects which adapter list is
	 * extended.
	 */
	private void initPics(ArrayList<String> photos, int number) {
		LinkedList<PicItem> list = new LinkedList<PicItem>();
		if (number == 4) {
			list = picListAdapter.getList();
		} else if (number == 2) {
			list = mainPicListAdapter.getList();
		}

		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		List<String> paths = new ArrayList<String>();
		List<InputStream> inputStreams = new ArrayList<InputStream>();
		try {
			// Each path is loaded as a reduced bitmap and re-encoded to a stream; only non-null
			// bitmaps are kept with their path. An exception ends the loop but keeps the photos
			// loaded before it.
			for (int i = 0; i < photos.size(); i++) {
				Bitmap bitmap = Utils.getPathBitmap(this,
						Uri.fromFile(new File(photos.get(i))), 200, 200);
				byte[] bytes = Utils.Bitmap2Bytes(bitmap);
				InputStream in = Utils.BytesToInStream(bytes);
				if (bitmap != null) {
					bitmaps.add(bitmap);
					paths.add(photos.get(i));
					inputStreams.add(in);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Example: the inner list holds two pictures plus the placeholder (size 3) and two new
		// bitmaps arrive, so 4 - 2 - 3 + 1 = 0 and the placeholder is removed, leaving four
		// pictures. With one new bitmap the result is 1 and the placeholder stays.
		int maxSize = (number - bitmaps.size() - list.size()) + 1;
		if (maxSize == 0) {
			list.removeLast();
		}
		// addFirst keeps the placeholder at the end and puts the new photos at the front, in
		// reverse order of selection.
		for (int j = 0; j < bitmaps.size(); j++) {
			list.addFirst(new PicItem(paths.get(j), bitmaps.get(j), inputStreams
					.get(j)));
		}
		if (number == 4) {
			picListAdapter.setList(list);
			picListAdapter.notifyDataSetChanged();
		} else if (number == 2) {
			mainPicListAdapter.setList(list);
			mainPicListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A non-zero getPic() marks the placeholder, which opens the chooser with type 1; a real
	 * picture opens the preview with type 1 and request 40.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (picListAdapter.getList().get(position).getPic() != 0) {
				// 弹出popupWindow
				if (selectPicPopupWindow == null) {
					selectPicPopupWindow = new SelectPicPopupWindow(
							PostJoinInfoActivity.this,
							PostJoinInfoActivity.this);
					selectPicPopupWindow.setType(1);
				}
				selectPicPopupWindow.showAtLocation(
						findViewById(R.id.post_join_info_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 0);
			} else {
				Intent intent = new Intent(PostJoinInfoActivity.this,
						ImageShowActivity.class);
				intent.putExtra("photopath",
						picListAdapter.getList().get(position).getPicPath());
				intent.putExtra("position", position);
				intent.putExtra("state", 0);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 40);
			}
		}
	};
	/**
	 * Same as the inner grid listener, using type 2 and the main popup.
	 */
	private OnItemClickListener mainOnItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mainPicListAdapter.getList().get(position).getPic() != 0) {
				// 弹出popupWindow
				if (mainSelectPicPopupWindow == null) {
					mainSelectPicPopupWindow = new SelectPicPopupWindow(
							PostJoinInfoActivity.this,
							PostJoinInfoActivity.this);
					mainSelectPicPopupWindow.setType(2);
				}
				mainSelectPicPopupWindow.showAtLocation(
						findViewById(R.id.post_join_info_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 0);
			} else {
				Intent intent = new Intent(PostJoinInfoActivity.this,
						ImageShowActivity.class);
				intent.putExtra("photopath", mainPicListAdapter.getList()
						.get(position).getPicPath());
				intent.putExtra("position", position);
				intent.putExtra("state", 0);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 40);
			}
		}
	};
}
