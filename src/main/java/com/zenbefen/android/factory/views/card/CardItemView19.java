/*
 * Stack card: builds layout 19 plus the shared spacer. On bind it applies style 19 base and
 * padding settings, then passes the inherited module_data and the holder to
 * CardSpecialUtil.getStackData, which fills the content. This class reads nothing from the bean
 * beyond super.setData and sets no click handling itself.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.util.CardItemUIUtil;
import com.zenbefen.android.factory.util.CardSpecialUtil;

import net.tsz.afinal.db.FinalDb;

public class CardItemView19 extends BaseCardItemView{
	public static CardItemView19 getInstance(Context context){
		return new CardItemView19(context);
	}
	public CardItemView19(Context context) {
		super(context);
		init();
	}
	private void init(){
		View view = mInflater.inflate(R.layout.home_cardnew_19, null);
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
		// cssid selects the style 19 entries in the shared helpers.
		int cssid = 19 ;
		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder, isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance, card_content_side_distance);
		// All visible content comes from this call, keyed by module_data rather than by the bound
		// bean.
		CardSpecialUtil.getStackData(mContext,module_data,holder);
		
	}
}
