/*
 * Composes and posts a share entry holding text with @-mentions, up to nine pictures or one video,
 * a required location and, optionally, a card for a shared item. onCreate first opens the location
 * picker, and the activity closes if no location comes back. Results then return through
 * onActivityResult: location is 1007, a mention is 1003, and a photo selection is 233 or 666. A
 * chosen video arrives as a SelectVideoEvent on the EventBus. Send goes to sendPic when pictures
 * are selected and to loadVideo otherwise, and both add a multipart Volley request to mQueue. One
 * draft per user, with type "share", is kept through DbUtils: initData restores it, isSaveDraft
 * replaces or removes it, and each send path deletes it.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.dbbean.Draft;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.MultipartRequest;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.eventbus.SelectVideoEvent;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.BitmapUtils;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HeadImageUtils;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.LoadingDialog;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.SaveDraftPopupWindow;
import com.fennoro.olftb.view.aCircleFriend.Video;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPicker;

@ContentView(R.layout.share)
public class ShareActivity extends FragmentActivity implements View.OnClickListener, View.OnLayoutChangeListener {


    /**
     * Created in initView and stopped in onDestroy; sendPic and loadVideo both add their upload
     * request to it.
     */
    private RequestQueue mQueue;
    @ViewInject(R.id.et_share)
    private EmojiEdiText et_share;
    @ViewInject(R.id.iv_photo)
    private ImageView iv_photo;
    @ViewInject(R.id.iv_video)
    private ImageView iv_video;
    @ViewInject(R.id.iv_player)
    private ImageView iv_player;
    @ViewInject(R.id.tv_send)
    private TextView tv_send;
    @ViewInject(R.id.cancel_video)
    private ImageView cancel_video;
    @ViewInject(R.id.rl_video)
    private RelativeLayout rl_video;
    /**
     * Holds the selected image paths. Its list is what sendPic uploads and what isSaveDraft stores
     * as a comma-joined string.
     */
    private MyAdapter adapter2;
    /**
     * An empty string means no video. The send, cancel and back-key checks and the draft all test
     * it. initData and onEventMainThread set it, and cancel_video clears it.
     */
    private String videoPath = "";
    /**
     * Read from the "groupId" extra in initView, so it may be null. It is sent only when it is
     * non-empty.
     */
    private String groupId = "";
    @ViewInject(R.id.mgv)
    private MyGridView mgv;
    /**
     * Read from the "type" extra. The value 2 opens the photo picker as soon as the screen is
     * created.
     */
    public int type = 0;
    @ViewInject(R.id.user_photo)
    private ImageView user_photo;
    /**
     * Set to five elevenths of the display height; a 1920 px display gives 9600 / 11 = 872 after
     * integer division.
     */
    private int hight;
    @ViewInject(R.id.iv_emoticon)
    private ImageView iv_emoticon;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    /**
     * Filled in initView from the default display.
     */
    private int screenHeight = 0;// 屏幕高度
    /**
     * A third of screenHeight, for example 1920 / 3 = 640. onLayoutChange compares height drops
     * against it.
     */
    private int keyHeight = 0;
    @ViewInject(R.id.rl)
    private RelativeLayout rl;
    private DbUtils dbUtils;
    private SaveDraftPopupWindow saveDraftPopupWindow;
    /**
     * Set only by a 1007 result. It supplies latitude, longitude and detailAddress to both send
     * paths.
     */
    private Location selectLoaction;// 选择的地址信息
    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    /**
     * Never null after onCreate: an empty ShareBean replaces a missing extra. A non-empty getId()
     * is what adds the share fields and postType to a request.
     */
    private ShareBean shareBean;
    @ViewInject(R.id.layout_postContent)
    private LinearLayout layout_postContent;
    @ViewInject(R.id.postHead)
    private ImageView postHead;
    @ViewInject(R.id.postName)
    private TextView postName;
    @ViewInject(R.id.postContent)
    private TextView postContent;

    /**
     * Chooses the endpoint in onCreate and is also sent as the circlegroupIds form field when
     * present.
     */
    String circlegroupIds;
    String httpuUrl;
    LoadingDialog loadingDialog;
    SpannableUtils spannableUtils;
    /**
     * Path of the video thumbnail file, which loadVideo attaches beside the video. It is set from
     * a restored draft or from a SelectVideoEvent.
     */
    String videoPicPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes before
        // super.onCreate and before ViewUtils.inject applies the layout.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        MyStatusBarUtil.setColor(getWindow(), getResources().getColor(R.color.white));
        MyStatusBarUtil.setNavigationBarDark(getWindow());
        // Has to run before any view field is touched below, because the fields are null until
        // then.
        ViewUtils.inject(this);

        // The check avoids a second registration. Registration is what lets onEventMainThread
        // receive SelectVideoEvent posts, and onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Paired with the AppManager call in onDestroy.
        AppManager.getAppManager().addActivity(this);

        // The location is asked for before anything else. If the result has no data or no
        // "loaction" extra, onActivityResult finishes the activity, so a post cannot be made
        // without a location.
        startActivityForResult(new Intent(this, ShareSelectLocaActivity.class), 1007);


        type = getIntent().getIntExtra("type", 0);
        shareBean = getIntent().getParcelableExtra("shareBean");
        circlegroupIds = getIntent().getStringExtra("circlegroupIds");
        // Without circlegroupIds the post goes to the save-post endpoint; otherwise it goes to the
        // circle-group share endpoint. The URL is fixed for the life of the screen.
        if (TextUtils.isEmpty(circlegroupIds)) {
            httpuUrl = RequestUrlPaths.BASE_PATH + "forumjson/savePostNew.html";
        } else {
            httpuUrl = RequestUrlPaths.BASE_PATH + "forumjson/shareToCirclegroup.html";
        }

        // A shared item turns the emoticon button off and shows a preview card with the item's
        // image, title and summary.
        if (shareBean != null) {
            iv_emoticon.setVisibility(View.GONE);

            layout_postContent.setVisibility(View.VISIBLE);

            BitmapHelp.getBitmapHelp().displayProductBitmap(ShareActivity.this, postHead, shareBean.getImageUrl());
            postName.setText(shareBean.getTitle());
            postContent.setText(shareBean.getSummary());

            layout_postContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each item type opens its own detail screen under a different extra key: 4
                    // and 2 use "proid", 3 uses "businessCardId", and 5 and 9 use "brandcode". Any
                    // other type does nothing on a tap.
                    if (shareBean.getType() == 4) {
                        Intent i = new Intent(ShareActivity.this, ProductInfoActivity.class);
                        i.putExtra("proid", shareBean.getId());
                        startActivity(i);
                    } else if (shareBean.getType() == 2) {
                        Intent i = new Intent(ShareActivity.this, ShopInfoActivity.class);
                        i.putExtra("proid", shareBean.getId());
                        startActivity(i);
                    } else if (shareBean.getType() == 3) {
                        Intent i = new Intent(ShareActivity.this, BusinessCardMainActivity.class);
                        i.putExtra("businessCardId", shareBean.getId());
                        startActivity(i);
                    } else if (shareBean.getType() == 5) {
                        Intent i = new Intent(ShareActivity.this, BrandStoreNewActivity.class);
                        i.putExtra("brandcode", shareBean.getId());
                        startActivity(i);
                    } else if (shareBean.getType() == 9) {
                        Intent i = new Intent(ShareActivity.this, ServiceStorNewActivity.class);
                        i.putExtra("brandcode", shareBean.getId());
                        startActivity(i);
                    }
                }
            });
        } else {
            // The empty bean lets later code call shareBean.getId() without checking for null.
            shareBean = new ShareBean();
        }

        // The picker allows up to nine photos with camera and preview. onActivityResult accepts
        // its result under request code 233 or 666.
        if (type == 2) {
            PhotoPicker.builder()
                    .setPhotoCount(9)
                    .setShowCamera(true)
                    .setPreviewEnabled(true)
                    .start(ShareActivity.this);
        }

        // Created once, with transactions allowed, and used by initData, isSaveDraft and the draft
        // deletes in the send paths.
        if (dbUtils == null) {
            dbUtils = DbUtils.create(this);
            dbUtils.configAllowTransaction(true);
            dbUtils.configDebug(true);
        }
        // initView must come first, because initData adds restored paths to adapter2, which
        // initView creates.
        initView();
        initData();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the analytics call in onPause so that each resume and pause is reported.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void initView() {
        saveDraftPopupWindow = new SaveDraftPopupWindow(this, this);

        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 2400 px display gives a keyHeight of 800.
        keyHeight = screenHeight / 3;

        groupId = getIntent().getStringExtra("groupId");
        mQueue = Volley.newRequestQueue(this);
        spannableUtils = new SpannableUtils(this);
        tv_cancel.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_emoticon.setOnClickListener(this);
        et_share.setOnClickListener(this);
        cancel_video.setOnClickListener(this);
        tv_address.setOnClickListener(this);

        // For example, a 2200 px display gives 11000 / 11 = 1000.
        hight = getWindowManager().getDefaultDisplay().getHeight() * 5 / 11;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hight);
        // Loads the avatar from the "head" preference, which defaults to an empty string.
        GlideHelper.with(ShareActivity.this, SPManager.getString(this, "head", ""), 0).into(user_photo);
        // 添加列表选项
        adapter2 = new MyAdapter(new ArrayList<String>());
        mgv.setAdapter(adapter2);

        // The filter reacts only when the whole inserted text is a half-width or full-width at
        // sign, and then opens the friend picker under 1003. It still returns source, so the sign
        // is inserted; the 1003 handler later removes the character before the cursor.
        et_share.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {//@ 听到后跳转到选择好友页面
                    Intent intent = new Intent(ShareActivity.this, ATfriendsActivity.class);
                    startActivityForResult(intent, 1003);
                }
                return source;
            }
        }});

        // On key-down of delete, delAt may remove a whole mention token. Returning true then
        // consumes the key, so the usual one-character delete does not also happen.
        et_share.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return delAt(et_share.getText().toString(), et_share.getSelectionStart());
                }
                return false;
            }
        });

    }

    /**
     * Only the first stored row for this user and type "share" is read. A restored draft fills the
     * text and then either the image grid or the video preview. Any failure is printed and leaves
     * the screen empty.
     */
    public void initData() {
        try {
            List<Draft> findList = dbUtils.findAll(Selector.from(Draft.class).where("userName", "=", SPManager.getString(this, "userName", "")).and("type", "=", "share"));
            if (findList != null && findList.size() > 0) {
                Draft draft = findList.get(0);
                et_share.setText(draft.getContent());
                if (!TextUtils.isEmpty(draft.getImagePaths())) {
                    String imagePaths = draft.getImagePaths();
                    // isSaveDraft leaves a trailing comma, which split drops: "a.jpg,b.jpg,"
                    // becomes ["a.jpg", "b.jpg"].
                    String[] split = imagePaths.split(",");
                    for (int i = 0; i < split.length; i++) {
                        adapter2.addItem(split[i]);
                        adapter2.notifyDataSetChanged();
                    }
                    // Restored images clear any video state. A restored video path is checked
                    // next, so a draft holding both ends up showing the video.
                    rl_video.setVisibility(View.GONE);
                    videoPath = "";
                    iv_photo.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(draft.getVideoPath())) {
                    rl_video.setVisibility(View.VISIBLE);
                    videoPath = draft.getVideoPath();

                    // Takes a MINI_KIND frame, crops it to 120 by 120 and compresses it to about
                    // 10 KB. It is saved through ImageUtils so that videoPicPath has a file to
                    // upload.
                    Bitmap videoThumbnail = getVideoThumbnail(videoPath, 120, 120, MediaStore.Images.Thumbnails.MINI_KIND);
                    videoPicPath = ImageUtils.saveImageToGallery(getApplicationContext(), videoThumbnail);

                    iv_player.setImageBitmap(videoThumbnail);
                    iv_photo.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Toggles the soft keyboard with HIDE_NOT_ALWAYS each time the activity comes back from
        // being stopped.
        InputMethodManager m = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * true replaces the user's "share" draft, deleting before saving so there is at most one row.
     * false only deletes it. DbException is printed and not reported to the user.
     */
    private void isSaveDraft(boolean isSave) {
        if (isSave) {
            Draft draft = new Draft();
            draft.setContent(et_share.getText().toString());
            draft.setUserName(SPManager.getString(this, "userName", ""));
            // Each path is followed by a comma, so two images give "a.jpg,b.jpg,".
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < adapter2.getList().size(); i++) {
                buffer.append(adapter2.getList().get(i));
                buffer.append(",");
            }
            draft.setImagePaths(buffer.toString());
            draft.setVideoPath(videoPath);
            draft.setType("share");

            try {
                dbUtils.delete(Draft.class, WhereBuilder.b("userName", "=", SPManager.getString(this, "userName", "")).and("type", "=", "share"));
                dbUtils.save(draft);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            try {
                dbUtils.delete(Draft.class, WhereBuilder.b("userName", "=", SPManager.getString(this, "userName", "")).and("type", "=", "share"));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Location results are handled for any resultCode. Mention and photo results are used only
     * with RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // tv_address and iv_emoticon also launch 1007, so backing out of a later location pick
        // without data closes the whole screen too.
        if (requestCode == 1007) {//选择地址
            if (data == null) {
                finish();
                return;
            }
            selectLoaction = data.getParcelableExtra("loaction");
            if (selectLoaction == null) {
                finish();
                return;
            }
            tv_address.setVisibility(View.VISIBLE);
            // Shown as city, a middle dot, then title. Both send paths post this label text as
            // "address".
            tv_address.setText(selectLoaction.getCity() + "·" + selectLoaction.getTitle());
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == 1003) {
                    // The mention is inserted at the cursor. The character just before it, the at
                    // sign typed to open the picker, is then removed. mentionNames gains "name,"
                    // for each pick. The "id" extra is read but not sent.
                    int index = et_share.getSelectionStart();
                    String name = data.getStringExtra("name");
                    mentionNames += name + ",";
                    String uid = data.getStringExtra("id");
                    et_share.getText().insert(index, spannableUtils.addAt(name + " "));
                    if (index >= 1) {
                        et_share.getText().replace(index - 1, index, "");
                    }

                } else if (requestCode == 233 || requestCode == 666) {
                    ArrayList<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }

                    if (photos != null) {
                        adapter2.setList(photos);
                        adapter2.notifyDataSetChanged();

                        if (photos.size() > 0) {
                            iv_video.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_photo:// 添加图片
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .setSelected(adapter2.getList())
                        .start(ShareActivity.this);
                break;

            case R.id.tv_cancel:
                // An empty post, with no video, no text and no images, deletes the draft and
                // closes. Anything typed or picked shows the save-draft popup instead.
                if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(et_share.getText().toString()) && adapter2.getList().size() == 0) {
                    finish();
                    isSaveDraft(false);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                } else {
                    if (saveDraftPopupWindow != null) {
                        saveDraftPopupWindow.show(findViewById(R.id.root_layout));
                    }
                }
                break;

            // Both taps reopen the location picker, and its result replaces the address.
            case R.id.tv_address:
            case R.id.iv_emoticon:
                startActivityForResult(new Intent(ShareActivity.this, ShareSelectLocaActivity.class), 1007);
                break;

            // The button is disabled first to block double taps, and each failure branch below
            // enables it again. Images go through sendPic. A video, plain text or only a shared
            // item all go through loadVideo.
            case R.id.tv_send:// 发表
                tv_send.setEnabled(false);
                if (adapter2.getList().size() != 0) {
                    sendPic();
                } else if (!TextUtils.isEmpty(videoPath)) {
                    loadVideo();
                } else if (!TextUtils.isEmpty(et_share.getText().toString())) {
                    loadVideo();
                } else if (!TextUtils.isEmpty(shareBean.getId())) {
                    loadVideo();
                } else {
                    tv_send.setEnabled(true);
                    YGApplication.showToast(ShareActivity.this, "请说点什么…", Toast.LENGTH_SHORT).show();
                }
                break;

            // Stores the current text, images and video path as the single draft, then closes with
            // the slide animation.
            case R.id.btn_take_photo:// 保存到草稿箱
                isSaveDraft(true);
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;

            case R.id.btn_pick_photo:// 不保存，删除草稿
                finish();
                isSaveDraft(false);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;

            // Only the video fields are reset. videoPicPath keeps its old value until another
            // video is set.
            case R.id.cancel_video:// 取消视频
                rl_video.setVisibility(View.GONE);
                videoPath = "";
                iv_photo.setVisibility(View.VISIBLE);
                break;

            // This is not started for a result. The chosen video comes back as a SelectVideoEvent
            // to onEventMainThread.
            case R.id.iv_video:// 添加视频
                intent = new Intent(ShareActivity.this, SelectVideoActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Builds the form fields, compresses each picture into the cache directory and posts them
     * under the "pics" key. An empty text gets a fixed caption in both "write" and "content".
     */
    private void sendPic() {

        List<File> list = new ArrayList<File>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(ShareActivity.this, "token", null));
        params.put("write", TextUtils.isEmpty(et_share.parseToAliases()) ? "分享了图片" : et_share.parseToAliases());
        params.put("content", TextUtils.isEmpty(et_share.parseToAliases()) ? "分享了图片" : et_share.parseToAliases());

        if (!TextUtils.isEmpty(mentionNames)) {
            // Drops the trailing comma, so "Ann,Bob," is sent as "Ann,Bob".
            params.put("mentionNames", mentionNames.substring(0, mentionNames.length() - 1));
        }

        if (!TextUtils.isEmpty(shareBean.getId())) {
            params.put("shareName", shareBean.getTitle());
            params.put("shareTitle", shareBean.getSummary());
            params.put("shareImg", shareBean.getImageUrl());
            params.put("shareId", shareBean.getId());
            // Maps item type to postType: 2 to 3, 3 to 1, 4 to 2, 5 to 12, 9 to 13, and any other
            // type to 0.
            if (shareBean.getType() == 2) {
                params.put("postType", String.valueOf(3));
            } else if (shareBean.getType() == 3) {
                params.put("postType", String.valueOf(1));
            } else if (shareBean.getType() == 4) {
                params.put("postType", String.valueOf(2));
            } else if (shareBean.getType() == 5) {
                params.put("postType", String.valueOf(12));
            } else if (shareBean.getType() == 9) {
                params.put("postType", String.valueOf(13));
            } else {
                params.put("postType", String.valueOf(0));
            }
        }

        // The address is sent only when the label shows text. Coordinates and detailAddress need a
        // selected location as well.
        if (!TextUtils.isEmpty(tv_address.getText().toString())) {
            params.put("address", tv_address.getText().toString());
            if (selectLoaction != null) {
                params.put("latitude", String.valueOf(selectLoaction.getLatLonPoint().getLatitude()));
                params.put("longitude", String.valueOf(selectLoaction.getLatLonPoint().getLongitude()));
                params.put("detailAddress", selectLoaction.getSnippet());
            }
        }

        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        try {
            // Each image is compressed into a new file in the cache directory. For example "menu"
            // + 0 + "IMG_1.jpg" gives ".../cache/menu0IMG_1.jpg". An exception stops the loop, the
            // user is told, and nothing is sent.
            for (int i = 0; i < adapter2.getList().size(); i++) {
                File file = new File(adapter2.getList().get(i));
                File file1 = new File(getCacheDir(), "menu" + i + file.getName());
                BitmapUtils.compressImage(file, file1);
                list.add(file1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_send.setEnabled(true);
            YGApplication.showToast(ShareActivity.this, "发表失败，文件错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // All compressed images go under the single part key "pics".
        String[] fileKeys = {"pics"};
        if (!TextUtils.isEmpty(circlegroupIds)) {
            params.put("circlegroupIds", circlegroupIds);
        }
        // A network or timeout failure closes any loading dialog, enables send again and shows a
        // failure toast.
        MultipartRequest request = new MultipartRequest(httpuUrl, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                dismissLoadingDialog();
                tv_send.setEnabled(true);
                YGApplication.showToast(ShareActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(final String data) {
                dismissLoadingDialog();
                // result 1 counts as success: the draft is deleted once more, a toast is shown and
                // the screen closes. Any other result shows the server's msg. A response that
                // cannot be parsed shows the generic failure toast.
                BaseBean shareModel = GsonUtils.jsonToBean(data, BaseBean.class, ShareActivity.this);
                if (shareModel != null) {
                    if (shareModel.result == 1) {
                        try {
                            DbUtils dbUtils = DbUtils.create(ShareActivity.this);
                            dbUtils.configAllowTransaction(true);
                            dbUtils.configDebug(true);
                            dbUtils.delete(Draft.class, WhereBuilder.b("userName", "=", SPManager.getString(ShareActivity.this, "userName", "")).and("type", "=", "share"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        YGApplication.showToast(ShareActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        tv_send.setEnabled(true);
                        YGApplication.showToast(ShareActivity.this, shareModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    tv_send.setEnabled(true);
                    YGApplication.showToast(ShareActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, fileKeys, list, params);

        // The draft is removed as soon as the request is built, before any answer arrives, so a
        // post that fails later leaves no draft behind.
        try {
            dbUtils.delete(Draft.class, WhereBuilder.b("userName", "=", SPManager.getString(this, "userName", "")).and("type", "=", "share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 15000 ms timeout with one retry and a multiplier of 1, so the retry waits 15000 + 15000
        // × 1 = 30000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1f));// 表示设置超时的时间，及正对超时的重试次数为1次
        mQueue.add(request);
    }

    /**
     * Posts a video, or a post with only text or only a shared item, to the same endpoint as
     * sendPic. The form fields match sendPic except for groupId and the text defaults.
     */
    private void loadVideo() {
        List<File> list = new ArrayList<File>();
        List<File> list_video = new ArrayList<File>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(ShareActivity.this, "token", null));
        if (!TextUtils.isEmpty(circlegroupIds)) {
            params.put("circlegroupIds", circlegroupIds);
        }
        if (!TextUtils.isEmpty(mentionNames)) {
            params.put("mentionNames", mentionNames.substring(0, mentionNames.length() - 1));
        }
        if (!TextUtils.isEmpty(shareBean.getId())) {
            params.put("shareName", shareBean.getTitle());
            params.put("shareTitle", shareBean.getSummary());
            params.put("shareImg", shareBean.getImageUrl());
            params.put("shareId", shareBean.getId());

            if (shareBean.getType() == 2) {
                params.put("postType", String.valueOf(3));
            } else if (shareBean.getType() == 3) {
                params.put("postType", String.valueOf(1));
            } else if (shareBean.getType() == 4) {
                params.put("postType", String.valueOf(2));
            } else if (shareBean.getType() == 5) {
                params.put("postType", String.valueOf(12));
            } else if (shareBean.getType() == 9) {
                params.put("postType", String.valueOf(13));
            } else {
                params.put("postType", String.valueOf(0));
            }
        }

        if (!TextUtils.isEmpty(tv_address.getText().toString())) {
            params.put("address", tv_address.getText().toString());
            if (selectLoaction != null) {
                params.put("latitude", String.valueOf(selectLoaction.getLatLonPoint().getLatitude()));
                params.put("longitude", String.valueOf(selectLoaction.getLatLonPoint().getLongitude()));
                params.put("detailAddress", selectLoaction.getSnippet());
            }
        }
        // Unlike sendPic, a groupId of blanks only is skipped here, because it is trimmed before
        // the length test.
        if (groupId != null && groupId.trim().length() != 0) {
            params.put("groupId", groupId);
        }


        // With a video, one file is added to each of the two lists passed below. Without a video
        // both lists stay empty.
        String[] fileKeys = {"video", "videoPic"};
        if (!TextUtils.isEmpty(videoPath)) {
            // An empty text gets a fixed video caption in place of the parsed text.
            params.put("write", TextUtils.isEmpty(et_share.parseToAliases()) ? "分享了视频" : et_share.parseToAliases());
            params.put("content", TextUtils.isEmpty(et_share.parseToAliases()) ? "分享了视频" : et_share.parseToAliases());
            try {
                list.add(new File(videoPath));
                list_video.add(new File(videoPicPath));
            } catch (Exception e) {
                YGApplication.showToast(ShareActivity.this, "发表失败，文件错误", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                dismissLoadingDialog();
            }
        } else {
            // Text-only and share-only posts send the parsed text as it is, which is empty for a
            // share with no words.
            params.put("write", et_share.parseToAliases());
            params.put("content", et_share.parseToAliases());
        }
        MultipartRequest request = new MultipartRequest(httpuUrl, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                dismissLoadingDialog();
                tv_send.setEnabled(true);
                YGApplication.showToast(ShareActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(final String data) {
                dismissLoadingDialog();
                BaseBean shareModel = GsonUtils.jsonToBean(data, BaseBean.class, ShareActivity.this);
                if (shareModel != null) {
                    if (shareModel.result == 1) {
                        try {
                            DbUtils dbUtils = DbUtils.create(ShareActivity.this);
                            dbUtils.configAllowTransaction(true);
                            dbUtils.configDebug(true);
                            dbUtils.delete(Draft.class, WhereBuilder.b("userName", "=", SPManager.getString(ShareActivity.this, "userName", "")).and("type", "=", "share"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        YGApplication.showToast(ShareActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                        // Only this success path sets the application's index flag.
                        YGApplication.instance.index = true;
                        finish();
                    } else {
                        tv_send.setEnabled(true);
                        YGApplication.showToast(ShareActivity.this, shareModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    tv_send.setEnabled(true);
                    YGApplication.showToast(ShareActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, fileKeys, list, list_video, params);

        try {
            dbUtils.delete(Draft.class, WhereBuilder.b("userName", "=", SPManager.getString(this, "userName", "")).and("type", "=", "share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1f));// 表示设置超时的时间，及正对超时的重试次数为1次

        mQueue.add(request);
    }

    /**
     * Backs the image grid. Each cell shows a thumbnail with a remove badge. getList returns the
     * live list, so removals here are what send and draft saving see.
     */
    private class MyAdapter extends BaseAdapter {
        private ArrayList<String> list;

        public ArrayList<String> getList() {
            return list;
        }

        public void setList(ArrayList<String> list) {
            this.list = list;
        }

        public void addItem(String item) {
            list.add(item);
        }

        public void removeItem(String item) {
            list.remove(item);
        }

        public MyAdapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // getCount also shows the add-video button whenever the list is empty, so removing the
            // last picture offers video again.
            if (list.size() == 0) {
                iv_video.setVisibility(View.VISIBLE);
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(ShareActivity.this, R.layout.gridview_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.stateimage = (ImageView) convertView.findViewById(R.id.stateimage);
                holder.stateimage.setImageResource(R.drawable.ic_order_details_failure);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cells are reused through the holder, so the image is loaded again on every bind.
            GlideHelper.with(ShareActivity.this, list.get(position), 2).into(holder.image);
            // The listener is set again on each bind so that it uses this cell's current position.
            // It removes by index and refreshes the grid.
            holder.stateimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView image;
            ImageView stateimage;
        }

    }

    /**
     * Takes a frame of the given kind, center-crops it to width by height and recycles the full
     * frame, then shrinks the JPEG quality through compressImage.
     */
    private Bitmap getVideoThumbnail(String filePath, int width, int height,
                                     int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return compressImage(bitmap);
    }

    /**
     * Re-encodes the bitmap as JPEG at falling quality and decodes the final bytes back into a new
     * bitmap. Pixel size stays the same; only quality changes. It returns null if any step throws,
     * for example on a null input.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int options = 100;
            // Stops once the integer kilobyte count is 10 or less, i.e. below 11264 bytes. Quality
            // steps 100, 90, 80, and so on, down to 0 at most.
            while (baos.toByteArray().length / 1024 > 10 && options > 0) { // 循环判断如果压缩后图片是否大于10kb,大于继续压缩
                baos.reset();// 重置baos即清空baos
                options -= 10;// 每次都减少10
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(
                    baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
            Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result for request code 88888: a grant opens the camera through HeadImageUtils, and
        // a refusal shows a toast about setting the permission.
        if (requestCode == 88888) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                HeadImageUtils.openCameraImage(this);
            } else {
                YGApplication.showToast(this, "去应用管理中心设置拍照权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * For back: an empty post deletes the draft and closes; otherwise the save-draft popup is
     * shown, or dismissed if already open. false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(et_share.getText().toString()) && adapter2.getList().size() == 0) {
                finish();
                isSaveDraft(false);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            } else {
                if (!saveDraftPopupWindow.isShowing()) {
                    saveDraftPopupWindow.show(findViewById(R.id.root_layout));
                } else {
                    saveDraftPopupWindow.dismiss();
                }
            }
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
        return false;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // A zero bottom means there is no earlier or no current layout to compare with, so such
        // changes are ignored.
        if (oldBottom == 0 || bottom == 0)
            return;

        int dist = oldBottom - bottom;
        // Tests whether the view shrank by more than keyHeight, a third of the screen, for example
        // more than 640 px on a 1920 px display.
        if (oldBottom - bottom > keyHeight) {

        } else if (oldBottom != 0 && bottom != 0) {

        }
    }

    /**
     * EventBus calls this method on the main thread, so the views can be changed directly. It
     * takes both the video path and its thumbnail path from the event.
     */
    public void onEventMainThread(SelectVideoEvent event) {
        Video video = event.getVideo();
        videoPath = video.getPath();
        videoPicPath = video.getThumbPath();

        // The thumbnail path is shown through a URI parsed from the path string.
        iv_player.setImageURI(Uri.parse(video.getThumbPath()));
        iv_photo.setVisibility(View.GONE);
        rl_video.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Stops the queue created in initView.
            mQueue.stop();
        }
        AppManager.getAppManager().finishActivity();
        // Undoes the register done in onCreate.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Comma-terminated list of picked names, such as "Ann,Bob,". The 1003 result appends to it,
     * delAt removes entries, and the send paths strip the last comma.
     */
    String mentionNames = "";
    final String TAG = getClass().getSimpleName();

    private boolean delAt(String s, int index) {
        Pattern p = Pattern.compile("@[0-9a-zA-Z\\u4e00-\\u9fa5]+ ");
        Matcher m = p.matcher(s);
        while (m.find()) {
            // 光标紧跟在@内容之后或位于@内容内部时，删除整个@内容
            if (m.end() == index || (index > m.start() && index < m.end())) {
                String key_at = et_share.getText().toString().substring(m.start(), m.end());
                key_at = key_at.replace("@", "").trim();
                mentionNames = mentionNames.replace(key_at + ",", "");
                et_share.getText().delete(m.start(), m.end()); //删除整个@内容
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is built once and reused. It is shown only when not already visible and while the
     * activity is not destroyed.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(ShareActivity.this).create();
        }
        if (!loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.show();
        }
    }

    /**
     * Closes the dialog only when it exists and is showing, and only while the activity is not
     * destroyed.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }
}
