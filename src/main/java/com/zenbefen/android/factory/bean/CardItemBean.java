/*
 * Holds one card of a card-style news listing as a plain serializable data object: text fields, a
 * main picture, a list of child pictures, display flags and ad tracking values. Each field is
 * private and is reached only through a matching getter and setter that read or write it directly.
 * They do no validation, defaults or derived values, so every field stays null or false until its
 * setter is called.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 卡片新闻的每个卡片
 */
public class CardItemBean implements Serializable {
	/**
	 * Fixed at 1 so stored or transferred instances stay readable after fields are added or
	 * removed. Without an explicit value the runtime derives one from the class shape, and
	 * changing any field would then make older serialized cards fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String content_id;
	private String cardId;
	private String title;
	private String brief;
	private String outlink;
	/**
	 * The main picture of the card, held as a CardPicBean; it is null until setIndexpic is called,
	 * so readers must check for null before using it.
	 */
	private CardPicBean indexpic;
	/**
	 * Child pictures of the card; may be null or empty, and nothing here checks either case.
	 */
	private List<CardPicBean> childs_data;
	private String cssid;
	private String module_id;
	private String module_name;
	/**
	 * Boolean fields with an "is" prefix get accessors such as isRead and setRead rather than
	 * isIsRead. The property name seen through the accessors therefore drops the prefix while the
	 * field name keeps it, and the same holds for isAD, isImpression and isLastItem.
	 */
	private boolean isRead;
	private boolean isAD;// 是否是广告
	private String source_from;
	private String link;
	private String type;
	private String material;
	private String card_mark;
	private String card_mark_color;
	private String youdaoAdId;// 有道广告id
	private boolean isImpression;
	/**
	 * is_title and is_front_title are kept as strings, not booleans, so any yes or no meaning
	 * comes from comparing their text, and null means the value was never set.
	 */
	private String is_title;
	private String is_front_title;
	private String front_color;
	private boolean isLastItem;

	private String dingbian_outer_show;
	private String dingbian_inner_show;
	private String more_link;
	/**
	 * Click and impression tracker values are stored exactly as given; nothing in this class
	 * parses, splits or checks them.
	 */
	private String clktracker;
	private String imptracker;
	private String ad_id;

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String id) {
		this.content_id = id;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public CardPicBean getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(CardPicBean indexpic) {
		this.indexpic = indexpic;
	}

	/**
	 * Returns the stored list reference itself, not a copy, so changes made through it are seen by
	 * every holder of this bean.
	 */
	public List<CardPicBean> getChilds_data() {
		return childs_data;
	}

	/**
	 * Stores the caller's list reference as is; later changes to that list by the caller show up
	 * in this bean too.
	 */
	public void setChilds_data(List<CardPicBean> childs_data) {
		this.childs_data = childs_data;
	}

	public String getCssid() {
		return cssid;
	}

	public void setCssid(String cssid) {
		this.cssid = cssid;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getSource_from() {
		return source_from;
	}

	public void setSource_from(String source_from) {
		this.source_from = source_from;
	}

	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getCard_mark() {
		return card_mark;
	}

	public void setCard_mark(String card_mark) {
		this.card_mark = card_mark;
	}

	public String getCard_mark_color() {
		return card_mark_color;
	}

	public void setCard_mark_color(String card_mark_color) {
		this.card_mark_color = card_mark_color;
	}

	public String getYoudaoAdId() {
		return youdaoAdId;
	}

	public void setYoudaoAdId(String youdaoAdId) {
		this.youdaoAdId = youdaoAdId;
	}

	public boolean isImpression() {
		return isImpression;
	}

	public void setImpression(boolean isImpression) {
		this.isImpression = isImpression;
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

	public boolean isLastItem() {
		return isLastItem;
	}

	public void setLastItem(boolean isLastItem) {
		this.isLastItem = isLastItem;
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

	public String getMore_link() {
		return more_link;
	}

	public void setMore_link(String more_link) {
		this.more_link = more_link;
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

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}
}
