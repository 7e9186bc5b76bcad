/*
 * Wraps android.util.Log so that each level logs only while LOG_LEVEL is greater than that level's
 * value; at the default of 6, all five levels log.
 */
package com.fennoro.olftb.manager;

import android.util.Log;

public class MyLog {
	
	public static int ERROR = 1;
	public static int WARN = 2;
	public static int INFO = 3;
	public static int DEBUG = 4;
	public static int VERBOS = 5;
	/**
	 * Lowering this to 3 keeps e and w (3 > 1, 3 > 2) and silences i, d and v.
	 */
	public static int LOG_LEVEL = 6;
	
	public static void e(String tag,String msg){
		if(LOG_LEVEL > ERROR)
			Log.e(tag, msg);
	}
	
	public static void w(String tag,String msg){
		if(LOG_LEVEL > WARN)
			Log.w(tag, msg);
	}
	
	public static void i(String tag,String msg){
		if(LOG_LEVEL > INFO)
			Log.i(tag, msg);
	}
	
	public static void d(String tag,String msg){
		if(LOG_LEVEL > DEBUG)
			Log.d(tag, msg);
	}
	
	public static void v(String tag,String msg){
		if(LOG_LEVEL > VERBOS){
			Log.v(tag, msg);
		}
	}

}
