/*
 * Plain holder for one picture that may be given as an int, a local path, a Bitmap, an InputStream
 * or a url, with a constructor for each common mix. It only stores these values and prints them;
 * it does not load, convert or release any of them.
 */
package com.fennoro.olftb.bean;

import android.graphics.Bitmap;

import java.io.InputStream;

public class PicItem {
	/**
	 * Each constructor that does not take pic sets it to 0, the same value as the int field's
	 * default.
	 */
	private int pic;
	private String picPath;
	private Bitmap bitmap;
	/**
	 * Stored as given; nothing here opens, reads or closes the stream.
	 */
	private InputStream inputStream;
	private String picUrl;
	public int getPic() {
		return pic;
	}
	public void setPic(int pic) {
		this.pic = pic;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public PicItem(int pic) {
		super();
		this.pic = pic;
	}
	public PicItem(String picPath) {
		pic = 0;
		this.picPath = picPath;
	}
	public PicItem(int pic, String picPath) {
		super();
		this.pic = pic;
		this.picPath = picPath;
	}
	public PicItem() {
		super();
		this.pic = 0;
	}
	public PicItem(Bitmap bitmap, String picPath) {
		super();
		this.bitmap = bitmap;
		this.picPath = picPath;
		this.pic = 0;
	}
	public InputStream getInputStream() {
		return inputStream;
	}
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	public PicItem(String picPath, Bitmap bitmap, InputStream inputStream) {
		super();
		this.picPath = picPath;
		this.bitmap = bitmap;
		this.inputStream = inputStream;
		this.pic = 0;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public PicItem(int pic, String picPath, String picUrl) {
		super();
		this.pic = pic;
		this.picPath = picPath;
		this.picUrl = picUrl;
	}
	public PicItem(int pic, String picPath, InputStream inputStream) {
		super();
		this.pic = pic;
		this.picPath = picPath;
		this.inputStream = inputStream;
	}
	/**
	 * String concatenation calls each field's own toString, and a null field prints as the text
	 * null.
	 */
	@Override
	public String toString() {
		return "PicItem [pic=" + pic + ", picPath=" + picPath + ", bitmap="
				+ bitmap + ", inputStream=" + inputStream + ", picUrl="
				+ picUrl + "]";
	}
}
