/*
 * Keeps a list view's rows in one raw ArrayList that subclasses share. appendData and clearData
 * both call notifyDataSetChanged, so the view redraws after each change.
 */
package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base adapter over a growing list: appendData adds rows, clearData empties it. Subclasses write
 * getView and read rows from items.
 */
public abstract class DataListAdapter extends BaseAdapter {
	protected ArrayList items = new ArrayList();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after clearData or after rows are added.
		return position;
	}

	@SuppressWarnings("unchecked")
	public void appendData(ArrayList data) {
		items.addAll(data);
		notifyDataSetChanged();
	}

	public void clearData() {
		items.clear();
		notifyDataSetChanged();
	}
}
