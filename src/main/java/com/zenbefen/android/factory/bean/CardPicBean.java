/*
 * Carries one picture of a card item: its title, url and outlink, and for ad slides the ad flag,
 * the report flag and two tracker values. It is Serializable, so it can travel in a Bundle or an
 * Intent.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A picture of a card item: its index picture or one of its child pictures (slides, grid icons).
 */
public class CardPicBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	/**
	 * May be empty; CardGridAdapter then shows its placeholder instead of starting a load.
	 */
	private String url;
	private String outlink;
	/**
	 * False unless setAD is called.
	 */
	private boolean isAD;
	/** Set once an ad slide's show has been reported. */
	private boolean isReported;
	private String clktracker;
	private String imptracker;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}

	public boolean isReported() {
		return isReported;
	}

	public void setReported(boolean isReported) {
		this.isReported = isReported;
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
