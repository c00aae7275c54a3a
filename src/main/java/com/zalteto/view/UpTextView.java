/*
 * A plain TextView subclass with only the two-argument constructor used by XML inflation.
 */
package com.zalteto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 卡片上的点赞文字。
 */
public class UpTextView extends TextView {
    public UpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
