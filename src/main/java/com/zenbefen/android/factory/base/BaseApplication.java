/*
 * Declares what the application offers to screens: the current activity, a way to exit, and a
 * check for whether exit was asked.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

/**
 * 应用基类：当前页面与退出标记。
 */
public abstract class BaseApplication extends Application {

    public abstract FragmentActivity getActivity();

    public abstract void exitApp();

    public abstract boolean isExitApp();
}
