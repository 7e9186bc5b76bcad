/*
 * Drives the owner's circle settings screen and the certification screens against the backend
 * objects. mine() signs in and makes that user own a fresh circle; settings(c) opens the settings
 * screen with the extras the circle's home passes and waits until the name field shows the title,
 * so loaded values are in place before the test edits them. Certification chains a type chooser, a
 * form and two industry lists, whose results are handed back by hand through their request codes.
 * After each screen finishes, the test reads the backend circle's fields directly.
 */
package com.fennoro.olftb.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.widget.Switch;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AttestationActivity;
import com.fennoro.olftb.activity.InterestCircleAuthenticationActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleIndustryActivity;
import com.fennoro.olftb.activity.InterestCircleMoreSettingActivity;
import com.fennoro.olftb.activity.SettingLocationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Circles;

/** The owner's circle settings: name, intro, open or closed, its place; certification of the circle. */
public class CircleSettingsTest extends CircleTest {

    private Circles.Circle mine() {
        // A new circle owned by the signed-in account, so the settings screen treats the user as
        // its owner.
        return backend.circles.create(signIn("13800000001"), "茶友会");
    }

    private InterestCircleMoreSettingActivity settings(Circles.Circle c) {
        // As the circle's home opens it for its owner.
        InterestCircleMoreSettingActivity a = start(InterestCircleMoreSettingActivity.class, new Intent()
                .putExtra("groupId", c.id).putExtra("title", c.title).putExtra("image", c.head).putExtra("isAuthentication", c.state));
        waitFor(() -> text(a, R.id.edShareTitle).equals(c.title));
        return a;
    }

    @Test
    public void theOwnerRenamesDescribesAndClosesTheCircle() {
        Circles.Circle c = mine();
        c.content = "喝茶";
        InterestCircleMoreSettingActivity a = settings(c);
        assertEquals("喝茶", text(a, R.id.edContent));
        // Open by default; flipping the switch changes the label at once, as the next assert reads
        // it without waiting.
        assertEquals("公社号状态(开启)", text(a, R.id.tvOpenStatus));
        type(a, R.id.edShareTitle, "茶友之家");
        type(a, R.id.edContent, "以茶会友");
        ((Switch) a.findViewById(R.id.swOpenStatus)).setChecked(false);
        assertEquals("公社号状态(已关闭)", text(a, R.id.tvOpenStatus));
        // Cleared first, so the final assert proves that submitting set the home screen's refresh
        // flag.
        InterestCircleIndexActivity.isUpdate = false;
        click(a, R.id.bt_submit);
        waitFor(a::isFinishing);

        assertEquals("茶友之家", c.title);
        assertEquals("以茶会友", c.content);
        // Closing shows as isDel -1 on the backend circle; it is waited for, unlike the name and
        // text.
        waitFor(() -> c.isDel == -1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The new title is also handed back in the result under the title key.
        assertEquals("茶友之家", shadowOf(a).getResultIntent().getStringExtra("title"));
        assertTrue(InterestCircleIndexActivity.isUpdate);
    }

    @Test
    public void aCircleNeedsAName() {
        InterestCircleMoreSettingActivity a = settings(mine());
        // An empty name is refused on the screen: a toast, no edit request, and the screen stays
        // open.
        type(a, R.id.edShareTitle, "");
        click(a, R.id.bt_submit);
        assertEquals("请输入名称", toast());
        assertFalse(a.isFinishing());
        assertFalse(backend.requests().contains("forumjson/editInterestCircle"));
    }

    @Test
    public void companyCertificationIsHandedInAndGoesUnderReview() {
        Circles.Circle c = mine();
        InterestCircleMoreSettingActivity s = settings(c);
        assertEquals("您暂未认证，请点击认证", text(s, R.id.tvAuthentication));
        click(s, R.id.tvAuthentication);
        AttestationActivity kinds = start(AttestationActivity.class, nextStarted(s));
        // Waits for the chooser's state request before a kind is chosen.
        waitFor(() -> backend.requests().contains("forumjson/getAuthenticationState"));
        click(kinds, R.id.tv_public_attestation);
        Intent form = nextStarted(kinds);
        // The company kind opens the form with type 0.
        assertEquals(0, form.getIntExtra("type", -1));
        InterestCircleAuthenticationActivity a = start(InterestCircleAuthenticationActivity.class, form);
        waitFor(() -> text(a, R.id.tv_commit).equals("提交"));

        click(a, R.id.tv_commit);
        // Submitting the empty form is refused at once.
        assertEquals("请提交完成信息", toast());
        click(a, R.id.tvIndustry);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        InterestCircleIndustryActivity industries = start(InterestCircleIndustryActivity.class, asked.intent);
        RecyclerView list = industries.findViewById(R.id.rvIndustry);
        // The top list has three industries; row 2 opens its own list, which holds one entry.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 2).performClick();
        // 教育 opens its own list, where 培训 is picked and passed back. Both lists are opened with alike intents,
        // so each result is handed back with its own request code.
        ShadowActivity.IntentForResult second = shadowOf(industries).getNextStartedActivityForResult();
        InterestCircleIndustryActivity schools = start(InterestCircleIndustryActivity.class, second.intent);
        RecyclerView sub = schools.findViewById(R.id.rvIndustry);
        waitFor(() -> sub.getAdapter().getItemCount() == 1);
        row(sub, 0).performClick();
        // The sub list's result goes to the top list first, whose own result only then reaches the
        // form, so the order of these two calls matters.
        shadowOf(industries).callOnActivityResult(second.requestCode, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        shadowOf(a).callOnActivityResult(asked.requestCode, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
        idle();
        int[] pictures = {R.id.ivBusinessLicense, R.id.ivFrontCard, R.id.ivBackCard};
        for (int i = 0; i < pictures.length; i++) {
            // Uploads expected so far, 1 to 3 over licence, front and back card; each wait needs
            // exactly that many .jpg requests, and the value is final so the lambda can use it.
            final long uploads = i + 1;
            click(a, pictures[i]);
            pickPhoto(a);
            // The screen shows each uploaded picture (loaded from the image host) once the upload answered.
            waitFor(() -> backend.requests().stream().filter(r -> r.endsWith(".jpg")).count() == uploads);
        }
        click(a, R.id.tv_commit);
        waitFor(a::isFinishing);
        assertEquals("提交成功", toast());
        // The form opened with type 0 is stored as type 1, and the circle's state becomes 1, which
        // goes with the chooser's under-review label below.
        assertEquals("1", c.state);
        assertEquals("1", c.authentication.get("type"));
        assertEquals("培训", c.authentication.get("industry"));
        assertEquals(c.title, c.authentication.get("groupName"));
        assertFalse(c.authentication.get("backCard").isEmpty());

        AttestationActivity again = start(AttestationActivity.class, new Intent().putExtra("groupId", c.id));
        waitFor(() -> text(again, R.id.tv_public_attestation).equals("审核中"));
        // The same form intent opened again shows the waiting label with its submit button
        // disabled.
        InterestCircleAuthenticationActivity review = start(InterestCircleAuthenticationActivity.class, form);
        waitFor(() -> text(review, R.id.tv_commit).equals("审核中，请耐心等待") && !backend.busy(150));
        assertFalse(review.findViewById(R.id.tv_commit).isEnabled());
    }

    @Test
    public void aPersonallyCertifiedCircleCannotSwitchToCompany() {
        Circles.Circle c = mine();
        // State 2 with type 2 makes the circle personally certified.
        c.state = "2";
        c.authentication.put("type", "2");
        AttestationActivity a = start(AttestationActivity.class, new Intent().putExtra("groupId", c.id));
        waitFor(() -> text(a, R.id.tv_private_attestation).equals("认证成功"));
        click(a, R.id.tv_public_attestation);
        assertEquals("您已选择个人认证，不可修改认证类型", toast());
        // No screen is started for the company kind.
        assertNull(nextStarted(a));
    }

    @Test
    public void theOwnerNamesTheCirclesPlace() {
        Circles.Circle c = mine();
        c.address = "茶馆";
        c.detailAddress = "中山路1号";
        c.latitude = 30.5;
        c.longitude = 114.3;
        InterestCircleMoreSettingActivity s = settings(c);
        assertEquals("茶馆", text(s, R.id.tvLocation));
        click(s, R.id.tvLocation);
        // The location screen runs as a result screen started from settings.
        SettingLocationActivity a = startForResult(s, SettingLocationActivity.class);
        click(a, R.id.tv_change_other_name);
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.et_new_address_name)).setText("茶友之家");
        name.findViewById(R.id.tv_sure).performClick();
        waitFor(a::isFinishing);
        assertEquals("茶友之家", c.address);
        // Only the name changes; the street and the latitude stay as they were.
        assertEquals("中山路1号", c.detailAddress);
        assertEquals(30.5, c.latitude, 1e-9);
    }
}
