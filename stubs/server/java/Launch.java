import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MessageLoginActivity;
import com.fennoro.olftb.activity.SplashActivity;

import org.junit.Test;

/**
 * Starts the app under Robolectric (its host here) against the backend stand-in on this machine, pointed at it as
 * AppTest points every test: SplashActivity, then each screen that the last one starts. With -Dphone=<11 digits> it
 * signs in on the SMS login screen with the code from the stand-in's SMS outbox; with -Dtab=<1..5> it then taps that
 * bottom tab of MainActivity. Prints the class of each screen and the visible texts of the last one. Not a test:
 * surefire's default names leave it out of `mvn -B verify` (README, "Start").
 */
public class Launch extends AppTest {

    private static final int[] TABS = {R.id.index_ll, R.id.report_ll, R.id.forum_ll, R.id.cart_ll, R.id.self_ll};

    @Test
    public void launch() {
        String phone = System.getProperty("phone", "");
        Activity screen = show(new Intent(app, SplashActivity.class));
        for (Intent next; (next = nextStarted(screen)) != null; ) {
            if (next.getComponent() == null) {
                continue; // the system's permission request over the splash screen
            }
            screen = show(next);
            if (screen instanceof MessageLoginActivity && !phone.isEmpty()) {
                type(screen, R.id.name_tv_value, phone);
                click(screen, R.id.tv_getcode);
                waitFor(() -> backend.accounts.lastCode(phone) != null);
                type(screen, R.id.et_code, backend.accounts.lastCode(phone));
                click(screen, R.id.login_btn);
                Activity login = screen;
                waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            }
        }
        int tab = Integer.getInteger("tab", 0);
        if (tab > 0) {
            click(screen, TABS[tab - 1]);
            System.out.println("tab: " + tab);
        }
        quiet();
        layout(screen.getWindow().getDecorView());
        for (String text : texts(screen.getWindow().getDecorView())) {
            if (!text.trim().isEmpty()) {
                System.out.println("  " + text);
            }
        }
    }

    private Activity show(Intent intent) {
        System.out.println("screen: " + intent.getComponent().getClassName());
        Activity a = start(activityClass(intent), intent);
        quiet();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
