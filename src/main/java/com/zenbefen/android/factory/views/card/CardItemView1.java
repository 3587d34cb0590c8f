/*
 * Card style 1 shows one large image with the title laid over it. The constructor inflates
 * home_cardnew_1 and a spacer below it. setData first runs the base setData, copies ad fields into
 * a CustomAdBean for ad items, and applies the CardItemUIUtil styling for css id 1. It then sizes
 * the image, gives the title the image's size, and makes a tap open the item through goDetail.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.CardItemUIUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

public class CardItemView1 extends BaseCardItemView {
	/**
	 * Returns a new instance on every call.
	 */
	public static CardItemView1 getInstance(Context context){
		return new CardItemView1(context);
	}

	public CardItemView1(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = mInflater.inflate(R.layout.home_cardnew_1, null);
		addView(view);
		// Added after the card content, so in the base's vertical orientation it sits below the
		// card.
		View spce = mInflater.inflate(R.layout.home_cardnew_space, null);
		addView(spce);
	}
	
	@Override
	public void initView(int position, BaseAdapter adapter, CardItemViewHolder holder, View convertView, FinalDb fdb) {
		super.initView(position, adapter, holder, convertView, fdb);
	}
	
	@Override
	public void setData(CardItemViewHolder holder, final CardItemBean bean) {
		super.setData(holder, bean);
		// Fixed at 1, so the cssid != 4 branch below always takes the screen-ratio width.
		int cssid = 1;
		// Default size example: a cardWidth of 960 with cardScale 0.5 gives 960 by 480.
		int index_pic_width = cardWidth, index_pic_height = (int)(cardWidth*cardScale);
		if(bean.isAD()){
			// Copying the ad fields makes goDetail take the ad path, and lets the index image
			// receive adBean.
			adBean = new CustomAdBean();
			adBean.setAd_id(bean.getAd_id());
			adBean.setAd_url(bean.getLink());
			adBean.setAd_title(bean.getTitle());
			adBean.setClktracker(bean.getClktracker());
			adBean.setImptracker(bean.getImptracker());
		}
		CardItemUIUtil.setCardBaseView(cssid, listStyleSet,holder, isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance, card_content_side_distance);
		CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, holder, true, bean.getTitle(), "", false, bean.isAD());
		CardItemUIUtil.setPlayIcon(cssid, listStyleSet, holder, bean.getModule_id());
		CardItemUIUtil.setAMakerData(holder.module_lab_tv, bean);
		//设置标题图大小
		String imgWidthRadio = ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/imageWidthAsScreenRatio", "imageWidthAsScreenRatio", "1");
		String imgHeightRadio = ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/imageHeightAsWidthRatio", "imageHeightAsWidthRatio", "");
		// With ratios "1" and "2", Variable.WIDTH 1080 and cardWidth 960, the width becomes 1080
		// and the height becomes 960/2=480. The height divides cardWidth, not the new width.
		if(!TextUtils.isEmpty(imgHeightRadio)){
			//顶图使用屏幕宽的比例，其他使用容器的比例
			if(cssid != 4){
				index_pic_width = (int)(ConvertUtils.toFloat(imgWidthRadio)*Variable.WIDTH);
			}
			index_pic_height = (int)(cardWidth/ConvertUtils.toFloat(imgHeightRadio));
		}
		// Ads show their material URL. Other items use the index picture URL, or an empty string
		// when there is none.
		String imgUrl = (bean.isAD()?bean.getMaterial(): bean.getIndexpic() != null? bean.getIndexpic().getUrl():"");
		CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, holder.card_index_img_layout, holder.card_index_img, imgUrl, index_pic_width, index_pic_height, ImageLoaderUtil.loading_400, adBean);
		// The title lies over the image, so it takes the image's size.
		RelativeLayout.LayoutParams par=(RelativeLayout.LayoutParams)holder.card_title_tv.getLayoutParams();
		par.width=index_pic_width;
		par.height=index_pic_height;
		holder.card_title_tv.setLayoutParams(par);
		// A tap anywhere on the card layout opens the item through goDetail.
		holder.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
			}
		});
	}
}
