// Stand-in for AChartEngine's CategorySeries (not served by any registry): named values, one per pie slice.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps slice names and values in two parallel lists, paired by index.
 */
public class CategorySeries {

    private final String title;
    private final List<String> categories = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return values.size();
    }

    public String getCategory(int index) {
        return categories.get(index);
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
