/*
 * Wraps every content layout in base_layout, which supplies the title bar and the loading view,
 * and tints the status bar. Both setContentView overloads end in the View one. That overload puts
 * the content at index 0 of base_content and keeps actionBar and mRequestLayout. initBaseViews
 * must come after it, because initActionBar reads actionBar. The title bar's back button and the
 * system back key both go through back, so overriding back changes both.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * 带标题栏的页面：内容放进 base_layout，标题栏下方有加载中的遮罩，数据到达后由页面隐藏。
 */
public class BaseSimpleActivity extends BaseActivity {

    protected ViewGroup layout_4;
    protected View actionBar;
    protected View mRequestLayout;
    protected SystemBarTintManager tintManager;
    protected boolean swipeBackEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent so that the View overload can add it to base_content with its
        // own match_parent params.
        setContentView(mLayoutInflater.inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Index 0 makes the content the first child of base_content, so children placed after it
        // draw on top.
        layout_4 = (ViewGroup) mLayoutInflater.inflate(R.layout.base_layout, null);
        ((ViewGroup) layout_4.findViewById(R.id.base_content)).addView(view, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar = layout_4.findViewById(R.id.action_bar);
        mRequestLayout = layout_4.findViewById(R.id.request_layout);
        // The frame, not the content, becomes the window's view.
        super.setContentView(layout_4);
    }

    public void initBaseViews() {
        initActionBar();
    }

    /** 标题为模块名，左侧返回 */
    protected void initActionBar() {
        ((TextView) actionBar.findViewById(R.id.action_bar_title)).setText(
                ConfigureUtils.getMultiValue(module_data, "name", ""));
        actionBar.findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public void back() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        // Calls back instead of the default handling, so an override of back also decides what the
        // system back key does.
        back();
    }
}
