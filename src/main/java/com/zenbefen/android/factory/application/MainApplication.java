/*
 * On start, the application first splices a class loader for a bundled libs.apk into the
 * class-loader chain. It then initializes skins, HTTP timeouts and crash capture, reads merchant
 * configuration into Variable fields, applies an optional custom font, starts third-party SDKs
 * through reflection, and registers two receivers. initConfigure must run before the font check
 * and the YouZan and BeeCloud setup, because those read Variable fields it fills. Exiting works
 * either by two back presses within two seconds or through a confirm dialog. Both paths end in
 * killProcess, which unregisters the receivers and restarts the app through Util.
 */
package com.zenbefen.android.factory.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.app.linhai.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.exception.CrashHandler;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.ui.theme.loader.SkinManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.PushUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends BaseApplication {

    /**
     * Back-press window in milliseconds, compared against the gap between two exitApp calls.
     */
    public static final long TWO_SECOND = 2000;

    //判断退出程序时 有其他页面正在gotoSecondActivity的时候，全部销毁
    private ClearAllSecondActivityReceiver mClearAllSecondActivityReceiver;

    private ScreenBroadcastReceiver mScreenBroadcastReceiver;

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MainApplication mInstance = null;
    private Activity mActivity;
    private boolean mIsExitApp = false;
    /**
     * Time of the last counted first press. It starts at 0, so the first press always exceeds the
     * window and shows the toast.
     */
    private long preTime;

    public static MainApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        try {
            // Any failure in dexTool, which it wraps as a RuntimeException, is swallowed here, so
            // startup continues with whatever loader chain exists at that point.
            dexTool();
        } catch (Exception e) {
        }

        initBaseConfig();
    }

    /**
     * 初始化SDK
     */
    private void initBaseConfig() {
        initSkinLoader();
        // 初始化网络请求框架OkHttpUtils
        initOkHttp();
        //应用异常抓取
        CrashHandler.getInstance().init(mInstance);
        // Runs before the HAS_NEW_FONT check below, since that flag is set inside initConfigure.
        initConfigure();
        //是否有字库，没字库则不需调用
        if (Variable.HAS_NEW_FONT) {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath(getResources().getString(R.string.font_path))
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            );
        }
        // 初始化百度地图
        initBaiduMap();
        initPushConfig();
        initYouZan();
        initBeeCloud();
        registerReceiver();

    }

    /**
     * 初始化网络框架
     */
    private void initOkHttp() {
        OkHttpUtils.getInstance().setConnectTimeout(30000, TimeUnit.MILLISECONDS);
    }

    /**
     * 初始化换肤工具类
     */
    public void initSkinLoader() {
        SkinManager.getInstance().init(this);
        SkinManager.getInstance().load();
    }

    /**
     * 初始化商家配置
     */
    private void initConfigure() {
        try {
            // Configuration is parsed only while ConfigureUtils.module_list is null; otherwise the
            // Variable fields keep their current values. An exception part-way leaves the fields
            // assigned before it set and the rest unchanged.
            if (ConfigureUtils.module_list == null) {
                String result = ConfigureUtils.readConfig(mInstance);
                JSONObject object = new JSONObject(result);
                Variable.PUSH_TYPE = JsonUtil.parseJsonBykey(object.getJSONObject("template"), "push_type");
                Variable.YOUZAN_USER_AGENT = JsonUtil.parseJsonBykey(object.getJSONObject("template"), "youzan_ua");
                //判断是否有新字库
                Variable.HAS_NEW_FONT = ConvertUtils.toBoolean(JsonUtil.parseJsonBykey(object.getJSONObject("template"),
                        "hasCustomFont"), false);
                // The "api" → "BeeCloud" object must exist or getJSONObject throws, which is
                // caught below after the earlier template fields are already set.
                Variable.BEECLOUD_APPID = JsonUtil.parseJsonBykey(object.getJSONObject("api").getJSONObject("BeeCloud"), "app_id");
                Variable.BEECLOUD_APPSECRET = JsonUtil.parseJsonBykey(object.getJSONObject("api").getJSONObject("BeeCloud"), "app_secret");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化有赞
     */
    private void initYouZan() {
        try {
            // Reaching the SDK by reflection lets the app start when the library is absent; any
            // failure is silently ignored.
            Class<?> clazz = Class.forName("com.youzan.sdk.YouzanSDK");
            Method method = clazz.getMethod("init", Context.class, String.class);
            method.invoke(null, mInstance, Variable.YOUZAN_USER_AGENT);
        } catch (Exception e) {
        }
        // This is a separate try, so a failure here cannot undo or block the init call above.
        try {
            Class<?> clazz = Class.forName("com.youzan.sdk.YouzanSDK");
            Method method = clazz.getMethod("isDebug", Boolean.class);
            method.invoke(null, false);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化推送配置
     */
    private void initPushConfig() {
        PushUtil.initPush();
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        try {
            // Same reflective pattern as YouZan: a missing map SDK is ignored silently.
            Class<?> clazz = Class.forName("com.baidu.mapapi.SDKInitializer");
            Method method = clazz.getMethod("initialize", Context.class);
            method.invoke(null, mInstance);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化BeeCloud
     */
    private void initBeeCloud() {
        try {
            Class<?> clazz = Class.forName("cn.beecloud.BeeCloud");
            Method method = clazz.getMethod("setAppIdAndSecret", String.class, String.class);
            // Id and secret come from initConfigure and stay null if the configuration lacked
            // them.
            method.invoke(null, Variable.BEECLOUD_APPID, Variable.BEECLOUD_APPSECRET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public FragmentActivity getActivity() {
        // Returns null until setActivity has been called, and the cast fails if the stored
        // activity is not a FragmentActivity.
        return (FragmentActivity) mActivity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 退出程序
     */
    public void exitApp(Activity mContext, String confirm, String appName) {
        exitApp(mContext, confirm, appName, null);
    }

    /**
     * 退出程序
     */
    public void exitApp(final Activity mContext, String confirm, String appName, View.OnClickListener dialogListener) {
        // exitType comes from the template map and defaults to "other", which selects the dialog
        // branch.
        String exitType = ConvertUtils.toString(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "exitType", "other"), "other");
        if ("pressTwo".equals(exitType)) {
            long currentTime = new Date().getTime();
            // Example: a press at 10000 ms with preTime 0 shows the toast and sets preTime to
            // 10000. A press at 11500 gives a gap of 1500, which is within the window and exits. A
            // press at 12500 instead shows the toast again and resets preTime.
            if ((currentTime - preTime) > TWO_SECOND) {
                CustomToast.showToast(getApplicationContext(), "再按一次退出" + appName, 0, 0);
                preTime = currentTime;
            } else {
                killProcess(mContext);
            }
        } else {
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setImage(com.zenbefen.android.factory.R.drawable.appexit_pic);
            // confirm is used as a format string with appName as its single argument.
            dialog.setTitle(String.format(confirm, appName));
            dialog.addButton("退出", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    killProcess(mContext);
                }
            });
            // The cancel button uses the caller's listener, which is null when the three-argument
            // overload is used.
            dialog.addButton("取消", dialogListener);
            dialog.show();
        }
    }

    /**
     * 退出程序
     */
    public void killProcess(Activity mContext) {
        // Receivers are removed before the restart so they are not left registered on this
        // context.
        unregisterReceiver();
        Util.restartApplication(mContext, false);
    }

    @Override
    public void exitApp() {
        // Only raises the flag that isExitApp reports; nothing is finished here.
        mIsExitApp = true;
    }

    @Override
    public boolean isExitApp() {
        return mIsExitApp;
    }

    public int getDrawable(String path) {
        // Resources.getIdentifier returns 0 when no drawable has that name.
        return getResources().getIdentifier(path, "drawable", getPackageName());
    }

    public void unregisterReceiver() {
        // Each receiver has its own try, so a failure on the first does not skip the second.
        // Nulling the fields lets registerReceiver register them again later.
        try {
            if (mClearAllSecondActivityReceiver != null) {
                unregisterReceiver(mClearAllSecondActivityReceiver);
                mClearAllSecondActivityReceiver = null;
            }
        } catch (Exception e) {
        }

        try {
            if (mScreenBroadcastReceiver != null) {
                unregisterReceiver(mScreenBroadcastReceiver);
                mScreenBroadcastReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    private void registerReceiver() {
        // The null checks make repeated calls register each receiver at most once.
        if (mClearAllSecondActivityReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Constants.ClearAllSecondActivity);
            mClearAllSecondActivityReceiver = new ClearAllSecondActivityReceiver();
            registerReceiver(mClearAllSecondActivityReceiver, intentFilter);
        }
        if (mScreenBroadcastReceiver == null) {
            mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(mScreenBroadcastReceiver, intentFilter);
        }
    }

    public class ClearAllSecondActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes every tracked activity except MainActivity and BaseSlidingActivity
            // instances. A NoClassDefFoundError skips only that activity.
            if (intent.getAction().equals(Constants.ClearAllSecondActivity)) {
                for (Activity activity : Variable.ACTIVITY_LIST) {
                    if (activity != null) {
                        try {
                            if (activity instanceof MainActivity || activity instanceof BaseSlidingActivity) {
                                continue;
                            }
                            activity.finish();
                        } catch (NoClassDefFoundError e) {
                            continue;
                        }
                    }
                }
            }
        }

    }

    public class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Screen off pauses every tracked slide view, and screen on restarts them; null
            // entries are skipped.
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) { // 锁屏

                for (SlideImageView mSlideImageView : Variable.SLIDE_LAYOUT_LIST) {
                    if (mSlideImageView != null) {
                        mSlideImageView.setPageStop();
                    }
                }

            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) { // 开屏

                for (SlideImageView mSlideImageView : Variable.SLIDE_LAYOUT_LIST) {
                    if (mSlideImageView != null) {
                        mSlideImageView.setPageStart();
                    }
                }
            }
        }
    }

    /**
     * 将assets中的libs.apk复制到私有目录，并将其类加载器插入为应用类加载器的父加载器
     */
    private void dexTool() {
        // The mkdir result is ignored; an already existing directory is fine.
        File dexDir = new File(getFilesDir(), "dlibs");
        dexDir.mkdir();
        File dexFile = new File(dexDir, "libs.apk");
        File dexOpt = getCacheDir();

        try {
            InputStream ins = getAssets().open("libs.apk");
            // The asset is copied when the stored file's length differs from the asset's
            // available() count, or when the app was installed or updated after the file was written.
            if (dexFile.length() != ins.available()
                    || dexFile.lastModified() < getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime) {
                FileOutputStream fos = new FileOutputStream(dexFile);
                // Copies in 4096-byte chunks until read returns -1, overwriting any older copy.
                byte[] buf = new byte[4096];
                int l;
                while ((l = ins.read(buf)) != -1) {
                    fos.write(buf, 0, l);
                }
                fos.close();
            }
            ins.close();
        } catch (Exception e) {
            // Wrapped failures propagate to onCreate, where they are swallowed, and the loader is
            // not inserted.
            throw new RuntimeException(e);
        }
        ClassLoader cl = getClassLoader();

        ApplicationInfo ai = getApplicationInfo();
        String nativeLibraryDir;
        // Above API 8 the platform's nativeLibraryDir is used; older versions build the path from
        // the package name.
        if (Build.VERSION.SDK_INT > 8) {
            nativeLibraryDir = ai.nativeLibraryDir;
        } else {
            nativeLibraryDir = "/data/data/" + ai.packageName + "/lib/";
        }
        // The new loader takes the app loader's original parent as its own parent. Once inserted,
        // the chain becomes app loader, then this loader, then the old parent, so parent-first
        // delegation finds classes in libs.apk before the app's own dex.
        DexClassLoader dcl = new DexClassLoader(dexFile.getAbsolutePath(),
                dexOpt.getAbsolutePath(), nativeLibraryDir, cl.getParent());

        try {
            // Overwrites the private "parent" field of java.lang.ClassLoader through reflection;
            // failure throws instead of leaving a half-built chain.
            Field f = ClassLoader.class.getDeclaredField("parent");
            f.setAccessible(true);
            f.set(cl, dcl);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
