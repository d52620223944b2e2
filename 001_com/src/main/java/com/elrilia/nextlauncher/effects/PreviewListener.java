/*
 * Callback pair an EffectHost reports to when its preview is attached or detached.
 */
package com.elrilia.nextlauncher.effects;

public interface PreviewListener {
	void onPreviewAttached(EffectHost view);
	void onPreviewDetached(EffectHost view);
}
