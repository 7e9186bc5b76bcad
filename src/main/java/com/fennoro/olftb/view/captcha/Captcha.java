/*
 * A vertical layout with a hint, a PuzzleView and a SeekBar. Slider progress, scaled to 0..1,
 * moves the puzzle piece. Starting a drag records the time, and releasing runs check, which
 * compares the piece and hole positions in pixels. reset picks a new hole position and returns the
 * slider to 0; it runs at construction and after each failure, while success leaves everything in
 * place.
 */
package com.fennoro.olftb.view.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

/**
 * 滑动拼图验证：图上有一个缺口，拖动下面的滑块把拼图块移到缺口处松手。
 * 对准（误差不超过拼图块宽度的1/8）回调 onAccess(用时毫秒)，否则回调 onFailed() 并换一个缺口位置
 */
public class Captcha extends LinearLayout {

    public interface CaptchaListener {
        void onAccess(long time);

        void onFailed();
    }

    private final PuzzleView puzzleView;
    private final SeekBar seekBar;
    private final Random random = new Random();
    private CaptchaListener listener;
    /**
     * Set on each touch start, so the reported time runs from the last press to release.
     */
    private long startTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        TextView hint = new TextView(context);
        hint.setText("拖动下方滑块完成拼图");
        hint.setTextColor(Color.parseColor("#333333"));
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        puzzleView = new PuzzleView(context);
        LayoutParams puzzleParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(150));
        puzzleParams.topMargin = dp(8);
        addView(puzzleView, puzzleParams);

        seekBar = new SeekBar(context);
        // 1000 steps give fine positioning; onProgressChanged divides by 1000 to get the 0..1
        // fraction.
        seekBar.setMax(1000);
        LayoutParams seekParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        seekParams.topMargin = dp(12);
        addView(seekBar, seekParams);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                puzzleView.setProgress(progress / 1000f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check();
            }
        });
        reset();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /**
     * 换一个缺口位置，滑块回到起点
     */
    private void reset() {
        // The hole spans 0.35 to 0.90 of the travel, so it never starts near the piece's starting
        // point at 0.
        puzzleView.setTarget(0.35f + random.nextFloat() * 0.55f);
        seekBar.setProgress(0);
        puzzleView.setProgress(0);
    }

    private void check() {
        if (puzzleView.isMatched()) {
            // Without a listener the result is silent.
            if (listener != null) listener.onAccess(SystemClock.elapsedRealtime() - startTime);
        } else {
            if (listener != null) listener.onFailed();
            // Only a failure resets; after a success the piece stays where it was dropped.
            reset();
        }
    }

    /**
     * 背景图、缺口和可移动的拼图块；位置用 0 到 1 的比例表示（拼图块左边在可移动范围里的位置）
     */
    private class PuzzleView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Both are fractions of the travel range, i.e. of width minus piece size.
         */
        private float target;
        private float progress;

        PuzzleView(Context context) {
            super(context);
        }

        void setTarget(float target) {
            this.target = target;
            invalidate();
        }

        void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        private float pieceSize() {
            // The piece is a square 35% of the view height, e.g. 300px high gives 105px.
            return getHeight() * 0.35f;
        }

        boolean isMatched() {
            float range = getWidth() - pieceSize();
            // E.g. width 600 and piece 105 give range 495 and tolerance 13.125; progress 0.50
            // against target 0.52 is off by 9.9px, so it matches. range > 0 rejects the check
            // before layout, when width is 0.
            return range > 0 && Math.abs((progress - target) * range) <= pieceSize() / 8;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(new LinearGradient(0, 0, w, h, Color.parseColor("#7EC8E3"), Color.parseColor("#F6D365"), Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            // Clears the gradient so the solid colours below are not overridden.
            paint.setShader(null);
            float size = pieceSize();
            float range = w - size;
            // Centres the hole and the piece vertically.
            float top = (h - size) / 2;
            // 缺口
            paint.setColor(Color.parseColor("#99000000"));
            // Hole x is target * range, so the whole hole always fits inside the view.
            RectF hole = new RectF(target * range, top, target * range + size, top + size);
            canvas.drawRoundRect(hole, size / 8, size / 8, paint);
            // 拼图块
            paint.setColor(Color.parseColor("#EEFFFFFF"));
            RectF piece = new RectF(progress * range, top, progress * range + size, top + size);
            canvas.drawRoundRect(piece, size / 8, size / 8, paint);
            // The piece is then outlined in orange over its own white fill.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.parseColor("#FF8A00"));
            canvas.drawRoundRect(piece, size / 8, size / 8, paint);
        }
    }
}
