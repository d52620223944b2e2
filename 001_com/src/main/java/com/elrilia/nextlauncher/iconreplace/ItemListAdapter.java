/*
 * Base list adapter over a raw List, with a bounds-checked getItem and placeholder mode for
 * subclasses. getView returns null here, so subclasses such as IconReplaceAdapter must supply the
 * views.
 */
package com.elrilia.nextlauncher.iconreplace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
	public List items;
	protected Context context;
	protected boolean placeholderMode = false;

	public ItemListAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
	}

	public void setPlaceholderMode(boolean mode) {
		placeholderMode = mode;
	}

	/**
	 * Replaces the list reference, not its contents, and tells attached views to redraw.
	 */
	public void setItems(List items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		// Returns null, rather than throwing, for a null list or an index out of range.
		return items != null && pos >= 0 && pos < this.items.size() ? this.items.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
