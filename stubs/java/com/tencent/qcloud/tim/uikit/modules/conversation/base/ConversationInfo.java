// Stand-in for TUIKit's ConversationInfo, with the app's member-avatar list: one row of a conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import java.util.ArrayList;
import java.util.List;

public class ConversationInfo {
    /** 对方用户 id 或群 id */
    private String id;
    private String title;
    private String iconUrl;
    private boolean group;
    /** 群成员头像, 用来拼群头像 */
    private List<String> userIconUr = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public List<String> getUserIconUr() {
        return userIconUr;
    }

    public void setUserIconUr(List<String> userIconUr) {
        this.userIconUr = userIconUr == null ? new ArrayList<String>() : userIconUr;
    }

    /** Two entries are the same conversation when id and kind match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConversationInfo)) {
            return false;
        }
        ConversationInfo other = (ConversationInfo) o;
        return group == other.group && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (group ? 1 : 0);
    }
}
