/*
 * Drives the in-app forward screen under Robolectric, then reads the in-memory backend to see what
 * it recorded. Each test signs a user in, creates posts in backend.posts, opens ForwardActivity
 * through forward() and submits. It then waits for the screen to finish before checking the new
 * post, the original's reposts and comments, and the toast.
 */
package com.fennoro.olftb.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ForwardActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.bean.ShareBean;

import org.junit.Test;

import backend.Accounts;
import backend.Posts;

public class ForwardTest extends PostsTestBase {

    /** Opens the forward screen as the share sheet's "站内转发" does. */
    private ForwardActivity forward(Posts.Post p) {
        ShareBean share = new ShareBean();
        share.setId(p.id);
        // The bean carries only the id, type 1 and title, so the quoted content that the screen
        // shows comes from its own load by that id.
        share.setType(1);
        share.setTitle(p.title);
        ForwardActivity a = start(ForwardActivity.class, new Intent().putExtra("shareBean", share));
        // The quoted text fills in only after that load, so returning earlier would leave callers
        // reading an empty postContent.
        waitFor(() -> ((TextView) a.findViewById(R.id.postContent)).length() > 0);
        return a;
    }

    @Test
    public void forwardsWithWordsThatAlsoCommentTheOriginal() {
        Accounts.User author = backend.accounts.user("13800000001");
        Accounts.User me = signIn("13800000002");
        Posts.Post original = backend.posts.addPost(author, "原帖内容");
        ForwardActivity a = forward(original);
        assertEquals("原帖内容", ((TextView) a.findViewById(R.id.postContent)).getText().toString());

        type(a, R.id.et_content, "推荐一下");
        click(a, R.id.bt_submit);
        waitFor(a::isFinishing);

        // Index 0 holds the repost even though the original was added first, so this check relies
        // on the newest post coming first.
        Posts.Post repost = backend.posts.posts.get(0);
        assertEquals(me, repost.author);
        assertEquals("推荐一下", repost.content);
        assertSame(original, repost.repostOf);
        assertEquals(1, original.reposts.size());
        // The forward words also become the first comment on the original, because the comment box
        // starts ticked.
        assertEquals("推荐一下", original.comments.get(0).content);
        assertEquals("发布成功", toast());
    }

    @Test
    public void withoutWordsOrWithTheBoxClearedNothingIsCommented() {
        signIn("13800000002");
        Posts.Post original = backend.posts.addPost(backend.accounts.user("13800000001"), "原帖");

        ForwardActivity a = forward(original);
        click(a, R.id.bt_submit);
        waitFor(a::isFinishing);
        // With nothing typed, the repost's content falls back to "转发".
        assertEquals("转发", backend.posts.posts.get(0).content);

        ForwardActivity b = forward(original);
        // This click clears the box that is ticked by default, so the words typed after it go only
        // into the repost.
        click(b, R.id.checkBox);
        type(b, R.id.et_content, "不评论");
        click(b, R.id.bt_submit);
        waitFor(b::isFinishing);

        assertEquals(2, original.reposts.size());
        assertTrue(original.comments.isEmpty());
    }

    @Test
    public void aForwardOfAForwardQuotesTheOriginal() {
        Accounts.User me = signIn("13800000003");
        Posts.Post original = backend.posts.addPost(backend.accounts.user("13800000001"), "最初的帖子");
        Posts.Post first = backend.posts.addPost(backend.accounts.user("13800000002"), "转一下");
        // Setting repostOf by hand makes first a forward of original without going through the
        // screen.
        first.repostOf = original;

        ForwardActivity a = forward(first);
        // The screen quotes the root post, not the forward it was opened from.
        assertEquals("最初的帖子", ((TextView) a.findViewById(R.id.postContent)).getText().toString());
        click(a, R.id.bt_submit);
        waitFor(a::isFinishing);

        assertSame(original, backend.posts.posts.get(0).repostOf);
        assertEquals(me, original.reposts.get(0).author);
    }

    @Test
    public void tappingTheQuotedMomentOpensIt() {
        signIn("13800000002");
        Posts.Post original = backend.posts.addPost(backend.accounts.user("13800000001"), "去看看");
        ForwardActivity a = forward(original);

        click(a, R.id.layout_postContent);

        Intent next = nextStarted(a);
        assertEquals(MomentsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(original.id, next.getStringExtra("postId"));
    }
}
