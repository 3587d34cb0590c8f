/*
 * goLogin makes sure a user token exists, creating and storing one together with a user id taken
 * from it when none is set, then always calls the listener synchronously with the context this
 * instance was made with. Each getInstance call builds a new object; the only shared state is the
 * Variable fields and the stored preferences.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.util.UUID;

/**
 * Stand-in for the user centre's sign-in, an outside service that this app does not hold: signed
 * in means a user token is set. Signed out, it signs a stand-in user in as the user centre does
 * after its sign-in (a new token and user id, kept where InitUtil restores them and set in
 * Variable); then, as when already signed in, the listener is called.
 */
public class LoginUtil {

	private final Context context;

	private LoginUtil(Context context) {
		this.context = context;
	}

	public static LoginUtil getInstance(Context context) {
		return new LoginUtil(context);
	}

	/** @param sign the module asking for the sign-in */
	public void goLogin(String sign, ILoginListener listener) {
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			SharedPreferenceService sp = SharedPreferenceService.getInstance(context);
			Variable.SETTING_USER_TOKEN = UUID.randomUUID().toString();
			// The user id is the first 8 characters of the token's UUID text, e.g. a token
			// starting "1b4e28ba-" gives the id "1b4e28ba".
			Variable.SETTING_USER_ID = Variable.SETTING_USER_TOKEN.substring(0, 8);
			sp.put("setting_user_token", Variable.SETTING_USER_TOKEN);
			sp.put("setting_user_id", Variable.SETTING_USER_ID);
		}
		listener.onLoginSuccess(context);
	}
}
