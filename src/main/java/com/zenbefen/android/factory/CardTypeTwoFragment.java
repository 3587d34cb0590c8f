/*
 * Loads and shows a list of content cards for one module, flattening each parsed card into an
 * optional header row followed by its item rows. On start, a refresh reads the cached copy stored
 * under the request URL if the list is empty, then asks the network and replaces the rows with the
 * response. A broadcast on Constants.REFRESH_MODULE_LIST triggers the same refresh; the receiver
 * is registered while the view is built and unregistered in onDestroy. A scroll listener starts or
 * stops the slide images of CardItemView17 rows depending on how close they are to the visible
 * range. dataIsInView stops later onStart calls from reloading once any success response has been
 * handled.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.CardJosnUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.card.BaseCardItemView;
import com.zenbefen.android.factory.views.card.CardItemView17;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class CardTypeTwoFragment extends BaseSimpleFragment implements
		DataLoadListener, ModuleBackEvent {

	private RelativeLayout mContentView;
	private ListViewLayout listViewLayout;
	private CardListTypeTwoAdapter cardAdapter;
	private boolean dataIsInView = false;

	private RelativeLayout moreView;
	private String moreLink;
	private RefreshModuleListBR mRefreshModuleListBR;

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = (RelativeLayout) inflater.inflate(R.layout.cardlayout_main, null);
		// The list background comes from the module's attrs/listBackground and falls back to
		// #f5f5f5.
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f5f5f5"));
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		initBaseViews(mContentView);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		int menuHight = 0;
		// A missing or non-numeric menuHeight makes Integer.valueOf throw, so the height stays 0.
		try {
			menuHight = Integer.valueOf(ConfigureUtils.template_map.get("menuHeight"));
		} catch (Exception e) {
		}
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(menuHight));
		listViewLayout.setListLoadCall(this);
		// The footer is added before setAdapter, because older Android ListView versions accept
		// footer views only before an adapter is set.
		addFooterView(inflater);
		cardAdapter = new CardListTypeTwoAdapter(mContext, module_data);
		listViewLayout.setAdapter(cardAdapter);
		listViewLayout.setEmptyText("无相关数据");
		// Loading by pulling up is turned off, so rows change only through refreshes.
		listViewLayout.getListView().setPullLoadEnable(false);
		listViewLayout.getListView().setDividerHeight(0);
		mContentView.addView(listViewLayout, 0);
		setListener();

		// Registering here pairs with the unregister in onDestroy.
		initBR();
		return mContentView;
	}

	private void setListener() {
		listViewLayout.getListView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Views are fetched by key i, so keys are treated as adapter positions. A
						// position stays running when it lies within one row of the visible range:
						// if rows 3 to 6 are visible, positions 2 to 7 start and all others stop.
						if (cardAdapter != null && cardAdapter.getBaseItemViews().size() > 0) {
							SparseArray<BaseCardItemView> mViews = cardAdapter.getBaseItemViews();
							int j = mViews.size();
							for (int i = 0; i < j; i++) {
								BaseCardItemView itemview = mViews.get(i);
								if (itemview instanceof CardItemView17) {
									if (itemview.getSlideImageView() != null) {
										if (i >= (view.getFirstVisiblePosition() - 1)
												&& i <= (view.getLastVisiblePosition() + 1)) {
											itemview.getSlideImageView().setPageStart();
										} else {
											itemview.getSlideImageView().setPageStop();
										}
									}
								}
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
										 int totalItemCount) {
					}
				});
	}

	@SuppressLint("InflateParams")
	private void addFooterView(LayoutInflater inflater) {
		moreLink = api_data.get("moreLink");
		// Only the literal text "null" suppresses the footer; a real null link still adds it.
		if (!"null".equals(moreLink)) {
			moreView = (RelativeLayout) inflater.inflate(
					R.layout.home_cardnew_more, null);
			View cardnew_line_e0 = moreView
					.findViewById(R.id.cardnew_line_e0);
			// The divider line uses card_item_baseline_color, then the list background, then
			// Variable.DividerColor.
			cardnew_line_e0.setBackgroundColor(ConfigureUtils.getMultiColor(
					module_data, "card_item_baseline_color", ConfigureUtils
							.getMultiValue(module_data, "attrs/listBackground",
									Variable.DividerColor)));
			listViewLayout.getListView().addFooterView(moreView);
			moreView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty or null link falls back to the home screen, which requires the
					// hosting activity to implement HomeEvent.
					if (!TextUtils.isEmpty(moreLink)) {
						Go2Util.goTo(mContext, "", moreLink, "", null);
					} else {
						((HomeEvent) getActivity()).toHome();
					}
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first load runs as a refresh after a 100 ms delay, and only until a success response
		// has been handled.
		if (!dataIsInView) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 100);
		}
		if (mContentView != null) {
			// This registration is undone by removeIngoreView in onDestroy.
			ConfigureUtils.addIngoreView(mContentView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (cardAdapter != null) {
			cardAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore(DataListView xListLayout, final boolean isRefresh) {
		// The same URL is used both for the request and as the cache key.
		final String url = ConfigureUtils.getUrl(api_data, "card") + "&app_type=android";
		// Cached rows are shown only when a refresh finds the adapter empty, so they never
		// overwrite live rows.
		if (isRefresh && cardAdapter.getCount() == 0) {
			DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
			if (bean != null) {
				cardAdapter.clearData();
				cardAdapter.appendData(getCardListViewData(bean.getData()));
				listViewLayout.getListView().setRefreshTime(bean.getSave_time());
				xListLayout.showData(false);
			}
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					if (ValidateHelper.isValidData(mActivity, response)) {
						if (isRefresh) {
							// Only refresh responses are cached, which keeps the first page stored
							// under this URL.
							Util.save(fdb, DBListBean.class, response, url);
						}
						ArrayList<CardItemBean> cardItems = getCardListViewData(response);
						// An empty result leaves the current rows, including any cached ones, in
						// place; only a non-refresh load shows a toast.
						if (cardItems.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据", 0);
							}
						} else {
							if (isRefresh) {
								cardAdapter.clearData();
							}
							cardAdapter.appendData(cardItems);
							// The footer padding follows the last item's outer-border flag.
							setMoreView(cardItems.get(cardItems.size() - 1));
						}
						listViewLayout.getListView().setRefreshTime(
								System.currentTimeMillis() + "");
					}
				} catch (Exception e) {
				} finally {
					// This runs even when validation or parsing fails, so onStart will not retry;
					// only the error path leaves dataIsInView false.
					dataIsInView = true;
					listViewLayout.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError(mActivity, error);
				// dataIsInView is left unchanged here, so the next onStart retries while no
				// success response has been handled.
				listViewLayout.showData(true);
			}
		});
	}

	/**
	 * A parse failure yields an empty list. Each card whose is_title is true adds a header row
	 * copying its title fields, followed by its items, which inherit the card's dingbian flags.
	 * For a titled card with three items this gives four rows, and only the third item is marked
	 * as last.
	 */
	private ArrayList<CardItemBean> getCardListViewData(String response) {
		ArrayList<CardBean> cardlist = new ArrayList<CardBean>();
		try {
			cardlist = CardJosnUtil.parseCard(fdb,
					response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<CardItemBean> itemlist = new ArrayList<CardItemBean>();
		int j = cardlist.size();
		for (int i = 0; i < j; i++) {
			CardBean bean = cardlist.get(i);
			if (ConvertUtils.toBoolean(bean.getIs_title())) {
				CardItemBean headerbean = new CardItemBean();
				headerbean.setTitle(bean.getTitle());
				headerbean.setIs_front_title(bean.getIs_front_title());
				headerbean.setFront_color(bean.getFront_color());
				headerbean.setIs_title(bean.getIs_title());
				headerbean.setMore_link(bean.getMore_link());
				headerbean.setDingbian_inner_show(bean.getDingbian_inner_show());
				headerbean.setDingbian_outer_show(bean.getDingbian_outer_show());
				itemlist.add(headerbean);
			}
			if (bean.getCardItems() != null && bean.getCardItems().size() > 0) {
				int n = bean.getCardItems().size();
				for (int k = 0; k < n; k++) {
					CardItemBean itembean = bean.getCardItems().get(k);
					itembean.setDingbian_inner_show(bean.getDingbian_inner_show());
					itembean.setDingbian_outer_show(bean.getDingbian_outer_show());
					itembean.setLastItem(k == (n - 1));
					// Items without a cssid get a default: "6" for ads, "4" for module "tuji",
					// otherwise "2".
					if (TextUtils.isEmpty(itembean.getCssid())) {
						if (itembean.isAD()) {
							itembean.setCssid("6");
						} else {
							if (TextUtils.equals(itembean.getModule_id(), "tuji")) {
								itembean.setCssid("4");
							} else {
								itembean.setCssid("2");
							}
						}
					}
					itemlist.add(itembean);
				}
			}
		}
		return itemlist;
	}

	private void setMoreView(CardItemBean cBean) {
		if (moreView != null) {
			// When the outer flag is "1" the side padding is 0; otherwise it is 15 dip. The bottom
			// padding uses attrs/card_horizontal_space, default 15.
			boolean outerShow = "1".equals(cBean.getDingbian_outer_show());
			int lrSpace = Util.toDip(15);
			if (outerShow) {
				lrSpace = 0;
			}
			moreView.setPadding(lrSpace, 0, lrSpace,
					Util.toDip(ConfigureUtils.getMultiNum(module_data,
							"attrs/card_horizontal_space", 15)));
		}
	}

	private void initBR() {
		mRefreshModuleListBR = new RefreshModuleListBR();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.REFRESH_MODULE_LIST);
		mContext.registerReceiver(mRefreshModuleListBR, intentFilter);
	}

	public class RefreshModuleListBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast reloads as a refresh, replacing the current rows.
			onLoadMore(listViewLayout, true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mContentView != null) {
			ConfigureUtils.removeIngoreView(mContentView);
		}
		if (mRefreshModuleListBR != null) {
			mContext.unregisterReceiver(mRefreshModuleListBR);
		}
	}
}
