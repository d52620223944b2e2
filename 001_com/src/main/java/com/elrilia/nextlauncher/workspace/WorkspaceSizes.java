package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.ScreenUtil;


/**
 * Gap sizes in pixels, converted from dip once when the class loads.
 */
public class WorkspaceSizes {
	
	public static final int largeGap = ScreenUtil.dpToPx(40);
	public static final int smallGap = ScreenUtil.dpToPx(20);
	/**
	 * Depths on a flattened page: icons sit just in front of the widgets.
	 */
	public static final int WIDGET_Z_OFFSET = 0;
	public static final int ICON_Z_OFFSET = ScreenUtil.dpToPx(2);
	
}
