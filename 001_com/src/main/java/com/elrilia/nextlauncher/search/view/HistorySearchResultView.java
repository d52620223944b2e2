/*
 * Lists recent search terms under the search box while the box is empty. After inflation the view
 * installs a HistoryAdapter and a click listener, then loads the comma-separated terms stored
 * under "history" in SearchHistory's preferences. Typing hides the list, and clearing the text
 * reloads it.
 */
package com.elrilia.nextlauncher.search.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.search.SearchHistory;
import com.elrilia.nextlauncher.search.view.adapter.HistoryAdapter;

public class HistorySearchResultView extends AbsSearchResultView {

	private HistoryAdapter adapter;
	String[] history = null;
	GLView self;
	private Context context;

	public HistorySearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HistorySearchResultView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initView();
	}

	private void initView() {
		self = this;
		adapter = new HistoryAdapter(context, new String[] {});
		setAdapter(adapter);
		setVisibility(View.GONE);
		loadHistory();

		setOnItemClickListener(new HistoryItemClickListener(this));
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		// Any text hides the list. Only an empty field shows history, and the history is reloaded
		// from preferences each time.
		if (s.length() > 0) {
			setVisibility(View.GONE);
		} else {
			loadHistory();
		}
	}

	private void loadHistory() {
		SharedPreferences sp = SearchHistory.getInstance(context)
				.getPreferences();
		String historyString = sp.getString("history", "");
		if (historyString.length() == 0 || historyString.equals("")) {
			setVisibility(View.GONE);
			adapter.setItems(null);
		} else {
			history = historyString.split(",");
			// split drops trailing empty strings, so a stored value of ",," gives zero items and
			// keeps the list hidden, while "a,b" shows two.
			if (history != null && history.length != 0) {
				setVisibility(View.VISIBLE);
				adapter.setItems(history);
			} else {
				setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Updates the adapter only and leaves visibility as it is.
	 */
	public void setHistory(String history) {
		String[] items = history.split(",");
		this.history = items;
		if (items != null && items.length != 0) {
			adapter.setItems(items);
		}
	}

	@Override
	public void dispose() {

	}

}
