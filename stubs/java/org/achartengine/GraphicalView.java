// Stand-in for AChartEngine's GraphicalView (not served by any registry): draws a pie chart with slice labels and a legend.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Draws only a pie chart of the series it was given and takes no touch input, unlike
 * AChartEngine's GraphicalView, which also serves its other chart types and can zoom and pan.
 */
public class GraphicalView extends View {

    private final CategorySeries dataset;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    private int colorOf(int index) {
        int count = renderer.getSeriesRendererCount();
        // With fewer slice renderers than items, colours repeat by the item index modulo the
        // renderer count, and with none every slice gets one fixed blue; AChartEngine's pie chart
        // instead takes the renderer at each item's own index.
        return count == 0 ? 0xFF3366CC : renderer.getSeriesRendererAt(index % count).getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = dataset.getItemCount();
        double total = 0;
        for (int i = 0; i < n; i++) total += dataset.getValue(i);
        int legendHeight = renderer.isShowLegend() ? Math.max(renderer.getLegendHeight(), (int) (renderer.getLegendTextSize() * 2)) : 0;
        float width = getWidth();
        float height = getHeight() - legendHeight;
        float cx = width / 2;
        float cy = height / 2;
        float radius = Math.min(width, height) * 0.32f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = 0;
        paint.setTextSize(renderer.getLabelsTextSize());
        for (int i = 0; i < n && total > 0; i++) {
            float sweep = (float) (dataset.getValue(i) / total * 360);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorOf(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (renderer.isShowLabels()) {
                double mid = Math.toRadians(start + sweep / 2);
                float x1 = cx + (float) Math.cos(mid) * radius;
                float y1 = cy + (float) Math.sin(mid) * radius;
                float x2 = cx + (float) Math.cos(mid) * radius * 1.15f;
                float y2 = cy + (float) Math.sin(mid) * radius * 1.15f;
                paint.setColor(renderer.getLabelsColor());
                canvas.drawLine(x1, y1, x2, y2, paint);
                String label = dataset.getCategory(i);
                boolean right = Math.cos(mid) >= 0;
                paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(label, x2 + (right ? 4 : -4), y2 + renderer.getLabelsTextSize() / 3, paint);
            }
            start += sweep;
        }

        if (legendHeight > 0) {
            paint.setTextSize(renderer.getLegendTextSize());
            paint.setTextAlign(Paint.Align.LEFT);
            float size = renderer.getLegendTextSize();
            float x = size;
            float y = height + (legendHeight - size) / 2;
            for (int i = 0; i < n; i++) {
                String label = dataset.getCategory(i);
                float itemWidth = size * 1.5f + paint.measureText(label) + size;
                if (x > size && x + itemWidth > width) {
                    x = size;
                    y += size * 1.5f;
                }
                paint.setColor(colorOf(i));
                canvas.drawRect(x, y, x + size, y + size, paint);
                paint.setColor(renderer.getLabelsColor());
                canvas.drawText(label, x + size * 1.5f, y + size * 0.85f, paint);
                x += itemWidth;
            }
        }
    }
}
