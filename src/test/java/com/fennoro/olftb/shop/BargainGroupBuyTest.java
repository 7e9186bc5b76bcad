/*
 * Drives the seller's setup of bargains and group buys on circle goods against the test backend.
 * The before step makes a circle with a chair of one spec and a table with a second spec; setUp
 * walks the shared path from the kind list through picking the goods, the place, the reserved
 * stock and the time range. Each test then fills the kind's own fields, checks the rules the form
 * enforces and the record the backend keeps on the chair, and ends the offer with endFirst.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCirclePostBargainProActivity;
import com.fennoro.olftb.activity.InterestCirclePostGroupBuyProActivity;
import com.fennoro.olftb.activity.InterestCircleSelProActivity;
import com.fennoro.olftb.activity.InterestCircleShopProActivity;
import com.fennoro.olftb.bean.Location;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

import backend.Circles;
import backend.ShopCircle;

/** The seller sets up a bargain or a group buy on goods of one spec, sees it in its list and ends it. */
public class BargainGroupBuyTest extends ShopTest {

    /**
     * Next calendar year, so the dates picked in setUp lie in the future whatever day the test
     * runs.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    private Circles.Circle circle;
    private ShopCircle.Goods chair;

    @Before
    public void shop() {
        circle = backend.circles.create(signIn("13800000009"), "家居圈");
        // 200 is the chair's retail price, which the group price is checked against.
        chair = backend.shop.circle.goods(circle, "餐椅", 200, 10);
        ShopCircle.Goods table = backend.shop.circle.goods(circle, "餐桌", 800, 3);
        // The extra spec makes the table refused by the picker, which takes only single-spec
        // goods.
        backend.shop.circle.spec(table, "1.8米", 900, 2);
    }

    /** The kind list (type 2 bargains, 3 group buys) and the screen its button opens, with the chair picked. */
    private <T extends Activity> T setUp(int type, Class<T> screen) {
        InterestCircleShopProActivity list = start(InterestCircleShopProActivity.class,
                new Intent().putExtra("groupId", circle.id).putExtra("type", type));
        quiet();
        click(list, R.id.tvSelPro);
        T post = start(screen, nextStarted(list));
        Intent pick = nextStarted(post);
        // The pick screen gets a type one above the list's, 3 for bargains and 4 for group buys.
        assertEquals(type + 1, pick.getIntExtra("type", 0));
        InterestCircleSelProActivity sel = start(InterestCircleSelProActivity.class, pick);
        RecyclerView goods = sel.findViewById(R.id.rvPostData);
        // Row 0 is the table, refused for its two specs, and row 1 is the chair.
        waitFor(() -> goods.getAdapter().getItemCount() == 2);
        quiet();
        row(goods, 0).performClick();
        assertEquals("只能选择是单个规格的商品", toast());
        row(goods, 1).performClick();
        // The selection's result intent is handed to the post screen by hand, since the two
        // activities were started separately.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
        assertEquals("餐椅", text(post.getWindow().getDecorView(), R.id.tvProName));

        click(post, R.id.tv_place);
        Location place = new Location(new LatLonPoint(23.13, 113.26), "天河城", "天河路208号", "广州", true);
        // The place picker is answered with a Location under info; its street address is what the
        // backend stores.
        shadowOf(post).receiveResult(nextStarted(post), Activity.RESULT_OK, new Intent().putExtra("info", place));
        // 4 is the stock set aside for the offer, later seen as the group's stock.
        type(post, R.id.edRes, "4");
        click(post, R.id.tvStartTime);
        // Picks year, month 1, day 1 at 10:00 for the start; the end below is seven days later.
        pick(YEAR, 1, 1, 10, 0);
        click(post, R.id.tvEndTime);
        pick(YEAR, 1, 8, 10, 0);
        return post;
    }

    @Test
    public void aGroupBuyIsSetUpWithTwoToTenPeopleAndEndedFromItsList() {
        InterestCirclePostGroupBuyProActivity post = setUp(3, InterestCirclePostGroupBuyProActivity.class);
        type(post, R.id.edGroupBuyPrice, "200");
        type(post, R.id.edPeopleNum, "3");
        click(post, R.id.tv_commit);
        // A group price equal to the retail price is refused; it must be strictly lower.
        assertEquals("拼团价必须小于零售价", toast());
        type(post, R.id.edGroupBuyPrice, "150");
        type(post, R.id.edPeopleNum, "11");
        click(post, R.id.tv_commit);
        // 11 people is outside the allowed 2 to 10.
        assertEquals("拼团人数为2至10人", toast());
        type(post, R.id.edPeopleNum, "3");
        click(post, R.id.tv_commit);
        waitFor(() -> "发布成功".equals(toast()));
        assertEquals(150, chair.group.groupPrice, 0.001);
        assertEquals(3, chair.group.number);
        assertEquals(4, chair.group.stock);
        assertEquals("天河路208号", chair.group.address);

        // Ends the chair's offer from the type 3 list, after which the backend has no group record
        // for it.
        endFirst(circle.id, 3, "餐椅");
        assertNull(chair.group);
    }

    @Test
    public void aBargainIsSetUpShownReadOnlyAndEnded() {
        InterestCirclePostBargainProActivity post = setUp(2, InterestCirclePostBargainProActivity.class);
        type(post, R.id.edReservePrice, "120");
        click(post, R.id.tv_commit);
        // The reserve price alone is not enough; the bargain also needs its count.
        assertEquals("请填写完整信息", toast());
        type(post, R.id.edNum, "5");
        click(post, R.id.tv_commit);
        waitFor(() -> "发布成功".equals(toast()));
        assertEquals(120, chair.bargain.reservePrice, 0.001);
        // The count of 5 is stored as the bargain's frequency.
        assertEquals(5, chair.bargain.frequency);

        InterestCircleShopProActivity list = start(InterestCircleShopProActivity.class,
                new Intent().putExtra("groupId", circle.id).putExtra("type", 2));
        RecyclerView rows = list.findViewById(R.id.rvData);
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        quiet();
        row(rows, 0).performClick();
        InterestCirclePostBargainProActivity shown = start(InterestCirclePostBargainProActivity.class, nextStarted(list));
        // Opened from the list, the post screen refills the saved bargain, showing the reserve
        // price as 120.0 in a disabled field.
        waitFor(() -> "120.0".equals(text(shown.getWindow().getDecorView(), R.id.edReservePrice)));
        assertFalse(shown.findViewById(R.id.edReservePrice).isEnabled());
        // The end date shows as year-month-day, matching month 1, day 8 picked in setUp.
        assertEquals(YEAR + "-01-08", text(shown.getWindow().getDecorView(), R.id.tvEndTime));

        // Ends the chair's offer from the type 2 list, which clears the bargain record.
        endFirst(circle.id, 2, "餐椅");
        assertNull(chair.bargain);
    }
}
