/*
 * A class, not an interface: a screen subclasses it and overrides commentSuccess, and the default
 * does nothing.
 */
package com.zenbefen.android.factory.callback;

import com.zenbefen.android.factory.variable.Variable;

/**
 * Told by the comment screen after a comment was posted; a screen sets one in
 * Variable.COMMENT_CALLBACK to reload its comments.
 */
public class ICommentCallBack {

	public void commentSuccess() {
	}

	/**
	 * Clears the global so later comments notify no one.
	 */
	public static void clearCommentCallBack() {
		Variable.COMMENT_CALLBACK = null;
	}
}
