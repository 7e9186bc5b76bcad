package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.CardPaySuccessActivity;
import com.fennoro.olftb.activity.DialogCode;
import com.fennoro.olftb.service.WebSocketService;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import backend.Accounts;

/** The member pay code shown to a cashier: the member's rank, a new code when the wallet pays instead of the membership card, and the cashier's charge. */
public class PayCodeTest extends ShopTest {

    private ActivityController<DialogCode> screen;

    @Before
    public void socketServiceGivesNoBinder() {
        // The socket service gives no binder (onBind returns null): Android then never calls onServiceConnected.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(app, WebSocketService.class));
    }

    private DialogCode open() {
        screen = Robolectric.buildActivity(DialogCode.class, new Intent()).setup();
        return screen.get();
    }

    /**
     * The user leaves the code screen. Its refresh thread sleeps two minutes and then asks for a code once more:
     * woken now, its answer lands within this test rather than in a later one.
     */
    @After
    public void leaveTheCode() {
        screen.pause().stop().destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().startsWith(DialogCode.class.getName())) {
                    t.interrupt();
                }
            }
        }
    }

    @Test
    public void theCodeShowsTheRankAndIsRenewedForTheWallet() {
        Accounts.User me = signIn("13800000001");
        me.vip = 1;
        DialogCode code = open();
        waitFor(() -> "黄金会员".equals(text(code.getWindow().getDecorView(), R.id.tv_vipRank)));
        assertTrue(backend.shop.payCodes.get(0).endsWith(":" + me.id + ":1"));

        click(code, R.id.llPayType);
        DialogFragment types = (DialogFragment) code.getSupportFragmentManager().findFragmentByTag("interestCircleSelectPayTypeDialog");
        row((RecyclerView) types.getView().findViewById(R.id.recyclerView), 1).performClick();
        idle();
        assertEquals("消费券", text(code.getWindow().getDecorView(), R.id.tvPayType));
        waitFor(() -> backend.shop.payCodes.size() == 2);
        assertTrue(backend.shop.payCodes.get(1).endsWith(":" + me.id + ":0"));
    }

    @Test
    public void theCashiersChargeIsPaidFromTheWalletOrAsksForARechargeWhenItIsShort() {
        Accounts.User me = signIn("13800000001");
        backend.shop.wallet(me.id).balance = 100;
        DialogCode code = open();
        // Android creates the service that the pay code binds (BIND_AUTO_CREATE); under Robolectric the test does.
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class).create();
        waitFor(() -> backend.listening(me.id) && !backend.shop.payCodes.isEmpty() && !backend.busy(150));
        String shown = backend.shop.payCodes.get(0).split(":")[0];

        assertNull(backend.shop.sweepPay(shown, 120, "家居馆"));
        waitFor(() -> code.getSupportFragmentManager().findFragmentByTag("userTipDialog") != null);
        DialogFragment tip = (DialogFragment) code.getSupportFragmentManager().findFragmentByTag("userTipDialog");
        assertEquals("余额不足，是否立即充值", text(tip.getDialog().getWindow().getDecorView(), R.id.tv_title));

        backend.shop.sweepPay(shown, 86.50, "家居馆");
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        CardPaySuccessActivity paid = start(CardPaySuccessActivity.class, nextStarted(code));
        waitFor(() -> "¥86.50".equals(text(paid, R.id.tvOrderPrice)));
        assertEquals("¥13.50", text(paid, R.id.tvBalance1));
        assertEquals("家居馆", text(paid, R.id.tvName));
        assertEquals(13.50, backend.shop.wallet(me.id).balance, 0.001);
        socket.destroy();
    }
}
