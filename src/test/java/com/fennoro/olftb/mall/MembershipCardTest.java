/*
 * Drives the membership card screens against the backend. cards() signs in, seeds two cards and
 * opens the card list, and it sets the me and card fields that later balance checks read, so it
 * must run first. recharge() taps the first row's recharge button, opens the recharge screen from
 * the intent that tap started, types the amount and opens the pay sheet. One test pays 100 from
 * the wallet and then follows the first row into its record; the other submits the sheet with its
 * default choice and expects a failure toast with the card balance unchanged.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MembershipCardActivity;
import com.fennoro.olftb.activity.MembershipCardInfoActivity;
import com.fennoro.olftb.activity.MembershipCardReChargeActivity;
import com.fennoro.olftb.activity.PayResultActivity;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Test;

import backend.Accounts;
import backend.Shop;

/** My membership cards (as the push of type 14 opens them): each store's balance, its record, and recharging it. */
public class MembershipCardTest extends ShopTest {

    private Accounts.User me;
    /**
     * Only the first card is kept, because recharge() taps row 0 and the first test asserts that
     * row is 家居馆 with its seeded balance of 20.
     */
    private Shop.Card card;

    /** The cards screen, with two cards. */
    private MembershipCardActivity cards() {
        me = signIn("13800000001");
        card = backend.shop.card(me.id, "sup1", "家居馆", 20);
        backend.shop.card(me.id, "sup2", "灯饰馆", 0);
        MembershipCardActivity cards = start(MembershipCardActivity.class, new Intent());
        // Exactly two rows ties the wait to the two cards seeded just above.
        waitFor(() -> ((RecyclerView) cards.findViewById(R.id.rv_data)).getAdapter().getItemCount() == 2);
        return cards;
    }

    /** The recharge screen of the first card, with the pay sheet open for the amount. */
    private MembershipCardReChargeActivity recharge(MembershipCardActivity cards, String amount) {
        row((RecyclerView) cards.findViewById(R.id.rv_data), 0).findViewById(R.id.tvRecharge).performClick();
        MembershipCardReChargeActivity recharge = start(MembershipCardReChargeActivity.class, nextStarted(cards));
        type(recharge, R.id.edMoney, amount);
        click(recharge, R.id.btRecharge);
        return recharge;
    }

    /**
     * findFragmentByTag returns null when no fragment has the tag, and f.getView() would then
     * throw, so callers use this only once the sheet is open.
     */
    private static View sheet(MembershipCardReChargeActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView();
    }

    @Test
    public void aCardIsRechargedFromTheWalletAndItsRecordShowsIt() {
        MembershipCardActivity cards = cards();
        // 500 is chosen so that the 100 recharge leaves 400, which is checked after paying.
        backend.shop.wallet(me.id).balance = 500;
        View first = row((RecyclerView) cards.findViewById(R.id.rv_data), 0);
        assertEquals("家居馆", text(first, R.id.tvName));
        assertEquals("20.00", text(first, R.id.tvBalance));

        MembershipCardReChargeActivity recharge = recharge(cards, "100");
        sheet(recharge, "MembershipCardReCharegPayDialog").findViewById(R.id.ll_payType).performClick();
        idle();
        // Row 1 of the pay type list is the choice that takes the money from the wallet, as the
        // drop from 500 to 400 below shows.
        row((RecyclerView) sheet(recharge, "interestCircleSelectPayTypeDialog").findViewById(R.id.recyclerView), 1).performClick();
        idle();
        sheet(recharge, "MembershipCardReCharegPayDialog").findViewById(R.id.tv_pay).performClick();
        waitFor(() -> peekStarted(recharge) != null);
        assertEquals(PayResultActivity.class.getName(), started(nextStarted(recharge)));
        // 20 seeded plus 100 recharged gives 120.
        assertEquals(120, card.balance, 0.001);
        assertEquals(400, backend.shop.wallet(me.id).balance, 0.001);

        row((RecyclerView) cards.findViewById(R.id.rv_data), 0).performClick();
        MembershipCardInfoActivity record = start(MembershipCardInfoActivity.class, nextStarted(cards));
        RecyclerView lines = record.findViewById(R.id.rv_data);
        waitFor(() -> lines.getAdapter().getItemCount() >= 1);
        assertEquals("会员卡充值", text(row(lines, 0), R.id.tvType));
        // The record's first line is the recharge just made, shown signed as +100.00.
        assertEquals("+100.00", text(row(lines, 0), R.id.tvMoney));
    }

    @Test
    public void rechargingByAlipayGetsItsUnpaidAnswer() {
        MembershipCardActivity cards = cards();
        MembershipCardReChargeActivity recharge = recharge(cards, "100");
        // The sheet is paid with its default pay type, which the test name ties to Alipay; that
        // payment cannot complete, so a failure toast appears and the card keeps its 20.
        sheet(recharge, "MembershipCardReCharegPayDialog").findViewById(R.id.tv_pay).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals(20, card.balance, 0.001);
    }
}
