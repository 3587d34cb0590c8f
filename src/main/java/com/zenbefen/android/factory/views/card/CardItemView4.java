/*
 * Builds a card with a header title above three equal-width pictures in one row, taken from the
 * first three entries of the item's child list. setData computes one picture size from the
 * inherited card width and applies it to all three image views through their LinearLayout params.
 * It then loads each picture with style id 4 and wires the tap to the detail page. The size is
 * kept in the picWidth and picHeight fields and recomputed on every bind.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.CardItemUIUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

/**
 * 三图（三个图显示在一行）- 头部标题
 */
public class CardItemView4 extends BaseCardItemView {
	private int picWidth;
	private int picHeight;

	public static CardItemView4 getInstance(Context mContext) {
		return new CardItemView4(mContext);
	}

	public CardItemView4(Context mContext) {
		super(mContext);
		init();
	}

	private void init() {
		View mView4 = mInflater.inflate(R.layout.home_cardnew_4, null);
		addView(mView4);
		View spce = mInflater.inflate(R.layout.home_cardnew_space, null);
		addView(spce);
	}

	@Override
	public void initView(int position, BaseAdapter adapter, CardItemViewHolder holder, View localLayout, FinalDb fdb) {
		super.initView(position, adapter, holder, localLayout, fdb);
	}

	@Override
	public void setData(final CardItemViewHolder holder, final CardItemBean bean) {
		super.setData(holder, bean);

		int cssid = 4;

		final List<CardPicBean> pics = bean.getChilds_data();

		// 图片宽高（固定宽高来展现三图tab）
		picWidth = (cardWidth - Util.toDip(20)) / 3;
		picHeight = (int) (picWidth * 0.74736842);

		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder,isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance,card_content_side_distance);

		CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, holder, true, bean.getTitle(), "",false, bean.isAD());
		CardItemUIUtil.setReadedText(mContext, holder.card_title_tv, bean, false);
		CardItemUIUtil.seBottomCommentView(mContext, cssid, listStyleSet, holder, bean);

		LinearLayout.LayoutParams par1 = (LinearLayout.LayoutParams) holder.pic_1.getLayoutParams();
		par1.width = picWidth;
		par1.height = picHeight;
		par1.weight = 1;
		holder.pic_1.setLayoutParams(par1);

		// Only the middle picture gets horizontal margins, and these margins space the three
		// images apart.
		LinearLayout.LayoutParams par2 = (LinearLayout.LayoutParams) holder.pic_2.getLayoutParams();
		par2.height = picHeight;
		par2.width = picWidth;
		par2.weight = 1;
		par2.setMargins(Util.toDip(10), 0, Util.toDip(10), 0);
		holder.pic_2.setLayoutParams(par2);

		LinearLayout.LayoutParams par3 = (LinearLayout.LayoutParams) holder.pic_3.getLayoutParams();
		par3.width = picWidth;
		par3.height = picHeight;
		par3.weight = 1;
		holder.pic_3.setLayoutParams(par3);

		// Each picture loads in its own try block. If the list has fewer entries than the slot
		// needs, get throws and the exception is caught: that slot gets no new image, while the
		// earlier slots still load. A null list makes all three blocks throw.
		try {
			if (pics.get(0) != null) {
				CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, null, holder.pic_1, pics.get(0).getUrl(),
						picWidth, picHeight, ImageLoaderUtil.loading_50, null);
			}
		} catch (Exception e) {
		}

		try {
			if (pics.get(1) != null) {
				CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, null, holder.pic_2, pics.get(1).getUrl(),
						picWidth, picHeight, ImageLoaderUtil.loading_50, null);
			}
		} catch (Exception e) {
		}

		try {
			if (pics.get(2) != null) {
				CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, null, holder.pic_3, pics.get(2).getUrl(),
						picWidth, picHeight, ImageLoaderUtil.loading_50, null);
			}
		} catch (Exception e) {
		}
		CardItemUIUtil.setAMakerData(holder.module_lab_tv, bean);

		// A click anywhere on the card opens the detail for the whole item, not for a single
		// picture, and then marks the title read.
		holder.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
				CardItemUIUtil.setReadedText(mContext,holder.card_title_tv, bean, true);
			}
		});
	}
}
