// Stand-in for TUIKit's ConversationProvider: holds the loaded conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider implements IConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();

    public ConversationProvider(List<ConversationInfo> conversations) {
        dataSource.addAll(conversations);
    }

    @Override
    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }
}
