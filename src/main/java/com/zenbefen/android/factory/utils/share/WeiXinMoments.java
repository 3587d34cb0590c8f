/*
 * Pins the share to a named activity in com.tencent.mm, unlike the friend target's screen. A
 * missing activity leads to the not-installed toast.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * Stand-in for the WeChat share SDK (朋友圈): hands the share to WeChat's timeline
 * screen with the text and the picture (every caller passes imageOnly false).
 */
public class WeiXinMoments extends ShareUtils.AppShare {

	public WeiXinMoments(Activity activity, boolean imageOnly) {
		super(activity, "朋友圈", SharePlatform.SHARE_WEIXINTIMELINE, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
	}
}
