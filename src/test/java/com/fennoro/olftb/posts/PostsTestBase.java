package com.fennoro.olftb.posts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.utils.ViewUtils;
import com.fennoro.olftb.view.xpopup.impl.ConfirmPopupView;
import com.fennoro.olftb.widget.BottomMenuDialog;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import java.time.Duration;

/** Helpers of the posts and home tests: the app's own popups and lists, acted on as the user does. */
public abstract class PostsTestBase extends AppTest {

    /** The lists drop a tap within a moment of the last one, timed by a static clock that outlives a test. */
    @Before
    public void forgetTheLastTap() throws Exception {
        Field last = ViewUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** The popup of the type that the screen shows over itself. */
    protected static <T extends View> T shown(Activity a, Class<T> type) {
        T popup = topmost((ViewGroup) a.getWindow().getDecorView(), type);
        if (popup == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        }
        return popup;
    }

    /** Presses "确定" in the confirm popup the screen shows. */
    protected static void confirm(Activity a) {
        ConfirmPopupView popup = shown(a, ConfirmPopupView.class);
        popup.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with this text in the bottom menu shown under the tag. */
    protected static void choose(FragmentActivity a, String tag, String item) {
        BottomMenuDialog menu = (BottomMenuDialog) a.getSupportFragmentManager().findFragmentByTag(tag);
        ListView list = menu.getView().findViewById(R.id.lv_menu);
        int position = menu.getMenus().indexOf(item);
        if (position < 0) {
            throw new AssertionError(item + " not in " + menu.getMenus());
        }
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static DialogFragment dialog(FragmentActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Shows the fragment in a plain activity, as the app's main screen hosts its pages. */
    protected static FragmentActivity host(Fragment page) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        layout(a);
        return a;
    }

    /** Lays the screen out at phone size, as the next frame would. */
    protected static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a moment after the last one (the lists drop taps that come too fast). */
    protected static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child page of the type that the fragment holds. */
    protected static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Rows of data of a list (without its load-more footer). */
    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : ((BaseRecyclerAdapter<?>) list.getAdapter()).getDatas().size();
    }

    /** The last view of the type under the root, the one drawn on top (a popup over the screen). */
    @SuppressWarnings("unchecked")
    private static <T> T topmost(ViewGroup root, Class<T> type) {
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return (T) child;
            }
            if (child instanceof ViewGroup) {
                T found = topmost((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
