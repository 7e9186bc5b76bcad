// Stand-in for TUIKit's TitleBarLayout: a title bar with a left group, a middle title and a right group.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

/**
 * Only the members this ITitleBarLayout declares are offered; TUIKit's TitleBarLayout also has
 * setOnLeftClickListener and setOnRightClickListener, so callers here set clicks on getLeftGroup
 * or getRightGroup directly.
 */
public class TitleBarLayout extends RelativeLayout implements ITitleBarLayout {
    private LinearLayout leftGroup;
    private LinearLayout rightGroup;
    private TextView leftTitle;
    private TextView middleTitle;
    private TextView rightTitle;
    private ImageView rightIcon;

    public TitleBarLayout(Context context) {
        super(context);
        init();
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.title_bar_layout, this);
        leftGroup = findViewById(R.id.title_bar_left_group);
        rightGroup = findViewById(R.id.title_bar_right_group);
        leftTitle = findViewById(R.id.title_bar_left_title);
        middleTitle = findViewById(R.id.title_bar_middle_title);
        rightTitle = findViewById(R.id.title_bar_right_title);
        rightIcon = findViewById(R.id.title_bar_right_icon);
    }

    @Override
    public LinearLayout getLeftGroup() {
        return leftGroup;
    }

    @Override
    public LinearLayout getRightGroup() {
        return rightGroup;
    }

    @Override
    public TextView getMiddleTitle() {
        return middleTitle;
    }

    @Override
    public void setTitle(String title, POSITION position) {
        switch (position) {
            case LEFT:
                leftTitle.setText(title);
                break;
            case RIGHT:
                rightTitle.setText(title);
                rightTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
                break;
            default:
                middleTitle.setText(title);
                break;
        }
    }

    @Override
    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(View.VISIBLE);
    }
}
