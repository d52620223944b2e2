/*
 * Applies or toggles the thumbnail effect at a grid position. currentEffect at -200 means custom
 * mode, where the position is toggled in randomChecked. Otherwise the position indexes
 * effectValues, and that effect is saved, returned under "effect_thumb_type" and the activity
 * finishes.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.Activity;
import android.content.Intent;

class ThumbEffectSelectRunnable implements Runnable {
	final DeskSettingThumbEffectActivity activity;
	final int position;

	ThumbEffectSelectRunnable(DeskSettingThumbEffectActivity activity2,
			int position2) {
		this.activity = activity2;
		this.position = position2;
	}

	@Override
	public void run() {
		if (activity.currentEffect != -200) {
			activity.selectedIndex = position;
			for (int i = 0; i < activity.effectValues.length; i++) {
				if (position == i) {
					activity.adapter.notifyDataSetChanged();
					// currentEffect is overwritten with the chosen value before saving, so once
					// this runs it no longer holds -200.
					activity.currentEffect = Integer.valueOf(activity.effectValues[i]);
					activity.effectSettings.setThumbEffect(
							activity.currentEffect, true);
					Intent data = new Intent();
					data.putExtra("effect_thumb_type",
							activity.currentEffect);
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				}
			}

		} else {
			if (activity.randomChecked.containsKey(position)) {
				activity.randomChecked.remove(position);
			} else {
				activity.randomChecked.put(position, true);
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
}
