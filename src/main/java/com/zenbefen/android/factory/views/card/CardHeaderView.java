/*
 * Binds a card's header row from its CardItemBean, after BaseCardItemView.setData has filled the
 * holder. Colours come from the module configuration with fixed fallbacks. The front mark and the
 * more arrow are hidden when the bean turns them off.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.variable.Variable;

/**
 * Header row of a titled card: the title, a front mark in the card's colour and a more arrow that
 * opens the card's more_link.
 */
public class CardHeaderView extends BaseCardItemView {

	public static CardHeaderView getInstance(Context context) {
		return new CardHeaderView(context);
	}

	public CardHeaderView(Context context) {
		super(context);
		addView(mInflater.inflate(R.layout.home_cardnew_header, null));
	}

	@Override
	public void setData(CardItemViewHolder holder, final CardItemBean bean) {
		super.setData(holder, bean);
		// The card background comes from attrs/card_color, or Variable.Card_Color if that is
		// missing.
		holder.card_item_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", Variable.Card_Color));
		holder.header_text.setText(bean.getTitle());
		if (ConvertUtils.toBoolean(bean.getIs_front_title())) {
			int color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#d43d3d");
			// front_color overrides the module colour. A null or unparseable value throws, and the
			// module colour (or "#d43d3d") stays.
			try {
				color = Color.parseColor(bean.getFront_color());
			} catch (Exception e) {
			}
			holder.home_card_header_mark.setBackgroundColor(color);
		} else {
			holder.home_card_header_mark.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(bean.getMore_link())) {
			holder.header_more.setVisibility(View.GONE);
		} else {
			OnClickEffectiveListener more = new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					goDetailByMore(bean.getMore_link());
				}
			};
			// The same listener goes on the arrow and the whole row, so a tap anywhere on the
			// header opens more_link.
			holder.header_more.setOnClickListener(more);
			holder.card_item_layout.setOnClickListener(more);
		}
	}
}
