package com.zenbefen.android.factory.interfaces;

/**
 * A list that shows loaded data.
 */
public interface DataListView {
	/**
	 * Shows the list. With loadFinished true the refresh and load indicators stop and an empty
	 * list shows its empty text; with false a load is still running.
	 */
	void showData(boolean loadFinished);
}
