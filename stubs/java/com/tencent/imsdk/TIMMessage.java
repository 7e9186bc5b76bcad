// Stand-in for the Tencent IM SDK's TIMMessage (its native core can't load here): a message made of elements, stamped with sender and time when sent.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private static long nextId = 1;

    private final List<TIMElem> elements = new ArrayList<>();
    private String msgId = "";
    private String sender = "";
    /** 发送时间, 秒 */
    private long timestamp;

    /**
     * @return 0 when added; 1 for a null element or a message that was already sent
     */
    public int addElement(TIMElem elem) {
        if (elem == null || isSent()) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public long timestamp() {
        return timestamp;
    }

    /** Whether the logged-in user sent this message. */
    public boolean isSelf() {
        return !sender.isEmpty() && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    boolean isSent() {
        return !msgId.isEmpty();
    }

    void markSent(String sender) {
        this.sender = sender;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.msgId = sender + "-" + (nextId++);
    }
}
