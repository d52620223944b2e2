/*
 * Creates an XML pull parser over a stream. The encoding is passed as null, so the parser works it
 * out from the input. A null stream, or any exception while creating or configuring the parser,
 * yields null, so callers must check the result.
 */
package com.evrotia.golauncher.theme;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThemeXmlParser {
    public static XmlPullParser createParser(InputStream is) {
        XmlPullParser xmlPullParser = null;
        if (is != null) {
            try {
                xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
                xmlPullParser.setInput(is, null);
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
                xmlPullParser = null;
            } catch (Exception e) {
                e.printStackTrace();
                xmlPullParser = null;
            }
        }
        return xmlPullParser;
    }
}
