/*
 * Shows a bitmap under a fixed square crop frame, lets the user pan it and pinch-zoom it, and
 * copies out whatever lies inside the frame. One Matrix holds the image's placement. fitToFrame
 * resets it, the pinch listener and the drag handler post-concatenate onto it, and each change is
 * pushed to the ImageView. getFrame derives the square from the current view size. BorderView,
 * fitToFrame and clip all call it, so the mask, the initial fit and the crop use the same square.
 * fitToFrame does nothing until a bitmap has been set.
 */
package com.fennoro.olftb.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 裁剪头像：中间一个正方形的框（左右各留20dp），框外变暗。图片可以拖动、双指缩放，
 * 初始按短边铺满框；clip() 返回框里的那部分图片
 */
public class ClipImageLayout extends FrameLayout {
    private final ImageView imageView;
    private final BorderView borderView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final int horizontalPadding;
    private Bitmap bitmap;
    /**
     * Centroid of all pointers from the previous event; lastPointerCount tells when a finger was
     * added or lifted, so the anchor can be reset.
     */
    private float lastX, lastY;
    private int lastPointerCount;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20dp converted to pixels, for example 60px at density 3.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        imageView = new ImageView(context);
        // MATRIX is the scale type that makes setImageMatrix take effect; any other type lets the
        // ImageView place the bitmap itself.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderView = new BorderView(context);
        // Added after the image, so the mask draws on top. Neither child is clickable, so touches
        // fall through to this layout's onTouchEvent.
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event and compounds. Scaling around
                // the focus point keeps the spot between the fingers fixed on screen.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // A zero width means the view has not been laid out, and getFrame would give a negative
        // square. The fit is posted to the message queue so it runs once a size exists.
        if (getWidth() > 0) fitToFrame();
        else post(new Runnable() {
            @Override
            public void run() {
                fitToFrame();
            }
        });
    }

    /**
     * 正方形框的位置
     */
    private Rect getFrame() {
        // Example: width 1080 and padding 60 give size 960; with height 1920, top is (1920 - 960)
        // / 2 = 480.
        int size = getWidth() - 2 * horizontalPadding;
        int top = (getHeight() - size) / 2;
        return new Rect(horizontalPadding, top, horizontalPadding + size, top + size);
    }

    private void fitToFrame() {
        // With no bitmap or an empty one the matrix is left as it is, which also avoids dividing
        // by zero below.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;
        Rect frame = getFrame();
        // max makes the short side fill the frame exactly and lets the long side overflow.
        // Example: a 2000×1000 bitmap and a 960px frame give max(0.48, 0.96) = 0.96, so the image
        // becomes 1920×960.
        float scale = Math.max(frame.width() / (float) bitmap.getWidth(), frame.height() / (float) bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centres the scaled image on the frame. In the example above, x = 540 - 1920/2 = -420 and
        // y = 960 - 960/2 = 480.
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f, frame.centerY() - bitmap.getHeight() * scale / 2f);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first on every event, so during a pinch the image both zooms and
        // pans with the movement of the fingers' centroid.
        scaleDetector.onTouchEvent(event);
        // Panning follows the average position of all fingers, not the first finger alone.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Re-anchors whenever the finger count changes. Example: one finger rests at x=100 and a
        // second lands at x=300, so the centroid moves to 200. Without the reset the image would
        // jump 100px.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                imageView.setImageMatrix(matrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A zeroed count makes the first event of the next gesture differ from it, so the
                // next gesture re-anchors.
                lastPointerCount = 0;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 截出框里的图片
     */
    public Bitmap clip() {
        Rect frame = getFrame();
        // The result is the frame's size in view pixels, not in bitmap pixels; a 960px frame gives
        // a 960×960 bitmap whatever the zoom.
        Bitmap result = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Moves the frame's top-left corner to the origin. Only the ImageView is drawn, so the
        // mask and the border do not appear in the result.
        canvas.translate(-frame.left, -frame.top);
        imageView.draw(canvas);
        return result;
    }

    /**
     * 框外的半透明遮罩和白色边框
     */
    private class BorderView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Uses the outer layout's frame; BorderView fills its parent, so the coordinates
            // match.
            Rect frame = getFrame();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#AA000000"));
            // Four bands that do not overlap: full-width above and below the frame, then strips to
            // its left and right between frame.top and frame.bottom. No pixel is darkened twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, paint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            // The 2px stroke is centred on the frame's edge, half inside and half outside.
            canvas.drawRect(frame, paint);
        }
    }
}
