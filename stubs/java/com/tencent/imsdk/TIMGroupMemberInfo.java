// Stand-in for the Tencent IM SDK's TIMGroupMemberInfo (its native core can't load here): one member of a group.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}
