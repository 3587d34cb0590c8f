/*
 * Starts the push SDK chosen by Variable.PUSH_TYPE by calling a static method found through
 * reflection, with the application as context.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 Variable.PUSH_TYPE 启动对应的推送 SDK。SDK 经反射调用，没有该 SDK 时什么也不做。
 */
public class PushUtil {

    private static final Map<String, String> PUSH_SDK = new HashMap<String, String>();

    static {
        PUSH_SDK.put("jpush", "cn.jpush.android.api.JPushInterface");
        PUSH_SDK.put("xinge", "com.tencent.android.tpush.XGPushManager");
    }

    public static void initPush() {
        String clazz = PUSH_SDK.get(Variable.PUSH_TYPE);
        // Unknown or null push types start nothing; HashMap returns null for a null key.
        if (clazz == null) {
            return;
        }
        try {
            // jpush uses init(Context), any other mapped type uses registerPush(Context); a
            // missing class or method is caught and logged at debug level.
            Class.forName(clazz).getMethod(Variable.PUSH_TYPE.equals("jpush") ? "init" : "registerPush", Context.class)
                    .invoke(null, MainApplication.getInstance());
        } catch (Exception e) {
            LogUtil.d("push sdk " + Variable.PUSH_TYPE + " not started: " + e);
        }
    }
}
