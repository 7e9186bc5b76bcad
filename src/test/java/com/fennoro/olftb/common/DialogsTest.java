/*
 * Shows the shared bottom menu and confirm dialog inside a bare FragmentActivity. It checks what
 * their listeners report and whether each dialog closes. Every listener appends a string to the
 * picked list, so each test can assert the exact sequence of callbacks. The main looper is idled
 * after showing and after each click, because fragment transactions and dismissals are posted to
 * it rather than run at once.
 */
package com.fennoro.olftb.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.UserTipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared menus: widget.BottomMenuDialog (action sheet) and widget.UserTipDialog (confirm), shown as their callers show them. */
public class DialogsTest extends AppTest {

    /**
     * Callback log for one test; JUnit creates a new instance for each test method, so it starts
     * empty every time.
     */
    private final List<String> picked = new ArrayList<>();

    /**
     * Hosts the dialog in a freshly set-up FragmentActivity. Without idling the looper the show
     * transaction would not have run, and getDialog could still return null.
     */
    private static Dialog show(DialogFragment dialog) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(host.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }

    /**
     * Builds a two-entry menu whose item listener logs the label joined with its position, so a
     * click on the second entry logs 举报1.
     */
    private BottomMenuDialog menu(boolean showDel) {
        BottomMenuDialog menu = new BottomMenuDialog();
        menu.setMenus(new ArrayList<>(Arrays.asList("分享", "举报")));
        menu.setShowDel(showDel);
        menu.setOnMenuItemClickListener((item, position) -> picked.add(item + position));
        menu.setOnDelListener(() -> picked.add("del"));
        return menu;
    }

    @Test
    public void menuItemIsReportedAndTheSheetCloses() {
        BottomMenuDialog menu = menu(false);
        Dialog dialog = show(menu);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_del).getVisibility());
        ListView list = dialog.findViewById(R.id.lv_menu);
        assertEquals(2, list.getAdapter().getCount());
        // Clicks position 1 with id 1, so the listener sees the second entry.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("举报1"), picked);
        // A null dialog shows the fragment dismissed itself after reporting the item.
        assertNull(menu.getDialog());
    }

    @Test
    public void deleteRowShowsOnlyWhenAskedAndCancelCanBeTakenOver() {
        BottomMenuDialog menu = menu(true);
        // With its own cancel listener set, the cancel row only reports, and the sheet stays open;
        // the isShowing check below depends on this.
        menu.setOnCancelListener(() -> picked.add("cancel"));
        Dialog dialog = show(menu);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_del).getVisibility());
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel", "del"), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogShowsItsTextsAndReportsTheAnswer() {
        // The third argument ends up as the ensure button's text, as asserted below.
        UserTipDialog tip = UserTipDialog.newInstance("提示", "确定删除吗？", "删除");
        tip.setOnSureClickListener(new UserTipDialog.OnSureClickListener() {
            @Override
            public void onSure() {
                picked.add("sure");
            }

            @Override
            public void onCancel() {
                picked.add("cancel");
            }
        });
        Dialog dialog = show(tip);
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.ensure)).getText().toString());
        // Only onSure must fire, and the same click dismisses the dialog.
        dialog.findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("sure"), picked);
        assertFalse(dialog.isShowing());
    }
}
