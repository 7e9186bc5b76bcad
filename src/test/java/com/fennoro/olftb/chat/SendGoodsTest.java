/*
 * Tests sending a circle shop's goods into a chat. The chat's more panel offers a goods tile only
 * once the backend has said the user owns a circle. The tile opens SendGoodsActivity with the
 * circle id as groupId; its tabs and search word filter that circle's goods. The ticked goods come
 * back as IMCustomMessagePro parcelables under the goods extra, and the chat turns them into a
 * custom message once it receives that result.
 */
package com.fennoro.olftb.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.SendGoodsActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;

import org.junit.Test;

import java.util.ArrayList;

import backend.Accounts;
import backend.Circles;
import backend.ShopCircle;

/** A circle owner picks goods of their shop and sends them into a chat. */
public class SendGoodsTest extends ChatTestBase {

    /** The tile of the chat's "more" panel with this title, or null. */
    private static View tile(Activity chat, String title) {
        // Opens the more panel on each call, then walks its tiles and compares each title; returns
        // null when no tile matches.
        click(chat, R.id.chat_input_more);
        ViewGroup tiles = chat.findViewById(R.id.chat_input_more_groups);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView t = tiles.getChildAt(i).findViewById(R.id.chat_action_title);
            if (title.equals(t.getText().toString())) {
                return tiles.getChildAt(i);
            }
        }
        return null;
    }

    private IMChatActivity chatOfOwner(Accounts.User peer) {
        // Opens a C2C chat with the peer, then waits for the request that tells whether the user
        // owns a circle, since the goods tile depends on that answer.
        IMChatActivity chat = chatWith(peer);
        waitFor(() -> backend.requests().contains("forumjson/judegIsCreateCommunity"));
        quiet();
        return chat;
    }

    private SendGoodsActivity picker(Intent opened) {
        SendGoodsActivity page = start(SendGoodsActivity.class, opened);
        quiet();
        return page;
    }

    /**
     * Counts the adapter's data rather than laid-out rows, so it works before any layout pass.
     */
    private static int shown(SendGoodsActivity page) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter()).getData().size();
    }

    /**
     * Measures and lays out the list at a phone-sized 1080x1920 so view holders exist for the
     * visible positions; findViewHolderForAdapterPosition returns null for a position with no
     * bound holder.
     */
    private static void tick(SendGoodsActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void goodsTickedInTheShopAreSentToThePeer() {
        Accounts.User me = signInWithIm("13300000001");
        Accounts.User bob = contact(me, "13300000002", "Bob");
        Circles.Circle circle = backend.circles.create(me, "茶馆");
        backend.shop.circle.goods(circle, "绿茶", 30, 5);
        // Added after 绿茶; since the newest goods come first, it sits at position 0.
        ShopCircle.Goods tea = backend.shop.circle.goods(circle, "红茶", 45, 5);
        IMChatActivity chat = chatOfOwner(bob);

        tile(chat, "商品").performClick();
        Intent opened = nextStarted(chat);
        assertEquals(SendGoodsActivity.class.getName(), opened.getComponent().getClassName());
        // The picker gets the circle's id, not the peer's, to load that circle's goods.
        assertEquals(circle.id, opened.getStringExtra("groupId"));
        SendGoodsActivity page = picker(opened);
        assertEquals(2, shown(page));
        // the newest goods come first
        tick(page, 0);
        click(page, R.id.tv_send);
        // Sending finishes the picker; the chat has not sent anything yet.
        assertTrue(page.isFinishing());

        // Handing the picker's result to the chat is what makes it send the message.
        shadowOf(chat).receiveResult(opened, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        String sent = custom(lastMessageOf(bob, TIMConversationType.C2C, me.id));
        // The message is checked as JSON text: type product and the goods id equal to the goods'
        // post id.
        assertTrue(sent, sent.contains("\"type\":\"product\"") && sent.contains("\"goodsId\":\"" + tea.post.id + "\""));
        // The price is sent as the double's text, so 45 becomes "45.0".
        assertTrue(sent, sent.contains("\"title\":\"红茶\"") && sent.contains("\"price\":\"45.0\""));
    }

    @Test
    public void theSaleTabListsGoodsOnSaleAtTheirSalePrice() {
        Accounts.User me = signInWithIm("13300000001");
        Circles.Circle circle = backend.circles.create(me, "茶馆");
        backend.shop.circle.goods(circle, "绿茶", 30, 5);
        ShopCircle.Goods sale = backend.shop.circle.goods(circle, "白茶", 50, 5);
        sale.isSale = 1;
        // An on-sale flag plus a special price on the first spec make this goods on sale at 39.
        sale.specs.get(0).specialPrice = 39;
        SendGoodsActivity page = picker(new Intent().putExtra("groupId", circle.id));

        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
        quiet();
        assertEquals(1, shown(page));
        tick(page, 0);
        click(page, R.id.tv_send);
        ArrayList<IMCustomMessagePro> goods = shadowOf(page).getResultIntent().getParcelableArrayListExtra("goods");
        assertEquals(1, goods.size());
        assertEquals("39.0", goods.get(0).getPrice());
        // An on-sale goods carries both prices: the special price as price, the list price as
        // original.
        assertEquals("50.0", goods.get(0).getOriginalPrice());
    }

    @Test
    public void aUserWithoutACircleHasNoGoodsToSend() {
        Accounts.User me = signInWithIm("13300000001");
        IMChatActivity chat = chatOfOwner(contact(me, "13300000002", "Bob"));
        // Without a circle the panel has no goods tile, so tile returns null.
        assertNull(tile(chat, "商品"));
    }

    @Test
    public void theSearchWordFindsGoodsByNameAndTheOtherTabLeavesOutThoseOnSale() {
        Accounts.User me = signInWithIm("13300000001");
        Circles.Circle circle = backend.circles.create(me, "茶馆");
        backend.shop.circle.goods(circle, "绿茶", 30, 5);
        backend.shop.circle.goods(circle, "白瓷杯", 20, 5);
        backend.shop.circle.goods(circle, "红茶", 45, 5).isSale = 1;
        SendGoodsActivity page = picker(new Intent().putExtra("groupId", circle.id));
        // The default tab shows all three goods, the one on sale included.
        assertEquals(3, shown(page));

        EditText search = page.findViewById(R.id.et_search);
        search.setText("茶");
        // The search runs on the keyboard's search action, not while typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        // 绿茶 and 红茶 contain the word; 白瓷杯 does not.
        assertEquals(2, shown(page));
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(4).select();
        quiet();
        assertEquals(1, shown(page));
        tick(page, 0);
        click(page, R.id.tv_send);
        ArrayList<IMCustomMessagePro> goods = shadowOf(page).getResultIntent().getParcelableArrayListExtra("goods");
        assertEquals("绿茶", goods.get(0).getTitle());
    }
}
