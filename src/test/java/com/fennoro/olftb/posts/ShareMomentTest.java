/*
 * Tests publishing a moment and picking its targets under Robolectric, checking what the in-memory
 * backend records. ShareActivity starts a place picker for a result as soon as it opens, and
 * openAt() answers it as the picker would. A test then types, picks photos or mentions and sends,
 * waits for the screen to finish and inspects the newest post. Picker screens are either skipped
 * by handing back a result directly or started from the recorded intent, with their result passed
 * back by hand.
 */
package com.fennoro.olftb.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ATfriendsActivity;
import com.fennoro.olftb.activity.ShareActivity;
import com.fennoro.olftb.activity.ShareSelectCircleGroupActivity;
import com.fennoro.olftb.activity.ShareSelectLocaActivity;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.ShareBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import backend.Accounts;
import backend.Circles;
import backend.Posts;
import me.iwf.photopicker.PhotoPicker;

public class ShareMomentTest extends PostsTestBase {

    /** Opens the publish screen and answers its place picker as ShareSelectLocaActivity does. */
    private ShareActivity openAt(Location place) {
        ShareActivity a = start(ShareActivity.class, new Intent());
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ShareSelectLocaActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The screen asks for the place with request code 1007.
        assertEquals(1007, picker.requestCode);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                place == null ? null : new Intent().putExtra("loaction", place));
        return a;
    }

    private static Location westLake() {
        // The screen shows such a place as city·title, here "杭州市·西湖", and stores the detail
        // address and coordinates apart.
        return new Location(new LatLonPoint(30.25, 120.15), "西湖", "西湖区龙井路1号", "杭州市", false);
    }

    @Test
    public void sharingToCirclesOffersTheCirclesIAmIn() {
        Accounts.User me = signIn("13800000001");
        backend.circles.create(me, "茶友会");
        Circles.Circle joined = backend.circles.create(backend.accounts.user("13800000002"), "读书会");
        joined.join(me);
        // Of three circles the user created one and joined one, so the list should hold exactly
        // two.
        backend.circles.create(backend.accounts.user("13800000003"), "跑步团");
        // As the share sheet's 分享到社群 opens it.
        ShareSelectCircleGroupActivity a = start(ShareSelectCircleGroupActivity.class, new Intent().putExtra("shareBean", new ShareBean()));
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the joined 读书会, so the created circle comes first; getView with no
        // recycled view builds the row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("读书会", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.ib_check).performClick();
        click(a, R.id.tv_right);
        Intent share = nextStarted(a);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Picked ids are joined with a trailing comma, so one pick gives the id followed by ",".
        assertEquals(joined.id + ",", share.getStringExtra("circlegroupIds"));
    }

    @Test
    public void publishesTheTextAtThePickedPlace() {
        Accounts.User me = signIn("13800000001");
        ShareActivity a = openAt(westLake());
        assertEquals("杭州市·西湖", ((android.widget.TextView) a.findViewById(R.id.tv_address)).getText().toString());

        type(a, R.id.et_share, "今天天气不错");
        click(a, R.id.tv_send);
        waitFor(a::isFinishing);

        Posts.Post p = backend.posts.posts.get(0);
        assertEquals(me, p.author);
        assertEquals("今天天气不错", p.content);
        assertEquals("杭州市·西湖", p.address);
        assertEquals("西湖区龙井路1号", p.detailAddress);
        // The latitude is stored as the string "30.25".
        assertEquals("30.25", p.latitude);
        assertEquals("发表成功", toast());
    }

    @Test
    public void anAtPicksAFriendWhoIsMentioned() {
        Accounts.User me = signIn("13800000001");
        Accounts.User friend = backend.accounts.user("13800000002");
        // Following the friend is what puts them on the list of people that can be mentioned.
        backend.social.follow(me, friend);
        backend.posts.addPost(friend, "我也在论坛");
        ShareActivity a = openAt(westLake());
        EditText box = a.findViewById(R.id.et_share);

        box.setText("你好");
        box.getText().append("@");
        // An @ typed at the end of the text starts the friend picker for request code 1003.
        box.setSelection(box.length());
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1003, pick.requestCode);
        ATfriendsActivity friends = start(ATfriendsActivity.class, pick.intent);
        RecyclerView list = friends.findViewById(R.id.rv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // tap() waits two seconds first, since the list drops a tap too close to the last one.
        tap(row(list, 0));
        // The picker's own result is delivered back to the publish screen by hand.
        shadowOf(a).receiveResult(pick.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        // The pick is inserted after the text as "@" plus the name and one space.
        assertEquals("你好@" + friend.name + " ", box.getText().toString());

        click(a, R.id.tv_send);
        waitFor(a::isFinishing);
        assertEquals(friend, backend.posts.posts.get(0).mentions.get(0));
    }

    @Test
    public void cancellingThePlacePickerClosesTheScreen() {
        signIn("13800000001");
        ShareActivity a = openAt(null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void nothingToSayIsRefused() {
        signIn("13800000001");
        ShareActivity a = openAt(westLake());

        click(a, R.id.tv_send);

        assertEquals("请说点什么…", toast());
        // After the refusal the send button stays usable and nothing reaches the backend.
        assertTrue(a.findViewById(R.id.tv_send).isEnabled());
        assertTrue(backend.posts.posts.isEmpty());
    }

    @Test
    public void picturesAreUploadedWithAFixedCaption() throws Exception {
        signIn("13800000001");
        ShareActivity a = openAt(westLake());
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo("a.jpg"));
        photos.add(photo("b.jpg"));
        click(a, R.id.iv_photo);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.REQUEST_CODE, picker.requestCode);
        // The picked paths come back under SELECTED_PHOTOS.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));

        click(a, R.id.tv_send);
        waitFor(a::isFinishing);

        Posts.Post p = backend.posts.posts.get(0);
        assertEquals(2, p.pics.size());
        // With pictures but no text, the post's content is set to "分享了图片".
        assertEquals("分享了图片", p.content);
    }

    private String photo(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        // A real 40×30 JPEG is written so the upload can read an actual image file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getAbsolutePath();
    }
}
