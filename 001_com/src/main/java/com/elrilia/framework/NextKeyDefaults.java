/*
 * Reads the next-key preset list from an XML resource and turns each fakeapp entry's class name
 * into a ShortcutInfo through DockShortcutManager. One instance is shared per process and keeps
 * only the application context. Nothing is cached between calls.
 */
package com.elrilia.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.elrilia.data.DockShortcutManager;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.DebugLog;
import com.elrilia.util.XmlUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset shortcuts of the classic next key: the fakeapp actions of the program's one
 * next-key preset list, each resolved by the classic DockShortcutManager.
 */
public class NextKeyDefaults {
	private static NextKeyDefaults instance;

	private final Context context;

	private NextKeyDefaults(Context context) {
		// The application context outlives any activity that asked, so the singleton holds on to
		// no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized NextKeyDefaults getInstance(Context context) {
		if (instance == null) {
			instance = new NextKeyDefaults(context);
		}
		return instance;
	}

	/**
	 * Parses the list again on each call; it holds at most nine shortcuts, and actions the
	 * classic dock does not know are left out.
	 */
	public List<ShortcutInfo> getDefaultShortcuts() {
		List<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(R.xml.default_nextkey_scene);
			AttributeSet attrs = Xml.asAttributeSet(parser);
			XmlUtils.beginDocument(parser, "favorites");
			// Depth of the favorites element: the loop stops at its matching end tag, so only its
			// descendants are read.
			final int depth = parser.getDepth();
			int type;
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {
				// Only fakeapp start tags count; other elements, text and end tags are passed
				// over.
				if (type != XmlPullParser.START_TAG || !"fakeapp".equals(parser.getName())) {
					continue;
				}
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Favorite);
				// The action comes from the className attribute of the Favorite styleable; a null
				// or unknown action gives no shortcut.
				String action = a.getString(R.styleable.Favorite_className);
				a.recycle();
				ShortcutInfo info = DockShortcutManager.getInstance(context).findShortcut(action);
				if (info != null) {
					list.add(info);
				}
				if (list.size() == 9) {
					break;
				}
			}
		} catch (Exception e) {
			// On any parse failure the error is logged and the shortcuts found so far are still
			// returned.
			DebugLog.logException(NextKeyDefaults.class, "getDefaultShortcuts", null, e);
		} finally {
			// The parser is closed on every path, including the break at nine and failures.
			if (parser != null) {
				parser.close();
			}
		}
		return list;
	}
}
