/*
 * Deferred step handed to EffectHost.queueAction while the host is animating.
 */
package com.elrilia.nextlauncher.effects;

public interface EffectAction {

	void execute();
}
