/*
 * Shows the images of one album passed in the Intent and lets the user add chosen ones to the
 * shared list Bimp.drr, which is capped at nine entries. ImageGridAdapter gets the album list and
 * mHandler, and reports a count through TextCallback to relabel the finish button. The finish
 * button appends the values of the adapter's map to Bimp.drr and closes the page. Back closes the
 * page and starts TestPicActivity. The activity registers with AppManager in onCreate and notifies
 * it again on destroy.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.ImageGridAdapter;
import com.fennoro.olftb.bean.Bimp;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.utils.AlbumHelper;
import com.fennoro.olftb.utils.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是显示一个文件夹里面的所有图片时用的Activity
 *
 */
public class ImageGridActivity extends Activity {

    /**
     * Intent key for the Serializable list of ImageItem to display.
     */
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    TextView bt;
    ImageGridAdapter adapter;
    AlbumHelper helper;
    GridView gridView;
    List<ImageItem> dataList;
    TextView image_grid_back;

    /**
     * Created during construction on the main thread; what == 0 shows the nine-image limit toast,
     * and every other code is ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGridActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_grid);
        {

            // Registration with AppManager pairs with the finishActivity call in onDestroy.
            AppManager.getAppManager().addActivity(this);
            helper = AlbumHelper.getHelper();
            helper.init(getApplicationContext());

            // Unchecked cast of the extra; the list goes to the adapter unchanged.
            dataList = (List<ImageItem>) getIntent().getSerializableExtra(
                    EXTRA_IMAGE_LIST);
            // initView runs before bt is assigned; its TextCallback reads bt only when it is
            // invoked.
            initView();
            bt = (TextView) findViewById(R.id.bt);
            image_grid_back = (TextView) findViewById(R.id.image_grid_back);
            image_grid_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the adapter map's values so they can be added by index.
                    ArrayList<Object> list = new ArrayList<Object>();
                    for (Object str : adapter.map.values()) {
                        list.add(str);
                    }
                    if (Bimp.act_bool) {
                        Bimp.act_bool = false;
                    }
                    // Adds items only while drr holds fewer than nine, and anything beyond that is
                    // dropped. Example: drr has 7 and 4 are chosen → 2 added, 2 dropped.
                    for (int i = 0; i < list.size(); i++) {
                        if (Bimp.drr.size() < 9) {
                            ((List) Bimp.drr).add(list.get(i));
                        }
                    }

                    ImageGridActivity.this.finish();

                    // Slide animation is applied to the close started by finish().
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                }
            });
        }
    }

    /**
     * 初始化，给的View
     */
    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,
                mHandler);
        gridView.setAdapter(adapter);
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            public void onListen(int count) {
                // Shows chosen count over remaining slots; with 3 already in drr and 2 checked the
                // label reads "完成(2/6)".
                bt.setText("完成" + "(" + count + "/" + (9 - Bimp.drr.size()) + ")");
            }
        });

        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tap only refreshes the grid.
                adapter.notifyDataSetChanged();
            }

        });
    }

    @Override
    public void onBackPressed() {

        // Closes this page through the default back handling, then opens TestPicActivity with the
        // same slide transition.
        Intent intent = new Intent(ImageGridActivity.this, TestPicActivity.class);
        super.onBackPressed();
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells AppManager after the system teardown has run.
        AppManager.getAppManager().finishActivity();
    }
}
