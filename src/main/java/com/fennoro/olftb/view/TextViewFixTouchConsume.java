/*
 * Lets a TextView with clickable spans consume touches only when they land on a span, so taps and
 * long presses elsewhere reach the parent. The view clears linkHit, runs the normal touch
 * handling, and when LocalLinkMovementMethod is installed returns linkHit instead of the usual
 * result. The movement method sets linkHit when it finds a span under the touch.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文字里有可点的链接（如 @某人）时，只有点到链接才由 TextView 消费；点到其他文字时事件交给外层
 * （列表项的点击、长按照常工作）。配合 LocalLinkMovementMethod 使用
 */
public class TextViewFixTouchConsume extends TextView {
    /**
     * Written by LocalLinkMovementMethod during super.onTouchEvent and read right after.
     */
    boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset on every event so a link hit from an earlier event does not carry over.
        linkHit = false;
        boolean res = super.onTouchEvent(event);
        if (getMovementMethod() instanceof LocalLinkMovementMethod) {
            // With the local method, the view reports only link hits as consumed; other touches
            // return false and go to the parent.
            return linkHit;
        }
        return res;
    }

    /**
     * 只处理点到链接的触摸，其余的不消费
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            // One shared instance, created lazily on first use.
            if (sInstance == null) sInstance = new LocalLinkMovementMethod();
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts the touch into text-layout coordinates by removing the padding and
                // adding the current scroll.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                // Uses the first clickable span covering the character offset under the touch.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else {
                        // On DOWN the span is selected, which highlights it; on UP it is clicked.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkHit = true;
                    }
                    return true;
                }
                // A DOWN or UP that is not on a span clears any highlight and reports the touch as
                // unconsumed.
                Selection.removeSelection(buffer);
                return false;
            }
            // MOVE and all other actions are never consumed here.
            return false;
        }
    }
}
