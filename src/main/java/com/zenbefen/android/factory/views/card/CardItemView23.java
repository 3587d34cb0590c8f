/*
 * Big-picture grid card, style 23: same flow as style 22 on the shared layout
 * home_cardnew_8_22_23. On bind, if the bean has children, it configures holder.card_gridview with
 * a CardBigPicAdapter over them. Column count, spacings and spacing color are read from the style
 * 23 config. Tapping a cell opens that child through goDetailByPicItem.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardBigPicAdapter;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.util.CardItemUIUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class CardItemView23 extends BaseCardItemView {
	public static CardItemView23 getInstance(Context context){
		return new CardItemView23(context);
	}
	public CardItemView23(Context context) {
		super(context);
		init();
	}
	private void init(){
		View view = mInflater.inflate(R.layout.home_cardnew_8_22_23, null);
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
		int cssid = 23 ;
		CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder, isInnerTip, card_content_side_distance, isLast);
		CardItemUIUtil.setViewPadding(cssid, holder, isFirst, isInnerTip, card_content_top_distance, card_content_side_distance);
		// The list is final so the click listener can index the same list the adapter was built
		// from.
		final List<CardPicBean> picbean = bean.getChilds_data();
		// With a null or empty child list the grid is not configured at all in this bind.
		if (picbean != null && picbean.size() > 0) {
			// Each setting is looked up with the style key, such as "23/gridColumn", and the plain
			// key, such as "gridColumn", with the last argument as the default; here that gives 2
			// columns.
			final int columnNum = ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/gridColumn","gridColumn",2);
			// Both spacings default to 2 and are converted by Util.toDip before use by the adapter
			// and the grid.
			final int horizontalSpacing = Util.toDip(ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/horizontalSpacing","horizontalSpacing",2));
			final int verticalSpacing = Util.toDip(ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/verticalSpacing","verticalSpacing",2));
			// The grid background is set to this color and shows in the gaps between cells; the
			// default is "#ffffff".
			final int spacingColor = ConfigureUtils.getMultiColor(listStyleSet,ConfigureUtils.template_map,cssid+"/spacingColor","spacingColor","#ffffff");
			// The adapter receives the same column count and spacings that are set on the grid
			// below, together with cardWidth, so changing one without the other leaves them out of
			// step.
			final CardBigPicAdapter gAdapter = new CardBigPicAdapter(mContext,module_data,picbean,columnNum,cardWidth,verticalSpacing,horizontalSpacing,cssid);
			holder.card_gridview.setBackgroundColor(spacingColor);
			holder.card_gridview.setNumColumns(columnNum);
			holder.card_gridview.setAdapter(gAdapter);
			holder.card_gridview.setHorizontalSpacing(horizontalSpacing);
			holder.card_gridview.setVerticalSpacing(verticalSpacing);
			holder.card_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position is used directly as an index into picbean, the same list the
					// adapter was built from.
					CardPicBean bean = picbean.get(position);
					goDetailByPicItem(bean);
				}
			});
		}
	}

}
