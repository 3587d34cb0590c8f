package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

/** QQ: shared through the com.tencent.mobileqq app. */
public class QQ implements IShare {

	private final Activity activity;

	public QQ(Activity activity) {
		this.activity = activity;
	}

	public int getIcon(Map<String, Integer> map) {
		return map.get(getPlatName());
	}

	public String getName() {
		return "QQ";
	}

	public String getPlatName() {
		return SharePlatform.SHARE_QQ;
	}

	public void share(Bundle bundle) {
		ShareUtils.send(activity, getName(), "com.tencent.mobileqq", null, bundle, false);
	}
}
