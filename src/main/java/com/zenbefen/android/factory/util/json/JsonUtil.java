/*
 * Turns server JSON strings into beans and settings. parseJsonBykey is the shared accessor: every
 * method reads its fields through it, so a missing or null field becomes "" instead of an
 * exception. parseAd stores results in preferences and Variable.adBean before calling back.
 * parseModule and getCommentBeanList build lists, and parseFixedModuleIcon edits module
 * configuration objects in place. parseAd and the module methods swallow parse errors, while
 * getCommentBeanList throws JSONException to its caller.
 */
package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.AdDownLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口 JSON 的解析。
 */
public class JsonUtil {

    /** 取 key 的值，缺失或为 null 时返回空串 */
    public static String parseJsonBykey(JSONObject object, String key) {
        // isNull also catches an explicit JSON null, which would otherwise print as "null".
        if (object == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        // Non-string values become their text form: "useful":3 gives "3", and a nested object or
        // array gives its JSON text.
        return object.opt(key).toString();
    }

    /** 启动广告：存广告图、链接、显示时间、可否跳过（AD_*）与 Variable.adBean，没有广告时清除；然后调用 onNext */
    public static void parseAd(String json, AdDownLoadListener listener) {
        SharedPreferenceService sp = SharedPreferenceService.getInstance(MainApplication.getInstance());
        JSONObject ad;
        try {
            // Unparsable input falls back to an empty object, so every key reads "" and the stored
            // ad is cleared rather than left from an earlier launch.
            ad = new JSONObject(json);
        } catch (Exception e) {
            ad = new JSONObject();
        }
        String img = parseJsonBykey(ad, "img");
        // All four preferences are written every time, empty values included.
        sp.put(Constants.AD_IMG, img);
        sp.put(Constants.AD_LINK, parseJsonBykey(ad, "link"));
        sp.put(Constants.AD_TIME, parseJsonBykey(ad, "time"));
        sp.put(Constants.AD_ISOVER, parseJsonBykey(ad, "isover"));
        CustomAdBean bean = null;
        // The image decides whether there is an ad at all. Without "img", adBean becomes null even
        // when other fields are present.
        if (img.length() > 0) {
            bean = new CustomAdBean();
            bean.setAd_id(parseJsonBykey(ad, "ad_id"));
            bean.setAd_title(parseJsonBykey(ad, "title"));
            // The ad url is read from "link", the same value stored as AD_LINK.
            bean.setAd_url(parseJsonBykey(ad, "link"));
            bean.setClktracker(parseJsonBykey(ad, "clktracker"));
            bean.setImptracker(parseJsonBykey(ad, "imptracker"));
        }
        Variable.adBean = bean;
        // Runs on every path, synchronously on the caller's thread.
        listener.onNext();
    }

    /** 可定制模块：答案中 module 数组的每一项 */
    public static List<ModuleBean> parseModule(String json) {
        List<ModuleBean> list = new ArrayList<ModuleBean>();
        try {
            // getJSONArray throws when "module" is missing or not an array, and the empty list is
            // returned.
            JSONArray array = new JSONObject(json).getJSONArray("module");
            for (int i = 0; i < array.length(); i++) {
                // If an item is not an object, the loop stops there and the items parsed before it
                // are still returned.
                JSONObject o = array.getJSONObject(i);
                ModuleBean bean = new ModuleBean();
                bean.setModule_id(parseJsonBykey(o, "module_id"));
                bean.setTitle(parseJsonBykey(o, "title"));
                bean.setIcon(parseJsonBykey(o, "icon"));
                list.add(bean);
            }
        } catch (Exception e) {
        }
        return list;
    }

    /** 固定模块的图标：答案中 fixed_module 数组的 icon 写入对应模块配置的 "icon" */
    public static void parseFixedModuleIcon(String json) {
        try {
            JSONArray array = new JSONObject(json).getJSONArray("fixed_module");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Writes into the module configuration object returned by getModuleData. Any
                // exception ends the loop, and icons already written stay.
                ConfigureUtils.getModuleData(parseJsonBykey(o, "module_id"))
                        .put("icon", parseJsonBykey(o, "icon"));
            }
        } catch (Exception e) {
        }
    }

    /** 评论列表：服务器的评论数组转为 CommentBean，ori_* 为所回复的评论 */
    public static ArrayList<CommentBean> getCommentBeanList(String json) throws JSONException {
        ArrayList<CommentBean> list = new ArrayList<CommentBean>();
        // The top-level value must be an array; anything else throws JSONException.
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            CommentBean bean = new CommentBean();
            bean.setId(parseJsonBykey(o, "id"));
            bean.setContent(parseJsonBykey(o, "content"));
            // A missing count becomes "0", so later numeric use does not meet an empty string.
            bean.setUseful(parseJsonBykey(o, "useful").length() == 0 ? "0" : parseJsonBykey(o, "useful"));
            bean.setNickName(parseJsonBykey(o, "username"));
            bean.setAvatar(parseJsonBykey(o, "avatar"));
            bean.setApp_uniqueid(parseJsonBykey(o, "app_uniqueid"));
            bean.setMod_uniqueid(parseJsonBykey(o, "mod_uniqueid"));
            bean.setContentID(parseJsonBykey(o, "content_id"));
            bean.setFid(parseJsonBykey(o, "fid"));
            // ori_* fields stay "" when the comment replies to nothing.
            bean.setOri_content(parseJsonBykey(o, "ori_content"));
            bean.setOri_useful(parseJsonBykey(o, "ori_useful"));
            bean.setOri_username(parseJsonBykey(o, "ori_username"));
            list.add(bean);
        }
        return list;
    }
}
