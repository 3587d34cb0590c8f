/*
 * A process-wide singleton: init keeps the application context, so no activity is held, and load
 * must follow init before getResources returns anything but null.
 */
package com.zenbefen.android.factory.ui.theme.loader;

import android.content.Context;
import android.content.res.Resources;

/**
 * 换肤资源：界面图标经此取得，当前皮肤为应用自带资源。
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();
    private Context context;
    private Resources resources;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 载入当前皮肤的资源 */
    public void load() {
        resources = context.getResources();
    }

    public Resources getResources() {
        return resources;
    }
}
