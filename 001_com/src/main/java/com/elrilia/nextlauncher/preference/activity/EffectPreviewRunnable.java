/*
 * Acts on a tapped screen effect in one of two modes chosen by customRandomChecked. In normal mode
 * it clears checkedEffects, saves item.type through setScreenEffect, returns it under
 * "effect_screen_type" and finishes. In custom mode it toggles the item in selectedEffects and
 * redraws adapter3d instead of closing.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.Activity;
import android.content.Intent;

class EffectPreviewRunnable implements Runnable {
	final EffectItem item;
	final EffectPreviewItemClickListener listener;

	EffectPreviewRunnable(EffectPreviewItemClickListener listener, EffectItem item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void run() {
		if (!listener.activity.customRandomChecked) {
			if (listener.activity.checkedEffects.size() != 0) {
				listener.activity.checkedEffects.clear();
				listener.activity.adapter3d.notifyDataSetChanged();
			}
			listener.activity.effectSettings.setScreenEffect(item.type, true);
			Intent data = new Intent();
			data.putExtra("effect_screen_type", item.type);
			listener.activity.setResult(Activity.RESULT_OK,
					data);
			listener.activity.finish();
		} else {
			// selectedEffects is keyed by effect type, not by grid position, so the same effect
			// stays selected wherever it sits in the grid.
			if (listener.activity.selectedEffects.containsKey(item.type)) {
				listener.activity.selectedEffects.remove(item.type);
			} else {
				listener.activity.selectedEffects.put(item.type,
						true);
			}
			listener.activity.adapter3d.notifyDataSetChanged();
		}
	}
}
