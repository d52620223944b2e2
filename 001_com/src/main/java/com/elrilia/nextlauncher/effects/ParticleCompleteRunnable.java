/*
 * Lets the owner's current particle effect finish. It does nothing if no effect is loaded when it
 * runs.
 */
package com.elrilia.nextlauncher.effects;

class ParticleCompleteRunnable implements Runnable {

	final TouchParticleEffect owner;

	ParticleCompleteRunnable(TouchParticleEffect owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.particleEffect != null) {
			owner.particleEffect.allowCompletion();
		}
	}

}
