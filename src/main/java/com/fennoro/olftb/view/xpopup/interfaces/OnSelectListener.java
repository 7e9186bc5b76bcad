package com.fennoro.olftb.view.xpopup.interfaces;

/**
 * Description: 点击item的回调
 */
public interface OnSelectListener {
    /**
     * 选择的回调
     * @param position  选择的下标
     * @param text  选择的文字
     */
    void onSelect(int position, String text);
}
