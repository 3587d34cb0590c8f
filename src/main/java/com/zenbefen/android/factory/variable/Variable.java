/*
 * Static fields hold state that screens read and write directly, with no locking and no
 * persistence. Everything returns to these initial values when the process restarts.
 * JsonUtil.parseAd sets adBean. ACTIVITY_LIST is a CopyOnWriteArrayList, so the list can be walked
 * while activities remove themselves without ConcurrentModificationException. SLIDE_LAYOUT_LIST is
 * a plain ArrayList and expects use from one thread.
 */
package com.zenbefen.android.factory.variable;

import android.app.Activity;

import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.callback.ICommentCallBack;
import com.zenbefen.android.factory.views.slide.SlideImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide state shared by the screens: screen size, the signed-in user, the startup ad and
 * the lists of live screens and slideshows.
 */
public class Variable {

    /** 屏幕宽高（像素）与密度，由 ScreenUtil.initScreenProperties 设置 */
    public static int WIDTH = 720;
    /**
     * These defaults, 720x1280 at density 2.0, apply until ScreenUtil sets the real values.
     */
    public static int HEIGHT = 1280;
    public static float DESITY = 2.0f;

    /** 第一次打开应用时为 true，进入引导页 */
    public static boolean IS_FIRST_OPEN = false;

    /** 崩溃日志目录，由 CrashHandler.init 设置 */
    public static String LOG_PATH = "";

    /**
     * These start as empty strings rather than null.
     */
    public static String PUSH_TYPE = "";
    public static String YOUZAN_USER_AGENT = "";
    public static boolean HAS_NEW_FONT = false;
    public static String BEECLOUD_APPID = "";
    public static String BEECLOUD_APPSECRET = "";

    /**
     * user_name and pwd start as null, unlike the empty-string fields below, so readers must check
     * for null.
     */
    public static String user_name;
    public static String pwd;
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_TOKEN = "";
    public static String LOCATION_CITY_NAME = "";

    /** 卡片默认间距（dp）与颜色 */
    public static int Card_Horizontal_Space = 15;
    /**
     * Vertical space is in dp, like the horizontal one.
     */
    public static int Card_Vertical_Space = 15;
    /**
     * Colors are "#rrggbb" text.
     */
    public static String Card_Color = "#ffffff";
    public static String DividerColor = "#e0e0e0";

    /** 可定制模块入口的 sign */
    public static String MORE_LINK = "";
    /**
     * mCusAppList and mCusAppMap are separate collections, and nothing here keeps them in step.
     */
    public static ArrayList<ModuleBean> mCusAppList = new ArrayList<ModuleBean>();
    public static Map<String, ModuleBean> mCusAppMap = new HashMap<String, ModuleBean>();

    /**
     * Null when the startup answer has no ad image.
     */
    public static CustomAdBean adBean;

    /**
     * Null until some screen sets it, so callers must check before use.
     */
    public static ICommentCallBack COMMENT_CALLBACK;

    /** 存活的页面，退出或清除时逐个 finish */
    public static List<Activity> ACTIVITY_LIST = new CopyOnWriteArrayList<Activity>();

    /** 显示中的轮播图，锁屏时暂停，开屏时继续 */
    public static List<SlideImageView> SLIDE_LAYOUT_LIST = new ArrayList<SlideImageView>();
}
