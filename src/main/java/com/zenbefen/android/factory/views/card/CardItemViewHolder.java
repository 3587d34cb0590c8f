/*
 * Plain holder of public view references for one card row, grouped by the card kinds that use
 * them. A row fills only the fields its layout has, and subclasses such as CardHeaderView read
 * them in setData. The test reaches it through the row view's tag.
 */
package com.zenbefen.android.factory.views.card;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ui.views.NoScrollGridView;

/**
 * The views of one card row, bound by BaseCardItemView.initView. A field stays null when the
 * row's layout lacks its id.
 */
public class CardItemViewHolder {
	/**
	 * The vertical gap after a card's last item, sized and coloured from the module.
	 */
	public View card_item_space;
	public View mBottomLine;
	public LinearLayout card_item_main_layout;
	/**
	 * The tappable body of a card row. CardHeaderView colours it and puts the more click on it.
	 */
	public RelativeLayout card_item_layout;
	// header row
	public View home_card_header_mark;
	public TextView header_text;
	public ImageView header_more;
	// plain cards
	public TextView card_title_tv;
	public TextView card_brief_tv;
	public TextView module_lab_tv;
	public ImageView card_index_img;
	public RelativeLayout card_index_img_layout;
	public ImageView card_playBtn_img;
	public TextView source_tv;
	public TextView time_tv;
	public TextView comment_num_tv;
	public TextView click_num_tv;
	public ImageView mark_icon;
	public ImageView pic_1;
	public ImageView pic_2;
	public ImageView pic_3;
	// grids and pages
	public NoScrollGridView card_gridview;
	/**
	 * indicator_layout holds the page dots for card_pagerview.
	 */
	public ViewPager card_pagerview;
	public LinearLayout indicator_layout;
	// weather
	public TextView card_weather_city;
	public TextView card_weather_week;
	public TextView card_weather_temperature;
	public TextView card_weather_details;
	public ImageView card_weather_icon;
	// stocks
	public TextView card_stock1_name;
	public TextView card_stock1_num;
	public TextView card_stock1_range;
	public TextView card_stock2_name;
	public TextView card_stock2_num;
	public TextView card_stock2_range;
	public TextView card_stock3_name;
	public TextView card_stock3_num;
	public TextView card_stock3_range;
}
