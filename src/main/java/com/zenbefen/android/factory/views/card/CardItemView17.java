/*
 * Image carousel card: each bind collects the children's titles, builds a SlideImageView as wide
 * as the screen and cardScale times as tall, and adds it to the card layout. Page images load
 * lazily through a callback into initImageView, which also records every ad child in
 * customAdBeanMap keyed by its id. When a page is selected, an ad child that has a recorded
 * CustomAdBean and is not yet reported is sent to upLoadAdData with "1" and flagged, so each
 * CardPicBean reports at most once. Image taps set adBean to the tapped ad's entry, or null, and
 * then call goDetailByPicItem.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.CardItemUIUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class CardItemView17 extends BaseCardItemView{
	/**
	 * Ad descriptors by child id; filled as pages load, read by the page-select and click
	 * handlers, and kept for the life of this view across rebinds.
	 */
	private HashMap<String, CustomAdBean> customAdBeanMap = new HashMap<String, CustomAdBean>();
	public static CardItemView17 getInstance(Context context){
		return new CardItemView17(context);
	}
	public CardItemView17(Context context) {
		super(context);
		init();
	}
	private void init(){
		View view = mInflater.inflate(R.layout.home_cardnew_17, null);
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
		CardItemUIUtil.setCardBaseView(17, listStyleSet, holder, isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(17, holder, isFirst, isInnerTip, card_content_top_distance, card_content_side_distance);
		// A null child list counts as zero, and then nothing is added to the card layout.
		int tCount = bean.getChilds_data() == null ? 0 : bean.getChilds_data().size();
		if(tCount != 0){
			// Title i belongs to child i, so this list stays in the same order as
			// getChilds_data().
			final List<String> titles = new ArrayList<String>();
			for(int i = 0; i<tCount; i++){
				titles.add(bean.getChilds_data().get(i).getTitle());
			}
			// Height is the screen width times cardScale; for example, a width of 1080 and a scale
			// of 0.5 give a 540 px carousel.
			slideImageView = new SlideImageView(mContext, module_data,
					(int)(Variable.WIDTH - 0 * Variable.DESITY), 
					(int)(Variable.WIDTH * cardScale))
				.setPageIndicator(0).setTitles(titles)
				.setImages(tCount, new SlideImageView.LoadImageCallback() {
					@Override
					public void loadImage(int pos, SlideImageViewItem slideItem) {
						// The callback gets the page index, and the same width and height are
						// passed on to the image loader.
						initImageView(bean.getChilds_data(), pos, slideItem, Variable.WIDTH, (int)(Variable.WIDTH * cardScale));
						
					}
				}).show();
			slideImageView.setPageSelectListener(new OnPageSelectListener() {
				
				@Override
				public void onPageSelect(int position) {
					// The bounds check skips any position past the end of the current child list.
					if (bean != null && bean.getChilds_data() != null && position < bean.getChilds_data().size()) {
						CardPicBean picbean = bean.getChilds_data().get(position);
						if (picbean != null && picbean.isAD() && !picbean.isReported()) {
							// Only ads whose page image has already loaded have an entry here. A
							// page selected before its load callback ran reports nothing and stays
							// unreported, so a later selection can still report it.
							if(customAdBeanMap.containsKey(picbean.getId())){
								CustomAdBean adbean = customAdBeanMap.get(picbean.getId());
								if (adbean != null) {
									upLoadAdData("1", adbean);
									// The flag is stored on the CardPicBean itself, so selecting
									// the page again skips the report.
									picbean.setReported(true);
								}
							}
						}
					}
				}
			});
			holder.card_item_layout.addView(slideImageView);
		}
	}
	/**
	 * pos must be a valid index into childs_data; it is used both now and later in the click
	 * handler.
	 */
	private void initImageView(final List<CardPicBean> childs_data,final int pos,SlideImageViewItem slideItem,int width,int height){
		CardPicBean picbean = childs_data.get(pos);
		// Only the first load of an ad child creates an entry; later loads of the same id reuse
		// the existing one.
		if(picbean.isAD() && !customAdBeanMap.containsKey(picbean.getId())){
			// This also assigns the inherited adBean field, which is left pointing at the most
			// recently created descriptor.
			adBean = new CustomAdBean();
			adBean.setAd_id(picbean.getId());
			adBean.setAd_url(picbean.getOutlink());
			adBean.setAd_title(picbean.getTitle());
			adBean.setClktracker(picbean.getClktracker());
			adBean.setImptracker(picbean.getImptracker());
			customAdBeanMap.put(picbean.getId(), adBean);
		}
		ImageView imageView = slideItem.getImageView();
		String imgurl = picbean.getUrl();
		// A null or empty URL shows the loading_50 resource and does no network load.
		if (!TextUtils.isEmpty(imgurl)) {
			ImageLoaderUtil.loadingImg(mContext, imgurl, imageView, ImageLoaderUtil.loading_400,width,height);
		}else {
			imageView.setImageResource(ImageLoaderUtil.loading_50);
		}
		imageView.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// The child is read again at click time, and adBean is set just before navigating
				// so it matches the tapped child: the recorded descriptor for an ad, or null
				// otherwise.
				CardPicBean bean = childs_data.get(pos);
				adBean = bean.isAD() ? customAdBeanMap.get(bean.getId()) : null;
				goDetailByPicItem(bean);
			}
		});
	}
}
