/*
 * Collects static helpers that screens call directly: a shared FinalDb and a URL-keyed cache of
 * API responses, checks on the active network, dp conversion from Variable.DESITY, null-tolerant
 * view setters, package info lookups, ad reporting through DataRequestUtil and ConfigureUtils, and
 * finishing every tracked activity. The cache methods pair up: save writes one DBListBean per url
 * and find reads the newest row back.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用工具：数据库与接口缓存、网络状态、尺寸换算、视图设置、广告统计、退出重启。
 */
public class Util {

    private static FinalDb finalDb;
    private static Context finalDbOwner;

    /**
     * Synchronized so concurrent callers share one instance; it is recreated when
     * MainApplication.getInstance() returns a different object than the one that created it.
     */
    public static synchronized FinalDb getFinalDb() {
        Context app = MainApplication.getInstance();
        if (finalDb == null || finalDbOwner != app) {
            finalDb = FinalDb.create(app, "linhai.db", false);
            finalDbOwner = app;
        }
        return finalDb;
    }

    /** 按 url 保存接口数据（DBListBean）及保存时间，同一 url 只留最新一条 */
    public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
        DBListBean bean = new DBListBean();
        bean.setUrl(url);
        bean.setData(data);
        bean.setSave_time(String.valueOf(System.currentTimeMillis()));
        // Deleting older rows for the url before saving keeps exactly one entry per url.
        fdb.deleteByWhere(DBListBean.class, "url = ?", url);
        fdb.save(bean);
    }

    /** 取 url 对应的缓存，没有时为 null */
    public static Object find(FinalDb fdb, Class<?> clazz, String url) {
        List<?> list = fdb.findAllByWhere(clazz, "url = ?", url);
        // The last row in the result is taken as the newest; an empty result gives null.
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static boolean isConnected() {
        NetworkInfo info = network(MainApplication.getInstance());
        // Uses the application context, so it can be called without an Activity.
        return info != null && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo network(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give null, which callers read as
        // disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isValidData(Context context, String data) {
        return ValidateHelper.isValidData(context, data);
    }

    /** dp 转像素 */
    public static int toDip(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * Variable.DESITY + 0.5f);
    }

    public static int dip2px(float dp) {
        return toDip(dp);
    }

    public static String enCodeUtf8(String text) throws UnsupportedEncodingException {
        // null is encoded as "", and URLEncoder writes a space as "+".
        return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    }

    /** 按宽高取图：在图片地址上带上尺寸参数 */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // e.g. ("a.jpg", 100, 50) gives "a.jpg?w=100&h=50", while "a.jpg?x=1" gives
        // "a.jpg?x=1&w=100&h=50".
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void hideSoftInput(View view) {
        // view must be non-null; its window token tells the input manager which window's keyboard
        // to close.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void enabledSystemBarTintManager(SystemBarTintManager tintManager, Activity activity, View layout,
                                                   boolean enable) {
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(enable);
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package lookup fails; getVersionName returns "" in that case.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** 调试包为 1 */
    public static int getDebug() {
        MainApplication app = MainApplication.getInstance();
        // Also 0 when MainApplication has no instance yet.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }

    /**
     * 广告统计：type 为 "1" 展示、"2" 点击，先报给服务器，再请求广告方的监测地址。
     */
    public static void customADStatistics(Context context, String type, String url, String adId, String adTitle,
                                          final String trackerUrl) {
        String reportUrl;
        // An encoding failure aborts the report, so neither request is sent.
        try {
            reportUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/ad_statistics") + "&type=" + type
                    + "&ad_id=" + enCodeUtf8(adId) + "&title=" + enCodeUtf8(adTitle) + "&url=" + enCodeUtf8(url);
        } catch (UnsupportedEncodingException e) {
            return;
        }
        final DataRequestUtil request = DataRequestUtil.getInstance(context);
        // The tracker URL is requested only after the report succeeds, so a failed report skips
        // it; the tracker's response is ignored.
        request.request(reportUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(trackerUrl)) {
                    request.request(trackerUrl, null, null);
                }
            }
        }, null);
    }

    /** 关闭所有页面，然后结束进程 */
    public static void restartApplication(Activity activity, boolean restart) {
        // Iterating a copy keeps the loop independent of changes to Variable.ACTIVITY_LIST while
        // activities finish.
        List<Activity> list = new ArrayList<Activity>(Variable.ACTIVITY_LIST);
        for (Activity a : list) {
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        // activity is finished on its own as well, in case it is not in the list.
        if (!activity.isFinishing()) {
            activity.finish();
        }
        // Ends this process immediately after the finish requests.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
