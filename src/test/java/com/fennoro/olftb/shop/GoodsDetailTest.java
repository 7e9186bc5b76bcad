/*
 * Drives the goods page of a circle shop and the buy sheet it opens, under Robolectric, and
 * follows buys through checkout to balance payment. The setup makes a circle owned by another
 * account and one goods priced 800 with stock 5, then signs in the buyer. page() opens the goods
 * page by its post id and waits for the name to show. sheet() waits for the spec-and-quantity view
 * to appear inside the page. Tests set specs, bargains, groups and sale fields on the backend
 * goods before opening the page. They then check the shown prices and buttons, and what paying
 * does to orders, stock and balance.
 */
package com.fennoro.olftb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.InterestCircleOrderDetailActivity;
import com.fennoro.olftb.activity.InterestCirclePersonalOrderActivity;
import com.fennoro.olftb.activity.InterestCirclePostOrderActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.InterestCircleShopMainActivity;
import com.fennoro.olftb.bean.InterestCircleOrderProBean;
import com.fennoro.olftb.view.InterestCircleProBuy;
import com.fennoro.olftb.view.xpopup.impl.ConfirmPopupView;

import org.junit.Before;
import org.junit.Test;

import backend.Accounts;
import backend.Circles;
import backend.ShopCircle;

/** Goods of a circle shop: the goods page, choosing spec and quantity, buying from the balance. */
public class GoodsDetailTest extends ShopTest {

    private Accounts.User me;
    private Circles.Circle circle;
    private ShopCircle.Goods table;

    @Before
    public void goods() {
        circle = backend.circles.create(backend.accounts.user("13800000009"), "家居圈");
        table = backend.shop.circle.goods(circle, "实木餐桌", 800, 5);
        me = signIn("13800000001");
    }

    private InterestCircleProDetailsActivity page() {
        InterestCircleProDetailsActivity page = start(InterestCircleProDetailsActivity.class,
                new Intent().putExtra("postId", table.post.id));
        // Tests take the goods name appearing as the sign that the goods have loaded.
        waitFor(() -> "实木餐桌".equals(text(page.getWindow().getDecorView(), R.id.tvProName)));
        quiet();
        return page;
    }

    private static InterestCircleProBuy sheet(InterestCircleProDetailsActivity page) {
        // The buy sheet is a view inside the page's window, not an activity, so it is found by
        // class among the decor view's descendants.
        waitFor(() -> find(page.getWindow().getDecorView(), InterestCircleProBuy.class) != null);
        return find(page.getWindow().getDecorView(), InterestCircleProBuy.class);
    }

    @Test
    public void buyingNowPaysFromTheBalanceAndOpensMyOrders() {
        // Adds a second spec priced 1000 with stock 3. The page's stock of 8 matches the goods' 5
        // plus this 3.
        ShopCircle.Spec longer = backend.shop.circle.spec(table, "加长款", 1000, 3);
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        backend.shop.wallet(me.id).balance = 2500;
        InterestCircleProDetailsActivity page = page();
        assertEquals("¥800.0", text(page.getWindow().getDecorView(), R.id.tvProPrice));
        assertEquals("库存:8", text(page.getWindow().getDecorView(), R.id.tvProRes));

        click(page, R.id.tv_buy);
        InterestCircleProBuy sheet = sheet(page);
        // Row 1 is the added spec. Choosing it switches the sheet's price to 1000, and the plus
        // then raises the count from 1 to 2.
        row((RecyclerView) sheet.findViewById(R.id.rvSpecData), 1).performClick();
        assertEquals("¥1000.0", text(sheet, R.id.tvProPrice));
        clickIn(sheet, R.id.tvAdd);
        clickIn(sheet, R.id.btBuy);
        Intent order = nextStarted(page);
        assertEquals(InterestCirclePostOrderActivity.class.getName(), order.getComponent().getClassName());
        // The checkout receives the chosen line as a parcelable, carrying its count and spec id.
        InterestCircleOrderProBean line = order.getParcelableExtra("proOrderBean");
        assertEquals(2, line.getCount());
        assertEquals(longer.id, line.getSpecId());

        InterestCirclePostOrderActivity post = checkout(order, "体育西路100号");
        // 2 × 1000 = 2000. Paying from 2500 leaves 500, and the spec's stock drops from 3 to 1.
        assertEquals("¥2000.0", text(post.getWindow().getDecorView(), R.id.tvOrderPrice));
        type(post, R.id.et_message, "周末送");
        payFromBalance(post);
        waitFor(() -> "支付成功".equals(toast()));

        ShopCircle.Order paid = backend.shop.circle.ordersOf(me).get(0);
        assertEquals(2000, paid.total(), 0.001);
        assertEquals("周末送", paid.remark);
        // The order takes the receiver name from the saved address and the remark typed at
        // checkout.
        assertEquals("张三", paid.username);
        assertEquals(500, backend.shop.wallet(me.id).balance, 0.001);
        assertEquals(1, longer.stock);
        // A popup is shown after paying; its cancel button opens my orders.
        ConfirmPopupView done = find(post.getWindow().getDecorView(), ConfirmPopupView.class);
        clickIn(done, R.id.tv_cancel);
        assertEquals(InterestCirclePersonalOrderActivity.class.getName(), nextStarted(post).getComponent().getClassName());
    }

    @Test
    public void addingToTheCartKeepsTheSpecAndCountAndTheCartButtonOpensTheShopCart() {
        InterestCircleProDetailsActivity page = page();
        click(page, R.id.tv_addCar);
        InterestCircleProBuy sheet = sheet(page);
        // Two plus clicks take the count from 1 to 3 before the line is added to the cart.
        clickIn(sheet, R.id.tvAdd);
        clickIn(sheet, R.id.tvAdd);
        clickIn(sheet, R.id.btBuy);
        waitFor(() -> "加入成功".equals(toast()));
        ShopCircle.CartLine line = backend.shop.circle.cartOf(me).get(0);
        assertEquals(3, line.count);
        // With no spec chosen, the cart line uses the goods' first spec.
        assertEquals(table.specs.get(0), line.spec);

        click(page, R.id.tv_car);
        Intent shop = nextStarted(page);
        assertEquals(InterestCircleShopMainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(circle.id, shop.getStringExtra("groupId"));
        // The cart button opens the circle's shop on pos 1, the same position the cart tests start
        // it with.
        assertEquals(1, shop.getIntExtra("pos", 0));
    }

    @Test
    public void theQuantityStopsAtTheStock() {
        InterestCircleProDetailsActivity page = page();
        click(page, R.id.tv_buy);
        InterestCircleProBuy sheet = sheet(page);
        // 6 is above the stock of 5, so buying only toasts and starts nothing. At 5, the plus
        // leaves the count at 5.
        type(page, R.id.edNum, "6");
        clickIn(sheet, R.id.btBuy);
        assertEquals("库存不足", toast());
        assertEquals(null, peekStarted(page));
        type(page, R.id.edNum, "5");
        clickIn(sheet, R.id.tvAdd);
        assertEquals("5", text(sheet, R.id.edNum));
    }

    @Test
    public void theOwnerCannotBuyTheirOwnGoods() {
        // The circle's owner is signed in instead of the buyer. The buy button only toasts, with
        // no sheet and no checkout.
        signIn("13800000009");
        InterestCircleProDetailsActivity page = page();
        click(page, R.id.tv_buy);
        assertEquals("自己不能购买自己的商品", toast());
        quiet();
        assertEquals(null, find(page.getWindow().getDecorView(), InterestCircleProBuy.class));
        assertEquals(null, peekStarted(page));
    }

    @Test
    public void goodsOffTheShelfCannotBeBought() {
        // isOnSell 0 shows the off-shelf label and leaves the buy button without a listener. The
        // cart button still answers, with a toast.
        table.isOnSell = 0;
        InterestCircleProDetailsActivity page = page();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_goods_over).getVisibility());
        assertFalse(page.findViewById(R.id.tv_buy).hasOnClickListeners());
        click(page, R.id.tv_addCar);
        waitFor(() -> "暂时无法购买此商品".equals(toast()));
    }

    @Test
    public void aBuyerWhoPaidIsLedToTheOrder() {
        // An existing order of this buyer shows the paid marker, which leads to that order's
        // detail.
        ShopCircle.Order paid = backend.shop.circle.order(me, table, 1);
        InterestCircleProDetailsActivity page = page();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvIsPay).getVisibility());
        click(page, R.id.tvIsPay);
        Intent detail = nextStarted(page);
        assertEquals(InterestCircleOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(paid.id, detail.getStringExtra("orderId"));
    }

    @Test
    public void aCommentFromAReceivedOrderReviewsIt() {
        ShopCircle.Order received = backend.shop.circle.order(me, table, 1);
        // State 5 is a received order. Opening the page with its id lets the comment review it,
        // which moves the order to state 7.
        received.state = 5;
        InterestCircleProDetailsActivity page = start(InterestCircleProDetailsActivity.class,
                new Intent().putExtra("postId", table.post.id).putExtra("orderId", received.id));
        waitFor(() -> "实木餐桌".equals(text(page.getWindow().getDecorView(), R.id.tvProName)) && !backend.busy(150));
        click(page, R.id.tv_edComment);
        type(page, R.id.ed_commentContent, "做工扎实");
        click(page, R.id.tv_commentSend);
        waitFor(() -> "评论成功".equals(toast()));
        assertEquals("做工扎实", table.post.comments.get(0).content);
        assertEquals(7, received.state);
        waitFor(() -> "全部评论(1)".equals(text(page.getWindow().getDecorView(), R.id.tv_commentNum)));
    }

    @Test
    public void aBargainCutsThePriceAndBuyingPaysTheCutPrice() {
        table.bargain = new ShopCircle.Bargain();
        // With a bargain reserve price of 500, the page first shows 500. One cut then shows 650,
        // and buying without more cuts pays 650, so 1000 − 650 leaves 350.
        table.bargain.reservePrice = 500;
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        backend.shop.wallet(me.id).balance = 1000;
        InterestCircleProDetailsActivity page = page();
        assertEquals("¥500.0", text(page.getWindow().getDecorView(), R.id.tvProPrice));
        assertEquals("发起砍价", text(page.getWindow().getDecorView(), R.id.tvBargain));
        click(page, R.id.tvBargain);
        waitFor(() -> "继续砍价".equals(text(page.getWindow().getDecorView(), R.id.tvBargain)));
        assertEquals("¥650.0", text(page.getWindow().getDecorView(), R.id.tvProPrice));
        assertEquals("不砍了直接购买", text(page.getWindow().getDecorView(), R.id.tv_buy));

        click(page, R.id.tv_buy);
        Intent order = nextStarted(page);
        assertEquals(650, order.<InterestCircleOrderProBean>getParcelableExtra("proOrderBean").getMonery(), 0.001);
        payFromBalance(checkout(order, "体育西路100号"));
        waitFor(() -> "支付成功".equals(toast()));
        assertEquals(350, backend.shop.wallet(me.id).balance, 0.001);
    }

    @Test
    public void aBuyerOpensAGroupAtTheGroupPriceAndSeesSaleGoodsAtTheirSpecialPrice() {
        ShopCircle.GroupBuy group = new ShopCircle.GroupBuy();
        // A group price of 600 for groups of 2 and stock 3, running from an hour ago to a day
        // ahead. The group is open now, so the page offers to start one.
        group.groupPrice = 600;
        group.number = 2;
        group.stock = 3;
        group.startTime = System.currentTimeMillis() - 3600000;
        group.endTime = System.currentTimeMillis() + 86400000;
        table.group = group;
        InterestCircleProDetailsActivity page = page();
        assertEquals("¥600.0", text(page.getWindow().getDecorView(), R.id.tvProPrice));
        assertEquals("我要开团", text(page.getWindow().getDecorView(), R.id.tv_buy_by_group));
        click(page, R.id.tv_buy_by_group);
        // The address and balance are set after the click but before the checkout is opened.
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        backend.shop.wallet(me.id).balance = 1000;
        payFromBalance(checkout(nextStarted(page), "体育西路100号"));
        waitFor(() -> "支付成功".equals(toast()));
        // Paying the group price takes 600 from 1000 and one unit from the group's stock.
        assertEquals(400, backend.shop.wallet(me.id).balance, 0.001);
        assertEquals(2, group.stock);

        ShopCircle.Goods lamp = backend.shop.circle.goods(circle, "台灯", 120, 5);
        // A goods on sale with special price 90 on its first spec, plus one order by another
        // account. The page shows the sale price and a count of one buyer, and hides the group
        // button.
        lamp.isSale = 1;
        lamp.specs.get(0).specialPrice = 90;
        backend.shop.circle.order(backend.accounts.user("13800000002"), lamp, 1);
        InterestCircleProDetailsActivity sale = start(InterestCircleProDetailsActivity.class,
                new Intent().putExtra("postId", lamp.post.id));
        waitFor(() -> "等1人已经购买".equals(text(sale.getWindow().getDecorView(), R.id.tvBuyUserNum)));
        assertEquals("特卖价", text(sale.getWindow().getDecorView(), R.id.tvPriceTag));
        assertEquals("¥90.0", text(sale.getWindow().getDecorView(), R.id.tvProPrice));
        assertEquals(View.GONE, sale.findViewById(R.id.tv_buy_by_group).getVisibility());
    }

    @Test
    public void goodsUsedInTheShopShowTheAddressAndHoursTheSellerSaved() {
        // Goods of buy method 1 show the shop address and opening hours stored on the goods. The
        // hours text wraps the stored range.
        table.buyMethod = 1;
        table.detailAddress = "天河路208号";
        table.businessHours = "08:30-21:00";
        InterestCircleProDetailsActivity page = start(InterestCircleProDetailsActivity.class,
                new Intent().putExtra("postId", table.post.id));
        waitFor(() -> "天河路208号".equals(text(page.getWindow().getDecorView(), R.id.tvOfflineShopAddress)));
        assertEquals("营业时间(周一至周日 08:30-21:00)", text(page.getWindow().getDecorView(), R.id.tvOfflineShopTime));
    }

    @Test
    public void aBargainNotStartedYetRemindsTheBuyer() {
        table.bargain = new ShopCircle.Bargain();
        table.bargain.reservePrice = 500;
        // A bargain starting a day from now offers a reminder instead of a cut. Clicking it adds
        // the buyer to the bargain's reminded list.
        table.bargain.startTime = System.currentTimeMillis() + 86400000;
        table.bargain.endTime = System.currentTimeMillis() + 2 * 86400000;
        InterestCircleProDetailsActivity page = page();
        assertEquals("提醒我", text(page.getWindow().getDecorView(), R.id.tvBargain));
        click(page, R.id.tvBargain);
        waitFor(() -> table.bargain.reminded.contains(me));
    }
}
