/*
 * Reuses AddSidebar's letter bar as it is; both constructors only pass through, so all behaviour
 * comes from AddSidebar.
 */
package com.fennoro.olftb.chat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 删除成员列表右边的字母条，和 AddSidebar 一样按字母跳到分组
 */
public class DeleteSidebar extends AddSidebar {

    public DeleteSidebar(Context context) {
        super(context);
    }

    public DeleteSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
