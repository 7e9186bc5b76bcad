/*
 * A full-screen FrameLayout popup added to the Activity's DecorView, whose lifecycle popupStatus
 * tracks through Dismiss, Showing, Show and Dismissing. show adds the view and calls init, which
 * runs initPopupContent once and then waits in posted runnables until the view has a width. It
 * then places the content through onLaidOut, picks an animator and runs the show animations, and
 * after the animation duration the status becomes Show. dismiss runs the reverse animations and
 * removes the view after the same delay. Touch and back-key handling close the popup according to
 * the PopupInfo flags.
 */
package com.fennoro.olftb.view.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennoro.olftb.view.xpopup.animator.PopupAnimator;
import com.fennoro.olftb.view.xpopup.animator.ScrollScaleAnimator;
import com.fennoro.olftb.view.xpopup.animator.ShadowBgAnimator;
import com.fennoro.olftb.view.xpopup.animator.TranslateAlphaAnimator;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;
import com.fennoro.olftb.view.xpopup.enums.PopupStatus;
import com.fennoro.olftb.view.xpopup.interfaces.PopupInterface;
import com.fennoro.olftb.view.xpopup.util.Utils;

/**
 * Description: 弹窗基类。弹窗铺满Activity的DecorView，第0个子view是容器（getPopupContentView），
 * 容器里是子类 getImplLayoutId() 的布局，在构造时就已加载，所以构造后即可 findViewById。
 */
public abstract class BasePopupView extends FrameLayout implements PopupInterface {
    /**
     * Default options until XPopup's show replaces them through setPopupInfo. A null argument
     * keeps the current ones.
     */
    protected PopupInfo popupInfo = new PopupInfo();
    /**
     * Animates this whole view's background, which is the dim layer behind the content, but only
     * when hasShadowBg is set.
     */
    protected ShadowBgAnimator shadowBgAnimator;
    protected PopupAnimator popupContentAnimator;
    /**
     * Starts as Dismiss so that the first show is allowed.
     */
    protected PopupStatus popupStatus = PopupStatus.Dismiss;
    /**
     * Makes initPopupContent run only on the first show, even across later dismiss and show
     * cycles.
     */
    private boolean isCreated = false;
    private float downX, downY;

    public BasePopupView(@NonNull Context context) {
        super(context);
        shadowBgAnimator = new ShadowBgAnimator(this);
        setClickable(true);
        // Being focusable in touch mode lets requestFocus in init succeed, so back presses reach
        // dispatchKeyEvent.
        setFocusableInTouchMode(true);
    }

    /**
     * 子类的布局
     */
    protected abstract int getImplLayoutId();

    /**
     * 把子类布局加载进容器，容器再作为第0个子view加入
     */
    protected void addImplView(ViewGroup container, FrameLayout.LayoutParams containerParams) {
        addView(container, containerParams);
        // The container is passed as parent only for layout params, with attachToRoot false, and
        // the view is then added explicitly.
        View implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, false);
        container.addView(implView);
    }

    public void setPopupInfo(PopupInfo popupInfo) {
        if (popupInfo != null) this.popupInfo = popupInfo;
    }

    /**
     * 子类在这里初始化控件，只在第一次显示时调用一次
     */
    protected void initPopupContent() {
    }

    /**
     * 子类可指定动画，返回null用默认动画
     */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /**
     * 没有指定动画时的默认动画
     */
    protected PopupAnimator getDefaultAnimator() {
        return null;
    }

    @Override
    public View getPopupContentView() {
        // Child 0 is the container added by addImplView, not the inflated layout itself, so a
        // subclass has to add that container before any other child.
        return getChildAt(0);
    }

    @Override
    public int getAnimationDuration() {
        // Both the show-complete delay and the remove-after-dismiss delay use this value.
        return PopupAnimator.DURATION;
    }

    /**
     * 加到Activity的DecorView上显示
     */
    public BasePopupView show() {
        // Ignored while showing, shown or dismissing, so only a fully dismissed popup can be shown
        // again.
        if (popupStatus != PopupStatus.Dismiss) return this;
        Activity activity = Utils.getActivity(getContext());
        // Without a live Activity it returns and leaves the status unchanged.
        if (activity == null || activity.isFinishing()) return this;
        popupStatus = PopupStatus.Showing;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Detaches from any earlier parent before being added to this DecorView.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        decorView.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        init(null);
        return this;
    }

    @Override
    public void init(final Runnable afterAction) {
        if (!isCreated) {
            isCreated = true;
            initPopupContent();
        }
        // Takes focus so that back key events come here.
        requestFocus();
        // 等布局完成后再定位和做动画，这时才有宽高
        post(new Runnable() {
            int tries = 0;

            @Override
            public void run() {
                // Reposts up to 10 times while the width is still 0, and after that carries on
                // anyway with zero sizes.
                if (getMeasuredWidth() == 0 && tries++ < 10) {
                    post(this);
                    return;
                }
                onLaidOut();
                // The animator is picked again on every show, so the direction AttachPopupView
                // sets in this show's onLaidOut is the one used.
                popupContentAnimator = genAnimator();
                // initAnimator puts the views in their starting state just before the show
                // animations begin.
                if (popupInfo.hasShadowBg) shadowBgAnimator.initAnimator();
                if (popupContentAnimator != null) popupContentAnimator.initAnimator();
                doShowAnimation();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If dismiss is called during the show animation, the status is no longer
                        // Showing. It therefore does not switch to Show, and afterAction is
                        // skipped.
                        if (popupStatus != PopupStatus.Showing) return;
                        popupStatus = PopupStatus.Show;
                        if (afterAction != null) afterAction.run();
                    }
                }, getAnimationDuration());
            }
        });
    }

    /**
     * 布局完成后的回调，Attach弹窗在这里定位
     */
    protected void onLaidOut() {
    }

    private PopupAnimator genAnimator() {
        // An animation set in PopupInfo wins over a subclass's getPopupAnimator, which in turn
        // wins over getDefaultAnimator. The two scroll values get the roll animator, and every
        // other given value slides.
        PopupAnimation animation = popupInfo.popupAnimation;
        if (animation != null) {
            switch (animation) {
                case ScrollAlphaFromTop:
                case ScrollAlphaFromBottom:
                    return new ScrollScaleAnimator(getPopupContentView(), animation);
                default:
                    return new TranslateAlphaAnimator(getPopupContentView(), animation);
            }
        }
        PopupAnimator animator = getPopupAnimator();
        return animator != null ? animator : getDefaultAnimator();
    }

    @Override
    public void doShowAnimation() {
        if (popupInfo.hasShadowBg) shadowBgAnimator.animateShow();
        if (popupContentAnimator != null) popupContentAnimator.animateShow();
    }

    @Override
    public void doDismissAnimation() {
        if (popupInfo.hasShadowBg) shadowBgAnimator.animateDismiss();
        if (popupContentAnimator != null) popupContentAnimator.animateDismiss();
    }

    public void dismiss() {
        // Repeated dismiss calls are ignored, but a popup that is still Showing can be dismissed.
        if (popupStatus == PopupStatus.Dismissing || popupStatus == PopupStatus.Dismiss) return;
        popupStatus = PopupStatus.Dismissing;
        clearFocus();
        doDismissAnimation();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removal waits for the dismiss animation's duration so that the animation is
                // seen. The status returns to Dismiss only then, so a show called during the wait
                // is ignored.
                if (getParent() != null) ((ViewGroup) getParent()).removeView(BasePopupView.this);
                popupStatus = PopupStatus.Dismiss;
            }
        }, getAnimationDuration());
    }

    public boolean isShow() {
        // Also true during the show and dismiss animations.
        return popupStatus != PopupStatus.Dismiss;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With isDismissOnBackPressed set, both the down and the up of the back key are consumed
        // here, and only the up closes the popup. The Activity never sees that back press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && popupInfo.isDismissOnBackPressed) {
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 点到内容以外的地方时关闭弹窗；弹窗下面的界面收不到触摸
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                View content = getPopupContentView();
                int[] location = new int[2];
                // Content bounds in screen coordinates, which are compared with the raw touch
                // point below. With no content, the empty rect contains no point.
                if (content != null) content.getLocationOnScreen(location);
                Rect rect = content == null ? new Rect() : new Rect(location[0], location[1],
                        location[0] + content.getWidth(), location[1] + content.getHeight());
                // A move of more than 20 pixels on either axis counts as a drag rather than a tap,
                // and does not close the popup.
                boolean moved = Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 20;
                if (!moved && !rect.contains((int) event.getRawX(), (int) event.getRawY()) && popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
                break;
        }
        // Returning true for ACTION_DOWN is also what lets this view receive the matching
        // ACTION_UP.
        return true;
    }
}
