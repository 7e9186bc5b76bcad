/*
 * Supplies a wheel's item texts from a list, looked up by index.
 */
package com.fennoro.olftb.view.wheelview;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter{
    
    // items
    private List<T> items;
    
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        // The list is held by reference, so changes made to it later show in the count and the
        // texts.
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index out of range gives null; a CharSequence item comes back as is, and any other
        // item as its toString, so Integer 5 gives "5".
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
