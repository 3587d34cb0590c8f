/*
 * Builds a text-only card with the title on the left and the brief on the right, using style id 5
 * for base styling, padding and text. It binds no picture, read state, marker label or comment
 * bar, and a tap only calls goDetail.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.CardItemUIUtil;

import net.tsz.afinal.db.FinalDb;

/**
 * 无图-左标题 右描述
 */
public class CardItemView5 extends BaseCardItemView {

	public static CardItemView5 getInstance(Context mContext) {
		return new CardItemView5(mContext);
	}

	public CardItemView5(Context mContext) {
		super(mContext);
		init();
	}

	private void init() {
		View mView5 = mInflater.inflate(R.layout.home_cardnew_5, null);
		addView(mView5);
		View spce  =mInflater.inflate(R.layout.home_cardnew_space, null);
		addView(spce);
	}

	@Override
	public void initView(int position, BaseAdapter adapter, CardItemViewHolder holder, View localLayout, FinalDb fdb) {
		super.initView(position, adapter, holder, localLayout,fdb);
	}

	@Override
	public void setData(final CardItemViewHolder holder, final CardItemBean bean) {
		super.setData(holder, bean);

		int cssid = 5;
		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder,isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance,card_content_side_distance);
		// The brief is passed for every item, ad or not, unlike the single-image style, which
		// shows it only for ads. No CustomAdBean is built here, since this style has no image to
		// carry ad trackers.
		CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, holder, false, bean.getTitle(), bean.getBrief(), false,bean.isAD());

		holder.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
			}
		});
	}

}
