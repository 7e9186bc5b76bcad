/*
 * Starts each web screen with its intent extras and checks, through the Robolectric WebView
 * shadow, the URL it loads and its title bar. For the transparent screen it also checks the
 * WebView background colour. Page-to-app calls are simulated by fetching the object registered as
 * "Android" and invoking its methods reflectively, as page script would. The screens started in
 * response are read with nextStarted.
 */
package com.fennoro.olftb.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AnyUrlWebActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.UpdateStatusActivity;
import com.fennoro.olftb.activity.WebAdvActivity;
import com.fennoro.olftb.activity.WebViewTransparentActivity;
import com.fennoro.olftb.constant.RequestUrlPaths;

import org.junit.Test;

import java.lang.reflect.Method;

/** The web screens: the page they load, their title bar, and the page's calls into the app. */
public class WebScreensTest extends AppTest {

    private static WebView web(Activity a) {
        return a.findViewById(R.id.web_view);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    /** What the page's script does: calls a method of the object the screen gave it as "Android". */
    private static void callPage(Object bridge, String method, Object... args) throws Exception {
        // Invokes every declared method with that name, so an overloaded name is called once per
        // overload with the same arguments. An argument-type mismatch makes invoke throw.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    @Test
    public void agreementPageRoutesTheCircleChoiceItReports() throws Exception {
        String url = RequestUrlPaths.BASE_PATH + "webres/appH5/index.htm#/app/agreement";
        AnyUrlWebActivity page = start(AnyUrlWebActivity.class, new Intent().putExtra("webUrl", url).putExtra("title", "协议"));
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_title).getVisibility());
        assertEquals("协议", title(page));
        Object bridge = shadowOf(web(page)).getJavascriptInterface("Android");

        // The third argument picks the route. With 0 the circle itself opens with its groupId.
        // With 1 UpdateStatusActivity opens with pageType add_time and the invite code from the
        // first argument.
        callPage(bridge, "onGroup", "INV1", 1, 0, 0, 0, "g7");
        Intent circle = nextStarted(page);
        assertEquals(InterestCircleIndexActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("g7", circle.getStringExtra("groupId"));

        callPage(bridge, "onGroup", "INV1", 1, 1, 0, 0, "g7");
        Intent upgrade = nextStarted(page);
        assertEquals(UpdateStatusActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("add_time", upgrade.getStringExtra("pageType"));
        assertEquals("INV1", upgrade.getStringExtra("inviteCode"));

        // onBack from the page finishes the activity.
        callPage(bridge, "onBack");
        assertTrue(page.isFinishing());
    }

    @Test
    public void advertPageTakesItsTitleAndShareFromTheCaller() {
        // Without a title extra, the share button stays hidden and the title bar takes the title
        // the page reports.
        WebAdvActivity plain = start(WebAdvActivity.class, new Intent().putExtra("url", "http://www.forumhelp.example/web/issue.html"));
        assertEquals("http://www.forumhelp.example/web/issue.html", shadowOf(web(plain)).getLastLoadedUrl());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_share).getVisibility());
        shadowOf(web(plain)).getWebChromeClient().onReceivedTitle(web(plain), "常见问题");
        assertEquals("常见问题", title(plain));

        // With a caller title and thumb, the share button shows and the caller's title wins over
        // the page's.
        WebAdvActivity titled = start(WebAdvActivity.class, new Intent().putExtra("url", "http://www.shop.example/a.html")
                .putExtra("title", "活动").putExtra("thumb", "http://image.appserver.example/t.png"));
        assertEquals(View.VISIBLE, titled.findViewById(R.id.tv_share).getVisibility());
        shadowOf(web(titled)).getWebChromeClient().onReceivedTitle(web(titled), "页面标题");
        assertEquals("活动", title(titled));

        // isShowTitle -1 hides the whole title bar.
        WebAdvActivity bare = start(WebAdvActivity.class, new Intent().putExtra("url", "http://www.shop.example/b.html").putExtra("isShowTitle", -1));
        assertEquals(View.GONE, bare.findViewById(R.id.rl_title).getVisibility());
    }

    @Test
    public void redPacketPageLoadsOverTheScreenBelow() {
        // The URL is loaded unchanged, and the WebView background is transparent, so the screen
        // below shows through.
        String url = RequestUrlPaths.BASE_PATH + "app/redEnvelope.html?token=t1&imei=";
        WebViewTransparentActivity page = start(WebViewTransparentActivity.class, new Intent().putExtra("url", url));
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        assertEquals(Color.TRANSPARENT, shadowOf(web(page)).getBackgroundColor());
    }
}
