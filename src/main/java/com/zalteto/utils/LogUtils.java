/*
 * Sends errors to logcat under one tag; a null message logs as "null".
 */
package com.zalteto.utils;

import android.util.Log;

/**
 * 统一的日志输出。
 */
public class LogUtils {
    private static final String TAG = "GameCenter";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
