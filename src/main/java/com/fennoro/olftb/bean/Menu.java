/*
 * Groups the views of one menu entry: a label TextView tv, an optional separator View line and an
 * optional TextView unread_1. Each constructor sets only the views it takes and leaves the rest
 * null, so callers must check before use.
 */
package com.fennoro.olftb.bean;

import android.view.View;
import android.widget.TextView;

public class Menu {
    public TextView tv;
    
    public TextView unread_1;
    public TextView getUnread_1() {
		return unread_1;
	}
	public void setUnread_1(TextView unread_1) {
		this.unread_1 = unread_1;
	}
	public View line;
    
    public TextView getTv() {
		return tv;
	}
	public void setTv(TextView tv) {
		this.tv = tv;
	}
	public View getLine() {
		return line;
	}
	public void setLine(View line) {
		this.line = line;
	}
	public Menu(TextView tv,View line ) {
		this.tv = tv;
		this.line = line;
	}
	
	public Menu(TextView tv,View line ,TextView unread_1) {
		this.tv = tv;
		this.line = line;
		this.unread_1 = unread_1;
		
	}
	public Menu(TextView tv) {
		this.tv = tv;
		
	}
}
