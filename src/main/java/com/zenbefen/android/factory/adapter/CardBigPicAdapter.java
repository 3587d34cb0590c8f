/*
 * Builds big-picture grid cells on top of CardGridAdapter's getView by replacing its layout,
 * placeholder, size and title flag after the base constructor has run.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * 大图宫格（卡片 22、23）：列宽按列数与列间距分卡片宽，图高为宽的 3/4；只有卡片 22 在图下显示标题
 */
public class CardBigPicAdapter extends CardGridAdapter {

	public CardBigPicAdapter(Context context, Map<String, String> module_data, List<CardPicBean> items, int columnNum,
			int cardWidth, int verticalSpacing, int horizontalSpacing, int cssid) {
		// Passes an icon percent of 1, but the square size that the base class computes is
		// replaced just below.
		super(context, module_data, items, columnNum, cardWidth, 1, cssid);
		layout = R.layout.home_cardnew_bigpic_item;
		loading = ImageLoaderUtil.loading_400;
		// Integer maths. Example: a card of 720 with 3 columns and spacing 10 gives (720 - 20) / 3
		// = 233 wide and 233 * 3 / 4 = 174 high.
		picWidth = (cardWidth - horizontalSpacing * (columnNum - 1)) / columnNum;
		picHeight = picWidth * 3 / 4;
		showTitle = cssid == 22;
	}
}
