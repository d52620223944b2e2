/*
 * One share target in the picker list; text fields start as empty strings rather than null.
 */
package com.elrilia.nextlauncher;

import android.graphics.drawable.Drawable;

class AppItem {
	
	final ShareManager owner;
	
	public String intentUri;
	public String packageName;
	public Drawable icon;
	public String label;
	
	AppItem(ShareManager owner){
		this.owner = owner;
		
		intentUri = "";
		packageName = "";
		icon = null;
		label = "";
	}
}
