/*
 * Draws a vertical strip of index letters and, on touch or drag, scrolls a sticky-header list to
 * the list position paired with the touched letter. The view's height is split into equal bands,
 * one per cityTag entry. The band under the finger picks an index into sections, whose values are
 * list positions. setListView must be called before any touch, because touch handling dereferences
 * the list.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import com.fennoro.olftb.view.stickylistview.StickyListHeadersListView;

public class SideBar extends View {
	private StickyListHeadersListView list;
	private SectionIndexer sectionIndexter = null;
	private final int m_nItemHeight = 27;
	int[] sections={0,19,24,30,39,46,47,50,56,69,82,87,95,100,107,114,124,130,141,148,159,168};//索引项对应的item位置数
	String[] cityTag={"#","A","B","C","D","E","F","G","H","J","K","L","M","N","Q","S","T","W","X","Y","Z"};
	Paint paint=new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SideBar(Context context) {
		super(context);
		init();
	}

	private void init() {

	}

	public void setListView(StickyListHeadersListView _list) {
		list = _list;
		sectionIndexter = (SectionIndexer) _list.getAdapter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Example: a height of 630 gives bands of 30 px, so y = 95 gives index 3, the tag "C", and
		// list position sections[3] = 30. An index outside the bands is clamped to the first or
		// last tag.
		int i = (int) event.getY();
		int singleHeight=getMeasuredHeight()/cityTag.length;
		int idx = (i / singleHeight);
		if (idx >= cityTag.length) {
			idx = cityTag.length - 1;			
		} 
		else if(idx < 0){
				idx = 0;				
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {			
			if (sectionIndexter == null) {
				sectionIndexter = (SectionIndexer) list.getAdapter();
			}
			int position=0;
			String tag=cityTag[idx];
			// The tags are distinct, so this search always stops at position == idx.
			for(int j=0;j<cityTag.length;j++){
				if(cityTag[j].equals(tag))
				{
					position=j;
					break;
				}
			}
			System.out.println(tag+"---"+sections[position]);
			list.setSelection(sections[position]);
				return true;
		} else {			
			return true;
		}

	}
	
	@Override  
    protected void onDraw(Canvas canvas) {  
      paint.setColor(0xff595c61);  
      paint.setTextSize(25);  
      paint.setTypeface(Typeface.SERIF);  
      paint.setTextAlign(Paint.Align.CENTER); 
      paint.setTextScaleX(2.0f);
      paint.setAntiAlias(true);//抗锯齿
      float widthCenter=getMeasuredWidth()/2;  
      int singleHeight=getMeasuredHeight()/cityTag.length;  
      for(int i=0;i<cityTag.length;i++){  
        // The baseline of label i sits at the bottom of its band, at (i + 1) × band height.
        canvas.drawText(String.valueOf(cityTag[i]), widthCenter, singleHeight + (i * singleHeight), paint);  
      }  
      super.onDraw(canvas);  
    }  
	
}
