// Stand-in for RWidgetHelper's RTextView (not served by any registry): a TextView whose background colours are set through getHelper().
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RTextView extends TextView {

    private final RBaseHelper<TextView> helper = new RBaseHelper<TextView>(this);

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RBaseHelper<TextView> getHelper() {
        return helper;
    }
}
