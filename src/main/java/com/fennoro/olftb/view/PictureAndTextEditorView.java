/*
 * An EditText holding text mixed with images. Each image is stored in the text as its path between
 * two ☆# markers and shown through an ImageSpan over that tagged run. insertBitmap and
 * setmContentList build these runs with createImageSpan: local files are decoded and scaled at
 * once, while http paths load through Glide and get their span later in replaceImage.
 * getmContentList splits the plain text on the marker, so text pieces and bare paths come back in
 * order.
 */
package com.fennoro.olftb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排的输入框。图片在文字里记作 "☆#路径☆#"，显示成图片；
 * getmContentList() 把内容按图片拆成段：文字段和图片路径（路径含 "/"）
 */
public class PictureAndTextEditorView extends EditText {
    /**
     * Marks both ends of an image path; split in getmContentList reads it as a regular expression,
     * in which neither character has a special meaning.
     */
    private static final String mBitmapTag = "☆#";
    private static final String mNewLineTag = "\n";

    public PictureAndTextEditorView(Context context) {
        super(context);
    }

    public PictureAndTextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在光标处插入一张图片，图片前后各换一行
     */
    public void insertBitmap(String path) {
        Editable editable = getEditableText();
        // A negative selection start, which means there is no selection, becomes 0.
        int start = Math.max(0, getSelectionStart());
        SpannableString image = createImageSpan(path);
        // Adds a line break before the image only when it would not already start a line, e.g. a
        // cursor right after "ab" inserts one first.
        String before = start > 0 && editable.charAt(start - 1) != '\n' ? mNewLineTag : "";
        editable.insert(start, before);
        start += before.length();
        editable.insert(start, image);
        start += image.length();
        editable.insert(start, mNewLineTag);
        // The cursor lands after the trailing line break, so typing continues below the image.
        setSelection(start + mNewLineTag.length());
    }

    /**
     * 按内容段设置文字：含 "☆#" 的段是图片，其余是文字
     */
    public void setmContentList(List<String> contentList) {
        setText("");
        if (contentList == null) return;
        Editable editable = getEditableText();
        for (String item : contentList) {
            if (item == null) continue;
            if (item.contains(mBitmapTag)) {
                // Removes every marker, so an item such as ☆#a.png☆# becomes the path a.png.
                String path = item.replace(mBitmapTag, "");
                editable.append(createImageSpan(path));
            } else {
                editable.append(item);
            }
        }
        setSelection(editable.length());
    }

    /**
     * 内容拆成的段：文字段和图片路径，按先后顺序
     */
    public List<String> getmContentList() {
        List<String> list = new ArrayList<>();
        // Splitting "hi☆#p.png☆#bye" gives hi, p.png and bye; empty pieces between adjacent images
        // are dropped.
        String[] parts = getText().toString().split(mBitmapTag);
        for (String part : parts) {
            if (part.length() > 0) list.add(part);
        }
        return list;
    }

    private SpannableString createImageSpan(final String path) {
        final String tagged = mBitmapTag + path + mBitmapTag;
        final SpannableString spannable = new SpannableString(tagged);
        int width = getImageWidth();
        // No span is set until Glide delivers the bitmap, so the tagged text shows as plain text
        // in the meantime.
        if (path.startsWith("http")) {
            // 网络图片下载完再换上
            Glide.with(getContext()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The tagged text was inserted long before this point, so the image is
                    // attached by finding that text again.
                    replaceImage(tagged, scale(resource, getImageWidth()));
                }
            });
        } else {
            Bitmap bitmap = decodeFile(path, width);
            if (bitmap != null) {
                spannable.setSpan(new ImageSpan(getContext(), bitmap), 0, tagged.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private void replaceImage(String tagged, Bitmap bitmap) {
        Editable editable = getEditableText();
        // Covers every copy of the same tagged path and skips copies that already have an
        // ImageSpan.
        int index = editable.toString().indexOf(tagged);
        while (index >= 0) {
            ImageSpan[] spans = editable.getSpans(index, index + tagged.length(), ImageSpan.class);
            if (spans.length == 0) {
                editable.setSpan(new ImageSpan(getContext(), bitmap), index, index + tagged.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index = editable.toString().indexOf(tagged, index + tagged.length());
        }
    }

    private int getImageWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so four fifths of the screen width is used, e.g. 864 px on
        // a 1080 px screen.
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }

    private static Bitmap decodeFile(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so the sample size can be chosen before any pixels
        // are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) return null;
        // Integer ratio, e.g. 3000 px wide into 900 gives 3; the decoder may round it down to a
        // power of two, and scale then fits the exact width.
        options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, width));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : scale(bitmap, width);
    }

    private static Bitmap scale(Bitmap bitmap, int width) {
        if (bitmap.getWidth() <= 0 || width <= 0) return bitmap;
        // Keeps the aspect ratio, e.g. 1200x800 scaled to width 900 gives height 600; the long
        // product avoids int overflow.
        int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
    }
}
