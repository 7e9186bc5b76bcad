/*
 * Test screen that gets one location fix on a button tap and shows its longitude and latitude. A
 * tap starts a background thread that registers a callback on the PositionManager and then opens
 * positioning. The callback stores the coordinates in fields and posts a message to a Handler, and
 * the Handler writes them into the text view on the thread that created it. onDestroy stops the
 * location client.
 */
package com.fennoro.olftb.test;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.manager.PositionManager;

@ContentView(R.layout.activity_main)
public class PositionTestActivity  extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btn_pos) private Button btn_pos;
	@ViewInject(R.id.tv_pos) private TextView tv_pos;
	private PositionManager positionManager;
	private double newlatitude;
	private double newlongitude;
	/**
	 * Created in initView and handed to PositionManager; stopGPS stops and releases it.
	 */
	private LocationClient locationClient = null;
	/**
	 * Message code the callback sends and the handler matches to show the coordinates.
	 */
	private static final int ATTEND_SUCCESS =88;
	@Override
	public void initView() {
		locationClient = new LocationClient(getApplicationContext());
		positionManager = PositionManager.getInstance(locationClient);
		btn_pos.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}
    @Override
    public void onKeyDownBack() {
        
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pos:
			getPosition();
			break;
		default:
			break;
		}
	}
	private void getPosition() {
		new Thread(){
			public void run() {
				// The listener is registered before openPosition, so a fix that arrives at once
				// still reaches the callback.
				positionManager.setOnAttendListener(new PositionManager.OnAttendListener() {
					@Override
					public void onAtttend(double lat, double lng, String city) {
						newlatitude = lat;
						newlongitude = lng;
						Message msg = new Message();
						msg.what = ATTEND_SUCCESS;
						handler.sendMessage(msg);
					}
				});
				positionManager.openPosition();
			}
		}.start();
	}
	
	/**
	 * A field initializer runs on the thread that builds the activity, so this handler's
	 * handleMessage runs there too; the view is updated here and not in the callback.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ATTEND_SUCCESS:
				tv_pos.setText("经度："+newlongitude+",纬度："+newlatitude);
				tv_pos.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopGPS();
    }

    public void stopGPS() {
        // After one stop the client is set to null, so a second call does nothing.
        if (locationClient!=null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
    }

	
}
