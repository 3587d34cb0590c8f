/*
 * Loads the merchant configuration JSON through init and keeps its sections as static string maps
 * that the rest of the app queries. readConfig prefers the downloaded copy in private storage over
 * the bundled asset, toMap flattens one JSON object level into strings, and getMultiValue walks
 * "a/b" paths by re-parsing each nested JSON text. The number, color and URL getters all build on
 * getMultiValue, so a missing or empty value ends in the caller's default. Before init the maps
 * are null and the getters return their defaults.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 商家配置：读取配置文件并把 template、api、module_list、list_style 解析为字符串 Map，
 * 嵌套的对象和数组以 JSON 文本保存，按 "a/b" 形式的路径逐层取值。
 */
public class ConfigureUtils {

    /** 配置文件名：下载的配置存于私有目录，否则读 assets 中自带的 */
    public static final String CONFIG_NAME = "config.json";

    /**
     * Null until init reaches this section; a missing "template" key yields an empty map, not
     * null.
     */
    public static Map<String, String> template_map;
    public static Map<String, String> api_map;
    public static Map<String, String> list_style_map;
    /**
     * One string map per element of "module_list", looked up by its "sign" entry in getModuleData.
     */
    public static List<Map<String, String>> module_list;
    private static List<String> share_plat = new ArrayList<String>();

    /**
     * Each view appears at most once; the list keeps its references until removeIngoreView is
     * called.
     */
    private static final List<View> ignoreViews = new ArrayList<View>();

    public interface InItCallBack {
        /** error 为空表示解析成功 */
        void onFinish(String error);
    }

    /**
     * Parses synchronously and calls back on the calling thread. Fields are assigned in order, so
     * if "module_list" is missing or malformed the three maps are already replaced while
     * module_list and share_plat keep their earlier values.
     */
    public static void init(InItCallBack callBack) {
        String error = null;
        try {
            JSONObject object = new JSONObject(readConfig(MainApplication.getInstance()));
            template_map = toMap(object.optString("template"));
            api_map = toMap(object.optString("api"));
            list_style_map = toMap(object.optString("list_style"));
            List<Map<String, String>> modules = new ArrayList<Map<String, String>>();
            JSONArray array = object.getJSONArray("module_list");
            for (int i = 0; i < array.length(); i++) {
                modules.add(toMap(array.getJSONObject(i).toString()));
            }
            module_list = modules;
            List<String> plats = new ArrayList<String>();
            JSONArray names = object.optJSONArray("share_plat");
            for (int i = 0; names != null && i < names.length(); i++) {
                plats.add(names.getString(i));
            }
            share_plat = plats;
        } catch (Exception e) {
            // String.valueOf keeps error non-null even for an exception without a message, so a
            // null error always means success.
            error = String.valueOf(e.getMessage());
        }
        if (callBack != null) {
            callBack.onFinish(error);
        }
    }

    public static String readConfig(Context context) throws Exception {
        File file = new File(context.getFilesDir(), CONFIG_NAME);
        // A zero-length file counts as absent, so an empty downloaded copy falls back to the
        // asset.
        InputStream in = file.exists() && file.length() > 0 ? new FileInputStream(file)
                : context.getAssets().open(CONFIG_NAME);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int l;
            // Collects all chunks before decoding once as UTF-8, so multi-byte characters split
            // across chunks stay intact.
            while ((l = in.read(buf)) != -1) {
                out.write(buf, 0, l);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** JSON 对象文本转为 Map，值为字符串（嵌套对象和数组保留 JSON 文本）；无法解析时为空 Map */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        // null or "", such as optString's result for a missing key, gives an empty map.
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // JSON null becomes ""; nested values keep their JSON text, e.g.
                // {"a":1,"b":{"c":2}} maps a to "1" and b to "{\"c\":2}".
                map.put(key, object.isNull(key) ? "" : object.get(key).toString());
            }
        } catch (Exception e) {
        }
        return map;
    }

    public static Object getSingleValue(Map<String, String> map, String key, String defaultValue) {
        // An empty string counts as missing, the same as an absent key.
        if (map == null || TextUtils.isEmpty(map.get(key))) {
            return defaultValue;
        }
        return map.get(key);
    }

    /** 按 "a/b/c" 路径取值，缺失或为空时返回默认值 */
    public static String getMultiValue(Map<String, String> map, String path, String defaultValue) {
        if (map == null || path == null) {
            return defaultValue;
        }
        // e.g. map {"a": "{\"b\":{\"c\":\"5\"}}"} with path "a/b/c": value starts as the text
        // under a, step b yields "{\"c\":\"5\"}", step c yields "5".
        String[] keys = path.split("/");
        String value = map.get(keys[0]);
        try {
            // Stops early once a step finds no value; a mid-path value that is not JSON object
            // text throws and yields the default.
            for (int i = 1; i < keys.length && value != null; i++) {
                JSONObject object = new JSONObject(value);
                value = object.isNull(keys[i]) ? null : object.get(keys[i]).toString();
            }
        } catch (Exception e) {
            value = null;
        }
        // Missing and empty both fall back, so a configured "" never overrides the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** 先查第一个 Map 的路径，没有再查第二个 */
    public static String getMultiValue(Map<String, String> map, Map<String, String> map2, String path,
                                       String path2, String defaultValue) {
        // map2 is resolved first and becomes the default, so map/path wins whenever it has a
        // non-empty value.
        return getMultiValue(map, path, getMultiValue(map2, path2, defaultValue));
    }

    public static int getMultiNum(Map<String, String> map, String path, int defaultValue) {
        // toInt parses through float, so "12.9" gives 12; non-numeric or missing text gives
        // defaultValue.
        return ConvertUtils.toInt(getMultiValue(map, path, ""), defaultValue);
    }

    public static int getMultiNum(Map<String, String> map, Map<String, String> map2, String path,
                                  String path2, int defaultValue) {
        return getMultiNum(map, path, getMultiNum(map2, path2, defaultValue));
    }

    public static int getMultiColor(Map<String, String> map, String path, String defaultColor) {
        // The default string itself goes through parseColor, so an invalid or empty default ends
        // as Color.TRANSPARENT.
        return parseColor(getMultiValue(map, path, defaultColor), Color.TRANSPARENT);
    }

    public static int getMultiColor(Map<String, String> map, String path, int defaultColor) {
        // A missing value becomes "", which Color.parseColor rejects, so defaultColor is returned.
        return parseColor(getMultiValue(map, path, ""), defaultColor);
    }

    public static int getMultiColor(Map<String, String> map, Map<String, String> map2, String path,
                                    String path2, String defaultColor) {
        return getMultiColor(map, path, getMultiColor(map2, path2, defaultColor));
    }

    private static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /** 接口地址，结果总带 "?"，可直接追加 "&k=v" */
    public static String getUrl(Map<String, String> map, String key) {
        String url = getMultiValue(map, key, "");
        return url.contains("?") ? url : url + "?";
    }

    public static String getUrl(Map<String, String> map, String key, Map<String, String> params) {
        StringBuilder url = new StringBuilder(getUrl(map, key));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    url.append('&').append(entry.getKey()).append('=').append(Util.enCodeUtf8(entry.getValue()));
                } catch (Exception e) {
                }
            }
        }
        return url.toString();
    }

    public static Map<String, String> getModuleData(String sign) {
        // The first module whose "sign" equals sign wins; otherwise a new empty map is returned,
        // so writes to it are not kept.
        if (module_list != null && !TextUtils.isEmpty(sign)) {
            for (Map<String, String> map : module_list) {
                if (TextUtils.equals(sign, map.get("sign"))) {
                    return map;
                }
            }
        }
        return new HashMap<String, String>();
    }

    public static Class<?> getMainActivity() {
        return MainActivity.class;
    }

    /** 生效配置（init 时解析）中的分享平台名称 */
    public static List<String> readSharePlat() {
        return new ArrayList<String>(share_plat);
    }

    public static boolean isCanFaver() {
        // Anything but "1", "true" or "yes", including the default "0", reads as false.
        return ConvertUtils.toBoolean(getMultiValue(template_map, "isCanFaver", "0"));
    }

    /** 侧滑时忽略手势的视图 */
    public static void addIngoreView(View view) {
        if (!ignoreViews.contains(view)) {
            ignoreViews.add(view);
        }
    }

    public static void removeIngoreView(View view) {
        ignoreViews.remove(view);
    }

    /** 上传崩溃日志，服务器接收后删除该文件 */
    public static void uploadCrashFile(final String fileName) {
        // File path and URL are resolved on the calling thread; reading, posting and deleting
        // happen on a new background thread.
        final File file = new File(Variable.LOG_PATH, fileName);
        final String url = getUrl(api_map, "baseset/crash_log");
        new Thread() {
            @Override
            public void run() {
                try {
                    FormBody body = new FormBody.Builder().add("name", fileName)
                            .add("content", new String(Files.readAllBytes(file.toPath()), "UTF-8")).build();
                    Response response = OkHttpUtils.getInstance().getOkHttpClient()
                            .newCall(new Request.Builder().url(url).post(body).build()).execute();
                    String text = response.body().string();
                    // The file is deleted only when HTTP succeeds and ValidateHelper accepts the
                    // body; otherwise it stays in Variable.LOG_PATH.
                    if (response.isSuccessful() && ValidateHelper.isValidData(null, text)) {
                        file.delete();
                    }
                    response.close();
                } catch (Exception e) {
                    LogUtil.e("upload crash log: " + e);
                }
            }
        }.start();
    }
}
