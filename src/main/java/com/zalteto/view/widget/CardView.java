/*
 * Subclasses the androidx CardView unchanged, keeping only the constructor that layout inflation
 * calls with XML attributes.
 */
package com.zalteto.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 游戏卡片的容器，外观同 androidx 的 CardView。
 */
public class CardView extends androidx.cardview.widget.CardView {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
