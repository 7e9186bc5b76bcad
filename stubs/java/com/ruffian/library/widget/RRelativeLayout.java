// Stand-in for RWidgetHelper's RRelativeLayout (not served by any registry): a RelativeLayout whose background colours are set through getHelper().
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RRelativeLayout extends RelativeLayout {

    private final RBaseHelper<RelativeLayout> helper = new RBaseHelper<RelativeLayout>(this);

    public RRelativeLayout(Context context) {
        this(context, null);
    }

    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RBaseHelper<RelativeLayout> getHelper() {
        return helper;
    }
}
