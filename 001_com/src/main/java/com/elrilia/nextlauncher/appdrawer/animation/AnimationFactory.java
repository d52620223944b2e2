/*
 * Maps a style number to a shared DrawerStyle instance: 1 gives the list style, 2 the grid style
 * and 3 the flat style. Any other value returns null, which callers must handle.
 */
package com.elrilia.nextlauncher.appdrawer.animation;

import com.elrilia.nextlauncher.classic.appdrawer.style.DrawerStyle;
import com.elrilia.nextlauncher.classic.appdrawer.style.FlatStyle;
import com.elrilia.nextlauncher.classic.appdrawer.style.GridStyle;
import com.elrilia.nextlauncher.classic.appdrawer.style.ListStyle;

public class AnimationFactory {

	public static DrawerStyle createAnimation(int type) {
		DrawerStyle animation = null;
		switch (type) {
		case 1:
			animation = ListStyle.getInstance();
			break;
		case 2:
			animation = GridStyle.getInstance();
			break;
		case 3:
			animation = FlatStyle.getInstance();
			break;
		default:
			break;
		}
		return animation;
	}

	public static DrawerStyle createDefaultAnimation() {
		return createAnimation(1);
	}
}
