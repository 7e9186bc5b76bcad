// Stand-in for the Tencent IM SDK's TIMElemType (its native core can't load here): the kinds of message element this stand-in carries.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Image,
    Custom
}
