package com.zenbefen.android.factory.base;

/**
 * 主界面基类。清除二级页面的广播不会关闭它。
 */
public class BaseSlidingActivity extends BaseActivity {
}
