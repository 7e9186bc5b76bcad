package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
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
import com.fennoro.olftb.activity.InterestCirclePostOrderActivity;
import com.fennoro.olftb.activity.InterestCircleShopProActivity;
import com.fennoro.olftb.view.xpopup.impl.ConfirmPopupView;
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

    /** The circle shop's checkout that the intent opens, once it shows the buyer's address. */
    protected static InterestCirclePostOrderActivity checkout(Intent order, String address) {
        InterestCirclePostOrderActivity post = start(InterestCirclePostOrderActivity.class, order);
        waitFor(() -> text(post.getWindow().getDecorView(), R.id.tvReText).contains(address));
        return post;
    }

    /** Submits the checkout and pays from the balance (消费券). */
    protected static void payFromBalance(InterestCirclePostOrderActivity post) {
        click(post, R.id.btSubmit);
        waitFor(() -> post.getSupportFragmentManager().findFragmentByTag("payTypeDialog") != null);
        payWith(post, "消费券");
    }

    /** Opens the seller's list of goods of the kind (InterestCircleShopProActivity type) and ends its first entry. */
    protected void endFirst(String groupId, int type, String title) {
        InterestCircleShopProActivity list = start(InterestCircleShopProActivity.class,
                new Intent().putExtra("groupId", groupId).putExtra("type", type));
        RecyclerView rows = list.findViewById(R.id.rvData);
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        quiet();
        View first = row(rows, 0);
        assertEquals(title, text(first, R.id.tvProTitle));
        clickIn(first, R.id.tvTop);
        clickIn(find(list.getWindow().getDecorView(), ConfirmPopupView.class), R.id.tv_confirm);
        waitFor(() -> list.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
    }
}
