/*
 * Contract for share targets, letting ShareUtils list, label and launch them alike; getPlatName is
 * the key matched against the configured platforms and the icon map.
 */
package com.zenbefen.android.factory.utils;

import android.os.Bundle;

import java.util.Map;

/**
 * A share platform: its icon (looked up by its name in the given map), its label, its name (one
 * of SharePlatform's) and the share itself.
 */
public interface IShare {

	int getIcon(Map<String, Integer> map);

	String getName();

	String getPlatName();

	/** Hands the share (title, content, content_url, pic_url, bitmap) to the platform's app. */
	void share(Bundle bundle);
}
