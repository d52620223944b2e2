/*
 * Declares an empty public class with no fields or methods.
 */
package com.elrilia.nextlauncher.theme.resources;

public class ThemePlaceholder {
}
