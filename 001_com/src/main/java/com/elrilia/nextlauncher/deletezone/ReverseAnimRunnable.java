/*
 * Marks the hide as finished, then plays the zone's show animation backwards with a linear
 * interpolator.
 */
package com.elrilia.nextlauncher.deletezone;

class ReverseAnimRunnable implements Runnable {

	final DeleteZone zone;
	ReverseAnimRunnable(DeleteZone zone) {
		this.zone = zone;
	}
	
	@Override
	public void run() {
		zone.hideFinished = true;
		zone.showAnimation.setInterpolator(zone.linearInterpolator);
		zone.showAnimation.reverse(zone);
	}

}
