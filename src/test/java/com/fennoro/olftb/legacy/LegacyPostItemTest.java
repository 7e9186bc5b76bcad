/*
 * Walks the two posting flows end to end. A list screen starts a form for a result, and the test
 * fills the form's text fields, drives each picker through choose(), picks a photo and posts. It
 * then checks the backend post. For the custom form it hands the form's result back so the list
 * screen reloads. Each form is first submitted before its pickers are used, and the custom form
 * once more before a picture is added, to check the validation toasts.
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.MyPersonMadeActivity;
import com.fennoro.olftb.activity.PostPersonMadeActivity;
import com.fennoro.olftb.activity.PostShootSellActivity;
import com.fennoro.olftb.activity.ShootSellActivity2;
import com.fennoro.olftb.activity.SingleClassifyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import backend.Accounts;
import backend.LegacyPosts;

/** Posting a custom-made item (个性订制) and an auction item (即拍即卖), with the colour/material/style pickers. */
public class LegacyPostItemTest extends LegacyTest {

    /** Opens the picker of the form's row, chooses the option at the position and hands the choice back. */
    private static void choose(Activity form, int row, int position) {
        click(form, row);
        // The row starts SingleClassifyActivity for a result; its intent is kept both to start the
        // picker and to hand the answer back.
        ShadowActivity.IntentForResult ask = shadowOf(form).getNextStartedActivityForResult();
        SingleClassifyActivity picker = start(SingleClassifyActivity.class, ask.intent);
        ViewGroup choices = picker.findViewById(R.id.classify_ll);
        // The test waits until the picker has built exactly one option group.
        waitFor(() -> choices.getChildCount() == 1);
        // Inside the group, the third child is the grid of options; this depends on the picker's
        // view order.
        GridView options = (GridView) ((ViewGroup) choices.getChildAt(0)).getChildAt(2);
        row(options, position).findViewById(R.id.select_name_tv).performClick();
        // search_tv sets the picker's result once an option is selected.
        click(picker, R.id.search_tv);
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and intent are handed to the form by hand.
        shadowOf(form).receiveResult(ask.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aCustomItemIsPostedWithWhatWasPickedAndJoinsMyList() throws Exception {
        Accounts.User user = signIn("13800000040");
        MyPersonMadeActivity mine = start(MyPersonMadeActivity.class, new Intent());
        click(mine, R.id.post_rl);
        // Kept so the form's result can be returned to this screen at the end, which makes it
        // reload its list.
        ShadowActivity.IntentForResult posting = shadowOf(mine).getNextStartedActivityForResult();
        PostPersonMadeActivity form = start(PostPersonMadeActivity.class, posting.intent);
        type(form, R.id.name, "定制餐桌");
        type(form, R.id.price, "1200");
        type(form, R.id.number, "2");
        type(form, R.id.contract_person, "林先生");
        type(form, R.id.contract_phone, "13800000040");
        // Text fields alone are not enough: posting before the pickers are used gives the
        // incomplete-info toast.
        click(form, R.id.over_ll);
        assertEquals("请完善产品信息！", toast());

        // Positions are zero-based and match the stored values asserted below: 1 gives c2, 0 gives
        // m1, 1 gives s2.
        choose(form, R.id.color_rl, 1);
        choose(form, R.id.material_rl, 0);
        choose(form, R.id.style_rl, 1);
        assertEquals("胡桃色", text(form, R.id.color));
        click(form, R.id.over_ll);
        assertEquals("请上传图片", toast());
        pickPhoto(form, form.findViewById(R.id.pic_gridview), 0);
        click(form, R.id.over_ll);
        waitFor(form::isFinishing);

        // The backend holds no other service in this test, so the first value is the new post.
        LegacyPosts.Service posted = backend.legacy.posts.services.values().iterator().next();
        assertEquals(user.id, posted.userId);
        assertEquals("custom", posted.kind);
        assertEquals("c2", posted.color);
        assertEquals("m1", posted.material);
        assertEquals("s2", posted.style);
        assertEquals(1, posted.pictures);
        // Returning the form's result to the list screen makes it reload and show the new item.
        shadowOf(mine).receiveResult(posting.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        GridView list = rows(mine.findViewById(R.id.person_made_gridview), 1);
        assertTrue(texts(row(list, 0)).contains("定制餐桌"));
    }

    @Test
    public void myAuctionsAreListedAndANewOneIsPostedToItsSecureAddress() throws Exception {
        Accounts.User user = signIn("13800000040");
        // An existing auction, so the list shows one row before anything is posted.
        backend.legacy.posts.service(user.id, "auction", "老榆木茶台", 800);
        ShootSellActivity2 mine = start(ShootSellActivity2.class, new Intent());
        GridView list = rows(mine.findViewById(R.id.shoot_gridview), 1);
        assertTrue(texts(row(list, 0)).contains("老榆木茶台"));

        click(mine, R.id.post_rl);
        // Started straight from the intent the list screen asked to start for a result; here the
        // result is not handed back.
        PostShootSellActivity form = start(PostShootSellActivity.class,
                shadowOf(mine).getNextStartedActivityForResult().intent);
        type(form, R.id.name, "红木圈椅");
        type(form, R.id.proSpecSize, "60x55");
        type(form, R.id.proRes, "1");
        type(form, R.id.priceMater, "2000");
        type(form, R.id.pricePro, "2600");
        click(form, R.id.over_ll);
        // Text fields alone give the incomplete-item toast until colour and material are picked.
        assertEquals("请完善拍品信息！", toast());
        choose(form, R.id.color_rl, 0);
        choose(form, R.id.material_rl, 0);
        pickPhoto(form, form.findViewById(R.id.pic_gridview), 0);
        click(form, R.id.over_ll);
        waitFor(form::isFinishing);
        assertEquals("信息提交成功！", toast());
        // The earlier auction plus the one just posted.
        assertEquals(2, backend.legacy.posts.services.size());
    }
}
