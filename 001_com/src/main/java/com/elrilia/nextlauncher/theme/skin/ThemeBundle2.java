/*
 * A general container for one theme section: images, selectors, colors and models live in four
 * lazily created maps. The add methods or loadFrom fill them, and loadFrom reads until the end tag
 * named by the constructor's root tag. The map getters are synchronized and create a map on first
 * use, while getImage and getColor return null rather than creating one.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.theme.element.StateSelector;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.ThemeModel;
import com.elrilia.theme.element.ThemeSelector;
import com.elrilia.theme.element.ThemeValue;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ThemeBundle2 {

	private Map images;
	private Map selectors;
	private Map colors;
	private Map models;
	/**
	 * Names the end tag that stops loadFrom; when null, no tag name equals it, so parsing runs to
	 * the end of the document.
	 */
	private String rootTag = null;

	public ThemeBundle2(String tag) {
		rootTag = tag;
	}

	public synchronized ThemeDrawable getImage(String key) {
		if (images != null && key != null)
			return (ThemeDrawable) images.get(key);
		else
			return null;
	}

	/**
	 * Returns the live map, so later puts through it are seen by getImage.
	 */
	public synchronized Map getImages() {
		if (images == null)
			images = new HashMap();
		return images;
	}

	public void addImage(String key, int resId) {
		getImages().put(key, new ThemeDrawable(resId));
	}

	/**
	 * Passes -2, which addThreeStateImage treats as having no third state.
	 */
	public void addTwoStateImage(String key, int normalId, int pressedId) {
		addThreeStateImage(key, normalId, pressedId, -2);
	}

	// a third id of -2 or less means a two-state selector
	public void addThreeStateImage(String key, int normalId, int pressedId, int selectedId) {
		StateSelector selector;
		// The cut-off is exactly -2, so selectedId -1 still builds a three-id selector with -1 as
		// its third id.
		if (selectedId > -2)
			selector = new StateSelector(normalId, pressedId,
					selectedId);
		else
			selector = new StateSelector(normalId, pressedId);
		addSelector(key, selector);
	}

	public void addSelector(String key, ThemeSelector selector) {
		getSelectors().put(key, selector);
	}

	public void addColor(String key, ThemeValue value) {
		getColors().put(key, value);
	}

	public void addModel(String key, String model) {
		getModels().put(key, new ThemeModel(model));
	}

	/**
	 * Start tags route by name: Image, Selector, any tag ThemeValue.isValueTag accepts, then
	 * Model, each into its map, created if needed. Other tags are skipped; an exception prints its
	 * trace and keeps earlier entries.
	 */
	public void loadFrom(String packageName, XmlPullParser xmlpullparser) {
		if (xmlpullparser != null)
			try {
				String tagName;
				do {
					if (xmlpullparser.next() == 1)
						break;
					tagName = xmlpullparser.getName();
					if (tagName != null)
						switch (xmlpullparser.getEventType()) {
						default:
							break;

						// 2 is XmlPullParser.START_TAG, and 3 below is END_TAG.
						case 2: // '\002'
							if ("Image".equals(tagName)) {
								ThemeDrawable.parseImage(packageName, xmlpullparser, getImages());
							} else if ("Selector".equals(tagName)) {
								ThemeSelector.parseSelector(packageName, xmlpullparser, getSelectors());
							} else if (ThemeValue.isValueTag(tagName)) {
								ThemeValue.parseValue(packageName, xmlpullparser, getColors());
							} else if ("Model".equals(tagName)) {
								ThemeModel.parseModel(packageName, xmlpullparser, getModels());
							}
							break;

						case 3: // '\003'
							// Stops at the first end tag whose name equals rootTag, so end tags of
							// other names do not end the read.
							if (tagName.equals(rootTag))
								return;
							break;
						}
				} while (true);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
	}

	/**
	 * Returns null before the colors map exists instead of creating it.
	 */
	public ThemeValue getColor(String key) {
		if (colors != null && key != null)
			return (ThemeValue) colors.get(key);
		else
			return null;
	}

	public synchronized Map getSelectors() {
		if (selectors == null)
			selectors = new HashMap();
		return selectors;
	}

	/**
	 * Unlike getImage, this creates the selectors map if needed, so a missing key simply gives
	 * null.
	 */
	public synchronized ThemeSelector getSelector(String key) {
		return (ThemeSelector) getSelectors().get(key);
	}

	public synchronized Map getColors() {
		if (colors == null)
			colors = new HashMap();
		return colors;
	}

	public synchronized Map getModels() {
		if (models == null)
			models = new HashMap();
		return models;
	}

	public void release() {
	}

}
