// Stand-in for the com.go.gl engine: the typeface GL text is drawn with.
package com.go.gl.util;

import android.graphics.Typeface;

public class FontStyleManager {
	private static Typeface sTypeface = Typeface.DEFAULT;

	public static void setFontStyle(Typeface typeface) {
		sTypeface = typeface != null ? typeface : Typeface.DEFAULT;
	}

	public static Typeface getFontStyle() {
		return sTypeface;
	}
}
