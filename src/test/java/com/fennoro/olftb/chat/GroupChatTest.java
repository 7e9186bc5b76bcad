/*
 * Drives the group-chat screens end to end against the test backend, through the ChatTestBase
 * helpers for signing in, making contacts and reading the last message a user received. Creation
 * goes from the contact picker to a started IMChatActivity whose ChatInfo carries the new group
 * id. That id is then checked three ways: in each member's greeting, in the row of the groups list
 * and in the chat that row opens. Leaving goes from the chat's title bar to GroupInfoActivity, and
 * the chat only finishes once that page's result is handed back to it.
 */
package com.fennoro.olftb.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.CircleTrideListActivity;
import com.fennoro.olftb.activity.CreateCircleTrideActivity;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.im.GroupInfoActivity;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;

/** Group chats made from contacts, and the list of one's groups. */
public class GroupChatTest extends ChatTestBase {

    /**
     * Builds the real row view through the adapter, so the item-click listener gets a view and not
     * null; the id passed is the position.
     */
    private static void pick(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void groupMadeFromTwoContactsGreetsThemAndOpensItsChat() {
        Accounts.User me = signInWithIm("13600000001");
        Accounts.User bob = contact(me, "13600000002", "Bob");
        Accounts.User carl = contact(me, "13600000003", "Carl");
        CreateCircleTrideActivity create = start(CreateCircleTrideActivity.class, new Intent());
        ListView list = create.findViewById(R.id.lv_tride);
        // The contacts load asynchronously; both must be in the adapter before rows can be picked.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // With only one contact picked, OK is refused with a toast, so at least two must be
        // picked.
        pick(list, 0);
        click(create, R.id.tv_ok);
        assertEquals("群成员数量必须大于2", toast());
        pick(list, 1);
        // The OK label counts the picked contacts: after the second pick it reads 完成(2).
        assertEquals("完成(2)", ((Button) create.findViewById(R.id.tv_ok)).getText().toString());
        click(create, R.id.tv_ok);

        Intent chat = nextStarted(create);
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals(TIMConversationType.Group, info.getType());
        // The name joins the picked names, each followed by '、', so it keeps a trailing separator.
        assertEquals("Bob、Carl、", info.getChatName());
        // Each invited member, not only the creator, must find the greeting as the last message of
        // the group conversation with this id.
        for (Accounts.User member : new Accounts.User[]{bob, carl}) {
            TIMMessage hello = lastMessageOf(member, TIMConversationType.Group, info.getId());
            assertEquals("大家好, 我建了个群", ((TIMTextElem) hello.getElement(0)).getText());
        }

        CircleTrideListActivity groups = start(CircleTrideListActivity.class, new Intent());
        ListView rows = groups.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        // Picking a group sets RESULT_OK on the list page. The chat it starts is read from the
        // application's queue of started activities, not from the list page's.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
        Intent opened = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(info.getId(), ((ChatInfo) opened.getSerializableExtra("chatInfo")).getId());
    }

    @Test
    public void noGroupsShowsTheEmptyView() {
        signInWithIm("13600000001");
        CircleTrideListActivity groups = start(CircleTrideListActivity.class, new Intent());
        assertEquals(View.VISIBLE, groups.findViewById(R.id.noDateView).getVisibility());
        assertTrue(((ListView) groups.findViewById(R.id.listView)).getAdapter().isEmpty());
    }

    @Test
    public void memberLeavesTheGroupFromItsInfoAndTheChatCloses() {
        Accounts.User me = signInWithIm("13600000001");
        Accounts.User bob = contact(me, "13600000002", "Bob");
        Accounts.User carl = contact(me, "13600000003", "Carl");
        // Makes a group named Team with both contacts and returns its id, which the chat and info
        // pages pass along.
        String group = group("Team", bob.id, carl.id);
        // A bare activity serves only as the context that startGroupChat launches from.
        Activity from = start(Activity.class, new Intent());
        IMChatActivity.startGroupChat(from, group, "Team");
        IMChatActivity chat = openChat(nextStarted(from));
        // The chat page sends this request once it opens; the test goes on only after that.
        waitFor(() -> backend.requests().contains("forumjson/getConcernedPerson"));

        chat.chatLayout.getTitleBar().getRightGroup().performClick();
        Intent opened = nextStarted(chat);
        assertEquals(GroupInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(group, opened.getStringExtra("group_id"));
        GroupInfoActivity info = start(GroupInfoActivity.class, opened);
        click(info, R.id.group_info_quit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper's queued work lets the quit finish and the info page close.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());

        // The chat only closes when it gets the info page's RESULT_OK, so the result is fed back
        // by hand.
        shadowOf(chat).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(chat.isFinishing());
        // Queried as the creator, the group no longer resolves, which shows the leave reached the
        // IM side.
        imAs(me.id);
        assertEquals(null, TIMGroupManager.getInstance().queryGroupInfo(group));
    }
}
