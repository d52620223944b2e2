/*
 * Deferred step that calls the drawer's three-argument show, keeping the animated and reset
 * choices given at construction and always passing false as the middle argument.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

class AppdrawerDeferredShowRunnable implements Runnable {
	AppdrawerDeferredShowRunnable(Appdrawer2D appdrawer, boolean animated, boolean reset) {
		this.appdrawer = appdrawer;
		this.animated = animated;
		this.reset = reset;
	}

	@Override
	public void run() {
		appdrawer.show(animated, false, reset);
	}

	private final Appdrawer2D appdrawer;
	private final boolean animated;
	private final boolean reset;
}
