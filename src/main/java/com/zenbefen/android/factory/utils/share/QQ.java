/*
 * Sends shares to the com.tencent.mobileqq package and lets the system pick its matching activity,
 * since no screen class is given.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.constants.SharePlatform;

/** Stand-in for the QQ share SDK: hands the share to the com.tencent.mobileqq app. */
public class QQ extends ShareUtils.AppShare {

	public QQ(Activity activity) {
		super(activity, "QQ", SharePlatform.SHARE_QQ, "com.tencent.mobileqq", null);
	}
}
