/*
 * Robolectric tests for notes and notebooks: writing, listing, searching, editing, moving,
 * forwarding and deleting notes, and creating, renaming and deleting notebooks. Notes and
 * notebooks are seeded in backend.office, and each screen is driven through its views. The rich
 * editor receives text through the WebView callback it listens on, and notebook choices come back
 * as results with request code 6666. After each action the tests wait for a finish or a toast,
 * then check the stored Note and Notebook objects.
 */
package com.fennoro.olftb.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.activity.NewNotesActivity;
import com.fennoro.olftb.activity.NewNotesNameActivity;
import com.fennoro.olftb.activity.NotesInfoActivity;
import com.fennoro.olftb.activity.NotesInfoActivity2;
import com.fennoro.olftb.activity.NotesListActivity;
import com.fennoro.olftb.activity.NotesNameListActivity;
import com.fennoro.olftb.activity.SetNotesNameActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.Accounts;
import backend.Office;
import jp.wasabeef.richeditor.RichEditor;

public class NotesTest extends OfficeTest {

    /** Types into the rich editor: its page reports the new text to the editor through its callback address. */
    private static void write(Activity a, String html) {
        RichEditor editor = a.findViewById(R.id.editor);
        // Uri.encode keeps tags and non-ASCII text intact inside the callback URL, and idle() then
        // lets the editor's change handling run.
        Shadows.shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
        idle();
    }

    private static void menu(int id) {
        // This clicks an entry in the most recently shown popup, then runs the pending main-looper
        // work.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    /** Opens a note's page and waits until it shows the note. */
    private static NotesInfoActivity openNote(Office.Note n) {
        // The wait is on the title field because the note's contents arrive asynchronously after
        // start.
        NotesInfoActivity a = start(NotesInfoActivity.class, new Intent().putExtra("noteId", n.id).putExtra("name", "全部笔记"));
        waitFor(() -> text(a, R.id.ed_notes_title).equals(n.title));
        return a;
    }

    /** Picks another notebook for the open note, as the notebook list answers. */
    private static void moveTo(NotesInfoActivity a, Office.Notebook book) {
        click(a, R.id.tv_notes_leixing);
        // 6666 is the request code used for the notebook picker, and the noteId extra carries the
        // notebook's id.
        answer(a, 6666, new Intent().putExtra("noteId", book.id).putExtra("name", book.title));
    }

    @Test
    public void newNoteIsSavedInTheChosenNotebook() {
        Accounts.User me = signIn("13900000002");
        Office.Notebook work = backend.office.notebook(me, "工作");
        NewNotesActivity a = start(NewNotesActivity.class, new Intent().putExtra("noteId", work.id).putExtra("name", "工作"));
        // Saving an empty note is refused before anything is stored.
        click(a, R.id.tv_wancheng);
        assertEquals("请写点什么...", toast());

        type(a, R.id.ed_notes_title, "周会");
        write(a, "<b>下周一</b>交方案");
        click(a, R.id.tv_wancheng);

        waitFor(a::isFinishing);
        Office.Note n = backend.office.notes.get(0);
        assertEquals(work.id, n.bookId);
        assertEquals("周会", n.title);
        // Rich text is stored as the exact HTML the editor reported.
        assertEquals("<b>下周一</b>交方案", n.content);
    }

    @Test
    public void listShowsTheNotesOfTheChosenNotebookAndSearches() {
        Accounts.User me = signIn("13900000002");
        Office.Notebook work = backend.office.notebook(me, "工作");
        backend.office.note(me, work, "周会", "交方案");
        backend.office.note(me, work, "客户", "回访名单");
        backend.office.note(me, null, "购物", "买菜");
        NotesListActivity a = start(NotesListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.notes_listview);
        // the screen may load twice: both answers land before the notebook is chosen
        waitFor(() -> list.getAdapter().getCount() == 3 && !backend.busy(150));

        click(a, R.id.tv_title);
        // Choosing 工作 narrows the list from three notes to that notebook's two.
        answer(a, 6666, new Intent().putExtra("noteId", work.id).putExtra("name", "工作"));
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("工作", text(a, R.id.tv_title));

        EditText search = a.findViewById(R.id.search_key_et);
        Shadows.shadowOf(a).setCurrentFocus(search);
        search.setText("回访");
        // The search fires on the IME search action with the field focused. 回访 matches only the
        // body of the 客户 note.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent info = nextStarted(a);
        assertEquals(NotesInfoActivity.class.getName(), info.getComponent().getClassName());
        // notes.get(1) is the 客户 note, the second one seeded.
        assertEquals(backend.office.notes.get(1).id, info.getStringExtra("noteId"));
    }

    @Test
    public void editedNoteIsSavedOnTheWayBack() {
        Accounts.User me = signIn("13900000002");
        Office.Note n = backend.office.note(me, null, "周会", "交方案");
        NotesInfoActivity a = openNote(n);

        write(a, "交方案和报价");
        // Leaving by the back control saves the edit without any explicit save.
        click(a, R.id.back_ll);

        waitFor(a::isFinishing);
        assertEquals("交方案和报价", n.content);
    }

    @Test
    public void noteMovesToAnotherNotebook() {
        Accounts.User me = signIn("13900000002");
        Office.Notebook life = backend.office.notebook(me, "生活");
        Office.Note n = backend.office.note(me, null, "购物", "买菜");
        NotesInfoActivity a = openNote(n);

        moveTo(a, life);

        // The move is stored while the note stays open.
        waitFor(() -> life.id.equals(n.bookId));
        assertEquals("生活", text(a, R.id.tv_notes_leixing));
    }

    @Test
    public void aMovedNoteIsDeletedFromTheMenu() {
        Accounts.User me = signIn("13900000002");
        Office.Notebook life = backend.office.notebook(me, "生活");
        Office.Note n = backend.office.note(me, null, "购物", "买菜");
        NotesInfoActivity a = openNote(n);
        moveTo(a, life);
        waitFor(() -> life.id.equals(n.bookId));

        click(a, R.id.notes_more);
        // Deleting right after a move must still remove the note.
        menu(R.id.share_delect);
        waitFor(a::isFinishing);
        assertTrue(backend.office.notes.isEmpty());
    }

    @Test
    public void aNoteWithAnEmptyBodyClosesOnTheBackKey() {
        Accounts.User me = signIn("13900000002");
        Office.Note n = backend.office.note(me, null, "周会", "");
        NotesInfoActivity a = openNote(n);

        // With an empty body the back key finishes at once, yet an updateNote request is still
        // sent.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        waitFor(() -> backend.requests().contains("forumjson/updateNote"));
    }

    @Test
    public void noteIsForwardedToTheColumnAndDeleted() {
        Accounts.User me = signIn("13900000002");
        Office.Note n = backend.office.note(me, null, "周会", "交方案");
        NotesInfoActivity a = openNote(n);

        click(a, R.id.notes_more);
        menu(R.id.share_shequ);
        waitFor(() -> "转发成功".equals(toast()));
        // Forwarding adds a column entry whose second field is the note title.
        assertEquals("周会", backend.office.columns.get(0)[1]);

        click(a, R.id.notes_more);
        menu(R.id.share_delect);
        waitFor(a::isFinishing);
        assertTrue(backend.office.notes.isEmpty());
    }

    @Test
    public void notebookIsCreatedRenamedAndDeleted() {
        Accounts.User me = signIn("13900000002");
        NotesNameListActivity books = start(NotesNameListActivity.class, new Intent().putExtra("noteId", ""));
        click(books, R.id.ll_new_notes);
        // The create screen is started from the intent the notebook list fired.
        NewNotesNameActivity create = start(NewNotesNameActivity.class, nextStarted(books));
        click(create, R.id.tv_saveNotebook);
        assertEquals("名字不能为空", toast());
        type(create, R.id.ed_notes_title, "工作");
        click(create, R.id.tv_saveNotebook);
        waitFor(create::isFinishing);
        Office.Notebook b = backend.office.notebooks.get(0);
        assertEquals("工作", b.title);
        backend.office.note(me, b, "周会", "交方案");

        SetNotesNameActivity set = start(SetNotesNameActivity.class, new Intent().putExtra("name", "工作").putExtra("id", b.id));
        type(set, R.id.ed_notes_name, "项目");
        click(set, R.id.tv_wancheng);
        waitFor(set::isFinishing);
        // Renaming writes the new title into the same Notebook object.
        assertEquals("项目", b.title);

        SetNotesNameActivity delete = start(SetNotesNameActivity.class, new Intent().putExtra("name", "项目").putExtra("id", b.id));
        click(delete, R.id.delect_note);
        waitFor(delete::isFinishing);
        assertTrue(backend.office.notebooks.isEmpty());
        // Deleting a notebook keeps its notes and clears their bookId to an empty string.
        assertEquals("", backend.office.notes.get(0).bookId);
    }

    @Test
    public void sharedPostIsSavedAsANoteAndEdited() {
        Accounts.User me = signIn("13900000002");
        ShareBean shared = new ShareBean();
        shared.setTitle("蓝田家居");
        shared.setContent("新品沙发上市");
        // Opening the screen with a shared post saves it as a note at once, titled 来自<title>的动态
        // and holding the post body as content.
        NotesInfoActivity2 a = start(NotesInfoActivity2.class, new Intent().putExtra("shareBean", shared));
        waitFor(() -> "转发成功".equals(toast()));
        Office.Note n = backend.office.notes.get(0);
        assertEquals(me, n.owner);
        assertEquals("来自蓝田家居的动态", n.title);
        assertEquals("新品沙发上市", n.content);

        write(a, "新品沙发上市，周末到店看看");
        click(a, R.id.back_ll);

        // The back control saves edits to the note created from the share.
        waitFor(() -> n.content.equals("新品沙发上市，周末到店看看"));
    }
}
