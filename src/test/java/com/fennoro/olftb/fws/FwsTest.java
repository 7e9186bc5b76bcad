package com.fennoro.olftb.fws;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;

import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import backend.Fws;

/** A signed-in app user whose store ("服务商") is signed in too, as the store login screen leaves it. */
public abstract class FwsTest extends AppTest {

    protected Accounts.User user;
    protected Fws.Store store;

    protected Fws.Store openStore() {
        user = signIn("13800000009");
        store = backend.fws.store("mendian", "pw123456", "城东门店");
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("fws_token", backend.fws.signIn(store, user.id))
                .putString("fws_supName", store.name)
                .putString("fws_supId", store.id)
                .commit();
        return store;
    }

    /** Lays the list out as a screen would and returns its row at the position. */
    protected static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static void clickRow(ListView list, int position) {
        View v = row(list, position);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The pager page of this class in the screen, once its view exists. */
    protected static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The page's list once it shows this many rows. */
    protected static ListView rows(Fragment page, int count) {
        ListView list = page.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == count);
        return list;
    }

    /** Types the number into the app's number dialog (EarlyWarningAlertDialog) now showing and submits it. */
    protected static void enterNumber(String number) {
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.ed_number)).setText(number);
        d.findViewById(R.id.tv_submit).performClick();
        idle();
    }
}
