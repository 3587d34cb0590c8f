/*
 * A single callback; the DataListView passed in is the list to report back to through showData.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * Called by a list view when it wants data: a pull-down refresh passes isRefresh true, a pull-up
 * load passes false.
 */
public interface DataLoadListener {
	void onLoadMore(DataListView xListLayout, boolean isRefresh);
}
