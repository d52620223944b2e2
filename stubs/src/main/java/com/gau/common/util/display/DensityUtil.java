// Stand-in for the maker's display helpers: dip to px from the display metrics.
package com.gau.common.util.display;

public class DensityUtil {
	public static int dipToPx(float dip) {
		return DrawUtils.dip2px(dip);
	}
}
