/*
 * Holds the popup menu's themable backgrounds, item icons and three sort selectors in two maps
 * seeded with built-in defaults. loadFrom reads a theme's PopupMenu section and overwrites entries
 * by key. resetItemBg swaps only the item background for a compatible variant. Each public getter
 * reads one fixed key through a private casting helper, so a result stays the default until a
 * theme or reset replaces it.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.StateSelector;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.ThemeSelector;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class PopupMenuStyle {

	final ShareThemeConfig host;
	
	/**
	 * Image keys hold ThemeDrawable values and selector keys hold StateSelector values, matching
	 * the casts in the private helpers.
	 */
	private HashMap drawables;
	private HashMap selectors;
	
	public PopupMenuStyle(ShareThemeConfig themebundle) {
		host = themebundle;
		drawables = new HashMap();
		selectors = new HashMap();
		
		drawables.put("background", new ThemeDrawable(R.drawable.popupmenu_container_bg));
		drawables.put("item_bg", new ThemeDrawable(R.drawable.popupmenu_item_bg));
		drawables.put("item_bg_light", new ThemeDrawable(R.drawable.popupmenu_item_bg_hilight));
		drawables.put("alignment", new ThemeDrawable(R.drawable.popupmenu_alignment));
		drawables.put("delete", new ThemeDrawable(R.drawable.popupmenu_delete));
		drawables.put("disperse", new ThemeDrawable(R.drawable.popupmenu_disperse));
		drawables.put("edit", new ThemeDrawable(R.drawable.popupmenu_edit));
		drawables.put("merge_folder", new ThemeDrawable(R.drawable.popupmenu_mergefolder));
		drawables.put("multiple_choice", new ThemeDrawable(R.drawable.popupmenu_multiple_choice));
		drawables.put("rename", new ThemeDrawable(R.drawable.popupmenu_rename));
		drawables.put("detail", new ThemeDrawable(R.drawable.popupmenu_detail));
		drawables.put("reset", new ThemeDrawable(R.drawable.popupmenu_reset));
		drawables.put("restore", new ThemeDrawable(R.drawable.popupmenu_restore));
		drawables.put("rotate", new ThemeDrawable(R.drawable.popupmenu_rotate));
		drawables.put("theme", new ThemeDrawable(R.drawable.popupmenu_theme));
		drawables.put("uninstall", new ThemeDrawable(R.drawable.popupmenu_unstall));
		drawables.put("setting", new ThemeDrawable(R.drawable.popupmenu_setting));
		drawables.put("gesture", new ThemeDrawable(R.drawable.popupmenu_gesture));
		drawables.put("gesture_reset", new ThemeDrawable(R.drawable.popupmenu_gesture_reset));
		drawables.put("replace_icon", new ThemeDrawable(R.drawable.popupmenu_replace_icon));
		drawables.put("expand_item", new ThemeDrawable(R.drawable.popupmenu_expand_items));
		drawables.put("close_item", new ThemeDrawable(R.drawable.popupmenu_close_items));
		drawables.put("auto_alignment", new ThemeDrawable(R.drawable.popupmenu_auto_alignment));
		drawables.put("dock_gesture", new ThemeDrawable(R.drawable.popupmenu_dock_gesture));
		
		drawables.put("app_setting", new ThemeDrawable(R.drawable.app_menu_setting));
		drawables.put("app_cm", new ThemeDrawable(R.drawable.app_menu_cm));
		drawables.put("app_background", new ThemeDrawable(R.drawable.app_menu_bg));
		drawables.put("app_hide_icon", new ThemeDrawable(R.drawable.app_menu_hide_icon));
		drawables.put("app_folder", new ThemeDrawable(R.drawable.app_menu_folder));
		drawables.put("app_new_folder", new ThemeDrawable(R.drawable.app_menu_new_folder));
		drawables.put("app_auto_folder", new ThemeDrawable(R.drawable.app_menu_folder_management));
		drawables.put("app_auto_folder_light", new ThemeDrawable(R.drawable.app_menu_folder_management_hilight));
		drawables.put("app_search", new ThemeDrawable(R.drawable.app_menu_search));
		
		// Two-id selectors: the off drawable is passed first and the on drawable second.
		selectors.put("app_by_letter", new StateSelector(R.drawable.app_menu_by_letter_off, R.drawable.app_menu_by_letter_on));
		selectors.put("app_by_timefar", new StateSelector(R.drawable.app_menu_by_time_far_off, R.drawable.app_menu_by_time_far_on));
		selectors.put("app_by_timenear", new StateSelector(R.drawable.app_menu_by_time_near_off, R.drawable.app_menu_by_time_near_on));
	
		
	}
	
	private ThemeDrawable getImage(String key) {
		return (ThemeDrawable)drawables.get(key);
	}

	/**
	 * Values under selector keys must be StateSelector instances, because this cast is checked at
	 * run time.
	 */
	private StateSelector getSelector(String key) {
		return (StateSelector)selectors.get(key);
	}

	
	/**
	 * Reads from the parser's current position until the PopupMenu end tag or END_DOCUMENT. Image
	 * start tags go to drawables and Selector start tags to selectors; any other tag is ignored.
	 * An exception ends the read silently and keeps what was already parsed.
	 */
	public void loadFrom(String packageName, XmlPullParser xmlpullparser) {	
		try {
			if (xmlpullparser != null)
				while (true) {
					int type = xmlpullparser.next();
					if(type == XmlPullParser.END_DOCUMENT) {
						break;
					} else {
						String tagName = xmlpullparser.getName();
						// Non-tag events have no name and are skipped.
						if(tagName != null)
							switch(xmlpullparser.getEventType()) {
							case XmlPullParser.START_TAG:
							if("Image".equals(tagName))
								ThemeDrawable.parseImage(packageName, xmlpullparser, drawables);
							else
							if("Selector".equals(tagName))
								ThemeSelector.parseSelector(packageName, xmlpullparser, selectors); 
							break;
						
							case XmlPullParser.END_TAG:
							// stop at the end of this section
							if(tagName.equals("PopupMenu"))
								return;
							break;
						}
					}
				}
		} catch(Exception exception) {
			return;
		}
	}
	
	/**
	 * Each image getter returns what is stored under its key (the constructor default unless
	 * loadFrom or resetItemBg replaced it), or null if nothing is.
	 */
	public ThemeDrawable getBackground() {
		return getImage("background");
	}
	
	public ThemeDrawable getItemBg() {
		return getImage("item_bg");
	}
	
	public ThemeDrawable getItemBgLight() {
		return getImage("item_bg_light");
	}
	
	public ThemeDrawable getRename() {
		return getImage("rename");
	}

	public ThemeDrawable getAlignment() {
		return getImage("alignment");
	}

	public ThemeDrawable getDelete() {
		return getImage("delete");
	}


	public ThemeDrawable getDisperse() {
		return getImage("disperse");
	}


	/**
	 * auto_alignment is a key separate from alignment, so a theme can restyle one without the
	 * other.
	 */
	public ThemeDrawable getAutoAlignment() {
		return getImage("auto_alignment");
	}


	public ThemeDrawable getEdit() {
		return getImage("edit");
	}


	public ThemeDrawable getDetail() {
		return getImage("detail");
	}


	public ThemeDrawable getMergeFolder() {
		return getImage("merge_folder");
	}


	public ThemeDrawable getMultipleChoice() {
		return getImage("multiple_choice");
	}



	public ThemeDrawable getReset() {
		return getImage("reset");
	}


	public ThemeDrawable getRestore() {
		return getImage("restore");
	}


	public ThemeDrawable getRotate() {
		return getImage("rotate");
	}


	public ThemeDrawable getTheme() {
		return getImage("theme");
	}

	public ThemeDrawable getUninstall() {
		return getImage("uninstall");
	}


	public ThemeDrawable getSetting() {
		return getImage("setting");
	}


	public ThemeDrawable getGesture() {
		return getImage("gesture");
	}

	/**
	 * gesture_reset and dock_gesture are keys independent of gesture.
	 */
	public ThemeDrawable getGestureReset() {
		return getImage("gesture_reset");
	}


	public ThemeDrawable getReplaceIcon() {
		return getImage("replace_icon");
	}


	public ThemeDrawable getExpandItem() {
		return getImage("expand_item");
	}


	public ThemeDrawable getCloseItem() {
		return getImage("close_item");
	}


	/**
	 * These read the selectors map, not drawables, so an Image tag with the same key does not
	 * change them.
	 */
	public StateSelector getAppByLetter() {
		return getSelector("app_by_letter");
	}


	public StateSelector getAppByTimeFar() {
		return getSelector("app_by_timefar");
	}
	

	public StateSelector getAppByTimeNear() {
		return getSelector("app_by_timenear");
	}


	/**
	 * The app-menu getters read app_-prefixed keys, so themes restyle them apart from item icons
	 * with similar names, for example app_setting versus setting.
	 */
	public ThemeDrawable getAppHideIcon() {
		return getImage("app_hide_icon");
	}
	
	public ThemeDrawable getAppFolder(){
		return getImage("app_folder");
	}


	public ThemeDrawable getAppNewFolder() {
		return getImage("app_new_folder");
	}

	public ThemeDrawable getAppAutoFolder() {
		return getImage("app_auto_folder");
	}
	

	public ThemeDrawable getAppAutoFolderLight() {
		return getImage("app_auto_folder_light");
	}

	public ThemeDrawable getAppSetting() {
		return getImage("app_setting");
	}

	public ThemeDrawable getAppSearch() {
		return getImage("app_search");
	}


	public ThemeDrawable getAppCm() {
		return getImage("app_cm");
	}

	/**
	 * Replaces only item_bg; if it runs after loadFrom, it discards the theme's item_bg.
	 */
	public void resetItemBg() {
		drawables.put("item_bg", new ThemeDrawable(R.drawable.compatible_theme_popupmenu_item_bg));		
	}

	public ThemeDrawable getDockGesture() {
		return getImage("dock_gesture");
	} 
	
	

}
