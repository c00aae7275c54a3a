/*
 * Stores the application Context statically in onCreate so getContext can hand it out; it returns
 * null before then.
 */
package com.zalteto;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局 Context 供适配器等组件读取。
 */
public class StartGame extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
