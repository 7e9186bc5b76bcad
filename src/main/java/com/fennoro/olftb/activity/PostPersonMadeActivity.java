/*
 * Builds a form for submitting a personal-customisation order with up to six photos and posts it
 * as a multipart request. initView puts a single add tile in the photo grid. Photos from the
 * album, the camera or a preload intent are merged in by initPics. Colour, style and material are
 * picked in SingleClassifyActivity and come back through onActivityResult, which also handles
 * photo deletion. On the done button the fields are checked, then getNetData uploads them and
 * processData reads the reply, closing the screen on success.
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

/**
 * 个人定制提交页面
 */
@ContentView(R.layout.post_person_made)
public class PostPersonMadeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;//返回键
	@ViewInject(R.id.over_ll)
	private LinearLayout over_ll;//完成键
	@ViewInject(R.id.pic_gridview)
	private GridView pic_gridview;
	@ViewInject(R.id.color)
	private TextView color;

	@ViewInject(R.id.style)
	private TextView style;

	@ViewInject(R.id.material)
	private TextView material;
	@ViewInject(R.id.color_rl)
	private RelativeLayout color_rl;
	@ViewInject(R.id.style_rl)
	private RelativeLayout style_rl;
	@ViewInject(R.id.material_rl)
	private RelativeLayout material_rl;

	@ViewInject(R.id.name)
	private EditText name;//名称
	@ViewInject(R.id.price)
	private EditText price;//价格
	@ViewInject(R.id.number)
	private EditText number;//数量
	@ViewInject(R.id.comment)
	private EditText comment;//描述
	@ViewInject(R.id.contract_person)
	private EditText contract_person;//联系人
	@ViewInject(R.id.contract_phone)
	private EditText contract_phone;//联系电话

	@ViewInject(R.id.load_content)
	private FrameLayout load_content;

	/**
	 * Codes returned by SingleClassifyActivity for colour, material and style. They are sent in
	 * the request, while the matching TextViews show only the names.
	 */
	private String selectColorCode;
	private String selectMaterialCode;
	private String selectStyleCode;
	/**
	 * Created on the first tap of an add tile and reused afterwards. Its take-photo and pick-photo
	 * buttons are handled in onClick.
	 */
	private SelectPicPopupWindow selectPicPopupWindow;
	private PostShootSellAdapter postShootSellAdapter;//适配器
	private DeleteItemResult deleteItemResult;

	@Override
	public void initView() {
		back_ll.setOnClickListener(this);
		over_ll.setOnClickListener(this);
		color_rl.setOnClickListener(this);
		material_rl.setOnClickListener(this);
		style_rl.setOnClickListener(this);

		// The grid starts with one PicItem built from a drawable. It acts as the add tile, and
		// picked photos are inserted in front of it.
		LinkedList<PicItem> list = new LinkedList<PicItem>();
		list.add(new PicItem(R.drawable.add_pic));
		//图片适配器
		postShootSellAdapter = new PostShootSellAdapter(list,
				PostPersonMadeActivity.this);
		pic_gridview.setAdapter(postShootSellAdapter);

		pic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LinkedList<PicItem> list = postShootSellAdapter.getList();
				PicItem picItem = list.get(position);
				// A non-zero getPic(), as the add tile has, opens the photo source popup. Any
				// other item opens a full-size preview, whose RESULT_OK answer under request 40
				// removes that item.
				if (picItem.getPic() != 0) {
					//选择照片的popuwindowi
					if(selectPicPopupWindow == null){
						selectPicPopupWindow = new SelectPicPopupWindow(PostPersonMadeActivity.this, PostPersonMadeActivity.this);
					}
					selectPicPopupWindow.showAtLocation(findViewById(R.id.post_person_made_ll),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Intent intent = new Intent(PostPersonMadeActivity.this, ImageShowActivity.class);
					intent.putExtra("photopath", postShootSellAdapter.getList().get(position).getPicPath());
					intent.putExtra("position", position);
					intent.putExtra("state", 0);
					startActivityForResult(intent, 40);
				}
			}
		});

		//判断是否直接传图片过来
		ArrayList<String> picPaths = getIntent().getStringArrayListExtra("picPath");
		// A caller may pass image paths under "picPath", and they are loaded into the grid at
		// once.
		if(picPaths != null && picPaths.size() >0){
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
				finish();// 返回
				break;
			case R.id.over_ll:
				// The colour, material and style TextViews still hold their placeholder labels
				// until a choice is made, so matching those labels counts as unfilled. The
				// description field is optional.
				if(name.getText().toString() == null || name.getText().toString().length() == 0
						|| price.getText().toString().length() == 0
						|| number.getText().toString().length() == 0
						|| contract_person.getText().toString().length() == 0
						|| contract_phone.getText().toString().length() == 0
						|| color.getText().toString() ==null || color.getText().toString().equals("颜色") || color.getText().toString().length() == 0
						|| material.getText().toString() ==null || material.getText().toString().equals("材质") || material.getText().toString().length() == 0
						|| style.getText().toString() ==null || style.getText().toString().length() == 0 || style.getText().toString().equals("风格")){
					MyApplication.showToast(this,"请完善产品信息！",Toast.LENGTH_SHORT).show();;

				}else {
					getNetData();
				}
				break;
			case R.id.btn_take_photo://选择照相
				// Both popup buttons dismiss the window first, so it must already exist; it is
				// created when an add tile is tapped.
				selectPicPopupWindow.dismiss();
				HeadImageUtils.openCameraImage(this);
				break;
			case R.id.btn_pick_photo://选择相册
				selectPicPopupWindow.dismiss();
				Intent intent = new Intent(PostPersonMadeActivity.this, AddPicActivity.class);
				// Allows as many photos as fit under the limit of six. For example, two photos
				// plus the add tile give a list size of 3, so 6 - 3 + 1 = 4 more may be chosen.
				intent.putExtra("canselect", 6-postShootSellAdapter.getList().size() + 1);
				startActivityForResult(intent, 20);
				break;
			case R.id.color_rl:
				// Each picker uses its own type value and request code: colour is type 1 with 60,
				// style type 3 with 100, material type 2 with 80. onActivityResult tells the
				// answers apart by request code.
				Intent intent1 = new Intent(PostPersonMadeActivity.this, SingleClassifyActivity.class);
				intent1.putExtra("type", 1);
				startActivityForResult(intent1, 60);
				break;
			case R.id.style_rl:
				Intent intent2 = new Intent(PostPersonMadeActivity.this, SingleClassifyActivity.class);
				intent2.putExtra("type", 3);
				startActivityForResult(intent2, 100);
				break;
			case R.id.material_rl:
				Intent intent3 = new Intent(PostPersonMadeActivity.this, SingleClassifyActivity.class);
				intent3.putExtra("type", 2);
				startActivityForResult(intent3, 80);
				break;
		}
	}

	/**
	 * 提交定制信息
	 **/
	private void getNetData() {
		// The loading overlay stays up until processData runs or one of the early exits below
		// hides it.
		load_content.setVisibility(View.VISIBLE);
		if (NetWorkUtil.isNetWork(this)) {
			// postRequestByXUtils1 hands the server response string to this callback, which passes
			// it to processData.
			HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String dataJson) {
					processData(dataJson);
				}
			});
			String url = "https://www.app-host.example/app/personalTailorForAndriod.html";
			Map<String, String> datas = new HashMap<String, String>();
			// 文件的二进制流
			Map<String, InputStream> files = new HashMap<String, InputStream>();
			// 文件名
			Map<String, String> filenames = new HashMap<String, String>();
			LinkedList<PicItem> picItems = postShootSellAdapter.getList();// 图片集
			try {
				// Keys are 1-based list positions, pic1 to picN. Entries with no stream, or with
				// zero available bytes, are skipped, so the keys may have gaps. Each filename is
				// the path after its last slash, so "/a/b/c.jpg" gives "c.jpg".
				for (int i = 1; i <= picItems.size(); i++) {
					if (picItems.get(i - 1).getInputStream() != null && picItems.get(i - 1).getInputStream().available() != 0) {
						files.put("pic" + i, picItems.get(i - 1).getInputStream());// pic%d
						// 代表第几张图片
						filenames.put("pic" + i, picItems.get(i - 1).getPicPath().substring(picItems.get(i - 1).getPicPath().lastIndexOf("/") + 1));
					}
				}
				// Nothing is sent unless at least one photo has a usable stream.
				if (filenames == null || filenames.size() == 0) {
					MyApplication.showToast(this, "请上传图片", Toast.LENGTH_SHORT).show();
					load_content.setVisibility(View.GONE);
					return;
				}
				// The saved token is read with an empty default, so the request is still made when
				// no token is stored.
				datas.put("token", SPManager.getString(this, "token", ""));
				datas.put("name",DataUtil.clearNullStr(name.getText().toString()));
				datas.put("price",DataUtil.clearNullStr(price.getText().toString()));
				datas.put("proRes",DataUtil.clearNullStr(number.getText().toString()));
				datas.put("contractPerson",DataUtil.clearNullStr(contract_person.getText().toString()));
				datas.put("phone",DataUtil.clearNullStr(contract_phone.getText().toString()));
				datas.put("color",DataUtil.clearNullStr(selectColorCode));
				datas.put("material",DataUtil.clearNullStr(selectMaterialCode));
				datas.put("style",DataUtil.clearNullStr(selectStyleCode));
				datas.put("comment",DataUtil.clearNullStr(comment.getText().toString()));
				// 开启网络访问
				client.postRequestByXUtils1(url, datas, files, filenames);
			} catch (Exception e) {
				// Any exception while reading streams or building the request only hides the
				// overlay, with no message to the user.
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
	 * 处理网络收到的数据
	 *
	 * @param dataJson
	 */
	private void processData(String dataJson) {
		// The previous reply is dropped before parsing, so a failed parse leaves deleteItemResult
		// null.
		if (deleteItemResult != null) {
			deleteItemResult = null;
		}
		deleteItemResult = GsonUtils.jsonToBean(dataJson,DeleteItemResult.class, this);
		if (deleteItemResult == null) {
			MyApplication.showToast(getApplicationContext(),
					R.string.server_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// Only a data object whose success equals "true" counts as accepted. Any other parsed
			// reply just hides the overlay, leaving the form as it is.
			if (deleteItemResult.data != null&&deleteItemResult.data.success.equals("true")) {
				// Besides the toast, this sets the application-wide upDataCart flag and returns
				// RESULT_OK to the caller before finishing.
				MyApplication.showToast(this,"信息提交成功！",Toast.LENGTH_SHORT).show();;
				((MyApplication) getApplicationContext()).upDataCart = true;
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		// Reached on every outcome, so the overlay never stays up after a reply.
		load_content.setVisibility(View.GONE);
	}


	/**
	 * 结果返回回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, and the base class is called only for RESULT_OK.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case 20:	//选择照片回调
					ArrayList<String> photos = data.getStringArrayListExtra("photos");
					initPics(photos);
					break;

				case 5001://照相返回
					if(HeadImageUtils.imageUriFromCamera != null){
						ArrayList<String> photo = new ArrayList<String>();
						photo.add(SDcardUtil.getRealFilePath(this, HeadImageUtils.imageUriFromCamera));
						initPics(photo);
					}
					break;
				case 40://图片删除
					// Deleting shrinks the list by one. If it had been full with six photos and no
					// add tile, the five that remain end in a photo, so the add tile is appended
					// again.
					int position = data.getIntExtra("position",0);
					LinkedList<PicItem> list = postShootSellAdapter.getList();
					list.remove(position);
					// For example, six photos, minus one deleted, leaves size 5 with a photo last,
					// which brings the add tile back. With the tile already present, the last item
					// is the tile and nothing is added.
					if(list.size() == 5 && list.getLast().getPic() == 0){
						list.addLast(new PicItem(R.drawable.add_pic));
					}
					postShootSellAdapter.setList(list);
					postShootSellAdapter.notifyDataSetChanged();
					break;
				case 60://颜色
					String selectColorName = data.getStringExtra("selectName");
					selectColorCode = data.getStringExtra("selectCode");
					color.setText(selectColorName);
					break;
				case 80://材质
					String selectMaterialName = data.getStringExtra("selectName");
					selectMaterialCode = data.getStringExtra("selectCode");
					material.setText(selectMaterialName);
					break;
				case 100://风格
					String selectStyleName = data.getStringExtra("selectName");
					selectStyleCode = data.getStringExtra("selectCode");
					style.setText(selectStyleName);
					break;

				default:
					break;
			}
			// The picker answers are stored above before the base class sees the result.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Decodes each path into a scaled bitmap and an in-memory stream of its bytes. The results are
	 * put at the front of the adapter's list, while the add tile stays last and is dropped when
	 * the grid reaches six photos.
	 */
	private void initPics(ArrayList<String> photos) {
		LinkedList<PicItem> list = postShootSellAdapter.getList();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		List<String> paths = new ArrayList<String>();
		List<InputStream> inputStreams = new ArrayList<InputStream>();
		try {
			for(int i = 0;i<photos.size();i++){
				File file = new File(photos.get(i));
				Uri uri = Uri.fromFile(file);
				// Images are decoded at 200 by 200, so the bytes uploaded later come from this
				// reduced bitmap and not from the original file.
				Bitmap bitmap = Utils.getPathBitmap(this, uri, 200, 200);
				byte[] bytes = Utils.Bitmap2Bytes(bitmap);
				InputStream inputStream = Utils.BytesToInStream(bytes);

				// Paths that do not decode to a bitmap are dropped. An exception stops the loop,
				// but photos decoded before it are still added.
				if(bitmap != null){
					bitmaps.add(bitmap);
					paths.add(photos.get(i));
					inputStreams.add(inputStream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 图片已满6张时移除末尾的添加按钮
		int size = 6 - bitmaps.size() -list.size() +1;
		// Checks whether the new photos will exactly fill the grid. For example, three photos plus
		// the tile (size 4) plus 3 new ones gives 6 - 3 - 4 + 1 = 0, so the tile is removed before
		// the three are inserted, leaving six photos.
		if(size == 0){
			list.removeLast();
		}
		for(int i = 0;i<bitmaps.size();i++){
			// Each addFirst puts the next photo ahead of the earlier ones, so the grid shows them
			// in reverse order, before any existing items.
			list.addFirst(new PicItem(paths.get(i),bitmaps.get(i),inputStreams.get(i)));
		}
		postShootSellAdapter.setList(list);
		postShootSellAdapter.notifyDataSetChanged();
	}
}
