/*
 * Hands the system a new DeskLiveEngine each time a wallpaper engine is needed.
 */
package com.elrilia.framework;

import android.service.wallpaper.WallpaperService;

/**
 * The launcher's live wallpaper: it shows the bundled default wallpaper.
 */
public class DeskLiveWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new DeskLiveEngine(this);
	}
}
