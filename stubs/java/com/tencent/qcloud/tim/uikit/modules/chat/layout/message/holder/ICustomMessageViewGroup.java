// Stand-in for TUIKit's ICustomMessageViewGroup: where a custom message drawer puts its views.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {

    /** Puts the view in the message bubble, between the avatars. */
    void addMessageContentView(View view);

    /** Puts the view in place of the whole row (no avatar, no bubble), e.g. for a notice. */
    void addMessageItemToContainer(View view);
}
