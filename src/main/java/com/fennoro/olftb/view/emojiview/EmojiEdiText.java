/*
 * An EditText that turns :alias: codes in assigned String text into emoji characters through
 * EmojiParser. parseToAliases converts the current text back into aliases.
 */
package com.fennoro.olftb.view.emojiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.vdurmont.emoji.EmojiParser;

/**
 * 可以输入表情的输入框。提交给服务器时用 parseToAliases() 把表情换成 :别名: 文字；
 * 设置的文字里的 :别名: 显示成表情
 */
public class EmojiEdiText extends EditText {

    public EmojiEdiText(Context context) {
        super(context);
    }

    public EmojiEdiText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEdiText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当前文字，表情换成别名，例如 "好😄" 得到 "好:smile:"
     */
    public String parseToAliases() {
        return EmojiParser.parseToAliases(getText().toString());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only plain Strings are converted. A SpannableString or other CharSequence is shown as
        // given, keeping its spans but also any alias text. The two-argument overload is the one
        // the other setText variants pass through.
        if (text instanceof String) {
            text = EmojiParser.parseToUnicode((String) text);
        }
        super.setText(text, type);
    }
}
