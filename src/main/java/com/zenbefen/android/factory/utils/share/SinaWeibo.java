/*
 * Sends shares to the com.sina.weibo package with no screen class, so the system chooses the
 * activity.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.constants.SharePlatform;

/** Stand-in for the 新浪微博 share SDK: hands the share to the com.sina.weibo app. */
public class SinaWeibo extends ShareUtils.AppShare {

	public SinaWeibo(Activity activity) {
		super(activity, "新浪微博", SharePlatform.SHARE_SINA, "com.sina.weibo", null);
	}
}
