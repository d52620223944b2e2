/*
 * Keeps two lists of icon layers, backs and covers, that are drawn from to decorate app icons. The
 * lists are filled either with one built-in pair by addDefaults or from theme XML through
 * parseIcons and loadIcons. Callers then ask for a bitmap by index, a random one, or a matched
 * pair through getRandomPair. The first entry's fixed option decides whether pairs are picked
 * separately or by a shared index.
 */
package com.elrilia.nextlauncher.theme.skin;

import android.graphics.Bitmap;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.theme.resources.IconTransformTheme;
import com.elrilia.theme.element.ThemeDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class IconSet {
	public HashMap iconMap = new HashMap();
	private ArrayList backIcons = new ArrayList();
	private ArrayList uponIcons = new ArrayList();
	private ArrayList spareIcons = new ArrayList();
	/**
	 * Built with a reference back to this set, so it can read the icon lists.
	 */
	public IconTransformTheme helper = new IconTransformTheme(this);
	
	public IconSet(boolean defValues) {
		if (defValues) {
			addDefaults();
		}
	}
	
	/**
	 * Returns null for an out-of-range index instead of throwing, which getRandomPair relies on
	 * when the two lists differ in length.
	 */
	public Bitmap getUponBitmap(int index) {
		if (uponIcons != null) {
			int count = uponIcons.size();
			if (index < 0 || index >= count) {
				return null;
			}
			ThemeDrawable icon = (ThemeDrawable) uponIcons.get(index);
			if (icon != null) {
				return icon.getBitmap(true);
			}
		}
		return null;
	}
	
	public void addDefaults() {
		backIcons.add(new ThemeDrawable(R.drawable.icon_base0));
    	uponIcons.add(new ThemeDrawable(R.drawable.icon_cover0));
	}
	
/**
 * tagName is the element the caller is positioned in and picks the target list. Images of any
 * other element are read but not stored. Reading ends at the first closing iconback or iconupon
 * tag, whichever one it is, and exceptions end it silently.
 */
public void parseIcons(String themePkg, XmlPullParser parser, String tagName) {
		
		try {
			if (parser == null) {
				return;
			}
			while(true) {
				int e = parser.next();
				if (e == XmlPullParser.END_DOCUMENT) {
					break;
				}
				String name = parser.getName();
				if (name == null) {
					continue;
				}
				switch (parser.getEventType()) {
				
				case XmlPullParser.START_TAG:
					if ("Image".equals(name)) {
						if ("iconback".equals(tagName)) {
							ThemeDrawable.addImage(themePkg,parser,backIcons);
						} else if ("iconupon".equals(tagName)) {
							ThemeDrawable.addImage(themePkg,parser,uponIcons);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (name.equals("iconback") || name.equals("iconupon")) {
						return;
					}
				}
			}
		} catch (Exception ex) {
			
		}
	}
	
	public Bitmap getRandomUponBitmap() {
		if (uponIcons != null) {
			int count = uponIcons.size();
			if (count <= 0) {
				return null;
			}
			Random r = new Random();
			int index = r.nextInt(count);
			ThemeDrawable icon = (ThemeDrawable) uponIcons.get(index);
			if (icon != null) {
				return icon.getBitmap(true);
			}
		}
		return null;
	}
	
	public Bitmap getBackBitmap(int index) {
		if (backIcons != null) {
			int count = backIcons.size();
			if (index < 0 || index >= count) {
				return null;
			}
			ThemeDrawable icon = (ThemeDrawable) backIcons.get(index);
			if (icon != null) {
				return icon.getBitmap(true);
			}
		}
		return null;
	}
	
	/**
	 * Only the names iconback and iconupon are handled; any other name is ignored.
	 */
	public void loadIcons(String themePkg, XmlPullParser parser, String sName) {
		if ("iconback".equals(sName)) {
			ThemeDrawable.loadImages(themePkg,parser,backIcons);
		} else if ("iconupon".equals(sName)) {
			ThemeDrawable.loadImages(themePkg,parser,uponIcons);
		}
	}
	
	public Bitmap getRandomBackBitmap() {
		if (backIcons != null) {
			int count = backIcons.size();
			if (count <= 0) {
				return null;
			}
			Random r = new Random();
			int index = r.nextInt(count);
			ThemeDrawable icon = (ThemeDrawable) backIcons.get(index);
			if (icon != null) {
				return icon.getBitmap(true);
			}
		}
		return null;
	}
	
	/**
	 * get a random bitmap pair,the first one is back icon,the second one is upon icon
	 */
	public Bitmap[] getRandomPair() {
		Bitmap[] out = new Bitmap[2];
		ArrayList iconlist = (backIcons.size() > uponIcons.size() ? backIcons : uponIcons);
		int count = iconlist.size();
		if (count <= 0) {
			return null;
		}
		ThemeDrawable iconP = ((ThemeDrawable)iconlist.get(0));
		boolean fixed = iconP.options.fixed;
		if (fixed) {
			out[0] = getRandomBackBitmap();
			out[1] = this.getRandomUponBitmap();
		} else {
			Random r = new Random();
			int index = r.nextInt(count);
			out[0] = getBackBitmap(index);
			out[1] = getUponBitmap(index);
		}
		
		return out;
	}
	/**
	 * returns the fixed property of the first bitmap of the larger list, true if there is none
	 */
	public boolean isFixed() {
		// Same longer-list choice as getRandomPair, so both methods read the fixed flag from the
		// same entry.
		ArrayList iconlist = (backIcons.size() > uponIcons.size() ? backIcons : uponIcons);
		int count = iconlist.size();
		if (count <= 0) {
			return true;
		}
		ThemeDrawable iconP = ((ThemeDrawable)iconlist.get(0));
		if (iconP == null) {
			return true;
		}
		return iconP.options.fixed;
	}
}
