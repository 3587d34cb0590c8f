package com.zenbefen.android.factory.constants;

/**
 * 主界面模板，即配置 template 中 temp_name 的取值。
 */
public enum MainUI {
    /** 侧滑抽屉式主界面，启动广告取接口的 middle 部分 */
    drawerList,
    /** 底部导航式主界面 */
    tabbar
}
