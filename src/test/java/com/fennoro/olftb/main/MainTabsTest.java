/*
 * Drives MainActivity's bottom bar under Robolectric and reads the outcome from
 * main.fragmentManager's current tab and fragment. The assertions number the tabs index 0, report
 * 1, forum 2 and cart 3. When signed out, a press on report or cart starts LoginActivity for a
 * result and parks the wanted tab in MyApplication.changeFragment. The tests then feed a result
 * back with receiveResult to check whether that tab opens and whether the field returns to -1.
 */
package com.fennoro.olftb.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LoginActivity;
import com.fennoro.olftb.fragment.CartFragment;
import com.fennoro.olftb.fragment.ForumFragment;
import com.fennoro.olftb.fragment.SelfFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The main screen's five bottom tabs (manager/FragmentManager): publish and cart ask for a sign-in first. */
public class MainTabsTest extends AppTest {

    @Test
    public void aSignedInUserSwitchesBetweenTheTabs() {
        // Signing in first lets the report and cart presses switch tabs directly instead of
        // starting LoginActivity.
        signIn("13800000021");
        MainActivity main = start(MainActivity.class, new Intent());
        // A fresh MainActivity opens on tab 0.
        assertEquals(0, main.fragmentManager.getCurrentTab());

        click(main, R.id.cart_ll);
        assertEquals(3, main.fragmentManager.getCurrentTab());
        assertEquals(CartFragment.class, main.fragmentManager.getCurrentFragment().getClass());
        click(main, R.id.forum_ll);
        assertEquals(ForumFragment.class, main.fragmentManager.getCurrentFragment().getClass());
        click(main, R.id.self_ll);
        assertEquals(SelfFragment.class, main.fragmentManager.getCurrentFragment().getClass());
        // Besides swapping the fragment, the pressed tab's label takes the bottom_red colour.
        assertEquals(main.getResources().getColor(R.color.bottom_red),
                ((android.widget.TextView) main.findViewById(R.id.self_tv)).getCurrentTextColor());
        click(main, R.id.report_ll);
        assertEquals(1, main.fragmentManager.getCurrentTab());
        click(main, R.id.index_ll);
        assertEquals(0, main.fragmentManager.getCurrentTab());
    }

    @Test
    public void publishAndCartAskForASignInAndStayOnTheTabUntilThen() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.report_ll);
        // Signed out, the press starts LoginActivity for a result with request code 20 rather than
        // switching.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(20, login.requestCode);
        // The tab stays at 0 while the wanted tab, 1, waits in changeFragment.
        assertEquals(0, main.fragmentManager.getCurrentTab());
        assertEquals(1, ((MyApplication) app).changeFragment);

        // The forum and mine tabs need no sign-in.
        click(main, R.id.forum_ll);
        // The signed-out forum press switches at once, to tab 2.
        assertEquals(2, main.fragmentManager.getCurrentTab());
    }

    @Test
    public void signingInFromTheCartTabOpensTheCart() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.cart_ll);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The account is signed in before the result arrives, as the login screen would leave it.
        signIn("13800000021");
        // The login screen answers a sign-in asked for with state 1.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("state", 1));
        // idle() lets the result handling run before the tab is read.
        idle();
        // A RESULT_OK with state 1 opens the cart tab that was pressed, index 3, and clears the
        // pending tab to -1.
        assertEquals(3, main.fragmentManager.getCurrentTab());
        assertEquals(-1, ((MyApplication) app).changeFragment);
    }

    @Test
    public void leavingTheSignInLeavesTheTabAsItWas() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.cart_ll);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled login with no data intent switches nothing.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, main.fragmentManager.getCurrentTab());
        // The pending tab is cleared to -1 on cancel as well.
        assertEquals(-1, ((MyApplication) app).changeFragment);
    }
}
