/*
 * Gives module fragments the same shared state as the activities. onAttach reads sign from the
 * arguments and looks up the module config, its api map, the FinalDb and the request helper.
 * onCreateView takes the view from getContentView and, unless isBelowActionBar returns false, pads
 * its top so it clears the title bar. Subclasses call initBaseViews with that view to find the
 * loading and failure views.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * 模块页面的 Fragment 基类：sign 来自 arguments，内容由子类的 getContentView 提供。
 */
public abstract class BaseSimpleFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
        // Without arguments sign is null, and it is passed to getModuleData as it is.
        sign = getArguments() != null ? getArguments().getString("sign") : null;
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "api", ""));
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getContentView(inflater);
        if (isBelowActionBar()) {
            // setPadding replaces all four sides, so left, right and bottom padding from the
            // layout become 0.
            view.setPadding(0, Util.toDip(45), 0, 0);
        }
        return view;
    }

    protected abstract View getContentView(LayoutInflater inflater);

    /** 内容是否位于标题栏之下 */
    protected boolean isBelowActionBar() {
        return true;
    }

    /** 取内容中的加载中与加载失败视图 */
    protected void initBaseViews(View view) {
        // Either field is null when the view has no child with that id.
        mRequestLayout = view.findViewById(R.id.request_layout);
        mLoadingFailureLayout = view.findViewById(R.id.loading_failure_layout);
    }
}
