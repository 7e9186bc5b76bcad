/*
 * Edits an existing product identified by the proCode extra. It loads the product details, fills
 * in the name, intro, price and face checkbox, and downloads the product's pictures on background
 * threads into the picture grid. The grid is backed by a static adapter and list that it shares
 * with a static handler, which inserts each downloaded picture at the front in server order.
 * Pictures are added from the camera or a picker through onActivityResult and initPics, which cap
 * the grid at six pictures, and removed through the image viewer. Submitting posts the form fields
 * together with every picture that has a readable stream, as a multipart upload.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.PostShootSellAdapter;
import com.fennoro.olftb.bean.PicItem;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.GetBProduct;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ChangeUrlToStream;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HeadImageUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.utils.SDcardUtil;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.fennoro.olftb.view.photoalbum.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.add_product)
public class EditProductActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_ok)
    private TextView tv_ok;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.pic_gridview)
    private MyGridView pic_gridview;
    @ViewInject(R.id.cb)
    private CheckBox cb;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_outprice)
    private EditText et_outprice;
    @ViewInject(R.id.et_detail)
    private EditText et_detail;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    private SelectPicPopupWindow selectPicPopupWindow;
    /**
     * Static so the static handler can reach it from handleMessage.
     */
    private static PostShootSellAdapter postShootSellAdapter;
    /**
     * Set by processData to the adapter's own list; the handler inserts downloaded pictures into
     * it.
     */
    private static LinkedList<PicItem> list;
    /** The server index of each downloaded picture, in the order they stand at the front of list. */
    private static List<Integer> placed;
    /**
     * Product code from the intent; sent with both the detail request and the submit.
     */
    private String proCode;
    @Override
    public void initView() {
        tv_title.setText("商品编辑");
        back_ll.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        proCode=getIntent().getStringExtra("proCode");
    }

    @Override
    public void initData() {
        // The grid starts with only the add item, and pictures are inserted in front of it.
        LinkedList<PicItem> list = new LinkedList<PicItem>();
        list.add(new PicItem(R.drawable.openshop_add));
        postShootSellAdapter = new PostShootSellAdapter(list, EditProductActivity.this);
        pic_gridview.setAdapter(postShootSellAdapter);
        pic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Entries whose pic is 0 or 1 are pictures (downloaded items are built with 1) and
                // open the viewer under request code 40, whose result removes that entry; any
                // other value opens the popup for adding a picture.
                if (postShootSellAdapter.getList().get(position).getPic() != 0 && postShootSellAdapter.getList().get(position).getPic() != 1) {
                    if (selectPicPopupWindow == null) {
                        selectPicPopupWindow = new SelectPicPopupWindow(EditProductActivity.this, EditProductActivity.this);
                    }
                    selectPicPopupWindow.showAtLocation(findViewById(R.id.ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示弹出框
                } else {
                    Intent intent = new Intent(EditProductActivity.this, ImageShowActivity.class);
                    intent.putExtra("photopath", postShootSellAdapter.getList().get(position).getPicPath());
                    intent.putExtra("position", position);
                    intent.putExtra("state", 2);
                    startActivityForResult(intent, 40);
                }
            }
        });
        // Pictures passed in by the caller are added before the product details are requested.
        ArrayList<String> picPath=getIntent().getStringArrayListExtra("picPath");
        if (picPath!=null&&picPath.size()>0) {
            initPics(picPath);
        }
        getData();
    }
    /**
     * Uploads the edited product. The overlay stays visible until the reply arrives, and the
     * activity finishes only when the reply's success field equals the string "true".
     */
    private void getNetData() {
        load_content.setVisibility(View.VISIBLE);
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String backData) {
                    DeleteItemResult result = GsonUtils.jsonToBean(backData, DeleteItemResult.class, EditProductActivity.this);
                    if (result == null) {
                        YGApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                        load_content.setVisibility(View.GONE);
                    } else {
                        if (result.data != null)
                            if (result.data.success.equals("true")) {
                                YGApplication.showToast(EditProductActivity.this, "信息提交成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                YGApplication.showToast(EditProductActivity.this, "信息提交失败！", Toast.LENGTH_SHORT).show();
                                load_content.setVisibility(View.GONE);
                            }
                    }
                }
            });
            String requestUrl = RequestUrlPaths.BASE_URL_PATH + "bclientAddProduct.html";
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, InputStream> fileParams = new HashMap<String, InputStream>();
            HashMap<String, String> picNames = new HashMap<String, String>();
            try {
                LinkedList<PicItem> list = postShootSellAdapter.getList();
                for (int i = 0; i < list.size(); i++) {
                    // Entries without a stream, or whose stream has nothing available, are
                    // skipped. The part name keeps the list position, e.g. pictures at positions 0
                    // and 2 with an empty entry at 1 go out as pic0 and pic2.
                    if (list.get(i).getInputStream() != null && list.get(i).getInputStream().available() != 0) {
                        fileParams.put("pic" + i, list.get(i).getInputStream());
                        // The name is the part after the last slash; with no slash,
                        // lastIndexOf gives -1 and the whole path is kept.
                        picNames.put("pic" + i, list.get(i).getPicPath().substring(list.get(i).getPicPath().lastIndexOf("/") + 1));
                    }
                }
                params.put("proName", DataUtil.clearNullStr(et_name.getText().toString()));
                params.put("proCode", proCode);
                // One price field feeds price, priceOne and priceTwo alike.
                params.put("price", DataUtil.clearNullStr(et_outprice.getText().toString()));
                params.put("priceOne", DataUtil.clearNullStr(et_outprice.getText().toString()));
                params.put("priceTwo", DataUtil.clearNullStr(et_outprice.getText().toString()));
                params.put("proIntro", DataUtil.clearNullStr(et_detail.getText().toString()));
                // When the box is ticked the price may be left empty, per the check in onClick.
                if (cb.isChecked()) {
                    params.put("isFace", "1");
                } else {
                    params.put("isFace", "0");
                }
                params.put("token", SPManager.getString(this, "token", ""));
                util.postRequestByXUtils1(requestUrl, params, fileParams, picNames);
            } catch (Exception e) {
                load_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            load_content.setVisibility(View.GONE);
            YGApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Decodes each path within the 1000 by 1000 bounds passed to Utils.getPathBitmap and keeps
     * each picture that decodes, with its path and a stream of its bytes. An exception ends the
     * loop, and only the pictures decoded before it are inserted.
     */
    private void initPics(ArrayList<String> picPath){
        LinkedList<PicItem> putItem = postShootSellAdapter.getList();
        List<Bitmap> pathBitmap = new ArrayList<>();
        List<String> pathImg = new ArrayList<>();
        List<InputStream> picPaths=new ArrayList<>();
        try {
            for (int i = 0; i < picPath.size(); i++) {
                Bitmap bit = Utils.getPathBitmap(this, Uri.fromFile(new File(picPath.get(i))), 1000, 1000);
                InputStream ins = Utils.BytesToInStream(Utils.Bitmap2Bytes(bit));
                if (bit != null) {
                    pathBitmap.add(bit);
                    pathImg.add(picPath.get(i));
                    picPaths.add(ins);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the add button is dropped once six pictures are reached
        int g = 6 - pathBitmap.size() - putItem.size() + 1;
        if (g == 0) {
            putItem.removeLast();
        }
        for (int i = 0; i < pathBitmap.size(); i++) {
            // Inserting at size - 1 keeps the add item last, so new pictures go in front of it; once
            // it is dropped they go at the end.
            putItem.add(g == 0 ? putItem.size() : putItem.size() - 1, new PicItem(pathImg.get(i), pathBitmap.get(i), picPaths.get(i)));
        }
        postShootSellAdapter.setList(putItem);
        postShootSellAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the product details. processData handles the reply and hides the overlay, and a
     * post that throws hides it here.
     */
    private void getData() {
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String backData) {
                processData(backData);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "viewBclientProductDetail.html";//接口地址
        //请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("proCode", proCode);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            load_content.setVisibility(View.GONE);
        }
    }
    private void processData(String backData) {
        final GetBProduct result = GsonUtils.jsonToBean(backData, GetBProduct.class, this);
        // Without a body nothing is filled in, but the overlay is still hidden at the end.
        if (result == null || result.data == null) {
            YGApplication.showToast(this, "服务器异常", Toast.LENGTH_SHORT).show();
        } else {
            if (result.data.proName!=null&&result.data.proName.trim().length()!=0) {
                et_name.setText(result.data.proName);
            }
            if (result.data.proIntro!=null&&result.data.proIntro.trim().length()!=0) {
                et_detail.setText(result.data.proIntro);
            }
            // A face product (isFace 1) gets its box ticked and its price field left empty;
            // otherwise the field shows priceOne when that is not blank.
            if (result.data.isFace ==1) {
                cb.setChecked(true);
            } else {
                if (result.data.priceOne!=null&&result.data.priceOne.trim().length()!=0) {
                    et_outprice.setText(result.data.priceOne);
                }
            }
            if (result.data.pics!=null&&result.data.pics.size()!=0&&postShootSellAdapter!=null) {
                // The download threads hand their items to the handler, which adds them to this
                // shared static list on the main thread and refreshes the adapter.
                list = postShootSellAdapter.getList();
                // placed starts empty for each load; its entries line up, position for position,
                // with the downloaded items at the front of list.
                placed = new ArrayList<>();
                for (final String s : result.data.pics) {
                    // One thread per picture. Each one hands over its item with its server index,
                    // so the pictures keep the server order whatever order the downloads finish in.
                    final int index = result.data.pics.indexOf(s);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The stored name is appended to a fixed image host, and the same full
                            // URL becomes the item's path.
                            InputStream is2 = ChangeUrlToStream.HandlerData("http://images.shop.example/" + s);
                            if (is2 == null) {
                                // a picture that fails to download is left out
                                return;
                            }
                            // The bitmap is decoded and re-encoded so that the item carries its
                            // own stream, which getNetData uploads on submit.
                            Bitmap bitmap=BitmapFactory.decodeStream(is2);
                            try {
                                is2.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            InputStream inputStream= Utils.BytesToInStream(Utils.Bitmap2Bytes(bitmap));
                            PicItem item = new PicItem(1, "http://images.shop.example/" + s,inputStream);
                            // msg.what carries the server index and msg.obj the item, both read by
                            // the handler.
                            handler.obtainMessage(index, item).sendToTarget();
                        }
                    }).start();
                }
            }
        }
        load_content.setVisibility(View.GONE);
    }
    /**
     * Puts each downloaded picture (its server index in msg.what) at the front of the shared static
     * list, after those placed so far that come before it on the server, and pushes it into the adapter.
     */
    private static Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Trace: indices 2, 0 and 1 finishing in that order over [add] give [p2, add]; then
            // [p0, p2, add], because 2 < 0 fails at once; then [p0, p1, p2, add], because the scan
            // passes 0 and stops at 2. The scan walks only entries whose pic is 1, so it stops at
            // the first entry that was not downloaded.
            int at = 0;
            while (at < list.size() && list.get(at).getPic() == 1 && placed.get(at) < msg.what) at++;
            // Kept in step with list, so placed.get(at) is always the server index of the item at
            // that position within the downloaded run.
            placed.add(at, msg.what);
            list.add(at, (PicItem) msg.obj);
            postShootSellAdapter.setList(list);
            postShootSellAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.tv_ok:
                // The name is always required, and the price too unless the face box is ticked.
                if (et_name.getText().toString().trim().length()==0||(et_outprice.getText().toString().trim().length()==0&&!cb.isChecked())) {
                    YGApplication.showToast(this, "请完善信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                getNetData();
                break;
            case R.id.btn_take_photo:
                selectPicPopupWindow.dismiss();
                // The captured photo is read back in onActivityResult, under request code 5001,
                // from HeadImageUtils.imageUriFromCamera.
                HeadImageUtils.openCameraImage(this);
                HeadImageUtils.type = 1;
                break;
            case R.id.btn_pick_photo:
                selectPicPopupWindow.dismiss();
                Intent addintent = new Intent(this, AddPicActivity.class);
                // The picker may select up to the free slots: 6 minus the entries, add item
                // included, plus one; e.g. 3 pictures plus add (size 4) allow 3.
                addintent.putExtra("canselect", 6 - postShootSellAdapter.getList().size() + 1);
                addintent.putExtra("type", 1);
                startActivityForResult(addintent, 20);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing, and super is not called for them.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 5001:
                if (HeadImageUtils.imageUriFromCamera != null) {
                    ArrayList<String> picPath = new ArrayList<>();
                    // The camera URI is turned into a file path and goes through initPics like
                    // picked photos, under the same six-picture cap.
                    picPath.add(SDcardUtil.getRealFilePath(this,  HeadImageUtils.imageUriFromCamera));
                    initPics(picPath);
                }
                break;
            case 20:
                // photos holds the paths chosen in the picker.
                initPics(data.getStringArrayListExtra("photos"));
                break;
            case 40:
                // position is the grid index the viewer was opened with; that entry is removed
                // from the shared adapter list.
                int position = data.getIntExtra("position", 0);
                LinkedList<PicItem> putItem2 = postShootSellAdapter.getList();
                putItem2.remove(position);
                // The add item is appended only when five entries remain (six pictures had
                // dropped it) and the last one is a picture (pic 0).
                if (putItem2.size() == 5) {
                    if (putItem2.getLast().getPic() == 0) {
                        putItem2.addLast(new PicItem(R.drawable.add_pic));
                    }
                }
                postShootSellAdapter.setList(putItem2);
                postShootSellAdapter.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
