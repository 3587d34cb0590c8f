package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * 图标宫格（卡片 8、20、21）：每格一个方形图标，下方是标题。
 * 图标边长 = 格宽（cardWidth / columnNum）× moduleIconPercent。
 */
public class CardGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<CardPicBean> items;
	private int iconSize;

	public CardGridAdapter(Context context, Map<String, String> module_data, List<CardPicBean> items, int columnNum,
			int cardWidth, float moduleIconPercent, int cssid) {
		this.mContext = context;
		this.items = items;
		this.iconSize = (int) (cardWidth / Math.max(columnNum, 1) * moduleIconPercent);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_cardnew_grid_item, parent, false);
		}
		CardPicBean bean = items.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.card_grid_icon);
		icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
		if (TextUtils.isEmpty(bean.getUrl())) {
			icon.setImageResource(ImageLoaderUtil.loading_50);
		} else {
			ImageLoaderUtil.loadingImg(mContext, bean.getUrl(), icon, ImageLoaderUtil.loading_50, iconSize, iconSize);
		}
		((TextView) convertView.findViewById(R.id.card_grid_title)).setText(bean.getTitle());
		return convertView;
	}
}
