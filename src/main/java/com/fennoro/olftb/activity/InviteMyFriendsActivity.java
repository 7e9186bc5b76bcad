/*
 * Offers three kinds of invite plus a poster shortcut; each invite is sent through a bottom menu
 * either to an in-app friend or through WXShareUtil. initData loads the displayed prices and, when
 * no invite code is cached, fetches one. Both replies arrive in onSuccess, told apart by their
 * tags. A click in onClick records an InviteType and opens the menu, and onMenuItemClick combines
 * that type with the chosen menu text to pick an in-app message type or a shareToFriends mode.
 * Every invite path needs inviteCode, which is read from preferences or saved there once fetched.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.InviteFriendsInfo;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.UserPostBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.WebAppInterface;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.ClientUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.widget.BottomMenuDialog;
import com.fennoro.olftb.widget.PosterPopupView;
import com.fennoro.olftb.wxapi.wxshare.WXShareUtil;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessageInvite;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_invite_friends)
public class InviteMyFriendsActivity extends BaseActivity implements ClientUtils.IRequestCallback, View.OnClickListener, BottomMenuDialog.OnMenuItemClickListener {

    @ViewInject(R.id.ll_root)
    LinearLayout llRoot;
    @ViewInject(R.id.rl_invite_safe)
    RelativeLayout rlInviteSafe;
    @ViewInject(R.id.rl_create_safe)
    RelativeLayout rlCreateSafe;
    @ViewInject(R.id.rl_invite_super)
    RelativeLayout rlInviteSuper;
    @ViewInject(R.id.rl_make_poster)
    RelativeLayout rlMakePoster;
    @ViewInject(R.id.tv_safe_price)
    TextView tvSafePrice;
    @ViewInject(R.id.tv_super_price)
    TextView tvSuperPrice;

    /**
     * Both requests go through this one client, which calls onSuccess back with the tag given to
     * postRequest.
     */
    ClientUtils clientUtils = new ClientUtils(this);
    /**
     * One dialog serves all three invite rows; onMenuItemClick compares its menu text literally.
     */
    BottomMenuDialog moreActionDialog = new BottomMenuDialog();
    PosterPopupView posterPopupView;

    String token = "";
    String inviteCode;
    UserPostBean post;

    boolean showSafe = false;
    boolean showSuper = false;

    @Override
    public void initView() {
        rlInviteSafe.setOnClickListener(this);
        rlCreateSafe.setOnClickListener(this);
        rlMakePoster.setOnClickListener(this);
        rlInviteSuper.setOnClickListener(this);
        // These two strings must match the literals checked in onMenuItemClick, or a menu tap does
        // nothing.
        moreActionDialog.setMenus(Arrays.asList("发送给公社好友", "发送给微信好友"));
        moreActionDialog.setOnMenuItemClickListener(this);
    }

    @Override
    public void initData() {
        // A cached code skips the fetch below; the price request is sent on every load.
        inviteCode = SPManager.getString(this, "inviteCode", "");
        token = SPManager.getString(this, "token", "");
        String postPriceUrl = RequestUrlPaths.BASE_PATH + "web/getCommunityPrice.html";
        clientUtils.postRequest(postPriceUrl, null, "getPrice");
        if (TextUtils.isEmpty(inviteCode)) {
            String getInviteCodeUrl = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityInviteFriends.html";
            // The double-brace map is an anonymous HashMap subclass holding the token read just
            // above.
            clientUtils.postRequest(getInviteCodeUrl, new HashMap<String, String>() {{
                put("token", token);
            }}, "getInviteCode");
        }
    }

    /**
     * Mode 0 opens the trial flow through WebAppInterface. Modes 1 and 2 share one page path that
     * differs only in its flag, isAttempt=1 or independent=1, and any other mode shares an empty
     * path.
     */
    private void shareToFriends(int type) {
        if (type == 0) {
            new WebAppInterface(this).turnToWxAppTryOut(inviteCode);
        } else {
            String path = "";
            if (type == 1) {
                path = String.format("/pages/home/shareGroup/shareGroup?inviteCode=%s&isAttempt=1", inviteCode);
            } else if (type == 2) {
                path = String.format("/pages/home/shareGroup/shareGroup?inviteCode=%s&independent=1", inviteCode);
            }
            ShareBean bean = new ShareBean();
            bean.setTitle("要推广，用公社号！");
            bean.setType(22);
            bean.setUrl(path);
            bean.setContent("要推广，用公社号！");
            bean.setImageUrl("http://image.host.example/app/default/share.png");
            WXShareUtil.shareToWXFriend(this, bean);
        }
    }

    /**
     * The three invite rows only record which invite was chosen and show the menu; the sending
     * happens in onMenuItemClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_invite_safe:
                inviteType = InviteType.SAFEUSE;
                moreActionDialog.show(getSupportFragmentManager(), "moreShare");
                break;
            case R.id.rl_create_safe:
                inviteType = InviteType.SAFECREATE;
                moreActionDialog.show(getSupportFragmentManager(), "moreShare");
                break;
            case R.id.rl_invite_super:
                inviteType = InviteType.SUPERCREATE;
                moreActionDialog.show(getSupportFragmentManager(), "moreShare");
                break;
            case R.id.rl_make_poster:
                Intent intent = new Intent(this, InterestCirclePosterActivity.class);
                // The poster screen gets the code as its scene extra, which is still empty if the
                // fetch has not returned.
                intent.putExtra("scene", inviteCode);
                startActivity(intent);
                break;
        }
    }

    /**
     * Null until an invite row is clicked; onMenuItemClick does nothing while it is null.
     */
    InviteType inviteType;

    enum InviteType {
        SAFEUSE, SAFECREATE, SUPERCREATE
    }

    @Override
    public void onMenuItemClick(String item, int tag) {
        // Blocks every send until a code is cached or fetched, since each message and share path
        // carries it.
        if (TextUtils.isEmpty(inviteCode)) {
            showToast("正在获取邀请码中, 请稍候再试");
            return;
        }
        if (inviteType != null) {
            Intent intent = new Intent(this, IMSendSelFriendActivity.class);
            intent.putExtra("type", "invite");
            IMCustomMessageInvite msg = new IMCustomMessageInvite();
            msg.setInviteCode(inviteCode);
            msg.setImagePath("http://image.host.example/app/default/share.png");
            // Mapping: SAFEUSE sends message type 0 or share mode 1, SAFECREATE sends type 1 or
            // mode 0, and SUPERCREATE sends type 2 or mode 2.
            switch (inviteType) {
                case SAFEUSE:
                    if ("发送给公社好友".equals(item)) {
                        msg.setType(0);
                        intent.putExtra("invite", msg);
                        startActivity(intent);
                    } else if ("发送给微信好友".equals(item)) {
                        shareToFriends(1);
                    }
                    break;
                case SAFECREATE:
                    if ("发送给公社好友".equals(item)) {
                        msg.setType(1);
                        intent.putExtra("invite", msg);
                        startActivity(intent);
                    } else if ("发送给微信好友".equals(item)) {
                        shareToFriends(0);
                    }
                    break;
                case SUPERCREATE:
                    if ("发送给公社好友".equals(item)) {
                        msg.setType(2);
                        intent.putExtra("invite", msg);
                        startActivity(intent);
                    } else if ("发送给微信好友".equals(item)) {
                        shareToFriends(2);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String result, String tag) {
        if ("getPrice".equals(tag)) {
            // A failed parse returns quietly and leaves the price views with their layout text.
            InviteFriendsInfo info = GsonUtils.jsonToBean(result, InviteFriendsInfo.class);
            if (info == null) return;
            if (info.result == 1) {
                InviteFriendsInfo.DataBean data = info.getData();
                // Example: a price of 99 and an ultimate price of 199 show as "99元/年" and
                // "199元+99元/年".
                tvSafePrice.setText(String.format("%s元/年", data.getPrice()));
                tvSuperPrice.setText(String.format("%s元+%s元/年", data.getUltimatePrice(), data.getPrice()));
            }
        } else if ("getInviteCode".equals(tag)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.optInt("result") == 1) {
                    JSONObject data = object.optJSONObject("data");
                    // The code is kept in memory in any case but saved to preferences only when
                    // non-empty, so an empty reply leads to a new fetch on the next load.
                    inviteCode = data.optString("inviteCode");
                    if (!TextUtils.isEmpty(inviteCode)) {
                        SPManager.saveString(this, "inviteCode", inviteCode);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailed() {

    }
}
