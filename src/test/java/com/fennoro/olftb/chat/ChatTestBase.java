package com.fennoro.olftb.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.imchat.IMChatCallBack;
import com.fennoro.olftb.imchat.IMChatHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Accounts;

/** Chat tests: the IM service lives for the whole JVM, so each test starts with the users' chats and groups gone. */
public abstract class ChatTestBase extends AppTest {

    private final List<ActivityController<IMChatActivity>> chats = new ArrayList<>();

    @Before
    public void forgetChats() {
        for (int id = 1000; id < 1010; id++) {
            imAs(String.valueOf(id));
            for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
                TIMManager.getInstance().deleteConversation(c.getType(), c.getPeer());
            }
            TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMGroupBaseInfo> groups) {
                    for (TIMGroupBaseInfo g : groups) {
                        TIMGroupManager.getInstance().quitGroup(g.getGroupId(), ignore());
                    }
                }
            });
        }
        TIMManager.getInstance().logout(null);
    }

    /** Signed in to the app and to IM, as the main screen leaves it. */
    protected Accounts.User signInWithIm(String phone) {
        Accounts.User u = signIn(phone);
        imAs(u.id);
        return u;
    }

    protected static void imAs(String id) {
        TIMManager.getInstance().login(id, "sig", ignore());
    }

    protected Accounts.User contact(Accounts.User me, String phone, String name) {
        Accounts.User u = backend.accounts.user(phone);
        u.name = name;
        backend.social.follow(me, u);
        return u;
    }

    /** The id of a group chat that the logged-in user makes with the members. */
    protected static String group(String name, String... memberIds) {
        final String[] group = {null};
        IMChatHelper.createGroupChat(name, Arrays.asList(memberIds), new IMChatCallBack() {
            @Override
            public void onSuccess(Object... args) {
                group[0] = (String) args[0];
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return group[0];
    }

    /** The chat screen as IMChatActivity.startChat opens it from another screen (closed after the test). */
    protected IMChatActivity chatWith(Accounts.User peer) {
        Activity from = start(Activity.class, new Intent());
        IMChatActivity.startChat(from, peer.id, peer.name);
        return openChat(nextStarted(from));
    }

    /** The chat screen for the intent a starter made (closed after the test). */
    protected IMChatActivity openChat(Intent intent) {
        ActivityController<IMChatActivity> chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup();
        chats.add(chat);
        return chat.get();
    }

    /** An open chat takes the app's events (a red packet taken...): those of a test end with it. */
    @After
    public void closeChats() {
        for (ActivityController<IMChatActivity> chat : chats) {
            chat.pause().stop().destroy();
        }
    }

    /** The tile of the chat's "more" panel with this title, the panel opened. */
    protected static View moreAction(Activity chat, int title) {
        click(chat, R.id.chat_input_more);
        ViewGroup tiles = chat.findViewById(R.id.chat_input_more_groups);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView t = tiles.getChildAt(i).findViewById(R.id.chat_action_title);
            if (chat.getString(title).equals(t.getText().toString())) {
                return tiles.getChildAt(i);
            }
        }
        throw new AssertionError("no action " + chat.getString(title));
    }

    /** The newest message the user has in the chat with peer, read as that user. */
    protected static TIMMessage lastMessageOf(Accounts.User user, TIMConversationType type, String peer) {
        String was = TIMManager.getInstance().getLoginUser();
        imAs(user.id);
        TIMMessage m = TIMManager.getInstance().getConversation(type, peer).getLastMsg();
        imAs(was);
        return m;
    }

    protected static String custom(TIMMessage m) {
        return new String(((TIMCustomElem) m.getElement(0)).getData(), StandardCharsets.UTF_8);
    }

    private static TIMCallBack ignore() {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        };
    }
}
