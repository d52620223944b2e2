/*
 * Acts on a tap at a grid position in the app drawer preview, in one of two modes chosen by
 * activity.customEnabled. In normal mode it records selectedIndex, turns the position into an
 * effect value, saves it, returns it and finishes. In custom mode it toggles the position in
 * selectedMap and redraws.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Intent;

class AppdrawerPreviewSelectRunnable implements Runnable {
	final EffectPreviewAppdrawerActivity activity;
	final int position;

	AppdrawerPreviewSelectRunnable(EffectPreviewAppdrawerActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		if (!activity.customEnabled) {
			activity.selectedIndex = position;
			// Only a position inside effectValues gets applied. With 5 values and position 7,
			// selectedIndex becomes 7 but nothing is saved and the activity stays open.
			for (int i = 0; i < activity.effectValues.length; i++) {
				if (position == i) {
					if (!activity.enabledMap.isEmpty()) {
						activity.enabledMap.clear();
						activity.adapter.notifyDataSetChanged();
					}

					final int currentEffect = activity.effectValues[i];
					activity.effectManager.setAppDrawerEffect(
							currentEffect, true);

					Intent data = new Intent();
					data.putExtra("effect_appdraw_type",
							currentEffect);
					activity.setResult(
							-1, data);
					activity.finish();

				}
			}

		} else {
			// A deselected position is removed rather than set to false; the adapter treats a
			// missing key as unchecked.
			if (activity.selectedMap.containsKey(position)) {
				activity.selectedMap.remove(position);
			} else {
				activity.selectedMap.put(position, true);
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
}
