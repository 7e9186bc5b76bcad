/*
 * Holds app-wide flags that screens set and read to coordinate refreshes, the current user, and
 * one shared toast that the static helpers reuse.
 */
package com.fennoro.olftb;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.fennoro.olftb.bean.User;

public class MyApplication extends Application{

	/**
	 * 购物车是否需要更新
	 * */
	public boolean upDataCart = false;
	
	public boolean handlerResult = false;
	/**改变fragment**/
	public int changeFragment = -1;
	
	public boolean lookOrder = false;
	public int postIsAudit = 0;
	public User user;
	private static Toast mToast;

	/**
	 * Puts every flag back to its start value; user is left as it is.
	 */
	public void initData() {
		this.upDataCart = false;
		this.handlerResult = false;
		this.changeFragment = -1;
		this.postIsAudit = 0;
		this.lookOrder = false;
	}

	/**
	 * Creates the shared toast on first use and afterwards only changes its text, so every call
	 * reuses the same instance; the caller must still call show() on the result.
	 */
	public static Toast showToast(Context context, String message, int duration){
		if(mToast == null){
			mToast = Toast.makeText(context,message, Toast.LENGTH_SHORT);
		}else{
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		return mToast;
	}
	
	public static void cancelToast(){
		if(mToast != null){
			mToast.cancel();
		}
	}

	public static Toast showToast(Context ct, int messageId,
			int duration) {
		if(mToast == null){
			mToast = Toast.makeText(ct, messageId, Toast.LENGTH_SHORT);
		}else{
			mToast.setText(messageId);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		return mToast;
	}
}
