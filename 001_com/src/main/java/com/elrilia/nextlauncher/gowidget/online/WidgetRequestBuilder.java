/*
 * Keeps the widget catalog on disk as XML. writeXml writes a root tag, then a language tag, a
 * version tag and one widget tag per WidgetConfig. readXml walks the same tags back into
 * WidgetConfig objects and string buffers. Attributes that are null are left out on writing and
 * come back as null on reading. openAsset is a separate helper that opens an asset from this
 * package or from another installed package.
 */
package com.elrilia.nextlauncher.gowidget.online;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads and writes the local copy of the widget catalog: a language tag, a version tag and one
 * widget tag per widget.
 */
public class WidgetRequestBuilder {

	/**
	 * Opens an asset of the package, or returns null.
	 */
	public static InputStream openAsset(Context context, String packageName, String name) {
		// For this app's own package the given context is used directly. For any other package, a
		// package context is created with CONTEXT_IGNORE_SECURITY.
		try {
			Context pkg = context.getPackageName().equals(packageName) ? context
					: context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			// The caller owns the returned stream and must close it.
			return pkg.getAssets().open(name);
		} catch (Exception e) {
			// A missing package or a missing asset both end here, so null covers every failure.
			return null;
		}
	}

	/**
	 * Reads the catalog at path into widgets; language and version receive the header values.
	 */
	public void readXml(Context context, String path, StringBuffer language, StringBuffer version, ArrayList widgets) {
		// The values are appended to the buffers, so callers pass empty buffers. A second language
		// or version tag would add to the text already there.
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
			p.setInput(in, null);
			// Only start tags matter. Text, end tags and unknown tags such as the root tag are
			// passed over.
			while (p.next() != XmlPullParser.END_DOCUMENT) {
				if (p.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = p.getName();
				if ("language".equals(tag)) {
					language.append(p.getAttributeValue("", "language"));
				} else if ("version".equals(tag)) {
					version.append(p.getAttributeValue("", "version"));
				} else if ("widget".equals(tag)) {
					WidgetConfig w = new WidgetConfig();
					w.setPackageName(p.getAttributeValue("", "pkgname"));
					w.setTitle(p.getAttributeValue("", "title"));
					w.setDownloadUrl(p.getAttributeValue("", "downurl"));
					w.setVersion(p.getAttributeValue("", "version"));
					w.setSummary(p.getAttributeValue("", "summary"));
					w.setDetail(p.getAttributeValue("", "detail"));
					// A missing icon attribute reaches setIcon as null and leaves the widget with
					// no icons.
					w.setIcon(p.getAttributeValue("", "icon"));
					w.setIconUrl(p.getAttributeValue("", "iconurl"));
					// Widgets are appended to the caller's list, so on a parse error the list
					// keeps the widgets read before the error.
					widgets.add(w);
				}
			}
		} catch (Exception e) {
			// no local catalog yet
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Writes count widgets of the list to path. Returns whether the file was written.
	 */
	public boolean writeXml(String version, int count, ArrayList widgets, String path, String language) {
		// Returns false on any failure. The file may then be cut short or partly written.
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				// Missing parent folders are created first. Their result is not checked, so a
				// failure shows up when the stream is opened.
				file.getParentFile().mkdirs();
			}
			// Opening the stream truncates any earlier catalog at the same path.
			out = new FileOutputStream(file);
			XmlSerializer s = Xml.newSerializer();
			s.setOutput(out, "UTF-8");
			s.startDocument("UTF-8", true);
			s.startTag("", "widgets");
			s.startTag("", "language");
			// A null language or version is written as an empty attribute, so the header tags are
			// always present.
			s.attribute("", "language", language != null ? language : "");
			s.endTag("", "language");
			s.startTag("", "version");
			s.attribute("", "version", version != null ? version : "");
			s.endTag("", "version");
			// count is capped by the list size. With count 10 and three widgets, three widget tags
			// are written.
			for (int i = 0; i < count && i < widgets.size(); i++) {
				WidgetConfig w = (WidgetConfig) widgets.get(i);
				s.startTag("", "widget");
				attr(s, "pkgname", w.getPackageName());
				attr(s, "title", w.getTitle());
				attr(s, "downurl", w.getDownloadUrl());
				attr(s, "version", w.getVersion());
				attr(s, "summary", w.getSummary());
				attr(s, "detail", w.getDetail());
				// Only the first icon is stored, which matches setIcon holding a single icon when
				// the file is read back.
				attr(s, "icon", w.getIcons().isEmpty() ? null : (String) w.getIcons().get(0));
				attr(s, "iconurl", w.getIconUrl());
				s.endTag("", "widget");
			}
			s.endTag("", "widgets");
			// endDocument closes any open tags and flushes the output, so true is returned only
			// after everything has been written out.
			s.endDocument();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * A null value leaves the attribute out, and readXml then gets null back for it.
	 */
	private static void attr(XmlSerializer s, String name, String value) throws java.io.IOException {
		if (value != null) {
			s.attribute("", name, value);
		}
	}
}
