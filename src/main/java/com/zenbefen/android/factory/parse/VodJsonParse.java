/*
 * Turns a JSON array of program objects into VodDetailBeans, one per element in array order,
 * reading each field by key through JsonUtil. Malformed text, or an element that is not an object,
 * makes it throw JSONException instead of returning a partial list.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Parses the server's vod program lists (a column's programs, related programs).
 */
public class VodJsonParse {

	public static ArrayList<VodDetailBean> getVodDetailList(String json) throws JSONException {
		ArrayList<VodDetailBean> list = new ArrayList<VodDetailBean>();
		// The whole text must be an array; an empty array yields an empty list.
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			VodDetailBean bean = new VodDetailBean();
			bean.setId(JsonUtil.parseJsonBykey(o, Constants.VOD_ID));
			bean.setTitle(JsonUtil.parseJsonBykey(o, Constants.VOD_TITLE));
			bean.setBrief(JsonUtil.parseJsonBykey(o, "brief"));
			bean.setKeywords(JsonUtil.parseJsonBykey(o, "keywords"));
			bean.setPublish_time(JsonUtil.parseJsonBykey(o, Constants.VOD_PUBLISH_TIME));
			bean.setIs_audio(JsonUtil.parseJsonBykey(o, Constants.VOD_IS_AUDIO));
			bean.setVideo(JsonUtil.parseJsonBykey(o, Constants.VOD_URL));
			bean.setModule_id(JsonUtil.parseJsonBykey(o, Constants.VOD_MODULE_ID));
			bean.setBundle_id(JsonUtil.parseJsonBykey(o, Constants.VOD_BUNDLE_ID));
			bean.setContent_id(JsonUtil.parseJsonBykey(o, "content_id"));
			bean.setContent_fromid(JsonUtil.parseJsonBykey(o, Constants.VOD_CONTENT_FROMID));
			bean.setColumn_id(JsonUtil.parseJsonBykey(o, Constants.VOD_COLUMN_ID));
			bean.setContent_url(JsonUtil.parseJsonBykey(o, Constants.VOD_CONTENT_URL));
			// A missing or non-object indexpic gives an ImageData of empty parts, so getPic is
			// never null on a parsed bean.
			JSONObject pic = o.optJSONObject("indexpic");
			if (pic != null) {
				bean.setPic(new ImageData(JsonUtil.parseJsonBykey(pic, "host"), JsonUtil.parseJsonBykey(pic, "dir"),
						JsonUtil.parseJsonBykey(pic, "filepath"), JsonUtil.parseJsonBykey(pic, "filename")));
			} else {
				bean.setPic(new ImageData("", "", "", ""));
			}
			// Every key of the share object is copied as a string into the bean's own share map;
			// without the object that map stays as the bean created it.
			JSONObject share = o.optJSONObject(Constants.VOD_SHARE_MAP);
			if (share != null) {
				for (Iterator<String> keys = share.keys(); keys.hasNext(); ) {
					String key = keys.next();
					bean.getShareMap().put(key, JsonUtil.parseJsonBykey(share, key));
				}
			}
			list.add(bean);
		}
		return list;
	}
}
