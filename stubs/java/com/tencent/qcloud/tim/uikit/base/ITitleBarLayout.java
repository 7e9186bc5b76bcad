// Stand-in for TUIKit's ITitleBarLayout: a title bar with a left, middle and right part.
package com.tencent.qcloud.tim.uikit.base;

import android.widget.LinearLayout;
import android.widget.TextView;

public interface ITitleBarLayout {

    enum POSITION {
        LEFT,
        MIDDLE,
        RIGHT
    }

    LinearLayout getLeftGroup();

    LinearLayout getRightGroup();

    TextView getMiddleTitle();

    void setTitle(String title, POSITION position);

    void setRightIcon(int resId);
}
