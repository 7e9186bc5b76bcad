/*
 * Callback set for an AlertDialog that binds its view, adjusts window layout parameters, and
 * handles a Message.
 */
package priv.songxusheng.easydialog;

import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

public interface IEasyDialogConfig {

    void onBindDialog(View view, AlertDialog dialog);

    void onConfigDialog(WindowManager.LayoutParams layoutParams);

    boolean onHandleMessage(Message message);
}
