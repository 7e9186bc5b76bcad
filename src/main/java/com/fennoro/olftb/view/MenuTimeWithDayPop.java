package com.fennoro.olftb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.db.AddressInfoDB;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.view.wheelview.ArrayWheelAdapter;
import com.fennoro.olftb.view.wheelview.OnWheelChangedListener;
import com.fennoro.olftb.view.wheelview.OnWheelScrollListener;
import com.fennoro.olftb.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom popup with three linked wheels for picking a date: year, month and day of month. setTime
 * fills the year list with the current year and the nine after it, the months 01 to 12, and the
 * days of the current month; setDay then moves the month and day wheels to today. Changing the
 * year or month wheel rebuilds the day list for the chosen year and month. Scroll listeners hold
 * back that rebuild until a drag ends. Confirm passes the three selected labels to onAddressClick
 * and dismisses.
 */
public class MenuTimeWithDayPop extends PopupWindow{
	/**
	 * True while the year wheel is being dragged; onChanged skips rebuilds during that time.
	 */
	private boolean scrolling1=false;
    private boolean scrolling2 = false;
	private AddressInfoDB addressInfoDB;
	private View mMenuView;
	/**
	 * Year labels, each starting with a four digit year, which updateShi parses.
	 */
	private List<String> sheng;
	/**
	 * Month labels, each starting with a two digit month, which updateShi parses.
	 */
	private List<String> shi;
	/**
	 * Day labels for the selected year and month; updateShi replaces this list whenever that pair
	 * changes.
	 */
	private List<String> qu;

	private WheelView mywheelview1;
	private WheelView mywheelview2;
	private WheelView mywheelview3;

	private TextView cancle_tv;
	private TextView sure_tv;
	private Context context;
	private ArrayWheelAdapter<String> arrayWheelAdapter1;
	private ArrayWheelAdapter<String> arrayWheelAdapter2;
	private ArrayWheelAdapter<String> arrayWheelAdapter3;
	public MenuTimeWithDayPop(Activity context, final OnWheelChoseClickListener onWheelChoseClickListener) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.address_chose, null);
		
		sheng = new ArrayList<String>();
		shi = new ArrayList<String>();
		qu = new ArrayList<String>();
		
		mywheelview1 = (WheelView) mMenuView
				.findViewById(R.id.mywheelview1);
		mywheelview2 = (WheelView) mMenuView
				.findViewById(R.id.mywheelview2);
		mywheelview3 = (WheelView) mMenuView
				.findViewById(R.id.mywheelview3);

		cancle_tv = (TextView) mMenuView.findViewById(R.id.cancle_tv);
		sure_tv = (TextView) mMenuView.findViewById(R.id.sure_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shengStr="";
				String shiStr="";
				String quStr="";
				// Each guard leaves its label empty when the list is shorter than the wheel's
				// index.
				if(sheng.size() > mywheelview1.getCurrentItem()){
					shengStr = sheng.get(mywheelview1.getCurrentItem());
				}
				if(shi.size() > mywheelview2.getCurrentItem()){
					shiStr = shi.get(mywheelview2.getCurrentItem());
				}
				if(qu.size() > mywheelview3.getCurrentItem()){
					quStr = qu.get(mywheelview3.getCurrentItem());
				}
				onWheelChoseClickListener.onAddressClick(shengStr, shiStr, quStr); 
				dismiss();
			}
		});
		// The lists are filled before the adapters below are built, so each wheel starts with its
		// items.
		setTime();
		arrayWheelAdapter1 = new ArrayWheelAdapter<String>(context, sheng);
		arrayWheelAdapter2 = new ArrayWheelAdapter<String>(context, shi);
		arrayWheelAdapter3 = new ArrayWheelAdapter<String>(context, qu);
		mywheelview1.setViewAdapter(arrayWheelAdapter1);
		mywheelview2.setViewAdapter(arrayWheelAdapter2);
		mywheelview3.setViewAdapter(arrayWheelAdapter3);
		mywheelview1.setVisibleItems(3);
		mywheelview2.setVisibleItems(3);
		mywheelview3.setVisibleItems(3);
		
		// Runs before the change listeners are added, so moving the month wheel here does not run
		// updateShi, which would reset the day wheel to index 0.
		setDay();
		mywheelview1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// During a drag each intermediate change is ignored, and onScrollingFinished
				// rebuilds once for the final index.
				if (!scrolling1) {
		            updateSheng(shi, qu, newValue); 
		        }   
			}
			
		});
		mywheelview1.addScrollingListener(new OnWheelScrollListener() {  
            public void onScrollingStarted(WheelView wheel) {  
                scrolling1 = true;  
            }  
            public void onScrollingFinished(WheelView wheel) {  
                scrolling1 = false;  
                updateSheng(shi, qu, mywheelview1.getCurrentItem()); 
            }  
        });  
		
		mywheelview2.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling2) {
		            updateShi(shi, qu, newValue); 
		        }   
			}
			
		});
		mywheelview2.addScrollingListener(new OnWheelScrollListener() {  
            public void onScrollingStarted(WheelView wheel) {  
                scrolling2 = true;  
            }  
            public void onScrollingFinished(WheelView wheel) {  
                scrolling2 = false;  
                updateShi(shi, qu, mywheelview2.getCurrentItem()); 
            }  
        });  

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	public void setDatas(String[] datas){
		
	}
	
	public void dismiss() {
		super.dismiss();
	}
	@Override
    public boolean isShowing() {
            return super.isShowing();
    }
	 /**
	  * A new year always resets the month wheel to index 0, which is 01, and rebuilds the days for
	  * that month; newValue is not used.
	  */
	 private void updateSheng(List<String> shi, List<String> qu, int newValue) {  
		    this.shi = shi;  
		    arrayWheelAdapter2 = new ArrayWheelAdapter<String>(context, shi);  
	        mywheelview2.setViewAdapter(arrayWheelAdapter2); 
			mywheelview2.setCurrentItem(0);
	        
	        updateShi(shi, qu, 0); 
	    }  
	 /**
	  * qu.clear() empties the list the day wheel's old adapter holds. this.qu is then replaced
	  * with a fresh list for the new year and month, and the day wheel goes back to its first day.
	  */
	 private void updateShi(List<String> shi, List<String> qu, int newValue) { 
		 qu.clear();  
		    String shengStr =  sheng.get(mywheelview1.getCurrentItem());  
		    String shiStr = shi.get(newValue);  
		    
		    // Year labels start with four digits, and month labels with two, such as "11月", which
		    // gives 11. A shorter or non-numeric label makes substring or parseInt throw.
		    int year = Integer.parseInt(shengStr.substring(0,4));
            String monthStr = shiStr.substring(0,2);
            int month;
            if(monthStr.substring(0, 1).equals("0")){
            	month = Integer.parseInt(monthStr.substring(1,2));
            }else{
            	month = Integer.parseInt(monthStr.substring(0,2));
            }
		    this.qu = getCalendar(year, month);  
		    arrayWheelAdapter3 = new ArrayWheelAdapter<String>(context, this.qu);  
	        mywheelview3.setViewAdapter(arrayWheelAdapter3); 
	        mywheelview3.setCurrentItem(0);
	    }  

	 /**
	  * Builds one label per day, from 1 up to the month's length. A month outside 1 to 12 leaves
	  * daySize at 0 and returns an empty list.
	  */
	 public List<String> getCalendar(int year, int month) {  
		 List<String> day = new ArrayList<String>();  
	     int daySize = 0;  
	     if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8  
	                || month == 10 || month == 12) {  
	      	daySize = 31;  
	    }  
	    if (month == 4 || month == 6 || month == 9 || month == 11) {  
	      	daySize = 30;  
	    }  
	    if (month == 2) {  
	   // Leap rule: the year must be divisible by 4 but not by 100, or divisible by 400. A year
	   // divisible by 100 but not by 400 gets 28 days.
	   if (((year % 4) == 0 && (year % 100) != 0) || (year % 400) == 0)  
	         	daySize = 29;  
	     else  
	       	daySize = 28;  
	     }  
	     for (int i = 1; i <= daySize; i++) {  
	       	day.add(DateUtil.getMonthStr(i)+"日");  
	     }  
	     return day;  
	 }  
		public void setTime(){
	        Calendar calendar = Calendar.getInstance();
	        
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so +1 gives 1 to 12 as getCalendar expects.
			int month = calendar.get(Calendar.MONTH)+1;
			// Ten year labels, starting with the current year, so the year wheel's index 0 is this
			// year.
			for(int i = 0;i<10 ;i++){
				sheng.add((year+i)+"年");
			}
			for(int i=1;i<=12;i++){
				String iStr;
				// Months below 10 get a leading zero, so every label begins with the two digits
				// updateShi reads.
				if(i<10){
					iStr = "0"+i;
				}else{
					iStr =i+"";
				}
				shi.add(iStr+"月");
			}
			// Days for the current month match the year wheel's starting index 0, which is the
			// current year.
			qu = getCalendar(year,month);
			
		}
		
		/**
		 * Selects the labels that match today's day and month; if no label matches, that wheel
		 * stays where it is. The year wheel is not moved, because index 0 already holds the
		 * current year.
		 */
		public void setDay() {
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH)+1;
			
			for(int i = 0;i<qu.size() ;i++){
				if(qu.get(i).equals((DateUtil.getMonthStr(day)+"日"))){
					mywheelview3.setCurrentItem(i);
					break;
				}
			}
			for(int i = 0;i<shi.size() ;i++){
				if(shi.get(i).equals((DateUtil.getMonthStr(month)+"月"))){
					mywheelview2.setCurrentItem(i);
					break;
				}
			}
			
		}
}
