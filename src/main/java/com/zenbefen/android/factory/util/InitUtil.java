/*
 * Restores the saved login token, user id and city from SharedPreferenceService into Variable at
 * startup.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 启动时恢复保存的用户 token、id 与城市（没有时为配置的默认城市）。
 */
public class InitUtil {

    public static void init(Context context) {
        SharedPreferenceService sp = SharedPreferenceService.getInstance(context);
        Variable.SETTING_USER_TOKEN = sp.get("setting_user_token", "");
        Variable.SETTING_USER_ID = sp.get("setting_user_id", "");
        // The default city comes from template_map, so ConfigureUtils.init must run first; before
        // that the fallback is "".
        Variable.LOCATION_CITY_NAME = sp.get("location_city_name",
                ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "default_city", ""));
    }
}
