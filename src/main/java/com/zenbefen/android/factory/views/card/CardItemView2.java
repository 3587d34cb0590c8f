/*
 * Single-item card with a small index image. On bind, an ad item first gets a fresh CustomAdBean
 * built from its ad fields. Style 2 title, play icon, read state, comment bar, marker label and a
 * 78×58 dip image are then applied through CardItemUIUtil. A tap opens the item with goDetail and
 * marks its title as read.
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

public class CardItemView2 extends BaseCardItemView {
	public static CardItemView2 getInstance(Context context){
		return new CardItemView2(context);
	}
	public CardItemView2(Context context) {
		super(context);
		init();
	}
	private void init(){
		View view = mInflater.inflate(R.layout.home_cardnew_2, null);
		addView(view);
		View spce = mInflater.inflate(R.layout.home_cardnew_space, null);
		addView(spce);
	}
	
	@Override
	public void initView(final int position,BaseAdapter adapter,CardItemViewHolder holder,View convertView,FinalDb fdb) {
		super.initView(position, adapter, holder, convertView, fdb);
	}

	@Override
	public void setData(final CardItemViewHolder holder, final CardItemBean bean) {
		super.setData(holder, bean);
		int cssid = 2 ;
		// Only for an ad: the id, link, title and both trackers are copied into a new inherited
		// adBean, which is passed to setIndexImage below.
		if (bean.isAD()) {
			adBean = new CustomAdBean();
			adBean.setAd_id(bean.getAd_id());
			adBean.setAd_url(bean.getLink());
			adBean.setAd_title(bean.getTitle());
			adBean.setClktracker(bean.getClktracker());
			adBean.setImptracker(bean.getImptracker());
		}
		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder, isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance, card_content_side_distance);
		// The brief is shown only for ads; a non-ad item passes an empty string.
		CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, holder, false, bean.getTitle(), bean.isAD() ? bean.getBrief() : "", false, bean.isAD());
		CardItemUIUtil.setPlayIcon(cssid, listStyleSet, holder, bean.getModule_id());
		// It is called with false at bind time and with true after a tap, so the title's read
		// styling follows what the user has opened.
		CardItemUIUtil.setReadedText(mContext,holder.card_title_tv,bean,false);
		CardItemUIUtil.seBottomCommentView(mContext, cssid, listStyleSet, holder, bean);
		CardItemUIUtil.setAMakerData(holder.module_lab_tv, bean);
		// Image choice: an ad uses its material, otherwise indexpic's URL, or "" when indexpic is
		// null.
		String imgUrl = bean.isAD() ? bean.getMaterial() : bean.getIndexpic() != null ? bean.getIndexpic().getUrl() : "";
		// Thumbnail size is Util.toDip(78) by Util.toDip(58), with loading_50 as the placeholder.
		CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, holder.card_index_img_layout, holder.card_index_img,
				imgUrl,
				Util.toDip(78), Util.toDip(58),ImageLoaderUtil.loading_50, adBean);		
		holder.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
				// Called after goDetail so the title shows as read at once, without waiting for a
				// rebind.
				CardItemUIUtil.setReadedText(mContext,holder.card_title_tv,bean,true);
			}
		});
	}
}
