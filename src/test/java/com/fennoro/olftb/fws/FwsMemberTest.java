/*
 * Drives the member-management screen against a test store. Two members with activity scores 3 and
 * 9 are seeded before the screen starts. The tests then read its list rows, open the send-message
 * screen from it, and check the outcome in the store's recorded messages.
 */
package com.fennoro.olftb.fws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsSendMemberMessageActivity;
import com.fennoro.olftb.activity.FwsUserManageActivity;

import org.junit.Test;

/** The store's members: the list and its sort orders, and a message to all members. */
public class FwsMemberTest extends FwsTest {

    @Test
    public void membersAreListedMostActiveFirstAndTheOrderTurnsOnASecondTap() {
        openStore();
        store.member("小李", 3);
        store.member("小张", 9);
        FwsUserManageActivity members = start(FwsUserManageActivity.class, new Intent());
        ListView list = members.findViewById(R.id.listView);
        // The footer row is subtracted so that only member rows count; since 9 is above 3, 小张 must
        // head the list.
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2 && texts(row(list, 0)).contains("小张"));
        assertEquals("活跃度：9", texts(row(list, 0)).get(1));

        // A second tap on the sort header flips the order, so 小李 with 3 comes first.
        click(members, R.id.layout_degrees);
        waitFor(() -> texts(row(list, 0)).contains("小李"));
    }

    @Test
    public void aMessageGoesToTheMembersAndAnEmptyOneIsRefused() {
        openStore();
        store.member("小李", 3);
        FwsUserManageActivity members = start(FwsUserManageActivity.class, new Intent());
        click(members, R.id.iv_fwsSendMemberMessage);
        FwsSendMemberMessageActivity send = start(FwsSendMemberMessageActivity.class, nextStarted(members));
        EditText box = send.findViewById(R.id.ed_sendMessage);
        // Sending with the box empty is refused with a toast, which is why exactly one message is
        // stored at the end.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入要发送的内容", toast());

        box.setText("周末全场八折");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> store.messages.contains("周末全场八折"));
        waitFor(send::isFinishing);
        assertTrue(store.messages.size() == 1);
    }
}
