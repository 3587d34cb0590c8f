/*
 * Shows card pictures in grid cells. The constructor copies the items and sizes the picture, and
 * getView fills each cell with a sized image (a placeholder or a loaded url) and a title.
 * Subclasses such as CardBigPicAdapter change layout, loading, picWidth, picHeight and showTitle
 * after this constructor runs, and getView reads those fields on every call.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * 图标宫格（卡片 8、20、21）：方形图标，边长 = 格宽 × moduleIconPercent，下方是标题
 */
public class CardGridAdapter extends DataListAdapter {
	private Context mContext;
	/**
	 * Package-private so subclasses in this package can replace them; loading is the placeholder
	 * resource, shown while a picture loads and when there is no url.
	 */
	int layout = R.layout.home_cardnew_grid_item, loading = ImageLoaderUtil.loading_50, picWidth, picHeight;
	boolean showTitle = true;

	public CardGridAdapter(Context context, Map<String, String> module_data, List<CardPicBean> items, int columnNum,
			int cardWidth, float moduleIconPercent, int cssid) {
		mContext = context;
		// Copies the items into the inherited list, so later changes to the caller's list don't
		// reach the grid.
		this.items.addAll(items);
		// cardWidth / columnNum is integer division done before the percent is applied. Example:
		// 720 / 4 = 180, and 180 × 0.5 gives a 90 square.
		picWidth = picHeight = (int) (cardWidth / columnNum * moduleIconPercent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent but not attached to it.
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		CardPicBean bean = (CardPicBean) items.get(position);
		ImageView pic = (ImageView) convertView.findViewById(R.id.card_grid_icon);
		// Set on every call, so a recycled cell takes the current size.
		pic.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight));
		// With no url the placeholder is shown and no load is started.
		if (TextUtils.isEmpty(bean.getUrl())) {
			pic.setImageResource(loading);
		} else {
			ImageLoaderUtil.loadingImg(mContext, bean.getUrl(), pic, loading, picWidth, picHeight);
		}
		TextView title = (TextView) convertView.findViewById(R.id.card_grid_title);
		title.setText(bean.getTitle());
		title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
