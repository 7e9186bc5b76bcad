/*
 * Describes one group by an id and a name, both fixed by the constructor, plus a list of member
 * avatar URLs.
 */
package com.fennoro.olftb.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表的一行。faceUrl 是成员头像列表，先为空，之后由成员资料回调逐个加入。
 */
public class TIMGroupInfo {

    private String groupId;
    private String groupName;
    private List<String> faceUrl = new ArrayList<>();

    public TIMGroupInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns the live list, not a copy, so anything added through it changes this object. It is
     * never null because it is created together with the field.
     */
    public List<String> getFaceUrl() {
        return faceUrl;
    }
}
