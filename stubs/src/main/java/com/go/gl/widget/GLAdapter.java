// Stand-in for the com.go.gl engine: the source of an adapter view's items and their GL views, as Android's Adapter.
package com.go.gl.widget;

import android.database.DataSetObserver;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public interface GLAdapter {
	int IGNORE_ITEM_VIEW_TYPE = -1;
	int NO_SELECTION = Integer.MIN_VALUE;

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

	int getCount();

	Object getItem(int position);

	long getItemId(int position);

	boolean hasStableIds();

	GLView getView(int position, GLView convertView, GLViewGroup parent);

	int getItemViewType(int position);

	int getViewTypeCount();

	boolean isEmpty();
}
