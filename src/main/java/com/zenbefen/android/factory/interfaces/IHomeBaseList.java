/*
 * Lets the home adapter drive every card row the same way. initView binds the row's views, the
 * module config is then handed over, and setData fills the row from a CardItemBean through the
 * shared CardItemViewHolder.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;
import com.zenbefen.android.factory.views.slide.SlideImageView;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * A row of the home card list. The adapter calls initView, setModuleDate, then setData.
 */
public interface IHomeBaseList {
	/**
	 * Receives the adapter and the FinalDb along with the views, so the row can use them when it
	 * is filled.
	 */
	void initView(int position, BaseAdapter adapter, CardItemViewHolder holder, View convertView, FinalDb fdb);

	void setModuleDate(Map<String, String> module_data);

	void setData(CardItemViewHolder holder, CardItemBean bean);

	/** The slide view of a slide card, else null. */
	SlideImageView getSlideImageView();
}
