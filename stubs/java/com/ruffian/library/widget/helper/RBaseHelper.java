// Stand-in for RWidgetHelper's RBaseHelper (not served by any registry): sets a view's normal/pressed background colours or gradients.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class RBaseHelper<T extends View> {

    protected final T view;
    private int[] normalColors;
    private int[] pressedColors;

    public RBaseHelper(T view) {
        this.view = view;
    }

    public RBaseHelper<T> setBackgroundColorNormal(int color) {
        return setBackgroundColorNormalArray(new int[]{color, color});
    }

    /** A left-to-right gradient through the colours. */
    public RBaseHelper<T> setBackgroundColorNormalArray(int[] colors) {
        normalColors = colors;
        updateBackground();
        return this;
    }

    public RBaseHelper<T> setBackgroundColorPressedArray(int[] colors) {
        pressedColors = colors;
        updateBackground();
        return this;
    }

    /**
     * Builds only a pressed and a default state from plain gradients, with no corner radius or
     * border, unlike RWidgetHelper, whose helper also draws the view's radius and border.
     */
    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        if (pressedColors != null) {
            background.addState(new int[]{android.R.attr.state_pressed}, gradient(pressedColors));
        }
        if (normalColors != null) {
            background.addState(new int[]{}, gradient(normalColors));
        }
        view.setBackground(background);
    }

    private static GradientDrawable gradient(int[] colors) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors.length == 1 ? new int[]{colors[0], colors[0]} : colors);
    }
}
