/*
 * Each method fills one special card's views inside a CardItemViewHolder. The weather and stock
 * cards request data through DataRequestUtil and fill their views in the success callback once
 * ValidateHelper accepts the answer; parse errors are swallowed and leave the views as they were.
 * The two grid cards build CardPicBean lists, hand them to CardGridAdapter and route item clicks
 * to Go2Util.goTo; card 21 splits its items into pages of MODULE_COLUMNS × PAGE_ROWS shown in a
 * ViewPager with dot indicators.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardGridAdapter;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;
import com.zenbefen.android.factory.views.slide.SlideImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特殊卡片的数据与视图：天气（12）、股市（19）、用户模块宫格（20）、分页图标宫格（21）
 */
public class CardSpecialUtil {
	/** 卡片 20、21 的列数，卡片 21 每页的行数 */
	private static final int MODULE_COLUMNS = 4;
	private static final int PAGE_ROWS = 2;

	/**
	 * 向服务器取 Variable.LOCATION_CITY_NAME 的天气，显示城市、温度、天气描述和图标
	 * （图标为 drawable weather_&lt;icon&gt;，未知时 weather_default）
	 */
	public static void initWeather(final Context context, final TextView city, final TextView temperature,
			final TextView details, final ImageView icon, BaseAdapter adapter) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", Variable.LOCATION_CITY_NAME);
		// The city is Variable.LOCATION_CITY_NAME as it stands when the request is built.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather", params);
		DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (!ValidateHelper.isValidData(context, response)) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(response);
					Util.setText(city, JsonUtil.parseJsonBykey(obj, "city"));
					Util.setText(temperature, JsonUtil.parseJsonBykey(obj, "temperature"));
					Util.setText(details, JsonUtil.parseJsonBykey(obj, "weather"));
					// An icon value "x" becomes the name weather_x; getIdentifier gives 0 when no
					// such drawable exists.
					int res = context.getResources().getIdentifier("weather_" + JsonUtil.parseJsonBykey(obj, "icon"),
							"drawable", context.getPackageName());
					icon.setImageResource(res != 0 ? res : R.drawable.weather_default);
				} catch (Exception e) {
				}
			}
		}, null);
	}

	/**
	 * 向服务器取三个股市指数（api 的 stock），显示名称、点数和涨跌；涨用红色，跌用绿色，平用灰色
	 */
	public static void getStackData(final Context context, Map<String, String> module_data, final CardItemViewHolder holder) {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "stock") + "&count=3";
		DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (!ValidateHelper.isValidData(context, response)) {
					return;
				}
				// Row i of this table takes element i of the answer; with fewer than three
				// elements the remaining rows keep their old text.
				TextView[][] rows = {
						{holder.card_stock1_name, holder.card_stock1_num, holder.card_stock1_range},
						{holder.card_stock2_name, holder.card_stock2_num, holder.card_stock2_range},
						{holder.card_stock3_name, holder.card_stock3_num, holder.card_stock3_range}};
				try {
					JSONArray array = new JSONArray(response);
					for (int i = 0; i < rows.length && i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						String change = JsonUtil.parseJsonBykey(obj, "change");
						int color = context.getResources().getColor(stockColor(change));
						Util.setText(rows[i][0], JsonUtil.parseJsonBykey(obj, "name"));
						Util.setText(rows[i][1], JsonUtil.parseJsonBykey(obj, "now"));
						// Change and rate are joined by two spaces: change "-12.5" with rate
						// "-0.4%" shows "-12.5  -0.4%" in the fall colour.
						Util.setText(rows[i][2], change + "  " + JsonUtil.parseJsonBykey(obj, "rate"));
						// Only the number and the range are coloured; the name keeps its own
						// colour.
						rows[i][1].setTextColor(color);
						rows[i][2].setTextColor(color);
					}
				} catch (Exception e) {
				}
			}
		}, null);
	}

	/** 涨跌颜色：大于 0 涨（红），小于 0 跌（绿），其他平（灰） */
	private static int stockColor(String change) {
		// change is read as a float by ConvertUtils; exactly 0 picks the flat colour.
		float d = ConvertUtils.toFloat(change);
		return d > 0 ? R.color.card_stock_rise : d < 0 ? R.color.card_stock_fall : R.color.card_stock_flat;
	}

	/**
	 * 卡片 20：用户的模块排成图标宫格，点击打开该模块；没有模块时不显示
	 */
	public static void initModuleGridViews(final Context context, CardItemViewHolder holder, ArrayList<ChannelItem> list,
			BaseAdapter adapter, float moduleIconPercent) {
		// Card 20 uses only the single grid, so the pager and its dots are hidden.
		Util.setVisibility(holder.card_pagerview, View.GONE);
		Util.setVisibility(holder.indicator_layout, View.GONE);
		final List<CardPicBean> items = new ArrayList<CardPicBean>();
		for (ChannelItem channel : list) {
			CardPicBean bean = new CardPicBean();
			bean.setTitle(channel.getName());
			bean.setUrl(channel.getIcon());
			// Each channel's link is built from its sign by Go2Util.join, and a click passes that
			// link as goTo's second argument.
			bean.setOutlink(Go2Util.join(channel.getSign(), "", null));
			items.add(bean);
		}
		holder.card_gridview.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.card_item_layout.getLayoutParams();
		// Card width is screen width less the card's side margins and padding, e.g. 1080 − 20 − 20
		// − 30 − 30 = 980; the layout params must be MarginLayoutParams.
		int cardWidth = Variable.WIDTH - lp.leftMargin - lp.rightMargin - holder.card_item_layout.getPaddingLeft()
				- holder.card_item_layout.getPaddingRight();
		holder.card_gridview.setNumColumns(MODULE_COLUMNS);
		// No module data is given, and 20 is passed where card 21 passes its cssid.
		holder.card_gridview.setAdapter(new CardGridAdapter(context, null, items, MODULE_COLUMNS, cardWidth, moduleIconPercent, 20));
		holder.card_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CardPicBean bean = items.get(position);
				Go2Util.goTo(context, bean.getOutlink(), "", bean.getTitle(), null);
			}
		});
	}

	/**
	 * 卡片 21：子项图标分页排列（每页 PAGE_ROWS 行 × MODULE_COLUMNS 列），多于一页时每页一个圆点，
	 * 当前页的圆点选中；点击打开子项的链接
	 */
	public static void initModulePagerGridViews(final Context context, Map<String, String> module_data, int cardWidth,
			int titleFootHeight, int card_content_top_distance, final CardItemViewHolder holder,
			ArrayList<CardPicBean> picbean, float moduleIconPercent, int cssid) {
		Util.setVisibility(holder.card_gridview, View.GONE);
		final List<View> pages = new ArrayList<View>();
		// Example: 19 items with pages of 8 give subLists [0, 8), [8, 16) and [16, 19), so three
		// pages and three dots.
		int pageSize = MODULE_COLUMNS * PAGE_ROWS;
		int count = picbean == null ? 0 : picbean.size();
		for (int start = 0; start < count; start += pageSize) {
			// subList is a view of picbean, so picbean must not change size while these pages are
			// in use.
			final List<CardPicBean> pageItems = picbean.subList(start, Math.min(start + pageSize, count));
			NoScrollGridView grid = new NoScrollGridView(context);
			grid.setNumColumns(MODULE_COLUMNS);
			// titleFootHeight serves as the spacing between grid rows.
			grid.setVerticalSpacing(titleFootHeight);
			grid.setAdapter(new CardGridAdapter(context, module_data, pageItems, MODULE_COLUMNS, cardWidth, moduleIconPercent, cssid));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Here the link goes as goTo's third argument, unlike card 20.
					Go2Util.goTo(context, "", pageItems.get(position).getOutlink(), "", null);
				}
			});
			pages.add(grid);
		}
		holder.card_pagerview.setVisibility(pages.isEmpty() ? View.GONE : View.VISIBLE);
		// With no pages nothing is measured and the pager stays hidden.
		if (!pages.isEmpty()) {
			// ViewPager 不按内容定高：用第一页（最满的一页）的高度
			pages.get(0).measure(View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			holder.card_pagerview.getLayoutParams().height = pages.get(0).getMeasuredHeight();
		}
		holder.card_pagerview.setAdapter(SlideImageView.pagesOf(pages));
		final LinearLayout dots = holder.indicator_layout;
		dots.setVisibility(View.VISIBLE);
		dots.setPadding(0, card_content_top_distance, 0, 0);
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.card_dot);
			// The first dot starts selected to match page 0, which the pager shows first.
			dot.setSelected(i == 0);
			// Each dot is 6 by 6 dip with 3 dip on either side, so dots sit 12 dip apart centre to
			// centre.
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(Util.toDip(6), Util.toDip(6));
			dlp.leftMargin = dlp.rightMargin = Util.toDip(3);
			dots.addView(dot, dlp);
		}
		// This listener replaces any earlier one set on the pager and keeps exactly the dot of the
		// shown page selected.
		holder.card_pagerview.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					dots.getChildAt(i).setSelected(i == position);
				}
			}
		});
	}
}
