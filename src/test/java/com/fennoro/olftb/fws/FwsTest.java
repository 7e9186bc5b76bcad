package com.fennoro.olftb.fws;


import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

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

    /** The texts of all TextViews under the view, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Answers still on their way belong to this test: they arrive here, not in the next test. */
    @After
    public void letAnswersArrive() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            idle();
        }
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

    /** Picks the option at the index on the picker now showing and confirms it. */
    protected static void pick(int index) {
        Dialog d = dialog();
        ViewGroup wheels = d.findViewById(R.id.pickerWheels);
        ((NumberPicker) wheels.getChildAt(0)).setValue(index);
        d.findViewById(R.id.btnSubmit).performClick();
        idle();
    }

    /** Types the number into the app's number dialog (EarlyWarningAlertDialog) now showing and submits it. */
    protected static void enterNumber(String number) {
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.ed_number)).setText(number);
        d.findViewById(R.id.tv_submit).performClick();
        idle();
    }

    protected static String started(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }
}
