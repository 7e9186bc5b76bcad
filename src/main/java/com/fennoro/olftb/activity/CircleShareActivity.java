/*
 * Composes a post of text plus up to six pictures and uploads it. The grid's list holds the chosen
 * pictures first and an add tile, built from a drawable id, last. Tapping the tile opens the
 * camera or gallery popup, and tapping a picture opens a preview that can delete it. Pictures from
 * the launching intent, the camera and the gallery all pass through initPics, which decodes them
 * and puts them before the tile. The finish button calls load, which posts the text and the
 * picture streams in one multipart request and closes on the success message.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.PostShootSellAdapter;
import com.fennoro.olftb.bean.PicItem;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HeadImageUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.SDcardUtil;
import com.fennoro.olftb.view.MyGridView;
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
 * 编辑分享内容
 */
@ContentView(R.layout.circle_share)
public class CircleShareActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;//取消

	@ViewInject(R.id.tv_finish)
	private TextView tv_finish;//发布

	@ViewInject(R.id.et_share)
	private EditText et_share;//分享内容

	@ViewInject(R.id.pic_gridview)
	private MyGridView pic_gridview;//选择照片

	@ViewInject(R.id.load_content)
	private FrameLayout load_content;

	private PostShootSellAdapter postShootSellAdapter;

	private SelectPicPopupWindow selectPicPopupWindow;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;//标题

	/**
	 * Stays as given when the "title" extra is missing or empty, so the layout's own title shows.
	 */
	private String title = "";//标题内容

	@Override
	public void initView() {
		tv_cancle.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		title = getIntent().getStringExtra("title");
		if(title!=null&&title.length()!=0){
			tv_title.setText(title);
		}
	}

	@Override
	public void initData() {
		// The list starts with only the add tile; pictures are later inserted ahead of it.
		LinkedList<PicItem> list = new LinkedList<PicItem>();
		list.add(new PicItem(R.drawable.add_pic));
		postShootSellAdapter = new PostShootSellAdapter(list, CircleShareActivity.this);
		pic_gridview.setAdapter(postShootSellAdapter);
		pic_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// A nonzero getPic() marks the add tile, which holds a drawable id; items
						// built from a path are handled as pictures and opened for preview.
						if (postShootSellAdapter.getList().get(position)
								.getPic() != 0) {// 点击的是添加按钮
							if (selectPicPopupWindow == null) {
								// The popup is created once with this activity as its click
								// listener, so its camera and gallery buttons reach onClick.
								selectPicPopupWindow = new SelectPicPopupWindow(
										CircleShareActivity.this,
										CircleShareActivity.this);
							}
							selectPicPopupWindow.showAtLocation(
									findViewById(R.id.ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
									0);
						} else {
							Intent intent = new Intent(CircleShareActivity.this,
									ImageShowActivity.class);
							intent.putExtra("photopath", postShootSellAdapter
									.getList().get(position).getPicPath());
							intent.putExtra("position", position);
							intent.putExtra("state", 0);
							// Request code 40 returns to the deletion case of onActivityResult,
							// which reads "position" back.
							startActivityForResult(intent, 40);
						}
					}
				});
		ArrayList<String> localPics = getIntent().getStringArrayListExtra("picPath");
		if (localPics != null && localPics.size() > 0) {
			initPics(localPics);
		}

	}

	/**
	 * Each path is decoded within 1000 by 1000 and turned into a byte stream for upload; only
	 * pictures with a non-null bitmap are kept. An exception stops the loop, but the pictures
	 * decoded before it are still added.
	 */
	private void initPics(ArrayList<String> localPics){
		LinkedList<PicItem> list = postShootSellAdapter.getList();
		List<Bitmap> bitmapList = new ArrayList<>();
		List<String> picPathList = new ArrayList<>();
		List<InputStream> inputStreams = new ArrayList<>();
		try {
			for (int i = 0; i < localPics.size(); i++) {
				Bitmap bitmap = Utils.getPathBitmap(CircleShareActivity.this, Uri.fromFile(new File( localPics.get(i))),1000,1000);
				InputStream inputStream = Utils.BytesToInStream(Utils.Bitmap2Bytes(bitmap));
				if (bitmap != null) {
					bitmapList.add(bitmap);
					picPathList.add(localPics.get(i));
					inputStreams.add(inputStream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops the add tile when the new pictures bring the count to exactly six. Example: tile
		// plus two pictures (size 3) and four new gives 6 - 4 - 3 + 1 = 0, so the tile goes and
		// six pictures remain.
		if (6 - bitmapList.size() - list.size() + 1 == 0) {
			list.removeLast();
		}
		// addFirst puts each new picture ahead of the earlier ones, so the last one added shows
		// first and the tile, if kept, stays last.
		for (int i2 = 0; i2 < bitmapList.size(); i2++) {
			list.addFirst(new PicItem(picPathList.get(i2), bitmapList
					.get(i2), inputStreams.get(i2)));
		}
		postShootSellAdapter.setList(list);
		postShootSellAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.tv_cancle:
				finish();
				break;
			case R.id.tv_finish:
				//发布
				load();
				break;
			case R.id.btn_take_photo://拍照
				selectPicPopupWindow.dismiss();
				// The taken photo is handled by the 5001 case of onActivityResult, through
				// HeadImageUtils.imageUriFromCamera.
				HeadImageUtils.openCameraImage(this);
				break;
			case R.id.btn_pick_photo:
				selectPicPopupWindow.dismiss();
				Intent intent = new Intent(CircleShareActivity.this,
						AddPicActivity.class);
				// The room left: six minus the pictures present, where the list size counts the
				// tile, hence the +1. With three pictures (size 4) the gallery may pick 6 - 4 + 1
				// = 3.
				intent.putExtra("canselect", 6 - postShootSellAdapter.getList().size() + 1);
				startActivityForResult(intent, 20);
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the loading overlay first; the empty-post check, a thrown exception and each response
	 * branch all hide it again.
	 */
	private void load() {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			public void OnGetData(String result) {
				BaseBean createActiviBean = GsonUtils.jsonToBean(result,
						BaseBean.class, CircleShareActivity.this);
				if (createActiviBean != null) {
					// Success is known only by this exact message text; any other message is
					// reported as a server error.
					if ("发布成功".equals(createActiviBean.msg)) {
						YGApplication.showToast(CircleShareActivity.this,
								"发布成功", Toast.LENGTH_SHORT).show();

						// 刷新帖子页
						YGApplication.instance.index = true;
						finish();
					} else {
						YGApplication.showToast(CircleShareActivity.this,
								"服务器异常", Toast.LENGTH_SHORT).show();
					}
					load_content.setVisibility(View.GONE);
				} else {
					YGApplication.showToast(CircleShareActivity.this,
							"服务器异常，请稍后再试。", Toast.LENGTH_SHORT).show();
					load_content.setVisibility(View.GONE);
				}
			}
		});
		try {
			String url = RequestUrlPaths.BASE_PATH + "forumjson/savePost.html";
			HashMap<String, String> params = new HashMap<String, String>();
			Map<String, InputStream> files = new HashMap<>();
			Map<String, String> filenames = new HashMap<>();
			LinkedList<PicItem> temp = postShootSellAdapter.getList();

			// Form keys are pic1, pic2 and so on by list position, starting at 1; the tile has no
			// stream and streams with nothing available are skipped, so keys can have gaps.
			for (int pos = 1; pos <= temp.size(); pos++) {
				if(temp.get(pos - 1).getInputStream()!=null&&temp.get(pos - 1).getInputStream().available()!=0) {
					files.put("pic" + pos, temp.get(pos - 1).getInputStream());
					// The file name is the text after the last slash of the path, or the whole
					// path when it has none. Items without a path get the current milliseconds
					// plus ".png".
					filenames.put("pic" + pos, temp.get(pos - 1).getPicPath() == null ?
							System.currentTimeMillis() + ".png"
							: temp.get(pos - 1).getPicPath()
							.substring(
									temp.get(pos - 1).getPicPath()
											.lastIndexOf("/") + 1));
				}
			}
			// A post needs text or at least one picture; otherwise it warns and stops before any
			// request.
			if (filenames.size() == 0 && (et_share.getText().toString().trim() == null || et_share.getText().toString().trim().length() == 0)) {
				YGApplication.showToast(this, "请说点什么…", Toast.LENGTH_SHORT).show();
				load_content.setVisibility(View.GONE);
				return;
			}
			params.put("token", SPManager.getString(this, "token", null));
			// The same trimmed text is sent under both "write" and "content".
			params.put("write", et_share.getText().toString().trim());
			params.put("content", et_share.getText().toString().trim());
			httpClientUtil.postRequestByXUtils1(url, params, files, filenames);
		} catch (Exception e) {
			e.printStackTrace();
			load_content.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, a cancelled camera or gallery included, leaves the
		// pictures unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 5001://拍照返回
				if (HeadImageUtils.imageUriFromCamera != null) {
					ArrayList<String> pics = new ArrayList<>();
					pics.add(SDcardUtil
							.getRealFilePath(this, HeadImageUtils.imageUriFromCamera));
					initPics(pics);
				}
				break;
			case 20:
				// The gallery returns the picked paths under "photos".
				ArrayList<String> pics = data.getStringArrayListExtra("photos");
				initPics(pics);
				break;
			case 40:
				// Removes the picture the preview reported by its grid position.
				int position2 = data.getIntExtra("position", 0);
				LinkedList<PicItem> temp2 = postShootSellAdapter.getList();
				temp2.remove(position2);
				// Five items ending in a picture means the list was full of six and the tile had
				// been dropped, so it is put back; six pictures minus one leaves five and room for
				// one more.
				if (temp2.size() == 5 && temp2.getLast().getPic() == 0) {
					temp2.addLast(new PicItem(R.drawable.add_pic));
				}
				postShootSellAdapter.setList(temp2);
				postShootSellAdapter.notifyDataSetChanged();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



}
