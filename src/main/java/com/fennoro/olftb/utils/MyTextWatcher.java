/*
 * Adapts TextWatcher so subclasses implement only onTextChang, which receives exactly the
 * arguments of onTextChanged. The before and after hooks do nothing.
 */
package com.fennoro.olftb.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心文字变化的 TextWatcher：子类实现 onTextChang
 */
public abstract class MyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChang(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public abstract void onTextChang(CharSequence s, int start, int before, int count);
}
