/*
 * Applies or toggles the screen effect at a grid position, using activity.adapter rather than
 * adapter3d. In normal mode the position indexes effectValues, the value is saved through
 * setScreenEffect, and the effect is returned under "effect_screen_type" before the activity
 * finishes. In custom mode the item's type is toggled in selectedEffects.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Intent;

import com.elrilia.nextlauncher.pref.settings.FeatureSettings;

class EffectPreviewSelectRunnable implements Runnable {
	final EffectPreviewActivity activity;
	final int position;

	EffectPreviewSelectRunnable(EffectPreviewActivity activity2, int position) {
		activity = activity2;
		this.position = position;
	}

	@Override
	public void run() {

		// The item is read before the mode check but is used only in the custom branch, so
		// getItemAt must accept the position in both modes.
		EffectItem grid = activity.adapter
				.getItemAt(position);
		if (!activity.customRandomChecked) {
			for (int i = 0; i < activity.effectValues.length; ++i) {
				if (position == i) {

					if (activity.checkedEffects.size() != 0) {
						activity.checkedEffects.clear();
						activity.adapter.notifyDataSetChanged();
					}

					final int currentEffect = activity.effectValues[i];
					activity.effectSettings.setScreenEffect(
							currentEffect, true);
					// The feature key is "effect_screen" followed by the number, so effect 5 gives
					// "effect_screen5", stored as false in the background.
					FeatureSettings.saveFeatureInBackground(
							"effect_screen" + String.valueOf(currentEffect),
							false);
					Intent data = new Intent();
					data.putExtra("effect_screen_type",
							currentEffect);
					activity.setResult(
							-1, data);
					activity.finish();
				}
			}
		} else {
			if (activity.selectedEffects.containsKey(grid.type)) {
				activity.selectedEffects.remove(grid.type);
			} else {
				activity.selectedEffects.put(grid.type, true);
			}
			activity.adapter.notifyDataSetChanged();
		}

	}
}
