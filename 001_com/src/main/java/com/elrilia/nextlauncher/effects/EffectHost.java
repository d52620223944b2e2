/*
 * Contract that EffectSettingView uses to drive the workspace preview: select or apply an effect,
 * queue actions while animating, and prepare for exit.
 */
package com.elrilia.nextlauncher.effects;

public interface EffectHost {

	void setEffectCallback(PreviewListener callback);

	void queueAction(EffectAction action);

	boolean isAnimating();

	void selectEffect(int effectId);

	void prepareEffectExit();

	void setEffect(int effectId, int[] customEffect);

	void applyEffect(boolean customMode, int[] customEffect, boolean randomMode);

	int getSelectedEffect();
}
