/*
 * Builds a mixed card with a full-width picture and the title and brief, using style id 7. setData
 * copies ad fields into a CustomAdBean for ad items and picks the picture URL. It then applies
 * base styling, padding, title and brief, the play icon and read state before loading the picture.
 * A tap opens the detail and then marks the title read.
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
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import net.tsz.afinal.db.FinalDb;

/**
 * 标题在图片下方 图文混合
 */
public class CardItemView7 extends BaseCardItemView {

	public static CardItemView7 getInstance(Context mContext) {
		return new CardItemView7(mContext);
	}

	public CardItemView7(Context mContext) {
		super(mContext);
		init();
	}

	private void init() {
		View mView7 = mInflater.inflate(R.layout.home_cardnew_7, null);
		addView(mView7);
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

		int cssid = 7;
		// Ad click and impression trackers are copied into the ad bean that is later passed to
		// setIndexImage together with the picture.
		if (bean.isAD()) {
			adBean = new CustomAdBean();
			adBean.setAd_id(bean.getAd_id());
			adBean.setAd_url(bean.getLink());
			adBean.setAd_title(bean.getTitle());
			adBean.setClktracker(bean.getClktracker());
			adBean.setImptracker(bean.getImptracker());
		}
		// The URL falls back from ad material, to the index picture URL, to an empty string when a
		// non-ad item has no index picture.
		String imgUrl = bean.isAD() ? bean.getMaterial() : ( bean.getIndexpic()!=null? bean.getIndexpic().getUrl():"");
		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder,isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance,card_content_side_distance);
		// Unlike styles 3 and 5, this call passes true as its seventh argument, and the brief is
		// given for ads and non-ads alike.
		CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, holder,false, bean.getTitle(), bean.getBrief(), true,bean.isAD());
		CardItemUIUtil.setPlayIcon(cssid, listStyleSet, holder, bean.getModule_id());
		CardItemUIUtil.setReadedText(mContext, holder.card_title_tv, bean, false);

		// The height follows the inherited cardScale ratio rather than a fixed factor, so
		// cardWidth 1000 with cardScale 0.5 gives 500. The picture layout is passed as well as the
		// image view.
		CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, holder.card_index_img_layout, holder.card_index_img,imgUrl,
				cardWidth, (int) (cardWidth * cardScale), ImageLoaderUtil.loading_400, adBean);

		holder.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
				CardItemUIUtil.setReadedText(mContext, holder.card_title_tv, bean, true);
			}
		});
	}
}
