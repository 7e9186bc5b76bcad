/*
 * Wraps a PopupWindow that shows a bottom menu inflated from a layout. The base constructor looks
 * up the take-photo, pick-photo and cancel ids and wires the first two to the caller's listener;
 * the cancel button dismisses the popup. Subclasses pass another layout or relabel and hide these
 * buttons. initWindow makes the window full-screen and closes it on taps above the menu's
 * pop_layout. setType stores an Integer tag on both action buttons for the caller to read back.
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

/**
 * 底部弹出的“拍照 / 从相册选择 / 取消”菜单。点拍照、相册时把点击交给调用者的监听
 * （按 id 区分 R.id.btn_take_photo、R.id.btn_pick_photo），点取消或上方空白处关闭。
 * 里面用一个 PopupWindow 显示；只提供 showAtLocation(View, ...)，
 * 调用者传 findViewById(...) 时不会和 PopupWindow 的 IBinder 重载产生歧义
 */
public class SelectPicPopupWindow {
    /**
     * The actual popup; all showing and dismissing goes through it.
     */
    protected final PopupWindow window;
    protected View mMenuView;
    /**
     * Any of these is null when the inflated layout lacks that id; the base code skips nulls, but
     * the subclasses that relabel these buttons assume they exist.
     */
    protected TextView btn_take_photo, btn_pick_photo, btn_cancel;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        this(context, itemsOnClick, R.layout.select_pic_popup);
    }

    /**
     * Layout-selecting constructor for subclasses. Buttons are still found by the fixed ids, so a
     * custom layout gets base wiring only for the ids it contains.
     */
    protected SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int layoutId) {
        window = new PopupWindow(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(layoutId, null);
        btn_take_photo = (TextView) mMenuView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (TextView) mMenuView.findViewById(R.id.btn_pick_photo);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        if (btn_take_photo != null) btn_take_photo.setOnClickListener(itemsOnClick);
        if (btn_pick_photo != null) btn_pick_photo.setOnClickListener(itemsOnClick);
        if (btn_cancel != null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Sets a default tag of 0 so callers reading the tag always find an Integer, even if
        // setType is never called.
        setType(0);
        initWindow(window, mMenuView);
    }

    /**
     * Only the View-based overload is exposed, which avoids overload ambiguity when a caller
     * passes the result of findViewById.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /**
     * 铺满屏幕的半透明窗口，点到菜单(pop_layout)上方就关闭
     */
    static void initWindow(final PopupWindow window, final View menuView) {
        // The popup covers the whole window, with a transparent background, and is focusable so it
        // receives key and touch events.
        window.setContentView(menuView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout is looked up on each touch. Only an ACTION_UP whose y is above the
                // menu's top closes the popup; taps on the menu area itself do nothing here.
                View popLayout = menuView.findViewById(R.id.pop_layout);
                if (event.getAction() == MotionEvent.ACTION_UP && popLayout != null
                        && event.getY() < popLayout.getTop()) {
                    window.dismiss();
                }
                // Returns true for every touch, so touches on the background never reach anything
                // underneath.
                return true;
            }
        });
    }

    /**
     * 区分是哪个图片在选：作为拍照、相册两个按钮的 tag（Integer），调用者在点击里读出
     */
    public void setType(int type) {
        // The tag is an autoboxed Integer on both action buttons; a later call replaces the
        // earlier value.
        if (btn_take_photo != null) btn_take_photo.setTag(type);
        if (btn_pick_photo != null) btn_pick_photo.setTag(type);
    }
}
