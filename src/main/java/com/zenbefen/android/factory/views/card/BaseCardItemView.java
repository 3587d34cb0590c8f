/*
 * Provides the base for home-list card views, each a vertical LinearLayout. Callers use it in
 * order: setModuleDate reads spacing, colour and scale settings from the module config. initView
 * then binds the holder's child views from convertView and keeps the adapter, database and
 * position. setData then works out the margins and card width from the bean's flags. Subclasses
 * navigate with goDetail, goDetailByPicItem, goDetailByMore and goWeather, and report ad events
 * with upLoadAdData. Once a subclass sets adBean, the detail methods switch to the ad path.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.interfaces.IHomeBaseList;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.slide.SlideImageView;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class BaseCardItemView extends LinearLayout implements IHomeBaseList {
	/**
	 * Set in setData. Subclasses size their images from it.
	 */
	protected int cardWidth = 0;
	protected int position = 0;
	protected boolean isFirst;
	protected boolean isLast;
	protected BaseAdapter adapter;
	protected FinalDb fdb;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected CardItemViewHolder holder;
	protected View convertView;
	
	protected CardItemBean itemBean = null;
	/**
	 * Set from the bean in setData. The outer flag drops the card's outer margins, and the inner
	 * flag stops the side padding from being taken off the width.
	 */
	protected boolean isInnerTip, isOuterTip;
	
	/**
	 * lrSpace is the left and right margin. firstSpace is the top margin, applied only to the row
	 * at position 0.
	 */
	protected int firstSpace, lrSpace;
	/**
	 * The ratio of image height to card width. It defaults to 0.5 and is replaced by
	 * attrs/slideScale when that value parses.
	 */
	protected float cardScale = 0.5f;
	/** 控件之间的间距 */
	protected int card_content_top_distance = 0;
	/** card的左右间距 */
	protected int card_content_side_distance = 0;
	protected int card_horizontal_space;
	protected int card_vertical_space;
	protected int card_content_color;
	/**
	 * When non-null, goDetail and goDetailByPicItem attach it to the navigation bundle and report
	 * a click.
	 */
	protected CustomAdBean adBean;
	protected float moduleIconPercent = 1f;
	
	protected Map<String, String> module_data;
	protected Map<String, String> listStyleSet;
	
	protected SlideImageView slideImageView;

	public BaseCardItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public void setModuleDate(Map<String, String> module_data) {
		this.module_data = module_data;
		this.listStyleSet = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "_listStyleSet", ""));
		initLayoutParams();
	}
	
	private void initLayoutParams(){
		listStyleSet = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "_listStyleSet", ""));
		// Each value goes through Util.toDip, with 5, 5, 15 and 15 passed as fallbacks when the
		// key is absent.
		card_content_top_distance = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_content_top_distance", 5));
		card_content_side_distance = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_content_side_distance", 5));
		card_horizontal_space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 15));
		card_vertical_space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 15));
		// Read from ConfigureUtils.list_style_map, not from module_data.
		card_content_color = ConfigureUtils.getMultiColor(ConfigureUtils.list_style_map, "contentBgColor", "#ffffff");
		setBackgroundColor(card_content_color);
		// A value Float.valueOf cannot parse throws, and the exception is swallowed. If
		// moduleIconPercent fails, cardScale is not read either, and both keep their previous
		// values.
		try {
			moduleIconPercent = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/moduleIconPercent", "1"));
			cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/slideScale", "0.5"));
		} catch (Exception e) {
		}
	}
	
	@Override
	public void initView(int position, BaseAdapter adapter, final CardItemViewHolder holder, View convertView, FinalDb fdb) {
		this.adapter = adapter;
		this.fdb = fdb;
		this.holder = holder;
		this.convertView = convertView;
		this.position = position;
		holder.card_item_space = convertView.findViewById(R.id.card_item_space);
		holder.mBottomLine = convertView.findViewById(R.id.cardnew_line_e0);
		// The holder's main layout is this view itself, not a child of convertView.
		holder.card_item_main_layout = this;
		holder.card_item_layout = (RelativeLayout) convertView.findViewById(R.id.card_item_layout);
		holder.home_card_header_mark = convertView.findViewById(R.id.home_card_header_mark);
		holder.header_text = (TextView) convertView.findViewById(R.id.home_card_header_text);
		holder.header_more = (ImageView) convertView.findViewById(R.id.home_card_header_more);
		holder.card_title_tv = (TextView) convertView.findViewById(R.id.card_title_tv);
		holder.card_brief_tv = (TextView) convertView.findViewById(R.id.card_brief_tv);
		holder.module_lab_tv = (TextView) convertView.findViewById(R.id.module_labext);
		holder.card_index_img = (ImageView) convertView.findViewById(R.id.card_index_img);
		holder.card_index_img_layout = (RelativeLayout) convertView.findViewById(R.id.card_index_img_layout);
		holder.card_playBtn_img = (ImageView) convertView.findViewById(R.id.card_playBtn_img);
		holder.source_tv = (TextView) convertView.findViewById(R.id.source_tv);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		holder.comment_num_tv = (TextView) convertView.findViewById(R.id.comment_num_tv);
		holder.click_num_tv = (TextView) convertView.findViewById(R.id.click_num_tv);
		holder.mark_icon = (ImageView) convertView.findViewById(R.id.mark_icon);
		holder.module_lab_tv = (TextView) convertView.findViewById(R.id.module_labext);
		holder.pic_1 = (ImageView) convertView.findViewById(R.id.pic_1);
		holder.pic_2 = (ImageView) convertView.findViewById(R.id.pic_2);
		holder.pic_3 = (ImageView) convertView.findViewById(R.id.pic_3);
		
		holder.card_gridview = (NoScrollGridView) convertView.findViewById(R.id.card_gridview);
		holder.card_pagerview = (ViewPager) convertView.findViewById(R.id.card_pagerview);
		holder.indicator_layout = (LinearLayout) convertView.findViewById(R.id.indicator_layout);
		
		//天气
		holder.card_weather_city = (TextView) convertView.findViewById(R.id.card_12_city);
		holder.card_weather_week = (TextView) convertView.findViewById(R.id.card_12_week);
		holder.card_weather_temperature = (TextView) convertView.findViewById(R.id.card_12_temperature);
		holder.card_weather_details = (TextView) convertView.findViewById(R.id.card_12_weatherdetails);
		holder.card_weather_icon = (ImageView) convertView.findViewById(R.id.card_12_weathericon);
		//股市
		holder.card_stock1_name = (TextView) convertView.findViewById(R.id.card_stock1_name);
		holder.card_stock1_num = (TextView) convertView.findViewById(R.id.card_stock1_num);
		holder.card_stock1_range = (TextView) convertView.findViewById(R.id.card_stock1_range);
		holder.card_stock2_name = (TextView) convertView.findViewById(R.id.card_stock2_name);
		holder.card_stock2_num = (TextView) convertView.findViewById(R.id.card_stock2_num);
		holder.card_stock2_range = (TextView) convertView.findViewById(R.id.card_stock2_range);
		holder.card_stock3_name = (TextView) convertView.findViewById(R.id.card_stock3_name);
		holder.card_stock3_num = (TextView) convertView.findViewById(R.id.card_stock3_num);
		holder.card_stock3_range = (TextView) convertView.findViewById(R.id.card_stock3_range);
	}
	
	@Override
	public void setData(CardItemViewHolder holder, CardItemBean bean) {
		itemBean = bean;
		isOuterTip = ConvertUtils.toBoolean(bean.getDingbian_outer_show());
		isInnerTip = ConvertUtils.toBoolean(bean.getDingbian_inner_show());
		lrSpace = card_horizontal_space;
		firstSpace = card_vertical_space;
		if(isOuterTip){
			lrSpace = 0;
			firstSpace = 0;
		}
		if(isInnerTip){
			cardWidth = Variable.WIDTH - lrSpace*2;
		}else{
			cardWidth = Variable.WIDTH - lrSpace*2 - card_content_side_distance*2;
		}
		// LayoutParams here resolves to LinearLayout.LayoutParams. The parent of card_item_layout
		// must therefore supply that type, or the cast throws ClassCastException.
		LayoutParams item_layout_params = (LayoutParams) holder.card_item_layout.getLayoutParams();
		// Only the first row gets a top margin, so the cards are not pushed apart vertically.
		item_layout_params.setMargins(lrSpace, position == 0 ? firstSpace : 0, lrSpace, 0);
		holder.card_item_layout.setLayoutParams(item_layout_params);
		// The spacer shows only under the last item. It is null-checked because some layouts may
		// not contain it.
		Util.setVisibility(holder.card_item_space, bean.isLastItem() ? View.VISIBLE : View.GONE);
		if(holder.card_item_space != null){
			holder.card_item_space.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f5f5f5"));
			holder.card_item_space.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, card_vertical_space));
		}
	}
	
	/**
	 * Always opens the picture's outlink. For an ad, it also reports a click and passes adBean in
	 * the bundle.
	 */
	protected void goDetailByPicItem(CardPicBean bean){
		Bundle bundle = null;
		if(adBean != null){
			bundle = new Bundle();
			bundle.putSerializable("serializable_bean", adBean);
			upLoadAdData("2", adBean);
		}
		Go2Util.goTo(mContext, "", bean.getOutlink(), "", bundle);
	}
	
	/**
	 * Ads open bean.getLink with adBean in the bundle after reporting a click. Other items build a
	 * default link from the module id and content id, then pass it with the outlink to
	 * Go2Util.goTo.
	 */
	protected void goDetail(final CardItemBean bean){
		if(adBean != null){
			upLoadAdData("2", adBean);
			Bundle bundle = new Bundle();
			bundle.putSerializable("serializable_bean", adBean);
			Go2Util.goTo(mContext, "", bean.getLink(), "", bundle);
		}else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", bean.getContent_id());
			String defaulOutLink = Go2Util.join(bean.getModule_id(), "", map);
			Go2Util.goTo(mContext, defaulOutLink, bean.getOutlink(), "", null);
			// An empty content id skips the read mark and history save. The save runs as a posted
			// task on the calling thread's looper, after the current click handling, and then
			// refreshes the adapter so read state shows.
			if (!TextUtils.isEmpty(bean.getContent_id())) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						ReadedUtil.saveReaded(fdb, "news", bean.getContent_id());
						BrowseHistoryDBUtil.save(fdb, bean.getContent_id(), null,
														bean.getIndexpic() == null?null:bean.getIndexpic().getUrl(),
														bean.getOutlink(), bean.getModule_id(), bean.getTitle()); 
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	} 
	/**
	 * 上传广告数据
	 * @param type  1 曝光， 2 点击
	 */
	protected void upLoadAdData(String type, CustomAdBean adBean){
		if(adBean != null){
			String secondUrl = null;
			// "2" picks the click tracker and "1" the impression tracker. Any other type leaves
			// secondUrl null, but the statistics call is still made.
			if(TextUtils.equals(type, "2")){
				secondUrl = adBean.getClktracker();
			}else if(TextUtils.equals(type, "1")) {
				secondUrl = adBean.getImptracker();
			}
			Util.customADStatistics(mContext, type, adBean.getAd_url(), adBean.getAd_id(), adBean.getAd_title(), secondUrl);
		}
	}
	
	protected void goDetailByMore(String morelink){
		Go2Util.goTo(mContext, "", morelink, "", null);
	}
	
	/**
	 * 天气模块
	 * 
	 * @param holder
	 */
	protected void goWeather(CardItemViewHolder holder) {
		// Ignores holder and opens the weather module link built by Go2Util.join.
		Go2Util.goTo(mContext, Go2Util.join("weather", "Weather", null), "", "", null);
	}

	@Override
	public SlideImageView getSlideImageView() {
		return slideImageView;
	}
}
