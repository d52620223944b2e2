/*
 * Holds one LauncherRenderer reference for whoever asks through RendererHost. getLauncherRenderer
 * returns null before setLauncherRenderer runs, and again after release, which clears only that
 * reference and nothing kept by CacheBase.
 */
package com.elrilia.nextlauncher.content;

import com.elrilia.framework.CacheBase;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.RendererHost;
import com.elrilia.nextlauncher.render.LauncherRenderer;

/**
 * The data model of the launcher's advanced features: it holds the renderer the launcher draws
 * its content with, until it is released.
 */
public class ContentHelper extends CacheBase implements RendererHost {

	private LauncherRenderer renderer;

	public ContentHelper(LauncherDataManager dataManager) {
		super(dataManager);
	}

	public void setLauncherRenderer(LauncherRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public LauncherRenderer getLauncherRenderer() {
		return renderer;
	}

	@Override
	public void release() {
		renderer = null;
	}
}
