package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.widget.CustomToast;

import java.net.URLDecoder;
import java.util.Map;

/**
 * 页面跳转。模块链接形如 "module://sign/ClassName?k=v"：ClassName 为本应用的页面类（可省略包名与
 * Activity 后缀），为空时取模块配置的 ui；目标页面从 Intent extras 取得 sign 与各参数。
 * http(s) 链接用浏览器打开。
 */
public class Go2Util {

    public static final String SCHEME = "module://";
    private static final String PACKAGE = "com.zenbefen.android.factory.";

    /**
     * 拼模块链接
     *
     * @param sign      模块标识
     * @param className 页面类，为空时打开模块配置的 ui
     * @param args      页面参数，可为空
     */
    public static String join(String sign, String className, Map<String, String> args) {
        StringBuilder link = new StringBuilder(SCHEME).append(sign == null ? "" : sign)
                .append('/').append(className == null ? "" : className);
        if (args != null) {
            char sep = '?';
            for (Map.Entry<String, String> entry : args.entrySet()) {
                try {
                    link.append(sep).append(Util.enCodeUtf8(entry.getKey())).append('=')
                            .append(Util.enCodeUtf8(entry.getValue()));
                    sep = '&';
                } catch (Exception e) {
                }
            }
        }
        return link.toString();
    }

    /**
     * 打开链接：outLink 不为空时优先，否则打开 defaultLink
     *
     * @param bundle 放入目标页面的 extras，可为空
     */
    public static void goTo(Context context, String defaultLink, String outLink, String title, Bundle bundle) {
        String link = TextUtils.isEmpty(outLink) ? defaultLink : outLink;
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            start(context, intent);
            return;
        }
        if (!link.startsWith(SCHEME)) {
            showUnsupported(context);
            return;
        }
        String path = link.substring(SCHEME.length());
        String query = null;
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        int slash = path.indexOf('/');
        String sign = slash < 0 ? path : path.substring(0, slash);
        String className = slash < 0 ? "" : path.substring(slash + 1);
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                try {
                    extras.putString(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (Exception e) {
                }
            }
        }
        startDetailActivity(context, sign, className, title, extras);
    }

    /**
     * 打开本应用的页面；类不存在（本应用没有的模块）时只提示，不崩溃
     *
     * @param className 页面类，为空时取模块配置的 ui
     */
    public static void startDetailActivity(Context context, String sign, String className, String title,
                                           Bundle bundle) {
        if (TextUtils.isEmpty(className)) {
            className = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "ui", "");
        }
        Class<?> clazz = findActivity(className);
        if (clazz == null) {
            LogUtil.e("no screen for " + sign + "/" + className);
            showUnsupported(context);
            return;
        }
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("sign", sign);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        start(context, intent);
    }

    /** 依次试类名本身、本包下的类名、加 Activity 后缀，只接受 Activity */
    private static Class<?> findActivity(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        String[] names = {className, PACKAGE + className, PACKAGE + className + "Activity"};
        for (String name : names) {
            try {
                Class<?> clazz = Class.forName(name);
                if (Activity.class.isAssignableFrom(clazz)) {
                    return clazz;
                }
            } catch (Throwable e) {
            }
        }
        return null;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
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

    /** 分享（issue E 实现） */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
        // 系统分享面板：标题、简介、链接与图片地址（shareMap 的值优先）
        if (context != null && bundle != null) {
            Intent send = com.zenbefen.android.factory.utils.share.ShareUtils.sendIntent(context,
                    com.zenbefen.android.factory.utils.share.ShareUtils.merge(bundle, shareMap), false);
            start(context, Intent.createChooser(send, "分享到"));
        }
    }

    /** 打开评论页（issue E 实现） */
    public static void goToComment(Context context, String sign, boolean showInput, Bundle bundle) {
        // 评论页：内容的评论与输入框，showInput 时输入框取得焦点
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        extras.putBoolean("focus", showInput);
        startDetailActivity(context, sign, "CommentListActivity", null, extras);
    }
}
