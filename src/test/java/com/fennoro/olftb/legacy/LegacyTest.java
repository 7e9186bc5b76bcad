package com.fennoro.olftb.legacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DialogActivity_callus;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The legacy furniture-mall screens: their addresses are named outright and reach the stand-in by proxy. */
public abstract class LegacyTest extends AppTest {

    /** Lays the list out as a screen would and returns the row at the adapter position. */
    protected static View row(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The list once its adapter holds this many items (headers and footers not counted). */
    protected static <T extends AbsListView> T rows(T list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
                + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount()
                + ((ListView) list).getFooterViewsCount() : 0));
        return list;
    }

    protected static void clickRow(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The first list inside the view (the legacy pages build their pull-to-refresh lists in code). */
    protected static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The page of a pager (of views, not fragments) that holds the view. */
    protected static View pageOf(View v) {
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The list of a pager's pages once it holds this many rows (the other pages hold none, or another number). */
    protected static ListView loaded(ViewGroup pager, int count) {
        final ListView[] found = new ListView[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView l = listIn(pager.getChildAt(i));
                if (l != null && l.getAdapter() != null
                        && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == count) {
                    found[0] = l;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Ticks the row of a manager page's list, then presses the page's button for the rows ticked. */
    protected static void tick(AbsListView list, int position, int button) {
        row(list, position).findViewById(R.id.circle_ll).performClick();
        pageOf(list).findViewById(button).performClick();
    }

    /** The list of a manager screen's recycle bin, opened by its tab, once it holds this many rows. */
    protected static ListView recycleBin(Activity manager, int tab, int count) {
        click(manager, tab);
        return rows(listIn(pageOf(manager.findViewById(R.id.product_recycle_list_content))), count);
    }

    /** Picks a new photo into a form's picture grid: its add tile, the picture popup, the gallery's answer. */
    protected static void pickPhoto(Activity form, GridView grid, int addTile) throws Exception {
        clickRow(grid, addTile);
        inWindow(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("photos", new ArrayList<>(Collections.singletonList(f.getPath()))));
    }

    /** Confirms the app's "are you sure" dialog that the activity asked for, and hands its answer back. */
    protected static void confirm(Activity asking) {
        ShadowActivity.IntentForResult ask = shadowOf(asking).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(DialogActivity_callus.class,
                ask.intent).setup().get();
        dialog.findViewById(R.id.ll_dialog_callme_call).performClick();
        shadowOf(asking).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
    }

    /** The view with this id in the newest window showing it (a popup is a window of its own). */
    protected static View inWindow(int id) {
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no window shows the view");
    }

    /** The list of the newest window that has one (a drop-down menu's choices). */
    protected static ListView listInWindow() {
        for (View root : windows()) {
            ListView l = listIn(root);
            if (l != null) {
                return l;
            }
        }
        throw new AssertionError("no window shows a list");
    }

    /** The root views of the windows showing, newest first. */
    private static List<View> windows() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            String[] names = (String[]) g.getMethod("getViewRootNames").invoke(global);
            for (int i = names.length - 1; i >= 0; i--) {
                View root = (View) g.getMethod("getRootView", String.class).invoke(global, names[i]);
                if (root != null) {
                    roots.add(root);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return roots;
    }

    /** A small picture file, as the photo picker hands it back. */
    protected static File photo() throws Exception {
        File f = File.createTempFile("shop", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
