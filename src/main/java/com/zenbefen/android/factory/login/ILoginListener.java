/*
 * Callback that LoginUtil.goLogin runs once a user token is set.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

/** Told when the user is signed in. */
public interface ILoginListener {
	void onLoginSuccess(Context mContext);
}
