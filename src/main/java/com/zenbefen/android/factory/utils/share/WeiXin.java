package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

/** 微信好友: shared through WeChat's own share screen. */
public class WeiXin implements IShare {

	private final Activity activity;
	/** true shares only the picture. */
	private final boolean imageOnly;

	public WeiXin(Activity activity, boolean imageOnly) {
		this.activity = activity;
		this.imageOnly = imageOnly;
	}

	public int getIcon(Map<String, Integer> map) {
		return map.get(getPlatName());
	}

	public String getName() {
		return "微信好友";
	}

	public String getPlatName() {
		return SharePlatform.SHARE_WEIXINFRIEND;
	}

	public void share(Bundle bundle) {
		ShareUtils.send(activity, getName(), "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", bundle, imageOnly);
	}
}
