// Stand-in for the maker's display helpers: dip to px from the display metrics.
package com.gau.common.util.display;

import android.content.res.Resources;

public class DrawUtils {
	public static int dip2px(float dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(float dip) {
		return dip2px(dip);
	}
}
