package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

/** 新浪微博: shared through the com.sina.weibo app. */
public class SinaWeibo implements IShare {

	private final Activity activity;

	public SinaWeibo(Activity activity) {
		this.activity = activity;
	}

	public int getIcon(Map<String, Integer> map) {
		return map.get(getPlatName());
	}

	public String getName() {
		return "新浪微博";
	}

	public String getPlatName() {
		return SharePlatform.SHARE_SINA;
	}

	public void share(Bundle bundle) {
		ShareUtils.send(activity, getName(), "com.sina.weibo", null, bundle, false);
	}
}
