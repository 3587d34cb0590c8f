/*
 * Builds a card with one large picture, using style id 6. setData builds a CustomAdBean for ad
 * items and chooses the picture URL: ad material, else the index picture, else an empty string. It
 * then applies base styling, padding and the marker label, and loads the picture at full card
 * width with a 0.92 height ratio. No title or brief is set through CardItemUIUtil here, and a tap
 * opens the detail without updating read state.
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
 * 单图+透明标题悬在大图上
 */
public class CardItemView6 extends BaseCardItemView {

	public static CardItemView6 getInstance(Context mContext) {
		return new CardItemView6(mContext);
	}

	public CardItemView6(Context mContext) {
		super(mContext);
		init();
	}

	private void init() {
		View mView6 = mInflater.inflate(R.layout.home_cardnew_6, null);
		addView(mView6);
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
		int cssid = 6;

		if (bean.isAD()) {
			adBean = new CustomAdBean();
			adBean.setAd_id(bean.getAd_id());
			adBean.setAd_url(bean.getLink());
			adBean.setAd_title(bean.getTitle());
			adBean.setClktracker(bean.getClktracker());
			adBean.setImptracker(bean.getImptracker());
		}

		// A non-ad item whose getIndexpic() is null yields an empty URL instead of a
		// NullPointerException.
		String imgUrl = bean.isAD() ? bean.getMaterial() : ( bean.getIndexpic()!=null? bean.getIndexpic().getUrl():"");

		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder,isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance,card_content_side_distance);

		CardItemUIUtil.setAMakerData(holder.module_lab_tv, bean);

		// The height is 92% of the card width, so a 1000 px card gives (int)(1000 * 0.92) = 920
		// px. The image layout argument is null, unlike styles 3 and 7, which pass
		// card_index_img_layout.
		CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, null, holder.card_index_img,imgUrl,
				cardWidth, (int) (cardWidth * 0.92), ImageLoaderUtil.loading_400, adBean);

		holder.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
			}
		});
	}
}
