/*
 * Contract for an icon cache: queue entries, record theme packages, clear everything.
 */
package com.elrilia.framework;

public interface IconCache {

	public void saveThemeIcons(String theme, String mixIcon);
	
	void cache(IconDbEntry entry);

	public void clearCache();
	
}
