/*
 * A single-line TextView whose text scrolls as an endless marquee. The constructor fixes one line,
 * marquee ellipsizing and a repeat limit of -1, meaning no limit; setScrollText sets the text and
 * starts the scrolling.
 */
package com.cyrarix.comic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动显示的一行文字（横幅的文字广告）
 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void setScrollText(String text) {
        setText(text);
        // The marquee runs only while the view is selected; no focus is needed.
        setSelected(true);
    }
}
