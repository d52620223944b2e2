/*
 * Plain holder of four strings with public fields and no checks; type is stored as a string, not a
 * number.
 */
package com.elrilia.nextlauncher.pref.font;

/**
 * One font the launcher can use: its display name, its kind ("0" built in, "1" a system font
 * file, "2" a font in another app's assets), the file path and the package that holds it.
 */
public class FontInfo {
	public String name;
	public String type;
	public String path;
	public String packageName;

	public FontInfo(String name, String type, String path, String packageName) {
		this.name = name;
		this.type = type;
		this.path = path;
		this.packageName = packageName;
	}
}
