/*
 * Dialog-style activity that shows an update description and the download URL and code passed in
 * the intent. The download button starts UpdateAppService, hands the URL and code to
 * DownloadAppUtils, then closes. The cancel button only closes, and tv_bb_code stores the code
 * under "BB_code" before closing. The back key is ignored, so only these views close it. The
 * activity is registered with AppManager on create and removed on destroy.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.download.DownloadAppUtils;
import com.fennoro.olftb.utils.download.UpdateAppService;

import java.io.File;

public class UpdateDialogActivity extends Activity implements View.OnClickListener{

      @ViewInject(R.id.tv_update)
      private TextView tv_update;

      @ViewInject(R.id.tv_bb_code)
      private TextView tv_bb_code;

      @ViewInject(R.id.bt_update_download)
      private Button bt_download;

      @ViewInject(R.id.bt_update_cancle)
      private Button bt_cancle;

      @ViewInject(R.id.rl_download)
      private RelativeLayout rl_download;

      @ViewInject(R.id.tv_download)
      private TextView tv_download;

      @ViewInject(R.id.pb_download)
      private ProgressBar pb;

      /**
       * Cancelled when either close view is tapped; the null checks let them close when no
       * transfer handle is held.
       */
      private HttpHandler handler;

      private Boolean flag=true;

      private String urlpath;
      private int rank;
      private String code;
      File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        AppManager.getAppManager().addActivity(this);
        ViewUtils.inject(this);


        bt_cancle.setOnClickListener(this);
        bt_download.setOnClickListener(this);
        tv_bb_code.setOnClickListener(this);

        tv_update.setText(getIntent().getStringExtra("description"));
        urlpath = getIntent().getStringExtra("urlpath");
        // Defaults to 0 when the extra is missing.
        rank = getIntent().getIntExtra("rank",0);
        code = getIntent().getStringExtra("code");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_bb_code:

                if (handler != null) {
                    handler.cancel();
                }

                // Stores the offered code before closing.
                SPManager.saveString(UpdateDialogActivity.this,"BB_code",code);
                finish();
                break;
            case R.id.bt_update_cancle:
                if (handler != null) {
                    handler.cancel();
                }
                finish();
                break;
            case R.id.bt_update_download:

                // The service is started before the download begins.
                Intent intent = new Intent(this, UpdateAppService.class);
                this.startService(intent);

                DownloadAppUtils.download(YGApplication.instance,urlpath, code);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {//屏蔽掉回退键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's tracking.
        AppManager.getAppManager().finishActivity(this);
    }
}
