/*
 * Lets the user fill in a shop form, attach up to six photos and submit everything to the server
 * as one multipart request. On start the screen fetches the list of shop types from the server and
 * may preload photos passed in by the calling screen. The photo grid is backed by a shared
 * LinkedList: photos sit at the front and an "add" tile sits at the end until six photos are
 * present. Photos come from the gallery picker, the camera, or removal in the full-size viewer,
 * and all of these update that list. The two wheel popups write the chosen type id and region into
 * fields that getNetData later sends; load_content is shown during each request and hidden on
 * every exit path.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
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

@ContentView(R.layout.shop_post)
public class ShopPostActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.over_ll)
	private LinearLayout over_ll;
	@ViewInject(R.id.type_rl)
	private RelativeLayout type_rl;
	@ViewInject(R.id.city_rl)
	private RelativeLayout city_rl;
	@ViewInject(R.id.pic_gridview)
	private GridView pic_gridview;
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	
	@ViewInject(R.id.name) private EditText name;
	@ViewInject(R.id.person) private EditText person;
	@ViewInject(R.id.phone) private EditText phone;
	@ViewInject(R.id.type) private TextView type;
	@ViewInject(R.id.city) private TextView city;
	@ViewInject(R.id.address) private EditText address;
	@ViewInject(R.id.intro) private EditText intro;
	
	
	private PostShootSellAdapter postShootSellAdapter;
	private SelectPicPopupWindow selectPicPopupWindow;
	private MenuSaleManPopupWindow menuSaleManPopupWindow;
	private MenuAddressPopupWindow menuAddressPopupWindow;
	
	/**
	 * Holds the last parsed type response; typeIds and typeNames are index-aligned lists filled
	 * from its plates and passed to the type chooser.
	 */
	private ShopType shopType;
	private List<String> typeIds = new ArrayList<String>();
	private List<String> typeNames = new ArrayList<String>();
	
	/**
	 * Set by the type chooser callback; stays null until the user picks a type, and is then sent
	 * as an empty-cleaned value.
	 */
	private String plateId;
	/**
	 * The province, city and area from the address chooser, sent separately from the free-text
	 * address.
	 */
	private String recProv;
	private String recCity;
	private String recArea;
	
	private DeleteItemResult deleteItemResult;
	
	@Override
	public void initView() {
		
		back_ll.setOnClickListener(this);
		over_ll.setOnClickListener(this);
		type_rl.setOnClickListener(this);
		city_rl.setOnClickListener(this);
		
		// The type list is requested once here; if it fails, the two type lists stay empty and the
		// chooser has nothing to show.
		this.initType();
		
		// The list starts with only the "add" tile, whose getPic() is non-zero; photo items are
		// told apart by getPic() being 0.
		LinkedList<PicItem> picItems=new LinkedList<PicItem>();
		picItems.add(new PicItem(R.drawable.add_pic));
		postShootSellAdapter=new PostShootSellAdapter(picItems,ShopPostActivity.this);
		pic_gridview.setAdapter(postShootSellAdapter);
		pic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// A non-zero drawable means the "add" tile, which opens the photo source popup.
				// Any other item opens the full-size viewer, which can return a position to delete
				// through request code 40.
				if (postShootSellAdapter.getList().get(position).getPic() != 0) {
					if (selectPicPopupWindow == null) {
						selectPicPopupWindow = new SelectPicPopupWindow(
								ShopPostActivity.this, ShopPostActivity.this);
					}
					selectPicPopupWindow.showAtLocation(ShopPostActivity.this
							.findViewById(R.id.post_person_made_ll),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
				} else {
					Intent intent = new Intent(ShopPostActivity.this,
							ImageShowActivity.class);
					intent.putExtra("photopath", postShootSellAdapter.getList()
							.get(position).getPicPath());
					intent.putExtra("position", position);
					intent.putExtra("state", 0);
					ShopPostActivity.this
							.startActivityForResult(intent, 40);
				}
			}
		});
		
		// Photos handed over by the calling screen go through the same path as newly picked ones,
		// so the six-photo cap applies to them too.
		ArrayList<String> photospath= getIntent().getStringArrayListExtra("picPath");
		if(photospath!=null&&photospath.size()>0){
			this.initPics(photospath);
		}
	}
	
	private void initType(){
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					ShopPostActivity.this.processTypeData(result);
				}
			});
			String url = "https://www.storefront.example/app/getLocalPlates.html";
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
			MyApplication.showToast(this.getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void processTypeData(String result){
		if (shopType != null) {
			shopType = null;
		}
		shopType = GsonUtils.jsonToBean(result, ShopType.class, this);
		if (shopType == null) {
			MyApplication.showToast(this.getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			
		} else {
			if(shopType.data!=null&&shopType.data.plates!=null){
				// Appends without clearing, so another call would add the same plates again.
				for(ShopType.Plate item:shopType.data.plates){
					this.typeIds.add(item.id);
					this.typeNames.add(item.name);
				}
			}
		}
		load_content.setVisibility(View.GONE);
	}
	
	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_ll:
			this.finish();
			break;
		case R.id.over_ll:
			// Both TextViews are rejected while their text still equals the fixed literal compared
			// here, so the user must have picked a value from each chooser. The intro field is
			// optional.
			if (name.getText().toString()!=null&&name.getText().toString().length()!=0
					&&person.getText().toString()!=null&&person.getText().toString().length()!=0
					&&phone.getText().toString()!=null&&phone.getText().toString().length()!=0
					&&type.getText().toString().length()!=0&&!type.getText().toString().equals("店铺类型")
					&&city.getText().toString().length()!=0&&!city.getText().toString().equals("店铺地址")
					&&address.getText().toString()!=null&&address.getText().toString().length()!=0) {
				this.getNetData();
			}else{
				MyApplication.showToast(this, "请完善店铺信息！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_take_photo://相机
			// These two buttons belong to SelectPicPopupWindow, which was built with this activity
			// as its click listener.
			selectPicPopupWindow.dismiss();
			HeadImageUtils.openCameraImage(this);
			break;
		case R.id.btn_pick_photo://图库
			selectPicPopupWindow.dismiss();
			Intent extraction =new Intent(this, AddPicActivity.class);
			// The list holds photos plus one "add" tile, so the free slots are 6 - size + 1. With
			// only the tile present (size 1), that gives 6.
			extraction.putExtra("canselect", 6-this.postShootSellAdapter.getList().size()+1);//最多6张图片,列表中含一个+
			startActivityForResult(extraction, 20);
			break;
		case R.id.type_rl:
			if (menuSaleManPopupWindow == null) {
				// Built on the first click and then reused, so it shows whatever the type lists
				// held at that moment.
				menuSaleManPopupWindow = new MenuSaleManPopupWindow(ShopPostActivity.this, new OnWheelChoseClickListener() {
					
					@Override
					public void onAddressClick(String id, String name, String qu) {
						type.setText(name);
						plateId=id;
					}
				}, this.typeIds, this.typeNames);
			}
			menuSaleManPopupWindow.showAtLocation((View) this.findViewById(R.id.shop_post_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.city_rl:
			if (menuAddressPopupWindow == null) {
				menuAddressPopupWindow = new MenuAddressPopupWindow(ShopPostActivity.this, new OnWheelChoseClickListener() {
					
					@Override
					public void onAddressClick(String sheng, String shi, String qu) {
						recProv=sheng;
						recCity=shi;
						recArea=qu;
						city.setText(sheng + " " + shi + " " + qu);
					}
				});
			}
			menuAddressPopupWindow.showAtLocation((View) ShopPostActivity.this.findViewById(R.id.shop_post_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	
	private void getNetData(){
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					ShopPostActivity.this.processData(result);
				}
			});
			String url = "https://www.storefront.example/app/postShopInfomation.html";
			Map<String, String> datas = new HashMap<String, String>();
			Map<String, InputStream> files = new HashMap<String, InputStream>();
			Map<String, String> filenames = new HashMap<String, String>();
			LinkedList<PicItem> picItems = postShootSellAdapter.getList();
			try {
				// Keys are numbered by list position from 1. Only items with a non-null, non-empty
				// stream are attached, and photos are always placed ahead of the "add" tile, so
				// photo keys come first. The upload file name is the last path segment, or the
				// current milliseconds plus ".png" when there is no path.
				for (int i = 1; i <= picItems.size(); i++) {
					if (picItems.get(i - 1).getInputStream() != null
							&& picItems.get(i - 1).getInputStream().available() != 0) {
						files.put("pic" + i, picItems.get(i - 1).getInputStream());
						filenames.put("pic" + i,
								picItems.get(i - 1).getPicPath() == null ? System.currentTimeMillis() + ".png" : picItems
										.get(i - 1).getPicPath().substring(picItems.get(i - 1).getPicPath().lastIndexOf("/") + 1));
					}
				}
				// At least one photo is required; otherwise the request is not sent and the
				// overlay is hidden before returning.
				if (filenames != null && filenames.size() != 0) {
					datas.put("token", SPManager.getString(this, "token", ""));
					datas.put("name", DataUtil.clearNullStr(this.name.getText().toString()));
					datas.put("contractName", DataUtil.clearNullStr(this.person.getText().toString()));
					datas.put("phone", DataUtil.clearNullStr(this.phone.getText().toString()));
					datas.put("recProv", DataUtil.clearNullStr(this.recProv));
					datas.put("recCity", DataUtil.clearNullStr(this.recCity));
					datas.put("recArea", DataUtil.clearNullStr(this.recArea));
					datas.put("address", DataUtil.clearNullStr(this.address.getText().toString()));
					datas.put("details", DataUtil.clearNullStr(this.intro.getText().toString()));
					datas.put("plateId", DataUtil.clearNullStr(this.plateId));
					httpClientUtil.postRequestByXUtils1(url, datas, files, filenames);
				}else{
					MyApplication.showToast(this, "请上传图片", Toast.LENGTH_SHORT).show();
					load_content.setVisibility(View.GONE);
					return;
				}
			} catch (Exception e) {
				load_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			load_content.setVisibility(View.GONE);
			MyApplication.showToast(this.getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void processData(String result){
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(this.getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
			
		} else {
			// Success needs a non-null data block whose success field is exactly the string
			// "true". The screen then returns RESULT_OK to its caller and closes.
			if(deleteItemResult.data!=null&&deleteItemResult.data.success.equals("true")){
				MyApplication.showToast(this, "信息提交成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				ShopPostActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}else{
				MyApplication.showToast(this, "信息提交失败！", Toast.LENGTH_SHORT).show();
			}
		}
		load_content.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, including the call to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 20:
				ArrayList<String> photos = data.getStringArrayListExtra("photos");
				initPics(photos);
				break;
			case 40:// 大图查看后位置信息
				// Example: with six photos and no tile, removing one leaves five items whose last
				// one is a photo (pic 0), so the "add" tile is put back at the end.
				int position = data.getIntExtra("position", 0);
				LinkedList<PicItem> picItems = postShootSellAdapter.getList();
				picItems.remove(position);
				if (picItems.size() == 5 && picItems.getLast().getPic() == 0) {
					picItems.addLast(new PicItem(R.drawable.add_pic));
				}
				postShootSellAdapter.setList(picItems);
				postShootSellAdapter.notifyDataSetChanged();
				break;
			case 5001:// 相机拍照返回
				// The camera's output URI is kept in a static field of HeadImageUtils by
				// openCameraImage and turned into a file path here.
				if (HeadImageUtils.imageUriFromCamera != null) {
					ArrayList<String> cameraPhotos = new ArrayList<String>();
					cameraPhotos.add(SDcardUtil.getRealFilePath(this, HeadImageUtils.imageUriFromCamera));
					initPics(cameraPhotos);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void initPics(ArrayList<String> photos){
		LinkedList<PicItem> list = postShootSellAdapter.getList();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		List<String> paths = new ArrayList<String>();
		List<InputStream> inputStreams = new ArrayList<InputStream>();
		Bitmap bitmap;
		try {
			for (int i = 0; i < photos.size(); i++) {
				// Each file is decoded at the sizes 200 by 200 and re-encoded into an in-memory
				// stream, which getNetData later uploads. Files that decode to null are skipped,
				// and an exception stops the loop but keeps the photos already decoded.
				bitmap = Utils.getPathBitmap(this, Uri.fromFile(new File(photos.get(i))), 200, 200);
				byte[] bytes = Utils.Bitmap2Bytes(bitmap);
				InputStream inputStream = Utils.BytesToInStream(bytes);
				if (bitmap != null) {
					bitmaps.add(bitmap);
					paths.add(photos.get(i));
					inputStreams.add(inputStream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: the tile plus 2 photos (size 3) and 4 new photos gives 6 - 4 - 3 + 1 = 0, so
		// the tile is removed because the grid now holds six photos. With 3 new photos the result
		// is 1, and the tile stays.
		int maxSize = 6 - bitmaps.size() - list.size() + 1;// 最多6张图片,列表中含一个+,满6张时去掉+
		if (maxSize == 0) {
			list.removeLast();
		}
		// addFirst keeps the tile or the older photos at the end, but each new batch is shown in
		// reverse of the order picked.
		for (int i = 0; i < bitmaps.size(); i++) {
			list.addFirst(new PicItem(paths.get(i), bitmaps.get(i),
					inputStreams.get(i)));
		}
		postShootSellAdapter.setList(list);
		postShootSellAdapter.notifyDataSetChanged();
	}
	
}
