/*
 * Composes up to five bitmaps into one 200×200 bitmap on a grey disc and shows it with
 * setImageBitmap. A single image fills the whole disc. Two to five images become equal circles on
 * a ring touching the outer edge, the first at the top and the rest going clockwise. A null or
 * empty list leaves the current image unchanged, and images past the fifth are ignored.
 */
package com.fennoro.olftb.view.circularavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.List;

/**
 * 组合头像：把最多5个成员的头像各裁成小圆，围着中心排成一个圆形的群头像；只有1张时就是一个整圆。
 * （实现 Serializable 是为了能放进 Bundle 里传给 Handler）
 */
public class CircularImageView extends ImageView implements Serializable {
    private static final int MAX_COUNT = 5;
    private static final int SIZE = 200;

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) return;
        int count = Math.min(MAX_COUNT, bitmaps.size());
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, bg);
        if (count == 1) {
            drawCircleBitmap(canvas, bitmaps.get(0), SIZE / 2f, SIZE / 2f, SIZE / 2f);
        } else {
            // 小圆的半径和圆心所在圆的半径：小圆刚好围成一圈，不超出大圆
            double angle = Math.PI / count;
            // Adjacent circles touch and the outer ones meet the edge, e.g. with 4 images the
            // small radius is 100 * 0.7071 / 1.7071 ≈ 41.4 and the ring radius ≈ 58.6.
            float small = (float) (SIZE / 2f * Math.sin(angle) / (1 + Math.sin(angle)));
            float ring = SIZE / 2f - small;
            for (int i = 0; i < count; i++) {
                double a = -Math.PI / 2 + 2 * Math.PI * i / count;
                float cx = (float) (SIZE / 2f + ring * Math.cos(a));
                float cy = (float) (SIZE / 2f + ring * Math.sin(a));
                drawCircleBitmap(canvas, bitmaps.get(i), cx, cy, small);
            }
        }
        setImageBitmap(result);
    }

    private static void drawCircleBitmap(Canvas canvas, Bitmap bitmap, float cx, float cy, float radius) {
        // A null or empty bitmap leaves its slot showing the grey background.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scales the shorter side to the diameter, a centre crop; e.g. a 300×400 bitmap with
        // radius 41.4 scales by 82.8 / 300 ≈ 0.276.
        float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Puts the bitmap's centre on (cx, cy); since the shorter side fills the circle, the CLAMP
        // edges never show.
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
