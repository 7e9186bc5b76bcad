/*
 * Shows one note for editing. The note is fetched from the server by the id passed in the intent,
 * and its title and HTML body fill the title field and a RichEditor. Toolbar icons toggle
 * rich-text formatting. Picture buttons pick or take a photo, upload its path and append the
 * returned image to the body. Leaving the screen saves the note, and a popup offers forwarding it
 * to the forum or deleting it. notesText mirrors the editor HTML and is what every request sends.
 * bookId is only filled once getNoteDetail answers, and the update, move and delete calls use it
 * as the note id.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.NotesInfoJson;
import com.fennoro.olftb.bean.jsonbean.SaveNotePicJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.SelectNotesPopupWindow;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

import me.iwf.photopicker.PhotoPicker;

@ContentView(R.layout.layout_notes_info)
public class NotesInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ed_notes_title)
    private EditText ed_notes_title;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.notes_more)
    private RelativeLayout notes_more;
    @ViewInject(R.id.iv_zhaopian)
    private ImageView iv_zhaopian;
    @ViewInject(R.id.iv_shuhang)
    private ImageView iv_shuhang;
    @ViewInject(R.id.iv_dianhang)
    private ImageView iv_dianhang;
    @ViewInject(R.id.iv_jiachu)
    private ImageView iv_jiachu;
    @ViewInject(R.id.iv_xiti)
    private ImageView iv_xiti;
    @ViewInject(R.id.iv_xiahuaxie)
    private ImageView iv_xiahuaxie;
    @ViewInject(R.id.editor)
    private RichEditor mEditor;
    /**
     * Created on first use in onClick and then reused, so each popup is built at most once per
     * activity.
     */
    private SelectNotesPopupWindow selectPicPopupWindow;
    private SelectPicPopupWindow selectPicPopupWindow1;
    @ViewInject(R.id.tv_notes_leixing)
    private TextView tv_notes_leixing;
    @ViewInject(R.id.ll_xuanzhe)
    private LinearLayout ll_xuanzhe;

    /**
     * Starts as the intent extra and is replaced by the id returned from NotesNameListActivity,
     * after which moveNote sends it under the key "bookId".
     */
    private String noteId;
    /**
     * Each is flag is true while its toolbar icon shows the unpressed image; a click flips it and
     * swaps the icon.
     */
    private boolean isBT = true;
    private boolean isXT = true;
    private boolean isXHX = true;
    private boolean isSHU = true;
    private boolean isDIAN = true;
    private String name;
    /**
     * Set from the id in the getNoteDetail response, and null until that response arrives.
     */
    private String bookId;

    @Override
    public void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        noteId = getIntent().getStringExtra("noteId");
        name = getIntent().getStringExtra("name");
        tv_notes_leixing.setText(name);
        notes_more.setOnClickListener(this);
        iv_zhaopian.setOnClickListener(this);
        iv_shuhang.setOnClickListener(this);
        iv_dianhang.setOnClickListener(this);
        iv_jiachu.setOnClickListener(this);
        iv_xiti.setOnClickListener(this);
        iv_xiahuaxie.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        tv_notes_leixing.setOnClickListener(this);

        // Returning false lets the editor still handle the touch for focus and the cursor; the
        // toolbar row ll_xuanzhe is shown only while the body is being edited.
        mEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_xuanzhe.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // Touching the title hides the formatting row, which only acts on the editor body.
        ed_notes_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_xuanzhe.setVisibility(View.GONE);
                return false;
            }
        });
        // Every edit in the editor reaches notesText, so updateNote and saveColumn send the
        // current HTML without reading the editor again.
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                notesText=text;
            }
        });

    }

    @Override
    public void initData() {
        getNoteDetail();

    }

    //弹窗按钮的点击监听
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Shared by both popups; each case matches a button of one popup, which is dismissed
        // before its action starts.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    selectPicPopupWindow1.dismiss();
                    // Both picker results come back through onActivityResult, where the first
                    // chosen path is uploaded by getNetData.
                    PhotoPicker.builder().setOpenCamera(true).start(NotesInfoActivity.this);
                    break;
                case R.id.btn_pick_photo:
                    selectPicPopupWindow1.dismiss();
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setPreviewEnabled(true)
                            .start(NotesInfoActivity.this);
                    break;
                case R.id.share_shequ:
                    selectPicPopupWindow.dismiss();
                    saveColumn();
                    break;
                case R.id.share_delect:
                    selectPicPopupWindow.dismiss();
                    deleteNote();
                    break;
                default:
                    break;
            }
        }

    };
    private String notesText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both popups are anchored to the bottom centre of the self_ll view.
            case R.id.notes_more:
                if (selectPicPopupWindow == null)
                    selectPicPopupWindow = new SelectNotesPopupWindow(this, itemsOnClick);
                selectPicPopupWindow.showAtLocation(findViewById(R.id.self_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_zhaopian:
                if (selectPicPopupWindow1 == null)
                    selectPicPopupWindow1 = new SelectPicPopupWindow(this, itemsOnClick);
                selectPicPopupWindow1.showAtLocation(findViewById(R.id.self_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_dianhang:
                // The editor call is the same in both branches because it toggles the list itself,
                // so the flag only decides which icon is shown.
                if (isDIAN) {
                    isDIAN = false;
                    iv_dianhang.setImageResource(R.drawable.dianji_dian);
                    mEditor.setBullets();
                } else {
                    isDIAN = true;
                    iv_dianhang.setImageResource(R.drawable.notes_hang);
                    mEditor.setBullets();
                }
                // Turning bullets on or off resets the numbered-list icon to unpressed, keeping at
                // most one list icon pressed after this click.
                if (!isSHU) {
                    isSHU = true;
                    iv_shuhang.setImageResource(R.drawable.notes_shuhang);
                }
                break;
            case R.id.iv_shuhang:
                if (isSHU) {
                    isSHU = false;
                    iv_shuhang.setImageResource(R.drawable.dianji_shu);
                    mEditor.setNumbers();
                } else {
                    isSHU = true;
                    iv_shuhang.setImageResource(R.drawable.notes_shuhang);
                    mEditor.setNumbers();
                }
                // Same reset in the other direction: toggling numbering returns the bullet icon to
                // its unpressed state.
                if (!isDIAN) {
                    isDIAN = true;
                    iv_dianhang.setImageResource(R.drawable.notes_hang);
                }
                break;
            case R.id.iv_jiachu:
                if (isBT) {
                    isBT = false;
                    iv_jiachu.setImageResource(R.drawable.dianji_b);
                    mEditor.setBold();
                } else {
                    isBT = true;
                    iv_jiachu.setImageResource(R.drawable.notes_b);
                    mEditor.setBold();
                }
                break;
            case R.id.iv_xiti:
                if (isXT) {
                    isXT = false;
                    iv_xiti.setImageResource(R.drawable.dianji_bianji);
                    mEditor.setItalic();
                } else {
                    isXT = true;
                    iv_xiti.setImageResource(R.drawable.notes_xiti);
                    mEditor.setItalic();
                }
                break;
            case R.id.iv_xiahuaxie:
                if (isXHX) {
                    isXHX = false;
                    iv_xiahuaxie.setImageResource(R.drawable.dianji_xiahuaq);
                    mEditor.setUnderline();
                } else {
                    isXHX = true;
                    iv_xiahuaxie.setImageResource(R.drawable.notes_xiahuaxie);
                    mEditor.setUnderline();
                }
                break;
            case R.id.back_ll:
                // An empty body leaves at once without saving; otherwise updateNote saves first
                // and goes back only when the server returns result 1.
                if (!TextUtils.isEmpty(notesText)) {
                    updateNote();
                } else {
                    onBackPressed();
                    break;
                }
                break;
            case R.id.tv_notes_leixing:
                // GET_NAME tags the request so onActivityResult can read the chosen id and name.
                Intent intent = new Intent(this, NotesNameListActivity.class);
                intent.putExtra("noteId", noteId);
                startActivityForResult(intent, GET_NAME);
                break;
        }
    }

    /**
     * Uploads the local image at path and adds the server's picture name to the body. The loading
     * dialog shown here is closed first thing in the callback, whatever the response. The token
     * goes in a header here, while the other requests put it in the form params.
     */
    private void getNetData(String path) {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                SaveNotePicJson json = GsonUtils.jsonToBean(result, SaveNotePicJson.class);
                if (json != null) {
                    // htmlEncode escapes quotes so the returned name cannot close the src
                    // attribute; for example a"b becomes a&quot;b. String.valueOf turns a null pic
                    // into the text "null".
                    String pic = TextUtils.htmlEncode(String.valueOf(json.getData().getPic()));
                    if (!TextUtils.isEmpty(notesText)) {
                        notesText += "<br><img src=\"http://img.example/" + pic + "\"" + " width=\"100%\"" + "alt=\"shibai\"><br>";
                    }else {
                        notesText = "<br><img src=\"http://img.example/" + pic + "\"" + " width=\"100%\"" + "alt=\"shibai\"><br>";
                    }
                    mEditor.setHtml(notesText);
                    mEditor.focusEditor();
                } else {
                    showToast("图片加载错误");
                }
            }
        });
        String geturl = RequestUrlPaths.BASE_FORUMJSON_PATH + "saveNotePic.html";
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> params = new HashMap<>();
        params.put("pic", path);
        try {
            util.postRequestByXUtils(geturl, headerMap, params,context);
        } catch (Exception e) {
            e.printStackTrace();
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves instead of closing directly; the screen goes back only from updateNote's callback when
     * the save returns result 1, and stays open otherwise.
     */
    @Override
    protected void onKeyDownBack() {
        updateNote();
    }

    //获取页面信息
    private void getNoteDetail() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                NotesInfoJson json = GsonUtils.jsonToBean(result, NotesInfoJson.class);
                if (json != null) {
                    // The style prefix makes images scale down to the editor width. Empty content
                    // is skipped, so notesText stays null and the back button then leaves without
                    // saving.
                    if (!TextUtils.isEmpty(json.getData().getNote().getContent())) {
                        notesText = "<style>img{max-width:100%;height:auto}</style>" + json.getData().getNote().getContent();
                        mEditor.setHtml(notesText);
                        mEditor.focusEditor();
                    }
                    ed_notes_title.setText(json.getData().getNote().getTitle());
                    // The note's own id from the server is kept apart from noteId and used by
                    // later update, move and delete calls.
                    bookId = json.getData().getNote().getId();
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getNoteDetail.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("noteId", noteId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除笔记
    private void deleteNote() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (bean != null) {
                    if (bean.result == 1) {
                        finish();
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "deleteNote.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // Falls back to the intent's noteId when the detail response has not arrived yet.
        params.put("noteId", bookId != null ? bookId : noteId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code for NotesNameListActivity, kept distinct from the photo codes handled in
     * onActivityResult.
     */
    public static final int GET_NAME = 6666;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from any screen is ignored, so no upload or move starts.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        ArrayList<String> photos = null;
        switch (requestCode) {
            // Both codes read the PhotoPicker selected list; only its first path is uploaded,
            // matching the picker's photo count of 1.
            case 666:
            case 233:
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    getNetData(photos.get(0));
                }
                break;
            case 101:
                // Reads the camera path extra and uploads it the same way as a picked photo.
                String path = data.getStringExtra("CAMEAR_PATH");
                getNetData(path);
                break;
            case GET_NAME:
                if (data != null) {
                    // The returned id replaces noteId and the label shows the chosen name before
                    // moveNote sends both ids.
                    noteId = data.getStringExtra("noteId");
                    tv_notes_leixing.setText(data.getStringExtra("name"));
                    moveNote();
                }
                break;
        }
    }

    private static Toast mToast;
    private static Handler mHandler = new Handler();
    /**
     * Cancels the shared toast and clears mToast, so the next showToast1 call builds a new Toast.
     */
    private static Runnable runnable = new Runnable() {
        public void run() {
            mToast.cancel();
            mToast = null;
        }
    };

    /**
     * Inflates the custom mytoast layout with the message and shows it for the long duration. It
     * uses the application context, so the static mToast holds no reference to the calling
     * activity.
     */
    public static void showToast1(Context context, String str) {
        Context appContext = context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastRoot = inflater.inflate(R.layout.mytoast, null);
        ((TextView) toastRoot.findViewById(R.id.toast_message)).setText(str);
        // Drops any pending run of runnable, so a queued reset cannot cancel the toast that is
        // about to show.
        mHandler.removeCallbacks(runnable);
        // A Toast is built only while mToast is null. Later calls reshow that same toast with the new view.
        if (mToast == null) {
            mToast = new Toast(appContext);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.setView(toastRoot);
        mToast.show();
    }

    //移动笔记
    private void moveNote() {
        // The response is parsed, but no action follows on any outcome.
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (bean != null) {
                    if (bean.result == 1) {
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "moveNote.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        // The keys are crossed: the field noteId goes out as "bookId" and the field bookId as
        // "noteId".
        params.put("bookId", noteId);
        params.put("noteId", bookId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //修改笔记内容
    private void updateNote() {
        // Success goes back from the screen. Result 0 or any other value shows a save-failed
        // toast, and a response that cannot be parsed shows a check-network toast.
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (bean != null) {
                    if (bean.result == 1) {
                        onBackPressed();
                    } else {
                        showToast("保存失败");
                    }
                } else {
                    showToast("请检查网络");
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "updateNote.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("title", ed_notes_title.getText().toString());
        // parseToAliases turns emoji into text aliases such as :smile:, and a null body is sent as
        // an empty string.
        params.put("content", EmojiParser.parseToAliases(notesText == null ? "" : notesText));
        // Sends bookId, which is null if getNoteDetail has not answered yet.
        params.put("noteId", bookId);
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //转发到论坛
    private void saveColumn() {
        // Reports success or failure by toast only and keeps the screen open either way.
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class);
                if (bean != null) {
                    if (bean.result == 1) {
                        showToast("转发成功");
                    } else {
                        showToast("保存失败");
                    }
                } else {
                    showToast("请检查网络");
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "saveColumn.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("title", ed_notes_title.getText().toString());
        // Posts the current title and body with no note id, so the forum entry is built from the
        // text alone.
        params.put("content", EmojiParser.parseToAliases(notesText == null ? "" : notesText));
        try {
            util.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
