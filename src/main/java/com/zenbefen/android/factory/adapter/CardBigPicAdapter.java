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
 * 大图宫格（卡片 22、23）：图片宽 = (cardWidth - 列间距 × (列数 - 1)) / 列数，高为宽的 3/4；
 * 卡片 22 在图下显示标题，卡片 23 只有图片。
 */
public class CardBigPicAdapter extends BaseAdapter {
	private Context mContext;
	private List<CardPicBean> items;
	private int picWidth;
	private boolean showTitle;

	public CardBigPicAdapter(Context context, Map<String, String> module_data, List<CardPicBean> items, int columnNum,
			int cardWidth, int verticalSpacing, int horizontalSpacing, int cssid) {
		this.mContext = context;
		this.items = items;
		int col = Math.max(columnNum, 1);
		this.picWidth = (cardWidth - horizontalSpacing * (col - 1)) / col;
		this.showTitle = cssid == 22;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_cardnew_bigpic_item, parent, false);
		}
		CardPicBean bean = items.get(position);
		int picHeight = picWidth * 3 / 4;
		ImageView pic = (ImageView) convertView.findViewById(R.id.card_bigpic_img);
		pic.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight));
		if (TextUtils.isEmpty(bean.getUrl())) {
			pic.setImageResource(ImageLoaderUtil.loading_400);
		} else {
			ImageLoaderUtil.loadingImg(mContext, bean.getUrl(), pic, ImageLoaderUtil.loading_400, picWidth, picHeight);
		}
		TextView title = (TextView) convertView.findViewById(R.id.card_bigpic_title);
		title.setText(bean.getTitle());
		title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
