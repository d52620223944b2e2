/*
 * Reads the table of version-gated functions from an XML resource into a caller-supplied map,
 * keyed by each entry's id resource. A pull parser walks the children of the PayFunctions root and
 * stops at the root's closing tag or at document end. A parse or read error ends loading, and
 * entries added before it stay in the map.
 */
package com.elrilia.nextlauncher.callback;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.elrilia.util.XmlUtils;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class FuncConfigLoader {
	public static void loadFuncs(Context context, Map funcs) {
		// In debug builds the map is left untouched, so id lookups find nothing added here.
		if (FeatureFlags.debug) {
			return;
		}

		XmlResourceParser parser = context.getResources().getXml(R.xml.pay_func);
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			XmlUtils.beginDocument(parser, "PayFunctions");
			int depth = parser.getDepth();
			int type;
			do {
				// Stop at the closing tag of the root element (3) or at the end of the document (1).
				if (((type = parser.next()) == 3 && parser.getDepth() <= depth) || type == 1) {
					break;
				}
				TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PayFunc);
				String tag = parser.getName();
				// Only Func start tags (type 2) become entries. Attribute indices follow the
				// PayFunc styleable, and a missing resource id reads as -1.
				if (type == 2 && array != null && tag != null && "Func".equals(tag)) {
					RenewalFunc func = new RenewalFunc();
					func.minVersion = array.getInteger(0, 0);
					func.id = array.getResourceId(1, -1);
					func.labelResId = array.getResourceId(2, -1);
					// A repeated id replaces the earlier entry.
					funcs.put(func.id, func);
				}
			} while (true);
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			return;
		} catch (IOException e2) {
			e2.printStackTrace();
			return;
		}
	}
}
