/*
 * Collects an auction item's details and up to six photos, then uploads them as one multipart
 * post. initView builds the picture grid with a single add-picture tile. The camera, album and
 * preview screens report back through onActivityResult, which passes new paths to initPics or
 * removes a picture. The color and material pickers return a display name, which is shown, and a
 * code, which is kept for the upload. The submit button checks the form and calls getNetData, and
 * processData parses the reply and closes the screen with RESULT_OK on success.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.PostShootSellAdapter;
import com.fennoro.olftb.bean.PicItem;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.MyLog;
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

/**发布拍品信息*/
@ContentView(R.layout.post_shoot_sell)
public class PostShootSellActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Created on the first tap of the add-picture tile and then reused; the take-photo and
	 * pick-photo handlers in onClick dismiss it, so they expect it to have been shown first.
	 */
	private SelectPicPopupWindow selectPicPopupWindow;
	
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	
	@ViewInject(R.id.over_ll)
	private LinearLayout over_ll;
	
	@ViewInject(R.id.color_rl)
	private RelativeLayout color_rl;
	
	@ViewInject(R.id.material_rl)
	private RelativeLayout material_rl;
	
	@ViewInject(R.id.pic_gridview)
	private GridView pic_gridview;
	
	/**
	 * Its list holds the photo items first and, while fewer than six photos are present, the
	 * add-picture tile last; the tile is the item whose getPic() is non-zero.
	 */
	private PostShootSellAdapter postShootSellAdapter;
	
	@ViewInject(R.id.name)
	private EditText name;
	
	@ViewInject(R.id.color)
	private TextView color;
	
	@ViewInject(R.id.material)
	private TextView material;
	
	@ViewInject(R.id.proSpecSize)
	private EditText proSpecSize;
	
	@ViewInject(R.id.proRes)
	private EditText proRes;
	
	@ViewInject(R.id.priceMater)
	private EditText priceMater;
	
	@ViewInject(R.id.pricePro)
	private EditText pricePro;
	
	@ViewInject(R.id.comment)
	private EditText comment;
	
	@ViewInject(R.id.contractPerson)
	private EditText contractPerson;
	
	@ViewInject(R.id.phone)
	private EditText phone;
	
	/**
	 * Loading overlay shown while submitting; each exit path of getNetData and processData hides
	 * it again.
	 */
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	
	private DeleteItemResult deleteItemResult;
	

	/**
	 * Codes returned by the picker screens; getNetData uploads these codes, not the names shown in
	 * color and material.
	 */
	private String selectColorCode;
	private String selectMaterialCode;
	
	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		over_ll.setOnClickListener(this);
		color_rl.setOnClickListener(this);
		material_rl.setOnClickListener(this);
		
		// The grid starts with only the add-picture tile, which carries a drawable id instead of a
		// photo.
		LinkedList<PicItem> list = new LinkedList<PicItem>();
		list.add(new PicItem(R.drawable.add_pic));
		postShootSellAdapter = new PostShootSellAdapter(list, this);
		pic_gridview.setAdapter(postShootSellAdapter);
		pic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A non-zero drawable id marks the add-picture tile, so tapping it opens the photo
				// source popup; any other tile is a photo and opens the preview with request 40,
				// which may come back asking to delete that position.
				if(postShootSellAdapter.getList().get(arg2).getPic() != 0){
					if(selectPicPopupWindow == null){
						selectPicPopupWindow = new SelectPicPopupWindow(PostShootSellActivity.this, PostShootSellActivity.this);
					}
					
					selectPicPopupWindow.showAtLocation(PostShootSellActivity.this.findViewById(R.id.post_shoot_sell_ll),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					Intent intent = new Intent(PostShootSellActivity.this,ImageShowActivity.class);
					intent.putExtra("photopath", postShootSellAdapter.getList().get(arg2).getPicPath());
					intent.putExtra("position", arg2);
					intent.putExtra("state", 0);
					startActivityForResult(intent, 40);
				}
			}
		});
		// Paths handed in by the caller are shown at once, through the same initPics path that
		// album picks use.
		ArrayList<String> picPaths = getIntent().getStringArrayListExtra("picPath");
		if(picPaths != null && picPaths.size() > 0){
			initPics(picPaths);
		}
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
		case R.id.over_ll://提交信息
			// Name, color, material, size, both prices and proRes must be non-empty, and the two
			// pickers must no longer show their placeholder text; comment, contact and phone only
			// need a non-null string.
			if(name.getText().toString() != null && name.getText().toString().length() != 0
					&& color.getText().toString() != null && color.getText().toString().length() != 0
					&& !color.getText().toString().equals("颜色")
					&& material.getText().toString() != null && material.getText().toString().length() != 0
					&& !material.getText().toString().equals("颜色")
					&& proSpecSize.getText().toString() != null && proSpecSize.getText().toString().length() != 0
					&& priceMater.getText().toString() != null && priceMater.getText().toString().length() != 0
					&& pricePro.getText().toString() != null && pricePro.getText().toString().length() != 0
					&& proRes.getText().toString() != null
					&& contractPerson.getText().toString() != null
					&& phone.getText().toString() != null
					&& proRes.getText().toString().length() != 0){
				getNetData();
			}else{
				MyApplication.showToast(this, "请完善拍品信息！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.btn_take_photo: //拍照
			selectPicPopupWindow.dismiss();
			HeadImageUtils.openCameraImage(this);
			break;
			
		case R.id.btn_pick_photo://从相册中选择
			selectPicPopupWindow.dismiss();
			Intent intent = new Intent(this,AddPicActivity.class);
			// Asks for the free slots out of six photos; the list also holds the add tile, so with
			// three photos and the tile (size 4) the album may return 3.
			intent.putExtra("canselect", 7-postShootSellAdapter.getList().size());
			startActivityForResult(intent, 20);
			break;
			
		case R.id.color_rl: //颜色
			// Type 1 asks the classify screen for colors and type 2 for materials; the answers
			// come back as requests 60 and 80.
			intent = new Intent(this,SingleClassifyActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 60);
			break;
			
		case R.id.material_rl: //材质
			intent = new Intent(this,SingleClassifyActivity.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 80);
			break;
		}
	}
	
	/**
	 * 向服务器提交数据
	 */
	private void getNetData(){		
		load_content.setVisibility(View.VISIBLE);
		if(NetWorkUtil.isNetWork(this)){			
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					processData(result);
				}
			});
			String url = "https://www.app-server.example/app/JPJMForAndriod.html";
			
			Map<String, String> datas = new HashMap<String, String>();
			Map<String, InputStream> files = new HashMap<String, InputStream>();
			Map<String, String> filenames = new HashMap<String, String>();
			
			LinkedList<PicItem> picItems = postShootSellAdapter.getList();
			
			MyLog.e("picItems", picItems.size() + "");
			
			try{
				// Parts are keyed pic1, pic2 and so on by 1-based list position; items whose
				// stream is null or reports nothing available are skipped, so the keys can have
				// gaps.
				for(int i=1; i<=picItems.size(); i++){
					if(picItems.get(i-1).getInputStream() != null && picItems.get(i-1).getInputStream().available() != 0){
						files.put("pic"+i, picItems.get(i-1).getInputStream());
						// The file name is the text after the last slash; with no slash,
						// lastIndexOf gives -1 and the whole path is sent.
						filenames.put("pic"+i, picItems.get(i-1).getPicPath().substring(picItems.get(i-1).getPicPath().lastIndexOf("/")+1));
					}
				}
				// With no picture part the upload is refused, and the overlay is hidden before
				// returning.
				if(filenames == null || filenames.size() == 0){
					MyApplication.showToast(this, "请上传图片", Toast.LENGTH_SHORT).show();
					load_content.setVisibility(View.GONE);
					return;
					
				}else{
					// The token comes from shared preferences with an empty default; color and
					// material send the stored picker codes, and the three number fields are sent
					// as typed.
					datas.put("token", SPManager.getString(this, "token", ""));
					datas.put("name", DataUtil.clearNullStr(name.getText().toString()));
					datas.put("color", DataUtil.clearNullStr(selectColorCode));
					datas.put("material", DataUtil.clearNullStr(selectMaterialCode));
					datas.put("proSpecSize", DataUtil.clearNullStr(proSpecSize.getText().toString()));
					datas.put("proRes", proRes.getText().toString() == null ? "0" : proRes.getText().toString());
					datas.put("priceMater", priceMater.getText().toString() == null ? "0" : priceMater.getText().toString());
					datas.put("price", pricePro.getText().toString() == null ? "0" : pricePro.getText().toString());
					datas.put("comment", DataUtil.clearNullStr(comment.getText().toString()));
					httpClientUtil.postRequestByXUtils1(url, datas, files, filenames);
				}
			}catch(Exception e){
				// Any failure while reading streams or building the request only hides the overlay
				// and prints the trace; nothing is shown to the user.
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}		
		}else{
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void processData(String result) {
		// A null parse result shows a server error. Only data.success equal to "true" reports
		// success, returns RESULT_OK to the caller and finishes; any other reply leaves the form
		// open as it is.
		if(deleteItemResult != null){
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		if(deleteItemResult == null){
			MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		}else{
			if(deleteItemResult.data != null ){
				if(deleteItemResult.data.success.equals("true")){
					MyApplication.showToast(this, "信息提交成功！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and super is only called for OK results.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 5001:
				// 5001 is the camera result; the shot's file is found from the Uri that
				// HeadImageUtils kept when it opened the camera.
				if(HeadImageUtils.imageUriFromCamera != null){
					ArrayList<String> photos = new ArrayList<String>();
					photos.add(SDcardUtil.getRealFilePath(this, HeadImageUtils.imageUriFromCamera));
					initPics(photos);
				}
				break;
				
			case 20:
				ArrayList<String> photos = data.getStringArrayListExtra("photos");
				initPics(photos);
				break;
				
			case 40://删除某一图片
				// A missing position defaults to 0. After the removal, the add tile comes back
				// only if the list had been full: six photos without a tile shrink to five whose
				// last item is a photo (getPic() of 0), so a tile is appended; five photos plus
				// the tile shrink to five ending in the tile, and nothing is added.
				int position = data.getIntExtra("position", 0);
				LinkedList<PicItem> list = postShootSellAdapter.getList();
				list.remove(position);
				if(list.size() == 5){
					if(list.getLast().getPic() == 0){
						list.addLast(new PicItem(R.drawable.add_pic));
					}
				}
				postShootSellAdapter.setList(list);
				postShootSellAdapter.notifyDataSetChanged();
				break;
				
			case 60:{
				String selectColorName = data.getStringExtra("selectName");
				selectColorCode = data.getStringExtra("selectCode");
				color.setText(selectColorName);
				break;
			}
			
			case 80:{
				String selectMaterialName = data.getStringExtra("selectName");
				selectMaterialCode = data.getStringExtra("selectCode");
				material.setText(selectMaterialName);
				break;
			}
			
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Each path is decoded with 200, 200 passed to Utils.getPathBitmap and turned into bytes and
	 * an InputStream for the upload. Only paths that give a non-null bitmap are kept, and an
	 * exception ends the loop but keeps what was collected so far.
	 */
	private void initPics(ArrayList<String> photos){
		LinkedList<PicItem> list = postShootSellAdapter.getList();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		List<String> paths = new ArrayList<String>();
		List<InputStream> inputStreams = new ArrayList<InputStream>();
		
		try{
			for(int i=0; i<photos.size(); i++){
				Bitmap bitmap = Utils.getPathBitmap(this,Uri.fromFile(new File(photos.get(i))),200,200);
				byte[] bytes = Utils.Bitmap2Bytes(bitmap);
				InputStream inputStream = Utils.BytesToInStream(bytes);
				if(bitmap != null){
					bitmaps.add(bitmap);
					paths.add(photos.get(i));
					inputStreams.add(inputStream);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// the list holds at most six pictures; drop the add button once it is full
		int maxSize = 6-bitmaps.size()-list.size() + 1;
		if(maxSize == 0){
			list.removeLast();
		}
		for(int i=0; i<bitmaps.size(); i++){
			// addFirst puts each new photo ahead of the existing ones, so a batch appears in
			// reverse order before older photos, and the tile stays last.
			list.addFirst(new PicItem(paths.get(i),bitmaps.get(i),inputStreams.get(i)));
		}
		postShootSellAdapter.setList(list);
		postShootSellAdapter.notifyDataSetChanged();
	}
}
