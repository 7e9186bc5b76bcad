// Stand-in for the Tencent IM SDK's TIMFriendResult (its native core can't load here): the outcome of a list change for one user.
package com.tencent.imsdk.friendship;

public class TIMFriendResult {
    private final String identifier;
    /** 0 成功, 否则为错误码 */
    private final int resultCode;

    public TIMFriendResult(String identifier, int resultCode) {
        this.identifier = identifier;
        this.resultCode = resultCode;
    }
}
