/*
 * Turns links and screen names into started activities. goTo dispatches on the link scheme;
 * getIntent and startDetailActivity both end in screenIntent, which maps a module sign and class
 * name to an Activity class by reflection; open and start then add the title and task flag before
 * launching. Every failure, from an unknown scheme to a missing class or a failed launch, ends in
 * the same unsupported toast.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.Map;

/**
 * 页面跳转。模块链接形如 "module://sign/ClassName?k=v"，ClassName 为空时取模块配置的 ui；
 * 目标页面从 Intent extras 取得 sign 与各参数。http(s) 链接用浏览器打开。
 */
public class Go2Util {

    private static final String SCHEME = "module://";
    private static final String PACKAGE = "com.zenbefen.android.factory.";

    /** 拼模块链接，args 可为空 */
    public static String join(String sign, String className, Map<String, String> args) {
        StringBuilder link = new StringBuilder(SCHEME).append(sign).append('/').append(className);
        if (args != null) {
            char sep = '?';
            // An encoding failure stops adding the remaining args but keeps what was already
            // appended.
            try {
                for (Map.Entry<String, String> entry : args.entrySet()) {
                    link.append(sep).append(Util.enCodeUtf8(entry.getKey())).append('=')
                            .append(Util.enCodeUtf8(entry.getValue()));
                    sep = '&';
                }
            } catch (Exception e) {
            }
        }
        return link.toString();
    }

    /** 打开链接：outLink 不为空时优先，否则打开 defaultLink；bundle 放入目标页面的 extras */
    public static void goTo(Context context, String defaultLink, String outLink, String title, Bundle bundle) {
        // An empty outLink falls back to defaultLink; if both are empty nothing happens.
        String link = TextUtils.isEmpty(outLink) ? defaultLink : outLink;
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Uri uri = Uri.parse(link);
        // Web links open in whatever app handles ACTION_VIEW and title is not passed on; module
        // links go through screenIntent.
        if (link.startsWith("http://") || link.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            start(context, intent);
        } else if (link.startsWith(SCHEME)) {
            open(context, getIntent(context, link, bundle), title);
        } else {
            showUnsupported(context);
        }
    }

    /** 模块链接对应页面的 Intent，extras 中有 sign、链接参数与 bundle；本应用没有该页面时为 null */
    public static Intent getIntent(Context context, String link, Bundle bundle) {
        Uri uri = Uri.parse(link);
        // The bundle is copied so the caller's is unchanged; query parameters overwrite bundle
        // keys of the same name.
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        for (String key : uri.getQueryParameterNames()) {
            extras.putString(key, uri.getQueryParameter(key));
        }
        String path = uri.getPath();
        return screenIntent(context, uri.getAuthority(), path == null ? "" : path.replace("/", ""), extras);
    }

    /** 打开本应用的页面（className 为空时取模块配置的 ui）；本应用没有该页面时只提示 */
    public static void startDetailActivity(Context context, String sign, String className, String title,
                                           Bundle bundle) {
        open(context, screenIntent(context, sign, className, bundle), title);
    }

    private static Intent screenIntent(Context context, String sign, String className, Bundle bundle) {
        if (TextUtils.isEmpty(className)) {
            className = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "ui", "");
        }
        // Tries the exact name first, then with an "Activity" suffix, both under PACKAGE: "Detail"
        // tries com.zenbefen.android.factory.Detail, then
        // com.zenbefen.android.factory.DetailActivity.
        for (String name : new String[]{PACKAGE + className, PACKAGE + className + "Activity"}) {
            try {
                // Catching Throwable also covers class-loading errors such as a missing class, so
                // the next candidate is tried.
                Class<?> c = Class.forName(name);
                // Only Activity subclasses are accepted; a matching non-Activity class is skipped.
                if (Activity.class.isAssignableFrom(c)) {
                    Intent intent = new Intent(context, c);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    // Put after the bundle, so this sign replaces any "sign" the bundle carried.
                    return intent.putExtra("sign", sign);
                }
            } catch (Throwable e) {
            }
        }
        LogUtil.e("no screen for " + sign + "/" + className);
        return null;
    }

    private static void open(Context context, Intent intent, String title) {
        if (intent == null) {
            showUnsupported(context);
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
            // Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("goTo: " + e);
            showUnsupported(context);
        }
    }

    private static void showUnsupported(Context context) {
        CustomToast.showToast(context, context.getString(R.string.go2_unsupported), 0);
    }

    /** 系统分享面板：标题、简介、链接与图片地址（shareMap 的值优先） */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
        if (context != null && bundle != null) {
            Intent send = ShareUtils.sendIntent(context, ShareUtils.merge(bundle, shareMap));
            start(context, Intent.createChooser(send, "分享到"));
        }
    }

    /** 打开评论页，showInput 时输入框取得焦点 */
    public static void goToComment(Context context, String sign, boolean showInput, Bundle bundle) {
        // A copy, so the caller's bundle does not gain the "focus" key.
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        extras.putBoolean("focus", showInput);
        startDetailActivity(context, sign, "CommentListActivity", null, extras);
    }
}
