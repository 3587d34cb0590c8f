/*
 * Builds a grid card that shows the item's child entries as a grid, where each cell opens its own
 * detail. setData applies base styling and padding for style id 8. Only when the child list is
 * non-empty does it pick a column count from the entry count, build a CardGridAdapter over the
 * entries, and set the columns, adapter, vertical spacing and cell click listener on the holder's
 * grid view. An empty or null list leaves the grid untouched.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardGridAdapter;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.util.CardItemUIUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

/**
 * 九宫格或者类似组合样式
 */
public class CardItemView8 extends BaseCardItemView {

	public static CardItemView8 getInstance(Context mContext) {
		return new CardItemView8(mContext);
	}

	public CardItemView8(Context mContext) {
		super(mContext);
		init();
	}

	private void init() {
		View mView8 = mInflater.inflate(R.layout.home_cardnew_8_22_23, null);
		addView(mView8);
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
		int cssid = 8;
		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder,isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance,card_content_side_distance);

		final List<CardPicBean> picbean = bean.getChilds_data();
		if (picbean != null && picbean.size() > 0) {
			int columnNum;
			int modelsize = picbean.size();
			
			// Counts divisible by 5 use 5 columns (5, 10, 15). From 1 to 4 entries, each entry
			// gets its own column in a single row. Six entries use 3 columns. Seven or more, other
			// than multiples of 5, use 4 columns, so 8 entries fill two rows of 4.
			if (modelsize % 5 == 0) {
				columnNum = 5;
			} else {
				if(modelsize<=4){
					columnNum = picbean.size();
				}else if (4 < modelsize && modelsize< 7) {
					columnNum = 3;
				}else if (modelsize>= 7) {
					columnNum = 4;
				} else {
					columnNum = 4;
				}
			}
			// The vertical spacing between rows is read from the style configuration under the key
			// "8/titleFootHeight", with 5 as the last argument, and converted with Util.toDip.
			int titleFootHeight = Util.toDip(ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map, cssid+"/titleFootHeight", "titleFootHeight", 5));
			CardGridAdapter gAdapter = new CardGridAdapter(mContext, module_data, picbean, columnNum,
					cardWidth,moduleIconPercent,cssid);
			holder.card_gridview.setNumColumns(columnNum);
			holder.card_gridview.setAdapter(gAdapter);
			holder.card_gridview.setVerticalSpacing(titleFootHeight);
			holder.card_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The cell position indexes the same child list given to the adapter, so a tap
					// opens that entry. The local bean hides the item-level bean.
					CardPicBean bean = picbean.get(position);
					goDetailByPicItem(bean);
				}
			});
		}

	}
}
