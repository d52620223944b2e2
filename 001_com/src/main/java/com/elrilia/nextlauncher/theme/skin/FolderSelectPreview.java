/*
 * Holds defaults for the folder app-selection dialog in three maps: images, selectors and colors.
 * loadFolderSelect walks a theme XML block and routes each Image, Selector or Color start tag to
 * the parser that fills the matching map, so a theme entry with a known key replaces the default.
 * Reading stops at the closing FolderSelectApp tag or at document end, and the getters then look
 * up fixed keys.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.LauncherThemeSet;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.StateSelector;
import com.elrilia.theme.element.ThemeSelector;
import com.elrilia.theme.element.ThemeValue;
import com.elrilia.theme.value.ThemeValueType;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class FolderSelectPreview {

	final LauncherThemeSet theme;
	
	private HashMap images;
	
	private HashMap selectors;
	
	private HashMap colors;
	public FolderSelectPreview(LauncherThemeSet theme) {
		this.theme = theme;
		images = new HashMap();
		selectors = new HashMap();
		colors = new HashMap();
		
		images.put("select_dialog_bg", new ThemeDrawable(R.drawable.dialog_bg));
		images.put("select_box_bg", new ThemeDrawable(R.drawable.folder_box_bg));
		images.put("select_indeicator_line2", new ThemeDrawable(R.drawable.indeicator_line2));
		images.put("select_indeicator_line", new ThemeDrawable(R.drawable.indeicator_line));
		images.put("select_app_progressbar", new ThemeDrawable(R.drawable.app_progressbar));
		
		// Colors are kept as ThemeValue objects of type color holding hex strings, so getFontColor
		// returns the wrapper rather than a parsed int.
		colors.put("select_line", new ThemeValue(ThemeValueType.color, "#a4a4a4"));
		colors.put("font_color", new ThemeValue(ThemeValueType.color, "#ffffff"));
		colors.put("button_font_color", new ThemeValue(ThemeValueType.color, "#ffffff"));
		
		selectors.put("select_enter_background", new StateSelector(R.drawable.wuse, R.drawable.search_dialog_enter, R.drawable.search_dialog_enter_background));
		
		
	}
	
	private ThemeValue getColor(String key) {
		return (ThemeValue) colors.get(key);
	}
	
	private ThemeDrawable getImage(String key) {
		return (ThemeDrawable) images.get(key);
	}
	
	public ThemeDrawable getSelectBox() {
		return getImage("select_box_bg");
	}
	
	/**
	 * The loop calls next() before reading, so the event the parser is on when this is called is
	 * not examined; the parser should sit inside the FolderSelectApp element.
	 */
	public void loadFolderSelect(String basePackage, XmlPullParser parser) {
		try {
			if (parser == null)
				return;
			do {
				int event = parser.next();
				if (event == XmlPullParser.END_DOCUMENT)
					break;
				String tagName = parser.getName();
				// Text and other nameless events have no tag name and are skipped before the
				// switch.
				if (tagName == null)
					continue;
				switch(parser.getEventType()) {
				case XmlPullParser.START_TAG:
					 if ("Image".equals(tagName)) {
						ThemeDrawable.parse(basePackage, parser, images);
					} else if("Selector".equals(tagName)) {
						ThemeSelector.parse(basePackage, parser, selectors);
					} else if ("Color".equals(tagName)) {
						ThemeValue.parse(basePackage, parser, colors);
					} 
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equals("FolderSelectApp")){
						return;
					}
					break;
				}
			} while(true);
		} catch (Exception e) {
			// On failure the stack trace is printed and whatever was loaded before the error stays
			// in the maps.
			e.printStackTrace();
		}
	
	}
	
	public ThemeDrawable getIndicatorLine2() {
		return getImage("select_indeicator_line2");
	}
	
	public ThemeDrawable getIndicatorLine() {
		return getImage("select_indeicator_line");
	}
	
	public ThemeDrawable getProgressBar() {
		return getImage("select_app_progressbar");
	}
	public ThemeValue getFontColor() {
		return getColor("font_color");
	}
	
}
