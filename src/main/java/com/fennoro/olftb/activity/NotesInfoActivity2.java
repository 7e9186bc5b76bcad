/*
 * Opens a shared post (the ShareBean passed in the intent) as an editable rich-text note, loads
 * its title and HTML into the views, and saves it to the server at once. The id the server returns
 * is kept in bookId, and every later delete, move and update request sends it. noteId from the
 * intent is sent as the bookId parameter when saving and moving, and a pick in
 * NotesNameListActivity replaces it. Toolbar buttons toggle formatting in the RichEditor and swap
 * their icons. The photo buttons upload a camera or gallery image and append it to the HTML held
 * in notesText.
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
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.SaveNoteJson;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.SaveNotePicJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HeadImageUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.SDcardUtil;
import com.fennoro.olftb.view.SelectNotesPopupWindow;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.vdurmont.emoji.EmojiParser;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Layout and view fields are bound by xUtils annotations: ContentView sets the layout and each
 * ViewInject field is filled from the view with the matching id.
 */
@ContentView(R.layout.layout_notes_info)
public class NotesInfoActivity2 extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.editor)
    private RichEditor mEditor;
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
    @ViewInject(R.id.ed_notes_title)
    private EditText ed_notes_title;
    @ViewInject(R.id.notes_more)
    private RelativeLayout notes_more;
    @ViewInject(R.id.tv_notes_leixing)
    private TextView tv_notes_leixing;
    @ViewInject(R.id.ll_xuanzhe)
    private LinearLayout ll_xuanzhe;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    /**
     * Server id of the note created by saveNote; null until that request succeeds with result 1,
     * and sent as noteId by deleteNote, moveNote and updateNote.
     */
    private String bookId;
    /**
     * Formatting flags, where true means the style is not applied and the plain icon shows. Each
     * tap flips the flag, swaps the icon and calls the same editor toggle in both branches.
     */
    private boolean isBT = true;
    private boolean isXT = true;
    private boolean isXHX = true;
    private boolean isSHU = true;
    private boolean isDIAN = true;

    private SelectNotesPopupWindow selectPicPopupWindow;
    private SelectPicPopupWindow selectPicPopupWindow1;
    /**
     * Current HTML of the note body. The shared post sets it first, each editor change replaces
     * it, and each upload appends to it. Null or empty makes back leave without saving.
     */
    private String notesText;
    /**
     * Shared by all instances: showToast1 reuses this one Toast, and r cancels it and sets it to
     * null so the next call builds a new one.
     */
    private static Toast mToast;
    private static Handler mHandler = new Handler();
    /**
     * Request code for the notebook picker, matched in onActivityResult.
     */
    public static final int GET_NAME = 6666;
    private static Runnable r = new Runnable() {
        public void run() {
            mToast.cancel();
            mToast = null;
        }
    };
    private String noteId;
    /**
     * Display width in pixels, handed to the editor as its width.
     */
    private int hight;
    private ShareBean shareBean;

    @Override
    public void initView() {
        // getNoteDetail reads shareBean without a null check, so the intent must carry it.
        shareBean = getIntent().getParcelableExtra("shareBean");
        // Keeps the soft keyboard hidden on open, even though getNoteDetail focuses the editor.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        noteId = getIntent().getStringExtra("noteId");
        notes_more.setOnClickListener(this);
        iv_zhaopian.setOnClickListener(this);
        iv_shuhang.setOnClickListener(this);
        iv_dianhang.setOnClickListener(this);
        iv_jiachu.setOnClickListener(this);
        iv_xiti.setOnClickListener(this);
        iv_xiahuaxie.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        tv_notes_leixing.setOnClickListener(this);
        hight = this.getWindowManager().getDefaultDisplay().getWidth();
        mEditor.setEditorWidth(hight);
        // Touching the body shows the formatting bar ll_xuanzhe, and touching the title hides it.
        // Returning false lets each view still take the touch for focus and caret placement.
        mEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("--------------------..." );
                ll_xuanzhe.setVisibility(View.VISIBLE);
                return false;
            }
        });
        ed_notes_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("--------------------..." );
                ll_xuanzhe.setVisibility(View.GONE);
                return false;
            }
        });
        // Keeps notesText in step with the editor so the back-save and image appends use the
        // latest HTML.
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                notesText = text;
            }
        });
    }

    @Override
    public void initData() {
        getNoteDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                // With content, updateNote leaves only after the server confirms. Otherwise the
                // screen closes at once.
                if (!TextUtils.isEmpty(notesText)) {
                    updateNote();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.notes_more:
                // Both popups are created on first use and reused. They share itemsOnClick, which
                // dismisses whichever popup owns the tapped button.
                if (selectPicPopupWindow == null) {
                    selectPicPopupWindow = new SelectNotesPopupWindow(this, itemsOnClick);
                }
                selectPicPopupWindow.showAtLocation(findViewById(R.id.self_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_zhaopian:
                if (selectPicPopupWindow1 == null) {
                    selectPicPopupWindow1 = new SelectPicPopupWindow(this, itemsOnClick);
                }
                selectPicPopupWindow1.showAtLocation(findViewById(R.id.self_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
                // Tapping the numbered list resets the bullet flag and icon, so at most one list
                // icon stays highlighted; the bullet case below does the same in reverse.
                if (!isDIAN) {
                    isDIAN = true;
                    iv_dianhang.setImageResource(R.drawable.notes_hang);
                }
                break;
            case R.id.iv_dianhang:
                if (isDIAN) {
                    isDIAN = false;
                    iv_dianhang.setImageResource(R.drawable.dianji_dian);
                    mEditor.setBullets();
                } else {
                    isDIAN = true;
                    iv_dianhang.setImageResource(R.drawable.notes_hang);
                    mEditor.setBullets();
                }
                if (!isSHU) {
                    isSHU = true;
                    iv_shuhang.setImageResource(R.drawable.notes_shuhang);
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
            case R.id.tv_notes_leixing:
                // Opens the notebook picker with the current noteId; its answer arrives in
                // onActivityResult under GET_NAME.
                Intent intent = new Intent(this, NotesNameListActivity.class);
                intent.putExtra("noteId", noteId);
                startActivityForResult(intent, GET_NAME);
                break;
        }
    }

    /**
     * Builds the first HTML from the share: its content, then one full-width img tag wrapped in
     * line breaks for each picture, with "@!app" removed from each url. Example: content "Hi" and
     * pic url "a.jpg@!app" give "Hi<br><img src=\"<image host>a.jpg\" ...><br>".
     */
    private void getNoteDetail() {
        ed_notes_title.setText("来自" + shareBean.getTitle() + "的动态");
        if (shareBean.getPics() != null) {
            notesText = shareBean.getContent();
            for (int i = 0; i < shareBean.getPics().size(); i++) {
                notesText = notesText + "<br><img src=" + "\"" + "http://image.notes.example/" + shareBean.getPics().get(i).getUrl().replace("@!app", "") + "\" width=\"100%\"" + "alt" +
                        "=" + "\"" + "shibai" + "\"" + ">" + "<br>";
            }
            // The style rule keeps images inside the editor width. It is added to the editor HTML
            // only, not to notesText.
            mEditor.setHtml("<style>img{max-width:100%;height:auto}</style>" + notesText);
            mEditor.focusEditor();
        } else {
            mEditor.setHtml("<style>img{max-width:100%;height:auto}</style>" + shareBean.getContent());
            mEditor.focusEditor();
            notesText = shareBean.getContent();
        }
        // Saves at once so the server assigns bookId before any move, delete or update.
        saveNote();
    }


    /**
     * Posts the token, noteId as bookId, the title and the body, with emoji turned into text
     * aliases. On result 1 the returned note id goes into bookId. Other results or an unparsable
     * reply only show a toast.
     */
    private void saveNote() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                SaveNoteJson data = GsonUtils.jsonToBean(jsonData, SaveNoteJson.class);
                if (data != null) {
                    if (data.result == 1) {
                        bookId = data.getData().getNoteId();
                        showToast("转发成功");
                    } else {
                        showToast("转发失败");
                    }
                } else {
                    showToast("数据异常");
                }
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "saveNote.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("bookId", noteId);
        params.put("title", ed_notes_title.getText().toString());
        params.put("content", EmojiParser.parseToAliases(notesText));
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the note by bookId and closes the screen only when the server answers result 1. Any
     * other reply is ignored without a message.
     */
    private void deleteNote() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String jsonData) {
                BaseBean data = GsonUtils.jsonToBean(jsonData, BaseBean.class);
                if (data != null) {
                    if (data.result == 1) {
                        finish();
                    }
                }
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "deleteNote.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("noteId", bookId);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result returns early, so a cancelled pick or camera shot never uploads or
        // moves anything.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case GET_NAME:
                System.out.println("--------------2");
                if (data != null) {
                    // Takes the picked notebook id, shows its name, and asks the server to move
                    // the note there.
                    noteId = data.getStringExtra("noteId");
                    tv_notes_leixing.setText(data.getStringExtra("name"));
                    moveNote(data.getStringExtra("name"));
                }
                break;
            // photo taken with the camera
            case 5001:
                // The camera branch reads the static uri held in HeadImageUtils rather than the
                // result intent, and skips when it is null.
                if (HeadImageUtils.imageUriFromCamera != null) {
                    String uri = SDcardUtil.getRealFilePath(this, HeadImageUtils.imageUriFromCamera);
                    getNetData(uri);
                }
                break;
            // image picked from local storage
            case 5002:
                if (data != null && data.getData() != null) {
                    getNetData(SDcardUtil.getRealFilePath(this, data.getData()));
                }
                break;
        }
    }

    /**
     * share_shequ only dismisses the menu. share_delect dismisses and deletes. The two photo
     * buttons dismiss the picker and open the camera or gallery through HeadImageUtils.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_shequ:
                    selectPicPopupWindow.dismiss();
                    break;
                case R.id.share_delect:
                    selectPicPopupWindow.dismiss();
                    deleteNote();
                    break;
                case R.id.btn_take_photo:
                    selectPicPopupWindow1.dismiss();
                    HeadImageUtils.openCameraImage(NotesInfoActivity2.this);
                    break;
                case R.id.btn_pick_photo:
                    selectPicPopupWindow1.dismiss();
                    HeadImageUtils.openLocalImage(NotesInfoActivity2.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uploads the file at uri as the multipart field "pic". A parsed reply appends an img tag for
     * the returned picture path to notesText, or starts notesText with it when empty, then reloads
     * the editor. This HTML is set without the style prefix used in getNoteDetail. A failure to
     * send shows the connection error toast.
     */
    private void getNetData(String uri) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                SaveNotePicJson data = GsonUtils.jsonToBean(jsonData, SaveNotePicJson.class);
                if (data != null) {
                    if (!TextUtils.isEmpty(notesText)) {
                        notesText = notesText + "<br><img src=" + "\"" + "http://image.notes.example/" + data.getData().getPic() + "\" width=\"100%\"" + "alt" + "=" + "\"" + "shibai" + "\"" + ">" + "<br>";
                    } else {
                        notesText = "<br><img src=" + "\"" + "http://image.notes.example/" + data.getData().getPic() + "\" width=\"100%\"" + "alt" + "=" + "\"" + "shibai" + "\"" + ">" + "<br>";
                    }
                    mEditor.setHtml(notesText);
                    mEditor.focusEditor();
                } else {
                    showToast("图片加载错误");
                }
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "saveNotePic.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> fileParams = new HashMap<>();
        fileParams.put("pic", uri);
        try {
            httpClientUtil.postRequestByXUtils(path, params, fileParams, context);
        } catch (Exception e) {
            e.printStackTrace();
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static so any Context can use it. It inflates the mytoast layout, puts the text in it and
     * shows it on the single shared Toast, which is created with a long duration on first use.
     * Pending runs of r are removed first so a scheduled cancel cannot hit the toast about to
     * show.
     */
    public static void showToast1(Context context, String text) {
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.mytoast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.toast_message);
        textView.setText(text);
        mHandler.removeCallbacks(r);
        if (mToast == null) {
            mToast = new Toast(context.getApplicationContext());
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.setView(toastView);
        mToast.show();
    }

    /**
     * Sends bookId as noteId and the picked notebook noteId as bookId. On result 1 it shows the
     * custom toast with the notebook name; other replies are ignored.
     */
    private void moveNote(final String name) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String jsonData) {
                System.out.println("-----deleteNote " + jsonData);
                BaseBean data = GsonUtils.jsonToBean(jsonData, BaseBean.class);
                if (data != null) {
                    if (data.result == 1) {
                        showToast1(NotesInfoActivity2.this, "移动到" + name);
                    }
                }
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "moveNote.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("bookId", noteId);
        params.put("noteId", bookId);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the edited title, the emoji-aliased body and bookId. The screen closes only on result
     * 1. A failure or unparsable reply keeps it open with a toast, so the edits stay on screen.
     */
    private void updateNote() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                System.out.println("----------res " + jsonData);
                BaseBean data = GsonUtils.jsonToBean(jsonData, BaseBean.class);
                if (data != null) {
                    if (data.result == 1) {
                        onBackPressed();
                    } else {
                        showToast("保存失败");
                    }
                } else {
                    showToast("请检查网络");
                }
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "updateNote.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("title", ed_notes_title.getText().toString());
        params.put("content", EmojiParser.parseToAliases(notesText));
        params.put("noteId", bookId);
        try {
            httpClientUtil.postRequest(path, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
