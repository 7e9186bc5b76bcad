/*
 * Video view whose measured size is the size the parent offers, ignoring the video's aspect ratio,
 * so clips fill the whole banner page.
 */
package com.fennoro.olftb.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AutoVideoView extends VideoView {
    public AutoVideoView(final Context context, final AttributeSet attrs,
                    final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoVideoView(final Context context) {
        super(context);
    }

    protected void onMeasure (final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize(0, spec) takes the spec's size for EXACTLY and AT_MOST, and 0 for
        // UNSPECIFIED. This replaces the video-based size super measured.
        final int w = getDefaultSize(0, widthMeasureSpec);
        final int h = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }
}
