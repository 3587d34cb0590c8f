/*
 * One cached list answer: url is the key, set with setUrl, and data is the stored body, all kept
 * as strings.
 */
package com.zenbefen.android.factory.bean;

/**
 * 列表接口数据按 url 的缓存（Util.save / Util.find），离线时使用。
 */
public class DBListBean {

    /** FinalDb 的自增主键 */
    private int id;
    private String url;
    private String data;
    /**
     * The save time, kept as a string, so any age check has to parse it first.
     */
    private String save_time;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
