package com.elrilia.nextlauncher.iconedit;

class IconEditDelayedTask implements Runnable {
	
	final IconEditLayer layer;
	
	IconEditDelayedTask(IconEditLayer layer) {
		this.layer = layer;
	}

	/**
	 * Tells the layer's callback the layer is gone. Does nothing when no callback is set.
	 */
	@Override
	public void run() {
		if (this.layer.callback != null) {
			this.layer.callback.onPreviewDetached(layer);
		}
	}
}
