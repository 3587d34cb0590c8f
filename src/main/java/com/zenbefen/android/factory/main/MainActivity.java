/*
 * Hosts the first configured module as the home screen and handles the app-wide back key. On a
 * fresh start showHome builds that module's fragment by reflection from its "ui" value and puts it
 * in R.id.main_content; after a recreation the fragment manager brings the fragment back itself,
 * which is why onCreate skips it then. toHome and onKeyDown only send a broadcast or hand over to
 * MainApplication.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.LogUtil;

import java.util.Map;

/**
 * 主界面：显示首页模块（module_list 的第一个）的 "ui + Fragment" 页面。
 */
public class MainActivity extends BaseSlidingActivity implements HomeEvent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        if (savedInstanceState == null) {
            showHome();
        }
    }

    private void showHome() {
        Map<String, String> home = ConfigureUtils.module_list.get(0);
        String ui = ConfigureUtils.getMultiValue(home, "ui", "");
        try {
            // The class name is the package, then ui, then "Fragment": ui "X" looks up
            // com.zenbefen.android.factory.XFragment, which needs a public no-argument
            // constructor.
            Fragment fragment = (Fragment) Class.forName("com.zenbefen.android.factory." + ui + "Fragment")
                    .newInstance();
            Bundle args = new Bundle();
            args.putString("sign", home.get("sign"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        } catch (Exception e) {
            // A missing or failing class is only logged, and no fragment is added.
            LogUtil.e("home module " + ui + ": " + e);
        }
    }

    /** 关闭所有二级页面 */
    @Override
    public void toHome() {
        sendBroadcast(new Intent(Constants.ClearAllSecondActivity));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainApplication.getInstance().exitApp(this, getString(R.string.main_exit_confirm),
                    getString(R.string.app_name));
            // Returning true keeps the default back handling from finishing the activity;
            // MainApplication.exitApp decides what happens.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
