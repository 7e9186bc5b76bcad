/*
 * Loads the image at the caller's "path" extra through ImageUtils with 600 by 600 as arguments and
 * shows it in a crop view. On a button press it crops the image on a background thread and saves
 * it to the path SDcardUtil builds from olftb/images and head.png. It then returns that path as
 * RESULT_OK. A missing path, a missing file or a null bitmap only shows a toast, and no crop
 * button handler is set.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.SDcardUtil;
import com.fennoro.olftb.view.clip.ClipImageLayout;

import java.io.File;

public class ClipActivity extends Activity
{
	private ClipImageLayout mClipImageLayout;
	private String path;
	private ProgressDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before the content view is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipimage_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("请稍后...");
		
		path = getIntent().getStringExtra("path"); // 待裁剪图片的路径
		if(TextUtils.isEmpty(path) || !new File(path).exists()){
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
		}else{
			Bitmap bitmap = ImageUtils.convertToBitmap(path, 600, 600);
			if(bitmap == null){
				Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			}else{
				mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
				mClipImageLayout.setBitmap(bitmap);
				Button mButton = (Button) findViewById(R.id.id_action_clip);
				mButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						loadingDialog.show();
						// Cropping and writing the file run off the UI thread; the dialog shown
						// above stays up until that work ends.
						new Thread(new Runnable() {

							@Override
							public void run() {
								Bitmap bitmap = mClipImageLayout.clip();
								// This saved path, not the incoming one, goes back under the same
								// "path" extra.
								String path = SDcardUtil.getFilePath("olftb/images", "head.png");
								ImageUtils.savePhotoToSDCard(bitmap, path);
								loadingDialog.dismiss();
								Intent intent = new Intent();
								intent.putExtra("path", path);
								setResult(RESULT_OK,intent);
								finish();
							}
							
						}).start();
					}
				});
			}
		}

	}

}
