// Stand-in for the com.go.gl engine: inflates layout resources into GL views by class name, as Android's LayoutInflater.
package com.go.gl.view;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.ViewGroup;

/**
 * Builds a GLView tree from a layout's XML pull events. inflate skips to the first start tag. A
 * merge tag adds its children straight into the given root. Any other tag makes one root view,
 * fills it through rInflate if it is a group or passes over its children with skipChildren if not,
 * then attaches the view to the root or returns it. Each tag's class is found by its full name, or
 * else by trying the two package prefixes in order; the (Context, AttributeSet) constructor is
 * preferred, and the one-argument constructor is followed by applyViewAttributes. Constructors are
 * cached in a static map keyed by tag name, but only while no class loader has been set. One
 * inflater per context is kept in a weak map under a lock, while cloneInContext always makes a new
 * inflater that is not registered. Parser and reflection failures come out as InflateException
 * with the cause attached.
 */
public class GLLayoutInflater {
	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final String TAG_MERGE = "merge";
	private static final String TAG_INCLUDE = "include";
	private static final String[] PREFIXES = {"com.go.gl.view.", "com.go.gl.widget."};
	private static final HashMap<String, Constructor<?>> sConstructors = new HashMap<String, Constructor<?>>();

	/** The view attributes read from a layout, sorted as obtainStyledAttributes needs them. */
	private static final int[] VIEW_ATTRS;
	static {
		VIEW_ATTRS = new int[] {android.R.attr.id, android.R.attr.tag, android.R.attr.visibility, android.R.attr.padding, android.R.attr.paddingLeft,
				android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.background,
				android.R.attr.clickable, android.R.attr.longClickable, android.R.attr.focusable, android.R.attr.enabled,
				android.R.attr.minWidth, android.R.attr.minHeight};
		Arrays.sort(VIEW_ATTRS);
	}

	private static final java.util.WeakHashMap<Context, GLLayoutInflater> sInflaters = new java.util.WeakHashMap<Context, GLLayoutInflater>();

	private final Context mContext;
	private ClassLoader mClassLoader;

	protected GLLayoutInflater(Context context) {
		mContext = context;
	}

	/** The inflater of the context (one per context). */
	public static GLLayoutInflater from(Context context) {
		synchronized (sInflaters) {
			GLLayoutInflater inflater = sInflaters.get(context);
			if (inflater == null) {
				inflater = new GLLayoutInflater(context);
				sInflaters.put(context, inflater);
			}
			return inflater;
		}
	}

	/** Forgets the inflater of the context. */
	public static void remove(Context context) {
		synchronized (sInflaters) {
			sInflaters.remove(context);
		}
	}

	/** The class loader view classes are looked up with (else the context's). */
	public void setClassLoader(ClassLoader loader) {
		mClassLoader = loader;
	}

	public Context getContext() {
		return mContext;
	}

	public GLLayoutInflater cloneInContext(Context newContext) {
		return new GLLayoutInflater(newContext);
	}

	public GLView inflate(int resource, GLViewGroup root) {
		return inflate(resource, root, root != null);
	}

	public GLView inflate(int resource, GLViewGroup root, boolean attachToRoot) {
		XmlResourceParser parser = mContext.getResources().getLayout(resource);
		try {
			return inflate(parser, root, attachToRoot);
		} finally {
			parser.close();
		}
	}

	public GLView inflate(XmlPullParser parser, GLViewGroup root) {
		return inflate(parser, root, root != null);
	}

	public GLView inflate(XmlPullParser parser, GLViewGroup root, boolean attachToRoot) {
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		GLView result = root;
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
			}
			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
			}
			final String name = parser.getName();
			if (TAG_MERGE.equals(name)) {
				if (root == null || !attachToRoot) {
					throw new InflateException("<merge /> can be used only with a valid GLViewGroup root and attachToRoot=true");
				}
				rInflate(parser, root, attrs);
			} else {
				GLView temp = createViewFromTag(name, attrs);
				ViewGroup.LayoutParams params = null;
				if (root != null) {
					params = root.generateLayoutParams(attrs);
					if (!attachToRoot) {
						temp.setLayoutParams(params);
					}
				}
				if (temp instanceof GLViewGroup) {
					rInflate(parser, (GLViewGroup) temp, attrs);
				} else {
					skipChildren(parser);
				}
				temp.onFinishInflate();
				if (root != null && attachToRoot) {
					root.addView(temp, params);
				}
				if (root == null || !attachToRoot) {
					result = temp;
				}
			}
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			InflateException ex = new InflateException(parser.getPositionDescription() + ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
		return result;
	}

	private void rInflate(XmlPullParser parser, GLViewGroup parent, AttributeSet attrs) throws XmlPullParserException, IOException {
		final int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			final String name = parser.getName();
			if (TAG_INCLUDE.equals(name)) {
				int layout = attrs.getAttributeResourceValue(null, "layout", 0);
				if (layout == 0) {
					throw new InflateException("You must specifiy a valid layout reference in <include />");
				}
				GLView view = inflate(layout, parent, false);
				int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", 0);
				if (id != 0) {
					view.setId(id);
				}
				parent.addView(view);
				skipChildren(parser);
			} else if (TAG_MERGE.equals(name)) {
				throw new InflateException("<merge /> must be the root element");
			} else {
				final GLView view = createViewFromTag(name, attrs);
				final ViewGroup.LayoutParams params = parent.generateLayoutParams(attrs);
				if (view instanceof GLViewGroup) {
					rInflate(parser, (GLViewGroup) view, attrs);
				} else {
					skipChildren(parser);
				}
				view.onFinishInflate();
				parent.addView(view, params);
			}
		}
	}

	private static void skipChildren(XmlPullParser parser) throws XmlPullParserException, IOException {
		final int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
		}
	}

	/** Makes the view of a tag: its class by name, with its (Context, AttributeSet) or (Context) constructor. */
	protected GLView createViewFromTag(String name, AttributeSet attrs) {
		if ("view".equals(name)) {
			name = attrs.getAttributeValue(null, "class");
		}
		try {
			Constructor<?> constructor = mClassLoader == null ? sConstructors.get(name) : null;
			if (constructor == null) {
				Class<?> clazz = findClass(name);
				try {
					constructor = clazz.getConstructor(Context.class, AttributeSet.class);
				} catch (NoSuchMethodException e) {
					constructor = clazz.getConstructor(Context.class);
				}
				if (mClassLoader == null) {
					sConstructors.put(name, constructor);
				}
			}
			GLView view;
			if (constructor.getParameterTypes().length == 2) {
				view = (GLView) constructor.newInstance(mContext, attrs);
			} else {
				view = (GLView) constructor.newInstance(mContext);
				applyViewAttributes(view, attrs);
			}
			return view;
		} catch (Exception e) {
			Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
			InflateException ex = new InflateException("Error inflating class " + name + ": " + cause);
			ex.initCause(cause);
			throw ex;
		}
	}

	private Class<?> findClass(String name) throws ClassNotFoundException {
		ClassLoader loader = mClassLoader != null ? mClassLoader : mContext.getClassLoader() != null ? mContext.getClassLoader() : GLLayoutInflater.class.getClassLoader();
		if (name.indexOf('.') >= 0) {
			return Class.forName(name, false, loader);
		}
		for (String prefix : PREFIXES) {
			try {
				return Class.forName(prefix + name, false, loader);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new ClassNotFoundException(name);
	}

	private static int index(int attr) {
		return Arrays.binarySearch(VIEW_ATTRS, attr);
	}

	/** Applies the standard view attributes of a layout: id, tag, visibility, padding, background, state flags, minimum size. */
	static void applyViewAttributes(GLView view, AttributeSet attrs) {
		final Context context = view.getContext();
		if (context == null) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, VIEW_ATTRS);
		try {
			int id = a.getResourceId(index(android.R.attr.id), GLView.NO_ID);
			if (id != GLView.NO_ID) {
				view.setId(id);
			}
			String tag = a.getString(index(android.R.attr.tag));
			if (tag != null) {
				view.setTag(tag);
			}
			if (a.hasValue(index(android.R.attr.visibility))) {
				switch (a.getInt(index(android.R.attr.visibility), 0)) {
					case 1 :
						view.initVisibility(GLView.INVISIBLE);
						break;
					case 2 :
						view.initVisibility(GLView.GONE);
						break;
					default :
						view.initVisibility(GLView.VISIBLE);
						break;
				}
			}
			int padding = a.getDimensionPixelSize(index(android.R.attr.padding), -1);
			int left = a.getDimensionPixelSize(index(android.R.attr.paddingLeft), padding >= 0 ? padding : view.getPaddingLeft());
			int top = a.getDimensionPixelSize(index(android.R.attr.paddingTop), padding >= 0 ? padding : view.getPaddingTop());
			int right = a.getDimensionPixelSize(index(android.R.attr.paddingRight), padding >= 0 ? padding : view.getPaddingRight());
			int bottom = a.getDimensionPixelSize(index(android.R.attr.paddingBottom), padding >= 0 ? padding : view.getPaddingBottom());
			view.setPadding(left, top, right, bottom);
			if (a.hasValue(index(android.R.attr.background))) {
				view.setBackgroundDrawable(a.getDrawable(index(android.R.attr.background)));
			}
			if (a.hasValue(index(android.R.attr.clickable))) {
				view.setClickable(a.getBoolean(index(android.R.attr.clickable), false));
			}
			if (a.hasValue(index(android.R.attr.longClickable))) {
				view.setLongClickable(a.getBoolean(index(android.R.attr.longClickable), false));
			}
			if (a.hasValue(index(android.R.attr.focusable))) {
				view.setFocusable(a.getBoolean(index(android.R.attr.focusable), false));
			}
			if (a.hasValue(index(android.R.attr.enabled))) {
				view.setEnabled(a.getBoolean(index(android.R.attr.enabled), true));
			}
			if (a.hasValue(index(android.R.attr.minWidth))) {
				view.setMinimumWidth(a.getDimensionPixelSize(index(android.R.attr.minWidth), 0));
			}
			if (a.hasValue(index(android.R.attr.minHeight))) {
				view.setMinimumHeight(a.getDimensionPixelSize(index(android.R.attr.minHeight), 0));
			}
		} finally {
			a.recycle();
		}
	}
}
