// Stand-in for the Tencent IM SDK's TIMMessageListener (its native core can't load here): told of messages that reach the logged-in user.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /**
     * @return true to stop later listeners from seeing these messages
     */
    boolean onNewMessages(List<TIMMessage> msgs);
}
