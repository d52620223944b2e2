// Stand-in for the com.go.gl engine: a GLViewGroup whose children come from a GLAdapter, with item click, long-click and selection listeners, as Android's AdapterView.
package com.go.gl.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public abstract class GLAdapterView<T extends GLAdapter> extends GLViewGroup {
	public static final int INVALID_POSITION = -1;
	public static final long INVALID_ROW_ID = Long.MIN_VALUE;
	public static final int ITEM_VIEW_TYPE_IGNORE = -1;

	protected int mFirstPosition = 0;
	protected int mItemCount;
	protected int mSelectedPosition = INVALID_POSITION;
	protected boolean mDataChanged;
	protected OnItemClickListener mOnItemClickListener;
	protected OnItemLongClickListener mOnItemLongClickListener;
	protected OnItemSelectedListener mOnItemSelectedListener;
	private GLView mEmptyView;

	public GLAdapterView(Context context) {
		super(context);
	}

	public GLAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public abstract GLView getSelectedView();

	public abstract void setSelection(int position);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public boolean performItemClick(GLView view, int position, long id) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		if (!isLongClickable()) {
			setLongClickable(true);
		}
		mOnItemLongClickListener = listener;
	}

	public final OnItemLongClickListener getOnItemLongClickListener() {
		return mOnItemLongClickListener;
	}

	public boolean performItemLongClick(GLView view, int position, long id) {
		if (mOnItemLongClickListener != null) {
			return mOnItemLongClickListener.onItemLongClick(this, view, position, id);
		}
		return false;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public final OnItemSelectedListener getOnItemSelectedListener() {
		return mOnItemSelectedListener;
	}

	protected void fireOnSelected() {
		if (mOnItemSelectedListener == null) {
			return;
		}
		final int selection = getSelectedItemPosition();
		if (selection >= 0) {
			mOnItemSelectedListener.onItemSelected(this, getSelectedView(), selection, getAdapter().getItemId(selection));
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	public long getSelectedItemId() {
		T adapter = getAdapter();
		return adapter != null && mSelectedPosition >= 0 && mSelectedPosition < adapter.getCount() ? adapter.getItemId(mSelectedPosition) : INVALID_ROW_ID;
	}

	public Object getSelectedItem() {
		T adapter = getAdapter();
		int selection = getSelectedItemPosition();
		if (adapter != null && adapter.getCount() > 0 && selection >= 0) {
			return adapter.getItem(selection);
		}
		return null;
	}

	public int getCount() {
		return mItemCount;
	}

	public int getPositionForView(GLView view) {
		GLView listItem = view;
		try {
			GLView v;
			while (!this.equals(v = (GLView) listItem.getGLParent())) {
				listItem = v;
			}
		} catch (ClassCastException e) {
			return INVALID_POSITION;
		} catch (NullPointerException e) {
			return INVALID_POSITION;
		}
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (getChildAt(i).equals(listItem)) {
				return mFirstPosition + i;
			}
		}
		return INVALID_POSITION;
	}

	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	public Object getItemAtPosition(int position) {
		T adapter = getAdapter();
		return (adapter == null || position < 0) ? null : adapter.getItem(position);
	}

	public long getItemIdAtPosition(int position) {
		T adapter = getAdapter();
		return (adapter == null || position < 0) ? INVALID_ROW_ID : adapter.getItemId(position);
	}

	/**
	 * In this stub the empty view is only stored; Android's AdapterView also shows it, and hides
	 * itself, whenever the adapter is empty.
	 */
	public void setEmptyView(GLView emptyView) {
		mEmptyView = emptyView;
	}

	public GLView getEmptyView() {
		return mEmptyView;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		throw new RuntimeException("Don't call setOnClickListener for an AdapterView. You probably want setOnItemClickListener instead");
	}

	/** Observes the adapter: a change of its data asks for a new layout. */
	public class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			mDataChanged = true;
			T adapter = getAdapter();
			mItemCount = adapter != null ? adapter.getCount() : 0;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			mItemCount = 0;
			mSelectedPosition = INVALID_POSITION;
			requestLayout();
			invalidate();
		}
	}

	public interface OnItemClickListener {
		void onItemClick(GLAdapterView<?> parent, GLView view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(GLAdapterView<?> parent, GLView view, int position, long id);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(GLAdapterView<?> parent, GLView view, int position, long id);

		void onNothingSelected(GLAdapterView<?> parent);
	}
}
