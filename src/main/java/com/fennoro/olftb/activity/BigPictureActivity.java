/*
 * Shows one photo full screen and lets the user toggle whether it is selected, then returns the
 * photo path, state and position to the caller with result code 30. The caller supplies photopath,
 * state, num and position in the launching intent. The toggle only works for state -1 (unselected)
 * and 1 (selected). Both the back TextView and the system Back key hand back the same result.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.BitmapHelp;

/**
 * 查看图片
 */
public class BigPictureActivity extends Activity implements OnClickListener{
	private ImageView image;// 大图片
	private TextView back;//返回
	private ImageView image_right;//选中与否
	private int state;
	private String photo;//照片地址
	private int position;//位置
	private int num;//照片张数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bigimage);		
		// The activity registers with AppManager here, and onDestroy makes the matching
		// finishActivity call.
		AppManager.getAppManager().addActivity(this);
		image_right=(ImageView) this.findViewById(R.id.image_right);
		image_right.setOnClickListener(this);
		back=(TextView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		Intent intent=this.getIntent();
		photo=intent.getStringExtra("photopath");
		state=intent.getIntExtra("state", 0);
		num=intent.getIntExtra("num", 0);
		// Position is read only for state -1 or 1. For any other state it stays 0, the toggle icon
		// keeps its layout default, and clicks on it change nothing.
		if(state==-1){
			image_right.setImageResource(R.drawable.share_unsure);
			position=intent.getIntExtra("position",0);
		}else if(state==1){
			image_right.setImageResource(R.drawable.share_sure);
			position=intent.getIntExtra("position",0);
		}
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		image = (ImageView) this.findViewById(R.id.image);	
		if(photo!=null){
			// If no photopath extra is given, the image view is left empty.
			BitmapHelp.getBitmapHelp().displayProductBitmap(this, image, photo);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_right:
			if(state==-1){//当前图片为未选中状态
				// num comes from the intent and is never updated here, so the limit depends only
				// on the caller's count. For example, num 8 lets this photo be selected, while num
				// 9 shows the toast.
				if(num>=9){
					YGApplication.showToast(this, "无法选择更多图片", Toast.LENGTH_SHORT).show();
				}else{
					state=1;
					image_right.setImageResource(R.drawable.share_sure);
				}
			}else if(state==1){//当前图片为选中状态
				state=-1;
				image_right.setImageResource(R.drawable.share_unsure);
			}
			break;
		case R.id.back:
			// The launching intent is reused as the result, so it carries the extras it arrived
			// with plus the possibly toggled state.
			Intent intent=this.getIntent();
			intent.putExtra("photo", photo);
			intent.putExtra("state", state);
			intent.putExtra("position",position);
			setResult(30, intent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// This repeats the back button's result so that leaving with the system Back key also
		// reports the current selection.
		Intent intent=this.getIntent();
		intent.putExtra("photo", photo);
		intent.putExtra("state", state);
		intent.putExtra("position",position);
		setResult(30, intent);
		finish();
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity();
	}
}
