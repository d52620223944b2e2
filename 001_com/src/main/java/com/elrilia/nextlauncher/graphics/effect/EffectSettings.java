/*
 * Process-wide counter of nested suspend calls, guarded by the class lock; effects count as
 * suspended while it is above zero.
 */
package com.elrilia.nextlauncher.graphics.effect;

/**
 * Screen transition effects are suspended while a layer that moves items by hand is open (widget
 * zoom, rocker): suspend and restore calls nest, effects run again once every suspend is
 * restored.
 */
public final class EffectSettings {
	private static int suspendCount;

	private EffectSettings() {
	}

	public static synchronized void suspend() {
		suspendCount++;
	}

	public static synchronized void restore() {
		// An extra restore does nothing, so an unmatched restore cannot cancel a later suspend.
		if (suspendCount > 0) {
			suspendCount--;
		}
	}

	public static synchronized boolean isSuspended() {
		return suspendCount > 0;
	}
}
