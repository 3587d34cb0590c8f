/*
 * Carries one program's text, ids, media url and picture between screens. Being Serializable, it
 * needs its ImageData and HashMap fields to be Serializable too, and both are. getIndexpic turns
 * the picture into a url for display. shareMap is created with the bean and has no setter, so
 * callers fill it through the map that getShareMap returns.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One program of a vod column (also a related program). video is the url to play; is_audio "1"
 * plays it through AudioService.
 */
public class VodDetailBean implements Serializable {

	/**
	 * is_audio is a string flag, so checks compare it with the text "1".
	 */
	private String id, title, brief, keywords, publish_time, is_audio, video;
	/**
	 * Ids of the content in several forms; none is checked, and any may be null.
	 */
	private String module_id, bundle_id, content_id, content_fromid, column_id, content_url;
	/**
	 * Null when there is no picture; getIndexpic then returns "".
	 */
	private ImageData pic;
	/** Values that replace the share bundle's values of the same key (title, content, ...). */
	private HashMap<String, String> shareMap = new HashMap<String, String>();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getBrief() { return brief; }
	public void setBrief(String brief) { this.brief = brief; }
	public String getKeywords() { return keywords; }
	public void setKeywords(String keywords) { this.keywords = keywords; }
	public String getPublish_time() { return publish_time; }
	public void setPublish_time(String publish_time) { this.publish_time = publish_time; }
	public String getIs_audio() { return is_audio; }
	public void setIs_audio(String is_audio) { this.is_audio = is_audio; }
	public String getVideo() { return video; }
	public void setVideo(String video) { this.video = video; }
	public String getModule_id() { return module_id; }
	public void setModule_id(String module_id) { this.module_id = module_id; }
	public String getBundle_id() { return bundle_id; }
	public void setBundle_id(String bundle_id) { this.bundle_id = bundle_id; }
	public String getContent_id() { return content_id; }
	public void setContent_id(String content_id) { this.content_id = content_id; }
	public String getContent_fromid() { return content_fromid; }
	public void setContent_fromid(String content_fromid) { this.content_fromid = content_fromid; }
	public String getColumn_id() { return column_id; }
	public void setColumn_id(String column_id) { this.column_id = column_id; }
	public String getContent_url() { return content_url; }
	public void setContent_url(String content_url) { this.content_url = content_url; }
	public ImageData getPic() { return pic; }
	public void setPic(ImageData pic) { this.pic = pic; }
	/** The picture's url, "" without a picture. */
	public String getIndexpic() { return pic == null ? "" : pic.getUrl(); }
	/**
	 * Returns the bean's own map, so a caller's changes stay in the bean.
	 */
	public HashMap<String, String> getShareMap() { return shareMap; }
}
