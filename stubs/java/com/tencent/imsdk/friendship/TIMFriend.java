// Stand-in for the Tencent IM SDK's TIMFriend (its native core can't load here): one entry of a user's list, here the blacklist.
package com.tencent.imsdk.friendship;

public class TIMFriend {
    private final String identifier;

    public TIMFriend(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
