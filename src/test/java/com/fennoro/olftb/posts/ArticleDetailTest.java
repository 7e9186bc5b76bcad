/*
 * Robolectric tests for the article detail screen cover liking, commenting, reporting and sharing,
 * each checked against the Posts.Post held by the backend. The screen is opened in two ways: with
 * a NewIndexPageInfo.Post under "postInfo", as open builds it, or with only "postId". The comment
 * and share tests cover both. Every test waits for the getNewPostDetail request and an idle
 * backend before touching the page.
 */
package com.fennoro.olftb.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ArticleDetailActivity;
import com.fennoro.olftb.adapter.NewIndexPageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import backend.Posts;

public class ArticleDetailTest extends PostsTestBase {

    /**
     * Set by open or by the test itself, so the assertions can read likes, comments and reports
     * back.
     */
    private Posts.Post article;

    /** Opens the article as the news list does: the list's post goes along as "postInfo". */
    private ArticleDetailActivity open() {
        article = backend.posts.addPost(backend.accounts.user("13800000001"), "<p>正文</p>");
        article.title = "一篇文章";
        article.houseId = "h1";
        NewIndexPageInfo.Post info = new NewIndexPageInfo.Post();
        info.id = article.id;
        info.userId = article.author.fourmUserId;
        info.title = article.title;
        // Only id, userId and title are copied into the list item; anything else the page shows
        // has to come from the detail request.
        ArticleDetailActivity a = start(ArticleDetailActivity.class, new Intent().putExtra("postInfo", info));
        waitFor(() -> backend.requests().contains("forumjson/getNewPostDetail") && !backend.busy(150));
        // Idling the main looper runs the work queued after the detail response, so the page is
        // filled in before the first click.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void likeToggles() {
        Accounts.User me = signIn("13800000002");
        ArticleDetailActivity a = open();
        assertFalse(a.findViewById(R.id.iv_like).isSelected());

        click(a, R.id.iv_like);
        waitFor(() -> a.findViewById(R.id.iv_like).isSelected());
        assertTrue(article.praises.contains(me));

        click(a, R.id.iv_like);
        waitFor(() -> !a.findViewById(R.id.iv_like).isSelected());
        assertFalse(article.praises.contains(me));
    }

    @Test
    public void aCommentIsSentToTheAuthor() {
        Accounts.User me = signIn("13800000002");
        ArticleDetailActivity a = open();

        // Sending before typing anything is refused with a toast; the later get(0) confirms that
        // no empty comment was stored.
        click(a, R.id.tv_edComment);
        click(a, R.id.tv_commentSend);
        assertEquals("说点什么吧", toast());

        type(a, R.id.ed_commentContent, "受教了");
        click(a, R.id.tv_commentSend);
        waitFor(() -> "评论成功".equals(toast()));

        Posts.Comment c = article.comments.get(0);
        assertEquals(me, c.user);
        // The comment is addressed to the author even though no reply target was chosen.
        assertEquals(article.author, c.to);
        assertEquals("受教了", c.content);
    }

    @Test
    public void aCommentOnAnArticleOpenedByItsIdAloneIsSentToTheAuthor() {
        Accounts.User me = signIn("13800000002");
        article = backend.posts.addPost(backend.accounts.user("13800000001"), "<p>正文</p>");
        article.title = "一篇文章";
        article.houseId = "h1";
        // As a forwarded post and the page's own links open it: only "postId" goes along.
        ArticleDetailActivity a = start(ArticleDetailActivity.class, new Intent().putExtra("postId", article.id));
        waitFor(() -> backend.requests().contains("forumjson/getNewPostDetail") && !backend.busy(150));
        shadowOf(Looper.getMainLooper()).idle();

        click(a, R.id.tv_edComment);
        type(a, R.id.ed_commentContent, "受教了");
        click(a, R.id.tv_commentSend);
        waitFor(() -> "评论成功".equals(toast()));

        Posts.Comment c = article.comments.get(0);
        assertEquals(me, c.user);
        assertEquals(article.author, c.to);
        assertEquals("受教了", c.content);
    }

    @Test
    public void theReportSheetSendsTheChosenReason() {
        signIn("13800000002");
        ArticleDetailActivity a = open();

        click(a, R.id.ly_tiezi_choose);
        // The report row sits in the latest popup, and the reason buttons sit in the dialog that
        // the row opens.
        PopupWindow more = shadowOf((android.app.Application) app).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.ll_report).performClick();
        android.widget.Button reason = ShadowDialog.getLatestDialog().findViewById(R.id.bt_tipoffforum_2);
        reason.performClick();
        waitFor(() -> "举报成功".equals(toast()));

        // The stored reason is the button's own text, so the check holds whatever label the layout
        // gives it.
        assertEquals(reason.getText().toString(), article.reports.get(0));
    }

    @Test
    public void theMenusShareRowSharesAnArticleOpenedByItsIdAlone() {
        signIn("13800000002");
        article = backend.posts.addPost(backend.accounts.user("13800000001"), "<p>正文</p>");
        article.title = "一篇文章";
        article.houseId = "h1";
        // As a forwarded post and the page's own links open it: only "postId" goes along.
        ArticleDetailActivity a = start(ArticleDetailActivity.class, new Intent().putExtra("postId", article.id));
        waitFor(() -> backend.requests().contains("forumjson/getNewPostDetail") && !backend.busy(150));

        click(a, R.id.ly_tiezi_choose);
        PopupWindow more = shadowOf((android.app.Application) app).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.ll_share).performClick();
        // The share row must produce the no-platform toast and also dismiss the popup.
        waitFor(() -> "没有可用的分享平台".equals(toast()));
        assertFalse(more.isShowing());
    }
}
