/*
 * Supplies the workspace trash can's images: a state selector for the can itself and three plain
 * drawables, each map seeded with built-in resources. parseTrashcan overwrites entries from the
 * theme's Image and Selector elements. The getters then return the current values by fixed key.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.SceneTheme;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.ThemeSelector;
import com.elrilia.theme.element.StateSelector;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TrashcanSkin {
	final SceneTheme parent;
	public HashMap icons;
	public HashMap selectors;
	
	public TrashcanSkin(SceneTheme parent) {
		this.parent = parent;
		icons = new HashMap();
		selectors = new HashMap();
		// The selector pairs two resources, one for each state.
		selectors.put("trashcan", new StateSelector(R.drawable.workspace_trashcan, R.drawable.workspace_trashcan_light));
		icons.put("slide", new ThemeDrawable(R.drawable.workspace_trashcan_slide));
		icons.put("anim_bg", new ThemeDrawable(R.drawable.workspace_trashcan_anim_bg));
		icons.put("delta", new ThemeDrawable(R.drawable.workspace_trashcan_delta));
	}
	
	private ThemeDrawable getIcon(String key) {
		return (ThemeDrawable)icons.get(key);
	}
	
	public void reset() {
	}
	
	/**
	 * Image elements go to icons and Selector elements to selectors through their element classes'
	 * put helpers. Reading ends at the closing Trashcan tag or end of document, and any exception
	 * ends it silently with prior entries kept.
	 */
	public void parseTrashcan(String path,XmlPullParser parser) {
		
		try {
			if (parser == null) {
				return;
			}
			while(true) {
				int e = parser.next();
				if (e == XmlPullParser.END_DOCUMENT) {
					break;
				}
				String tagName = parser.getName();
				if (tagName == null) {
					continue;
				}
				switch (parser.getEventType()) {
				
				case XmlPullParser.START_TAG:
					if ("Image".equals(tagName)) {
						ThemeDrawable.putImage(path, parser, icons);
					} else if ("Selector".equals(tagName)) {
						ThemeSelector.putSelector(path, parser, selectors);
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equals("Trashcan")) {
						return;
					}
				}
			}
		} catch (Exception ex) {
			
		}
	}
	
	public ThemeDrawable getAnimBg() {
		return getIcon("anim_bg");
	}
	
	public ThemeDrawable getDelta() {
		return getIcon("delta");
	}
	
	public ThemeDrawable getSlide() {
		return getIcon("slide");
	}
	
	/**
	 * Returns null if no entry is stored under the key trashcan.
	 */
	public StateSelector getTrashcanSelector() {
		return (StateSelector)selectors.get("trashcan");
	}
}
