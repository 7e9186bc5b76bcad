package com.fennoro.olftb.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.WxPayResult;
import com.fennoro.olftb.view.xpopup.impl.ConfirmPopupView;
import com.fennoro.olftb.widget.BottomMenuDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import de.greenrobot.event.EventBus;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Helpers for the circle and coupon screens: reading lists, menus and dialogs, answering pickers, Alipay and WeChat. */
public abstract class CircleTest extends AppTest {

    /** The texts of all rows of the list, laid out. */
    protected static List<String> texts(RecyclerView list) {
        layout(list);
        return texts((View) list);
    }

    /** Clicks the view with the id inside the row. */
    protected static void clickIn(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    /** Picks the entry of the bottom menu shown under the tag. */
    protected static void menu(FragmentActivity a, String tag, String entry) {
        int i = menuEntries(a, tag).indexOf(entry);
        if (i < 0) {
            throw new AssertionError(entry + " not in " + menuEntries(a, tag));
        }
        ListView list = a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv_menu);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    protected static List<String> menuEntries(FragmentActivity a, String tag) {
        idle();
        return ((BottomMenuDialog) a.getSupportFragmentManager().findFragmentByTag(tag)).getMenus();
    }

    /** Confirms the XPopup confirm dialog shown over the activity. */
    protected static void confirm(Activity a) {
        idle();
        ConfirmPopupView p = find(a.getWindow().getDecorView(), ConfirmPopupView.class);
        if (p == null) {
            throw new AssertionError("no confirm dialog");
        }
        p.findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    /** Presses the button with the id in the dialog fragment shown under the tag. */
    protected static void dialogButton(FragmentActivity a, String tag, int id) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id).performClick();
        idle();
    }

    /** Chooses the row of the pay type dialog (shown under the tag) and pays. */
    protected static void payWith(FragmentActivity a, String tag, int row) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View dialog = a.getSupportFragmentManager().findFragmentByTag(tag).getView();
        row((RecyclerView) dialog.findViewById(R.id.rvType), row).performClick();
        dialog.findViewById(R.id.bt).performClick();
        idle();
    }

    /** What WeChat's pay entry screen posts when WeChat answers (0 paid, -2 the user went back). */
    protected static void weChatAnswers(int errCode) {
        EventBus.getDefault().post(new WxPayResult(errCode));
        idle();
    }

    /** Pays by Alipay (its row of the pay sheet) and then WeChat; both stay unpaid. */
    protected void payBoth(FragmentActivity a, Runnable submit, String tag, int alipayRow, int weChatRow) {
        int orders = backend.circles.payOrders.size();
        submit.run();
        payWith(a, tag, alipayRow);
        waitFor(() -> "支付失败".equals(toast()) && backend.circles.payOrders.size() == orders + 1);
        submit.run();
        payWith(a, tag, weChatRow);
        waitFor(() -> backend.circles.payOrders.size() == orders + 2);
        weChatAnswers(-2);
        assertEquals("支付失败", toast());
        assertFalse(a.isFinishing());
    }

    /** Answers the picker the activity opened last with a photo, as the picker answers a pick. */
    protected static void pickPhoto(Activity a) {
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        File f = new File(a.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(f.getPath()));
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths).putExtra("CAMEAR_PATH", f.getPath()));
        idle();
    }

    private static final Map<Class<?>, Object[]> pending = new HashMap<>();

    /** Runs the screen the activity started for a result; returnResult hands its result back (and resumes the caller). */
    protected static <T extends Activity> T startForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        if (!next.intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next.intent.getComponent());
        }
        pending.put(type, new Object[]{from, next.intent});
        return start(type, next.intent);
    }

    protected static void returnResult(Activity screen) {
        Object[] p = pending.remove(screen.getClass());
        ShadowActivity s = shadowOf(screen);
        Activity caller = (Activity) p[0];
        shadowOf(caller).receiveResult((Intent) p[1], s.getResultCode(), s.getResultIntent());
        // The caller comes to the front again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        idle();
    }

    /** Delivers an Alipay result to the screen's pay handler (what its pay thread posts when Alipay answers). */
    protected static void alipayAnswers(Activity a, String status) {
        try {
            java.lang.reflect.Field f = a.getClass().getDeclaredField("mHandler");
            f.setAccessible(true);
            Handler h = (Handler) f.get(a);
            h.sendMessage(h.obtainMessage(1, "resultStatus={" + status + "};memo={};result={}"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }
}
