/*
 * Parses two XML resources in turn into one HashMap that maps a widget title resource id to the
 * entry name of its preview drawable. The styled attributes of each element are read, and an entry
 * that lacks either id is skipped. A later list overwrites an earlier entry that has the same
 * title id. A parse error is printed and ends that list early, keeping what was already read.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.elrilia.util.XmlUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;

/**
 * The icons of the widgets the launcher lists, keyed by the title resource of each widget: the
 * name of its preview drawable in the launcher's own package.
 */
public class IconResourceMap {

	/**
	 * Reads the launcher's widget lists (next widgets, then GO widgets); a widget without a preview
	 * is left out.
	 */
	public static HashMap load(Context context) {
		HashMap map = new HashMap();
		readList(context, R.xml.next_widgets, "NextWidgets", map);
		readList(context, R.xml.go_widgets, "GoWidgets", map);
		return map;
	}

	private static void readList(Context context, int xmlId, String root, HashMap map) {
		Resources res = context.getResources();
		XmlResourceParser parser = res.getXml(xmlId);
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			XmlUtils.beginDocument(parser, root);
			// The root's depth bounds the loop, which ends at the root's END_TAG or at the end of
			// the document, so start tags at every depth below the root are read.
			int depth = parser.getDepth();
			int type;
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				// attrs is a view onto the parser, so it yields the attributes of the element the
				// parser is on now.
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WidgetEntry);
				int titleResId = a.getResourceId(R.styleable.WidgetEntry_label, 0);
				int previewResId = a.getResourceId(R.styleable.WidgetEntry_preview, 0);
				a.recycle();
				if (titleResId != 0 && previewResId != 0) {
					// The title id is autoboxed into an Integer key, and getResourceEntryName
					// gives the bare name without package or type.
					map.put(titleResId, res.getResourceEntryName(previewResId));
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally, so the parser is released even when parsing fails.
			parser.close();
		}
	}
}
