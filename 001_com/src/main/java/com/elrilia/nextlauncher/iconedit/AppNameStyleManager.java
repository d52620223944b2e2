/*
 * Loads app-name label styles from the app_name_style.xml asset into a static list on first use,
 * then hands out new IconTextLabel copies so callers never change the cached entries. The titles
 * "normal", "theme" and "none", plus null, bypass the list and are built fresh on each call: from
 * the screen title color, from the theme's icon text color, or with color 0. findStyle replaces a
 * found style's color with the current screen title color, while findStyleKeepColor keeps the
 * parsed color. Both fall back to the normal style for unknown titles. release cleans and empties
 * the cache so the next lookup parses the asset again.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.framework.ModelFlags;

import android.content.Context;
import android.graphics.Color;

import com.elrilia.framework.LauncherApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AppNameStyleManager {
	
	/**
	 * Shared cache of parsed styles. Empty means not yet loaded; an empty or failed load is
	 * retried on every later call.
	 */
	private static List<IconTextLabel> styles = new ArrayList<IconTextLabel>();
	
    /**
     * Fills the cache on first call, then returns a new list of copies that callers may change
     * freely.
     */
    public synchronized static List getStyles(Context context) {
    	if (styles.size() < 1) {
    		styles.addAll(loadStyles(context));
    	}
    	List cached = new ArrayList();
    	for (IconTextLabel label : styles) {
    		IconTextLabel temp = new IconTextLabel(label.title, label.textColor, label.bold, label.backgroundResName);
    		cached.add(temp);
    	}
    	return cached;  
    }
    
    /**
     * Keeps only styles whose title parses to 2000 or more, each recoloured to c. For example,
     * titles "1001" and "2003" yield just a copy of 2003 with color c. Titles must be numeric
     * here, or Integer.valueOf throws NumberFormatException.
     */
    public synchronized static List getStylesWithColor(Context context,int c) {
    	if (styles.size() < 1) {
    		styles.addAll(loadStyles(context));
    	}
    	List cached = new ArrayList();
    	for (IconTextLabel label : styles) {
    		int labelIndex = Integer.valueOf(label.title);
    		if(labelIndex < 2000)
    			continue;
    		IconTextLabel temp = new IconTextLabel(label.title, c, label.bold, label.backgroundResName);
    		cached.add(temp);
    	}
    	
    	return cached;
    }
    
    public synchronized static IconTextLabel findStyle(Context context, String title) {
    	IconTextLabel result = null;
    	// Reserved titles are answered without touching the cache; null is treated as "normal".
    	if (title == null || "normal".equals(title)) {
    		return createNormalStyle();
    	} else if("theme".equals(title)) {
    		return createThemeStyle();
    	} else if("none".equals(title)) {
    		return createNoneStyle();
    	} else {
    		// Called only to fill the cache; the copy list it returns is discarded.
    		if (styles.size() < 1) {
    			getStyles(context);
    		} 
    		if (styles.size() > 0) {
    			Iterator<IconTextLabel> iterator = styles.iterator();
    			while (iterator.hasNext()) {
    				IconTextLabel item = iterator.next();
    				if (title.equals(item.title)) {
    					result = item;
    					break;
    				}
    			}
    		} 
    		// Overrides the stored color so a matched style follows the current screen title color
    		// setting.
    		int color = LauncherApplication.getSettingsManager().getScreenSettings().getTitleColor();
    		// Unknown titles get the normal style rather than null.
    		result = result == null ? createNormalStyle() : new IconTextLabel(result.title, color, result.bold, result.backgroundResName);
    	}
    	return result;
    }
    
    public synchronized static IconTextLabel findStyleKeepColor(Context context, String title) {
    	IconTextLabel result = null;
    	if (title == null || "normal".equals(title)) {
    		return createNormalStyle();
    	} else if("theme".equals(title)) {
    		return createThemeStyle();
    	} else if("none".equals(title)) {
    		return createNoneStyle();
    	} else {
    		if (styles.size() < 1) {
    			getStyles(context);
    		} 
    		if (styles.size() > 0) {
    			Iterator<IconTextLabel> iterator = styles.iterator();
    			while (iterator.hasNext()) {
    				IconTextLabel item = iterator.next();
    				if (title.equals(item.title)) {
    					result = item;
    					break;
    				}
    			}
        	}
    		// Unlike findStyle, the color parsed from the asset is kept.
    		result = result == null ? createNormalStyle() : new IconTextLabel(result.title, result.textColor, result.bold, result.backgroundResName);
    	}
    	return result;
    }
    
    public static IconTextLabel createNoneStyle() {
    	// Color 0 is fully transparent as an ARGB int.
    	return new IconTextLabel("none", 0, false, null);
    }
    
    public static IconTextLabel createNormalStyle() {
    	IconTextLabel normalStyle;
    	normalStyle = new IconTextLabel("normal", LauncherApplication.getSettingsManager().getScreenSettings().getTitleColor(), false, null);	
    	return normalStyle;
    }
    
    public static IconTextLabel createThemeStyle() {
    	IconTextLabel normalStyle = new IconTextLabel("theme",
    			LauncherApplication.getThemeManager().themeLoader.getDataProvider().getIconTextColor(), false, null);
    	return normalStyle;
    }
    
	/**
	 * Turns each AppNameStyle start tag into an IconTextLabel; a missing color becomes Color.WHITE
	 * and a missing bold becomes false. Any exception, such as an unparsable color, is printed and
	 * the styles parsed up to that point are returned.
	 */
	private static List loadStyles(Context context) {
		List cached = new ArrayList();
		try {
			XmlPullParser xmlPullParser = com.evrotia.golauncher.theme.ThemeXmlParser.createParser(context.getResources().getAssets().open("app_name_style.xml"));
			if (xmlPullParser != null) {
				while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
					String tag;
					// Events with no name, such as text, are skipped.
					if ((tag = xmlPullParser.getName()) == null) {
						continue;
					}
					switch (xmlPullParser.getEventType()) {
						default:
							break;
						case XmlPullParser.START_TAG:
							if ("AppNameStyle".equals(tag)) {
								String id = xmlPullParser.getAttributeValue(null, "id");
								String color = xmlPullParser.getAttributeValue(null, "color");
								String style = xmlPullParser.getAttributeValue(null, "bold");
								String bgRes = xmlPullParser.getAttributeValue(null, "background");
								int colorValue = color == null ? Color.WHITE : Color.parseColor(color);
								boolean bold = style == null ? false : Boolean.parseBoolean(style);
								// When ModelFlags.getModel() is true, labels are stored without a
								// background resource.
								if(ModelFlags.getModel()) {
									bgRes = null;
								} 
								cached.add(new IconTextLabel(id, colorValue, bold, bgRes));
							}
							break;
					}
				}		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cached;
	}
	
	/**
	 * Cleans each cached label before clearing the list, so the next lookup reparses the asset.
	 */
	public final static void release() {
		if (styles != null) {
			for (IconTextLabel label : styles) {
				label.cleanup();
			}
			styles.clear();
		}
	}
	
}
