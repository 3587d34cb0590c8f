package com.zenbefen.android.factory.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the user centre's sign-in (a module this app does not hold): signed in means a
 * user token is set. Signed in, the listener is called at once; otherwise the user centre's
 * sign-in screen is opened.
 */
public class LoginUtil {

	private final Context context;

	private LoginUtil(Context context) {
		this.context = context;
	}

	public static LoginUtil getInstance(Context context) {
		return new LoginUtil(context);
	}

	/** @param sign the module asking for the sign-in, handed to the sign-in screen */
	public void goLogin(String sign, ILoginListener listener) {
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			listener.onLoginSuccess(context);
		} else {
			Map<String, String> args = new HashMap<String, String>();
			args.put("from_sign", sign);
			Go2Util.goTo(context, Go2Util.join(Constants.M_UCENTER.substring(1), "", args), "", "", null);
		}
	}
}
