/*
 * Shows an in-app notification banner along the top of an Activity for one NotificationBean.
 * show() builds a banner from the bean's title and message, adds it to the activity's decor view,
 * slides it down over 600 ms, and posts a delayed message that triggers the slide-out 3000 ms
 * later. The slide-out removes the banner from the decor view only when its animation ends. An
 * upward drag moves the banner, and releasing it far enough dismisses it; otherwise it snaps back.
 * Tapping the banner content passes the bean to the open listener. The context given to the
 * constructor must be an Activity, because the banner is attached to that activity's window.
 */
package com.fennoro.olftb.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.NotificationBean;

import java.lang.ref.WeakReference;

/**
 * 推送通知浮窗
 */
public class NotificationWindow implements View.OnTouchListener {
    /**
     * Wrapper around the inflated notification layout; it is the view that is measured, dragged,
     * animated and removed. It is null until show() calls createTitleView.
     */
    private LinearLayout linearLayout;

    /**
     * Per instance, so createTitleView uses the context that was passed to this window's
     * constructor.
     */
    private WeakReference<Context> contextRef;

    private NotificationBean notificationBean;

    /**
     * Decor view the banner was added to, kept so the end-of-animation callback can remove the
     * banner from the same parent.
     */
    private ViewGroup activityView = null;

    /**
     * The context is cast to Activity in createTitleView, so it has to be an Activity for show()
     * to work.
     */
    public NotificationWindow(Context context, NotificationBean notificationBean) {
        contextRef = new WeakReference<>(context);
        this.notificationBean = notificationBean;
    }


    public interface OnNotificationOpenListener {
        public void onOpen(NotificationBean notificationBean);
    }

    /**
     * The banner's click handler calls this without a null check, so it has to be set before the
     * banner can be tapped.
     */
    OnNotificationOpenListener onNotificationOpenListener;

    public void setOnNotificationOpen(OnNotificationOpenListener onNotificationOpenListener) {
        this.onNotificationOpenListener = onNotificationOpenListener;
    }

    /**
     * Bound to the looper of the thread that creates this window. The message code is not
     * inspected, so any message delivered here, including the one show() posts, starts the
     * slide-out.
     */
    private Handler mHander = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            animDismiss();
        }
    };

    /**
     *动画显示
     */
    private void animShow() {
        // Starts one full banner height above its resting place and moves to 0. For a measured
        // height of 180 px it runs from -180 to 0. It relies on createTitleView having measured
        // the layout first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(linearLayout, "translationY", -linearLayout.getMeasuredHeight(), 0f);
        animator.setDuration(600);
        animator.start();
    }

    /**
     *展示动画退出
     */
    private void animDismiss() {
        // Does nothing before show() has built the banner or after it has left its parent. Both
        // the timer and the swipe release lead here.
        if (linearLayout != null && linearLayout.getParent() != null) {
            // Starts from the current translation, so a banner already dragged up part of the way
            // continues from there. For example, with a height of 180 and a drag to -60, it
            // animates from -60 to -180.
            ObjectAnimator animator = ObjectAnimator.ofFloat(linearLayout, "translationY", linearLayout.getTranslationY(), -linearLayout.getMeasuredHeight());
            animator.setDuration(600);
            animator.start();

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Removal waits until the banner is fully off screen. Removing it earlier
                    // would cut the slide-out short.
                    if(linearLayout != null && linearLayout.getParent() != null && activityView != null) {
                        activityView.removeView(linearLayout);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                }
            });
        }
    }

    /**
     * The order matters. The banner must be built and measured before animShow reads its height,
     * and the auto-dismiss is scheduled last, 3000 ms out.
     */
    public void show() {
        createTitleView();
        animShow();
        mHander.sendEmptyMessageDelayed(20, 3000);
    }

    public void dismiss() {
        animDismiss();
    }

    private void createTitleView() {
        linearLayout = new LinearLayout(contextRef.get());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        linearLayout.setLayoutParams(layoutParams);
        // Inflated without a parent and then added to the wrapper, so the wrapper's own layout
        // params govern its size in the decor view.
        View view = View.inflate(contextRef.get(), R.layout.layout_notification, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvSummary = view.findViewById(R.id.tv_summary);

        tvTitle.setText(notificationBean.getNotificationTitle());
        tvSummary.setText(notificationBean.getNotificationMessage());

        // A tap on the content forwards the same bean the banner displays.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNotificationOpenListener.onOpen(notificationBean);
            }
        });

        linearLayout.setOnTouchListener(this);
        linearLayout.addView(view);
        // This cast fails unless the constructor was given an Activity.
        Activity activity = (Activity) contextRef.get();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // These params go to ViewGroup.addView on the decor view, not to a WindowManager. The
        // default constructor leaves width at MATCH_PARENT, and the height is replaced below with
        // the measured height.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        //设置window flags
        wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wmParams.gravity = Gravity.TOP;
        //位置大小
        wmParams.x = 0;
        wmParams.y = 0;
        //设置背景透明
        wmParams.format = PixelFormat.TRANSLUCENT;
        //设置透明度
        wmParams.alpha = 1.0f;

        // Measuring with both specs 0 (UNSPECIFIED) gives the content's natural height. Without
        // this, getMeasuredHeight would be 0, so the window height and both slide distances would
        // collapse to zero.
        linearLayout.measure(0, 0);
        wmParams.height = linearLayout.getMeasuredHeight();

        activityView = (ViewGroup) activity.getWindow().getDecorView();
        activityView.addView(linearLayout, wmParams);
    }

    /**
     * Raw screen Y of the last ACTION_DOWN; drag distance is measured from it.
     */
    private int downY;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int newY = (int) event.getRawY();
                int moveY = newY - downY;
                // Only upward movement is applied; downward drags leave the banner where it is.
                // For example, pressing at 400 and moving to 340 gives -60, so the banner shifts
                // up 60 px.
                if (moveY < 0)
                    linearLayout.setTranslationY(newY - downY);
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is two-thirds of the height. With a height of 180 it is 120, so a
                // 130 px upward drag dismisses the banner and a 90 px drag snaps it back to 0.
                if (Math.abs(linearLayout.getTranslationY()) > linearLayout.getMeasuredHeight() / 1.5) {
                    animDismiss();
                } else {
                    linearLayout.setTranslationY(0);
                }
                break;
        }
        // Returning true for every action, including ACTION_DOWN, claims the gesture, so the later
        // MOVE and UP events keep reaching this listener.
        return true;
    }

}
