/*
 * Sends shares to the com.qzone package with no screen class, so the system resolves the activity
 * inside it.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.constants.SharePlatform;

/** Stand-in for the QQ空间 share SDK: hands the share to the com.qzone app. */
public class QQZone extends ShareUtils.AppShare {

	public QQZone(Activity activity) {
		super(activity, "QQ空间", SharePlatform.SHARE_QQZONE, "com.qzone", null);
	}
}
