/*
 * Covers a circle owner's setup of a red packet for new members. Before each test a user signs in
 * and creates a circle. settings opens the setup screen and waits for the detail request; ask
 * fills 10 packets of 0.5 and checks the pay screen is started with 5.0; pay submits there and
 * waits for the update request. The wallet balance decides between paying and the pay popup. A
 * running packet shows what is left and can be stopped for a refund.
 */
package com.fennoro.olftb.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.NewsUserRedpackActivity;
import com.fennoro.olftb.activity.SendNewsUserRedpackActivity;
import com.fennoro.olftb.posts.PostsTestBase;

import org.junit.Before;
import org.junit.Test;

import backend.Accounts;
import backend.Circles;
import backend.Social;

/** A circle owner's red packet for new members: set up, paid from the wallet, stopped. */
public class NewUserRedPacketTest extends PostsTestBase {

    /**
     * Set by ownACircle before every test and used by the helpers and the tests.
     */
    private Accounts.User me;
    private Circles.Circle circle;

    @Before
    public void ownACircle() {
        me = signIn("13100000001");
        circle = backend.circles.create(me, "茶馆");
    }

    private NewsUserRedpackActivity settings() {
        NewsUserRedpackActivity page = start(NewsUserRedpackActivity.class, new Intent().putExtra("groupId", circle.id));
        // Waiting for the detail request means the screen has loaded the circle's packet state
        // before the test acts on it.
        waitFor(() -> backend.requests().contains("forumjson/commodityNewUserRedDetail"));
        quiet();
        return page;
    }

    /** Asks for 10 packets of 0.5: the payment screen to open. */
    private static Intent ask(NewsUserRedpackActivity page) {
        type(page, R.id.ed_money, "0.5");
        type(page, R.id.ed_number, "10");
        click(page, R.id.tv_submit);
        Intent pay = nextStarted(page);
        assertEquals(SendNewsUserRedpackActivity.class.getName(), pay.getComponent().getClassName());
        // 10 packets of 0.5 give the total of 5.0, compared within 0.001 because it is a double.
        assertEquals(5.0, pay.getDoubleExtra("money", 0), 0.001);
        return pay;
    }

    private SendNewsUserRedpackActivity pay(Intent opened) {
        SendNewsUserRedpackActivity send = start(SendNewsUserRedpackActivity.class, opened);
        // The total is shown as a double's text, 5.0 rather than 5.
        assertEquals("5.0", ((TextView) send.findViewById(R.id.tv_totalMoney)).getText().toString());
        click(send, R.id.tv_submit);
        // Submitting sends the update request whether or not the wallet covers the total.
        waitFor(() -> backend.requests().contains("forumjson/updateNewUserRedPackets"));
        quiet();
        return send;
    }

    @Test
    public void packetsForNewMembersArePaidFromTheWallet() {
        // A balance of 20 covers the 5.0 total and leaves 15.
        backend.shop.wallet(me.id).balance = 20;
        NewsUserRedpackActivity page = settings();
        Intent opened = ask(page);
        SendNewsUserRedpackActivity send = pay(opened);

        assertTrue(send.isFinishing());
        assertEquals("支付成功", toast());
        assertEquals(15.0, backend.social.balance(me), 0.001);
        // The backend holds one packet only, so the first value is the one just paid for.
        Social.RedPacket p = backend.social.redPackets.values().iterator().next();
        assertTrue(p.newUser);
        assertEquals(10, p.number);
        assertEquals(circle.id, p.groupId);
        // Handing RESULT_OK for the pay screen's intent back to the setup screen makes it close
        // too.
        shadowOf(page).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void tooLittleInTheWalletOffersToPayAndSetsNothing() {
        // 2 is below the 5.0 total, so the wallet cannot pay.
        backend.shop.wallet(me.id).balance = 2;
        SendNewsUserRedpackActivity send = pay(ask(settings()));
        assertNotNull(send.getSupportFragmentManager().findFragmentByTag("interestCirclePayPopupView"));
        assertFalse(send.isFinishing());
        // Refused payment leaves no packet on the backend.
        assertTrue(backend.social.redPackets.isEmpty());
    }

    @Test
    public void anAmountAndACountAreNeeded() {
        NewsUserRedpackActivity page = settings();
        // With both fields empty the amount is checked first; the count is checked once an amount
        // is typed.
        click(page, R.id.tv_submit);
        assertEquals("请输入正确的红包金额", toast());
        type(page, R.id.ed_money, "0.5");
        click(page, R.id.tv_submit);
        assertEquals("请输入红包个数", toast());
        assertEquals(null, nextStarted(page));
    }

    @Test
    public void aRunningPacketShowsWhatIsLeftAndStoppingRefundsIt() {
        Social.RedPacket p = new Social.RedPacket();
        p.id = "red1";
        p.newUser = true;
        p.sender = me;
        p.groupId = circle.id;
        p.money = 5;
        p.number = 10;
        // One claim of 0.5 leaves 9 packets and 4.5 of the 5, which the summary line must show.
        p.claims.put(backend.accounts.user("13100000002").id, 0.5);
        backend.social.redPackets.put(p.id, p);
        NewsUserRedpackActivity page = settings();
        assertEquals("剩余红包个数 9 个，剩余金额 4.5", ((TextView) page.findViewById(R.id.tv_summary)).getText().toString());
        // While a packet runs, the amount field is locked.
        assertFalse(page.findViewById(R.id.ed_money).isEnabled());

        click(page, R.id.tv_stop);
        confirm(page);
        waitFor(page::isFinishing);
        // Stopping returns the unclaimed 4.5 to the sender's balance.
        assertEquals(4.5, backend.social.balance(me), 0.001);
        assertTrue(p.stopped);
    }
}
