/*
 * Static helpers that an adapter calls while binding one CardItemViewHolder, each setting the
 * text, colour, size or visibility of one part of the card. Every styled value goes through style
 * or color with the card's cssid, so per-cssid settings win over template ones and a fixed default
 * ends the chain. Because views are recycled, each helper sets visibility both ways, except
 * setReadedText, which only greys.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Binds the common parts of a card row. Styles are read from the module's list style set under
 * "cssid/key", then from the template under "key".
 */
public class CardItemUIUtil {
	/** Modules whose items are videos and get the play icon. */
	private static final List<String> VIDEO_MODULES = Arrays.asList("vod", "live", "video", "tv");

	/**
	 * With cssid 3 and key "titleColor" the two keys asked are "3/titleColor" and "titleColor";
	 * def ends the lookup.
	 */
	private static String style(Map<String, String> listStyleSet, int cssid, String key, String def) {
		return ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/" + key, key, def);
	}

	/**
	 * The same lookup, giving the value as a colour int.
	 */
	private static int color(Map<String, String> listStyleSet, int cssid, String key, String def) {
		return ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, cssid + "/" + key, key, def);
	}

	/** Card background and its bottom line (hidden after the last card). */
	public static void setCardBaseView(int cssid, Map<String, String> listStyleSet, CardItemViewHolder holder,
			boolean isInnerTip, int sideDistance, boolean isLast) {
		holder.card_item_layout.setBackgroundColor(color(listStyleSet, cssid, "cardColor", Variable.Card_Color));
		if (holder.mBottomLine != null) {
			holder.mBottomLine.setBackgroundColor(color(listStyleSet, cssid, "lineColor", Variable.DividerColor));
			// GONE rather than INVISIBLE, so the last card loses the line's space too.
			holder.mBottomLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
		}
	}

	/** Inner padding: top/bottom distance, and side distance unless the content touches the edge. */
	public static void setViewPadding(int cssid, CardItemViewHolder holder, boolean isFirst, boolean isInnerTip,
			int topDistance, int sideDistance) {
		int side = isInnerTip ? 0 : sideDistance;
		// Example: topDistance 10, sideDistance 12, not inner, not first gives padding 12, 10, 12,
		// 10; as the first card the top becomes 0.
		holder.card_item_layout.setPadding(side, isFirst ? 0 : topDistance, side, topDistance);
	}

	/**
	 * Title and brief texts with their style. An empty title or brief hides its view; a one-line
	 * brief is used for ads and when briefSingleLine is set.
	 */
	public static void setCardTitleBrief(int cssid, Map<String, String> listStyleSet, CardItemViewHolder holder,
			boolean titleSingleLine, String title, String brief, boolean briefSingleLine, boolean isAD) {
		TextView titleTv = holder.card_title_tv;
		titleTv.setText(title);
		titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		// The default title colour is white for cssid 1 and dark grey for every other cssid.
		titleTv.setTextColor(color(listStyleSet, cssid, "titleColor", cssid == 1 ? "#ffffff" : "#333333"));
		// The size is in sp; text that ConvertUtils cannot read as a number falls back to 16.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConvertUtils.toInt(style(listStyleSet, cssid, "titleFontSize", "16"), 16));
		titleTv.setMaxLines(titleSingleLine ? 1 : 2);
		TextView briefTv = holder.card_brief_tv;
		if (briefTv != null) {
			briefTv.setText(brief);
			briefTv.setVisibility(TextUtils.isEmpty(brief) ? View.GONE : View.VISIBLE);
			briefTv.setTextColor(color(listStyleSet, cssid, "briefColor", "#999999"));
			// Ads always get one brief line, whatever briefSingleLine says.
			briefTv.setMaxLines(briefSingleLine || isAD ? 1 : 3);
		}
	}

	/** The play icon shows on items of video modules. */
	public static void setPlayIcon(int cssid, Map<String, String> listStyleSet, CardItemViewHolder holder, String module_id) {
		// module_id is matched exactly against the list, so any other case or extra text hides the
		// icon.
		Util.setVisibility(holder.card_playBtn_img, VIDEO_MODULES.contains(module_id) ? View.VISIBLE : View.GONE);
	}

	/** Greys the title of a read item; clicked marks the item read first. Ads are never greyed. */
	public static void setReadedText(Context context, TextView title, CardItemBean bean, boolean clicked) {
		// Marking read changes the bean, so the grey stays when the row is bound again.
		if (clicked) {
			bean.setRead(true);
		}
		// This only greys: call it after setCardTitleBrief, whose title colour would otherwise
		// replace the grey.
		if (bean.isRead() && !bean.isAD()) {
			title.setTextColor(context.getResources().getColor(R.color.card_title_readed));
		}
	}

	/** The line under the texts: the item's source, hidden when there is none. */
	public static void seBottomCommentView(Context context, int cssid, Map<String, String> listStyleSet,
			CardItemViewHolder holder, CardItemBean bean) {
		holder.source_tv.setText(bean.getSource_from());
		holder.source_tv.setTextColor(color(listStyleSet, cssid, "sourceColor", "#999999"));
		holder.source_tv.setVisibility(TextUtils.isEmpty(bean.getSource_from()) ? View.GONE : View.VISIBLE);
	}

	/** The mark label: the item's card_mark on its colour, "广告" for an unmarked ad, else hidden. */
	public static void setAMakerData(TextView label, CardItemBean bean) {
		String mark = bean.getCard_mark();
		if (TextUtils.isEmpty(mark) && bean.isAD()) {
			// An ad without its own mark gets the R.string.card_ad_mark text.
			mark = label.getContext().getString(R.string.card_ad_mark);
		}
		label.setText(mark);
		int bg = label.getContext().getResources().getColor(R.color.card_mark_bg);
		// A missing or unreadable card_mark_color makes parseColor throw, which keeps the
		// R.color.card_mark_bg default.
		try {
			bg = Color.parseColor(bean.getCard_mark_color());
		} catch (Exception e) {
		}
		label.setBackgroundColor(bg);
		label.setVisibility(TextUtils.isEmpty(mark) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sizes the image (its layout when given) and loads url into it; an empty url hides the
	 * layout, or shows the loading picture when there is none. For an ad (adBean not null) the
	 * show is reported once the image has loaded.
	 */
	public static void setIndexImage(final Context context, int cssid, Map<String, String> listStyleSet,
			RelativeLayout layout, ImageView img, String url, int width, int height, int loadingRes,
			final CustomAdBean adBean) {
		// The size goes on the layout when one is given, else on the image; getLayoutParams must
		// not be null, so that view needs to sit in a parent.
		View sized = layout != null ? layout : img;
		ViewGroup.LayoutParams lp = sized.getLayoutParams();
		lp.width = width;
		lp.height = height;
		sized.setLayoutParams(lp);
		// Sizing happens before this check, so even a hidden or empty image keeps the requested
		// size.
		if (TextUtils.isEmpty(url)) {
			if (layout != null) {
				layout.setVisibility(View.GONE);
			} else {
				img.setImageResource(loadingRes);
			}
			return;
		}
		Util.setVisibility(layout, View.VISIBLE);
		if (adBean == null) {
			ImageLoaderUtil.loadingImg(context, url, img, loadingRes, width, height);
			return;
		}
		// The show is reported from the image loader's ready callback, so an image that never
		// loads is never counted.
		ImageLoaderUtil.loadingImg(context, url, img, loadingRes, new ImageLoaderUtil.LoadingImageListener() {
			@Override
			public <T> void onResourceReady(T resource) {
				Util.customADStatistics(context, "1", adBean.getAd_url(), adBean.getAd_id(), adBean.getAd_title(),
						adBean.getImptracker());
			}
		}, width, height);
	}
}
