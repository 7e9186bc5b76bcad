// Stand-in for the Tencent IM SDK's TIMConversationType (its native core can't load here): one-to-one or group conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
