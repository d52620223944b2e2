/*
 * Applies or toggles the icon effect at a grid position. The mode is chosen by currentEffect: -200
 * means custom, where the position is toggled in selectedMap. Any other value means the position
 * indexes effectValueStrings, and that effect is saved, returned under "effect_iconmenu_type" and
 * the activity finishes.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Intent;

class IconPreviewSelectRunnable implements Runnable {
	final EffectPreviewIconActivity activity;
	final int position;

	IconPreviewSelectRunnable(EffectPreviewIconActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		if (activity.currentEffect != -200) {
			activity.selectedIndex = position;
			for (int i = 0; i < activity.effectValueStrings.length; i++) {
				if (position == i) {
					if (!activity.enabledMap.isEmpty()) {
						activity.enabledMap.clear();
						activity.adapter.notifyDataSetChanged();
					}

					// The stored strings are parsed with Integer.valueOf, so a string that is not
					// a number throws NumberFormatException here.
					final int currentEffect = Integer
							.valueOf(activity.effectValueStrings[i]);
					activity.effectManager.setIconEffect(
							currentEffect, true);
					Intent data = new Intent();
					data.putExtra("effect_iconmenu_type",
							currentEffect);
					activity.setResult(
							-1, data);
					activity.finish();
				}
			}
		} else {
			if (activity.selectedMap.containsKey(position)) {
				activity.selectedMap.remove(position);
			} else {
				activity.selectedMap.put(position, true);
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
}
