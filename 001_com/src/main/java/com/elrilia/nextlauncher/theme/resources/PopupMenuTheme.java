/*
 * Keeps the popup menu's images and sort-toggle states in two string-keyed maps, filled with
 * built-in drawables when constructed. parseTheme overwrites entries from a theme's XML,
 * applyCompatibleTheme swaps the item background, and each getter fetches one entry by a fixed key
 * through findDrawable or findSelector. All three paths share the same maps, so a parse or swap is
 * seen by every later getter call; nothing here synchronizes access to them.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ButtonThemeItem;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.StateListThemeItem;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class PopupMenuTheme {
	final ShareThemeConfig context;

	/**
	 * Raw map of key to ImageThemeItem; the getters cast on read, so an entry of another type
	 * fails only when it is fetched.
	 */
	private HashMap drawables;
	/**
	 * Raw map of key to the three sort toggles, each built from two drawables.
	 */
	private HashMap selectors;

	/**
	 * Seeds every key the getters use, so before any parse each getter returns a built-in item
	 * rather than null.
	 */
	public PopupMenuTheme(ShareThemeConfig context) {
		this.context = context;
		drawables = new HashMap();
		selectors = new HashMap();
		drawables.put("background", new ImageThemeItem(
				R.drawable.popupmenu_container_bg));
		drawables.put("item_bg", new ImageThemeItem(R.drawable.popupmenu_item_bg));
		drawables
				.put("item_bg_light", new ImageThemeItem(R.drawable.popupmenu_item_bg_hilight));
		drawables.put("alignment", new ImageThemeItem(
				R.drawable.popupmenu_alignment));
		drawables.put("delete",
				new ImageThemeItem(R.drawable.popupmenu_delete));
		drawables.put("disperse", new ImageThemeItem(
				R.drawable.popupmenu_disperse));

		drawables.put("edit", new ImageThemeItem(R.drawable.popupmenu_edit));
		drawables.put("merge_folder", new ImageThemeItem(R.drawable.popupmenu_mergefolder));
		drawables.put("multiple_choice", new ImageThemeItem(R.drawable.popupmenu_multiple_choice));
		drawables.put("rename", new ImageThemeItem(R.drawable.popupmenu_rename));
		drawables.put("detail", new ImageThemeItem(R.drawable.popupmenu_detail));
		drawables.put("reset", new ImageThemeItem(R.drawable.popupmenu_reset));
		drawables.put("restore", new ImageThemeItem(
				R.drawable.popupmenu_restore));
		drawables.put("rotate", new ImageThemeItem(R.drawable.popupmenu_rotate));
		drawables.put("theme", new ImageThemeItem(R.drawable.popupmenu_theme));
		drawables.put("uninstall", new ImageThemeItem(
				R.drawable.popupmenu_unstall));
		drawables.put("setting", new ImageThemeItem(
				R.drawable.popupmenu_setting));
		drawables.put("gesture", new ImageThemeItem(
				R.drawable.popupmenu_gesture));
		drawables.put("gesture_reset", new ImageThemeItem(R.drawable.popupmenu_gesture_reset));
		drawables.put("replace_icon", new ImageThemeItem(R.drawable.popupmenu_replace_icon));
		drawables.put("expand_item", new ImageThemeItem(R.drawable.popupmenu_expand_items));
		drawables.put("close_item", new ImageThemeItem(R.drawable.popupmenu_close_items));
		drawables.put("auto_alignment", new ImageThemeItem(R.drawable.popupmenu_auto_alignment));
		drawables.put("dock_gesture", new ImageThemeItem(R.drawable.popupmenu_dock_gesture));

		// Keys prefixed app_ share this map with the keys above, so each key must stay unique or
		// one entry silently replaces another.
		drawables.put("app_setting", new ImageThemeItem(R.drawable.app_menu_setting));
		drawables.put("app_background", new ImageThemeItem(R.drawable.app_menu_bg));
		drawables.put("app_hide_icon", new ImageThemeItem(R.drawable.app_menu_hide_icon));
		drawables.put("app_folder", new ImageThemeItem(R.drawable.app_menu_folder));
		drawables.put("app_new_folder", new ImageThemeItem(R.drawable.app_menu_new_folder));
		drawables.put("app_auto_folder", new ImageThemeItem(R.drawable.app_menu_folder_management));
		drawables.put("app_auto_folder_light", new ImageThemeItem(R.drawable.app_menu_folder_management_hilight));
		drawables.put("app_search", new ImageThemeItem(R.drawable.app_menu_search));

		// Each sort toggle is a ButtonThemeItem given two drawables, the _off resource first and
		// the _on resource second.
		selectors.put("app_by_letter", new ButtonThemeItem(R.drawable.app_menu_by_letter_off, R.drawable.app_menu_by_letter_on));
		selectors.put("app_by_timefar", new ButtonThemeItem(R.drawable.app_menu_by_time_far_off, R.drawable.app_menu_by_time_far_on));
		selectors.put("app_by_timenear", new ButtonThemeItem(R.drawable.app_menu_by_time_near_off, R.drawable.app_menu_by_time_near_on));
	}

	/**
	 * Replaces only item_bg with the compatible-theme drawable; calling this after parseTheme
	 * replaces any item_bg the parse stored.
	 */
	public void applyCompatibleTheme() {
		drawables.put("item_bg", new ImageThemeItem(
				R.drawable.compatible_theme_popupmenu_item_bg));
	}

	/**
	 * Each getter below returns the current map entry for its key, so it reflects any earlier
	 * parse or compatible-theme swap.
	 */
	public ImageThemeItem getBackground() {
		return findDrawable("background");
	}

	public ImageThemeItem getItemBg() {
		return findDrawable("item_bg");
	}

	public ImageThemeItem getItemBgLight() {
		return findDrawable("item_bg_light");
	}

	public ImageThemeItem getAlignment() {
		return findDrawable("alignment");
	}

	public ImageThemeItem getDelete() {
		return findDrawable("delete");
	}

	public ImageThemeItem getDisperse() {
		return findDrawable("disperse");
	}

	public ImageThemeItem getAutoAlignment() {
		return findDrawable("auto_alignment");
	}

	public ImageThemeItem getEdit() {
		return findDrawable("edit");
	}

	public ImageThemeItem getMergeFolder(){
		return findDrawable("merge_folder");
	}
	
	public ImageThemeItem getMultipleChoice() {
		return findDrawable("multiple_choice");
	}

	public ImageThemeItem getRename() {
		return findDrawable("rename");
	}

	public ImageThemeItem getDetail() {
		return findDrawable("detail");
	}
	
	public ImageThemeItem getReset() {
		return findDrawable("reset");
	}

	public ImageThemeItem getRestore() {
		return findDrawable("restore");
	}

	public ImageThemeItem getRotate() {
		return findDrawable("rotate");
	}

	public ImageThemeItem getTheme() {
		return findDrawable("theme");
	}

	public ImageThemeItem getUninstall() {
		return findDrawable("uninstall");
	}

	public ImageThemeItem getSetting() {
		return findDrawable("setting");
	}

	public ImageThemeItem getGesture() {
		return findDrawable("gesture");
	}

	public ImageThemeItem getGestureReset() {
		return findDrawable("gesture_reset");
	}

	public ImageThemeItem getReplaceIcon() {
		return findDrawable("replace_icon");
	}

	public ImageThemeItem getExpandItem() {
		return findDrawable("expand_item");
	}

	public ImageThemeItem getCloseItem() {
		return findDrawable("close_item");
	}
	
	public ImageThemeItem getDockGesture() {
		return findDrawable("dock_gesture");
	}

	public ButtonThemeItem getAppByLetter() {
		return findSelector("app_by_letter");
	}

	public ButtonThemeItem getAppByTimeFar() {
		return findSelector("app_by_timefar");
	}

	public ButtonThemeItem getAppByTimeNear() {
		return findSelector("app_by_timenear");
	}

	public ImageThemeItem getAppHideIcon() {
		return findDrawable("app_hide_icon");
	}

	public ImageThemeItem getAppFolder() {
		return findDrawable("app_folder");
	}

	public ImageThemeItem getAppNewFolder() {
		return findDrawable("app_new_folder");
	}

	public ImageThemeItem getAppAutoFolder() {
		return findDrawable("app_auto_folder");
	}
	
	public ImageThemeItem getAppAutoFolderLight() {
		return findDrawable("app_auto_folder_light");
	}

	public ImageThemeItem getAppSetting() {
		return findDrawable("app_setting");
	}

	public ImageThemeItem getAppSearch() {
		return findDrawable("app_search");
	}

	/**
	 * Returns null for a key that was never put, and throws ClassCastException if the entry is not
	 * an ImageThemeItem.
	 */
	private ImageThemeItem findDrawable(String key) {
		return (ImageThemeItem) drawables.get(key);
	}

	/**
	 * Same lookup for the sort toggles; the entry must be a ButtonThemeItem or the cast throws.
	 */
	private ButtonThemeItem findSelector(String key) {
		return (ButtonThemeItem) selectors.get(key);
	}

	/**
	 * Reads forward from the parser's current position until the PopupMenu end tag or the end of
	 * the document, passing each Image start tag to ImageThemeItem.applyById with the drawables
	 * map and each Selector start tag to StateListThemeItem.applyById with the selectors map. A
	 * null parser does nothing.
	 */
	public void parseTheme(String pkgName, XmlPullParser parser) {
		// Any exception, including XML or I/O errors thrown by next(), is swallowed; entries
		// applied before the failure stay in the maps and the rest keep their defaults.
		try {

			if (parser != null) {
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					String elementName = parser.getName();
					// Text and other events without a name return null here and are skipped before
					// the switch.
					if (elementName == null) {
						continue;
					}
					switch (parser.getEventType()) {
					case XmlPullParser.START_TAG:
						if ("Image".equals(elementName)) {
							ImageThemeItem.applyById(pkgName, parser, drawables);

						} else if ("Selector".equals(elementName)) {
							StateListThemeItem.applyById(pkgName, parser, selectors);
						}
						break;
					case XmlPullParser.END_TAG:
						// Returning here leaves the parser just past this section, so a caller
						// walking a larger theme file can continue with the next element.
						if (elementName.equals("PopupMenu")) {
							return;
						}
						break;
					default:
						break;

					}
				}
			}
		} catch (Exception e) {
		}
	}
}
