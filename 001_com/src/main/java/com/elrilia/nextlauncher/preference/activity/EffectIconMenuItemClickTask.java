/*
 * Runs when an icon-menu effect at a given index is chosen. If currentType is not -2, it records
 * selectedIndex, then for the matching index clears enabledMap and saves the parsed effect type.
 * It returns that type as "effect_iconmenu_type" and finishes. When currentType is -2, it toggles
 * the index in selectedMap and refreshes the adapter.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.Activity;
import android.content.Intent;

class EffectIconMenuItemClickTask implements Runnable {
	
	final EffectPreviewIconMenuActivity activity;
	final int index;

	EffectIconMenuItemClickTask(EffectPreviewIconMenuActivity activity1, int i) {
		super();
		activity = activity1;
		index = i;
	}

	public void run() {
		if (activity.currentType != -2) {

			activity.selectedIndex = index;
			// An index outside valueStrings changes only selectedIndex: no result is set and the
			// activity stays open. For example, index 5 with three values does nothing more.
			for (int i = 0; i < activity.valueStrings.length; i++) {
				if (index == i) {
					// The adapter is refreshed only when enabledMap actually had entries.
					if (!activity.enabledMap.isEmpty()) {
						activity.enabledMap.clear();
						activity.adapter.notifyDataSetChanged();
					}
					// valueStrings entries must be numeric, or Integer.valueOf throws
					// NumberFormatException before anything is saved.
					int type = Integer.valueOf(activity.valueStrings[i]).intValue();
					
					activity.effectPrefs.setIconMenuEffect(type, true);
					
					
					Intent intent = new Intent();
					intent.putExtra("effect_iconmenu_type", type);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}

			}

		} else {
			// 多选模式：切换该条目的选中状态
			if (activity.selectedMap.containsKey(index))
				activity.selectedMap.remove(Integer.valueOf(index));
			else {
				// In multi-select mode the toggle is keyed by position, not by effect type.
				activity.selectedMap.put(index, true);
			}
			activity.adapter.notifyDataSetChanged();
		}

	}
}
