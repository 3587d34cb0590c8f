/*
 * Runs an auto-turning image carousel. show() builds one SlideImageViewItem per image through the
 * LoadImageCallback, adds optional dots and a pager, then starts a main-thread handler loop that
 * turns one page every TURN_INTERVAL ms and wraps back to the first. setPageIndicator, setTitles
 * and setImages must run before show, which reads count, callback and indicator; selectPage reads
 * titles. While attached with pages, the view sits in Variable.SLIDE_LAYOUT_LIST so other code can
 * pause and resume every carousel.
 */
package com.zenbefen.android.factory.views.slide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 轮播图：自动翻页；显示时在 Variable.SLIDE_LAYOUT_LIST 中，以便锁屏/开屏时暂停/继续
 */
public class SlideImageView extends RelativeLayout {
	/**
	 * Milliseconds between automatic turns.
	 */
	public static final long TURN_INTERVAL = 4000;

	public interface LoadImageCallback {
		void loadImage(int pos, SlideImageViewItem slideItem);
	}

	private ViewPager pager;
	private TextView titleView;
	private LinearLayout dotsLayout;
	/**
	 * 0, the default, shows dots; any other value shows none.
	 */
	private int indicator;
	private List<String> titles;
	private int count;
	private LoadImageCallback callback;
	private final List<SlideImageViewItem> items = new ArrayList<SlideImageViewItem>();
	private OnPageSelectListener pageSelectListener;
	/**
	 * Bound to the main looper, so each turn runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean turning;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps the last page to the first: with 3 pages, 2 goes to 0. The runnable
			// posts itself again, so a single post keeps the loop running until removeCallbacks.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
			handler.postDelayed(this, TURN_INTERVAL);
		}
	};

	public SlideImageView(Context context, Map<String, String> module_data, int width, int height) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		LayoutInflater.from(context).inflate(R.layout.slide_image_layout, this);
		pager = (ViewPager) findViewById(R.id.slide_pager);
		titleView = (TextView) findViewById(R.id.slide_title);
		dotsLayout = (LinearLayout) findViewById(R.id.slide_dots);
	}

	/** @param type 0：标题右侧显示圆点；其他值：不显示 */
	public SlideImageView setPageIndicator(int type) {
		indicator = type;
		return this;
	}

	public SlideImageView setTitles(List<String> titles) {
		this.titles = titles;
		return this;
	}

	public SlideImageView setImages(int count, LoadImageCallback callback) {
		this.count = count;
		this.callback = callback;
		return this;
	}

	public SlideImageView show() {
		for (int i = 0; i < count; i++) {
			SlideImageViewItem item = new SlideImageViewItem(getContext());
			// The callback receives each page with its index before the page joins the pager.
			callback.loadImage(i, item);
			items.add(item);
			if (indicator == 0) {
				ImageView dot = new ImageView(getContext());
				dot.setImageResource(R.drawable.card_dot);
				// 6 by 6 dots spaced 4 apart, all passed through Util.toDip.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(6), Util.toDip(6));
				lp.leftMargin = Util.toDip(4);
				dotsLayout.addView(dot, lp);
			}
		}
		pager.setAdapter(pagesOf(items));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
		// Sets the first title and dot by hand, since no page change has happened yet.
		selectPage(0);
		setPageStart();
		return this;
	}

	/** 设置时也对当前页回调一次 */
	public void setPageSelectListener(OnPageSelectListener listener) {
		pageSelectListener = listener;
		// Called at once with the current page, so the listener need not wait for a turn. A null
		// listener throws here.
		listener.onPageSelect(pager.getCurrentItem());
	}

	private void selectPage(int position) {
		// titles needs an entry for each page; a null or shorter list throws here.
		titleView.setText(titles.get(position));
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			dotsLayout.getChildAt(i).setSelected(i == position);
		}
		if (pageSelectListener != null) {
			pageSelectListener.onPageSelect(position);
		}
	}

	/** 开始（继续）自动翻页，只有一页时不翻 */
	public void setPageStart() {
		// turning prevents double posting, which would run two loops and turn pages twice as fast.
		// With one page or none nothing is scheduled, which also keeps turnPage from taking % 0.
		if (!turning && count > 1) {
			turning = true;
			handler.postDelayed(turnPage, TURN_INTERVAL);
		}
	}

	public void setPageStop() {
		turning = false;
		handler.removeCallbacks(turnPage);
	}

	/** 释放：停止翻页，移出 SLIDE_LAYOUT_LIST，丢弃各页 */
	public void destoryView() {
		setPageStop();
		Variable.SLIDE_LAYOUT_LIST.remove(this);
		// Zeroing count keeps onAttachedToWindow from adding the view back to the list and
		// setPageStart from starting again.
		count = 0;
		pager.setAdapter(null);
		items.clear();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a carousel with pages joins the list, and contains() prevents duplicates when it is
		// attached again.
		if (count > 0 && !Variable.SLIDE_LAYOUT_LIST.contains(this)) {
			Variable.SLIDE_LAYOUT_LIST.add(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// It leaves the list while off screen and rejoins on the next attach if it still has
		// pages.
		Variable.SLIDE_LAYOUT_LIST.remove(this);
	}

	/** 以 pages 为各页的 PagerAdapter */
	public static PagerAdapter pagesOf(final List<? extends View> pages) {
		// Each page view is its own key: instantiateItem returns the view, so isViewFromObject is
		// an identity test. A page must not already have a parent when it is added.
		return new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
	}
}
