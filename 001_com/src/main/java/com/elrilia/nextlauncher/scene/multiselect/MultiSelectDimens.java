/*
 * Holds the stacking step: 5 dp, converted to pixels by ScreenUtil.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.elrilia.util.ScreenUtil;


public class MultiSelectDimens {
	
	public static final int spacing = ScreenUtil.dpToPx(5.0F);
}
