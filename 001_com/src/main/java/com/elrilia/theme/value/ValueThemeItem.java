/*
 * Holds a plain theme setting (string, dimension, color or switcher) that is converted from text.
 * The default comes from the constructor, and the value attribute of a theme tag can replace it.
 * hasValue tells callers whether a theme supplied the value.
 */
package com.elrilia.theme.value;

import com.elrilia.util.MathUtil;

import org.xmlpull.v1.XmlPullParser;

public class ValueThemeItem extends ThemeItem {
	public boolean hasValue = false;
	
	public Object value;
	
	public ThemeValueType valueType;
	
	public ValueThemeItem(ThemeValueType valueType, Object defaultValue) {
		this.valueType = valueType;
		this.value = defaultValue;
	}
	
	public ValueThemeItem(ThemeValueType valueType, String defaultValue) {
		this.valueType = valueType;
		switch (valueType) {
			case string :
				this.value = defaultValue;
				break;
			case dimens :
				// Dimension and switcher text must be a decimal integer, for example "12" becomes
				// Integer 12; other text throws NumberFormatException, and the drawable and model
				// types leave value null.
				this.value = Integer.valueOf(defaultValue);
				break;
			case color :
				this.value = MathUtil.parseColor(defaultValue);
				break;
			case switcher :
				this.value = Integer.valueOf(defaultValue);
				break;
			default :
				break;
		}
	}
	
	@Override
	public void parseAttributes(XmlPullParser parser) {
		String srcValue = parser.getAttributeValue(null, "value");
		if (srcValue != null) {
			setValue(srcValue);
		}
	}
	
	public void setValue(String srcValue) {
		if (srcValue != null) {
			hasValue = true;
			// The same conversions as the constructor apply, so a theme value replaces the default
			// with the same Java type.
			switch (valueType) {
				case string :
					value = srcValue;
					break;
				case dimens :
					value = Integer.valueOf(srcValue);
					break;
				case color :
					value = MathUtil.parseColor(srcValue);
					break;
				case switcher :
					value = Integer.valueOf(srcValue);
					break;
				default :
					break;
			}
		}
	}
	
	/**
	 * Recognises the tag names that map to value items, matched case-sensitively, so "Color"
	 * matches but "color" does not.
	 */
	public static boolean isValueType(String name) {
		return name != null
				&& ("Color".equals(name) || "Dimen".equals(name) || "String".equals(name) || "Switcher"
						.equals(name));
	}
}
