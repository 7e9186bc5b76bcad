/*
 * Builds SpannableStrings for comment and label text: clickable @-mentions that look a user up by
 * name and open their profile, a collapsed form of long comments with a clickable tail, regex
 * keyword colouring, and rounded-background label spans. The instance methods use the Context
 * given to the constructor to read the token, show toasts and start UserInfoActivity, while the
 * static helpers and span classes work on their own. Every clickable part uses Clickable, which
 * paints it in one fixed colour and forwards taps to a listener.
 */
package com.fennoro.olftb.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.Toast;

import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.bean.jsonbean.GetForumUserByTrueName;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtils {
    Context mContext;

    public SpannableUtils(Context context) {
        this.mContext = context;
    }

    //@ 要匹配的内容
    //中文[\\u4e00-\\u9fa5]
    //英文[a-zA-Z]
    public static final String mainRegex = "@[0-9a-zA-Z\\u4e00-\\u9fa5]+ ";

    public SpannableString setAt(String commentStr) {
        Matcher matcher = Pattern.compile(mainRegex).matcher(commentStr);
        SpannableString spannableString = new SpannableString(commentStr);
        while (matcher.find()) {
            // Removing '@' leaves the trailing space, so the lookup name for "@Tom " is "Tom ".
            final String userName = matcher.group().replace("@", "");
            spannableString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getUserInfo(userName);
                }
            }), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public SpannableString setAt(String commentStr, final View.OnClickListener onClickListener) {
        SpannableString spannableString = null;
        // A comment over 120 characters is cut to 120 and gets "...全文" appended. Mention spans are
        // built on the cut text, so a mention broken at the cut loses its space and is not marked.
        if (commentStr.length() > 120) {
            String s = commentStr.substring(0, 120) + "...全文";
            spannableString = setAt(s);
            // The tail span starts at index 120, exactly where the suffix begins. A 200-character
            // comment becomes 125 characters with the tail at 120 to 125, and a tap on the tail
            // runs onClickListener.
            spannableString.setSpan(new Clickable(onClickListener), 120, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else
            spannableString = setAt(commentStr);
        return spannableString;
    }

    /**
     * Posts the token and the name to getForumUserByTrueName. Only a reply with result 1 and a
     * non-empty userId opens the profile. A null reply, a null parse or any other result shows the
     * same toast, and a failure to send is only printed.
     */
    public void getUserInfo(String userName) {
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String data) {
                if (data != null) {
                    GetForumUserByTrueName trueName = GsonUtils.jsonToBean(data, GetForumUserByTrueName.class);
                    if (trueName != null && trueName.result == 1 && trueName.getData() != null && !TextUtils.isEmpty(trueName.getData().getUserId())) {
                        goUserInfo(trueName.getData().getUserId());
                    } else {
                        YGApplication.showToast(mContext, "无法获取此用户信息", Toast.LENGTH_LONG).show();
                    }
                } else {
                    YGApplication.showToast(mContext, "无法获取此用户信息", Toast.LENGTH_LONG).show();
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getForumUserByTrueName.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(mContext, "token", ""));
        params.put("name", userName);

        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void goUserInfo(String userId) {
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("flag", 0);
        mContext.startActivity(intent);
    }


    /**
     * @param content     内容
     * @param regex       正则
     * @param colorResIds 匹配出来字符串的修改的颜色值
     * @return SpannableString
     */
    public static SpannableString setKeywordColor(String content, String regex, @ColorInt int colorResIds) {
        Matcher matcher = Pattern.compile(regex).matcher(content);
        SpannableString spannableString = new SpannableString(content);
        while (matcher.find()) {
            // SPAN_INCLUSIVE_EXCLUSIVE lets text later inserted at the start of a match take the
            // colour, but not text inserted at its end.
            spannableString.setSpan(new ForegroundColorSpan(colorResIds), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static SpannableString setKeywordColor(SpannableString spannableString, String regex, @ColorInt int colorResIds) {
        // Matches against the spannable's own text and adds the spans to the passed object, which
        // is also returned, so spans it already has, such as mentions, are kept.
        Matcher matcher = Pattern.compile(regex).matcher(spannableString);
        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(colorResIds), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    public static class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null)
                mListener.onClick(v);
        }

        /**
         * Only the colour is set and the base class's defaults are not applied, so clickable text
         * gets this fixed colour and no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {//统一设置可点击文字的颜色
            ds.setColor(Color.parseColor("#526E9B"));
        }
    }


    /**
     * 为用户名加上跳转
     *
     * @param str    字符串
     * @param userid 用户id
     */
    public SpannableString addAt(String str, String userid) {
        View.OnClickListener listener = null;
        // With an empty or null userid the listener stays null, so the text still draws in the
        // link colour but a tap does nothing.
        if (!TextUtils.isEmpty(userid))
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goUserInfo(userid);
                }
            };
        SpannableString sb = new SpannableString("@" + str);
        sb.setSpan(new Clickable(listener), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public SpannableString addAt(String str) {
        return addAt(str, null);
    }

    /**
     * 自定义背景色
     */
    public static class RoundBackgroundColorSpan extends ReplacementSpan {

        private int bgColor;
        private int textColor;
        private Context context;

        public RoundBackgroundColorSpan(Context context, int bgColor, int textColor) {
            this.context = context;
            this.bgColor = bgColor;
            this.textColor = textColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The width is the text measured at 12sp plus the padding on both sides. fm is untouched,
            // so line height does not change.
            Paint measurePaint = new Paint(paint);
            measurePaint.setTextSize(DeviceUtils.sp2px(context, 12));
            return (int) Math.ceil(measurePaint.measureText(text, start, end) + 2 * DeviceUtils.sp2px(context, 4));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int color = paint.getColor();
            paint.setTextSize(DeviceUtils.sp2px(context, 12));
            paint.setColor(bgColor);
            // The background fills the line from top to bottom and is as wide as the text plus 4sp
            // on each side, matching getSize. For 30 px of text with 4sp equal to 12 px it is 54
            // px wide, with 9dp corners.
            RectF rect = new RectF(x, top, x + (int) paint.measureText(text, start, end) + 2 * DeviceUtils.sp2px(context, 4), bottom);
            canvas.drawRoundRect(rect, DeviceUtils.dip2px(context, 9), DeviceUtils.dip2px(context, 9), paint);
            paint.setColor(textColor);
            // The text starts 4sp in from the left edge, inside the padding, and its baseline is
            // raised 2sp.
            canvas.drawText(text, start, end, x + DeviceUtils.sp2px(context, 4), y - DeviceUtils.sp2px(context, 2), paint);
            // The caller's colour is put back so that later text drawn with this Paint keeps it.
            paint.setColor(color);
        }
    }

    /**
     * Draws the same way as RoundBackgroundColorSpan but at 10sp, with 8dp corners and a
     * background inset 2sp from the line's top and bottom.
     */
    public static class ItemRoundBackgroundColorSpan extends ReplacementSpan {

        private int bgColor;
        private int textColor;
        private Context context;

        public ItemRoundBackgroundColorSpan(Context context, int bgColor, int textColor) {
            this.context = context;
            this.bgColor = bgColor;
            this.textColor = textColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint measurePaint = new Paint(paint);
            measurePaint.setTextSize(DeviceUtils.sp2px(context, 10));
            return (int) Math.ceil(measurePaint.measureText(text, start, end) + 2 * DeviceUtils.sp2px(context, 4));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int color = paint.getColor();
            paint.setTextSize(DeviceUtils.sp2px(context, 10));
            paint.setColor(bgColor);
            RectF rect = new RectF(x, top + DeviceUtils.sp2px(context, 2), x + (int) paint.measureText(text, start, end) + 2 * DeviceUtils.sp2px(context, 4), bottom - DeviceUtils.sp2px(context, 2));
            canvas.drawRoundRect(rect, DeviceUtils.dip2px(context, 8), DeviceUtils.dip2px(context, 8), paint);
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x + DeviceUtils.sp2px(context, 4), y - DeviceUtils.sp2px(context, 2), paint);
            paint.setColor(color);
        }
    }
}
