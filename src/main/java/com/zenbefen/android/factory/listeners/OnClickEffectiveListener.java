/*
 * Drops repeat clicks: onClick forwards to onClickEffective only when MIN_GAP ms of elapsed
 * realtime have passed since the last forwarded click.
 */
package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within MIN_GAP ms of the last effective one, so a
 * double tap opens a screen only once.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
	private static final long MIN_GAP = 1000;
	/**
	 * Starts one gap back, so the very first click always passes.
	 */
	private long lastClick = -MIN_GAP;

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClick < MIN_GAP) {
			return;
		}
		lastClick = now;
		onClickEffective(v);
	}

	public abstract void onClickEffective(View v);
}
