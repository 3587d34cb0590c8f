/*
 * Paged module grid card: shares layout home_cardnew_20_21 with style 20 but fills it from the
 * bean's own children. It applies style 21 spacing, reads a title-foot height from the style
 * config, and passes the children, the inherited cardWidth and top distance, and moduleIconPercent
 * to CardSpecialUtil.initModulePagerGridViews.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.util.CardItemUIUtil;
import com.zenbefen.android.factory.util.CardSpecialUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;

import net.tsz.afinal.db.FinalDb;

public class CardItemView21 extends BaseCardItemView {
	public static CardItemView21 getInstance(Context context){
		return new CardItemView21(context);
	}
	public CardItemView21(Context context) {
		super(context);
		init();
	}
	private void init(){
		View view = mInflater.inflate(R.layout.home_cardnew_20_21, null);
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
		int cssid = 21 ;
		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder, isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance, card_content_side_distance);
		// The cast requires the child list to be an ArrayList at run time; a null list passes
		// through as null.
		ArrayList<CardPicBean> picbean = (ArrayList<CardPicBean>) bean.getChilds_data();
		// The lookup uses the style key "21/titleFootHeight" and the plain key "titleFootHeight",
		// with 5 as the default, and the result is converted by Util.toDip.
		int titleFootHeight = Util.toDip(ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/titleFootHeight","titleFootHeight",5));
		// cssid is passed on as well, so the pager helper can read further style 21 settings.
		CardSpecialUtil.initModulePagerGridViews(mContext, module_data, cardWidth,titleFootHeight,card_content_top_distance,holder, picbean, moduleIconPercent,cssid);
	}
}
