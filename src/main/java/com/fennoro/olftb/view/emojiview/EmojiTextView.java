/*
 * A TextView that replaces :alias: codes with emoji characters whenever String text is set.
 */
package com.fennoro.olftb.view.emojiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vdurmont.emoji.EmojiParser;

/**
 * 显示服务器文字的 TextView：文字里的 :别名: 显示成表情
 */
public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The other setText overloads pass through this one, so a plain setText(String) is
        // converted too. Non-String CharSequences are displayed unchanged.
        if (text instanceof String) {
            text = EmojiParser.parseToUnicode((String) text);
        }
        super.setText(text, type);
    }
}
