/*
 * Throttles clicks with one static timestamp, so a click on any view delays every other view.
 */
package com.zalteto.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防误触：上次有效点击后 500 ms 内的点击无效。
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500L;
    // 初值保证第一次点击总是有效
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    public static synchronized boolean isValidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // A click exactly 500 ms after the last accepted one passes, and rejected clicks leave the
        // timer unchanged.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) return false;
        lastClickTime = now;
        return true;
    }
}
