/*
 * Shows the signed-in user's profile screen. It reads the avatar from the stored "head"
 * preference, and fetches the name and up to three album pictures from getInfoDetail.html using
 * the stored token. It repeats the fetch on onRestart whenever a token exists. Tapping the avatar
 * opens a popup whose buttons start PhotoPicker with a 1:1 crop. The picked path comes back on
 * request code 101 and is uploaded to uploadPic.html, and a successful reply updates both the
 * preference and the avatar view. Name edits go through SelfInfoChangeActivity for a result. Back
 * handling depends on the "type" extra the screen was started with.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.PostHead;
import com.fennoro.olftb.bean.jsonbean.SelfDetail;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.CircularImage;
import com.fennoro.olftb.view.SelectPicPopupWindow;

import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

@ContentView(R.layout.self_info)
public class SelfInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the name editor. onActivityResult matches it to read the "type"/"value"
	 * pair the editor returns.
	 */
	public static final int CHANGE_DETAIL = 20;
	@ViewInject(R.id.my_kongjian)
	private RelativeLayout my_kongjian;
	@ViewInject(R.id.rl_code)
	private RelativeLayout rl_code;
	@ViewInject(R.id.head_rl)
	private RelativeLayout head_rl;
	@ViewInject(R.id.cover_user_photo)
	private CircularImage cover_user_photo;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.truename_rl)
	private RelativeLayout truename_rl;
	@ViewInject(R.id.trueName)
	private TextView trueName;
	@ViewInject(R.id.kongjian_1)
	private ImageView kongjian_1;
	@ViewInject(R.id.kongjian_2)
	private ImageView kongjian_2;
	@ViewInject(R.id.kongjian_3)
	private ImageView kongjian_3;
	@ViewInject(R.id.layout_more)
	private RelativeLayout layout_more;
	private DeleteItemResult deleteItemResult;
	private PostHead postHead;
	private SelfDetail selfDetail;
	// 参数
	private int type = 0;
	private SelectPicPopupWindow selectPicPopupWindow;

	@Override
	public void initView() {
		type = getIntent().getIntExtra("type", 0);
		BitmapHelp.getBitmapHelp().displayProductBitmap(this, cover_user_photo,
				SPManager.getString(this, "head", ""));
		head_rl.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		truename_rl.setOnClickListener(this);
		my_kongjian.setOnClickListener(this);
		layout_more.setOnClickListener(this);
		rl_code.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Without a saved token no request is sent, so the name and pictures stay at their layout
		// defaults.
		if (!SPManager.getString(this, "token", "").equals(""))
			getNetData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!SPManager.getString(this, "token", "").equals(""))
			getNetData();
	}

	/**
	 * When the network check fails, a toast is shown and no request is made. Request exceptions
	 * are only logged.
	 */
	private void getNetData() {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					processSelfData(result);
				}

			});
			String url = RequestUrlPaths.BASE_URL_PATH
					+ "getInfoDetail.html";
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", SPManager.getString(this, "token", ""));
			try {
				http.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			YGApplication.showToast(getApplicationContext(),
					R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}

	}

	// 处理个人详细信息
	private void processSelfData(String result) {
		if (selfDetail != null)
			selfDetail = null;
		// A null bean means the JSON could not be parsed into SelfDetail, and that is reported as
		// a server error.
		selfDetail = GsonUtils.jsonToBean(result, SelfDetail.class, this);
		if (selfDetail == null) {
			YGApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (selfDetail.data != null) {
				trueName.setText(DataUtil
						.clearNullStr(selfDetail.data.trueName));
				// Fills the picture slots in order from the list head. For example, five pictures
				// fill kongjian_1 to kongjian_3 with items 0 to 2. An empty or null list leaves
				// all three untouched.
				if (selfDetail.data.pics != null) {
					if (selfDetail.data.pics.size() == 1) {
						Glide.with(context)
								.load(selfDetail.data.pics.get(0).picUrl)
								.into(kongjian_1);
					} else if (selfDetail.data.pics.size() == 2) {
						Glide.with(context)
								.load(selfDetail.data.pics.get(0).picUrl)
								.into(kongjian_1);
						Glide.with(context)
								.load(selfDetail.data.pics.get(1).picUrl)
								.into(kongjian_2);
					} else if (selfDetail.data.pics.size() >= 3) {
						Glide.with(context)
								.load(selfDetail.data.pics.get(0).picUrl)
								.into(kongjian_1);
						Glide.with(context)
								.load(selfDetail.data.pics.get(1).picUrl)
								.into(kongjian_2);
						Glide.with(context)
								.load(selfDetail.data.pics.get(2).picUrl)
								.into(kongjian_3);
					}
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			// type 0 only finishes. type 88 calls AppManager.finishAllActivity with this class,
			// starts MainActivity and then finishes. Both set the application's personal flag.
			if (type == 0) {
				finish();
				YGApplication.instance.personal = true;
			} else if (type == 88) {
				YGApplication.instance.personal = true;
				AppManager.getAppManager().finishAllActivity(SelfInfoActivity.class);
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
			break;
		case R.id.head_rl:
			if (selectPicPopupWindow == null) {
				// The popup is created once and reused. itemsOnClick is a field initialised at
				// construction, so it already exists here.
				selectPicPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
			}
			// 显示窗口
			selectPicPopupWindow.showAtLocation(
					findViewById(R.id.self_ll),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.my_kongjian:
			Intent it0 = new Intent(this, UserInfoActivity.class);
			// Opens the user's own space by passing the stored fourmUserId with flag 1.
			it0.putExtra("userid", SPManager.getString(this, "fourmUserId", ""));
			it0.putExtra("flag", 1);
			startActivity(it0);
			break;
		case R.id.truename_rl:
			Intent it = new Intent(this, SelfInfoChangeActivity.class);
			it.putExtra("type", "trueName");
			it.putExtra("title", "昵称");
			// The current label text is sent as the starting value, so the editor opens with the
			// name as displayed.
			it.putExtra("value", trueName.getText().toString());
			startActivityForResult(it, CHANGE_DETAIL);
			break;
		case R.id.rl_code:
			startActivity(new Intent(context, DialogCode.class));
			break;
		case R.id.layout_more:
			Intent it2 = new Intent(this, SelfInfoMoreActivity.class);
			// Passes the last parsed SelfDetail, which is still null if no profile response has
			// arrived yet.
			it2.putExtra("selfDetail", (Parcelable) selfDetail);
			startActivity(it2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results return before data is read. Other result codes are handled below no
		// matter what their value is.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 101:
			// Request code 101 carries the chosen image's path under the "CAMEAR_PATH" extra, and
			// that path is uploaded straight away.
			String picPath = data.getStringExtra("CAMEAR_PATH");
			getNetData(picPath);
			break;
		case CHANGE_DETAIL:
			// This local type shadows the int field of the same name. It names which profile field
			// was edited.
			String type = data.getStringExtra("type");
			String value = data.getStringExtra("value");
			if (!TextUtils.isEmpty(type)) {
				setType(type, value);
			}
			break;
		default:
			break;
		}
	}

	private void setType(String type, String value) {
		// Only the "trueName" field is handled. The new name is shown and saved under the "name"
		// preference, but is not sent to the server here.
		if ("trueName".equals(type)) {
			trueName.setText(value);
			SPManager.saveString(this, "name", value);
		}
	}

	/**
	 * Overload of the profile fetch that uploads instead. The token goes in the text parameters,
	 * and the image path goes under the "head" key of the second map for postRequestByXUtils.
	 */
	private void getNetData(String picPath) {
		HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				processData(result);
			}

		});
		String url = RequestUrlPaths.BASE_URL_PATH
				+ "uploadPic.html";
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SPManager.getString(this, "token", ""));
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("head", picPath);
		try {
			http.postRequestByXUtils(url, map, map2, context);
		} catch (Exception e) {
			e.printStackTrace();
			YGApplication.showToast(SelfInfoActivity.this,
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void processData(String result) {
		if (postHead != null)
			postHead = null;
		postHead = GsonUtils.jsonToBean(result, PostHead.class, this);
		if (postHead == null) {
			YGApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			if (postHead.data != null
					&& "true".equals(postHead.data.success)) {
				// Saving first means initView on a later launch shows the new avatar without
				// refetching.
				SPManager.saveString(this, "head", postHead.data.head);
				BitmapHelp.getBitmapHelp().displayProductBitmap(this,
						cover_user_photo, postHead.data.head);
			}
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				selectPicPopupWindow.dismiss();
				// Camera mode with a square crop. The result is expected back through
				// onActivityResult on this activity.
				PhotoPicker.builder()
						.setOpenCamera(true)
						.setCropXY(1, 1)
						.setCrop(true)
						.start(SelfInfoActivity.this);
				break;
			case R.id.btn_pick_photo:
				selectPicPopupWindow.dismiss();
				// Gallery mode limited to one photo without preview, also cropped to 1:1.
				PhotoPicker.builder()
						.setPhotoCount(1)
						.setOpenCamera(false)
						.setPreviewEnabled(false)
						.setCrop(true)
						.setCropXY(1, 1)
						.start(SelfInfoActivity.this);
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onKeyDownBack() {
		super.onKeyDownBack();
		// Mirrors the back_ll branch so the hardware back key and the on-screen back behave the
		// same, but it runs after super.onKeyDownBack.
		if (type == 0) {
			finish();
			YGApplication.instance.personal = true;
		} else if (type == 88) {
			YGApplication.instance.personal = true;
			AppManager.getAppManager().finishAllActivity(SelfInfoActivity.class);
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

}
