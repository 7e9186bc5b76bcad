/*
 * A fluent builder that collects popup options into one PopupInfo and one chosen popup view, then
 * hands the options to the view and shows it. Each asXxx call replaces any popup view chosen
 * earlier. The option setters only write into the PopupInfo, so their order relative to asXxx does
 * not matter. show is the only step that joins the two, and it needs a popup view to have been
 * chosen.
 */
package com.fennoro.olftb.view.xpopup;

import android.content.Context;
import android.view.View;

import com.fennoro.olftb.view.xpopup.core.BasePopupView;
import com.fennoro.olftb.view.xpopup.core.PopupInfo;
import com.fennoro.olftb.view.xpopup.enums.PopupAnimation;
import com.fennoro.olftb.view.xpopup.impl.ConfirmPopupView;
import com.fennoro.olftb.view.xpopup.interfaces.OnCancelListener;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;
import com.fennoro.olftb.view.xpopup.interfaces.OnInputConfirmListener;

/**
 * Description: 弹窗的入口，XPopup.get(context).asXxx(...).show()；
 * hasShadowBg/atView/popupAnimation 在 asXxx 前后调用都可以，show 时才交给弹窗
 */
public class XPopup {
    private Context context;
    /**
     * One options object per builder. setPopupInfo stores this same object in the popup rather
     * than a copy.
     */
    private PopupInfo popupInfo = new PopupInfo();
    private BasePopupView popupView;

    private XPopup(Context context) {
        this.context = context;
    }

    public static XPopup get(Context context) {
        // Each call makes a new builder, so options never carry over from one popup to the next.
        return new XPopup(context);
    }

    public XPopup hasShadowBg(boolean hasShadowBg) {
        popupInfo.hasShadowBg = hasShadowBg;
        return this;
    }

    public XPopup atView(View atView) {
        popupInfo.atView = atView;
        return this;
    }

    public XPopup popupAnimation(PopupAnimation popupAnimation) {
        popupInfo.popupAnimation = popupAnimation;
        return this;
    }

    public XPopup asCustom(BasePopupView popupView) {
        this.popupView = popupView;
        return this;
    }

    public XPopup asConfirm(String title, String content, OnConfirmListener confirmListener) {
        return asConfirm(title, content, confirmListener, null);
    }

    public XPopup asConfirm(String title, String content, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        // Passes null for both button texts and leaves the labels to ConfirmPopupView.
        return asCustom(title, content, null, null, confirmListener, cancelListener);
    }

    /**
     * 自定义按钮文字的确认弹窗
     */
    public XPopup asCustom(String title, String content, String confirmText, String cancelText,
                           OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        // Builds the confirm view right away from the stored context. setButtonText takes the
        // cancel text first and the confirm text second.
        popupView = new ConfirmPopupView(context)
                .setTitleContent(title, content, null)
                .setButtonText(cancelText, confirmText)
                .setListener(confirmListener, cancelListener);
        return this;
    }

    /**
     * 带输入框的确认弹窗，hint 是输入框的提示文字
     */
    public XPopup asInputConfirm(String title, String hint, OnInputConfirmListener inputConfirmListener) {
        return asInputConfirm(title, hint, inputConfirmListener, null, null);
    }

    public XPopup asInputConfirm(String title, String hint, OnInputConfirmListener inputConfirmListener,
                                 OnCancelListener cancelListener) {
        return asInputConfirm(title, hint, inputConfirmListener, cancelListener, null);
    }

    /**
     * inputContent 是输入框里预先填好的文字
     */
    public XPopup asInputConfirm(String title, String hint, OnInputConfirmListener inputConfirmListener,
                                 OnCancelListener cancelListener, String inputContent) {
        // The content is null and the hint goes in the third argument of setTitleContent. The
        // confirm listener is null because confirmation goes through inputConfirmListener instead.
        popupView = new ConfirmPopupView(context)
                .setTitleContent(title, null, hint)
                .setInputConfirmListener(inputConfirmListener, inputContent)
                .setListener(null, cancelListener);
        return this;
    }

    public void show() {
        if (popupView == null) {
            // Thrown when show is called before any asXxx or asCustom.
            throw new IllegalArgumentException("要显示的弹窗为空，请先调用 asXxx 方法");
        }
        popupView.setPopupInfo(popupInfo);
        popupView.show();
    }
}
