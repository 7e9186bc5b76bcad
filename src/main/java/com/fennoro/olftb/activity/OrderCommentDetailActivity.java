/*
 * Lets the user rate one product of an order with stars, write text and attach photos, then posts
 * all of it as one multipart request. On start it fetches the order detail to show the product
 * image and to find the supplier product code that the post sends. Photos pass through the shared
 * static Bimp state: a camera result appends its path to Bimp.drr, and loading(), run on create
 * and on every resume, decodes each path past Bimp.max into Bimp.bmp, saves a copy and records
 * that copy in photofile for upload. Leaving the screen resets Bimp, so the next visit starts with
 * no photos.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.ProductShowAdapter;
import com.fennoro.olftb.bean.Bimp;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.OrderCommentJson;
import com.fennoro.olftb.bean.jsonbean.OrderCommentJson.DataBean.OrderBean.GroupsBean;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.FileUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论订单
 * 
 */
@ContentView(R.layout.order_comment_detail)
public class OrderCommentDetailActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;

	@ViewInject(R.id.bt_sure)
	private Button bt_sure;

	@ViewInject(R.id.comment_star1)
	private ImageView comment_star1;

	@ViewInject(R.id.comment_star2)
	private ImageView comment_star2;

	@ViewInject(R.id.comment_star3)
	private ImageView comment_star3;

	@ViewInject(R.id.comment_star4)
	private ImageView comment_star4;

	@ViewInject(R.id.comment_star5)
	private ImageView comment_star5;

	@ViewInject(R.id.comment_content_et)
	private EmojiEdiText comment_content_et;

	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.iv_product_img)
	private ImageView iv_product_img;

	@ViewInject(R.id.pic_gridview_phones)
	private MyGridView pic_gridview_phones;

	/**
	 * Holds the star count set in onClick, 1 to 5, and stays 0 if no star is tapped; the submit
	 * sends it as both rank and isanonymity.
	 */
	private int isanonymity = 0;
	private OrderCommentJson orderDetail;
	private String orderid;
	/**
	 * Star views in order, so index i is star i+1; filled by initCommentStars and read by
	 * onClickCommentStar.
	 */
	private List<ImageView> comment_stars = new ArrayList<ImageView>();

	public static final String EXTRA_BOOLEAN_QZ = "isQz";
	private DeleteItemResult deleteItemResult;

	@Override
	public void initData() {

	}
	/**
	 * Product code passed in by the caller; it picks which product of the order's first group is
	 * shown and whose supProCode is posted.
	 */
	private String proCode;
	private String supProCode;// 供应商商品
	@Override
	public void initView() {
		// Used by initStringRequest for the upload and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		bt_sure.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		bitmapHelp = BitmapHelp.getBitmapHelp();
		initCommentStars();
		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		proCode = intent.getStringExtra("proCode");
		// Without an order id there is no detail fetch, so supProCode stays null and is sent
		// through clearNullStr.
		if (!TextUtils.isEmpty(orderid)) {
			getNetData();
		}
		// ------------评论图片--------------------

		productShowAdapter = new ProductShowAdapter(this, true);
		pic_gridview_phones.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Also run from onResume; each run handles only the paths in Bimp.drr beyond Bimp.max.
		loading();
		pic_gridview_phones.setAdapter(productShowAdapter);
		pic_gridview_phones.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// 只有点击末尾的添加按钮（且不足8张）时弹出选图窗口
				if (position < 8 && position == Bimp.bmp.size()) {
					if (selectPicPopupWindow == null) {
						// Created on the first tap and reused for later taps.
						selectPicPopupWindow = new SelectPicPopupWindow(
								OrderCommentDetailActivity.this,
								OrderCommentDetailActivity.this);
					}
					selectPicPopupWindow
							.showAtLocation(findViewById(R.id.ll),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				}
			}
		});
	}

	// 图片块--------------------------------------------------------------------
	private ProductShowAdapter productShowAdapter;// 自定义的适配器
	/**
	 * Built on the main thread, so messages from the loading thread refresh the grid on the UI
	 * thread; only what == 1 is acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (productShowAdapter != null)
					productShowAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	// 图片块--------------------------------------------------------------------

	
	private SelectPicPopupWindow selectPicPopupWindow;
	/**
	 * Paths of the saved copies, in load order; these are the files uploaded under the pics key.
	 */
	private ArrayList<String> photofile = new ArrayList<String>();
	/**
	 * Target file of the latest camera capture, set by photo and read back in onActivityResult.
	 */
	private String path11 = "";

	/**
	 * Works through Bimp.drr from index Bimp.max to its end on a background thread, so Bimp.max
	 * counts paths already handled and a rerun picks up only new ones. Example: with 3 paths and
	 * max at 1, it handles indexes 1 and 2 and stops when max reaches 3.
	 */
	private void loading() {
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					if (Bimp.max == Bimp.drr.size()) {
						break;
					} else {
						try {
							String path = Bimp.drr.get(Bimp.max);
							Bitmap bm = Bimp.revitionImageSize(path);
							Bimp.bmp.add(bm);
							String newStr = FileUtils.baseName(path);
							String saved = FileUtils.saveBitmap1(bm, "" + newStr);
							photofile.add(saved);
							Log.e("photofile", saved);

							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (IOException e) {
							// Advancing here too keeps the loop from retrying the same failing
							// path forever.
							Bimp.max += 1;
							e.printStackTrace();
						}
					}
				}
				// One last refresh after the loop, so the grid also updates when there was nothing
				// new to load.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * The order of adding fixes the index-to-star mapping.
	 */
	private void initCommentStars() {
		comment_stars.add(comment_star1);
		comment_stars.add(comment_star2);
		comment_stars.add(comment_star3);
		comment_stars.add(comment_star4);
		comment_stars.add(comment_star5);
		for (int i = 0; i < comment_stars.size(); i++) {
			comment_stars.get(i).setOnClickListener(this);
		}
	}

	/**
	 * Shows the loading overlay, then posts the token and order id; processData hides the overlay
	 * on a reply, and the catch and no-network branches hide it otherwise.
	 */
	private void getNetData() {
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					System.out.println("----------------Or " + result);
					processData(result);
				}
			});
			String url = RequestUrlPaths.BASE_URL_PATH
					+ "getOrderDetailNew.html";
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", SPManager.getString(this, "token", ""));
			params.put("id", DataUtil.clearNullStr(orderid));

			try {
				http.postRequest(url, params);
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);

				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			YGApplication.showToast(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the first group's products are searched: the one whose code equals proCode has its
	 * image shown and its supProCode kept. When proCode is empty, the first product of that group
	 * is used instead, and the overlay is hidden whatever the outcome.
	 */
	private void processData(String result) {
		if (orderDetail != null) {
			orderDetail = null;
		}
		orderDetail = GsonUtils.jsonToBean(result, OrderCommentJson.class,
				this);
		if (orderDetail == null) {
			YGApplication.showToast(this, R.string.server_connect_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (orderDetail.getData() != null) {
				List<GroupsBean> groupsbeanbeanlist = orderDetail.getData().getOrder()
						.getGroups();
				if(groupsbeanbeanlist.size()>=1){
					for(int i = 0;i<groupsbeanbeanlist.get(0).getPros().size();i++){
						// equals against a null proCode is false, so with no proCode extra nothing
						// matches here and the empty-proCode branch below applies.
						if(groupsbeanbeanlist.get(0).getPros().get(i).getProCode().equals(proCode)){
							Glide.with(context).load(groupsbeanbeanlist.get(0).getPros().get(i).getImage()).into(iv_product_img);
							supProCode = groupsbeanbeanlist.get(0).getPros().get(i).getSupProCode();
							break;
						}
					}
				}
				if (TextUtils.isEmpty(proCode) && groupsbeanbeanlist.size() >= 1) {
					if(groupsbeanbeanlist.get(0).getPros().size()>=1){
						Glide.with(context).load(groupsbeanbeanlist.get(0).getPros().get(0).getImage()).into(iv_product_img);
						supProCode = groupsbeanbeanlist.get(0).getPros().get(0).getSupProCode();
					}

				}
			}
		}

		load_content.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		// Each star redraws the row and stores its count; for example, tapping star 3 fills stars
		// 1 to 3 and sets the value to 3.
		case R.id.comment_star1:
			onClickCommentStar(1);
			isanonymity = 1;
			break;
		case R.id.comment_star2:
			onClickCommentStar(2);
			isanonymity = 2;
			break;
		case R.id.comment_star3:
			onClickCommentStar(3);
			isanonymity = 3;
			break;
		case R.id.comment_star4:
			onClickCommentStar(4);
			isanonymity = 4;
			break;
		case R.id.comment_star5:
			onClickCommentStar(5);
			isanonymity = 5;
			break;
		case R.id.back_ll_info:
			onBackPressed();

			break;
		case R.id.bt_sure:
			if (NetWorkUtil.isNetWork(this)) {
				// Blank or whitespace-only text stops the submit before the loading dialog is
				// shown.
				if (comment_content_et.getText() == null
						|| comment_content_et.getText().toString().trim().length() == 0) {
					YGApplication.showToast(this, "请写点什么", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				showLoadingDialog();
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", SPManager.getString(this, "token", ""));
				params.put("id", DataUtil.clearNullStr(orderid));
				params.put("rank", String.valueOf(isanonymity));
				params.put("proCode", DataUtil.clearNullStr(supProCode));
				params.put("content",
						DataUtil.clearNullStr(comment_content_et.parseToAliases()));
				params.put("isanonymity", "" + isanonymity);
				// Rebuilt from photofile on every submit, so a repeated tap doesn't send the same
				// file twice.
				files.clear();
				for (int j = 0; j < photofile.size(); j++) {
					files.add(new File(photofile.get(j)));
				}
				// Every photo goes under the single key pics.
				initStringRequest(new String[] { "pics" }, files, params);
			} else {
				YGApplication.showToast(this, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_take_photo:
			// These ids belong to the photo popup; each acts only while photofile holds 8 or fewer
			// copies.
			if (photofile.size() <= 8) {
				selectPicPopupWindow.dismiss();
				photo();
			}
			break;
		case R.id.btn_pick_photo:
			if (photofile.size() <= 8) {
				// No result is awaited here; onResume runs loading when this screen comes back.
				Intent i = new Intent(this, TestPicActivity1.class);
				i.putExtra(EXTRA_BOOLEAN_QZ, true);
				startActivity(i);
				selectPicPopupWindow.dismiss();
			}
			break;
		}
	}
	/**
	 * 评论
	 */
	private void initStringRequest(String[] fileKeys, List<File> files,
			Map<String, String> params) {

		// A reply with result 1 sets RESULT_OK with success true and finishes. Any other result
		// only shows a failure toast and keeps the screen open so the user can retry. A reply that
		// can't be parsed, or a network error, shows a server error toast and finishes without
		// setting a result.
		MultipartRequest mulMultipartRequest = new MultipartRequest(
				RequestUrlPaths.BASE_URL_PATH + "newProductReviews.html",
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						YGApplication.showToast(OrderCommentDetailActivity.this,
								"服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
						dismissLoadingDialog();
						OrderCommentDetailActivity.this.finish();
						overridePendingTransition(R.anim.push_up_in,
								R.anim.push_up_out);

					}
				}, new Listener() {
					@Override
					public void onResponse(Object response) {
						dismissLoadingDialog();

						BaseBean bean = GsonUtils.jsonToBean(response.toString(),
								BaseBean.class, OrderCommentDetailActivity.this);
						if (bean != null) {
							if (bean.result == 1) {
								YGApplication.showToast(
										OrderCommentDetailActivity.this, "发表成功",
										Toast.LENGTH_SHORT).show();
								Intent dataIntent = new Intent();
								dataIntent.putExtra("success", true);
								OrderCommentDetailActivity.this.setResult(
										RESULT_OK, dataIntent);

								OrderCommentDetailActivity.this.finish();
								overridePendingTransition(R.anim.push_up_in,
										R.anim.push_up_out);
							} else {
								YGApplication.showToast(
										OrderCommentDetailActivity.this, "发表失败，请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							YGApplication.showToast(
									OrderCommentDetailActivity.this, "服务器异常，请稍后再试",
									Toast.LENGTH_SHORT).show();
							OrderCommentDetailActivity.this.finish();
							overridePendingTransition(R.anim.push_up_in,
									R.anim.push_up_out);
						}
					}
				}, fileKeys, files, params) {

		};
		// 15 s timeout per attempt, with Volley's default retry count and backoff.
		mulMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
				15000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // 默认最大尝试次数
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(mulMultipartRequest);
	}

	private RequestQueue mQueue;
	private BitmapHelp bitmapHelp;
	private List<File> files = new ArrayList<File>();

	/**
	 * Creates myimage under external storage if needed and names the file by the current time in
	 * milliseconds, so each capture gets a new file. The path is kept in path11 because the camera
	 * writes to EXTRA_OUTPUT and the returned intent is not read.
	 */
	public void photo() {

		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/myimage");
		if (!file.exists())
			file.mkdir();
		LogUtils.d(file.exists() + ",,,");
		File file1 = new File(file, System.currentTimeMillis() + ".jpg");

		path11 = file1.getPath();
		Uri imageUri = Uri.fromFile(file1);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * position is 1 to 5; stars before it turn red and the rest gray, so position 2 gives two red
	 * and three gray.
	 */
	private void onClickCommentStar(int position) {
		for (int i = 0; i < position; i++) {
			ImageView iv_star = comment_stars.get(i);
			iv_star.setImageResource(R.drawable.evaluate_red);
		}

		if (position < 5) {
			for (int i = position; i < 5; i++) {
				ImageView iv_star = comment_stars.get(i);
				iv_star.setImageResource(R.drawable.evaluate_gray);
			}
		}
	}

	private static final int TAKE_PICTURE = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			LogUtils.d(path11);
			// Only a completed capture adds its path; onResume, which follows this callback, then
			// runs loading to decode it.
			if (resultCode == Activity.RESULT_OK) {
				Bimp.drr.add(path11);
				System.out.println(Bimp.drr.size() + "," + Bimp.max);
				LogUtils.d(path11);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Clears the shared Bimp lists and counter so photos don't carry over to the next visit.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		finish();
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key is handled here, with the same reset; repeats from
		// a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Bimp.drr.clear();
			Bimp.bmp.clear();
			Bimp.max = 0;
			finish();
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onResume() {
		 // Runs on every return to the screen, so paths added to Bimp.drr while away get decoded;
		 // Bimp.max keeps already-loaded ones from being redone.
		 loading();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue, so pending upload requests and their callbacks are dropped, then resets
		// Bimp.
		mQueue.stop();
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
}
