/*
 * Builds an AChartEngine pie chart view from a list of report categories, with each slice sized by
 * its rate and labelled with its name. setCategorys must run before execute, because execute reads
 * the list. execute also stores the context, which buildCategoryRenderer then uses to size text.
 * Categories whose rate is zero or less are dropped from the list when it is set.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.ReportChartData;
import com.fennoro.olftb.utils.DeviceUtils;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class ReportChart{
	private List<ReportChartData.Category> categorys;
	private Context context;
	
	public View execute(Context context) {
		this.context=context;
		int[] categorycolors =new int[] { context.getResources().getColor(R.color.reposrt_color_1),
											context.getResources().getColor(R.color.reposrt_color_2),
											context.getResources().getColor(R.color.reposrt_color_3),
											context.getResources().getColor(R.color.reposrt_color_4),
											context.getResources().getColor(R.color.reposrt_color_5),
											context.getResources().getColor(R.color.reposrt_color_6),
											context.getResources().getColor(R.color.reposrt_color_7)};
		// Colors cycle through the seven palette entries by list position. With nine categories,
		// the eighth and ninth get palette colors 1 and 2 again (7 % 7 = 0, 8 % 7 = 1).
		int[] colors = new int[categorys.size()];
		for (int i = 0; i < categorys.size(); i++)
			colors[i] = categorycolors[i % categorycolors.length];
		DefaultRenderer renderer = buildCategoryRenderer(colors);
		CategorySeries categorySeries = new CategorySeries("Report Chart");
		// A category whose name is null or empty gets no slice.
		for(int i=0;i<categorys.size();i++) 
			if(!TextUtils.isEmpty(categorys.get(i).categoryName))
				categorySeries.add(categorys.get(i).categoryName, categorys.get(i).categoryRate);
		return ChartFactory.getPieChartView(context, categorySeries, renderer);
	}
	
	/**
	 * Adds one series renderer per color, in order, so slice i takes colors[i]. Label and legend
	 * sizes are converted from sp to pixels, and zoom and pan are turned off so the chart cannot
	 * be moved.
	 */
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		renderer.setShowLabels(true);
		renderer.setShowLegend(true);
		renderer.setLabelsTextSize(DeviceUtils.sp2px(context, 18));
		renderer.setLegendTextSize(DeviceUtils.sp2px(context, 12));
		renderer.setLegendHeight(50);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false);
		return renderer;
	}


	public List<ReportChartData.Category> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<ReportChartData.Category> categorys) {
		/**
		 * 过滤掉占比为0的数组
		 */
		for(int i=0;i<categorys.size();i++){
			if(categorys.get(i).categoryRate<=0){
				categorys.remove(i);
				i--;
			}
		}
		this.categorys = categorys;
	}
	
}
