/*
 * Applies one chosen scene effect, reaching the activity through the listener that created it. In
 * non-custom mode it clears enabledArray, refreshing only if it was non-empty, and saves item.type
 * as the screen effect. It returns that type as "effect_screen_type" and finishes. In custom mode
 * it toggles item.type in selectedMap and refreshes the adapter.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.Activity;
import android.content.Intent;

class EffectSceneItemSelectTask implements Runnable {

	final EffectItem item;
	final EffectPreviewSceneItemClickListener listener;
	EffectSceneItemSelectTask(EffectPreviewSceneItemClickListener listener1, EffectItem effectItem) {
		super();
		listener = listener1;
		item = effectItem;
	}

	public void run() {
		if (!listener.activity.customSelected) {
			if (listener.activity.enabledArray.size() != 0) {
				listener.activity.enabledArray.clear();
				listener.activity.adapter.notifyDataSetChanged();
			}
			// item.type is used directly, so no range check against effectIds applies here.
			listener.activity.effectPrefs.setScreenEffect(item.type, true);
			Intent intent = new Intent();
			intent.putExtra("effect_screen_type", item.type);
			listener.activity.setResult(Activity.RESULT_OK, intent);
			listener.activity.finish();
		} else {
			if (listener.activity.selectedMap.containsKey(item.type))
				listener.activity.selectedMap.remove(Integer.valueOf(item.type));
			else
				listener.activity.selectedMap.put(item.type, true);
			listener.activity.adapter.notifyDataSetChanged();
		}
	}
}
