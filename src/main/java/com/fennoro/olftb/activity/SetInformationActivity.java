/*
 * Lets the user edit a contact's remark details (remark name, up to three phone numbers, company,
 * introduction and a picture) and posts them to the server in one request. initView fills the form
 * from the launching intent, and onClick toggles the optional third number row and handles saving.
 * A picture is chosen through a popup, from either the camera or the gallery, and arrives in
 * onActivityResult. There it is compressed into file1 and isPic is set to 1, and both values are
 * read when saving. On save, the fields are gathered into a map and initStringRequest sends them
 * through the Volley queue. A successful reply sets an application flag and closes the screen.
 */
package com.fennoro.olftb.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.Bimp;
import com.fennoro.olftb.bean.jsonbean.GStudioInfoJson;
import com.fennoro.olftb.constant.CompressedImageUtil;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.HeadImageUtils;
import com.fennoro.olftb.utils.SDcardUtil;
import com.fennoro.olftb.view.PopupWindows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_noteandlabel)
public class SetInformationActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.tv_reamrknamename)
	private EditText tv_reamrknamename;
	
	@ViewInject(R.id.tv_phone_1)
	private EditText tv_phone_1;
	
	@ViewInject(R.id.ed_gongsi)
	private EditText ed_gongsi;

	@ViewInject(R.id.ed_phone_show)
	private EditText ed_phone_show;

	@ViewInject(R.id.ed_phone_show1)
	private EditText ed_phone_show1;
	
	@ViewInject(R.id.ll_phone_add)
	private LinearLayout ll_phone_add;

	@ViewInject(R.id.ll_phone_jian)
	private LinearLayout ll_phone_jian;

	@ViewInject(R.id.ll_phone_jian1)
	private LinearLayout ll_phone_jian1;

	@ViewInject(R.id.iv_phone_add)
	private ImageView iv_phone_add;

	@ViewInject(R.id.iv_phone_jian1)
	private ImageView iv_phone_jian1;
	
	@ViewInject(R.id.view_one)
	private View view_one;
	
	@ViewInject(R.id.iv_click_image)
	private ImageView iv_click_image;
	
	/**
	 * Created in initView and stopped in onDestroy, so each instance of this screen has its own
	 * queue.
	 */
	private RequestQueue mQueue;

	/**
	 * Files uploaded under the "pic" key; each new pick clears it before adding, so it holds at
	 * most one file, and it stays empty when no picture was chosen.
	 */
	private List<File> file1;
	
	/**
	 * Stays empty unless the launching intent carried a non-empty "userId"; it is sent to the
	 * server as concernedId.
	 */
	private String userid = "";
	private String groupid;
	private String rename = "";
	/**
	 * Starts as the first number from the intent and is rebuilt from all three fields on every
	 * save.
	 */
	private String phone = "";
	private String introduce1 = "";
	private String remarkCompany = "";
	private String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "workgroup/updateFriendInfo.html";
	
	@ViewInject(R.id.introduce)
	private EditText introduce;

	private String pic = "";

	//照片路径的URI
	private Uri imageUri;

	/**
	 * Request code for the gallery pick, matched in onActivityResult; the camera result arrives
	 * under 5001 instead.
	 */
	public static final int CUT_PICTURE = 1;
	public static final int SHOW_PICTURE = 2;

	private View view;
	//是否有图像
	private int isPic = 0;

	private GStudioInfoJson bean;
	/**
	 * Request code sent with the camera permission request and matched again in
	 * onRequestPermissionsResult.
	 */
	private final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 88888;
	@Override
	public void initView() {

		iv_phone_jian1.setOnClickListener(this);
		iv_phone_add.setOnClickListener(this);
		ll_phone_add.setOnClickListener(this);
		ll_phone_jian.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		iv_click_image.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		ed_phone_show.setOnFocusChangeListener(new OnFocusChangeListener());
		
		
		
		// The fields are filled from extras only when userId is non-empty; otherwise the form
		// opens blank.
		Intent intent = getIntent();
		//隐藏第三个号码输入行
		ll_phone_jian1.setVisibility(View.GONE);
		mQueue = Volley.newRequestQueue(SetInformationActivity.this);
		file1 = new ArrayList<File>();
		if (!TextUtils.isEmpty(intent.getStringExtra("userId"))) {
			groupid = intent.getStringExtra("groupId");
			userid = intent.getStringExtra("userId");
			rename = intent.getStringExtra("remarkname");
			phone = intent.getStringExtra("phone");
			introduce1 = intent.getStringExtra("introduce");
			remarkCompany = intent.getStringExtra("remarkCompany");
			pic = intent.getStringExtra("pic");

			tv_reamrknamename.setText(intent.getStringExtra("remarkname"));
			// The first number goes to tv_phone_1, while phone2 and phone3 fill the second and
			// third fields.
			tv_phone_1.setText(phone);
			String phone2 = intent.getStringExtra("phone2");
			String phone3 = intent.getStringExtra("phone3");

			if (!TextUtils.isEmpty(phone2)) {
				ed_phone_show.setText(phone2);
			}
			// A third number makes its row visible and switches the add icon to the delete image.
			if (!TextUtils.isEmpty(phone3)) {
				ed_phone_show1.setText(phone3);
				view_one.setVisibility(View.VISIBLE);
				ll_phone_jian1.setVisibility(View.VISIBLE);
				iv_phone_add.setBackgroundResource(R.drawable.delete1);
			}
			
			if (!TextUtils.isEmpty(pic)) {
				
				// pic holds only a name relative to the image host, so it is appended to the fixed
				// base address.
				Glide.with(context).load("http://images.example/"+ pic).into(iv_click_image);
			}
			if (!TextUtils.isEmpty(introduce1)) {
				introduce.setText(introduce1);
			}
			if (!TextUtils.isEmpty(remarkCompany)) {
				ed_gongsi.setText(remarkCompany);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.tv_save:
			showLoadingDialog();
			// Joins the filled numbers as second field, third field, first field, e.g. "b,c,a":
			// the screens that open this one take the extra numbers from the front of the list.
			phone = "";
			// With only the first field "a" and the third "c" filled, the loop yields "c,a"; with
			// all three empty, phones is sent as an empty string.
			for (EditText ed : new EditText[] {ed_phone_show, ed_phone_show1, tv_phone_1}) {
				if (!TextUtils.isEmpty(ed.getText().toString())) {
					phone = TextUtils.isEmpty(phone) ? ed.getText().toString() : phone + "," + ed.getText().toString();
				}
			}
			
			HashMap<String, String> map = new HashMap<>();
			String token1 = SPManager.getString(SetInformationActivity.this, "token",null);
			map.put("token",token1);
			map.put("remarkName", tv_reamrknamename.getText().toString());
			map.put("concernedId", userid);
			map.put("phones", phone);
			// Sent as "0" until a picture has been shown in iv_click_image, then as "1".
			map.put("isPic", isPic+"");
			map.put("introduce", introduce.getText().toString());
			map.put("remarkCompany", ed_gongsi.getText().toString());
			initStringRequest(new String[] {"pic" }, file1, map);
			
			// Set as soon as the request is queued, before any reply arrives, whether or not the
			// save succeeds.
			YGApplication.instance.refresh = true;
			break;
		case R.id.iv_phone_jian1:
			// Removing the third row clears its number and makes this activity the add icon's
			// listener again, so the next tap shows the row.
			view_one.setVisibility(View.GONE);
			ll_phone_jian1.setVisibility(View.GONE);
			iv_phone_add.setBackgroundResource(R.drawable.add1);
			ed_phone_show1.setText("");
			iv_phone_add.setOnClickListener(this);
			setFocusable(ed_phone_show);
			break;
			// 显示第三个号码输入行
		case R.id.iv_phone_add:
			iv_phone_add.setBackgroundResource(R.drawable.delete1);
			view_one.setVisibility(View.VISIBLE);
			ll_phone_jian1.setVisibility(View.VISIBLE);
			// Swapping in removeViewListener makes the same icon act as a remove button until the
			// row is hidden again.
			iv_phone_add.setOnClickListener(removeViewListener);
			break;
		case R.id.iv_click_image:
			
			initPopupWindows(v);
			break;
		}
	}

	View.OnClickListener removeViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			view_one.setVisibility(View.GONE);
			ll_phone_jian1.setVisibility(View.GONE);
			iv_phone_add.setBackgroundResource(R.drawable.add1);
			// The third number is moved into the second field and replaces what was there; the
			// third field is cleared afterwards.
			ed_phone_show.setText(ed_phone_show1.getText());
			ed_phone_show1.setText("");
			iv_phone_add.setOnClickListener(SetInformationActivity.this);
			setFocusable(ed_phone_show);
		}
	};

	// 使输入框获得焦点，有光标
	private void setFocusable(EditText tv) {
		tv.setFocusable(true);
		tv.setFocusableInTouchMode(true);
		tv.requestFocus();
		tv.requestFocusFromTouch();
		// The keyboard is asked for explicitly, because requesting focus alone does not open it.
		InputMethodManager imm = (InputMethodManager) tv.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		//显示键盘
		imm.showSoftInput(tv, 0);
	}

	private class OnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

		}
	}

	@Override
	public void initData() {

	}

	/**
	 * 图标弹出框
	 * 
	 * @param parent
	 */
	private void initPopupWindows(final View parent) {

		final PopupWindows popupWindow = new PopupWindows(this, parent);
		view = popupWindow.getContentView();

		Button camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		RelativeLayout rl_popup = (RelativeLayout) view.findViewById(R.id.rl_popup);
		// 点击外部popupwindow消失
		rl_popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});
		// 添加拍照
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
				// Without camera permission a request is made instead, and the camera is then
				// opened from onRequestPermissionsResult once the user grants it.
				if (isPersimmions()) {
					HeadImageUtils.openCameraImage(SetInformationActivity.this);
				} else {
					getPersimmions();
				}
			}
		});
		// 添加相册
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
				// An empty file is made in external storage and passed as EXTRA_OUTPUT;
				// onActivityResult then takes the image URI from the returned intent.
				File file = new File(Environment.getExternalStorageDirectory(),"output_images.jpg");
				try {
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 把文件地址转换成Uri格式
				imageUri = Uri.fromFile(file);
				// 打开相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// 设置相册类型
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// 指定相册指定输出地址为刚刚创建的文件
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// 启动相册
				startActivityForResult(intent, CUT_PICTURE);
			}
		});
		// 点击取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private boolean isPersimmions() {
		// The activity's checkSelfPermission exists only from API 23; ActivityCompat's works below it too.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void getPersimmions() {
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.CAMERA},
				MY_PERMISSIONS_REQUEST_READ_CONTACTS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
				// An empty grantResults array means the request was interrupted, and it is treated
				// like a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					HeadImageUtils.openCameraImage(this);
				} else {
					showToast("请开启相机权限");
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 相册
			case CUT_PICTURE:
				// A cancelled pick returns no intent, so the previous picture and isPic stay as
				// they were.
				if (data != null) {
					// 得到图片的全路径
					imageUri = data.getData();
					try {
						// Turns the returned content URI into a file path so the compressor can
						// read it.
						String realFilePath = SDcardUtil.getRealFilePath(this,imageUri);
						// The compressed image (quality 85) is written to the cache, so the chosen
						// file stays as it was.
						String file = CompressedImageUtil.compressImage(this,realFilePath, new File(getCacheDir(), "remark_pic.jpg").getPath(), 85);
						// file1 is emptied once the picture is compressed, so that only the newest
						// picture is uploaded and one that cannot be read leaves the earlier one.
						if (file1 != null && file1.size() != 0) {
							file1.clear();
						}
						file1.add(new File(file));
						//获取bitmap
						Bitmap bit = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
						bit = Bimp.comp(bit);
						isPic = 1;
						iv_click_image.setImageBitmap(bit);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
				}
				break;
			// 相机
			case 5001:
				// imageUriFromCamera is the static field HeadImageUtils holds for the camera's
				// output; when it is null, nothing changes.
				if (HeadImageUtils.imageUriFromCamera != null) {
					String url = SDcardUtil.getRealFilePath(SetInformationActivity.this,HeadImageUtils.imageUriFromCamera);
					try {
						// Source and target are the same path, so the photo is recompressed in
						// place at quality 80.
						String file = CompressedImageUtil.compressImage(SetInformationActivity.this,url, url, 80);
						if (file1 != null && file1.size() != 0) {
							file1.clear();
						}
						file1.add(new File(file));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 压缩后的bitmap
					try {
						//获取bitmap
						Bitmap bit = Bimp.getSmallBitmap(url);
						// isPic becomes 1 only when a preview bitmap could be made from the photo.
						if (bit != null) {
							//图片展示
							iv_click_image.setImageBitmap(bit);
							isPic = 1;
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				break;
		}
	}

	private void initStringRequest(String[] filekey, List<File> file, Map<String, String> map) {

		// Builds the upload from path, the two listeners, the part names, the files and the text
		// fields.
		MultipartRequest request = new MultipartRequest(path,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Both listeners close the loading dialog first, because onClick opened it
						// before queuing the request.
						dismissLoadingDialog();
						Toast.makeText(SetInformationActivity.this, "服务异常", Toast.LENGTH_SHORT).show();

					}
				}, new Response.Listener() {
					@Override
					public void onResponse(Object s) {

						dismissLoadingDialog();
						try {
							JSONObject js = new JSONObject(s.toString());
							int result = js.getInt("result");
							// Only a result of 1 counts as saved; any other value keeps the screen
							// open with an error toast so the user can try again.
							if (result == 1) {
								YGApplication.instance.friendflash = true;
								Toast.makeText(SetInformationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
								SetInformationActivity.this.finish();
							}else {
								YGApplication.instance.friendflash = false;
								Toast.makeText(SetInformationActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							// A reply that is not JSON, or that lacks "result", closes the screen
							// without any toast.
							e.printStackTrace();
							SetInformationActivity.this.finish();
						}
					}
				}, filekey, file, map) {
		};
		// Uses a 15000 ms timeout with one retry; a backoff multiplier of 1.0 adds the full
		// timeout again, so the retry waits up to 30000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		mQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the dispatcher threads that newRequestQueue started in initView.
		if (mQueue != null) {
			mQueue.stop();
		}
	}
}
