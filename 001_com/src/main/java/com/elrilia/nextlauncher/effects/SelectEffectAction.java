/*
 * Queued preview for a single effect: it selects the type held in position, then applies it
 * without custom or random mode.
 */
package com.elrilia.nextlauncher.effects;

class SelectEffectAction implements EffectAction {

	final EffectSettingView owner;
	final int position;

	SelectEffectAction(EffectSettingView owner, int pos) {
		this.owner = owner;
		position = pos;
	}

	@Override
	public void execute() {
		owner.host.selectEffect(position);
		owner.host.applyEffect(false, null, false);
	}
}
