/*
 * Turns a list of tracking steps into timeline rows for a ListView, reusing inflated rows through
 * a ViewHolder kept in the view's tag. Each row shows the step text and its time as reformatted by
 * DateUtil. A dot image and line segments above and below it are drawn so that consecutive rows
 * join into one vertical timeline.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.LogisticsDetailsBean;
import com.fennoro.olftb.utils.DateUtil;

import java.util.List;

public class LogisticsDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<LogisticsDetailsBean.DataBean.ExpressInfoBean.ShowapiResBodyBean.ExpressInfoDataBean> tracesBeans;

	public LogisticsDetailsAdapter(Context context, List<LogisticsDetailsBean.DataBean.ExpressInfoBean.ShowapiResBodyBean.ExpressInfoDataBean> tracesBeans) {
		this.context = context;
		this.tracesBeans = tracesBeans;
	}

	@Override
	public int getCount() {
		return tracesBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The child views are looked up once per inflated row, and recycled rows fetch them back
		// from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.logisticsdetai_item,
					null);
			holder = new ViewHolder();
			holder.tv_acceptStation = (TextView) convertView
					.findViewById(R.id.tv_acceptStation);
			holder.tv_acceptTime = (TextView) convertView
					.findViewById(R.id.tv_acceptTime);
			holder.view_top = convertView.findViewById(R.id.view_top);
			holder.view_bottom = convertView.findViewById(R.id.view_bottom);
			holder.iamgeView = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every row is reset to the grey dot with both segments visible before the position
		// checks. This matters because a recycled row may still carry the red dot or a hidden
		// segment from its earlier position.
		holder.iamgeView.setBackground(context.getResources().getDrawable(R.drawable.logistics_grey));
		holder.view_top.setVisibility(View.VISIBLE);
		holder.view_bottom.setVisibility(View.VISIBLE);

		// Position 0 gets the red dot and no segment above it, and the last position hides the
		// segment below. In a three-item list, row 0 is red with no top line, row 1 keeps both
		// lines, and row 2 has no bottom line.
		if(0 == position){
			holder.iamgeView.setBackground(context.getResources().getDrawable(R.drawable.logistics_red));
			holder.view_top.setVisibility(View.INVISIBLE);
		}else if(position == (tracesBeans.size()-1)){
			holder.view_bottom.setVisibility(View.INVISIBLE);
		}


		holder.tv_acceptStation.setText(tracesBeans.get(position).getContext());
		holder.tv_acceptTime.setText(DateUtil.dateFormatMMddHHmm(tracesBeans.get(position).getTime()));


		return convertView;
	}

	private class ViewHolder {
		private TextView tv_acceptStation;
		private TextView tv_acceptTime;
		private View view_top, view_bottom;
		private ImageView iamgeView;
	}
}
