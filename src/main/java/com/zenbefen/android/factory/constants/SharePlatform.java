/*
 * String constants for the share platforms; comparisons are case-sensitive, so "weiXinFriend"
 * differs from "weixinfriend".
 */
package com.zenbefen.android.factory.constants;

/**
 * Share platform names, as the config's share_plat list and goToShare name them.
 */
public class SharePlatform {
	public static final String SHARE_WEIXINFRIEND = "weiXinFriend";
	public static final String SHARE_WEIXINTIMELINE = "weiXinTimeline";
	public static final String SHARE_SINA = "sina";
	public static final String SHARE_QQ = "qq";
	public static final String SHARE_QQZONE = "qzone";
	/**
	 * Holds "tencent", a separate value from SHARE_QQ and SHARE_QQZONE.
	 */
	public static final String SHARE_TENXUN = "tencent";
	public static final String SHARE_MESSAGE = "message";
	public static final String SHARE_EMAIL = "email";
}
