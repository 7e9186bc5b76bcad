package com.fennoro.olftb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import com.fennoro.olftb.manager.AppManager;

import backend.Accounts;
import backend.Backend;

/**
 * Base of the app's tests: the app runs under Robolectric and talks to the backend stand-in on this machine,
 * pointed at it through the app's preferences, as a user points it at a server of their own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    protected Context app;

    @Before
    public void pointAtBackend() {
        backend = Backend.get();
        backend.reset();
        // The app keeps its live activities in static fields; each test starts the app afresh.
        AppManager.getAppManager().finishAllActivity();
        YGApplication.activityTasks.clear();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("serverType", "customize")
                .putString("serverIp", "127.0.0.1")
                .putString("port", String.valueOf(backend.port()))
                .commit();
        // Addresses that the code names outright (not through the server setting) reach the stand-in too,
        // through the JVM's proxy setting.
        final Proxy toBackend = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend.port()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // This machine is reached directly, but for the OA address (the server setting's host on the
                // code's port 8070); every other host goes through the stand-in.
                boolean local = "127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost());
                boolean direct = local && uri.getPort() != 8070;
                return Collections.singletonList(direct ? Proxy.NO_PROXY : toBackend);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // The stand-in answers the https ones over TLS, with its own certificate, which this JVM trusts.
        backend.trust();
    }

    /**
     * Lets the answers still on their way (and the payment SDK's threads) reach the app within its own test:
     * once Robolectric has torn the test down they would land on the next one.
     */
    @After
    public void settleAnswers() {
        long end = System.currentTimeMillis() + 10000;
        while ((backend.busy(150) || paymentRunning()) && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    private static boolean paymentRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.alipay")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Signs the user with this phone in, as the SMS login screen leaves it. */
    protected Accounts.User signIn(String phone) {
        Accounts.User user = backend.accounts.user(phone);
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("token", backend.accounts.signIn(user))
                .putString("userid", user.id)
                .putString("fourmUserId", user.fourmUserId)
                .putString("name", user.name)
                .commit();
        return user;
    }

    protected String pref(String key) {
        return app.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Runs the main looper until the condition holds (the app's requests answer on other threads). A condition
     * that throws (a row not there yet) is tried again until the time is up.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Throwable failure;
            try {
                if (condition.call()) {
                    return;
                }
                failure = new AssertionError("timed out");
            } catch (Exception | AssertionError e) {
                failure = e;
            }
            if (System.currentTimeMillis() > end) {
                throw failure instanceof AssertionError ? (AssertionError) failure : new AssertionError(failure);
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the app has sent no new request for a while and its answers have landed (screens often load twice). */
    protected void quiet() {
        int seen = -1;
        while (seen != backend.requests().size() || backend.busy(150)) {
            seen = backend.requests().size();
            for (int i = 0; i < 15; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, launched as Android would launch it. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type under the root, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The class of the activity that the intent starts, or null for none. */
    protected static String started(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Lays the list (or a whole screen) out on a 1080 x 20000 screen: rows of a RecyclerView appear once it is measured. */
    protected static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The list's row at the position, laid out. */
    protected static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return h.itemView;
    }

    /** Sets the wheels of the picker the screen shows, in their order, and confirms. */
    protected static void pick(int... values) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = picker.findViewById(R.id.pickerWheels);
        for (int i = 0, k = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof NumberPicker) {
                ((NumberPicker) wheels.getChildAt(i)).setValue(values[k++]);
            }
        }
        picker.findViewById(R.id.btnSubmit).performClick();
        idle();
    }
}
