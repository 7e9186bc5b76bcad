/*
 * Builds one list row per second-level product kind, made of a title and a grid of its third-level
 * kinds, and opens AllProductActivity with the tapped kind's name and classId. When a kind has
 * more than numGridShowLimit children, the main grid shows the first eight with the eighth cell
 * reading "展开" (expand), and a hidden second grid holds the rest plus a "收起" (collapse) cell. The
 * two grids' click listeners toggle that second grid's visibility and rewrite the eighth cell's
 * text. Tapping the row's header area opens the second-level kind itself.
 */
package com.fennoro.olftb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AllProductActivity;
import com.fennoro.olftb.bean.jsonbean.GetProductKind2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ProductClassificationAdapter extends BaseAdapter {
    private static final String TAG = "MyAdapter"; 
    /**
     * Number of cells shown in the main grid before the remaining children move to the expandable
     * grid.
     */
    private int numGridShowLimit = 8;
    /**
     * Caches the row's child views in the view tag so a reused row skips the lookups.
     */
    private static class ViewHolder {  
        private TextView titleTextView;
        private GridView contentGridView;
        private GridView contentMoreGridView;
        private RelativeLayout list_rel;
      }  
    private Context context;
    private LayoutInflater inflater;  
    private Vector<GetProductKind2.ProductKind2> vector;
    public ProductClassificationAdapter(Context mcontext,Vector<GetProductKind2.ProductKind2> ve) {
    	this.context = mcontext;
        inflater = LayoutInflater.from(mcontext);   
        vector = ve;
    }  
  
    @SuppressLint("InflateParams")
	@Override  
    public View getView(final int mypos, View convertView, ViewGroup parent) {  
        View view;
        final ViewHolder viewHolder;
        if(convertView == null){  
        	view = inflater.inflate(R.layout.adapter_listview, null);
            viewHolder = new ViewHolder();  
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.list_txt_title);  
            viewHolder.contentGridView = (GridView) view.findViewById(R.id.list_grid);  
            viewHolder.contentMoreGridView = (GridView) view.findViewById(R.id.list_grid_more);  
            viewHolder.list_rel = (RelativeLayout) view.findViewById(R.id.list_rel);
            view.setTag(viewHolder);  
        }else{  
            view = convertView;  
            viewHolder = (ViewHolder) view.getTag();  
        }  
        try{
        	// A recycled row may still hold another kind's title and grids, so they are cleared
        	// before filling.
        	viewHolder.titleTextView.setText("");
        	viewHolder.contentGridView.setAdapter(null);
        	viewHolder.contentMoreGridView.setAdapter(null);
        	// A kind with no thirdKinds list keeps the cleared title and empty grids.
        	if(vector.get(mypos).thirdKinds != null && vector.size() > 0){
	        String title = vector.get(mypos).name;   
	        if(title != null)
	        	viewHolder.titleTextView.setText(title);
	        if(vector.get(mypos).thirdKinds.size() > 0){ 
	        List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();//主网格的数据源  
	        List<Map<String, Object>> listmapMore = new ArrayList<Map<String, Object>>();//展开后网格的数据源  
	        // Holds every non-null child name; its size is the count both click listeners compare
	        // with the limit, so null names are not counted.
	        final List<Map<String, Object>> myMap = new ArrayList<Map<String, Object>>();//全部分类的数据源  
	        if(vector != null && vector.get(mypos).thirdKinds.size()>0){
		        //分类数据
		        for(int i=0;i<vector.get(mypos).thirdKinds.size();i++){
		        	String categoryName = vector.get(mypos).thirdKinds.get(i).name;
			        if(categoryName != null){
				        Map<String, Object> map = new HashMap<String, Object>();  
				        map.put("ItemText", categoryName);
				        myMap.add(map);
			        }
		        }
	        }
	        //展开折叠功能
	        if(vector.get(mypos).thirdKinds.size()>numGridShowLimit){
		        for(int i=0;i<numGridShowLimit;i++){
		        	String categoryName = vector.get(mypos).thirdKinds.get(i).name;
			        if(categoryName != null){
			        	if(i == numGridShowLimit - 1){//添加展开
				        	Map<String, Object> map = new HashMap<String, Object>();  
				        	// The eighth cell reads "展开" only while the more grid is hidden; if
				        	// this row's more grid is visible, the child's real name is shown
				        	// instead.
				        	if( viewHolder.contentMoreGridView.getVisibility() == View.GONE){
						        map.put("ItemText", "展开");
				        	}
			        		else{
			        			map.put("ItemText", categoryName);
			        		}
					        listmap.add(map);
				        }
			        	else{
				        	Map<String, Object> map = new HashMap<String, Object>();  
					        map.put("ItemText", categoryName);
					        listmap.add(map);
			        	}
			        }
		        }
	        	for(int i=numGridShowLimit;i<vector.get(mypos).thirdKinds.size();i++){
	        		String categoryName = vector.get(mypos).thirdKinds.get(i).name;
			        if(categoryName != null){
				        Map<String, Object> map = new HashMap<String, Object>();  
				        map.put("ItemText", categoryName);
				        listmapMore.add(map);
			        }
		        }
				Map<String, Object> map = new HashMap<String, Object>();  
		        map.put("ItemText", "收起");
		        listmapMore.add(map);
		        //添加Item到网格中
		        SimpleAdapter saImageItems = new SimpleAdapter(context, listmap, R.layout.adapter_gridview, new String[]{"ItemText"}, new int[]{R.id.ItemText});  
		        viewHolder.contentGridView.setAdapter(saImageItems); 
		        SimpleAdapter saImageItemsMore = new SimpleAdapter(context, listmapMore, R.layout.adapter_gridview, new String[]{"ItemText"}, new int[]{R.id.ItemText});  
		        viewHolder.contentMoreGridView.setAdapter(saImageItemsMore);
		        // In the more grid the collapse cell sits at index myMap.size() - limit, which is
		        // 3 with 11 children; tapping it puts "展开" back on the main grid's eighth cell and
		        // hides this grid.
		        viewHolder.contentMoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			        @Override  
			         public void onItemClick(AdapterView<?> parent, View v,  
			         int position, long id) {
				        // 最后一项是“收起”
				        if(myMap.size() > numGridShowLimit && position == myMap.size()-numGridShowLimit){
				        	TextView tv = (TextView) viewHolder.contentGridView.getChildAt(numGridShowLimit-1).findViewById(R.id.ItemText);
				        	tv.setText("展开");
				        	viewHolder.contentMoreGridView.setVisibility(View.GONE);
				        }
				        else{
					        // Any other cell here stands for child limit + position, so index 1
					        // opens child 9; the tag packs row and child as mypos*100 + child
					        // index, e.g. row 2 child 9 gives 209.
					        v.setTag(mypos*100+numGridShowLimit+position);
							intentGo(mypos,numGridShowLimit+position);      
				        }
			         } 
				}); 
	        }
	        else{      	
		        // Eight or fewer children fit in one grid, so the more grid is hidden and gets no
		        // adapter.
		        for(int i=0;i<vector.get(mypos).thirdKinds.size();i++){
		        	String categoryName = vector.get(mypos).thirdKinds.get(i).name;
			        if(categoryName != null){
				        Map<String, Object> map = new HashMap<String, Object>();  
				        map.put("ItemText", categoryName);
				        listmap.add(map);
			        }
		        }
	        	//添加Item到网格中
		        SimpleAdapter saImageItems = new SimpleAdapter(context, listmap, R.layout.adapter_gridview, new String[]{"ItemText"}, new int[]{R.id.ItemText});  
		        viewHolder.contentGridView.setAdapter(saImageItems);   
		        viewHolder.contentMoreGridView.setVisibility(View.GONE);
	        }
          
	        viewHolder.contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override  
		         public void onItemClick(AdapterView<?> parent, View v,  
		         int position, long id) {
			        // Only the eighth cell of an overflowing kind is special: while it reads "展开"
			        // a tap shows the child's real name and reveals the more grid, and once
			        // expanded it opens that child like any other cell.
			        if(myMap.size() > numGridShowLimit && position == numGridShowLimit-1){
			        	TextView tv = (TextView) v.findViewById(R.id.ItemText);
			        	if(tv.getText().toString().equals("展开")){
			        		tv.setText(vector.get(mypos).thirdKinds.get(numGridShowLimit-1).name);
				        	viewHolder.contentMoreGridView.setVisibility(View.VISIBLE);
			        	}
			        	else{
					        v.setTag(mypos*100+position);
							intentGo(mypos,position);      
			        	}
			        }
			        else{
				        v.setTag(mypos*100+position);
						intentGo(mypos,position);
			        }

		         } 
		    });
	        }
        	}
        }
        catch (Exception e) {
        	// An exception while filling the row is logged, and the row is still returned with its
        	// header listener attached.
        	e.printStackTrace();
			Log.e(TAG, "Exception");
		}
        // The header area opens the listing for the second-level kind itself rather than one of
        // its children.
        viewHolder.list_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, AllProductActivity.class);
				in.putExtra("name", vector.get(mypos).name);
				in.putExtra("classId", vector.get(mypos).classId);
				context.startActivity(in);
			}
		});
        return view;  
    }  

    /**
     * Opens AllProductActivity for child pos of row mypos, passing that child's name and classId
     * as extras.
     */
    private void intentGo(int mypos,int pos){
			Intent in = new Intent(context, AllProductActivity.class);
			in.putExtra("name", vector.get(mypos).thirdKinds.get(pos).name);
			in.putExtra("classId", vector.get(mypos).thirdKinds.get(pos).classId);
			context.startActivity(in);
    }
    @Override
    public int getCount() {  
    	return vector.size();
    }
    /**
     * getItem and getItemId return fixed values; the rest of the adapter reads vector directly by
     * position.
     */
    @Override
    public Object getItem(int position) {  
        return null;
    }
    @Override
    public long getItemId(int position) {  
        return 0;
    }
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {  
        // A null observer is ignored instead of being passed to the parent.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }  
}
