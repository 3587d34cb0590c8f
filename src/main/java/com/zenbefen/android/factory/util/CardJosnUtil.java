/*
 * parseCard walks the card array, copying header fields with optString defaults and passing each
 * "data" element to parseItem, which uses parsePic for the index picture and every child picture.
 * Each item is also looked up in fdb through ReadedUtil, one query per item, so parsing touches
 * the database.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the card answer: an array of cards, each with header settings and its items in "data".
 */
public class CardJosnUtil {

	/**
	 * Returns the cards of json (empty when it is not an array). Items already read (ReadedUtil,
	 * type "news") come back with isRead true.
	 */
	public static ArrayList<CardBean> parseCard(FinalDb fdb, String json) {
		ArrayList<CardBean> cards = new ArrayList<CardBean>();
		JSONArray array;
		try {
			array = new JSONArray(json);
		} catch (Exception e) {
			return cards;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			CardBean card = new CardBean();
			card.setTitle(obj.optString("title"));
			// Flags default to "0" when absent; other strings default to the empty text that
			// optString gives.
			card.setIs_title(obj.optString("is_title", "0"));
			card.setIs_front_title(obj.optString("is_front_title", "0"));
			card.setFront_color(obj.optString("front_color"));
			card.setMore_link(obj.optString("more_link"));
			card.setDingbian_inner_show(obj.optString("dingbian_inner_show", "0"));
			card.setDingbian_outer_show(obj.optString("dingbian_outer_show", "0"));
			List<CardItemBean> items = new ArrayList<CardItemBean>();
			JSONArray data = obj.optJSONArray("data");
			// A card without a "data" array gets an empty item list, never null.
			for (int k = 0; data != null && k < data.length(); k++) {
				items.add(parseItem(fdb, data.optJSONObject(k)));
			}
			card.setCardItems(items);
			cards.add(card);
		}
		return cards;
	}

	private static CardItemBean parseItem(FinalDb fdb, JSONObject item) {
		CardItemBean bean = new CardItemBean();
		// The item's "id" becomes its content_id, the key later used for the read check.
		bean.setContent_id(item.optString("id"));
		bean.setTitle(item.optString("title"));
		bean.setBrief(item.optString("brief"));
		bean.setOutlink(item.optString("outlink"));
		bean.setCssid(item.optString("cssid"));
		bean.setModule_id(item.optString("module_id"));
		bean.setSource_from(item.optString("source"));
		// is_ad defaults to "0" and is turned into a boolean by ConvertUtils.
		bean.setAD(ConvertUtils.toBoolean(item.optString("is_ad", "0")));
		bean.setLink(item.optString("link"));
		bean.setMaterial(item.optString("material"));
		bean.setCard_mark(item.optString("card_mark"));
		bean.setCard_mark_color(item.optString("card_mark_color"));
		bean.setClktracker(item.optString("clktracker"));
		bean.setImptracker(item.optString("imptracker"));
		bean.setAd_id(item.optString("ad_id"));
		JSONObject pic = item.optJSONObject("indexpic");
		// Without an indexpic object the bean's picture is simply not set.
		if (pic != null) {
			bean.setIndexpic(parsePic(pic));
		}
		JSONArray childs = item.optJSONArray("childs_data");
		// childs_data is set only when the array exists, with one CardPicBean per element in
		// order.
		if (childs != null) {
			List<CardPicBean> list = new ArrayList<CardPicBean>();
			for (int i = 0; i < childs.length(); i++) {
				list.add(parsePic(childs.optJSONObject(i)));
			}
			bean.setChilds_data(list);
		}
		// The read check always uses type "news", whatever module_id the item has.
		bean.setRead(ReadedUtil.isReaded(fdb, "news", bean.getContent_id()));
		return bean;
	}

	/**
	 * Shared by index pictures and child pictures, so both carry the same ad and tracker fields.
	 */
	private static CardPicBean parsePic(JSONObject obj) {
		CardPicBean pic = new CardPicBean();
		pic.setId(obj.optString("id"));
		pic.setTitle(obj.optString("title"));
		pic.setUrl(obj.optString("url"));
		pic.setOutlink(obj.optString("outlink"));
		pic.setAD(ConvertUtils.toBoolean(obj.optString("is_ad", "0")));
		pic.setClktracker(obj.optString("clktracker"));
		pic.setImptracker(obj.optString("imptracker"));
		return pic;
	}
}
