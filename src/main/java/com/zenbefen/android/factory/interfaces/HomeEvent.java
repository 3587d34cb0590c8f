package com.zenbefen.android.factory.interfaces;

/**
 * 主界面实现：回到首页。
 */
public interface HomeEvent {

    /** 关闭所有二级页面，回到主界面 */
    void toHome();
}
