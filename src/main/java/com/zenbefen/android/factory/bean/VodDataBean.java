/*
 * Plain public fields read and written directly; id is an int and the rest are strings.
 */
package com.zenbefen.android.factory.bean;

/**
 * A vote the user gave to a comment (kept in FinalDb): module sign, comment id and user id.
 */
public class VodDataBean {
	public int id;
	public String sign;
	public String cid;
	public String user_id;
}
