/*
 * Tests seed a column note through note and open TiziNoteInfoActivity with its content, author, id
 * and title as extras. Counts are checked by their label text, while the backend's Posts.Post
 * confirms each change. The comment screen is reached either from the intent the note starts,
 * which carries "zhuanlan_id", or by starting it directly with that extra.
 */
package com.fennoro.olftb.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ColumnConmentActvity;
import com.fennoro.olftb.activity.TiziNoteInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import backend.Posts;

/** A column (long note) post: TiziNoteInfoActivity and its comment screen ColumnConmentActvity. */
public class ColumnNoteTest extends PostsTestBase {

    /**
     * Setting isColumn to 1 and a title makes the post a column note; every test builds its note
     * here.
     */
    private Posts.Post note(Accounts.User author) {
        Posts.Post p = backend.posts.addPost(author, "<p>笔记正文</p>");
        p.isColumn = 1;
        p.title = "读书笔记";
        return p;
    }

    @Test
    public void likeAndCollectToggleWithTheirCounts() {
        Accounts.User me = signIn("13800000002");
        Posts.Post p = note(backend.accounts.user("13800000001"));
        // A like from a third user sets the starting count at 1, so the toggle shows 1, then 2,
        // then 1.
        p.praises.add(backend.accounts.user("13800000003"));
        TiziNoteInfoActivity a = start(TiziNoteInfoActivity.class, new Intent()
                .putExtra("Content", p.content).putExtra("userId", p.author.fourmUserId)
                .putExtra("notesId", p.id).putExtra("title", p.title));
        assertEquals("读书笔记", text(a, R.id.tv_notes_title));
        // The delete control is hidden because the signed-in user is not the author;
        // theAuthorDeletesTheNote checks the other case.
        assertEquals(View.GONE, a.findViewById(R.id.rl_notes_delete).getVisibility());
        waitFor(() -> text(a, R.id.tv_index_pager_item_dianzan).equals("点赞 1"));

        click(a, R.id.ll_index_pager_item_dianzan);
        waitFor(() -> text(a, R.id.tv_index_pager_item_dianzan).equals("点赞 2"));
        assertTrue(p.praises.contains(me));
        click(a, R.id.ll_index_pager_item_dianzan);
        waitFor(() -> text(a, R.id.tv_index_pager_item_dianzan).equals("点赞 1"));
        assertFalse(p.praises.contains(me));

        click(a, R.id.ll_index_pager_item_collection);
        waitFor(() -> text(a, R.id.tv_index_pager_item_collectionNumb).equals("收藏 1"));
        // Collecting takes the count from 0 to 1 and adds the user to collectors.
        assertTrue(p.collectors.contains(me));
    }

    @Test
    public void theAuthorDeletesTheNote() {
        Accounts.User me = signIn("13800000001");
        Posts.Post p = note(me);
        TiziNoteInfoActivity a = start(TiziNoteInfoActivity.class, new Intent()
                .putExtra("Content", p.content).putExtra("userId", p.author.fourmUserId)
                .putExtra("notesId", p.id).putExtra("title", p.title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_notes_delete).getVisibility());

        click(a, R.id.rl_notes_delete);
        waitFor(a::isFinishing);
        // Once the note is deleted, looking it up returns null.
        assertNull(backend.posts.post(p.id));
    }

    @Test
    public void commentsOpenOnTheirOwnScreenWhereCommentsAndRepliesAreSent() {
        Accounts.User me = signIn("13800000002");
        Accounts.User other = backend.accounts.user("13800000003");
        Posts.Post p = note(backend.accounts.user("13800000001"));
        backend.posts.comment(p, other, "写得真好");
        TiziNoteInfoActivity note = start(TiziNoteInfoActivity.class, new Intent()
                .putExtra("Content", p.content).putExtra("userId", p.author.fourmUserId)
                .putExtra("notesId", p.id).putExtra("title", p.title));
        waitFor(() -> text(note, R.id.tv_index_pager_item_commentNumb).equals("评论 1"));

        click(note, R.id.ll_index_pager_item_comment);
        Intent next = nextStarted(note);
        assertEquals(p.id, next.getStringExtra("zhuanlan_id"));
        ColumnConmentActvity a = start(ColumnConmentActvity.class, next);
        ListView list = a.findViewById(R.id.column_comment_listView);
        // The one row is the comment seeded above.
        waitFor(() -> list.getAdapter().getCount() == 1);

        click(a, R.id.send_comment_tv);
        // An empty reply is refused with a toast before any request is made.
        assertEquals("回复不能为空", toast());

        type(a, R.id.notice_comment_et, "同感");
        click(a, R.id.send_comment_tv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(me, p.comments.get(1).user);
        // With no row chosen, the new comment goes to the note's author.
        assertEquals(p.author, p.comments.get(1).to);

        // Clicking a row makes that comment's writer the reply target, so the next comment is
        // addressed to other.
        list.getAdapter().getView(0, null, list).performClick();
        type(a, R.id.notice_comment_et, "回你");
        click(a, R.id.send_comment_tv);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(other, p.comments.get(2).to);
    }

    @Test
    public void aLongPressDeletesOnesOwnComment() {
        Accounts.User me = signIn("13800000002");
        Posts.Post p = note(backend.accounts.user("13800000001"));
        backend.posts.comment(p, me, "说错了");
        ColumnConmentActvity a = start(ColumnConmentActvity.class, new Intent().putExtra("zhuanlan_id", p.id));
        ListView list = a.findViewById(R.id.column_comment_listView);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // The long press has to reach a real child of the list, so the list is measured and laid
        // out at 1080 by 1920 first, which makes getChildAt(0) return a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performLongClick();
        // The view with id content in the dialog is the entry that confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.content).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);

        assertTrue(p.comments.isEmpty());
    }
}
