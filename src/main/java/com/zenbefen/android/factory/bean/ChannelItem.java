/*
 * Holds a picked channel's name, sign and icon. There are only getters, so values come from the
 * three-argument constructor.
 */
package com.zenbefen.android.factory.bean;

/**
 * 用户选择的一个模块（栏目），存于 FinalDb
 */
public class ChannelItem {
	private int id;
	private String name;
	private String sign;
	private String icon;

	/**
	 * Leaves every field unset.
	 */
	public ChannelItem() {
	}

	public ChannelItem(String name, String sign, String icon) {
		this.name = name;
		this.sign = sign;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public String getSign() {
		return sign;
	}

	public String getIcon() {
		return icon;
	}
}
