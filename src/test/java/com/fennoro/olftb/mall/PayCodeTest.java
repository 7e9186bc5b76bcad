package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DialogCode;
import com.fennoro.olftb.service.WebSocketService;
import com.fennoro.olftb.shop.ShopTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Accounts;

/** The member pay code shown to a cashier: the member's rank, and a new code when the wallet pays instead of the membership card. */
public class PayCodeTest extends ShopTest {

    @Test
    public void theCodeShowsTheRankAndIsRenewedForTheWallet() {
        Accounts.User me = signIn("13800000001");
        me.vip = 1;
        // The socket service gives no binder (onBind returns null): Android then never calls onServiceConnected.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(app, WebSocketService.class));
        DialogCode code = start(DialogCode.class, new Intent());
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
}
