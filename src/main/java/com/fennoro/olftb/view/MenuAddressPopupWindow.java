/*
 * Popup window with three cascading wheels for province, city and district, filled from
 * AddressInfoDB. Province names are the rows whose superior is "1". Choosing a province looks it
 * up by name, takes the first match's code, and lists the rows with that code as superior as its
 * cities; choosing a city does the same for districts. updateSheng always ends by calling
 * updateShi, so the district wheel follows every province change. The scrolling flags hold back
 * updates while a wheel is dragged and run a single update when it stops. The confirm button
 * reports the three selected names to the listener and closes the window.
 */
package com.fennoro.olftb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.AddressInfo;
import com.fennoro.olftb.db.AddressInfoDB;
import com.fennoro.olftb.interfaces.OnWheelChoseClickListener;
import com.fennoro.olftb.view.wheelview.ArrayWheelAdapter;
import com.fennoro.olftb.view.wheelview.OnWheelChangedListener;
import com.fennoro.olftb.view.wheelview.OnWheelScrollListener;
import com.fennoro.olftb.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//包装的PopupWindow
public class MenuAddressPopupWindow extends PopupWindow {
    private View mMenuView;
    private Context context;
    private WheelView mywheelview1, mywheelview2, mywheelview3;
    /**
     * shi and qu are cleared and refilled in place by the update methods; every caller passes
     * these fields, so the same list instances are reused.
     */
    private List<String> sheng;
    private List<String> shi;
    private List<String> qu;

    private TextView cancle_tv, sure_tv;
    private ArrayWheelAdapter<String> arrayWheelAdapter1;
    private ArrayWheelAdapter<String> arrayWheelAdapter2;
    private ArrayWheelAdapter<String> arrayWheelAdapter3;
    /**
     * True while the matching wheel is scrolling, which suppresses the per-step change handling.
     */
    private boolean scrolling1 = false;
    private boolean scrolling2 = false;

    private AddressInfoDB addressInfoDB;


    /**
     * Takes an Activity to get the inflater. The handlers, the data load and the wheel listeners
     * are all set up here, so the window is ready once it is constructed.
     */
    public MenuAddressPopupWindow(Activity context, final OnWheelChoseClickListener onWheelChoseClickListener) {
        super(context);
        this.context = context;
        //初始化显示效果
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.address_chose, null);

        sheng = new ArrayList<>();
        shi = new ArrayList<>();
        qu = new ArrayList<>();
        mywheelview1 = (WheelView) mMenuView.findViewById(R.id.mywheelview1);
        mywheelview2 = (WheelView) mMenuView.findViewById(R.id.mywheelview2);
        mywheelview3 = (WheelView) mMenuView.findViewById(R.id.mywheelview3);
        cancle_tv = (TextView) mMenuView.findViewById(R.id.cancle_tv);
        sure_tv = (TextView) mMenuView.findViewById(R.id.sure_tv);

        // 取消按钮
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MenuAddressPopupWindow.this.dismiss();
            }
        });
        // 设置按钮监听
        sure_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Each name falls back to an empty string when the wheel's index is past the end
                // of its list, for example when a level has no entries.
                String sheng_ = sheng.size() > mywheelview1.getCurrentItem() ? sheng.get(mywheelview1.getCurrentItem()) : "";
                String shi_ = shi.size() > mywheelview2.getCurrentItem() ? shi.get(mywheelview2.getCurrentItem()) : "";
                String qu_ = qu.size() > mywheelview3.getCurrentItem() ? qu.get(mywheelview3.getCurrentItem()) : "";
                onWheelChoseClickListener.onAddressClick(sheng_, shi_, qu_);
                MenuAddressPopupWindow.this.dismiss();
            }
        });
        // Runs after the wheels are found, because the cascade sets adapters on wheels 2 and 3. It
        // also runs before adapter 1 is built, so that adapter receives the filled province list.
        initDate();
        //绑定适配器
        arrayWheelAdapter1 = new ArrayWheelAdapter<String>(context, sheng);
        mywheelview1.setViewAdapter(arrayWheelAdapter1);
        mywheelview1.setVisibleItems(3);
        mywheelview2.setVisibleItems(3);
        mywheelview3.setVisibleItems(3);
        // 设置spinner监听
        mywheelview1.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Outside a scroll each change requeries the database at once; during a scroll the
                // update waits for onScrollingFinished.
                if (!scrolling1) {
                    updateSheng(shi, qu, newValue);
                }
            }
        });
        mywheelview1.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling1 = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling1 = false;
                // Uses the wheel's final item rather than the last changed value.
                updateSheng(shi, qu, mywheelview1.getCurrentItem());
            }
        });
        // Only wheels 1 and 2 get listeners, because no wheel depends on the district choice.
        mywheelview2.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling2) {
                    updateShi(shi, qu, newValue);
                }
            }
        });
        mywheelview2.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling2 = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling2 = false;
                updateShi(shi, qu, mywheelview2.getCurrentItem());
            }
        });
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of pop_layout within the root view. Releasing a touch above it, in the
                // transparent area, dismisses the window.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every event, so the root view consumes all touches it receives.
                return true;
            }
        });

    }

    private void initDate() {
        addressInfoDB = AddressInfoDB.getInstance(context);
        // If the query returns null, the method returns before the cascade runs, and wheels 2 and
        // 3 get no adapter.
        List<AddressInfo> addressInfoList_sheng = addressInfoDB.queryAddress("superior=?", new String[]{"1"});
        if (addressInfoList_sheng == null) {
            return;
        }
        for (AddressInfo addressInfo : addressInfoList_sheng) {
            sheng.add(addressInfo.getName());
        }
        updateSheng(shi, qu, 0);   //更新省，同时更新市和区

    }

    private void updateSheng(List<String> shi, List<String> qu, int position) {
        // 对于spinner1的数据放入到spinner2中
        shi.clear();
        String province_code = null;
        // An out-of-range position, such as with no provinces loaded, falls back to an empty name.
        String sheng_name = position < sheng.size() ? sheng.get(position) : "";
        List<AddressInfo> addressInfoList_shi = addressInfoDB.queryAddress("name=?", new String[]{sheng_name});
        if (addressInfoList_shi != null) {
            Iterator<AddressInfo> iterator = addressInfoList_shi.iterator();
            // Only the first row with that name supplies the code, so any later rows sharing the
            // name are ignored.
            if (iterator.hasNext()) {
                province_code = iterator.next().getCode();
            }
        }
        // Rows whose superior is the province code become the city names.
        List<AddressInfo> addressInfoList_qu = addressInfoDB.queryAddress("superior=?", new String[]{province_code});
        if (addressInfoList_qu != null) {
            for (AddressInfo info : addressInfoList_qu) {
                shi.add(info.getName());
            }
        }
        this.shi = shi;
        arrayWheelAdapter2 = new ArrayWheelAdapter<String>(context, shi);
        mywheelview2.setViewAdapter(arrayWheelAdapter2);
        // Resets the city wheel to its first entry and cascades so the districts match that city.
        mywheelview2.setCurrentItem(0);
        updateShi(shi, qu, 0); //更新了市，同时更新区
    }

    private void updateShi(List<String> shi, List<String> qu, int position) {
        // 对于spinner2的数据放入到spinner3中
        qu.clear();
        String city_code = null;
        String shi_name = position < shi.size() ? shi.get(position) : "";
        // The city is looked up by name the same way as the province, and only the first match's
        // code is used.
        List<AddressInfo> addressInfoList_qu_ = addressInfoDB.queryAddress("name=?", new String[]{shi_name});
        if (addressInfoList_qu_ != null) {
            Iterator<AddressInfo> iterator = addressInfoList_qu_.iterator();
            if (iterator.hasNext()) {
                city_code = iterator.next().getCode();
            }
        }
        List<AddressInfo> addressInfoList_qu = addressInfoDB.queryAddress("superior=?", new String[]{city_code});
        if (addressInfoList_qu != null) {
            for (AddressInfo info : addressInfoList_qu) {
                qu.add(info.getName());
            }
        }
        this.qu = qu;
        arrayWheelAdapter3 = new ArrayWheelAdapter<String>(context, qu);
        mywheelview3.setViewAdapter(arrayWheelAdapter3);
        // Resets the district wheel to its first entry for the newly chosen city.
        mywheelview3.setCurrentItem(0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    public void setDatas(String[] datas) {
    }
}
