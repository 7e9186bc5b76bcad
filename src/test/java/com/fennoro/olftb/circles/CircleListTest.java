/*
 * Tests browsing circles: the my-circles screen, pinning from it, its empty state, and the
 * more-circles tab with name search and industry filter. The my-circles screen groups the user's
 * created and joined circles under headers. Tests seed circles in the backend, start the list
 * activity and wait for adapter counts before reading rows. Row clicks are checked by the
 * "groupId" of the intent they start.
 */
package com.fennoro.olftb.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleListActivity;
import com.fennoro.olftb.activity.MyInterestCircleActivity;

import org.junit.Test;

import backend.Accounts;
import backend.Circles;

/** Browsing circles: my created and joined circles, pinning one, searching other circles. */
public class CircleListTest extends CircleTest {

    @Test
    public void myCirclesListsCreatedThenJoinedAndOpensOne() {
        Accounts.User me = signIn("13800000001");
        Accounts.User other = backend.accounts.user("13800000002");
        backend.circles.create(me, "茶友会");
        Circles.Circle joined = backend.circles.create(other, "读书会");
        joined.join(me);
        backend.circles.create(other, "跑步团");

        MyInterestCircleActivity a = start(MyInterestCircleActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.rv_data);
        // Four rows: a header with the created 茶友会, then a header with the joined 读书会; 跑步团 isn't
        // joined, so it adds no row.
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        assertTrue(texts(row(list, 0)).contains("我创建的公社号"));
        assertTrue(texts(row(list, 1)).contains("茶友会"));
        assertTrue(texts(row(list, 2)).contains("我加入的公社号"));
        assertTrue(texts(row(list, 3)).contains("读书会"));
        // Opening a joined circle starts its home page with that circle's id.
        row(list, 3).performClick();
        Intent next = nextStarted(a);
        assertEquals(InterestCircleIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(joined.id, next.getStringExtra("groupId"));
    }

    @Test
    public void pinningAJoinedCircleTogglesItsMark() {
        Accounts.User me = signIn("13800000001");
        Circles.Circle joined = backend.circles.create(backend.accounts.user("13800000002"), "读书会");
        joined.join(me);

        MyInterestCircleActivity a = start(MyInterestCircleActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.rv_data);
        // A user who created nothing gets only the joined header and one row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        clickIn(row(list, 1), R.id.tvTop);
        // The first tap sets top to 1 and shows the unpin label; the second resets it to 0. Since
        // contains compares whole texts, 取消置顶 cannot satisfy the check for 置顶.
        waitFor(() -> joined.member(me).top == 1 && texts(row(list, 1)).contains("取消置顶"));

        clickIn(row(list, 1), R.id.tvTop);
        waitFor(() -> joined.member(me).top == 0 && texts(row(list, 1)).contains("置顶"));
    }

    @Test
    public void withoutCirclesTheEmptyViewShows() {
        signIn("13800000001");
        MyInterestCircleActivity a = start(MyInterestCircleActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.layout_noData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void moreCirclesTabSearchesByNameThenByIndustry() {
        signIn("13800000001");
        Accounts.User other = backend.accounts.user("13800000002");
        Circles.Circle tea = backend.circles.create(other, "茶友会");
        // Industries: 茶友会 is 1, 茶艺社 is 2, and 读书会 has none.
        tea.industryId = "1";
        backend.circles.create(other, "茶艺社").industryId = "2";
        backend.circles.create(other, "读书会");

        InterestCircleListActivity a = start(InterestCircleListActivity.class, new Intent());
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        // The page loads unfiltered when made and again when shown; the search follows those answers.
        waitFor(() -> backend.requests().stream().filter("forumjson/indexSearch"::equals).count() == 2);
        quiet();
        EditText search = a.findViewById(R.id.ed_search);
        search.setText("茶");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result list belongs to the second tab's fragment, reached through the pager's
        // adapter.
        RecyclerView result = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.rvData);
        // Searching 茶 keeps both tea circles and drops 读书会.
        waitFor(() -> !texts(result).contains("读书会") && texts(result).contains("茶艺社"));
        assertTrue(texts(result).contains("茶友会"));

        RecyclerView industries = a.findViewById(R.id.rvDataIndustry);
        // Four industry entries with 全部行业 first; tapping row 1 narrows the results to 茶友会's
        // industry, removing 茶艺社.
        waitFor(() -> industries.getAdapter().getItemCount() == 4);
        assertTrue(texts(row(industries, 0)).contains("全部行业"));
        row(industries, 1).performClick();
        waitFor(() -> !texts(result).contains("茶艺社"));
        assertTrue(texts(row(result, 0)).contains("茶友会"));
        row(result, 0).performClick();
        assertEquals(tea.id, nextStarted(a).getStringExtra("groupId"));
    }
}
