/*
 * A cached launch-ad answer: url names the request and data holds its body; url can only be set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 启动广告接口数据的缓存，离线时使用。
 */
public class DBAppBean {

    /** FinalDb 的自增主键 */
    private int id;
    private String url;
    private String data;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
