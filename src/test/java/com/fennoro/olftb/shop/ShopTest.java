package com.fennoro.olftb.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.widget.PayTypeDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the shop and mall screens: reading lists, answering sheets, popups and the pay sheet. */
public abstract class ShopTest extends AppTest {

    /** The ListView on screen whose adapter is of the type (e.g. one page of a pager). */
    protected static ListView listOf(Activity a, Class<?> adapterType) {
        List<ListView> all = new ArrayList<>();
        all(a.getWindow().getDecorView(), ListView.class, all);
        for (ListView l : all) {
            if (adapterType.isInstance(adapter(l))) {
                return l;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add((T) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The list's own adapter (a list with a "load more" footer wraps it). */
    protected static ListAdapter adapter(AbsListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static int count(AbsListView list) {
        return list == null || adapter(list) == null ? 0 : adapter(list).getCount();
    }

    /** The list's row at the position, as its adapter builds it (its clicks act on that row's item). */
    protected static View row(AbsListView list, int position) {
        return adapter(list).getView(position, null, list);
    }

    /** The activity that the given one started last, without taking it off the list. */
    protected static Intent peekStarted(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    protected static void clickIn(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Presses the confirm entry of the bottom sheet (ActionDialog) shown last. */
    protected static void confirmSheet() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.content).performClick();
        idle();
    }

    protected static PopupWindow popup() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the pay type with the title in the pay sheet and presses pay. */
    protected static void payWith(FragmentActivity a, String title) {
        idle();
        PayTypeDialog d = (PayTypeDialog) a.getSupportFragmentManager().findFragmentByTag("payTypeDialog");
        RecyclerView types = d.getView().findViewById(R.id.rvType);
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            View r = row(types, i);
            if (text(r, R.id.tvTitle).startsWith(title)) {
                r.performClick();
                idle();
                d.getView().findViewById(R.id.bt).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no pay type " + title);
    }
}
