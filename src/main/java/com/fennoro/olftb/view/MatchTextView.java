/*
 * TextView that shows a fixed no-data message, centered and sized to match its parent in both
 * directions, all set up in its single constructor.
 */
package com.fennoro.olftb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MatchTextView extends TextView {

    public MatchTextView(Context context) {
        super(context);
        setText("暂无数据");
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
    }
}
