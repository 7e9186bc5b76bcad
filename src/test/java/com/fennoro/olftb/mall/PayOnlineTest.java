/*
 * Checks payment through Alipay and WeChat for the mall checkout and for a circle shop's cart,
 * where neither service can complete the payment. A WeChat package registered with the package
 * manager receives the pay request, and weixinAnswersUnpaid() sends back a cancelled answer
 * through the SDK to the app's pay entry activity. checkout() builds a one-product cart for the
 * given supplier and returns the order page, and submitAndPay() drives the circle checkout's
 * submit button and pay dialog. The tests assert the failure toast, that the order stays unpaid,
 * and for WeChat that the prepay id is wx followed by the order number.
 */
package com.fennoro.olftb.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.CartActivity;
import com.fennoro.olftb.activity.InterestCirclePostOrderActivity;
import com.fennoro.olftb.activity.InterestCircleShopMainActivity;
import com.fennoro.olftb.activity.OrderPostActivity;
import com.fennoro.olftb.shop.ShopTest;
import com.fennoro.olftb.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Accounts;
import backend.Circles;
import backend.Shop;
import backend.ShopCircle;

/** Orders paid with Alipay or WeChat: the app hands the pay order on, the pay service (that can't pay here) answers unpaid. */
public class PayOnlineTest extends ShopTest {

    private Accounts.User me;

    /** The order page as the cart opens it for a product of the supplier. */
    private OrderPostActivity checkout(String supCode) {
        me = signIn("13800000001");
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        Shop.Product sofa = backend.shop.product("布艺沙发", 1000);
        // With sup1 the test settles a delivery choice first, while with hy01 pressing sure_btn
        // leads straight to the pay dialog.
        sofa.supCode = supCode;
        backend.shop.putInCart(me.id, sofa, 1);
        CartActivity cart = start(CartActivity.class, new Intent());
        waitFor(() -> CartTest.list(cart).getAdapter() != null);
        click(cart, R.id.select_ll);
        click(cart, R.id.sum_btn);
        waitFor(() -> peekStarted(cart) != null);
        return start(OrderPostActivity.class, nextStarted(cart));
    }

    /** WeChat as the SDK finds it installed (it hands pay requests only to an installed WeChat). */
    private void installWeixin() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        // Both the package and its application info carry the WeChat package name, and the
        // metadata names the class that pay requests are addressed to.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** WeChat takes the pay request it got last and answers the app's pay entry unpaid (the user cancelled); its prepay id. */
    private String weixinAnswersUnpaid() {
        // The pay request must be the next started activity at this point, so this is called right
        // after paying with WeChat.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PayResp resp = new PayResp();
        // ERR_USER_CANCEL is what marks the answer as unpaid.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The response fields and a token key go into one bundle, addressed to this app's
        // WXPayEntryActivity.
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = answer;
        MMessageActV2.send(app, args);
        // send() hands the answer on as a started intent, so that intent is taken and
        // WXPayEntryActivity is started from it, and idle() lets its handling run.
        start(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle();
        // The prepay id is read from the original request, not from the answer.
        return request.getStringExtra("_wxapi_payreq_prepayid");
    }

    /** Presses 提交 on a circle shop's checkout and pays the way chosen. */
    private static void submitAndPay(InterestCirclePostOrderActivity post, String way) {
        click(post, R.id.btSubmit);
        waitFor(() -> post.getSupportFragmentManager().findFragmentByTag("payTypeDialog") != null);
        payWith(post, way);
    }

    @Test
    public void alipayGetsTheOrderToSignAndItsUnpaidAnswerLeavesTheOrderUnpaid() {
        OrderPostActivity post = checkout("sup1");
        OrderPostTest.settle(post, R.id.layout1);
        waitFor(() -> post.getSupportFragmentManager().findFragmentByTag("payTypeDialog") != null);
        payWith(post, "支付宝");
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals(1, backend.shop.ordersOf(me.id).get(0).state);
        // Failure opens nothing, so no next activity is expected.
        assertNull(peekStarted(post));
    }

    @Test
    public void weixinGetsThePrepayOrderAndItsUnpaidAnswerLeavesTheOrderUnpaid() {
        installWeixin();
        OrderPostActivity post = checkout("hy01");
        click(post, R.id.sure_btn);
        waitFor(() -> post.getSupportFragmentManager().findFragmentByTag("payTypeDialog") != null);
        payWith(post, "微信支付");
        // Waiting for this request path makes sure the prepay order exists before WeChat's answer
        // is sent.
        waitFor(() -> backend.requests().contains("app/weixinpay/createWxPrePayOrder"));
        quiet();
        Shop.Order order = backend.shop.ordersOf(me.id).get(0);
        // The prepay id is wx plus the order number, which ties the request to this order.
        assertEquals("wx" + order.number, weixinAnswersUnpaid());
        assertEquals("支付失败", toast());
        assertEquals(1, order.state);
    }

    @Test
    public void aCircleShopsCartOrderGoesToAlipayAndWeixinAndStaysUnpaid() {
        installWeixin();
        // The circle is created by another account, so the buyer who signs in next is not its
        // owner.
        Circles.Circle circle = backend.circles.create(backend.accounts.user("13800000009"), "家居圈");
        me = signIn("13800000001");
        backend.shop.address(me.id, "张三", "13900001111", "体育西路100号");
        // Two units of goods priced 200 go into the circle cart, giving one line in the shop list.
        backend.shop.circle.putInCart(me, backend.shop.circle.goods(circle, "餐椅", 200, 10), 2);
        InterestCircleShopMainActivity shop = start(InterestCircleShopMainActivity.class,
                new Intent().putExtra("groupId", circle.id).putExtra("name", "家居圈").putExtra("pos", 1));
        RecyclerView lines = shop.findViewById(R.id.rvData);
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        quiet();
        // The line is selected before settlement so that the checkout carries it.
        clickIn(row(lines, 0), R.id.tvChoose);
        click(shop, R.id.tvSettlement);
        waitFor(() -> peekStarted(shop) != null);
        InterestCirclePostOrderActivity post = start(InterestCirclePostOrderActivity.class, nextStarted(shop));
        waitFor(() -> text(post.getWindow().getDecorView(), R.id.tvReText).contains("体育西路100号"));

        // The same checkout page is paid twice: after the Alipay failure the page stays open and
        // is submitted again with WeChat.
        submitAndPay(post, "支付宝");
        waitFor(() -> "支付失败".equals(toast()));
        submitAndPay(post, "微信支付");
        quiet();
        ShopCircle.Order order = backend.shop.circle.ordersOf(me).get(0);
        assertEquals("wx" + order.number, weixinAnswersUnpaid());
        // Circle orders record payment in isPay, which stays 0 after both failed attempts.
        assertEquals(0, order.isPay);
    }
}
