/*
 * Weather card: builds its body and a trailing spacer once, then on each bind applies style 12
 * spacing and shows the stored city name and today's date with its weekday. It hands the weather
 * widgets and the list adapter to CardSpecialUtil.initWeather, and a tap on the card calls
 * goWeather.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.util.CardItemUIUtil;
import com.zenbefen.android.factory.util.CardSpecialUtil;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

/**
 * 天气
 *
 */
public class CardItemView12 extends BaseCardItemView {
	public static CardItemView12 getInstance(Context context){
		return new CardItemView12(context);
	}
	public CardItemView12(Context context) {
		super(context);
		init();
	}
	private void init(){
		// The body is inflated with no parent and appended first, then the shared spacer is
		// appended after it, so every instance has exactly these two children in this order.
		View view = mInflater.inflate(R.layout.home_cardnew_12, null);
		addView(view);
		View spce = mInflater.inflate(R.layout.home_cardnew_space, null);
		addView(spce);
	}
	
	@Override
	public void initView(final int position,BaseAdapter adapter,final CardItemViewHolder holder,View convertView,FinalDb fdb) {
		super.initView(position, adapter, holder, convertView, fdb);
	}

	@Override
	public void setData(final CardItemViewHolder holder, final CardItemBean bean) {
		super.setData(holder, bean);
		// cssid picks the style 12 entries for the shared base-view and padding helpers below.
		int cssid = 12 ;
		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder, isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance, card_content_side_distance);
		// Starts empty so that if date formatting or the weekday lookup throws, the label is set
		// to an empty string and the rest of the bind still runs.
		String week = "";
		try {
			// The text is the date in the "yyyy年MM月dd日" pattern, four spaces, then the weekday
			// found from today's date as "yyyy-MM-dd"; both reads use the current time, so the
			// label is only refreshed on rebind.
			week = DataConvertUtil.getNowTime("yyyy年MM月dd日")+"    "+DataConvertUtil.dayForWeek(DataConvertUtil.getNowTime("yyyy-MM-dd"),"yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The city comes from the global Variable.LOCATION_CITY_NAME at bind time, not from the
		// bean.
		holder.card_weather_city.setText(Variable.LOCATION_CITY_NAME);
		holder.card_weather_week.setText(week);
		// Temperature, details and icon are not set anywhere else in this method; this call
		// receives them together with the city view.
		CardSpecialUtil.initWeather(mContext, holder.card_weather_city, holder.card_weather_temperature,
									holder.card_weather_details, holder.card_weather_icon, adapter);
		holder.card_item_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goWeather(holder);
			}
		});
	}
}
