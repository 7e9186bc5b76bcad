/*
 * Exercises red packets across the send pages, the grab dialog, the claim lists and the chat
 * bubbles, against the test backend and the IM layer of the chat base. The wallet tests type an
 * amount, send it, and check the stored packet, the balance and the message the chat sends once it
 * gets the page's result. The limit tests check that refused input makes no backend request.
 * packet seeds a packet directly and grab builds the intent the chat would hand to the grab
 * dialog, so the claim tests start from a known state. send, packetMessage and tapLastBubble put a
 * custom message into a conversation as another user and tap it, and the bubble tests change the
 * claims between taps.
 */
package com.fennoro.olftb.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DialogActivityRed;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.RedEnvelopeCollectionActivity;
import com.fennoro.olftb.activity.SendRedEnvelopeActivity;
import com.fennoro.olftb.activity.im.GetRedPackagePageActivity;
import com.fennoro.olftb.activity.im.SendRedPackagePageActivity;
import com.fennoro.olftb.activity.InterestCirclePromotionDetailActivity;
import com.fennoro.olftb.chat.ChatTestBase;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.custommessage.CustomMessageType;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePromote;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageRedPacket;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.junit.Test;

import java.util.Collections;

import backend.Accounts;
import backend.Circles;
import backend.Social;

/** Red packets sent in a chat, paid from the wallet, opened from their bubbles, claimed and listed. */
public class RedPacketTest extends ChatTestBase {

    @Test
    public void packetPaidFromTheWalletIsSentIntoTheChat() {
        // Signs in with IM as well, since the packet goes out as a chat message.
        Accounts.User me = signInWithIm("13500000001");
        Accounts.User bob = contact(me, "13500000002", "Bob");
        backend.shop.wallet(me.id).balance = 50.0;
        IMChatActivity chat = chatWith(bob);
        // The chat's more-actions panel starts the send page; that intent is kept so the page's
        // result can be fed back to the chat below.
        moreAction(chat, R.string.red_packet).performClick();
        Intent opened = nextStarted(chat);
        SendRedPackagePageActivity send = start(SendRedPackagePageActivity.class, opened);
        // The count starts at 1 for a one-to-one chat.
        assertEquals("1", ((TextView) send.findViewById(R.id.et_count)).getText().toString());
        type(send, R.id.et_money, "10");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);

        // 50 - 10 = 40.
        assertEquals(40.0, backend.social.balance(me), 0.001);
        Social.RedPacket packet = backend.social.redPackets.values().iterator().next();
        assertEquals(1, packet.number);
        // No title was typed, so the page fills in its default greeting.
        assertEquals("恭喜发财，大吉大利!", packet.title);
        Intent result = shadowOf(send).getResultIntent();
        // The send page returns the new packet's id under the fourmUserId key, and the message
        // check below shows the chat takes it from there.
        assertEquals(packet.id, result.getStringExtra("fourmUserId"));

        // Handing the result back to the chat makes it send the packet message to the peer, which
        // is read here from the peer's side of the one-to-one conversation.
        shadowOf(chat).receiveResult(opened, Activity.RESULT_OK, result);
        String msg = custom(lastMessageOf(bob, TIMConversationType.C2C, me.id));
        assertTrue(msg, msg.contains("\"type\":\"redPacket\"") && msg.contains("\"postId\":\"" + packet.id + "\""));
    }

    @Test
    public void tooLittleInTheWalletOffersToPayAndSendsNothing() {
        Accounts.User me = signInWithIm("13500000001");
        backend.shop.wallet(me.id).balance = 5.0;
        // isC2C marks a one-to-one chat; no peer is given because nothing gets sent.
        SendRedPackagePageActivity send = start(SendRedPackagePageActivity.class, new Intent().putExtra("isC2C", true));
        type(send, R.id.et_money, "10");
        click(send, R.id.tv_send);
        // With too little money the page shows a pay popup fragment instead of finishing.
        waitFor(() -> send.getSupportFragmentManager().findFragmentByTag("interestCirclePayPopupView") != null);
        assertTrue(backend.social.redPackets.isEmpty());
        assertEquals(5.0, backend.social.balance(me), 0.001);
        assertFalse(send.isFinishing());
    }

    @Test
    public void over200YuanOrOver100PacketsCannotBeSent() {
        signInWithIm("13500000001");
        SendRedPackagePageActivity send = start(SendRedPackagePageActivity.class, new Intent());
        TextView tip = send.findViewById(R.id.tv_tip);
        // 200.5 over 3 packets is refused with the per-packet limit tip; after that, 20 over 101
        // packets is refused with the count limit tip.
        type(send, R.id.et_count, "3");
        type(send, R.id.et_money, "200.5");
        click(send, R.id.tv_send);
        assertEquals("单个红包不可超过200元", tip.getText().toString());
        assertEquals("不能发红包", toast());
        type(send, R.id.et_money, "20");
        type(send, R.id.et_count, "101");
        click(send, R.id.tv_send);
        assertEquals("一次最多发100个红包", tip.getText().toString());
        // Both refusals happen on the page, so no request reaches the backend.
        assertTrue(backend.requests().isEmpty());
        assertFalse(send.isFinishing());
    }

    @Test
    public void aLoneDecimalPointIsNoAmount() {
        signInWithIm("13500000001");
        SendRedPackagePageActivity send = start(SendRedPackagePageActivity.class, new Intent().putExtra("isC2C", true));
        // A lone "." is taken as no amount and refused as zero.
        type(send, R.id.et_money, ".");
        click(send, R.id.tv_send);
        assertEquals("金额不能为0", toast());
        assertTrue(backend.requests().isEmpty());
        assertFalse(send.isFinishing());
    }

    /**
     * Puts a packet with a fixed id straight into the backend, sent by a known user, without going
     * through any send page; callers add claims to the returned object.
     */
    private Social.RedPacket packet(double money, int number) {
        Social.RedPacket p = new Social.RedPacket();
        p.id = "red9";
        p.sender = backend.social.known(backend.accounts.user("13500000009"));
        p.money = money;
        p.number = number;
        p.title = "新年快乐";
        backend.social.redPackets.put(p.id, p);
        return p;
    }

    /** The grab dialog as the chat opens it for a packet not yet claimed. */
    private static Intent grab(Social.RedPacket p, Accounts.User geter) {
        // The grab dialog gets sender and receiver by forum user id; postName and senderName both
        // carry the sender's name.
        return new Intent().putExtra("postId", p.id).putExtra("postContent", p.title)
                .putExtra("postName", p.sender.name)
                .putExtra("senderId", p.sender.fourmUserId).putExtra("senderName", p.sender.name)
                .putExtra("geterId", geter.fourmUserId).putExtra("geterName", geter.name);
    }

    @Test
    public void claimingCreditsTheWalletAndShowsTheClaims() {
        // 3 split over 2 packets.
        Social.RedPacket p = packet(3, 2);
        Accounts.User me = backend.social.known(signIn("13500000001"));

        DialogActivityRed red = start(DialogActivityRed.class, grab(p, me));
        click(red, R.id.iv_open);
        waitFor(red::isFinishing);
        assertEquals("领取成功", toast());
        // The first claimer gets 1.5, half of the 3 over 2 packets.
        assertEquals(1.5, backend.social.balance(me), 0.001);
        Intent list = nextStarted(red);
        assertEquals(GetRedPackagePageActivity.class.getName(), list.getComponent().getClassName());
        // The claimed amount is passed to the claim list as text.
        assertEquals("1.5", list.getStringExtra("money"));

        GetRedPackagePageActivity page = start(GetRedPackagePageActivity.class, list);
        TextView account = page.findViewById(R.id.tv_account);
        waitFor(() -> account.getText().length() > 0);
        // One of the 2 packets has now been claimed.
        assertEquals("领取1/2", account.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_money).getVisibility());
    }

    @Test
    public void packetAllClaimedSaysSoToLateComers() {
        // A single packet of 2, already taken by another user one second after it was made.
        Social.RedPacket p = packet(2, 1);
        Accounts.User first = backend.social.known(backend.accounts.user("13500000008"));
        p.claims.put(first.id, 2.0);
        p.claimTimes.put(first.id, p.createTime + 1000);
        Accounts.User me = backend.social.known(signIn("13500000001"));

        DialogActivityRed red = start(DialogActivityRed.class, grab(p, me));
        click(red, R.id.iv_open);
        waitFor(() -> "已被抢完！".equals(toast()));
        // The dialog stays open and shows a link to the claim list.
        assertEquals(View.VISIBLE, red.findViewById(R.id.tv_more).getVisibility());
        assertEquals(0.0, backend.social.balance(me), 0.001);

        click(red, R.id.tv_more);
        GetRedPackagePageActivity page = start(GetRedPackagePageActivity.class, nextStarted(red));
        TextView account = page.findViewById(R.id.tv_account);
        waitFor(() -> account.getText().length() > 0);
        assertTrue(account.getText().toString(), account.getText().toString().startsWith("1个红包, "));
        // The money row is hidden because this user claimed nothing.
        assertEquals(View.GONE, page.findViewById(R.id.ll_money).getVisibility());
    }

    @Test
    public void rewardToACircleNeedsTheAverageAndIsPaidFromTheWallet() {
        Accounts.User me = signInWithIm("13500000001");
        backend.shop.wallet(me.id).balance = 10.0;
        // redAverage sets the least average allowed per packet, here 1.0.
        Intent intent = new Intent().putExtra("groupId", "g1").putExtra("groupNumber", 8).putExtra("redAverage", 1.0);
        SendRedEnvelopeActivity send = start(SendRedEnvelopeActivity.class, intent);
        type(send, R.id.et_money, "3");
        type(send, R.id.et_number, "5");
        // 3 over 5 packets averages 0.6, under 1.0, so the tip shows and commit is disabled.
        assertEquals("单个红包平均金额不得少于1.0元", ((TextView) send.findViewById(R.id.tv_tip)).getText().toString());
        assertFalse(send.findViewById(R.id.tv_commit).isEnabled());

        // 3 over 3 packets averages exactly 1.0, which passes.
        type(send, R.id.et_number, "3");
        click(send, R.id.tv_commit);
        waitFor(send::isFinishing);
        assertEquals("打赏成功", toast());
        Social.RedPacket p = backend.social.redPackets.values().iterator().next();
        assertEquals("g1", p.groupId);
        assertEquals(3, p.number);
        // 10 - 3 = 7.
        assertEquals(7.0, backend.social.balance(me), 0.001);
    }

    @Test
    public void claimListShowsWhatTheUserGotAndWhoClaimed() {
        // 3 over 3 packets, claimed at 1.0 each by two users a second apart.
        Social.RedPacket p = packet(3, 3);
        Accounts.User first = backend.social.known(backend.accounts.user("13500000008"));
        p.claims.put(first.id, 1.0);
        p.claimTimes.put(first.id, p.createTime + 1000);
        Accounts.User me = backend.social.known(signIn("13500000001"));
        p.claims.put(me.id, 1.0);
        p.claimTimes.put(me.id, p.createTime + 2000);

        Intent intent = new Intent().putExtra("postId", p.id).putExtra("postContent", p.title).putExtra("postName", "Sender");
        RedEnvelopeCollectionActivity list = start(RedEnvelopeCollectionActivity.class, intent);
        TextView number = list.findViewById(R.id.tv_number);
        waitFor(() -> number.getText().length() > 0);
        // 2 of 3 claimed; tv_money shows this user's own 1.00, and the list has one row per claim.
        assertEquals("领取2/3", number.getText().toString());
        assertEquals("1.00", ((TextView) list.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(2, ((android.widget.ListView) list.findViewById(R.id.rvData)).getAdapter().getCount());
    }

    /** A custom message of this kind that one user sends another in their chat. */
    private static void send(Accounts.User from, Accounts.User to, String type, Object data) {
        // The IM login is switched to the sender for this send and restored afterwards, so the
        // test's signed-in user stays logged in for the chat.
        String was = TIMManager.getInstance().getLoginUser();
        imAs(from.id);
        CustomMessageType<Object> message = new CustomMessageType<>();
        message.setType(type);
        message.setData(data);
        // The message body is the type-and-data wrapper serialized to JSON with Gson.
        TIMMessage m = MessageInfoUtil.buildCustomMessage(new Gson().toJson(message)).getTIMMessage();
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to.id).sendMessage(m, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // A failed send fails the test with the description the IM layer reports.
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
            }
        });
        imAs(was);
    }

    /**
     * Carries only the packet id and title; the chat looks the rest up when the bubble is tapped.
     */
    private static IMCustomMessageRedPacket packetMessage(Social.RedPacket p) {
        IMCustomMessageRedPacket m = new IMCustomMessageRedPacket();
        m.setPostId(p.id);
        m.setMessage(p.title);
        return m;
    }

    /** Taps the chat's newest message bubble, and waits for the app to look the packet up. */
    private void tapLastBubble(IMChatActivity chat) {
        // The message list is measured and laid out by hand so that its view holders exist to be
        // found.
        RecyclerView list = chat.chatLayout.getMessageLayout();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The newest message sits at the last adapter position.
        int last = list.getAdapter().getItemCount() - 1;
        ViewGroup content = list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.message_content);
        // Counting earlier detail requests lets the wait notice a new one even when an earlier tap
        // already made the same request, which a contains check could not tell apart.
        int asked = Collections.frequency(backend.requests(), "forumjson/getNewPostDetail");
        // The first child of the message content is the bubble view that takes the tap.
        content.getChildAt(0).performClick();
        waitFor(() -> Collections.frequency(backend.requests(), "forumjson/getNewPostDetail") > asked);
        quiet();
    }

    @Test
    public void aPacketFromThePeerOpensTheGrabDialogOnceThenTheClaims() {
        Social.RedPacket p = packet(2, 1);
        Accounts.User me = signInWithIm("13500000001");
        send(p.sender, me, CustomMessageType.TYPE_RED_PACKET, packetMessage(p));
        IMChatActivity chat = chatWith(p.sender);

        // Before any claim, the first tap opens the grab dialog with isRod and isGrab both "0" and
        // this user as receiver.
        tapLastBubble(chat);
        Intent grab = nextStarted(chat);
        assertEquals(DialogActivityRed.class.getName(), grab.getComponent().getClassName());
        assertEquals(p.id, grab.getStringExtra("postId"));
        assertEquals("新年快乐", grab.getStringExtra("postContent"));
        assertEquals(p.sender.fourmUserId, grab.getStringExtra("senderId"));
        assertEquals("0", grab.getStringExtra("isRod"));
        assertEquals("0", grab.getStringExtra("isGrab"));
        assertEquals(me.fourmUserId, grab.getStringExtra("geterId"));

        // A second tap on the same bubble opens the claim list for a one-to-one chat instead.
        tapLastBubble(chat);
        Intent claims = nextStarted(chat);
        assertEquals(GetRedPackagePageActivity.class.getName(), claims.getComponent().getClassName());
        assertTrue(claims.getBooleanExtra("isC2C", false));
    }

    @Test
    public void mySentPacketWaitsUntilThePeerTakesIt() {
        Accounts.User me = signInWithIm("13500000001");
        Accounts.User bob = contact(me, "13500000002", "Bob");
        Social.RedPacket p = packet(2, 1);
        // Makes the signed-in user the sender, so the bubble is their own.
        p.sender = me;
        send(me, bob, CustomMessageType.TYPE_RED_PACKET, packetMessage(p));
        IMChatActivity chat = chatWith(bob);

        tapLastBubble(chat);
        // While the peer has not claimed, the sender's tap only shows a toast and starts nothing.
        assertEquals("等待对方领取", toast());
        assertEquals(null, nextStarted(chat));

        // Once the peer has claimed, the same tap opens the claim list for this packet.
        p.claims.put(bob.id, 2.0);
        p.claimTimes.put(bob.id, System.currentTimeMillis());
        tapLastBubble(chat);
        Intent claims = nextStarted(chat);
        assertEquals(GetRedPackagePageActivity.class.getName(), claims.getComponent().getClassName());
        assertEquals(p.id, claims.getStringExtra("postId"));
    }

    @Test
    public void aSharedPromotionOpensItsGrabDialogUntilTakenThenItsDetail() {
        Accounts.User owner = backend.accounts.user("13500000009");
        Circles.Circle circle = backend.circles.create(owner, "茶馆");
        Social.RedPacket promotion = backend.social.promotions.promote(owner, circle,
                backend.posts.addPost(owner, "新茶上市"), 10, 5);
        Accounts.User me = signInWithIm("13500000001");
        IMCustomMessagePromote shared = new IMCustomMessagePromote();
        shared.setPostId(promotion.id);
        shared.setTitle("新茶上市");
        send(owner, me, CustomMessageType.TYPE_PROMOTE, shared);
        IMChatActivity chat = chatWith(owner);

        tapLastBubble(chat);
        Intent grab = nextStarted(chat);
        assertEquals(DialogActivityRed.class.getName(), grab.getComponent().getClassName());
        assertEquals(promotion.id, grab.getStringExtra("postId"));

        // Once this user has a claim, the bubble opens the promotion's detail, with the owner's
        // forum id as the promoter.
        promotion.claims.put(me.id, 2.0);
        tapLastBubble(chat);
        Intent detail = nextStarted(chat);
        assertEquals(InterestCirclePromotionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(promotion.id, detail.getStringExtra("postId"));
        assertEquals(owner.fourmUserId, detail.getStringExtra("userId"));
    }
}
