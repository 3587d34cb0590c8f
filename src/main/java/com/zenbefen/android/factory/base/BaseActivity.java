/*
 * Prepares the shared state that every screen reads: the Intent extras, the module config found
 * through the sign extra and its api map, the FinalDb, the request and preference helpers, and an
 * inflater. Subclasses must call super.onCreate before they use any of these fields. The screen
 * joins Variable.ACTIVITY_LIST in onCreate and leaves it in onDestroy, and onResume records it as
 * the application's current activity.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * 页面基类：从 Intent 取 sign 与参数，找到模块配置，并在存活期间登记在 Variable.ACTIVITY_LIST。
 */
public class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected Activity mActivity;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        bundle = getIntent().getExtras();
        // An Intent without extras gets an empty Bundle, so subclasses can read bundle without a
        // null check; missing keys then read as null or false.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Null when the extra is absent; it is passed to getModuleData as it is.
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        // The module's "api" value, "" when there is none, turned into a map.
        api_data = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "api", ""));
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        mLayoutInflater = LayoutInflater.from(this);
        // Added here and removed in onDestroy, so the list holds the screens that have been
        // created and not yet destroyed.
        Variable.ACTIVITY_LIST.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.getInstance().setActivity(this);
    }

    @Override
    protected void onDestroy() {
        Variable.ACTIVITY_LIST.remove(this);
        super.onDestroy();
    }

    /**
     * type is handed to CustomToast unchanged.
     */
    public void showToast(String text, int type) {
        CustomToast.showToast(this, text, type);
    }

    public void showToast(int resId, int type) {
        CustomToast.showToast(this, getString(resId), type);
    }

    public void goBack() {
        finish();
    }
}
