// Stand-in for TUIKit's MessageInfo: a chat message as the chat views show it, read from its IM message.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.Charset;

public class MessageInfo {
    public static final int MSG_TYPE_UNKNOWN = -1;
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMAGE = 32;
    public static final int MSG_TYPE_CUSTOM = 128;

    private final TIMMessage timMessage;

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    /** 发送者; 还没发出的消息算当前登录用户的 */
    public String getFromUser() {
        String sender = timMessage.getSender();
        return sender.isEmpty() ? TIMManager.getInstance().getLoginUser() : sender;
    }

    public boolean isSelf() {
        return timMessage.getSender().isEmpty() || timMessage.isSelf();
    }

    /** 发送时间, 秒 */
    public long getMsgTime() {
        return timMessage.timestamp();
    }

    public int getMsgType() {
        TIMElem elem = timMessage.getElement(0);
        if (elem instanceof TIMTextElem) {
            return MSG_TYPE_TEXT;
        } else if (elem instanceof TIMImageElem) {
            return MSG_TYPE_IMAGE;
        } else if (elem instanceof TIMCustomElem) {
            return MSG_TYPE_CUSTOM;
        }
        return MSG_TYPE_UNKNOWN;
    }

    /** The text of a text message, "" otherwise. */
    public String getExtra() {
        TIMElem elem = timMessage.getElement(0);
        return elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : "";
    }

    /** The picture path of an image message, "" otherwise. */
    public String getDataPath() {
        TIMElem elem = timMessage.getElement(0);
        return elem instanceof TIMImageElem ? ((TIMImageElem) elem).getPath() : "";
    }

    /** The payload of a custom message as UTF-8 text, "" otherwise. */
    public String getCustomData() {
        TIMElem elem = timMessage.getElement(0);
        return elem instanceof TIMCustomElem ? new String(((TIMCustomElem) elem).getData(), Charset.forName("UTF-8")) : "";
    }
}
