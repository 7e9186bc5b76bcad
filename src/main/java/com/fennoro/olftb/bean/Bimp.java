/*
 * Static helpers that shrink images before use. revitionImageSize and getSmallBitmap read from a
 * file path, comp works on a Bitmap already in memory, and Bitmap2Bytes turns a Bitmap into JPEG
 * bytes. Each downscaling method first decodes only the bounds, picks a sample size from them,
 * then decodes for real. The static fields, including the bmp and drr lists, are shared by every
 * caller in the process.
 */
package com.fennoro.olftb.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bimp {
	public static boolean act_bool = true;
	public static int max = 0;

	/**
	 * Static and never cleared in this class, so the contents persist until some caller removes
	 * them.
	 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	public static Bitmap revitionImageSize( String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		// 逐次减半，直到宽高都不超过1000
		while (true) {
				if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000))
				{
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				// For a 3000x2000 file, i stops at 2 (750x500), so inSampleSize is 4.
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}

	public static Bitmap getSmallBitmap(String filePath) throws IOException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Unlike revitionImageSize, this targets 480 wide by 800 high.
		options.inSampleSize = calculateInSampleSize(options, 480, 800);// 设置缩放比例
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);

	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Re-encodes at JPEG 70, drops to 40 above 1024 KB, then samples by the longer side. Example:
	 * 1920x1080 gives be 4. Square images are sampled by the height branch.
	 */
	public static Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		// Because of integer division this fires only from 1025 KB, that is at 1,049,600 bytes or
		// more.
		if( baos.toByteArray().length / 1024>1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出   
			baos.reset();//重置baos即清空baos  
			image.compress(Bitmap.CompressFormat.JPEG, 40, baos);//以质量40重新压缩，把压缩后的数据存放到baos中  
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds 设回true了  
		newOpts.inJustDecodeBounds = true;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		// With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;//这里设置高度为800f
		float ww = 480f;//这里设置宽度为480f
		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可  
		int be = 1;//be=1表示不缩放  
		if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放  
			// The cast truncates: a 900x600 image gives 1.875, so be is 1 and no scaling happens.
			be = (int) (newOpts.outWidth / ww);
		} else if(w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放  
			be =(int) (newOpts.outHeight / hh);
		}
		if (be <= 0) be = 1;
		newOpts.inSampleSize = be;//设置缩放比例  
		//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了  
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return bitmap;
	}

    public static byte[] Bitmap2Bytes(Bitmap bm){
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	// Encodes at full JPEG quality 100, with no resizing or size check.
	bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	return baos.toByteArray();
    }
}
