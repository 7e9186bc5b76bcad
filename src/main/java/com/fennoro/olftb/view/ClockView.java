/*
 * Draws a square clock face with a gradient ring, the current time as HH:mm, the date, the Chinese
 * weekday name, and one tick mark per elapsed second. A Handler message re-posts itself every
 * second; each tick stamps one Date into the shared calendar, passes it to the optional listener
 * and calls invalidate so onDraw repaints from that calendar. The loop starts in init, is
 * restarted in onAttachedToWindow and is cancelled in onDetachedFromWindow. onMeasure forces a
 * square, and onDraw relies on that by using half the width as both centre coordinates.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义时钟view
 */

public class ClockView extends View {
    /**
     * Set to 18dp in init; used as the ring's stroke width and to place the tick marks on the
     * ring.
     */
    private float circleBorderWidth;//圆环的宽度
    private Paint gradientCirclePaint;//画笔 圆环
    RectF gradientCircleRectF;//圆环的矩形区域

    LinearGradient linearGradient;//线性渐变
    private int[] gradientColorArray;//渐变色数组

    private Paint linePaint;//刻度画笔

    private Paint timePaint;//当前时间

    private Paint datePaint;//当前年月日

    private Paint weekPaint;//当前星期

    /**
     * Set to 10dp in init; the gradient spans an inset of one padding, while the ring's bounds are
     * inset by two.
     */
    private float circlePadding;//圆环距离view的边距

    /**
     * Tick counter that cycles 1 to 60, as traced in the handler.
     */
    private int percent = 0;

    private SimpleDateFormat timeSimpleDateFormat;//获取到的时间转化为时间格式   12:21

    private SimpleDateFormat dateSimpleDateFormat;//获取到的时间转化为日期格式

    private Calendar calendar;

    //中文星期映射
    String weeksStr[] = new String[]{"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Acts only on NEED_INVALIDATE; each handled message schedules the next, so exactly one
     * pending message keeps the clock running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NEED_INVALIDATE) {
                // Resets before incrementing, so 60 becomes 0 and then 1, and the counter never
                // passes 60.
                if (percent >= 60)//达到60时,重新从0计时
                    percent = 0;
                percent++;
                // One Date feeds both the listener and the calendar, so the listener gets the same
                // moment that is drawn.
                Date time = new Date();
                if (null != onInvalidate) {
                    onInvalidate.invalidate(time);//定时器被调用一次,就调用本函数一次
                }
                calendar.setTime(time);
                invalidate();//刷新界面
                // Re-posting here turns a single message into a one-second loop; removing
                // NEED_INVALIDATE messages stops it.
                handler.sendEmptyMessageDelayed(NEED_INVALIDATE, 1000);//一秒之后再次发送消息,定时
            }
        }
    };

    /**
     * 监听获取当前最新时间
     */
    public void setOnInvalidate(OnInvalidate onInvalidate) {
        this.onInvalidate = onInvalidate;
    }

    /**
     * May stay null; it is called from the handler on every tick, before the redraw.
     */
    OnInvalidate onInvalidate;

    public interface OnInvalidate {
        public void invalidate(Date date);
    }

    /**
     * Message code that the handler recognises as a refresh tick.
     */
    public final static int NEED_INVALIDATE = 35;

    public ClockView(Context context) {
        super(context);
        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the live instance that onDraw reads, so changes made by a caller show up on the next
     * draw.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Converts sizes from dp using the display density and prepares the paints, the formats and
     * the calendar before the first tick.
     */
    private void init() {
        circleBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        circlePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int colorBg = Color.parseColor("#FFA500");
        int colorBg1 = Color.parseColor("#ff0000");
        gradientColorArray = new int[]{colorBg, colorBg1};

        gradientCirclePaint = new Paint();//渐变圆环画笔
        gradientCirclePaint.setStyle(Paint.Style.STROKE);
        gradientCirclePaint.setAntiAlias(true);
        gradientCirclePaint.setColor(Color.LTGRAY);
        gradientCirclePaint.setStrokeWidth(circleBorderWidth);

        linePaint = new Paint();//刻度
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2);

        timePaint = new Paint();//时间文字
        timePaint.setAntiAlias(true);
        // px2sp uses the dip unit, so this 40 scales with density only, not with the user's font
        // scale.
        timePaint.setTextSize(px2sp(40));
        timePaint.setColor(Color.parseColor("#FF7056"));
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        timePaint.setTypeface(typeface);

        datePaint = new Paint();//日期文字
        datePaint.setAntiAlias(true);
        datePaint.setTextSize(px2sp(13));
        datePaint.setColor(Color.parseColor("#FF7056"));

        weekPaint = new Paint();//星期文字
        weekPaint.setAntiAlias(true);
        weekPaint.setTextSize(px2sp(14));
        weekPaint.setColor(Color.parseColor("#FF7056"));

        calendar = Calendar.getInstance();
        timeSimpleDateFormat = new SimpleDateFormat("HH:mm");
        dateSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // Starts the tick loop at construction, even before the view is attached.
        handler.sendEmptyMessage(NEED_INVALIDATE);//启动定时刷新

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single chain when init already posted one or the view is attached
        // again; two chains would redraw twice per second.
        handler.removeMessages(NEED_INVALIDATE);
        handler.sendEmptyMessage(NEED_INVALIDATE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so a detached view no longer redraws or calls the listener.
        handler.removeMessages(NEED_INVALIDATE);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller spec size for both sides whatever the spec mode, e.g. 400x600 gives
        // 400x400.
        setMeasuredDimension(Math.min(widthSize, heightSize), Math.min(widthSize, heightSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built once, on the first draw, from the size measured at that point, and reused on later
        // draws.
        if (null == linearGradient)
            linearGradient = new LinearGradient(circlePadding, circlePadding, getMeasuredWidth() - circlePadding, getMeasuredHeight() - circlePadding, gradientColorArray, null, Shader.TileMode.MIRROR);
        gradientCirclePaint.setShader(linearGradient);

        //画渐变圆环
        if (null == gradientCircleRectF)
            gradientCircleRectF = new RectF(
                    circlePadding * 2,
                    circlePadding * 2,
                    getMeasuredWidth() - circlePadding * 2,
                    getMeasuredHeight() - circlePadding * 2);
        // Draws a full circle starting at the top (-90 degrees). With 10dp padding, the stroke's
        // centre line sits 20dp in from each edge.
        canvas.drawArc(gradientCircleRectF, -90, 360, false, gradientCirclePaint);
        // Half the width serves as both the x and y centre, because onMeasure made the view
        // square.
        int clockHeigh = getMeasuredWidth() / 2;

        //画时间
        String time = timeSimpleDateFormat.format(calendar.getTime());
        float widthTime = timePaint.measureText(time);
        // Line height is ceil(descent - ascent) plus 2px; the time, date and weekday are all
        // placed as offsets of this value from the centre.
        int timeTextHeight = (int) (Math.ceil(timePaint.getFontMetrics().descent - timePaint.getFontMetrics().ascent) + 2);
        // Centred horizontally. The baseline is a quarter line height below the centre, so the
        // digits sit roughly mid-face.
        canvas.drawText(time, clockHeigh - widthTime / 2, clockHeigh + timeTextHeight / 4, timePaint);

        //画日期
        String date = dateSimpleDateFormat.format(calendar.getTime());
        float widthDate = datePaint.measureText(date);
        // Baseline half a time-line height plus 8dp below the centre, under the time.
        canvas.drawText(date, clockHeigh - widthDate / 2, clockHeigh + timeTextHeight / 2 + px2dip(8), datePaint);

        //画当前星期几
        int postion = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // weeksStr from 0 to 6; Monday, for example, gives 2 and index 1.
        float widthWeek = weekPaint.measureText(weeksStr[postion]);
        canvas.drawText(weeksStr[postion], clockHeigh - widthWeek / 2, clockHeigh - timeTextHeight / 2 - px2dip(4), weekPaint);

        //画时钟刻度线
        for (int i = 1; i <= calendar.get(Calendar.SECOND)+1; i++) {
            // Draws SECOND+1 ticks, each a short vertical line at the top centre about 19dp down,
            // from 3dp above to 5dp below that point. At second 14 this draws 15 ticks covering 0
            // to 84 degrees.
            canvas.drawLine(
                    getWidth() / 2,
                    circlePadding + circleBorderWidth / 2 - px2dip(3),
                    getWidth() / 2,
                    circlePadding + circleBorderWidth / 2 + px2dip(5), linePaint);
            // Each 6-degree turn about the centre places the next tick, so sixty ticks make a full
            // circle. The rotation is never undone, but nothing is drawn after the loop.
            canvas.rotate(6, getWidth() / 2, getHeight() / 2);
        }
    }

    /**
     * 将dp转换成像素
     */
    public float px2dip(float dpValue) {
        // Converts a dp value to pixels by display density, e.g. 8 at density 2 gives 16.
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
        return px;
    }

    /**
     * 将字体大小按dp转换成像素
     */
    public float px2sp(float spValue) {
        // Uses the dip unit as well, so the result matches px2dip and ignores the font scale.
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spValue, r.getDisplayMetrics());
        return px;
    }
}
