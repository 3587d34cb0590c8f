/*
 * Callback that page-showing views call with the shown page's position.
 */
package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * 翻页监听：每次显示新的一页（包括设置监听时的当前页）时调用
 */
public interface OnPageSelectListener {
	void onPageSelect(int position);
}
