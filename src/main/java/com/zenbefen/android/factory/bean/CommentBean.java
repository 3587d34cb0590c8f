/*
 * Holds one comment as plain strings: its id, text, vote count, author name and avatar, and the
 * ids of the content it belongs to. For a reply it also holds fid and the answered comment's ori_*
 * text, votes and author. CommentListActivity's rows show nickName, content, useful and avatar.
 * Being Serializable, it can go in a Bundle.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A comment of a content. fid names the comment it answers; the ori_* values are that comment's.
 */
public class CommentBean implements Serializable {

	/**
	 * useful is a count kept as a String. CommentListActivity passes it straight to setText, so
	 * the text overload is used, not the one taking a resource id.
	 */
	private String id, content, useful, nickName, avatar, app_uniqueid, mod_uniqueid, contentID, fid;
	/**
	 * Only meaningful when fid names another comment; otherwise they may be null.
	 */
	private String ori_content, ori_useful, ori_username;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getUseful() { return useful; }
	public void setUseful(String useful) { this.useful = useful; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getApp_uniqueid() { return app_uniqueid; }
	public void setApp_uniqueid(String app_uniqueid) { this.app_uniqueid = app_uniqueid; }
	public String getMod_uniqueid() { return mod_uniqueid; }
	public void setMod_uniqueid(String mod_uniqueid) { this.mod_uniqueid = mod_uniqueid; }
	public String getContentID() { return contentID; }
	public void setContentID(String contentID) { this.contentID = contentID; }
	public String getFid() { return fid; }
	public void setFid(String fid) { this.fid = fid; }
	public String getOri_content() { return ori_content; }
	public void setOri_content(String ori_content) { this.ori_content = ori_content; }
	public String getOri_useful() { return ori_useful; }
	public void setOri_useful(String ori_useful) { this.ori_useful = ori_useful; }
	public String getOri_username() { return ori_username; }
	public void setOri_username(String ori_username) { this.ori_username = ori_username; }
}
