/*
 * Scene-effect selection by position. In non-custom mode, an index within effectIds clears
 * enabledArray and saves effectIds[index] as the screen effect. It then returns that effect as
 * "effect_screen_type" and finishes. In custom mode it toggles the item's type in selectedMap.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.Activity;
import android.content.Intent;

class EffectSceneIndexSelectTask implements Runnable {
	
	final EffectPreviewSceneActivity activity;
	final int index;

	EffectSceneIndexSelectTask(EffectPreviewSceneActivity activity1, int i) {
		super();
		activity = activity1;
		index = i;
	}

	public void run() {
		// The item is fetched up front, but it is used only in the custom branch.
		EffectItem item = activity.adapter.getItemAt(index);
		
		if (!activity.customSelected) {
			int type ;
			// The type comes from effectIds[index], not from the item, so adapter positions must
			// line up with effectIds. An index of effectIds.length or more does nothing.
			for (int i = 0; i < EffectPreviewSceneActivity.effectIds.length; i++){
				if (index == i) {
					if (activity.enabledArray.size() != 0) {
						activity.enabledArray.clear();
						activity.adapter.notifyDataSetChanged();
					}
					type = EffectPreviewSceneActivity.effectIds[i];
					activity.effectPrefs.setScreenEffect(type, true);
					
					Intent intent = new Intent();
					intent.putExtra("effect_screen_type",type);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			}
		} else {
			// The toggle is keyed by effect type, unlike the icon-menu task, which keys by
			// position.
			if (activity.selectedMap.containsKey(item.type))
				activity.selectedMap.remove(Integer.valueOf(item.type));
			else
				activity.selectedMap.put(item.type, true);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
