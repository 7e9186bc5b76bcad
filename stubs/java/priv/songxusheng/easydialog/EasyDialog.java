// Stand-in for EasyDialog (not served by any registry): an AlertDialog built from a layout and configured through IEasyDialogConfig.
package priv.songxusheng.easydialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class EasyDialog {

    /** The screen width in pixels, known once an EasyDialog is made. */
    public static int WIDTH;

    private final Context context;
    private IEasyDialogConfig dialogConfig;
    private int rootViewId;
    private boolean allowDismissWhenTouchOutside = true;

    public EasyDialog(Context context) {
        this.context = context;
        WIDTH = context.getResources().getDisplayMetrics().widthPixels;
    }

    public EasyDialog setDialogConfig(IEasyDialogConfig dialogConfig) {
        this.dialogConfig = dialogConfig;
        return this;
    }

    public EasyDialog setRootView(int layoutId) {
        this.rootViewId = layoutId;
        return this;
    }

    public EasyDialog setAllowDismissWhenTouchOutside(boolean allow) {
        this.allowDismissWhenTouchOutside = allow;
        return this;
    }

    /** Inflates the root view, lets the config bind it and shape the window, and shows the dialog. */
    public AlertDialog showDialog() {
        View root = LayoutInflater.from(context).inflate(rootViewId, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(root).create();
        dialog.setCanceledOnTouchOutside(allowDismissWhenTouchOutside);
        if (dialogConfig != null) dialogConfig.onBindDialog(root, dialog);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null && dialogConfig != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            dialogConfig.onConfigDialog(attributes);
            window.setAttributes(attributes);
        }
        return dialog;
    }
}
