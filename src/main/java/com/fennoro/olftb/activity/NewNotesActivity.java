/*
 * Screen for writing a new note: a title field, a rich HTML editor with bold, italic, underline,
 * bullet-list and numbered-list buttons, and a picture button. Every editor change is copied into
 * notesText. A camera or album photo is uploaded first, and the picture name the server returns is
 * added to notesText as an image tag, which is then loaded back into the editor. The target
 * notebook comes from the launching intent and can be changed through a notebook list opened for a
 * result. Pressing the done text posts the token, notebook id, title and HTML content, and closes
 * the screen when the server answers with result 1.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.fennoro.olftb.bean.jsonbean.SaveNotePicJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.SelectPicPopupWindow;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

import me.iwf.photopicker.PhotoPicker;

@ContentView(R.layout.layout_new_notes)
public class NewNotesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Notebook id sent as bookId when saving; initView overwrites the empty default with the
     * intent extra, which is null if the extra is absent, and a notebook-list result can replace
     * it again.
     */
    private String noteId = "";
    private String name = "";


    @ViewInject(R.id.notes_more)
    private RelativeLayout notes_more;//更多的箭头
    @ViewInject(R.id.notes_title_name)
    private TextView notes_title_name;//笔记本名字
    @ViewInject(R.id.tv_wancheng)
    private TextView tv_wancheng;

    @ViewInject(R.id.editor)
    private RichEditor mEditor;//发帖内容

    @ViewInject(R.id.iv_zhaopian)
    private ImageView iv_zhaopian;//发文章，获取照片或者相册
    @ViewInject(R.id.iv_shuhang)
    private ImageView iv_shuhang;//数字横排
    @ViewInject(R.id.iv_dianhang)
    private ImageView iv_dianhang;//点横排
    @ViewInject(R.id.iv_jiachu)
    private ImageView iv_jiachu;//加粗
    @ViewInject(R.id.iv_xiti)
    private ImageView iv_xiti;//斜体
    @ViewInject(R.id.iv_xiahuaxie)
    private ImageView iv_xiahuaxie;//下划线

    @ViewInject(R.id.ed_notes_title)
    private EditText ed_notes_title;//笔记标题
    @ViewInject(R.id.ll_xuanzhe)
    private LinearLayout ll_xuanzhe;


    /**
     * Copy of the editor's HTML, written by the text-change listener and by picture inserts; it
     * stays null until the first change, and TextUtils.isEmpty treats that as empty, so the save
     * guard blocks an untouched note.
     */
    private String notesText;
    //菜单选择
    private SelectPicPopupWindow selectPicPopupWindow;

    @Override
    public void initView() {

        noteId = getIntent().getStringExtra("noteId");
        name = getIntent().getStringExtra("name");
        notes_title_name.setText(name);

        mEditor.setEditorHeight(200);
        mEditor.setEditorFontSize(16);
        mEditor.setEditorFontColor(Color.parseColor("#333333"));
        mEditor.setPlaceholder("正文内容...");
        tv_wancheng.setOnClickListener(this);
        notes_more.setOnClickListener(this);
        notes_title_name.setOnClickListener(this);//选择笔记本
        iv_zhaopian.setOnClickListener(this);
        iv_shuhang.setOnClickListener(this);
        iv_dianhang.setOnClickListener(this);
        iv_jiachu.setOnClickListener(this);
        iv_xiti.setOnClickListener(this);
        iv_xiahuaxie.setOnClickListener(this);

        // The listener keeps notesText equal to the editor's current HTML, so saveNote and picture
        // appends never have to read the editor back.
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                notesText = text;
            }
        });
        // Returning false lets the touch still reach the editor for focus and cursor placement; it
        // only shows the formatting bar for the body.
        mEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_xuanzhe.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Touching the title hides the formatting bar, because its buttons act only on the rich
        // editor.
        ed_notes_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_xuanzhe.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, picker or notebook list changes nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 101:
                //拍照返回
                String picPathString = data.getStringExtra("CAMEAR_PATH");
                getNetData(picPathString);
                break;
            // Both picker request codes are handled the same way, and only the first selected path
            // is uploaded; if no list comes back, nothing happens.
            case 233:
            case 666:
                ArrayList<String> imgs = null;
                if (data != null) {
                    imgs = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if (imgs != null) {
                    getNetData(imgs.get(0));
                }
                break;
            // 6666 matches the request code used when the notebook name is tapped; the chosen id
            // and name replace the current ones.
            case 6666:
                if (data!=null){
                    noteId = data.getStringExtra("noteId");
                    notes_title_name.setText(data.getStringExtra("name"));
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wancheng:
                if (!TextUtils.isEmpty(notesText)) {
                    saveNote();
                } else {
                    showToast("请写点什么...");
                }
                break;
            case R.id.notes_title_name:
                Intent intent = new Intent(this,NotesNameListActivity.class);
                intent.putExtra("noteId",noteId);
                startActivityForResult(intent, 6666);
                break;
            case R.id.iv_zhaopian:
                // The keyboard is hidden first so that it does not cover the popup anchored to the
                // bottom of the screen.
                InputMethodManager im= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                // The popup is created once, on first use, and reused after that; its buttons are
                // handled by itemsOnClick.
                if (selectPicPopupWindow==null) {
                    selectPicPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
                }
                selectPicPopupWindow.showAtLocation(findViewById(R.id.self_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_dianhang:
                // Both branches call the same editor command, which toggles the list in the
                // editor, so the flag only picks the icon. If the number-list icon is in its
                // active state, choosing bullets resets it to idle so that only one list icon
                // shows as active.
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
            case R.id.iv_shuhang:
                // This mirrors the bullet case: the number flag picks the icon, and the bullet
                // icon is reset to idle.
                if (isSHU) {
                    isSHU = false;
                    iv_shuhang.setImageResource(R.drawable.dianji_shu);
                    mEditor.setNumbers();
                } else {
                    isSHU = true;
                    iv_shuhang.setImageResource(R.drawable.notes_shuhang);
                    mEditor.setNumbers();
                }
                if (!isDIAN) {
                    isDIAN = true;
                    iv_dianhang.setImageResource(R.drawable.notes_hang);
                }
                break;
            case R.id.iv_xiahuaxie:
                // The underline, italic and bold cases work alike: setUnderline, setItalic or
                // setBold is called whichever way the flag flips, and the flag only switches the
                // icon between its pressed and normal drawables.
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
            case R.id.iv_jiachu:
                if (isBT) {
                    isBT = false;
                    iv_jiachu.setImageResource(R.drawable.dianji_b);
                    mEditor.setBold();
                } else  {
                    isBT = true;
                    iv_jiachu.setImageResource(R.drawable.notes_b);
                    mEditor.setBold();
                }
                break;

        }
    }

    /**
     * This is a field initializer, so it is assigned when the activity is constructed, before
     * initView can create the popup that uses it. Each choice closes the popup before starting the
     * picker, and the result comes back through onActivityResult.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo://拍照
                    selectPicPopupWindow.dismiss();
                    PhotoPicker.builder().setOpenCamera(true).start(NewNotesActivity.this);
                    break;
                case R.id.btn_pick_photo://相册选取
                    selectPicPopupWindow.dismiss();
                    PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setPreviewEnabled(true).start(NewNotesActivity.this);
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Formatting icon flags: true means the normal icon is shown. A click flips the flag, so the
     * first press of bold sets isBT to false and shows the pressed drawable.
     */
    private boolean isBT = true, isXT = true, isXHX = true, isSHU = true, isDIAN = true;

    /**
     * The picture goes in fileArgs under "pic" and the token in args; the loading dialog is
     * dismissed either in the response callback or in the catch block if the request throws.
     */
    private void getNetData(final String picPathString) {
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String info) {
                dismissLoadingDialog();
                SaveNotePicJson saveNotePicJson = GsonUtils.jsonToBean(info, SaveNotePicJson.class);
                if (saveNotePicJson != null) {
                    // The empty branch builds the same tag without a prefix, because Java would
                    // turn a null notesText into the text "null". For example, "<p>hi</p>" becomes
                    // "<p>hi</p><br><img ...><br>".
                    if (!TextUtils.isEmpty(notesText)) {
                        notesText = notesText + "<br><img src=\"http://image.notes-cdn.example/" + saveNotePicJson.getData().getPic() + "\" " + "width=\"100%\"" + "alt=\"shibai\">" + "<br>";
                    } else {
                        notesText = "<br><img src=\"http://image.notes-cdn.example/" + saveNotePicJson.getData().getPic() + "\" " + "width=\"100%\"" + "alt=\"shibai\">" + "<br>";
                    }
                    // setHtml replaces the whole editor content with the extended notesText, and
                    // focusing afterwards lets typing continue.
                    mEditor.setHtml(notesText);
                    mEditor.focusEditor();
                } else {
                    showToast("图片加载错误");
                }
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "saveNotePic.html";
        Map<String, String> args = new HashMap<>();
        args.put("token", SPManager.getString(this, "token", ""));
        Map<String, String> fileArgs = new HashMap<>();
        fileArgs.put("pic", picPathString);
        try {
            httpClientUtil.postRequestByXUtils(path, args, fileArgs, context);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void saveNote() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String info) {
                BaseBean baseBean = GsonUtils.jsonToBean(info, BaseBean.class);
                if (baseBean != null) {
                    // Only result 1 closes the screen. Any other result shows a failure toast, and
                    // a response that cannot be parsed shows nothing.
                    if (baseBean.result == 1) {
                        finish();
                        showToast("发表成功");
                    } else {
                        showToast("发表失败");
                    }
                }
            }
        });
        String path = RequestUrlPaths.BASE_FORUMJSON_PATH + "saveNote.html";
        Map<String, String> args = new HashMap<>();
        args.put("token", SPManager.getString(this, "token", ""));
        args.put("bookId", noteId);
        args.put("title", ed_notes_title.getText().toString());
        // parseToAliases replaces Unicode emoji in the HTML with their text aliases before the
        // content is sent.
        args.put("content", EmojiParser.parseToAliases(notesText));
        try {
            httpClientUtil.postRequest(path, args);
        } catch (Exception e) {
            e.printStackTrace();
            YGApplication.showToast(this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }

    }
}
