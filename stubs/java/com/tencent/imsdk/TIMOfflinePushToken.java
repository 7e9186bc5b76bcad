// Stand-in for the Tencent IM SDK's TIMOfflinePushToken (its native core can't load here): a vendor push token and its business id.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long bussid;
    private final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }
}
