/*
 * Queued preview for custom-random mode. It selects the effect, blocks workspace interaction, then
 * applies with the custom set. position holds an effect type, not a list position.
 */
package com.elrilia.nextlauncher.effects;

class SelectCustomEffectAction implements EffectAction {

	final EffectSettingView owner;
	final int position;
	final int[] selection;

	SelectCustomEffectAction(EffectSettingView owner, int pos, int[] sel) {
		this.owner = owner;
		position = pos;
		selection = sel;
	}

	@Override
	public void execute() {
		owner.host.selectEffect(position);
		owner.setWorkspaceEnabled(false);
		owner.host.applyEffect(true, selection, false);
	}

}
