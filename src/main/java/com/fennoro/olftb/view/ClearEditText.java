/*
 * An EditText that puts a drawn clear icon in its right compound drawable slot while it has focus
 * and non-empty text, and clears the text when a touch ends on that icon. updateClearIcon reruns
 * on each text change, focus change and hideRightImage call, so the icon always follows those
 * three inputs. The left, top and bottom drawables are kept each time.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有文字且获得焦点时右边显示一个 ×，点它清空。hideRightImage() 后不再显示
 */
public class ClearEditText extends EditText {
    private boolean hideRight = false;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText look and behavior for the two shorter
        // constructors.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs once after construction; with no focus yet, the icon starts hidden.
        updateClearIcon();
    }

    /**
     * 隐藏右边的清除按钮
     */
    public void hideRightImage() {
        // The flag is never cleared, so the icon stays hidden for the rest of the view's life.
        hideRight = true;
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = !hideRight && hasFocus() && getText().length() > 0;
        // setCompoundDrawables needs bounds on each drawable, and ClearDrawable sets its own in
        // its constructor. Any right drawable from XML is replaced here, and a new icon is made on
        // every call.
        setCompoundDrawables(drawables[0], drawables[1], show ? new ClearDrawable(getIconSize()) : null, drawables[3]);
    }

    private int getIconSize() {
        // 16dp converted to pixels, e.g. 48px at density 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The tap counts when it lifts right of width minus right padding minus icon width. E.g.
        // width 600, padding 20 and a 48px icon make any x above 532 clear the text. setText("")
        // fires onTextChanged, which hides the icon again.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 灰色圆底的 ×
     */
    private static class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClearDrawable(int size) {
            setBounds(0, 0, size, size);
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            // Everything scales from the radius. E.g. 48px bounds give r 24, stroke 6 and cross
            // arms about 10.9px from the center.
            float r = b.width() / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawCircle(b.centerX(), b.centerY(), r, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(r / 4);
            float d = r / 2.2f;
            canvas.drawLine(b.centerX() - d, b.centerY() - d, b.centerX() + d, b.centerY() + d, paint);
            canvas.drawLine(b.centerX() + d, b.centerY() - d, b.centerX() - d, b.centerY() + d, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the corners outside the circle stay transparent.
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
