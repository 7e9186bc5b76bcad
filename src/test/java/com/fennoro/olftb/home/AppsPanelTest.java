/*
 * Checks the apps panel and its catalogue: which apps the panel shows for a new user, which screen
 * each opens, and that apps chosen in the catalogue's edit mode are kept for the next panel. Rows
 * are tapped and the component of the next started intent is compared with the expected screen
 * class.
 */
package com.fennoro.olftb.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DialogPhotoActivity;
import com.fennoro.olftb.activity.InterestCircleCreateActivity;
import com.fennoro.olftb.activity.InterestCircleListActivity;
import com.fennoro.olftb.activity.MoreAppActivity;
import com.fennoro.olftb.activity.NotesListActivity;
import com.fennoro.olftb.activity.ShareActivity;
import com.fennoro.olftb.posts.PostsTestBase;

import org.junit.Test;

import backend.Accounts;

/** The apps panel (DialogPhotoActivity) and the catalogue where its apps are chosen (MoreAppActivity). */
public class AppsPanelTest extends PostsTestBase {

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static String opened(android.app.Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void thePanelStartsWithTheDefaultAppsWhichOpenTheirScreens() {
        signIn("13800000001");
        DialogPhotoActivity a = start(DialogPhotoActivity.class, new Intent());
        RecyclerView apps = a.findViewById(R.id.recyclerView);

        // A new user's panel holds four apps; the first opens ShareActivity and the last the
        // catalogue.
        assertEquals(4, apps.getAdapter().getItemCount());
        assertEquals("发附近动态", title(apps, 0));
        assertEquals("更多应用", title(apps, 3));
        tap(row(apps, 0));
        assertEquals(ShareActivity.class.getName(), opened(a));
        tap(row(apps, 3));
        assertEquals(MoreAppActivity.class.getName(), opened(a));
    }

    @Test
    public void myCommunityOpensTheCircleListOnlyForACircleOwner() {
        Accounts.User me = signIn("13800000001");
        DialogPhotoActivity a = start(DialogPhotoActivity.class, new Intent());
        RecyclerView apps = a.findViewById(R.id.recyclerView);
        // With no circle of their own the user is sent to create one; once they own 我的圈, the
        // catalogue's third entry opens the circle list instead.
        tap(row(apps, 1));
        waitFor(() -> shadowStarted(a, InterestCircleCreateActivity.class));

        backend.circles.create(me, "我的圈");
        MoreAppActivity more = start(MoreAppActivity.class, new Intent());
        tap(row(more.findViewById(R.id.recyclerView), 2));
        waitFor(() -> shadowStarted(more, InterestCircleListActivity.class));
    }

    /**
     * A null intent means nothing has been started yet; returning false then makes waitFor poll
     * again.
     */
    private static boolean shadowStarted(android.app.Activity a, Class<?> type) {
        Intent next = nextStarted(a);
        return next != null && next.getComponent().getClassName().equals(type.getName());
    }

    @Test
    public void appsChosenInTheCatalogueAreKeptForThePanel() {
        signIn("13800000001");
        MoreAppActivity more = start(MoreAppActivity.class, new Intent());
        RecyclerView catalogue = more.findViewById(R.id.recyclerView);
        assertEquals("笔记", title(catalogue, 5));

        // tv_edit enters edit mode, the add icon on 笔记 puts it into the edit list, and tv_right
        // saves the choice and brings back layout_select.
        click(more, R.id.tv_edit);
        row(catalogue, 5).findViewById(R.id.iv_add).performClick();
        assertEquals(1, more.<RecyclerView>findViewById(R.id.editRecyclerView).getAdapter().getItemCount());
        click(more, R.id.tv_right);
        assertEquals(View.VISIBLE, more.findViewById(R.id.layout_select).getVisibility());

        DialogPhotoActivity panel = start(DialogPhotoActivity.class, new Intent());
        RecyclerView apps = panel.findViewById(R.id.recyclerView);
        // A panel started afterwards reads the saved choice: two items, with 笔记 first, opening
        // NotesListActivity.
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals("笔记", title(apps, 0));
        tap(row(apps, 0));
        assertEquals(NotesListActivity.class.getName(), opened(panel));
    }
}
