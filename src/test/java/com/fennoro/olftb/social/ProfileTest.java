package com.fennoro.olftb.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.SetInformationActivity;
import com.fennoro.olftb.activity.UserCardActivity;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.activity.WorkGroupClickOthersActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;

import backend.Accounts;

/** A user's profile and card: follow / unfollow, call, chat and the remark the user keeps. */
public class ProfileTest extends AppTest {

    private Accounts.User other() {
        Accounts.User u = backend.accounts.user("13900000002");
        u.name = "Bob";
        return backend.social.known(u);
    }

    @Test
    public void followThenUnfollowAfterConfirming() {
        Accounts.User me = signIn("13900000001");
        Accounts.User bob = other();
        UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("userid", bob.fourmUserId));
        waitFor(() -> "＋关注".equals(text(info, R.id.tv_follow)));
        assertEquals("粉丝 0", text(info, R.id.tv_fanNum));

        click(info, R.id.tv_follow);
        waitFor(() -> "已关注".equals(text(info, R.id.tv_follow)));
        assertTrue(backend.social.follows(me, bob));
        assertEquals("粉丝 1", text(info, R.id.tv_fanNum));

        click(info, R.id.tv_follow);
        assertTrue(backend.social.follows(me, bob));
        info.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "＋关注".equals(text(info, R.id.tv_follow)));
        assertFalse(backend.social.follows(me, bob));
    }

    @Test
    public void callAndRemarkNeedAFollowButChatDoesNot() {
        signIn("13900000001");
        Accounts.User bob = other();
        UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("userid", bob.id));
        waitFor(() -> "Bob".equals(text(info, R.id.tv_nickname)));

        click(info, R.id.ll_call);
        assertEquals("还未关注对方，无法查看对方手机号", toast());
        click(info, R.id.ll_remark);
        assertEquals("还未关注对方", toast());

        click(info, R.id.ll_send_message);
        Intent chat = nextStarted(info);
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatInfo chatInfo = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals(bob.id, chatInfo.getId());
        assertEquals("Bob", chatInfo.getChatName());
    }

    @Test
    public void remarkSavedFromTheProfileShowsOnTheCard() {
        Accounts.User me = signIn("13900000001");
        Accounts.User bob = other();
        backend.social.follow(me, bob);
        UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("userid", bob.fourmUserId));
        waitFor(() -> "已关注".equals(text(info, R.id.tv_follow)));

        click(info, R.id.ll_remark);
        Intent next = nextStarted(info);
        assertEquals(SetInformationActivity.class.getName(), next.getComponent().getClassName());
        SetInformationActivity remark = start(SetInformationActivity.class, next);
        assertEquals("Bob", text(remark, R.id.tv_reamrknamename));
        type(remark, R.id.tv_reamrknamename, "Bobby the supplier");
        type(remark, R.id.ed_gongsi, "Acme");
        click(remark, R.id.tv_save);
        waitFor(remark::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals("Bobby the supplier", backend.social.remarks.get(me.id + ">" + bob.id).remarkName);

        UserCardActivity card = start(UserCardActivity.class, new Intent().putExtra("userid", bob.fourmUserId));
        waitFor(() -> "Bobby the supplier".equals(text(card, R.id.tv_nickname1)));
        assertEquals("Acme", text(card, R.id.user_gs));
        assertEquals(bob.phone, text(card, R.id.user_phone));
    }

    @Test
    public void cardOfAUserNotFollowedMasksThePhoneAndRefusesTheRemark() {
        signIn("13900000001");
        Accounts.User bob = other();
        UserCardActivity card = start(UserCardActivity.class, new Intent().putExtra("userid", bob.fourmUserId));
        waitFor(() -> "139****0002".equals(text(card, R.id.user_phone)));

        click(card, R.id.ll_call);
        assertNull(nextStarted(card));
        click(card, R.id.ll_beizhu);
        assertEquals("你还没有关注对方，请关注", toast());
        click(card, R.id.ll_send_message);
        ChatInfo chatInfo = (ChatInfo) nextStarted(card).getSerializableExtra("chatInfo");
        assertEquals(bob.id, chatInfo.getId());
    }

    @Test
    public void workGroupMemberCardShowsTheUserAndOpensAChat() {
        signIn("13900000001");
        Accounts.User bob = other();
        backend.social.intros.put(bob.id, "做家具的");
        Intent intent = new Intent().putExtra("userid", bob.fourmUserId).putExtra("nickname", "Bob").putExtra("groupid", "g1");
        WorkGroupClickOthersActivity card = start(WorkGroupClickOthersActivity.class, intent);
        waitFor(() -> "Bob".equals(text(card, R.id.tv_nickname)));
        assertEquals(bob.phone, text(card, R.id.tv_phone));
        assertEquals("个性签名:做家具的", text(card, R.id.tv_signature));

        click(card, R.id.btn_message);
        ChatInfo chatInfo = (ChatInfo) nextStarted(card).getSerializableExtra("chatInfo");
        assertEquals(bob.id, chatInfo.getId());
    }
}
