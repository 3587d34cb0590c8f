/*
 * Builds a single-image card: a title on the left, a brief only for ads, and a 78×58 dp thumbnail
 * on the right. setData runs after the base class has bound the holder and its inherited layout
 * fields. It picks the image source: ad material for ads, otherwise the index picture URL, or an
 * empty string when there is none. It then applies base styling, padding, text, play icon, read
 * state, comment bar, marker label and image through CardItemUIUtil, all keyed by style id 3.
 * Tapping the item opens the detail and marks the title as read.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.CardItemUIUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import net.tsz.afinal.db.FinalDb;

/**
 * 单图->左标题 摘要，右端图片
 */
public class CardItemView3 extends BaseCardItemView {

	public static CardItemView3 getInstance(Context mContext) {
		return new CardItemView3(mContext);
	}

	public CardItemView3(Context mContext) {
		super(mContext);
		init();
	}

	/**
	 * Inflates the card body and then a shared spacer layout, so each card of this style ends with
	 * the spacer below its content.
	 */
	private void init() {
		View mView3 = mInflater.inflate(R.layout.home_cardnew_3, null);
		addView(mView3);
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
		int cssid = 3;
		// Only ad items get a fresh CustomAdBean, filled from the item's ad id, link, title and
		// trackers. It is later passed to setIndexImage along with the thumbnail.
		if (bean.isAD()) {
			adBean = new CustomAdBean();
			adBean.setAd_id(bean.getAd_id());
			adBean.setAd_url(bean.getLink());
			adBean.setAd_title(bean.getTitle());
			adBean.setClktracker(bean.getClktracker());
			adBean.setImptracker(bean.getImptracker());
		}

		String imgUrl = bean.isAD() ? bean.getMaterial() : ( bean.getIndexpic()!=null? bean.getIndexpic().getUrl():"");

		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder,isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance,card_content_side_distance);

		// Non-ad items pass an empty brief, so in this style only ads show a summary line.
		CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, holder,false, bean.getTitle(), bean.isAD() ? bean.getBrief() : "",
				false, bean.isAD());
		CardItemUIUtil.setPlayIcon(cssid, listStyleSet, holder, bean.getModule_id());

		CardItemUIUtil.setReadedText(mContext, holder.card_title_tv, bean, false);
		CardItemUIUtil.seBottomCommentView(mContext, cssid, listStyleSet, holder, bean);
		CardItemUIUtil.setAMakerData(holder.module_lab_tv, bean);
		//用于自定义广告统计曝光
		
		CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, holder.card_index_img_layout, holder.card_index_img, imgUrl,
				Util.toDip(78), Util.toDip(58), ImageLoaderUtil.loading_50, adBean);
		// Read state is passed as false while binding and as true on tap, right after goDetail has
		// been called.
		holder.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
				CardItemUIUtil.setReadedText(mContext, holder.card_title_tv, bean, true);
			}
		});
	}


}
