/*
 * Lets a newly registered user pick a square head image and enter a signature, then uploads both
 * with the stored session token and name. The popup listener opens either the camera, after a
 * runtime camera-permission check, or the gallery picker, each with a 1:1 crop. A returned camera
 * path replaces the single entry in file1 and is shown as a preview. Saving needs that list to be
 * non-empty and the signature field to have text; it then queues a Volley multipart request on
 * mQueue, which is created in initView and stopped in onDestroy. A server result of 1 opens
 * MainActivity and closes this screen, and the skip button does the same without uploading.
 */
package com.fennoro.olftb.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.Bimp;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.HeadImageUtils;
import com.fennoro.olftb.view.SelectPicPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人信息
 */
@ContentView(R.layout.activity_register_info)
public class Register3Activity extends BaseActivity implements View.OnClickListener{
    /**
     * Images to upload under the "head" part key; onActivityResult clears it before adding, so it
     * holds at most one file, and an empty list blocks saving.
     */
    private List<File> file1;
    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult matches the
     * literal 99999, so the two must change together.
     */
    public static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 99999;
    @ViewInject(R.id.et_qianming)
    private EditText et_qianming;
    @ViewInject(R.id.reg_icon_iv)
    private ImageView reg_icon_iv;
    @ViewInject(R.id.reg_set_icon)
    private FrameLayout reg_set_icon;
    @ViewInject(R.id.reg_goto)
    private TextView reg_goto;
    @ViewInject(R.id.reg_save)
    private TextView reg_save;
    @ViewInject(R.id.et_username)
    private EditText et_username;
    /**
     * Built on the first tap of reg_set_icon and reused for every later tap.
     */
    private SelectPicPopupWindow selectPicPopupWindow;
    private RequestQueue mQueue;
    /**
     * Handles the two popup buttons; each dismisses the popup before starting the next step so it
     * does not stay over the picker.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    selectPicPopupWindow.dismiss();
                    // Without camera permission, a prior denial (rationale wanted) only shows a
                    // toast pointing to app settings; otherwise the system prompt is shown and its
                    // answer arrives in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(Register3Activity.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(Register3Activity.this,
                                Manifest.permission.CAMERA)) {
                            showToast("去应用管理中心设置该应用的拍照权限");
                        } else {
                            ActivityCompat.requestPermissions(Register3Activity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    } else {
                        // Permission already held: opens the picker in camera mode with a square
                        // crop.
                        PhotoPicker.builder()
                                .setOpenCamera(true)
                                .setCropXY(1, 1)
                                .setCrop(true)
                                .start(Register3Activity.this);
                    }
                    break;
                case R.id.btn_pick_photo:
                    selectPicPopupWindow.dismiss();
                    // The gallery path has no runtime check here; it allows one photo, no preview
                    // and a square crop.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setOpenCamera(false)
                            .setPreviewEnabled(false)
                            .setCrop(true)
                            .setCropXY(1, 1)
                            .start(Register3Activity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        reg_set_icon.setOnClickListener(this);
        reg_goto.setOnClickListener(this);
        reg_save.setOnClickListener(this);

        // One queue per activity; initStringRequest adds to it, so it must exist before the save
        // button can send.
        mQueue = Volley.newRequestQueue(this);
    }

    @Override
    public void initData() {
        // Must be non-null before reg_save is tapped, since that branch calls file1.size().
        file1 = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Stops the queue's dispatchers so queued uploads are no longer processed once the
            // screen is destroyed.
            mQueue.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_set_icon:
                if (selectPicPopupWindow == null) {
                    selectPicPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
                }
                // Anchored to the bottom centre of the reg_ll view with no offset.
                selectPicPopupWindow.showAtLocation(this.findViewById(R.id.reg_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.reg_goto:
                // Skips profile completion: goes straight to the main screen and removes this one
                // from the back stack.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.reg_save:
                // Both a chosen image and a non-blank signature are required; for example, a photo
                // with an empty signature only shows the "complete the info" toast.
                if(file1.size()==0 || TextUtils.isEmpty(et_qianming.getText().toString())){
                    showToast("请完善信息");
                }else{
                    //完善信息
                    HashMap<String,String> map = new HashMap<>();
                    // Token and nickname come from values stored in SPManager earlier; when
                    // nothing is stored, the default passed is null.
                    map.put("token", SPManager.getString(this,"token",null));
                    map.put("nickName", SPManager.getString(this,"name",null));
                    map.put("intro", et_qianming.getText().toString().trim());
                    // Single part name; initStringRequest pairs it with the file list so the image
                    // is sent as "head".
                    String[] key = {"head"};
                    // Dismissed in both the success and error callbacks of the request.
                    showLoadingDialog();
                    initStringRequest(key, file1, map);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera returns here without touching file1 or the preview.
        if(resultCode==RESULT_CANCELED) {
            return;
        }
        switch (requestCode){
            // Only request code 101 is handled, reading the taken photo's path from the
            // "CAMEAR_PATH" extra; any other code is ignored.
            case 101:
                //拍照图片
                String CAMEAR_PATH = data.getStringExtra("CAMEAR_PATH");
                // Clearing first keeps the list at one file, so a second photo replaces the first
                // instead of being uploaded as well.
                file1.clear();
                file1.add(new File(CAMEAR_PATH));
                try {
                    // The scaled-down bitmap is only for the preview, and the file itself stays in
                    // file1 for upload. If decoding throws or returns null, the old preview stays
                    // but the new file is still kept.
                    Bitmap bitmap = Bimp.getSmallBitmap(CAMEAR_PATH);
                    if (bitmap != null) {
                        reg_icon_iv.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }
    /**
     * Builds a multipart POST to saveUserInformation.html, where key names the file parts, list
     * holds the files and map holds the text fields. It sets a 15000 ms initial timeout with
     * Volley's default retry count and backoff, then adds the request to mQueue; both callbacks
     * run later and close the loading dialog.
     */
    private void initStringRequest(String[] key,List<File> list,Map<String, String> map) {
        String url = RequestUrlPaths.BASE_URL_PATH + "saveUserInformation.html";
        // 新建一个MultipartRequest对象
        MultipartRequest multipartRequest = new MultipartRequest(url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                        YGApplication.showToast(Register3Activity.this,"完善失败，请稍后再试",Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();

                    }
                },
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The dialog is closed before parsing, so it goes away even when the body
                        // is not valid JSON.
                        dismissLoadingDialog();

                        try {
                            JSONObject json = new JSONObject(response.toString());
                            // getInt throws JSONException when "result" is missing or not numeric,
                            // which leads to the same failure toast as a value other than 1.
                            int result = json.getInt("result");
                            // Only 1 counts as success; for example, a result of 0 keeps the user
                            // on this screen to try again.
                            if (result == 1) {
                                YGApplication.showToast(Register3Activity.this,"完善成功",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(Register3Activity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                YGApplication.showToast(Register3Activity.this,"完善失败，请稍后再试",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            YGApplication.showToast(Register3Activity.this,"完善失败，请稍后再试",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, key, list, map){};

        //设置请求超时时间
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // 将请求添加到队列中
        mQueue.add(multipartRequest);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches MY_PERMISSIONS_REQUEST_READ_CONTACTS; other request codes are ignored.
            case 99999: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, the camera is opened through HeadImageUtils.openCameraImage, a
                    // different route from the PhotoPicker camera call used when permission was
                    // already held.
                    HeadImageUtils.openCameraImage(this);
                } else {
                    // Denial only shows a toast pointing to the app settings; the camera is not
                    // opened.
                    showToast("去应用管理中心设置拍照权限");
                }
            }
        }
    }
}
