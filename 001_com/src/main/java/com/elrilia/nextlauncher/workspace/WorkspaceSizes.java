package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.DimenUtil;

/**
 * Gap sizes in pixels, converted from dip once when the class loads.
 */
public class WorkspaceSizes {
	
	public static final int largeGap = DimenUtil.dipToPx(40);
	public static final int smallGap = DimenUtil.dipToPx(20);
	
}
