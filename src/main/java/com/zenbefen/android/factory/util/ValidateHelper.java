/*
 * Classifies a server answer as usable data or as an error, and turns failures into a short text
 * for the user. getHogeValidData does all of the classifying and returns either the marker
 * "success" or an error text. isValidData and isHogeValidData only compare that result with the
 * marker, and the latter can also toast the text. showFailureError picks between a load-failure
 * message and a no-network message by Util.isConnected().
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 接口返回校验：服务器的错误以 {"ErrorCode":..,"ErrorText":..} 对象返回。
 */
public class ValidateHelper {

    public static boolean isValidData(Context context, String data) {
        return TextUtils.equals("success", getHogeValidData(context, data));
    }

    /** 有效时返回 "success"，否则返回错误文字 */
    public static String getHogeValidData(Context context, String data) {
        // Null and "" both end here, before any parsing.
        if (TextUtils.isEmpty(data)) {
            return "没有数据";
        }
        try {
            // nextValue parses whatever the top-level JSON value is, so arrays, numbers and
            // objects without ErrorCode all count as success. Only an ErrorCode object or a string
            // value fails.
            Object json = new JSONTokener(data).nextValue();
            if (json instanceof JSONObject && ((JSONObject) json).has("ErrorCode")) {
                JSONObject error = (JSONObject) json;
                // ErrorText wins when present. For '{"ErrorCode":5}' the result is "5", the code
                // read as text.
                return error.optString("ErrorText", error.optString("ErrorCode"));
            }
            // A quoted JSON string, or unquoted plain text that the tokener reads as a string, is
            // rejected.
            return json instanceof String ? "数据无效" : "success";
        } catch (Exception e) {
            return "数据无效";
        }
    }

    /** 无效时按需提示错误文字 */
    public static boolean isHogeValidData(Context context, String data, boolean showError) {
        String text = getHogeValidData(context, data);
        if (TextUtils.equals("success", text)) {
            return true;
        }
        // The toast needs a context, so a null context just returns false quietly.
        if (showError && context != null) {
            CustomToast.showToast(context, text, 101);
        }
        return false;
    }

    public static void showFailureError(Context context, String error) {
        if (context != null) {
            CustomToast.showToast(context, Util.isConnected() ? "加载失败" : "网络连接失败", 101);
        }
    }
}
