package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

/** QQ空间: shared through the com.qzone app. */
public class QQZone implements IShare {

	private final Activity activity;

	public QQZone(Activity activity) {
		this.activity = activity;
	}

	public int getIcon(Map<String, Integer> map) {
		return map.get(getPlatName());
	}

	public String getName() {
		return "QQ空间";
	}

	public String getPlatName() {
		return SharePlatform.SHARE_QQZONE;
	}

	public void share(Bundle bundle) {
		ShareUtils.send(activity, getName(), "com.qzone", null, bundle, false);
	}
}
