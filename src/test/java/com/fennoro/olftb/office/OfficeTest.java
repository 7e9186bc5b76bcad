package com.fennoro.olftb.office;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import backend.Accounts;

/** Helpers of the OA and business card tests: the answers of the screens, pickers and dialogs a screen opens. */
public abstract class OfficeTest extends AppTest {

    /** Answers the screen that the activity started last for a result, as that screen would; returns its intent. */
    protected static Intent answer(Activity a, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started.intent, resultCode, data);
        idle();
        return started.intent;
    }

    /** A photo on the device, as the camera or the gallery leaves it. */
    protected File photo() {
        File file = new File(app.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The photo picker's answer: the picked (or cropped) photo. */
    protected Intent picked(File photo) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        return new Intent().putExtra("CAMEAR_PATH", photo.getAbsolutePath()).putStringArrayListExtra("SELECTED_PHOTOS", paths);
    }

    /** The map screen's answer: the picked place. */
    protected static Intent place(String title, String address, double lat, double lng) {
        Location l = new Location();
        l.setTitle(title);
        l.setSnippet(address);
        l.setLatLonPoint(new LatLonPoint(lat, lng));
        return new Intent().putExtra("loaction", l);
    }

    /** The people chooser's answer (ChooseTeacherActivity): the chosen users. */
    protected static Intent chosen(Accounts.User... users) {
        ArrayList<GetMyConcerned.User> list = new ArrayList<>();
        for (Accounts.User u : users) {
            GetMyConcerned.User c = new GetMyConcerned.User();
            c.id = u.fourmUserId;
            c.nickName = u.name;
            c.head = u.head;
            list.add(c);
        }
        return new Intent().putParcelableArrayListExtra("Projects", list);
    }

    /** Presses OK on the confirm popup the activity shows. */
    protected static void confirm(Activity a) {
        a.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    /** Presses the positive button of the alert dialog shown last. */
    protected static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The device's position, as the map library reports it to the screen's location listener. */
    protected static void locate(Activity a, double lat, double lng) {
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAddress("福州市鼓楼区五一路1号");
        try {
            Field listener = a.getClass().getDeclaredField("mLocationListener");
            listener.setAccessible(true);
            ((AMapLocationListener) listener.get(a)).onLocationChanged(here);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The row of a list at the position, laid out (a RecyclerView's; row(ListView, int) builds a list's row). */
    protected static View item(RecyclerView list, int position) {
        return row(list, position);
    }

    /** The first list under the root that shows rows, depth first (the page of a pager that has loaded). */
    protected static ListView filled(View root) {
        if (root instanceof ListView && rows((ListView) root).getCount() > 0) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = filled(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's own rows, without the header and footer views a pull-to-refresh list adds. */
    protected static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The view of the list's row at the position, as the list shows it. */
    protected static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    /** A user of the company, known to the OA. */
    protected Accounts.User user(String phone) {
        return backend.office.join(backend.accounts.user(phone));
    }
}
