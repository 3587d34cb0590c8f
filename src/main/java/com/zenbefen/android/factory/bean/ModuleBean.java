/*
 * A customizable module as three strings: module_id, title and icon. Setters store values
 * unchecked, so any of them may be null.
 */
package com.zenbefen.android.factory.bean;

/**
 * 可定制模块：欢迎页从模块定制接口取得，存于 Variable.mCusAppList / mCusAppMap。
 */
public class ModuleBean {

    private String module_id;
    private String title;
    private String icon;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
