/*
 * Builds rows of clickable tab labels and offers two small string helpers. Each initScrollTitle
 * overload adds one TextView per name and tags it with its index, so the shared click listener can
 * tell which label was tapped. Every label in a row gets the same width: the screen minus 40dp
 * split evenly for up to three names, otherwise a quarter of the screen. getStyleText3 supplies
 * the styled text for each label.
 */
package com.fennoro.olftb.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.view.MyLayout;

import java.util.List;

public class DataUtil {

    public static void initScrollTitle(Activity activity, MyLayout layout, List<String> names, int backgroundId, int textColorId, View.OnClickListener onClickListener) {
        // Clearing first keeps getChildAt(i) below pointing at the view that was just added.
        layout.removeAllViews();
        int width;
        if (names.size() <= 3) {
            // Example: on a 1080px screen, if dip2px(40) gives 120px, three names each get (1080 -
            // 120) / 3 = 320px. An empty list makes this divide by zero and throw
            // ArithmeticException.
            width = (DeviceUtils.getScreenWidth(activity) - DeviceUtils.dip2px(activity, 40)) / names.size();
        } else {
            width = DeviceUtils.getScreenWidth(activity) / 4;
        }
        for (int i = 0; i < names.size(); i++) {
            TextView tv = new TextView(activity);
            layout.addView(tv);
            tv = (TextView) layout.getChildAt(i);
            tv.setSingleLine(true);
            tv.setText(getStyleText3(names.get(i), activity), TextView.BufferType.SPANNABLE);
            tv.setBackgroundColor(backgroundId);
            tv.setTextColor(textColorId);
            tv.setTag(i);
            tv.setPadding(0, DeviceUtils.dip2px(activity, 8), 0, DeviceUtils.dip2px(activity, 8));
            // The cast assumes MyLayout hands its children RelativeLayout.LayoutParams when they
            // are added.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            params.width = width;
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setOnClickListener(onClickListener);
        }
    }



    public static void initScrollTitle(Activity activity, LinearLayout layout, String[] names, int backgroundId, int textColorId, View.OnClickListener onClickListener) {
        int width;
        if (names.length <= 3) {
            width = (DeviceUtils.getScreenWidth(activity) - DeviceUtils.dip2px(activity, 40)) / names.length;
        } else {
            width = DeviceUtils.getScreenWidth(activity) / 4;
        }
        for (int i = 0; i < names.length; i++) {
            TextView tv = new TextView(activity);
            layout.addView(tv);
            // This overload does not clear the layout, so getChildAt(i) returns the view just
            // added only when the layout had no children beforehand.
            tv = (TextView) layout.getChildAt(i);
            tv.setText(getStyleText3(names[i], activity), TextView.BufferType.SPANNABLE);
            tv.setBackgroundColor(backgroundId);
            tv.setTextColor(textColorId);
            tv.setTag(i);
            tv.setPadding(0, DeviceUtils.dip2px(activity, 8), 0, DeviceUtils.dip2px(activity, 8));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
            params.width = width;
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setOnClickListener(onClickListener);
        }
    }


    public static SpannableString getStyleText3(String text, Activity activity) {
        SpannableString styledText = new SpannableString(text);
        TextAppearanceSpan textSpan = new TextAppearanceSpan(activity, R.style.textstyle2);
        // The span covers the whole text, so each label takes the full textstyle2 appearance.
        styledText.setSpan(textSpan, 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    /**
     * Turns null into an empty string and returns any other value unchanged.
     */
    public static String clearNullStr(String order) {
        if (order == null) {
            order = "";
        }
        return order;
    }

}
