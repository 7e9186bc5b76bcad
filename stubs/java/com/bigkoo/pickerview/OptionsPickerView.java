// Stand-in for the pickerview library's OptionsPickerView (not served by any registry): one wheel of options that reports the picked index.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one wheel of options is shown here, and option2 and options3 are always reported as 0,
 * unlike the library, which can show up to three linked wheels.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker picker;
    private List<T> items = new ArrayList<>();
    private OnOptionsSelectListener onOptionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        picker = addWheel(null);
        picker.setVisibility(View.GONE);
    }

    /** The options shown, by their toString(). */
    public void setPicker(List<T> optionsItems) {
        items = optionsItems == null ? new ArrayList<T>() : optionsItems;
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, names.length - 1));
        if (names.length > 0) picker.setDisplayedValues(names);
        picker.setValue(0);
        picker.setVisibility(names.length > 0 ? View.VISIBLE : View.GONE);
    }

    public void setCyclic(boolean cyclic) {
        picker.setWrapSelectorWheel(cyclic);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener onOptionsSelectListener) {
        this.onOptionsSelectListener = onOptionsSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (onOptionsSelectListener != null && !items.isEmpty()) {
            onOptionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0);
        }
    }
}
