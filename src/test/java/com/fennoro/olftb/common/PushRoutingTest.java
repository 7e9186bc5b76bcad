/*
 * Calls MyReceiver.onReceive directly with JPush-style intents and reads the next activity started
 * on the application, to see where each notification leads. The extras JSON carries a type field
 * that selects the screen, plus the ids that screen needs. Opened notifications start that screen
 * with FLAG_ACTIVITY_NEW_TASK. Received ones instead place a tappable window over the current
 * screen. The vendor receivers are checked the same way, and the last test reads TIMManager by
 * reflection to see the vivo registration id bound as IM's offline push token.
 */
package com.fennoro.olftb.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsLoginActivity;
import com.fennoro.olftb.activity.FwsOrderManageActivity;
import com.fennoro.olftb.activity.LeaveInfoActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.activity.SettingActivity;
import com.fennoro.olftb.activity.WebHRActivity;
import com.fennoro.olftb.activity.WorkPlanInfoActivity;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.imchat.thirdpush.HUAWEIPushReceiver;
import com.fennoro.olftb.imchat.thirdpush.ThirdPushTokenMgr;
import com.fennoro.olftb.imchat.thirdpush.VIVOPushMessageReceiverImpl;
import com.fennoro.olftb.service.MyReceiver;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

import backend.Accounts;
import cn.jpush.android.api.JPushInterface;

/**
 * Push notifications (service.MyReceiver): the notification's type picks the screen it opens. The vendor push
 * receivers open the main screen and hand the phone's push id to IM.
 */
public class PushRoutingTest extends AppTest {

    /**
     * Looks up a declared, possibly private field and makes it accessible. getDeclaredField
     * searches only the given class, not its superclasses.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Whether IM took the push id is kept in a static manager that outlives a test. */
    @Before
    @After
    public void forgetThePushId() throws ReflectiveOperationException {
        // The flag and the stored token are cleared together, so no test starts with a token left
        // by another.
        field(ThirdPushTokenMgr.class, "mIsTokenSet").set(ThirdPushTokenMgr.getInstance(), false);
        ThirdPushTokenMgr.getInstance().setThirdPushToken(null);
    }

    /**
     * Sends one push through the receiver and returns the next started activity, or null when none
     * was started. Each call removes that intent from the started-activity queue.
     */
    private Intent push(String action, String extras) {
        Intent push = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extras)
                .putExtra(JPushInterface.EXTRA_ALERT, "您有一条新消息");
        new MyReceiver().onReceive(app, push);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent open(String extras) {
        return push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
    }

    /**
     * The receiver starts screens from a non-activity context, which needs the new-task flag as
     * well as the right component.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string; returns null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void momentPushOpensThePost() {
        Intent intent = open("{\"type\":\"3\",\"postId\":\"p9\"}");
        assertOpens(MomentsDetailsActivity.class, intent);
        assertEquals("p9", intent.getStringExtra("postId"));
    }

    @Test
    public void approvalPushOpensTheLeaveOrThePlanToApprove() {
        // Type 5 branches on state: 6 opens the leave request and 7 the work plan. The same id is
        // passed under a different extra name for each.
        Intent leave = open("{\"type\":\"5\",\"state\":\"6\",\"id\":\"41\"}");
        assertOpens(LeaveInfoActivity.class, leave);
        assertEquals("41", leave.getStringExtra("leaveId"));
        Intent plan = open("{\"type\":\"5\",\"state\":\"7\",\"id\":\"42\"}");
        assertOpens(WorkPlanInfoActivity.class, plan);
        assertEquals("42", plan.getStringExtra("planId"));
        // The plan screen also receives an int type of 1.
        assertEquals(1, plan.getIntExtra("type", 0));
    }

    @Test
    public void storeOrderPushNeedsTheStoreLogin() {
        // Type 8 goes to the login screen until fws_token is stored in the config preferences.
        // commit writes it synchronously, so the next push already sees it.
        assertOpens(FwsLoginActivity.class, open("{\"type\":\"8\"}"));
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("fws_token", "t1").commit();
        assertOpens(FwsOrderManageActivity.class, open("{\"type\":\"8\"}"));
    }

    @Test
    public void bookPushOpensTheBookPageOnTheServer() {
        Intent intent = open("{\"type\":\"11\",\"userId\":\"12\",\"bookId\":\"34\"}");
        assertOpens(WebHRActivity.class, intent);
        // The page URL is BASE_PATH plus a fixed type=1 and the userId and bookId copied from the
        // push. Starting the web screen with that same intent shows it loads exactly this URL.
        String url = RequestUrlPaths.BASE_PATH + "web/bookDetails.html?type=1&userId=12&bookId=34";
        assertEquals(url, intent.getStringExtra("url"));
        WebHRActivity page = start(WebHRActivity.class, intent);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void pushWithoutTypeOpensMainAndUnknownTypeOpensNothing() {
        // An empty object opens the main screen. An unhandled type, or text that is not JSON,
        // starts nothing, so the queue yields null.
        assertOpens(MainActivity.class, open("{}"));
        assertNull(open("{\"type\":\"10\"}"));
        assertNull(open("not json"));
    }

    @Test
    public void receivedPushShowsAWindowThatOpensOnTap() {
        // A visible activity is needed to host the window that a received push shows.
        Activity current = start(SettingActivity.class, new Intent());
        // A received notification starts no screen by itself.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"2\",\"orderId\":\"o1\"}"));
        View window = findText(current.getWindow().getDecorView(), "您有一条新消息");
        // The alert text sits inside the window. Climbing its parents reaches the view that
        // carries the click listener.
        while (!window.hasOnClickListeners()) {
            window = (View) window.getParent();
        }
        window.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpens(OrderDetailActivity.class, intent);
        assertEquals("o1", intent.getStringExtra("orderid"));
    }

    @Test
    public void paymentPushIsOnlyCleared() {
        Activity current = start(SettingActivity.class, new Intent());
        // Type 15 with QrcodePay data leaves no window on screen.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"15\",\"data\":\"QrcodePay\"}");
        assertNull(findText(current.getWindow().getDecorView(), "您有一条新消息"));
    }

    @Test
    public void vendorPushOpensMainAndTheVivoIdReachesIm() throws Exception {
        // An empty intent is enough for the vivo receiver to start the main screen. The Huawei
        // receiver is given a msg byte array holding empty JSON.
        new VIVOPushMessageReceiverImpl().onReceive(app, new Intent());
        assertOpens(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        new HUAWEIPushReceiver().onReceive(app, new Intent().putExtra("msg", "{}".getBytes()));
        assertOpens(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The brand is set to vivo, and the test waits until IM reports the signed-in user as
        // logged in before the regId is delivered.
        ShadowBuild.setBrand("vivo");
        Accounts.User me = signIn("13700000001");
        start(MainActivity.class, new Intent());
        waitFor(() -> me.id.equals(TIMManager.getInstance().getLoginUser()));
        new VIVOPushMessageReceiverImpl().onReceive(app, new Intent().putExtra("regId", "vivo-1"));
        // The token is read by reflection, through TIMManager's offlinePushToken field and then
        // the token field of the object it holds.
        Object bound = field(TIMManager.class, "offlinePushToken").get(TIMManager.getInstance());
        assertEquals("vivo-1", field(bound.getClass(), "token").get(bound));
    }
}
