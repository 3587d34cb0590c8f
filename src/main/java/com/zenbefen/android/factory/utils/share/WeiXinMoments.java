package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

/** 微信朋友圈: shared through WeChat's timeline screen. */
public class WeiXinMoments implements IShare {

	private final Activity activity;
	/** true shares only the picture. */
	private final boolean imageOnly;

	public WeiXinMoments(Activity activity, boolean imageOnly) {
		this.activity = activity;
		this.imageOnly = imageOnly;
	}

	public int getIcon(Map<String, Integer> map) {
		return map.get(getPlatName());
	}

	public String getName() {
		return "朋友圈";
	}

	public String getPlatName() {
		return SharePlatform.SHARE_WEIXINTIMELINE;
	}

	public void share(Bundle bundle) {
		ShareUtils.send(activity, getName(), "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", bundle, imageOnly);
	}
}
