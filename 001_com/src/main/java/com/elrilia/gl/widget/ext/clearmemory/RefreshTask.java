/*
 * Runs on the timer's thread but posts its work to the layer, so the percent text and the shared
 * memoryPercent are only changed on the layer's thread. Each run computes the share of memory in
 * use, updates the text and invalidates the layer.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import java.util.TimerTask;

/**
 * Reads the memory in use again, on the layer's thread, each time the refresh timer fires.
 */
class RefreshTask extends TimerTask {
	final MemoryClearEffectLayer layer;

	RefreshTask(MemoryClearEffectLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.post(new Runnable() {
			public void run() {
				long avail = MemoryUtils.getAvailableMemoryMb(layer.getContext());
				// Skipped when the total is not known yet, which also avoids dividing by zero, and
				// while a clean runs, so the count of the clean animation is not overwritten.
				// Example: total 2048 and avail 512 give (1 - 0.25) * 100 = 75.
				if (MemoryClearEffectLayer.totalMemory > 0 && !layer.cleaning) {
					MemoryClearEffectLayer.memoryPercent = (int) ((1 - avail / (float) MemoryClearEffectLayer.totalMemory) * 100);
					if (layer.percentText != null) {
						layer.percentText.setText(MemoryClearEffectLayer.memoryPercent + "%");
					}
				}
				// Invalidated even when the percent was skipped.
				layer.invalidate();
			}
		});
	}
}
