/*
 * Edits an existing product listing. When started with an "id" extra, it loads the product from
 * the server, fills the form and builds a grid of up to six pictures, then posts the edited fields
 * and pictures back as a multipart request. Data flows from getPersonNetData to processPersonData,
 * which creates shopInfoUpdateAdapter; after that, initPics, onActivityResult and getNetData read
 * and change the adapter's list instead of the pics field. Child activities are told apart by
 * request code: 20, 40, 60, 80, 100 and 5001 for the camera. The color, material and style codes
 * they return are held in fields until submission, and processData finishes with RESULT_OK only
 * when the server reports success.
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

/**
 * 裁缝信息修改界面
 *
 */
@ContentView(R.layout.personinfo_update)
public class PersonInfoUpdateActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 返回键
     */
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    /**
     * 产品名称
     */
    @ViewInject(R.id.name)
    private EditText name;
    /**
     * 联系人
     */
    @ViewInject(R.id.contract_person)
    private EditText contract_person;
    /**
     * 联系人电话
     */
    @ViewInject(R.id.contract_phone)
    private EditText contract_phone;
    /**
     * 价格
     */
    @ViewInject(R.id.price)
    private EditText price;
    /**
     * 数量
     */
    @ViewInject(R.id.number)
    private EditText number;
    /**
     * 颜色
     */
    @ViewInject(R.id.color)
    private TextView color;
    /**
     * 材质
     */
    @ViewInject(R.id.material)
    private TextView material;
    /**
     * 风格
     */
    @ViewInject(R.id.style)
    private TextView style;
    /**
     * 颜色
     */
    @ViewInject(R.id.color_rl)
    private RelativeLayout color_rl;
    /**
     * 材质
     */
    @ViewInject(R.id.material_rl)
    private RelativeLayout material_rl;
    /**
     * 风格
     */
    @ViewInject(R.id.style_rl)
    private RelativeLayout style_rl;
    /**
     * 备注
     */
    @ViewInject(R.id.comment)
    private EditText comment;
    /**
     * 图片gridview
     */
    @ViewInject(R.id.pic_gridview)
    private GridView pic_gridview;
    /**
     * 提交
     */
    @ViewInject(R.id.post_tv)
    private TextView post_tv;
    /**
     * 选择图片的Popupwindow
     */
    private SelectPicPopupWindow selectPicPopupWindow;
    /**
     * 图片数据
     */
    private LinkedList<PicItem> pics = new LinkedList<PicItem>();
    /**
     * gridview适配器
     */
    private ShopInfoUpdateAdapter shopInfoUpdateAdapter;
    /**
     * 提交结果数据对象
     */
    private DeleteItemResult deleteItemResult;
    /**
     * 产品详情返回数据对象
     */
    private DeployProduct deployProduct;
    /**
     * 需要修改产品的ID
     */
    private String id;
    /**
     * 选择颜色的code
     */
    private String selectColorCode;
    /**
     * 选择材料的code
     */
    private String selectMaterialCode;
    /**
     * 选择风格的code
     */
    private String selectStyleCode;

    /**
     * 加载提示
     */
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;

    /**
     * Registers this activity as click handler for the back, picker and submit views, then starts
     * the product load only when a non-empty id extra was passed; without one, no adapter is ever
     * set on the grid.
     */
    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        color_rl.setOnClickListener(this);
        material_rl.setOnClickListener(this);
        style_rl.setOnClickListener(this);
        post_tv.setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id))
            getPersonNetData();
        // Grid taps branch on the tapped item's getPic(): 0 or 1 opens ImageShowActivity for that
        // picture, and any other value opens the picture chooser popup.
        pic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                if (shopInfoUpdateAdapter.getList().get(position).getPic() != 0
                        && shopInfoUpdateAdapter.getList().get(position).getPic() != 1) {
                    // The popup is created once and reused; it is given this activity twice, and
                    // onClick handles its btn_take_photo and btn_pick_photo ids.
                    if (selectPicPopupWindow == null) {
                        selectPicPopupWindow = new SelectPicPopupWindow(
                                PersonInfoUpdateActivity.this,
                                PersonInfoUpdateActivity.this);
                    }
                    // 显示窗口
                    selectPicPopupWindow.showAtLocation(
                            findViewById(R.id.personinfo_update_layout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    Intent intent = new Intent(PersonInfoUpdateActivity.this,
                            ImageShowActivity.class);
                    intent.putExtra("photopath", shopInfoUpdateAdapter.getList()
                            .get(position).getPicPath());
                    intent.putExtra("position", position);
                    // state is 2 when getPic() is 1 and 0 when it is 0; request code 40 makes
                    // onActivityResult remove the item at the position sent back.
                    intent.putExtra("state", shopInfoUpdateAdapter.getList().get(position).getPic() == 1 ? 2 : 0);
                    startActivityForResult(intent, 40);
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 获取产品数据
     */
    private void getPersonNetData() {
        // The loading overlay is shown first and hidden on every path: in processPersonData after
        // a response, or here when the request throws or there is no network.
        load_content.setVisibility(View.VISIBLE);
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(
                    new OnGetResponseData() {

                        @Override
                        public void OnGetData(String result) {
                            processPersonData(result);
                        }
                    });
            String url = "https://www.shop.example/app/deployProduct.html";
            Map<String, String> datas = new HashMap<String, String>();
            // The saved token, defaulting to an empty string, and the product id are the only POST
            // parameters.
            datas.put("token",
                    SPManager.getString(this, "token", ""));
            datas.put("id", id);
            try {
                httpClientUtil.postRequest(url, datas);
            } catch (Exception e) {
                MyApplication.showToast(PersonInfoUpdateActivity.this,
                        R.string.server_connect_error, Toast.LENGTH_SHORT)
                        .show();
                e.printStackTrace();
                load_content.setVisibility(View.GONE);
            }
        } else {
            MyApplication.showToast(getApplicationContext(),
                    R.string.network_not_connected,
                    Toast.LENGTH_SHORT).show();
            load_content.setVisibility(View.GONE);
        }
    }

    /**
     * 处理获取到的产品数据
     */
    private void processPersonData(String result) {
        if (deployProduct != null) {
            deployProduct = null;
        }
        // A null result from GsonUtils gives only a toast; a parsed object with null data leaves
        // the form untouched, and in both cases the overlay is hidden below.
        deployProduct = GsonUtils.jsonToBean(result, DeployProduct.class,
                PersonInfoUpdateActivity.this);
        if (deployProduct == null) {
            Toast.makeText(getApplicationContext(),
                    R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if (deployProduct.data != null) {
                name.setText(deployProduct.data.pro.name);
                color.setText(deployProduct.data.pro.color);
                material.setText(deployProduct.data.pro.met);
                style.setText(deployProduct.data.pro.style);
                price.setText(deployProduct.data.pro.price + "");
                number.setText(deployProduct.data.pro.num + "");
                contract_person.setText(deployProduct.data.pro.contractPerson);
                contract_phone.setText(deployProduct.data.pro.phone);
                comment.setText(deployProduct.data.pro.content);
                // Each non-empty image field becomes a grid item, in the order show, one, two,
                // three, four, five.
                if (!TextUtils.isEmpty(deployProduct.data.pro.proImgShow))
                    pics.add(new PicItem(deployProduct.data.pro.proImgShow));
                if (!TextUtils.isEmpty(deployProduct.data.pro.proImgOne))
                    pics.add(new PicItem(deployProduct.data.pro.proImgOne));
                if (!TextUtils.isEmpty(deployProduct.data.pro.proImgTwo))
                    pics.add(new PicItem(deployProduct.data.pro.proImgTwo));
                if (!TextUtils.isEmpty(deployProduct.data.pro.proImgThree))
                    pics.add(new PicItem(deployProduct.data.pro.proImgThree));
                if (!TextUtils.isEmpty(deployProduct.data.pro.proImgFour))
                    pics.add(new PicItem(deployProduct.data.pro.proImgFour));
                if (!TextUtils.isEmpty(deployProduct.data.pro.proImgFive))
                    pics.add(new PicItem(deployProduct.data.pro.proImgFive));
                // A join6 tile is appended only while fewer than six pictures are present; three
                // loaded images give four items, while six give six items and no extra tile.
                if (pics.size() < 6) {
                    pics.add(new PicItem(R.drawable.join6));
                }
                // The adapter is created only here and wraps the pics list; later picture edits go
                // through its getList() and setList().
                shopInfoUpdateAdapter = new ShopInfoUpdateAdapter(pics, this);
                pic_gridview.setAdapter(shopInfoUpdateAdapter);
            }
        }
        load_content.setVisibility(View.GONE);
    }

    /**
     * Handles clicks from this layout and from the picture popup; the popup is dismissed before
     * the camera or album is opened.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.btn_take_photo: // 拍照
                selectPicPopupWindow.dismiss();
                HeadImageUtils.openCameraImage(PersonInfoUpdateActivity.this);
                break;
            case R.id.btn_pick_photo: // 从相册中选取
                selectPicPopupWindow.dismiss();
                Intent intent = new Intent(PersonInfoUpdateActivity.this,
                        AddPicActivity.class);
                // canselect is how many more pictures may be picked: three photos plus the add
                // tile make four items, so 6 - 4 + 1 = 3.
                intent.putExtra("canselect", 6
                        - shopInfoUpdateAdapter.getList().size() + 1);
                startActivityForResult(intent, 20);
                break;
            case R.id.color_rl:
                Intent intent1 = new Intent(PersonInfoUpdateActivity.this,
                        SingleClassifyActivity.class);
                // The type extra picks the classification SingleClassifyActivity lists: 1 for
                // color, 2 for material and 3 for style, each with its own request code.
                intent1.putExtra("type", 1);
                // 选择颜色活动
                startActivityForResult(intent1, 60);
                break;
            case R.id.material_rl:
                // 选择材料活动
                Intent intent2 = new Intent(PersonInfoUpdateActivity.this,
                        SingleClassifyActivity.class);
                intent2.putExtra("type", 2);
                startActivityForResult(intent2, 80);
                break;
            case R.id.style_rl:
                // 选择风格活动
                Intent intent3 = new Intent(PersonInfoUpdateActivity.this,
                        SingleClassifyActivity.class);
                intent3.putExtra("type", 3);
                startActivityForResult(intent3, 100);
                break;
            case R.id.post_tv:
                // Submission needs every text field except the comment, and rejects a color,
                // material or style label that is empty or still equals the text 颜色, 材质 or 风格.
                if (name.getText().toString() == null
                        || name.getText().toString().length() == 0
                        || price.getText().toString().length() == 0
                        || number.getText().toString().length() == 0
                        || contract_person.getText().toString().length() == 0
                        || contract_phone.getText().toString().length() == 0
                        || color.getText().toString() == null
                        || color.getText().toString().equals("颜色")
                        || color.getText().toString().length() == 0
                        || material.getText().toString() == null
                        || material.getText().toString().equals("材质")
                        || material.getText().toString().length() == 0
                        || style.getText().toString() == null
                        || style.getText().toString().length() == 0
                        || style.getText().toString().equals("风格")) {
                    MyApplication.showToast(PersonInfoUpdateActivity.this,
                            "请完善产品信息！", Toast.LENGTH_SHORT).show();
                } else {
                    getNetData();
                }
                break;
        }
    }

    /**
     * 提交产品信息
     */
    private void getNetData() {
        // Builds a multipart upload: text fields go in datas, and each picture puts a stream and a
        // file name under the same key.
        load_content.setVisibility(View.VISIBLE);
        if (NetWorkUtil.isNetWork(PersonInfoUpdateActivity.this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(
                    new OnGetResponseData() {

                        @Override
                        public void OnGetData(String result) {
                            processData(result);
                        }
                    });
            String url = "https://www.shop.example/app/personalTailorForAndriod.html";
            Map<String, String> datas = new HashMap<String, String>();
            Map<String, InputStream> files = new HashMap<String, InputStream>();
            Map<String, String> filenames = new HashMap<String, String>();
            LinkedList<PicItem> picItems;
            // Uses the adapter's list when the product was loaded, otherwise the pics field as it
            // stands.
            picItems = shopInfoUpdateAdapter == null ? pics : shopInfoUpdateAdapter.getList();
            System.out.println(picItems.toString());
            try {
                // Only items with a non-null stream reporting available bytes are uploaded. Keys
                // follow list position, so if the first item has no stream and the second does,
                // only pic2 is sent; an IOException from available() lands in the catch below.
                for (int i = 0; i < picItems.size(); i++) {
                    if (picItems.get(i - 0).getInputStream() != null
                            && picItems.get(i - 0).getInputStream().available() != 0) {
                        files.put("pic" + (i + 1), picItems.get(i - 0).getInputStream());
                        // The file name is the part of the path after the last slash, for example
                        // b.jpg from /sdcard/dcim/b.jpg, or the current time in milliseconds plus
                        // .jpg when the item has no path.
                        filenames
                                .put("pic" + (i + 1),
                                        picItems.get(i - 0).getPicPath() == null ? System
                                                .currentTimeMillis() + ".jpg"
                                                : picItems
                                                .get(i - 0)
                                                .getPicPath()
                                                .substring(
                                                        picItems.get(i - 0)
                                                                .getPicPath()
                                                                .lastIndexOf("/") + 1));
                    }
                }
                // At least one picture stream is required; without one, the request is not sent
                // and the overlay is hidden before returning.
                if (filenames.size() == 0 || filenames == null) {
                    MyApplication.showToast(PersonInfoUpdateActivity.this,
                            "请上传图片", Toast.LENGTH_SHORT).show();
                    load_content.setVisibility(View.GONE);
                    return;
                }
                datas.put("token",
                        SPManager.getString(PersonInfoUpdateActivity.this,
                                "token", ""));
                datas.put("id", id);
                datas.put("name", DataUtil.clearNullStr(name.getText().toString()));
                datas.put("price",
                        DataUtil.clearNullStr(price.getText().toString()));
                // The quantity typed in the number field is sent under the key proRes.
                datas.put("proRes",
                        DataUtil.clearNullStr(number.getText().toString()));
                datas.put("contractPerson",
                        DataUtil.clearNullStr(contract_person.getText().toString()));
                datas.put("phone",
                        DataUtil.clearNullStr(contract_phone.getText().toString()));
                // These send the codes returned by the picker activities, not the visible labels;
                // a code stays null until its picker has returned and is passed through
                // DataUtil.clearNullStr.
                datas.put("color", DataUtil.clearNullStr(selectColorCode));
                datas.put("material", DataUtil.clearNullStr(selectMaterialCode));
                datas.put("style", DataUtil.clearNullStr(selectStyleCode));
                datas.put("comment",
                        DataUtil.clearNullStr(comment.getText().toString()));
                // Any exception from reading streams or posting is caught below, which hides the
                // overlay and shows a connection error.
                httpClientUtil.postRequestByXUtils1(url, datas, files, filenames);
            } catch (Exception e) {
                load_content.setVisibility(View.GONE);
                MyApplication.showToast(PersonInfoUpdateActivity.this,
                        R.string.server_connect_error, Toast.LENGTH_SHORT)
                        .show();
                e.printStackTrace();
            }
        } else {
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(getApplicationContext(),
                    R.string.network_not_connected,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理提交结果
     */
    private void processData(String result) {
        if (deleteItemResult != null) {
            deleteItemResult = null;
        }
        // Only a parsed result whose data.success equals the string "true" counts as success; any
        // other outcome just hides the overlay, and a null parse also shows a connection error.
        deleteItemResult = GsonUtils.jsonToBean(result, DeleteItemResult.class,
                PersonInfoUpdateActivity.this);
        if (deleteItemResult == null) {
            MyApplication.showToast(getApplicationContext(),
                    R.string.server_connect_error, Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (deleteItemResult.data != null) {
                if (deleteItemResult.data.success.equals("true")) {
                    MyApplication.showToast(PersonInfoUpdateActivity.this, "信息提交成功！",
                            Toast.LENGTH_SHORT).show();
                    ((MyApplication) getApplicationContext()).upDataCart = true;
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
        load_content.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including the call to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5001: // 相机拍照返回
                    // The camera picture comes from the static imageUriFromCamera in
                    // HeadImageUtils, resolved to a file path and added like a single album pick.
                    if (HeadImageUtils.imageUriFromCamera != null) {
                        ArrayList<String> photos = new ArrayList<String>();
                        photos.add(SDcardUtil.getRealFilePath(
                                PersonInfoUpdateActivity.this,
                                HeadImageUtils.imageUriFromCamera));
                        initPics(photos);
                    }
                    break;
                case 20:
                    // The album activity returns the chosen file paths in the photos extra.
                    ArrayList<String> photos = data
                            .getStringArrayListExtra("photos");
                    initPics(photos);
                    break;
                case 40:
                    // ImageShowActivity returns the position of the picture to delete; it is 0 if
                    // the extra is absent.
                    int position = data.getIntExtra("position", 0);
                    LinkedList<PicItem> list = shopInfoUpdateAdapter.getList();
                    list.remove(position);
                    // If five items remain and the last one's getPic() is 0, an add_pic tile is
                    // appended; for example, six picture items minus one leaves five, and the add
                    // tile comes back.
                    if (list.size() == 5)
                        if (list.getLast().getPic() == 0)
                            list.addLast(new PicItem(R.drawable.add_pic));
                    shopInfoUpdateAdapter.setList(list);
                    shopInfoUpdateAdapter.notifyDataSetChanged();
                    break;
                case 60:
                    // The display name goes to the label and the code is kept for submission;
                    // material and style follow the same pattern.
                    String selectColorName = data.getStringExtra("selectName");
                    selectColorCode = data.getStringExtra("selectCode");
                    color.setText(selectColorName);
                    break;
                case 80:
                    String selectMaterialName = data.getStringExtra("selectName");
                    selectMaterialCode = data.getStringExtra("selectCode");
                    material.setText(selectMaterialName);
                    break;
                case 100:
                    String selectStyleName = data.getStringExtra("selectName");
                    selectStyleCode = data.getStringExtra("selectCode");
                    style.setText(selectStyleName);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 添加图片到GridView
     */
    private void initPics(ArrayList<String> photos) {
        // Decodes each new path with Utils.getPathBitmap at 200 by 200, turns the bitmap into
        // bytes and then a stream, and keeps path, bitmap and stream together only when a bitmap
        // came back.
        LinkedList<PicItem> list = shopInfoUpdateAdapter.getList();
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        List<String> paths = new ArrayList<String>();
        List<InputStream> inputStreams = new ArrayList<InputStream>();
        try {
            for (int i = 0; i < photos.size(); i++) {
                Bitmap bitmap = Utils.getPathBitmap(
                        PersonInfoUpdateActivity.this,
                        Uri.fromFile(new File(photos.get(i))), 200, 200);
                byte[] bytes = Utils.Bitmap2Bytes(bitmap);
                InputStream inputStream = Utils.BytesToInStream(bytes);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                    paths.add(photos.get(i));
                    inputStreams.add(inputStream);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, but pictures decoded before it are still added.
            e.printStackTrace();
        }
        // maxSize of exactly 0 means the new pictures fill all six slots, so the trailing tile is
        // removed: two photos plus the tile is three items, and adding four gives 6 - 4 - 3 + 1 =
        // 0.
        int maxSize = 6 - bitmaps.size() - list.size() + 1;
        if (maxSize == 0)
            list.removeLast();
        // addFirst puts new pictures ahead of existing ones and, within one batch, in reverse of
        // the order they were picked.
        for (int i = 0; i < bitmaps.size(); i++) {
            list.addFirst(new PicItem(paths.get(i), bitmaps.get(i), inputStreams
                    .get(i)));
        }
        // The adapter gets the same list back and is refreshed so the grid redraws.
        shopInfoUpdateAdapter.setList(list);
        shopInfoUpdateAdapter.notifyDataSetChanged();
    }

}
