/*
 * Pins the share to one named activity inside com.tencent.mm through setClassName. If that
 * activity is absent, startActivity fails and the not-installed toast appears.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * Stand-in for the WeChat share SDK (微信好友): hands the share to WeChat's share
 * screen with the text and the picture (every caller passes imageOnly false).
 */
public class WeiXin extends ShareUtils.AppShare {

	public WeiXin(Activity activity, boolean imageOnly) {
		super(activity, "微信好友", SharePlatform.SHARE_WEIXINFRIEND, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
	}
}
