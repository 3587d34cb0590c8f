/*
 * Wraps a pull-to-refresh list and an empty-state text in one frame. A drag down at the list's top
 * grows the header row, and a release beyond refreshHeight calls the DataLoadListener's
 * onLoadMore. The loader answers through showData(true), which closes the header and shows the
 * empty text only when the adapter has no rows. setAdapter must come before showData, which reads
 * the adapter's count.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A list with pull-down refresh, reported to the DataLoadListener, its last refresh time, and a
 * text shown while the list is empty. topSpace and bottomSpace offset the first and last rows from
 * the title bar and menu drawn over the list; the rows scroll on beneath them.
 */
public class ListViewLayout extends FrameLayout implements DataListView {
	private RefreshListView listView;
	private TextView emptyView;
	/**
	 * Told of each refresh. It may stay null; a pull then shows the refreshing label with no
	 * caller to end it, because only stopLoad, through showData(true), clears refreshing.
	 */
	private DataLoadListener listLoadCall;
	private ListAdapter adapter;

	public ListViewLayout(Context context, AttributeSet attrs, int topSpace, int bottomSpace) {
		super(context, attrs);
		listView = new RefreshListView(context);
		// The padding offsets the first and last rows. With clipping off, rows still draw inside
		// the padded bands as they scroll, and atTop measures against the top padding.
		listView.setPadding(0, topSpace, 0, bottomSpace);
		listView.setClipToPadding(false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The empty text is added after the list, so it draws on top of it. It starts gone and
		// only showData shows it.
		emptyView = newText(context, 15);
		emptyView.setVisibility(View.GONE);
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private static TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(sp);
		tv.setTextColor(Color.parseColor("#999999"));
		return tv;
	}

	public void setListLoadCall(DataLoadListener listLoadCall) {
		this.listLoadCall = listLoadCall;
	}

	public RefreshListView getListView() {
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public void setEmptyText(String text) {
		emptyView.setText(text);
	}

	@Override
	public void showData(boolean loadFinished) {
		listView.setVisibility(View.VISIBLE);
		if (loadFinished) {
			listView.stopLoad();
		}
		// Throws if setAdapter was never called. Example: loadFinished true with 0 rows shows the
		// empty text. loadFinished false always hides it, even with 0 rows, so it never appears
		// while a load is still running.
		boolean empty = adapter.getCount() == 0;
		emptyView.setVisibility(loadFinished && empty ? View.VISIBLE : View.GONE);
	}

	/**
	 * The list: dragging down at its top opens the header and, released beyond the header height,
	 * refreshes.
	 */
	public class RefreshListView extends ListView {
		/**
		 * The header height a release must reach to refresh. It is also the height the header
		 * holds while refreshing.
		 */
		private final int refreshHeight = Util.toDip(60);
		private LinearLayout header;
		private TextView stateTv, timeTv;
		/**
		 * refreshing blocks new pulls until stopLoad. pulling marks a drag that has taken over the
		 * touch stream since it began opening the header.
		 */
		private boolean refreshing, pulling;
		/**
		 * The raw screen Y of the previous event, so each MOVE adds only its own distance.
		 */
		private float lastY;

		public RefreshListView(Context context) {
			super(context);
			// A list row of height 0 would be measured to its content, so the row wraps the header
			// and the header's own height opens and closes it.
			LinearLayout row = new LinearLayout(context);
			header = new LinearLayout(context);
			header.setOrientation(LinearLayout.VERTICAL);
			header.setGravity(Gravity.CENTER);
			stateTv = newText(context, 14);
			timeTv = newText(context, 12);
			timeTv.setVisibility(View.GONE);
			header.addView(stateTv);
			header.addView(timeTv);
			row.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			// Added as not selectable, so taps on the header row are not reported as item clicks.
			addHeaderView(row, null, false);
		}

		/** The list offers no pull-up loading: it loads through refresh only. */
		public void setPullLoadEnable(boolean enable) {
		}

		/** time: milliseconds as text (shown as a date), or any text shown as it is. */
		public void setRefreshTime(String time) {
			// If time parses as a long it is formatted as a date. Otherwise the parse throws and
			// the text is kept as given, so "abc" shows as "abc".
			String text = time;
			try {
				text = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time)));
			} catch (Exception e) {
			}
			timeTv.setText(getContext().getString(R.string.list_refresh_time, text));
			// Null or empty time hides the line, even though its text was set above.
			timeTv.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
		}

		private void setHeaderHeight(int height) {
			// Clamped at 0 because an upward drag adds negative amounts. The current height is
			// read back from these layout params as the running pull distance.
			header.getLayoutParams().height = Math.max(0, height);
			header.requestLayout();
			// While refreshing, the label set by startRefresh stays.
			if (!refreshing) {
				stateTv.setText(height >= refreshHeight ? R.string.list_release_refresh : R.string.list_pull_refresh);
			}
		}

		private boolean atTop() {
			// True with no children, or when position 0 (the header row) is first and its top has
			// not moved above the top padding.
			return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				lastY = ev.getRawY();
				pulling = false;
			} else if (action == MotionEvent.ACTION_MOVE) {
				// Halving the finger's travel adds resistance: a 40 px move grows the header by 20
				// px, truncated by the int cast. Once pulling, upward moves shrink it too. The
				// event is consumed so the list does not also scroll.
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (!refreshing && (pulling || dy > 0 && atTop())) {
					pulling = true;
					setHeaderHeight(header.getLayoutParams().height + (int) (dy / 2));
					return true;
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				if (pulling) {
					pulling = false;
					// CANCEL never refreshes; only a real release at or above refreshHeight does.
					// Example: with refreshHeight at 60 px, a release at 70 px refreshes and the
					// header snaps to 60; a release at 50 px closes it.
					if (action == MotionEvent.ACTION_UP && header.getLayoutParams().height >= refreshHeight) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
					// The rows must not take the drag's end as a tap.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		private void startRefresh() {
			// Set first so that setHeaderHeight below leaves the label alone and the refreshing
			// text is not overwritten.
			refreshing = true;
			setHeaderHeight(refreshHeight);
			stateTv.setText(R.string.list_refreshing);
			if (listLoadCall != null) {
				// Passes this layout so the loader can answer through showData.
				listLoadCall.onLoadMore(ListViewLayout.this, true);
			}
		}

		private void stopLoad() {
			// Cleared before resizing, so setHeaderHeight(0) resets the label to the pull text for
			// the next drag.
			refreshing = false;
			setHeaderHeight(0);
		}
	}
}
