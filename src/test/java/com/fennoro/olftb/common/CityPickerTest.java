/*
 * Drives the city chooser through its views and checks four things: the grouped city list, the
 * hot-city grid, search filtering and the located-city row. Each test starts the activity with an
 * empty intent and reads rows of the outer list rv_all_data. The cities helper turns any nested
 * list into its displayed names, so they can be compared as plain lists.
 */
package com.fennoro.olftb.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.LocationListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The city chooser (LocationListActivity): the app's city list by initial letter, the search, the located city. */
public class CityPickerTest extends AppTest {

    /**
     * Collects the tv_text label of every adapter position, in adapter order, so the result can be
     * compared with Arrays.asList.
     */
    private static List<String> cities(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tv_text)).getText().toString());
        }
        return names;
    }

    @Test
    public void citiesAreListedByInitialAndSearched() {
        LocationListActivity a = start(LocationListActivity.class, new Intent());
        RecyclerView all = a.findViewById(R.id.rv_all_data);
        // Row 0 carries both the located city and the hot-city grid, and row 6 is the S group
        // checked below.
        assertEquals(8, all.getAdapter().getItemCount());
        View s = row(all, 6);
        assertEquals("S", ((TextView) s.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(Arrays.asList("上海", "深圳", "苏州"), cities(s.findViewById(R.id.rv_data)));
        assertEquals(12, ((RecyclerView) row(all, 0).findViewById(R.id.rv_hot_data)).getAdapter().getItemCount());

        // Typing a character hides the grouped list and shows the matching cities instead.
        // Clearing the box brings the grouped list back and hides the results list again.
        type(a, R.id.search_key, "州");
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(Arrays.asList("广州", "杭州", "苏州"), cities(a.findViewById(R.id.rv_search_data)));
        type(a, R.id.search_key, "");
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rv_search_data).getVisibility());
    }

    @Test
    public void locatedCityCannotBeChosenWhileLocating() {
        LocationListActivity a = start(LocationListActivity.class, new Intent());
        TextView located = row(a.findViewById(R.id.rv_all_data), 0).findViewById(R.id.tv_location);
        // While the row still shows the locating text, clicking it must not close the screen, so
        // no city is returned yet.
        assertEquals("定位中...", located.getText().toString());
        located.performClick();
        assertFalse(a.isFinishing());
    }
}
