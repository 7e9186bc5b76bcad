/*
 * Checks the buyer's bargain list. Two goods in another account's circle each get a bargain for
 * the signed-in buyer. One is pushed down to its reserve price and marked with state 1; the other
 * is left as the backend makes it. The pager pages are found by their fragment tags. The test
 * checks the ongoing bargain on the first page and the finished one on the third. It then checks
 * that ordering the finished one starts the order activity with the reserve price, post id and
 * first spec id.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCirclePersonalBargainActivity;
import com.fennoro.olftb.activity.InterestCirclePostOrderActivity;
import com.fennoro.olftb.bean.InterestCircleOrderProBean;

import org.junit.Test;

import backend.Accounts;
import backend.Circles;
import backend.ShopCircle;

/** My bargains: every bargain with its state, those down to the reserve price on their own tab, ordered at that price. */
public class MyBargainsTest extends ShopTest {

    private static RecyclerView page(InterestCirclePersonalBargainActivity mine, int position) {
        // This is FragmentPagerAdapter's tag for the page at this position of the vpOrder pager.
        String tag = "android:switcher:" + R.id.vpOrder + ":" + position;
        // The page fragment is added after the activity starts, so the test waits for it before
        // reading its view.
        waitFor(() -> mine.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = mine.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView().findViewById(R.id.rv_data);
    }

    @Test
    public void aBargainDownToItsReservePriceIsOrderedAtThatPrice() {
        // The circle belongs to another account, so the signed-in buyer is not its owner.
        Circles.Circle circle = backend.circles.create(backend.accounts.user("13800000009"), "家居圈");
        Accounts.User me = signIn("13800000001");
        ShopCircle.Goods chair = backend.shop.circle.goods(circle, "餐椅", 200, 10);
        ShopCircle.Goods table = backend.shop.circle.goods(circle, "餐桌", 800, 3);
        chair.bargain = new ShopCircle.Bargain();
        chair.bargain.reservePrice = 150;
        table.bargain = new ShopCircle.Bargain();
        table.bargain.reservePrice = 500;
        ShopCircle.UserBargain done = backend.shop.circle.bargain(me, chair);
        // Brings the chair's bargain down to its reserve price of 150 and sets state 1, which puts
        // it on the third tab.
        done.currentPrice = 150;
        done.states = 1;
        // The table's bargain keeps what the backend gives it, so it is still ongoing; the ¥650.0
        // checked below rests on that.
        backend.shop.circle.bargain(me, table);

        InterestCirclePersonalBargainActivity mine = start(InterestCirclePersonalBargainActivity.class, new Intent());
        RecyclerView all = page(mine, 0);
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        // Row 0 of the first page is the table's bargain, which offers to invite friends to help
        // and shows the time left.
        View going = row(all, 0);
        assertEquals("餐桌", text(going, R.id.tvProName));
        assertEquals("¥650.0", text(going, R.id.tvPrice));
        assertEquals("邀请好友助力", text(going, R.id.tvButton));
        assertTrue(text(going, R.id.tvStateTips).endsWith("后结束，赶快邀请好友助力"));

        ((ViewPager) mine.findViewById(R.id.vpOrder)).setCurrentItem(2);
        // Page 2 lists only the bargain that reached its reserve price.
        RecyclerView succeeded = page(mine, 2);
        waitFor(() -> succeeded.getAdapter().getItemCount() == 1);
        View row = row(succeeded, 0);
        assertEquals("餐椅", text(row, R.id.tvProName));
        assertEquals("提交订单", text(row, R.id.tvButton));
        // The button leads to order submission; the intent is recorded rather than launched, so
        // its extras are checked directly.
        clickIn(row, R.id.tvButton);
        Intent order = nextStarted(mine);
        assertEquals(InterestCirclePostOrderActivity.class.getName(), order.getComponent().getClassName());
        InterestCircleOrderProBean bought = order.getParcelableExtra("proOrderBean");
        // The order bean carries the reserve price of 150, not the list price of 200.
        assertEquals(150, bought.getMonery(), 0.001);
        assertEquals(chair.post.id, bought.getPostId());
        assertEquals(chair.specs.get(0).id, bought.getSpecId());
    }
}
