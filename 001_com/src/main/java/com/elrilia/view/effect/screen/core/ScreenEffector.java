/*
 * Adds nothing to PageEffector; it only narrows the constructor to take a ScreenScroller.
 */
package com.elrilia.view.effect.screen.core;

import com.elrilia.scroll.effect.render.page.PageEffector;
import com.elrilia.view.scroller.ScreenScroller;

/**
 * The page effect of a ScreenScroller.
 */
public class ScreenEffector extends PageEffector {
	public ScreenEffector(ScreenScroller scroller) {
		super(scroller);
	}
}
