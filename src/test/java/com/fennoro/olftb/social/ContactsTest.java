/*
 * Tests the contact features against the backend's social data. The address book lists the users
 * one follows after a header row and shows a badge counting new followers. The new-friend screen
 * lists followers with a follow-back button when type is 1, and suggests users not yet followed
 * when type is 2. Search filters followed users on the device and asks the server for others. The
 * contacts fragment, hosted in a bare activity, reloads when it is resumed after a follow made on
 * another screen.
 */
package com.fennoro.olftb.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AddressBookActivity;
import com.fennoro.olftb.activity.NewFriendActivity;
import com.fennoro.olftb.activity.SearchFriendsActivity;
import com.fennoro.olftb.activity.UserCardActivity;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.main.AddressBookFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Accounts;

/** The contact list, the new-follower list with follow back, and finding people. */
public class ContactsTest extends AppTest {

    /**
     * Creates the phone's account, gives it the name before registering it with the social side,
     * and returns what known hands back.
     */
    private Accounts.User user(String phone, String name) {
        Accounts.User u = backend.accounts.user(phone);
        u.name = name;
        return backend.social.known(u);
    }

    @Test
    public void addressBookListsFollowedUsersWithNewFollowerBadgeAndOpensTheirCard() {
        Accounts.User me = signIn("13800000001");
        Accounts.User bob = user("13800000002", "Bob");
        backend.social.follow(me, bob);
        // Carl following me, not the reverse, makes him a new follower for the badge while keeping
        // him out of the followed list.
        backend.social.follow(user("13800000003", "Carl"), me);

        AddressBookActivity book = start(AddressBookActivity.class, new Intent());
        ListView list = book.findViewById(R.id.listView);
        // The list header and Bob.
        waitFor(() -> list.getAdapter().getCount() == 2);
        TextView badge = book.findViewById(R.id.unread_2);
        waitFor(() -> "1".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Position 1 skips the header row, so this is Bob's row.
        list.performItemClick(null, 1, 1);
        Intent card = nextStarted(book);
        assertEquals(UserCardActivity.class.getName(), card.getComponent().getClassName());
        // The card is opened with fourmUserId, not the account id.
        assertEquals(bob.fourmUserId, card.getStringExtra("userid"));
    }

    @Test
    public void newFollowersAreListedAndCanBeFollowedBack() {
        Accounts.User me = signIn("13800000001");
        Accounts.User carl = user("13800000003", "Carl");
        backend.social.follow(carl, me);

        NewFriendActivity page = start(NewFriendActivity.class, new Intent().putExtra("type", 1));
        ListView list = page.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // getView without a recycled view builds a fresh row from the adapter's current data.
        TextView button = list.getAdapter().getView(0, null, list).findViewById(R.id.bt_new_isConcern);
        assertEquals("关注", button.getText().toString());

        button.performClick();
        // The follow-back reaches the backend before the row's label is checked.
        waitFor(() -> backend.social.follows(me, carl));
        waitFor(() -> "已关注".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.bt_new_isConcern)).getText().toString()));
        // Seen once, the follower no longer counts as new.
        AddressBookActivity book = start(AddressBookActivity.class, new Intent());
        // The list header and Carl.
        waitFor(() -> ((ListView) book.findViewById(R.id.listView)).getAdapter().getCount() == 2);
        // Once the follower has been seen, the badge is hidden, not just emptied.
        waitFor(() -> book.findViewById(R.id.unread_2).getVisibility() == View.GONE);
    }

    @Test
    public void interestedUsersLeaveOutThoseAlreadyFollowed() {
        Accounts.User me = signIn("13800000001");
        backend.social.follow(me, user("13800000002", "Bob"));
        user("13800000003", "Carl");

        NewFriendActivity page = start(NewFriendActivity.class, new Intent().putExtra("type", 2));
        ListView list = page.findViewById(R.id.listView);
        // Bob is already followed, so Carl is the single suggestion.
        waitFor(() -> list.getAdapter().getCount() == 1);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name);
        assertEquals("Carl", name.getText().toString());
    }

    @Test
    public void searchFiltersFriendsLocallyAndFindsStrangersOnTheServer() {
        Accounts.User me = signIn("13800000001");
        backend.social.follow(me, user("13800000002", "Bob"));
        backend.social.follow(me, user("13800000004", "Bobby"));
        user("13800000003", "Carl");
        user("13800000005", "Carla");

        SearchFriendsActivity search = start(SearchFriendsActivity.class, new Intent());
        RecyclerView friends = search.findViewById(R.id.recyclerView);
        // Before any key is typed, the friends tab lists both followed users.
        waitFor(() -> friends.getAdapter().getItemCount() == 2);
        ViewPager pager = search.findViewById(R.id.viewpager);
        // "Carl" matches Carl and Carla, neither of them followed, so the server tab finds both.
        type(search, R.id.search_key_et, "Carl");
        pager.setCurrentItem(1);
        ListView strangers = search.findViewById(R.id.listView);
        waitFor(() -> strangers.getAdapter().getCount() == 2);

        pager.setCurrentItem(0);
        // No followed user matches "Carl", so the local list empties.
        waitFor(() -> friends.getAdapter().getItemCount() == 0);
        type(search, R.id.search_key_et, "Bobb");
        // The page is switched away and back so that the friends tab is looked at after a fresh
        // selection. "Bobb" matches Bobby but not Bob.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        waitFor(() -> friends.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theContactsTabOpensCardsAndReloadsOnceAFollowChanged() {
        Accounts.User me = signIn("13800000001");
        Accounts.User bob = user("13800000002", "Bob");
        Accounts.User carl = user("13800000003", "Carl");
        backend.social.follow(me, bob);
        // A plain FragmentActivity hosts the fragment. commitNow attaches it at once, so getView
        // is ready on the next line.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        AddressBookFragment book = new AddressBookFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, book).commitNow();
        ListView list = book.getView().findViewById(R.id.listView);
        // The list header and Bob.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        // Bob's card is started from the host activity with his fourmUserId.
        assertEquals(bob.fourmUserId, nextStarted(host.get()).getStringExtra("userid"));

        UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("userid", carl.fourmUserId));
        waitFor(() -> "＋关注".equals(((TextView) info.findViewById(R.id.tv_follow)).getText().toString()));
        click(info, R.id.tv_follow);
        waitFor(() -> "已关注".equals(((TextView) info.findViewById(R.id.tv_follow)).getText().toString()));
        // Pausing and resuming the host makes the fragment reload. The count of 3 is the header,
        // Bob and Carl, now followed.
        host.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 3);
    }
}
