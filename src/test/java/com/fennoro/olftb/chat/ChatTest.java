/*
 * Covers the app's chat features on Robolectric with the IM SDK running in the same JVM: signing
 * into IM from the main screen, text and custom messages, refusing self-chat, group and
 * customer-service chats, sharing articles and invites to recent or new chats, the picker's
 * multi-select and index bar, and binding a push token. Before each test ChatTestBase deletes the
 * test users' conversations and groups; after it, every chat screen it opened is closed. Delivery
 * is checked by lastMessageOf, which switches the IM login to the recipient, reads the newest
 * message and switches back.
 */
package com.fennoro.olftb.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.DistributionMallActivity;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.IMSendSelFriendActivity;
import com.fennoro.olftb.activity.StartChatActivity;
import com.fennoro.olftb.imchat.thirdpush.HUAWEIPushReceiver;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageArticle;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageInvite;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import backend.Accounts;
import backend.Circles;

/** Signing in to IM, one-to-one chat, names in chats, customer service, business cards and sharing to contacts. */
public class ChatTest extends ChatTestBase {

    /**
     * The main screen fetches a sig from the server, signs into IM with it, and caches sig, expiry
     * and identifier in the "config" preferences.
     */
    @Test
    public void mainScreenSignsIntoImWithTheSigFromTheServerAndKeepsIt() {
        Accounts.User me = signIn("13700000001");
        start(MainActivity.class, new Intent());
        waitFor(() -> me.id.equals(TIMManager.getInstance().getLoginUser()));
        // The cached sig begins with "sig-" and the user id, the form the backend returns, so it
        // came from the server.
        assertTrue(pref("userSig").startsWith("sig-" + me.id));
        // The stored expiry lies in the future, which lets the second start below reuse the sig.
        assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("userSig_expired", 0) > System.currentTimeMillis());
        assertEquals(me.id, pref("identifier"));

        // A sig still valid is used again without asking the server.
        TIMManager.getInstance().logout(null);
        start(MainActivity.class, new Intent());
        assertEquals(me.id, TIMManager.getInstance().getLoginUser());
        // One sig request over both starts shows the second login used the cached sig.
        assertEquals(1, Collections.frequency(backend.requests(), "app/getUserSig"));
    }

    @Test
    public void textTypedInTheChatReachesThePeer() {
        // signInWithIm logs into IM directly, without the main screen, so chat screens can be
        // opened at once.
        Accounts.User me = signInWithIm("13700000001");
        Accounts.User bob = contact(me, "13700000002", "Bob");
        IMChatActivity chat = chatWith(bob);
        type(chat, R.id.chat_input_text, "你好 Bob");
        click(chat, R.id.chat_input_send);

        // Read as Bob, the C2C chat with me holds what was typed, with me as sender.
        TIMMessage got = lastMessageOf(bob, TIMConversationType.C2C, me.id);
        assertEquals("你好 Bob", ((TIMTextElem) got.getElement(0)).getText());
        assertEquals(me.id, got.getSender());
    }

    @Test
    public void chattingWithOneselfIsRefused() {
        Accounts.User me = signInWithIm("13700000001");
        // Opening a chat whose peer is the signed-in user shows a toast and finishes the screen at
        // once.
        IMChatActivity chat = chatWith(me);
        assertEquals("不能和自己聊天", toast());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void businessCardPickedFromContactsIsSentToThePeer() {
        Accounts.User me = signInWithIm("13700000001");
        Accounts.User bob = contact(me, "13700000002", "Bob");
        Accounts.User carl = contact(me, "13700000003", "Carl");
        IMChatActivity chat = chatWith(bob);
        // moreAction opens the chat's more panel and returns the tile titled with the business
        // card string; its click starts the contact picker.
        moreAction(chat, R.string.business_card).performClick();
        Intent picker = nextStarted(chat);
        StartChatActivity pick = start(StartChatActivity.class, picker);
        ListView list = pick.findViewById(R.id.listView);
        // Bob and Carl are the two contacts; row 1 is expected to be Carl, as the card content
        // checks below.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());

        // The picker's result goes back to the chat under the intent it was started with, as the
        // system would deliver it; the chat then sends the picked contact as a custom message.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        String card = custom(lastMessageOf(bob, TIMConversationType.C2C, me.id));
        assertTrue(card, card.contains("\"type\":\"person\""));
        assertTrue(card, card.contains(carl.fourmUserId) && card.contains("Carl"));
    }

    @Test
    public void articleSharedToARecentChatIsSentAndOpensThatChat() {
        Accounts.User me = signInWithIm("13700000001");
        Accounts.User bob = contact(me, "13700000002", "Bob");
        // Sending a message first makes Bob a recent chat, so the share screen lists one row.
        IMChatActivity.sendTextMessage(bob.id, "hi");

        IMCustomMessageArticle article = new IMCustomMessageArticle();
        article.setPostId("p1");
        article.setTitle("A post");
        article.setImagePath("a.jpg");
        Intent intent = new Intent().putExtra("type", "article").putExtra("article", article);
        IMSendSelFriendActivity share = start(IMSendSelFriendActivity.class, intent);
        RecyclerView rows = share.findViewById(R.id.rvData);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no view holders until measured and laid out; without this
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap asks for confirmation; tv_sure sends the article.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        String sent = custom(lastMessageOf(bob, TIMConversationType.C2C, me.id));
        assertTrue(sent, sent.contains("\"type\":\"post\"") && sent.contains("\"postId\":\"p1\""));
        // After sending, the share screen opens the chat with Bob, passing a ChatInfo whose id is
        // Bob's.
        Intent opened = nextStarted(share);
        assertEquals(IMChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.id, ((ChatInfo) opened.getSerializableExtra("chatInfo")).getId());
    }

    @Test
    public void chatAboutACircleAndTheRecentChatsShowTheOwnersName() {
        signInWithIm("13700000001");
        // The circle belongs to the user with phone ending 0002, not to the signed-in user.
        Circles.Circle circle = backend.circles.create(backend.accounts.user("13700000002"), "茶友会");
        Activity from = start(Activity.class, new Intent());
        IMChatActivity.startChatByGroupId(from, circle.id);
        IMChatActivity chat = openChat(nextStarted(from));
        // The title expected is the owner's name, which ends with the last four digits of that
        // phone, not the circle id.
        waitFor(() -> "用户0002".equals(chat.chatLayout.getTitleBar().getMiddleTitle().getText().toString()));
        type(chat, R.id.chat_input_text, "有茶吗");
        click(chat, R.id.chat_input_send);

        // With fromQrcode set the screen lists recent chats; the one just made shows the owner's
        // name too.
        IMSendSelFriendActivity recent = start(IMSendSelFriendActivity.class, new Intent().putExtra("fromQrcode", true));
        RecyclerView rows = recent.findViewById(R.id.rvData);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("用户0002", text(row(rows, 0), R.id.tv_name));
    }

    @Test
    public void customerServiceOfTheMallGetsTheMessage() {
        Accounts.User me = signInWithIm("13700000001");
        DistributionMallActivity mall = start(DistributionMallActivity.class, new Intent());
        quiet();
        click(mall, R.id.tv_message);
        // The mall's message button opens a chat that the backend's service account receives.
        IMChatActivity chat = openChat(nextStarted(mall));
        type(chat, R.id.chat_input_text, "什么时候发货");
        click(chat, R.id.chat_input_send);
        TIMMessage got = lastMessageOf(backend.accounts.service, TIMConversationType.C2C, me.id);
        assertEquals("什么时候发货", ((TIMTextElem) got.getElement(0)).getText());
    }

    @Test
    public void articleSharedToAPersonAndAGroupAtOnceReachesBoth() {
        Accounts.User me = signInWithIm("13700000001");
        Accounts.User bob = contact(me, "13700000002", "Bob");
        Accounts.User carl = contact(me, "13700000003", "Carl");
        // A recent C2C chat with Bob and a group chat with Carl, made recent by the message sent
        // in it, give the two rows waited for below.
        IMChatActivity.sendTextMessage(bob.id, "hi");
        String group = group("Team", carl.id);
        Activity from = start(Activity.class, new Intent());
        IMChatActivity.startGroupChat(from, group, "Team");
        IMChatActivity chat = openChat(nextStarted(from));
        type(chat, R.id.chat_input_text, "hi all");
        click(chat, R.id.chat_input_send);

        IMCustomMessageArticle article = new IMCustomMessageArticle();
        article.setPostId("p1");
        article.setImagePath("a.jpg");
        IMSendSelFriendActivity share = start(IMSendSelFriendActivity.class, new Intent().putExtra("type", "article").putExtra("article", article));
        RecyclerView rows = share.findViewById(R.id.rvData);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The first click switches to multi-select and shows a check box on each row; the second
        // click, after both are checked, asks for confirmation.
        click(share, R.id.tvMulSel);
        for (int i = 0; i < 2; i++) {
            View check = row(rows, i).findViewById(R.id.check);
            assertEquals(View.VISIBLE, check.getVisibility());
            check.performClick();
        }
        click(share, R.id.tvMulSel);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        // Bob reads his C2C chat and Carl the group chat by its id: both got the article.
        for (TIMMessage m : new TIMMessage[]{lastMessageOf(bob, TIMConversationType.C2C, me.id), lastMessageOf(carl, TIMConversationType.Group, group)}) {
            assertTrue(custom(m), custom(m).contains("\"type\":\"post\"") && custom(m).contains("\"postId\":\"p1\""));
        }
    }

    @Test
    public void articleSharedToSeveralContactsOfANewChatReachesEach() {
        Accounts.User me = signInWithIm("13700000001");
        Accounts.User bob = contact(me, "13700000002", "Bob");
        Accounts.User carl = contact(me, "13700000003", "Carl");

        IMCustomMessageArticle article = new IMCustomMessageArticle();
        article.setPostId("p1");
        article.setImagePath("a.jpg");
        IMSendSelFriendActivity share = start(IMSendSelFriendActivity.class, new Intent().putExtra("type", "article").putExtra("article", article));
        // tvSendNew opens the contact picker instead of using the recent chats list.
        click(share, R.id.tvSendNew);
        StartChatActivity pick = start(StartChatActivity.class, nextStarted(share));
        ListView list = pick.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        click(pick, R.id.tvMulSel);
        for (int i = 0; i < 2; i++) {
            View check = list.getAdapter().getView(i, null, list).findViewById(R.id.check);
            assertEquals(View.VISIBLE, check.getVisibility());
            check.performClick();
        }
        // The number in the button label counts the checked contacts.
        assertEquals("确定(2)", text(pick, R.id.tvMulSel));
        click(pick, R.id.tvMulSel);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        for (Accounts.User to : new Accounts.User[]{bob, carl}) {
            String sent = custom(lastMessageOf(to, TIMConversationType.C2C, me.id));
            assertTrue(sent, sent.contains("\"type\":\"post\"") && sent.contains("\"postId\":\"p1\""));
        }
    }

    @Test
    public void aRecycledRowOfTheNewChatListShowsItsOwnContactsSelection() {
        Accounts.User me = signInWithIm("13700000001");
        contact(me, "13700000002", "Bob");
        contact(me, "13700000003", "Carl");

        IMCustomMessageArticle article = new IMCustomMessageArticle();
        article.setPostId("p1");
        article.setImagePath("a.jpg");
        IMSendSelFriendActivity share = start(IMSendSelFriendActivity.class, new Intent().putExtra("type", "article").putExtra("article", article));
        click(share, R.id.tvSendNew);
        StartChatActivity pick = start(StartChatActivity.class, nextStarted(share));
        ListView list = pick.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        click(pick, R.id.tvMulSel);
        // Row 0 is built with no recycled view, and its check box is ticked.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.check).performClick();

        // The list scrolls and hands the first row's view to the next contact.
        CheckBox check = list.getAdapter().getView(1, row, list).findViewById(R.id.check);
        // The reused view shows the second contact unchecked, not the tick left from row 0.
        assertFalse(check.isChecked());
        check.performClick();
        // Both contacts count as checked: the tick from row 0 stayed with its contact, not with
        // the view.
        assertEquals("确定(2)", text(pick, R.id.tvMulSel));
    }

    @Test
    public void aLetterTouchedOnTheIndexBarBringsItsFirstContactToTheTopOfTheNewChatList() {
        Accounts.User me = signInWithIm("13700000001");
        // Fourteen contacts, two per letter A to G, put each letter's first contact at an even
        // position: A at 0, B at 2, C at 4.
        String[] names = {"Ann", "Amy", "Bob", "Ben", "Carl", "Cid", "Dan", "Dot", "Eve", "Eli", "Fay", "Fox", "Gus", "Gil"};
        for (int i = 0; i < names.length; i++) {
            // Phones run from 13700000110 to 13700000123.
            contact(me, "137000001" + (10 + i), names[i]);
        }

        IMCustomMessageArticle article = new IMCustomMessageArticle();
        article.setPostId("p1");
        article.setImagePath("a.jpg");
        IMSendSelFriendActivity share = start(IMSendSelFriendActivity.class, new Intent().putExtra("type", "article").putExtra("article", article));
        click(share, R.id.tvSendNew);
        StartChatActivity pick = start(StartChatActivity.class, nextStarted(share));
        ListView list = pick.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == names.length);
        // The list is shown on a phone screen, a few rows high.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Without a size the list has no child views, and getChildAt(0) below would return null.
        list.layout(0, 0, 1080, 800);

        // The finger goes down on "C", the third of the bar's 27 letters.
        View bar = pick.findViewById(R.id.quickIndexBar);
        // The touch lands 2.5 letter heights from the top, the middle of the third slot (2/27 to
        // 3/27 of the bar), which selects C.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 2.5f / 27, 0));
        // Idling the main looper for a second lets the posted scroll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Position 4 is Carl, the first contact under C, and the top row shows the C section
        // header.
        assertEquals(4, list.getFirstVisiblePosition());
        assertEquals("C", text(list.getChildAt(0), R.id.contact_item_header));
    }

    @Test
    public void anInviteSentToAContactOfANewChatReachesThemAsAnInvite() {
        Accounts.User me = signInWithIm("13700000001");
        Accounts.User bob = contact(me, "13700000002", "Bob");

        IMCustomMessageInvite invite = new IMCustomMessageInvite();
        invite.setInviteCode("INV1");
        invite.setImagePath("http://image.host.example/app/default/share.png");
        IMSendSelFriendActivity share = start(IMSendSelFriendActivity.class, new Intent().putExtra("type", "invite").putExtra("invite", invite));
        click(share, R.id.tvSendNew);
        StartChatActivity pick = start(StartChatActivity.class, nextStarted(share));
        ListView list = pick.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A single tap without multi-select picks Bob and asks for confirmation.
        list.getAdapter().getView(0, null, list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        String sent = custom(lastMessageOf(bob, TIMConversationType.C2C, me.id));
        assertTrue(sent, sent.contains("\"type\":\"invite\"") && sent.contains("\"inviteCode\":\"INV1\""));
    }

    @Test
    public void aPushTokenThatCameBeforeImSignInIsBoundOnceSignedIn() throws Exception {
        ShadowBuild.setBrand("HUAWEI");
        // As the Huawei push service hands the phone's token to the app.
        new HUAWEIPushReceiver().onReceive(app, new Intent().putExtra("token", "hw-token-1"));
        // With no IM login yet, the token is held back and the SDK's field stays null.
        assertNull(field(TIMManager.getInstance(), "offlinePushToken"));

        Accounts.User me = signIn("13700000001");
        start(MainActivity.class, new Intent());
        waitFor(() -> me.id.equals(TIMManager.getInstance().getLoginUser()));
        // After the main screen signs into IM the held token is bound, with bussid 0.
        Object bound = field(TIMManager.getInstance(), "offlinePushToken");
        assertEquals("hw-token-1", field(bound, "token"));
        assertEquals(0L, field(bound, "bussid"));
    }

    /** What the IM service keeps (it offers no getter). */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, not its superclasses, and throws
        // NoSuchFieldException if the name is absent; setAccessible lets a private field be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
