// Stand-in for the com.go.gl engine: a GL adapter over a list of objects, showing each in a GLTextView, as Android's ArrayAdapter.
package com.go.gl.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * Unlike Android's ArrayAdapter, this stub does not implement Filterable, so it offers no
 * getFilter.
 */
public class GLArrayAdapter<T> extends GLBaseAdapter {
	private List<T> mObjects;
	private final Object mLock = new Object();
	private int mResource;
	private int mFieldId = 0;
	private boolean mNotifyOnChange = true;
	private Context mContext;
	private GLLayoutInflater mInflater;

	public GLArrayAdapter(Context context, int textViewResourceId) {
		init(context, textViewResourceId, 0, new ArrayList<T>());
	}

	public GLArrayAdapter(Context context, int resource, int textViewResourceId) {
		init(context, resource, textViewResourceId, new ArrayList<T>());
	}

	public GLArrayAdapter(Context context, int textViewResourceId, T[] objects) {
		init(context, textViewResourceId, 0, new ArrayList<T>(Arrays.asList(objects)));
	}

	public GLArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		init(context, resource, textViewResourceId, new ArrayList<T>(Arrays.asList(objects)));
	}

	public GLArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		init(context, textViewResourceId, 0, objects);
	}

	public GLArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		init(context, resource, textViewResourceId, objects);
	}

	private void init(Context context, int resource, int textViewResourceId, List<T> objects) {
		mContext = context;
		mInflater = GLLayoutInflater.from(context);
		mResource = resource;
		mObjects = objects;
		mFieldId = textViewResourceId;
	}

	public void add(T object) {
		synchronized (mLock) {
			mObjects.add(object);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends T> collection) {
		synchronized (mLock) {
			mObjects.addAll(collection);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void insert(T object, int index) {
		synchronized (mLock) {
			mObjects.add(index, object);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void remove(T object) {
		synchronized (mLock) {
			mObjects.remove(object);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		synchronized (mLock) {
			mObjects.clear();
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void sort(Comparator<? super T> comparator) {
		synchronized (mLock) {
			Collections.sort(mObjects, comparator);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mNotifyOnChange = true;
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}

	public Context getContext() {
		return mContext;
	}

	public int getCount() {
		return mObjects.size();
	}

	public T getItem(int position) {
		return mObjects.get(position);
	}

	public int getPosition(T item) {
		return mObjects.indexOf(item);
	}

	public long getItemId(int position) {
		return position;
	}

	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		GLView view = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
		GLTextView text;
		try {
			text = mFieldId == 0 ? (GLTextView) view : (GLTextView) view.findViewById(mFieldId);
		} catch (ClassCastException e) {
			throw new IllegalStateException("GLArrayAdapter requires the resource ID to be a GLTextView", e);
		}
		T item = getItem(position);
		// String.valueOf turns a null item into the text "null" in this stub, where Android's
		// ArrayAdapter calls toString on it and throws.
		text.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
		return view;
	}
}
