/*
 * Tag set on each icon grid cell, holding the item's resource name.
 */
package com.elrilia.nextlauncher.iconreplace;

class IconViewTag {
	String identifier;
	String label;
	
	IconViewTag() {}
}
