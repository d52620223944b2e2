/*
 * Base for named groups of theme resources kept in four lazily created maps: images, selectors,
 * shader values and models. Subclasses register defaults with the add methods, then parse reads
 * theme XML and sends each recognised start tag to the matching item type's applyById with the
 * right map, stopping at the closing root tag given to the constructor. The map getters create
 * their map on first use, while getImage and getShader return null until something has been
 * stored.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.theme.value.ButtonThemeItem;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.ModelThemeItem;
import com.elrilia.theme.value.StateListThemeItem;
import com.elrilia.theme.value.ValueThemeItem;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ThemeResourceSet {

	private String rootTag = null;

	private Map images;
	private Map selectors;
	private Map shaders;
	private Map models;

	/**
	 * tag is the element name whose end tag makes parse return.
	 */
	public ThemeResourceSet(String tag) {
		rootTag = tag;
	}

	public void parse(final String packageName, final XmlPullParser xmlpp) {
		try {
			if (xmlpp != null) {
				// Starts from the parser's current position and ends at the first end tag named
				// rootTag, or at the document end if none appears.
				while (xmlpp.next() != XmlPullParser.END_DOCUMENT) {
					final String tag = xmlpp.getName();
					if (tag != null) {
						switch (xmlpp.getEventType()) {
							case XmlPullParser.START_TAG:
								// The tag tests run in order, so an Image or Selector tag is
								// handled before the isValueType check is reached.
								if ("Image".equals(tag)) {
									// Calls getImages rather than reading the field, so the map
									// exists before the item is applied.
									ImageThemeItem.applyById(packageName, xmlpp, getImages());
								} else if ("Selector".equals(tag)) {
									StateListThemeItem.applyById(packageName, xmlpp, getSelectors());
								} else if (ValueThemeItem.isValueType(tag)) {
									ValueThemeItem.applyById(packageName, xmlpp, getShaders());
								} else if ("Model".equals(tag)) {
									ModelThemeItem.applyById(packageName, xmlpp, getModels());
								}
								break;
							case XmlPullParser.END_TAG:
								if (tag.equals(rootTag)) {
									return;
								}
								break;
							default:
								break;
						}
					}
				}
			}
		} catch (final Exception e) {
			// The exception is printed and parsing stops, keeping the items applied before it.
			e.printStackTrace();
		}
	}

	public synchronized Map getImages() {
		if (images == null) {
			images = new HashMap();
		}
		return images;
	}

	/**
	 * Does not create the map, so it returns null before any image is added; a null id also gives
	 * null.
	 */
	public synchronized ImageThemeItem getImage(final String id) {
		if (images != null && id != null) {
			return (ImageThemeItem) images.get(id);
		}
		return null;
	}

	public synchronized Map getSelectors() {
		if (selectors == null) {
			selectors = new HashMap();
		}
		return selectors;
	}

	/**
	 * Unlike getImage, this creates the selector map if needed; a null id is passed on to HashMap,
	 * which permits a null key.
	 */
	public synchronized StateListThemeItem getSelector(final String id) {
		return (StateListThemeItem) getSelectors().get(id);
	}

	public synchronized Map getShaders() {
		if (shaders == null) {
			shaders = new HashMap();
		}
		return shaders;
	}

	/**
	 * Returns null when no shader has been stored yet or id is null.
	 */
	public ValueThemeItem getShader(final String id) {
		if (shaders != null && id != null) {
			return (ValueThemeItem) shaders.get(id);
		}
		return null;
	}

	public synchronized Map getModels() {
		if (models == null) {
			models = new HashMap();
		}
		return models;
	}

	public void addImage(final String id, final int resId) {
		getImages().put(id, new ImageThemeItem(resId));
	}

	public void addImageWithState(final String id, final int resId, final int activeResId) {
		addImageWithStates(id, resId, activeResId, -2);
	}

	/**
	 * For example, addImageWithState passes -2 and so gets the two-resource ButtonThemeItem, while
	 * -1 or any larger value takes the three-resource form.
	 */
	public void addImageWithStates(final String id, final int resId, final int clickResId, final int lightResId) {
		// a light state id of -2 or less means the button has no light state
		addSelector(id, lightResId > -2
				? new ButtonThemeItem(resId, clickResId, lightResId)
				: new ButtonThemeItem(resId, clickResId));
	}

	public void addSelector(final String id, final StateListThemeItem item) {
		getSelectors().put(id, item);
	}

	public void addShader(final String id, final ValueThemeItem item) {
		getShaders().put(id, item);
	}

	public void addModel(final String id, final String path) {
		getModels().put(id, new ModelThemeItem(path));
	}

	public void reset() {
	}
}
