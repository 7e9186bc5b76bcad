// Stand-in for TUIKit's InputLayout: the chat's text box, send button and "more" panel of actions.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.contact.interfaces.InputLayoutsendpro;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The "more" panel holds 照片 and 拍照 unless disabled, 商品 once enabled, then the added actions.
 * This input records no video and sends no files, so it has no such actions to hide.
 */
public class InputLayout extends LinearLayout {
    private static final int REQUEST_PHOTO = 0x5A1;
    private static final int REQUEST_CAPTURE = 0x5A2;
    private static final String RESULT_FRAGMENT_TAG = "chat_input_result";

    /** Receives what the user sends. */
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private EditText input;
    private GridLayout moreGroups;
    private boolean sendPhotoDisabled;
    private boolean captureDisabled;
    private boolean sendProDisabled = true;
    private InputLayoutsendpro inputLayoutsendpro;
    private final List<InputMoreActionUnit> actions = new ArrayList<>();
    private MessageHandler messageHandler;

    public InputLayout(Context context) {
        super(context);
        init();
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.chat_input_layout, this);
        input = findViewById(R.id.chat_input_text);
        moreGroups = findViewById(R.id.chat_input_more_groups);
        // Only typed text is sent from here; TUIKit's InputLayout also has voice and emoji input
        // beside the text box.
        findViewById(R.id.chat_input_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.isEmpty() || messageHandler == null) {
                    return;
                }
                messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
                input.setText("");
            }
        });
        findViewById(R.id.chat_input_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreGroups.getVisibility() == VISIBLE) {
                    moreGroups.setVisibility(GONE);
                } else {
                    hideKeyboard();
                    buildActions();
                    moreGroups.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /** Nothing to hide: this input never offers video recording. */
    public void disableVideoRecordAction(boolean disable) {
    }

    /** Nothing to hide: this input never offers file sending. */
    public void disableSendFileAction(boolean disable) {
    }

    public void disableSendPhotoAction(boolean disable) {
        sendPhotoDisabled = disable;
        buildActions();
    }

    public void disableCaptureAction(boolean disable) {
        captureDisabled = disable;
        buildActions();
    }

    /** The 商品 action is off until this is called with false. */
    public void disableSendProAction(boolean disable) {
        sendProDisabled = disable;
        buildActions();
    }

    /** Told when the 商品 action is tapped. */
    public void setInputLayoutsendpro(InputLayoutsendpro inputLayoutsendpro) {
        this.inputLayoutsendpro = inputLayoutsendpro;
    }

    public void addAction(InputMoreActionUnit action) {
        actions.add(action);
        buildActions();
    }

    /** Closes the keyboard and the "more" panel. */
    public void hideSoftInput() {
        hideKeyboard();
        moreGroups.setVisibility(GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.clearFocus();
    }

    private void buildActions() {
        moreGroups.removeAllViews();
        if (!sendPhotoDisabled) {
            addTile(android.R.drawable.ic_menu_gallery, "照片", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startForResult(intent, REQUEST_PHOTO);
                }
            });
        }
        if (!captureDisabled) {
            addTile(android.R.drawable.ic_menu_camera, "拍照", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This asks the system camera app, while TUIKit's InputLayout opens its own
                    // camera screen for this action.
                    startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
                }
            });
        }
        if (!sendProDisabled) {
            addTile(android.R.drawable.ic_menu_add, "商品", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputLayoutsendpro != null) {
                        inputLayoutsendpro.onSend();
                    }
                }
            });
        }
        for (InputMoreActionUnit action : actions) {
            addTile(action.getIconResId(), action.getTitleId() == 0 ? "" : getContext().getString(action.getTitleId()), action.getOnClickListener());
        }
    }

    private void addTile(int iconResId, String title, OnClickListener listener) {
        View tile = inflate(getContext(), R.layout.chat_input_more_action, null);
        ((ImageView) tile.findViewById(R.id.chat_action_icon)).setImageResource(iconResId);
        ((TextView) tile.findViewById(R.id.chat_action_title)).setText(title);
        tile.setOnClickListener(listener);
        moreGroups.addView(tile);
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Results come back through a fragment without a view, since the host screen does not pass them on. */
    private void startForResult(Intent intent, int requestCode) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(RESULT_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, RESULT_FRAGMENT_TAG).commit();
            fm.executePendingTransactions();
        }
        fragment.owner = this;
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toastShortMessage("没有可用的应用");
        }
    }

    /** Copies the picked or taken picture into the cache and sends it. */
    void onPictureResult(int requestCode, Intent data) {
        if (messageHandler == null || data == null) {
            return;
        }
        File file = new File(getContext().getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_PHOTO) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                if (in == null) {
                    return;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } else {
                // With no EXTRA_OUTPUT on the capture intent, the system camera returns only a
                // small preview Bitmap in the data extra, so the picture sent is that thumbnail
                // saved as a JPEG at quality 90.
                Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
                if (!(bitmap instanceof Bitmap)) {
                    return;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            ToastUtil.toastShortMessage("图片读取失败");
            return;
        }
        messageHandler.sendMessage(MessageInfoUtil.buildImageMessage(file.getAbsolutePath()));
    }

    public static class ResultFragment extends Fragment {
        InputLayout owner;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (owner != null && resultCode == Activity.RESULT_OK && (requestCode == REQUEST_PHOTO || requestCode == REQUEST_CAPTURE)) {
                owner.onPictureResult(requestCode, data);
            }
        }
    }
}
