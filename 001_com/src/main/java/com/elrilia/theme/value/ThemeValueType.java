package com.elrilia.theme.value;

/**
 * Kinds of theme value; getResourceId resolves ids only for drawable, string, dimens and color.
 */
public enum ThemeValueType {
	drawable, string, dimens, color, switcher, model;
}
