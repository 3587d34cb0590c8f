/*
 * Carries an ad's id, url and title and the two tracker values used when its show and its click
 * are reported. It is Serializable, so the whole bean can go into an Intent. All values are
 * strings, and setters store them without checks.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 广告：展示与点击时上报（Util.customADStatistics），点击时随 serializable_bean 传给目标页面。
 */
public class CustomAdBean implements Serializable {

    private String ad_id;
    private String ad_url;
    private String ad_title;
    private String clktracker;
    private String imptracker;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getClktracker() {
        return clktracker;
    }

    public void setClktracker(String clktracker) {
        this.clktracker = clktracker;
    }

    public String getImptracker() {
        return imptracker;
    }

    public void setImptracker(String imptracker) {
        this.imptracker = imptracker;
    }
}
