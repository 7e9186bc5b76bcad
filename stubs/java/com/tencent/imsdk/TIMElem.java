// Stand-in for the Tencent IM SDK's TIMElem (its native core can't load here): one part of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
