package com.elrilia.framework;

/**
 * Implemented by IconDbCache, which queues cache() entries for a background writer.
 */
public interface IconCache {

	public void saveThemeIcons(String theme, String mixIcon);
	
	void cache(CacheEntry2 entry);

	public void clearCache();
	
}
