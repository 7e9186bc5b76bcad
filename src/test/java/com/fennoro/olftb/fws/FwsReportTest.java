/*
 * Checks the bill and statistics screens against three orders of a sofa: two finished, today (2
 * sofas) and yesterday (1), and one still to ship. The amounts work out at 100 a sofa. So the
 * bills total 300.00, and the unfinished order of 5 adds nothing.
 */
package com.fennoro.olftb.fws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.FwsBillActivity;
import com.fennoro.olftb.activity.FwsBillDetailActivity;
import com.fennoro.olftb.activity.FwsBillListDetailsActivity;
import com.fennoro.olftb.activity.FwsStatisticalActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Fws;

/** Bills (takings by day, then by order) and sales statistics, both from the finished orders. */
public class FwsReportTest extends FwsTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Fws.Order today;

    private void sales() {
        openStore();
        Fws.Product sofa = store.product("P002", "布艺沙发", 10);
        today = store.order("张三", "13900000001", sofa, 2);
        today.state = 5;
        // Today's order finishes now and yesterday's one DAY earlier, which gives the bills two
        // day rows.
        today.finished = System.currentTimeMillis();
        Fws.Order yesterday = store.order("李四", "13900000002", sofa, 1);
        yesterday.state = 5;
        yesterday.finished = System.currentTimeMillis() - DAY;
        // Still to ship: not yet taken.
        store.order("王五", "13900000003", sofa, 5).state = 2;
    }

    @Test
    public void billsShowTheTakingsByDayThenTheOrdersOfADay() {
        sales();
        FwsBillActivity bills = start(FwsBillActivity.class, new Intent());
        ListView days = bills.findViewById(R.id.listView);
        waitFor(() -> days.getAdapter().getCount() == 2);
        // The total of 300.00 is 200.00 today plus 100.00 yesterday, and today's row comes first.
        assertEquals("300.00", text(bills, R.id.tv_totalNumber));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        View first = row(days, 0);
        assertTrue(texts(first).contains(date));
        assertTrue(texts(first).contains("+ 200.00"));

        first.performClick();
        Intent dayIntent = nextStarted(bills);
        assertEquals(FwsBillListDetailsActivity.class.getName(), started(dayIntent));
        FwsBillListDetailsActivity day = start(FwsBillListDetailsActivity.class, dayIntent);
        ListView orders = day.findViewById(R.id.listView);
        waitFor(() -> orders.getAdapter().getCount() == 1);
        assertTrue(texts(row(orders, 0)).contains("布艺沙发"));

        row(orders, 0).performClick();
        FwsBillDetailActivity order = start(FwsBillDetailActivity.class, nextStarted(day));
        waitFor(() -> today.number.equals(text(order, R.id.tv_OrdNumber)));
        assertTrue(text(order, R.id.tv_order_rec_name).startsWith("张三"));
    }

    @Test
    public void statisticsSumTheSalesOfTheChosenDays() {
        sales();
        FwsStatisticalActivity stats = start(FwsStatisticalActivity.class, new Intent());
        // The first cell starts on today's 200.00, and here the second and third cells, 120.00 and
        // 80.00, add up to it.
        waitFor(() -> "200.00".equals(amount(stats, 0)));
        assertEquals("120.00", amount(stats, 1));
        assertEquals("80.00", amount(stats, 2));
        ListView products = stats.findViewById(R.id.listView);
        waitFor(() -> products.getAdapter().getCount() == 1);
        // The third text of the only product row starts with the 2 sofas sold today.
        assertTrue(texts(row(products, 0)).get(2).startsWith("销售量：2.0"));

        // Switching to yesterday gives 100.00, and switching to all days gives 300.00.
        click(stats, R.id.layout_yesterdayData);
        waitFor(() -> "100.00".equals(amount(stats, 0)));
        click(stats, R.id.layout_allData);
        waitFor(() -> "300.00".equals(amount(stats, 0)));
    }

    /** The figure in the totals grid's cell. */
    private static String amount(FwsStatisticalActivity stats, int cell) {
        // Returns null while the grid has no item at that position, so waitFor keeps polling
        // instead of failing on a missing row.
        RecyclerView grid = stats.findViewById(R.id.rvData);
        if (grid.getAdapter().getItemCount() <= cell) {
            return null;
        }
        return texts(row(grid, cell).findViewById(R.id.tvAmount)).get(0);
    }
}
