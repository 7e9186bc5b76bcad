/*
 * Covers a member merchant's bundle screens on backend.legacy data. bundle signs in one user and
 * creates brand LS01 on first use, so every bundle in a test shares that owner and brand. Tests
 * set the state and recycled fields on the returned groups directly to build each case. They then
 * drive GroupMangerActivity, GroupCheckedActivity and GroupUnCheckActivity through clicks, and
 * wait for the same fields to change as the app's requests reach the backend.
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.GroupCheckedActivity;
import com.fennoro.olftb.activity.GroupMangerActivity;
import com.fennoro.olftb.activity.GroupUnCheckActivity;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import backend.Accounts;
import backend.Legacy;

/**
 * A member merchant's product bundles ("套系"): reviewing the waiting ones, sending reviewed ones to the recycle bin,
 * putting them back or deleting them there.
 */
public class LegacyBundleTest extends LegacyTest {

    /**
     * Both fields are set by the first bundle call and shared by every later call in the same
     * test.
     */
    private Accounts.User user;
    private Legacy.Brand brand;

    private Legacy.Group bundle(String code, String name) {
        // Sign-in and brand creation run only once per test instance.
        if (user == null) {
            user = signIn("13800000038");
            brand = backend.legacy.brand("LS01", "林氏");
        }
        return backend.legacy.group(user.id, brand, code, name);
    }

    @Test
    public void reviewedBundlesGoToTheRecycleBinWhichPutsThemBack() {
        Legacy.Group sofa = bundle("TX-01", "客厅沙发套系");
        // State 2 puts the bundle on the reviewed tab, the same value the waiting-review test
        // expects after a review.
        sofa.state = 2;
        GroupMangerActivity manager = start(GroupMangerActivity.class, new Intent());
        click(manager, R.id.group_checked_tv);
        // The waiting tab lists the same brand, so wait for the reviewed tab's own page (the
        // pager's second child), not whichever page loads first.
        ViewGroup pager = manager.findViewById(R.id.group_manager_pager);
        ListView brands = rows(listIn(pager.getChildAt(1)), 1);
        assertTrue(texts(row(brands, 0)).contains("林氏"));
        clickRow(brands, 0);
        Intent open = nextStarted(manager);
        assertEquals(GroupCheckedActivity.class.getName(), started(open));
        assertEquals("LS01", open.getStringExtra("brandCode"));

        GroupCheckedActivity reviewed = start(GroupCheckedActivity.class, open);
        ListView bundles = rows(listIn(reviewed.findViewById(R.id.product_checked_list_content)), 1);
        assertTrue(texts(row(bundles, 0)).contains("客厅沙发套系"));
        // Selecting all and pressing delete sends the bundle to the recycle bin, which empties
        // this list.
        click(reviewed, R.id.all_chose_ll);
        click(reviewed, R.id.delete_tv);
        waitFor(() -> sofa.recycled);
        rows(bundles, 0);

        // The recycle tab is opened from the manager started earlier, which is still running.
        ListView recycled = recycleBin(manager, R.id.group_recycle_tv, 1);
        assertTrue(texts(row(recycled, 0)).contains("客厅沙发套系"));
        // Ticking resume on row 0 takes the bundle out of the bin. Its state stays 2, so it
        // returns as reviewed rather than as waiting.
        tick(recycled, 0, R.id.resume);
        waitFor(() -> !sofa.recycled);
        rows(recycled, 0);
        assertEquals(2, sofa.state);
    }

    @Test
    public void theRecycleBinDeletesOnlyTheChosenBundleForGood() {
        Legacy.Group kept = bundle("TX-01", "客厅沙发套系");
        Legacy.Group gone = bundle("TX-02", "餐厅套系");
        kept.recycled = true;
        gone.recycled = true;
        GroupMangerActivity manager = start(GroupMangerActivity.class, new Intent());
        ListView recycled = recycleBin(manager, R.id.group_recycle_tv, 2);
        // Only row 1 is ticked. The wait checks that the group has been removed from
        // backend.legacy.groups, not merely flagged.
        tick(recycled, 1, R.id.delete_tv);
        waitFor(() -> !backend.legacy.groups.containsKey(gone.id));
        assertTrue(kept.recycled);
        rows(recycled, 1);
        assertTrue(texts(row(recycled, 0)).contains("客厅沙发套系"));
    }

    @Test
    public void selectingAllInTheRecycleBinAfterAPullToRefreshPutsEveryBundleBack() {
        Legacy.Group sofa = bundle("TX-01", "客厅沙发套系");
        Legacy.Group dining = bundle("TX-02", "餐厅套系");
        sofa.recycled = true;
        dining.recycled = true;
        GroupMangerActivity manager = start(GroupMangerActivity.class, new Intent());
        ListView recycled = recycleBin(manager, R.id.group_recycle_tv, 2);
        View page = pageOf(recycled);
        // Select-all is pressed before the refresh too. After the reload, the next press selects
        // every row only if the reload has reset that choice.
        page.findViewById(R.id.all_chose_ll).performClick();
        // Counting the earlier getRecycleGroups requests lets the wait tell the refresh's reload
        // apart from the first load.
        long loads = backend.requests().stream().filter("app/getRecycleGroups"::equals).count();
        find(page, PullToRefreshListView.class).doPullRefreshing(true, 0);
        waitFor(() -> backend.requests().stream().filter("app/getRecycleGroups"::equals).count() > loads);
        quiet();

        page.findViewById(R.id.all_chose_ll).performClick();
        page.findViewById(R.id.resume).performClick();
        waitFor(() -> !sofa.recycled && !dining.recycled);
        rows(recycled, 0);
    }

    @Test
    public void waitingBundlesAreReviewedTogether() {
        Legacy.Group sofa = bundle("TX-01", "客厅沙发套系");
        Legacy.Group dining = bundle("TX-02", "餐厅套系");
        // A third bundle of the same brand that is already reviewed must stay off the waiting
        // list, so two rows are expected.
        bundle("TX-03", "卧室套系").state = 2;
        GroupUnCheckActivity waiting = start(GroupUnCheckActivity.class, new Intent().putExtra("brandCode", "LS01"));
        ListView bundles = rows(listIn(waiting.findViewById(R.id.product_uncheck_list_content)), 2);
        assertEquals("林氏", text(waiting, R.id.brand_name_value));
        // Confirming with nothing selected must send no groupchecked request.
        click(waiting, R.id.sure_into_tv);
        assertFalse(backend.requests().contains("app/groupchecked"));

        click(waiting, R.id.all_chose_ll);
        click(waiting, R.id.sure_into_tv);
        waitFor(() -> sofa.state == 2 && dining.state == 2);
        rows(bundles, 0);
    }
}
