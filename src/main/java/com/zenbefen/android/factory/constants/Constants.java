/*
 * Collects shared string keys, action names and numeric codes in one holder, so code that writes a
 * value and code that reads it use the same text. It has no methods or per-instance state, only
 * static fields; all of them are final except REFRESH_MODULE_LIST and REFRESH_MIXTYPETWO_COLUMN.
 * Several constants with different names share the same text. Two of them used in one key-value
 * container therefore address the same entry, and the later write replaces the earlier one.
 */
package com.zenbefen.android.factory.constants;

public class Constants {

    /**
     * 常用字段
     */

    public static String REFRESH_MODULE_LIST = "com.zenbefen.android.wuxiwireless.REFRESH_MODULE_LIST";
    /**
     * This and REFRESH_MODULE_LIST are not final, so they are not compile-time constants: they
     * cannot serve as switch case labels, and their current value is read at run time wherever
     * they are used.
     */
    public static String REFRESH_MIXTYPETWO_COLUMN = "com.zenbefen.android.factory.MixTypeTwoFragment.REFRESH_MIXTYPETWO_COLUMN";

    public static final int LEFT_RIGHT_DISTANCE = 50;

    /**
     * The action text uses a package prefix different from this class's own, and a sender and a
     * receiver match only when both use this exact string.
     */
    public static final String ClearAllSecondActivity = "com.zenbefen.android.app.linhai.clearall";
    public static final String OUTLINK = "outLink";

    public static final String EXTRA = "extra";
    public static final String BEAN = "serializable_bean";

    public static final String MODULE_LIST = "module_list";
    public static final String TEMPLATE = "template";
    public static final String MODULE_GO = "module_go";

    public static final String CONTENT_FROMID = "content_fromid";
    public static final String APP_CUSTOM_ID = "custom_appid";
    public static final String COMMENT_APP_ID = "app_uniqueid";
    public static final String COMMENT_MOD_ID = "mod_uniqueid";
    public static final String COMMENT_COLUMN_ID = "column_id";
    public static final String COMMENT_CONTENT_ID = "content_id";
    public static final String COMMENT_CONTENT = "content";
    public static final String COMMENT_TITLE = "content_title";

    public static final String COMMENT_CMID = "cmid";
    public static final String COMMENT_CID = "cid";
    public static final String COMMENT_FID = "fid";
    public static final String COMMENT_CONTENTID = "contentid";

    public static final String MYSTYLEURL = "myStyleUrl";
    public static final String MYFONTURL = "myFontUrl";

    public static final String IS_REVEIVE_NOTIFY = "is_receive_notify";// 接收推送消息
    public static final String BAIDU_LATITUDE = "baidu_latitude";
    public static final String BAIDU_LONGITUDE = "baidu_longitude";

    /**
     * ID and VOD_ID are both "id", and TITLE, VOD_TITLE and Share_TITLE are all "title". Putting
     * two of these into one map or bundle keeps only the value written last.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";

    public static final String API = "api";

    public static final String LIFE = "life";

    public static final int DETAULT_COUNT = 20;

    public static final String ORDER_NUMBER = "ORDER_NUMBER";
    public static final String ORDER_PRICE = "ORDER_PRICE";
    public static final String ORDER_INFO = "ORDER_INFO";
    /**
     * Pay results are ints: 1 for success, 0 for failure, -1 for cancel. A check such as result >
     * 0 accepts only success, while result <= 0 treats failure and cancel alike.
     */
    public static final int ORDER_PAY_SUCCESS = 1;
    public static final int ORDER_PAY_FAIL = 0;
    public static final int ORDER_PAY_CANCLE = -1;

    public static final int ORDER_REQUESTCODE = 1001;

    public static final String VOD_ID = "id";
    public static final String VOD_RATIO_WIDTH = "ratio_width";
    public static final String VOD_RATIO_HEIGHT = "ratio_height";
    public static final String VOD_BEAN = "vod_bean";
    /**
     * Same text as Share_CONTENT_URL, and likewise VOD_PIC_URL and Share_IMG_URL are both
     * "pic_url", so either name reads the same entry.
     */
    public static final String VOD_CONTENT_URL = "content_url";
    public static final String VOD_TITLE = "title";
    /**
     * Equal to CONTENT_FROMID, just as VOD_COLUMN_ID equals COMMENT_COLUMN_ID; code using the two
     * families side by side shares these entries.
     */
    public static final String VOD_CONTENT_FROMID = "content_fromid";
    public static final String VOD_LOGO_URL = "logo_url";
    public static final String VOD_BUNDLE_ID = "bundle_id";
    public static final String VOD_SHARE_MAP = "share_map";
    public static final String VOD_COLUMN_ID = "column_id";
    public static final String VOD_MODULE_ID = "module_id";
    public static final String VOD_PIC_URL = "pic_url";
    public static final String VOD_VIDEO_ID = "video_id";
    public static final String VOD_URL = "url";
    public static final String VOD_DURATION = "duration";
    public static final String VOD_IS_AUDIO = "is_audio";
    public static final String VOD_NAME = "name";
    public static final String VOD_PUBLISH_TIME = "publish_time";
    public static final String VOD_TIME_STAMP = "timestamp";



    /**
     * 用户中心常量
     */
    public static final String M_UCENTER = ".ucenter";
    /**
     * Each user-center name starts with a dot, so joining one to a prefix, for example prefix +
     * M_LOGIN, gives "prefix.login" without the caller adding a separator.
     */
    public static final String M_LOGIN = ".login";
    public static final String M_LOGIN_BY_PHONE = ".loginbyphone";
    public static final String M_CHECKTEL = ".checkphone";
    public static final String M_CONFIRMTEL = ".confirmtel";
    public static final String M_SET_PASSWORD = ".setpwd";
    public static final String M_MAIN = ".main";

    /**
     * 主界面状态常量
     */
    public static final String LIST_STYLE = "_listStyleSet";
    /**
     * LIST_STYLE just above begins with an underscore and so joins onto other text the same way,
     * whereas IS_NIGHT_MODE is a complete key on its own.
     */
    public static final String IS_NIGHT_MODE = "is_night_mode";

    public static final String ADDRESS = "address";

    /**
     * 广告常量
     */
    public final static String AD_FORCE = "AD_FORCE";
    public final static String AD_TIME = "AD_TIME";
    public final static String AD_IMG = "AD_IMG";
    public final static String AD_LINK = "AD_LINK";
    public final static String AD_ISOVER = "AD_ISOVER";
    public final static String AD_FORCESHOW = "AD_FORCESHOW";

    /**
     * Ad event codes are the strings "1" through "4", not ints, so they must be compared with
     * equals and parsed before any numeric use.
     */
    public final static String AD_SHOW = "1";//展示
    public final static String AD_CLICK = "2";//点击
    public final static String AD_LOAD_SUCCESS = "3";//图片加载成功;
    public final static String AD_LOAD_FAIL = "4";//图片加载失败

    /**
     * LBS常量
     */
    public static final String LAT_KEY = "latitude";
    public static final String LNG_KEY = "longitude";


    public static final String SIGN = "sign";

    public static final String SIGN_OFDRAFT = "sign_of_draft";


    public static final String SHARE_BITMAP = "bitmap";

    public static final String SHare_CUSTOM_FROM = "share_from";
    /**
     * The scope list is comma-separated with no spaces, and each joined piece ends in a comma
     * except the last. Dropping one of those trailing commas would fuse two scope names into one.
     */
    public static final String SINA_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";


    /**
     * 二次分享
     *
     */
    public static final String Share_MODULE = "module";
    public static final String Share_TITLE = "title";
    /**
     * Same text as COMMENT_CONTENT, so a share entry and a comment entry put in one container
     * overwrite each other.
     */
    public static final String Share_CONTENT = "content";
    public static final String Share_CONTENT_URL = "content_url";
    public static final String Share_IMG_URL = "pic_url";
    public static final String Share_IMG_PATH = "pic_path";

    /***
     * 支付
     */
    public static final String ORDER_PAY_TITLE = "ORDER_PAY_TITLE";
    public static final String ORDER_PAY_TYPE_LIST = "ORDER_PAY_TYPE_LIST";
    public static final String ORDER_PAY_URL = "ORDER_PAY_URL";

    /**
     * The constant names spell "Cancle", but the text that gets matched is "cancelUrl"; the same
     * holds for ORDER_PAY_CANCLE, whose value is just the int -1.
     */
    public static final String Pay_SuccessUrl = "successUrl";
    public static final String Pay_ErrorUrl = "errorUrl";
    public static final String Pay_CancleUrl = "cancelUrl";


    /**
     * Coordinate keys differ by family: "baidu_latitude", "latitude" and "lat". A value written
     * under one is not found under another, so the writer and the reader must use the same
     * constant.
     */
    public static final String SHARE_LAT = "lat";
    public static final String SHARE_LON = "lon";

    /**
     * Bundle
     */
    public static final String INDEX = "index";

    public static final String ISPUSH = "ispush";

    /**
     * 滑动操作
     */
    public static final String SLIDE_ACTION = "com.zenbefen.android.factory.main.SLIDE_ACTION";

    /**
     * 隐藏上下导航栏标示
     */
    public static final String HIDE_ACTIONBAR = "HIDE_ACTIONBAR";


}
