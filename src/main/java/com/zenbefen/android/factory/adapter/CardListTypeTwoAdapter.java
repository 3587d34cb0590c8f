/*
 * Builds and caches one card view per list position, choosing the view class from each
 * CardItemBean. Views live in a SparseArray keyed by position, and getView returns the cached view
 * instead of reusing convertView. appendData destroys the slide images of cached CardItemView17
 * entries, empties the cache and then hands the data to the superclass, so every position is
 * rebuilt on its next getView call.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.card.BaseCardItemView;
import com.zenbefen.android.factory.views.card.CardHeaderView;
import com.zenbefen.android.factory.views.card.CardItemView17;
import com.zenbefen.android.factory.views.card.CardItemView2;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class CardListTypeTwoAdapter extends DataListAdapter {

    private Context mContext;
    /**
     * Position-to-view cache, emptied only by appendData and exposed as-is through
     * getBaseItemViews.
     */
    private SparseArray<BaseCardItemView> mViews;
    private Map<String, String> module_data;

    public CardListTypeTwoAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
        mViews = new SparseArray<>();
    }

    @Override
    public void appendData(ArrayList data) {
        // Only CardItemView17 entries with a non-null slide image are torn down; other cached
        // views are just dropped by the clear below.
        if (mViews.size() > 0) {
            int j = mViews.size();
            for (int i = 0; i < j; i++) {
                BaseCardItemView itemview = mViews.valueAt(i);
                if (itemview instanceof CardItemView17 && itemview.getSlideImageView() != null)
                    itemview.getSlideImageView().destoryView();
            }
        }
        mViews.clear();
        super.appendData(data);
    }

    public SparseArray<BaseCardItemView> getBaseItemViews() {
        return mViews;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CardItemBean itemBean = (CardItemBean) items.get(position);
        // A cache hit returns the same view object for that position, so its bean is not bound
        // again.
        BaseCardItemView itemView = mViews.get(position);

        if (null == itemView) {
            CardItemViewHolder holder = new CardItemViewHolder();
            itemView = getViewByCssid(itemBean);
            // Setup order: initView, then module data, then the holder tag, then setData binds the
            // bean through that same holder.
            itemView.initView(position, this, holder, itemView, Util.getFinalDb());
            itemView.setModuleDate(module_data);
            itemView.setTag(holder);// 保存holder
            itemView.setData(holder, itemBean);
            mViews.put(position, itemView);
        }
        return itemView;
    }


    /**
     * Title beans get a CardHeaderView. Otherwise the cssid is appended to the class-name prefix,
     * so cssid "17" gives CardItemView17, built through ReflectUtil. An empty cssid, or a null
     * result from reflection, falls back to CardItemView2.
     */
    public BaseCardItemView getViewByCssid(CardItemBean bean) {
        BaseCardItemView itemView = null;
        if (ConvertUtils.toBoolean(bean.getIs_title())) {
            itemView = CardHeaderView.getInstance(mContext);
        } else {
            String cssid = bean.getCssid();
            if (!TextUtils.isEmpty(cssid)) {
                itemView = (BaseCardItemView) ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.views.card.CardItemView" + cssid,
                        new Class[]{Context.class}, new Object[]{mContext}, "getInstance", new Class[]{Context.class}, new Object[]{mContext});
            }
            if (null == itemView) {
                itemView = CardItemView2.getInstance(mContext);
            }
        }
        return itemView;
    }

}
