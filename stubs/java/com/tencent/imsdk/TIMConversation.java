// Stand-in for the Tencent IM SDK's TIMConversation (its native core can't load here): one user's local copy of a chat, kept in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    /** 对方的用户 id, 群聊时为群 id */
    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Stores the message in this conversation and in the receivers' copies of it (the peer for a
     * C2C chat, every other member for a group). A C2C message to oneself also reaches the
     * message listeners; one to an empty or unknown peer fails.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager manager = TIMManager.getInstance();
        String self = manager.getLoginUser();
        if (self.isEmpty() || !self.equals(owner)) {
            callBack.onError(6014, "IM 未登录");
            return;
        }
        if (msg == null || msg.getElementCount() == 0 || msg.isSent()) {
            callBack.onError(6017, "消息为空或已发送");
            return;
        }
        List<TIMConversation> receivers = new ArrayList<>();
        if (type == TIMConversationType.C2C) {
            if (!TIMFriendshipManager.getInstance().exists(peer)) {
                callBack.onError(6011, "对方帐号不存在");
                return;
            }
            if (TIMFriendshipManager.getInstance().isBlocked(peer, self)) {
                callBack.onError(20007, "对方已将你拉黑");
                return;
            }
            receivers.add(manager.conversationOf(peer, TIMConversationType.C2C, self));
        } else {
            List<String> members = TIMGroupManager.getInstance().membersOf(peer);
            if (members == null) {
                callBack.onError(10010, "群组不存在");
                return;
            }
            if (!members.contains(self)) {
                callBack.onError(10007, "不是群成员");
                return;
            }
            for (String member : members) {
                if (!member.equals(self)) {
                    receivers.add(manager.conversationOf(member, TIMConversationType.Group, peer));
                }
            }
        }
        msg.markSent(self);
        messages.add(msg);
        for (TIMConversation receiver : receivers) {
            if (receiver != this) {
                receiver.messages.add(msg);
            }
        }
        callBack.onSuccess(msg);
        if (type == TIMConversationType.C2C && peer.equals(self)) {
            manager.notifyNewMessage(msg);
        }
    }

    /**
     * Up to count messages older than lastMsg (the newest ones when lastMsg is null), newest first.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
        if (end < 0) {
            end = messages.size();
        }
        List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        callBack.onSuccess(result);
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** 删除本地聊天记录 (只删自己这一份) */
    public void deleteLocalMessage(TIMCallBack callBack) {
        messages.clear();
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /** Deletes one message from this local copy; false when it isn't here. */
    public boolean removeLocalMessage(TIMMessage msg) {
        return messages.remove(msg);
    }
}
