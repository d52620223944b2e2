/*
 * Helpers for xml parsing. One checks a document's root tag with a pull parser; the other opens an
 * asset file from another installed package.
 */
package com.elrilia.util;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reading the launcher's and the themes' xml files.
 */
public class XmlUtils {

	/**
	 * Moves the parser to the document's first tag, which must be the named one.
	 * 
	 * @throws XmlPullParserException when the document has no tag or starts with another one
	 */
	public static void beginDocument(XmlPullParser parser, String firstElementName)
			throws XmlPullParserException, IOException {
		int type;
		// Skips text and any other events before the first start tag; the parser is left on that
		// tag for the caller to read.
		while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
		}
		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}
		if (!parser.getName().equals(firstElementName)) {
			throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() + ", expected "
					+ firstElementName);
		}
	}

	/**
	 * Opens a file of the package's assets.
	 * 
	 * @return null when the package or the file is not there
	 */
	public static InputStream openStream(Context context, String packageName, String fileName) {
		if (packageName == null || fileName == null) {
			return null;
		}
		try {
			// A missing package, a missing file or any other failure all return null; the caller
			// must close a returned stream.
			Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			return packageContext.getAssets().open(fileName);
		} catch (Exception e) {
			return null;
		}
	}
}
