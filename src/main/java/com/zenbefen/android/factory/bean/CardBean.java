/*
 * Holds one card of the home list: the header title, the flags for the header row and its coloured
 * mark, the mark's colour, a more link, two show values and the items drawn in the card. Every
 * setting is a string, so checks compare it against strings such as "1" rather than numbers or
 * booleans.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * One card of the home card list: its header settings and its items.
 */
public class CardBean {
	private String title;
	/** "1" gives the card a header row. */
	private String is_title;
	/** "1" shows the coloured mark before the header title. */
	private String is_front_title;
	/**
	 * Colour of the header mark, kept as a string.
	 */
	private String front_color;
	private String more_link;
	private String dingbian_outer_show;
	private String dingbian_inner_show;
	/**
	 * Null until setCardItems is called; getCardItems returns this same list, not a copy.
	 */
	private List<CardItemBean> cardItems;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_title() {
		return is_title;
	}

	public void setIs_title(String is_title) {
		this.is_title = is_title;
	}

	public String getIs_front_title() {
		return is_front_title;
	}

	public void setIs_front_title(String is_front_title) {
		this.is_front_title = is_front_title;
	}

	public String getFront_color() {
		return front_color;
	}

	public void setFront_color(String front_color) {
		this.front_color = front_color;
	}

	public String getMore_link() {
		return more_link;
	}

	public void setMore_link(String more_link) {
		this.more_link = more_link;
	}

	public String getDingbian_outer_show() {
		return dingbian_outer_show;
	}

	public void setDingbian_outer_show(String dingbian_outer_show) {
		this.dingbian_outer_show = dingbian_outer_show;
	}

	public String getDingbian_inner_show() {
		return dingbian_inner_show;
	}

	public void setDingbian_inner_show(String dingbian_inner_show) {
		this.dingbian_inner_show = dingbian_inner_show;
	}

	public List<CardItemBean> getCardItems() {
		return cardItems;
	}

	public void setCardItems(List<CardItemBean> cardItems) {
		this.cardItems = cardItems;
	}
}
