package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 用户选择的一个模块（栏目），按保存顺序排列；存于 FinalDb
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String sign;
	private String icon;

	public ChannelItem() {
	}

	public ChannelItem(String name, String sign, String icon) {
		this.name = name;
		this.sign = sign;
		this.icon = icon;
	}

	public int getId() {
		return id;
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
