package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 启动时恢复保存的用户与城市。
 */
public class InitUtil {

    public static final String USER_TOKEN = "setting_user_token";
    public static final String USER_ID = "setting_user_id";
    public static final String CITY_NAME = "location_city_name";

    /** 用户 token、id 取自设置；城市取自设置，没有时为配置的默认城市 */
    public static void init(Context context) {
        SharedPreferenceService sp = SharedPreferenceService.getInstance(context);
        Variable.SETTING_USER_TOKEN = sp.get(USER_TOKEN, "");
        Variable.SETTING_USER_ID = sp.get(USER_ID, "");
        Variable.LOCATION_CITY_NAME = sp.get(CITY_NAME,
                ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "default_city", ""));
    }
}
